package com.norvidor.rmt.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.norvidor.rmt.R;
import com.norvidor.rmt.activity.WeiXinQrActivity;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.ApiUrls;
import com.norvidor.rmt.net.data.WeixinRequestQrResult;
import com.norvidor.rmt.view.MyProgressDialog;

import java.util.List;

/**
 * Asks the WeChat gateway for the control code of the chosen devices and shows it as a QR code.
 * The request is a form POST of device_num (the count) and device_id_list (the devices' MACs
 * without separators, lower case, joined by commas); the reply is a WeixinRequestQrResult whose
 * first ticket, when errcode is 0, is the text of the code. WeiXinQrActivity gets it as
 * INTENT_ACTION.
 */
public class CreatDeviceAQrCodeTask extends AsyncTask<List<ManageDevice>, Void, WeixinRequestQrResult> {

    private Activity         mActivity;

    private MyProgressDialog mProgressDialog;

    public CreatDeviceAQrCodeTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * The form of the gateway request; its field names are the form's names.
     */
    static class ControlKeyParam {

        String device_num;

        String device_id_list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = MyProgressDialog.createDialog(mActivity);
        mProgressDialog.setMessage(R.string.loading);
        mProgressDialog.show();
    }

    @Override
    protected WeixinRequestQrResult doInBackground(List<ManageDevice>... params) {
        List<ManageDevice> devices = params[0];
        StringBuilder ids = new StringBuilder();
        for (ManageDevice device : devices) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(CommonUnit.toMacFormat(device.getDeviceMac()).replace(":", ""));
        }
        ControlKeyParam param = new ControlKeyParam();
        param.device_num = String.valueOf(devices.size());
        param.device_id_list = ids.toString();
        return new JSONAccessor(mActivity, 1).execute(ApiUrls.WEIXIN_REQUEST_TOKEN, param, WeixinRequestQrResult.class);
    }

    @Override
    protected void onPostExecute(WeixinRequestQrResult result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (result != null && result.getErrcode() == 0 && !result.getCode_list().isEmpty()) {
            Intent intent = new Intent(mActivity, WeiXinQrActivity.class);
            intent.putExtra("INTENT_ACTION", result.getCode_list().get(0).getTicket());
            mActivity.startActivity(intent);
        } else {
            CommonUnit.toastShow(mActivity, R.string.err_network);
        }
    }
}
