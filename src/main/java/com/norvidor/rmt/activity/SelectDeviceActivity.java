/*
 * Lets the user pick an action for a saved device and hands it back to the calling activity, or
 * opens a remote-menu screen for an infrared sub-device. onCreate builds the DAOs, finds the views
 * and attaches click listeners, then LoadDeviceTask fills mSp2List and mRm2List in the background
 * and attaches both adapters when it finishes. A tap on the upper list is routed by device type
 * into one or two list dialogs; the final choice puts the device id, an action number and a
 * display name into a result Intent and finishes with a roll-down animation. A tap on the lower
 * list starts SelectRmMenuActivity instead of returning a result.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLListAlert;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectDeviceActivity extends TitleActivity {

    private ListView mSpListView;
    private ListView mRmListView;

    private SpAdapter mSpAdapter;
    private RmTempAdapter mRm2Adapter;
    private BitmapUtils mBitmapUtils;

    private ManageDeviceDao mManageDeviceDao;
    private SubIRTableDataDao mSubIRTableDataDao;

    /**
     * Filled once by LoadDeviceTask off the UI thread and read by SpAdapter and the click
     * listener; its order fixes the position that a tap resolves to.
     */
    private List<ManageDevice> mSp2List       = new ArrayList<ManageDevice>();
    /**
     * Sub-devices of every remote returned by queryRm, concatenated in the order the parent
     * remotes come back.
     */
    private List<SubIRTableData>  mRm2List         = new ArrayList<SubIRTableData>();

    private void findView() {
        mSpListView = (ListView) findViewById(R.id.sp_lsit);
        mRmListView = (ListView) findViewById(R.id.rm_lsit);
    }

    /**
     * First-level dialog for type 10019: entries 0 to 3 open a second on/off dialog, while any
     * later entry returns at once with action 8 for entry 4 and 9 for the rest, named device name
     * plus entry label.
     */
    private void honyarMs1(final ManageDevice device) {
        final String[] mNames = getResources().getStringArray(R.array.honyar_ms1_array);
        BLListAlert.showAlert(this, getString(R.string.please_choose), mNames, "", new BLListAlert.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                // Indices below 4 pass their label and index on so the second dialog can fold them
                // into the action number.
                if (which < 4) {
                    honyarMs1SelectOnOff(device, mNames[which], which);
                } else {
                    Intent it = new Intent();
                    it.putExtra("INTENT_DEVICE_ID", device.getId());
                    // Entry 4 yields 8; entry 5 or beyond yields 9.
                    it.putExtra("INTENT_ACTION", which == 4 ? 8L : 9L);
                    it.putExtra("INTENT_NAME", device.getDeviceName() + mNames[which]);
                    setResult(RESULT_OK, it);
                    finish();
                    overridePendingTransition(0, R.anim.roll_down);
                }
            }
        }, null).show();
    }

    /**
     * Combines the key index from honyarMs1 with the chosen status as position * 2 + which; for
     * example key 3 with status 0 gives action 6, key 1 with status 1 gives 3.
     */
    private void honyarMs1SelectOnOff(final ManageDevice device, final String keyArray, final int position) {
        final String[] mNames = getResources().getStringArray(R.array.sp_status);
        BLListAlert.showAlert(this, getString(R.string.please_choose), mNames, "", new BLListAlert.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                // Guards against a selection index outside the status array before it is used to
                // index mNames.
                if (which < mNames.length) {
                    Intent it = new Intent();
                    it.putExtra("INTENT_DEVICE_ID", device.getId());
                    it.putExtra("INTENT_ACTION", (long) (position * 2 + which));
                    it.putExtra("INTENT_NAME", device.getDeviceName() + keyArray + mNames[which]);
                    setResult(RESULT_OK, it);
                    finish();
                    overridePendingTransition(0, R.anim.roll_down);
                }
            }
        }, null).show();
    }

    /**
     * Only types 10022 and 10023 get a key-selection dialog first; 10020 and 10021, which
     * setListener also routes here, fall back to the plain on/off dialog.
     */
    private void honyarSl(final ManageDevice device) {
        if (device.getDeviceType() == 10023 || device.getDeviceType() == 10022) {
            final String[] mNames = getResources().getStringArray(R.array.honyar_sl_array);
            BLListAlert.showAlert(this, getString(R.string.please_choose), mNames, "", new BLListAlert.OnAlertSelectId() {
                @Override
                public void onClick(int which) {
                    // Passes the key label and its index on, so the action number is computed in
                    // the second dialog.
                    honyarSlSelectOnOff(device, mNames[which], which);
                }
            }, null).show();
        } else {
            singLinkSp(device);
        }
    }

    /**
     * Same encoding as honyarMs1SelectOnOff: action = key index * 2 + status index, so key 2 with
     * status 1 gives 5; the name joins device name, key label and status label.
     */
    private void honyarSlSelectOnOff(final ManageDevice device, final String keyArray, final int position) {
        final String[] mNames = getResources().getStringArray(R.array.sp_status);
        BLListAlert.showAlert(this, getString(R.string.please_choose), mNames, "", new BLListAlert.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                if (which < mNames.length) {
                    Intent it = new Intent();
                    it.putExtra("INTENT_DEVICE_ID", device.getId());
                    it.putExtra("INTENT_ACTION", (long) (position * 2 + which));
                    it.putExtra("INTENT_NAME", device.getDeviceName() + keyArray + mNames[which]);
                    setResult(RESULT_OK, it);
                    finish();
                    overridePendingTransition(0, R.anim.roll_down);
                }
            }
        }, null).show();
    }

    /**
     * Single dialog for type 10012 in which the selected index itself becomes the action number.
     */
    private void honyarSwitchTwo(final ManageDevice device) {
        final String[] mNames = getResources().getStringArray(R.array.honyar_switch2_array);
        BLListAlert.showAlert(this, getString(R.string.please_choose), mNames, "", new BLListAlert.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                if (which < mNames.length) {
                    Intent it = new Intent();
                    it.putExtra("INTENT_DEVICE_ID", device.getId());
                    it.putExtra("INTENT_ACTION", (long) which);
                    it.putExtra("INTENT_NAME", device.getDeviceName() + mNames[which]);
                    setResult(RESULT_OK, it);
                    finish();
                    overridePendingTransition(0, R.anim.roll_down);
                }
            }
        }, null).show();
    }

    /**
     * Both DAOs share the helper from getHelper(); if construction throws, the exception is
     * swallowed and the fields stay null for LoadDeviceTask and RmTempAdapter.
     */
    private void initDataBase(){
        try {
            mManageDeviceDao = new ManageDeviceDao(getHelper());
            mSubIRTableDataDao = new SubIRTableDataDao(getHelper());
        } catch (Exception e) {
        }
    }

    /**
     * Click positions index straight into mSp2List and mRm2List, which is why the adapters read
     * those same lists.
     */
    private void setListener() {
        mSpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ManageDevice device = mSp2List.get(position);
                // Type 10015 gets the M1 source dialog, 10012 the two-key switch, 10019 the MS1
                // dialogs, 10020 to 10023 honyarSl, and every other loaded type the plain on/off
                // dialog.
                if (device.getDeviceType() == 10015) {
                    singLinkM1(device);
                } else if (device.getDeviceType() == 10012) {
                    honyarSwitchTwo(device);
                } else if (device.getDeviceType() == 10019) {
                    honyarMs1(device);
                } else if (device.getDeviceType() == 10020 || device.getDeviceType() == 10021
                        || device.getDeviceType() == 10022 || device.getDeviceType() == 10023) {
                    honyarSl(device);
                } else {
                    singLinkSp(device);
                }
            }
        });

        // Remote sub-devices never return a result here; they open a further menu screen.
        mRmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubIRTableData temp = mRm2List.get(position);
                singLinkRm(temp);
            }
        });
    }

    /**
     * The action is the selected index minus one, so the first entry sends -1 and the second 0;
     * the name is the entry label alone, without the device name.
     */
    private void singLinkM1(final ManageDevice device) {
        final String[] mNames = getResources().getStringArray(R.array.scene_m1_source_array);
        BLListAlert.showAlert(this, getString(R.string.please_choose), mNames, "", new BLListAlert.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                if (which < mNames.length) {
                    Intent it = new Intent();
                    it.putExtra("INTENT_DEVICE_ID", device.getId());
                    it.putExtra("INTENT_ACTION", (long) (which - 1));
                    it.putExtra("INTENT_NAME", mNames[which]);
                    setResult(RESULT_OK, it);
                    finish();
                    overridePendingTransition(0, R.anim.roll_down);
                }
            }
        }, null).show();
    }

    /**
     * Plain on/off dialog: the action equals the selected index, and the name uses the open format
     * for index 1 and the close format for any other index.
     */
    private void singLinkSp(final ManageDevice device) {
        final String[] mNames = getResources().getStringArray(R.array.sp_status);
        BLListAlert.showAlert(this, getString(R.string.please_choose), mNames, "", new BLListAlert.OnAlertSelectId() { 
            @Override
            public void onClick(int which) {
                if (which < mNames.length) {
                    Intent it = new Intent();
                    it.putExtra("INTENT_DEVICE_ID", device.getId());
                    it.putExtra("INTENT_ACTION", (long) which);
                    if (which == 1) {
                        it.putExtra("INTENT_NAME", getString(R.string.format_switch_open, device.getDeviceName()));
                    } else {
                        it.putExtra("INTENT_NAME", getString(R.string.format_switch_close, device.getDeviceName()));
                    }
                    setResult(RESULT_OK, it);
                    finish();
                    overridePendingTransition(0, R.anim.roll_down);
                }
            }
        }, null).show();
    }

    /**
     * Reloads the parent ManageDevice by the sub-device's device id with a fresh DAO and passes
     * both to SelectRmMenuActivity; any exception drops the tap silently.
     */
    private void singLinkRm(SubIRTableData temp) {
        try{
            ManageDeviceDao dao = new ManageDeviceDao(getHelper());
            ManageDevice device = dao.queryForId(temp.getDeviceId());
            Intent it = new Intent();
            it.putExtra("INTENT_SUB_RM", temp);
            it.putExtra("INTENT_DEVICE", device);
            // This activity is not finished here, so backing out of the menu screen returns to
            // this list.
            it.setClass(this, SelectRmMenuActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.roll_up, R.anim.roll);
        }catch(Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_device_layout);
        setBackVisible();
        setTitle(R.string.select_order);

        // Must run before LoadDeviceTask starts, because the task reads mManageDeviceDao and
        // mSubIRTableDataDao.
        initDataBase();

        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        findView();
        setListener();
        new LoadDeviceTask().execute();
    }

    /**
     * Queries run in doInBackground and only append to the shared lists; the adapters are built on
     * the UI thread in onPostExecute, after the lists are complete.
     */
    class LoadDeviceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // querySp results come first, then each listed type in this fixed order; that
                // order is the order shown on screen.
                mSp2List.addAll(mManageDeviceDao.querySp());
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10015));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10009));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10010));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10011));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10012));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10019));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10022));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10023));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10020));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(10021));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(45));
                mSp2List.addAll(mManageDeviceDao.getDeviceList(20045));
                List<ManageDevice> mRmList = mManageDeviceDao.queryRm();
                // Null results from queryRm or from a per-remote sub-device query are skipped
                // rather than added.
                if(mRmList != null){
                    for(ManageDevice d : mRmList){
                        List<SubIRTableData> mSubList = mSubIRTableDataDao.queryRmSubDeviceByDeviceId(d.getId());
                        if(mSubList != null)
                            mRm2List.addAll(mSubList);
                    }
                }
            } catch (SQLException e) {
                // An SQLException stops the remaining queries; the lists keep what was appended so
                // far and onPostExecute still shows them.
                Log.e("SQLException", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The adapters exist only after loading, so both lists show nothing until the task
            // completes.
            mSpAdapter = new SpAdapter();
            mSpListView.setAdapter(mSpAdapter);

            mRm2Adapter = new RmTempAdapter();
            mRmListView.setAdapter(mRm2Adapter);
        }
    }

    /**
     * Shows each device by name with an icon read from DEVICE_ICON_PATH, in the form
     * path/<mac>.png.
     */
    class SpAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSp2List.size();
        }
        @Override
        public ManageDevice getItem(int position) {
            return mSp2List.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Item ids are just positions; the click listeners look items up by position too.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the tag, so inflation and findViewById
            // happen only for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.rm_temp_item_layout, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.temp_icon);
                holder.name = (TextView) convertView.findViewById(R.id.temp_name);
                holder.bottomLineView = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            mBitmapUtils.display(holder.icon
                    , Settings.DEVICE_ICON_PATH + File.separator + getItem(position).getDeviceMac() + ".png");
            holder.name.setText(getItem(position).getDeviceName());
            // The divider is hidden on every row.
            holder.bottomLineView.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            View bottomLineView;
            ImageView icon;
            TextView name;
        }
    }

    /**
     * Shows each remote sub-device by name; its icon file lives under IR_DATA_PATH in a folder
     * named after the parent device's MAC.
     */
    class RmTempAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRm2List.size();
        }

        @Override
        public SubIRTableData getItem(int position) {
            return mRm2List.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.rm_temp_item_layout, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.temp_icon);
                holder.name = (TextView) convertView.findViewById(R.id.temp_name);
                holder.bottomLineView = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try{
                // Looks up the parent device with a database query on every getView call, on the
                // UI thread.
                ManageDevice device = mManageDeviceDao.queryForId(getItem(position).getDeviceId());
                // When the parent is not found the icon is left untouched, so a recycled row keeps
                // the image it showed before.
                if(device != null)
                    mBitmapUtils.display(holder.icon, Settings.IR_DATA_PATH + File.separator
                            + device.getDeviceMac() + File.separator + getItem(position).getIcon());
            }catch(SQLException e){
                // A failed lookup only prints the trace; the name is still set below.
                e.printStackTrace();
            }

            holder.name.setText(getItem(position).getName());
            holder.bottomLineView.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            View bottomLineView;
            ImageView icon;
            TextView name;
        }
    }
}
