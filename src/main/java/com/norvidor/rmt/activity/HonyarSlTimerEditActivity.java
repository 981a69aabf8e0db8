/*
 * Edits one periodic on/off task, or adds a new one, for the device held in
 * RmtApplaction.mControlDevice. onCreate reads the intent extras and then runs findView,
 * setListener and initView in that order, because the last two use the views the first one looks
 * up. initView fills the form from the stored task, shifting each time by RmtApplaction.mTimeDiff.
 * Saving applies the reverse shift, builds a copy of the task list and sends it through
 * EditSp2TimerUnit; the device's local lists change only after a success result.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

public class HonyarSlTimerEditActivity extends TitleActivity {

    private ManageDevice mControlDevice;

    private TextView     mWeeksText;

    private TextView     mOnTimeText;
    private TextView     mOffTimeText;
    private Button       mOnTimeEnableView;
    private Button       mOffTimeEnableView;

    private RelativeLayout mOnTimeLayout;
    private RelativeLayout mOffTimeLayout;
    private RelativeLayout mSelectWeekLayout;

    /**
     * Sub-device index, used as a bit position in a new task's enable mask.
     */
    private int          mKeyValue;
    /**
     * Index into the periodic task list. If it is not below the list size, initView shows default
     * times instead of a stored task.
     */
    private int          mEditPosition;
    /**
     * Defaults to true when the extra is missing; only in this mode is the 8-task limit checked.
     */
    private boolean      mAddNewTask;

    /**
     * When false, save writes the out-of-range placeholder time and sets the matching done flag to
     * 1.
     */
    private boolean      mOffEnable  = true;
    private boolean      mOnEnable   = true;

    /**
     * One flag per weekday in R.array.week_array order, where 1 means selected; all zero means the
     * task runs once.
     */
    private int[]        mWeeks      = new int[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_timer_edit_layout);
        setBackVisible();

        // The device must be set on the application before this screen opens, since every later
        // step reads it.
        mControlDevice = RmtApplaction.mControlDevice;
        mKeyValue = mControlDevice.getSubDevice();
        mEditPosition = getIntent().getIntExtra("INTENT_POSITION", 0);
        mAddNewTask = getIntent().getBooleanExtra("INTENT_ADD_TIME_NEW", true);
        setTitle(R.string.date_task);
        findView();
        setListener();
        initView();
    }

    private void findView() {
        mWeeksText = (TextView) findViewById(R.id.weeks);
        mOnTimeText = (TextView) findViewById(R.id.on_time_text);
        mOffTimeText = (TextView) findViewById(R.id.off_time_text);
        mOnTimeEnableView = (Button) findViewById(R.id.period_on_time_enable_button);
        mOffTimeEnableView = (Button) findViewById(R.id.period_off_time_enable_button);
        mOnTimeLayout = (RelativeLayout) findViewById(R.id.period_on_time_layout);
        mOffTimeLayout = (RelativeLayout) findViewById(R.id.period_off_time_layout);
        mSelectWeekLayout = (RelativeLayout) findViewById(R.id.select_week_layout);
    }

    private String formatTime(int hour, int min) {
        // Zero-pads to "HH:MM", e.g. 7 and 5 give "07:05". The time pickers and save read this
        // form back by splitting on the colon.
        return String.format("%02d:%02d", new Object[] { hour, min });
    }

    /**
     * Adds two spaces before each selected day name, e.g. {1,0,1,0,0,0,0} gives "  " + day 0 + "
     * " + day 2. An empty result becomes the run-once text.
     */
    private String getweeks(int[] weeks) {
        String week = "";
        String[] weekArray = getResources().getStringArray(R.array.week_array);
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                week += "  " + weekArray[i];
            }
        }
        if (week.equals("")) {
            week = getString(R.string.run_one_time);
        }
        return week;
    }

    private void initView() {
		// A position that is in range loads that task even if the screen was opened in add mode.
		if (mEditPosition < mControlDevice.getSp2PeriodicTaskList().size()) {
			BLSP2PeriodicTaskInfo info = mControlDevice
					.getSp2PeriodicTaskList().get(mEditPosition);
			// mWeeks points to the stored task's own array, not to a copy.
			mWeeks = info.weeks;

			// Stored values outside 0-23 and 0-59, such as the 30:62 placeholder written by save,
			// mean the time is unset, so the switch turns off.
			if (info.onHour >= 0 && info.onHour < 24 && info.onMin >= 0
					&& info.onMin < 60) {
				// Subtracts mTimeDiff to get the displayed time; savaEditTime adds it back, so an
				// unchanged task round-trips to the same stored value.
				long millSecond = CommonUnit.changeDataToMill(info.onHour,
						info.onMin) - RmtApplaction.mTimeDiff;
				int hour = CommonUnit.getHourByMill(millSecond);
				int min = CommonUnit.getMinByMill(millSecond);
				mOnEnable = true;
				mOnTimeEnableView.setBackgroundResource(R.drawable.switch_on);
				mOnTimeText.setText(formatTime(hour, min));
			} else {
				mOnTimeText.setText(R.string.err_time);
				mOnTimeEnableView.setBackgroundResource(R.drawable.switch_off);
				mOnEnable = false;
			}

			if (info.offHour >= 0 && info.offHour < 24 && info.offMin >= 0
					&& info.offMin < 60) {
				long millSecond = CommonUnit.changeDataToMill(info.offHour,
						info.offMin) - RmtApplaction.mTimeDiff;
				int hour = CommonUnit.getHourByMill(millSecond);
				int min = CommonUnit.getMinByMill(millSecond);
				mOffEnable = true;
				mOffTimeEnableView.setBackgroundResource(R.drawable.switch_on);
				mOffTimeText.setText(formatTime(hour, min));
			} else {
				mOffEnable = false;
				mOffTimeText.setText(R.string.err_time);
				mOffTimeEnableView.setBackgroundResource(R.drawable.switch_off);
			}

			mWeeksText.setText(getweeks(info.weeks));
		} else {
			// Defaults to on two minutes from now and off five minutes after that, carrying
			// minutes into the hour and wrapping hour 24 to 0. For example, 23:58 gives on 00:00
			// (60 becomes 0 and hour 24 becomes 0) and off 00:05. Both switches keep their default
			// true.
			int onHour = CommonUnit.getPhoneHour();
			int onmin = CommonUnit.getPhoneMin() + 2;
			if (onmin >= 60) {
				onmin -= 60;
				onHour++;
			}
			if (onHour > 23) {
				onHour = 0;
			}
			int offHour = onHour;
			int offmin = onmin + 5;
			if (offmin >= 60) {
				offmin -= 60;
				offHour++;
			}
			if (offHour > 23) {
				offHour = 0;
			}
			mOnTimeText.setText(formatTime(onHour, onmin));
			mOffTimeText.setText(formatTime(offHour, offmin));
		}
	}

	private void setListener() {

        // OnSingleClickListener wraps each handler; the save button starts savaEditTime.
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                savaEditTime();
            }
        });

        mSelectWeekLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                // Passes the current day flags to the picker; request code 2 is the one
                // onActivityResult checks.
                intent.putExtra("INTENT_ADD_TIMER", mWeeks);
                intent.setClass(HonyarSlTimerEditActivity.this, A1SelectWeeksActivity.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        mOnTimeEnableView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (mOnEnable) {
                    mOnEnable = false;
                    mOnTimeEnableView.setBackgroundResource(R.drawable.switch_off);
                } else {
                    mOnEnable = true;
                    mOnTimeEnableView.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });

        mOffTimeEnableView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
				if (mOffEnable) {
					mOffEnable = false;
					mOffTimeEnableView
							.setBackgroundResource(R.drawable.switch_off);
				} else {
					mOffEnable = true;
					mOffTimeEnableView
							.setBackgroundResource(R.drawable.switch_on);
                }
			}
		});

		mOnTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
				// Starts the picker at the shown time. Text that is not two numbers split by a
				// colon, like the err_time string, throws and falls back to the phone's current
				// time.
				int hour = 0;
				int min = 0;
				try {
					String[] hourStr = mOnTimeText.getText().toString()
							.split(":");
					hour = Integer.parseInt(hourStr[0]);
					min = Integer.parseInt(hourStr[1]);
                } catch (Exception e) {
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                }

				BLTimerAlert.showHourAlert(HonyarSlTimerEditActivity.this,
						hour, min, new BLTimerAlert.OnHourAlertClick() {
							@Override
							public void onClick(int hour, int min) {
								// Only the label changes here; the chosen time is read back from
								// the text when saving.
								mOnTimeText.setText(formatTime(hour, min));
							}
                        });
            }
        });

		mOffTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
				// Same parsing and fallback as the on-time picker, applied to the off-time label.
				int hour = 0;
				int min = 0;
				try {
					String[] hourStr = mOffTimeText.getText().toString()
							.split(":");
					hour = Integer.parseInt(hourStr[0]);
					min = Integer.parseInt(hourStr[1]);
                } catch (Exception e) {
                    hour = CommonUnit.getPhoneHour();
                    min = CommonUnit.getPhoneMin();
                }

				BLTimerAlert.showHourAlert(HonyarSlTimerEditActivity.this,
						hour, min, new BLTimerAlert.OnHourAlertClick() {
							@Override
							public void onClick(int hour, int min) {
								mOffTimeText.setText(formatTime(hour, min));
							}
                        });
            }
        });
    }

    /**
     * Returns the parts of an "HH:MM" label; callers read index 0 as the hour and index 1 as the
     * minute.
     */
    private String[] splitHour(String filed) {
        return filed.split(":");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker, or any other request code, leaves mWeeks and its label unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                mWeeks = intent.getIntArrayExtra("INTENT_ADD_TIMER");
                mWeeksText.setText(getweeks(mWeeks));
            }
        }
    }

    private void savaEditTime() {
        // Works on a copy so the device's own list is untouched until the device confirms the
        // change.
        ArrayList<BLSP2PeriodicTaskInfo> dateTimeInfoList = new ArrayList<BLSP2PeriodicTaskInfo>();
        dateTimeInfoList.addAll(mControlDevice.getSp2PeriodicTaskList());

        BLSP2PeriodicTaskInfo entity = null;

        if (mAddNewTask) {
            // Adding is refused once 8 tasks exist, so the list never grows past 8 here.
            if (dateTimeInfoList.size() < 8) {
                entity = new BLSP2PeriodicTaskInfo();
            } else {
                CommonUnit.toastShow(this, R.string.error_max_8_period_list);
                return;
            }
        } else {
            // Editing builds a fresh entity that replaces the one at mEditPosition, so fields not
            // set below are not carried over.
            entity = new BLSP2PeriodicTaskInfo();
        }

		// A done flag of 0 marks a time as active; each disabled time sets its flag to 1.
		entity.onTimeDone = 0;
		entity.offTimeDone = 0;
		// out-of-range values mark the time as unset
		int onHour = 30;
		int onMin = 62;
		// A disabled switch or a label containing "-" keeps the 30:62 placeholder. If parsing
		// throws partway, the values already assigned stay and the done flag remains 0.
		if (mOnEnable && !(mOnTimeText.getText().toString().contains("-"))) {
			try  {
				String[] time = splitHour(mOnTimeText.getText().toString());
				onHour = Integer.parseInt(time[0]);
				onMin = Integer.parseInt(time[1]);
				// Adds mTimeDiff, the reverse of the subtraction in initView, before splitting the
				// result back into hour and minute.
				long millSecond = CommonUnit.changeDataToMill(onHour, onMin)
						+ RmtApplaction.mTimeDiff;
				onHour = CommonUnit.getHourByMill(millSecond);
				onMin = CommonUnit.getMinByMill(millSecond);
			} catch (Exception e) {
            }
		} else {
			entity.onTimeDone = 1;
		}
		entity.onHour = onHour;
		entity.onMin = onMin;

		int offHour = 30;
		int offMin = 62;
		// The off time follows the same rules as the on time, with its own placeholder and done
		// flag.
		if (mOffEnable && !(mOffTimeText.getText().toString().contains("-"))) {
			try {
				String[] time = splitHour(mOffTimeText.getText().toString());
				offHour = Integer.parseInt(time[0]);
				offMin = Integer.parseInt(time[1]);
				long millSecond = CommonUnit.changeDataToMill(offHour, offMin)
						+ RmtApplaction.mTimeDiff;
				offHour = CommonUnit.getHourByMill(millSecond);
				offMin = CommonUnit.getMinByMill(millSecond);
			} catch (Exception e) {
            }
		} else {
			entity.offTimeDone = 1;
		}
		entity.offHour = offHour;
		entity.offMin = offMin;

		// The task takes the current mWeeks array itself, not a copy.
		entity.weeks = mWeeks;

		if (mAddNewTask) {
			// A new task turns on only this sub-device's bit, e.g. mKeyValue 2 gives 1 << 2 = 4.
			entity.enable = (1 << mKeyValue);
			dateTimeInfoList.add(entity);
		} else {
			// An edited task keeps the previous enable mask, so the bits for other sub-devices are
			// unchanged.
			entity.enable = (dateTimeInfoList.get(mEditPosition).enable);
			dateTimeInfoList.set(mEditPosition, entity);
		}

		// The device receives the full periodic list together with the current one-off timer list.
		saveTimerTask(dateTimeInfoList, mControlDevice.getSp2TimerTaskInfoList());
    }

    private void saveTimerTask(final ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks, final ArrayList<BLSP2TimerTaskInfo> timerTasks) {
        // The callback's onPreExecute creates the progress dialog that onPostExecute dismisses, so
        // the dialog field depends on that call order.
        EditSp2TimerUnit sp2EditTimer = new EditSp2TimerUnit();
        sp2EditTimer.editTimerTask(mControlDevice, sp2PeriodicTasks, timerTasks, new AsyncTaskCallBack() {

            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(HonyarSlTimerEditActivity.this);
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                // resultCode 0 is the only success. The local timer list is then cleared, the
                // periodic list is replaced with the list that was sent, and the screen closes.
                if (result != null && result.resultCode == 0) {
                    mControlDevice.getSp2TimerTaskInfoList().clear();
                    mControlDevice.getSp2PeriodicTaskList().clear();
                    mControlDevice.getSp2PeriodicTaskList().addAll(sp2PeriodicTasks);
                    back();
                } else {
                    // A failure code is shown as text from ErrCodeParseUnit; a null result is
                    // shown as a network error. The screen stays open in both cases so the user
                    // can retry.
                    if (result != null) {
                        CommonUnit.toastShow(HonyarSlTimerEditActivity.this,
                                ErrCodeParseUnit.parser(HonyarSlTimerEditActivity.this, result.resultCode));
                    } else {
                        CommonUnit.toastShow(HonyarSlTimerEditActivity.this, R.string.err_network);
                    }
                }
            }
        });
    }

}
