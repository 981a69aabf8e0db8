/*
 * Runs a step-by-step network check of a router reached through PlcHomeActivity.mDevice and shows
 * its progress and verdict with a rotating image and two text views. mCurState names the current
 * step. doSupervice starts the task or prompt for that step. Each task's onPostExecute then either
 * shows a result screen and sets DONE, or stores the next step and posts a message to mHandler,
 * which calls doSupervice again. The chain reads which WAN type the router detects, switches the
 * router's WAN mode when it differs, waits for a connection, then pings by address and by domain,
 * asking the user for PPPoE credentials or DNS servers where needed. The tasks share mWanInfo and
 * the single tracked mCurTask, and a null or non-200 router answer usually ends in netError, which
 * toasts and leaves the screen.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCBaseResult;
import com.norvidor.rmt.plc.data.PLCGetPingResult;
import com.norvidor.rmt.plc.data.PLCSetPingParam;
import com.norvidor.rmt.plc.data.PLCSetWanInfoParam;
import com.norvidor.rmt.plc.data.PLCWanInfo;
import com.norvidor.rmt.plc.data.PLCWanType;
import com.norvidor.rmt.view.BLSetDNSAlert;
import com.norvidor.rmt.view.BLSetPPPAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

public class PlcSuperviseActivity extends BaseActivity {
    /**
     * Step codes held in mCurState and dispatched by doSupervice; they share the values 0 to 3
     * with the GetLinkTask result codes below but are a separate set.
     */
    private static final int GET_LINK = 0;
    private static final int SET_DHCP = 1;
    private static final int SET_PPPOE = 2;
    private static final int GET_CONNECTED = 3;
    private static final int PING_IP = 4;
    private static final int PING_DOMAIN = 5;
    private static final int SET_DNS = 6;
    /**
     * Terminal step: doSupervice does nothing in it, and it is the only state in which the
     * re-check button restarts the chain.
     */
    private static final int DONE = -1;

    private TextView        mTVState;
    private ImageView       mIVBack;
    private ImageView       mIVRotate;
    private ImageView       mIVCenter;
    private TextView        mTVResult;
    private ImageView       mIVResupervise;
    private Animation       mAnimRotate;
    private PLCRouterAccessor mRouterAccessor;
    /**
     * Credentials sent with every read request. They are taken from PlcHomeActivity's static
     * fields once, in init, so later reassignments of those fields are not seen here.
     */
    private PLCBaseParam    mPLCBaseParam;
    /**
     * Written only on the main thread, by task callbacks, dialog callbacks and the click listener,
     * so doSupervice always reads the step chosen by the last finished task.
     */
    private int             mCurState;
    
    
    /**
     * The handler ignores msg.what, so any message sent to mHandler triggers the next step; this
     * value is only a label.
     */
    private static final int MSG_DO_SUPERVICE = 1;
    Handler                 mHandler;
    
    /**
     * The one running step task. Every branch that starts a new task first cancels the previous
     * one, and back cancels it too, so at most one tracked task is live.
     */
    private AsyncTask<Void, Void, Integer> mCurTask;
    /**
     * Filled by GetLinkTask and refreshed by each GetConnectTask poll. SetDHCPTask, SetPPPTask and
     * SetDNSTask copy its fields into their modify requests, and later steps branch on its mode
     * and connect values.
     */
    private PLCWanInfo mWanInfo;
    
    /**
     * Last PPPoE user and password sent to the router. The PPP dialog compares new input against
     * this pair to skip a redundant modify request.
     */
    private String          mPPPUser = "";
    private String          mPPPPwd = "";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.plc_supervise_layout);
        // The order matters: views must be found before listeners and tasks touch them, and init
        // must create the accessor, parameters and handler before doSupervice starts the first
        // task.
        findView();
        init();
        setListener();
        initView();
        doSupervice();
    }

    /**
     * @title 控件初始化
     */
    private void findView() {
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mIVRotate = (ImageView) findViewById(R.id.iv_rotate);
        mIVCenter = (ImageView) findViewById(R.id.iv_center);
        mIVResupervise = (ImageView) findViewById(R.id.iv_resupervise);
        mTVState = (TextView) findViewById(R.id.tv_state);
        mTVResult = (TextView) findViewById(R.id.tv_result);
    }
    
    /**
     * @title 变量初始化
     */
    private void init() {
        mAnimRotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        mRouterAccessor = new PLCRouterAccessor(this);
        mPLCBaseParam = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
        mCurState = GET_LINK;
        // Created without a looper on the main thread inside onCreate, so it is bound to the main
        // looper. Each next step therefore starts from a fresh main-thread message, after the
        // finishing task's onPostExecute has returned.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                doSupervice();
                super.handleMessage(msg);
            }};
    }

    /**
     * @title 监听初始化
     */
    private void setListener() {
        
        // Leaving through back also cancels the running task, so its onPostExecute never advances
        // the chain.
        mIVBack.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				back();
			}
		});
        
        mIVResupervise.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Taps while a step is running are ignored, because mCurState is then not DONE.
				// After a finished check, this restarts the whole chain from the link detection
				// step.
				if (mCurState == DONE) {
					mCurState = GET_LINK;
					doSupervice();
				}
			}
		});
    }

    /**
     * @title 监控结果显示初始化
     */
    private void initView() {
        
    }
    
    /**
     * 监控分步执行
     */
    private void doSupervice(){
        // Dispatches on mCurState. Task steps cancel the previous task and start a new one. The
        // SET_PPPOE and SET_DNS steps stop the spinner, show a prompt and wait for user input
        // instead of running a task.
        if (mCurState != DONE) {
            if (mCurState == GET_LINK) {
                // cancel(true) interrupts the old worker thread and suppresses its onPostExecute,
                // so a stale task cannot change mCurState after the new one starts.
                if (mCurTask != null) {
                    mCurTask.cancel(true);
                }
                mCurTask = new GetLinkTask();
                mCurTask.execute();
            } else if (mCurState == SET_DHCP) {
                if (mCurTask != null) {
                    mCurTask.cancel(true);
                }
                mCurTask = new SetDHCPTask();
                mCurTask.execute();
            } else if (mCurState == SET_PPPOE) {
                // PPPoE step: the router detected PPPoE but is not in PPP mode, or a PPP
                // connection reported Disconnected. The screen shows an error state asking for the
                // password before the dialog opens.
                mIVRotate.clearAnimation();
                mIVRotate.setVisibility(View.GONE);
                mIVCenter.setImageResource(R.drawable.supervise_done);
                mTVState.setText(R.string.set_net_mode);
                mTVResult.setVisibility(View.VISIBLE);
                mTVResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_state_error, 0, 0, 0);
                mTVResult.setText(R.string.tag_enter_pwd);
                mTVResult.setTextColor(getResources().getColor(R.color.plc_supervise_error));
                // Set to DONE before the dialog appears. If the dialog is dismissed with any which
                // other than 0, the chain stays finished and the re-check button works again.
                mCurState = DONE;
                
				    BLSetPPPAlert.showAlert(this, new BLSetPPPAlert.OnAlertSelectId() {
				      @Override
				      public void onClick(int which, String user, String pwd) {
				        // Only which == 0 continues. Setting a non-DONE state here blocks the
				        // re-check button while the following task runs.
				        if (which == 0) {
				          mCurState = SET_PPPOE;
                  if (mCurTask != null) {
                      mCurTask.cancel(true);
                  }
				          // The same user and password as last time means the router already holds
				          // them, so the chain skips the modify request and polls the connection
				          // again. Otherwise it stores and sends the new pair.
				          if (mPPPUser.equals(user) && mPPPPwd.equals(pwd)) {
				            mCurState = GET_CONNECTED;
				            mCurTask = new GetConnectTask();
				            mCurTask.execute();
				          } else {
                    mPPPUser = user;
                    mPPPPwd = pwd;
                  	mCurTask = new SetPPPTask(user, pwd);
                    mCurTask.execute();
				          }
				        }
				      }
				    });
            } else if (mCurState == GET_CONNECTED) {
                if (mCurTask != null) {
                    mCurTask.cancel(true);
                }
                mCurTask = new GetConnectTask();
                mCurTask.execute();
            } else if (mCurState == PING_IP) {
                if (mCurTask != null) {
                    mCurTask.cancel(true);
                }
                mCurTask = new PingIpTask();
                mCurTask.execute();
            } else if (mCurState == PING_DOMAIN) {
                if (mCurTask != null) {
                    mCurTask.cancel(true);
                }
                mCurTask = new PingDomainTask();
                mCurTask.execute();
            } else if (mCurState == SET_DNS) {
            		// DNS step, reached only when the domain ping failed in DHCP mode. It shows an
            		// error prompt and, as in the PPPoE step, marks the chain DONE until the user
            		// confirms new servers.
            		mIVRotate.clearAnimation();
                mIVRotate.setVisibility(View.GONE);
                mIVCenter.setImageResource(R.drawable.supervise_done);
                mTVState.setText(R.string.setting_dns);
                mTVResult.setVisibility(View.VISIBLE);
                mTVResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_state_error, 0, 0, 0);
                mTVResult.setText(R.string.tag_enter_dns);
                mTVResult.setTextColor(getResources().getColor(R.color.plc_supervise_error));
				        mCurState = DONE;
                
                BLSetDNSAlert.showAlert(this, new BLSetDNSAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which, String dns0, String dns1) {
                        // Confirming starts SetDNSTask, which on success goes back to PING_DOMAIN.
                        // Each failed domain ping in DHCP mode therefore prompts again until the
                        // ping succeeds or the dialog is left with another which.
                        if (which == 0) {
                            mCurState = SET_DNS;
                            if (mCurTask != null) {
                                mCurTask.cancel(true);
                            }
                            mCurTask = new SetDNSTask(dns0, dns1);
                            mCurTask.execute();
                        }
                    }
                });
            } 
            
        }
    }
    
    
    @Override
    protected void back() {
    	// Delegates to the base class first and then cancels the task. netError also ends up here,
    	// so any error leaves the screen with no task left to advance the steps.
    	super.back();
        if (mCurTask != null) {
            mCurTask.cancel(true);
        }
    }

    /**
     * Detects the router's WAN type and returns NOLINK, DHCP, PPPOE, NOSERVER or -1. onPostExecute
     * turns that, together with the current WAN mode in mWanInfo, into the next step.
     */
    private class GetLinkTask extends AsyncTask<Void, Void, Integer>{
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTVState.setText(R.string.check_link);
            mTVResult.setVisibility(View.GONE);
            mIVCenter.setImageResource(R.drawable.supervise_in);
            mIVRotate.setVisibility(View.VISIBLE);
            mIVRotate.startAnimation(mAnimRotate);
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
            // The WAN info is read once, before detection. Its mode is later compared with the
            // detected type to decide whether the router must be switched.
            mWanInfo = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/wan?method=info", mPLCBaseParam, PLCWanInfo.class);
            PLCWanType wantype = null;
            // Up to four detection rounds. A round counts as done only when the final answer is
            // neither null nor UNKNOW; otherwise the next round triggers detection again.
            for(int j = 0; j < 4; j++){
            	// The result of this trigger request is ignored; only the later get_wan_type polls
            	// are checked.
            	mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=wantype", mPLCBaseParam, PLCBaseResult.class);
            	boolean isContinue = true;
            	// keep polling while the router is still detecting; a missing or unknown answer restarts detection
            	do{
            		try {
						// An interrupt from cancel(true) is caught here, so polling goes on until
						// the loop's own exit, and only the result is dropped.
						Thread.sleep(1000);
					} catch (InterruptedException e){
						e.printStackTrace();
					}
            		wantype = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_wan_type", mPLCBaseParam, PLCWanType.class);
                    if(wantype != null){
                    	if("UNKNOW".equals(wantype.getWantype())) isContinue = true;
                    	else isContinue = false;
                    }else{
                    	isContinue = true;
                    }
            	} while(wantype != null && "GET_WAN_TYPE".equals(wantype.getWantype()));
            	// Since the do-while ends only when the answer is no longer GET_WAN_TYPE, this
            	// restarts detection just for a null or UNKNOW answer. Example: UNKNOW in all four
            	// rounds leaves the loop with wantype set to UNKNOW.
            	if((wantype != null && "GET_WAN_TYPE".equals(wantype.getWantype()) || isContinue)){
            		continue;
            	}
            	break;
            }
            // A missing WAN info or type answer, or a type answer whose code is not 200, is
            // reported as a network error.
            if(mWanInfo == null || wantype == null || wantype.getCode() != 200){
            	return -1;
            }
            if("NOLINK".equals(wantype.getWantype())){
				return NOLINK;

			}else if("DHCP".equals(wantype.getWantype())){
				return DHCP;

			}else if("PPPOE".equals(wantype.getWantype())){
				return PPPOE;

			}else if("NOSERVER".equals(wantype.getWantype()) || "UNKNOW".equals(wantype.getWantype())){
				return NOSERVER;

			}
            // Any other type string is treated like a failed request.
            return -1;
        }
        
        @Override
			protected void onCancelled() {
				super.onCancelled();
				mIVRotate.setVisibility(View.GONE);
				mIVRotate.clearAnimation();
			}
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // -1 leaves the screen via netError; NOLINK and NOSERVER end with an error verdict;
            // DHCP and PPPOE go on to a mode change or straight to the connection check.
            if (result == -1) {
                netError();
            } else if (result == NOLINK) {
                mIVRotate.setVisibility(View.GONE);
                mIVRotate.clearAnimation();
                mIVCenter.setImageResource(R.drawable.supervise_done);
                mTVState.setText(R.string.check_done);
                mTVResult.setVisibility(View.VISIBLE);
                mTVResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_state_error, 0, 0, 0);
                mTVResult.setText(R.string.tag_reticle_not_link);
                mTVResult.setTextColor(getResources().getColor(R.color.plc_supervise_error));
                
                mCurState = DONE;
            } else if (result == DHCP) {
                // The router sees a DHCP line. If its WAN mode is not already DHCP, the mode is
                // switched first; otherwise the chain goes straight to the connection check.
                if (!"DHCP".equals(mWanInfo.getMode())) {
                    mCurState = SET_DHCP;
                    mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
                } else {
                    mCurState = GET_CONNECTED;
                    mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
                }
            } else if (result == PPPOE) {
                // The mode string for PPPoE is "PPP", not "PPPOE"; a mismatch leads to the
                // credentials prompt in the SET_PPPOE step.
                if (!"PPP".equals(mWanInfo.getMode())) {
                    mCurState = SET_PPPOE;
                    mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
                } else {
                    mCurState = GET_CONNECTED;
                    mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
                }
            } else if (result == NOSERVER) {
                mIVRotate.setVisibility(View.GONE);
                mIVRotate.clearAnimation();
		        mIVCenter.setImageResource(R.drawable.supervise_done);
                mTVState.setText(R.string.check_done);
                mTVResult.setVisibility(View.VISIBLE);
                mTVResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_state_error, 0, 0, 0);
                mTVResult.setText(R.string.tag_no_net);
                mTVResult.setTextColor(getResources().getColor(R.color.plc_supervise_error));
                Log.i("_broadlink", "GetLinkTask");
                mCurState = DONE;
            }
        }
    }
    
    /**
     * GetLinkTask result codes, mapped from the router's wantype strings; -1 means failure.
     */
    private static final int NOLINK = 0;
    private static final int DHCP = 1;
    private static final int PPPOE = 2;
    private static final int NOSERVER = 3;

    /**
     * Values of the router's get_ping field that end the ping polling loops. Any other value keeps
     * the loop polling.
     */
    private static final int PING_SUCCEED = 1;
    private static final int PING_FAIL = 2;
    
    /**
     * Switches the router to DHCP mode by resending the WAN settings read in GetLinkTask with only
     * mode and DNS mode changed. On success it moves to the connection check.
     */
    private class SetDHCPTask extends AsyncTask<Void, Void, Integer>{

        @Override
			protected void onPreExecute() {
				super.onPreExecute();
			    mTVState.setText(R.string.set_net_mode);

			}
        
        @Override
        protected Integer doInBackground(Void... params) {
            PLCSetWanInfoParam setWanInfoParam = new PLCSetWanInfoParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            setWanInfoParam.setIp(mWanInfo.getIp());
            setWanInfoParam.setMask(mWanInfo.getMask());
            setWanInfoParam.setGateway(mWanInfo.getGateway());
            setWanInfoParam.setDns0(mWanInfo.getDns0());
            setWanInfoParam.setDns1(mWanInfo.getDns1());
            setWanInfoParam.setPppuser(mWanInfo.getPppuser());
            setWanInfoParam.setPppwd(mWanInfo.getPppwd());
            // Mode and DNS mode 0 are forced, while the address, DNS and PPP fields are copied
            // from mWanInfo as read, so the other settings are sent back unchanged.
            setWanInfoParam.setMode("DHCP");
            setWanInfoParam.setDnsmode(0);
            PLCBaseResult baseResult = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/wan?method=modify", setWanInfoParam, PLCBaseResult.class);
            // A null answer or any code other than 200 becomes -1, which onPostExecute turns into
            // netError.
            if ((baseResult != null) && (baseResult.getCode() == 200)) {
                return 0;
            } else {
                return -1;
            }
        }
        
        @Override
			protected void onCancelled() {
				super.onCancelled();
			    mIVRotate.setVisibility(View.GONE);
			    mIVRotate.clearAnimation();
			}
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == -1) {
                netError();
            } else {
                mCurState = GET_CONNECTED;
                mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
            }
        }
    }
    
    
    /**
     * Writes the user's PPPoE credentials and sets the router to PPP mode. On success it moves to
     * the connection check, where a Disconnected PPP link brings the prompt back.
     */
    private class SetPPPTask extends AsyncTask<Void, Void, Integer>{
        private String mUser;
        private String mPwd;
        
        public SetPPPTask(String user, String pwd) {
            mUser = user;
            mPwd = pwd;
        }

        @Override
			protected void onPreExecute() {
				super.onPreExecute();
			    mTVState.setText(R.string.set_net_mode);
			    mTVResult.setVisibility(View.GONE);
		        mIVCenter.setImageResource(R.drawable.supervise_in);
		        mIVRotate.setVisibility(View.VISIBLE);
		        mIVRotate.startAnimation(mAnimRotate);
			}
        
        @Override
        protected Integer doInBackground(Void... params) {
            PLCSetWanInfoParam setWanInfoParam = new PLCSetWanInfoParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            // A null IP is sent as "0" and a null mask as an empty string, while gateway and DNS
            // values are copied even when null.
            setWanInfoParam.setIp(mWanInfo.getIp() == null ? "0" : mWanInfo.getIp());
            setWanInfoParam.setMask(mWanInfo.getMask() == null ? "" : mWanInfo.getMask());
            setWanInfoParam.setGateway(mWanInfo.getGateway());
            setWanInfoParam.setDns0(mWanInfo.getDns0());
            setWanInfoParam.setDns1(mWanInfo.getDns1());
            setWanInfoParam.setPppuser(mUser);
            setWanInfoParam.setPppwd(mPwd);
            // PPP mode with pppmode 0 and DNS mode 0; only the user and password come from the
            // dialog.
            setWanInfoParam.setMode("PPP");
            setWanInfoParam.setPppmode(0);
            setWanInfoParam.setDnsmode(0);
            PLCBaseResult baseResult = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/wan?method=modify", setWanInfoParam, PLCBaseResult.class);
            if ((baseResult != null) && (baseResult.getCode() == 200)) {
                return 0;
            } else {
                return -1;
            }
        }
        
        @Override
			protected void onCancelled() {
				super.onCancelled();
				mIVRotate.setVisibility(View.GONE);
				mIVRotate.clearAnimation();
			}
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == -1) {
                netError();
            } else {
                mCurState = GET_CONNECTED;
                mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
            }
        }
    }
    
    /**
     * Waits for the WAN link to come up, then picks the ping step, a failure verdict or the PPPoE
     * prompt from the final WAN info. The mUser and mPwd fields are never read.
     */
    private class GetConnectTask extends AsyncTask<Void, Void, Integer>{
        private String mUser;
        private String mPwd;
        
		@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mTVState.setText(R.string.check_net_connect);
			}
        
        @Override
        protected Integer doInBackground(Void... params) {
            // At most 20 polls one second apart, about 20 seconds, stopping early once connect is
            // "Connected".
            for (int i = 0; i < 20; i++) {
                try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                // mWanInfo is overwritten on every poll, even with null. A failure is reported
                // only if the last poll got no answer, and earlier answers are then lost.
                mWanInfo = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/wan?method=info", mPLCBaseParam, PLCWanInfo.class);
                Log.i("_broadlink", mWanInfo + "");
                if (mWanInfo != null) {
                    if ("Connected".equals(mWanInfo.getConnect())) {
                        break;
                    }
                }
            }
            // Reaching the poll limit without a Connected state is not an error here;
            // onPostExecute decides from the last connect value.
            if (mWanInfo == null) {
                return -1;
            } else {
                return 0;
            }
        }
        
        @Override
			protected void onCancelled() {
				super.onCancelled();
				mIVRotate.setVisibility(View.GONE);
				mIVRotate.clearAnimation();
			}
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == -1) {
                netError();
            } else {
                // Only the exact value "Disconnected" is treated as down. Any other connect value,
                // including null, goes on to the ping step.
                if ("Disconnected".equals(mWanInfo.getConnect())) {
                    if ("DHCP".equals(mWanInfo.getMode())) {
                        mIVRotate.setVisibility(View.GONE);
        		            mIVRotate.clearAnimation();
        				    mIVCenter.setImageResource(R.drawable.supervise_done);
                        mTVState.setText(R.string.check_done);
		                    mTVResult.setVisibility(View.VISIBLE);
		                    mTVResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_state_error, 0, 0, 0);
		                    mTVResult.setText(R.string.cannot_connect);
		                    mTVResult.setTextColor(getResources().getColor(R.color.plc_supervise_error));
		                    
		                    mCurState = DONE;
		                } else {
				                // A non-DHCP link that stays disconnected is taken as bad PPPoE
				                // credentials, so the user is asked for them again.
				                mCurState = SET_PPPOE;
				                mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
		                }
                } else {  // 连接已经建立
                    // The link is up, so reachability is checked next, first by address.
                    mCurState = PING_IP;
                    mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
                }
            }
        }
    }
    
    
    /**
     * Asks the router to run a ping with ping set to 1, then polls get_ping once a second. It
     * returns PING_SUCCEED, PING_FAIL or -1 when a poll gets no answer.
     */
    private class PingIpTask extends AsyncTask<Void, Void, Integer>{
        
        @Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
        
        @Override
        protected Integer doInBackground(Void... params) {
            PLCSetPingParam setPingParam = new PLCSetPingParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            setPingParam.setPing(1);
            // The answer to this start request is not checked; a failed start surfaces only
            // through the polls below.
            mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/ping?method=modify", setPingParam, PLCBaseResult.class);
            PLCGetPingResult pingResult;
            // There is no poll limit: the loop runs as long as the router answers with a ping
            // value other than 1 or 2.
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                pingResult = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_ping", mPLCBaseParam, PLCGetPingResult.class);
                if (pingResult == null) {
                    return -1;
                } else {
                    Log.i("_broadlink", "ping:" + pingResult.getPing());
                    if (pingResult.getPing() == PING_SUCCEED) {
                        return PING_SUCCEED;

					} else if (pingResult.getPing() == PING_FAIL) {
                        return PING_FAIL;

					}
                }
            }
        }
        
        @Override
			protected void onCancelled() {
				super.onCancelled();
				mIVRotate.setVisibility(View.GONE);
				mIVRotate.clearAnimation();
			}
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == -1) {
                netError();
            }else if (result == PING_SUCCEED) {
            		mCurState = PING_DOMAIN;
                mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
            }else {
            		mIVRotate.setVisibility(View.GONE);
    				mIVRotate.clearAnimation();
    				mIVCenter.setImageResource(R.drawable.supervise_done);
    				mTVState.setText(R.string.check_done);
    				mTVResult.setVisibility(View.VISIBLE);
    				mTVResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_state_error, 0, 0, 0);
    				mTVResult.setText(R.string.tag_no_net);
    				mTVResult.setTextColor(getResources().getColor(R.color.plc_supervise_error));
    				Log.i("_broadlink", "PingIpTask");
    				mCurState = DONE;
            }
        }
    }
    
    /**
     * Second ping check, the last step of the chain. Success shows the all-good verdict; failure
     * leads to the DNS prompt in DHCP mode or a DNS error otherwise.
     */
    private class PingDomainTask extends AsyncTask<Void, Void, Integer>{
        
        @Override
			protected void onPreExecute() {
				super.onPreExecute();
			    mTVState.setText(R.string.check_net_connect);
			}
        
        @Override
        protected Integer doInBackground(Void... params) {
            PLCSetPingParam setPingParam = new PLCSetPingParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            // Unlike PingIpTask, setPing is not called, so the request carries whatever ping value
            // PLCSetPingParam holds after construction. The polling that follows works the same
            // way.
            mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/ping?method=modify", setPingParam, PLCBaseResult.class);
            PLCGetPingResult pingResult;
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                pingResult = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_ping", mPLCBaseParam, PLCGetPingResult.class);
                if (pingResult == null) {
                    return -1;
                } else {
                    if (pingResult.getPing() == PING_SUCCEED) {
                        return PING_SUCCEED;

					} else if (pingResult.getPing() == PING_FAIL) {
                        return PING_FAIL;

					}
                }
            }
        }
        
        @Override
			protected void onCancelled() {
				super.onCancelled();
				mIVRotate.setVisibility(View.GONE);
				mIVRotate.clearAnimation();
			}
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == -1) {
                netError();
            } else if (result == PING_SUCCEED) {
                mIVRotate.setVisibility(View.GONE);
                mIVRotate.clearAnimation();
                mIVCenter.setImageResource(R.drawable.supervise_currect);
                mTVState.setText(R.string.net_currect);
                mTVResult.setVisibility(View.VISIBLE);
                mTVResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_state_correct, 0, 0, 0);
                mTVResult.setText(R.string.net_connect_currect);
                mTVResult.setTextColor(getResources().getColor(R.color.plc_supervise_correct));
                
                mCurState = DONE;
            } else if (result == PING_FAIL) {
            	// Reads the mode from the WAN info of the last connection poll; only DHCP links
            	// are offered manual DNS servers.
            	if ("DHCP".equals(mWanInfo.getMode())) {
                	mCurState = SET_DNS;
                    mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
                } else {
                    mIVRotate.setVisibility(View.GONE);
                    mIVRotate.clearAnimation();
                    mIVCenter.setImageResource(R.drawable.supervise_done);
                    mTVState.setText(R.string.check_done);
                    mTVResult.setVisibility(View.VISIBLE);
                    mTVResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_state_error, 0, 0, 0);
                    mTVResult.setText(R.string.dns_error);
                    mTVResult.setTextColor(getResources().getColor(R.color.plc_supervise_error));
                    
                    mCurState = DONE;
                }
            }
        }
    }
    
    /**
     * Writes two user-entered DNS servers with DNS mode 1 and keeps the router's current mode and
     * PPP settings. On success it repeats the domain ping.
     */
    private class SetDNSTask extends AsyncTask<Void, Void, Integer>{
        private String mDns0;
        private String mDns1;
        
        public SetDNSTask(String dns0, String dns1) {
            mDns0 = dns0;
            mDns1 = dns1;
        }

        @Override
			protected void onPreExecute() {
				super.onPreExecute();
				mTVState.setText(R.string.setting_dns);
				mTVResult.setVisibility(View.GONE);
				mIVCenter.setImageResource(R.drawable.supervise_in);
				mIVRotate.setVisibility(View.VISIBLE);
				mIVRotate.startAnimation(mAnimRotate);
			}
        
        @Override
        protected Integer doInBackground(Void... params) {
            PLCSetWanInfoParam setWanInfoParam = new PLCSetWanInfoParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            setWanInfoParam.setIp(mWanInfo.getIp() == null ? "0" : mWanInfo.getIp());
            setWanInfoParam.setMask(mWanInfo.getMask() == null ? "" : mWanInfo.getMask());
            setWanInfoParam.setGateway(mWanInfo.getGateway());
            // DNS mode 1 is sent with the given servers here, while the DHCP and PPP setters send
            // mode 0 with the copied ones.
            setWanInfoParam.setDnsmode(1);
            setWanInfoParam.setDns0(mDns0);
            setWanInfoParam.setDns1(mDns1);
            setWanInfoParam.setPppuser(mWanInfo.getPppuser());
            setWanInfoParam.setPppwd(mWanInfo.getPppwd());
            // The mode is copied from mWanInfo, so this request leaves the WAN mode as the last
            // poll reported it.
            setWanInfoParam.setMode(mWanInfo.getMode());
            PLCBaseResult baseResult = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/wan?method=modify", setWanInfoParam, PLCBaseResult.class);
            // Only a 200 answer counts as success here, as in the other setters.
            if ((baseResult != null) && (baseResult.getCode() == 200)) {
                return 0;
            } else {
                return -1;
            }
        }
        
        @Override
			protected void onCancelled() {
				super.onCancelled();
				mIVRotate.setVisibility(View.GONE);
				mIVRotate.clearAnimation();
			}
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == -1) {
                netError();
            } else {
                // Goes back to the domain ping rather than the address ping, since only the domain
                // check failed.
                mCurState = PING_DOMAIN;
                mHandler.sendEmptyMessage(MSG_DO_SUPERVICE);
            }
        }
    }
    
    /**
     * Used for every -1 result: shows the network error toast and leaves through back, which also
     * cancels mCurTask.
     */
    private void netError() {
        CommonUnit.toastShow(this, R.string.err_network);
        back();
    }
    
}
