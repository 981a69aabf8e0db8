package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.data.M1Constat;

/**
 * Chooses the source slot an alarm plays. The current slot comes in under INTENT_TYPE; the chosen
 * one goes back to the alarm screen, in its onNewIntent, under INTENT_ACTION.
 */
public class M1AlarmSourceActivity extends TitleActivity {

    private ListView mSourceListView;
    private String[] mSoureNameArray;
    private String   mCurrentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_alarm_source_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.alarm_source);

        mCurrentSource = getIntent().getStringExtra("INTENT_TYPE");
        mSoureNameArray = getResources().getStringArray(R.array.m1_source_array);

        mSourceListView = (ListView) findViewById(R.id.source_listview);
        mSourceListView.setAdapter(new AlarmSourceAdapter());
        mSourceListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(M1AlarmSourceActivity.this, M1AlarmSetActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("INTENT_ACTION", M1Constat.SOURCE_ARRAY[position]);
                startActivity(intent);
                finish();
            }
        });
    }

    class AlarmSourceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return M1Constat.SOURCE_ARRAY.length;
        }

        @Override
        public Object getItem(int position) {
            return M1Constat.SOURCE_ARRAY[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.m1_alarm_bind_source_item_layout, null);
                holder.name = (TextView) convertView.findViewById(R.id.source_name);
                holder.select = (ImageView) convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mSoureNameArray[position]);
            holder.select.setVisibility(M1Constat.SOURCE_ARRAY[position].equals(mCurrentSource) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        class ViewHolder {
            TextView  name;
            ImageView select;
        }
    }
}
