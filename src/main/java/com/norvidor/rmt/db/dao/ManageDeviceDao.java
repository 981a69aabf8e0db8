/*
 * Reads and deletes ManageDevice rows through ORMLite, picking devices by MAC or by deviceType
 * values and ranges. Deleting a device also removes its icon and IR data files. It then deletes
 * the rows that hang off the device in other tables. For types 0x2710 and 0x2712 these are its
 * sub-device rows, and through them their buttons, shortcuts and cloud codes. For any other type
 * it is the device's action-0 shortcut. In both cases the device's DeviceRelateData row goes too.
 * Every helper DAO is built on this DAO's connectionSource, so their deletes go through the
 * connection source the transaction is opened on.
 */
package com.norvidor.rmt.db.dao;

import android.content.Context;

import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.ShortcutData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ManageDeviceDao extends BaseDaoImpl<ManageDevice, Long> {

    public ManageDeviceDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), ManageDevice.class);
    }

    public ManageDeviceDao(
            ConnectionSource connectionSource, Class<ManageDevice> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Deletes every device one at a time through deleteDevice rather than in one bulk delete, so
     * each device's files and dependent rows go with it. The whole pass runs in one transaction,
     * and the context is passed on only for the bitmap cache that deleteDevice uses.
     */
    public void clearTable(final Context context) throws SQLException {

        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {

                List<ManageDevice> list = queryForAll();
                for (ManageDevice manageDevice : list) {
                    deleteDevice(context, manageDevice);
                }

                return null;
            }

        });
    }

    /**
     * Removes one device row and everything tied to it. The BitmapUtils instance is fetched before
     * the transaction starts so that the callback can clear cached icons of sub-devices.
     */
    public void deleteDevice(final Context context, final ManageDevice manageDevice) throws SQLException {

        final BitmapUtils bmp = BitMapHelpUnit.getBitmapUtils(context);
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {

                deleteById(manageDevice.getId());

                // The icon file name is the device MAC plus .png in the device icon folder, so a
                // MAC of 001122 gives DEVICE_ICON_PATH/001122.png.
                String iconFile = Settings.DEVICE_ICON_PATH + File.separator
                        + manageDevice.getDeviceMac() + ".png";
                FileUtils.deleteFile(new File(iconFile));

                // Each device keeps its IR data under a folder named after its MAC, and that
                // folder path is handed to FileUtils.deleteFile.
                String dataDir = Settings.IR_DATA_PATH
                        + File.separator + manageDevice.getDeviceMac();
                FileUtils.deleteFile(new File(dataDir));

                // Types 0x2710 and 0x2712, the same pair that queryRm selects, own sub-device
                // rows. Each sub-device is removed through deleteRmSubDevice, which also clears
                // its buttons, shortcuts, cloud codes and files. Other types own only a shortcut
                // stored with action 0.
                if (manageDevice.getDeviceType() == 0x2710 || manageDevice.getDeviceType() == 0x2712) {
                    SubIRTableDataDao dao = new SubIRTableDataDao(connectionSource, SubIRTableData.class);
                    List<SubIRTableData> subList = dao.queryRmSubDeviceByDeviceId(manageDevice.getId());
                    for (SubIRTableData subIRTableData : subList) {
                        // This path is built the same way as the data file path in
                        // deleteRmSubDevice, so the cached bitmap dropped here matches the file
                        // deleted there.
                        String filePath = Settings.IR_DATA_PATH + File.separator
                                + manageDevice.getDeviceMac() + File.separator + subIRTableData.getIcon();
                        bmp.clearCache(filePath);
                        dao.deleteRmSubDevice(manageDevice, subIRTableData);
                    }
                } else {
                    ShortcutDataDao shortcutDao = new ShortcutDataDao(connectionSource, ShortcutData.class);
                    shortcutDao.deleteShortcut(manageDevice.getId(), 0L);
                }

                // DeviceRelateData is deleted by the device id, so this removes the device's
                // relation row if one exists.
                DeviceRelateDao relateDao = new DeviceRelateDao(connectionSource, DeviceRelateData.class);
                relateDao.deleteById(manageDevice.getId());

                return null;
            }

        });

    }

    /**
     * Returns the first row whose deviceMac equals mac, or null when none match. If several rows
     * share a MAC, which one comes first is not fixed, because no order is set.
     */
    public ManageDevice getDeviceByMac(String mac) throws SQLException {
        QueryBuilder<ManageDevice, Long> queryBuilder = this.queryBuilder();
        Where<ManageDevice, Long> where = queryBuilder.where();
        where.eq("deviceMac", mac);

        List<ManageDevice> list = query(queryBuilder.prepare());
        if (!list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Matches deviceType exactly and returns an empty list, not null, when nothing matches.
     */
    public List<ManageDevice> getDeviceList(int deviceType) throws SQLException {
        QueryBuilder<ManageDevice, Long> queryBuilder = this.queryBuilder();
        Where<ManageDevice, Long> where = queryBuilder.where();
        where.eq("deviceType", deviceType);
        return query(queryBuilder.prepare());
    }

    /**
     * Both bounds are exclusive: types 0x4E21 through 0x752F are returned, while 0x4E20 and 0x7530
     * themselves are not.
     */
    public List<ManageDevice> getOemV2Device() throws SQLException {
        QueryBuilder<ManageDevice, Long> queryBuilder = this.queryBuilder();
        Where<ManageDevice, Long> where = queryBuilder.where();
        where.lt("deviceType", 0x7530);
        where.and();
        where.gt("deviceType", 0x4E20);
        return query(queryBuilder.prepare());
    }

    /**
     * This range is exclusive as well, so type 0 and type 0x2710 fall outside it. Type 0 is picked
     * up by querySp instead.
     */
    public List<ManageDevice> getV1Device() throws SQLException {
        QueryBuilder<ManageDevice, Long> queryBuilder = this.queryBuilder();
        Where<ManageDevice, Long> where = queryBuilder.where();
        where.lt("deviceType", 0x2710);
        where.and();
        where.gt("deviceType", 0);
        return query(queryBuilder.prepare());
    }

    /**
     * Selects the two types whose deletion in deleteDevice also deletes their sub-device rows.
     */
    public List<ManageDevice> queryRm() throws SQLException {
        QueryBuilder<ManageDevice, Long> queryBuilder = this.queryBuilder();
        Where<ManageDevice, Long> where = queryBuilder.where();
        where.eq("deviceType", 0x2710);
        where.or();
        where.eq("deviceType", 0x2712);
        return query(queryBuilder.prepare());
    }

    /**
     * ORs four exact deviceType values, so a device of any other type, such as 0x2712, is not
     * returned.
     */
    public List<ManageDevice> querySp() throws SQLException {
        QueryBuilder<ManageDevice, Long> queryBuilder = this.queryBuilder();

        Where<ManageDevice, Long> where = queryBuilder.where();

        where.eq("deviceType", 0x0000);
        where.or();
        where.eq("deviceType", 0x2711);
        where.or();
        where.eq("deviceType", 0x2720);
        where.or();
        where.eq("deviceType", 0x2728);

        return query(queryBuilder.prepare());
    }

}
