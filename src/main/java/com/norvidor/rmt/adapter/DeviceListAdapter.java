/*
 * Binds a list of ManageDevice records to rows of subdevice_list_item_layout, reusing row views
 * through ChildViewHolder. For each row, getView makes sure an icon file named after the device
 * MAC exists on disk. When it does not, getView writes a bundled drawable chosen by device type
 * there, and then hands that path to the shared xUtils BitmapUtils for display. Connection state
 * comes from the global RmtApplaction.mBlNetworkUnit, while the name, formatted MAC, lock and
 * new-device markers come from the record itself. The constructor keeps the caller's list by
 * reference, so callers change that list and then call notifyDataSetChanged.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.data.ManageDevice;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	
	/**
	 * The empty list is always replaced by the constructor argument, so a null argument makes
	 * getCount throw NullPointerException.
	 */
	private List<ManageDevice> mDeviceList = new ArrayList<ManageDevice>();	
	private LayoutInflater mInflater;
	private Context mContext;
	private BitmapUtils mBitmapUtils;
	/**
	 * Left inset in pixels for the divider under every row but the last, converted once from 65 dp
	 * by CommonUnit.dip2px so getView does no conversion per row.
	 */
	private int mMarginLeft;
	
	public DeviceListAdapter(Context context, List<ManageDevice> deviceList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDeviceList = deviceList;
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(mContext);
		mMarginLeft = CommonUnit.dip2px(context,65);
	}

	public int getCount() {
		return mDeviceList.size();
	}

	public ManageDevice getItem(int position) {
		return mDeviceList.get(position);
	}

	/**
	 * Ids are plain positions, not tied to the device, so they change whenever the list order
	 * changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ChildViewHolder holder = null;
		// A row is inflated only when the widget has no recycled view; the holder stored as its
		// tag spares the findViewById lookups each time the row is reused.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.subdevice_list_item_layout, null);
			holder.mDeviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.mDeviceState = (ImageView) convertView.findViewById(R.id.device_state);
			holder.mDeviceName = (TextView) convertView.findViewById(R.id.device_name);
			holder.mMac = (TextView) convertView.findViewById(R.id.device_mac);
			holder.mDeviceLock = (ImageView) convertView.findViewById(R.id.device_lock);
			holder.mNewDeviceIcon = (ImageView) convertView.findViewById(R.id.new_device_icon);
			holder.bottomLineView = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
			
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		ManageDevice dev = mDeviceList.get(position);
		
		// Each device's icon is cached as "<mac>.png" under DEVICE_ICON_PATH. If that file is
		// missing, a bundled icon chosen by device type is written there, and the saved file is
		// then displayed.
		boolean iconCached = new File(Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png").exists();
		// An existing file takes priority over the device type, so whatever icon was saved under
		// this MAC is shown even if the type would pick a different drawable.
		if (iconCached) {
			mBitmapUtils.display(holder.mDeviceIcon, Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		} else if (dev.getDeviceType() == 10000 || dev.getDeviceType() == 10002){
			FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_rm), Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		} else if (dev.getDeviceType() == 0) {
			FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_sp1), Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		} else if (dev.getDeviceType() == 10001) {
			FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_sp2), Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		} else if (dev.getDeviceType() == 10004) {
			FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_a1), Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		} else if (dev.getDeviceType() == 10016 || dev.getDeviceType() == 10024) {
			FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_spmini), Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		}  else if (dev.getDeviceType() == 10015) {
			FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m1), Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		} else if (dev.getDeviceType() == 10018) {
			FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_s1), Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		} else {
			FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_dna), Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		}
		// Display waits until after the write so that BitmapUtils loads the freshly saved file
		// rather than a path that did not exist yet.
		if (!iconCached) {
			mBitmapUtils.display(holder.mDeviceIcon, Settings.DEVICE_ICON_PATH + File.separator + dev.getDeviceMac() + ".png");
		}
		
		holder.mDeviceName.setText(dev.getDeviceName());		
		holder.mMac.setText(CommonUnit.toMacFormat(dev.getDeviceMac()));
		int netState;
		// The state and lock indicators are set only when the network unit exists; otherwise those
		// views keep whatever they showed before.
		if (RmtApplaction.mBlNetworkUnit != null) {
			netState = RmtApplaction.mBlNetworkUnit.getDeviceNetState(dev.getDeviceMac());
			// 3: offline, 1: local, 0: init, otherwise remote
			if(netState == 3){
				holder.mDeviceState.setImageResource(R.drawable.s_off_line);
			} else if (netState == 1){
				holder.mDeviceState.setImageResource(R.drawable.s_local);
			} else if(netState == 0){
				holder.mDeviceState.setImageResource(R.drawable.s_init);
			} else {
				holder.mDeviceState.setImageResource(R.drawable.s_remote);
			}
			
			// A lock value of 0 hides the lock icon, and any other value shows it.
			if (dev.getDeviceLock() == 0) {
				holder.mDeviceLock.setVisibility(View.GONE);
			} else {
				holder.mDeviceLock.setVisibility(View.VISIBLE);
			}
		}

		// Visibility is set in both branches because a recycled row may still show the marker from
		// another device.
		if (dev.isNews()) {
			holder.mNewDeviceIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mNewDeviceIcon.setVisibility(View.GONE);
		}
		
		// The cast requires bottom_line to sit in a RelativeLayout. Margins are reset on every
		// bind because views are recycled. Example: with 5 devices, position 4 gets a full-width
		// line, and positions 0 to 3 are inset by mMarginLeft.
		RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) holder.bottomLineView.getLayoutParams();
		if (position == getCount() - 1) {
			lineLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			lineLayoutParams.setMargins(mMarginLeft, 0, 0, 0);
		}
		
		return convertView;
	}
	

	class ChildViewHolder {
		ImageView mDeviceIcon;
		ImageView mDeviceState;
		TextView mDeviceName;
		TextView mMac;
		ImageView mDeviceLock;
		ImageView mNewDeviceIcon;
		View bottomLineView;
	}
}
