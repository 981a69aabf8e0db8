package com.norvidor.rmt.scan.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvidor.rmt.R;
import com.norvidor.rmt.activity.IPCRealPlayActivity;
import com.norvidor.rmt.activity.TitleActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.AddDeviceInfo;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.openapi.model.req.AddDeviceReq;

import org.json.JSONException;

/**
 * Adds the camera to the signed-in camera cloud account when it is not there yet. The camera's
 * serial and verify code (printed on its label, which the phone app would scan) are typed in.
 */
public class IPCCaptureActivity extends TitleActivity {

    private EditText mSerialView;
    private EditText mVerifyCodeView;
    private Button   mAddButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_capture_layout);
        setBackVisible();
        setTitle(R.string.add_camera);

        mSerialView = (EditText) findViewById(R.id.camera_serial);
        mVerifyCodeView = (EditText) findViewById(R.id.camera_verify_code);
        mAddButton = (Button) findViewById(R.id.add_camera);

        mAddButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String serial = mSerialView.getText().toString().trim();
                if (serial.length() == 0) {
                    CommonUnit.toastShow(IPCCaptureActivity.this, R.string.input_camera_serial);
                    return;
                }
                new AddCameraTask().execute(serial, mVerifyCodeView.getText().toString().trim());
            }
        });
    }

    /** Returns 0 when the camera was added, otherwise the cloud's error code. */
    class AddCameraTask extends AsyncTask<String, Void, Integer> {

        private MyProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = MyProgressDialog.createDialog(IPCCaptureActivity.this);
            mProgressDialog.setMessage(R.string.adding_camera);
            mProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            AddDeviceInfo info = new AddDeviceInfo();
            info.setDeviceId(params[0]);
            info.setCode(params[1]);
            try {
                EzvizAPI.getInstance().postData(new AddDeviceReq().buidParams(info), AddDeviceReq.URL,
                        new BaseResponse() {
                            @Override
                            public Object paser(String paserData) throws BaseException, JSONException {
                                paserCode(paserData);
                                return null;
                            }
                        });
                return 0;
            } catch (BaseException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (result == 0) {
                CommonUnit.toastShow(IPCCaptureActivity.this, R.string.camera_added);
                finish();
            } else if (result == EzvizAPI.ERROR_DEVICE_ADDED) {
                CommonUnit.toastShow(IPCCaptureActivity.this, R.string.camera_already_added);
            } else {
                CommonUnit.toastShow(IPCCaptureActivity.this, IPCRealPlayActivity.getErrorText(IPCCaptureActivity.this, result));
            }
        }
    }
}
