/*
 * Lets the user choose which environment sensor an IFTTT rule reacts to. onCreate reads the rule
 * passed in under INTENT_ACTION and copies its sensor type, trigger direction and trigger value
 * into fields. The current choice appears in a header, and every other sensor type appears in a
 * list. Tapping the header or a row opens A1SelectEnvirValueActivity with that type and the same
 * rule object. When a new intent reaches this instance, onNewIntent takes the three values from
 * its extras and rebuilds both the header and the list.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.IFTTT;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.EairConstant;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class A1SetEnvironmentActivity extends TitleActivity {

    private EnvironmentAdapter mEnvironmentAdapter;

    private LinearLayout       mCurrentEnLayout;

    private ListView           mEnvironMentList;
    private TextView           mCurrentEn;
    private TextView           mCurrentEnAll;

    /**
     * Sensor type codes shown by the adapter: the codes in EairConstant.EAIRS except the current
     * mAirSensorType, so a list position is not itself a type code.
     */
    private List<Integer>      mAirSensorArray = new ArrayList<Integer>();

    private IFTTT              mIfttt;

    /**
     * Sensor names indexed by type code, so every type code used here must be a valid index into
     * eair_sensor_array.
     */
    private String[]           mAirArray;

    /**
     * -1 means no sensor is chosen, and initView then hides the header; otherwise it indexes
     * mAirArray.
     */
    private int                mAirSensorType;
    /**
     * Only 0 and 1 add direction text in initView; any other value adds none.
     */
    private int                mSensorTrigger;
    /**
     * A plain number for types 0 and 1, but an index into a string array for types 2 to 4.
     */
    private int                mTriggerValue;

    private void findView() {
        mCurrentEnLayout = (LinearLayout) findViewById(R.id.current_envrionment_layout);
        mEnvironMentList = (ListView) findViewById(R.id.environment_lsit);
        mCurrentEn = (TextView) findViewById(R.id.select_environment);
        mCurrentEnAll = (TextView) findViewById(R.id.select_environment_value);
    }

    /**
     * Clears the list before refilling it, so calling it again after the type changes, as
     * onNewIntent does, leaves no stale or duplicate codes.
     */
    private void initAir() {
        mAirSensorArray.clear();
        for (int eair : EairConstant.EAIRS) {
            if (eair != mAirSensorType)
                mAirSensorArray.add(eair);
        }
    }

    /**
     * Builds the header text as name, then direction, then value; e.g. type 0, trigger 0, value 25
     * gives the type-0 name, the up string, then format_tem_unit filled with 25.
     */
    private void initView() {
        if (mAirSensorType != -1) {
            mCurrentEnLayout.setVisibility(View.VISIBLE);
            mCurrentEn.setText(mAirArray[mAirSensorType]);
            StringBuffer buffer = new StringBuffer();
            buffer.append(mAirArray[mAirSensorType]);
            // sensor type 3 shows the trigger direction inverted
            switch (mSensorTrigger) {
            case 0:
                if (mAirSensorType == 3)
                    buffer.append(getString(R.string.down));
                else
                    buffer.append(getString(R.string.up));
                break;
            case 1:
                if (mAirSensorType == 3)
                    buffer.append(getString(R.string.up));
                else
                    buffer.append(getString(R.string.down));
                break;
            }
            // Types 0 and 1 format the raw number, while types 2 to 4 look the value up in their
            // own string array, so there it must lie within that array's bounds.
            switch (mAirSensorType) {
            case 0:
                mCurrentEn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.temperature, 0, 0, 0);
                buffer.append(getResources().getString(R.string.format_tem_unit, mTriggerValue));
                break;
            case 1:
                mCurrentEn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.water, 0, 0, 0);
                buffer.append(getResources().getString(R.string.format_tem_percent, mTriggerValue));
                break;
            case 2:
                mCurrentEn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sun, 0, 0, 0);
                buffer.append(getResources().getStringArray(R.array.light_array)[mTriggerValue]);
                break;
            case 3:
                mCurrentEn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.air, 0, 0, 0);
                buffer.append(getResources().getStringArray(R.array.air_array)[mTriggerValue]);
                break;
            case 4:
                mCurrentEn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sound, 0, 0, 0);
                buffer.append(getResources().getStringArray(R.array.voice_array)[mTriggerValue]);
                break;
            }
            mCurrentEnAll.setText(buffer);
        } else {
            // With no sensor chosen, only the list of types remains visible.
            mCurrentEnLayout.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mEnvironMentList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type is looked up by position because the current type is left out of the
                // list, so after the skipped code, positions and type codes differ.
                setLister(mAirSensorArray.get(position));
            }
        });

        mCurrentEnLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Tapping the header reopens the value picker for the sensor already chosen.
                setLister(mAirSensorType);
            }
        });
    }

    /**
     * Starts the value picker for the given type and passes the rule object along, so the picker
     * has the rest of the rule; the roll animations replace the default transition.
     */
    private void setLister(int eait) {
        Intent intent = new Intent();
        intent.setClass(A1SetEnvironmentActivity.this, A1SelectEnvirValueActivity.class);
        intent.putExtra("INTENT_SENSOR_TYPE", eait);
        intent.putExtra("INTENT_ACTION", mIfttt);
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_set_environment_layout);
        setBackVisible();
        setTitle(R.string.select_enviromental_param);
        // The rule extra is read with no null check, and its fields seed the three state values
        // below.
        mIfttt = (IFTTT) getIntent().getSerializableExtra("INTENT_ACTION");
        mAirArray = getResources().getStringArray(R.array.eair_sensor_array);
        mAirSensorType = mIfttt.eairSensorType;
        mSensorTrigger = mIfttt.eairTrigger;
        mTriggerValue = mIfttt.eairSensorValueInteger;
        // initAir runs before the adapter is set so the first layout shows the filtered list;
        // findView must come before setListener and initView, which use the views it finds.
        initAir();
        findView();
        setListener();
        mEnvironmentAdapter = new EnvironmentAdapter();
        mEnvironMentList.setAdapter(mEnvironmentAdapter);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Missing extras fall back to 0, that is sensor type 0 with trigger 0 and value 0.
        mAirSensorType = intent.getIntExtra("INTENT_SENSOR_TYPE", 0);
        mSensorTrigger = intent.getIntExtra("INTENT_SENSOR_TRIGGER", 0);
        mTriggerValue = intent.getIntExtra("INTENT_TRIGGER_VALUE", 0);
        initAir();
        initView();
        // The adapter reads mAirSensorArray directly, so it has to be told that initAir rebuilt
        // it.
        mEnvironmentAdapter.notifyDataSetChanged();
    }

    class EnvironmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAirSensorArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the type code; callers need mAirSensorArray for the code.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view and holder are made only when no old row is offered,
            // and otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the row's root layout parameters from XML are not
                // applied.
                convertView = getLayoutInflater().inflate(R.layout.a1_set_environment_item_layout, null);
                holder.environmentText = (TextView) convertView.findViewById(R.id.environment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.environmentText.setText(mAirArray[mAirSensorArray.get(position)]);
            // Icons match those used for the header in initView; a code outside 0 to 4 keeps
            // whatever icon the recycled row last had.
            switch (mAirSensorArray.get(position)) {
            case 0:
                holder.environmentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.temperature, 0, 0, 0);
                break;
            case 1:
                holder.environmentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.water, 0, 0, 0);
                break;
            case 2:
                holder.environmentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sun, 0, 0, 0);
                break;
            case 3:
                holder.environmentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.air, 0, 0, 0);
                break;
            case 4:
                holder.environmentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sound, 0, 0, 0);
                break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView environmentText;
        }
    }
}
