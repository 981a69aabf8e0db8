/*
 * Shows today's energy for the controlled device as a half-hour line graph. onCreate binds the
 * views and the click listener, then queryTodayData sends the day-energy request asynchronously.
 * Its callback averages the reply into mTodayDataList and calls initView, which turns that list
 * into labelled points for the graph and the scale view. The click listener reads the same list
 * and maps a clicked position back to its index, so both depend on the reversed x order that
 * initView sets.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2DetailEnergy;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.Line;
import com.norvidor.rmt.view.LineGraph;
import com.norvidor.rmt.view.LineGraph.OnPointClickedListener;
import com.norvidor.rmt.view.LinePoint;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.ScaleView;

import java.util.ArrayList;

public class Sp2EnergyTodayActivity extends BaseActivity {
    private BLNetworkDataParse mBlNetworkDataParse;

    private ManageDevice       mControlDevice;
    private LineGraph          mEnergyGraph;
    private ScaleView          mScaleView;
    private LinearLayout       mCurrentPower;
    private LinearLayout       mStatisticsLayout;
    private TextView           mTimePowerText;
    private TextView           mCurrentPowerText;
    private Gallery            mTimeGallery;

    /**
     * Filled only by the query callback with 48 averaged slot values. initView labels the last
     * entry with the current half-hour, so earlier indexes lie further back in time.
     */
    private ArrayList<Float>   mTodayDataList = new ArrayList<Float>();

    /**
     * 初始化控件
     */
    private void findView() {
        mEnergyGraph = (LineGraph) findViewById(R.id.energy_graph);
        mScaleView = (ScaleView) findViewById(R.id.scale_view);
        mCurrentPower = (LinearLayout) findViewById(R.id.power_layout);
        mStatisticsLayout = (LinearLayout) findViewById(R.id.statistics_layout);
        mTimePowerText = (TextView) findViewById(R.id.time_power);
        mCurrentPowerText = (TextView) findViewById(R.id.power_value);
        mTimeGallery = (Gallery) findViewById(R.id.time_gallery);
    }

    private void initView() {
        Line line = new Line();
        int hour = CommonUnit.getPhoneHour();
        // Rounds the current time down to its half-hour slot, e.g. 14:47 becomes 14:30.
        int min = CommonUnit.getPhoneMin() < 30 ? 0 : 30;
        int subIndex = -1;
        // Walk the half-hour slots backwards from the current time
        for (int i = mTodayDataList.size() - 1; i >= 0; i--) {
            Log.i("mTodayDataList index", String.valueOf(i));
            LinePoint point = new LinePoint();
            // Reverses the order: the last entry lands at x 0, so the graph runs from now
            // backwards. The click listener undoes this with size - position - 1.
            point.setX(mTodayDataList.size() - i - 1);
            point.setName(String.format("%02d:%02d", hour, min));
            point.setY(mTodayDataList.get(i));
            line.addPoint(point);
            if (min == 0) {
                min = 30;
                hour--;
            } else {
                min = 0;
            }
            // Wraps when stepping back past midnight, e.g. 00:00 minus 30 minutes gives hour -1,
            // which becomes 23.
            hour = hour < 0 ? hour + 24 : hour;
            // Records the first index at which the label hour reaches 0. At 01:10 the first point
            // is labelled 01:00 and the time steps to 00:30, so subIndex becomes 48 - 47 + 1 = 2,
            // the x of the 00:00 point.
            if (hour == 0 && subIndex == -1) {
                subIndex = mTodayDataList.size() - i + 1;
            }
        }
        LayoutParams layoutParams = mEnergyGraph.getLayoutParams();
        // Gives each point 50dp of width, so 48 points need 2400dp.
        layoutParams.width = mTodayDataList.size() * CommonUnit.dip2px(this, 50);
        mEnergyGraph.setLayoutParams(layoutParams);
        mEnergyGraph.setSubValue(subIndex);
        mEnergyGraph.setLineToFill(0);
        mEnergyGraph.addLine(line);
        mScaleView.addLine(line);
    }

    private void queryTodayData() {
        NewModuleNetUnit netUnit = new NewModuleNetUnit();
        netUnit.setTimeOut(5, 10);
        // Runs asynchronously, so onCreate continues past this call before any data arrives.
        netUnit.sendData(mControlDevice, mBlNetworkDataParse.BLSP2GetDayEnergyBytes(), new AsyncTaskCallBack() {
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(Sp2EnergyTodayActivity.this);
                myProgressDialog.setMessage(R.string.querying);
                myProgressDialog.show();
                if (RmtApplaction.INFO)
                    Log.i("queryTodayData", "-----------------------------");
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                // Closes the dialog first, so it is dismissed on success, on a device error and on
                // a null result alike.
                myProgressDialog.dismiss();
                if (null != result) {
                    if (result.resultCode == 0) {
                        Log.d("query_success", "-----------------------------");
                        BLSP2DetailEnergy response = mBlNetworkDataParse.BLSP2GetDayEnergyResultParse(result.data);
                        mTodayDataList.clear();
                        // 48 half-hour slots, each averaged over 6 samples
                        for (int j = 0; j < 48; j++) {
                            int[] data = new int[6];
                            // response.energy must hold at least 288 values (48 × 6), or arraycopy
                            // throws.
                            System.arraycopy(response.energy, j * 6, data, 0, 6);
                            float hourDate = 0;
                            for (int data1 : data) {
                                // Each raw value is divided by 1000 before summing, e.g. 1500
                                // contributes 1.5.
                                hourDate += data1 / 1000f;
                            }
                            // Averages the six samples and rounds to three decimals. For example,
                            // samples summing to 7.40742 give 1.23457, times 1000 is 1234.57,
                            // which rounds to 1235 and yields 1.235.
                            hourDate = (float) (Math.round(hourDate / 6 * 1000) / 1000.0);
                            mTodayDataList.add(hourDate);
                        }
                        mCurrentPowerText.setText(CommonUnit.decimalFormat(response.power / 1000f) + "W");
                        // Builds the graph only after the list has been refilled, since initView
                        // reads its size and values.
                        initView();
                    } else {
                        CommonUnit.toastShow(Sp2EnergyTodayActivity.this,
                                ErrCodeParseUnit.parser(Sp2EnergyTodayActivity.this, result.getResultCode()));
                    }
                } else {
                    CommonUnit.toastShow(Sp2EnergyTodayActivity.this, R.string.err_network);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sp2_energy_content_layout);
        // The query is sent to whatever device this static application field holds when the screen
        // opens.
        mControlDevice = RmtApplaction.mControlDevice;
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        findView();
        setListener();
        mTimeGallery.setVisibility(View.GONE);
        mCurrentPower.setVisibility(View.VISIBLE);
        mStatisticsLayout.setVisibility(View.INVISIBLE);
        queryTodayData();
        mScaleView.setUnit("W");
        mEnergyGraph.setDrawVScale(false);
    }

    private void setListener() {
        mEnergyGraph.setOnPointClickedListener(new OnPointClickedListener() {

            @Override
            public void onClick(int index, int position, String title) {
                mTimePowerText.setVisibility(View.VISIBLE);
                // Maps the clicked position back to its list index, e.g. position 0 reads index
                // 47, the current slot.
                mTimePowerText.setText(getString(R.string.format_hour_power, title,
                        mTodayDataList.get(mTodayDataList.size() - position - 1)));
            }
        });
    }

}
