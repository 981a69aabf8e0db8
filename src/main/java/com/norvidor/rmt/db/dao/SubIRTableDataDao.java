/*
 * Manages SubIRTableData rows, the sub-devices that ManageDeviceDao.deleteDevice walks for its
 * types 0x2710 and 0x2712. Deleting a sub-device, all inside one transaction, removes its row, two
 * files under the parent device's MAC folder, and its buttons, shortcut and cloud codes. Those
 * rows are removed through their own DAOs on the same connection source. The queries list
 * sub-devices in id order, by parent deviceId, or by a fixed set of type values.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CloudCodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.ShortcutData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SubIRTableDataDao extends BaseDaoImpl<SubIRTableData, Long> {

    public SubIRTableDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), SubIRTableData.class);
    }

    public SubIRTableDataDao(ConnectionSource connectionSource,
            Class<SubIRTableData> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Needs the parent ManageDevice because the file paths are built from its MAC. The shortcut is
     * also looked up by the parent id, with the sub-device id as the action.
     */
    public void deleteRmSubDevice(final ManageDevice manageDevice, final SubIRTableData subIRTableData)
            throws SQLException {

        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {

                deleteById(subIRTableData.getId());

                // The .png file is named by the sub-device id, while the data file below is named
                // by its icon value. A sub-device with id 3 under MAC M therefore loses
                // IR_DATA_PATH/M/3.png.
                String iconFile = Settings.IR_DATA_PATH
                        + File.separator + manageDevice.getDeviceMac()
                        + File.separator + subIRTableData.getId()
                        + ".png";
                FileUtils.deleteFile(new File(iconFile));
                String dataFile = Settings.IR_DATA_PATH
                        + File.separator + manageDevice.getDeviceMac()
                        + File.separator + subIRTableData.getIcon();
                FileUtils.deleteFile(new File(dataFile));

                // Buttons are matched by the parent MAC plus the sub-device id, not by the
                // parent's numeric id.
                ButtonDataDao buttonDao = new ButtonDataDao(connectionSource, ButtonData.class);
                buttonDao.deleteButtonBysubId(manageDevice.getDeviceMac(),
                        subIRTableData.getId());

                // Follows how sub-device shortcuts are keyed: deviceId is the parent's id and
                // action is the sub-device id.
                ShortcutDataDao shortcutDao = new ShortcutDataDao(connectionSource, ShortcutData.class);
                shortcutDao.deleteShortcut(manageDevice.getId(), subIRTableData.getId());

                CloudCodeDataDao cloudCodeDataDao = new CloudCodeDataDao(connectionSource,
                        CloudCodeData.class);
                // Cloud code rows are removed by the sub-device id alone.
                cloudCodeDataDao.deleteCloudCodeBySubIrId(subIRTableData.getId());

                return null;
            }

        });

    }

    /**
     * Returns all rows sorted ascending by id, with no filter.
     */
    public List<SubIRTableData> queryAllorderById() throws SQLException {
        QueryBuilder<SubIRTableData, Long> queryBuilder = this.queryBuilder();
        queryBuilder.orderBy("id", true);
        return query(queryBuilder.prepare());
    }

    /**
     * Returns the sub-devices whose deviceId is the given parent id. deleteDevice uses it to find
     * which sub-devices to delete along with their parent.
     */
    public List<SubIRTableData> queryRmSubDeviceByDeviceId(long deviceId) throws SQLException {
        QueryBuilder<SubIRTableData, Long> queryBuilder = this.queryBuilder();
        Where<SubIRTableData, Long> where = queryBuilder.where();
        where.eq("deviceId", deviceId);
        return query(queryBuilder.prepare());
    }

    /**
     * ORs twelve exact type values, 1 to 7 and 12 to 16. A row of type 9, for example, matches
     * none of the clauses and is left out.
     */
    public List<SubIRTableData> queryShareTemp() throws SQLException {
        QueryBuilder<SubIRTableData, Long> queryBuilder = this.queryBuilder();
        Where<SubIRTableData, Long> where = queryBuilder.where();
        where.eq("type", 1);
        where.or();
        where.eq("type", 2);
        where.or();
        where.eq("type", 12);
        where.or();
        where.eq("type", 13);
        where.or();

        where.eq("type", 3);
        where.or();
        where.eq("type", 4);
        where.or();
        where.eq("type", 5);
        where.or();
        where.eq("type", 6);
        where.or();
        where.eq("type", 7);
        where.or();

        where.eq("type", 14);
        where.or();
        where.eq("type", 15);
        where.or();
        where.eq("type", 16);

        return query(queryBuilder.prepare());
    }

}
