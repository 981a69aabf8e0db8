/*
 * Lists the .jpg pictures stored in one day's folder under the external storage "VideoGo"
 * directory and shows them in a grid. The day starts as today and is changed through a date alert.
 * Each change runs QueryPicTask, which scans in the background into its own list. On the UI thread
 * that list then replaces fileList, which the grid adapter shares. The empty-folder panel is shown
 * or hidden to match, and tapping a cell toggles an enlarged view of that picture.
 */
package com.norvidor.rmt.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.adapter.IPCLocalPicListAdapter;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.BLTimerAlert.OnDateAlertClick;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IPCLocalPicActivity extends BaseActivity {
	
	
	private Button mBtnReturn;
	private TextView mTitleView;
	private ImageButton mBtnMore;
	private GridView mLocalPicGridView;
	private FrameLayout mNoPicLayout;
	private LinearLayout mLargePicLayout;
	private ImageView mLargePic;
	
	/**
	 * Root directory that the per-day folders sit under; set once in onCreate.
	 */
	private String mLocalPicPath ;
	/**
	 * The selected date is used unchanged to build the folder name, and handed to the date alert
	 * with the month reduced by one.
	 */
	private int selectYear;
	private int selectMonth;
	private int selectDay;
	private IPCLocalPicListAdapter mAdapter;
	/**
	 * Shared with the grid adapter; replaced only in QueryPicTask.onPostExecute.
	 */
	private List<File> fileList = new ArrayList<File>();
	
	private void findView(){
		mBtnReturn = (Button)findViewById(R.id.btn_return);
		mTitleView = (TextView)findViewById(R.id.title);
		mBtnMore = (ImageButton)findViewById(R.id.btn_more);
		mLocalPicGridView = (GridView)findViewById(R.id.local_pic_grid_view);
		mNoPicLayout = (FrameLayout)findViewById(R.id.no_pic_layout);
		mLargePicLayout = (LinearLayout)findViewById(R.id.large_pic_layout);
		mLargePic = (ImageView)findViewById(R.id.large_pic);
	}
	
	private void setListener(){
		mBtnReturn.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		
		mBtnMore.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// The month goes to the alert minus one, while the month it returns is stored as
				// is; picking a date runs a new scan for that day.
				BLTimerAlert.showDateAlert(IPCLocalPicActivity.this, selectYear, selectMonth-1, selectDay, new OnDateAlertClick() {
					
					@Override
					public void onClick(int year, int month, int day) {
						selectYear = year;
						selectMonth = month;
						selectDay = day;
						new QueryPicTask().execute();
					}
				});
			}
		});
		
		
		mLargePic.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mLargePicLayout.setVisibility(View.GONE);
			}
		});
		
		mLocalPicGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Acts as a toggle: the enlarged view opens only when hidden, and a grid tap while
				// it is showing just hides it.
				if(mLargePicLayout.getVisibility() == View.GONE){
					mLargePicLayout.setVisibility(View.VISIBLE);
					// The callback sets the loaded bitmap itself; on a failed load nothing is set,
					// so the enlarged view keeps its previous image.
					BitMapHelpUnit.getBitmapUtils(IPCLocalPicActivity.this).display(mLargePic, fileList.get(position).getAbsolutePath(),new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							((ImageView)container).setImageBitmap(bitmap);
						}
						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {
							
						}
					});
					
				}else{
					mLargePicLayout.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipc_local_pic_layout);
		mLocalPicPath = Environment.getExternalStorageDirectory().getPath()+ File.separator + "VideoGo";
		selectYear = CommonUnit.getYearByMill(System.currentTimeMillis());
		selectMonth = CommonUnit.getMonthByMill(System.currentTimeMillis());
		selectDay = CommonUnit.getDayByMill(System.currentTimeMillis());
		findView();
		setListener();
		mTitleView.setText(R.string.ipc_local_pic);
		mAdapter = new IPCLocalPicListAdapter(this, fileList);
		mLocalPicGridView.setAdapter(mAdapter);
		new QueryPicTask().execute();
	}
	
	
	class QueryPicTask extends AsyncTask<Void, Void, String>{
		
		/**
		 * Filled only by doInBackground and read only after it finishes, in onPostExecute.
		 */
		private List<File> found = new ArrayList<File>();
		
		@Override
		protected String doInBackground(Void... params) {
			// Collected into a fresh list, so a missing root or day folder leaves the list empty and shows the
			// no-picture panel.
			//查询日期路径
			File queryPathFile = new File(mLocalPicPath);
			
			if (queryPathFile.exists() && queryPathFile.isDirectory()) {
				// The day folder name is a four-digit year followed by a two-digit month and day,
				// so month 3 and day 9 become "03" and "09".
				String filePath = mLocalPicPath + File.separator + String.format("%04d%02d%02d",selectYear ,selectMonth ,selectDay);
				File filePathFile = new File(filePath);
				if (filePathFile.exists() && filePathFile.isDirectory()) {
					String[] files = filePathFile.list();
					for (int i = 0; i < files.length; i++) {
						File picFiles = new File(filePath + File.separator +files[i]);
						// Subfolders are skipped, and the suffix test is case-sensitive, so a name
						// ending in ".JPG" is not listed.
						if (!picFiles.isDirectory()) {
							if (picFiles.getName().endsWith(".jpg")) {
								found.add(picFiles);
							}
						}
					}
				}
			}
			// The returned value is unused; onPostExecute reads the found list instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			fileList.clear();
			fileList.addAll(found);
			mAdapter.notifyDataSetChanged();
			// The no-picture panel tracks whether the new list is empty.
			if(fileList.isEmpty()){
				mNoPicLayout.setVisibility(View.VISIBLE);
			}else{
				mNoPicLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
}
