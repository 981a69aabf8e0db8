/*
 * Lets the user pick a play source, or pause, for a device and passes the encoded command on to
 * the next screen. Source names come from a string array shown in a list. Tapping a row stores its
 * position in mSelectPosition and redraws the list so that only that row is marked. The pause
 * switch flips mPause and hides the extra layout while paused. Save builds a suggested name, asks
 * the user to confirm it, encodes either a pause key or the selected source index through
 * JSONScoketAccessor, and starts one of three follow-up activities by device type.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.data.M1KeyParam;
import com.norvidor.rmt.net.data.M1PlaySourceParam;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * 选择M1播放源
 */
public class SelectM1Activity extends TitleActivity {

	private ManageDevice mDevice;
	
	private ListView mSourceListView;
	
	private SourceAdapter mSourceAdapter;
	
	private Button mPauseButton; 
	
	private LinearLayout mMoreLayout;
	
	/**
	 * Position in mSourceArray of the chosen source, also sent as the source value. It starts at
	 * 0, so the first row is marked before any tap.
	 */
	private int mSelectPosition;
	
	/**
	 * Device type from INTENT_SENSOR, 10004 by default; only 10004, 10017 and 10018 lead anywhere
	 * on save.
	 */
	private int mDeviceType;
	
	private String[] mSourceArray;
	
	/**
	 * True while paused; then controlDevice sends the pause key and ignores mSelectPosition.
	 */
	private boolean mPause = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_m1_layout);
		setBackVisible();
		mDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
		mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
		mSourceArray = getResources().getStringArray(R.array.m1_source_array);
		
		findView();
		setListener();
		
		mSourceAdapter = new SourceAdapter(this, mSourceArray);
		mSourceListView.setAdapter(mSourceAdapter);
		setTitle(mDevice.getDeviceName());
	}
	
	private void findView() {
		mSourceListView = (ListView) findViewById(R.id.source_listview);
		mPauseButton = (Button) findViewById(R.id.btn_switch);
		mMoreLayout = (LinearLayout) findViewById(R.id.more_layout);
	}
	
	private void setListener() {
		mSourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectPosition = position;
				// Redrawing makes getView run again, which moves the mark to the new row.
				mSourceAdapter.notifyDataSetChanged();
			}
		});
		
		mPauseButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Turning pause off shows the extra layout again; turning it on hides it with
				// GONE, so it also frees its space.
				if (mPause) {
					mPause = false;
					mPauseButton.setBackgroundResource(R.drawable.switch_off);
					mMoreLayout.setVisibility(View.VISIBLE);
				}else {
					mPause = true;
					mPauseButton.setBackgroundResource(R.drawable.switch_on);;
					mMoreLayout.setVisibility(View.GONE);
				}
			}
		});
		
		setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				controlDevice();
			}
		});
	}
	
	/**
	 * The suggested name is the pause text with the device name, or the play text with the chosen
	 * source name.
	 */
	private void controlDevice() {
		String alertString;
		if (mPause) {
			alertString = getString(R.string.format_pause, mDevice.getDeviceName());
		}else {
			alertString = getString(R.string.format_play, mSourceArray[mSelectPosition]);
		}
		// For any other device type, save does nothing.
		if (mDeviceType == 10004
				|| mDeviceType == 10017 
				|| mDeviceType == 10018) {
			BLAlert.showEditAlert(SelectM1Activity.this, R.string.input_order_name_hint, alertString, new BLAlert.OnAlertClick() {
				@Override
				public void onClick(String editTextString) {
					
					byte[] sendByte = null;
					if (mPause) {
						M1KeyParam m1KeyParam = new M1KeyParam();
						m1KeyParam.setValue(M1Constat.KEY.PAUSE);
						sendByte = JSONScoketAccessor.getSendByte(m1KeyParam);
					}else {
						M1PlaySourceParam m1PlaySourceParam = new M1PlaySourceParam();
						// The list position is sent as the source value, so tapping the third row
						// sends 2.
						m1PlaySourceParam.setValue(mSelectPosition);
						sendByte = JSONScoketAccessor.getSendByte(m1PlaySourceParam);
					}
										
					Intent intent = new Intent();
					intent.putExtra("INTENT_CODE_DATA", sendByte);
					intent.putExtra("INTENT_DEVICE", mDevice);
					intent.putExtra("INTENT_NAME", editTextString);
					// Here type 10018 leads to S1SelectCommandActivity; the 10017 branch and the
					// 10004 branch match the switch screen.
					if (mDeviceType == 10004) {
						intent.setClass(SelectM1Activity.this, A1AddIFTTTActivity.class);
					}else if(RmtApplaction.mControlDevice.getDeviceType() == 10018){
						intent.setClass(SelectM1Activity.this, S1SelectCommandActivity.class);
					}else if(RmtApplaction.mControlDevice.getDeviceType() == 10017){
						intent.setClass(SelectM1Activity.this, IPCSetIFTTTActivity.class);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.roll, R.anim.roll_down);
					// Finishing drops this screen, so going back from the next screen skips it.
					finish();
				}
			});
		}
	}
	
	/**
	 * Renders each source name with a check mark that is visible only on the row at
	 * mSelectPosition.
	 */
	class SourceAdapter extends ArrayAdapter<String> {
		
		public SourceAdapter(Context context, String[] objects) {
			// Both resource ids are 0 because getView is overridden and inflates its own row
			// layout.
			super(context, 0, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is given; the ViewHolder in the tag
			// saves the findViewById lookups on reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.select_m1_source_item_layout, null);
				viewHolder.itemNameView = (TextView) convertView.findViewById(R.id.item);				
				viewHolder.selectView = (ImageView) convertView.findViewById(R.id.select);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.itemNameView.setText(getItem(position));
			
			// The visibility is set in both branches because a recycled row may still show the
			// mark from its earlier position.
			if (mSelectPosition == position) {
				viewHolder.selectView.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the mark's space, so the names stay aligned
				// across rows.
				viewHolder.selectView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView itemNameView;
			ImageView selectView;
		}
	}
}
