/*
 * Shows the net radio classifies as a three-column icon grid and keeps the local station database
 * in step with the radio service. On create, one background task reads the classifies from the
 * database, seeding them from a string resource on first run. Another asks the service for its
 * update time; if that differs from the stored one, a third task downloads all areas and channels,
 * replaces both tables and then stores the new time. Taps on the first two classifies go to the
 * area screen. Other classifies and the search view go straight to station screens, each carrying
 * the bound source name.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.EncryptUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.dao.M1ChannelAreaInfoDao;
import com.norvidor.rmt.db.dao.M1NetRadioClassifyDao;
import com.norvidor.rmt.db.dao.M1NetRadioInfoDao;
import com.norvidor.rmt.db.data.M1NetRadioClassify;
import com.norvidor.rmt.net.M1NetRadioAccessor;
import com.norvidor.rmt.net.data.BaseHeadParam;
import com.norvidor.rmt.net.data.M1NetRadioInfoResult;
import com.norvidor.rmt.net.data.M1NetRadioUpdateTimeResult;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class M1NetRadioClassifyActivity extends TitleActivity {

	
	class RadioClassifyAdapter extends ArrayAdapter<M1NetRadioClassify> {
		
		int mWitd;
		
		public RadioClassifyAdapter(Context context,List<M1NetRadioClassify> infos) {
			super(context, 0, 0, infos);
			
			// Cell side in pixels is the screen width minus four 15dp gaps, split across three
			// columns. For example, if P_WIDTH is 1080 and dip2px returns 45, the side is (1080 -
			// 180) / 3 = 300.
			mWitd = (Settings.P_WIDTH - 4* CommonUnit.dip2px(M1NetRadioClassifyActivity.this, 15))/3; 
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.m1_net_radio_classify_item_layout, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.radio_classify_icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.radio_classify_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			
			// Icons are chosen by position, so positions 0 to 9 match the ten seeded classifies
			// only while the list keeps the seeding order.
			switch (position) {
			case 0:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_china_selector);
				break;
			case 1:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_foreign_selector);
				break;
			case 2:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_music_selector);
				break;
			case 3:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_news_selector);
				break;
			case 4:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_economic_selector);
				break;
			case 5:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_integrated_selector);
				break;
			case 6:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_sports_selector);
				break;
			case 7:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_quyi_selector);
				break;
			case 8:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_traffic_selector);
				break;
			case 9:
				viewHolder.icon.setBackgroundResource(R.drawable.radio_custom_selector);
				break;
			default:
				break;
			}
			
			viewHolder.name.setText(getItem(position).getClassifyName());
			
			// Each icon is forced to a square of the computed side.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mWitd, mWitd);
			viewHolder.icon.setLayoutParams(p);
			return convertView;
		}
		class ViewHolder{
			ImageView icon;
			TextView name;
		}
	}
	
    private GridView    					mNetRadioClassifyView;
    private View							mSearchView;
    private RadioClassifyAdapter 			mRadioClassifyAdapter;
	
    private String							mBindSourceName;
    
	private List<M1NetRadioClassify> 		mNetRadioClassifyList = new ArrayList<M1NetRadioClassify>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m1_net_radio_classify_layout);
		setBackVisible(R.drawable.m1_back, R.color.m1_orange);
		setTitle(R.string.source_net);
		
		mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");
		
		findView();
		setListener();
		mRadioClassifyAdapter = new RadioClassifyAdapter(this, mNetRadioClassifyList );
		mNetRadioClassifyView.setAdapter(mRadioClassifyAdapter);
		
		// Both tasks start together; the grid does not wait for the update check.
		new GetRadioClassifyTask().execute();
		
		new GetNetRadioUpdateTimeTask().execute();
	};
	
    private void findView(){
    	mSearchView = findViewById(R.id.search_view);
    	mNetRadioClassifyView = (GridView) findViewById(R.id.radio_classify_view);
    }
    
    private void setListener(){
    	
    	mNetRadioClassifyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The first two classifies are browsed by area
				if(position<2){
					Intent mIntent = new Intent();
					mIntent.setClass(M1NetRadioClassifyActivity.this, M1NetRadioAreaActivity.class);
					// The classify id goes as INTENT_INDEX: the area screen uses it to query its
					// areas, and the station screen uses it to query stations.
					mIntent.putExtra("INTENT_INDEX", mNetRadioClassifyList.get(position).getClassifyId());
					mIntent.putExtra("INTENT_NAME", mNetRadioClassifyList.get(position).getClassifyName());
					mIntent.putExtra("INTENT_ACTION", mBindSourceName);
					startActivity(mIntent);
					
				}else{
					Intent mIntent = new Intent();
					mIntent.setClass(M1NetRadioClassifyActivity.this, M1NetRadioActivity.class);
					mIntent.putExtra("INTENT_INDEX", mNetRadioClassifyList.get(position).getClassifyId());
					mIntent.putExtra("INTENT_NAME", mNetRadioClassifyList.get(position).getClassifyName());
					mIntent.putExtra("INTENT_ACTION", mBindSourceName);
					startActivity(mIntent);
				}
				
			}
		});
    	mSearchView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				Intent mIntent = new Intent();
				mIntent.putExtra("INTENT_ACTION", mBindSourceName);
				mIntent.setClass(M1NetRadioClassifyActivity.this, M1SearchNetRadioActivity.class);
				startActivity(mIntent);
			}
		});
    	
    }
	
    
    class GetNetRadioUpdateTimeTask extends AsyncTask<Void, Void, M1NetRadioUpdateTimeResult>{

		@Override
		protected M1NetRadioUpdateTimeResult doInBackground(Void... params) {
			
			// The header carries the current time and a token computed from that same time by
			// EncryptUnit, and the same time is also passed to the accessor.
			long timestamp = System.currentTimeMillis();
			BaseHeadParam headParam = new BaseHeadParam();
			headParam.setTimestamp(timestamp);
			headParam.setToken(EncryptUnit.broadlinkSPKSHA1(timestamp));
			
			M1NetRadioAccessor updateActor = new M1NetRadioAccessor(M1NetRadioClassifyActivity.this, 2);
			return updateActor.execute("http://ms1.radio-service.example:8090/spkchannel?method=getupdatetime", 
					headParam, timestamp, null, M1NetRadioUpdateTimeResult.class);
		}
		
		@Override
		protected void onPostExecute(M1NetRadioUpdateTimeResult result) {
			super.onPostExecute(result);
			
			// A null result or a non-200 code does nothing. The download runs only when no time is
			// stored yet or the service's time differs from the stored one.
			if(result!=null&&result.getCode()==200){
				final String oldUpdateTime = mApplication.mSettingUnit.getM1NetRadioUpdateTime();
				if(TextUtils.isEmpty(oldUpdateTime)||
						!oldUpdateTime.equals(result.getUpdatetime())){
					// The server's time is handed to the download task so it is stored only after
					// the tables are rewritten.
					new DownLoadRadioFileTask().execute(result.getUpdatetime());
				}
			}

		}
    	
    }
    
    class DownLoadRadioFileTask extends AsyncTask<String, Void, M1NetRadioInfoResult>{
    	
        MyProgressDialog myProgressDialog;
        
    	private String updateTime;
    	
    	
		@Override
		protected M1NetRadioInfoResult doInBackground(String... params) {
			// Kept in a field because onPostExecute needs it but receives only the result.
			updateTime = params[0];
			long timestamp = System.currentTimeMillis();
			BaseHeadParam headParam = new BaseHeadParam();
			headParam.setTimestamp(timestamp);
			headParam.setToken(EncryptUnit.broadlinkSPKSHA1(timestamp));
			
			M1NetRadioAccessor updateActor = new M1NetRadioAccessor(M1NetRadioClassifyActivity.this, 2);
			return updateActor.execute("http://ms1.radio-service.example:8090/spkchannel?method=getall", 
					headParam, timestamp, null, M1NetRadioInfoResult.class);
		}
		
		@Override
		protected void onPostExecute(M1NetRadioInfoResult result) {
			super.onPostExecute(result);
			
			if(result!=null&&result.getCode()==200){
				try {
					M1ChannelAreaInfoDao mAreaInfoDao = new M1ChannelAreaInfoDao(getHelper());
					// Each table is emptied before the downloaded rows go in, so stations removed
					// on the service disappear locally.
					mAreaInfoDao.clearTable();
					mAreaInfoDao.insertData(result.getAreainfo());
					
					M1NetRadioInfoDao mNetRadioInfoDao = new M1NetRadioInfoDao(getHelper());
					mNetRadioInfoDao.clearTable();
					mNetRadioInfoDao.insertData(result.getChannelinfo());
					
					// Stored last: if an insert throws, the old time remains and the next launch
					// downloads again.
					mApplication.mSettingUnit.putM1NetRadioUpdateTime(updateTime);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}else{
				// A null result or a non-200 code leaves both tables untouched.
				CommonUnit.toastShow(M1NetRadioClassifyActivity.this, R.string.err_network);
			}
			
			// Dismissed on both the success and failure paths of onPostExecute.
			myProgressDialog.dismiss();
		}

		@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
			// Created on the UI thread before the download starts.
			myProgressDialog = MyProgressDialog.createDialog(M1NetRadioClassifyActivity.this);
			myProgressDialog.setMessage(R.string.update_title);
			myProgressDialog.show();
    	}
    	
    }

    class GetRadioClassifyTask extends AsyncTask<Void, Void, Void>{
    	
    	/**
    	 * Filled off the UI thread and only copied into the adapter's list in onPostExecute, so
    	 * the adapter's data changes only on the UI thread.
    	 */
    	private List<M1NetRadioClassify> mLoadedList = new ArrayList<M1NetRadioClassify>();
    	
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				
				M1NetRadioClassifyDao radioClassifyDao = new M1NetRadioClassifyDao(getHelper());
				mLoadedList.addAll(radioClassifyDao.queryForAll());
				// First run: build the default classifies from resources
				if(mLoadedList.isEmpty()){
					String[] array = getResources().getStringArray(R.array.m1_net_radio_classify_array);
					for (int i = 0; i < array.length; i++) {
						final M1NetRadioClassify model = new M1NetRadioClassify();
						// Index i of the resource array gets the i-th classify id, so the array
						// order must match this switch and the icon switch in the adapter. An
						// entry past index 9 gets no id.
						switch (i) {
						case 0:
							model.setClassifyId(M1Constat.NetRadioId.CHAINA);
							break;
						case 1:
							model.setClassifyId(M1Constat.NetRadioId.FOREIGN);
							break;
						case 2:
							model.setClassifyId(M1Constat.NetRadioId.MUSIC);
							break;
						case 3:
							model.setClassifyId(M1Constat.NetRadioId.NEWS);
							break;
						case 4:
							model.setClassifyId(M1Constat.NetRadioId.ECONOMIC);
							break;
						case 5:
							model.setClassifyId(M1Constat.NetRadioId.INTEGRATED);
							break;
						case 6:
							model.setClassifyId(M1Constat.NetRadioId.SPORTS);
							break;
						case 7:
							model.setClassifyId(M1Constat.NetRadioId.QUYI);
							break;
						case 8:
							model.setClassifyId(M1Constat.NetRadioId.TRAFFIC);
							break;
						case 9:
							model.setClassifyId(M1Constat.NetRadioId.CUSTOM);
							break;
						default:
							break;
						}
						model.setClassifyName(array[i]);
						// Persisted so later launches read the classifies from the database
						// instead of seeding again.
						radioClassifyDao.createOrUpdate(model);
						mLoadedList.add(model);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// After a SQLException the loaded list may be empty or partial, and the grid shows
			// whatever it holds.
			mNetRadioClassifyList.clear();
			mNetRadioClassifyList.addAll(mLoadedList);
			mRadioClassifyAdapter.notifyDataSetChanged();
		}
    }
}
