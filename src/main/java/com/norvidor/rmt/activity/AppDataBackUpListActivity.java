/*
 * Lists the user's cloud backups of app data and lets the user pick one to restore or long-press
 * one to delete. onCreate wires the list to BackupAdapter and starts GetCloudTask, which fetches
 * the backups on a worker thread and appends them to mBackUpInfoList on the UI thread. That list
 * and mSelectBackUpPosition are the shared state. The adapter renders from both, item taps move
 * the selection, DeleteCloudTask removes entries and shifts the selection to match, and the
 * restore title button reads the selected entry to start a download.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.datashare.PutInDataUnit;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.BackUpDataDeleteParam;
import com.norvidor.rmt.net.data.DownLoadAppBackUpDataParam;
import com.norvidor.rmt.net.data.GetAppDataBackupParam;
import com.norvidor.rmt.net.data.GetAppDataBackupResult;
import com.norvidor.rmt.net.data.GetAppDataBackupResult.BackUpInfo;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertSelectId;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class AppDataBackUpListActivity extends TitleActivity {

    private ListView mBackUpListView;

    private BackupAdapter mBackupAdapter;

    /**
     * Index into mBackUpInfoList of the row picked for restore, or -1 when none is picked; getView
     * shows the mark only on the row whose position equals it, so at most one row is marked.
     */
    private int         mSelectBackUpPosition        = -1;

    /**
     * Backing data for BackupAdapter, filled by GetCloudTask and shrunk by DeleteCloudTask; both
     * change it in onPostExecute, on the UI thread, before notifying the adapter.
     */
    private List<BackUpInfo> mBackUpInfoList = new ArrayList<BackUpInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_backup_list_layout);
        setBackVisible();
        setTitle(R.string.backup_cloud_list);

        findView();
        setListener();
        // The adapter is created after findView so the list view exists, and before GetCloudTask
        // starts so the task's onPostExecute has an adapter to notify.
        mBackupAdapter = new BackupAdapter();
        mBackUpListView.setAdapter(mBackupAdapter);
        new GetCloudTask().execute();
    }

    private void findView() {
        mBackUpListView = (ListView) findViewById(R.id.backup_list);
    }

    private void setListener() {
        mBackUpListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored; notifyDataSetChanged makes the list rebind every
                // visible row, so the mark moves off the old row and onto the new one.
                mSelectBackUpPosition = position;
                mBackupAdapter.notifyDataSetChanged();
            }
        });

        mBackUpListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion goes through a confirmation alert; button index 0 starts the delete and
                // any other choice does nothing.
                BLAlert.showAlert(AppDataBackUpListActivity.this, R.string.delete_backup_cloud_hint, new OnAlertSelectId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        if(whichButton == 0){
                            DeleteCloudTask deleteCloudTask = new DeleteCloudTask();
                            // The task gets the BackUpInfo object rather than the position, so its
                            // onPostExecute finds the entry again with indexOf even if the list
                            // has changed meanwhile.
                            deleteCloudTask.execute(mBackUpInfoList.get(position));
                        }
                    }
                });
                // Returning true consumes the long press, so the ordinary item click, and its
                // change of selection, does not also fire.
                return true;
            }
        });

        setRightButtonOnClick(R.string.restore, new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // With no row selected the restore button does nothing.
                if (mSelectBackUpPosition == -1) {
                    return;
                } else {
                    // The download request is built from the selected entry's path name plus the
                    // current time, and its URL is handed to PutInDataUnit, which receives this
                    // activity as its context.
                    DownLoadAppBackUpDataParam param = new DownLoadAppBackUpDataParam();
                    param.setPathname(mBackUpInfoList.get(mSelectBackUpPosition).getPathname());
                    param.setTimestamp(System.currentTimeMillis());
                    
                    PutInDataUnit putInDataUnit = new PutInDataUnit(AppDataBackUpListActivity.this);
                    
                    putInDataUnit.startDownLoadAppDataFile(param.getUrlString());
                }
            }
        });

    }

    /**
     * Renders mBackUpInfoList directly, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    class BackupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBackUpInfoList.size();
        }

        @Override
        public BackUpInfo getItem(int position) {
            return mBackUpInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, as rows carry no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused: a new one is inflated and its child views cached in a
            // ViewHolder tag, while a recycled one only needs its holder fetched back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.backup_list_item_layout, null);
                holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
                holder.selectView = (ImageView) convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call because a recycled row still shows the previous
            // item's text.
            holder.fileSize.setText(getItem(position).getSize());
            // the file name is the fourth segment of the backup path
            holder.fileName.setText(getItem(position).getPathname().split("/")[3]);

            // Both branches are needed since a recycled row may still show the mark from another
            // position; INVISIBLE rather than GONE keeps the row's layout the same whether or not
            // it is marked.
            if (mSelectBackUpPosition == position) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.INVISIBLE);
            }
            
            return convertView;
        }

        class ViewHolder {
            TextView  fileName;
            TextView  fileSize;
            ImageView selectView;
        }
    }

    /**
     * Fetches the backup list for the current user; the request id is built from the user type and
     * user id, and the reply is parsed as GetAppDataBackupResult.
     */
    class GetCloudTask extends AsyncTask<Void, Void, GetAppDataBackupResult> {

        @Override
        protected GetAppDataBackupResult doInBackground(Void... params) {
            GetAppDataBackupParam param = new GetAppDataBackupParam();
            param.setId(mApplication.mUserInfoUnit.getUserType() + mApplication.mUserInfoUnit.getUserId());
            param.setUser(mApplication.mUserInfoUnit.getUserName());
            param.setTimestamp(System.currentTimeMillis());
            JSONAccessor getCloudAccessor = new JSONAccessor(AppDataBackUpListActivity.this, 2);
            getCloudAccessor.enableJsonLog(true);
            return getCloudAccessor.execute(param.getUrlSting(), null, GetAppDataBackupResult.class);
        }

        @Override
        protected void onPostExecute(GetAppDataBackupResult result) {
            super.onPostExecute(result);
            // Only a non-null result with code 200 counts as success; since this task is started
            // only from onCreate, appending fills a list that starts empty.
            if(result != null && result.getCode() == 200){
                mBackUpInfoList.addAll(result.getList());           
                mBackupAdapter.notifyDataSetChanged();
            }else{
                // A null result or any other code shows the network error toast and leaves the
                // list as it was.
                CommonUnit.toastShow(AppDataBackUpListActivity.this, R.string.err_network);           
            }
        }
    }

    /**
     * Deletes one backup on the server, with a progress dialog shown from onPreExecute until
     * onPostExecute, and removes the entry locally only once the server reports code 200.
     */
    class DeleteCloudTask extends AsyncTask<BackUpInfo, Void, HttpBaseResult> {

        private MyProgressDialog myProgressDialog;
        /**
         * Kept from doInBackground so onPostExecute can remove the same object it asked the server
         * to delete.
         */
        private BackUpInfo       backUpInfo;

        @Override
        protected HttpBaseResult doInBackground(BackUpInfo... params) {
            backUpInfo = params[0];
            BackUpDataDeleteParam param = new BackUpDataDeleteParam();
            param.setOpenid(mApplication.mUserInfoUnit.getUserType() + mApplication.mUserInfoUnit.getUserId());
            param.setPathname(backUpInfo.getPathname());
            param.setTimestamp(System.currentTimeMillis());
            JSONAccessor getCloudAccessor = new JSONAccessor(AppDataBackUpListActivity.this, 2);
            getCloudAccessor.enableJsonLog(true);
            return getCloudAccessor.execute(param.getUrlString(), null, HttpBaseResult.class);
        }

        @Override
        protected void onPostExecute(HttpBaseResult result) {
            super.onPostExecute(result);
            // The dialog created in onPreExecute is dismissed whatever the outcome.
            myProgressDialog.dismiss();
            if (result != null && result.getCode() == 200) {
                // The index is read before removal so the selection can stay on the same entry.
                // Example: entries A, B, C with C selected at 2; deleting A gives index 0, below
                // 2, so the selection drops to 1 and still points at C. Deleting C itself clears
                // it to -1, deleting an entry after the selection leaves it unchanged, and an
                // entry no longer in the list (index -1) leaves it as it was.
                int removedIndex = mBackUpInfoList.indexOf(backUpInfo);
                mBackUpInfoList.remove(backUpInfo);
                if (removedIndex == mSelectBackUpPosition) {
                    mSelectBackUpPosition = -1;
                } else if (removedIndex >= 0 && removedIndex < mSelectBackUpPosition) {
                    mSelectBackUpPosition--;
                }
                mBackupAdapter.notifyDataSetChanged();
            } else {
                CommonUnit.toastShow(AppDataBackUpListActivity.this, R.string.err_network);           
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the dialog exists by
            // the time onPostExecute dismisses it.
            myProgressDialog = MyProgressDialog.createDialog(AppDataBackUpListActivity.this);
            myProgressDialog.setMessage(R.string.deleting);
            myProgressDialog.show();
        }

    }
}
