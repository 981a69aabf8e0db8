/*
 * Finds cloud air-conditioner IR codes for a device, downloads the chosen one and saves it as a
 * new local IR sub-device. checkCloudAcTemp hands the device to a CloudCodeCheckoutUnit. With one
 * match it downloads at once; with several it shows a list to pick from. Each download success
 * starts SaveDeviceTask, which writes the database rows and icon file in the background, then
 * reports to the stored listener and dismisses the progress dialog. mDevice and
 * mDownLoadCloudListener are read only when that task runs, so a later call changes which device
 * and listener an earlier, unfinished check uses.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import cn.com.broadlink.blirdaconlib.BLIrdaConMatchClass;

import com.norvidor.rmt.R;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.CloudCodeDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.CloudCodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.CloudCodeCheckoutUnit;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.MyProgressDialog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CheckCloudAcUint {

    private DatabaseHelper mDatabaseHelper;
    private Context mContext;
    /**
     * One dialog is shared by the checkout unit, the pick list and the save task.
     */
    private MyProgressDialog mMyProgressDialog;
    private ManageDevice mDevice;
    private DownLoadCloudListener mDownLoadCloudListener;

    public CheckCloudAcUint(Context context, DatabaseHelper databaseHelper) {
        mContext = context;
        mMyProgressDialog = null;
        mMyProgressDialog = MyProgressDialog.createDialog(context);
        mDatabaseHelper = databaseHelper;
    }

    /**
     * success receives the newly saved sub-device. fail is called when the checkout fails or when
     * saving throws SQLException.
     */
    public interface DownLoadCloudListener {
        void success(SubIRTableData mIrDevice);

        void fail();
    }

    /**
     * Same flow as the two-argument overload, except onClickListener is also passed to
     * checkOutCloudCode.
     */
    public void checkCloudAcTemp(ManageDevice device, View.OnClickListener onClickListener, DownLoadCloudListener downLoadCloudListener) {
        mDownLoadCloudListener = downLoadCloudListener;
        mDevice = device;
        final CloudCodeCheckoutUnit checkoutUnit = new CloudCodeCheckoutUnit(mContext, mMyProgressDialog, mDevice);
        checkoutUnit.checkOutCloudCode(new CloudCodeCheckoutUnit.CheckOutListener() {


            @Override
            public void fail() {
                mDownLoadCloudListener.fail();
            }

            @Override
            public void success(final BLIrdaConMatchClass acCodeResult) {

                final String[] showName = new String[acCodeResult.count];
                // Copies only the first count names, so the pick list has exactly count entries.
                System.arraycopy(acCodeResult.name, 0, showName, 0, acCodeResult.count);
                // A single match skips the list, and the progress dialog stays up into the save
                // step.
                if (acCodeResult.count == 1) {
                    Log.e("url", "" + acCodeResult.url[0]);
                    downLoadCode(checkoutUnit, acCodeResult.url[0]);
                    return;
                }
                // Hidden so the list alert can show; SaveDeviceTask's onPreExecute shows it again
                // after a pick.
                mMyProgressDialog.dismiss();
                BLListAlert.showAlert(mContext, "", showName, null, new BLListAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Ignores any selection index that is not below showName.length, so url is
                        // only read for a listed entry.
                        if (whichButton < showName.length) {
                            downLoadCode(checkoutUnit, acCodeResult.url[whichButton]);
                        }
                    }
                }, null);
            }

        }, onClickListener);
    }

    public void checkCloudAcTemp(ManageDevice device, DownLoadCloudListener downLoadCloudListener) {
        mDownLoadCloudListener = downLoadCloudListener;
        mDevice = device;
        final CloudCodeCheckoutUnit checkoutUnit = new CloudCodeCheckoutUnit(mContext, mMyProgressDialog, mDevice);
        checkoutUnit.checkOutCloudCode(new CloudCodeCheckoutUnit.CheckOutListener() {


            @Override
            public void fail() {
                mDownLoadCloudListener.fail();
            }

            @Override
            public void success(final BLIrdaConMatchClass acCodeResult) {

                final String[] showName = new String[acCodeResult.count];
                System.arraycopy(acCodeResult.name, 0, showName, 0, acCodeResult.count);
                if (acCodeResult.count == 1) {
                    Log.e("url", "" + acCodeResult.url[0]);
                    downLoadCode(checkoutUnit, acCodeResult.url[0]);
                    return;
                }
                mMyProgressDialog.dismiss();
                BLListAlert.showAlert(mContext, "", showName, null, new BLListAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton < showName.length) {
                            downLoadCode(checkoutUnit, acCodeResult.url[whichButton]);
                        }
                    }
                }, null);
            }

        });
    }

    /**
     * Only a download success is handled here. The file name taken from the url by
     * FileUtils.getFileNameByUrl is what gets recorded as the cloud code name.
     */
    private void downLoadCode(final CloudCodeCheckoutUnit unit, final String url) {
        unit.downLoadCloudCode(url, new CloudCodeCheckoutUnit.DownLoaderListener() {
            @Override
            public void success() {
                new SaveDeviceTask().execute(FileUtils.getFileNameByUrl(url));
            }
        });
    }


    class SaveDeviceTask extends AsyncTask<String, Void, Void> {
        SubIRTableData mIrDevice;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // mIrDevice is null only when doInBackground caught SQLException.
            if (mIrDevice == null) {
                mDownLoadCloudListener.fail();
            } else {
                mDownLoadCloudListener.success(mIrDevice);
            }
            mMyProgressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mMyProgressDialog.setMessage(R.string.saving);
            if (!mMyProgressDialog.isShowing()) {
                mMyProgressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            // Each device gets its own folder under Settings.IR_DATA_PATH, named by its MAC, which
            // holds the icon file.
            String deviceDir = Settings.IR_DATA_PATH + File.separator + mDevice.getDeviceMac();

            // 创建存储超控器数据设备的文件夹
            File localDir = new File(deviceDir);
            if (!localDir.exists()) {
                localDir.mkdirs();
                // .nomedia is made with mkdirs, so it is a directory. It is created only when the
                // device folder is new.
                File nomedia = new File(deviceDir, ".nomedia");
                nomedia.mkdirs();
            }

            try {
                SubIRTableDataDao subIRTabeDataDao = new SubIRTableDataDao(mDatabaseHelper);

                List<SubIRTableData> mList = new ArrayList<SubIRTableData>();

                mList.addAll(subIRTabeDataDao.queryAllorderById());

                mIrDevice = new SubIRTableData();

                mIrDevice.setDeviceId(mDevice.getId());
                mIrDevice.setName(mContext.getResources().getStringArray(R.array.ir_array)[0]);
                mIrDevice.setType(0);
                if (mList.isEmpty()) {
                    mIrDevice.setId(1L);
                } else {
                    // The new id is the last row's id plus 1, or 1 when the table is empty. For
                    // example, last id 7 gives id 8 and icon "device_8.png". This relies on
                    // queryAllorderById returning rows in ascending id order.
                    mIrDevice.setId(mList.get(mList.size() - 1).getId() + 1);
                }
                mIrDevice.setIcon("device_" + mIrDevice.getId() + ".png");
                // The cloud code row, linked by the sub-device id, is written only for a non-empty
                // file name, and before the sub-device row itself.
                if (params[0] != null && !"".equals(params[0])) {
                    CloudCodeDataDao cloudCodeDataDao = new CloudCodeDataDao(mDatabaseHelper);
                    CloudCodeData cloudcodeData = new CloudCodeData();
                    cloudcodeData.setCodeName(params[0]);
                    cloudcodeData.setSubIRId(mIrDevice.getId());
                    cloudCodeDataDao.createOrUpdate(cloudcodeData);
                }
                subIRTabeDataDao.createOrUpdate(mIrDevice);

                // The icon is always the stock air-conditioner drawable, whichever code was
                // chosen.
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_ac);
                FileUtils.saveBitmapToFile(bitmap, deviceDir + File.separator + mIrDevice.getIcon());

            } catch (SQLException e) {
                e.printStackTrace();
                mIrDevice = null;
            }
            return null;
        }

    }
}
