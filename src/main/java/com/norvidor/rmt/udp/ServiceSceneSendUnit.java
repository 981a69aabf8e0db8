/*
 * Runs a stored scene as a series of device commands on a background task and reports one result
 * code to a callback. executeScene starts an ExecuteSceneTask. Its onPreExecute takes a wake lock.
 * Its doInBackground polls checkInitSuccess until no listed device reports net state 0, then walks
 * the scene items in order, looks up each item's device by id and builds a command chosen by
 * device type. Sends go through the shared network unit in RmtApplaction, and failed items are
 * gathered in a list whose emptiness picks 0 or FAIL, while some branches return FAIL,
 * FAIL_DEVICE_RESET or FAIL_IR_CODE early. onPostExecute hands that code to the callback and then
 * frees the wake lock.
 */
package com.norvidor.rmt.udp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.ms3jni.HonyarSlResultInfo;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.DataPassthroughtUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.SceneTimerData;
import com.norvidor.rmt.net.data.M1KeyParam;
import com.norvidor.rmt.net.data.M1PlaySourceParam;
import com.example.bljnitest.BLHoneyWellDataParse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the context and database helper shared by every run it starts; each executeScene call
 * builds a new task object, so failure lists and wake locks belong to one run only.
 */
public class ServiceSceneSendUnit {

    /**
     * Returned when a scene item names a device id with no device record; items before it have
     * already been sent and items after it are not run.
     */
    public static final int    FAIL_DEVICE_RESET  = 2;

    /**
     * Returned when the button code query for a type 10002 item gives null, which ends the run at
     * that item.
     */
    public static final int    FAIL_IR_CODE       = 3;

    public static final int    NULL_DEVICE        = 4;

    private JSONScoketAccessor mJsonScoketAccessor;

    /**
     * Created lazily by checkInitSuccess on its first call and reused by later checks;
     * doInBackground builds its own DAOs from the helper instead.
     */
    private ManageDeviceDao    mManageDeviceDao;

    /**
     * Has no initializer, so it starts at 0, the same value doInBackground returns when no item
     * was recorded as failed.
     */
    public static int          SUCCESS;

    /**
     * Returned when the readiness wait runs out, when the failure list is not empty at the end, or
     * when a lamp state reply cannot be parsed.
     */
    public static final int    FAIL               = 1;

    /**
     * repeatCount, sec1 and sec2 are passed as the last three sendData arguments only in the first
     * switch branch and the type 10002 branch; every other branch passes the literals 1, 3 and 2
     * directly.
     */
    private int                repeatCount        = 4;

    private int                sec1               = 1;

    private int                sec2               = 3;

    /**
     * Singleton parser fetched once in the constructor; it builds the switch, infrared and curtain
     * command bytes, while the lamp branches call getInstance again themselves.
     */
    private BLNetworkDataParse mBlNetworkDataParse;

    /**
     * Used only by onPreExecute to reach the power service for the wake lock, so it must be able
     * to return that service.
     */
    private Context            mContext;

    /**
     * Source for every DAO this class creates, both the lazy readiness DAO and the per-run DAOs
     * inside the task.
     */
    private DatabaseHelper     mHelper;

    public ServiceSceneSendUnit(Context context, DatabaseHelper helper) {
        super();
        mJsonScoketAccessor = new JSONScoketAccessor(context);
        this.mContext = context;
        mHelper = helper;
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
    }

    /**
     * Receives the final code, 0 or one of the failure constants, together with the same timer and
     * scene references that were given to executeScene, so the caller can tell which run ended.
     */
    public static interface SceneSendCallBack {
        public void end(SceneTimerData sceneTimerData, SceneData sceneData, int resulte);
    }

    /**
     * Starts one asynchronous run and returns at once; the lock covers only creating and starting
     * the task, not the run. As with any AsyncTask, execute has to be called from the main thread.
     */
    public void executeScene(SceneTimerData sceneTimerData, SceneData sceneData, List<SceneContentData> sceneContentList,
            SceneSendCallBack callBack) {
        synchronized (this) {
            new ExecuteSceneTask(sceneTimerData, sceneData, callBack, sceneContentList).execute();
        }
    }

    /**
     * One scene run. The content list it walks is the caller's own list, and the lamp branches
     * write execution marks into its items.
     */
    class ExecuteSceneTask extends AsyncTask<Void, Void, Integer> {

        /**
         * The empty list built here is replaced by the caller's list in the constructor.
         */
        private List<SceneContentData> sceneContentList = new ArrayList<SceneContentData>();

        private SceneSendCallBack      mCallBack;

        private SceneData              mSceneData;

        /**
         * Collects items whose authentication or send failed. An item can be added once per
         * failing infrared code, so it may appear more than once, but only whether the list is
         * empty matters for the result.
         */
        private ArrayList<SceneContentData> unExecuteContntList = new ArrayList<SceneContentData>();

        private SceneTimerData         sceneTimerData;

        /**
         * Acquired in onPreExecute and released in onPostExecute, so the CPU stays on through the
         * sleeps and network waits in doInBackground.
         */
        private WakeLock               wakeLock                 = null;

        public ExecuteSceneTask(SceneTimerData sceneTimerData, SceneData sceneData, SceneSendCallBack callBack,
                List<SceneContentData> sceneContentList) {
            this.sceneTimerData = sceneTimerData;
            mSceneData = sceneData;
            mCallBack = callBack;
            this.sceneContentList = sceneContentList;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                
                // DAOs are built per run from the shared helper; an SQLException from any query
                // jumps to the catch below, and the result then depends on the failures recorded
                // so far.
                CodeDataDao codeDataDao = new CodeDataDao(mHelper);
                ManageDeviceDao manageDeviceDao = new ManageDeviceDao(mHelper);
                
                boolean initSuccess = false;
                ManageDevice manageDevice;
                byte[] buffer = null;
                // wait up to ten seconds for all scene devices to be reachable
                for (int i = 0; i < 10; i++) {
                    initSuccess = checkInitSuccess(sceneContentList);
                    if (initSuccess) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // If all ten checks found a device with net state 0, no command is sent and the
                // callback gets FAIL.
                if (!initSuccess) {
                    return FAIL;
                }

                // Items run strictly in list order. Each first waits its own delay in
                // milliseconds, so a later item's delay counts from when the previous item
                // finished, not from the scene start.
                for (SceneContentData scneConentData : sceneContentList) {
                    Log.i("----------scene content  item -------------", scneConentData.getName() + "");
                    try {
                        Thread.sleep(scneConentData.getDelay());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                        manageDevice = manageDeviceDao.queryForId(scneConentData.getDeviceId());

                        // A missing device record stops the whole run at once instead of being
                        // counted as one failed item.
                        if (manageDevice == null) {
                            return FAIL_DEVICE_RESET;
                        }
                        // SP2 switch control
                        if (manageDevice.getDeviceType() == 10001
                            || manageDevice.getDeviceType() == 10009
                            || manageDevice.getDeviceType() == 10010
                            || manageDevice.getDeviceType() == 10016
                            || manageDevice.getDeviceType() == 10024) {
                        byte[] postPewerDataByte = mBlNetworkDataParse.BLSP2SwitchControlBytes((int) scneConentData
                                .getAction());
                        // With no network unit nothing is sent and the item is not recorded as
                        // failed.
                        if (RmtApplaction.mBlNetworkUnit != null) {
                            SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(
                                    manageDevice.getDeviceMac(), postPewerDataByte, sec1, sec2, repeatCount);
                            // A null result or any nonzero resultCode counts as a failed send, and
                            // the loop moves on to the next scene item.
                            if (result == null || result.resultCode != 0) {
                                unExecuteContntList.add(scneConentData);
                                continue;
                            } else {
                                continue;
                            }
                        }

                        } else if (manageDevice.getDeviceType() == 10002) {
                        // infrared codes sent through the RM2 protocol
                        List<CodeData> codeDatas = codeDataDao.queryCodeByButtonId(scneConentData.getAction());
                        // An empty list, unlike null, sends nothing and leaves the item counted as
                        // done.
                        if (codeDatas == null) {
                            return FAIL_IR_CODE;
                        }
                        // Codes of one button go out in list order, each after its own delay; for
                        // example codes with delays 0 and 500 are sent at once and half a second
                        // later.
                        for (int i = 0; i < codeDatas.size(); i++) {
                            try {
                                Thread.sleep(codeDatas.get(i).getDelay());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            byte[] irData = codeDatas.get(i).getIrCode();

                            // A null code stops the remaining codes of this button without marking
                            // the item failed.
                            if (irData == null) {
                                break;
                            }
                            BLRM2Irda blem2irda = new BLRM2Irda();
                            blem2irda.irda = irData;

                            if (RmtApplaction.mBlNetworkUnit != null) {
                                SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(
                                        manageDevice.getDeviceMac(), mBlNetworkDataParse
                                                .BLRM2IrdaSendBytes(blem2irda), sec1, sec2, repeatCount);
                                if (result == null || result.resultCode != 0) {
                                    unExecuteContntList.add(scneConentData);
                                    // This continue moves to the next code of the same button, not
                                    // the next scene item, so later codes are still tried after a
                                    // failure.
                                    continue;
                                }
                            }
                        }


                    } else if (manageDevice.getDeviceType() == 0) {
                        // SP1 switch control over the old module protocol
                        SendDataResultInfo authResult = RmtApplaction.mBlNetworkUnit.oldModuleAuth(
                                manageDevice.getDeviceMac(), manageDevice.getDevicePassword(), 1, 3, 2);
                        // The old module branches authenticate with the stored device password
                        // before each item; a null or failed authentication marks the item failed
                        // and sends nothing.
                        if (authResult != null && authResult.resultCode == 0) {
                            byte[] tmpBuffer = mBlNetworkDataParse.BLSP1SwitchControlBytes((int) scneConentData.getAction());
                            SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.oldSendData(
                                    manageDevice.getDeviceMac(), tmpBuffer, (short) 102, 1, 3, 2);
                            if (result == null || result.resultCode != 0) {
                                unExecuteContntList.add(scneConentData);
                                continue;
                            }
                        } else {
                            unExecuteContntList.add(scneConentData);
                            continue;
                        }

                    }else if (manageDevice.getDeviceType()==10000) {
                        // infrared codes over the old module protocol
                        SendDataResultInfo authResult = RmtApplaction.mBlNetworkUnit.oldModuleAuth(
                                manageDevice.getDeviceMac(), manageDevice.getDevicePassword(), 1, 3, 2);
                        if (authResult != null && authResult.resultCode == 0) {

                            // Uses the same per-code delay, null stop and per-code failure rule as
                            // the type 10002 branch, but every code goes through oldSendData after
                            // the one authentication above.
                            List<CodeData> codeDatas = codeDataDao.queryCodeByButtonId(scneConentData.getAction());
                            for (int i = 0; i < codeDatas.size(); i++) {
                                try {
                                    Thread.sleep(codeDatas.get(i).getDelay());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                buffer = codeDatas.get(i).getIrCode();

                                if (buffer == null) {
                                    break;
                                }

                                if (RmtApplaction.mBlNetworkUnit != null) {
                                    SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.oldSendData(
                                            manageDevice.getDeviceMac(), buffer, (short) 101,
                                            1, 3, 2);
                                    if (result == null || result.resultCode != 0) {
                                        unExecuteContntList.add(scneConentData);
                                        continue;
                                    }
                                }
                            }
                        } else {
                            unExecuteContntList.add(scneConentData);
                            continue;
                        }

                    } else if (manageDevice.getDeviceType() == 45 || manageDevice.getDeviceType() == 20045) {
                        // dooya curtain control passed through to the device
                        DataPassthroughtUnit passthroughtUnit = new DataPassthroughtUnit(RmtApplaction.mBlNetworkUnit);
                        byte[] senddataBuffer = null;

                        // Only action 1 sends dooyaControl(1, 0); any other action value,
                        // including 0, sends dooyaControl(2, 0).
                        if (scneConentData.getAction() == 1) {
                            senddataBuffer = mBlNetworkDataParse.dooyaControl(1, 0);
                        } else {
                            senddataBuffer = mBlNetworkDataParse.dooyaControl(2, 0);
                        }
                        // The passthrough unit gets the device type along with the MAC and command
                        // bytes.
                        SendDataResultInfo result = passthroughtUnit.execut(manageDevice.getDeviceMac(),
                                manageDevice.getDeviceType(), senddataBuffer);
                        if (result != null && result.resultCode == 0) {
                            continue;
                        } else {
                            unExecuteContntList.add(scneConentData);
                            continue;
                        }

                    } else if(manageDevice.getDeviceType() == 10022 || manageDevice.getDeviceType() == 10023){
                    	// read the current lamp state, change one part of it and write it back
                    	byte[] postPewerDataByte = BLNetworkDataParse.getInstance().BLSP2RefreshBytes();
                    	SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), postPewerDataByte, 1, 3, 2);
                    	// The refresh reply carries the lamp's current settings. A failed reply
                    	// skips the item without adding it to the failure list, so it does not
                    	// change the final code.
                    	if (result == null || result.resultCode != 0) {
                    		continue;
                    	}
                    	BLHonyarDataParse honyarDataParse = new BLHonyarDataParse();
                    	HonyarSlResultInfo honyarSlResultInfo = honyarDataParse.parseHonyarSlResultInfo(result.data);
                    	// A reply that cannot be parsed ends the whole run with FAIL, even if
                    	// earlier items succeeded.
                    	if(honyarSlResultInfo == null){
                    		return FAIL;
                    	}else{
                    		// Actions pair up as off and on: 0 and 1 set the small lamp, 2 and 3
                    		// the power, 4 and 5 the color lamp. For example action 3 sets
                    		// powerState to 1 and keeps the other two states as read; any other
                    		// action writes the read state back unchanged.
                    		switch((int)scneConentData.getAction()){
                    			case 0:
                    				honyarSlResultInfo.tinyLampState = 0;
                    				break;
                    			case 1:
                    				honyarSlResultInfo.tinyLampState = 1;
                    				break;
                    			case 2:
                    				honyarSlResultInfo.powerState = 0;
                    				break;
                    			case 3:
                    				honyarSlResultInfo.powerState = 1;
                    				break;
                    			case 4:
                    				honyarSlResultInfo.colorLampState = 0;
                    				break;
                    			case 5:
                    				honyarSlResultInfo.colorLampState = 1;
                    				break;
                    		}
                    		if (RmtApplaction.mBlNetworkUnit != null) {
                    			byte[] sendData = new byte[256];
                    			BLHonyarDataParse parse = new BLHonyarDataParse();
                    			// The whole configuration is rebuilt from the edited result, so
                    			// only the part picked by the action changes on the device.
                    			byte[] honyarSlControl = parse.honyarSlControl(honyarSlResultInfo.getHonyarSlconfig());
                    			result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), honyarSlControl, 1, 3, 2);
                    			if (result == null || result.resultCode != 0) {
                    				// These lamp branches record the outcome on the item itself, 2
                    				// for a failed write and 3 for success, and do not use the
                    				// failure list, so a failed write still lets the run return 0.
                    				scneConentData.setExecution(2);
                    				continue;
                    			} else {
                    				scneConentData.setExecution(3);
                    				continue;
                    			}
                    		}
                    		continue;
                    	}
                    } else if(manageDevice.getDeviceType() == 10020 || manageDevice.getDeviceType() == 10021){
                    	// read the current lamp state, change the power state and write it back
                    	byte[] postPewerDataByte = BLNetworkDataParse.getInstance().BLSP2RefreshBytes();
                    	SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), postPewerDataByte, 1, 3, 2);
                    	if (result == null || result.resultCode != 0) {
                    		continue;
                    	}
                    	BLHonyarDataParse honyarDataParse = new BLHonyarDataParse();
                    	HonyarSlResultInfo honyarSlResultInfo = honyarDataParse.parseHonyarSlResultInfo(result.data);
                    	if(honyarSlResultInfo == null){
                    		return FAIL;
                    	}else{
                    		// Only actions 0 and 1 change anything, setting power off or on; any
                    		// other value writes back the state as read.
                    		switch((int)scneConentData.getAction()){
                    			case 0:
                    				honyarSlResultInfo.powerState = 0;
                    				break;
                    			case 1:
                    				honyarSlResultInfo.powerState = 1;
                    				break;
                    		}
                    		if (RmtApplaction.mBlNetworkUnit != null) {
                    			byte[] sendData = new byte[256];
                    			BLHonyarDataParse parse = new BLHonyarDataParse();
                    			byte[] honyarSlControl = parse.honyarSlControl(honyarSlResultInfo.getHonyarSlconfig());
                    			result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), honyarSlControl, 1, 3, 2);
                    			if (result == null || result.resultCode != 0) {
                    				scneConentData.setExecution(2);
                    				continue;
                    			} else {
                    				scneConentData.setExecution(3);
                    				continue;
                    			}
                    		}
                    		continue;
                    	}
                    } else if (manageDevice.getDeviceType() == 10011 || manageDevice.getDeviceType() == 10012) {

                        byte[] senddataBuffer = null;

                        // Actions 0 to 4 map to (action / 2, action % 2); for example action 3
                        // gives honyWellSwitchControl(1, 1). Action 5 and any other value,
                        // negative ones included, give (2, 1).
                        BLHoneyWellDataParse dataParse = new BLHoneyWellDataParse();
                        if (scneConentData.getAction() == 0) {
                            senddataBuffer = dataParse.honyWellSwitchControl(0, 0);
                        } else if (scneConentData.getAction() == 1) {
                            senddataBuffer = dataParse.honyWellSwitchControl(0, 1);
                        } else if (scneConentData.getAction() == 2) {
                            senddataBuffer = dataParse.honyWellSwitchControl(1, 0);
                        } else if (scneConentData.getAction() == 3) {
                            senddataBuffer = dataParse.honyWellSwitchControl(1, 1);
                        } else if (scneConentData.getAction() == 4) {
                            senddataBuffer = dataParse.honyWellSwitchControl(2, 0);
                        } else {
                            senddataBuffer = dataParse.honyWellSwitchControl(2, 1);
                        }
                        SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(),
                                senddataBuffer, 1, 3, 2);
                        if (result != null && result.resultCode == 0) {
                            continue;
                        } else {
                            unExecuteContntList.add(scneConentData);
                            continue;
                        }

                    }
                        else if (manageDevice.getDeviceType() == 10015) {
                            // a negative action pauses playback, otherwise it selects the play source
                            if (scneConentData.getAction() < 0) {
                                M1KeyParam m1KeyParam = new M1KeyParam();
                                m1KeyParam.setValue(M1Constat.KEY.PAUSE);
                                // Both the pause key and the play source parameter are turned into
                                // bytes by the static getSendByte and then sent like any other
                                // command.
                                byte[] sendByte = JSONScoketAccessor.getSendByte(m1KeyParam);
                                if (RmtApplaction.mBlNetworkUnit != null) {
                                    SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(),
                                            sendByte, 1, 3, 2);
                                    if (result != null && result.resultCode == 0) {
                                        continue;
                                    } else {
                                        unExecuteContntList.add(scneConentData);
                                        continue;
                                    }
                                }
                            } else {
                                M1PlaySourceParam m1KeyParam = new M1PlaySourceParam();
                                // The action value itself, cast to int, is the play source; for
                                // example action 2 sends source 2.
                                m1KeyParam.setValue((int) scneConentData.getAction());
                                byte[] sendByte = JSONScoketAccessor.getSendByte(m1KeyParam);
                                if (RmtApplaction.mBlNetworkUnit != null) {
                                    SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(),
                                            sendByte, 1, 3, 2);
                                    if (result != null && result.resultCode == 0) {
                                        continue;
                                    } else {
                                        unExecuteContntList.add(scneConentData);
                                        continue;
                                    }
                                }
                            }
                        } 
                        
                        else if (manageDevice.getDeviceType() == 10019){
                            BLHonyarDataParse dataParser = new BLHonyarDataParse();
                            byte[] senddataBuffer = null;
                            // Pairs of actions pick a channel, with the even action sending 0 and
                            // the odd one 1: 0 and 1 use 3, 2 and 3 use 0, 4 and 5 use 1, 6 and 7
                            // use 2. Action 8 sends (4, 1) and any other value (4, 0); for example
                            // action 5 gives honyarMs3SwitchControl(1, 1).
                            if (scneConentData.getAction()==0) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(3, 0);
                            } else if (scneConentData.getAction()==1) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(3, 1);
                            } else if (scneConentData.getAction()==2) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(0, 0);
                            } else if (scneConentData.getAction()==3) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(0, 1);
                            } else if (scneConentData.getAction()==4) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(1, 0);
                            } else if (scneConentData.getAction()==5) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(1, 1);
                            }  else if (scneConentData.getAction()==6) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(2, 0);
                            } else if (scneConentData.getAction()==7) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(2, 1);
                            } else if (scneConentData.getAction()==8) {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(4, 1);
                            } else {
                                senddataBuffer = dataParser.honyarMs3SwitchControl(4, 0);
                            } 
                            
                            SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(),
                                    senddataBuffer, 1, 3, 2);
                            if (result != null && result.resultCode == 0) {
                                continue;
                            } else {
                                unExecuteContntList.add(scneConentData);
                                continue;
                            }
                        }
                    }

                    // Reached once every item was tried: the result is 0 only if no failure was
                    // recorded. Items whose device type matches no branch send nothing and are not
                    // counted.
                    if (unExecuteContntList.isEmpty()) {
                        return 0;
                    } else {
                        return FAIL;
                    }
                    
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Reached only after an SQLException; failures recorded before it still count, so a
            // query error with no earlier failures reports 0.
            if (unExecuteContntList.isEmpty()) {
                return 0;
            } else {
                return FAIL;
            }

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mCallBack.end(sceneTimerData, mSceneData, result);
            if (null != wakeLock) {
                wakeLock.release();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Scene Lock");
            wakeLock.acquire();
        }

    }

    /**
     * Returns false as soon as one item's device reports net state 0, and true when none does or
     * the list is empty. Any exception, such as a missing device record or no network unit, also
     * returns true, so the caller stops waiting and goes on to send.
     */
    private boolean checkInitSuccess(List<SceneContentData> sceneContentList) {
        try {
            
            if (mManageDeviceDao == null) {
                mManageDeviceDao = new ManageDeviceDao(mHelper);
            }
            
            ManageDevice manageDevice;
            for (SceneContentData scneConentData : sceneContentList) {
                manageDevice = mManageDeviceDao.queryForId(scneConentData.getDeviceId());
                if (RmtApplaction.mBlNetworkUnit.getDeviceNetState(manageDevice.getDeviceMac()) == 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            return true;
        }

        return true;

    }

}
