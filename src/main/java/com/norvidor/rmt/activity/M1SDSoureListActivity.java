/*
 * Lists the folders and files at one SD card path on the controlled device and lets the user bind
 * one of them to a source. onCreate builds a path query from the intent's "INTENT_POSITION" extra
 * and runs it at once. Each reply is appended to mSDCardPathList, which the adapter reads
 * directly, and pulling from the end asks for the next page. Tapping a file shows the bind alert;
 * tapping a folder shows an alert that can also open this same activity one level deeper.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.M1SDCardSourceAdapter;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.M1GetSDPathParam;
import com.norvidor.rmt.net.data.M1GetSDPathResult;
import com.norvidor.rmt.net.data.SDInfo;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class M1SDSoureListActivity extends TitleActivity{
	private TextView								mPageNameView;
	private ListView    							mSourceList;
	private M1GetSDPathParam				        mM1GetSDPathParam;
	private M1SDCardSourceAdapter					mM1SourceAdapter;	
	private JSONScoketAccessor						mJsonScoketAccessor;
	private ManageDevice     						mDevice;

    /**
     * Source name from "INTENT_ACTION"; it is shown in the header, copied into every bind request
     * and passed on to any nested folder screen.
     */
    private String									mBindSourceName;
    
    private M1BoundUnit 							mM1BoundUnit;
    
    /**
     * Shared with the adapter, so adding to it and then calling notifyDataSetChanged is what
     * updates the list; pages add to it and nothing here clears it.
     */
    private List<SDInfo>						    mSDCardPathList = new ArrayList<SDInfo>();
    
    /**
     * Page index taken from the last reply, not the page that was asked for; onRefresh adds one to
     * it to request the next page.
     */
    private int										mPage = 0;
    /**
     * Page count from the last reply; zero or less makes a refresh start again at page 0.
     */
    private int										mTotalPage = 0;
    
    private PullToRefreshScrollView                  mPullToRefreshScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m1_sd_list_layout);
		setBackVisible(R.drawable.m1_back, R.color.m1_orange);
		
		mDevice = RmtApplaction.mControlDevice;
		
	    mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");

		mM1BoundUnit = new M1BoundUnit(this);
		
		mM1GetSDPathParam = new M1GetSDPathParam();
		mM1GetSDPathParam.setPage(mPage);
		// The path to list; a nested folder screen receives its own path here through
		// toFolderActivity.
		mM1GetSDPathParam.setValue(getIntent().getStringExtra("INTENT_POSITION"));
								
		mJsonScoketAccessor = new JSONScoketAccessor(this);
		
		findView();
		setListener();
		
		// The adapter must be attached before querySDCardFile runs, because the reply callback
		// calls notifyDataSetChanged on it.
		mM1SourceAdapter = new M1SDCardSourceAdapter(this, mSDCardPathList);
		mSourceList.setAdapter(mM1SourceAdapter);
		
		initView();	
		querySDCardFile();
	}
		
	private void initView() {
		String title = getIntent().getStringExtra("INTENT_NAME");
		if(TextUtils.isEmpty(title)){
			setTitle(R.string.source_sd);
		}else {
			setTitle(title);
		}
		
		mPageNameView.setText(getString(R.string.format_m1_bound_source, 
				                   getString(R.string.music),getSoureName(mBindSourceName)));
	}
	
	private void querySDCardFile() {
		// When the device info reports an sd value of 1, no query is sent; the pull-to-refresh
		// spinner is still stopped so it does not stay visible.
		if(mDevice.getM1Info().getM1QueryDeviceInfoResult().getSd() == 1){
			mPullToRefreshScrollView.onRefreshComplete();
			return;
		}
		
		mJsonScoketAccessor.execute(mDevice,mM1GetSDPathParam, M1GetSDPathResult.class, new JSONScoketAccessor.AccessListener() {
			@Override
			public <T> void complete(T result) {
				M1GetSDPathResult psResult = (M1GetSDPathResult) result;
				if (psResult != null) {
		           // A null result leaves the list and paging state as they were and only ends the
		           // refresh.
		           mTotalPage = psResult.getTotal();
				   mPage = psResult.getPage();
				   
				   changData(psResult);
			       
			       mM1SourceAdapter.notifyDataSetChanged();
				}

                mPullToRefreshScrollView.onRefreshComplete();
				
			}
		});		
	}
	
	/**
	 * Adds the reply's entries to the end of the list: every directory first (isFile false), then
	 * every file (isFile true). For example, dir ["a"] and file ["b.mp3"] add a folder row and
	 * then a file row.
	 */
	private void changData(M1GetSDPathResult psResult){		
		if(psResult.getDir() != null){
			for (String sdcardfile : psResult.getDir()) {
				SDInfo sdInfo = new SDInfo();
				sdInfo.setFile(false);
				sdInfo.setPath(sdcardfile);
				
				mSDCardPathList.add(sdInfo);
			}
		} 
			
		if(psResult.getFile() != null){
			for (String sdcardfile : psResult.getFile()) {
				SDInfo sdInfo = new SDInfo();
				sdInfo.setFile(true);
				sdInfo.setPath(sdcardfile);
				
				mSDCardPathList.add(sdInfo);
			}
		}
	}
	

	/**
	 * Converts a source key into its display name by finding its index in M1Constat.SOURCE_ARRAY
	 * and reading the same index from the m1_source_array resource, so both arrays must stay in
	 * the same order.
	 */
	private String getSoureName(String bindSource) {
		String soureName = bindSource;
		String[] soureArray = getResources().getStringArray(R.array.m1_source_array);
		
		// an unknown source falls back to the first name
		int index = 0;
		for(int i = 0; i <  M1Constat.SOURCE_ARRAY.length; i ++ ){
			if(bindSource.equals(M1Constat.SOURCE_ARRAY[i])){
				index = i;
				break;
			}
		}
		
		soureName = soureArray[index];
		
		return soureName;
	}

	private void findView() {
		mPageNameView = (TextView) findViewById(R.id.page_name);
	    mSourceList = (ListView) findViewById(R.id.source_listview);
	    
	    mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_sd_list);
		// Only pulling up from the bottom starts a refresh, and onRefresh uses it to load the next
		// page.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	private void setListener() {
	    mSourceList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				SDInfo sdInfo = mSDCardPathList.get(position);
				
				if(sdInfo.isFile()){
					bindSouceInfo(sdInfo);
				} else {
					bindFolderSouceInfo(sdInfo);
				}
				
			}
		});
	    
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				// Example: with a total of 3 pages and mPage 1, page 2 is requested; with mPage 2
				// nothing is sent and the refresh is just closed.
				if(mTotalPage <=0){
					mPage = 0;
					mM1GetSDPathParam.setPage(mPage);
					querySDCardFile();
				} else{
					if(mPage < mTotalPage -1){
						mM1GetSDPathParam.setPage(mPage + 1);
						querySDCardFile();
					}else{
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}				
			}
		});
	}
	
	/**
	 * The display name is the last path segment, so "/music/a.mp3" gives "a.mp3", and the URL
	 * becomes "SD:/music/a.mp3:-:-".
	 */
	private void bindSouceInfo(final SDInfo sdInfo) {
		BindSoureInfo bindSoureInfo = new BindSoureInfo();
		
		String[] strArray = sdInfo.getPath().split("/");
		
		bindSoureInfo.setName(strArray[strArray.length - 1]);
		bindSoureInfo.setPbType(M1Constat.PBType.PLAY_LIST);
		bindSoureInfo.setSource(mBindSourceName);
		bindSoureInfo.setUrl(String.format("SD:%1$s:-:-", sdInfo.getPath()));
		
		mM1BoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, bindSoureInfo);
	}
	
	/**
	 * Builds the same bind request as for a file, but the folder alert also has an action that
	 * opens the folder's contents.
	 */
	private void bindFolderSouceInfo(final SDInfo sdInfo) {
		BindSoureInfo bindSoureInfo = new BindSoureInfo();
		
		String[] strArray = sdInfo.getPath().split("/");
		
		bindSoureInfo.setName(strArray[strArray.length - 1]);
		bindSoureInfo.setPbType(M1Constat.PBType.PLAY_LIST);
		bindSoureInfo.setSource(mBindSourceName);
		bindSoureInfo.setUrl(String.format("SD:%1$s:-:-", sdInfo.getPath()));

		mM1BoundUnit.showTFFolderBoundSourceAlert(RmtApplaction.mControlDevice, bindSoureInfo,new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				toFolderActivity(sdInfo.getPath());
			}
		});
	}
	
	/**
	 * Opens a new copy of this screen for the folder: its path becomes the query value and its
	 * last segment becomes the title, so "/music/rock" is titled "rock".
	 */
	private void toFolderActivity(String path) {
		Intent intent = new Intent();
		intent.setClass(this, M1SDSoureListActivity.class);
		
		intent.putExtra("INTENT_ACTION", mBindSourceName);
		intent.putExtra("INTENT_POSITION", path);
		intent.putExtra("INTENT_NAME", path.substring(path.lastIndexOf("/") + 1));
		
		startActivity(intent);
	}
}
