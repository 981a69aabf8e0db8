/*
 * Shows the alarm messages one camera raised on a chosen day, fetched from the EzvizAPI client in
 * pages of ten, with pull-down to reload and pull-up to load more. onCreate records today as the
 * selected day and builds the adapter over mMessageList, and onResume reads the CameraInfo from
 * the launching intent and fetches the first page. Each GetAlarmMessageTask queries the time
 * window in mStartTime and mEndTime, then on the UI thread replaces or extends mMessageList and
 * switches between the list, the no-message layout and the refresh-tip layout. Picking a new day
 * resets the window and reloads; row buttons open live view or playback for the same camera.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.adapter.MessageListAdapter;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 消息列表界面
 */
public class IPCMessageActivity extends TitleActivity {

    private ViewGroup                     mNoMessageLayout;
    private ViewGroup                     mRefreshLayout;
    private ViewGroup                     mRefreshButton;
    private TextView                      mRefreshTipView;
    private ListView                      mMessageListView;
    private PullToRefreshScrollView       mPullToRefreshScrollView;

    /**
     * Read from the intent in onResume; while it is null, the task returns nothing and sets no
     * error.
     */
    private CameraInfo                    mCameraInfo = null;

    /**
     * Backs mAdapter and also sets the page index for pull-up loads, so its size must count only
     * fetched items.
     */
    private List<AlarmInfo>               mMessageList;
    private MessageListAdapter            mAdapter;

    /**
     * The query window sent to the server; set to one whole day, from 00:00:00 to 23:59:59 with
     * milliseconds zeroed.
     */
    private Calendar                      mStartTime  = null;
    private Calendar                      mEndTime    = null;

    /**
     * selectMonth is held 1-based: one is subtracted before it goes to the date alert or to
     * Calendar.
     */
    private int                           selectYear;
    private int                           selectMonth;
    private int                           selectDay;

    private EzvizAPI                      mEzvizAPI   = null;

    private void findViews() {
        mMessageListView = (ListView) findViewById(R.id.message_list);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mNoMessageLayout = (ViewGroup) findViewById(R.id.no_message_layout);
        mRefreshLayout = (ViewGroup) findViewById(R.id.refresh_layout);
        mRefreshButton = (ViewGroup) findViewById(R.id.refresh_button);
        mRefreshTipView = (TextView) findViewById(R.id.refresh_tip);
    }

    private void initData() {
        // Zeroing the milliseconds first matters because set(year, month, day, h, m, s) leaves the
        // millisecond field unchanged.
        mStartTime = Calendar.getInstance();

        mStartTime.set(Calendar.MILLISECOND, 0);
        mStartTime.set(mStartTime.get(Calendar.YEAR), mStartTime.get(Calendar.MONTH), mStartTime
                .get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        mEndTime = Calendar.getInstance();

        mEndTime.set(Calendar.MILLISECOND, 0);
        mEndTime.set(mEndTime.get(Calendar.YEAR), mEndTime.get(Calendar.MONTH), mEndTime
                .get(Calendar.DAY_OF_MONTH), 23, 59, 59);

        mEzvizAPI = EzvizAPI.getInstance();
        mMessageList = new ArrayList<AlarmInfo>();
        // The adapter is created here, so initData must run before initViews and setListner, which
        // both use it.
        mAdapter = new MessageListAdapter(this, mMessageList);
    }

    private void initViews() {
        // BOTH turns on pull-down and pull-up, which the refresh listener maps to a reload and a
        // next-page load.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mMessageListView.setAdapter(mAdapter);
    }

    /**
     * Hides both status layouts and puts the view into its refreshing state, so the retry looks
     * like a pull-down reload.
     */
    private void refreshButtonClicked() {
        mNoMessageLayout.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        getAlarmMessageList(false, true);
    }

    private void setListner() {

        setRightImageButtonClick(R.drawable.more_blue, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                BLTimerAlert.showDateAlert(IPCMessageActivity.this, selectYear, (selectMonth - 1), selectDay, new BLTimerAlert.OnDateAlertClick() {

                    @Override
                    public void onClick(int year, int month, int day) {

                        selectYear = year;
                        selectMonth = month;
                        selectDay = day;

                        // Calendar months are 0-based, so a selected month of 3 becomes 2 here.
                        setStartAndEndTime(selectYear, selectMonth - 1, selectDay);

                        getAlarmMessageList(false, true);

                    }
                });
            }
        });

        // The refresh button and a tap on the empty-message layout share one handler, and both
        // retry the same way.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.refresh_button:
                    refreshButtonClicked();
                    break;
                case R.id.no_message_layout:
                    refreshButtonClicked();
                    break;
                default:
                    break;
                }
            }
        };

        mRefreshButton.setOnClickListener(clickListener);
        mNoMessageLayout.setOnClickListener(clickListener);

        mAdapter.setOnClickListener(new MessageListAdapter.OnClickListener() {
            @Override
            public void onPlayButtonClick(BaseAdapter adapter, View view, int position) {
                // Position is not used; live view always opens for the camera of this screen.
                Intent intent = new Intent(IPCMessageActivity.this,
                        IPCRealPlayActivity.class);
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                startActivity(intent);
            }

            @Override
            public void onVideoButtonClick(BaseAdapter adapter, View view, int position) {
                // The alarm's start time is passed along so playback can open at the moment of the
                // alarm.
                AlarmInfo alarmMessage = (AlarmInfo) adapter.getItem(position);

                Intent intent = new Intent(IPCMessageActivity.this,
                        IPCRemotePlayBackActivity.class);
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                intent.putExtra("com.videogo.EXTRA_ALARM_TIME", alarmMessage.getAlarmStart());
                startActivity(intent);
            }

            @Override
            public void onImageClick(BaseAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {

            }
        });

        // Pull-down fetches page 0 and replaces the list; pull-up fetches the next page and
        // appends it.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getAlarmMessageList(true, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getAlarmMessageList(true, false);
            }
        });
    }

    /**
     * With fromServer true a task starts at once; with false only the pull-to-refresh view is set
     * refreshing, and no task is started here.
     */
    private void getAlarmMessageList(boolean fromServer, boolean headerOrFooter) {
        
        if(fromServer){
            new GetAlarmMessageTask(headerOrFooter).execute();
        }else{
            mPullToRefreshScrollView.setRefreshing();
        }

    }

    /**
     * Takes a 0-based month, as Calendar does; the window covers that whole day.
     */
    private void setStartAndEndTime(int year, int month, int day) {
        mStartTime = Calendar.getInstance();

        mStartTime.set(Calendar.MILLISECOND, 0);
        mStartTime.set(year, month, day, 0, 0, 0);

        mEndTime = Calendar.getInstance();

        mEndTime.set(Calendar.MILLISECOND, 0);
        mEndTime.set(year, month, day, 23, 59, 59);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_message_layout);
        setBackVisible();
        setTitle(R.string.message);
        
        selectYear = CommonUnit.getYearByMill(System.currentTimeMillis());
        selectMonth = CommonUnit.getMonthByMill(System.currentTimeMillis());
        selectDay = CommonUnit.getDayByMill(System.currentTimeMillis());
        
        findViews();
        initData();
        initViews();
        setListner();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Read on every resume, and page 0 is fetched again each time, so returning to the screen
        // reloads the list.
        mCameraInfo = (CameraInfo) getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        getAlarmMessageList(true, true);
    }

    /**
     * 获取报警列表
     */
    private class GetAlarmMessageTask extends AsyncTask<Void, Void, List<AlarmInfo>> {

        /**
         * Zero means success; any other value is handled in onError after the result is applied.
         */
        private int     mErrorCode = 0;
        /**
         * Decides both which page is fetched and whether the result replaces or extends the list.
         */
        private boolean mHeaderOrFooter;// true:头部；false:底部

        public GetAlarmMessageTask(boolean headerOrFooter) {
            super();
            mHeaderOrFooter = headerOrFooter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AlarmInfo> doInBackground(Void... params) {

            // No error code is set here, so onPostExecute shows the no-message layout if the list
            // is empty.
            if (mCameraInfo == null) {
                return null;
            }

            if (!ConnectionDetector.isNetworkAvailable(IPCMessageActivity.this)) {
                // This code is set locally without a server call and is later shown as the
                // network-failure message.
                mErrorCode = 20006;
                return null;
            }
            try {
                GetAlarmInfoList getAlarmInfoList = new GetAlarmInfoList();
                getAlarmInfoList.setCameraId(mCameraInfo.getCameraId());
                getAlarmInfoList.setStartTime(Utils.calendar2String(mStartTime));
                getAlarmInfoList.setEndTime(Utils.calendar2String(mEndTime));
                getAlarmInfoList.setStatus(2);
                getAlarmInfoList.setAlarmType(-1);
                // With pages of ten, the pull-up page index is the number of loaded items divided
                // by ten; 23 items give page 2, and 20 items give page 2 as well.
                getAlarmInfoList.setPageSize(10);
                if (mHeaderOrFooter) {
                    getAlarmInfoList.setPageStart(0);
                } else {
                    getAlarmInfoList.setPageStart(mMessageList.size() / 10);
                }
                List<AlarmInfo> list = mEzvizAPI.getAlarmInfoList(getAlarmInfoList);
                return list;
            } catch (BaseException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<AlarmInfo> result) {
            super.onPostExecute(result);
            // The pull indicator is closed first, whatever the outcome.
            mPullToRefreshScrollView.onRefreshComplete();
            if (result != null) {
                // A non-null result from a header fetch replaces the whole list, and one from a
                // footer fetch is appended. A null result leaves the previous entries on screen.
                if (mHeaderOrFooter) {
                    mMessageList.clear();
                }
                mMessageList.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
            // An error is reported instead of the empty-state layout, even when the list is empty.
            if (mErrorCode != 0) {
                onError(mErrorCode);
            } else {
                if (mMessageList.size() == 0) {
                    mNoMessageLayout.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                } else {
                    mNoMessageLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A header fetch shows the message in the refresh layout with its retry button; a footer
         * fetch shows only a toast, leaving the list as it was.
         */
        private void showError(CharSequence text) {
            if (mHeaderOrFooter) {
                mRefreshTipView.setText(text);
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                CommonUnit.toastShow(IPCMessageActivity.this, text.toString());
            }
        }

        /**
         * Codes 10001, 10002, 10003 and 20004 send the user to the SDK login page; 20006 and 50000
         * have their own messages, and any other code is shown with its number in parentheses.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
            case 10001:
            case 10002:
            case 10003:
            case 20004:
                mEzvizAPI.gotoLoginPage();
                break;
            case 20006:
                showError(getText(R.string.message_refresh_fail_network_exception));
                break;
            case 50000:
                showError(getText(R.string.message_refresh_fail_server_exception));
                break;
            default:
                showError(getText(R.string.get_message_fail_service_exception) + " (" + errorCode
                        + ')');
                break;
            }
        }
    }

}
