/*
 * Lists the .mp4 recordings stored for one chosen day under a VideoGo folder on external storage,
 * and plays a chosen one in an overlay VideoView. onCreate sets the day to today, wires the views
 * and starts a QueryVideoTask. That task scans the folder named after the day in the background,
 * then on the UI thread copies what it found into fileList, which the adapter displays. Picking
 * another day in the date alert updates the three select fields and starts a new scan. A row's
 * play button shows the overlay and starts playback; the stop button or the end of playback hides
 * it again.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IPCLocalVideoActivity extends BaseActivity {
    
    private Button          mBtnReturn;
    private TextView        mTitleView;
    private ImageButton     mBtnMore;
    private ListView        mLocalVideoListView;
    private FrameLayout     mNoVideoLayout;
    
    private VideoView       mVideoView;

    private FrameLayout     mPlayVideoLayout;
    private Button          mBtnStopPlay;
    
    /**
     * Root folder of the recordings, set in onCreate; each day's videos sit in a subfolder of it
     * named after the date.
     */
    private String          mLocalVideoPath;
    
    /**
     * The selected day, read by QueryVideoTask to build the folder name; selectMonth is treated as
     * 1-based, since one is subtracted only where it goes to the date alert.
     */
    private int            selectYear;
    private int            selectMonth;
    private int            selectDay;
    
    private IPCLocalVideoListAdapter mAdapter;

    /**
     * The list behind mAdapter. It is changed only in QueryVideoTask.onPostExecute, on the UI
     * thread, followed by notifyDataSetChanged.
     */
    private List<File>      fileList = new ArrayList<File>();
    
    /**
     * Must run after setContentView, because the lookups search the layout set there.
     */
    private void findView() {
        mBtnReturn          = (Button)      findViewById(R.id.btn_return);
        mTitleView          = (TextView)    findViewById(R.id.title);
        mBtnMore            = (ImageButton) findViewById(R.id.btn_more);
        mLocalVideoListView = (ListView)    findViewById(R.id.local_video_list);
        mNoVideoLayout      = (FrameLayout) findViewById(R.id.no_video_layout);
        mVideoView          = (VideoView)   findViewById(R.id.video_view);
        mPlayVideoLayout    = (FrameLayout) findViewById(R.id.play_video_layout);
        mBtnStopPlay        = (Button)      findViewById(R.id.btn_stop_play);
        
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
                // The alert takes a 0-based month, so the 1-based selectMonth is lowered by one;
                // the month it returns is stored as given.
                BLTimerAlert.showDateAlert(IPCLocalVideoActivity.this, selectYear, (selectMonth -1), selectDay, new BLTimerAlert.OnDateAlertClick() {
                    
                    @Override
                    public void onClick(int year, int month, int day) {
                        
                        selectYear  = year;
                        selectMonth = month;
                        selectDay   = day;
                        
                        // A new task instance each time, because an AsyncTask can be executed only
                        // once.
                        new QueryVideoTask().execute();
                    }
                });
            
            }
        });
        
        mBtnStopPlay.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // Stops the player before hiding the overlay, so playback does not go on behind
                // the list.
                mVideoView.stopPlayback();
                mPlayVideoLayout.setVisibility(View.GONE);
            }
        });
        
        // Natural end of a video hides the overlay, the same as the stop button.
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayVideoLayout.setVisibility(View.GONE);
            }
        });
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_local_video_layout);
        // Recordings are looked up only under this fixed folder on external storage.
        mLocalVideoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "VideoGo";
        selectYear = CommonUnit.getYearByMill(System.currentTimeMillis());
        selectMonth = CommonUnit.getMonthByMill(System.currentTimeMillis());
        selectDay = CommonUnit.getDayByMill(System.currentTimeMillis());
        
        // The views must be found before listeners are attached and before the adapter is set on
        // the list view.
        findView();
        setListener();
        mTitleView.setText(R.string.ipc_local_video);
        
        // The adapter shares fileList rather than holding its own copy, so refilling fileList and
        // notifying is enough to refresh rows.
        mAdapter = new IPCLocalVideoListAdapter(IPCLocalVideoActivity.this, fileList);
        mLocalVideoListView.setAdapter(mAdapter);
        
        // First scan, for today's folder; until it finishes the list is empty.
        new QueryVideoTask().execute();
    }
    
    /**
     * Shows one row per recording: its last-modified time, a thumbnail if one exists, and a play
     * button that drives the activity's VideoView.
     */
    class IPCLocalVideoListAdapter extends ArrayAdapter<File> {

        private Context           mContext;
        private BitmapUtils       mBitmapUtils;

        public IPCLocalVideoListAdapter(Context context, List<File> objects) {
            super(context, 0, objects);
            mContext = context;
            mBitmapUtils = BitMapHelpUnit.getBitmapUtils(mContext);
        }
        
        /**
         * Formats the file's modification time as hour:minute, two spaces, then year-month-day;
         * for example 14:05 followed by the date.
         */
        private String getModifiedTime(File file){
            Calendar cal = Calendar.getInstance();
            long time = file.lastModified();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm  yyyy-MM-dd");

            cal.setTimeInMillis(time);

            return formatter.format(cal.getTime());
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a new holder and layout are made only when no old view is
            // offered; otherwise the holder stored in the tag is reused.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ipc_local_video_list_item, parent, false);
                holder.timeText = (TextView)convertView.findViewById(R.id.local_video_time);
                holder.image    = (ImageView)convertView.findViewById(R.id.local_video_image);
                holder.btnPlay  = (ImageView)convertView.findViewById(R.id.btn_play_video);
                holder.image.setDrawingCacheEnabled(false);
                holder.image.setWillNotCacheDrawing(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            final File file = getItem(position);
            if (file != null) {
                holder.timeText.setText(getModifiedTime(file));
                
                // The thumbnail sits in a thumbnails subfolder with the .mp4 ending swapped for
                // .jpeg; for example cam_0001.mp4 maps to thumbnails/cam_0001.jpeg in the same day
                // folder.
                String thumbPath = file.getParent() + File.separator + "thumbnails" + File.separator + file.getName().split(".mp4")[0] + ".jpeg";
                
                File thumbFile = new File(thumbPath);
                // The image is only set when the jpeg exists; otherwise the view is cleared.
                if (thumbFile.exists()) {
                    mBitmapUtils.display(holder.image, thumbPath);
                } else {
                    holder.image.setImageDrawable(null);
                }
            }
            
            // The listener is set again on every bind, because a recycled row must play the file
            // of its current position, not the one it was first built for.
            holder.btnPlay.setOnClickListener(new OnClickListener() {  
                
                @Override
                public void onClick(View v) {
                    mPlayVideoLayout.setVisibility(View.VISIBLE);
                    // The overlay is made clickable so taps on it are taken by the overlay instead
                    // of reaching the list beneath.
                    mPlayVideoLayout.setClickable(true);
                    
                    // The absolute path is used directly as the Uri, with no scheme added.
                    Uri uri = Uri.parse(file.getAbsolutePath());

                    
                    //使用MediaController控制播放  
                    mVideoView.setMediaController(new MediaController(IPCLocalVideoActivity.this));

                    //设置视频文件的地址  
                    mVideoView.setVideoURI(uri);  

                    //开始播放  
                    mVideoView.start();      

                    //设置焦点  
                    mVideoView.requestFocus();
                }
            
            });
            
            return convertView;
        }
        
        private class ViewHolder {
            TextView  timeText;
            ImageView image;
            ImageView btnPlay;
        }
    }
    
    /**
     * Finds the .mp4 files in the folder for selectYear, selectMonth and selectDay; the scan runs
     * in doInBackground and the result is published in onPostExecute.
     */
    class QueryVideoTask extends AsyncTask<Void, Void, String> {

        /**
         * Owned by this task only, so the background thread never touches the adapter's list; it
         * is handed over in onPostExecute.
         */
        private final List<File> mFoundList = new ArrayList<File>();

        
        @Override
        protected String doInBackground(Void... params) {
            
            // Files are collected into mFoundList, so any early return below leaves it empty and
            // onPostExecute shows the no-video layout.
            
            File file = new File(mLocalVideoPath);
            
            if (!file.exists() || !file.isDirectory()) {
                return null;
            }
            
            // The folder name is the four-digit year followed by the two-digit month and day;
            // month 3 and day 7 give the year then 0307.
            String path = mLocalVideoPath + File.separator + String.format("%04d%02d%02d", selectYear, selectMonth, selectDay);
            
            File dateDir = new File(path);
            
            if (!dateDir.exists() || !dateDir.isDirectory()) {
                return null;
            }
            
            // Only names are listed, so each entry is rebuilt into a File below to test whether it
            // is a folder.
            String[] list = dateDir.list();
            
            for (int i = 0; i < list.length; i++) {
                
                File mp4File = new File(path + File.separator + list[i]);
                
                // Folders and files without a .mp4 ending, such as the thumbnails folder, are
                // skipped.
                if (!mp4File.isDirectory() && mp4File.getName().endsWith(".mp4")) {
                    mFoundList.add(mp4File);
                }
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            
            // Runs on the UI thread, where fileList is refilled from the background scan's result.
            fileList.clear();
            fileList.addAll(mFoundList);
            mAdapter.notifyDataSetChanged();
            
            if (fileList.isEmpty()) {
                mNoVideoLayout.setVisibility(View.VISIBLE);
            } else {
                mNoVideoLayout.setVisibility(View.GONE);   
            }
        }
    }
    
}
