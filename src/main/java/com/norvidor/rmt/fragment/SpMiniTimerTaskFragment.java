/*
 * Shows the controlled device's periodic tasks and delay timers in two lists, and lets the user
 * add, edit, delete and switch them on or off. The fragment copies both lists from the device
 * object into mSP2PeriodicList and mSP2DelayList, which the two adapters read in place. Edits open
 * editor activities, or build a changed copy of one list and send it, together with the device's
 * other list unchanged, through EditSp2TimerUnit. When the send succeeds, the copy replaces the
 * device's list and the displayed lists are reloaded. Any other result shows a toast and leaves
 * every list as it was.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.Sp2TimeEditActivity;
import com.norvidor.rmt.activity.SpMiniDelayTimeEditActivity;
import com.norvidor.rmt.activity.SpMiniTimeTaskEditActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLAddTimerListAlert;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

/**
 * The fragment keeps no timer state of its own beyond the two list copies, and initTimeTask
 * rebuilds them from the device object.
 */
public class SpMiniTimerTaskFragment extends BaseFragment {

	private TimeTaskAdapter			mTimeTaskAdapter;
	private DelayAdapter			mDelayAdapter;
	private PeriodicTaskAdapter		mPeriodicTaskAdapter;

	private ListView				mTimeListView;
	private ListView				mDelayListView;
	private ListView				mPeriodListView;

	private Button					mAddPeriodButton;

	/**
	 * Read from RmtApplaction.mControlDevice each time the view is built. Every send and reload
	 * goes through this object, so it is the single source both lists are copied from.
	 */
	private ManageDevice			mControldDevice;
	/**
	 * This list object is shared with mPeriodicTaskAdapter, and initTimeTask refills it in place
	 * rather than replacing it. Assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	private ArrayList<BLSP2PeriodicTaskInfo> mSP2PeriodicList = new ArrayList<BLSP2PeriodicTaskInfo>();
	/**
	 * Shared in the same way with mDelayAdapter, which reads this field directly. editTimer also
	 * refills it in place after a successful send.
	 */
	private ArrayList<BLSP2TimerTaskInfo> mSP2DelayList = new ArrayList<BLSP2TimerTaskInfo>();
	/**
	 * Labels for the add-task dialog. Their order has to match the indices 0, 1 and 2 handled in
	 * setListener, because the index picks which editor opens.
	 */
	private String[]				mTimeTaskTypeArray;
	private EditSp2TimerUnit		mEditSp2TimerUnit;

	/**
	 * Sent to the periodic editors as the INTENT_EDIT_TYPE extra.
	 */
	public final static int			TASK_PERIOD	= 1;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The steps run in a fixed order. findView must fill the view fields before setListener
		// and the adapters use them. The adapters must also exist before onResume calls
		// initTimeTask, which notifies them.
		View view = inflater.inflate(R.layout.spmini_time_task_layout, container, false);

		mEditSp2TimerUnit = new EditSp2TimerUnit();
		mControldDevice = RmtApplaction.mControlDevice;
		mTimeTaskTypeArray = getResources().getStringArray(R.array.time_task_type_array);

		findView(view);

		setListener();

		// Both adapters wrap the fragment's own list objects. The lists are still empty here and
		// are filled by the first initTimeTask in onResume.
		mDelayAdapter = new DelayAdapter(mSP2DelayList);
		mDelayListView.setAdapter(mDelayAdapter);
		mPeriodicTaskAdapter = new PeriodicTaskAdapter(mSP2PeriodicList);
		mPeriodListView.setAdapter(mPeriodicTaskAdapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initTimeTask();
	}

	private void setListener() {

		mAddPeriodButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				// The dialog reports the index of the chosen label. Index 0 opens the delay
				// editor, index 1 opens SpMiniTimeTaskEditActivity and index 2 opens
				// Sp2TimeEditActivity. Each one is flagged as a new task. Any other index does
				// nothing.
				BLAddTimerListAlert.showAlert(getActivity(), mTimeTaskTypeArray, new BLAddTimerListAlert.OnAlertSelectId() {
					@Override
					public void onClick(int which) {
						switch (which) {
							case 0 : {
								// which is always 0 on this path, so the delay editor receives
								// position 0 along with the new-task flag.
								toEditDelayTimerActivity(which, true);
							}
								break;
							case 1 : {
								toEditPeriodTimerActivity(0, TASK_PERIOD, true, SpMiniTimeTaskEditActivity.class);
							}
								break;
							case 2 : {
								toEditPeriodTimerActivity(0, TASK_PERIOD, true, Sp2TimeEditActivity.class);
							}
								break;

							default :
								break;
						}
					}
				});

			}
		});

		mPeriodListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes mSP2PeriodicList directly, because the adapter shows that same
				// list in the same order.
				final BLSP2PeriodicTaskInfo spTimerInfo = mSP2PeriodicList.get(position);

				// Only a task whose on and off hours and minutes are all in range opens
				// Sp2TimeEditActivity. For example, on 07:30 with off 22:00 goes there, but on
				// 07:30 with an off hour of 24 or more falls through to
				// SpMiniTimeTaskEditActivity. The return stops the second editor from also
				// starting.
				if (spTimerInfo.onHour >= 0 && spTimerInfo.onHour < 24) {
					if (spTimerInfo.onMin >= 0 && spTimerInfo.onMin < 60) {
						if (spTimerInfo.offHour >= 0 && spTimerInfo.offHour < 24) {
							if (spTimerInfo.offMin >= 0 && spTimerInfo.offMin < 60) {
								toEditPeriodTimerActivity(position, TASK_PERIOD, false, Sp2TimeEditActivity.class);
								return;
							}
						}
					}
				}
				toEditPeriodTimerActivity(position, TASK_PERIOD, false, SpMiniTimeTaskEditActivity.class);

			}
		});

		mPeriodListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// The delete happens only for dialog choice 0. Any other choice closes the dialog
				// and leaves the task in place.
				BLAlert.showAlert(getActivity(), R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int which) {
						switch (which) {
							case 0 : {
								// The delete is made on a copy, so the task stays listed until the
								// device accepts the shorter list. editPeriodicTask then reloads
								// both lists from the device object.
								ArrayList<BLSP2PeriodicTaskInfo> basePeriodicTaskList = new ArrayList<BLSP2PeriodicTaskInfo>();
								basePeriodicTaskList.addAll(mSP2PeriodicList);
								basePeriodicTaskList.remove(position);
								editPeriodicTask(basePeriodicTaskList);
							}
								break;
						}
					}
				});

				// Returning true consumes the long press, so the item click listener does not also
				// open an editor.
				return true;

			}
		});

		// A tap always opens the single delay editor, with the tapped index and the new-task flag
		// set to false.
		mDelayListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toEditDelayTimerActivity(position, false);
			}
		});

		mDelayListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				BLAlert.showAlert(getActivity(), R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int which) {
						switch (which) {
							case 0 : {
								// The removal is done on a copy, as in the periodic delete.
								// editTimer replaces mSP2DelayList only after the device reports
								// success.
								ArrayList<BLSP2TimerTaskInfo> delayList = new ArrayList<BLSP2TimerTaskInfo>();
								delayList.addAll(mSP2DelayList);
								delayList.remove(position);
								editTimer(delayList);
							}
								break;
						}
					}
				});

				return true;
			}
		});

	}

	/**
	 * Passes the list index, the edit type and the new-task flag as extras under fixed string
	 * keys. activityClass selects which editor receives them. For a new task the position is
	 * always 0.
	 */
	private <T> void toEditPeriodTimerActivity(int currentEditPosition, int editType, boolean isAddTimeNew,
			Class<T> activityClass) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), activityClass);
		intent.putExtra("INTENT_POSITION", currentEditPosition);
		intent.putExtra("INTENT_EDIT_TYPE", editType);
		intent.putExtra("INTENT_ADD_TIME_NEW", isAddTimeNew);

		startActivity(intent);

		// Called right after startActivity, so the activity switch uses the roll animations
		// instead of the default transition.
		getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}

	/**
	 * Works like toEditPeriodTimerActivity but always targets SpMiniDelayTimeEditActivity and adds
	 * no edit-type extra.
	 */
	private void toEditDelayTimerActivity(int currentEditPosition, boolean isAddTimeNew) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SpMiniDelayTimeEditActivity.class);
		intent.putExtra("INTENT_POSITION", currentEditPosition);
		intent.putExtra("INTENT_ADD_TIME_NEW", isAddTimeNew);

		startActivity(intent);

		getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}

	/**
	 * Sends the given periodic list together with the device's current delay list. The device's
	 * delay timers are therefore resent unchanged while only the periodic tasks change.
	 */
	private void editPeriodicTask(final ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTaskList) {

		mEditSp2TimerUnit.editTimerTask(mControldDevice, sp2PeriodicTaskList, mControldDevice.getSp2TimerTaskInfoList(),
				new AsyncTaskCallBack() {

					MyProgressDialog myProgressDialog;

					@Override
					public void onPreExecute() {
						// The dialog is created here and dismissed in onPostExecute, so
						// onPostExecute relies on this callback having run first.
						myProgressDialog = MyProgressDialog.createDialog(getActivity());
						myProgressDialog.setMessage(R.string.setting);
						myProgressDialog.show();
					}

					@Override
					public void onPostExecute(SendDataResultInfo sendDataResultInfo) {

						myProgressDialog.dismiss();
						// A null result is treated as a network failure. A result with a nonzero
						// code is turned into a message by ErrCodeParseUnit. Only code 0 commits
						// the change.
						if (sendDataResultInfo != null && sendDataResultInfo.resultCode == 0) {
							// The device's list is cleared and refilled in place. initTimeTask
							// then copies it into mSP2PeriodicList and notifies both adapters.
							mControldDevice.getSp2PeriodicTaskList().clear();
							mControldDevice.getSp2PeriodicTaskList().addAll(sp2PeriodicTaskList);
							initTimeTask();
						} else if (sendDataResultInfo != null) {
							CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(),sendDataResultInfo.resultCode));
						} else {
							CommonUnit.toastShow(getActivity(), R.string.err_network);
						}

					}
				});

	}

	private String getDelayTime(long endTime) {

		long remainMills = endTime - System.currentTimeMillis();

		if (remainMills >= 0L) {
			return getString(R.string.format_delay_time, remainMills / 3600000L, remainMills / 60000L % 60L);
		}

		return getString(R.string.err_time);
	}

	// a task without any selected weekday runs only once
	private boolean isExecuteOnce(int[] weeks) {

		// An empty array also counts as run once. Only a value of exactly 1 marks a day as
		// selected, so any other value counts as unselected.
		for (int i = 0; i < weeks.length; i++) {
			if (weeks[i] == 1) {
				return false;
			}
		}

		return true;
	}

	private void findView(View view) {

		mTimeListView = (ListView) view.findViewById(R.id.time_task_listview);
		mDelayListView = (ListView) view.findViewById(R.id.delay_task_listview);
		mPeriodListView = (ListView) view.findViewById(R.id.period_task_listview);
		mAddPeriodButton = (Button) view.findViewById(R.id.btn_add_timer);
	}

	/**
	 * Both fragment lists are cleared first, so calling this repeatedly never duplicates entries.
	 * The notifications make the list views re-read the refilled lists.
	 */
	private void initTimeTask() {

		mSP2PeriodicList.clear();
		mSP2DelayList.clear();

		mSP2PeriodicList.addAll(mControldDevice.getSp2PeriodicTaskList());
		mSP2DelayList.addAll(mControldDevice.getSp2TimerTaskInfoList());

		mPeriodicTaskAdapter.notifyDataSetChanged();
		mDelayAdapter.notifyDataSetChanged();

	}

	class TimeTaskAdapter extends BaseAdapter {

		private ArrayList<BLSP2PeriodicTaskInfo> sp2TimeTaskList;
		private String[]		mWeeksDay;

		public TimeTaskAdapter(ArrayList<BLSP2PeriodicTaskInfo> sp2TimerDelayList) {

			this.sp2TimeTaskList = sp2TimerDelayList;

			mWeeksDay = getResources().getStringArray(R.array.week_array);

		}

		@Override
		public int getCount() {
			return sp2TimeTaskList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.spmini_time_item_layout, null);
				viewHolder.openState = (ImageView) convertView.findViewById(R.id.time_enable_button);
				viewHolder.timeFlag = (TextView) convertView.findViewById(R.id.timer_flag);
				viewHolder.timeStateView = (TextView) convertView.findViewById(R.id.time_state_view);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.weeksText = (TextView) convertView.findViewById(R.id.weeks);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final BLSP2PeriodicTaskInfo spTimeTaskInfo = sp2TimeTaskList.get(position);

			if (spTimeTaskInfo.enable == 1) {
				viewHolder.openState.setImageResource(R.drawable.switch_on);
				viewHolder.timeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
				viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
			} else {
				viewHolder.openState.setImageResource(R.drawable.switch_off);
				viewHolder.timeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
				viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
			}

			if (spTimeTaskInfo.onHour >= 0 && spTimeTaskInfo.onHour < 24) {
				if (spTimeTaskInfo.onMin >= 0 && spTimeTaskInfo.onMin < 60) {
					viewHolder.timeStateView.setText(getString(R.string.time_task) + " " + getString(R.string.switch_on));
					long timeMillions = CommonUnit.changeDataToMill(spTimeTaskInfo.onHour, spTimeTaskInfo.onMin)
							- RmtApplaction.mTimeDiff;
					viewHolder.time.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMillions),
							CommonUnit.getMinByMill(timeMillions), 0));

				}
			}

			if (spTimeTaskInfo.offHour >= 0 && spTimeTaskInfo.offHour < 24) {
				if (spTimeTaskInfo.offMin >= 0 && spTimeTaskInfo.offMin < 60) {
					viewHolder.timeStateView.setText(getString(R.string.time_task) + " " + getString(R.string.switch_off));
					long timeMillions = CommonUnit.changeDataToMill(spTimeTaskInfo.offHour, spTimeTaskInfo.offMin)
							- RmtApplaction.mTimeDiff;
					viewHolder.time.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMillions),
							CommonUnit.getMinByMill(timeMillions), 0));

				}
			}

			viewHolder.weeksText.setText(getweeks(spTimeTaskInfo.weeks));

			viewHolder.openState.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void doOnClick(View v) {

					// The list is built from deep copies of the tasks, so the shown tasks change only
					// when the device accepts the changed list and the fragment's lists are refreshed.
					ArrayList<BLSP2PeriodicTaskInfo> basePeriodicTaskList = new ArrayList<BLSP2PeriodicTaskInfo>();
					basePeriodicTaskList.addAll(sp2TimeTaskList);
					basePeriodicTaskList.addAll(mSP2PeriodicList);
					try {
						basePeriodicTaskList = CommonUnit.deepCopy(basePeriodicTaskList);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (basePeriodicTaskList.get(position).enable == 0)
						basePeriodicTaskList.get(position).enable = 1;
					else
						basePeriodicTaskList.get(position).enable = 0;

					editPeriodicTask(basePeriodicTaskList);
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView openState;
			TextView timeFlag;
			TextView timeStateView;
			TextView time;
			TextView weeksText;
		}

		private String getweeks(int[] weeks) {

			StringBuffer weekSb = new StringBuffer();

			boolean everyDay = true;

			for (int i = 0; i < weeks.length; i++) {
				if (weeks[i] == 1) {
					weekSb.append(mWeeksDay[i] + ",");
				} else {
					everyDay = false;
				}
			}

			if (TextUtils.isEmpty(weekSb)) {
				return getString(R.string.run_one_time);
			} else if (everyDay) {
				return getString(R.string.every_day);
			} else {
				return weekSb.toString().substring(0, weekSb.toString().lastIndexOf(","));
			}
		}
	}

	/**
	 * Displays each delay timer as its next pending switch-on or switch-off time, with a switch
	 * showing whether anything is still pending.
	 */
	class DelayAdapter extends BaseAdapter {

		ArrayList<BLSP2TimerTaskInfo> sP2DelayList = new ArrayList<BLSP2TimerTaskInfo>();

		public DelayAdapter(ArrayList<BLSP2TimerTaskInfo> bLSP2TimerTaskInfos) {
			this.sP2DelayList = mSP2DelayList;
		}

		@Override
		public int getCount() {
			return sP2DelayList.size();
		}

		@Override
		public BLSP2TimerTaskInfo getItem(int position) {
			return sP2DelayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.sp_mini_delay_item2_layout, null);
				viewHolder.timeFlag = (TextView) convertView.findViewById(R.id.timer_flag);
				viewHolder.timeStateView = (TextView) convertView.findViewById(R.id.time_state_view);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
				viewHolder.itemEnable = (ImageView) convertView.findViewById(R.id.time_enable_button);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BLSP2TimerTaskInfo spTimerTaskInfo = sP2DelayList.get(position);

			// The stored date and time fields are converted to milliseconds and then shifted by
			// RmtApplaction.mTimeDiff. The results are compared with the current system time
			// below.
			long onTimeMills = CommonUnit.changeDataToMill(spTimerTaskInfo.onTime.year, spTimerTaskInfo.onTime.month,
					spTimerTaskInfo.onTime.day, spTimerTaskInfo.onTime.hour, spTimerTaskInfo.onTime.minute,
					spTimerTaskInfo.onTime.second) - RmtApplaction.mTimeDiff;
			long offTimeMills = CommonUnit.changeDataToMill(spTimerTaskInfo.offTime.year, spTimerTaskInfo.offTime.month,
					spTimerTaskInfo.offTime.day, spTimerTaskInfo.offTime.hour, spTimerTaskInfo.offTime.minute,
					spTimerTaskInfo.offTime.second) - RmtApplaction.mTimeDiff;

			// The on time wins if it is enabled and still in the future. Otherwise a pending
			// enabled off time is shown. For example, with onEnable 1 but an on time already
			// passed, and offEnable 1 with an off time ahead, the row shows the off time under the
			// switch-off label.
			if (onTimeMills > System.currentTimeMillis() && spTimerTaskInfo.onEnable == 1) {
				viewHolder.timeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onTimeMills), CommonUnit.getMinByMill(onTimeMills),
						CommonUnit.getSecondByMill(onTimeMills)));
				viewHolder.timeStateView.setText(new StringBuilder().append(getString(R.string.delay)).append(" ")
						.append(getString(R.string.switch_on)).toString());
			} else if (offTimeMills > System.currentTimeMillis() && spTimerTaskInfo.offEnable == 1) {

				viewHolder.timeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offTimeMills), CommonUnit.getMinByMill(offTimeMills),
						CommonUnit.getSecondByMill(offTimeMills)));
				viewHolder.timeStateView.setText(new StringBuilder().append(getString(R.string.delay)).append(" ")
						.append(getString(R.string.switch_off)).toString());
			} else {

				// Nothing is pending, so the time is replaced by the err_time text. The label
				// still says switch on or switch off, depending only on onEnable.
				viewHolder.timeView.setText(R.string.err_time);
				if (spTimerTaskInfo.onEnable == 1)
					viewHolder.timeStateView.setText(new StringBuilder().append(getString(R.string.delay)).append(" ")
							.append(getString(R.string.switch_on)).toString());
				else
					viewHolder.timeStateView.setText(new StringBuilder().append(getString(R.string.delay)).append(" ")
							.append(getString(R.string.switch_off)).toString());

			}

			// The switch shows on only when at least one enabled time is still in the future. The
			// condition groups as (on enabled and pending) or (off enabled and pending), because
			// && binds tighter than ||.
			if (spTimerTaskInfo.onEnable == 1 && onTimeMills > System.currentTimeMillis() || spTimerTaskInfo.offEnable == 1
					&& offTimeMills > System.currentTimeMillis()) {

				viewHolder.itemEnable.setImageResource(R.drawable.switch_on);
				viewHolder.timeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
				viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_delay);
			} else {

				viewHolder.itemEnable.setImageResource(R.drawable.switch_off);
				viewHolder.timeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
				viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_delay_gray);
			}

			viewHolder.itemEnable.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void doOnClick(View v) {

					// The row's timer is changed on a deep copy of the list. The adapter's objects
					// keep their flags until editTimer succeeds and refills the list.
					ArrayList<BLSP2TimerTaskInfo> delayList = new ArrayList<BLSP2TimerTaskInfo>();
					delayList.addAll(sP2DelayList);
					try {
						delayList = CommonUnit.deepCopy(delayList);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Switching off clears both enable flags and sends the list right away.
					// Switching a fully disabled timer on instead opens the editor, so the user
					// can enter new times rather than reuse old ones.
					if (delayList.get(position).onEnable == 1 || delayList.get(position).offEnable == 1) {
						delayList.get(position).onEnable = 0;
						delayList.get(position).offEnable = 0;
						editTimer(delayList);
					} else {
						toEditDelayTimerActivity(position, false);
					}

				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView timeFlag;
			ImageView itemEnable;
			TextView timeStateView;
			TextView timeView;
		}

	}

	/**
	 * Displays each periodic task as an on and off pair, or as a single on or off time. The icons,
	 * switch and colours depend on the enable flag, the selected weekdays and the done flags.
	 */
	class PeriodicTaskAdapter extends BaseAdapter {

		private ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicList;
		private String[]		mWeeksDay;

		public PeriodicTaskAdapter(ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicList) {

			// Keeps the reference passed in, which is mSP2PeriodicList, so refills by initTimeTask
			// show up after notifyDataSetChanged.
			this.sp2PeriodicList = sp2PeriodicList;

			mWeeksDay = getResources().getStringArray(R.array.week_array);

		}

		@Override
		public int getCount() {
			return sp2PeriodicList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Views are inflated only when no recycled row is offered. A recycled row already
				// carries its ViewHolder as its tag, so the lookups are skipped.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.spmini_period_item2_layout, null);
				viewHolder.openState = (ImageView) convertView.findViewById(R.id.time_enable_button);
				viewHolder.timeFlag = (TextView) convertView.findViewById(R.id.timer_flag);
				viewHolder.onTimeStateView = (TextView) convertView.findViewById(R.id.on_time_state_view);
				viewHolder.onTime = (TextView) convertView.findViewById(R.id.on_time);
				viewHolder.sep = (TextView) convertView.findViewById(R.id.sep);
				viewHolder.offTime = (TextView) convertView.findViewById(R.id.off_time);
				viewHolder.weeksText = (TextView) convertView.findViewById(R.id.weeks);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final BLSP2PeriodicTaskInfo spTimerInfo = sp2PeriodicList.get(position);

			// This sets the baseline look from the enable flag alone. The branches below overwrite
			// it for any task with a valid time.
			if (spTimerInfo.enable == 1) {
				viewHolder.openState.setImageResource(R.drawable.switch_on);
				viewHolder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
			} else {
				viewHolder.openState.setImageResource(R.drawable.switch_off);
				viewHolder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
			}

			// Only a task with all four fields in range is shown as a range with the separator and
			// off time visible. Any other task hides them and is shown as a single time.
			if (spTimerInfo.onHour >= 0 && spTimerInfo.onHour < 24 && spTimerInfo.onMin >= 0 && spTimerInfo.onMin < 60
					&& spTimerInfo.offHour >= 0 && spTimerInfo.offHour < 24 && spTimerInfo.offMin >= 0
					&& spTimerInfo.offMin < 60) {

				viewHolder.sep.setVisibility(View.VISIBLE);
				viewHolder.offTime.setVisibility(View.VISIBLE);

				// A run-once task is shown active only while enabled and with at least one of its
				// two times not done. For example, enable 1 with onTimeDone 1 and offTimeDone 0
				// shows blue and on. With both flags at 1 it shows grey and off, even though
				// enable is still 1.
				if (isExecuteOnce(spTimerInfo.weeks)) {
					if (spTimerInfo.enable == 1 && (spTimerInfo.onTimeDone == 0 || spTimerInfo.offTimeDone == 0)) {
						viewHolder.timeFlag.setBackgroundResource(R.drawable.time_period);
						viewHolder.openState.setImageResource(R.drawable.switch_on);
						viewHolder.onTimeStateView.setTextColor(getResources().getColor(
								R.color.sp_mini_time_blue));
					} else {
						viewHolder.timeFlag.setBackgroundResource(R.drawable.time_period_gray);
						viewHolder.openState.setImageResource(R.drawable.switch_off);
						viewHolder.onTimeStateView
								.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
					}
				} else {
					if (spTimerInfo.enable == 1) {
						viewHolder.timeFlag.setBackgroundResource(R.drawable.time_period);
						viewHolder.openState.setImageResource(R.drawable.switch_on);
						viewHolder.onTimeStateView.setTextColor(getResources().getColor(
								R.color.sp_mini_time_blue));
					} else {
						viewHolder.timeFlag.setBackgroundResource(R.drawable.time_period_gray);
						viewHolder.openState.setImageResource(R.drawable.switch_off);
						viewHolder.onTimeStateView
								.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
					}
				}

				viewHolder.onTimeStateView.setText(getString(R.string.period_task) + " "
						+ getString(R.string.switch_on));

				// Both times are shifted by RmtApplaction.mTimeDiff before the hour and minute are
				// taken, just like the delay times. The same correction is applied to every
				// displayed time.
				long onTimeMillions = CommonUnit.changeDataToMill(spTimerInfo.onHour, spTimerInfo.onMin)
						- RmtApplaction.mTimeDiff;

				viewHolder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onTimeMillions),
						CommonUnit.getMinByMill(onTimeMillions), 0));

				long offTimeMillions = CommonUnit.changeDataToMill(spTimerInfo.offHour, spTimerInfo.offMin)
						- RmtApplaction.mTimeDiff;

				viewHolder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offTimeMillions),
						CommonUnit.getMinByMill(offTimeMillions), 0));

			} else {

				// In this branch the on and off times cannot both be fully in range, so at most
				// one of the two blocks below fills the row.
				viewHolder.sep.setVisibility(View.GONE);
				viewHolder.offTime.setVisibility(View.GONE);

				if (spTimerInfo.onHour >= 0 && spTimerInfo.onHour < 24) {
					if (spTimerInfo.onMin >= 0 && spTimerInfo.onMin < 60) {

						viewHolder.onTimeStateView
								.setText(getString(R.string.time_task) + " " + getString(R.string.switch_on));

						long timeMillions = CommonUnit.changeDataToMill(spTimerInfo.onHour, spTimerInfo.onMin)
								- RmtApplaction.mTimeDiff;
						viewHolder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMillions),
								CommonUnit.getMinByMill(timeMillions), 0));

						// In this single-time case, a run-once task counts as active only while
						// enabled and while its on time is not done. Repeating tasks depend on the
						// enable flag alone.
						if (isExecuteOnce(spTimerInfo.weeks)) {
							if (spTimerInfo.enable == 1 && spTimerInfo.onTimeDone == 0) {
								viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
								viewHolder.openState.setImageResource(R.drawable.switch_on);
								viewHolder.onTimeStateView.setTextColor(getResources().getColor(
										R.color.sp_mini_time_blue));
							} else {
								viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm_gray);
								viewHolder.openState.setImageResource(R.drawable.switch_off);
								viewHolder.onTimeStateView.setTextColor(getResources().getColor(
										R.color.sp_mini_time_gray));
							}
						} else {
							if (spTimerInfo.enable == 1) {
								viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
								viewHolder.openState.setImageResource(R.drawable.switch_on);
								viewHolder.onTimeStateView.setTextColor(getResources().getColor(
										R.color.sp_mini_time_blue));
							} else {
								viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm_gray);
								viewHolder.openState.setImageResource(R.drawable.switch_off);
								viewHolder.onTimeStateView.setTextColor(getResources().getColor(
										R.color.sp_mini_time_gray));
							}
						}
					}
				}

				if (spTimerInfo.offHour >= 0 && spTimerInfo.offHour < 24) {
					if (spTimerInfo.offMin >= 0 && spTimerInfo.offMin < 60) {

						viewHolder.onTimeStateView.setText(getString(R.string.time_task) + " "
								+ getString(R.string.switch_off));

						long timeMillions = CommonUnit.changeDataToMill(spTimerInfo.offHour, spTimerInfo.offMin)
								- RmtApplaction.mTimeDiff;
						viewHolder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMillions),
								CommonUnit.getMinByMill(timeMillions), 0));

						// This mirrors the on-time block, but it checks offTimeDone and shows the
						// switch-off label.
						if (isExecuteOnce(spTimerInfo.weeks)) {

							if (spTimerInfo.enable == 1 && spTimerInfo.offTimeDone == 0) {
								viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
								viewHolder.openState.setImageResource(R.drawable.switch_on);
								viewHolder.onTimeStateView.setTextColor(getResources().getColor(
										R.color.sp_mini_time_blue));
							} else {
								viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm_gray);
								viewHolder.openState.setImageResource(R.drawable.switch_off);
								viewHolder.onTimeStateView.setTextColor(getResources().getColor(
										R.color.sp_mini_time_gray));
							}
						} else {
							if (spTimerInfo.enable == 1) {
								viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
								viewHolder.openState.setImageResource(R.drawable.switch_on);
								viewHolder.onTimeStateView.setTextColor(getResources().getColor(
										R.color.sp_mini_time_blue));
							} else {
								viewHolder.timeFlag.setBackgroundResource(R.drawable.timer_alerm_gray);
								viewHolder.openState.setImageResource(R.drawable.switch_off);
								viewHolder.onTimeStateView.setTextColor(getResources().getColor(
										R.color.sp_mini_time_gray));
							}
						}
					}
				}

			}

			viewHolder.weeksText.setText(getweeks(spTimerInfo.weeks));

			viewHolder.openState.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void doOnClick(View v) {

					// The tasks are deep copies, so the ones the adapter shows change only when the
					// device accepts the list.
					ArrayList<BLSP2PeriodicTaskInfo> basePeriodicTaskList = new ArrayList<BLSP2PeriodicTaskInfo>();
					basePeriodicTaskList.addAll(sp2PeriodicList);
					try {
						basePeriodicTaskList = CommonUnit.deepCopy(basePeriodicTaskList);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A run-once task that is disabled is simply enabled. If it is enabled, the
					// result depends on its done flags. A range task with both times done stays
					// enabled and is re-armed, and is otherwise disabled. A single-time task with
					// either time done stays enabled, and is otherwise disabled.
					if (isExecuteOnce(spTimerInfo.weeks)) {

						if (basePeriodicTaskList.get(position).enable == 0) {
							basePeriodicTaskList.get(position).enable = 1;
						} else if (spTimerInfo.onHour >= 0 && spTimerInfo.onHour < 24 && spTimerInfo.onMin >= 0
								&& spTimerInfo.onMin < 60 && spTimerInfo.offHour >= 0 && spTimerInfo.offHour < 24
								&& spTimerInfo.offMin >= 0 && spTimerInfo.offMin < 60) {
							if (spTimerInfo.onTimeDone == 1 && spTimerInfo.offTimeDone == 1) {
								basePeriodicTaskList.get(position).enable = 1;
							} else {
								basePeriodicTaskList.get(position).enable = 0;
							}
						} else {
							if (spTimerInfo.onTimeDone == 1 || spTimerInfo.offTimeDone == 1) {
								basePeriodicTaskList.get(position).enable = 1;
							} else {
								basePeriodicTaskList.get(position).enable = 0;
							}
						}

					} else {
						// A repeating task just flips its enable flag between 0 and 1.
						if (basePeriodicTaskList.get(position).enable == 0)
							basePeriodicTaskList.get(position).enable = 1;
						else
							basePeriodicTaskList.get(position).enable = 0;
					}

					// The done flags are cleared in every case. This is why re-arming works: an
					// enabled run-once task with both times done goes back to showing as active
					// after a successful send.
					basePeriodicTaskList.get(position).onTimeDone = 0;
					basePeriodicTaskList.get(position).offTimeDone = 0;

					editPeriodicTask(basePeriodicTaskList);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView timeFlag;
			ImageView openState;
			TextView onTimeStateView;
			TextView onTime;
			TextView sep;
			TextView offTime;
			TextView weeksText;
		}

		private String getweeks(int[] weeks) {

			StringBuffer weekSb = new StringBuffer();

			boolean everyDay = true;

			// Each selected day's label is appended with a trailing ", ", and everyDay becomes
			// false as soon as any day is unselected. For example, weeks {1,0,1,0,0,0,0} gives
			// mWeeksDay[0] + ", " + mWeeksDay[2] + ", ", which is trimmed at the last comma.
			// mWeeksDay must have at least weeks.length entries.
			for (int i = 0; i < weeks.length; i++) {
				if (weeks[i] == 1) {
					weekSb.append(mWeeksDay[i] + ", ");
				} else {
					everyDay = false;
				}
			}

			// The empty check comes first. An all-zero or empty weeks array therefore gives the
			// run-once text, even though everyDay stays true for an empty array.
			if (TextUtils.isEmpty(weekSb)) {
				return getString(R.string.run_one_time);
			} else if (everyDay) {
				return getString(R.string.every_day);
			} else {
				return weekSb.toString().substring(0, weekSb.toString().lastIndexOf(","));
			}
		}
	}

	/**
	 * This is the counterpart of editPeriodicTask. It sends the device's current periodic list
	 * unchanged together with the new delay list.
	 */
	private void editTimer(final ArrayList<BLSP2TimerTaskInfo> sp2TimerTaskList) {

		mEditSp2TimerUnit.editTimerTask(mControldDevice, mControldDevice.getSp2PeriodicTaskList(), sp2TimerTaskList,
				new AsyncTaskCallBack() {

					MyProgressDialog	myProgressDialog;

					@Override
					public void onPreExecute() {
						myProgressDialog = MyProgressDialog.createDialog(getActivity());
						myProgressDialog.setMessage(R.string.setting);
						myProgressDialog.show();
					}

					@Override
					public void onPostExecute(SendDataResultInfo sendDataResultInfo) {

						myProgressDialog.dismiss();
						// On success the new list goes into both mSP2DelayList and the device's
						// list. Only the delay adapter is notified, because the periodic list did
						// not change.
						if (sendDataResultInfo != null && sendDataResultInfo.resultCode == 0) {
							mSP2DelayList.clear();
							mSP2DelayList.addAll(sp2TimerTaskList);
							mControldDevice.getSp2TimerTaskInfoList().clear();
							mControldDevice.getSp2TimerTaskInfoList().addAll(sp2TimerTaskList);
							mDelayAdapter.notifyDataSetChanged();
						} else if (sendDataResultInfo != null) {
							CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), sendDataResultInfo.resultCode));
						} else {
							CommonUnit.toastShow(getActivity(), R.string.err_network);
						}

					}
				});

	}

}
