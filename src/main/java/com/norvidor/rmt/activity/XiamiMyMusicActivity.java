/*
 * A menu for the user's own music, with four rows. Two rows open the album or collection screens
 * and forward the bind source name and token, which were received through the same intent extras.
 * The other two rows immediately offer to bind a playlist built from the token, with features 8
 * and 9. onCreate reads the extras before findView, setListener and initView, because the
 * listeners and the header text use them.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.view.OnSingleClickListener;

public class XiamiMyMusicActivity extends TitleActivity {

    private TextView       mSelectBoundView;
    
    private RelativeLayout mMyRankLayout;
    private RelativeLayout mMyRadionLayout;
    private RelativeLayout mMyCollectLayout;
    private RelativeLayout mMyMusicLayout;

    private M1BoundUnit    mM1BoundUnit;

    private String         mBindSourceName;
    /**
     * Received as "INTENT_SENSOR" and forwarded under the same key, so the album and collect
     * screens can use it as their session.
     */
    private String         mToken;

    private void findView() {
        mSelectBoundView = (TextView) findViewById(R.id.select_bound_source_name);
        
        mMyRankLayout = (RelativeLayout) findViewById(R.id.layout_rank);
        mMyRadionLayout = (RelativeLayout) findViewById(R.id.layout_radio);
        mMyCollectLayout = (RelativeLayout) findViewById(R.id.layout_collect);
        mMyMusicLayout = (RelativeLayout) findViewById(R.id.layout_my_music);
    }

    /**
     * Finds the name's index in M1Constat.SOURCE_ARRAY and returns the entry at that index in the
     * m1_source_array resource. For example, a match at index 2 returns m1_source_array[2]. An
     * unmatched name falls back to index 0. The name must be non-null, and the resource array must
     * be at least as long as SOURCE_ARRAY.
     */
    private String getSoureName(String name) {
        String[] m1_source_array = getResources().getStringArray(R.array.m1_source_array);
        int index = 0;
        for (int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
            if (name.equals(M1Constat.SOURCE_ARRAY[i])) {
                index = i;
                break;
            }
        }
        return m1_source_array[index];
    }

    /**
     * Fills the header format with the "music" label and the display name of the bound source.
     */
    private void initView() {
        mSelectBoundView.setText(getString(R.string.format_m1_bound_source,
                new Object[] {
                    getString(R.string.music), getSoureName(mBindSourceName)
                }));
    }
    
    private void setListener() {
        // The rank row opens the album screen.
        mMyRankLayout.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                toActivity(XiamiMyAlbumActivity.class);
            }
        });
        
        mMyRadionLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				BindSoureInfo info = new BindSoureInfo();
                info.setName(getString(R.string.source_xiami) + "-" + getString(R.string.my_music));
                info.setPbType(M1Constat.PBType.PLAY_LIST);
                info.setSource(mBindSourceName);
                // Feature 8 with the token quoted as a string. For example, token abc gives
                // XIAMI:{"feature":8,"token":"abc"}. It uses the same display name as the my-music
                // row, which differs only by feature 9.
                info.setUrl(String.format("XIAMI:{\"feature\":%1$s,\"token\":\"%2$s\"}", 8, mToken));
                mM1BoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, info);
			}
		});
        
        mMyCollectLayout.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                toActivity(XiamiMyCollectActivity.class);
            }
        });
        
        // Binds directly without opening another screen. The URL is like the radio row, but with
        // feature 9.
        mMyMusicLayout.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
            	BindSoureInfo info = new BindSoureInfo();
                info.setName(getString(R.string.source_xiami) + "-" + getString(R.string.my_music));
                info.setPbType(M1Constat.PBType.PLAY_LIST);
                info.setSource(mBindSourceName);
                info.setUrl(String.format("XIAMI:{\"feature\":%1$s,\"token\":\"%2$s\"}", 9, mToken));
                mM1BoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, info);
            }
        });
    }

    /**
     * Starts the given activity and passes both the source name and the token under the keys the
     * target screens read in onCreate.
     */
    private <T> void toActivity(Class<T> ativty) {
        Intent intent = new Intent();
        intent.setClass(XiamiMyMusicActivity.this, ativty);
        intent.putExtra("INTENT_ACTION", mBindSourceName);
        intent.putExtra("INTENT_SENSOR", mToken);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiami_my_music_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.my_music);

        // These must be read before initView, which passes mBindSourceName to getSoureName.
        mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");
        mToken = getIntent().getStringExtra("INTENT_SENSOR");
        
        mM1BoundUnit = new M1BoundUnit(this);
        
        findView();
        setListener();
        initView();
    }

}
