/*
 * Shows the controlled device's latest BLeAir1Info readings and the local weather. setContentView
 * takes the device from RmtApplaction, loads the label arrays and views, and fills them from the
 * last known readings. It then starts the weather lookup, which uses the city code cached in the
 * device's DeviceRelateData row. Without a cached code, it reverse-geocodes the device's
 * coordinates through AMap and maps the city name to a code from assets/citycode.txt.
 * WeatherInfoTask fetches two weather.com.cn JSON pages and merges them. While the fragment is
 * resumed, a Timer polls the device every 3000 ms, stores each parsed reading on the shared device
 * and redraws the views on the UI thread.
 */
package com.norvidor.rmt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLeAir1Info;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.WeatherInfo;
import com.norvidor.rmt.net.data.WeatherOne;
import com.norvidor.rmt.net.data.WeatherTwo;
import com.norvidor.rmt.view.CircleProgress;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

public class A1HomeFragment extends BaseFragment {

    /**
     * The device object shared through RmtApplaction.mControlDevice; the polling thread replaces
     * its BLeAir1Info, and initView reads it back.
     */
    private ManageDevice          mControlDevice;

    private CircleProgress        mAirProgress;

    private CircleProgress        mHumProgress;

    private CircleProgress        mTemProgress;

    private CircleProgress        mLightProgress;

    private CircleProgress        mVoiceProgress;

    private BLNetworkDataParse    mBroadLinkNetworkData;

    /**
     * Label arrays indexed directly by the raw reading values in initView; a reading outside an
     * array's range throws, and that exception ends the update.
     */
    private String[]              mLightValues;

    private String[]              mVoicesValues;

    private String[]              mAirValues;

    private TextView              mAirText;

    private TextView              mHumText;

    private TextView              mTemText;

    private TextView              mLightText;

    private TextView              mVoiceText;

    private View                  mEairScanView;

    private Animation             mScanAnim;

    private TextView              mCurrentTemp;

    private TextView              mCurrentCity;

    private TextView              mCurrentHum;

    private TextView              mCurrentWeather;

    private TextView              mCurrentWind;

    private TextView              mGetWeatherHintText;

    /**
     * The device's relation row; its data1 holds the weather city code once one has been found.
     */
    private DeviceRelateData      mDeviceRadiusData;

    /**
     * Null whenever no polling is running; onResume checks it so that only one timer exists at a
     * time.
     */
    private Timer                 mGetA1InfoTimer;

    /**
     * Runs both weather requests off the UI thread and applies the merged result on it.
     */
    class WeatherInfoTask extends AsyncTask<String, Void, WeatherInfo> {

        @Override
        protected WeatherInfo doInBackground(String... params) {
            JSONAccessor jsonAccessor = new JSONAccessor(getActivity(), 2);
            jsonAccessor.enableJsonLog(true);

            // params[0] is the city code, taken either from data1 or from findCityCode.
            String weatherAddressOne = "http://www.weather.com.cn/data/sk/" + params[0] + ".html";

            WeatherOne one = jsonAccessor.execute(weatherAddressOne, null, WeatherOne.class);

            String weatherAddressTwo = "http://www.weather.com.cn/data/cityinfo/" + params[0] + ".html";

            WeatherTwo two = jsonAccessor.execute(weatherAddressTwo, null, WeatherTwo.class);

            WeatherInfo info = null;

            // Both pages must parse; if either fails, the task returns null and the hint text
            // stays visible.
            if (one != null && two != null) {
                info = new WeatherInfo();
                // The wind text is the WD and WS strings joined with no separator.
                info.setWind(one.getWeatherinfo().getWD() + one.getWeatherinfo().getWS());
                info.setHum(one.getWeatherinfo().getSD());
                info.setTemp(one.getWeatherinfo().getTemp());
                info.setCity(two.getWeatherinfo().getCity());
                info.setWeather(two.getWeatherinfo().getWeather());
            }

            return info;
        }

        @Override
        protected void onPostExecute(WeatherInfo result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (result != null) {
                // getString needs the fragment attached to an activity; any exception here is
                // logged, and the views keep their old text.
                try {
                    mGetWeatherHintText.setVisibility(View.GONE);

                    mCurrentTemp.setText(getString(R.string.format_tem_unit, result.getTemp()));

                    mCurrentCity.setText(result.getCity());

                    mCurrentHum.setText(getString(R.string.format_hum, result.getHum()));

                    mCurrentWeather.setText(result.getWeather());

                    mCurrentWind.setText(result.getWind());
                } catch (Exception e) {
                    Log.e("err", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Order matters here: the arrays and findView must come before initView, and loadAnmin must
     * come before onResume starts the animation.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.a1_layout, container, false);

        mControlDevice = RmtApplaction.mControlDevice;

        mBroadLinkNetworkData = BLNetworkDataParse.getInstance();

        mLightValues = getResources().getStringArray(R.array.light_array);

        mVoicesValues = getResources().getStringArray(R.array.voice_array);

        mAirValues = getResources().getStringArray(R.array.air_array);

        findView(view);

        initView();

        loadAnmin();

        loadWeather();

        return view;
    }

    /**
     * The weather of the city code kept in the sensor's relation record; without one, the city of
     * the sensor's place is looked up first.
     */
    private void loadWeather() {
        try {
            // A SQLException leaves mDeviceRadiusData null, which sends the lookup down the
            // geocoding path.
            mDeviceRadiusData = new DeviceRelateDao(getHelper()).queryForId(mControlDevice.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Only a null data1 triggers geocoding; a stored empty string is still passed to the
        // weather task.
        if (mDeviceRadiusData != null && mDeviceRadiusData.getData1() != null) {
            new WeatherInfoTask().execute(mDeviceRadiusData.getData1());
        } else {
            grocodingLocation(mControlDevice.getLongitude(), mControlDevice.getLatitude());
        }
    }

    private void findView(View view) {

        mAirProgress = (CircleProgress) view.findViewById(R.id.eair_progress);
        mHumProgress = (CircleProgress) view.findViewById(R.id.hum_progress);
        mTemProgress = (CircleProgress) view.findViewById(R.id.tem_progress);
        mLightProgress = (CircleProgress) view.findViewById(R.id.light_progress);
        mVoiceProgress = (CircleProgress) view.findViewById(R.id.voice_progress);

        mAirText = (TextView) view.findViewById(R.id.air_text);
        mHumText = (TextView) view.findViewById(R.id.hum_text);
        mTemText = (TextView) view.findViewById(R.id.tem_text);
        mLightText = (TextView) view.findViewById(R.id.light_text);
        mVoiceText = (TextView) view.findViewById(R.id.voice_text);

        mCurrentTemp = (TextView) view.findViewById(R.id.current_temp);
        mCurrentCity = (TextView) view.findViewById(R.id.current_city);
        mCurrentHum = (TextView) view.findViewById(R.id.current_hum);
        mCurrentWeather = (TextView) view.findViewById(R.id.current_weather);
        mCurrentWind = (TextView) view.findViewById(R.id.current_wind);

        mGetWeatherHintText = (TextView) view.findViewById(R.id.get_weather);

        mEairScanView = view.findViewById(R.id.eair_scan_view);
    }

    private void loadAnmin() {

        mScanAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.eair_anim);
        mScanAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mEairScanView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                mEairScanView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEairScanView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Each line of citycode.txt is read as code=name, and the code of the first line whose name
     * equals city exactly is returned. For example, a line "101=Alpha" with city "Alpha" returns
     * "101". An empty city, no match, or a read error returns null.
     */
    private String findCityCode(String city) {
        if (!TextUtils.isEmpty(city)) {

            BufferedReader inputStreamReader = null;
            try {
                inputStreamReader = new BufferedReader(new InputStreamReader(getResources().getAssets()
                        .open("citycode.txt")));

                while (true) {
                    String line = inputStreamReader.readLine();

                    if (line == null) {
                        break;
                    }
                    String[] citys = line.split("=");
                    // Lines with no '=' or more than one are skipped; "code=" also splits to a
                    // single element and is skipped.
                    if (citys.length == 2) {
                        if (citys[1] != null) {
                            if (!"".equals(citys[1])) {
                                if (city.equals(citys[1])) {
                                    return citys[0];
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs on the early return too, so the asset stream is closed on every path.
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Asks AMap for the address at the device's coordinates; on success, it saves the city code
     * and starts the weather task.
     */
    private void grocodingLocation(double longitude, double latitude) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // Only reverse geocoding is requested, so this callback just hides the hint.
                mGetWeatherHintText.setVisibility(View.GONE);

            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                try {
                    // An rCode of 0 is treated as success; any other code just hides the hint.
                    if (rCode == 0) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                                && regeocodeResult.getRegeocodeAddress().getCity() != null) {
                            String city = regeocodeResult.getRegeocodeAddress().getCity();
                            // The last character of the city name is dropped before the lookup, so
                            // "Abcd" is searched as "Abc". An empty name throws here, and the
                            // catch below hides the hint.
                            city = city.substring(0, city.length() - 1);
                            String code = findCityCode(city);
                            if (code != null) {
                                // Creates a relation row for this device if none was loaded.
                                if (mDeviceRadiusData == null) {
                                    mDeviceRadiusData = new DeviceRelateData();
                                    mDeviceRadiusData.setDeviceId(mControlDevice.getId());
                                }
                                mDeviceRadiusData.setData1(code);
                                // Saving the code lets later loadWeather calls skip geocoding.
                                new DeviceRelateDao(getHelper()).createOrUpdate(mDeviceRadiusData);
                                new WeatherInfoTask().execute(code);

                            } else {
                                mGetWeatherHintText.setVisibility(View.GONE);
                            }
                        } else {
                            mGetWeatherHintText.setVisibility(View.GONE);
                        }

                    } else {
                        mGetWeatherHintText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    mGetWeatherHintText.setVisibility(View.GONE);
                }
            }
        });

        // LatLonPoint takes latitude first, although this method receives longitude first. 200 is
        // the query radius and "autonavi" the coordinate type passed to AMap.
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200,
                "autonavi"));
    }

    private void initView() {

        // Before the first reading arrives, the layout's default texts and progress are left in
        // place.
        if (mControlDevice.getbLeAir1Info() == null) {
            return;
        }
        try {
            mAirText.setText(mAirValues[mControlDevice.getbLeAir1Info().air_condition]);
            mTemText.setText(mControlDevice.getbLeAir1Info().temperature + "");
            mHumText.setText(getString(R.string.format_tem_percent, mControlDevice.getbLeAir1Info().humidity));
            mLightText.setText(mLightValues[mControlDevice.getbLeAir1Info().light]);
            mVoiceText.setText(mVoicesValues[mControlDevice.getbLeAir1Info().voice]);

            // The (int) casts drop any fractional part before the value is set as progress.
            mHumProgress.setMainProgress((int) mControlDevice.getbLeAir1Info().humidity);
            mTemProgress.setMainProgress((int) mControlDevice.getbLeAir1Info().temperature);

            mVoiceProgress.setMainProgress(mControlDevice.getbLeAir1Info().voice);
            mLightProgress.setMainProgress(mControlDevice.getbLeAir1Info().light);
            // The air ring is inverted: air_condition 0 sets progress 5, and 5 sets progress 0.
            mAirProgress.setMainProgress(5 - mControlDevice.getbLeAir1Info().air_condition);
        } catch (Exception e) {
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan animation restarts on every resume; onPause clears it.
        mEairScanView.startAnimation(mScanAnim);
        if (mGetA1InfoTimer == null) {
            // The refresh request bytes are built once and reused on every tick.
            final byte[] refreshData = mBroadLinkNetworkData.BLeAirRefreshBytes();
            mGetA1InfoTimer = new Timer();
            // The task first runs immediately, then every 3000 ms, on the Timer's own thread, so
            // the blocking send in getA1Info stays off the UI thread.
            mGetA1InfoTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getA1Info(refreshData);
                }
            }, 0, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mEairScanView.clearAnimation();

        // A cancelled Timer cannot be rescheduled, so it is nulled to let the next onResume create
        // a new one.
        if (mGetA1InfoTimer != null) {
            mGetA1InfoTimer.cancel();
            mGetA1InfoTimer = null;
        }
    }

    private void getA1Info(byte[] refreshData) {
        try {
            SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.sendData(mControlDevice.getDeviceMac(),
                    refreshData, 1, 2, 1);
            // Anything other than resultCode 0 skips this tick and leaves the last reading shown.
            if (resultInfo != null && resultInfo.resultCode == 0) {
                BLeAir1Info bleAir1Info = mBroadLinkNetworkData.BLeAirRefreshResultParse(resultInfo.data);
                if (bleAir1Info != null) {
                    mControlDevice.setbLeAir1Info(bleAir1Info);
                    // View updates must run on the UI thread. If the fragment has been detached,
                    // getActivity() returns null, and the resulting exception is caught and logged
                    // below.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            initView();
                        }
                    });
                }
            }
        } catch (Exception err) {
            Log.i("A1 home fragment", err.getMessage(), err);
        }
    }

}
