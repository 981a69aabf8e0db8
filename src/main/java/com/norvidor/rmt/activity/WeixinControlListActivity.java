/*
 * Lists the stored devices of three type codes and lets the user pick up to three of them. The
 * picks are handed to CreatDeviceAQrCodeTask when the title bar's create button is pressed.
 * mDeviceList holds the rows and is re-read from the database on every onResume. mSelectDevice
 * holds the picks and starts with the currently controlled device, if one is set. checkDevice
 * matches picks by MAC address, both for toggling on item click and for drawing the check mark in
 * DeviceListAdapter, and every selection change asks the adapter to redraw.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.CreatDeviceAQrCodeTask;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WeixinControlListActivity extends TitleActivity {

    private ListView mDeviceListView;
    /**
     * Rows shown by the adapter, rebuilt by queryDeviceList.
     */
    private List<ManageDevice> mDeviceList = new ArrayList<ManageDevice>();
    /**
     * Devices the user has picked, capped at three by the click handler and passed as a whole to
     * the QR task.
     */
    private List<ManageDevice> mSelectDevice = new ArrayList<ManageDevice>();
    private DeviceListAdapter mDeviceListAdapter;

    /**
     * Matches by MAC string rather than by object, because rows are re-read on each resume and the
     * preselected device comes from the application, so the same device may be a different object.
     * Returns the index of the first match, or -1 when there is none.
     */
    private int checkDevice(ManageDevice manageDevice) {
        int position = -1;
        for (int i = 0; i < mSelectDevice.size(); i++) {
            if (mSelectDevice.get(i).getDeviceMac().equals(manageDevice.getDeviceMac())) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void findView() {
        mDeviceListView = (ListView) findViewById(R.id.device_lsit);
    }

    /**
     * Clears the list first so repeated resumes don't duplicate rows. Rows come grouped by type in
     * the order 10001, 10016, 10024. If one query throws, the rows already added stay and the
     * later groups are skipped.
     */
    private void queryDeviceList() {

        try {
            mDeviceList.clear();
            ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
            mDeviceList.addAll(manageDeviceDao.getDeviceList(10001));
            mDeviceList.addAll(manageDeviceDao.getDeviceList(10016));
            mDeviceList.addAll(manageDeviceDao.getDeviceList(10024));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    class DeviceListAdapter extends BaseAdapter {
        class ChildViewHolder {
            ImageView deviceIcon;
            ImageView selectIcon;
            TextView deviceName;
            TextView currectDevice;
            View lineView;
        }

        private BitmapUtils mBitmapUtils;

        public DeviceListAdapter() {
            // One BitmapUtils instance, tied to this activity, loads every row's icon.
            mBitmapUtils = BitMapHelpUnit.getBitmapUtils(WeixinControlListActivity.this);
        }

        @Override
        public int getCount() {
            return mDeviceList.size();
        }

        @Override
        public ManageDevice getItem(int position) {
            return mDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder = null;
            // A new row view is inflated only when none is recycled. Its child views are looked up
            // once and kept in the tag, so reused rows skip findViewById.
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.weixin_device_list_item_layout, null);
                childViewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
                childViewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
                childViewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
                childViewHolder.currectDevice = (TextView) convertView
                        .findViewById(R.id.current_device);
                childViewHolder.lineView = convertView.findViewById(R.id.line_view);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            // Icons are found by MAC address, at DEVICE_ICON_PATH, then the separator, then
            // mac.png.
            mBitmapUtils.display(childViewHolder.deviceIcon, Settings.DEVICE_ICON_PATH
                    + File.separator + mDeviceList.get(position).getDeviceMac() + ".png");
            childViewHolder.deviceName.setText(mDeviceList.get(position).getDeviceName());
            // The current label marks only the row whose MAC equals that of the device controlled
            // app-wide, and stays hidden when no device is controlled.
            if (RmtApplaction.mControlDevice != null
                    && mDeviceList.get(position).getDeviceMac()
                            .equals(RmtApplaction.mControlDevice.getDeviceMac())) {
                childViewHolder.currectDevice.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.currectDevice.setVisibility(View.GONE);
            }
            if (checkDevice(mDeviceList.get(position)) != -1) {
                childViewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so the row layout
                // doesn't shift when the selection changes.
                childViewHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
            // The last row hides its divider line; every other row shows it.
            if (position == mDeviceList.size() - 1) {
                childViewHolder.lineView.setVisibility(View.GONE);
            } else {
                childViewHolder.lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    private void setListener() {
        mDeviceListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a picked row removes it at the index checkDevice found. Otherwise the
                // row is added only while fewer than three are picked, so with three picked a new
                // click shows a toast and changes nothing.
                int checkPosition = checkDevice(mDeviceList.get(position));
                if (checkPosition != -1) {
                    mSelectDevice.remove(checkPosition);
                } else {
                    if (mSelectDevice.size() < 3) {
                        mSelectDevice.add(mDeviceList.get(position));
                    } else {
                        CommonUnit.toastShow(WeixinControlListActivity.this,
                                R.string.max_select_three_device);
                    }
                }
                // Redraws every row so the check marks follow the new selection.
                mDeviceListAdapter.notifyDataSetChanged();
            }
        });

        setRightButtonOnClick(R.string.create, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Creating with nothing picked only shows a prompt toast.
                if (mSelectDevice.isEmpty()) {
                    CommonUnit.toastShow(WeixinControlListActivity.this,
                            R.string.plase_select_device);
                    return;
                }
                CreatDeviceAQrCodeTask creatDeviceAQrCodeTask = new CreatDeviceAQrCodeTask(
                        WeixinControlListActivity.this);
                creatDeviceAQrCodeTask.execute(mSelectDevice);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_control_list_layout);
        setBackVisible();
        // With a controlled device present, it starts out picked and the screen takes the QR code
        // title.
        if (RmtApplaction.mControlDevice != null) {
            mSelectDevice.add(RmtApplaction.mControlDevice);
            setTitle(R.string.weixin_qrcode);
        } else {
            setTitle(R.string.weixin_control);
        }
        findView();
        setListener();
        mDeviceListAdapter = new DeviceListAdapter();
        // The adapter starts empty; rows arrive in onResume, which runs after onCreate.
        mDeviceListView.setAdapter(mDeviceListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-querying on every resume picks up devices added or changed while this screen was in
        // the background, and the selection is kept.
        queryDeviceList();
        mDeviceListAdapter.notifyDataSetChanged();
    }
}
