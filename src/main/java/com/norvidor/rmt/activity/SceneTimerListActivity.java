/*
 * Lists the timers saved for one scene and lets the user add, open, delete or switch each of them
 * on and off. onCreate reads the scene from the intent, wires the listeners and attaches the
 * adapter. onResume reloads the timers from the database each time the screen comes back, so
 * changes made in SceneTimerActivity appear on return. The shared mSceneTimerList is both the
 * adapter's data and what every click handler indexes into, and each change to it is followed by
 * notifyDataSetChanged. At most eight timers can be added from this screen.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.SceneTimerDao;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.SceneTimerData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SceneTimerListActivity extends TitleActivity {

    private ListView        mTimerListView;
    private SceneData       mSceneData;

    /**
     * Refilled in place rather than replaced, so the adapter and the listeners always read the
     * same list object.
     */
    private List<SceneTimerData> mSceneTimerList = new ArrayList<SceneTimerData>();

    private TimerAdapter          mTimerAdapter;

    private void findView() {
        mTimerListView = (ListView)findViewById(R.id.timer_listview);
    }

    private void queryTimerList() {
        try {
            SceneTimerDao dao = new SceneTimerDao(getHelper());
            // Clearing before addAll keeps entries from doubling up across repeated onResume
            // calls.
            mSceneTimerList.clear();
            mSceneTimerList.addAll(dao.queryTimerListBySceneId(mSceneData.getId()));
            // mTimerAdapter is created in onCreate, which the lifecycle runs before onResume, so
            // it is set by the time this runs.
            mTimerAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        setRightAddButtonOnClick(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Caps a scene at eight timers: with 7 in the list the editor opens, and with 8
                // the toast shows instead.
                if (mSceneTimerList.size() < 8) {
                    // A null timer is passed here, so the editor receives no existing timer under
                    // INTENT_SCENE_CONTENT.
                    toEditTimetActivity(null);
                } else {
                    CommonUnit.toastShow(SceneTimerListActivity.this, R.string.error_max_8_time_list);
                }
            }
        });

        mTimerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mSceneTimerList directly, which matches because getItemId
                // returns the position and the list has no header rows.
                toEditTimetActivity(mSceneTimerList.get(position));
            }
        });

        mTimerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                showDeleteDialog(mSceneTimerList.get(position));
                // Returning true consumes the long press, so the ordinary item click does not fire
                // as well.
                return true;
            }
        });
    }

    private void showDeleteDialog(final SceneTimerData timerData) {
        BLAlert.showAlert(SceneTimerListActivity.this, R.string.delete_task_hint,
                new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        // Only choice 0 deletes; any other choice closes the alert with nothing
                        // changed.
                        switch (which) {
                        case 0:
                            try {
                                SceneTimerDao dao = new SceneTimerDao(getHelper());
                                dao.deleteById(timerData.getId());
                                // The list entry is removed only after deleteById returns, so a
                                // SQLException leaves both the list and the screen as they were.
                                mSceneTimerList.remove(timerData);
                                mTimerAdapter.notifyDataSetChanged();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            break;
                        }

                    }
                });
    }

    /**
     * Opens the timer editor for the scene, either for an existing timer or with a null timer when
     * adding.
     */
    private void toEditTimetActivity(SceneTimerData timerData) {
        Intent toIntent = new Intent();
        toIntent.setClass(SceneTimerListActivity.this, SceneTimerActivity.class);
        toIntent.putExtra("INTENT_SCENE", mSceneData);
        toIntent.putExtra("INTENT_SCENE_CONTENT", timerData);
        startActivity(toIntent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_timer_list_layout);

        setBackVisible();
        setTitle(R.string.time_task);

        // The scene must be in the intent, because queryTimerList reads its id on every resume.
        mSceneData = (SceneData)getIntent().getSerializableExtra("INTENT_SCENE");

        findView();
        setListener();

        mTimerAdapter = new TimerAdapter();
        mTimerListView.setAdapter(mTimerAdapter);
    }

    @Override
    protected void onResume( ) {
        super.onResume();
        queryTimerList();
    }

    class TimerAdapter extends BaseAdapter {

        private String[] mWeeksDay;

        public TimerAdapter( ) {
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        /**
         * Builds the repeat label, where weeks[i] == 1 marks day i, named by mWeeksDay[i]. No
         * marked day gives the run-once text and all marked gives the every-day text. Otherwise
         * the names are joined with commas and the trailing comma is cut, e.g. {1,0,1,0,0,0,0}
         * gives "mWeeksDay[0],mWeeksDay[2]". weeks must not be longer than mWeeksDay.
         */
        private String getweeks(byte[] weeks) {
            StringBuffer weeksBuffer = new StringBuffer();
            boolean everyDay = true;
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    weeksBuffer.append(mWeeksDay[i]).append(",");
                } else {
                    everyDay = false;
                }
            }

            // The empty check comes first, so a zero-length array gives run-once even though
            // everyDay is still true for it.
            if (TextUtils.isEmpty(weeksBuffer)) {
                return getString(R.string.run_one_time);
            } else if (everyDay) {
                return getString(R.string.every_day);
            } else {
                return weeksBuffer.toString().substring(0,
                        weeksBuffer.toString().lastIndexOf(","));
            }
        }

        @Override
        public int getCount( ) {
            return mSceneTimerList.size();
        }

        @Override
        public SceneTimerData getItem(int position) {
            return mSceneTimerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.scene_timer_item_layout, null);

                holder.itemTime = (TextView)convertView.findViewById(R.id.item_time);
                holder.itemName = (TextView)convertView.findViewById(R.id.item_name);
                holder.itemWeek = (TextView)convertView.findViewById(R.id.weeks);
                holder.itemDelete = (Button)convertView.findViewById(R.id.btn_enable);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.itemName.setText(getItem(position).getName());
            holder.itemTime.setText(CommonUnit.toTime(getItem(position).getHour(), getItem(position)
                    .getMin()));
            holder.itemWeek.setText(getweeks(getItem(position).getWeeks()));

            // Only 0 shows as off; any other enable value shows the switch as on.
            if (getItem(position).getEnable() == 0) {
                holder.itemDelete.setBackgroundResource(R.drawable.switch_off);
            } else {
                holder.itemDelete.setBackgroundResource(R.drawable.switch_on);
            }
            // The listener is set again on every bind because a recycled row may now show a
            // different position.
            holder.itemDelete.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void doOnClick(View v) {
                    try {
                        SceneTimerData timerData = getItem(position);

                        // Flips enable between 0 and 1, saves the whole record with
                        // createOrUpdate, then redraws so the switch background matches.
                        if (timerData.getEnable() == 0) {
                            timerData.setEnable(1);
                        } else {
                            timerData.setEnable(0);
                        }

                        SceneTimerDao timerDao = new SceneTimerDao(getHelper());
                        timerDao.createOrUpdate(timerData);
                        notifyDataSetChanged();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView itemTime;
            TextView itemName;
            TextView itemWeek;
            Button   itemDelete;
        }
    }

}
