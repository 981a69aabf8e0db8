/*
 * Shows the net radio stations of one classify or one area, read from the local database, and
 * offers to bind a tapped station to a source on the current control device. The intent supplies
 * the title, classify id, area key and source name. A non-empty classify id selects stations by
 * classify; otherwise the area key selects them by channel name. On every resume the list is
 * reloaded and the empty-state layout chosen again. In the custom classify, a title-bar button
 * opens the screen for adding a radio.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.M1NetSourceAdapter;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.dao.M1NetRadioInfoDao;
import com.norvidor.rmt.db.data.M1NetRadioInfo;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class M1NetRadioActivity extends TitleActivity {

	private ListView    					mSourceList;
	private M1NetSourceAdapter 		   		mM1NetSourceAdapter;
	private TextView						mPageNameView;
	private TextView						mAddRadioHintView;
	private LinearLayout					mNoRadioHintLayout;
	private LinearLayout					mRadioListLayout;
	
	private M1BoundUnit						mM1BoundUnit;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * keeps the same reference.
	 */
	private List<M1NetRadioInfo> 			mNetSourceList = new ArrayList<M1NetRadioInfo>();
	
	private String							mRadioClassifyID;
	private String							mBindSourceName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m1_net_radio_list_layout);
		setBackVisible(R.drawable.m1_back, R.color.m1_orange);
		setTitle(getIntent().getStringExtra("INTENT_NAME"));
		
		// Null when started from the area screen, which sends no index; initM1NetSource then
		// queries by area instead.
		mRadioClassifyID = getIntent().getStringExtra("INTENT_INDEX");
		mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");
		
		mM1BoundUnit = new M1BoundUnit(this);
		findView();
		setListener();
		mM1NetSourceAdapter = new M1NetSourceAdapter(this, mNetSourceList);
		mSourceList.setAdapter(mM1NetSourceAdapter);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume means radios added in an activity started from here appear on
		// return. The list must be filled before initView, which tests whether it is empty.
		initM1NetSource();
		initView();
	};
	
	
	private void findView(){
		mPageNameView = (TextView) findViewById(R.id.page_name);
		mAddRadioHintView = (TextView) findViewById(R.id.add_radio_view);
		mSourceList = (ListView) findViewById(R.id.source_listview);
		mNoRadioHintLayout = (LinearLayout) findViewById(R.id.no_radio_layout);
		mRadioListLayout = (LinearLayout) findViewById(R.id.radio_list_layout);
	}
	
	private void setListener(){
		
		mSourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				BindSoureInfo item = new BindSoureInfo();
				// The localized name is used only as the bound item's display name.
				if(CommonUnit.isZh(M1NetRadioActivity.this)){
					item.setName(mNetSourceList.get(position).getChannelName());
				}else{
					item.setName(mNetSourceList.get(position).getChannelEnName());
				}
				item.setPbType(M1Constat.PBType.PLAY_LIST);
				item.setSource(mBindSourceName);
				// The channel address fills the first slot of the format, e.g. address "abc" gives
				// "IR:abc:-:-".
				String sourceUrl="IR:%1$s:-:-";
				item.setUrl(String.format(sourceUrl, mNetSourceList.get(position).getChannelAddress()));
				mM1BoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, item);
			}
		});
		// Only the custom classify gets the add button.
		if(mRadioClassifyID!=null&&mRadioClassifyID.equals(M1Constat.NetRadioId.CUSTOM)){
			setRightImageButtonClick(R.drawable.m1_add, new OnSingleClickListener() {
				@Override
				public void doOnClick(View view) {
					Intent add=new Intent();
					add.setClass(M1NetRadioActivity.this,M1AddCustomRadioActivity.class);
					
					startActivity(add);
				}
			});
		}
		
	}
	
	/**
	 * 	初始化网络电台源
	 */
	private void initM1NetSource(){
		try {
			// Clearing first keeps each resume from appending duplicates. If the query throws, the
			// list stays empty and initView shows the no-radio hint.
			mNetSourceList.clear();
			M1NetRadioInfoDao mNetRadioInfoDao = new M1NetRadioInfoDao(getHelper());
			if(TextUtils.isEmpty(mRadioClassifyID)){
				// The area screen passes the area's English name as INTENT_CONFIG, so that name is
				// the lookup key here.
				List<M1NetRadioInfo> list =mNetRadioInfoDao.queryRadioByChannelName(getIntent().getStringExtra("INTENT_CONFIG"));
				mNetSourceList.addAll(list);
			}else{
				List<M1NetRadioInfo> list =mNetRadioInfoDao.queryRadioByClassifyId(mRadioClassifyID);
				mNetSourceList.addAll(list);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mM1NetSourceAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 初始化界面
	 */
	private void initView(){

		if(mNetSourceList.isEmpty()){
			mNoRadioHintLayout.setVisibility(View.VISIBLE);
			mRadioListLayout.setVisibility(View.GONE);
			// The add hint appears only in an empty custom classify, the one place the add button
			// exists.
			if(mRadioClassifyID!=null&&mRadioClassifyID.equals(M1Constat.NetRadioId.CUSTOM)){
				mAddRadioHintView.setVisibility(View.VISIBLE);
			}else{
				mAddRadioHintView.setVisibility(View.GONE);
			}
		}else{
			mNoRadioHintLayout.setVisibility(View.GONE);
			mRadioListLayout.setVisibility(View.VISIBLE);
		}
		// The header is built from the music string and the display name of the bound source.
		mPageNameView.setText(getString(R.string.format_m1_bound_source, 
				getString(R.string.music),getSoureName(mBindSourceName)));
	
	}

	// Falls back to the first source name when the id is unknown
	private String getSoureName(String sourceId){
		String[] sources = getResources().getStringArray(R.array.m1_source_array);
		
		for (int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
			if(sourceId.equals(M1Constat.SOURCE_ARRAY[i])){
				return sources[i];
			}
		}
		
		return sources[0];
	}
	
}
