/*
 * Lets the user pick a threshold value for one environmental sensor of an IFTTT rule, then hands
 * the rule on. The sensor type and the IFTTT object arrive in the launching intent. onCreate wires
 * the list and adapter, and initView fills the shared mSensorValueList for that type. The item
 * listener turns the tapped position into mTriggerValue and a trigger mode, either directly or
 * through an up/down dialog. toActivity writes type, mode and value into the IFTTT object, starts
 * A1AddIFTTTActivity with it and calls back().
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.IFTTT;

import com.norvidor.rmt.R;
import com.norvidor.rmt.adapter.SensorValueAdapter;
import com.norvidor.rmt.view.BLListAlert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class A1SelectEnvirValueActivity extends TitleActivity{
	
	/**
	 * Bounds are inclusive and also act as offsets: list position p maps to the value p + MIN_TEM
	 * or p + MIN_HUM.
	 */
	public static final int MAX_TEM = 50;
	public static final int MIN_TEM = -10;
	public static final int MIN_HUM = 0;
	public static final int MAX_HUM = 100;
	
	private ListView mValueListView;
	private List<String> mSensorValueList = new ArrayList<String>();
	private SensorValueAdapter mSensorValueAdapter;
	
	/**
	 * Reused for each dialog; index 0 holds the up text and index 1 the down text, matching
	 * whichButton 0 and 1 in the alert callback.
	 */
	public String[] mDialogMsg = new String[2];
	public int mSensorType;
	public int mTriggerValue = 0;
	private IFTTT mIfttt;
	private TextView mSelectHintText;
	
	private void findView(){
		mSelectHintText = (TextView) findViewById(R.id.select_hint);
		mValueListView = (ListView) findViewById(R.id.environment_lsit);
	}
	
	private void initView(){
		String[] sensor_texts = getResources().getStringArray(R.array.eair_sensor_array);
		// mSensorType indexes the sensor name array directly, so it must stay within that array's
		// length.
		mSelectHintText.setText(getString(R.string.format_select_one_enviromental_param, sensor_texts[mSensorType]));
		setTitle(getString(R.string.format_select_enviromental_param, sensor_texts[mSensorType]));
		
		switch (mSensorType) {
		case 0://温度
			// Builds 61 entries, from -10 to 50, so position 0 is -10.
			for (int i = MIN_TEM; i <= MAX_TEM; i++) {
				mSensorValueList.add(getString(R.string.format_tem_unit,i+""));
			}
			// Position 28 scrolls to 18, since -10 + 28 = 18.
			mValueListView.setSelection(28);
			break;
		case 1://湿度
			for (int i = MIN_HUM; i <= MAX_HUM; i++) {
				mSensorValueList.add(getString(R.string.format_tem_percent,i+""));
			}
			// Position 30 is 30% because humidity starts at 0.
			mValueListView.setSelection(30);
			break;

		case 2://光感
			mSensorValueList
					.addAll(Arrays.asList(getResources().getStringArray(R.array.light_array)));
			break;
			
		case 3://空气质量
			mSensorValueList
					.addAll(Arrays.asList(getResources().getStringArray(R.array.air_array)));
			break;
			
		case 4://噪音
			mSensorValueList
					.addAll(Arrays.asList(getResources().getStringArray(R.array.voice_array)));
			break;

		default:
			break;
		}
		// The adapter wraps mSensorValueList itself, so the entries added above only show after
		// this refresh.
		mSensorValueAdapter.notifyDataSetChanged();
	}
	
	private void setListener(){
		mValueListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (A1SelectEnvirValueActivity.this.mSensorType==0) {//温度
					// For example, tapping position 28 gives 28 + (-10) = 18.
					A1SelectEnvirValueActivity.this.mTriggerValue = position+MIN_TEM;
				}else if (A1SelectEnvirValueActivity.this.mSensorType==1) {//湿度
					A1SelectEnvirValueActivity.this.mTriggerValue = position+MIN_HUM;
				}else {
					// For list-based sensors the stored value is the index in the string array,
					// not its text.
					A1SelectEnvirValueActivity.this.mTriggerValue = position;
				}
				
				// The first and last entries skip the dialog: the first always uses mode 1 and the
				// last mode 0, with no up/down choice offered.
				if (position==0) {
					toActivity(A1SelectEnvirValueActivity.this.mTriggerValue, 1);
					return;
				}
				if (position==mSensorValueList.size()-1) {
					toActivity(A1SelectEnvirValueActivity.this.mTriggerValue, 0);
					return;
				}
				mDialogMsg[0] = getString(R.string.format_up, mSensorValueList.get(position));
				mDialogMsg[1] = getString(R.string.format_down, mSensorValueList.get(position));
				BLListAlert.showAlert(A1SelectEnvirValueActivity.this, getString(R.string.select_change_trend), mDialogMsg, "", new BLListAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						// Sensor type 3 swaps the mapping, so up yields mode 1 there and mode 0
						// for every other type; down does the reverse.
						case 0:
							//up
							if (A1SelectEnvirValueActivity.this.mSensorType==3) {
								toActivity(A1SelectEnvirValueActivity.this.mTriggerValue, 1);
							}else {
								toActivity(A1SelectEnvirValueActivity.this.mTriggerValue, 0);
							}
							break;
						case 1:
							//down
							if (A1SelectEnvirValueActivity.this.mSensorType==3) {
								toActivity(A1SelectEnvirValueActivity.this.mTriggerValue, 0);
							}else {
								toActivity(A1SelectEnvirValueActivity.this.mTriggerValue, 1);
							}
							break;
						}
					}
				}, null);
			}
		});
	}
	
	private void toActivity(int sensorValue,int triggerMode){
		// Changes the IFTTT instance that came in with the intent and passes it on under the same
		// INTENT_ACTION key.
		mIfttt.eairSensorType = mSensorType;
		mIfttt.eairTrigger = triggerMode;
		mIfttt.eairSensorValueInteger = sensorValue;
		Intent intent = new Intent();
		intent.putExtra("INTENT_ACTION", mIfttt);
		intent.setClass(this, A1AddIFTTTActivity.class);
		startActivity(intent);
		back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackVisible();
		setContentView(R.layout.a1_select_envir_value_layout);
		mSensorType = getIntent().getIntExtra("INTENT_SENSOR_TYPE", 0);
		mIfttt = (IFTTT) getIntent().getSerializableExtra("INTENT_ACTION");
		findView();
		setListener();
		// The adapter has to exist before initView, which calls notifyDataSetChanged on it;
		// findView must also run before setListener and setAdapter, since both use mValueListView.
		mSensorValueAdapter = new SensorValueAdapter(this, 0, mSensorValueList);
		mValueListView.setAdapter(mSensorValueAdapter);
		initView();
	}
	
}
