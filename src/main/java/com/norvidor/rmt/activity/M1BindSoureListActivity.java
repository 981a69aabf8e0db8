package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Chooses the kind of music (SD card, internet radio, online music) to bind to the source slot
 * given under INTENT_ACTION, and opens that kind's list with the slot.
 */
public class M1BindSoureListActivity extends TitleActivity {

    private TextView mPageNameView;
    private TextView mSDSourceView;
    private TextView mNetSourceView;
    private TextView mXiamiSourceView;

    private String   mBindSourceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_bind_soure_list_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.bound_source);

        mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");

        findView();
        setListener();

        mPageNameView.setText(getString(R.string.format_m1_bound_source, getString(R.string.music),
                getSoureName(mBindSourceName)));
        mSDSourceView.setText(R.string.source_sd);
        mNetSourceView.setText(R.string.source_net);
        mXiamiSourceView.setText(R.string.source_xiami);
    }

    private void findView() {
        mPageNameView = (TextView) findViewById(R.id.page_name);
        mSDSourceView = (TextView) findViewById(R.id.layout_sd_source);
        mNetSourceView = (TextView) findViewById(R.id.layout_net_source);
        mXiamiSourceView = (TextView) findViewById(R.id.layout_xiami_source);
    }

    private void setListener() {
        mSDSourceView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(M1SDSoureListActivity.class);
            }
        });

        mNetSourceView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(M1NetRadioClassifyActivity.class);
            }
        });

        mXiamiSourceView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(M1XiaMiMusicActivity.class);
            }
        });
    }

    private <T> void toActivity(Class<T> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtra("INTENT_ACTION", mBindSourceName);
        startActivity(intent);
    }

    private String getSoureName(String source) {
        String[] sources = getResources().getStringArray(R.array.m1_source_array);
        for (int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
            if (M1Constat.SOURCE_ARRAY[i].equals(source)) {
                return sources[i];
            }
        }
        return sources[0];
    }
}
