/*
 * Shows a smart plug's energy use day by day for one month of the current year, with totals, cost
 * and standby share. A gallery of month names, from January to the current month, picks the month,
 * and each pick is debounced through a one-second posted Runnable. For the current month,
 * QueryMonthDataTask fetches the month list plus today's 5-minute samples and builds today's entry
 * locally; for any other month, queryMonthData sends one month request. Both paths refill
 * mEnergyInfoList, which initView sums into the labels, the line graph, the scale view and the bar
 * graph. Tapping a graph point shows that single day's figures instead.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.Bar;
import com.norvidor.rmt.view.BarGraph;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.Line;
import com.norvidor.rmt.view.LineGraph;
import com.norvidor.rmt.view.LineGraph.OnPointClickedListener;
import com.norvidor.rmt.view.LinePoint;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.ScaleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

/**
 * The energy fields read from the device are divided by 100000 before display, and the scale view
 * is labelled kwh; onTime values are minutes.
 */
public class Sp2EnergyMonthActivity extends BaseActivity {
    private TextView                 mUserTime;
    private TextView                 mExpenditureMoney;
    private TextView                 mTotalPower;
    private TextView                 mStandbyPercent;
    private TextView                 mStandbyValue;
    private TextView                 mtv_currency;
    private CircleProgress           mStandbyProgress;
    private SettingUnit              mSettingUnit;
    private BLNetworkDataParse       mBlNetworkDataParse;
    /**
     * Holds one entry per day of the selected month, shared by initView, the point-click handler
     * and both query paths, which clear and refill it.
     */
    private ArrayList<BLSP2EnergyInfo> mEnergyInfoList = new ArrayList<BLSP2EnergyInfo>();
    private BarGraph                 mAutoSaveGraph;
    private LineGraph                mEnergyGraph;
    private ManageDevice             mControlDevice;
    private ScaleView                mScaleView;
    /**
     * True while the line graph and scale view are visible; false while the bar graph is shown.
     */
    private boolean                  mInLineGragh      = true;
    /**
     * -1 means the standby power has not been fetched yet; QueryMonthDataTask fills it at most
     * once when a fetch succeeds.
     */
    private int                      mStandbyPower     = -1;
    private Gallery                  mTimeGallery;
    private TimeAdapter              mTimeAdapter;
    private ArrayList<String>        mTimeList         = new ArrayList<String>();
    /**
     * One-based month number (January is 1), matching the gallery position plus one.
     */
    private int                      mSelectedMonth;
    Handler                          mTimeHandler      = new Handler();
    Runnable                         mTimeRunnerTask   = new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               // Only the current month needs today's live samples,
                                                               // so it takes the three-request task; past months
                                                               // use the single month request.
                                                               if (mSelectedMonth == CommonUnit
                                                                       .getMonthByDate()) {
                                                                   QueryMonthDataTask asyncTask = new QueryMonthDataTask();
                                                                   asyncTask.execute(mSelectedMonth);
                                                               } else {
                                                                   queryMonthData(mSelectedMonth);
                                                               }
                                                           }
                                                       };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_energy_content_layout);
        mSettingUnit = new SettingUnit(this);
        mControlDevice = RmtApplaction.mControlDevice;
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        findView();
        setListener();

        mtv_currency.setText(getString(R.string.expenditure_fmt, Currency.getInstance(Locale.getDefault()).getSymbol()));
        // Say the current month is 5: five names are added, and gallery index 4 is selected.
        mSelectedMonth = CommonUnit.getMonthByDate();
        String[] stringMonth = getResources().getStringArray(R.array.month_array);
        for (int i = 0; i < mSelectedMonth; i++) {
            mTimeList.add(stringMonth[i]);
        }
        mTimeAdapter = new TimeAdapter(Sp2EnergyMonthActivity.this, mTimeList);
        mTimeGallery.setAdapter(mTimeAdapter);
        // No query is started directly here; loading relies on the gallery's item-selected
        // listener, which is registered earlier in setListener.
        mTimeGallery.setSelection(mSelectedMonth - 1);
        mScaleView.setUnit("kwh");
        mEnergyGraph.setDrawVScale(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a query still waiting in the one-second delay, so it cannot start after the screen
        // is gone.
        mTimeHandler.removeCallbacks(mTimeRunnerTask);
    }

    private void findView() {
        mUserTime = (TextView) findViewById(R.id.use_time);
        mExpenditureMoney = (TextView) findViewById(R.id.expenditure_money);
        mTotalPower = (TextView) findViewById(R.id.total_power);
        mStandbyPercent = (TextView) findViewById(R.id.auto_save_percent);
        mStandbyValue = (TextView) findViewById(R.id.standby_power);
        mtv_currency = (TextView) findViewById(R.id.tv_sp2_expenditure);
        mScaleView = (ScaleView) findViewById(R.id.scale_view);
        mEnergyGraph = (LineGraph) findViewById(R.id.energy_graph);
        mAutoSaveGraph = (BarGraph) findViewById(R.id.auto_save_bar);
        mTimeGallery = (Gallery) findViewById(R.id.time_gallery);
        mStandbyProgress = (CircleProgress) findViewById(R.id.standby_power_progress);
    }

    private void setListener() {
        mEnergyGraph.setOnPointClickedListener(new OnPointClickedListener() {
            @Override
            public void onClick(int lineIndex, int pointIndex, String name) {
                Log.e("point", lineIndex + " : " + pointIndex);
                // Points are created with X equal to their list index, in list order, so
                // pointIndex maps straight to the matching day entry.
                initSingMonthView(mEnergyInfoList.get(pointIndex));
            }
        });

        mTimeGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Gallery position 0 becomes month 1.
                mSelectedMonth = position + 1;
                // Cancelling before reposting means that, while scrolling through months, only the
                // month left selected for a full second gets queried.
                mTimeHandler.removeCallbacks(mTimeRunnerTask);
                mTimeHandler.postDelayed(mTimeRunnerTask, 1000);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mStandbyProgress.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mInLineGragh) {
                    mEnergyGraph.init();
                    mInLineGragh = false;
                    mEnergyGraph.setVisibility(View.GONE);
                    mScaleView.setVisibility(View.GONE);
                    mAutoSaveGraph.setVisibility(View.VISIBLE);
                } else {
                    mInLineGragh = true;
                    mEnergyGraph.setVisibility(View.VISIBLE);
                    mAutoSaveGraph.setVisibility(View.GONE);
                    mScaleView.setVisibility(View.VISIBLE);
                }
                // Redraws from the current list, so the newly shown graph gets the same data
                // without a new query.
                initView();
            }
        });
        mStandbyProgress.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Sp2EnergyMonthActivity.this, Sp2SetAutoSaveActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
                return true;
            }
        });
    }

    /**
     * Each day's total is low plus peak energy, and the bar graph stacks total minus standby on
     * top of the total. The labels show sums over every entry, including empty padding days.
     */
    private void initView() {
        float totalPeakPower = 0;
        float totalStandPower = 0;
        float totalLowPower = 0;
        float totalPower = 0;
        float autoSavePower = 0;
        int totalUserTime = 0;
        ArrayList<Float> energyList = new ArrayList<Float>();
        ArrayList<Float> autoSaveList = new ArrayList<Float>();
        ArrayList<Bar> totalBarList = new ArrayList<Bar>();
        ArrayList<Bar> upBarList = new ArrayList<Bar>();
        for (BLSP2EnergyInfo information : mEnergyInfoList) {
            totalLowPower += information.lowEnergy / 100000f;
            totalPeakPower += information.peakEnergy / 100000f;
            // Despite its name, this holds the day's low plus peak total.
            autoSavePower = information.lowEnergy / 100000f + information.peakEnergy / 100000f;
            totalPower += autoSavePower;
            totalUserTime += information.onTime;
            totalStandPower += information.stanbyEnergy / 100000f;
            energyList.add(autoSavePower);
            autoSaveList.add(autoSavePower - information.stanbyEnergy / 100000f);
        }
        mEnergyGraph.setLineToFill(0);
        LayoutParams params = mEnergyGraph.getLayoutParams();
        // Each day gets 40 dp of width; for example, 31 days give 1240 dp, converted to pixels.
        params.width = energyList.size() * CommonUnit.dip2px(this, 40);
        mEnergyGraph.setLayoutParams(params);

        String[] dayArray = getResources().getStringArray(R.array.day_array);
        Line line = new Line();
        for (int i = 0; i < energyList.size(); i++) {
            LinePoint linePoint = new LinePoint();
            linePoint.setX(i);
            linePoint.setY(energyList.get(i));
            // Points past the end of the day-name array are left unnamed.
            if (i < dayArray.length) {
                linePoint.setName(dayArray[i]);
            }
            line.addPoint(linePoint);

            Bar bar = new Bar();
            bar.setName(dayArray[i]);
            bar.setValue(energyList.get(i));
            totalBarList.add(bar);
        }
        mEnergyGraph.addLine(line);
        mScaleView.addLine(line);

        for (int i = 0; i < autoSaveList.size(); i++) {
            Bar bar = new Bar();
            bar.setValue(autoSaveList.get(i));
            upBarList.add(bar);
        }
        // The bar graph receives the same LayoutParams object as the line graph, so both share the
        // width set above.
        mAutoSaveGraph.setLayoutParams(params);
        mAutoSaveGraph.removeAllBar();
        mAutoSaveGraph.setBaseBars(totalBarList);
        mAutoSaveGraph.setUpBars(upBarList);

        // onTime is in minutes, so 135 minutes is shown as 2 and 15.
        mUserTime.setText(getString(R.string.format_user_time, totalUserTime / 60, totalUserTime
                % 60));
        // Cost is peak energy times the peak price plus low energy times the low price; for
        // example, 3.0 × 0.5 + 2.0 × 0.3 = 2.1.
        mExpenditureMoney.setText(String.valueOf(CommonUnit.decimalFormat(totalPeakPower
                * mSettingUnit.getElectricityPeak()
                + totalLowPower
                * mSettingUnit.getElectricityLow())));
        mTotalPower.setText(String.valueOf(CommonUnit.decimalFormat(totalPower)));
        int progress = 0;
        // With no energy at all, the standby percentage stays 0 instead of dividing by zero;
        // otherwise, for example, 1.2 of 8.0 gives 15.
        if (totalPower != 0) {
            progress = (int) (totalStandPower / totalPower * 100);
        }
        mStandbyProgress.setMainProgress(progress);
        mStandbyPercent.setText(progress + "%");
        mStandbyValue.setText(getString(R.string.format_standby_power,
                CommonUnit.decimalFormat(totalStandPower)));
    }

    /**
     * Requests the whole month's day list for the given month of the current calendar year,
     * showing a progress dialog while the request runs.
     */
    private void queryMonthData(final int month) {
        if (RmtApplaction.INFO) {
            Log.i("select_moth", month + "");
        }
        NewModuleNetUnit newModuleNetUnit = new NewModuleNetUnit();
        final Calendar calendar = Calendar.getInstance();
        newModuleNetUnit.sendData(mControlDevice,
                mBlNetworkDataParse.BLSP2GetMonthEnergyBytes(calendar.get(Calendar.YEAR), month),
                new AsyncTaskCallBack() {
                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(Sp2EnergyMonthActivity.this);
                        myProgressDialog.setMessage(R.string.querying);
                        myProgressDialog.show();
                        if (RmtApplaction.INFO) {
                            Log.i("queryMonthData", "-----------------------------");
                        }
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        // The dialog is created in onPreExecute, which runs before this callback.
                        myProgressDialog.dismiss();
                        if (result != null) {
                            // A result code of 0 means success; any other code is turned into a
                            // message by ErrCodeParseUnit, and a null result is reported as a
                            // network error.
                            if (result.resultCode == 0) {
                                Log.d("query_success", "-----------------------------");
                                BLSP2EnergyList energyList = mBlNetworkDataParse
                                        .BLSP2GetEnergyListResultParse(result.data);
                                // Cleared before the parse is checked, so a null parse leaves an
                                // empty list and an empty view.
                                mEnergyInfoList.clear();
                                if (energyList != null) {
                                    mEnergyInfoList.addAll(energyList.energyList);
                                }
                                // When the month is the current one, the list is padded with empty
                                // entries up to the month's length; for example, 12 entries in a
                                // 30-day month gain 18 more. A list already that long gains
                                // nothing.
                                if (month == calendar.get(Calendar.MONTH) + 1) {
                                    for (int i = mEnergyInfoList.size() + 1; i <= getDayOfMonth(); i++) {
                                        mEnergyInfoList.add(new BLSP2EnergyInfo());
                                    }
                                }
                                initView();
                            } else {
                                CommonUnit.toastShow(
                                        Sp2EnergyMonthActivity.this,
                                        ErrCodeParseUnit
                                                .parser(Sp2EnergyMonthActivity.this,
                                                        result.getResultCode()));
                            }
                        } else {
                            CommonUnit.toastShow(Sp2EnergyMonthActivity.this, R.string.err_network);
                        }
                    }
                });
    }

    /**
     * Shows one day's figures, computed with the same formulas initView applies to the sums.
     */
    private void initSingMonthView(BLSP2EnergyInfo information) {
        mUserTime.setText(getString(R.string.format_user_time, information.onTime / 60,
                information.onTime % 60));
        mExpenditureMoney
                .setText(String.valueOf(CommonUnit.decimalFormat(information.peakEnergy / 100000f
                        * mSettingUnit.getElectricityPeak() + information.lowEnergy / 100000f
                        * mSettingUnit.getElectricityLow())));
        mTotalPower.setText(String.valueOf(CommonUnit.decimalFormat((information.lowEnergy + information.peakEnergy) / 100000f)));
        int percen = 0;
        try {
            // For example, standby 150000 with low plus peak 1000000 gives 15.
            percen = (int) (information.stanbyEnergy * 100L
                    / (information.lowEnergy + information.peakEnergy));
        } catch (Exception e) {
            // no energy recorded: division by zero leaves the percentage at 0
        }

        mStandbyProgress.setMainProgress(percen);
        mStandbyPercent.setText(percen + "%");
        mStandbyValue.setText(getString(R.string.format_standby_power,
                CommonUnit.decimalFormat(information.stanbyEnergy / 100000f)));
    }

    /**
     * Returns the length of the calendar's current month, for example 29 for a leap February, not
     * the length of the selected month; callers use it only when the two match.
     */
    private int getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * Runs up to three device requests off the UI thread: the month list, then today's samples,
     * then the standby power if it is not cached yet. It returns the day request's result, or the
     * month request's result if that one failed, and onPostExecute reports that result.
     */
    private class QueryMonthDataTask extends AsyncTask<Integer, Void, SendDataResultInfo> {
        MyProgressDialog myProgressDialog;

        @Override
        protected SendDataResultInfo doInBackground(Integer... params) {
            final Calendar calendar = Calendar.getInstance();
            SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice
                    .getDeviceMac(), mBlNetworkDataParse.BLSP2GetMonthEnergyBytes(calendar.get(Calendar.YEAR), params[0]), 2, 3, 2);
            SendDataResultInfo dayResult;
            // If the month request fails, the day request is skipped and the month failure is
            // returned.
            if (result != null && result.resultCode == 0) {
                dayResult = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice.getDeviceMac(),
                        mBlNetworkDataParse.BLSP2GetDayEnergyBytes(), 2, 3, 2);
                // If the day request fails, the list is left untouched and the day request's error
                // is reported.
                if (dayResult != null && dayResult.resultCode == 0) {
                    BLSP2EnergyList energyList = mBlNetworkDataParse
                            .BLSP2GetEnergyListResultParse(result.data);
                    // If parsing returns null, the list is left empty and today's entry is
                    // appended to it.
                    mEnergyInfoList.clear();
                    if (energyList != null) {
                        mEnergyInfoList.addAll(energyList.energyList);
                    }
                    BLSP2DetailEnergy energy = mBlNetworkDataParse
                            .BLSP2GetDayEnergyResultParse(dayResult.data);
                    // If the day data cannot be parsed, the list keeps only the month entries,
                    // with no today entry and no padding, and the view is still redrawn because
                    // the result code is 0.
                    if (energy != null) {
                        int peakEnergy = 0;
                        int lowEnergy = 0;
                        int onTime = 0;
                        // The phone clock decides which trailing samples belong to today; at
                        // 14:37, 877 / 5 gives 175 samples read from the end of the array.
                        int hour = CommonUnit.getPhoneHour();
                        int min = CommonUnit.getPhoneMin();
                        // number of 5-minute samples elapsed today
                        int count = (hour * 60 + min) / 5;
                        // Low-rate times are stored as "HH:mm" strings and converted to minutes
                        // after midnight; for example, "22:00" gives 1320 and "06:30" gives 390,
                        // so start is greater than end and the wrapping test below applies.
                        String[] autoTime = mSettingUnit.getLowElectricityTime();
                        int start = Integer.parseInt(autoTime[0].split(":")[0])
                                * 60
                                + Integer.parseInt((autoTime[0].split(":"))[1]);
                        int end = Integer.parseInt(autoTime[1].split(":")[0])
                                * 60
                                + Integer.parseInt((autoTime[1].split(":"))[1]);
                        // If this fetch fails, the value stays -1 and is retried on the next
                        // query; while it is -1, every sample above -1 counts as on time.
                        if (mStandbyPower == -1) {
                            SendDataResultInfo dataResultInfo = RmtApplaction.mBlNetworkUnit
                                    .sendData(mControlDevice.getDeviceMac(), mBlNetworkDataParse
                                            .BLSP2GetStandbyPowerBytes(), 2, 3, 2);
                            if (dataResultInfo != null) {
                                BLSP2AutoSaveInfo autoSaveInfo = mBlNetworkDataParse
                                        .BLSP2GetStandbyPowerResultParse(dataResultInfo.data);
                                if (autoSaveInfo != null) {
                                    mStandbyPower = autoSaveInfo.standbyPower;
                                }
                            }
                        }
                        // Walks from the newest sample backwards over count samples.
                        for (int i = energy.energy.length - 1; i > energy.energy.length - 1 - count; i--) {
                            // The last sample gets the current minute, and each earlier one is 5
                            // minutes earlier; at 14:37, index length-3 gives 877 - 10 = 867,
                            // which is 14:27.
                            int time = hour * 60 + min - 5 * (energy.energy.length - 1 - i);
                            // Only times strictly inside the period from start to end, which may
                            // wrap past midnight, count as low-rate; the boundary minutes and all
                            // other times go to peak.
                            if (start <= end ? (time > start && time < end)
                                    : (time > start || time < end)) {
                                // The sample divided by one million, times 5/60 of an hour, times
                                // 100000 puts it in the same scaled units as the month entries; a
                                // sample of 60000000 adds 500000, displayed as 5. The compound
                                // assignment truncates each step to int.
                                lowEnergy += 5 * (energy.energy[i] / 1000f / 1000f) / 60
                                        * 100000;
                            } else {
                                peakEnergy += 5 * (energy.energy[i] / 1000f / 1000f) / 60
                                        * 100000;
                            }
                            // Each sample whose value divided by 1000 exceeds the standby power
                            // adds its 5 minutes to the on time.
                            if (energy.energy[i] / 1000f > mStandbyPower) {
                                onTime += 5;
                            }

                        }
                        // Only peak, low and on time are filled in for today; standby energy keeps
                        // the object's default.
                        BLSP2EnergyInfo energyInfo = new BLSP2EnergyInfo();
                        energyInfo.peakEnergy = peakEnergy;
                        energyInfo.lowEnergy = lowEnergy;
                        energyInfo.onTime = onTime;
                        // Today's entry is appended after whatever days the month list returned.
                        mEnergyInfoList.add(energyInfo);
                        if (params[0] == calendar.get(Calendar.MONTH) + 1) {
                            for (int i = mEnergyInfoList.size() + 1; i <= getDayOfMonth(); i++) {
                                mEnergyInfoList.add(new BLSP2EnergyInfo());
                            }
                        }
                    }
                }
            } else {
                // Passes the month request's failure, or its null result, on to onPostExecute.
                dayResult = result;
            }
            return dayResult;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if (result != null) {
                if (result.resultCode == 0) {
                    // The list was already rebuilt in doInBackground, so a success here only needs
                    // a redraw.
                    initView();
                } else {
                    CommonUnit.toastShow(Sp2EnergyMonthActivity.this, ErrCodeParseUnit.parser(
                            Sp2EnergyMonthActivity.this, result.getResultCode()));
                }
            } else {
                CommonUnit.toastShow(Sp2EnergyMonthActivity.this, R.string.err_network);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here, before doInBackground starts, and dismissed in
            // onPostExecute.
            myProgressDialog = MyProgressDialog.createDialog(Sp2EnergyMonthActivity.this);
            myProgressDialog.setMessage(R.string.querying);
            myProgressDialog.show();
        }
    }
}
