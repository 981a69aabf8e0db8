/*
 * Moves app data between devices and to a cloud list. Import searches for a device over Wi-Fi.
 * Export zips local data and serves it over a local HTTP service. Cloud share opens a template
 * list for a logged-in user. Export runs as ZipPackTask: the zip is built in the background under
 * a cancellable progress dialog, then the HTTP service is started and a blocking dialog stays up
 * until the user stops it. PutOutDataUnit is the state shared across those steps, so zipping,
 * service start and service stop all go through the same instance.
 */
package com.norvidor.rmt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.datashare.PutInDataUnit;
import com.norvidor.rmt.datashare.PutOutDataUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

public class ShareAppDataActivity extends TitleActivity {

    private Button mPutOutButton;
    private Button mPutInButton;
    private Button mShareCloudButton;

    private PutOutDataUnit mPutOutDataUnit;
    private PutInDataUnit mPutInDataUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app_data_layout);
        setBackVisible();
        setTitle(R.string.more_share);
        mPutOutDataUnit = new PutOutDataUnit(this);
        mPutInDataUnit = new PutInDataUnit(this);
        findView();
        setListener();
    }

    private void findView() {
        mPutInButton = (Button) findViewById(R.id.btn_input);
        mPutOutButton = (Button) findViewById(R.id.btn_share);
        mShareCloudButton = (Button) findViewById(R.id.btn_cloud_share);
    }

    /**
     * Returns the connected network's SSID with a leading space so it reads as a separate word
     * after the Wi-Fi label in the export dialog title.
     */
    private String getWifiSSID() {
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        return " " + wifiInfo.getSSID().toString();
    }

    private void setListener() {
        // Both import and export require Wi-Fi; without it only an error toast is shown and
        // nothing starts.
        mPutInButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (CommonUnit.isWifiConnect(ShareAppDataActivity.this)) {
                    mPutInDataUnit.searchDevice();
                } else {
                    CommonUnit.toastShow(
                            ShareAppDataActivity.this,
                            R.string.err_network_ont_wifi);
                }
            }
        });

        mPutOutButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (CommonUnit.isWifiConnect(ShareAppDataActivity.this)) {
                    new ZipPackTask().execute();
                } else {
                    CommonUnit.toastShow(
                            ShareAppDataActivity.this,
                            R.string.err_network_ont_wifi);
                }
            }
        });

        mShareCloudButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Cloud sharing needs a stored user id; without one a login hint is shown instead
                // of opening the list.
                if (TextUtils.isEmpty(mApplication.mUserInfoUnit.getUserId())) {
                    CommonUnit.toastShow(
                            ShareAppDataActivity.this,
                            R.string.no_login_hint);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ShareAppDataActivity.this, ShareRmTempListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * cancel is written by the dialog's cancel listener and read in onPostExecute, both on the UI
     * thread. Cancelling does not stop the zipping; it only skips serving the result.
     */
    class ZipPackTask extends AsyncTask<Void, Void, Void> {

        MyProgressDialog myProgressDialog;
        boolean          cancel = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myProgressDialog = MyProgressDialog.createDialog(ShareAppDataActivity.this);
            myProgressDialog.setMessage(R.string.data_compressing);
            myProgressDialog.show();

            myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel = true;
                }

            });

        }

        protected Void doInBackground(Void... vals) {
            // Builds the zip on the background thread so the UI stays responsive while the
            // progress dialog shows.
            mPutOutDataUnit.creatZipFile();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // The HTTP service starts only after the zip exists. The dialog cannot be cancelled,
            // so its single button is the path shown here for stopping the service.
            if (!cancel) {
                mPutOutDataUnit.startHttpService();
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareAppDataActivity.this);
                builder.setTitle(getString(R.string.wifi)
                        + getWifiSSID());
                builder.setMessage(R.string.put_out_dataing);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPutOutDataUnit.stopHttpService();
                            }
                        }).show();
            }
        }
    }
}
