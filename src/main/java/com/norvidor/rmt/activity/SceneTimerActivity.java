/*
 * Creates or edits a timer for a scene: an hour and minute picked on two wheels, a set of repeat
 * weekdays and a name. onCreate reads the scene from "INTENT_SCENE" and an optional existing timer
 * from "INTENT_SCENE_CONTENT". If no timer is passed, initView builds a new one set ten minutes
 * after the phone's current time. Weekdays are chosen on A1SelectWeeksActivity under request code
 * 2 and copied back into mWeeks. Saving runs SaveSceneTimerTask, which copies the widget values
 * into the timer, writes it through SceneTimerDao and then leaves the screen.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.SceneTimerDao;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.SceneTimerData;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.NumericWheelAdapter;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.WheelView;

public class SceneTimerActivity extends TitleActivity {

    private WheelView     mHourProgress;
    private WheelView     mMinProgress;

    /**
     * One entry per weekday, where 1 marks the day as selected. It is read from the timer in
     * initView and written back by the save task.
     */
    private byte[]       mWeeks;
    private TextView                   mWeeksText;
    private LinearLayout               mSetWeekLayout;
    private EditText                   mTimerNameText;
    private SceneData                  mSceneData;
    private SceneTimerData             mSceneTimerData;

    private void findView() {
        mHourProgress = (WheelView) findViewById(R.id.wheel_hour);
        mMinProgress = (WheelView) findViewById(R.id.wheel_min);
        mWeeksText = (TextView) findViewById(R.id.time);
        mTimerNameText = (EditText) findViewById(R.id.timer_name);
        mSetWeekLayout = (LinearLayout) findViewById(R.id.set_weeks_layout);

    }

    /**
     * Appends two spaces and the name at the same index in week_array for each entry equal to 1.
     * For example, {0,1,0,0,0,1,0} gives "  " + week_s[1] + "  " + week_s[5]. With no day selected
     * it returns the run-once label. week_array needs at least weeks.length entries.
     */
    private String getweeks(byte[] weeks) {
        String result = "";
        String[] week_s = getResources().getStringArray(R.array.week_array);
        for(int i=0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                result = result + "  " + week_s[i];
            }
        }

        if (result.equals("")) {
            result = getString(R.string.run_one_time);
        }

        return result;
    }

    private void initView() {
        if (mSceneTimerData == null) {
            mSceneTimerData = new SceneTimerData();
            int min = CommonUnit.getPhoneMin();
            int hour = CommonUnit.getPhoneHour();
            // Worked example: at 23:55, min becomes 65, so 5 with hour 24, and hour then wraps to
            // 0, giving 00:05. A single wrap is enough because adding 10 minutes moves the time on
            // by at most one hour.
            min += 10;

            if (min >= 60) {
                min -= 60;
                hour += 1;
            }

            if (hour >= 24) {
                hour -= 24;
            }

            mSceneTimerData.setHour(hour);
            mSceneTimerData.setMin(min);
        }

        mWeeks = mSceneTimerData.getWeeks();
        mTimerNameText.setText(mSceneTimerData.getName());
        mWeeksText.setText(getweeks(mWeeks));
        // The wheel adapters start at 0, so the item index equals the hour or minute value itself.
        mHourProgress.setCurrentItem(mSceneTimerData.getHour());
        mMinProgress.setCurrentItem(mSceneTimerData.getMin());
    }

    private void setListener() {
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                new SaveSceneTimerTask().execute();
            }
        });

        mSetWeekLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The picker exchanges an int array, so the first 7 bytes of mWeeks are copied.
                // mWeeks must hold at least 7 entries.
                int[] weeks = new int[7];
                for (int i = 0; i < weeks.length; i++) {
                    weeks[i] = mWeeks[i];
                }

                Intent intent = new Intent();
                intent.putExtra("INTENT_ADD_TIMER", weeks);
                intent.setClass(SceneTimerActivity.this, A1SelectWeeksActivity.class);
                // Request code 2 is the case onActivityResult handles to read the chosen days.
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
    }

    class SaveSceneTimerTask extends AsyncTask<Void, Void, Void> {

        MyProgressDialog     myProgressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SceneTimerDao sceneTimerDao = new SceneTimerDao(getHelper());
                // The final values are read from the widgets only at save time, so wheel and text
                // changes need no listeners.
                mSceneTimerData.setHour(mHourProgress.getCurrentItem());
                mSceneTimerData.setMin(mMinProgress.getCurrentItem());
                // Links the timer to the scene from "INTENT_SCENE". A timer passed in is tied to
                // this scene again on save.
                mSceneTimerData.setSceneId(mSceneData.getId());
                mSceneTimerData.setName(mTimerNameText.getText().toString());
                mSceneTimerData.setWeeks(mWeeks);
                
                // Creates a new row or updates the one for an existing timer.
                sceneTimerDao.createOrUpdate(mSceneTimerData);
                sceneTimerDao.queryForAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            myProgressDialog.dismiss();
            back();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myProgressDialog = MyProgressDialog.createDialog(SceneTimerActivity.this);
            myProgressDialog.setMessage(R.string.saving);
            myProgressDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, leaving mWeeks unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    int[] ws = data.getIntArrayExtra("INTENT_ADD_TIMER");
                    // Copies the returned days by the length of the returned array, then refreshes
                    // the summary text from mWeeks.
                    for (int i = 0; i < ws.length; i++) {
                        mWeeks[i] = (byte) ws[i];
                    }

                    mWeeksText.setText(getweeks(mWeeks));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rm_add_timer_task_layout);
        setBackVisible();
        setTitle(R.string.time_task);
        
        mSceneData = (SceneData) getIntent().getSerializableExtra("INTENT_SCENE");
        mSceneTimerData = (SceneTimerData) getIntent().getSerializableExtra("INTENT_SCENE_CONTENT");
        findView();
        setListener();

        // Ranges 0–23 and 0–59 are shown with two digits, such as "07".
        mHourProgress.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mMinProgress.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        // Cyclic wheels wrap, so scrolling past 59 shows 00 again.
        mHourProgress.setCyclic(true);
        mMinProgress.setCyclic(true);
        mHourProgress.setVisibleItems(5);
        mMinProgress.setVisibleItems(5);

        // Called after the adapters are set so that setCurrentItem falls inside each wheel's
        // range.
        initView();
    }

}
