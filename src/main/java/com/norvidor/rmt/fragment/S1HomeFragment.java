/*
 * Shows the sensors paired with the current control device and the device's alarm switch, and adds
 * new sensors found by QR scan. setContentView seeds the list from the device's stored sensors and
 * asks the device for its system config. While the fragment is resumed, a Timer polls the sensor
 * list on its own thread and posts each parsed result to the UI thread. The switch flips element 0
 * of the config array, sends the whole array, and flips it back if the send fails. A scanned code
 * is looked up in the cloud, and then a dialog adds each returned sensor to the device one after
 * another, showing each row's progress.
 */
package com.norvidor.rmt.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.S1SensorInfo;
import cn.com.broadlink.blnetworkdataparse.S1SubSensorInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.S1SensorInfoActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.S1SensorUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.PicImageLoader;
import com.norvidor.rmt.net.data.S1CloudSensorInfo;
import com.norvidor.rmt.net.data.S1CloudSubSensorInfo;
import com.norvidor.rmt.net.data.S1GetSensorInfoResult;
import com.norvidor.rmt.scan.main.S1QrScanActivity;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class S1HomeFragment extends BaseFragment{

	/**
	 * Adapter over mS1SensorInfoList. It is created in setContentView after the list has been
	 * seeded.
	 */
	private SensorListAdapter mSensorListAdapter;

	/**
	 * Non-null only between onResume and onPause. A cancelled Timer cannot be scheduled again, so
	 * it is set to null and a new one is built on the next resume.
	 */
	private Timer mGetSensorInfoTimer;

	private NewModuleNetUnit mNewModuleNetUnit;

	private ManageDevice mDevice;

	private BLNetworkDataParse mBlNetworkDataParse;

	/**
	 * Used for cloud lookups of sensor details, for the state text of each row and for saving
	 * added sensors to a local file.
	 */
	private S1SensorUnit mS1DowLoadSensorUnit;

	private TextView mSetWarnTypeView;

	private ImageView mCheckSaftDataView;

	private Button mCautionSwitchButton;

	private View mDiviDerView;

	private ListView	mSensorListView;

	private ImageView mAddSensorButton;

	/**
	 * Null until the device replies; initView is not called before then, so the button keeps
	 * its layout image.
	 */
	private int[] mS1ConfigArray;

	/**
	 * Filled and cleared only on the UI thread, either in setContentView or in the runnable posted
	 * by the poll, so the adapter and item clicks always read a consistent list.
	 */
	private ArrayList<S1SensorInfo> mS1SensorInfoList = new ArrayList<S1SensorInfo>();

	/**
	 * Must run before setListener and refreshView, because both dereference these views.
	 */
	private void findView(final View view){
		mCheckSaftDataView  = (ImageView) view.findViewById(R.id.check_safe_data_img);
		mSetWarnTypeView	= (TextView)view.findViewById(R.id.set_s1_warning_type_view);
		mDiviDerView		= view.findViewById(R.id.divider_view);
		mSensorListView		= (ListView) view.findViewById(R.id.sensor_listview);
		mCautionSwitchButton= (Button) view.findViewById(R.id.caution_switch);
		mAddSensorButton	= (ImageView) view.findViewById(R.id.btn_add_sensor);
	}

	/**
	 * Element 0 of the config is the alarm flag: 1 draws the on image and 0 the off image. Any
	 * other value, or a null array, leaves the background as it is.
	 */
	private void initView(){
		if(mS1ConfigArray != null && mS1ConfigArray[0] == 1){
			mCautionSwitchButton.setBackgroundResource(R.drawable.switch_on);
		}else if(mS1ConfigArray != null && mS1ConfigArray[0] == 0){
			mCautionSwitchButton.setBackgroundResource(R.drawable.switch_off);
		}
	}

	/**
	 * A failed send or a non-zero result changes nothing. A successful reply that parses to null
	 * still redraws the switch from the array already held.
	 */
	private void queryCautionConfigTask(){
		mNewModuleNetUnit.sendData(mDevice,mBlNetworkDataParse.s1GetSystemConfig(), new AsyncTaskCallBack() {

			@Override
			public void onPreExecute() {}

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				if(result != null && result.resultCode == 0){
					int[] configArray = mBlNetworkDataParse.s1parseSystemConfig(result.data);
					if(configArray != null){
						mS1ConfigArray = configArray;
					}
					initView();
				}
			}
		});
	}

	private void querySensorListInfo(final byte[] data){
		// Blocking call made on the Timer thread, addressed by the device MAC.
		SendDataResultInfo info = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(), data, 2, 3, 2);
		// Only result code 0 counts as success. Any other code silently drops this poll, and the
		// next one comes five seconds later.
		if(info.resultCode == 0){
			final ArrayList<S1SensorInfo> sensorInfo =  mBlNetworkDataParse.s1ParseSensorList(info.data);
			if(sensorInfo != null){
				// The list is replaced only when parsing succeeds; a failed poll keeps the
				// previous entries on screen.
				// Views may only be touched on the UI thread, and this method runs on the Timer
				// thread.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mS1SensorInfoList.clear();
						mS1SensorInfoList.addAll(sensorInfo);
						mSensorListAdapter.notifyDataSetChanged();
						refreshView();
					}
				});
			}
		}
	}

	/**
	 * With no sensors, only the add button is shown, which leads to the QR scanner. Otherwise the
	 * list and its divider are shown and the add button is hidden.
	 */
	private void refreshView(){
		if(mS1SensorInfoList.isEmpty()){
			mDiviDerView.setVisibility(View.GONE);
			mSensorListView.setVisibility(View.GONE);
			mAddSensorButton.setVisibility(View.VISIBLE);
		}else{
			mDiviDerView.setVisibility(View.VISIBLE);
			mSensorListView.setVisibility(View.VISIBLE);
			mAddSensorButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Sends mS1ConfigArray as it stands, which the click handler has already flipped. A progress
	 * dialog covers the whole round trip.
	 */
	private void setCautionConfigTask(){
		mNewModuleNetUnit.sendData(mDevice,mBlNetworkDataParse.s1SetSystemConfig(mS1ConfigArray), new AsyncTaskCallBack() {

			MyProgressDialog myProgressDialog;
			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(getActivity());
				myProgressDialog.setMessage(R.string.setting);
		        myProgressDialog.show();
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				myProgressDialog.dismiss();
				if(result != null && result.resultCode == 0){
					int[] configArray = mBlNetworkDataParse.s1parseSystemConfig(result.data);
					if(configArray != null){
						mS1ConfigArray = configArray;
					}
					initView();
				}else if(result != null && result.resultCode != 0){
					toggleCautionFlag();
					CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.resultCode));
				}else{
					toggleCautionFlag();
					CommonUnit.toastShow(getActivity(), R.string.err_network);
				}

			}

		});
	}

	/**
	 * Swaps element 0 between 0 and 1. Any other value is left alone, and a null array does
	 * nothing.
	 */
	private void toggleCautionFlag(){
		if(mS1ConfigArray != null && mS1ConfigArray[0] == 1){
			mS1ConfigArray[0] = 0;
		}else if(mS1ConfigArray != null && mS1ConfigArray[0] == 0){
			mS1ConfigArray[0] = 1;
		}
	}

	private void setListener(){
		mCheckSaftDataView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
			}
		});
		mSetWarnTypeView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
			}
		});

		// Ignored until the first config reply has arrived. The flag is flipped before sending so
		// the request carries the new value. The image changes only after the device confirms.
		mCautionSwitchButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if(mS1ConfigArray == null){
					return;
				}
				if(mS1ConfigArray != null && mS1ConfigArray[0] == 1){
					mS1ConfigArray[0] = 0;
				}else if(mS1ConfigArray != null && mS1ConfigArray[0] == 0){
					mS1ConfigArray[0] = 1;
				}
				setCautionConfigTask();
			}
		});

		mSensorListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The entry is cast to Serializable and passed under the key INTENT_ACTION. The
				// position indexes the same list the adapter reads.
				intent.putExtra("INTENT_ACTION", (Serializable) mS1SensorInfoList.get(position));
				intent.setClass(getActivity(), S1SensorInfoActivity.class);
				startActivity(intent);
			}
		});

		mAddSensorButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), S1QrScanActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Stops polling while the fragment is not in the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(mGetSensorInfoTimer != null){
			mGetSensorInfoTimer.cancel();
			mGetSensorInfoTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mGetSensorInfoTimer == null){
			mGetSensorInfoTimer = new Timer();
			// The first poll runs 3000 ms after resume and then every 5000 ms, for example at 3 s,
			// 8 s and 13 s.
			mGetSensorInfoTimer.schedule(new GetSensorInfoTimerTask(), 3000, 5000);
		}
	}

	/**
	 * Builds the dialog and starts AddSensorTask on the same list the dialog's adapter shows, so
	 * rows redraw as the task changes each item's state.
	 */
	private Dialog showAlert(List<S1CloudSensorInfo> result){
		final Dialog	myDialog = new Dialog(getActivity() , R.style.BLTheme_Dialog);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout alertLayout = (LinearLayout)inflater.inflate(R.layout.s1_alert_add_sensor_layout, null);
		Button cancelButton = (Button) alertLayout.findViewById(R.id.alert_cancle_button);
		ListView contentList = (ListView) alertLayout.findViewById(R.id.content_list);
		final AddSensorAdapter adapter =
				new AddSensorAdapter(getActivity(),result);
		contentList.setAdapter(adapter);
		final AddSensorTask addSensorTask = new AddSensorTask(cancelButton, adapter);
		addSensorTask.execute(result);

		cancelButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Sets the stop flag first. The task checks this flag before each sensor, so a
				// sensor already being sent still finishes.
				addSensorTask.exitAdd();
				myDialog.cancel();
			}
		});
		alertLayout.setMinimumWidth(10000);
		LayoutParams params = myDialog.getWindow().getAttributes();
		params.x = 0;
		params.gravity = Gravity.CENTER;
		myDialog.onWindowAttributesChanged(params);
		myDialog.setCanceledOnTouchOutside(true);
		// setCancelable(false) comes after setCanceledOnTouchOutside, so neither the back key nor
		// an outside touch closes the dialog. Only the button closes it, and that also stops the
		// task.
		myDialog.setCancelable(false);
		myDialog.setContentView(alertLayout);
		myDialog.show();
		return myDialog;
	}

	/**
	 * Adds the cloud sensors to the device one at a time on a background thread. It records each
	 * sensor's outcome with setAddState using the codes that AddSensorAdapter draws.
	 */
	class AddSensorTask extends AsyncTask<List<S1CloudSensorInfo>, Void, Void>{
		private Button cancelButton;
		private AddSensorAdapter adapter;
		/**
		 * Set on the UI thread by exitAdd and read by the background loop before each sensor.
		 */
		private boolean exitAdd = false;
		public AddSensorTask(Button button, AddSensorAdapter adapter){
			cancelButton = button;
			this.adapter = adapter;
		}
		public void exitAdd(){
			exitAdd = true;
		}
		@Override
		protected Void doInBackground(List<S1CloudSensorInfo>... params) {
			try{
				// For each sensor: mark it as adding, redraw, check for a stop, convert and send
				// it, record the result, redraw again, then save it locally.
				for(S1CloudSensorInfo info : params[0]){
					info.setAddState(0);
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
					// On a stop, the current item is marked as failed. Later items are not
					// touched.
					if(exitAdd == true){
						info.setAddState(2);
						break;
					}
					try{
						S1SensorInfo s1SensorInfo = new S1SensorInfo();
						// The numeric fields are parsed from decimal strings. Any parse error or
						// missing value is caught below, marks only this item as failed, and the
						// loop moves on.
						s1SensorInfo.setAes(CommonUnit.parseStringToByte(info.getAes()));
						s1SensorInfo.setDevice_id(Long.parseLong(info.getDevice_id()));
						s1SensorInfo.setName(info.getProduct_name().getBytes("utf-8"));
						// the sensor password is given in hex
						s1SensorInfo.setPrivate_key(Long.parseLong(info.getS1_pwd(), 16));
						s1SensorInfo.setProduct_id(Long.parseLong(info.getProduct_id()));
						s1SensorInfo.setVendor_id(Long.parseLong(info.getVendor_id()));
						ArrayList<S1SubSensorInfo> subs = new ArrayList<S1SubSensorInfo>();
						for(S1CloudSubSensorInfo subSensorInfo : info.getSensor()){
							S1SubSensorInfo newSubInfo = new S1SubSensorInfo();
							int alarm;
							// Empty alarm fields default to 0. Len, master and offset have no
							// default, so an empty value there throws and the item fails.
							if(TextUtils.isEmpty(subSensorInfo.getS1_alarm())){
								alarm = 0;
							}else{
								alarm = Integer.parseInt(subSensorInfo.getS1_alarm());
							}
							newSubInfo.setAlarm(alarm);
							int alarm_tread;
							if(TextUtils.isEmpty(subSensorInfo.getS1_alarm_trend())){
								alarm_tread = 0;
							}else{
								alarm_tread = Integer.parseInt(subSensorInfo.getS1_alarm_trend());
							}
							newSubInfo.setAlarm_tread(alarm_tread);
							int alarm_value;
							if(TextUtils.isEmpty(subSensorInfo.getS1_alarm_value())){
								alarm_value = 0;
							}else{
								alarm_value = Integer.parseInt(subSensorInfo.getS1_alarm_value());
							}
							newSubInfo.setAlarm_value(alarm_value);
							int delay;
							if(TextUtils.isEmpty(subSensorInfo.getS1_delay())){
								delay = 0;
							}else{
								delay = Integer.parseInt(subSensorInfo.getS1_delay());
							}
							newSubInfo.setDelay(delay);
							newSubInfo.setLen(Integer.parseInt(subSensorInfo.getS1_len()));
							newSubInfo.setMaster(Integer.parseInt(subSensorInfo.getMaster()));
							newSubInfo.setOffset(Integer.parseInt(subSensorInfo.getS1_offset()));
							subs.add(newSubInfo);
						}
						s1SensorInfo.setSub(subs);
						byte[] cmdData = mBlNetworkDataParse.s1AddNewSensor(s1SensorInfo);
						// The same blocking device call used by the poll; result code 0 means the
						// sensor was added.
						SendDataResultInfo addResult = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(), cmdData, 2, 3, 2);
						if(addResult != null && addResult.resultCode == 0){
							info.setAddState(1);
						}else{
							info.setAddState(2);
						}
					}catch (Exception e) {
						info.setAddState(2);
					}
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
					// Saved whether the add succeeded or failed.
					mS1DowLoadSensorUnit.saveSensorInfoToLoaclFile(info);
				}
			}catch (Exception e) {
				// Anything thrown outside the per-item catch ends the loop for all remaining
				// sensors. It is only logged.
				Log.e("Broadlink Add Sensor err", e.getMessage(),e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Relabels the cancel button once the loop ends, including after a stop, so closing
			// the dialog then reads as a confirmation.
			cancelButton.setText(R.string.yes);
		}
	}

	/**
	 * Each row shows the vendor name followed by the product name, plus a spinner or result icon
	 * picked from the item's add state.
	 */
	class AddSensorAdapter extends ArrayAdapter<S1CloudSensorInfo>{
		private static final int WATING_ADD = -1;
		private static final int ADDING		 = 0;
		private static final int ADD_SUCCESS = 1;
		private static final int ADD_FAIL = 2;
		public AddSensorAdapter(Context context,
				List<S1CloudSensorInfo> object) {
			// Resource ids are 0 because getView inflates its own layout.
			super(context, 0, 0, object);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.s1_add_sensor_list_item_layout, null);
				viewHolder.sensorInfo = (TextView) convertView.findViewById(R.id.sensor_info);
				viewHolder.addState   = (ImageView) convertView.findViewById(R.id.add_state);
				viewHolder.addProgress= (ProgressBar) convertView.findViewById(R.id.executing_progress);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.sensorInfo.setText(getItem(position).getVendor_name() + getItem(position).getProduct_name());
			// Each branch sets the visibility of both the icon and the spinner, because a recycled
			// row still carries the previous item's views. A state outside -1 to 2 leaves the row
			// as it was last drawn.
			if(getItem(position).getAddState() == WATING_ADD){
				viewHolder.addState.setVisibility(View.GONE);
				viewHolder.addProgress.setVisibility(View.GONE);
			}else if(getItem(position).getAddState() == ADDING){
				viewHolder.addState.setVisibility(View.GONE);
				viewHolder.addProgress.setVisibility(View.VISIBLE);
			}else if(getItem(position).getAddState() == ADD_SUCCESS){
				viewHolder.addState.setVisibility(View.VISIBLE);
				viewHolder.addProgress.setVisibility(View.GONE);
				viewHolder.addState.setImageResource(R.drawable.select);
			}else if(getItem(position).getAddState() == ADD_FAIL){
				viewHolder.addState.setVisibility(View.VISIBLE);
				viewHolder.addState.setImageResource(R.drawable.s_off_line);
				viewHolder.addProgress.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder{
			TextView sensorInfo;
			ImageView addState;
			ProgressBar	addProgress;
		}
	}

	/**
	 * Reads mS1SensorInfoList directly, so a change to that list must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	class SensorListAdapter extends BaseAdapter{

		private PicImageLoader mPicImageLoader;

		public SensorListAdapter() {
			mPicImageLoader = new PicImageLoader(getActivity());
		}

		@Override
		public int getCount() {
			return mS1SensorInfoList.size();
		}

		@Override
		public S1SensorInfo getItem(int position) {
			return mS1SensorInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.s1_sensor_list_item_layout, null);
				holder.sensorTypeView = (TextView)convertView.findViewById(R.id.sensor_type);
				holder.sensorStateView= (TextView) convertView.findViewById(R.id.sensor_state);
				holder.sensorIcon	  = (ImageView)convertView.findViewById(R.id.sensor_icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder finalHolder = holder;
			// The cloud details are fetched on every bind. The state text comes from the master
			// sub-sensor's value as interpreted by S1SensorUnit. If either the details or the
			// master is null, the text is left unchanged.
			mS1DowLoadSensorUnit.getS1CloudSensorInfo(getItem(position), new S1SensorUnit.OnLoadSensorInfoListener() {

				@Override
				public void onLoad(S1CloudSensorInfo info) {
					if(info != null){
						S1SubSensorInfo S1Sub = getMasterSensorInfo(getItem(position).getSub());
						Log.e("Sensor Value", String.valueOf(getItem(position).getValue()));
						if(S1Sub != null){
							String state  = mS1DowLoadSensorUnit.getMasterSensorState(info.getSensor(), S1Sub.getValue());
							finalHolder.sensorStateView.setText(state);
							Log.e("sub min Value", String.valueOf(S1Sub.getValue()));
						}
					}
				}
			});
			try {
				// The name is stored as UTF-8 bytes, matching how AddSensorTask encodes the
				// product name.
				holder.sensorTypeView.setText(new String(getItem(position).getName(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Returns the first sub-sensor whose master is 1, or null if there is none.
		 */
		private S1SubSensorInfo getMasterSensorInfo(List<S1SubSensorInfo> sub){
			for(S1SubSensorInfo info : sub){
				if(info.getMaster() == 1){
					return info;
				}
			}
			return null;
		}

		class ViewHolder{
			TextView sensorTypeView;
			TextView sensorStateView;
			ImageView sensorIcon;
		}

	}

	/**
	 * The command bytes are built once, in the constructor. onResume creates a new task each time
	 * it schedules a timer.
	 */
	class GetSensorInfoTimerTask extends TimerTask{

		byte[] data;

		public GetSensorInfoTimerTask(){
			data = mBlNetworkDataParse.s1GetSensorList();
		}

		@Override
		public void run() {
			querySensorListInfo(data);
		}
	}

	/**
	 * Dependencies come first, then views and listeners. The list is seeded from the device's
	 * saved sensors so something shows before the first poll three seconds after resume.
	 */
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View	view = inflater.inflate(R.layout.s1_home_layout, container, false);

		mDevice = RmtApplaction.mControlDevice;
		mNewModuleNetUnit = new NewModuleNetUnit();
		mBlNetworkDataParse = BLNetworkDataParse.getInstance();
		mS1DowLoadSensorUnit = new S1SensorUnit(getActivity());
		findView(view);
		setListener();
		queryCautionConfigTask();
		mS1SensorInfoList.addAll(mDevice.getS1SensorInfoList());
		mSensorListAdapter = new SensorListAdapter();
		mSensorListView.setAdapter(mSensorListAdapter);
		refreshView();

		return view;
	}

	/**
	 * Takes the raw QR text and runs the cloud lookup on a background thread.
	 */
	public void scanQrResult(String code){
		DownLoadSensorTask downLoadTask = new DownLoadSensorTask();
		downLoadTask.execute(code);
	}

	class DownLoadSensorTask extends AsyncTask<String, Void, S1GetSensorInfoResult>{

		MyProgressDialog myProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = MyProgressDialog.createDialog(getActivity());
	        myProgressDialog.setMessage(R.string.down_data);
	        myProgressDialog.show();
		}

		@Override
		protected S1GetSensorInfoResult doInBackground(String... params) {
			// S1SensorUnit splits the QR text into fields and downloads the matching sensor
			// details.
			return mS1DowLoadSensorUnit.downloadSensorInfo(S1SensorUnit.splitQrcodeInfo(params[0]));
		}

		@Override
		protected void onPostExecute(S1GetSensorInfoResult result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();
			// Only code 200 with a non-null list opens the add dialog. Every other outcome shows
			// the network error toast.
			if(result != null && result.getList()!= null && result.getCode() == 200){
				showAlert(result.getList());
			}else{
				CommonUnit.toastShow(getActivity(), R.string.err_network);
			}
		}
	}

}
