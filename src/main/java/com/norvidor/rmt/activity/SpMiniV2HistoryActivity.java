/*
 * Shows one day's history for the currently controlled device as a line graph. onCreate records
 * today's date, finds the views, wires the date label and queries today right away. Tapping the
 * label opens a date picker, and the day chosen there starts the same query. Each query fills a
 * parameter object with the start and end of the day, both shifted by the application's time
 * offset, plus the device MAC. It then runs QueryHistoryInfoTask, which fetches over HTTP in the
 * background and, back on the UI thread, either sizes and fills the graph or shows the no-data
 * label.
 */
package com.norvidor.rmt.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.BLHttpGetAccessor;
import com.norvidor.rmt.net.data.SpMiniHistoryStatusParam;
import com.norvidor.rmt.net.data.SpMiniHistoryStatusResult;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.SpMiniHistoryLineGraph;

public class SpMiniV2HistoryActivity extends TitleActivity {
    
    /**
     * Every QueryHistoryInfoTask sends its request to this endpoint.
     */
    private String SP_MINI_HISTORY_STATUS_URL = "http://203.0.113.48:20001/spmini/history/status";
    private ManageDevice                  mControldDevice;

    private BLHttpGetAccessor             mBLHttpGetAccessor;

    private TextView                      mHistoryView;

    /**
     * Today's date, fixed when the screen is created; the first query and the first label text use
     * it.
     */
    private int                           mCurrentYear;
    private int                           mCurrentMonth;
    private int                           mCurrentDay;
    /**
     * The last day picked in the dialog, starting as today; it preselects the picker the next time
     * it opens.
     */
    private int                           selectYear;
    private int                           selectMonth;
    private int                           selectDay;
    /**
     * Holds the response from the most recent task and is assigned on the worker thread.
     */
    private SpMiniHistoryStatusResult     mSpMiniHistoryStatusResult;
    private SpMiniHistoryLineGraph        mSpMiniHistoryLineGraph;

    private TextView                      mNoDataView;


    private void findView() {
        mHistoryView = (TextView) findViewById(R.id.date_view);
        mSpMiniHistoryLineGraph = (SpMiniHistoryLineGraph) findViewById(R.id.sp_mini_history_line_graph);
        mNoDataView = (TextView) findViewById(R.id.no_data_view);
    }

    private void initView() {
        mHistoryView.setText(String.format("%04d.%02d.%02d", mCurrentYear, mCurrentMonth, mCurrentDay));
    }

    private void queryYesterdayStatus() {

        SpMiniHistoryStatusParam mParam = new SpMiniHistoryStatusParam();

        // The request time in epoch milliseconds, as a decimal string.
        mParam.setTimestamp(String.valueOf(System.currentTimeMillis()));

        // Local 00:00:00 and 23:59:59 of the day are both shifted by RmtApplaction.mTimeDiff and
        // split back into fields, so the server gets the shifted wall-clock times; an offset of
        // -3600000 turns 00:00:00 into 23:00:00 of the previous day.
        long st = CommonUnit.changeDataToMill(mCurrentYear, mCurrentMonth, mCurrentDay, 0, 0, 0)
                + RmtApplaction.mTimeDiff;

        long et = CommonUnit.changeDataToMill(mCurrentYear, mCurrentMonth, mCurrentDay, 23, 59, 59)
                + RmtApplaction.mTimeDiff;

        mParam.setTimestart(toDate(CommonUnit.getYearByMill(st), CommonUnit.getMonthByMill(st), CommonUnit.getDayByMill(st),
                CommonUnit.getHourByMill(st), CommonUnit.getMinByMill(st), CommonUnit.getSecondByMill(st)));
        
        mParam.setTimeend(toDate(CommonUnit.getYearByMill(et), CommonUnit.getMonthByMill(et), CommonUnit.getDayByMill(et),
                CommonUnit.getHourByMill(et), CommonUnit.getMinByMill(et), CommonUnit.getSecondByMill(et)));
        mParam.setMac(mControldDevice.getDeviceMac());

        new QueryHistoryInfoTask().execute(mParam);
    }

    private void setListener() {
        mHistoryView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The dialog is given selectMonth minus one, while the month handed back to
                // onClick is stored and used unchanged.
                BLTimerAlert.showDateAlert(SpMiniV2HistoryActivity.this, selectYear, selectMonth - 1, selectDay,
                        new BLTimerAlert.OnDateAlertClick() {

                            @Override
                            public void onClick(int year, int month, int day) {
                                selectYear = year;
                                selectMonth = month;
                                selectDay = day;

                                SpMiniHistoryStatusParam mParam = new SpMiniHistoryStatusParam();

                                mParam.setTimestamp(String.valueOf(System.currentTimeMillis()));

                                long st = CommonUnit.changeDataToMill(year, month, day, 0, 0, 0)
                                        + RmtApplaction.mTimeDiff;

                                long et = CommonUnit.changeDataToMill(year, month, day, 23, 59, 59)
                                        + RmtApplaction.mTimeDiff;
                                mParam.setTimestart(toDate(CommonUnit.getYearByMill(st), CommonUnit.getMonthByMill(st), CommonUnit.getDayByMill(st),
                                        CommonUnit.getHourByMill(st), CommonUnit.getMinByMill(st), CommonUnit.getSecondByMill(st)));
                                
                                mParam.setTimeend(toDate(CommonUnit.getYearByMill(et), CommonUnit.getMonthByMill(et), CommonUnit.getDayByMill(et),
                                        CommonUnit.getHourByMill(et), CommonUnit.getMinByMill(et), CommonUnit.getSecondByMill(et)));
                                mParam.setMac(mControldDevice.getDeviceMac());
                                // The label shows the picked day before the query runs, so it
                                // changes even if the query fails.
                                mHistoryView.setText(String.format("%04d.%02d.%02d", year, month, day));
                                new QueryHistoryInfoTask().execute(mParam);
                            }
                        });

            }
        });
    }

    /**
     * Produces zero-padded fields in the pattern yyyy-MM-dd/HH:mm:ss, with a slash between the
     * date and the time.
     */
    private String toDate(int year, int month, int day ,int hour,int minute,int second){
        return String.format("%04d-%02d-%02d/%02d:%02d:%02d", year,month,day,hour,minute,second);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_mini_history_layout);
        setBackVisible(View.VISIBLE, R.color.white, R.string.cancel);
        setTitle(R.string.sp_mini_history, R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        setRightButtonTextColor(Color.WHITE);
        // The device comes from an application-wide static; every query reads its MAC, so it must
        // be set before this screen opens.
        mControldDevice = RmtApplaction.mControlDevice;
        mBLHttpGetAccessor = new BLHttpGetAccessor(this);

        mCurrentYear = CommonUnit.getYearByMill(System.currentTimeMillis());
        mCurrentMonth = CommonUnit.getMonthByMill(System.currentTimeMillis());
        mCurrentDay = CommonUnit.getDayByMill(System.currentTimeMillis());

        selectYear = mCurrentYear;
        selectMonth = mCurrentMonth;
        selectDay = mCurrentDay;

        // findView must run first, because setListener and initView use the views it assigns.
        findView();
        setListener();
        initView();

        queryYesterdayStatus();
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground fetches, and
     * onPostExecute closes the dialog on the UI thread; an AsyncTask runs only once, so each query
     * creates a new instance.
     */
    class QueryHistoryInfoTask extends AsyncTask<SpMiniHistoryStatusParam, Void, SpMiniHistoryStatusResult> {

        private MyProgressDialog myProgressDialog;

        @Override
        protected SpMiniHistoryStatusResult doInBackground(SpMiniHistoryStatusParam... params) {
            mSpMiniHistoryStatusResult = mBLHttpGetAccessor.execute(SP_MINI_HISTORY_STATUS_URL,
                    params[0], null, SpMiniHistoryStatusResult.class);

            return mSpMiniHistoryStatusResult;
        }

        @Override
        protected void onPostExecute(SpMiniHistoryStatusResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // Only code 200 changes the views; a null result or any other code leaves the previous
            // display as it was, and only the dialog closes.
            if (result != null && result.getCode() == 200) {
                if (!result.getList().isEmpty()) {
                    mNoDataView.setVisibility(View.GONE);
                    mSpMiniHistoryLineGraph.setVisibility(View.VISIBLE);
                    // With density 2.0, each entry is (int)(80 + 0.5) = 80 px, so 5 entries give
                    // 400 + 100 = 500 px; the cast rounds each entry before multiplying, and the
                    // same height goes to both the layout params and setHeight.
                    ViewGroup.LayoutParams param = mSpMiniHistoryLineGraph.getLayoutParams();
                    // 40dp per entry plus a fixed 100px
                    int height = (int) (40 * getResources().getDisplayMetrics().density + 0.5f)
                            * result.getList().size() + 100;
                    param.height = height;
                    mSpMiniHistoryLineGraph.setLayoutParams(param);
                    mSpMiniHistoryLineGraph.setHeight(height);
                    mSpMiniHistoryLineGraph.setList(result.getList());
                } else {
                    // An empty list hides the graph and shows the no-data label instead.
                    mSpMiniHistoryLineGraph.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(SpMiniV2HistoryActivity.this);
            myProgressDialog.setTitle(R.string.querying);
            myProgressDialog.show();
        }
    }
}
