/*
 * Shows the stored devices in seven grouped lists and opens the matching control screen when one
 * is tapped. onResume makes sure the shared device list in RmtApplaction is loaded from the
 * database and registered with the network unit. It then starts a Timer whose ticks call
 * screenDevice on the UI thread, and onPause stops that Timer. screenDevice sorts a copy of the
 * shared list into groups by type code, using a DeviceRelateDao row for codes no group names, and
 * initView hides the empty groups. A tap runs the LoginUnit call for the device's type, and on
 * success toActivity stores the device in RmtApplaction.mControlDevice and starts the screen; a
 * long press offers edit or delete.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.ScanDevice;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.A1Activity;
import com.norvidor.rmt.activity.DooyaCurtainActivity;
import com.norvidor.rmt.activity.EditDeviceActivity;
import com.norvidor.rmt.activity.FirmwareUpdateActivity;
import com.norvidor.rmt.activity.HonyarMs3Activity;
import com.norvidor.rmt.activity.HonyarSlActivity;
import com.norvidor.rmt.activity.HonyarSwitchOneActivity;
import com.norvidor.rmt.activity.HonyarSwitchTwoActivity;
import com.norvidor.rmt.activity.M1HomeActivity;
import com.norvidor.rmt.activity.PlcHomeActivity;
import com.norvidor.rmt.activity.RmTempListActivity;
import com.norvidor.rmt.activity.S1HomeActivity;
import com.norvidor.rmt.activity.SmartLightActivity;
import com.norvidor.rmt.activity.Sp1ControlActivity;
import com.norvidor.rmt.activity.Sp2ControlActivity;
import com.norvidor.rmt.activity.SpMiniActivity;
import com.norvidor.rmt.activity.SuperAcActivity;
import com.norvidor.rmt.activity.SuperAppAirActivity;
import com.norvidor.rmt.activity.TwRouterActivity;
import com.norvidor.rmt.adapter.DeviceListAdapter;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CheckDeviceInfoUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.udp.LoginUnit.LoginCallBack;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.videogo.main.EzvizWebViewActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceListFragment extends BaseFragment implements OnItemLongClickListener {

    /**
     * Snapshot of RmtApplaction.allDeviceList, refilled on every screenDevice pass so the grouping
     * loop reads a stable copy.
     */
    private List<ManageDevice> mAllDeviceList = new ArrayList<ManageDevice>();

    /**
     * One list per group. Each is handed to its adapter once, in setContentView, so these
     * instances must stay the same for the adapters to see later changes.
     */
    private List<ManageDevice> mSpList        = new ArrayList<ManageDevice>();
    private List<ManageDevice> mRmList        = new ArrayList<ManageDevice>();
    private List<ManageDevice> mSensorList    = new ArrayList<ManageDevice>();
    private List<ManageDevice> mEairList      = new ArrayList<ManageDevice>();
    private List<ManageDevice> mAcList        = new ArrayList<ManageDevice>();
    private List<ManageDevice> mUnkownList    = new ArrayList<ManageDevice>();
    private List<ManageDevice> mDnaList       = new ArrayList<ManageDevice>();

    private DeviceListAdapter  mSpAdapter;
    private DeviceListAdapter  mRmAdapter;
    private DeviceListAdapter  mSensorAdapter;
    private DeviceListAdapter  mEairAdapter;
    private DeviceListAdapter  mAcAdapter;
    private DeviceListAdapter  mUnkownAdapter;
    private DeviceListAdapter  mDnaAdapter;

    private ListView           mSpListView;
    private ListView           mRmListView;
    private ListView           mSensorListView;
    private ListView           mEairListView;
    private ListView           mAcListView;
    private ListView           mUnkownListView;
    private ListView           mDnaListView;

    private LinearLayout       mSpLayout;
    private LinearLayout       mRmLayout;
    private LinearLayout       mSensorLayout;
    private LinearLayout       mEairlayout;
    private LinearLayout       mAcLayout;
    private LinearLayout       mUnkownLayout;
    private LinearLayout       mDnaLayout;

    /**
     * Built in setContentView before any listener can fire; every tap handler and login helper
     * calls through it.
     */
    private LoginUnit          mLoginUnit;
    /**
     * Created lazily by initDao in onResume. screenDevice reads it only for type codes that match
     * no named group.
     */
    private DeviceRelateDao    mDeviceRelateDao;

    /**
     * Non-null exactly while the refresh Timer is running: set in onResume, cancelled and cleared
     * in onPause.
     */
    private Timer              mReshDeviceListTimer;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation with attachToRoot false; the returned view is attached by the caller.
        View view = inflater.inflate(R.layout.device_list_layout, container, false);
        // Must exist before setListener, since the click handlers capture it through the fragment.
        mLoginUnit = new LoginUnit(getActivity(), getHelper());
        // Runs first because setListener and the setAdapter calls below use the ListViews it looks
        // up.
        findView(view);
        setListener();
        // Each adapter wraps the member list itself, so clearing and refilling that list followed
        // by notifyDataSetChanged is how rows change.
        mSpAdapter = new DeviceListAdapter(getActivity(), mSpList);
        mRmAdapter = new DeviceListAdapter(getActivity(), mRmList);
        mSensorAdapter = new DeviceListAdapter(getActivity(), mSensorList);
        mEairAdapter = new DeviceListAdapter(getActivity(), mEairList);
        mAcAdapter = new DeviceListAdapter(getActivity(), mAcList);
        mUnkownAdapter = new DeviceListAdapter(getActivity(), mUnkownList);
        mDnaAdapter = new DeviceListAdapter(getActivity(), mDnaList);

        mSpListView.setAdapter(mSpAdapter);
        mRmListView.setAdapter(mRmAdapter);
        mSensorListView.setAdapter(mSensorAdapter);
        mEairListView.setAdapter(mEairAdapter);
        mAcListView.setAdapter(mAcAdapter);
        mUnkownListView.setAdapter(mUnkownAdapter);
        mDnaListView.setAdapter(mDnaAdapter);
        return view;
    }

    private void findView(View view) {
    	
        // The seven group layouts share one inner structure, so each lookup of R.id.listview and
        // R.id.group_name below is scoped to its own layout to get that group's views.
        mSpLayout = (LinearLayout) view.findViewById(R.id.sp2_layout);
        mRmLayout = (LinearLayout) view.findViewById(R.id.rm2_layout);
        mSensorLayout = (LinearLayout) view.findViewById(R.id.a1_layout);
        mEairlayout = (LinearLayout) view.findViewById(R.id.eair_layout);
        mAcLayout = (LinearLayout) view.findViewById(R.id.ac_layout);
        mUnkownLayout = (LinearLayout) view.findViewById(R.id.unkown_layout);
        mDnaLayout = (LinearLayout) view.findViewById(R.id.dna_layout);

        mSpListView = (ListView) mSpLayout.findViewById(R.id.listview);
        mRmListView = (ListView) mRmLayout.findViewById(R.id.listview);
        mSensorListView = (ListView) mSensorLayout.findViewById(R.id.listview);
        mEairListView = (ListView) mEairlayout.findViewById(R.id.listview);
        mAcListView = (ListView) mAcLayout.findViewById(R.id.listview);
        mUnkownListView = (ListView) mUnkownLayout.findViewById(R.id.listview);
        mDnaListView = (ListView) mDnaLayout.findViewById(R.id.listview);

        ((TextView) mSpLayout.findViewById(R.id.group_name)).setText(R.string.sp);
        ((TextView) mRmLayout.findViewById(R.id.group_name)).setText(R.string.rm);
        ((TextView) mSensorLayout.findViewById(R.id.group_name)).setText(R.string.sensor);
        ((TextView) mEairlayout.findViewById(R.id.group_name)).setText(R.string.oem_eair);
        ((TextView) mAcLayout.findViewById(R.id.group_name)).setText(R.string.oem_ac);
        ((TextView) mUnkownLayout.findViewById(R.id.group_name)).setText(R.string.unkown_devicetype);
        ((TextView) mDnaLayout.findViewById(R.id.group_name)).setText(R.string.dna);
    }

    private void setListener() {
        // SP group taps. A network check runs first; if it fails, only a toast is shown. The type
        // code then picks the login call and, on success, the target screen.
        mSpListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                if (CommonUnit.checkNetwork(getActivity())) {
                    final ManageDevice device = (ManageDevice) parent.getAdapter().getItem(position);
                    // Type 0 uses the SP1 login. Types 10001, 10016, 10009 and 10010 share the SP2
                    // login, and loginSp2 splits them by type once logged in.
                    if (device.getDeviceType() == 0) {
                        loginSp1(device);
                    } else if (device.getDeviceType() == 10001
                            || device.getDeviceType() == 10016
                            || device.getDeviceType() == 10009
                            || device.getDeviceType() == 10010){
                        loginSp2(device);
                    } else if(device.getDeviceType() == 10024){
                    	loginSpMini(device);
                    } else if(device.getDeviceType() == 15){
                    	loginSmartLight(device);
                    } else if(device.getDeviceType() == 10011 
                    		|| device.getDeviceType() == 10012){
                    	// Types 10011 and 10012 share one login call, and the success callback
                    	// picks the one- or two-switch screen from the type of the device it
                    	// returns.
                    	mLoginUnit.honyarSwitchLogin(device, new LoginCallBack() {
							@Override
							public void success(ManageDevice device) {
								if(device.getDeviceType() == 10011){
									toActivity(device, HonyarSwitchOneActivity.class);
								}else if(device.getDeviceType() == 10012){
									toActivity(device, HonyarSwitchTwoActivity.class);
								}
							}
						});
                    }else if(device.getDeviceType() == 10019){
                    	mLoginUnit.honaryMs3Login(device, new LoginCallBack() {
							@Override
							public void success(ManageDevice device) {
								toActivity(device, HonyarMs3Activity.class);
							}
						});
                    }else if(device.getDeviceType() == 10022  || device.getDeviceType() == 10023
                    		|| device.getDeviceType() == 10020|| device.getDeviceType() == 10021){
                    	mLoginUnit.honyarSlLogin(device, new LoginCallBack() {
							@Override
							public void success(ManageDevice device) {
								toActivity(device, HonyarSlActivity.class);
							}
						});
                    }
                } else {
                    CommonUnit.toastShow(getActivity(), R.string.err_on_network);
                }
            }

        });

        // RM group taps, also gated by the network check. Types 10000 and 10002 log in through
        // different calls but both land on RmTempListActivity; any other type in this group does
        // nothing.
        mRmListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (CommonUnit.checkNetwork(getActivity())) {
                    final ManageDevice device = (ManageDevice) parent.getAdapter().getItem(position);

                    if (device.getDeviceType() == 10000) {
                        mLoginUnit.rm1Login(device, new LoginCallBack() {

                            @Override
                            public void success(ManageDevice device) {
                            	toActivity(device, RmTempListActivity.class);
                            }
                        });
                    } else if (device.getDeviceType() == 10002) {
                        mLoginUnit.rm2LoginMoth(device, new LoginCallBack() {

                            @Override
                            public void success(ManageDevice device) {
                            	toActivity(device, RmTempListActivity.class);
                            }
                        });
                    }
                } else {
                    CommonUnit.toastShow(getActivity(), R.string.err_on_network);
                }
            }

        });
        // Sensor group taps, with no network check. Type 10017 opens its screen directly without a
        // login, while 10004 and 10018 log in first.
        mSensorListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ManageDevice device = (ManageDevice) parent.getAdapter().getItem(position);
                if (device.getDeviceType() == 10004) {
                    mLoginUnit.a1Login(device, new LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, A1Activity.class);
                        }
                    });
                } else if (device.getDeviceType() == 10017) {
                	toActivity(device, EzvizWebViewActivity.class);
                } else if (device.getDeviceType() == 10018) {
                	mLoginUnit.s1Login(device, new LoginCallBack() {
						
						@Override
						public void success(ManageDevice device) {
							toActivity(device, S1HomeActivity.class);
						}
					});
                }

            }
        });

        // Every device in the e-air group takes the same super-air login, whatever its type code,
        // since screenDevice puts devices here by their relation row rather than by type.
        mEairListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ManageDevice device = (ManageDevice) parent.getAdapter().getItem(position);
                mLoginUnit.loginSuperAir(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, SuperAppAirActivity.class);
                    }

                });
            }
        });
        // Air-conditioner group: like the e-air group, one login for every entry, then
        // SuperAcActivity.
        mAcListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ManageDevice device = (ManageDevice) parent.getAdapter().getItem(position);
                mLoginUnit.loginSuperAc(device, new LoginCallBack() {
                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, SuperAcActivity.class);
                    }
                });
            }
        });
        // Unknown-type devices get no login. Instead, a CheckDeviceInfoUnit lookup runs with a
        // progress dialog shown during the query.
        mUnkownListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ManageDevice device = (ManageDevice) parent.getAdapter().getItem(position);
                CheckDeviceInfoUnit checkDeviceInfoUnit = new CheckDeviceInfoUnit(getHelper(), getActivity());
                checkDeviceInfoUnit.checkDeviceInfo(device, new CheckDeviceInfoUnit.DownLoadListener() {

                    // Held by the listener instance so onPostExecute can dismiss the dialog that
                    // onPreExecute created.
                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(getActivity());
                        myProgressDialog.setMessage(R.string.querying);
                        myProgressDialog.show();
                    }

                    @Override
                    public void onPostExecute(ManageDevice device) {
                        // Only the dialog is dismissed here. The looked-up device is not used, so
                        // a changed grouping appears only through the next screenDevice pass.
                        myProgressDialog.dismiss();
                    }

                });
            }
        });

        // DNA group taps. The branches are tested in order, so the explicit types 10014 and 10054
        // are handled before the 10050 to 10100 range check at the end.
        mDnaListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ManageDevice device = (ManageDevice) parent.getAdapter().getItem(position);
                if (device.getDeviceType() == 45
                		||device.getDeviceType() == 20045) {
                    mLoginUnit.dooyaLogin(device, new LoginCallBack() {

                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, DooyaCurtainActivity.class);
                        }

                    });
                }else if(device.getDeviceType() == 10015) {
                    mLoginUnit.m1Login(device, new LoginCallBack() {
                        
                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, M1HomeActivity.class);

                        }
                    });
                } else if (device.getDeviceType() == 10014
                		|| device.getDeviceType() == 10054) {
                	mLoginUnit.PLCLogin(device, new LoginCallBack() {
                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, PlcHomeActivity.class);

                        }
                	});
                } else if(device.getDeviceType() == 10022  || device.getDeviceType() == 10023
                		|| device.getDeviceType() == 10020|| device.getDeviceType() == 10021){
                	mLoginUnit.honyarSlLogin(device, new LoginCallBack() {
						@Override
						public void success(ManageDevice device) {
							toActivity(device, HonyarSlActivity.class);
						}
					});
                } else if (device.getDeviceType() >= 10050 && device.getDeviceType() <= 10100) {
                    // The other DNA routers of this range (TW router) take the stored scenes.
                    toActivity(device, TwRouterActivity.class);
                }

            }

        });
        // One long-press handler serves all seven lists, because onItemLongClick reads the device
        // from whichever parent was pressed.
        mSpListView.setOnItemLongClickListener(this);
        mRmListView.setOnItemLongClickListener(this);
        mSensorListView.setOnItemLongClickListener(this);
        mEairListView.setOnItemLongClickListener(this);
        mAcListView.setOnItemLongClickListener(this);
        mUnkownListView.setOnItemLongClickListener(this);
        mDnaListView.setOnItemLongClickListener(this);
    }

    /**
     * Wraps the SP1 login. The screen opens only from the success callback, so a failed login
     * leaves the user on the list.
     */
    private void loginSp1(final ManageDevice device) {
        mLoginUnit.sp1Login(device, new LoginCallBack() {

            @Override
            public void success(ManageDevice device) {
                toActivity(device, Sp1ControlActivity.class);
            }
        });
    }
    
    private void loginSp2(final ManageDevice device) {
    	
        // After login the type is checked again: 10001, 10009 and 10010 open Sp2ControlActivity
        // and 10016 opens SpMiniActivity; any other type opens nothing.
        mLoginUnit.Sp2Login(device, new LoginCallBack() {

            @Override
            public void success(ManageDevice device) {
                if (device.getDeviceType() == 10001
                        || device.getDeviceType() == 10009
                        || device.getDeviceType() == 10010) {
                    toActivity(device, Sp2ControlActivity.class);
                } else if (device.getDeviceType() == 10016) {
                        toActivity(device, SpMiniActivity.class);
                }
            }
        });
        
    }
    
    private void loginSpMini(final ManageDevice device){
        mLoginUnit.SpMiniLogin(device, new LoginCallBack() {
            @Override
            public void success(ManageDevice device) {
            	toActivity(device, SpMiniActivity.class);
            }
        });
    }
    
    private void loginSmartLight(final ManageDevice device){
    	// Type 15 is opened by a light-info query rather than a login, and the screen starts once
    	// that query reports success.
    	mLoginUnit.queryLightInfo(device, new LoginCallBack() {
			
			@Override
			public void success(ManageDevice device) {
				toActivity(device, SmartLightActivity.class);
			}
		});
    }

    /**
     * Rebuilds the shared device list only when it is empty, so a list that is already loaded and
     * its network registrations are kept across resumes.
     */
    private void checkDeviceList() {
        if (RmtApplaction.allDeviceList.isEmpty()) {
            // The network unit is created on first use and restarted otherwise. Either way probing
            // restarts before the stored devices are added back.
            if (RmtApplaction.mBlNetworkUnit == null) {
                mApplaction.initBLNetWork();
            } else {
                RmtApplaction.mBlNetworkUnit.networkRestart();
            }
            RmtApplaction.mBlNetworkUnit.probeRestart();
            try {
                ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
                // Cleared before the query, so if queryForAll throws, the list stays empty and the
                // next onResume tries again.
                RmtApplaction.allDeviceList.clear();
                RmtApplaction.allDeviceList.addAll(manageDeviceDao.queryForAll());
                for (ManageDevice manageDevice : RmtApplaction.allDeviceList) {
                    // Each stored row is copied field by field into a ScanDevice and registered
                    // with the network unit, which lets that unit work with the devices known from
                    // the database.
                    ScanDevice device = new ScanDevice();
                    device.deviceName = manageDevice.getDeviceName();
                    device.deviceType = manageDevice.getDeviceType();
                    device.id = manageDevice.getTerminalId();
                    device.lock = manageDevice.getDeviceLock();
                    device.mac = manageDevice.getDeviceMac();
                    device.password = manageDevice.getDevicePassword();
                    device.publicKey = manageDevice.getPublicKey();
                    // getSubDevice is narrowed to short, which keeps only the low 16 bits of the
                    // value.
                    device.subDevice = (short) manageDevice.getSubDevice();
                    RmtApplaction.mBlNetworkUnit.addDevice(device);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ManageDevice manageDevice = (ManageDevice) parent.getAdapter().getItem(position);
        showAletDialog(manageDevice);
        return true;
    }

    /**
     * Deletes one device off the UI thread behind a progress dialog. The list refresh and the
     * dialog dismissal both happen in onPostExecute on the UI thread.
     */
    class DeleteDeviceTask extends AsyncTask<ManageDevice, Void, Void> {

        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(getActivity());
            myProgressDialog.setMessage(getString(R.string.deleting));
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(ManageDevice... params) {
            try {

                // Steps run in order inside one try. If deleteDevice or a later DAO call throws
                // SQLException, the remaining steps are skipped and the device may stay in the
                // shared list.
                ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
                manageDeviceDao.deleteDevice(getActivity(), params[0]);
                RmtApplaction.mBlNetworkUnit.removeDevice(params[0].getDeviceMac());
                // Removing the device from the shared list is what makes it vanish on the next
                // screenDevice pass.
                RmtApplaction.allDeviceList.remove(params[0]);
                SceneContentDataDao  sceneContentDataDao = new SceneContentDataDao(getHelper());
                // Scene entries are deleted by the database id of the device, while the network
                // unit and the icon cache are keyed by its MAC.
                sceneContentDataDao.deleteSceneContentByDeviceId(params[0].getId());
                // Example: MAC "aa:bb" gives DEVICE_ICON_PATH + separator + "aa:bb.png", the same
                // key the icon cache is cleared with.
                final String deviceImagePath   = Settings.DEVICE_ICON_PATH + File.separator + params[0].getDeviceMac()+".png";
                BitMapHelpUnit.getBitmapUtils(getActivity()).clearCache(deviceImagePath);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Refreshes right away instead of waiting for the next Timer tick, then closes the
            // dialog.
            screenDevice();
            myProgressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops further ticks, and clearing the field both lets onResume start a new
        // Timer and signals ticks already posted to the UI thread to skip their refresh.
        if (mReshDeviceListTimer != null) {
            mReshDeviceListTimer.cancel();
            mReshDeviceListTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The DAO is set up before any refresh can run, since screenDevice needs it for types
        // outside the named groups.
        initDao();
        checkDeviceList();
        // The null check keeps a second Timer from starting if onResume runs without an onPause in
        // between.
        if (mReshDeviceListTimer == null) {
            mReshDeviceListTimer = new Timer();
            mReshDeviceListTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so the list and view work
                    // is posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A tick posted just before onPause is dropped with its Timer.
                            if (mReshDeviceListTimer != null) {
                                screenDevice();
                            }
                        }
                    });
                }
            }, 300, 3000);
        }

    }

    /**初始化DAO
     * 
     */
    private void initDao() {
            try {
                // Built once per fragment instance; a failed construction is only printed, and the
                // field stays null.
                if(mDeviceRelateDao==null){
                    mDeviceRelateDao = new DeviceRelateDao(getHelper());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
    }

    /**刷新列表
     * 
     */
    private void screenDevice() {
        // Runs on the UI thread, posted by the Timer every 3 s and called after a delete. The group lists
        // are cleared and refilled in place, never reassigned, because each adapter was built
        // around these exact list instances.
        mAllDeviceList.clear();
        // The grouping reads this copy, so a change to the shared list during the pass does not
        // affect the loop.
        mAllDeviceList.addAll(RmtApplaction.allDeviceList);
        mSpList.clear();
        mRmList.clear();
        mSensorList.clear();
        mEairList.clear();
        mAcList.clear();
        mUnkownList.clear();
        mDnaList.clear();
        for (int i = 0; i < mAllDeviceList.size(); i++) {
            // The type code is tested against the groups in a fixed order: SP, RM, sensor, DNA,
            // and only then the relation lookup, so a code matched by an earlier group never
            // reaches a later one.
            if(mAllDeviceList.get(i).getDeviceType() == 10001
                    ||mAllDeviceList.get(i).getDeviceType()==0
                    || mAllDeviceList.get(i).getDeviceType()==10009
                    || mAllDeviceList.get(i).getDeviceType()==10010
                    || mAllDeviceList.get(i).getDeviceType()==10011
                    || mAllDeviceList.get(i).getDeviceType()==10012
                    || mAllDeviceList.get(i).getDeviceType()==10016
                    || mAllDeviceList.get(i).getDeviceType()==10024
                    || mAllDeviceList.get(i).getDeviceType()==10019
                    || mAllDeviceList.get(i).getDeviceType()==15){
                mSpList.add(mAllDeviceList.get(i));
            }else if(mAllDeviceList.get(i).getDeviceType() == 10000
                    ||mAllDeviceList.get(i).getDeviceType()==10002){
                mRmList.add(mAllDeviceList.get(i));
            }else if(mAllDeviceList.get(i).getDeviceType() == 10004
                    ||mAllDeviceList.get(i).getDeviceType()==10018
            		|| mAllDeviceList.get(i).getDeviceType()==10017
            		){
                mSensorList.add(mAllDeviceList.get(i));
            }else if(mAllDeviceList.get(i).getDeviceType() == 45
                    ||mAllDeviceList.get(i).getDeviceType()==20045
            		|| mAllDeviceList.get(i).getDeviceType()==10014
            		|| mAllDeviceList.get(i).getDeviceType()==10054
            		|| mAllDeviceList.get(i).getDeviceType()==10015
            		|| mAllDeviceList.get(i).getDeviceType()==10022
                    || mAllDeviceList.get(i).getDeviceType()==10023
                    || mAllDeviceList.get(i).getDeviceType()==10020
                    || mAllDeviceList.get(i).getDeviceType()==10021
            		||(mAllDeviceList.get(i).getDeviceType()>=10050&&mAllDeviceList.get(i).getDeviceType()<=10100)
            		){
                mDnaList.add(mAllDeviceList.get(i));
            }else{
                // Other types are grouped by the stored relation: "0" air conditioner, "1" e-air, otherwise unknown
                try {
                    // The relation row is looked up by the device's database id. Example: type
                    // 10030 whose row has data2 "1" goes to the e-air group, and with no row it
                    // goes to unknown.
                    DeviceRelateData dat = mDeviceRelateDao.queryForId(mAllDeviceList.get(i).getId());
                    if(dat!=null&&dat.getData2()!=null&&dat.getData2().equals("0")){
                        mAcList.add(mAllDeviceList.get(i));
                    }else if(dat!=null&&dat.getData2()!=null&&dat.getData2().equals("1")){
                        mEairList.add(mAllDeviceList.get(i));
                    }else{
                        mUnkownList.add(mAllDeviceList.get(i));
                    }
                } catch (SQLException e) {
                    // If the lookup throws, this device is left out of every group for this pass
                    // and reappears on a later pass once the lookup succeeds.
                    e.printStackTrace();
                }
            }
        }

        // screenDevice always runs on the UI thread, so the views are redrawn here.
        initView();
    }

    /**
     * Shows a group's header layout and list only when that group has devices. The adapters are
     * notified after the visibility changes so the lists redraw from the refilled data.
     */
    private void initView() {
        if (!mSpList.isEmpty()) {
            mSpLayout.setVisibility(View.VISIBLE);
            mSpListView.setVisibility(View.VISIBLE);
        } else {
            mSpLayout.setVisibility(View.GONE);
            mSpListView.setVisibility(View.GONE);
        }

        if (!mRmList.isEmpty()) {
            mRmLayout.setVisibility(View.VISIBLE);
            mRmListView.setVisibility(View.VISIBLE);
        } else {
            mRmLayout.setVisibility(View.GONE);
            mRmListView.setVisibility(View.GONE);
        }

        if (!mSensorList.isEmpty()) {
            mSensorLayout.setVisibility(View.VISIBLE);
            mSensorListView.setVisibility(View.VISIBLE);
        } else {
            mSensorLayout.setVisibility(View.GONE);
            mSensorListView.setVisibility(View.GONE);
        }

        if (!mEairList.isEmpty()) {
            mEairlayout.setVisibility(View.VISIBLE);
            mEairListView.setVisibility(View.VISIBLE);
        } else {
            mEairlayout.setVisibility(View.GONE);
            mEairListView.setVisibility(View.GONE);
        }

        if (!mAcList.isEmpty()) {
            mAcLayout.setVisibility(View.VISIBLE);
            mAcListView.setVisibility(View.VISIBLE);
        } else {
            mAcLayout.setVisibility(View.GONE);
            mAcListView.setVisibility(View.GONE);
        }
        if (!mUnkownList.isEmpty()) {
            mUnkownLayout.setVisibility(View.VISIBLE);
            mUnkownListView.setVisibility(View.VISIBLE);
        } else {
            mUnkownLayout.setVisibility(View.GONE);
            mUnkownListView.setVisibility(View.GONE);
        }
        if (!mDnaList.isEmpty()) {
            mDnaLayout.setVisibility(View.VISIBLE);
            mDnaListView.setVisibility(View.VISIBLE);
        } else {
            mDnaLayout.setVisibility(View.GONE);
            mDnaListView.setVisibility(View.GONE);
        }
        mSpAdapter.notifyDataSetChanged();
        mRmAdapter.notifyDataSetChanged();
        mSensorAdapter.notifyDataSetChanged();
        mEairAdapter.notifyDataSetChanged();
        mAcAdapter.notifyDataSetChanged();
        mUnkownAdapter.notifyDataSetChanged();
        mDnaAdapter.notifyDataSetChanged();
    }

    /**
     * The device is handed to the next screen through the static RmtApplaction.mControlDevice
     * rather than an intent extra, so it must be set before startActivity.
     */
    private <T> void toActivity(ManageDevice manageDevice, Class<T> activity) {
        RmtApplaction.mControlDevice = manageDevice;
        Intent intent = new Intent();
        intent.setClass(getActivity(), activity);
        startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity, which
        // is why it follows it directly.
        getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    private void showAletDialog(final ManageDevice device) {
        String items[] = null;
        // Type 10017 gets its own menu array; all other types share the standard long-click menu.
        if (device.getDeviceType() == 10017) {
            items = getResources().getStringArray(R.array.ipc_device_item_long_click);
        } else {
            items = getResources().getStringArray(R.array.device_item_long_click);
        }
        BLListAlert.showAlert(getActivity(), null, items, null, new BLListAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                // Index 0 opens the edit screen and index 1 asks to confirm deletion; any other
                // index does nothing.
                switch (whichButton) {
                    case 0:
                    	 toActivity(device, EditDeviceActivity.class);
                        break;
                    case 1:
                    	deleteDevice(device);
                        break;
                }
            }
        },null).show();
    }
    
    private void deleteDevice(final ManageDevice manageDevice){
        
        // Deletion happens only when the confirm dialog reports button 0; any other button closes
        // without deleting.
        BLAlert.showAlert(getActivity(), R.string.delete_device_hint, new BLAlert.OnAlertSelectId() {
            
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 0:
                    // A new task per delete, since an AsyncTask instance can be executed only
                    // once.
                    new DeleteDeviceTask().execute(manageDevice);
                    break;
                }
            }
        });
    }

    private void showUpdateDialog(final ManageDevice manageDevice) {
    	BLAlert.showAlert(getActivity(), R.string.spmini_v1_to_v2_update_hint, new BLAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
                switch (whichButton) {
                	case 0:
                		toActivity(manageDevice, FirmwareUpdateActivity.class);
                		break;
                	case 1:
                		loginSp2(manageDevice);
                    	break;
                }
			}
		});
	}

}
