/*
 * Menu screen for a music service, opened with the name of the source it is bound to. That name is
 * shown through a display label from getSoureName, and it is passed on under the same extra key to
 * every screen opened here. Search, rank, radio and collect open their screens directly. The
 * recommended list offers to bind a playlist to the control device. My music first goes through an
 * authorization screen, whose result onActivityResult handles.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.XiaMiAuthResult;
import com.norvidor.rmt.view.OnSingleClickListener;

public class M1XiaMiMusicActivity extends TitleActivity {
	
	/**绑定的音源名称*/
	private String mBindSourceName;
	
	/** 搜索 */
	private View mSearchView;
	
	private TextView mSelectBoundView;
	
	/**推荐歌单*/
	private RelativeLayout mMusicListLayout;
	
	/**排行*/
	private RelativeLayout mRankLayout;
	
	/**电台*/
	private RelativeLayout mRadionLayout;
	
	/** 收藏*/
	private RelativeLayout mCollectLayout;
	
	/**我的音乐*/
	private RelativeLayout mMyMusicLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m1_xiami_layout);

		setBackVisible(R.drawable.m1_back, R.color.m1_orange);

		mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");

		findView();

		setListener();

		initView();

	}

	private void findView() {
		mSearchView = findViewById(R.id.search_view);

		mSelectBoundView = (TextView) findViewById(R.id.select_bound_source_name);
		
		mMusicListLayout = (RelativeLayout) findViewById(R.id.layout_music_list);
		
		mRankLayout = (RelativeLayout) findViewById(R.id.layout_rank);
		
		mRadionLayout = (RelativeLayout) findViewById(R.id.layout_radio);
		
		mCollectLayout = (RelativeLayout) findViewById(R.id.layout_collect);

		mMyMusicLayout = (RelativeLayout) findViewById(R.id.layout_my_music);

	}

	private void initView() {
		setTitle(R.string.source_xiami);
		
		mSelectBoundView.setText(getString(R.string.format_m1_bound_source, getString(R.string.music),  getSoureName(mBindSourceName)));
		
	}

	private void setListener() {
		mSearchView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(XiamiSearchActivity.class);
				
			}
		});
		
		mRankLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(XiaMiRankActivity.class);
				
			}
		});
		
		mRadionLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
			    toActivity(XiaMiRadioActivity.class);
			}
		});
		
		mCollectLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(XiaMiCollectActivity.class);
			}
		});
		
		mMusicListLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				
				// Describes the recommended playlist as a bindable source. Its display name is the
				// service title and the list title joined by a dash, it is played as a play list,
				// and it is tied to the bound source name. The url string goes to the bind alert
				// exactly as written.
				BindSoureInfo boundInfo = new BindSoureInfo();
				boundInfo.setName(getString(R.string.source_xiami) + "-" + getString(R.string.recommend_music_list));
				boundInfo.setPbType(M1Constat.PBType.PLAY_LIST);
				boundInfo.setSource(mBindSourceName);
				boundInfo.setUrl("XIAMI:{\"feature\":7}");
				
				new M1BoundUnit(M1XiaMiMusicActivity.this).showBoundSourceAlert(RmtApplaction.mControlDevice, boundInfo);
				
			}
		});
		
		mMyMusicLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(M1XiaMiMusicActivity.this, XiamiWebAuthActivity.class);
				// Request code 5 is the value onActivityResult checks for, so the two must change
				// together.
				startActivityForResult(intent, 5);
				
			}
		});
		
	}
	
	/**
	 * 跳转界面
	 */
	private <T> void toActivity(Class<T> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtra("INTENT_ACTION", mBindSourceName);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful return from the request-5 screen goes on. A cancelled one does
		// nothing.
		if(resultCode == RESULT_OK) {
			if(requestCode == 5) {
				XiaMiAuthResult authResult = (XiaMiAuthResult) data.getSerializableExtra("INTENT_ACTION");
				// Logs only whether a token is present, never the token itself.
				Log.i("xiami->Access_token", (authResult.getAccess_token() != null) + "");
				
				Intent intent = new Intent();
				intent.setClass(M1XiaMiMusicActivity.this, XiamiMyMusicActivity.class);
				intent.putExtra("INTENT_ACTION", mBindSourceName);
				// The token is forwarded as is under INTENT_SENSOR, together with the bound source
				// name.
				intent.putExtra("INTENT_SENSOR", authResult.getAccess_token());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 获取绑定音源的名字
	 */
	private String getSoureName(String boundContent) {
		// Finds the index of the bound name in M1Constat.SOURCE_ARRAY and returns the resource
		// string at that index, so both arrays must list sources in the same order. A match at
		// index 2 returns sourcesArray[2]. With no match the index stays at 0, so an unknown name
		// shows the first entry.
		int postion = 0;
		String[] sourcesArray = getResources().getStringArray(R.array.m1_source_array);
		for(int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
			if(boundContent.equals(M1Constat.SOURCE_ARRAY[i])) {
				postion = i;
				break;
			}
		}
		return sourcesArray[postion];
	}

}
