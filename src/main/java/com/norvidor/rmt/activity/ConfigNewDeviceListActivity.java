/*
 * Lists newly configured devices that are reachable and routes the chosen one through a
 * type-specific login to its control screen. onCreate filters the application's global device list
 * into mNewDeviceList, binds it to the list view and logs in straight away when exactly one device
 * qualifies. loginDevice picks a LoginUnit method by device type and, in its success callback,
 * sets RmtApplaction.mControlDevice and starts the matching activity. Two types go through
 * studyCode instead, which either uses a downloaded cloud remote or, on failure, builds a custom
 * AC record with SaveCustomAcTask, then opens the RM menu.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.DeviceListAdapter;
import com.norvidor.rmt.common.CheckCloudAcUint;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.videogo.main.EzvizWebViewActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConfigNewDeviceListActivity extends TitleActivity {

    /**
     * Filled by screenDevice and shared by reference with the adapter, so a list position indexes
     * straight into it.
     */
    private List<ManageDevice> mNewDeviceList = new ArrayList<ManageDevice>();

    private ListView mDeviceListView;

    private DeviceListAdapter mDeviceListAdapter;

    private LoginUnit mLoginUnit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_device_list_layout);
        setBackVisible();
        setTitle(R.string.configSuc);
        // Every login below goes through this one instance, built with this activity and its
        // database helper.
        mLoginUnit = new LoginUnit(this, getHelper());
        // Runs before the size check below, which reads the filtered list.
        screenDevice();
        findView();
        setListener();
        mDeviceListAdapter = new DeviceListAdapter(this, mNewDeviceList);
        mDeviceListView.setAdapter(mDeviceListAdapter);
        // With a single qualifying device the login starts without a tap; with none or several,
        // the user picks from the list.
        if (mNewDeviceList.size() == 1) {
            loginDevice(mNewDeviceList.get(0));
        }
    }

    private void findView() {
        mDeviceListView = (ListView) findViewById(R.id.device_lsit);
    }

    /**
     * Keeps only devices flagged as new whose network state from mBlNetworkUnit is anything other
     * than 3; clearing first means a repeat call adds no duplicates.
     */
    private void screenDevice() {
        mNewDeviceList.clear();
        for (ManageDevice manageDevice : RmtApplaction.allDeviceList) {
            if (manageDevice.isNews() && RmtApplaction.mBlNetworkUnit.getDeviceNetState(manageDevice.getDeviceMac()) != 3) {
                mNewDeviceList.add(manageDevice);
            }
        }
    }

    private void setListener() {
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loginDevice(mNewDeviceList.get(position));
            }
        });
    }

    /**
     * True between onPause and onResume; studyCode's failure callback reads it so the custom AC
     * save does not start while this screen is not in the foreground.
     */
    private boolean mExistActivity = false;

    @Override
    protected void onPause() {
        super.onPause();
        mExistActivity = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mExistActivity = false;
    }

    /**
     * Branches are tested in order and the first match wins; for example type 45 reaches the dooya
     * branch and never the check for types below 10000 at the end. A type that matches no branch,
     * or a type below 10000 without a matching relate record, does nothing.
     */
    private void loginDevice(ManageDevice manageDevice) {

        if (manageDevice.getDeviceType() == 0) {
            mLoginUnit.sp1Login(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    toActivity(device, Sp1ControlActivity.class);
                }
            });

        } else if (manageDevice.getDeviceType() == 10001 || manageDevice.getDeviceType() == 10016 || manageDevice.getDeviceType() == 10009 || manageDevice.getDeviceType() == 10010) {
            mLoginUnit.Sp2Login(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(final ManageDevice device) {

                    // The callback re-reads the type of the device it receives to split the shared
                    // Sp2Login path: 10016 opens SpMiniActivity and the other three types open
                    // Sp2ControlActivity.
                    if (device.getDeviceType() == 10001 || device.getDeviceType() == 10009 || device.getDeviceType() == 10010) {
                        toActivity(device, Sp2ControlActivity.class);
                    } else if (device.getDeviceType() == 10016) {
                        toActivity(device, SpMiniActivity.class);
                    }

                }
            });

        } else if (manageDevice.getDeviceType() == 10024) {
            mLoginUnit.SpMiniLogin(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(final ManageDevice device) {
                    toActivity(device, SpMiniActivity.class);
                }
            });

        } else if (manageDevice.getDeviceType() == 10004) {
            mLoginUnit.a1Login(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    toActivity(device, A1Activity.class);
                }
            });

        } else if (manageDevice.getDeviceType() == 10000) {
            mLoginUnit.rm1Login(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    // After this login no control screen opens directly; studyCode decides between
                    // a cloud remote and a custom AC.
                    studyCode(device);
                }
            });

        } else if (manageDevice.getDeviceType() == 10002) {
            mLoginUnit.rm2LoginMoth(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    studyCode(device);
                }
            });

        } else if (manageDevice != null && manageDevice.getDeviceType() == 15) {
            mLoginUnit.queryLightInfo(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    toActivity(device, SmartLightActivity.class);
                }
            });

        } else if (manageDevice != null && (manageDevice.getDeviceType() == 45 || manageDevice.getDeviceType() == 20045)) {
            mLoginUnit.dooyaLogin(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    toActivity(device, DooyaCurtainActivity.class);
                }
            });

        } else if (manageDevice != null && manageDevice.getDeviceType() == 10015) {
            mLoginUnit.m1Login(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    toActivity(device, M1HomeActivity.class);
                }
            });

        } else if (manageDevice != null && manageDevice.getDeviceType() == 10017) {
            // This type has no login step; it only records the device as the control device and
            // opens EzvizWebViewActivity.
            toActivity(manageDevice, EzvizWebViewActivity.class);

        } else if (manageDevice != null && manageDevice.getDeviceType() == 10018) {
            mLoginUnit.s1Login(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    toActivity(device, S1HomeActivity.class);
                }
            });

        } else if (manageDevice.getDeviceType() == 10011 || manageDevice.getDeviceType() == 10012) {
            mLoginUnit.honyarSwitchLogin(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    // Types 10011 and 10012 share one login and are split here by the returned
                    // device's type into the one- and two-switch screens.
                    if (device.getDeviceType() == 10011) {
                        toActivity(device, HonyarSwitchOneActivity.class);
                    }
                    else if (device.getDeviceType() == 10012) {
                        toActivity(device, HonyarSwitchTwoActivity.class);
                    }
                }
            });

        } else if (manageDevice != null && manageDevice.getDeviceType() == 10019) {
            mLoginUnit.honaryMs3Login(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    toActivity(device, HonyarMs3Activity.class);
                }
            });

        } else if (manageDevice != null && (manageDevice.getDeviceType() == 10022 || manageDevice.getDeviceType() == 10023 || manageDevice.getDeviceType() == 10020 || manageDevice.getDeviceType() == 10021)) {
            mLoginUnit.honyarSlLogin(manageDevice, new LoginUnit.LoginCallBack() {

                @Override
                public void success(ManageDevice device) {
                    toActivity(device, HonyarSlActivity.class);
                }
            });

        } else if (manageDevice != null && manageDevice.getDeviceType() < 10000) {
            try {
                DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
                // The relate record is looked up by the device's own id; its data2 value chooses
                // the screen, "0" for SuperAcActivity and "1" for SuperAppAirActivity.
                DeviceRelateData deviceRelate = deviceRelateDao.queryForId(manageDevice.getId());
                if (deviceRelate != null && deviceRelate.getData2() != null && deviceRelate.getData2().equals("0")) {

                    mLoginUnit.loginSuperAc(manageDevice, new LoginUnit.LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, SuperAcActivity.class);
                        }
                    });
                } else if (deviceRelate != null && deviceRelate.getData2() != null && deviceRelate.getData2().equals("1")) {
                    mLoginUnit.loginSuperAir(manageDevice, new LoginUnit.LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, SuperAppAirActivity.class);
                        }
                    });

                }
            } catch (SQLException e) {
                // A database error is only printed, so the tap has no visible effect.
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the device to CheckCloudAcUint with three outcomes: the click listener opens
     * AddRMTempActivity, success saves the shortcut and opens the RM menu with the downloaded
     * record, and fail falls back to SaveCustomAcTask.
     */
    private void studyCode(final ManageDevice device) {
        CheckCloudAcUint checkCloudAcUint = new CheckCloudAcUint(this, this.getHelper());
        // 检查是否存在这个型号的遥控器
        checkCloudAcUint.checkCloudAcTemp(device, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toActivity(device, AddRMTempActivity.class);
            }
        }, new CheckCloudAcUint.DownLoadCloudListener() {

            @Override
            public void fail() {
                // Skipped while the activity is paused, so no progress dialog or database write
                // starts behind another screen.
                if (!mExistActivity) {
                    SaveCustomAcTask task = new SaveCustomAcTask();
                    task.execute(device);
                }
            }

            @Override
            public void success(SubIRTableData subIRTableData) {
                saveDeviceSuccess(device, subIRTableData);
            }
        });
    }

    /**
     * Button 0 opens FirmwareUpdateActivity for the device; button 1 logs in through Sp2Login and
     * opens SpMiniActivity; other choices do nothing.
     */
    private void showUpdateDialog(final ManageDevice dev) {
        BLAlert.showAlert(this, R.string.spmini_v1_to_v2_update_hint, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 0:
                    toActivity(dev, FirmwareUpdateActivity.class);
                    break;

                case 1:
                    mLoginUnit.Sp2Login(dev, new LoginUnit.LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, SpMiniActivity.class);
                        }
                    });
                    break;

                default:
                    break;
                }
            }
        });
    }


    /**
     * The shortcut and its toast are made while this activity is still alive, before toActivity
     * finishes it.
     */
    private void saveDeviceSuccess(ManageDevice dev, SubIRTableData subIRTableData) {
        createShort(dev, subIRTableData);
        toActivity(dev, subIRTableData);
    }

    private void createShort(ManageDevice dev, SubIRTableData subIRTableData) {

        try {
            ShortcutDataDao shortcutDao = new ShortcutDataDao(getHelper());
            // The boolean chooses the toast, create_success when true and is_exist when false; a
            // database error shows no toast, but saveDeviceSuccess still navigates afterwards.
            boolean isCreate = shortcutDao.createShortcut(dev.getId(), subIRTableData.getId());
            if (isCreate) {
                Toast.makeText(this, R.string.create_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.is_exist, Toast.LENGTH_SHORT).show();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the class-based overload, this one passes the IR record as the INTENT_SUB_RM extra,
     * clears activities above an existing RmMenuActivity, finishes this screen and plays roll_down
     * as the exit animation.
     */
    private void toActivity(ManageDevice mDevice, SubIRTableData mSubIrDevice) {
        RmtApplaction.mControlDevice = mDevice;
        Intent intent = new Intent();
        intent.setClass(this, RmMenuActivity.class);
        intent.putExtra("INTENT_SUB_RM", mSubIrDevice);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.roll_down);
    }

    /**
     * The device travels only through RmtApplaction.mControlDevice, not the intent; this screen is
     * not finished, so going back returns to the list.
     */
    private <T> void toActivity(ManageDevice mDevice, Class<T> clazz) {
        RmtApplaction.mControlDevice = mDevice;
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    /**
     * Creates a custom AC remote for the device: an IR record of type 5 with two buttons, plus an
     * icon file in the device's IR data folder. mIrDevice doubles as the result flag, null after a
     * database error and otherwise the saved record.
     */
    class SaveCustomAcTask extends AsyncTask<ManageDevice, Void, Void> {

        MyProgressDialog mMyProgressDialog;

        SubIRTableData mIrDevice;

        ManageDevice manageDevice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mMyProgressDialog = MyProgressDialog.createDialog(ConfigNewDeviceListActivity.this);
            mMyProgressDialog.setMessage(R.string.saving);
            mMyProgressDialog.show();
        }

        @Override
        protected Void doInBackground(ManageDevice... params) {
            manageDevice = params[0];
            // The folder is IR_DATA_PATH followed by the device MAC; it and a .nomedia directory
            // inside it are created only when the folder does not exist yet.
            String dirPath = new StringBuilder(String.valueOf(Settings.IR_DATA_PATH))
                    .append(File.separator).append(manageDevice.getDeviceMac()).toString();
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
                new File(dirPath, ".nomedia").mkdirs();
            }
            try {
                SubIRTableDataDao subIRTableDao = new SubIRTableDataDao(getHelper());
                List<SubIRTableData> irDeviceList = new ArrayList<SubIRTableData>();
                irDeviceList.addAll(subIRTableDao.queryAllorderById());
                mIrDevice = new SubIRTableData();
                mIrDevice.setDeviceId(manageDevice.getId());
                mIrDevice.setName(getString(R.string.custom_ac));
                mIrDevice.setType(5);
                // The new id is one above the last record in the id-ordered list, so existing ids
                // 1, 2 and 5 give 6; an empty table starts at 1.
                if (irDeviceList.isEmpty()) {
                    mIrDevice.setId(1);
                } else {
                    mIrDevice.setId(irDeviceList.get(irDeviceList.size() - 1).getId() + 1);
                }
                // The icon name comes from the id, so record 6 uses device_6.png.
                mIrDevice.setIcon(new StringBuilder().append("device_").append(mIrDevice.getId()).append(".png")
                        .toString());
                ButtonDataDao buttonDao = new ButtonDataDao(getHelper());
                // Both button ids come from the last element of this one query: if its id is 9 the
                // buttons get 10 and 11, and with no buttons they get 1 and 2.
                List<ButtonData> list = buttonDao.queryForAll();
                ButtonData buttonData1 = new ButtonData();
                buttonData1.setType(0);
                buttonData1.setSubIRId(mIrDevice.getId());
                // The two buttons differ by type (0 and 1) and index (100 and 101), and both point
                // to the new record through setSubIRId.
                buttonData1.setIndex(100);
                if (list == null || list.isEmpty()) {
                    buttonData1.setId(1);
                } else {
                    buttonData1.setId(list.get(list.size() - 1).getId() + 1);
                }
                // Buttons are written before the IR record, and an SQLException at any step sets
                // mIrDevice to null so onPostExecute skips navigation.
                buttonDao.createOrUpdate(buttonData1);
                ButtonData buttonData2 = new ButtonData();
                buttonData2.setType(1);
                buttonData2.setSubIRId(mIrDevice.getId());
                buttonData2.setIndex(101);
                if (list == null || list.isEmpty()) {
                    buttonData2.setId(2);
                } else {
                    buttonData2.setId(list.get(list.size() - 1).getId() + 2);
                }
                buttonDao.createOrUpdate(buttonData2);
                subIRTableDao.createOrUpdate(mIrDevice);
            } catch (SQLException e) {
                e.printStackTrace();
                mIrDevice = null;
                return null;
            }
            // The icon is written only after the database steps succeed, under the record's icon
            // name in the device's folder.
            Bitmap bitmapAC = BitmapFactory.decodeResource(ConfigNewDeviceListActivity.this
                    .getResources(), R.drawable.icon_customac);
            FileUtils.saveBitmapToFile(bitmapAC, new StringBuilder(dirPath)
                    .append(File.separator).append(mIrDevice.getIcon()).toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread. When the record was saved, it creates the shortcut with its
            // toast, then starts the RM menu and finishes this screen before the dialog is
            // dismissed; when saving failed, it only dismisses the dialog.
            if (mIrDevice == null) {
                mMyProgressDialog.dismiss();
                return;
            }
            saveDeviceSuccess(manageDevice, mIrDevice);
            mMyProgressDialog.dismiss();
        }
    }

}
