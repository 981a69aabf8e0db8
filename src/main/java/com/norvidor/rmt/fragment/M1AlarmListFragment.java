/*
 * Shows the device's alarms in a list and writes changes back to it. Each onResume sends an
 * M1QueryAlarmParam through the JSONScoketAccessor to RmtApplaction.mControlDevice, parses every
 * returned string of the form enable-hour:min-hexmask-url into an M1AlarmInfo, and refreshes
 * AlarmAdapter. Tapping an item's switch flips its enable flag in the shared mM1AlarmInfoList,
 * then setAlarm re-encodes the whole list into the same string format and sends it as an
 * alarm-setting command. setContentView must run before onResume so the accessor and adapter exist
 * when the query's callback fires.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.M1AlarmSetActivity;
import com.norvidor.rmt.net.data.M1AlarmInfo;
import com.norvidor.rmt.net.data.M1QueryAlarmParam;
import com.norvidor.rmt.net.data.M1QueryAlarmResult;
import com.norvidor.rmt.udp.JSONScoketAccessor;

import java.util.ArrayList;
import java.util.List;

public class M1AlarmListFragment extends BaseFragment {

    private JSONScoketAccessor mJsonScoketAccessor;
    private ListView           mAlarmListView;

    private AlarmAdapter       mAlarmAdapter;

    /**
     * Shared by the query callback, the adapter and setAlarm; it is cleared and refilled on each
     * non-null query result, so positions only hold between queries.
     */
    private List<M1AlarmInfo>  mM1AlarmInfoList = new ArrayList<M1AlarmInfo>();

    private void queryAlarmList() {
        mJsonScoketAccessor.execute(RmtApplaction.mControlDevice, new M1QueryAlarmParam(),
                M1QueryAlarmResult.class, new JSONScoketAccessor.AccessListener() {

                    @Override
                    public <T> void complete(T data) {
                        M1QueryAlarmResult result = (M1QueryAlarmResult) data;
                        // On a null result the old entries stay, but the adapter is still
                        // refreshed below.
                        if (result != null) {
                            mM1AlarmInfoList.clear();
                            for (String alarmStr : result.getMap()) {
                                if (!"NONE".equals(alarmStr)) {
                                    M1AlarmInfo info = new M1AlarmInfo();
                                    String[] alarmInfoStrs = alarmStr.split("-");
                                    info.setEnable(Integer.parseInt(alarmInfoStrs[0]));
                                    String[] timeStr = alarmInfoStrs[1].split(":");
                                    info.setHour(Integer.parseInt(timeStr[0]));
                                    info.setMin(Integer.parseInt(timeStr[1]));

                                    // bits 0-6 are the weekdays, bit 7 the repeat flag
                                    int weekInt = Integer.parseInt(alarmInfoStrs[2], 16);
                                    // Example: mask 9f is 159, giving weeks {1,1,1,1,1,0,0} and,
                                    // from bit 7, recycle 1.
                                    int[] weeks = { weekInt & 1, (weekInt >> 1) & 1, (weekInt >> 2) & 1,
                                            (weekInt >> 3) & 1, (weekInt >> 4) & 1, (weekInt >> 5) & 1,
                                            (weekInt >> 6) & 1 };
                                    info.setWeeks(weeks);
                                    info.setRecycle((weekInt >> 7) & 1);

                                    info.setUrl(alarmInfoStrs[3]);
                                    mM1AlarmInfoList.add(info);
                                }
                            }
                        }
                        mAlarmAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void findView(View view) {
        mAlarmListView = (ListView) view.findViewById(R.id.list_alarm);
    }

    /**
     * Inverse of the parsing in queryAlarmList. Example: enable 1, 7:30, recycle 1, weeks
     * {1,1,1,1,1,0,0}: tem starts at 1, and shifting in weeks[6] down to weeks[0] gives 159, so
     * the entry is 1-7:30-9f- followed by the url. Hour and minute are not zero-padded, and an
     * empty list yields an empty map.
     */
    public static M1QueryAlarmResult setAlarm(List<M1AlarmInfo> list) {

        M1QueryAlarmResult param = new M1QueryAlarmResult();
        param.setCommand("alarm-setting");
        String[] alarmArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            M1AlarmInfo info = list.get(i);
            StringBuffer sb = new StringBuffer();
            sb.append(info.getEnable()).append("-");
            sb.append(info.getHour()).append(":").append(info.getMin()).append("-");
            int tem = 0;
            tem = tem + info.getRecycle();
            for (int j = 6; j >= 0; j--) {
                tem = (tem << 1) + info.getWeeks()[j];
            }
            sb.append(Integer.toHexString(tem)).append("-");
            sb.append(info.getUrl());
            alarmArr[i] = sb.toString();
        }
        param.setMap(alarmArr);
        return param;
    }

    class AlarmAdapter extends BaseAdapter {
        /**
         * Day names from week_array; index i labels weeks bit i, so the array needs at least seven
         * entries.
         */
        String[]    weeks;

        AlarmAdapter() {
            weeks = getResources().getStringArray(R.array.week_array);
        }

        /**
         * Joins the names of the set days with commas; no set day gives the run-once text and all
         * seven set gives the every-day text, e.g. {1,0,1,0,0,0,0} gives the first and third names
         * with the trailing comma cut off.
         */
        private String getweeks(int[] arr) {
            StringBuffer sb = new StringBuffer();
            boolean all = true;
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == 1) {
                    sb.append(weeks[i]).append(",");
                } else {
                    all = false;
                }
            }
            if (TextUtils.isEmpty(sb)) {
                return getString(R.string.run_one_time);
            } else {
                if (all) {
                    return getString(R.string.every_day);
                } else {
                    return sb.toString().substring(0, sb.toString().lastIndexOf(","));
                }
            }
        }

        /**
         * Sends the whole current list, not just the changed alarm; with no result class or
         * listener, no reply is handled here.
         */
        private void savaAlarm() {
            mJsonScoketAccessor.execute(RmtApplaction.mControlDevice,
                    M1AlarmListFragment.setAlarm(mM1AlarmInfoList), null, null);
        }

        @Override
        public int getCount() {
            return mM1AlarmInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mM1AlarmInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.m1_alarm_item_layout,
                        null);
                holder = new ViewHolder();
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
                holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
                holder.enableView = (ImageView) convertView.findViewById(R.id.btn_enable);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listener below can flip this alarm's flag.
            final M1AlarmInfo data = mM1AlarmInfoList.get(position);
            holder.timeView.setText(String.format("%02d:%02d", data.getHour(), data.getMin()));
            holder.sourceView.setText(data.getUrl());
            // Day text is only set for repeating alarms.
            if (data.getRecycle() == 1) {
                holder.weekView.setText(getweeks(data.getWeeks()));

            }
            if (data.getEnable() == 1) {
                holder.enableView.setBackgroundResource(R.drawable.switch_on);
            } else {
                holder.enableView.setBackgroundResource(R.drawable.switch_off);
            }

            holder.enableView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Changes the shared list entry in place before savaAlarm encodes the list, so
                    // the device gets the new state; the redraw then swaps the switch image.
                    data.setEnable(data.getEnable() == 1 ? 0 : 1);
                    savaAlarm();
                    mAlarmAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView enableView;
            TextView  sourceView;
            TextView  timeView;
            TextView  weekView;

            private ViewHolder() {
            }
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.m1_alarm_list_layout, container, false);
        // Created here because both queryAlarmList in onResume and the adapter's saves use it.
        mJsonScoketAccessor = new JSONScoketAccessor(getActivity());
        findView(view);
        mAlarmAdapter = new AlarmAdapter();

        mAlarmListView.setAdapter(mAlarmAdapter);
        return view;
    }

    @Override
    public void doing() {

        super.doing();
        Intent intent = new Intent();
        intent.setClass(getActivity(), M1AlarmSetActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, so alarms changed in M1AlarmSetActivity show on return.
        queryAlarmList();
    }
}
