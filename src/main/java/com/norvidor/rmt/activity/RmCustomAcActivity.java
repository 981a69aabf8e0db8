/*
 * Shows a custom air-conditioner style remote for one sub-IR table: its learned buttons are loaded
 * from the database into a list, and tapping one looks up the stored IR code and sends it through
 * RmUnit. New buttons, and buttons with no code, start learning mode on the device instead. The
 * learned bytes are then either saved directly (index 0) or handed to RmCustomAcSaveActivity. Long
 * presses open a grid menu whose entries depend on the device type: timer, relearn or delete. A
 * three-step guide overlay can intercept learning, holding the target in mButtonIndex, mButtonData
 * and the right guide button's tag until the user finishes it.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.AcModeAdapter;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SharedFileUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLGrildAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RmCustomAcActivity extends BaseActivity{
	private RmUnit 					mRmUnit;
	private ProgressBar 			mProgressBar;
	/**
	 * Set true when a send starts and false when it ends; sendRmCode ignores taps while it is
	 * true.
	 */
	private boolean 				mInSendCode = false;
	private ManageDevice			mControlDevice;
	private List<ButtonData>		mButtonList = new ArrayList<ButtonData>();
	private AcModeAdapter			mAcModeAdapter;
	private TextView				mGuideHintView,mRoomTemText;
	private Button					mAddButton,mCloseButton,mGuideLeftButton,mGuideRightButton;
	private ListView				mAddListView;
	private FrameLayout 			mGuideLayout;
	private FrameLayout 			mGuideBodyView;
	/**
	 * Current guide page, from 1 to 3; initGuideView renders it and the guide buttons move it
	 * forward or back.
	 */
	private int 					mGuideStep = 1;
	private SharedFileUnit			mSharedFileUnit;
	/**
	 * The order of items in these lists fixes the whichButton numbers the menu switches test, so
	 * reordering items means updating those switches.
	 */
	private List<BLGrildAlert.BLGrildItem>			mRM1AddDialogItemList = new ArrayList<BLGrildAlert.BLGrildItem>();
	private List<BLGrildAlert.BLGrildItem>			mRM2AddDialogItemList = new ArrayList<BLGrildAlert.BLGrildItem>();
	private List<BLGrildAlert.BLGrildItem>			mRM2CommonDialogItemList = new ArrayList<BLGrildAlert.BLGrildItem>();
	private ButtonDataDao			mButtonDataDao;
	private CodeDataDao				mCodeDataDao;
	private SubIRTableData			mSubIRTableData;
	/**
	 * Button index and button kept while the guide overlay is open, so learning or saving can
	 * resume when the guide ends; an index of 0 makes the last guide step skip the save screen.
	 */
	private int 					mButtonIndex;
	private OnClickListener			onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button index is kept in the view tag
			int position = Integer.parseInt(String.valueOf(v.getTag()));
			// The close button's tag is read as a button index, so a tap sends that index's stored
			// code, or starts learning if it has none.
			sendRmCode(position);
		}
	};
	private ButtonData				mButtonData;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_custom_ac_layout);
        // Both the device and the sub-IR table from the intent must be present, since later
        // queries and sends use them without null checks.
        mControlDevice = RmtApplaction.mControlDevice;
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mSharedFileUnit = new SharedFileUnit(this);
        mRmUnit = new RmUnit(mControlDevice,this);
        // Views are looked up before listeners and the adapter are attached, because both use the
        // found views.
        findView();
        setListener();
        mAcModeAdapter = new AcModeAdapter(this, 0, mButtonList);
        mAddListView.setAdapter(mAcModeAdapter);
        initView();
        initDialogArray();
    }
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Reloading on every resume picks up buttons saved on the save screen, and also creates
    	// mButtonDataDao, which sendRmCode and deleteItem use without a null check.
    	queryAllAcCode();
    }

	private void findView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progress_dialg);
		mAddListView = (ListView) findViewById(R.id.list_view);
		mGuideHintView = (TextView) findViewById(R.id.guide_hint_view);
		mRoomTemText = (TextView) findViewById(R.id.show_ac_tem_view);
		mAddButton = (Button) findViewById(R.id.btn_add_button);
		mCloseButton = (Button) findViewById(R.id.btn_close);
		mGuideLayout = (FrameLayout) findViewById(R.id.guide_layout);
		mGuideBodyView = (FrameLayout) findViewById(R.id.guide_body);
		
		mGuideLeftButton = (Button) findViewById(R.id.btn_left);
		mGuideRightButton = (Button) findViewById(R.id.btn_right);
	}
	
	private void initView() {
		mRoomTemText.setText(String.valueOf(mControlDevice.getTemp()));
	}
	
	private void initDialogArray(){
		BLGrildAlert.BLGrildItem kTimer = new BLGrildAlert.BLGrildItem();
		kTimer.setIconResId(R.drawable.btn_timer_selector);
		kTimer.setNameResId(R.string.timer_start);
		
		BLGrildAlert.BLGrildItem kStudy = new BLGrildAlert.BLGrildItem();
		kStudy.setIconResId(R.drawable.btn_study_selector);
		kStudy.setNameResId(R.string.study_sing_button);
		
		BLGrildAlert.BLGrildItem kDelete = new BLGrildAlert.BLGrildItem();
		kDelete.setIconResId(R.drawable.btn_delete_selector);
		kDelete.setNameResId(R.string.delete);
		
		mRM1AddDialogItemList.add(kStudy);
		mRM1AddDialogItemList.add(kDelete);
		
		mRM2AddDialogItemList.add(kTimer);
		mRM2AddDialogItemList.add(kStudy);
		mRM2AddDialogItemList.add(kDelete);
		
		mRM2CommonDialogItemList.add(kTimer);
		mRM2CommonDialogItemList.add(kStudy);
	}
	
	private void initGuideView() {
		mGuideLayout.setVisibility(View.VISIBLE);
		// Steps 1 and 2 offer cancel or back plus next; step 3 hides the left button, so the user
		// can only confirm.
		if (mGuideStep == 1) {
			mGuideLeftButton.setVisibility(View.VISIBLE);
			mGuideLeftButton.setText(R.string.cancel);
			mGuideRightButton.setText(R.string.next);
			mGuideHintView.setText(R.string.ac_guide_1_hint);
			mGuideBodyView.setBackgroundResource(R.drawable.ac_guide_01);
		} else if (mGuideStep == 2) {
			mGuideLeftButton.setVisibility(View.VISIBLE);
			mGuideLeftButton.setText(R.string.last_step);
			mGuideRightButton.setText(R.string.next);
			mGuideHintView.setText(R.string.ac_guide_2_hint);
			mGuideBodyView.setBackgroundResource(R.drawable.ac_guide_02);
		} else if (mGuideStep == 3) {
			mGuideLeftButton.setVisibility(View.GONE);
			mGuideRightButton.setText(R.string.yes);
			mGuideHintView.setText(R.string.ac_guide_3_hint);
			mGuideBodyView.setBackgroundResource(R.drawable.ac_guide_04);
		}
	}
	
	private void setListener(){
		mCloseButton.setOnClickListener(onClickListener);
		
		mAddButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// New indexes start at 100 for an empty list, otherwise the last listed button's
				// index plus 101, so a last index of 100 gives 201.
				if (mButtonList.isEmpty()) {
					intoStudyCode(100,null);
				} else {
					int index = mButtonList.get(mButtonList.size()-1).getIndex()+100+1;
					intoStudyCode(index,null);
				}
			}
		});
		
		mCloseButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				int position = Integer.parseInt(String.valueOf(v.getTag()));
				// Device type 10000 goes straight to learning; any other type gets the timer and
				// learn menu.
				if (mControlDevice.getDeviceType() == 10000) {
					intoStudyCode(position,null);
				} else {
					showStudy(position);
				}
				return true;
			}
		});
		
		mAddListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list row is turned into its stored button index before sending.
				sendRmCode(mButtonList.get(position).getIndex());
			}
		});
		
		mAddListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Only types 10000 and 10002 get a menu; for other types the long press is
				// consumed with no action.
				if(mControlDevice.getDeviceType() == 10000){
					BLGrildAlert.showAlert(RmCustomAcActivity.this, null, mRM1AddDialogItemList, new BLGrildAlert.OnAlertSelectId() {

						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 0:
								intoStudyCode(mButtonList.get(position).getIndex(),mButtonList.get(position));
								break;
							case 1:
								deleteItem(mButtonList.get(position));
								break;

							default:
								break;
							}
						}
					}).show();
				}else if(mControlDevice.getDeviceType() == 10002){
					BLGrildAlert.showAlert(RmCustomAcActivity.this, null, mRM2AddDialogItemList, new BLGrildAlert.OnAlertSelectId() {
						
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 0:
								toAddTimerActivity(mButtonList.get(position).getIndex());
								break;
							case 1:
								intoStudyCode(mButtonList.get(position).getIndex(),mButtonList.get(position));
								break;
							case 2:
								deleteItem(mButtonList.get(position));
								break;

							default:
								break;
							}
						}
					}).show();
				} 
				return true;
			}
		});
		
		mGuideLeftButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// On step 1 the left button cancels by hiding the overlay; on later steps it goes
				// back one step.
				if (mGuideStep == 1) {
					mGuideLayout.setVisibility(View.GONE);
				} else {
					mGuideStep--;
					initGuideView();
				}
			}
		});
		
		mGuideRightButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Finishing step 3 opens the save screen with the learned bytes that
				// toStudyActivity stored in this button's tag.
				if (mGuideStep == 3) {
					mGuideLayout.setVisibility(View.GONE);
					if (mButtonIndex != 0) {
						toStudyActivity(mButtonIndex,mButtonData,(byte[])mGuideRightButton.getTag());
					}
				} else if(mGuideStep == 2){
					// Leaving step 2 moves to step 3, hides the overlay and starts learning for
					// the held target; its result may reopen the guide at step 3.
					mGuideStep++;
					mGuideLayout.setVisibility(View.GONE);
					intoStudyCode(mButtonIndex,mButtonData);
				} else {
					mGuideStep++;
					initGuideView();
				}
			}
		});
	}
	
	private void showStudy(final int postion){
		// Both entries act on the raw index passed in, not on a list row.
		BLGrildAlert.showAlert(RmCustomAcActivity.this, null, mRM2CommonDialogItemList, new BLGrildAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					toAddTimerActivity(postion);
					break;
				case 1:
					intoStudyCode(postion,null);
					break;

				default:
					break;
				}
			}
		}).show();
	}
	
	private void intoStudyCode(final int position,final ButtonData buttonData) {
		// While getCustomAc() is true, the request is held in mButtonIndex and mButtonData and the
		// guide is shown instead of contacting the device.
		if (mSharedFileUnit.getCustomAc()) {
			mButtonIndex = position;
			mButtonData = buttonData;
			mSharedFileUnit.putCustomAcIn();
			mGuideLayout.setVisibility(View.VISIBLE);
		} else {
			mRmUnit.intoRmStudy(new AsyncTaskCallBack() {

				@Override
				public void onPreExecute() {

				}

				@Override
				public void onPostExecute(SendDataResultInfo result) {
					// Index 0 is saved in place; any other index goes to the save screen with the
					// learned bytes.
					if (position == 0) {
						saveCode(position, result.data);
					} else {
						toStudyActivity(position, buttonData,result.data);
					}
				}
			});
		}
	}
	
	private void saveCode(int position,byte[] arg) {
		// When getCustomAcGuideSuccess() is true, the guide jumps to its last step before the code
		// is saved.
		if (mSharedFileUnit.getCustomAcGuideSuccess()) {
			mSharedFileUnit.putCustomAcGuideSuccess();
			mGuideStep = 3;
			initGuideView();
		}
		try {
			ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
			ButtonData button = buttonDataDao.checkButtonExist(
					mSubIRTableData.getId(), position);
			if (button == null) {
				button = new ButtonData();
				// A new id is one more than the last id from queryForAll, or 1 for an empty table;
				// a last id of 7 gives id 8 and background icon_8.png.
				List<ButtonData> list = buttonDataDao.queryForAll();
				if (list == null || list.isEmpty()) {
					button.setId(1l);
				} else {
					button.setId(list.get(list.size() - 1).getId() + 1);
				}
				button.setIndex(position);
				button.setSubIRId(mSubIRTableData.getId());
				button.setBackground("icon_" + button.getId() + ".png");
				buttonDataDao.createOrUpdate(button);
			}

			if (mCodeDataDao == null) {
				mCodeDataDao = new CodeDataDao(getHelper());
			}
			// Old codes for the button are deleted first, so it keeps only the newly learned code.
			mCodeDataDao.deleteCodeByButtonId(button.getId());
			CodeData code = new CodeData();
			code.setButtonId(button.getId());
			code.setIrCode(arg);
			mCodeDataDao.createOrUpdate(code);
			CommonUnit.toastShow(this, R.string.save_success);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUnit.toastShow(RmCustomAcActivity.this, R.string.save_fail);
		}
	}
	
	private void deleteItem(final ButtonData button){
		BLAlert.showAlert(this, R.string.delete_button_hint, new BLAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				// Choice 0 confirms: the row is removed from the in-memory list and from the
				// database, then the adapter is refreshed.
				if (whichButton == 0 ) {
					try {
						mButtonList.remove(button);
						mButtonDataDao.deleteButtonById(mControlDevice.getDeviceMac(), button);
						mAcModeAdapter.notifyDataSetChanged();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void queryAllAcCode() {
		try {
			if (mButtonDataDao == null) {
				mButtonDataDao = new ButtonDataDao(getHelper());
			}
			if (mCodeDataDao == null) {
				mCodeDataDao = new CodeDataDao(getHelper());
			}
			mButtonList.clear();
			// The list is cleared and refilled in place because the adapter holds this same list
			// object.
			mButtonList.addAll(mButtonDataDao.queryButtonByAcCustom(mSubIRTableData.getId(), 100));
			mAcModeAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void sendRmCode(int position) {
		try {
			// Taps that arrive while a send is running are dropped.
			if (!mInSendCode) {
				if (mCodeDataDao == null) {
					mCodeDataDao = new CodeDataDao(getHelper());
				}
				ButtonData button = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), position);
				// No button record means learning a new button; a record with no codes means
				// relearning into that record.
				if (button == null) {
					intoStudyCode(position,null);
				} else {
					List<CodeData> list = mCodeDataDao.queryCodeByButtonId(button.getId());
					if (list == null || list.isEmpty()) {
						intoStudyCode(position,button);
					} else {
						mRmUnit.sendRmCode(list, new AsyncTaskCallBack() {
							
							@Override
							public void onPreExecute() {
								mInSendCode = true;
								// The progress bar stays visible for the whole send and is hidden
								// in onPostExecute, whatever the result.
								mProgressBar.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onPostExecute(SendDataResultInfo result) {
								mInSendCode = false;
								mProgressBar.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void toAddTimerActivity(int position) {
		try {
			if (mCodeDataDao == null) {
				mCodeDataDao = new CodeDataDao(getHelper());
			}
			if (mButtonDataDao == null) {
				mButtonDataDao = new ButtonDataDao(getHelper());
			}
			ButtonData button = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), position);
			if (button == null) {
				CommonUnit.toastShow(this, R.string.button_unstudy);
			} else {
				List<CodeData> list = mCodeDataDao.queryCodeByButtonId(button.getId());
				if (list == null || list.isEmpty()) {
					CommonUnit.toastShow(this, R.string.button_unstudy);
				} else {
					// At most 15 timer tasks are allowed: with 14 existing the add screen opens,
					// with 15 an error toast is shown.
					if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
						Intent it = new Intent(this, RmAddTimerTaskActivity.class);
						it.putExtra("INTENT_EDIT_BUTTON",button);
						it.putExtra("INTENT_SUB_RM",mSubIRTableData);
						startActivity(it);
						// The transition goes through getParent(), so this screen expects to be
						// hosted inside a parent activity.
						getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
					} else {
						CommonUnit.toastShow(this, R.string.err_timer_max_size);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void toStudyActivity(int position, ButtonData buttonData,byte[] arg) {
		// With the guide flag set, the learned bytes wait in the right guide button's tag until
		// the step 3 handler passes them back here.
		if (mSharedFileUnit.getCustomAcGuideSuccess()){
			mSharedFileUnit.putCustomAcGuideSuccess();
			mGuideStep = 3;
			initGuideView();
			mGuideRightButton.setTag(arg);
		} else {
			Intent it = new Intent();
			// The save screen gets the index, the sub table, the learned bytes and the button
			// being edited, which is null for a new button.
			it.setClass(this, RmCustomAcSaveActivity.class);
			it.putExtra("INTENT_POSITION", position);
			it.putExtra("INTENT_SUB_RM", mSubIRTableData);
			it.putExtra("INTENT_CODE_DATA", arg);
			it.putExtra("INTENT_EDIT_BUTTON", buttonData);
			startActivity(it);
			getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
		}
	}
}
