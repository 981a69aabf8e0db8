/*
 * Backs up the app's data to a cloud service for a logged-in user. The list button opens
 * AppDataBackUpListActivity. backupCloud asks for confirmation, then runs UploadAddDataTask, which
 * zips the local data, uploads the archive with a timestamp and user fields, shows upload progress
 * in a horizontal dialog and toasts the outcome. Both paths treat an empty user id as not logged
 * in.
 */
package com.norvidor.rmt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.datashare.PutOutDataUnit;
import com.norvidor.rmt.net.HttpMultipartEntity;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.AppDataBackupFileParam;
import com.norvidor.rmt.net.data.AppDataBackupParam;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.view.BLAlert;

import java.io.File;

public class AppDataBackUpActivity extends TitleActivity {

    private Button mBackupListButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_data_backups_layout);
        setTitle(R.string.more_backups);
        setBackVisible();
        mBackupListButton = (Button) findViewById(R.id.btn_backup_list);
        setListener();
    }

    private void setListener() {
        mBackupListButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Viewing backups requires a login; an empty user id shows a hint and the screen
                // stays here.
                if (TextUtils.isEmpty(mApplication.mUserInfoUnit.getUserId())) {
                    CommonUnit.toastShow(AppDataBackUpActivity.this, R.string.no_login_hint);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(AppDataBackUpActivity.this, AppDataBackUpListActivity.class);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Takes a View so it can serve as a click handler. Only choice 0 in the alert starts the
     * upload, and only when the user id is not empty.
     */
    public void backupCloud(View v) {
        BLAlert.showAlert(this, R.string.backup_cloud_hint, new BLAlert.OnAlertSelectId() {
            
            @Override
            public void onClick(int which) {
                if (which == 0) {
                    if (!TextUtils.isEmpty(mApplication.mUserInfoUnit.getUserId())) {
                        new UploadAddDataTask().execute();
                    } else {
                        CommonUnit.toastShow(AppDataBackUpActivity.this, R.string.no_login_hint);
                    }
                }
            }
        });
    }

    class UploadAddDataTask extends AsyncTask<Void, Integer, HttpBaseResult> {
        ProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = new ProgressDialog(AppDataBackUpActivity.this);
            myProgressDialog.setMessage(getString(R.string.data_compressing));
            myProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        @Override
        protected HttpBaseResult doInBackground(Void... params) {
            PutOutDataUnit dataUnit = new PutOutDataUnit(AppDataBackUpActivity.this);
            // The archive is looked for at ZIP_PATH; if no file exists there, the task returns
            // null, which onPostExecute reports as a network error.
            dataUnit.creatZipFile();
            File file = new File(PutOutDataUnit.ZIP_PATH);
            if (file.exists()) {
                AppDataBackupFileParam fileParam = new AppDataBackupFileParam();
                fileParam.setAppData(file);
                AppDataBackupParam appDataBackupParam = new AppDataBackupParam();
                appDataBackupParam.setTimestamp(System.currentTimeMillis());
                // The ID is the user type followed directly by the user id, so type "1" and id
                // "42" give "142".
                appDataBackupParam.setID(new StringBuilder()
                        .append(mApplication.mUserInfoUnit.getUserType())
                        .append(mApplication.mUserInfoUnit.getUserId()).toString());
                appDataBackupParam.setUser(mApplication.mUserInfoUnit.getUserName());
                JSONAccessor accessor = new JSONAccessor(AppDataBackUpActivity.this, 3);
                accessor.enableJsonLog(true);
                accessor.setUpLoadProgressListener(new HttpMultipartEntity.ProgressListener() {

                    @Override
                    public void transferred(long num) {
                        // Progress callbacks arrive on the upload thread; publishProgress passes
                        // the count, cast to int, to onProgressUpdate on the UI thread.
                        publishProgress((int) (num));
                    }
                });
                return accessor
                        .execute(appDataBackupParam.toUrlString(), fileParam, HttpBaseResult.class);
            }
            return null;
        }
        
        

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            myProgressDialog.setProgress(values[0]);
        }



        @Override
        protected void onPostExecute(HttpBaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // Success means a non-null result with code 200; anything else, including a missing
            // zip, shows the network error toast.
            if (result == null || result.getCode() != 200) {
                CommonUnit.toastShow(AppDataBackUpActivity.this, R.string.err_network);
                return;
            } else {
                CommonUnit.toastShow(AppDataBackUpActivity.this, R.string.backup_cloud);
            }
        }
    }
}
