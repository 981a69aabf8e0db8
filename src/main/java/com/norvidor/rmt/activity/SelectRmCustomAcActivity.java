/*
 * Lists the learned custom air-conditioner buttons of one sub remote and forwards the IR code of
 * the chosen button to another screen. onCreate reads the device, sub remote and mode flags from
 * the intent, binds the views and puts an adapter over mButtonList. onResume refills that list
 * from the database each time the screen shows. A list tap and the btn_close button both call
 * sendRmCode, which looks up the button and its codes and, by flags and device type, opens a
 * scene, IFTTT, command, group-study or timer screen.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.adapter.AcModeAdapter;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertClick;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectRmCustomAcActivity extends BaseActivity{
	private CodeDataDao mCodeDataDao;
	private ListView mAddListView;
	private AcModeAdapter mAcModeAdapter;
	private ManageDevice mControlDevice;
	private SubIRTableData mSubIRTableData;
	private ButtonDataDao mButtonDataDao;
	private Button mOpenButton;
	/**
	 * Shared with the adapter, so it is refilled in place and never reassigned.
	 */
	private List<ButtonData> mButtonList = new ArrayList<ButtonData>();
	/**
	 * These three flags from the intent choose which branch sendRmCode takes.
	 */
	private boolean mEditGroupButton;
	private boolean mAddRmTimer;
	private boolean mFromEair;
	private int mDeviceType;
	private TextView mRoomTemText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_custom_ac_layout);

		mControlDevice  = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
		mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
		mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
		mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
		mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
		// With no extra the type is 10004, which matches neither 10017 nor 10018, so the flags
		// alone decide the route.
		mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
		
		findView();
		setListener();
		
		// The list is still empty here and is first filled in onResume.
		mAcModeAdapter = new AcModeAdapter(this, 0, mButtonList);
		mAddListView.setAdapter(mAcModeAdapter);
		
		// Reads mControlDevice, so the INTENT_DEVICE extra must be present.
		initView();
	}

	private void findView(){
		mOpenButton = (Button) findViewById(R.id.btn_close);
		mAddListView = (ListView) findViewById(R.id.list_view);
		mRoomTemText = (TextView) findViewById(R.id.show_ac_tem_view);
	}
	
	private void initView(){
		mRoomTemText.setText(String.valueOf(mControlDevice.getTemp()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
		queryAllAcCode();
	}

	private void queryAllAcCode(){
		try {
			// Both DAOs are made once and reused; sendRmCode relies on mButtonDataDao being made
			// here, which happens because onResume runs before any click.
			if (mButtonDataDao == null) {
				mButtonDataDao = new ButtonDataDao(getHelper());
			}
			if(mCodeDataDao == null){
				mCodeDataDao = new CodeDataDao(getHelper());
			}

			mButtonList.clear();
			mButtonList.addAll(mButtonDataDao.queryButtonByAcCustom(mSubIRTableData.getId(), 100));
			mAcModeAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	private void setListener(){
		mOpenButton.setOnClickListener(onClickListener);
		mAddListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is backed by mButtonList, so the position indexes it directly; the
				// button's index is passed, not its database id.
				sendRmCode(mButtonList.get(position).getIndex());
			}
		});
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The view's tag holds a button index, read through its string form.
			final int tag = Integer.parseInt(String.valueOf(v.getTag()));
			sendRmCode(tag);
		}
	};
	
	private void sendRmCode(int buttonIndex){
		try {
			if(mCodeDataDao == null){
				mCodeDataDao = new CodeDataDao(getHelper());
			}
			final ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), buttonIndex);
			// A button with no stored record counts as not yet learned.
			if (buttonData == null ) {
				CommonUnit.toastShow(this, R.string.button_unstudy);
				return;
			}
			List<?> codeList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
			if (codeList != null && !codeList.isEmpty()) {
				final Intent intent = new Intent();
				// device types 10017 and 10018 take a single code like the group button and eAir cases
				if (mEditGroupButton || mFromEair || mDeviceType == 10017 || mDeviceType == 10018) {
					if (codeList.size() > 1) {
						CommonUnit.toastShow(this, R.string.not_select_group_button);
						return;
					}
					intent.putExtra("INTENT_CODE_DATA", (Serializable) codeList.get(0));
					if (!mEditGroupButton) {
						// The name prompt is prefilled with the button's name and the screen opens
						// only in its callback, so the return below skips the shared
						// startActivity.
						BLAlert.showEditAlert(SelectRmCustomAcActivity.this, R.string.input_order_name_hint, buttonData.getName(), new OnAlertClick() {
							
							@Override
							public void onClick(String editText) {
								intent.putExtra("INTENT_DEVICE", mControlDevice);
								intent.putExtra("INTENT_NAME", editText);
								if (mDeviceType == 10017) {
									intent.setClass(SelectRmCustomAcActivity.this, IPCSetIFTTTActivity.class);
								}else if (mDeviceType == 10018) {
									intent.setClass(SelectRmCustomAcActivity.this, S1SelectCommandActivity.class);
								}else {
									intent.setClass(SelectRmCustomAcActivity.this, A1AddIFTTTActivity.class);
								}
								startActivity(intent);

								// getParent() is used directly, so this screen must run embedded
								// in a parent activity.
								getParent().overridePendingTransition(
										R.anim.roll, R.anim.roll_down);
								finish();
							}
						});
						return;
					}else {
						// Group editing opens the study screen with the code and no name prompt,
						// and falls through to the shared startActivity.
						intent.setClass(this, RmGroupButtonStudyActivity.class);
					}
				} else if(!mAddRmTimer){
					// The scene path passes the button's database id and the device id, not the
					// code list.
					BLAlert.showEditAlert(SelectRmCustomAcActivity.this, R.string.input_order_name_hint, buttonData.getName(), new OnAlertClick() {
						
						@Override
						public void onClick(String editText) {
							intent.putExtra("INTENT_ACTION", buttonData.getId());
							intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
							intent.putExtra("INTENT_NAME", editText);
							intent.setClass(SelectRmCustomAcActivity.this, AddSceneActivity.class);
							startActivity(intent);
							
							getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
							finish();
						}
					});
					return;
                    }else {
					// The timer path passes the whole ButtonData and the sub remote.
					intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
					intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
					intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
					intent.setClass(this, RmAddTimerTaskActivity.class);
				}
				// Only the group-study and timer branches reach here; finish() is not called, so
				// this screen stays on the back stack.
				startActivity(intent);
				
				getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
			}else {
				CommonUnit.toastShow(this, R.string.button_unstudy);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
