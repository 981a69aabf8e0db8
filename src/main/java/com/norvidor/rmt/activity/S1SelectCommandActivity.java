/*
 * Lets the user build the action list of an automation rule held in mIftttInfo, by picking device
 * commands from local devices and IR sub-devices or scenes from another screen. A background task
 * loads the selectable devices from the database into two adapter-backed lists. Clicks on those
 * lists either add a command directly through addDeviceCommand or open a further selection screen,
 * whose choice comes back through onNewIntent or onActivityResult. Every change to the command
 * lists re-renders the chosen commands in mSelectDeviceLayout, sorted by their order values. Save
 * checks the total command count and hands mIftttInfo on to S1AddIFTTTActivity.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.net.data.S1CloudIftttInfo;
import com.norvidor.rmt.net.data.S1CommandDevicelInfo;
import com.norvidor.rmt.net.data.S1CommandSceneInfo;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.example.bljnitest.BLHoneyWellDataParse;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class S1SelectCommandActivity extends TitleActivity implements View.OnLongClickListener {

    /**
     * Backing list of SpAdapter. It stays empty until LoadDeviceTask appends its results on the
     * main thread.
     */
    private List<ManageDevice>  mDeviceList     = new ArrayList<ManageDevice>();

    /**
     * Backing list of Rm2Adapter, holding the IR sub-device records of every device loaded as type
     * 10002.
     */
    private List<SubIRTableData> mRm2List      = new ArrayList<SubIRTableData>();
    /**
     * The rule being edited. Its device and scene command lists are the single source for the
     * rendered command rows, and this object is passed to and replaced from S1SelectSceneActivity.
     */
    private S1CloudIftttInfo     mIftttInfo;
    private BitmapUtils          mBitmapUtils;

    private LinearLayout         mSelectDeviceLayout;

    private SpAdapter            mSpAdapter;
    private Rm2Adapter            mRm2Adapter;
    private BLNetworkDataParse   mBlNetworkDataParse;
    private BLHoneyWellDataParse mBlHoneyWellDataParse;

    private ListView             mDeviceListView;
    private ListView             mRmListView;

    private ManageDeviceDao      mManageDeviceDao;
    private SubIRTableDataDao     mSubIRTableDataDao;

    /**
     * Header shown above the chosen commands only while at least one device or scene command
     * exists.
     */
    private View                 mHeardView;

    private LinearLayout         mSceneLayout;

    /**
     * Scratch list reused by getOrderList. Each call clears and refills this same instance, so a
     * reference kept from an earlier call changes on the next one.
     */
    private List<Integer>        mOrderList     = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before listeners are attached, and both DAOs must exist before
        // LoadDeviceTask uses them on its worker thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s1_select_command_layout);
        setTitle(R.string.select_order, R.color.white);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));

        // The rule arrives under the same "INTENT_ACTION" key that this screen uses when it passes
        // the rule on.
        mIftttInfo = (S1CloudIftttInfo) getIntent().getSerializableExtra("INTENT_ACTION");

        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();

        mBlHoneyWellDataParse = new BLHoneyWellDataParse();

        findView();
        setListener();

        initDataBase();

        mSpAdapter = new SpAdapter();
        mRm2Adapter = new Rm2Adapter();
        mDeviceListView.setAdapter(mSpAdapter);
        mRmListView.setAdapter(mRm2Adapter);

        new LoadDeviceTask().execute();

        // Renders any commands the incoming rule already holds, before the device lists finish
        // loading.
        initCommandView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A later intent delivered to this existing instance carries a picked device command,
        // which is appended to the rule.
        getIntentData(intent);
    }

    private void findView() {
        mHeardView = findViewById(R.id.head_line_view);
        mSceneLayout = (LinearLayout) findViewById(R.id.scene_layout);
        mSelectDeviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        mDeviceListView = (ListView) findViewById(R.id.sp_lsit);
        mRmListView = (ListView) findViewById(R.id.rm_lsit);
    }

    private void setListener() {

        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The position indexes mDeviceList directly, which matches SpAdapter's getItem.
                final ManageDevice device = mDeviceList.get(position);

                // These types get a simple open/close choice. Button 0 maps to state 1 and button
                // 1 to state 0.
                if (device.getDeviceType() == 10001 || device.getDeviceType() == 10016
                        || device.getDeviceType() == 10024 || device.getDeviceType() == 10009
                        || device.getDeviceType() == 10010 || device.getDeviceType() == 10011) {

                    String[] spStrings = new String[] { getString(R.string.format_device_open, mDeviceList.get(position).getDeviceName()),

                            getString(R.string.format_device_close, mDeviceList.get(position).getDeviceName()) };

                    BLListAlert.showAlert(S1SelectCommandActivity.this, getString(R.string.select_order), spStrings, "",

                    new BLListAlert.OnAlertSelectId() {

                        public void onClick(int whichButton) {

                            byte[] bytes;

                            String mString = device.getDeviceName() + (whichButton == 0 ? getString(R.string.open) : getString(R.string.close));

                            // Type 10011 encodes the state through honyWellSwitchControl with
                            // first argument 0. The other switch types use
                            // BLSP2SwitchControlBytes, so choosing "close" yields
                            // BLSP2SwitchControlBytes(0).
                            if (device.getDeviceType() == 10011) {
                                bytes = mBlHoneyWellDataParse.honyWellSwitchControl(0, whichButton == 0 ? 1 : 0);
                            } else {
                                bytes = mBlNetworkDataParse.BLSP2SwitchControlBytes(whichButton == 0 ? 1 : 0);
                            }
                            addDeviceCommand(device, bytes, mString);
                        }
                    }, null);

                } else if (device.getDeviceType() == 10012) {
                    honyarSwitchTwo(device);
                } else if (device.getDeviceType() == 10015) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_DEVICE", device);
                    // RmtApplaction.mControlDevice must already be set; its type is forwarded to
                    // every selection screen as "INTENT_SENSOR".
                    intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
                    intent.setClass(S1SelectCommandActivity.this, SelectM1Activity.class);
                    startActivity(intent);
                } else if (device.getDeviceType() == 15) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_DEVICE", device);
                    intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
                    intent.setClass(S1SelectCommandActivity.this, SelectSmartLightActivity.class);
                    startActivity(intent);
                } else if (device.getDeviceType() == 45 || device.getDeviceType() == 20045) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_DEVICE", device);
                    intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
                    intent.setClass(S1SelectCommandActivity.this, SelectDooYaActivity.class);
                    startActivity(intent);
                } else {
                    // Types not matched above are routed by their DeviceRelateData record.
                    dnaDevice(device);
                }

            }
        });

        mRmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Each sub-device row stores its parent device's id. The parent is looked up
                    // so the menu screen gets both the parent device and the sub record.
                    ManageDevice mSubDevice = mManageDeviceDao.queryForId(mRm2List.get(position).getDeviceId());
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
                    intent.putExtra("INTENT_DEVICE", mSubDevice);
                    intent.putExtra("INTENT_FROM_EAIR", true);
                    intent.putExtra("INTENT_SUB_RM", (Serializable) (mRm2List.get(position)));
                    intent.setClass(S1SelectCommandActivity.this, SelectRmMenuActivity.class);
                    startActivity(intent);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        });

        mSceneLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", mIftttInfo);
                intent.setClass(S1SelectCommandActivity.this, S1SelectSceneActivity.class);
                // Request code 2 is the only one onActivityResult handles; it replaces mIftttInfo
                // with the rule returned by the scene screen.
                startActivityForResult(intent, 2);
            }
        });

        setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                // The rule is forwarded and this screen finished only when the command count is
                // within the limit; otherwise the user stays here with a toast.
                if (checkCommandLength()) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_ACTION", mIftttInfo);
                    intent.setClass(S1SelectCommandActivity.this, S1AddIFTTTActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    // 检查
    private boolean checkCommandLength() {
        // Each device command counts as one, and each scene command counts as the size of its
        // content list. For example, 5 device commands plus one scene with 4 entries gives 9,
        // which is over the limit of 8, so saving is refused.
        int size = mIftttInfo.getCommandInfo().getDeviceCommandList().size();

        for (S1CommandSceneInfo sceneInfo : mIftttInfo.getCommandInfo().getSceneCommandList()) {
            size += sceneInfo.getContent().size();
        }

        if (size > 8) {
            CommonUnit.toastShow(this, R.string.max_s1_command_list);
            return false;
        }

        return true;
    }

    private void initDataBase() {
        try {
            // Both DAOs share the activity's database helper. Any exception from their
            // construction is discarded here.
            mManageDeviceDao = new ManageDeviceDao(getHelper());
            mSubIRTableDataDao = new SubIRTableDataDao(getHelper());
        } catch (Exception e) {
        }
    }

    private void honyarSwitchTwo(final ManageDevice device) {

        // The array entry at the chosen index doubles as the suffix of the command name, so its
        // order must match the button-to-argument mapping below.
        final String[] mStrings = getResources().getStringArray(R.array.honyar_switch2_array);
        BLListAlert.showAlert(S1SelectCommandActivity.this, getString(R.string.please_choose), mStrings, new BLListAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {

                byte[] bytes;
                BLHoneyWellDataParse blHoneyWellDataParse = new BLHoneyWellDataParse();
                // Button index i maps to arguments (i / 2, i % 2). For example, button 3 gives
                // honyWellSwitchControl(1, 1), and any index above 4 gives (2, 1).
                if (whichButton == 0) {
                    bytes = blHoneyWellDataParse.honyWellSwitchControl(0, 0);
                } else if (whichButton == 1) {
                    bytes = blHoneyWellDataParse.honyWellSwitchControl(0, 1);
                } else if (whichButton == 2) {
                    bytes = blHoneyWellDataParse.honyWellSwitchControl(1, 0);
                } else if (whichButton == 3) {
                    bytes = blHoneyWellDataParse.honyWellSwitchControl(1, 1);
                } else if (whichButton == 4) {
                    bytes = blHoneyWellDataParse.honyWellSwitchControl(2, 0);
                } else {
                    bytes = blHoneyWellDataParse.honyWellSwitchControl(2, 1);
                }

                addDeviceCommand(device, bytes, device.getDeviceName() + mStrings[whichButton]);

            }
        }).show();

    }

    /**
     * Chooses the selection screen from the device's related record: data2 "0" opens
     * SelectSuperAcActivity and "1" opens SelectSupAirActivity. Nothing starts when the record or
     * its data2 is missing.
     */
    private void dnaDevice(ManageDevice device) {
        try {
            DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
            DeviceRelateData bean = deviceRelateDao.queryForId(device.getId());
            if (bean != null && bean.getData2() != null) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_DEVICE", device);
                intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
                if (bean.getData2().equals("0")) {
                    intent.setClass(this, SelectSuperAcActivity.class);
                } else if (bean.getData2().equals("1")) {
                    intent.setClass(this, SelectSupAirActivity.class);
                }
                startActivity(intent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the selectable devices off the main thread and publishes them in one step on the main
     * thread.
     */
    class LoadDeviceTask extends AsyncTask<Void, Void, Void> {

        // Results are gathered in these task-local lists, which shadow the activity's lists, and
        // are appended to the adapters' lists in onPostExecute.
        private final List<ManageDevice>   mDeviceList = new ArrayList<ManageDevice>();
        /**
         * Sub-device results, gathered apart from the activity's list for the same reason as the
         * device list above.
         */
        private final List<SubIRTableData> mRm2List    = new ArrayList<SubIRTableData>();

        // 加载列表
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
                DeviceRelateData bean;

                // Rows end up grouped by type in the order of these queries, and that order is the
                // display order of the device list.
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(10016));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(10024));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(10001));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(10015));

                mDeviceList.addAll(mManageDeviceDao.getDeviceList(10009));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(10010));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(10011));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(10012));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(15));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(45));
                mDeviceList.addAll(mManageDeviceDao.getDeviceList(20045));

                // V1 and OEM V2 devices are listed only when their related record's data2 is "0"
                // or "1", which are exactly the values dnaDevice can route to a screen.
                List<ManageDevice> V1List = mManageDeviceDao.getV1Device();
                for (ManageDevice device : V1List) {
                    bean = deviceRelateDao.queryForId(device.getId());
                    if (bean != null && bean.getData2() != null) {
                        if (bean.getData2().equals("0") || bean.getData2().equals("1")) {
                            mDeviceList.add(device);
                        }
                    }
                }
                List<ManageDevice> oemV2List = mManageDeviceDao.getOemV2Device();
                for (ManageDevice device : oemV2List) {
                    bean = deviceRelateDao.queryForId(device.getId());
                    if (bean != null && bean.getData2() != null) {
                        if (bean.getData2().equals("0") || bean.getData2().equals("1")) {
                            mDeviceList.add(device);
                        }
                    }
                }

                // Sub-devices of every type-10002 device go into the second list. A null result
                // from either query is skipped.
                List<ManageDevice> rm2DeviceList = mManageDeviceDao.getDeviceList(10002);

                if (rm2DeviceList != null) {
                    for (ManageDevice mDevice : rm2DeviceList) {
                        List<SubIRTableData> mSubList = mSubIRTableDataDao.queryRmSubDeviceByDeviceId(mDevice.getId());
                        if (mSubList != null) {
                            mRm2List.addAll(mSubList);
                        }
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The qualified names are needed because the task's own fields shadow the activity's
            // lists. Appending here, after a fresh task, keeps the adapters' data changing only on
            // the main thread.
            S1SelectCommandActivity.this.mDeviceList.addAll(mDeviceList);
            S1SelectCommandActivity.this.mRm2List.addAll(mRm2List);
            mSpAdapter.notifyDataSetChanged();
            mRm2Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the IR sub-devices; each row's icon file lives under the parent device's MAC folder.
     */
    class Rm2Adapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.s1_select_device_item_layout, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Looks up the parent device on every bind to get its MAC for the icon path
                // IR_DATA_PATH/<mac>/<icon>.
                ManageDevice device = mManageDeviceDao.queryForId(getItem(position).getDeviceId());
                mBitmapUtils.display(holder.icon, Settings.IR_DATA_PATH + File.separator + device.getDeviceMac() + File.separator + getItem(position).getIcon());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            holder.name.setText(getItem(position).getName());

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView  name;
        }
    }

    /**
     * Lists the directly selectable devices, with the icon read from DEVICE_ICON_PATH/<mac>.png.
     */
    class SpAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.s1_select_device_item_layout, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            mBitmapUtils.display(holder.icon, Settings.DEVICE_ICON_PATH + File.separator + getItem(position).getDeviceMac() + ".png");
            holder.name.setText(getItem(position).getDeviceName());

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView  name;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the scene screen (request 2) is applied; a cancelled
        // result leaves the current rule untouched.
        if (resultCode == RESULT_OK && requestCode == 2) {
            mIftttInfo = (S1CloudIftttInfo) data.getSerializableExtra("INTENT_ACTION");
            initCommandView();
        }
    }

    /**
     * Turns a command picked on another screen into a device command, encoding it by device type.
     * Types that match no branch, and intents without a device, add nothing.
     */
    private void getIntentData(Intent intent) {
        ManageDevice device = (ManageDevice) intent.getSerializableExtra("INTENT_DEVICE");

        if (device != null) {
            // For type 10002 the raw IR code from the CodeData extra is wrapped into a BLRM2Irda
            // and converted by BLRM2IrdaSendBytes.
            if (device.getDeviceType() == 10002) {
                CodeData codeData = (CodeData) intent.getSerializableExtra("INTENT_CODE_DATA");
                BLRM2Irda mBlrm2Irda = new BLRM2Irda();
                mBlrm2Irda.irda = codeData.getIrCode();
                addDeviceCommand(device, mBlNetworkDataParse.BLRM2IrdaSendBytes(mBlrm2Irda),
                        intent.getStringExtra("INTENT_NAME"));
            } else if (device.getDeviceType() == 10015) {
                // Type 10015 and the range 20001 to 29999 store the received bytes unchanged. For
                // example, type 20045 takes this path, while type 20000 itself matches no branch.
                addDeviceCommand(device, intent.getByteArrayExtra("INTENT_CODE_DATA"),
                        intent.getStringExtra("INTENT_NAME"));
            } else if (device.getDeviceType() > 20000 &&
                    device.getDeviceType() < 30000) {
                addDeviceCommand(device, intent.getByteArrayExtra("INTENT_CODE_DATA"),
                        intent.getStringExtra("INTENT_NAME"));
            }
            else if (device.getDeviceType() < 10000) {
                // Types below 10000, such as 15 or 45, have their bytes wrapped by sendV1Device
                // together with the device's password, type and MAC, and the constant 101.
                byte[] middle = intent.getByteArrayExtra("INTENT_CODE_DATA");
                byte[] codes = mBlNetworkDataParse.sendV1Device(device.getDevicePassword(),
                        101, device.getDeviceType(), device.getDeviceMac(), middle);
                addDeviceCommand(device, codes, intent.getStringExtra("INTENT_NAME"));
            }
        }
    }

    /**
     * Collects the order values of all device and scene commands and sorts them ascending.
     * Duplicates are kept as they are.
     */
    private List<Integer> getOrderList() {
        mOrderList.clear();

        for (S1CommandDevicelInfo deviceInfo : mIftttInfo.getCommandInfo().getDeviceCommandList()) {
            mOrderList.add(deviceInfo.getOrder());
        }
        for (S1CommandSceneInfo sceneInfo : mIftttInfo.getCommandInfo().getSceneCommandList()) {
            mOrderList.add(sceneInfo.getOrder());
        }

        Collections.sort(mOrderList);
        return mOrderList;
    }

    private void addDeviceCommand(ManageDevice device, byte[] bytes,
            String commandName) {
        S1CommandDevicelInfo commandDevicelInfo = new S1CommandDevicelInfo();
        // The command bytes and the device's public key are both stored in the form
        // CommonUnit.parseData produces, not as raw arrays.
        commandDevicelInfo.setCommand(CommonUnit.parseData(bytes));
        commandDevicelInfo.setCommandName(commandName);
        commandDevicelInfo.setDeviceType(device.getDeviceType());
        commandDevicelInfo.setMac(device.getDeviceMac());
        commandDevicelInfo.setTerminalId(device.getTerminalId());
        commandDevicelInfo.setPublicKey(CommonUnit.parseData(device.getPublicKey()));

        // new command goes after the highest order in use
        int order = getOrderList().isEmpty() ? 0 : getOrderList().get(getOrderList().size() - 1) + 1;
        commandDevicelInfo.setOrder(order);
        mIftttInfo.getCommandInfo().getDeviceCommandList().add(commandDevicelInfo);

        // Re-rendering right away keeps the displayed rows in step with the rule's lists.
        initCommandView();
    }

    /**
     * Rebuilds the command rows from scratch in ascending order. Each order value gets a freshly
     * inflated row, which is filled by the first device command carrying that order and by the
     * first scene command carrying it.
     */
    private void initCommandView() {
        // Clearing first is required, because each row is added anew and leftover rows would show
        // deleted or duplicate commands.
        mSelectDeviceLayout.removeAllViews();

        for (int i = 0; i < getOrderList().size(); i++) {
            int order = getOrderList().get(i);
            LayoutInflater inflater = getLayoutInflater();
            View deviceView = inflater.inflate(R.layout.s1_select_device_item_layout, null);
            for (S1CommandDevicelInfo device : mIftttInfo.getCommandInfo().getDeviceCommandList()) {
                if (device.getOrder() == order) {
                    addDeviceView(device, deviceView);
                    break;
                }
            }
            for (S1CommandSceneInfo scene : mIftttInfo.getCommandInfo().getSceneCommandList()) {
                if (scene.getOrder() == order) {
                    addSceneView(scene, deviceView);
                    break;
                }
            }
        }

        // getOrderList is called again here, so the header's visibility reflects the current
        // lists.
        mHeardView.setVisibility(getOrderList().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills a row for a device command and tags it with that command, so a long press can later
     * remove exactly this entry.
     */
    private void addDeviceView(S1CommandDevicelInfo device, View deviceView) {
        ImageView imageView = (ImageView) deviceView.findViewById(R.id.icon);

        TextView deviceNameText = (TextView) deviceView.findViewById(R.id.name);
        TextView commandName = (TextView) deviceView.findViewById(R.id.command_name);

        try {
            // Name and icon come from the local device with the command's MAC. If no such device
            // exists, the row keeps the layout's default texts but is still added and stays
            // deletable.
            ManageDevice manageDevice = mManageDeviceDao.getDeviceByMac(device.getMac());
            if (manageDevice != null) {
                deviceNameText.setText(manageDevice.getDeviceName());
                mBitmapUtils.display(imageView, Settings.DEVICE_ICON_PATH + File.separator
                            + manageDevice.getDeviceMac() + ".png");
                commandName.setText(device.getCommandName());
                // Removes any compound drawables the layout sets on the command name.
                commandName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        deviceView.setTag(device);
        deviceView.setOnLongClickListener(this);
        mSelectDeviceLayout.addView(deviceView);
    }

    /**
     * Fills a row for a scene command. The command-name text is hidden because a scene row shows
     * only the scene name and icon.
     */
    private void addSceneView(S1CommandSceneInfo scene, View deviceView) {
        ImageView imageView = (ImageView) deviceView.findViewById(R.id.icon);

        TextView deviceNameText = (TextView) deviceView.findViewById(R.id.name);
        TextView commandName = (TextView) deviceView.findViewById(R.id.command_name);

        deviceNameText.setText(scene.getName());
        commandName.setVisibility(View.GONE);
        mBitmapUtils.display(imageView, Settings.SCENE_ICON_PATH + File.separator + "scene_"
                + scene.getId() + ".png",
                new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View container, String uri,
                                                Bitmap bitmap, BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                        ((ImageView)container).setImageBitmap(BitmapUtil.toImageCircle(bitmap));
                    }

                    @Override
                    public void onLoadFailed(View container, String uri,
                                                Drawable drawable) {
                        // On a failed load, a default scene image is set as the background instead
                        // of the image source.
                        container.setBackgroundResource(R.drawable.default_scene4);
                    }
                });

        // The tag is the scene object, so onLongClick removes it from the scene list.
        deviceView.setTag(scene);
        deviceView.setOnLongClickListener(this);
        mSelectDeviceLayout.addView(deviceView);
    }

    /**
     * Asks for confirmation, then removes the pressed row's command from whichever list it came
     * from.
     */
    @Override
    public boolean onLongClick(final View v) {

        BLAlert.showAlert(this, R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {

                // Button 0 is the confirming choice. Any other choice only re-renders the rows.
                if (whichButton == 0) {
                    // 确定
                    try {
                        // The tag is either a device command or a scene command. The cast that
                        // doesn't match throws and is only logged, so exactly one of the two
                        // removals takes effect.
                        S1CommandDevicelInfo commandDevicelInfo = (S1CommandDevicelInfo) v.getTag();
                        if (commandDevicelInfo != null) {
                            mIftttInfo.getCommandInfo().getDeviceCommandList().remove(commandDevicelInfo);
                        }
                    } catch (Exception e) {
                        Log.i("---->", e.getMessage(), e);
                    }

                    try {
                        S1CommandSceneInfo sceneInfo = (S1CommandSceneInfo) v.getTag();
                        if (sceneInfo != null) {
                            mIftttInfo.getCommandInfo().getSceneCommandList().remove(sceneInfo);
                        }
                    } catch (Exception e) {
                        Log.i("---->", e.getMessage(), e);
                    }
                }
                // Re-rendering also renumbers nothing: the remaining commands keep their order
                // values, and any gaps left by the deletion stay.
                initCommandView();
            }
        });

        // Returning true consumes the long press so no normal click follows it.
        return true;
    }
}
