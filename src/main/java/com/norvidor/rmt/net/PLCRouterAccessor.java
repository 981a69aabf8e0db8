/*
 * Runs device requests through RouterAccessor and turns the reply text into typed results,
 * intercepting authorization failures on the way. access checks each non-null reply with
 * checkAuthorFail, then returns it raw or parsed by the shared Gson instance, and execute wraps
 * access and logs exceptions. On a 401 reply the user is prompted for an admin password, which is
 * saved per device in the database and copied to a static field of PlcHomeActivity. mContext must
 * be an Activity because the prompt is posted through runOnUiThread.
 */
package com.norvidor.rmt.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.util.Log;

import com.norvidor.rmt.R;
import com.norvidor.rmt.activity.PlcHomeActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.plc.data.PLCBaseResult;
import com.norvidor.rmt.view.BLAlert;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public class PLCRouterAccessor extends RouterAccessor {

    private Gson   mGson;

    /**
     * Set when the prompt is shown and cleared by its dismiss listener, so further 401 replies
     * while it is open still count as failures but open no second dialog.
     */
    private boolean mDialogShow = false;

    public PLCRouterAccessor(Context context) {
        super(context);
        initGson();
    }

    /**
     * Returns true only for code 401, whether or not a dialog is opened. A reply that is not valid
     * JSON makes Gson throw, and that exception ends in execute's catch.
     */
    private boolean checkAuthorFail(String json, final ManageDevice device) {
        PLCBaseResult result = mGson.fromJson(json, PLCBaseResult.class);
        if (result != null) {
            if (result.getCode() == 401) {
                if (!mDialogShow) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mDialogShow = true;
                            BLAlert.showEditAlert(mContext, R.string.login_pwd_tag, "BroadLinkDNA", new BLAlert.OnAlertClick() {

                                @Override
                                public void onClick(String mUserAdminPassword) {
                                    try {
                                        // An empty entry shows a toast and stores nothing.
                                        if ("".equals(mUserAdminPassword)) {
                                            CommonUnit.toastShow(mContext, R.string.pwd_empt);
                                        } else {
                                            // Released in the finally below, so the helper's
                                            // reference count is returned even when a DAO call
                                            // throws.
                                            DatabaseHelper helper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
                                            try {
                                            DeviceRelateDao dao = new DeviceRelateDao(helper);
                                            // Rows are keyed by device id, and a missing row is
                                            // built here, so createOrUpdate either inserts or
                                            // overwrites.
                                            DeviceRelateData resultData = dao.queryForId(device.getId());
                                            if (resultData == null) {
                                                resultData = new DeviceRelateData();
                                                resultData.setDeviceId(device.getId());
                                            }
                                            resultData.setPlcAdminPassword(mUserAdminPassword);
                                            dao.createOrUpdate(resultData);
                                            PlcHomeActivity.mUserAdminPassword = mUserAdminPassword;
                                            } finally {
                                                OpenHelperManager.releaseHelper();
                                            }
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setOnDismissListener(new OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mDialogShow = false;
                                }
                            });
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    private void initGson() {
        mGson = new Gson();
    }

    /**
     * A null reply stays null. Otherwise a 401 yields null, and an empty body yields clazz's
     * no-arg instance, because Gson returns null for empty input and checkAuthorFail passes it. A
     * null clazz yields null, a clazz that String fits (such as String or Object) gets the raw
     * text, and anything else is parsed by Gson.
     */
    protected <T> T access(ManageDevice device, String requstPath, Object params, Class<T> clazz) throws Exception {
        String strResult;
        strResult = super.access(device, requstPath, params);
        if (strResult != null) {
            if (checkAuthorFail(strResult, device)) {
                strResult = null;
            } else if (strResult != null && strResult.length() == 0) {
                return clazz.newInstance();
            } else if (clazz == null) {
                return null;
            } else if (clazz.isAssignableFrom(String.class)) {
                return (T)strResult;
            } else {
                return mGson.fromJson(strResult, clazz);
            }
        }
        return null;
    }

    /**
     * Logs and swallows every exception, so callers see null for network, parse and authorization
     * failures alike.
     */
    public <T> T execute(ManageDevice device, String requstPath, Object params, Class<T> clazz) {
        T resualt = null;
        try {
            resualt = access(device, requstPath, params, clazz);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return resualt;
    }

}
