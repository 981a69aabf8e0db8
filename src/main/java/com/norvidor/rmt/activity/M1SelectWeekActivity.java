package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Picks the weekdays of an M1 alarm. Takes int[7] under "INTENT_ADD_TIMER" (index i is entry i of
 * m1_week_array, 1 = selected) and returns the edited int[7] under the same key with RESULT_OK.
 */
public class M1SelectWeekActivity extends TitleActivity {

    private ListView mWeekListView;

    private int[]    mWeeks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_select_week_layout);
        setTitle(R.string.select_weeks);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        mWeeks = getIntent().getIntArrayExtra("INTENT_ADD_TIMER");

        mWeekListView = (ListView) findViewById(R.id.week_list);
        String[] weekStr = getResources().getStringArray(R.array.m1_week_array);
        mWeekListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mWeekListView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, weekStr));
        for (int i = 0; i < weekStr.length; i++) {
            mWeekListView.setItemChecked(i, mWeeks[i] == 1);
        }

        setRightButtonOnClick(R.string.save, R.color.m1_orange, new OnSingleClickListener() {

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
}
