/*
 * Shows a seven-button set-top remote (OK, four directions, menu, play) and sends each button's IR
 * code through RmUnit to RmtApplaction.mControlDevice. On first open for a sub remote,
 * creatCodeToDB stores one ButtonData and one CodeData per button, taking the codes from
 * AppleTvUnit hex strings. A tap parses the button's tag as an index, looks up that button's
 * stored codes and sends them. Pressing a direction button swaps the direction image until
 * release. For device type 10002, a long press opens RmAddTimerTaskActivity with the button and
 * sub remote, as long as fewer than 15 timers are cached for the device.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.AppleTvUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;

import java.sql.SQLException;
import java.util.List;

public class RmAppleTvActivity extends BaseActivity{
	private Button mOkButton;
	private Button mLeftButton;
	private Button mRightButton;
	private Button mUpButton;
	private Button mDownButton;
	private Button mMenuButton;
	private Button mPlayButton;
	private ImageView mDirectionLayout;
	private ButtonDataDao mButtonDataDao;
	private CodeDataDao mCodeDataDao;
	private SubIRTableData mSubIRTableData;
	private ManageDevice mDevice;
	/**
	 * Only changes the direction image; sending is left to the click listener.
	 */
	private MyOnTouchListener mOnTouchListener = new MyOnTouchListener();
	private RmUnit mRmUnit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_ibox_layout);
		mDevice = RmtApplaction.mControlDevice;
		mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
		mRmUnit = new RmUnit(mDevice,this);
		
		findView();
		
		setListener();
		
		creatCodeToDB();
	}
		
	private void findView() {
		mOkButton = (Button)findViewById(R.id.bt_ibox_ok);
		mLeftButton = (Button)findViewById(R.id.bt_ibox_left);
		mRightButton = (Button)findViewById(R.id.bt_ibox_right);
		mUpButton = (Button)findViewById(R.id.bt_ibox_up);
		mDownButton = (Button)findViewById(R.id.bt_ibox_down);
		mMenuButton = (Button)findViewById(R.id.bt_ibox_menu);
		mPlayButton = (Button)findViewById(R.id.bt_ibox_play);
		mDirectionLayout = (ImageView)findViewById(R.id.iv_ibox_direction);
	}
	
	/**
	 * Parses the tag to an index and loads that button's row and its codes. It refuses if no code
	 * has been stored, and also refuses once the cached timer list holds 15 entries;
	 * RmAddTimerTaskActivity refreshes that list on save. Returning true consumes the long press,
	 * so the button's click does not also send a code.
	 */
	private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			int index = Integer.parseInt(String.valueOf(v.getTag()));
			try {
				if(mButtonDataDao == null)
					mButtonDataDao = new ButtonDataDao(getHelper());
				if(mCodeDataDao == null)
					mCodeDataDao = new CodeDataDao(getHelper());
				ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(),index);
				List<CodeData> codeDataList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
				if(codeDataList == null || codeDataList.isEmpty()){
					CommonUnit.toastShow(RmAppleTvActivity.this, R.string.button_unstudy);
				}else{
					if(mDevice.getRm2TimerTaskInfoList().size() < 15){
						Intent intent = new Intent(RmAppleTvActivity.this,RmAddTimerTaskActivity.class);
						intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
						intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
						startActivity(intent);
						// The transition is applied through the parent activity that hosts this
						// screen.
						getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
					}else{
						CommonUnit.toastShow(RmAppleTvActivity.this, R.string.err_timer_max_size);
					}
				}
			}  catch (SQLException e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	
	private void setListener(){
		// The touch listener returns false, so these buttons still reach their click listeners and
		// send codes.
		mLeftButton.setOnTouchListener(mOnTouchListener);
		mRightButton.setOnTouchListener(mOnTouchListener);
		mUpButton.setOnTouchListener(mOnTouchListener);
		mDownButton.setOnTouchListener(mOnTouchListener);
		mMenuButton.setOnClickListener(onSingleClickListener);
		mPlayButton.setOnClickListener(onSingleClickListener);
		mOkButton.setOnClickListener(onSingleClickListener);
		mLeftButton.setOnClickListener(onSingleClickListener);
		mRightButton.setOnClickListener(onSingleClickListener);
		mUpButton.setOnClickListener(onSingleClickListener);
		mDownButton.setOnClickListener(onSingleClickListener);
		
		// Long press to add a timer is only offered for this device type
		if(mDevice.getDeviceType() == 10002){
			mMenuButton.setOnLongClickListener(mButtOnLongClickListener);
			mPlayButton.setOnLongClickListener(mButtOnLongClickListener);
			mOkButton.setOnLongClickListener(mButtOnLongClickListener);
			mLeftButton.setOnLongClickListener(mButtOnLongClickListener);
			mRightButton.setOnLongClickListener(mButtOnLongClickListener);
			mUpButton.setOnLongClickListener(mButtOnLongClickListener);
			mDownButton.setOnLongClickListener(mButtOnLongClickListener);
		}
	}
	

	private class MyOnTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN shows the pressed direction and ACTION_UP restores the image with all
			// directions; other actions leave the image as it is.
			switch (v.getId()) {
			case R.id.bt_ibox_up:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_up));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_all));
				}
				break;
			case R.id.bt_ibox_down:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_down));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_all));
				}
				break;	
			case R.id.bt_ibox_left:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_left));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_all));
				}
				break;
			case R.id.bt_ibox_right:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_right));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_all));
				}
				break;
			default:
				break;
			}
			return false;
		}
	}
	
	OnClickListener onSingleClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag must be a String holding the button index that creatCodeToDB stored, from 0
			// to 6.
			int index = Integer.parseInt((String) v.getTag());
			sendCode(index);
		}
	};
	
	// Seeds the seven buttons of this remote with their built-in codes on first use
	private void creatCodeToDB(){
		try {
			ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
			CodeDataDao mCodeDataDao = new CodeDataDao(getHelper());
			List<ButtonData> buttonList = buttonDataDao.queryButtonBySubId(mSubIRTableData.getId());
			// Any existing button for this sub remote means seeding already ran, so it runs only
			// once per sub remote.
			if(!buttonList.isEmpty()){
				return;
			}
			for(int i = 0;i < 7;i++){
				// Ids are assigned by hand from the last row that queryForAll returns, plus one.
				// The list is queried again on each pass, so if that row has id 41, the seven new
				// buttons get ids 42 to 48.
				List<ButtonData> list = buttonDataDao.queryForAll();
				ButtonData buttonData = new ButtonData();
				if(list != null && !list.isEmpty()){
					ButtonData ba = list.get(list.size() - 1);
					long id = ba.getId();		
					buttonData.setId(1 + id);
				}else{
					buttonData.setId(1L);
				}
				buttonData.setSubIRId(mSubIRTableData.getId());
				buttonData.setIndex(i);
				buttonDataDao.createOrUpdate(buttonData);
				CodeData codeData = new CodeData();
				codeData.setButtonId(buttonData.getId());
				// Index i selects the hex string from AppleTvUnit, which is stored as that
				// button's single code.
				codeData.setIrCode(parseStringToByte(AppleTvUnit.getSendCond(i)));
				mCodeDataDao.createOrUpdate(codeData);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads two hex digits per byte, so "0A1F" gives {0x0A, 0x1F} and "FF" gives -1 as a signed
	 * byte. An odd final character is dropped because n is the length divided by two.
	 */
	public byte[] parseStringToByte(String st){
		int n=st.length()/2;
		byte[] data = new byte[n];
		int b=0;
		for(int i=0;i<n;i++){
			data[i]=(byte) Integer.parseInt(st.substring(b, b+2), 16);
			b=b+2;
		}
		return data;
	}
	
	private void sendCode(int index) {
		try {
			ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
			CodeDataDao codeDataDao = new CodeDataDao(getHelper());
			
			ButtonData buttonData = buttonDataDao.checkButtonExist(mSubIRTableData.getId(),index);
			List<CodeData> codeDataList = codeDataDao.queryCodeByButtonId(buttonData.getId());
			// A button without codes is skipped silently, while a long press shows a toast for the
			// same case.
			if(codeDataList == null || codeDataList.isEmpty())
				return;
			
			// Both callbacks are empty, so there is no progress dialog and the send result is not
			// checked.
			mRmUnit.sendRmCode(codeDataList, new AsyncTaskCallBack() {
				
				@Override
				public void onPreExecute() {
					
				}
				
				@Override
				public void onPostExecute(SendDataResultInfo result) {
					
				}
			});
			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
