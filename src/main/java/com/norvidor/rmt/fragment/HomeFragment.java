/*
 * Home screen of the app: it shows the top-level scenes (folder id 0) in a paged view, two per
 * page, and the top-level shortcuts in a grid, both read from the local database through DAOs
 * built on getHelper(). onResume and every pull-to-refresh start a GetDataTaskThread, which
 * reloads both lists and then polls the live switch state of device shortcuts so the grid can show
 * it. Tapping a scene runs its steps through ExecuteSceneTask or opens an editor or an execution
 * dialog. Long presses open menus for editing, timers, sharing, copying, auto home/away
 * registration and deletion. Tapping a shortcut logs in through LoginUnit and opens the activity
 * for that device type, passing the device through RmtApplaction.mControlDevice. mSceneList and
 * mShortcutList are shared with the adapters and are only refilled in place on the UI thread.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;
import cn.com.broadlink.blnetworkdataparse.BLSP1Info;
import cn.com.broadlink.blnetworkdataparse.BLSP2Info;
import cn.com.broadlink.blnetworkdataparse.SpminiInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.ms3jni.HonyarSlResultInfo;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.A1Activity;
import com.norvidor.rmt.activity.AddSceneActivity;
import com.norvidor.rmt.activity.DooyaCurtainActivity;
import com.norvidor.rmt.activity.FirmwareUpdateActivity;
import com.norvidor.rmt.activity.HonyarMs3Activity;
import com.norvidor.rmt.activity.HonyarSlActivity;
import com.norvidor.rmt.activity.HonyarSwitchOneActivity;
import com.norvidor.rmt.activity.HonyarSwitchTwoActivity;
import com.norvidor.rmt.activity.M1HomeActivity;
import com.norvidor.rmt.activity.PlcHomeActivity;
import com.norvidor.rmt.activity.RmMenuActivity;
import com.norvidor.rmt.activity.S1HomeActivity;
import com.norvidor.rmt.activity.SceneTimerListActivity;
import com.norvidor.rmt.activity.SmartLightActivity;
import com.norvidor.rmt.activity.Sp1ControlActivity;
import com.norvidor.rmt.activity.Sp2ControlActivity;
import com.norvidor.rmt.activity.SpMiniActivity;
import com.norvidor.rmt.activity.SuperAcActivity;
import com.norvidor.rmt.activity.SuperAppAirActivity;
import com.norvidor.rmt.activity.WidgetDefalutActivty;
import com.norvidor.rmt.adapter.SceneListAdapter;
import com.norvidor.rmt.adapter.ShortcutListAdapter;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.DataPassthroughtUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.ShareUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.GoHomeDataDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.OutHomeDataDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.dao.SpminiPhoneChargeDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.GoHomeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.OutHomeData;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.ShortcutData;
import com.norvidor.rmt.db.data.SpminiPhoneChargeData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.net.data.M1KeyParam;
import com.norvidor.rmt.net.data.M1PlaySourceParam;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.DeviceUit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.udp.OldModuleAuthUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLGrildAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLSceneExecutAlert;
import com.norvidor.rmt.view.ChildViewPager;
import com.norvidor.rmt.view.FlowIndicator;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnItemSingleClickListener;
import com.example.bljnitest.BLHoneyWellDataParse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.videogo.main.EzvizWebViewActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * BaseFragment supplies getHelper() for the DAOs and calls setContentView to build the view, so
 * every field set there is null until that call has run.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Only PULL_FROM_START is enabled (see findView); PullRefrshHander calls onRefreshComplete on
     * it once a reload has been posted.
     */
    public PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Paged view of scenes, two per page; its single- and long-touch callbacks report whether the
     * left or right half was touched, which setListener turns into an index of mSceneList.
     */
    private ChildViewPager mSceneGridView;

    /**
     * Taken from BitMapHelpUnit in setContentView and used only by loadHomePageBg to load the home
     * background asynchronously.
     */
    private BitmapUtils mBitmapUtils;

    /**
     * Target of the background image; the image is drawn with a low alpha over this layout.
     */
    private FrameLayout mHomeLayout;

    private GridView mShortcutGridView;

    /**
     * The list objects are never replaced, because SceneListAdapter and ShortcutListAdapter hold
     * these same instances; callers clear and refill them instead. volatile covers only the
     * reference, so every change to the contents is posted to the UI thread.
     */
    private volatile List<SceneData> mSceneList = new ArrayList<SceneData>();
    private volatile List<ShortcutData> mShortcutList = new ArrayList<ShortcutData>();

    private LoginUnit mLoginUnit;
    /**
     * Bound to the looper of the thread that constructs the fragment; handleMessage touches views,
     * so that thread has to be the main thread for the refresh completion to work.
     */
    private PullRefrshHander mPullRefrshHander = new PullRefrshHander(Looper.myLooper());

    private SceneListAdapter mSceneListAdapter;
    private ShortcutListAdapter mShortcutListAdapter;

    private FlowIndicator mFlowIndicator;

    /**
     * Created in setContentView; QuerySp2Rm2State sends its refresh request through it.
     */
    private NewModuleNetUnit     mNewModuleNetUnit;
    /**
     * Shared instance from BLNetworkDataParse.getInstance(); it builds the control and refresh
     * byte packets and parses the replies for the scene steps and the state polling.
     */
    private BLNetworkDataParse   mBroadLinkNetworkData;

    /**
     * Deletes one scene in the background, reloads the scene list and then rebuilds the pager; the
     * progress dialog covers the whole operation.
     */
    class DeleteSceneTask extends AsyncTask<SceneData, Void, Void> {
        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(getActivity());
            myProgressDialog.setMessage(getString(R.string.deleting));
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(SceneData... params) {
            try {
                SceneDataDao sceneDataDao = new SceneDataDao(getHelper());
                // A failed delete is only logged; the list is reloaded anyway, so the pager still
                // matches what is in the database.
                sceneDataDao.deleteSceneBySceneId(params[0]);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // querySceneList queues its refill on the main looper before this task's result is
            // posted, so the refill runs before onPostExecute and initView sees the new list.
            querySceneList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // initView recomputes the pager visibility and the page-indicator count, which a plain
            // adapter notify would leave stale after a deletion.
            initView();
        }

    }

    /**
     * The shortcut list is queried on the background thread and refilled on the UI thread. The
     * adapter is told on the UI thread.
     */
    class DeleteShortcutTask extends AsyncTask<ShortcutData, Void, Void> {
        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(getActivity());
            myProgressDialog.setMessage(getString(R.string.deleting));
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(ShortcutData... params) {
            try {
                ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
                // Only the first argument is deleted; a SQLException is logged and the list is
                // still reloaded.
                shortcutDataDao.delete(params[0]);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            queryShortcutList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            mShortcutListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs a scene's steps one after another on the background thread: for each step it waits the
     * step's delay, looks up the device and builds the packet for that device type. Several
     * branches store an execution result on the step object (3 when the send returned resultCode
     * 0, 2 otherwise); the list passed in is the one that is mutated.
     */
    class ExecuteSceneTask extends AsyncTask<Void, Void, Void> {
        MyProgressDialog myProgressDialog;
        private List<SceneContentData> sceneList;

        /**
         * The list is kept as given, not copied, so the caller sees the execution values written
         * into its SceneContentData objects.
         */
        ExecuteSceneTask(List<SceneContentData> sceneList) {
            this.sceneList = sceneList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(getActivity());
            myProgressDialog.setMessage(R.string.scene_executing);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DataPassthroughtUnit dataPassthroughtUnit;
                CodeDataDao codeDataDao = new CodeDataDao(getHelper());
                ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
                for (SceneContentData sceneContentData : sceneList) {
                    try {
                        // The delay is in milliseconds and is waited before the step, so a first
                        // step with delay 500 starts half a second after the dialog appears; an
                        // interrupt is logged and the step still runs.
                        Thread.sleep(sceneContentData.getDelay());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A step whose device no longer exists ends the whole run with return null, so
                    // later steps are not sent; onPostExecute still dismisses the dialog.
                    ManageDevice manageDevice = manageDeviceDao.queryForId(sceneContentData.getDeviceId());
                    if (null == manageDevice) {
                        return null;
                    }
                    // These five type codes share one packet builder; the step's action is cast to
                    // int and passed straight to BLSP2SwitchControlBytes, and the send result is
                    // not checked.
                    if (manageDevice.getDeviceType() == 10001 ||
                            manageDevice.getDeviceType() == 10009 ||
                            manageDevice.getDeviceType() == 10010 ||
                            manageDevice.getDeviceType() == 10016 ||
                            manageDevice.getDeviceType() == 10024) {

                        byte[] sendByte = mBroadLinkNetworkData.BLSP2SwitchControlBytes((int) sceneContentData.getAction());
                        if (RmtApplaction.mBlNetworkUnit != null) {
                            RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendByte, 1, 3, 2);
                        }
                    } else if (manageDevice.getDeviceType() == 10002) {
                        // For type 10002 the action holds a button id, and every code row of that
                        // button is sent in the order the DAO returns them.
                        long id = sceneContentData.getAction();
                        List<CodeData> codeDatas = codeDataDao.queryCodeByButtonId(id);
                        for (int i = 0; i < codeDatas.size(); i++) {
                            try {
                                // Each code has its own delay in addition to the step delay, e.g.
                                // a step delay of 1000 and code delays of 200 and 300 send the
                                // codes at 1200 and 1500 ms.
                                Thread.sleep(codeDatas.get(i).getDelay());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            byte[] codeData = codeDatas.get(i).getIrCode();
                            if (codeData != null) {
                                BLRM2Irda blrm2Irda = new BLRM2Irda();
                                blrm2Irda.irda = codeData;
                                if (RmtApplaction.mBlNetworkUnit != null) {
                                    RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), mBroadLinkNetworkData.BLRM2IrdaSendBytes(blrm2Irda), 1, 3, 2);
                                }
                            } else {
                                // A code row without IR bytes stops the remaining codes of this
                                // button; the scene moves on to its next step.
                                break;
                            }
                        }
                    } else if (manageDevice.getDeviceType() == 0) {
                        // Type 0 needs oldModuleAuth with the stored password first; the switch
                        // packet is sent with command 0x66 only when authentication returned
                        // resultCode 0, otherwise the step is skipped silently.
                        SendDataResultInfo sendDataResultInfo = RmtApplaction.mBlNetworkUnit.oldModuleAuth(manageDevice.getDeviceMac(), manageDevice.getDevicePassword(), 1, 3, 2);
                        if (sendDataResultInfo != null && sendDataResultInfo.resultCode == 0) {
                            byte[] sendData = mBroadLinkNetworkData.BLSP1SwitchControlBytes((int) sceneContentData.getAction());
                            RmtApplaction.mBlNetworkUnit.oldSendData(manageDevice.getDeviceMac(), sendData, (short) 0x66, 1, 3, 2);
                        }
                    }else if (manageDevice.getDeviceType() == 10000) {
                        // Type 10000 also authenticates first, then sends each stored IR code as
                        // raw bytes with command 0x65, honouring per-code delays and stopping at a
                        // missing code as for 10002.
                        SendDataResultInfo sendDataResultInfo = RmtApplaction.mBlNetworkUnit.oldModuleAuth(manageDevice.getDeviceMac(), manageDevice.getDevicePassword(), 1, 3, 2);
                        if (sendDataResultInfo != null && sendDataResultInfo.resultCode == 0) {
                            long id = sceneContentData.getAction();
                            List<CodeData> codeDatas = codeDataDao.queryCodeByButtonId(id);
                            for (int i = 0; i < codeDatas.size(); i++) {
                                try {
                                    Thread.sleep(codeDatas.get(i).getDelay());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                byte[] codeData = codeDatas.get(i).getIrCode();
                                if (codeData != null) {
                                    if (RmtApplaction.mBlNetworkUnit != null) {
                                        RmtApplaction.mBlNetworkUnit.oldSendData(manageDevice.getDeviceMac(), codeData, (short) 0x65, 1, 3, 2);
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }else if (manageDevice.getDeviceType() == 45||manageDevice.getDeviceType() == 20045) {
                        // Types 45 and 20045 go through DataPassthroughtUnit, which is given the
                        // device type along with the MAC and the packet.
                        dataPassthroughtUnit = new DataPassthroughtUnit(RmtApplaction.mBlNetworkUnit);
                        byte[] sendData;
                        // Only action 1 maps to dooyaControl(1,0); every other action, including 0
                        // or an unexpected value, maps to dooyaControl(2,0).
                        if(sceneContentData.getAction()==1){
                             sendData = mBroadLinkNetworkData.dooyaControl(1,0);
                        }else{
                             sendData = mBroadLinkNetworkData.dooyaControl(2,0);
                        }
                        SendDataResultInfo executResult = dataPassthroughtUnit.execut(manageDevice.getDeviceMac(), manageDevice.getDeviceType(), sendData);
                        if (executResult != null && executResult.resultCode == 0) {
                            sceneContentData.setExecution(3);
                        } else {
                            sceneContentData.setExecution(2);
                        }
                    }else if (manageDevice.getDeviceType() == 10011||manageDevice.getDeviceType() == 10012) {

                        // For types 10011 and 10012 actions 0 to 5 map to (action / 2, action %
                        // 2), e.g. action 3 gives (1,1); any action above 4 falls into the last
                        // branch and gives (2,1).
                        BLHoneyWellDataParse blHoneyWellDataParse = new BLHoneyWellDataParse();
                        byte[] sendData;
                        if(sceneContentData.getAction()==0){
                            sendData = blHoneyWellDataParse.honyWellSwitchControl(0,0);
                        }else if (sceneContentData.getAction()==1){
                            sendData = blHoneyWellDataParse.honyWellSwitchControl(0,1);
                        }else if (sceneContentData.getAction()==2){
                            sendData = blHoneyWellDataParse.honyWellSwitchControl(1,0);
                        }else if (sceneContentData.getAction()==3){
                            sendData = blHoneyWellDataParse.honyWellSwitchControl(1,1);
                        }else if (sceneContentData.getAction()==4){
                            sendData = blHoneyWellDataParse.honyWellSwitchControl (2,0);
                        }else {
                            sendData = blHoneyWellDataParse.honyWellSwitchControl (2,1);
                        }
                        SendDataResultInfo executResult = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendData, 1, 3, 2);
                        if (executResult != null && executResult.resultCode == 0) {
                            sceneContentData.setExecution(3);
                        } else {
                            sceneContentData.setExecution(2);
                        }
                    }else if (manageDevice.getDeviceType() == 10019) {

                        // For type 10019 the second argument is action % 2 and the first follows
                        // the order 3, 0, 1, 2, 4 per pair, e.g. action 5 gives (1,1); every
                        // action above 8 gives (4,1).
                        BLHonyarDataParse blHonyarDataParse = new BLHonyarDataParse();
                        byte[] sendData;
                        if(sceneContentData.getAction()==0){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl(3,0);
                        }else if (sceneContentData.getAction()==1){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl(3,1);
                        }else if (sceneContentData.getAction()==2){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl(0,0);
                        }else if (sceneContentData.getAction()==3){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl(0,1);
                        }else if (sceneContentData.getAction()==4){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl (1,0);
                        }else if (sceneContentData.getAction()==5){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl (1,1);
                        }else if (sceneContentData.getAction()==6){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl (2,0);
                        }else if (sceneContentData.getAction()==7){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl (2,1);
                        }else if (sceneContentData.getAction()==8){
                            sendData = blHonyarDataParse.honyarMs3SwitchControl (4,0);
                        }else {
                            sendData = blHonyarDataParse.honyarMs3SwitchControl (4,1);
                        }
                        SendDataResultInfo executResult = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendData, 1, 3, 2);
                        if (executResult != null && executResult.resultCode == 0) {
                            sceneContentData.setExecution(3);
                        } else {
                            sceneContentData.setExecution(2);
                        }
                    }else if (manageDevice.getDeviceType() == 10022||manageDevice.getDeviceType() == 10023) {

                        // Read the current state, change the chosen switch and write the state back
                        byte[] sendData = mBroadLinkNetworkData.BLSP2RefreshBytes();
                        SendDataResultInfo sendDataResultInfo= RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendData, 1, 3, 2);

                        if (null != sendDataResultInfo && sendDataResultInfo.resultCode == 0) {
                            // The refresh reply is parsed into the full switch state so that only
                            // one field changes and the others are written back as they were read.
                            HonyarSlResultInfo parseHonyarSlResultInfo = new BLHonyarDataParse().parseHonyarSlResultInfo(sendDataResultInfo.data);
                            if (null == parseHonyarSlResultInfo) {
                                // An unparsable reply ends the whole scene run, not just this
                                // step, so later steps are not sent.
                                return null;
                            }
                            // Actions 0/1 set the tiny lamp, 2/3 the power and 4/5 the colour lamp
                            // to off/on; any other action leaves the state unchanged but it is
                            // still written back.
                            switch ((int) sceneContentData.getAction()) {
                            case 0:
                                parseHonyarSlResultInfo.tinyLampState = 0;
                                break;
                            case 1:
                                parseHonyarSlResultInfo.tinyLampState = 1;
                                break;
                            case 2:
                                parseHonyarSlResultInfo.powerState = 0;
                                break;
                            case 3:
                                parseHonyarSlResultInfo.powerState = 1;
                                break;
                            case 4:
                                parseHonyarSlResultInfo.colorLampState = 0;
                                break;
                            case 5:
                                parseHonyarSlResultInfo.colorLampState = 1;
                                break;
                            default:
                                break;
                            }
                            if (RmtApplaction.mBlNetworkUnit != null) {
                                BLHonyarDataParse bLHonyarDataParser = new BLHonyarDataParse();
                                byte[] bytes = new byte[256];
                                // The edited state is turned back into a configuration and encoded
                                // by honyarSlControl; the execution result reflects this second
                                // send, not the refresh.
                                byte[] honyarSlbytes = bLHonyarDataParser.honyarSlControl(parseHonyarSlResultInfo.getHonyarSlconfig());
                                SendDataResultInfo dataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), honyarSlbytes, 1, 3, 2);
                                if (dataResultInfo != null && dataResultInfo.resultCode == 0) {
                                    sceneContentData.setExecution(3);
                                } else {
                                    sceneContentData.setExecution(2);
                                }
                            }
                        }
                    }else if (manageDevice.getDeviceType() == 10020||manageDevice.getDeviceType() == 10021) {

                        byte[] sendData = mBroadLinkNetworkData.BLSP2RefreshBytes();
                        SendDataResultInfo sendDataResultInfo= RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendData, 1, 3, 2);

                        if (null != sendDataResultInfo && sendDataResultInfo.resultCode == 0) {
                            HonyarSlResultInfo parseHonyarSlResultInfo = new BLHonyarDataParse().parseHonyarSlResultInfo(sendDataResultInfo.data);
                            if (null == parseHonyarSlResultInfo) {
                                return null;
                            }
                            switch ((int) sceneContentData.getAction()) {
                            case 0:
                                parseHonyarSlResultInfo.powerState = 0;
                                break;
                            case 1:
                                parseHonyarSlResultInfo.powerState = 1;
                                break;
                            default:
                                break;
                            }

                            if (RmtApplaction.mBlNetworkUnit != null) {
                                BLHonyarDataParse bLHonyarDataParser = new BLHonyarDataParse();
                                byte[] bytes = new byte[256];
                                byte[] honyarSlbytes = bLHonyarDataParser.honyarSlControl(parseHonyarSlResultInfo.getHonyarSlconfig());
                                SendDataResultInfo dataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), honyarSlbytes, 1, 3, 2);
                                if (dataResultInfo != null && dataResultInfo.resultCode == 0) {
                                    sceneContentData.setExecution(3);
                                } else {
                                    sceneContentData.setExecution(2);
                                }
                            }
                        }
                    }
                    else if (manageDevice.getDeviceType() == 10015) {
                        byte[] sendData;
                        // A non-negative action is sent as the play-source value, e.g. action 2
                        // selects source 2; any negative action is sent as the PAUSE key instead.
                        if(sceneContentData.getAction()>=0){
                            M1PlaySourceParam param = new M1PlaySourceParam();
                            param.setValue((int)sceneContentData.getAction());
                            // JSONScoketAccessor turns the parameter object into the bytes that
                            // are sent.
                            sendData = JSONScoketAccessor.getSendByte(param);
                        }else{
                            M1KeyParam param = new M1KeyParam();
                            param.setValue(M1Constat.KEY.PAUSE);
                            sendData  = JSONScoketAccessor.getSendByte(param);
                        }
                        if (RmtApplaction.mBlNetworkUnit != null) {
                            SendDataResultInfo sendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), sendData, 1, 3, 2);

                            if (null != sendDataResultInfo && sendDataResultInfo.resultCode==0) {
                                sceneContentData.setExecution(3);
                            } else {
                                sceneContentData.setExecution(2);
                            }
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
            // Only the dialog is closed here; the execution values set on the steps are left on
            // the list objects and nothing is shown to the user.
            myProgressDialog.dismiss();
        }
    }

    /**
     * Toggles whether a scene runs automatically on arriving home. If the scene is already
     * registered the registration is deleted; otherwise every step's device must exist and have a
     * location before a GoHomeData row is saved, and the outcome is shown as a toast.
     */
    class AutoHomeSaveTask extends AsyncTask<SceneData, Void, Integer> {

        /**
         * Codes returned by doInBackground and matched in onPostExecute; -1 (a SQLException)
         * matches no case, so nothing is shown.
         */
        private final int ERR_NO_LOCATION = 2;
        private final int ERR_SUCCESS = 3;
        private final int ERR_SCANE_EXIST = 4;
        private final int ERR_DEVICE_RESULT = 5;
        private MyProgressDialog myProgressDialog;
        /**
         * Holds the last device looked up, so the ERR_NO_LOCATION toast can name the device that
         * failed the check.
         */
        private ManageDevice manageDevice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(getActivity());
            myProgressDialog.setMessage(getString(R.string.saving));
            myProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(SceneData... params) {

            SceneData sceneData = params[0];
            try {
                GoHomeDataDao goHomeDataDao = new GoHomeDataDao(getHelper());
                // An existing registration is removed and reported as a cancel, so calling this
                // task twice in a row switches the scene off again.
                if (goHomeDataDao.sceneExist(sceneData.getId())) {
                    goHomeDataDao.deleteBySceneId(sceneData.getId());
                    return ERR_SCANE_EXIST;
                }

                SceneContentDataDao sceneContentDataDao = new SceneContentDataDao(getHelper());
                List<SceneContentData> sceneContentDatas = new ArrayList<>();
                // A scene without steps skips the location check and is registered straight away.
                sceneContentDatas.addAll(sceneContentDataDao.querySceneContentBySceneId(sceneData.getId()));

                ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
                if (!sceneContentDatas.isEmpty()) {
                    Iterator<SceneContentData> iterator = sceneContentDatas.iterator();
                    while (iterator.hasNext()) {
                        SceneContentData next = iterator.next();
                        manageDevice = manageDeviceDao.queryForId(next.getDeviceId());
                        if(manageDevice == null){
                            return ERR_DEVICE_RESULT;
                        }
                        // A zero in either coordinate counts as no location, e.g. latitude 0 with
                        // longitude 120 is rejected; the check stops at the first failing device.
                        if (manageDevice.getLongitude() == 0 || manageDevice.getLatitude() == 0) {
                            return ERR_NO_LOCATION;
                        }
                    }
                }

                GoHomeData goHomeData = new GoHomeData();
                goHomeData.setSceneId(sceneData.getId());
                // The row carries only the scene id, and createOrUpdate writes it.
                goHomeDataDao.createOrUpdate(goHomeData);
            } catch (SQLException e) {
                e.printStackTrace();
                return -1;
            }
            return ERR_SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            switch (result) {
            case ERR_NO_LOCATION:
                // getString fills the device name from manageDevice into the message, which is why
                // the field must still hold the failing device.
                Toast.makeText(getActivity(),
                        getString(R.string.scene_content_no_location, manageDevice.getDeviceName()), Toast.LENGTH_SHORT)
                        .show();

                break;
            case ERR_SUCCESS:
                Toast.makeText(getActivity(), R.string.set_success, Toast.LENGTH_SHORT).show();
                break;
            case ERR_SCANE_EXIST:
                Toast.makeText(getActivity(), R.string.cancel_success, Toast.LENGTH_SHORT).show();
                break;
            case ERR_DEVICE_RESULT:
                Toast.makeText(getActivity(), getString(R.string.scene_content_no_device), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Same toggle as AutoHomeSaveTask, but for leaving home: it removes an existing OutHomeData
     * row or validates device locations and saves a new one.
     */
    class AutoAwaySaveTask extends AsyncTask<SceneData, Void, Integer> {

        private final int ERR_NO_LOCATION = 2;
        private final int ERR_SUCCESS = 3;
        private final int ERR_SCANE_EXIST = 4;
        private final int ERR_DEVICE_RESULT = 5;
        private MyProgressDialog myProgressDialog;
        private ManageDevice manageDevice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(getActivity());
            myProgressDialog.setMessage(getString(R.string.saving));
            myProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(SceneData... params) {

            SceneData sceneData = params[0];
            try {
                OutHomeDataDao outHomeDataDao = new OutHomeDataDao(getHelper());
                // An existing leave-home registration is deleted and reported as a cancel instead
                // of being saved again.
                if (outHomeDataDao.sceneExist(sceneData.getId())) {
                    outHomeDataDao.deleteBySceneId(sceneData.getId());
                    return ERR_SCANE_EXIST;
                }

                SceneContentDataDao sceneContentDataDao = new SceneContentDataDao(getHelper());
                List<SceneContentData> sceneContentDatas = new ArrayList<SceneContentData>();
                sceneContentDatas.addAll(sceneContentDataDao.querySceneContentBySceneId(sceneData.getId()));

                ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
                if (!sceneContentDatas.isEmpty()) {
                    Iterator<SceneContentData> iterator = sceneContentDatas.iterator();
                    while (iterator.hasNext()) {
                        SceneContentData next = iterator.next();
                        manageDevice = manageDeviceDao.queryForId(next.getDeviceId());
                        if(manageDevice == null){
                            return ERR_DEVICE_RESULT;
                        }
                        // Every step's device needs both coordinates non-zero; the first device
                        // without them is kept in manageDevice for the toast.
                        if (manageDevice.getLongitude() == 0 || manageDevice.getLatitude() == 0) {
                            return ERR_NO_LOCATION;
                        }
                    }
                }

                OutHomeData outHomeData = new OutHomeData();
                outHomeData.setSceneId(sceneData.getId());
                outHomeDataDao.createOrUpdate(outHomeData);
            } catch (SQLException e) {
                e.printStackTrace();
                return -1;
            }
            return ERR_SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            switch (result) {
            case ERR_NO_LOCATION:
                Toast.makeText(getActivity(),
                        getString(R.string.scene_content_no_location, manageDevice.getDeviceName()), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ERR_SUCCESS:
                Toast.makeText(getActivity(), R.string.set_success, Toast.LENGTH_SHORT).show();
                break;
            case ERR_SCANE_EXIST:
                Toast.makeText(getActivity(), R.string.cancel_success, Toast.LENGTH_SHORT).show();
                break;
            case ERR_DEVICE_RESULT:
                Toast.makeText(getActivity(), getString(R.string.scene_content_no_device), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Receives the authentication result from loginSp1Rm1; it is called only when the result has
     * resultCode 0.
     */
    public interface LoginSp1Rm1Listener {
        void callBack(SendDataResultInfo result);
    }

    /**
     * Duplicates a scene with a new id, copies its background image file and all its steps, then
     * reloads the scene list and rebuilds the pager.
     */
    class CopySceneTask extends AsyncTask<SceneData, Void, Void> {
        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(getActivity());
            myProgressDialog.setMessage(getString(R.string.copying));
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(SceneData... params) {


            SceneData sceneData = params[0];
            try {
                SceneDataDao sceneDataDao = new SceneDataDao(getHelper());
                SceneContentDataDao sceneContentDataDao = new SceneContentDataDao(getHelper());

                SceneData scene = new SceneData();

                scene.setFolderId(sceneData.getFolderId());
                scene.setName(sceneData.getName());
                scene.setOrder(sceneData.getOrder());

                List<SceneData> list = new ArrayList<SceneData>();
                list.addAll(sceneDataDao.queryForAll());
                // The new id is the id of the last row queryForAll returns plus one, e.g. rows
                // with ids 1, 2 and 5 give 6; the source scene is itself a row, so the list is not
                // empty.
                long id = list.get(list.size() - 1).getId() + 1;
                scene.setId(id);
                // The background file name is derived from the new id, e.g. id 6 gives
                // scene_6.png, and the source scene's image is copied to that name under
                // SCENE_ICON_PATH.
                String sb = "scene_" + scene.getId() + ".png";
                scene.setBackground(sb);

                sceneDataDao.createOrUpdate(scene);

                File sourceFile = new File(Settings.SCENE_ICON_PATH + File.separator + sceneData.getBackground());
                File targetFile = new File(Settings.SCENE_ICON_PATH + File.separator + scene.getBackground());
                FileUtils.copyFile(sourceFile, targetFile);
                List<SceneContentData> sceneContentDatas = sceneContentDataDao.querySceneContentBySceneId(sceneData
                        .getId());
                // Each copied step keeps action, delay, device, name and order and is attached to
                // the new scene id; execution results are not copied.
                for (SceneContentData sceneContentData : sceneContentDatas) {
                    SceneContentData sceneContent = new SceneContentData();
                    sceneContent.setAction(sceneContentData.getAction());
                    sceneContent.setDelay(sceneContentData.getDelay());
                    sceneContent.setDeviceId(sceneContentData.getDeviceId());
                    sceneContent.setName(sceneContentData.getName());
                    sceneContent.setOrder(sceneContentData.getOrder());
                    sceneContent.setSceneId(scene.getId());
                    sceneContentDataDao.createOrUpdate(sceneContent);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            querySceneList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // initView runs after the refill queued by querySceneList, so the indicator count
            // includes the copy.
            initView();
        }
    }

    /**
     * Started on every onResume and every pull-to-refresh, so several can run at once. Each one
     * reloads both lists, signals the handler to finish the refresh, and then starts a state
     * request for each device shortcut.
     */
    class GetDataTaskThread extends Thread {
        @Override
        public void run() {
            super.run();
            querySceneList();
            queryShortcutList();
            // This is sent after queryShortcutList has posted the refill of mShortcutList, so the
            // handler's notify sees the new shortcuts. The scene list update is posted separately
            // by querySceneList.
            mPullRefrshHander.sendMessage(new Message());

            // The polling loop runs on the UI thread, where mShortcutList is changed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
            for (int i = 0; i < mShortcutList.size(); i++) {
                // Only shortcuts with action 0 point at a device itself; a non-zero action is an
                // id in the sub IR table, as creatDeskTop and shortcutShare use it, and such
                // shortcuts are not polled.
                if (mShortcutList.get(i).getAction() == 0) {
                    final ShortcutData shortcutData = mShortcutList.get(i);
                    final ManageDevice manageDevice = DeviceUit.getDeviceByDeviceId(shortcutData.getDeviceId());
                    if (manageDevice != null && manageDevice.getDeviceType() == 0) {
                        // No dialog is shown here, so a failed or refused login is silent and the
                        // shortcut keeps its previous switch state.
                        loginSp1Rm1(false, manageDevice, new LoginSp1Rm1Listener() {
                            @Override
                            public void callBack(SendDataResultInfo result) {
                                BLSP1Info blsp1Info = mBroadLinkNetworkData.BLSP1RefreshResultParse(result.data);
                                if (blsp1Info != null) {
                                    manageDevice.setSp1PeriodicTaskList(blsp1Info.periodicTaskList);
                                    manageDevice.setSwitchState(blsp1Info.switchState);
                                    shortcutData.switchState = blsp1Info.switchState;
                                    String deviceName = null;
                                    try {
                                        // SP1 replies carry the name as GB2312 bytes, while the
                                        // SP2 branch below decodes UTF-8.
                                        deviceName = new String(blsp1Info.deviceName, "gb2312");
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                    // The device row is written only when the name or the lock
                                    // flag reported by the device differs from the stored one,
                                    // which avoids a database write on every refresh.
                                    if (!deviceName.equals(manageDevice.getDeviceName()) ||
                                            blsp1Info.deviceLock != manageDevice.getDeviceLock()) {
                                        try {
                                            manageDevice.setDeviceName(deviceName);
                                            manageDevice.setDeviceLock(blsp1Info.deviceLock);
                                            ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
                                            manageDeviceDao.createOrUpdate(manageDevice);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                mShortcutListAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (manageDevice != null && (manageDevice.getDeviceType() == 10001
                            || manageDevice.getDeviceType() == 10016
                            || manageDevice.getDeviceType() == 10009
                            || manageDevice.getDeviceType() == 10010)) {
                        // These four types are polled with one SP2 refresh request; 10024 is
                        // handled separately by querySpMiniTask.
                        QuerySp2Rm2State(false, manageDevice, shortcutData, new QuerySp2Rm2Listener() {
                            @Override
                            public void callBack(SendDataResultInfo result) {

                                BLSP2Info blsp2Info = mBroadLinkNetworkData.BLSP2RefreshResultParse(result.data);
                                // An unparsable reply leaves the shortcut unchanged and skips the
                                // adapter notify.
                                if (blsp2Info == null) {
                                    return;
                                }
                                manageDevice.setSwitchState(blsp2Info.switchState);
                                manageDevice.setSp2PeriodicTaskList(blsp2Info.periodicTaskList);
                                manageDevice.setSp2TimerTaskInfoList(blsp2Info.timerTaskList);
                                shortcutData.switchState = blsp2Info.switchState;
                                try {
                                    String deviceName = new String(blsp2Info.deviceName, "utf-8");
                                    if (!deviceName.equals(manageDevice.getDeviceName()) ||
                                            blsp2Info.deviceLock != manageDevice.getDeviceLock()) {
                                        manageDevice.setDeviceName(deviceName);
                                        manageDevice.setDeviceLock(blsp2Info.deviceLock);
                                        ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
                                        manageDeviceDao.createOrUpdate(manageDevice);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mShortcutListAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (manageDevice != null && manageDevice.getDeviceType() == 10024) {
                    	// The callback is named success, but querySpMiniTask calls it after every
                    	// attempt, so the grid is notified even when the request failed.
                    	new querySpMiniTask(manageDevice, shortcutData, new LoginUnit.LoginCallBack() {
							
							@Override
							public void success(ManageDevice manageDevice) {
								mShortcutListAdapter.notifyDataSetChanged();
							}
						}).execute();
                    	
                    }
                }
            }
                }
            });
        }
    }

    /**
     * Sends an SP2 refresh request through mNewModuleNetUnit and hands the reply to the listener
     * only when resultCode is 0. With showDialog false, as in the polling loop, errors produce no
     * dialog and no toast.
     */
    private void QuerySp2Rm2State(final boolean showDialog, final ManageDevice manageDevice, final ShortcutData shortcutData, final QuerySp2Rm2Listener querySp2Rm2Listener) {
        final byte[] sendByte = mBroadLinkNetworkData.BLSP2RefreshBytes();
        mNewModuleNetUnit.sendData(manageDevice, sendByte, new AsyncTaskCallBack() {
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                if (showDialog) {
                    myProgressDialog = MyProgressDialog.createDialog(getActivity());
                    myProgressDialog.show();
                }
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                if (result != null) {
                    if (result.resultCode == 0) {
                        querySp2Rm2Listener.callBack(result);
                    } else if (showDialog == true) {

                        // ErrCodeParseUnit turns the numeric result code into the message shown to
                        // the user.
                        CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.getResultCode()));
                    }
                } else if (showDialog == true) {
                    CommonUnit.toastShow(getActivity(), R.string.err_network);
                }
                // The dialog is dismissed on every outcome, but only if it was shown.
                if (showDialog && myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Authenticates a device that needs oldModuleAuth and passes a successful result to the
     * listener. The dialog and error toasts follow the same showDialog rule as QuerySp2Rm2State,
     * and a null listener is allowed.
     */
    private void loginSp1Rm1(final boolean showDialog, final ManageDevice manageDevice,
                             final LoginSp1Rm1Listener listener) {
        Log.i("login_device", "device_name:" + manageDevice.getDeviceName() + "\n"
                + "device_type:" + manageDevice.getDeviceType());
        OldModuleAuthUnit authUnit = new OldModuleAuthUnit();
        authUnit.startModunleAuth(manageDevice, new AsyncTaskCallBack() {
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                if (showDialog) {
                    myProgressDialog = MyProgressDialog.createDialog(getActivity());
                    myProgressDialog.show();
                }
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                if (result != null) {
                    if (result.resultCode == 0) {
                        if (listener != null)
                            listener.callBack(result);
                    } else if (showDialog == true) {
                        CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.getResultCode()));
                    }
                } else if (showDialog == true) {
                    CommonUnit.toastShow(getActivity(), R.string.err_network);
                }
                if (showDialog && myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Reads the scenes of folder 0 on the calling thread and posts the clear, refill and notify to
     * the UI thread, so it can be called from background tasks. A SQLException leaves the current
     * list untouched.
     */
    private void querySceneList() {
        try {
            SceneDataDao sceneDataDao = new SceneDataDao(getHelper());
            final List<SceneData> list = sceneDataDao.querySceneByFolderId(0L);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSceneList.clear();
                    mSceneList.addAll(list);
                    mSceneListAdapter.notifyDataSetChanged();
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void queryShortcutList() {
        // Locking on the fragment serialises the queries of concurrent refresh threads.
        // The list is changed and the adapter notified on the UI thread, where the adapter reads it.
        synchronized (this) {
            try {
                ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
                // The query result is final so the posted Runnable can use it after this method
                // has returned.
                final List<ShortcutData> list = shortcutDataDao.queryShortByFolderId(0L);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mShortcutList.clear();
                        mShortcutList.addAll(list);
                        mShortcutListAdapter.notifyDataSetChanged();
                    }
                });
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Looks up the child views of the inflated layout; it has to run before setListener and before
     * the adapters are attached.
     */
    private void findView(View view) {
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        // Only pulling down from the top triggers a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mHomeLayout = (FrameLayout) view.findViewById(R.id.home_layout);
        mSceneGridView = (ChildViewPager) view.findViewById(R.id.scene_gridview);
        mShortcutGridView = (GridView) view.findViewById(R.id.shortcut_gridView);
        mFlowIndicator = (FlowIndicator) view.findViewById(R.id.icon_point_view);
    }

    /**
     * Loads E-Control.png from TEMP_PATH as the home background; if it fails to load, the bundled
     * default is used. Both paths set alpha 55 out of 255, so the background stays faint behind
     * the content.
     */
    public void loadHomePageBg() {
        mBitmapUtils.display(mHomeLayout, Settings.TEMP_PATH + File.separator + "E-Control.png", new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setBackgroundDrawable(new BitmapDrawable(bitmap));
                container.getBackground().setAlpha(55);

            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {

                container.setBackgroundResource(R.drawable.home_default_bg);
                container.getBackground().setAlpha(55);
            }
        });

    }

    /**
     * Wires refresh, shortcut tap and long press, and scene page and touch events; each refresh
     * starts a new GetDataTaskThread.
     */
    private void setListener() {
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTaskThread().start();
            }
        });

        mShortcutGridView.setOnItemClickListener(new OnItemSingleClickListener() {

            @Override
            public void doOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes mShortcutList directly, which is the same list the
                // adapter shows.
                toShortcutInfoActivity(mShortcutList.get(position));
            }
        });

        mShortcutGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long-press path reads the item from the adapter instead of from
                // mShortcutList.
                ShortcutData shortcutData = (ShortcutData) parent.getAdapter().getItem(position);
                shortcutLogClick(shortcutData);
                return true;
            }
        });

        mSceneGridView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Keeps the page-indicator dot in step with the current pager page.
                mFlowIndicator.setSeletion(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSceneGridView.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {


            @Override
            public void onSingleTouch(boolean isLeft) {
                // Page p holds scenes 2p and 2p+1. The left one always exists because the page
                // count is n/2 + n%2; the right one is checked, e.g. with 5 scenes on page 2 the
                // left tap opens index 4 and a right tap is ignored because 5 is not below 5.
                if (isLeft) {
                    clickScene(mSceneList.get(2 * (mSceneGridView.getCurrentItem())));
                } else {
                    if (1 + 2 * (mSceneGridView.getCurrentItem()) < mSceneList.size()) {
                        clickScene(mSceneList.get(1 + 2 * (mSceneGridView.getCurrentItem())));
                    }
                }
            }

            @Override
            public void onLongTouch(final boolean isLeft) {
                // The menu is opened through runOnUiThread, because showing a dialog has to happen
                // on the UI thread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isLeft) {
                            sceneLongClick(mSceneList.get(2 * (mSceneGridView.getCurrentItem())));
                        } else {
                            if (1 + 2 * (mSceneGridView.getCurrentItem()) < mSceneList.size()) {
                                sceneLongClick(mSceneList.get(1 + 2 * (mSceneGridView.getCurrentItem())));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Decides what a tap on a scene does: a scene with no steps opens the editor, a scene with
     * exactly one step runs it at once with ExecuteSceneTask, and a scene with more steps is
     * handed to BLSceneExecutAlert. A query failure is only logged.
     */
    private void clickScene(SceneData sceneData) {
        try {
            SceneContentDataDao sceneContentDataDao = new SceneContentDataDao(getHelper());
            List<SceneContentData> contentDatas = sceneContentDataDao.querySceneContentBySceneId(sceneData.getId());

            if (contentDatas.isEmpty()) {
                toEditSceneContentActivity(sceneData);
            } else if (contentDatas.size() == 1) {
                ExecuteSceneTask task = new ExecuteSceneTask(contentDatas);
                task.execute();
            } else {
                BLSceneExecutAlert blSceneExecutAlert = new BLSceneExecutAlert();
                blSceneExecutAlert.executeScene(getActivity(), sceneData.getName(), contentDatas, getHelper());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the seven-item menu for a scene; the order in which items are added is the
     * whichButton index handled in the switch below, so adding or reordering items must change
     * both. The auto home and auto away icons switch to their set variants when the scene is
     * already registered.
     */
    public void sceneLongClick(final SceneData sceneData) {
        List<BLGrildAlert.BLGrildItem> blItems = new ArrayList<BLGrildAlert.BLGrildItem>();
        BLGrildAlert.BLGrildItem edit = new BLGrildAlert.BLGrildItem();
        edit.setIconResId(R.drawable.btn_edit_selector);
        edit.setNameResId(R.string.edit);
        blItems.add(edit);

        BLGrildAlert.BLGrildItem timerStart = new BLGrildAlert.BLGrildItem();
        timerStart.setIconResId(R.drawable.btn_timer_selector);
        timerStart.setNameResId(R.string.timer_start);
        blItems.add(timerStart);

        BLGrildAlert.BLGrildItem share = new BLGrildAlert.BLGrildItem();
        share.setIconResId(R.drawable.btn_share_selector);
        share.setNameResId(R.string.share);
        blItems.add(share);

        BLGrildAlert.BLGrildItem copy = new BLGrildAlert.BLGrildItem();
        copy.setIconResId(R.drawable.btn_copy_selector);
        copy.setNameResId(R.string.copy);
        blItems.add(copy);

        BLGrildAlert.BLGrildItem autoHome = new BLGrildAlert.BLGrildItem();
        autoHome.setIconResId(R.drawable.btn_auto_home_selector);
        autoHome.setNameResId(R.string.auto_home);
        blItems.add(autoHome);

        BLGrildAlert.BLGrildItem autoAway = new BLGrildAlert.BLGrildItem();
        autoAway.setIconResId(R.drawable.btn_auto_away_selector);
        autoAway.setNameResId(R.string.auto_away);
        blItems.add(autoAway);

        BLGrildAlert.BLGrildItem delete = new BLGrildAlert.BLGrildItem();
        delete.setIconResId(R.drawable.btn_delete_selector);
        delete.setNameResId(R.string.delete);
        blItems.add(delete);
        try {
            GoHomeDataDao goHomeDataDao = new GoHomeDataDao(getHelper());
            OutHomeDataDao outHomeDataDao = new OutHomeDataDao(getHelper());
            if (goHomeDataDao.sceneExist(sceneData.getId())) {
                autoHome.setIconResId(R.drawable.btn_auto_home_set_icon_selector);
            }
            if (outHomeDataDao.sceneExist(sceneData.getId())) {
                autoAway.setIconResId(R.drawable.btn_auto_away_set_icon_selector);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        BLGrildAlert.showAlert(getActivity(), sceneData.getName(), blItems, new BLGrildAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 0:// 编辑
                    toEditSceneContentActivity(sceneData);
                    break;
                case 1:// 定时
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SceneTimerListActivity.class);
                    // The scene is passed as a serialisable extra under INTENT_SCENE, the same key
                    // toEditSceneContentActivity uses.
                    intent.putExtra("INTENT_SCENE", sceneData);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
                    break;
                case 2:
                    // The scene's own background image under SCENE_ICON_PATH is what gets shared,
                    // with the scene name as text.
                    showShareDialog(Settings.SCENE_ICON_PATH + File.separator
                            + sceneData.getBackground(), sceneData.getName());
                    break;
                case 3:// 复制
                    CopySceneTask copySceneTask = new CopySceneTask();
                    copySceneTask.execute(sceneData);
                    break;
                case 4:// 回家
                    try {
                        GoHomeDataDao goHomeDataDao = new GoHomeDataDao(getHelper());
                        // A scene already registered for arriving home goes straight to
                        // AutoHomeSaveTask, whose first check deletes the registration; only a new
                        // registration asks for confirmation first.
                        if (goHomeDataDao.sceneExist(sceneData.getId())) {
                            AutoHomeSaveTask autoHomeSaveTask = new AutoHomeSaveTask();
                            autoHomeSaveTask.execute(sceneData);
                            return;
                        } else {
                            BLAlert.showAlert(getActivity(), R.string.auto_start_hint, new BLAlert.OnAlertSelectId() {

                                @Override
                                public void onClick(int whichButton) {
                                    switch (whichButton) {
                                    case 0:
                                        AutoHomeSaveTask autoHomeSaveTask = new AutoHomeSaveTask();
                                        autoHomeSaveTask.execute(sceneData);
                                        break;

                                    default:
                                        break;
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 5:// 离家
                    try {
                        OutHomeDataDao outHomeDataDao = new OutHomeDataDao(getHelper());
                        // Same toggle rule as the home case: an existing leave-home registration
                        // is removed without a prompt, a new one is confirmed first.
                        if (outHomeDataDao.sceneExist(sceneData.getId())) {
                            AutoAwaySaveTask autoHomeSaveTask = new AutoAwaySaveTask();
                            autoHomeSaveTask.execute(sceneData);
                            return;
                        } else {
                            BLAlert.showAlert(getActivity(), R.string.auto_away_start_hint,
                                    new BLAlert.OnAlertSelectId() {

                                        @Override
                                        public void onClick(int whichButton) {
                                            switch (whichButton) {
                                            case 0:
                                                AutoAwaySaveTask autoHomeSaveTask = new AutoAwaySaveTask();
                                                autoHomeSaveTask.execute(sceneData);
                                                break;

                                            default:
                                                break;
                                            }
                                        }
                                    });
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 6:// 删除
                    deleteScene(sceneData);
                    break;
                default:
                    break;
                }
            }
        }).show();
    }


    /**
     * Asks for confirmation and starts DeleteSceneTask only for button 0; any other button leaves
     * the scene in place.
     */
    public void deleteScene(final SceneData sceneData) {
        BLAlert.showAlert(getActivity(), R.string.delete_scene_hint, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 0:
                    DeleteSceneTask task = new DeleteSceneTask();
                    task.execute(sceneData);
                    break;

                default:
                    break;
                }
            }
        });
    }


    /**
     * The order of the string array shortcut_long_array must match the cases below: 0 delete, 1
     * desktop shortcut, 2 share.
     */
    private void shortcutLogClick(final ShortcutData shortcutData) {
        BLListAlert.showAlert(getActivity(), getString(R.string.long_click_shortcut_hint), getResources()
                        .getStringArray(R.array.shortcut_long_array), null,
                new BLListAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        case 0:// Delete shortcut
                            deleteShortcut(shortcutData);
                            break;
                        case 1:// Create shortcut
                            creatDeskTop(shortcutData);
                            break;
                        case 2:// Share shortcut
                            shortcutShare(shortcutData);
                            break;

                        default:
                            break;
                        }
                    }
                }, null);
    }


    /**
     * Asks for confirmation before DeleteShortcutTask runs; only button 0 deletes.
     */
    private void deleteShortcut(final ShortcutData shortcutData) {
        BLAlert.showAlert(getActivity(), R.string.delete_shortcut_hint, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 0:
                    DeleteShortcutTask deleteShortcutTask = new DeleteShortcutTask();
                    deleteShortcutTask.execute(shortcutData);
                    break;

                default:
                    break;
                }
            }
        });
    }

    /**
     * For types 10000 and 10002 the shortcut's action is a sub IR table id, so its icon file under
     * IR_DATA_PATH/<mac> and its name are shared. Every other device shares its icon named after
     * the MAC under DEVICE_ICON_PATH. Nothing happens when the device or the IR entry is missing.
     */
    private void shortcutShare(ShortcutData shortcutData) {
        ManageDevice manageDevice = DeviceUit.getDeviceByDeviceId(shortcutData.getDeviceId());
        if (manageDevice != null) {

            if (manageDevice.getDeviceType() == 10000 
                    || manageDevice.getDeviceType() == 10002) {
                try {
                    SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
                    SubIRTableData subIRTableData = subIRTableDataDao.queryForId(shortcutData.getAction());
                    if (subIRTableData != null) {
                        showShareDialog(Settings.IR_DATA_PATH + File.separator + manageDevice.getDeviceMac()
                                + File.separator + subIRTableData.getIcon(), subIRTableData.getName());
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                showShareDialog(Settings.DEVICE_ICON_PATH + File.separator + manageDevice.getDeviceMac() + ".png",
                		manageDevice.getDeviceName());
            }
        }
    }

    /**
     * Offers four share targets; the list order must match the switch cases. QQ receives only the
     * image, the other three also receive the name.
     */
    private void showShareDialog(final String imagePath, final String name) {
        List<BLGrildAlert.BLGrildItem> blItems = new ArrayList<BLGrildAlert.BLGrildItem>();
        BLGrildAlert.BLGrildItem sinaWeiBo = new BLGrildAlert.BLGrildItem();
        sinaWeiBo.setIconResId(R.drawable.btn_sina_selector);
        sinaWeiBo.setNameResId(R.string.share_to_sina);
        blItems.add(sinaWeiBo);

        BLGrildAlert.BLGrildItem weixin = new BLGrildAlert.BLGrildItem();
        weixin.setIconResId(R.drawable.btn_wx_selector);
        weixin.setNameResId(R.string.share_to_weixin);
        blItems.add(weixin);

        BLGrildAlert.BLGrildItem weixinSns = new BLGrildAlert.BLGrildItem();
        weixinSns.setIconResId(R.drawable.btn_wxpy_selector);
        weixinSns.setNameResId(R.string.share_to_weixin_sns);
        blItems.add(weixinSns);

        BLGrildAlert.BLGrildItem qq = new BLGrildAlert.BLGrildItem();
        qq.setIconResId(R.drawable.btn_qq_selector);
        qq.setNameResId(R.string.share_to_qq);
        blItems.add(qq);
        final ShareUnit shareUnit = new ShareUnit(getActivity());
        BLGrildAlert.showAlert(getActivity(), getString(R.string.hint), blItems, new BLGrildAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 0:
                    shareUnit.shareToSinaWeiBo(imagePath, name);
                    break;
                case 1:
                    shareUnit.shareToWeixin(imagePath, name);
                    break;
                case 2:
                    shareUnit.shareToWeixinSns(imagePath, name);
                    break;
                case 3:
                    shareUnit.shareToQQ(imagePath);
                    break;
                default:
                    break;
                }
            }
        }).show();
    }

    /**
     * Button 0 opens the firmware update screen for the device; button 1 logs in with Sp2Login and
     * opens SpMiniActivity on success.
     */
    private void showUpdateDialog(final ManageDevice manageDevice) {
        BLAlert.showAlert(getActivity(), R.string.spmini_v1_to_v2_update_hint, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 0:
                    toActivity(manageDevice, FirmwareUpdateActivity.class);
                    break;
                case 1:
                    mLoginUnit.Sp2Login(manageDevice, new LoginUnit.LoginCallBack() {

                        @Override
                        public void success(ManageDevice manageDevice) {
                            toActivity(manageDevice, SpMiniActivity.class);
                        }
                    });
                    break;

                default:
                    break;
                }
            }
        });
    }

    /**
     * Broadcasts a launcher install-shortcut request whose intent opens WidgetDefalutActivty with
     * the shortcut id and device id. An IR shortcut also carries its sub IR id and uses that
     * entry's icon and name. Every failure, such as a missing file or IR entry, is caught and only
     * logged.
     */
    private void creatDeskTop(final ShortcutData shortcutData) {
        Bitmap bitmapFromSdcard;
        try {
            ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
            ManageDevice device = manageDeviceDao.queryForId(shortcutData.getDeviceId());

            if (device == null) {
                return;
            }
            Bitmap bit;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (shortcutData.getAction() != 0) {
                SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
                SubIRTableData subIRTableData = subIRTableDataDao.queryForId(shortcutData.getAction());
                bitmapFromSdcard = BitmapUtil.getBitmapFromFile(new File(Settings.IR_DATA_PATH + File.separator +
                		device.getDeviceMac() + File.separator + subIRTableData.getIcon()));
                // Low and medium density screens get a 48×48 icon, all other densities 96×96; the
                // icon is scaled from the image on storage.
                if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    bit = Bitmap.createScaledBitmap(bitmapFromSdcard, 48, 48, true);
                } else {
                    bit = Bitmap.createScaledBitmap(bitmapFromSdcard, 96, 96, true);
                }
                Intent shortCut = new Intent();
                shortCut.setClass(getActivity(), WidgetDefalutActivty.class);
                shortCut.setAction(Intent.ACTION_VIEW);
                shortCut.putExtra(Intent.EXTRA_UID, shortcutData.getId());
                shortCut.putExtra("INTENT_DEVICE", device.getId());
                shortCut.putExtra("INTENT_SUB_RM", shortcutData.getAction());
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCut);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, subIRTableData.getName());
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bit);
                // duplicate false asks the launcher not to add a second copy of an identical
                // shortcut.
                intent.putExtra("duplicate", false);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // The success toast is shown before the broadcast and does not depend on whether
                // the launcher accepts the request.
                Toast.makeText(getActivity(), R.string.create_success, Toast.LENGTH_SHORT).show();
                getActivity().sendBroadcast(intent);
            } else {
                bitmapFromSdcard = BitmapUtil.getBitmapFromFile(new File(Settings.DEVICE_ICON_PATH + File.separator +
                		device.getDeviceMac() + ".png"));
                if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    bit = Bitmap.createScaledBitmap(bitmapFromSdcard, 48, 48, true);
                } else {
                    bit = Bitmap.createScaledBitmap(bitmapFromSdcard, 96, 96, true);
                }
                Intent shortCut = new Intent();
                shortCut.setClass(getActivity(), WidgetDefalutActivty.class);
                shortCut.setAction(Intent.ACTION_VIEW);
                shortCut.putExtra(Intent.EXTRA_UID, shortcutData.getId());
                shortCut.putExtra("INTENT_DEVICE", device.getId());
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCut);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, device.getDeviceName());
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bit);
                intent.putExtra("duplicate", false);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                Toast.makeText(getActivity(), R.string.create_success, Toast.LENGTH_SHORT).show();
                getActivity().sendBroadcast(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Picks the login call and target activity from the device type of the tapped shortcut; each
     * activity opens only from that login's success callback. A device that cannot be found does
     * nothing, and a type not matched by any branch also does nothing.
     */
    private void toShortcutInfoActivity(ShortcutData shortcutData) {

        try {
            ManageDevice manageDevice = DeviceUit.getDeviceByDeviceId(shortcutData.getDeviceId());
            if (manageDevice == null) {
                return;
            }
            if (manageDevice.getDeviceType() == 10000
                    || manageDevice.getDeviceType() == 10002) {
                SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
                // For IR devices the shortcut action is the sub IR table id; the remote screen
                // opens only if that entry still exists.
                final SubIRTableData subIRTableData = subIRTableDataDao.queryForId(shortcutData.getAction());
                if (subIRTableData != null && manageDevice != null) {
                    if (manageDevice.getDeviceType() == 10000) {
                        mLoginUnit.rm1Login(manageDevice, new LoginUnit.LoginCallBack() {

                            @Override
                            public void success(ManageDevice manageDevice) {
                                toRmTempActivity(manageDevice, subIRTableData);
                            }
                        });
                    } else if (manageDevice.getDeviceType() == 10002) {
                        mLoginUnit.rm2LoginMoth(manageDevice, new LoginUnit.LoginCallBack() {

                            @Override
                            public void success(ManageDevice manageDevice) {
                                toRmTempActivity(manageDevice, subIRTableData);
                            }
                        });
                    }
                }
            } else if (manageDevice != null && manageDevice.getDeviceType() == 0) {
                mLoginUnit.sp1Login(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, Sp1ControlActivity.class);
                    }
                });
            } else if (manageDevice != null && (manageDevice.getDeviceType() == 10001
               || manageDevice.getDeviceType() == 10016
               || manageDevice.getDeviceType() == 10009
               || manageDevice.getDeviceType() == 10010
               )) {
                mLoginUnit.Sp2Login(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        // The login covers four types, but the screen is chosen after login: 10016
                        // opens SpMiniActivity and the other three open Sp2ControlActivity.
                        if (manageDevice.getDeviceType() == 10001
                                || manageDevice.getDeviceType() == 10009
                                || manageDevice.getDeviceType() == 10010) {
                            toActivity(manageDevice, Sp2ControlActivity.class);
                        }else if(manageDevice.getDeviceType() == 10016){
                        	toActivity(manageDevice, SpMiniActivity.class);
                        }
                    }
                });
            }else if(manageDevice.getDeviceType() == 10024){
            	mLoginUnit.SpMiniLogin(manageDevice, new LoginUnit.LoginCallBack() {
					
					@Override
					public void success(ManageDevice manageDevice) {
						toActivity(manageDevice, SpMiniActivity.class);
					}
				});
            }else if (manageDevice != null && manageDevice.getDeviceType() == 10004) {
            	mLoginUnit.a1Login(manageDevice, new LoginUnit.LoginCallBack() {
                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, A1Activity.class);
                    }
                });
            }else if (manageDevice != null && manageDevice.getDeviceType() == 15) {
                mLoginUnit.queryLightInfo(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, SmartLightActivity.class);
                    }
                });
            }else if (manageDevice != null && (manageDevice.getDeviceType() == 45||manageDevice.getDeviceType() == 20045)) {
                mLoginUnit.dooyaLogin(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, DooyaCurtainActivity.class);
                    }
                });
            }else if (manageDevice != null && (manageDevice.getDeviceType() == 10015)) {
                mLoginUnit.m1Login(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, M1HomeActivity.class);
                    }
                });
            }else if (manageDevice != null && (manageDevice.getDeviceType() == 10017)) {
                // This type opens its web view activity directly with no login step.
                toActivity(manageDevice, EzvizWebViewActivity.class);
            }else if (manageDevice != null && (manageDevice.getDeviceType() == 10018)) {
                mLoginUnit.s1Login(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, S1HomeActivity.class);
                    }
                });
            }else if (manageDevice != null && (manageDevice.getDeviceType() == 10014||manageDevice.getDeviceType() == 10054)) {
                mLoginUnit.PLCLogin(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, PlcHomeActivity.class);
                    }
                });
            }else if (manageDevice != null && (manageDevice.getDeviceType() == 10019)) {
                mLoginUnit.honaryMs3Login(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, HonyarMs3Activity.class);
                    }
                });
            }else if (manageDevice != null && (
                     manageDevice.getDeviceType() == 10022||
                     manageDevice.getDeviceType() == 10023||
                     manageDevice.getDeviceType() == 10020||
                     manageDevice.getDeviceType() == 10021
                     )) {
                mLoginUnit.honyarSlLogin(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        toActivity(manageDevice, HonyarSlActivity.class);
                    }
                });
            }
            else if (manageDevice.getDeviceType() == 10011||
            		manageDevice.getDeviceType() == 10012) {
                mLoginUnit.honyarSwitchLogin(manageDevice, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice manageDevice) {
                        if(manageDevice.getDeviceType() == 10011){
                            toActivity(manageDevice, HonyarSwitchOneActivity.class);
                        }else if(manageDevice.getDeviceType() == 10012){
                            toActivity(manageDevice, HonyarSwitchTwoActivity.class);
                        }
                      
                    }
                });
            }
            else if (manageDevice!= null&&manageDevice.getDeviceType()<10000) {
                DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
                DeviceRelateData notRelateData = deviceRelateDao.queryForId(manageDevice.getId());
                if(notRelateData!=null){
                    if(notRelateData.getData2()!=null&&notRelateData.getData2().equals("0")){
                        mLoginUnit.loginSuperAc(manageDevice, new LoginUnit.LoginCallBack() {
                            @Override
                            public void success(ManageDevice manageDevice) {
                                toActivity(manageDevice, SuperAcActivity.class);
                            }
                        });
                    }else if(notRelateData.getData2()!=null&&notRelateData.getData2().equals("1")){
                        mLoginUnit.loginSuperAir(manageDevice, new LoginUnit.LoginCallBack() {
                            @Override
                            public void success(ManageDevice manageDevice) {
                                toActivity(manageDevice, SuperAppAirActivity.class);
                            }
                        });
                    }
                }
               
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The device is passed to the next screen through the static RmtApplaction.mControlDevice
     * rather than an intent extra, so it must be set before startActivity.
     */
    private <T> void toActivity(ManageDevice manageDevice, Class<T> classT) {
        RmtApplaction.mControlDevice = manageDevice;
        Intent intent = new Intent();
        intent.setClass(getActivity(), classT);
        startActivity(intent);
    }

    /**
     * Besides the shared device, the remote screen receives the chosen IR table entry as the
     * INTENT_SUB_RM extra.
     */
    private void toRmTempActivity(ManageDevice manageDevice, SubIRTableData subIRTableData) {
        RmtApplaction.mControlDevice = manageDevice;
        Intent intent = new Intent();
        intent.putExtra("INTENT_SUB_RM", subIRTableData);
        intent.setClass(getActivity(), RmMenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment reloads both lists and re-polls shortcut states in a new
        // thread.
        new GetDataTaskThread().start();
    }

    /**
     * Opens AddSceneActivity with the scene as INTENT_SCENE and the same roll-up transition that
     * the timer screen uses.
     */
    private void toEditSceneContentActivity(SceneData sceneData) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddSceneActivity.class);
        intent.putExtra("INTENT_SCENE", sceneData);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Creates the network and parse helpers and LoginUnit before the views and listeners that use
     * them. The adapters are given the shared list instances, which is why the lists are only ever
     * refilled in place. The lists are still empty here and are first filled by the thread started
     * in onResume.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_layout, container, false);

        mBroadLinkNetworkData = BLNetworkDataParse.getInstance();
        mNewModuleNetUnit = new NewModuleNetUnit();

        mLoginUnit = new LoginUnit(getActivity(), getHelper());

        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(getActivity());
        findView(view);

      
        mSceneListAdapter = new SceneListAdapter(getActivity(), mSceneList);
        mShortcutListAdapter = new ShortcutListAdapter(getActivity(), 0, mShortcutList, getHelper());
        mSceneGridView.setAdapter(mSceneListAdapter);
        mShortcutGridView.setAdapter(mShortcutListAdapter);
        setListener();
        // Keeps three pages on each side of the current one alive, so paging between nearby scenes
        // does not rebuild them.
        mSceneGridView.setOffscreenPageLimit(3);
        loadHomePageBg();

        return view;
    }
    
    /**
     * Shows or hides the scene pager depending on whether any scenes exist. The pager height is
     * 192 × (Settings.P_WIDTH / 612) pixels plus 30 dp, e.g. a width of 1080 gives (int)(192 ×
     * 1.7647) = 338 px plus 30 dp. The indicator count is the number of two-scene pages, e.g. 5
     * scenes give 5/2 + 5%2 = 3.
     */
    private void initView() {
        if (!mSceneList.isEmpty()) {
            mSceneGridView.setVisibility(View.VISIBLE);
            mFlowIndicator.setVisibility(View.VISIBLE);
            float scale = Settings.P_WIDTH / 612.0f;
            final int sceneHeight = (int) (192 * scale) + CommonUnit.dip2px(getActivity(), 30);
            mSceneGridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sceneHeight));
            mFlowIndicator.setCount(mSceneList.size() / 2 + mSceneList.size() % 2);
            mSceneListAdapter.notifyDataSetChanged();
        } else {
            mSceneGridView.setVisibility(View.GONE);
            mFlowIndicator.setVisibility(View.GONE);
        }
    }
    
    /**
     * Receives the empty message from GetDataTaskThread. It rebuilds the pager, ends the
     * pull-to-refresh animation and refreshes the shortcut grid, in that order.
     */
    class PullRefrshHander extends Handler {

        public PullRefrshHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initView();
            mPullRefreshScrollView.onRefreshComplete();
            mShortcutListAdapter.notifyDataSetChanged();
        }

    }
    
    /**
     * Receives the SP2 refresh reply from QuerySp2Rm2State; it is called only when resultCode is
     * 0.
     */
    public interface QuerySp2Rm2Listener {
        void callBack(SendDataResultInfo result);
    }
    
    
    /**
     * Polls one device shortcut in the background: it sends a refresh request, stores the parsed
     * state on the device and the shortcut, saves name, lock or new-flag changes, and keeps the
     * stored charge-protection record in step with the device. The callback runs on the UI thread
     * after every attempt, whatever the result.
     */
    class querySpMiniTask extends AsyncTask<Void, Void, SendDataResultInfo> {

        private LoginUnit.LoginCallBack loginCallBack;
        private ManageDevice manageDevice;
        private ShortcutData shortcutData;

        public querySpMiniTask(ManageDevice manageDevice, ShortcutData shortcutData,LoginUnit.LoginCallBack loginCallBack) {
            this.loginCallBack = loginCallBack;
            this.manageDevice = manageDevice;
            this.shortcutData = shortcutData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SendDataResultInfo doInBackground(Void... params) {
            byte[] statebytes = mBroadLinkNetworkData.BLSP2RefreshBytes();
            // This request passes 2 as its first retry-style argument, where the other sends in
            // this class pass 1.
            SendDataResultInfo stateResultInfo = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), statebytes, 2, 3, 2);
            if (null != stateResultInfo && stateResultInfo.resultCode == 0) {
                SpminiInfo parseSp2Rm2StateResultInfo = mBroadLinkNetworkData.spminiRefreshInfo(stateResultInfo.data);
                manageDevice.setSpminiInfo(parseSp2Rm2StateResultInfo);
                manageDevice.setSwitchState(parseSp2Rm2StateResultInfo.switchState);
                shortcutData.switchState = parseSp2Rm2StateResultInfo.switchState;
                String deviceName;
				try {
					deviceName = new String(parseSp2Rm2StateResultInfo.deviceName, "utf-8");
					// The row is also rewritten when the device is still flagged as new, and the
					// flag is cleared, so that happens only once.
					if (!deviceName.equals(manageDevice.getDeviceName()) ||
							parseSp2Rm2StateResultInfo.deviceLock != manageDevice.getDeviceLock() || manageDevice.isNews()) {
						manageDevice.setNews(false);
						manageDevice.setDeviceName(deviceName);
						manageDevice.setDeviceLock(parseSp2Rm2StateResultInfo.deviceLock);
						ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
						manageDeviceDao.createOrUpdate(manageDevice);
					}
					SpminiPhoneChargeDataDao spminiPhoneChargeDataDao = new SpminiPhoneChargeDataDao(getHelper());
					SpminiPhoneChargeData spminiPhoneChargeData = spminiPhoneChargeDataDao.querySpminiPhoneChargeByMac(manageDevice.getDeviceMac());
					// When the device reports protection on, a record for its MAC is created if
					// needed and saved with the reported time. When it reports protection off, an
					// existing record has only its flag cleared and the stored time is kept.
					if(parseSp2Rm2StateResultInfo.eleProtect==1){
						if(spminiPhoneChargeData==null){
							spminiPhoneChargeData = new SpminiPhoneChargeData();
						}
						spminiPhoneChargeData.setMac(manageDevice.getDeviceMac());
						spminiPhoneChargeData.setSetEleProtect(true);
						spminiPhoneChargeData.setEleProtectTime(parseSp2Rm2StateResultInfo.eleProtectTime);
						spminiPhoneChargeDataDao.createOrUpdate(spminiPhoneChargeData);
					}else{
						if(spminiPhoneChargeData==null){
							// With protection off and no stored record there is nothing to clear,
							// so the task returns early.
							return stateResultInfo;
						}
						spminiPhoneChargeData.setSetEleProtect(false);
						spminiPhoneChargeDataDao.createOrUpdate(spminiPhoneChargeData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            return stateResultInfo;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo stateResultInfo) {
        	// Called even when the request failed or returned a non-zero result code, so the
        	// callback cannot tell success from failure.
        	loginCallBack.success(manageDevice);
        }
    }
}
