/*
 * Shows a device's energy use over a year. The screen has a gallery of years from 2013 to the
 * current year, a line graph and a standby bar graph of the monthly entries, and totals for use
 * time, cost, energy and the standby share. Picking a year waits one second before querying. A
 * past year is read from the device's stored year data. The current year goes through
 * QueryYearDataTask, which merges stored year, month and today's five-minute data. Both paths fill
 * mEnergyInfoList, pad it to twelve entries and call initView. Tapping a point shows that entry
 * alone, and tapping the standby circle swaps the graphs.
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
import com.norvidor.rmt.view.ScaleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

public class Sp2EnergyYearActivity extends BaseActivity {

    /**
     * First year in the gallery; gallery position p maps to year START_YEAR + p, so position 0 is
     * 2013.
     */
    private final static int START_YEAR = 2013;
    
    /**
     * Device the queries are sent to, taken from the application when the screen is created.
     */
    private ManageDevice   mControlDevice;
    private TextView       mUserTime;
    private TextView       mExpenditureMoney;
    private TextView       mTotalPower;
    private TextView       mStandbyPercent;
    private TextView       mStandbyValue;
    private TextView       mtv_currency;
    private ScaleView      mScaleView;
    private LineGraph      mEnergyGraph;
    private BarGraph       mStadbyGraph;
    private Gallery        mTimeGallery;
    private TimeAdapter    mTimeAdapter;
    /**
     * Entries drawn by initView, one per month, and indexed by graph point in the point-click
     * listener; it is replaced by each successful query.
     */
    private ArrayList<BLSP2EnergyInfo> mEnergyInfoList;
    /**
     * True while the line graph and scale are visible; false while the standby bar graph is
     * visible instead.
     */
    private boolean        mInLineGragh;
    private BLNetworkDataParse mBlNetworkDataParse;
    private SettingUnit    mSettingUnit;
    private CircleProgress mStandbyProgress;
    /**
     * Standby power read from the device; -1 means it is not yet known, so QueryYearDataTask asks
     * the device again on each run until a reply parses.
     */
    private int            mStandbyPower;

    private ArrayList<String> mTimeList;
    /**
     * Delays year queries so that quick scrolling through the gallery sends only one request.
     */
    Handler                mTimeHandler;
    Runnable               mTimeRunnerTask;
    /**
     * Year picked in the gallery; the delayed task reads it when it runs, so the last pick wins.
     */
    private int            mSelectedYear;
    private int            mCurrentYear;

    /**
     * The handler and runnable are built here so every gallery selection reuses the same runnable,
     * which lets removeCallbacks cancel a pending query.
     */
    public Sp2EnergyYearActivity() {
        mTimeList = new ArrayList<String>();
        mEnergyInfoList = new ArrayList<BLSP2EnergyInfo>();
        mInLineGragh = true;
        mStandbyPower = -1;

        mTimeHandler = new Handler();
        mTimeRunnerTask = new Runnable() {

            @Override
            public void run() {
                // The current year still has a month in progress, so it needs the combined task;
                // finished years need only the stored year data.
                if (mSelectedYear == mCurrentYear) {
                    new QueryYearDataTask().execute(mSelectedYear);
                } else {
                    queryYearData(mSelectedYear);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_energy_content_layout);

        // findView and setListener must run before the text and gallery setup below, which use the
        // views they bind.
        mControlDevice = RmtApplaction.mControlDevice;
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        mSettingUnit = new SettingUnit(this);
        findView();
        setListener();
        // The expenditure label carries the currency symbol of the default locale.
        mtv_currency.setText(getString(R.string.expenditure_fmt, Currency.getInstance(Locale.getDefault()).getSymbol()));
        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        // One entry per year, both ends included: if the current year is 2016, the loop runs for i
        // = 0 to 3 and adds four entries.
        for (int i = 0; i <= mCurrentYear - START_YEAR; i++) {
            mTimeList.add(getString(R.string.format_year, i + START_YEAR));
        }
        mTimeAdapter = new TimeAdapter(this, mTimeList);
        mTimeGallery.setAdapter(mTimeAdapter);
        // Selects the last entry, so the current year is the one shown at start.
        mTimeGallery.setSelection(mCurrentYear - START_YEAR);
        mScaleView.setUnit("kwh");
        mEnergyGraph.setDrawVScale(false);
    }

    /**
     * find view by id
     */
    private void findView() {
        mUserTime = (TextView) findViewById(R.id.use_time);
        mExpenditureMoney = (TextView) findViewById(R.id.expenditure_money);
        mTotalPower = (TextView) findViewById(R.id.total_power);
        mStandbyPercent = (TextView) findViewById(R.id.auto_save_percent);
        mStandbyValue = (TextView) findViewById(R.id.standby_power);
        mtv_currency = (TextView) findViewById(R.id.tv_sp2_expenditure);

        mScaleView = (ScaleView) findViewById(R.id.scale_view);
        mEnergyGraph = (LineGraph) findViewById(R.id.energy_graph);
        mStadbyGraph = (BarGraph) findViewById(R.id.auto_save_bar);

        mTimeGallery = (Gallery) findViewById(R.id.time_gallery);

        mStandbyProgress = (CircleProgress) findViewById(R.id.standby_power_progress);
    }

    /**
     * Shows the figures of one selected graph point.
     * @param energyInfo
     */
    private void initSingDayView(BLSP2EnergyInfo energyInfo) {
        // onTime is split into two values, onTime / 60 and onTime % 60, for the time format: 135
        // gives 2 and 15.
        mUserTime.setText(getString(R.string.format_user_time, energyInfo.onTime / 60, energyInfo.onTime % 60));
        // Cost is peak energy times the peak price plus low energy times the low price, with both
        // energies divided by 100000 first.
        mExpenditureMoney.setText(String.valueOf(CommonUnit.decimalFormat(energyInfo.peakEnergy / 100000.0f
                * mSettingUnit.getElectricityPeak() + energyInfo.lowEnergy / 100000.0f * mSettingUnit.getElectricityLow())));
        mTotalPower.setText(String.valueOf(CommonUnit.decimalFormat((energyInfo.lowEnergy + energyInfo.peakEnergy) / 100000.0f)));
        int per = 0;
        // Standby share in whole percent from raw values: standby 30000 of a 120000 total gives
        // 25. Any exception from the division leaves the share at 0.
        try {
            per = (int) (100L * energyInfo.stanbyEnergy / (energyInfo.lowEnergy + energyInfo.peakEnergy));
        } catch (Exception e) {
            per = 0;
        }
        mStandbyProgress.setMainProgress(per);
        mStandbyPercent.setText(per + "%");
        mStandbyValue.setText(getString(R.string.format_standby_power, (CommonUnit.decimalFormat(energyInfo.stanbyEnergy / 100000.0f))));
    }

    /**
     * Fills the graphs and the totals from mEnergyInfoList.
     */
    private void initView() {
        // Holds each month's total energy; linePointList holds the same total minus that month's
        // standby energy.
        ArrayList<Float> yList = new ArrayList<Float>();// kw
        ArrayList<Float> linePointList = new ArrayList<Float>();
        ArrayList<Bar> upList = new ArrayList<Bar>();
        ArrayList<Bar> baseList = new ArrayList<Bar>();
        float electricity = 0, lowEnergy = 0, peakEnergy = 0;
        float totalPower = 0, standbyValue = 0;
        int time = 0;
        // Each raw value is divided by 100000 before summing. electricity is reset per entry and
        // is the one month's total, while totalPower accumulates all months.
        for (BLSP2EnergyInfo energyInfo : mEnergyInfoList) {
            lowEnergy += energyInfo.lowEnergy / 100000.0f;
            peakEnergy += energyInfo.peakEnergy / 100000.0f;
            electricity = energyInfo.lowEnergy / 100000.0f + energyInfo.peakEnergy / 100000.0f;
            totalPower += electricity;

            time += energyInfo.onTime;
            standbyValue += energyInfo.stanbyEnergy / 100000.0f;

            yList.add(electricity);
            linePointList.add(electricity - energyInfo.stanbyEnergy / 100000.0f);
        }
        // The graph width grows by 40 dp per entry, so twelve entries need 480 dp; the standby
        // graph reuses these layout params to stay aligned.
        mEnergyGraph.setLineToFill(0);
        ViewGroup.LayoutParams energyParam = mEnergyGraph.getLayoutParams();
        energyParam.width = CommonUnit.dip2px(this, 40.0f) * mEnergyInfoList.size();
        mEnergyGraph.setLayoutParams(energyParam);
        String[] xName = getResources().getStringArray(R.array.month_array);
        Line line = new Line();
        for (int i = 0; i < yList.size(); i++) {
            LinePoint p = new LinePoint();
            p.setX(i);
            // Points past the month name array get no name.
            if (i < xName.length) {
                p.setName(xName[i]);
            }
            p.setY(yList.get(i));
            line.addPoint(p);

            // Bars in baseList carry the month's full total and name; the bars built later in
            // upList carry the total minus standby.
            Bar upBar = new Bar();
            upBar.setName(xName[i]);
            upBar.setValue(yList.get(i));
            baseList.add(upBar);
        }
        mEnergyGraph.addLine(line);
        // The scale view gets the same line so its labels match the graph's range.
        mScaleView.addLine(line);

        for (int i = 0; i < linePointList.size(); i++) {
            Bar baseBar = new Bar();
            baseBar.setValue(linePointList.get(i));
            upList.add(baseBar);
        }
        mStadbyGraph.setLayoutParams(energyParam);
        // Old bars are removed before the new sets go in, so repeated calls don't stack bars.
        mStadbyGraph.removeAllBar();
        mStadbyGraph.setBaseBars(baseList);
        mStadbyGraph.setUpBars(upList);

        // Totals for the whole year use the same formulas as initSingDayView, but on the summed
        // values.
        mUserTime.setText(getString(R.string.format_user_time, time / 60, time % 60));
        mExpenditureMoney.setText(String.valueOf(CommonUnit.decimalFormat(peakEnergy * mSettingUnit.getElectricityPeak() + lowEnergy
                * mSettingUnit.getElectricityLow())));
        mTotalPower.setText(String.valueOf(CommonUnit.decimalFormat(totalPower)));
        int percent = 0;
        // An all-zero year, such as one padded with empty entries only, shows 0% instead of
        // dividing by zero.
        if (totalPower != 0) {
            // Percentage from the summed values: standby 3 of a total of 12 gives 25.
            percent = (int) (standbyValue / totalPower * 100);
        }
        mStandbyProgress.setMainProgress(percent);
        mStandbyPercent.setText(percent + "%");
        mStandbyValue.setText(getString(R.string.format_standby_power, (CommonUnit.decimalFormat(standbyValue))));
    }

    private void setListener() {

        mEnergyGraph.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {

            @Override
            public void onClick(int lineIndex, int pointIndex, String point) {
                // Points are added one per list entry in order, so pointIndex is also the index
                // into mEnergyInfoList.
                initSingDayView(mEnergyInfoList.get(pointIndex));
            }
        });

        mTimeGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedYear = START_YEAR + position;
                // Drops any query still waiting from an earlier pick and restarts the one-second
                // delay.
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
                // Each tap flips mInLineGragh and swaps which graph is visible, then redraws from
                // the current list.
                if (mInLineGragh) {
                    mEnergyGraph.init();
                    mInLineGragh = false;
                    mEnergyGraph.setVisibility(View.GONE);
                    mScaleView.setVisibility(View.GONE);
                    mStadbyGraph.setVisibility(View.VISIBLE);
                } else {
                    mInLineGragh = true;
                    mEnergyGraph.setVisibility(View.VISIBLE);
                    mScaleView.setVisibility(View.VISIBLE);
                    mStadbyGraph.setVisibility(View.GONE);
                }
                initView();
            }
        });

        mStandbyProgress.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // A long press opens the auto-save settings screen instead of toggling the graphs.
                Intent intent = new Intent();
                intent.setClass(Sp2EnergyYearActivity.this, Sp2SetAutoSaveActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
                return true;
            }
        });
    }

    /**
     * Send broadlink unit to query year data
     * @param year
     */
    private void queryYearData(int year) {
        NewModuleNetUnit networkUnit = new NewModuleNetUnit();
        networkUnit.setTimeOut(5, 10);
        // Builds the year request for the given year; the reply is a list of stored month entries.
        byte[] bytes = mBlNetworkDataParse.BLSP2GetYearEnergyBytes(year);
        networkUnit.sendData(mControlDevice, bytes, new AsyncTaskCallBack() {
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                //create dialog waiting
                myProgressDialog = MyProgressDialog.createDialog(Sp2EnergyYearActivity.this);
                myProgressDialog.setMessage(R.string.querying);
                myProgressDialog.show();
                if (RmtApplaction.INFO) {
                    Log.i("queryWeekData", "-----------------------------");
                }
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {

                //dismiss progressDialog
                myProgressDialog.dismiss();

                if (result != null) {
                    if (result.resultCode == 0) {
                        Log.d("query_success", "-----------------------------");
                        BLSP2EnergyList energyList = mBlNetworkDataParse.BLSP2GetEnergyListResultParse(result.data);
                        if (energyList != null) {
                            // The parsed months replace the old list; then the loop adds 12 - size
                            // empty entries, so 5 months get 7 blanks and the graph always has
                            // twelve points.
                            mEnergyInfoList.clear();
                            mEnergyInfoList.addAll(energyList.energyList);
                            for (int i = mEnergyInfoList.size() + 1; i <= 12; i++) {
                                mEnergyInfoList.add(new BLSP2EnergyInfo());
                            }
                            initView();
                        }

                    } else {
                        // A non-zero result code is shown as a toast through the error code
                        // parser; the list and graphs stay as they were.
                        CommonUnit.toastShow(Sp2EnergyYearActivity.this, ErrCodeParseUnit.parser(Sp2EnergyYearActivity.this, result.getResultCode()));
                    }
                } else {
                    // A null result is reported as a network error.
                    CommonUnit.toastShow(Sp2EnergyYearActivity.this, R.string.err_network);
                }
            }

        });
    }

    /**
     * Runs the current year's four-step query off the UI thread: stored year data, this month's
     * daily data, today's five-minute samples and, if still unknown, the standby power. Today's
     * samples are summed into one day entry; the month's days plus today make up the current
     * month, which is appended to the year. The result is held in mYearEnergyList until
     * onPostExecute copies it to the screen.
     */
    private class QueryYearDataTask extends AsyncTask<Integer, Void, SendDataResultInfo> {
        MyProgressDialog myProgressDialog;
        private final ArrayList<BLSP2EnergyInfo> mYearEnergyList = new ArrayList<BLSP2EnergyInfo>();
        /**
         * Set only when the year reply parses; onPostExecute redraws only then.
         */
        private boolean mParsed;

        @Override
        protected SendDataResultInfo doInBackground(Integer... params) {
            byte[] bytes = mBlNetworkDataParse.BLSP2GetYearEnergyBytes(params[0]);

            //get year data
            SendDataResultInfo yearInfo = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice.getDeviceMac(), bytes, 2, 3, 2);
            SendDataResultInfo dayInfo;
            // Each step runs only if the one before it returned result code 0. Otherwise that
            // step's result is returned, so onPostExecute reports the first failure.
            if (yearInfo != null && yearInfo.resultCode == 0) {
                //get month data
                bytes = mBlNetworkDataParse.BLSP2GetMonthEnergyBytes(params[0], CommonUnit.getMonthByDate());
                SendDataResultInfo monthInfo = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice.getDeviceMac(), bytes, 2, 3, 2);
                if (monthInfo == null || monthInfo.resultCode != 0) {
                    return monthInfo;
                }
                //get day data
                bytes = mBlNetworkDataParse.BLSP2GetDayEnergyBytes();
                dayInfo = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice.getDeviceMac(), bytes, 2, 3, 2);
                if (dayInfo != null && dayInfo.resultCode == 0) {
                    //get year list
                    BLSP2EnergyList yearList = mBlNetworkDataParse.BLSP2GetEnergyListResultParse(yearInfo.data);
                    if (yearList != null) {
                        mYearEnergyList.clear();
                        mYearEnergyList.addAll(yearList.energyList);
                    }

                    ArrayList<BLSP2EnergyInfo> energyList = new ArrayList<BLSP2EnergyInfo>();
                    //get month list
                    BLSP2EnergyList monthList = mBlNetworkDataParse.BLSP2GetEnergyListResultParse(monthInfo.data);
                    if (monthList != null) {
                        energyList.addAll(monthList.energyList);
                    }

                    //get day list
                    BLSP2DetailEnergy dayDetailEnergy = mBlNetworkDataParse.BLSP2GetDayEnergyResultParse(dayInfo.data);
                    if (dayDetailEnergy != null) {
                        // Minutes since midnight; index is the number of five-minute samples today
                        // has so far. At 10:30 it is 630 minutes, so index is 126.
                        int time = CommonUnit.getPhoneHour() * 60 + CommonUnit.getPhoneMin();
                        int index = time / 5;
                        int lowEnergy = 0, peakEnergy = 0, onTime = 0;
                        String[] lowTime = mSettingUnit.getLowElectricityTime();
                        // The low-price period comes from settings as two "HH:MM" strings, each
                        // turned into minutes after midnight: "22:00" becomes 1320.
                        int lowStart = Integer.parseInt(lowTime[0].split(":")[0]) * 60 + Integer.parseInt(lowTime[0].split(":")[1]);
                        int lowEnd = Integer.parseInt(lowTime[1].split(":")[0]) * 60 + Integer.parseInt(lowTime[1].split(":")[1]);

                        if (mStandbyPower == -1) {
                            SendDataResultInfo standbyInfo = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice.getDeviceMac(),
                                    mBlNetworkDataParse.BLSP2GetStandbyPowerBytes(), 2, 3, 2);
                            if (standbyInfo != null) {
                                BLSP2AutoSaveInfo autoSaveInfo = mBlNetworkDataParse.BLSP2GetStandbyPowerResultParse(standbyInfo.data);
                                if (autoSaveInfo != null) {
                                    mStandbyPower = autoSaveInfo.standbyPower;
                                }
                            }
                        }
                        // each sample covers five minutes, newest last
                        for (int i = dayDetailEnergy.energy.length - 1; i > dayDetailEnergy.energy.length - 1 - index; i--) {
                            int timeIndex = time - 5 * (dayDetailEnergy.energy.length - 1 - i);
                            // If start is not after end, the low period lies inside one day and
                            // needs start < t < end. Otherwise it wraps past midnight: 22:00 to
                            // 06:00 gives 1320 and 360, and counts t > 1320 or t < 360.
                            if (lowStart <= lowEnd ? (timeIndex > lowStart && timeIndex < lowEnd)
                                    : (timeIndex > lowStart || timeIndex < lowEnd)) {
                                // The sample is divided by 1000 twice, times 5/60 for its five
                                // minutes, then times 100000 to match the raw scale of the stored
                                // entries.
                                lowEnergy += 100000.0f * (5.0f * (dayDetailEnergy.energy[i] / 1000.0f / 1000.0f) / 60.0f);
                            } else {
                                peakEnergy += 100000.0f * (5.0f * (dayDetailEnergy.energy[i] / 1000.0f / 1000.0f) / 60.0f);
                            }
                            // A sample above the standby power counts the device as on for those
                            // five minutes.
                            if (dayDetailEnergy.energy[i] / 1000.0f > mStandbyPower) {
                                onTime += 5;
                            }
                        }

                        // Today's entry has no standby energy, so it adds nothing to the month's
                        // standby total.
                        BLSP2EnergyInfo todayEnergyInfo = new BLSP2EnergyInfo();
                        todayEnergyInfo.peakEnergy = peakEnergy;
                        todayEnergyInfo.lowEnergy = lowEnergy;
                        todayEnergyInfo.onTime = onTime;
                        energyList.add(todayEnergyInfo);

                        BLSP2EnergyInfo monthEnergyInfo = new BLSP2EnergyInfo();
                        // The month's entries are summed divided by 100000, then multiplied back
                        // below, so the month entry keeps the same raw scale as the year entries.
                        for (BLSP2EnergyInfo energyInfo : energyList) {
                            monthEnergyInfo.lowEnergy += energyInfo.lowEnergy / 100000.0f;
                            monthEnergyInfo.peakEnergy += energyInfo.peakEnergy / 100000.0f;
                            monthEnergyInfo.onTime += energyInfo.onTime;
                            monthEnergyInfo.stanbyEnergy += energyInfo.stanbyEnergy / 100000.0f;
                        }

                        monthEnergyInfo.lowEnergy *= 100000;
                        monthEnergyInfo.peakEnergy *= 100000;
                        monthEnergyInfo.stanbyEnergy *= 100000;
                        // The current month goes after the stored year entries; then the list is
                        // padded to twelve as in queryYearData.
                        mYearEnergyList.add(monthEnergyInfo);

                        int monthCount = 12;
                        for (int i = mYearEnergyList.size() + 1; i <= monthCount; i++) {
                            mYearEnergyList.add(new BLSP2EnergyInfo());
                        }
                        mParsed = yearList != null;
                    }
                }
            } else {
                // Without a successful year reply, that reply is returned as is.
                dayInfo = yearInfo;
            }
            return dayInfo;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo result) {
            super.onPostExecute(result);
            // The dialog opened in onPreExecute is closed whatever the outcome.
            myProgressDialog.dismiss();
            if (result != null) {
                if (result.resultCode == 0) {
                    // The list was built in doInBackground; only a successful, fully parsed result redraws it.
                    if (mParsed) {
                        mEnergyInfoList.clear();
                        mEnergyInfoList.addAll(mYearEnergyList);
                        initView();
                    }
                } else {
                    CommonUnit.toastShow(Sp2EnergyYearActivity.this, ErrCodeParseUnit.parser(Sp2EnergyYearActivity.this, result.getResultCode()));
                }
            } else {
                CommonUnit.toastShow(Sp2EnergyYearActivity.this, R.string.err_network);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the waiting dialog on the UI thread before the background requests begin.
            myProgressDialog = MyProgressDialog.createDialog(Sp2EnergyYearActivity.this);
            myProgressDialog.setMessage(R.string.querying);
            myProgressDialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any query still waiting in the handler so it doesn't run after the screen is
        // gone.
        mTimeHandler.removeCallbacks(mTimeRunnerTask);
    }

}
