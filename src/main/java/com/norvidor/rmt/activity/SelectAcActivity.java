/*
 * Lets the user pick an air conditioner state (power, mode and temperature) described by a
 * downloaded cloud code file, turns it into an IR code with the BroadLink IR library, and passes
 * that code on to another screen. onCreate reads the intent extras, looks up the CloudCodeData row
 * for the sub-remote, then initData reads the file's capabilities and builds the mode list, and
 * initView draws the buttons from mCloudCodeData. The button handlers only change mCloudCodeData
 * in memory and call initView again. sendCode encodes the state into bytes and, based on the
 * intent flags and device type, routes them to an IFTTT, timer, group-button or scene screen.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.blirdaconlib.BLIrdaConProduct;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.data.TypeValue;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CloudCodeDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CloudCodeData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectAcActivity extends BaseActivity {
	
	private BLIrdaConProduct mBLIrdaConProduct;
	private CloudCodeData mCloudCodeData;
	private CloudCodeDataDao mCloudCodeDataDao;
	private Button mAcSwitchButton;
	private Button mTemButton;
	private LinearLayout mValueLayout;
	private Button mModeButton;
	private Button mSaveButton;
	private final int SWITCH = 0;
	private SubIRTableData mSubIRTableData;
    private BLIrdaConLib mBLIrdaConLib;
    /**
     * Set when the code file reports any modes, power states, wind directions or wind speeds; it
     * decides whether the value layout may show while power is on.
     */
    private boolean mHasTem;
    
    /**
     * Parallel to mModes: entry i of the mode dialog maps to mModeIconList.get(i).typeVale.
     */
    private ArrayList<TypeValue>     mModeIconList = new ArrayList<TypeValue>();
    private String[]                 mModes;
    private ManageDevice mControlDevice;
    /**
     * mFromEair, mAddRmTimer and mEditGroupButton come from the intent and, in that order of
     * checks, choose where sendCode sends the code.
     */
    private boolean mFromEair;
    private boolean mAddRmTimer;
    private boolean mEditGroupButton;
    private int mDeviceType;
	
	private void findView() {
	    mAcSwitchButton = (Button)findViewById(R.id.btn_ac_switch);
	    mTemButton = (Button)findViewById(R.id.btn_select_tem);
	    mModeButton = (Button)findViewById(R.id.btn_select_mode);
	    mSaveButton = (Button)findViewById(R.id.btn_save);
	    mValueLayout = (LinearLayout)findViewById(R.id.value_layout);
	}
	
	
	/**
	 * Returns false when there is no cloud row, when the code file is missing (with a toast), or
	 * when the library returns no product info, and onCreate then shows a closing alert. When the
	 * file reports no modes, power states or wind settings, it hides the value layout and returns
	 * true at once, without building the mode lists.
	 */
	private boolean initData() {
		boolean result = true;
		if (mCloudCodeData != null) {
			String name = mCloudCodeData.getCodeName();
			String path = Settings.CON_CODE + File.separator + name;
			if (FileUtils.checkFileExist(path)) {
				// irda_con_get_info reads the capability counts and arrays (modes, statuses,
				// temperature range) from the code file at Settings.CON_CODE/codeName.
				mBLIrdaConProduct = new BLIrdaConLib().irda_con_get_info(path);
				if (mBLIrdaConProduct != null) {
					if (mBLIrdaConProduct.mode_count != 0 || mBLIrdaConProduct.status_count != 0 || mBLIrdaConProduct.windirect_count != 0 || mBLIrdaConProduct.windspeed_count != 0) {
						mHasTem = true;
						mValueLayout.setVisibility(View.VISIBLE);
					}else {
						mValueLayout.setVisibility(View.GONE);
						mHasTem = false;
						return true;
					}
					ArrayList<Integer> on_off_status = new ArrayList<Integer>();
					for (int i = 0; i < mBLIrdaConProduct.status_count; i++) {
						switch (mBLIrdaConProduct.status[i]) {
	                   
	                    case 0:
	                    	on_off_status.add(0);
	                        break;
	                    case 1:
                        	on_off_status.add(1);
                        	break;
	                    }
					}
					
					mModeIconList.clear();
					// One slot per reported mode, so mModes and mModeIconList keep the same
					// indices. Codes 0 to 4 map to auto, cool, dry, fan and heat, and an unknown
					// code leaves mModes[i] null and typeVale unset while still adding an entry,
					// which keeps the indices aligned.
					mModes = new String[mBLIrdaConProduct.mode_count];
					for (int i = 0; i < mBLIrdaConProduct.mode_count; i++) {
						TypeValue modeValue = new TypeValue();
						switch (mBLIrdaConProduct.mode[i]) {
	                    case 0:
	                        mModes[i] = getString(R.string.ac_mode_auto);
	                        modeValue.typeVale = 0;
	                        break;
	                    case 1:
	                        mModes[i] = getString(R.string.ac_mode_cool);
	                        modeValue.typeVale = 1;
	                        break;
	                    case 2:
	                        mModes[i] = getString(R.string.ac_mode_arefaction);
	                        modeValue.typeVale = 2;
	                        break;
	                    case 3:
	                        mModes[i] = getString(R.string.ac_mode_ventilate);
	                        modeValue.typeVale = 3;
	                        break;
	                    case 4:
	                        mModes[i] = getString(R.string.ac_mode_hot);
	                        modeValue.typeVale = 4;
	                        break;
	                    default:
	                        break; 
						}
						mModeIconList.add(modeValue);
					}
					
					
				} else {
					result = false;
				}
			}else {
				result = false;
				CommonUnit.toastShow(this, R.string.lose_cloud_code);
			}
		}else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Redraws the controls from mCloudCodeData. Mode codes 0 to 4 set the text and icon, and any
	 * other code leaves the mode button as it is. Status 1 turns the switch on and shows the
	 * values only when mHasTem is set, status 0 turns it off and hides them, and any other status
	 * leaves the switch unchanged.
	 */
	private void initView() {
	    
		switch (mCloudCodeData.getMode()) {
        case 0:
        	 mModeButton.setText(R.string.ac_mode_auto);
             mModeButton.setCompoundDrawablesWithIntrinsicBounds(
                     R.drawable.ac_mode_auto2, 0, R.drawable.arrow_small_right, 0);
        	break;
            case 1:
            mModeButton.setText(R.string.ac_mode_cool);
            mModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_cold2, 0, R.drawable.arrow_small_right, 0);
        	break;
        	
            case 2:
            	mModeButton.setText(R.string.ac_mode_arefaction);
            	mModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_rain2, 0,
                        R.drawable.arrow_small_right, 0);
            	break;
            	
            case 3:
            	mModeButton.setText(R.string.ac_mode_ventilate);
                mModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_wind2, 0,
                        R.drawable.arrow_small_right, 0);
            	break;
            case 4:
            	mModeButton.setText(R.string.ac_mode_hot);
            	mModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_sun2, 0,
                        R.drawable.arrow_small_right, 0);
            	break;
            default:
            	break;
        }
		
		if (mCloudCodeData.getStatus() == 1) {
        	mAcSwitchButton.setBackgroundResource(R.drawable.switch_on);
        	if (mHasTem) {
        		mValueLayout.setVisibility(View.VISIBLE);
        	}
        	
        }else if (mCloudCodeData.getStatus() == 0) {
        	mAcSwitchButton.setBackgroundResource(R.drawable.switch_off);
        	mValueLayout.setVisibility(View.GONE);
        }
		
		// The temperature text is refreshed in every case, including while power is off.
		mTemButton.setText(getString(R.string.format_tem_unit, mCloudCodeData.getTem()));
	    
	}
	
	/**
	 * Creates the DAO once and loads the cloud code row linked to this sub-remote. On SQLException
	 * mCloudCodeData stays null, so initData returns false and the screen closes through the
	 * alert.
	 */
	private void queryAcInfo() {
	    try {
	        if (mCloudCodeDataDao == null) {
	            mCloudCodeDataDao = new CloudCodeDataDao(getHelper());
	        }
            mCloudCodeData = mCloudCodeDataDao.queryCloudCodeByTemId(mSubIRTableData.getId());

        } catch (SQLException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Stores the code as a new button under this sub-remote and returns it, or null on
	 * SQLException. The new id is the id of the last row returned by queryForAll plus one, or 1
	 * for an empty table; e.g. rows returned with ids 3 then 7 give 8.
	 */
	private ButtonData saveButtonCode(byte[] code) {
        try {
            ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());

            ButtonData data = new ButtonData();
            List<ButtonData> list = buttonDataDao.queryForAll();
            if (list == null || list.isEmpty()) {
                data.setId(1L);
            } else {
                data.setId(list.get(list.size() - 1).getId() + 1L);
            }

            data.setSubIRId(mSubIRTableData.getId());
            buttonDataDao.createOrUpdate(data);

            CodeDataDao codeDataDao = new CodeDataDao(getHelper());
            CodeData code_data = new CodeData();
            // The CodeData row points to the button through the id just assigned, so the button
            // must be saved first.
            code_data.setButtonId(data.getId());
            code_data.setIrCode(code);
            codeDataDao.createOrUpdate(code_data);

            return data;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }
	
	private void setOnlistener() {
		
		mAcSwitchButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
	            // Any status other than 1 switches power on; status 1 switches it off, because the
	            // second test is then always true.
	            if (mCloudCodeData.getStatus() != 1) {

            	   mCloudCodeData.setStatus(1);
            	   mAcSwitchButton.setBackgroundResource(R.drawable.switch_on);
            	   if (mHasTem) {
            		   mValueLayout.setVisibility(View.VISIBLE);
            	   }
               } else if (mCloudCodeData.getStatus() != 0) {

            	   mCloudCodeData.setStatus(0);
            	   mAcSwitchButton.setBackgroundResource(R.drawable.switch_off);
            	   mValueLayout.setVisibility(View.GONE);
               }
			}
		});
		
		
		mModeButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View view) {
				
				BLListAlert.showAlert(SelectAcActivity.this,
                        getString(R.string.select_mode),
                        mModes, null,
                        new BLListAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                            	// whichButton is the index in mModes, which is also the index into
                            	// mModeIconList, so the stored mode is the library's mode code
                            	// rather than the position.
                            	mCloudCodeData.setMode(mModeIconList.get(whichButton).typeVale);
                            	initView();
                            }

                        }, null);
				
			}
		});
		
		mTemButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View view) {
				// Opens at the current temperature, with the lower bound min_temperature and the
				// upper argument max_temperature + 1; e.g. a file with 16 to 30 passes 16 and 31.
				BLWheelAlert.showAlert(SelectAcActivity.this,
                        R.string.select_ac_mode_tem, mCloudCodeData.getTem(), mBLIrdaConProduct.min_temperature,
                        mBLIrdaConProduct.max_temperature + 1, new BLWheelAlert.OnAlertClick() {

                            @Override
                            public void onClick(int value) {
                            	mCloudCodeData.setTem(value);
                            	initView();
                            }
                        });
				
			}
		});
		
		mSaveButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View view) {
				sendCode();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.select_ac_layout);
	    
	    mControlDevice = (ManageDevice)getIntent().getSerializableExtra("INTENT_DEVICE");
        mSubIRTableData = (SubIRTableData)getIntent().getSerializableExtra("INTENT_SUB_RM");
        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        // With no INTENT_SENSOR extra the device type defaults to 10004, which matches none of the
        // IPC or S1 checks in sendCode.
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        mBLIrdaConLib = new BLIrdaConLib();
	    
	    findView();
	    setOnlistener();
	    queryAcInfo();
	    // initView runs only after initData succeeds, since it reads mCloudCodeData. Otherwise a
	    // non-cancelable alert finishes the activity when the user answers it.
	    if (initData()) {
	    	initView();
		} else {
			
            BLAlert.showAlert(this,
                    R.string.err_super_app_data_miss,
                    new BLAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            finish();
                        }
                    }).setCancelable(false);
		}
	    
	}
	
	/**
	 * Rebuilds a library state from mCloudCodeData plus the phone's current hour and minute,
	 * encodes it with irda_low_data_output using the arguments 0 and 38, then hands the bytes on.
	 * If the code file is gone it only shows a toast.
	 */
	public void sendCode() {
        String state_file_name = Settings.CON_CODE + File.separator + mCloudCodeData.getCodeName();

        if (FileUtils.checkFileExist(state_file_name)) {
            BLIrdaConState state = new BLIrdaConState();
            state.status = mCloudCodeData.getStatus();
            state.temperature = mCloudCodeData.getTem();
            state.hour = CommonUnit.getPhoneHour();
            state.minute = CommonUnit.getPhoneMin();
            state.mode = mCloudCodeData.getMode();
            state.wind_speed = mCloudCodeData.getWindSpeed();
            final byte[] newCode = mBLIrdaConLib.irda_low_data_output(state_file_name, 0, 38,
                    state);
            
            final Intent intent = new Intent();
            // 10017 and 10018 are the device types that open the IPC and S1 command screens
            if (mFromEair || mDeviceType == 10017 || mDeviceType == 10018) {
            	
            	// Asks for a command name first; the code goes out wrapped in CodeData along with
            	// the device and the name.
            	BLAlert.showEditAlert(this,
                        R.string.input_order_name_hint,
                        "",
                        new BLAlert.OnAlertClick() {
                            
                            @Override
                            public void onClick(String text) {
                                CodeData codeData = new CodeData();
                                codeData.setIrCode(newCode);
                                intent.putExtra("INTENT_CODE_DATA", codeData);
                                intent.putExtra("INTENT_DEVICE", mControlDevice);
                                intent.putExtra("INTENT_NAME", text);
                                if (mDeviceType == 10017) {
                                    intent.setClass(SelectAcActivity.this, IPCSetIFTTTActivity.class);
                                } else if (mDeviceType == 10018) {
                                    intent.setClass(SelectAcActivity.this, S1SelectCommandActivity.class);
                                } else {                                
                                    intent.setClass(SelectAcActivity.this, A1AddIFTTTActivity.class);
                                }
                                startActivity(intent);
                                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                            }
                        });
            	// Each routing branch returns, so only one destination screen opens for a single
            	// press.
            	return;
            } else if (mAddRmTimer) {
                // The timer screen gets the raw byte array under INTENT_CODE_DATA, while the other
                // branches wrap the bytes in a CodeData.
                intent.putExtra("INTENT_CODE_DATA", newCode);
                intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                intent.setClass(this, RmAddTimerTaskActivity.class);
                startActivity(intent);
                return;
            } else if (mEditGroupButton) {
                // No name prompt here; the group-button code is labelled with the cloud AC string.
                CodeData codeData = new CodeData();
                codeData.setIrCode(newCode);
                codeData.setName(getString(R.string.cloud_ac));
                intent.putExtra("INTENT_CODE_DATA", codeData);
                intent.setClass(this, RmGroupButtonStudyActivity.class);
                startActivity(intent);
                return;
            } else {
                // Default route: after the name prompt the code is saved as a new button, and the
                // scene screen is opened with that button's id and the device id. The activity
                // finishes only when the save succeeded.
                BLAlert.showEditAlert(this, R.string.input_order_name_hint,
                        "",
                        new BLAlert.OnAlertClick() {

                            @Override
                            public void onClick(String text) {

                                ButtonData buttonData = saveButtonCode(newCode);

                                if (buttonData != null) {
                                    intent.putExtra("INTENT_ACTION", buttonData.getId());
                                    intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
                                    intent.putExtra("INTENT_NAME", text);
                                    intent.setClass(SelectAcActivity.this, AddSceneActivity.class);
                                    startActivity(intent);
                                    getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                    finish();
                                }
                            }
                        });
            }
            

        } else {
            Toast.makeText(this, R.string.lose_cloud_code, Toast.LENGTH_SHORT).show();
            
        }
	}
	
}
