/*
 * Lets the user view and edit one device's per-device QoS entry on a router, put the device on the
 * blacklist, open its MAC timer list, and store a local remark for it. onCreate reads the device,
 * the total QoS settings and the per-device QoS list from the launching intent, then either finds
 * this device's entry or makes a new one with num 0. The save button runs checkQus, which copies
 * the switch and text states into mPartQos and checks them against the limits, and only then
 * starts SaveQostTask. Each of the three AsyncTasks shows a progress dialog in onPreExecute, talks
 * to PlcHomeActivity.mDevice through mRouterAccessor in the background, and dismisses the dialog
 * on completion.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.BaseResult;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.DeviceRemarkUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCBlackInfoList;
import com.norvidor.rmt.plc.data.PLCDeviceInfo;
import com.norvidor.rmt.plc.data.PLCMacTimerInfo;
import com.norvidor.rmt.plc.data.PLCMacTimerInfoList;
import com.norvidor.rmt.plc.data.PLCPartQos;
import com.norvidor.rmt.plc.data.PLCQosAddParam;
import com.norvidor.rmt.plc.data.PLCQosDel;
import com.norvidor.rmt.plc.data.PLCSetBlackListParam;
import com.norvidor.rmt.plc.data.PLCTotalQos;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rates are kept in mPartQos at 8 times the number shown in the edit fields: initView divides by 8
 * and checkQus multiplies by 8.
 */
public class PlcUserWhiteDeviceDetailActivity extends TitleActivity {
    private PLCRouterAccessor mRouterAccessor;
    /**
     * The entry being edited: either the list entry whose getIp() equals the device's getI(), or a
     * new entry with num 0, which the save path treats as not yet on the router.
     */
    private PLCPartQos        mPartQos;
    private PLCTotalQos       mPLcTotalQos;
    private List<PLCPartQos>  mPLCPartQosList;
    private PLCDeviceInfo     mPlcDeviceInfo;
    private DeviceRemarkUnit  mRemarkUnit;
    private Button            mBtnUpload;
    private Button            mBtnDownload;
    private Button            mBtnBlack;
    private Button            mBtnRemark;
    private TextView          mTVName;
    private TextView          mTVIP;
    private TextView          mTVMac;
    private EditText          mETUpstream;
    private EditText          mETDownstream;
    private EditText          mETRemark;
    private FrameLayout       mLayoutMacTimer;
    /**
     * Size of the per-device list when the screen opened, used to cap new entries at 50.
     */
    private int               mPartQosNum;
    /**
     * Switch states; when a switch is off, checkQus saves that direction's rate as 0 and ignores
     * the text field.
     */
    private boolean           mEnableUpload;
    private boolean           mEnableDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setListener, and mRemarkUnit must exist before initView because
        // initView reads the saved remark.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_white_device_detail_layout);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(this.getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.device_detail, R.color.white);
        mRouterAccessor = new PLCRouterAccessor(this);
        findView();
        setListener();
        mPlcDeviceInfo = (PLCDeviceInfo) getIntent().getSerializableExtra("INTENT_DEVICE");
        mPLcTotalQos = (PLCTotalQos) getIntent().getSerializableExtra("INTENT_ACTION");
        mPLCPartQosList = (List<PLCPartQos>) getIntent().getSerializableExtra("INTENT_CONFIG");
        // The first entry with a matching IP wins; later duplicates are ignored.
        for (int i = 0; i < mPLCPartQosList.size(); i++) {
            PLCPartQos partQos = mPLCPartQosList.get(i);
            if (mPlcDeviceInfo.getI().equals(partQos.getIp())) {
                mPartQos = partQos;
                break;
            }
        }
        mPartQosNum = mPLCPartQosList.size();
        // No match means the device has no entry yet, so a new one with both rates at 0 and num 0
        // is built for the device's getI() value.
        if (mPartQos == null) {
            mPartQos = new PLCPartQos();
            mPartQos.setNum(0);
            mPartQos.setEn(1);
            mPartQos.setUmax(0);
            mPartQos.setDmax(0);
            mPartQos.setIp(mPlcDeviceInfo.getI());
        }
        mRemarkUnit = new DeviceRemarkUnit(this);
        initView();
    }

    private void findView() {
        mBtnUpload = (Button) findViewById(R.id.btn_enable_upload);
        mBtnDownload = (Button) findViewById(R.id.btn_enable_download);
        mBtnBlack = (Button) findViewById(R.id.btn_black);
        mTVName = (TextView) findViewById(R.id.tv_name);
        mTVIP = (TextView) findViewById(R.id.tv_ip);
        mTVMac = (TextView) findViewById(R.id.tv_mac);
        mETUpstream = (EditText) findViewById(R.id.et_upload);
        mETDownstream = (EditText) findViewById(R.id.et_download);
        mLayoutMacTimer = (FrameLayout) findViewById(R.id.layout_mac_timer);
        mETRemark = (EditText) findViewById(R.id.et_remark);
        mBtnRemark = (Button) findViewById(R.id.btn_remark);
    }

    private void initView() {
        mTVName.setText(mPlcDeviceInfo.getN());
        mTVIP.setText(mPlcDeviceInfo.getI());
        mTVMac.setText(mPlcDeviceInfo.getM());
        // A stored rate of 0 means no limit in that direction, so the field is left empty and the
        // switch off. Example: a stored umax of 805 shows as 100, since integer division drops the
        // remainder.
        if (mPartQos.getUmax() == 0) {
            mETUpstream.setText("");
            mEnableUpload = false;
            mBtnUpload.setBackgroundResource(R.drawable.switch_off);
        } else {
            mETUpstream.setText(String.valueOf(mPartQos.getUmax() / 8));
            mEnableUpload = true;
            mBtnUpload.setBackgroundResource(R.drawable.switch_on);
        }
        if (mPartQos.getDmax() == 0) {
            mETDownstream.setText("");
            mEnableDownload = false;
            mBtnDownload.setBackgroundResource(R.drawable.switch_off);
        } else {
            mETDownstream.setText(String.valueOf(mPartQos.getDmax() / 8));
            mEnableDownload = true;
            mBtnDownload.setBackgroundResource(R.drawable.switch_on);
        }
        // The remark is keyed by the device's getM() value and stored only on this side through
        // DeviceRemarkUnit; nothing is sent to the router.
        String remark = mRemarkUnit.getRemark(mPlcDeviceInfo.getM());
        if (remark != null) {
            mETRemark.setText(remark);
        }
    }

    private void setListener() {
        mBtnUpload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and the switch image change here; the text field keeps whatever
                // was typed and is read only at save time.
                mEnableUpload = !mEnableUpload;
                if (mEnableUpload) {
                    mBtnUpload.setBackgroundResource(R.drawable.switch_on);
                } else {
                    mBtnUpload.setBackgroundResource(R.drawable.switch_off);

                }
            }
        });
        mBtnDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mEnableDownload = !mEnableDownload;
                if (mEnableDownload) {
                    mBtnDownload.setBackgroundResource(R.drawable.switch_on);
                } else {
                    mBtnDownload.setBackgroundResource(R.drawable.switch_off);
                }
            }
        });
        mBtnBlack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The blacklist task runs only when the first alert button (index 0) is chosen;
                // any other choice does nothing.
                BLAlert.showAlert(PlcUserWhiteDeviceDetailActivity.this, R.string.blacklist, R.string.insure_black, new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 0) {
                            new AddBlackListTask().execute();
                        }
                    }
                });
            }
        });
        mLayoutMacTimer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                new GetTimerMissionTask().execute();
            }
        });
        mBtnRemark.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                String remark = mETRemark.getText().toString();
                // An empty field deletes the stored remark rather than saving an empty one. The
                // success toast is shown in both cases.
                if ("".equals(remark)) {
                    mRemarkUnit.removeRemark(mPlcDeviceInfo.getM());
                } else if (!"".equals(remark)) {
                    mRemarkUnit.setRemark(mPlcDeviceInfo.getM(), remark);
                }
                CommonUnit.toastShow(PlcUserWhiteDeviceDetailActivity.this, R.string.modify_succed);
            }
        });
        setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // checkQus writes the new rates into mPartQos even when it returns false, so a
                // rejected save leaves the edited values in the entry.
                if (checkQus()) {
                    new SaveQostTask().execute();
                }
            }
        });
    }

    /**
     * Returns true when the edited entry may be sent to the router. As a side effect, it may also
     * switch on the total QoS and give it default limits.
     */
    private boolean checkQus() {
        if (!mEnableUpload) {
            mPartQos.setUmax(0);
        } else {
            String upload = mETUpstream.getText().toString();
            // The stored rate is 8 times the entered number, so entering 100 stores 800. An
            // enabled switch with an empty field stores 0, the same as switching it off.
            mPartQos.setUmax(TextUtils.isEmpty(upload) ? 0 : 8 * Integer.parseInt(upload));
        }
        if (!mEnableDownload) {
            mPartQos.setDmax(0);
        } else {
            String dowm = mETDownstream.getText().toString();
            mPartQos.setDmax(TextUtils.isEmpty(dowm) ? 0 : 8 * Integer.parseInt(dowm));
        }
        // A new entry with no limit in either direction has nothing to add, so the save is
        // refused.
        if (mPartQos.getUmax() == 0 && mPartQos.getDmax() == 0 && mPartQos.getNum() == 0) {
            CommonUnit.toastShow(PlcUserWhiteDeviceDetailActivity.this, R.string.no_limit);
            return false;
        } else if (mPartQos.getNum() == 0 && mPartQosNum >= 50) {
            CommonUnit.toastShow(PlcUserWhiteDeviceDetailActivity.this, this.getString(R.string.over_num, 50));
            return false;
        } else {
            // The sum check runs only while the total QoS is enabled: every per-device limit plus
            // this one must fit inside the total upstream and downstream.
            if (mPLcTotalQos.getEnable() != 0) {
                int totalUp = 0;
                int totalDown = 0;
                // For a new entry, every list entry is summed and the new rates are added.
                // Example: a total upstream of 1000, two entries with 300 and 400, and 50 typed in
                // (stored as 400) give 1100, so the save is refused.
                if (mPartQos.getNum() == 0) {
                    for (int i = 0; i < mPLCPartQosList.size(); i++) {
                        PLCPartQos partQos = mPLCPartQosList.get(i);
                        totalUp += partQos.getUmax();
                        totalDown += partQos.getDmax();
                    }
                    totalUp += mPartQos.getUmax();
                    totalDown += mPartQos.getDmax();
                    if (totalUp > mPLcTotalQos.getUpstream() || totalDown > mPLcTotalQos.getDownstream()) {
                        CommonUnit.toastShow(PlcUserWhiteDeviceDetailActivity.this, R.string.over_max);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    int totalUp1 = 0;
                    int totalDown2 = 0;
                    // For an existing entry, list entries with the same num are skipped, so the
                    // entry's old rates are not counted along with its new ones.
                    for (int i = 0; i < mPLCPartQosList.size(); i++) {
                        PLCPartQos partQos = mPLCPartQosList.get(i);
                        if (mPartQos.getNum() != partQos.getNum()) {
                            totalUp1 += partQos.getUmax();
                            totalDown2 += partQos.getDmax();
                        }
                    }
                    totalUp1 += mPartQos.getUmax();
                    totalDown2 += mPartQos.getDmax();
                    if (totalUp1 > mPLcTotalQos.getUpstream() || totalDown2 > mPLcTotalQos.getDownstream()) {
                        CommonUnit.toastShow(PlcUserWhiteDeviceDetailActivity.this, R.string.over_max);
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                // With the total QoS disabled, no sum check is done. The total is switched on with
                // both directions set to 96 * 1024 = 98304, and these values go out with the add
                // request.
                mPLcTotalQos.setEnable(1);
                mPLcTotalQos.setDownstream(96 * 1024);
                mPLcTotalQos.setUpstream(96 * 1024);
                return true;
            }
        }
    }

    /**
     * Sends either a delete or an add/update for mPartQos, depending on its rates and num, and
     * closes the screen on a non-null result.
     */
    class SaveQostTask extends AsyncTask<Void, Void, BaseResult> {
        MyProgressDialog myProgressDialog;

        @Override
        protected BaseResult doInBackground(Void... params) {
            BaseResult result = null;
            // Both rates at 0 on an entry that already has a num removes it from the router.
            // checkQus has already refused the case where num is 0 and both rates are 0, so the
            // delete branch only sees existing entries.
            if (mPartQos.getUmax() == 0 && mPartQos.getDmax() == 0 && mPartQos.getNum() != 0) {
                PLCQosDel qosDel = new PLCQosDel(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
                qosDel.setNum(mPartQos.getNum());
                result = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=qos_del", qosDel, BaseResult.class);
            } else {
                // The add request carries the device's own limits together with the total settings
                // and their enable flag, so any default totals set by checkQus are applied here as
                // well.
                PLCQosAddParam param = new PLCQosAddParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
                param.setDownMaxRate(mPartQos.getDmax());
                param.setDownStream(mPLcTotalQos.getDownstream());
                param.setEnable(mPLcTotalQos.getEnable());
                param.setNum(mPartQos.getNum());
                param.setStartIP(mPartQos.getIp());
                param.setUpMaxRate(mPartQos.getUmax());
                param.setUpStream(mPLcTotalQos.getUpstream());
                result = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=qos_add", param, BaseResult.class);
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            // The dialog is dismissed on both outcomes. A null result leaves the screen open with
            // the edited values, so the user can retry.
            myProgressDialog.dismiss();
            if (result != null) {
                PlcUserWhiteDeviceDetailActivity.this.finish();
            }
        }

        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(PlcUserWhiteDeviceDetailActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * Fetches the router's MAC timer list and opens PlcMacTimeMissionActivity with that list and
     * this device's getM() value.
     */
    class GetTimerMissionTask extends AsyncTask<Void, Void, ArrayList<PLCMacTimerInfo>> {
        MyProgressDialog myProgressDialog;

        @Override
        protected ArrayList<PLCMacTimerInfo> doInBackground(Void... params) {
            PLCBaseParam param = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            PLCMacTimerInfoList infoList = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_mac_timer", param, PLCMacTimerInfoList.class);
            ArrayList<PLCMacTimerInfo> infos = null;
            // When the request returns null, the task returns null and no screen is opened; only
            // the dialog is dismissed.
            if (infoList != null) {
                infos = (ArrayList<PLCMacTimerInfo>) infoList.getList();
            }
            return infos;
        }

        @Override
        protected void onPostExecute(ArrayList<PLCMacTimerInfo> result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if (result != null) {
                Intent intent = new Intent();
                intent.setClass(PlcUserWhiteDeviceDetailActivity.this, PlcMacTimeMissionActivity.class);
                intent.putParcelableArrayListExtra("TIMER_LIST", result);
                intent.putExtra("MAC", mPlcDeviceInfo.getM());
                PlcUserWhiteDeviceDetailActivity.this.startActivity(intent);
            }
        }

        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(PlcUserWhiteDeviceDetailActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    /**
     * Sends the blacklist request for this device's getM() value with enable 0, then reloads the
     * blacklist into PlcHomeActivity.mBlackList.
     */
    class AddBlackListTask extends AsyncTask<Void, Void, BaseResult> {
        MyProgressDialog myProgressDialog;

        @Override
        protected BaseResult doInBackground(Void... params) {
            PLCSetBlackListParam param = new PLCSetBlackListParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            param.setMac(mPlcDeviceInfo.getM());
            param.setEnable(0);
            BaseResult result = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=black", param, BaseResult.class);
            // The reload runs even if the first request returned null. The cached list is replaced
            // only when the reload succeeds.
            PLCBaseParam baseParam = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            PLCBlackInfoList black = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_blacklist", baseParam, PLCBlackInfoList.class);
            if (black != null) {
                PlcHomeActivity.mBlackList = black.getList();
            }

            // Only the blacklist request's result decides whether the screen closes; a failed
            // reload does not stop it.
            return result;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if (result != null) {
                PlcUserWhiteDeviceDetailActivity.this.finish();
            }
        }

        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(PlcUserWhiteDeviceDetailActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

}
