/*
 * Drives a remote-control device through two command paths chosen by its device type. On each path
 * it can send one code or a list of stored codes, or put the device into learning mode and poll it
 * until it reports a captured code. Each operation runs as an AsyncTask: onPreExecute and
 * onPostExecute run on the UI thread around the network call in doInBackground, and each forwards
 * those two stages to a caller-supplied AsyncTaskCallBack. Learning shows a closable dialog with a
 * 50 second timeout, and the shared flag mInStudyCodeTask makes intoRmStudy ignore new requests
 * while learning is active. Learned codes of type 315 or 433 on the second path go through a user
 * test and intoFix rounds before they are handed back.
 */
package com.norvidor.rmt.udp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLStudyAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RmUnit {
	private Context mContext;
	private ManageDevice mRmDevice;

	/**
	 * Parser singleton that builds the command bytes sent to the device and decodes its replies;
	 * every task below uses it.
	 */
	private BLNetworkDataParse mBroadLinkNetworkData;
	
	/**
	 * Read in each send task's onPreExecute to decide whether a 50 ms vibration goes with the
	 * send.
	 */
	private SettingUnit mSettingUnit;

    /**
     * The reply msgType the first path expects after entering learning mode; the next constant is
     * the msgType of a poll reply that carries a learned code.
     */
    public static final int RM1_INTO_MSGTYPE = 1002;
    public static final int RM1_QUERY_MSGTYPE = 1003;
    
    /**
     * Limits intoFix rounds. mFixCount reaches 1 in the first round, so the check 1 < 1 fails and
     * no second round starts.
     */
    private final int MAX_FIX_COUNT = 1;
    private int mFixCount = 0;

    /**
     * Set from a learning task's onPreExecute until its onPostExecute runs or its dialog closes;
     * intoRmStudy returns at once while it is true.
     */
    private boolean mInStudyCodeTask = false;
    /**
     * Read when a learning task starts, so setStudyMessage must run before intoRmStudy for the
     * text to appear.
     */
    private String mStudyDialogMessage;
    
    /**
     * The learning dialog receives true as its right-button flag only when this listener is
     * non-null at task start.
     */
    private OnClickListener mRightOnClickListener;

	public RmUnit(ManageDevice rmDevice, Context context) {
		super();
		this.mRmDevice = rmDevice;
		this.mContext = context;

		this.mBroadLinkNetworkData = BLNetworkDataParse.getInstance();
		
		this.mSettingUnit = new SettingUnit(context);
	}

	/**
	 * Learning task for device type 10000: it enters learning mode, then polls until a reply of
	 * RM1_QUERY_MSGTYPE arrives, the user closes the dialog or the timeout fires.
	 */
	class Rm1StudyTask extends AsyncTask<Void, Void, SendDataResultInfo> {
		private AsyncTaskCallBack taskCallBack;
		private Dialog progressDialog;

		private Timer mStudyTimer;
		/**
		 * Set in onPreExecute and cleared by the dialog buttons, the cancel listener and the
		 * timeout; the polling loop and onPostExecute read it to learn whether the user still
		 * waits.
		 */
		private boolean mStudy = false;

		public Rm1StudyTask(AsyncTaskCallBack taskCallBack) {
			super();
			this.taskCallBack = taskCallBack;
		}

		/**
		 * Clears the field after cancelling, so a later startStudyTimer can create a new timer.
		 */
		private void closeStudyTimer() {
			if (mStudyTimer != null) {
				mStudyTimer.cancel();

				mStudyTimer = null;
			}
		}

		/**
		 * A timer is created only when none exists, so a repeated call keeps the first deadline.
		 */
		private void startStudyTimer(final Dialog progressDialog) {
			if (mStudyTimer == null) {
				mStudyTimer = new Timer();

				// give up the study after 50 seconds
				mStudyTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// Runs on the timer's own thread; clearing mStudy makes the polling loop
						// stop after its current pass.
						progressDialog.dismiss();

						mStudy = false;
					}

				}, 50 * 1000);
			}
		}

		@Override
		protected SendDataResultInfo doInBackground(Void... params) {

			// mStudy is set in onPreExecute before this runs. If the dialog was already closed, it
			// is false here and null is returned, which onPostExecute drops without a message.
			if (mStudy) {

				SendDataResultInfo result = null;

				byte[] bytes = mBroadLinkNetworkData
						.BLRM1EnterStudyModeBytes();

				result = RmtApplaction.mBlNetworkUnit.oldSendData(
						mRmDevice.getDeviceMac(), bytes,
						(short) 102,
						2, 3, 2);

				// Polling starts only when the enter-mode reply succeeded with RM1_INTO_MSGTYPE.
				// Otherwise that reply is returned, and onPostExecute shows an error toast because
				// its msgType is not RM1_QUERY_MSGTYPE.
				if (result != null && result.getResultCode() == 0) {
					if (result.msgType == RM1_INTO_MSGTYPE) {
						byte[] checkBytes = mBroadLinkNetworkData
								.BLRM1CheckStudyResultBytes();

						// poll the device until a code was learned or the study was stopped
						while (mStudy) {
							SendDataResultInfo checkCodeResult = RmtApplaction.mBlNetworkUnit
									.oldSendData(
											mRmDevice.getDeviceMac(),
											checkBytes,
											(short) 103,
											2, 3, 2);

							if (checkCodeResult != null
									&& checkCodeResult.getResultCode() == 0) {
								// Only a successful reply of RM1_QUERY_MSGTYPE ends the loop; a
								// null reply, a failed reply or another msgType is retried after
								// the pause.
								if (checkCodeResult.msgType == RM1_QUERY_MSGTYPE) {
									return checkCodeResult;
								}
							}
						
							try {
								// With 500 ms pauses and the 50 s timeout, the loop makes no more
								// than about 100 polls before mStudy turns false.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Reached only after polling ended without a code, or with a failed enter-mode
				// reply. In the first case mStudy is already false, so onPostExecute discards this
				// reply.
				return result;
			}
			return null;
		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			super.onPostExecute(result);

            // Cleared before any outcome check, so a new learning request is accepted after every
            // ending below.
            mInStudyCodeTask = false;

			// A closed or timed-out dialog means the user stopped waiting: no toast and no
			// callback are issued, and only the timer is released.
			if (!mStudy) {
				closeStudyTimer();

				return;
			}

			progressDialog.dismiss();

			closeStudyTimer();

			if (result == null) {
                CommonUnit.toastShow(mContext, R.string.err_network);

				return;
			}

			// An enter-mode reply with resultCode 0 but a msgType other than RM1_INTO_MSGTYPE also
			// ends here; its resultCode is handed to ErrCodeParseUnit for the message.
			if (result.getResultCode() != 0
					|| result.msgType != RM1_QUERY_MSGTYPE) {
                CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));

				return;
			}

            // Only a successful query reply reaches the caller, and on this path its data is
            // passed on without further decoding.
            taskCallBack.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            // Both flags are raised before doInBackground runs, which is what lets it send
            // anything.
            mInStudyCodeTask = true;
			mStudy = true;
			
			// The first listener stops learning. The second also stops it and then runs
			// mRightOnClickListener. The last argument is true only when that listener exists.
			progressDialog = BLStudyAlert.showAlert(mContext,
                    mStudyDialogMessage,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

                            mInStudyCodeTask = false;

							progressDialog.dismiss();
							mStudy = false;
							
							closeStudyTimer();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

                            mInStudyCodeTask = false;

							progressDialog.dismiss();
							mStudy = false;
							
							closeStudyTimer();
							
							mRightOnClickListener.onClick(v);
						}
					}, mRightOnClickListener == null ? false : true);
			// A cancelled dialog must also stop polling and the timer, just as the buttons do, or
			// the loop would run until the timeout.
			progressDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
                    mInStudyCodeTask = false;

					mStudy = false;

					closeStudyTimer();
				}
			});
			progressDialog.show();

			// The 50 s countdown starts only after the dialog is shown, and the caller's
			// onPreExecute runs last.
			startStudyTimer(progressDialog);

            taskCallBack.onPreExecute();
		}
	}

	/**
	 * Learning task for device type 10002. Any reply with resultCode 0 to the check command counts
	 * as a learned code; no msgType is compared on this path.
	 */
	class Rm2StudyCodeTask extends AsyncTask<Void, Void, SendDataResultInfo> {
        private AsyncTaskCallBack taskCallBack;
		private Dialog progressDialog;

		private Timer mStudyTimer;
		private boolean mStudy = false;

		public Rm2StudyCodeTask(AsyncTaskCallBack taskCallBack) {
			super();
            this.taskCallBack = taskCallBack;
		}

		private void closeStudyTimer() {
			if (mStudyTimer != null) {
				mStudyTimer.cancel();

				mStudyTimer = null;
			}
		}

		private void startStudyTimer(final Dialog progressDialog) {
			if (mStudyTimer == null) {
				mStudyTimer = new Timer();

				// give up the study after 50 seconds
				mStudyTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						progressDialog.dismiss();

						mStudy = false;
					}

				}, 50 * 1000);
			}
		}

		@Override
		protected SendDataResultInfo doInBackground(Void... params) {

			if (mStudy) {

				SendDataResultInfo result = null;

				byte[] bytes = mBroadLinkNetworkData
						.BLRM2EnterStudyModeBytes();

				// This path uses sendData, which takes no short argument, where the first path
				// uses oldSendData.
				result = RmtApplaction.mBlNetworkUnit.sendData(
						mRmDevice.getDeviceMac(), bytes,
						2, 3, 2);

				if (result != null && result.getResultCode() == 0) {
						byte[] checkBytes = mBroadLinkNetworkData
								.BLRM2CheckStudyResultBytes();

						// poll the device until a code was learned or the study was stopped
						while (mStudy) {
							SendDataResultInfo checkCodeResult = RmtApplaction.mBlNetworkUnit
									.sendData(mRmDevice.getDeviceMac(),
											checkBytes, 2, 3, 2);

							if (checkCodeResult != null
									&& checkCodeResult.getResultCode() == 0) {
									return checkCodeResult;
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
				}
				return result;
			}
			return null;
		}

		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			super.onPostExecute(result);
			
			mInStudyCodeTask = false;

			if (!mStudy) {
				closeStudyTimer();

				return;
			}

			progressDialog.dismiss();

			closeStudyTimer();

			if (result == null) {
                CommonUnit.toastShow(mContext, R.string.err_network);

				return;
			}

			if (result.getResultCode() != 0) {
                CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result.getResultCode()));

				return;
			}
			
			// The reply is decoded into a type and the learned bytes. result.data is then replaced
			// by those bytes, so the caller never receives the raw reply.
			BLRM2Irda studyResult = mBroadLinkNetworkData.BLRM2StudyResultParse(result.data);
			
            if (studyResult != null) {
                Log.i("ir code type:", new StringBuilder().append(studyResult.type).toString());
                
            	result.data = mBroadLinkNetworkData.BLRM2StudyResultParse(result.data).irda;
                
                // 315/433 MHz radio codes are tested before they are accepted
                if (studyResult.type == 315
                        || studyResult.type == 433) {
                	// The callback is deferred here: show315_433_fix calls
                	// taskCallBack.onPostExecute only after the user accepts a test or an intoFix
                	// round.
                	show315_433_fix(result, taskCallBack, result.data);
				}else {
					taskCallBack.onPostExecute(result);
				}

                // Logs the learned bytes as two hex digits each, so a byte of -1 prints as ff.
                if (RmtApplaction.INFO) {
                    StringBuffer sb = new StringBuffer();

                    for (byte b : result.data) {
                        sb.append(String.format("%02x", b));
                    }
                    Log.i("study_code", sb.toString());
                }
            }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            mInStudyCodeTask = true;
			mStudy = true;
			
			progressDialog = BLStudyAlert.showAlert(mContext,
								mStudyDialogMessage,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

                                        mInStudyCodeTask = false;

										progressDialog.dismiss();
										mStudy = false;
										
										closeStudyTimer();
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {

                                        mInStudyCodeTask = false;

										progressDialog.dismiss();
										mStudy = false;
										
										closeStudyTimer();
									
										mRightOnClickListener.onClick(v);
									}
								}, mRightOnClickListener == null ? false : true);
			progressDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {

                    Log.i(">>>>>rm unit", " dialog on cancel listener");

                    mInStudyCodeTask = false;
			
					mStudy = false;

					closeStudyTimer();
				}
			});
			progressDialog.show();

			startStudyTimer(progressDialog);

            // As in the first path, the caller's onPreExecute runs after the dialog and timeout
            // are in place.
            taskCallBack.onPreExecute();
		}
	}
	
	/**
	 * Shows a dialog with a test button. Each press sends the learned bytes through
	 * Rm2SendCodeTask and then asks whether the device reacted; yes delivers those bytes, and no
	 * starts an intoFix round.
	 */
	private void show315_433_fix(final SendDataResultInfo resultData, final AsyncTaskCallBack taskCallBack, final byte[] data) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View studyContentView = inflater.inflate(R.layout.bl_rm_study_content_layout, null);
		
		final Dialog dialog = BLAlert.showAlert(mContext, R.string.button_test, studyContentView, null, null, null);
		
		final Button testButton = (Button) studyContentView.findViewById(R.id.btn_test);

		// Each press that OnSingleClickListener lets through starts a new send task with the same
		// bytes.
		testButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
            public void doOnClick(View v) {
				Rm2SendCodeTask sendCodeTask = new Rm2SendCodeTask(new AsyncTaskCallBack() {

					@Override
					public void onPostExecute(SendDataResultInfo result) {
						// Rm2SendCodeTask calls this with null after every send, failed or not, so
						// the question is asked even when a toast reports an error.
						dialog.dismiss();
				
						BLAlert.showAlert(mContext, R.string.test_result_hint, R.string.test_button_result,
                                R.string.dialog_yes, R.string.dialog_no, new BLAlert.OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									// Button index 0 is taken as yes; any other index counts as a
									// failed test.
									if (whichButton == 0) {
										resultData.data = data;
										taskCallBack.onPostExecute(resultData);
									}else {
                                        // the test failed, try to fix the code
                                        mFixCount = 0;
                                        // mFixCount was reset just above, so each failed test
                                        // allows MAX_FIX_COUNT intoFix rounds.
                                        intoFix(resultData, taskCallBack, data);
									}
								}
							});
					}
					
					@Override
					public void onPreExecute() {
						// Changes the button text while the send is in progress.
						testButton.setText(R.string.controling);
					}
				});
				
				sendCodeTask.execute(data);
				
			}
		});
	}
	
	/**
	 * One intoFix round: BLDataFix derives new bytes from data, they are sent while a progress
	 * dialog shows, and the user is asked whether the device now reacts.
	 */
	private void intoFix(final SendDataResultInfo resultData, final AsyncTaskCallBack taskCallBack, final byte[] data) {
		// Counted before sending, so the later limit check sees the current round. After round one
		// mFixCount is 1, and with MAX_FIX_COUNT at 1 no round follows.
		mFixCount ++;
		
		final byte[] fixData = mBroadLinkNetworkData.BLDataFix(data);
		Rm2SendCodeTask sendCodeTask = new Rm2SendCodeTask(new AsyncTaskCallBack() {
			
			// Held in the anonymous callback so that onPostExecute can close the dialog opened in
			// onPreExecute.
			Dialog dialog;
			
			@Override
			public void onPreExecute() {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View sendContentView = inflater.inflate(R.layout.bl_rm_send_test_layout, null);
				
				dialog = BLAlert.showAlert(mContext, R.string.send_commod, sendContentView, null, false, true, null, null);
			}

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				dialog.dismiss();
				
				BLAlert.showAlert(mContext, R.string.fix_result_hint, R.string.fix_button_result,
                        R.string.dialog_yes, R.string.dialog_no, new BLAlert.OnAlertSelectId() {
								
					@Override
					public void onClick(int whichButton) {
						if (whichButton == 0) {
							// Yes delivers the derived bytes in place of the learned ones in the
							// reply handed to the caller.
							resultData.data = fixData;
							taskCallBack.onPostExecute(resultData);
						}else {
							// A further round would start from the already derived bytes. Once the
							// limit is reached, answering no ends the flow and the caller receives
							// no result.
							if (mFixCount < MAX_FIX_COUNT) {
								intoFix(resultData, taskCallBack, fixData);
							}
						}
					}
				});
			}
		});
		sendCodeTask.execute(fixData);
	}

	/**
	 * Sends stored codes one after another on the first path, each after its own delay. It returns
	 * 0, the first failing resultCode, or ERR_NET_CODE.
	 */
	class Rm1SendCodeListTask extends
			AsyncTask<Void, Void, Integer> {
		/**
		 * onPostExecute treats -1 as a network failure and any other non-zero value as a device
		 * code for ErrCodeParseUnit.
		 */
		private  int ERR_NET_CODE = -1;
        private List<CodeData> codeList;
		private AsyncTaskCallBack taskCallBack;
		private Vibrator mVibrator;
		
		public Rm1SendCodeListTask(List<CodeData> codeList, AsyncTaskCallBack taskCallBack) {
			super();
            this.codeList = codeList;
			this.taskCallBack = taskCallBack;
		}

		@Override
        protected Integer doInBackground(Void... params) {
			
			SendDataResultInfo result = null;

            for (int i = 0; i < codeList.size(); i++) {
                try {
                    // The delay comes before every code, the first included. Delays 0, 300 and 300
                    // send at about 0, 300 and 600 ms, plus the send time of each.
                    Thread.sleep(codeList.get(i).getDelay());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                byte[] ircode = codeList.get(i).getIrCode();
                // A code without bytes ends the list early; later codes are skipped, and the task
                // still returns 0 if every earlier send worked.
                if (ircode == null) {
                    break;
                }
                if (RmtApplaction.INFO) {
                    StringBuffer sb = new StringBuffer();

                    for (byte b : ircode) {
                        sb.append(String.format("%02x", b));
                    }
                    Log.i("send_code", sb.toString());
                }

                result = RmtApplaction.mBlNetworkUnit
                        .oldSendData(
                                mRmDevice.getDeviceMac(), ircode,
                                (short) 101,
                                2, 3, 2);

                // The first failure stops the list, so the codes after it are never sent.
                if (result == null) {
                    return ERR_NET_CODE;
                }

                if (result.getResultCode() != 0) {
                    return result.getResultCode();
                }

            }

            return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

            // Stops the vibration started in onPreExecute if it is still running.
            if (mVibrator != null) {
                mVibrator.cancel();
            }

            // The caller is always told the send finished, with null, before any error toast.
            taskCallBack.onPostExecute(null);

            if (ERR_NET_CODE != result) {
                if (result == 0) {
                    // 发送成功了  什么不用做了

                    return;
                }
                CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result));
            }else {
                CommonUnit.toastShow(mContext, R.string.err_network);
            }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            // The vibrator is fetched only when the setting is on; otherwise mVibrator stays null
            // and onPostExecute skips it.
            if (mSettingUnit.sendCodeVibrate()) {
                mVibrator = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(50);
            }

            taskCallBack.onPreExecute();
		}
	}

	/**
	 * Single-code form of the first path's sender: the bytes in params[0] are sent as given, and
	 * the result handling matches the list task.
	 */
	class Rm1SendCodeTask extends AsyncTask<byte[], Void, Integer> {
        private int ERR_NET_CODE = -1;
		private AsyncTaskCallBack taskCallBack;
		private Vibrator mVibrator;
		
		public Rm1SendCodeTask(AsyncTaskCallBack taskCallBack) {
			super();
			this.taskCallBack = taskCallBack;
		}

		@Override
		protected Integer doInBackground(byte[]... params) {
			
			if (RmtApplaction.INFO) {
                StringBuffer sb = new StringBuffer();

                // Only params[0] is used; any further arguments to execute are ignored.
                for (byte b : params[0]) {
                    sb.append(String.format("%02x", b));
                }
                Log.i("send_code", sb.toString());
            }

            SendDataResultInfo result = RmtApplaction.mBlNetworkUnit
                    .oldSendData(
                            mRmDevice.getDeviceMac(), params[0],
                            (short) 101,
                            2, 3, 2);

            if (result == null) {
                return ERR_NET_CODE;
            }

            if (result.getResultCode() != 0) {
                return result.getResultCode();
            }

            return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

            if (mVibrator != null) {
                mVibrator.cancel();
            }

            taskCallBack.onPostExecute(null);

            if (ERR_NET_CODE != result) {
                if (result == 0) {
                    // 发送成功了  什么不用做了

                    return;
                }
                CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result));
            }else {
                CommonUnit.toastShow(mContext, R.string.err_network);
            }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            if (mSettingUnit.sendCodeVibrate()) {
                mVibrator = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(50);
            }

            taskCallBack.onPreExecute();
		}
	}

	

	/**
	 * List sender for the second path. Each raw code is wrapped in a BLRM2Irda and encoded by
	 * BLRM2IrdaSendBytes, and the encoded bytes, not the raw code, are sent.
	 */
	class Rm2SendCodeListTask extends
			AsyncTask<Void, Void, Integer> {
        private int ERR_NET_CODE = -1;
        private List<CodeData> codeList;
		private AsyncTaskCallBack taskCallBack;
		private Vibrator mVibrator;
		
		public Rm2SendCodeListTask(List<CodeData> codeList, AsyncTaskCallBack taskCallBack) {
			super();
			this.codeList = codeList;
			this.taskCallBack = taskCallBack;
		}

		@Override
	    protected Integer doInBackground(Void... params) {

            SendDataResultInfo result = null;

			for (int i = 0; i < codeList.size(); i++) {

				try {
					Thread.sleep(codeList.get(i).getDelay());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				byte[] ircode = codeList.get(i).getIrCode();

				if (ircode == null) {
					break;
				}
				
				if (RmtApplaction.INFO) {
					StringBuffer sb = new StringBuffer();

			        for (byte b : ircode) {
			        	sb.append(String.format("%02x", b));
			        }
			        Log.i("send_code", sb.toString());
				}
				
				BLRM2Irda rm2Irda = new BLRM2Irda();
				rm2Irda.irda = ircode;

				byte[] bytes = mBroadLinkNetworkData.BLRM2IrdaSendBytes(rm2Irda);

                result = RmtApplaction.mBlNetworkUnit
                        .sendData(
                                mRmDevice.getDeviceMac(), bytes,
                                2, 3, 2);


                if (result == null) {

                    return ERR_NET_CODE;
                }

                if (result.getResultCode() != 0) {

                    return result.getResultCode();
                }
			}

            return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

            if (mVibrator != null) {
                mVibrator.cancel();
            }

            taskCallBack.onPostExecute(null);

            if (ERR_NET_CODE != result) {
                if (result == 0) {
                    // 发送成功了  什么不用做了

                    return;
                }
                CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result));
            }else {
                CommonUnit.toastShow(mContext, R.string.err_network);
            }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            if (mSettingUnit.sendCodeVibrate()) {
                mVibrator = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(50);
            }

            taskCallBack.onPreExecute();
		}
	}

	/**
	 * Single-code sender for the second path; the 315/433 test and every intoFix round also send
	 * through it.
	 */
	class Rm2SendCodeTask extends AsyncTask<byte[], Void, Integer> {
        private int ERR_NET_CODE = -1;
		private AsyncTaskCallBack taskCallBack;
		private Vibrator mVibrator;
		
		public Rm2SendCodeTask(AsyncTaskCallBack taskCallBack) {
			super();
			this.taskCallBack = taskCallBack;
		}

		@Override
		protected Integer doInBackground(byte[]... params) {
			
			if (RmtApplaction.INFO) {
                StringBuffer sb = new StringBuffer();

                for (byte b : params[0]) {
                    // Unlike the other log lines, this one writes each byte as a signed decimal
                    // followed by a space, so a byte of -1 prints as -1.
                    sb.append(String.format("%d ", b));
                }
                Log.i("send_code", sb.toString());
            }
			
			BLRM2Irda rm2Irda = new BLRM2Irda();
			rm2Irda.irda = params[0];
			
			byte[] bytes = mBroadLinkNetworkData.BLRM2IrdaSendBytes(rm2Irda);

            SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(mRmDevice.getDeviceMac(), bytes,
                    2, 3, 2);

            if (result == null) {

                return ERR_NET_CODE;
            }

            if (result.getResultCode() != 0) {

                return result.getResultCode();
            }

            return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

            if (mVibrator != null) {
                mVibrator.cancel();
            }

            taskCallBack.onPostExecute(null);

            if (ERR_NET_CODE != result) {
                if (result == 0) {
                    // 发送成功了  什么不用做了

                    return;
                }
                CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, result));
            }else {
                CommonUnit.toastShow(mContext, R.string.err_network);
            }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            if (mSettingUnit.sendCodeVibrate()) {
                mVibrator = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(50);
            }

            taskCallBack.onPreExecute();
		}
	}

	/**
	 * Starts the learning task that matches the device type. Other type values start nothing, and
	 * a request made while mInStudyCodeTask is set is dropped without calling the callback.
	 */
	public void intoRmStudy(AsyncTaskCallBack taskCallBack) {
        if (mInStudyCodeTask) {
            return;
        }

		if (mRmDevice.getDeviceType() == 10000) {
			Rm1StudyTask rm1StudyTask = new Rm1StudyTask(taskCallBack);
			rm1StudyTask.execute();
		}else if(mRmDevice.getDeviceType() == 10002) {
			Rm2StudyCodeTask rm2StudyCodeTask = new Rm2StudyCodeTask(taskCallBack);
			rm2StudyCodeTask.execute();
		}
		
		
	}

    /**
     * A device type other than 10000 or 10002 starts no task, so the callback is never called. No
     * busy flag is checked, so sends can run while learning is active.
     */
    public void sendRmCode(List<CodeData> codeList, AsyncTaskCallBack taskCallBack) {
        if (mRmDevice.getDeviceType() == 10000) {
            Rm1SendCodeListTask rm1SendCodeTask = new Rm1SendCodeListTask(codeList, taskCallBack);
            rm1SendCodeTask.execute();
        }else if(mRmDevice.getDeviceType() == 10002) {
            Rm2SendCodeListTask rm2SendCodeListTask = new Rm2SendCodeListTask(codeList, taskCallBack);
            rm2SendCodeListTask.execute();
        }
    }

	/**
	 * Single-code variant with the same dispatch by device type.
	 */
	public void sendRmCode(byte[] code, AsyncTaskCallBack taskCallBack) {
		if (mRmDevice.getDeviceType() == 10000) {
			Rm1SendCodeTask rm1SendCodeTask = new Rm1SendCodeTask(taskCallBack);
			rm1SendCodeTask.execute(code);
		}else if(mRmDevice.getDeviceType() == 10002) {
			Rm2SendCodeTask rm2SendCodeTask = new Rm2SendCodeTask(taskCallBack);
			rm2SendCodeTask.execute(code);
		}
	}
	
	/**
	 * Takes effect only for learning tasks started after this call.
	 */
	public void setStudyMessage(String message) {
		mStudyDialogMessage = message;
	}

	/**
	 * Passing null makes later learning tasks pass false as the dialog's right-button flag.
	 */
	public void showRightButton(OnClickListener l) {
		mRightOnClickListener = l;
	}
}
