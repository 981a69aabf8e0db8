/*
 * Shows the Wi-Fi networks saved on the controlled device and lets the user add, edit or delete
 * them. The list comes from the "INTENT_ACTION" extra, or from a "get-networkinfo" query when that
 * extra is missing. initView copies it into mApList for the adapter and shows the connected SSID.
 * Adding and editing both open M1SSIDEditActivity with request code 1 and reload from the list it
 * returns. Deleting sends the reduced list directly with "set-networkinfo" and updates the screen
 * only after the device accepts it.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.M1APInfo;
import com.norvidor.rmt.net.data.M1BaseCommandParam;
import com.norvidor.rmt.net.data.M1GetAPInfoReslut;
import com.norvidor.rmt.net.data.M1SaveSSOIDParam;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M1SSIDListActivity extends TitleActivity {
	private TextView      		     mCurrentInfoView;
	private ListView                 mWifiListView;
	private JSONScoketAccessor		 mJsonScoketAccessor;	
	private WifiAdapter              mWifiAdapter;

	/**
	 * The last list known to the device; it is passed to the edit screen and is the base list when
	 * building a delete request.
	 */
	private M1GetAPInfoReslut        mM1GetAPInfoReslut;   
	
	/**
	 * Backing list of the adapter; initView and deleteSSID clear and refill it instead of
	 * replacing it, so the adapter keeps seeing the same list.
	 */
	private List<M1APInfo>        	 mApList = new ArrayList<M1APInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m1_ssid_list_layout);
		setBackVisible(R.drawable.m1_back, R.color.m1_orange);
		setTitle(R.string.wifi_link);
		
		mJsonScoketAccessor = new JSONScoketAccessor(this);
		
		mM1GetAPInfoReslut = (M1GetAPInfoReslut) getIntent().getSerializableExtra("INTENT_ACTION");
							   
		findView();
		setListener();
		
		mWifiAdapter  = new WifiAdapter(this, mApList);
		mWifiListView.setAdapter(mWifiAdapter);
		
		if(mM1GetAPInfoReslut == null){
			queryLinkSSID();
		} else{
			initView();
		}
	}
	
	private void queryLinkSSID() {
		final M1BaseCommandParam M1SetDeviceParam = new M1BaseCommandParam();
		M1SetDeviceParam.setCommand("get-networkinfo");
		
		mJsonScoketAccessor.execute(RmtApplaction.mControlDevice, M1SetDeviceParam, M1GetAPInfoReslut.class, new JSONScoketAccessor.AccessListener() {
			@Override
			public <T> void complete(T result) {
				mM1GetAPInfoReslut = (M1GetAPInfoReslut) result;
				if(mM1GetAPInfoReslut != null){
					initView();
				} 
			}
		});
		
	}
	
	/**
	 * If no entry has status 1, the current-network text keeps whatever it showed before.
	 */
	private void initView() {	
		mApList.clear();
		mApList.addAll(mM1GetAPInfoReslut.getNetworkinfo());
		mWifiAdapter.notifyDataSetChanged();
		
		// status 1 marks the network the device is connected to
		for (M1APInfo m1APInfo : mApList) {
			if (m1APInfo.getConstatus() == 1){
				mCurrentInfoView.setText(m1APInfo.getSsid());
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 is used for both adding and editing, so either result reloads the whole
		// list from the returned "INTENT_LIST".
		if( requestCode == 1 && resultCode == RESULT_OK){
		    mM1GetAPInfoReslut = (M1GetAPInfoReslut) data.getSerializableExtra("INTENT_LIST");
		    initView();
		}
	}
	
	private void findView() {
		mCurrentInfoView = (TextView) findViewById(R.id.current_ssid_view);
		mWifiListView = (ListView) findViewById(R.id.wifi_listview);
	}
	
	private void setListener() {
		setRightImageButtonClick(R.drawable.m1_add, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// At most three networks can be stored; a fourth add only shows a message.
				if(mApList.size() < 3){
					final Intent intent = new Intent();
					intent.putExtra("INTENT_LIST", mM1GetAPInfoReslut);
					intent.setClass(M1SSIDListActivity.this, M1SSIDEditActivity.class);
					startActivityForResult(intent, 1);
				} else {
					CommonUnit.toastShow(M1SSIDListActivity.this, R.string.max_three_ssid);
				}				
			}
		});
		
		mWifiListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only networks with status 0, meaning not the current one, can be deleted; the
                // long press is handled in either case.
                if(mApList.get(position).getConstatus() ==  0){
                	BLAlert.showAlert(M1SSIDListActivity.this, R.string.delete_hint, new BLAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Button 0 of the alert confirms the deletion.
							if(whichButton == 0){
								deleteSSID(position);
							}
						}
					});
                }
                return true;
			}
		});
	}

	/**
	 * Sends a copy of the list without the entry at position. The local list and
	 * mM1GetAPInfoReslut change only on code 200, so a failure leaves the screen as it was.
	 */
	private void deleteSSID(final int position) {
		final List<M1APInfo> listM1APInfos = new ArrayList<M1APInfo>();
		listM1APInfos.addAll(mM1GetAPInfoReslut.getNetworkinfo());
		listM1APInfos.remove(position);
		
		final M1SaveSSOIDParam m1SaveSSOIDParam = new M1SaveSSOIDParam();
		m1SaveSSOIDParam.setCommand("set-networkinfo");		
		m1SaveSSOIDParam.setNetworkinfo(listM1APInfos);
		
		mJsonScoketAccessor.setProgressDialogMessage(R.string.saving);
		mJsonScoketAccessor.execute(RmtApplaction.mControlDevice, m1SaveSSOIDParam, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {
			@Override
			public <T> void complete(T result) {
				HttpBaseResult baseResult = (HttpBaseResult) result;
				if (baseResult != null && baseResult.getCode() == 200) {
					mApList.clear();
					mApList.addAll(listM1APInfos);		
					mM1GetAPInfoReslut.setNetworkinfo(listM1APInfos);
					mWifiAdapter.notifyDataSetChanged();
				} else{
					CommonUnit.toastShow(M1SSIDListActivity.this, R.string.err_network);
				}
			}
		});
	}

	class WifiAdapter extends ArrayAdapter<M1APInfo> {
		public WifiAdapter(Context context, List<M1APInfo> list) {
			// A resource id of 0 is passed because getView inflates each row itself.
			super(context, 0, 0, list);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Rows are recycled through the ViewHolder kept in the view tag, so every field and
			// listener must be set again on each call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.m1_wifi_ssid_layout, null);
				
				viewHolder.ssidView = (TextView) convertView.findViewById(R.id.ssid_view);
				viewHolder.ssidDetailsView = (ImageView) convertView.findViewById(R.id.wifi_details);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final M1APInfo m1APInfo = getItem(position);

			viewHolder.ssidView.setText(m1APInfo.getSsid());
			// Only networks with status 0 get the details icon, which opens the edit screen with
			// this entry's index; for others the icon is hidden so a recycled row does not keep
			// it.
			if(getItem(position).getConstatus() ==  0){
				viewHolder.ssidDetailsView.setVisibility(View.VISIBLE);
				viewHolder.ssidDetailsView.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("INTENT_LIST", mM1GetAPInfoReslut);
						intent.putExtra("INTENT_ACTION", (Serializable) getItem(position));
						intent.putExtra("INTENT_INDEX", position);
						intent.setClass(M1SSIDListActivity.this, M1SSIDEditActivity.class);
						startActivityForResult(intent, 1);
					}
				});
			} else{
				viewHolder.ssidDetailsView.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		private class ViewHolder {
			TextView	ssidView;
			ImageView   ssidDetailsView;
		}
	}
}
