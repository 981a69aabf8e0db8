/*
 * Shows a smart plug's energy use for a chosen week of the year. The device's raw energy values
 * are divided by 100000 to give the kWh figures shown. The activity lists the weeks in a gallery,
 * and a selection queries the device after a one-second delay. For the current week, an AsyncTask
 * fetches the week, today's 5-minute samples and the standby power, then appends a computed entry
 * for today. Other weeks use a single callback query. Both paths fill mEnergyInfoList, pad it to
 * seven days and call initView, which draws the line and bar graphs and the totals.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2AutoSaveInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2DetailEnergy;
import cn.com.broadlink.blnetworkdataparse.BLSP2EnergyInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2EnergyList;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.TimeAdapter;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.Bar;
import com.norvidor.rmt.view.BarGraph;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.Line;
import com.norvidor.rmt.view.LineGraph;
import com.norvidor.rmt.view.LinePoint;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes the energy list from both the UI thread and the AsyncTask. It relies on
 * RmtApplaction.mControlDevice being set before launch, because every query is addressed to that
 * device.
 */
public class Sp2EnergyWeekActivity extends BaseActivity {

    private CircleProgress mStandbyProgress;
    private TextView       mUserTime;
    private TextView       mExpenditureMoney;
    private TextView       mTotalPower;
    private TextView       mStandbyPercent;
    private TextView       mStandbyValue;
    private LineGraph      mEnergyGraph;
    private BarGraph       mStadbyGraph;
    private ManageDevice   mControlDevice;

    private BLNetworkDataParse mBlNetworkDataParse;

    /**
     * One entry per day of the selected week, filled from the device reply and padded with empty
     * entries up to seven so the graphs always get a full week.
     */
    private ArrayList<BLSP2EnergyInfo> mEnergyInfoList          = new ArrayList<BLSP2EnergyInfo>();
    /**
     * Gallery labels, one per week from week 1 up to the current week, so position p means week p
     * + 1.
     */
    private ArrayList<String>          mTimeList                = new ArrayList<String>();
    private Gallery                    mTimeGallery;
    private TimeAdapter                mTimeAdapter;
    private TextView                   mtv_currency;
    private SettingUnit                mSettingUnit;
    /**
     * True while the line graph is visible and false while the standby bar graph is visible; the
     * circle-progress click flips it.
     */
    private boolean                    mInLineGragh             = true;
    /**
     * 1-based week number of the year used for the next query; the gallery listener sets it from
     * the position and the delayed runnable reads it.
     */
    private int                        mSelectedWeek;
    /**
     * -1 means the standby power has not yet been read from the device; the first successful read
     * is then kept for all later current-week queries.
     */
    private int                        mStandbyPower            = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_energy_content_layout);
        // Captured once here; later queries read this field, not the application field.
        mControlDevice = RmtApplaction.mControlDevice;

        mBlNetworkDataParse = BLNetworkDataParse.getInstance();

        mSettingUnit = new SettingUnit(this);
        findView();
        setListener();
        // Fills the expenditure label with the currency symbol of the phone's default locale, not
        // a per-device currency.
        mtv_currency.setText(getString(R.string.expenditure_fmt, Currency.getInstance(Locale.getDefault()).getSymbol()));

        mSelectedWeek = CommonUnit.getWeek(new Date());
        // Builds labels for weeks 1 to the current week; for example, if getWeek returns 12,
        // twelve labels are made and index 11 is selected below.
        for (int i = 1; i <= mSelectedWeek; i++) {
            mTimeList.add(getString(R.string.format_week, i));
        }
        mTimeAdapter = new TimeAdapter(Sp2EnergyWeekActivity.this, mTimeList);
        mTimeGallery.setAdapter(mTimeAdapter);
        // Selecting the last entry lets the gallery's selection listener fire once laid out, which
        // schedules the first query for the current week.
        mTimeGallery.setSelection(mSelectedWeek - 1);
        mSelectedWeek = CommonUnit.getWeek(new Date());
        mEnergyGraph.setUnit("kwh");
    }

    private void findView() {
        mUserTime = (TextView)findViewById(R.id.use_time);
        mExpenditureMoney = (TextView)findViewById(R.id.expenditure_money);
        mTotalPower = (TextView)findViewById(R.id.total_power);
        mStandbyPercent = (TextView)findViewById(R.id.auto_save_percent);
        mStandbyValue = (TextView)findViewById(R.id.standby_power);
        mtv_currency = (TextView)findViewById(R.id.tv_sp2_expenditure);
        mEnergyGraph = (LineGraph)findViewById(R.id.energy_graph);
        mStadbyGraph = (BarGraph)findViewById(R.id.auto_save_bar);
        mTimeGallery = (Gallery)findViewById(R.id.time_gallery);
        mStandbyProgress = (CircleProgress)findViewById(R.id.standby_power_progress);
    }

    /**
     * Fills the summary for one day when a graph point is tapped. On time is in minutes, split
     * into hours and minutes: 135 shows as 2 and 15. Cost is peak kWh times the peak price plus
     * low kWh times the low price.
     */
    private void initSingDayView(BLSP2EnergyInfo info) {
        mUserTime.setText(getString(R.string.format_user_time, info.onTime / 60, info.onTime % 60));
        mExpenditureMoney.setText(String.valueOf(CommonUnit.decimalFormat((info.peakEnergy / 100000F * mSettingUnit
                .getElectricityPeak())
                + (info.lowEnergy / 100000F * mSettingUnit.getElectricityLow()))));
        mTotalPower.setText(String.valueOf(CommonUnit.decimalFormat((info.lowEnergy + info.peakEnergy) / 100000F)));
        int standbyPercent = 0;
        // Standby share as a whole percent of the day's total. If the division fails, for example
        // on a zero total for a padded empty day, the catch shows 0%.
        try {
            standbyPercent = (int) (info.stanbyEnergy * 100L / (info.lowEnergy + info.peakEnergy));
        } catch (Exception e) {
            standbyPercent = 0;
        }
        mStandbyProgress.setMainProgress(standbyPercent);
        mStandbyPercent.setText(standbyPercent + "%");
        mStandbyValue.setText(getString(R.string.format_standby_power, CommonUnit
                .decimalFormat(info.stanbyEnergy / 100000F)));
    }

    /**
     * Sums every entry into week totals and builds one graph point per day. The line point is the
     * day's low plus peak kWh. The upper bar is that total minus standby kWh, drawn over a base
     * bar of the full total, so the gap shows standby use.
     */
    private void initView() {
        int userTime = 0;// 使用时间
        float totalPower = 0;
        float standbyPower = 0;
        float lowEnrgyPower = 0;
        float peakEnrgyPower = 0;
        ArrayList<Float> pointValues = new ArrayList<Float>();
        ArrayList<Float> barUpValues = new ArrayList<Float>();
        ArrayList<Bar> pointList = new ArrayList<Bar>();
        ArrayList<Bar> bars = new ArrayList<Bar>();
        for (BLSP2EnergyInfo info : mEnergyInfoList) {
            lowEnrgyPower += (info.lowEnergy / 100000F);// 低谷电量
            peakEnrgyPower += (info.peakEnergy / 100000F);// 高峰电量
            float pointValue = (info.lowEnergy / 100000F + info.peakEnergy / 100000F);// lINE每点的图数值（）高峰+低谷
            totalPower += pointValue;// 总功耗
            userTime += info.onTime;// 使用时间
            standbyPower += (info.stanbyEnergy / 100000F);
            pointValues.add(pointValue);// 每天总功耗数据
            barUpValues.add(pointValue - (info.stanbyEnergy / 100000F));// 剩余功耗
        }
        mEnergyGraph.setLineToFill(0);
        ViewGroup.LayoutParams layoutParams = mEnergyGraph.getLayoutParams();
        // Each entry gets a seventh of P_WIDTH, so seven days fill one screen width. Integer
        // division happens first: a P_WIDTH of 1080 gives 154 per day, 1078 for a full week.
        layoutParams.width = Settings.P_WIDTH / 7 * mEnergyInfoList.size();
        mEnergyGraph.setLayoutParams(layoutParams);

        String[] week = getResources().getStringArray(R.array.week_array);

        Line pointLine = new Line();
        for (int i = 0; i < pointValues.size(); i++) {
            LinePoint point1 = new LinePoint();
            point1.setX(i);
            // Day names come from week_array and are set only for indices inside that array; any
            // further points stay unnamed.
            if (i < week.length) {
                point1.setName(week[i]);
            }
            point1.setY(pointValues.get(i));
            pointLine.addPoint(point1);

            Bar bar = new Bar();
            if (i < week.length) {
                bar.setName(week[i]);
            }
            bar.setValue(pointValues.get(i));
            pointList.add(bar);
        }
        mEnergyGraph.addLine(pointLine);
        for (int i = 0; i < barUpValues.size(); i++) {
            Bar bar = new Bar();
            bar.setValue(barUpValues.get(i));
            bars.add(bar);
        }
        // The bar graph reuses the same LayoutParams object as the line graph, so both get the
        // same width.
        mStadbyGraph.setLayoutParams(layoutParams);
        // Clears the bars from an earlier draw before the new base and upper bars are set.
        mStadbyGraph.removeAllBar();
        mStadbyGraph.setBaseBars(pointList);
        mStadbyGraph.setUpBars(bars);
        mUserTime.setText(getString(R.string.format_user_time, userTime / 60, userTime % 60));
        mExpenditureMoney.setText(String.valueOf(CommonUnit.decimalFormat((peakEnrgyPower * mSettingUnit
                .getElectricityPeak())
                + (lowEnrgyPower * mSettingUnit.getElectricityLow()))));
        mTotalPower.setText(String.valueOf(CommonUnit.decimalFormat(totalPower)));
        int standbyPercent = 0;
        // Guards the division for an all-empty week; for example, 0.5 kWh standby of 2.0 kWh total
        // gives 25%.
        if (totalPower != 0) {
            standbyPercent = (int)((standbyPower / totalPower) * 100);
        }

        mStandbyProgress.setMainProgress(standbyPercent);
        mStandbyPercent.setText(standbyPercent + "%");
        mStandbyValue.setText(getString(R.string.format_standby_power, CommonUnit.decimalFormat(standbyPower)));

    }

    /**
     * Debounces gallery scrolling; only the last week still selected after one second is queried.
     */
    Handler  mTimeHandler  = new Handler();
    Runnable mTimeRunnerTask;

    private void setListener() {
        mEnergyGraph.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {

            @Override
            public void onClick(int line, int point, String str) {
                Log.e("point", line + " : " + point);
                // The point index is used directly as an index into mEnergyInfoList, so points and
                // list entries must stay in the same order.
                initSingDayView(mEnergyInfoList.get(point));
            }
        });
        mTimeGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedWeek = position + 1;
                // Cancels any query still waiting from an earlier selection before posting a new
                // one, so fast scrolling sends at most one request.
                mTimeHandler.removeCallbacks(mTimeRunnerTask);
                mTimeHandler.postDelayed(mTimeRunnerTask, 1000);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTimeRunnerTask = new Runnable() {

            @Override
            public void run() {
                // Only the current week needs the extra day query, because today's entry is
                // computed on the phone from the day samples; past weeks come complete from the
                // device.
                if (mSelectedWeek == CommonUnit.getWeek(new Date())) {
                    QueryWeekDataTask queryWeekDataTask = new QueryWeekDataTask();
                    queryWeekDataTask.execute(mSelectedWeek);
                } else {
                    queryWeekData(mSelectedWeek);
                }
            }
        };

        mStandbyProgress.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View view) {
                // Toggles between the line graph and the standby bar graph, then redraws the
                // totals for the whole week. This undoes any single-day summary shown by a point
                // tap.
                if (mInLineGragh) {
                    mEnergyGraph.init();
                    mInLineGragh = false;
                    mEnergyGraph.setVisibility(View.GONE);
                    mStadbyGraph.setVisibility(View.VISIBLE);
                } else {
                    mInLineGragh = true;
                    mEnergyGraph.setVisibility(View.VISIBLE);
                    mStadbyGraph.setVisibility(View.GONE);
                }
                initView();
            }
        });
        mStandbyProgress.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Sp2EnergyWeekActivity.this, Sp2SetAutoSaveActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
                // Returning true consumes the long press, so the view does not also treat it as a
                // click.
                return true;
            }
        });
    }

    /**
     * Queries one past week, where gear is the 1-based week number. The progress dialog is shown
     * in onPreExecute and closed in onPostExecute, so both callbacks must run in order.
     */
    private void queryWeekData(int gear) {
        Log.i("query_weeks",gear+"");
        NewModuleNetUnit asyncTaskUnit = new NewModuleNetUnit();
        asyncTaskUnit.setTimeOut(5, 10);
        asyncTaskUnit.sendData(mControlDevice, mBlNetworkDataParse.BLSP2GetWeekEnergyBytes(gear),
                new AsyncTaskCallBack() {
                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(Sp2EnergyWeekActivity.this);
                        myProgressDialog.setMessage(R.string.querying);
                        myProgressDialog.show();
                        if (RmtApplaction.INFO) {
                            Log.i("queryWeekData", "-----------------------------");

                        }
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        myProgressDialog.dismiss();
                        if (result != null) {
                            if (result.resultCode == 0) { // 发送成功
                                Log.d("query_success", "-----------------------------");
                                BLSP2EnergyList list = mBlNetworkDataParse.BLSP2GetEnergyListResultParse(result.data);
                                // If parsing fails, the previous week's entries stay in the list
                                // and are shown again after padding.
                                if (list != null) {
                                    mEnergyInfoList.clear();
                                    mEnergyInfoList.addAll(list.energyList);
                                }
                                // Pads up to seven entries; for example, four parsed days makes
                                // the loop run for i = 5, 6 and 7, adding three empty days.
                                for (int i = mEnergyInfoList.size() + 1; i <= 7; i++) {// 设定最多七天，不足补上
                                    mEnergyInfoList.add(new BLSP2EnergyInfo());
                                }

                                initView();
                                if (RmtApplaction.INFO) {
                                    // Debug only: logs the raw reply as two-digit hex bytes.
                                    StringBuffer buffer = new StringBuffer();
                                    for (byte b : result.data) {
                                        buffer.append(String.format("%02x", b));
                                    }
                                    Log.i("fata", buffer + "");
                                    if (list != null)
                                        Log.i("energy_size", list.energyList.size() + "");
                                }

                            } else {
                                // A reply with a non-zero result code is turned into a readable
                                // message by ErrCodeParseUnit; a null reply is reported as a
                                // network error below.
                                CommonUnit.toastShow(Sp2EnergyWeekActivity.this,
                                        ErrCodeParseUnit.parser(Sp2EnergyWeekActivity.this, result.getResultCode()));
                            }
                        } else {
                            CommonUnit.toastShow(Sp2EnergyWeekActivity.this, R.string.err_network);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a query still waiting in the handler so it cannot start after the activity is
        // gone.
        mTimeHandler.removeCallbacks(mTimeRunnerTask);
    }

    /**
     * Current-week query. It runs on a background thread: week data first, then today's samples,
     * and on the first run the standby power. It returns the result whose code decides between
     * redraw and error message.
     */
    private class QueryWeekDataTask extends AsyncTask<Integer, Void, SendDataResultInfo> {
        MyProgressDialog myProgressDialog;

        @Override
        protected SendDataResultInfo doInBackground(Integer... params) {
            SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice.getDeviceMac(),
                    mBlNetworkDataParse.BLSP2GetWeekEnergyBytes(params[0]), 2, 3, 2);
            // The day query is sent only after the week query succeeds. A failed week query
            // returns that week result, so its error code is the one reported.
            if (resultInfo != null && resultInfo.getResultCode() == 0) {
                SendDataResultInfo dayResultInfo = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice
                        .getDeviceMac(), mBlNetworkDataParse.BLSP2GetDayEnergyBytes(), 2, 3, 2);
                if (dayResultInfo != null && dayResultInfo.getResultCode() == 0) {
                    BLSP2EnergyList list = mBlNetworkDataParse.BLSP2GetEnergyListResultParse(resultInfo.data);
                    if (list != null) {
                        mEnergyInfoList.clear();
                        mEnergyInfoList.addAll(list.energyList);
                    }
                    BLSP2DetailEnergy energy = mBlNetworkDataParse.BLSP2GetDayEnergyResultParse(dayResultInfo.data);
                    if (energy != null) {
                        int h = CommonUnit.getPhoneHour();
                        int m = CommonUnit.getPhoneMin();
                        // Minutes since midnight on the phone clock, and the number of whole
                        // 5-minute samples since then. For example, 14:37 gives l = 877 and size =
                        // 175.
                        int l = m + h * 60;
                        int size = l / 5;
                        int lowEgy = 0;
                        int peakEgy = 0;
                        int userTime = 0;// 使用时间
                        // The low-price period is read from settings as two HH:mm strings and
                        // turned into minutes of the day; for example, 22:00 and 06:00 give start
                        // 1320 and end 360.
                        String[] timeArray = mSettingUnit.getLowElectricityTime();
                        int startTime = Integer.parseInt(timeArray[0].split(":")[0]) * 60
                                + Integer.parseInt(timeArray[0].split(":")[1]);// 电价开始时间
                        int endTime = Integer.parseInt(timeArray[1].split(":")[0]) * 60
                                + Integer.parseInt(timeArray[1].split(":")[1]);// 电价结束时间
                        // The standby power is fetched only while still -1. If the read fails it
                        // stays -1, and every sample above -1 then counts as on time.
                        if (mStandbyPower == -1) {
                            SendDataResultInfo standbyResultInfo = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice.getDeviceMac(),
                                    mBlNetworkDataParse.BLSP2GetStandbyPowerBytes(), 2, 3, 2);
                            if (standbyResultInfo != null) {
                                BLSP2AutoSaveInfo saveInfo = mBlNetworkDataParse.BLSP2GetStandbyPowerResultParse(standbyResultInfo.data);
                                if (saveInfo != null) {
                                    mStandbyPower = saveInfo.standbyPower;
                                }
                            }
                        }

                        // 每个采样点间隔5分钟，从最新的点往前累加到今天零点
                        for (int i = energy.energy.length - 1; i > energy.energy.length - size - 1; i--) {
                            // Walks back from the newest sample, stepping 5 minutes each time, to
                            // find the sample's minute of the day.
                            int currentMinuteTime = l - ((energy.energy.length - 1 - i) * 5);// 该采样点时间
                            // When start is after end the low period wraps midnight, so a minute
                            // counts as low if it is after start or before end. For 1320 and 360,
                            // minute 1400 and minute 100 are low and minute 600 is peak. Boundary
                            // minutes fall into peak.
                            if (startTime <= endTime
                                    ? (currentMinuteTime > startTime && currentMinuteTime < endTime)
                                    : (currentMinuteTime > startTime || currentMinuteTime < endTime)) {
                                // Each sample is divided by 1000 twice, held for 5/60 of an hour,
                                // and scaled by 100000 to match the week entries. A sample of
                                // 60000 adds 500, and the int cast truncates at each step.
                                lowEgy = (int)(lowEgy + 100000F * (5F * (((float)energy.energy[i] / 1000F) / 1000F) / 60F));
                            } else {
                                peakEgy = (int)(peakEgy + 100000F * (5F * (((float)energy.energy[i] / 1000F) / 1000F) / 60F));
                            }
                            // A 5-minute slot counts as on time when its reading divided by 1000
                            // is above the stored standby power.
                            if (((float)energy.energy[i] / 1000F) > mStandbyPower) {
                                userTime += 5;
                            }
                        }

                        BLSP2EnergyInfo info = new BLSP2EnergyInfo();
                        info.peakEnergy = peakEgy;
                        info.lowEnergy = lowEgy;
                        info.onTime = userTime;
                        // Today's entry goes after the days the device returned for this week,
                        // then the list is padded to seven like the past-week path.
                        mEnergyInfoList.add(info);
                        for (int i = mEnergyInfoList.size() + 1; i <= 7; i++) {// 设定最多七天，不足补上
                            mEnergyInfoList.add(new BLSP2EnergyInfo());
                        }
                        return dayResultInfo;
                    }
                }
                // If the day sample parse returns null, the successful day result is still
                // returned. initView then redraws from whatever the week parse left in the list,
                // without today's entry or padding.
                return dayResultInfo;
            }
            return resultInfo;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo result) {
            super.onPostExecute(result);
            // Closes the dialog created in onPreExecute before showing the graphs or an error.
            myProgressDialog.dismiss();
            if (result != null) {
                if (result.getResultCode() == 0) { // 发送成功
                    // Redraws on the UI thread from the list that doInBackground filled.
                    initView();
                } else {
                    CommonUnit.toastShow(Sp2EnergyWeekActivity.this,
                            ErrCodeParseUnit.parser(Sp2EnergyWeekActivity.this, result.getResultCode()));
                }
            } else {
                CommonUnit.toastShow(Sp2EnergyWeekActivity.this, R.string.err_network);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(Sp2EnergyWeekActivity.this);
            myProgressDialog.setMessage(R.string.querying);
            myProgressDialog.show();
        }

    }

}
