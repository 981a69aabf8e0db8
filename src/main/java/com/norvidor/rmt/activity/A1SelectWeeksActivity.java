package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Picks the weekdays of a timer. Takes int[7] under "INTENT_ADD_TIMER" (index i is entry i of
 * week_array, 1 = selected) and returns the edited int[7] under the same key with RESULT_OK.
 */
public class A1SelectWeeksActivity extends TitleActivity {

    private ListView mWeekListView;

    private int[]    mWeeks;

    private void findView() {
        mWeekListView = (ListView) findViewById(R.id.week_lsit);
    }

    private void initView() {
        String[] weekStr = getResources().getStringArray(R.array.week_array);
        mWeekListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mWeekListView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, weekStr));
        for (int i = 0; i < weekStr.length; i++) {
            mWeekListView.setItemChecked(i, mWeeks[i] == 1);
        }
    }

    private void setListener() {
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                int[] weeks = new int[7];
                for (int i = 0; i < weeks.length; i++) {
                    weeks[i] = mWeekListView.isItemChecked(i) ? 1 : 0;
                }
                Intent intent = new Intent();
                intent.putExtra("INTENT_ADD_TIMER", weeks);
                setResult(RESULT_OK, intent);
                back();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_select_weeks_layout);
        setTitle(R.string.select_weeks);
        setBackVisible();
        mWeeks = getIntent().getIntArrayExtra("INTENT_ADD_TIMER");
        findView();
        setListener();
        initView();
    }
}
