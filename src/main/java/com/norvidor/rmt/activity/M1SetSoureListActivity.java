package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.M1BindSourceResult;

/**
 * Lists the M1's source slots with what is bound to each. Choosing a slot opens
 * M1BindSoureListActivity for it.
 */
public class M1SetSoureListActivity extends TitleActivity {

    private ListView          mSourceListView;
    private SourceListAdapter mSourceListAdapter;
    private String[]          mSoureNameArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_soure_list_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.set_music_source);

        mSoureNameArray = getResources().getStringArray(R.array.m1_source_array);

        mSourceListView = (ListView) findViewById(R.id.source_listview);
        mSourceListAdapter = new SourceListAdapter();
        mSourceListView.setAdapter(mSourceListAdapter);
        mSourceListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(M1SetSoureListActivity.this, M1BindSoureListActivity.class);
                intent.putExtra("INTENT_ACTION", M1Constat.SOURCE_ARRAY[position]);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bindings made meanwhile are merged into the device's cached list by M1BoundUnit.
        mSourceListAdapter.notifyDataSetChanged();
    }

    /**
     * Name bound to the slot, or null when the slot is free.
     */
    private String getBoundName(String source) {
        M1BindSourceResult bindSourceResult = RmtApplaction.mControlDevice.getM1Info().getM1BindSourceResult();
        if (bindSourceResult == null || bindSourceResult.getMap() == null) {
            return null;
        }
        for (BindSoureInfo info : bindSourceResult.getMap()) {
            if (source.equals(info.getSource())) {
                return info.getName();
            }
        }
        return null;
    }

    class SourceListAdapter extends BaseAdapter {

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
                convertView = getLayoutInflater().inflate(R.layout.m1_bind_soure_item_layout, null);
                holder.name = (TextView) convertView.findViewById(R.id.source_name);
                holder.bindName = (TextView) convertView.findViewById(R.id.bind_value);
                holder.bindIcon = (TextView) convertView.findViewById(R.id.source_icon);
                holder.lineView = convertView.findViewById(R.id.line_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mSoureNameArray[position]);
            String boundName = getBoundName(M1Constat.SOURCE_ARRAY[position]);
            holder.bindName.setText(boundName == null ? getString(R.string.no_bound_source) : boundName);
            holder.bindIcon.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView bindName;
            TextView bindIcon;
            View     lineView;
        }
    }
}
