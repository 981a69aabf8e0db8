/*
 * Shows a router time setting received as a serializable PLCTimeResult under the "INTENT_ACTION"
 * extra, lets the user edit it, and saves it back to the router. Both edit rows write their choice
 * straight into the shared mPlcTimeResult and then call initView, so the screen always shows that
 * object's current state. The save button starts SaveTimeTask, which copies every field of
 * mPlcTimeResult into a PLCSetTimeParam and posts it to "/admin/router?method=time", using the
 * device and credentials held in static fields of PlcHomeActivity. onCreate must load
 * mPlcTimeResult before findView, setListener and initView run, because the listeners and initView
 * read it.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.BaseResult;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCSetTimeParam;
import com.norvidor.rmt.plc.data.PLCTimeResult;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PlcTimeSetActivity extends TitleActivity {
	
	private RelativeLayout mLayoutTimeMode;
	private RelativeLayout mLayoutTime;

	private TextView       mTVTimeMode;
	private TextView       mTVTime;

	/**
	 * Edited in place by the listeners and read again by SaveTimeTask, so unsaved edits live only
	 * here.
	 */
	private PLCTimeResult mPlcTimeResult;
	
	private PLCRouterAccessor mPlcRouterAccessor;

    /**
     * 初始化界面
     */
    private void initView() {
        // The enable value is used directly as an index into R.array.auto_manual, so it must lie
        // within that array's bounds or this throws.
        mTVTimeMode.setText(getResources().getStringArray(R.array.auto_manual)[mPlcTimeResult.getEnable()]);
        // getDate returns null when the stored time does not match the expected pattern.
        mTVTime.setText(getDate(mPlcTimeResult.getTime()));
    }
    
    /**
     * view初始化
     */
    private void findView(){
        mLayoutTimeMode = (RelativeLayout) findViewById(R.id.layout_time_mode);
        mLayoutTime = (RelativeLayout) findViewById(R.id.time_layout);
        
        mTVTimeMode = (TextView) findViewById(R.id.tv_time_mode);
        mTVTime = (TextView) findViewById(R.id.tv_time);
    }

	private void setListener(){
	    //设置 手动、自动
	    mLayoutTimeMode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The wheel opens on the current enable index, and the picked index replaces it.
                BLWheelAlert.showTextAlert(PlcTimeSetActivity.this, R.string.config_type,
                        mPlcTimeResult.getEnable(), getResources().getStringArray(R.array.auto_manual),
                        new BLWheelAlert.OnAlertClick() {
                            @Override
                            public void onClick(int whichTimer) {
                                mPlcTimeResult.setEnable(whichTimer);
                                initView();
                            }
                        });
            }
        });
	    
	    //设置手动时间选择
	    mLayoutTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The picker opens only while enable is 0, the first entry of the mode array; for
                // any other value a tap does nothing.
                if (mPlcTimeResult.getEnable() == 0) {
                    SimpleDateFormat sdf;
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date;
                    try {
                        // A time that fails to parse lands in the catch below, so no picker is
                        // shown and nothing changes.
                        date = sdf.parse(mPlcTimeResult.getTime());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // The picker gets Calendar's zero-based month and the day shifted to
                        // zero-based.
                        BLTimerAlert.showYearAlert(PlcTimeSetActivity.this, 10, true, calendar.get(Calendar.YEAR),
                                                   calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)-1,
                                                   calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                                   new BLTimerAlert.OnYearAlertClick() {
                                                    @Override
                                                    public void onClick(int year, int month, int day, int hour, int mins) {
                                                        // The picked year is lowered by one and month and
                                                        // day are raised by one before formatting, and
                                                        // seconds are always written as 00. For example,
                                                        // month 0, day 4, hour 8 and minute 5 give
                                                        // "-01-05T08:05:00". "%4d" pads short years with
                                                        // spaces, not zeros.
                                                        String dateString = String.format("%4d-%02d-%02dT%02d:%02d:00", year - 1, month + 1 , day + 1, hour, mins);
                                                        mPlcTimeResult.setTime(dateString);
                                                        initView();
                                                    }
                                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
	    
	    setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                SaveTimeTask task = new SaveTimeTask();
                task.execute();
            }
        });
	}
	
	/**
	 * Reformats a "yyyy-MM-dd'T'HH:mm:ss" string into "HH:mm yyyy-MM-dd", moving the time to the
	 * front and dropping the seconds. For example, a time part of 08:30:45 becomes a leading
	 * "08:30". It returns null on any parse error.
	 */
	public String getDate(String time) {
	    SimpleDateFormat sdf;
	    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    Date date;
	    try {
	        date = sdf.parse(time);
	        sdf = new SimpleDateFormat("HH:mm yyyy-MM-dd");
	        return sdf.format(date);
	    } catch (Exception e) {
            e.printStackTrace();
        }
	    return null;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_timer_set_layout);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.time_setting, R.color.white);
        
        // A missing extra leaves this null, and the first initView call then throws.
        mPlcTimeResult = (PLCTimeResult) getIntent().getSerializableExtra("INTENT_ACTION");
        
        mPlcRouterAccessor = new PLCRouterAccessor(this);
        
        findView();
        setListener();
        initView();
  
    }
    
	/**
	 * 保存路由器时间设置
	 */
	class SaveTimeTask extends AsyncTask<Void, Void, BaseResult> {
	    
        /**
         * Created and shown in onPreExecute on the UI thread, then dismissed in onPostExecute, so
         * it exists for the whole request.
         */
        MyProgressDialog myProgressDialog;
	    
	    @Override
	    protected BaseResult doInBackground(Void... params) {
	        // The UUID, admin password and device come from PlcHomeActivity's static fields, which
	        // must already be set when this runs.
	        PLCSetTimeParam plcBaseParam = new PLCSetTimeParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            plcBaseParam.setEnable(mPlcTimeResult.getEnable());
            plcBaseParam.setTime(mPlcTimeResult.getTime());
            plcBaseParam.setZone(mPlcTimeResult.getZone());
            plcBaseParam.setZoneIndx(mPlcTimeResult.getZoneIdx());
            plcBaseParam.setZoneName(mPlcTimeResult.getZoneName());
            // Runs on the background thread; a null result is what onPostExecute treats as
            // failure.
            BaseResult result = mPlcRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=time",
                    plcBaseParam, BaseResult.class);
            return result;
	    }
	    
	    @Override
	    protected void onPostExecute(BaseResult result) {
	        super.onPostExecute(result);
	        myProgressDialog.dismiss();
	        // On a null result the dialog closes but the screen stays open with the edits kept and
	        // no message shown, so the user can tap save again.
	        if (result != null) {
	            CommonUnit.toastShow(PlcTimeSetActivity.this, R.string.save_success);
	            finish();
            }
	    }
	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        myProgressDialog = MyProgressDialog.createDialog(PlcTimeSetActivity.this);
	        myProgressDialog.setMessage(R.string.loading);
	        myProgressDialog.show();
	    }
	    
	}
	
}
