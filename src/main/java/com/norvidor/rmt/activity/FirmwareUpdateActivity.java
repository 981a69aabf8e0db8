/*
 * Shows the firmware version installed on the controlled device and a list of versions fetched
 * from a server, and opens the detail and advanced update screens. onCreate starts two independent
 * requests. getDeviceVersion queries the device through NewModuleNetUnit and fills the version
 * label. GetVersionListTask fetches the version list as JSON into mVersionList, which
 * VersionAdapter renders. Tapping a row passes that VersionInfo to FirmwareVersionInfoActivity,
 * and the title bar's right button opens FirmwareHighUpdateActivity.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.V2VersionInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.FirmwareVersionResult;
import com.norvidor.rmt.net.data.FirmwareVersionResult.VersionInfo;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 固件更新界面
 *
 */
public class FirmwareUpdateActivity extends TitleActivity {
	
	private TextView			mLcalVersion;
	private ListView			mRemoteListView;
	
	private ManageDevice	mControlDevice;
	private BLNetworkDataParse	mBlNetworkDataParse;
	private NewModuleNetUnit			mNewModuleNetUnit;
	
	private VersionAdapter		mVersionAdapter;
	/**
	 * Backs both VersionAdapter and the row click handler, so a list view position is also an
	 * index here; it starts empty and GetVersionListTask appends to it on the UI thread.
	 */
	private List<VersionInfo>	mVersionList		= new ArrayList<VersionInfo>();
	
	/**
	 * Starts as an empty object and is replaced by the parsed device reply; that parse may give
	 * null, which initView(V2VersionInfo) simply ignores.
	 */
	private V2VersionInfo		mV2VersionInfo 		= new V2VersionInfo();
	
	private void findView() {
		mLcalVersion	= (TextView) findViewById(R.id.firmware_version);
		mRemoteListView = (ListView) findViewById(R.id.version_listview);
	}
	
	/**
	 * 查询设备版本信息
	 */
	private void getDeviceVersion() {
		// The callback's onPreExecute creates the dialog that onPostExecute dismisses, so the
		// network unit must call them in that order; a code 0 reply is parsed into the label, and
		// any other code or a null result becomes an error toast.
		byte[]  dataByte		= mBlNetworkDataParse.v2GetDeviceVersionInfo();
		mNewModuleNetUnit.sendData(mControlDevice, dataByte, new AsyncTaskCallBack() {
			MyProgressDialog	myProgressDialog;
			
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				myProgressDialog.dismiss();
				if (result != null) {
					if (result.resultCode == 0) {
						mV2VersionInfo = mBlNetworkDataParse.v2DeviceVersionParse(result.data);
						initView(mV2VersionInfo);
					} else {
						CommonUnit.toastShow(
								FirmwareUpdateActivity.this, ErrCodeParseUnit.parser(
										FirmwareUpdateActivity.this, result.getResultCode()));
					}
				} else {
					CommonUnit.toastShow(FirmwareUpdateActivity.this,
							R.string.err_network);
				}
				
			}
			
			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(FirmwareUpdateActivity.this);
				myProgressDialog.setMessage(R.string.query_state);
				myProgressDialog.show();
			}
		});
		
	}
	
	private void initView() {
		
		// The same two device types as the advanced screen get a white back arrow, white title and
		// right-button text, and a tinted background; every other type gets blue right-button text
		// and the default title.
		if(mControlDevice.getDeviceType() == 0x2720 || mControlDevice.getDeviceType() == 0x2728) {
			setTitle(R.string.firmware_update, R.color.white);
			setBackVisible(R.drawable.back_white, R.color.white, R.string.back);
			setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
			setRightButtonTextColor(Color.WHITE);
			setBodyBackGround(R.color.sp_mini_bg);
			
		} else {
			setRightButtonTextColor(getResources().getColor(R.color.eair_title_blue_press));
			setTitle(R.string.firmware_update);
			setBackVisible();
		}
	}
	
	private void initView(V2VersionInfo v2VersionInfo) {	
		if(v2VersionInfo == null) {
			return;
		}
		
		mLcalVersion.setText(getString(R.string.format_version, v2VersionInfo.localVersion));
	}
	
	private void setListener() {
		// The right button, labelled with the high_config string, opens the advanced update
		// screen.
		setRightButtonOnClick(R.string.high_config, new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FirmwareUpdateActivity.this, FirmwareHighUpdateActivity.class);
				startActivity(intent);
			}
		});
		
		mRemoteListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FirmwareUpdateActivity.this, FirmwareVersionInfoActivity.class);
				// The chosen version goes as a Serializable extra under "INTENT_ACTION", the key
				// FirmwareVersionInfoActivity reads back; the cast needs VersionInfo to be
				// Serializable at runtime.
				intent.putExtra("INTENT_ACTION", (Serializable)mVersionList.get(position));
				startActivity(intent);
			}					
		});
	}
		
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmware_update_layout);
		mControlDevice		= RmtApplaction.mControlDevice;
		mBlNetworkDataParse = BLNetworkDataParse.getInstance();
		mNewModuleNetUnit	= new NewModuleNetUnit();
		findView();
		setListener();
		initView();
		// The device query and the list download run independently and may finish in either order;
		// the adapter is attached before the download starts, so notifyDataSetChanged in its
		// onPostExecute has a view to refresh.
		getDeviceVersion();
		
		mVersionAdapter	= new VersionAdapter();
		mRemoteListView.setAdapter(mVersionAdapter);
		new GetVersionListTask().execute();
	}
	
	/**
	 * Renders each entry of mVersionList as a row with its date and version, reusing row views
	 * through a ViewHolder kept in the view's tag.
	 */
	class VersionAdapter extends BaseAdapter {

		/**
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return mVersionList.size();
		}

		/**
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public VersionInfo getItem(int position) {
			return mVersionList.get(position);
		}

		/**
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a newly inflated row looks up its child views; a recycled row takes its holder
			// back from the tag.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.firmware_version_list_item_layout, null);
				holder.updateTime = (TextView)convertView.findViewById(R.id.update_time);
				holder.version = (TextView)convertView.findViewById(R.id.version);
			
				holder.bottomLine = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.updateTime.setText(getItem(position).getDate());
			holder.version.setText(getItem(position).getVersion());
			
			// Only the last row hides its divider, e.g. with 3 versions rows 0 and 1 show it and
			// row 2 does not; the else branch matters because a recycled view that was last before
			// would otherwise keep the line hidden.
			if(position == (mVersionList.size() - 1)) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			TextView	updateTime;
			TextView	version;
			
			View		bottomLine;
		}
		
	}

	class GetVersionListTask extends AsyncTask<Void, Void, FirmwareVersionResult> {

		
		/**
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected FirmwareVersionResult doInBackground(Void... params) {
			JSONAccessor					jsonAccessor	= new JSONAccessor(
					FirmwareUpdateActivity.this, 2);
			// The device type is inserted into the path as a decimal number, e.g. type 0x2720
			// becomes "/version/10016".
			FirmwareVersionResult	versionResult	= jsonAccessor.execute(String.format("http://firmware.example/version/%1$s", mControlDevice.getDeviceType()), null,
					FirmwareVersionResult.class);
			return versionResult;
		}

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(FirmwareVersionResult result) {
			super.onPostExecute(result);
			// Skips all UI work when the activity is already finishing, since the download can
			// outlast the screen.
			if (isFinishing()) {
				return;
			}
			// Only a result with code 200 counts; the server's list is appended to mVersionList
			// and the adapter is told to redraw.
			if (null != result && result.getCode() == 200) {
				mVersionList.addAll(result.getList());
				mVersionAdapter.notifyDataSetChanged();
			} else {
				// For device types 0x2720 and 0x2728 a failed download is silent; every other type
				// gets a network error toast.
				if(mControlDevice.getDeviceType() != 0x2720 && mControlDevice.getDeviceType() != 0x2728) {
					CommonUnit.toastShow(FirmwareUpdateActivity.this,
					        R.string.err_network);
				}
				
			}
		}
	}
}
