/*
 * Lists the signed-in user's cloud scenes and lets the user delete one by long-pressing it.
 * onCreate binds the adapter to mCloudSceneList, the list it shares with both background tasks,
 * and then starts GetCloudSceneTask, whose result replaces the list contents. A confirmed long
 * press runs DeleteSceneTask, which sends the scene id of that row to the server and removes the
 * row only after a success code. Both tasks make the request in doInBackground and change the list
 * and adapter in onPostExecute on the UI thread.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.adapter.CloudSceneAdapter;
import com.norvidor.rmt.net.BLHttpGetAccessor;
import com.norvidor.rmt.net.data.BaseParam;
import com.norvidor.rmt.net.data.DeleteSceneParam;
import com.norvidor.rmt.net.data.GetCloudSceneResult;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CloudSceneListActivity extends TitleActivity {

    /**
     * The adapter holds this same list object, so the tasks change it in place and call
     * notifyDataSetChanged rather than replacing it.
     */
    private List<GetCloudSceneResult.CloudSceneInfo> mCloudSceneList = new ArrayList<GetCloudSceneResult.CloudSceneInfo>();

    private BLHttpGetAccessor mBLHttpGetAccessor;

    private ListView mSeceneListView;

    private CloudSceneAdapter mSceneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_scene_list_layout);
        setTitle(R.string.cloud_scene_list);
        setBackVisible();
        mBLHttpGetAccessor = new BLHttpGetAccessor(this);
        findView();
        setListener();
        // Created after findView so the ListView exists; the list is still empty here, so no rows
        // show until the fetch finishes.
        mSceneAdapter = new CloudSceneAdapter(this, mCloudSceneList);
        mSeceneListView.setAdapter(mSceneAdapter);
        GetCloudSceneTask task = new GetCloudSceneTask();
        task.execute();
    }

    private void findView() {
        mSeceneListView = (ListView) findViewById(R.id.cloud_scene_list);
    }

    private void setListener() {
        mSeceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mSeceneListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                    long id) {

                // Button 0 of the alert starts the delete; any other choice leaves the list
                // untouched.
                BLAlert.showAlert(CloudSceneListActivity.this, R.string.delete_cloud_scene_hint,
                        new BLAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                case 0:
                                    DeleteSceneTask task = new DeleteSceneTask();
                                    task.execute(position);
                                    break;
                                default:
                                    break;
                                }
                            }
                        });

                // Returning true consumes the long press so the ordinary item click is not also
                // delivered.
                return true;
            }
        });
    }

    /**
     * The row index is the only parameter and is kept in position so onPostExecute removes the
     * same index whose scene id was sent to the server.
     */
    class DeleteSceneTask extends AsyncTask<Integer, Void, HttpBaseResult> {
        int position;

        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(CloudSceneListActivity.this);
            myProgressDialog.setMessage(R.string.deleting);
            myProgressDialog.show();
        }

        @Override
        protected HttpBaseResult doInBackground(Integer... params) {
            position = params[0];
            String url = "http://clouddb.example/scene/scdelete";
            DeleteSceneParam param = new DeleteSceneParam();
            // The request carries the user's open id, the current time in milliseconds as a
            // string, and the scene id of the chosen row.
            param.setOpenid(mApplication.mUserInfoUnit.getOpenId());
            param.setTimestamp(String.valueOf(System.currentTimeMillis()));
            param.setSceneid(mCloudSceneList.get(position).getSceneID());
            HttpBaseResult result = mBLHttpGetAccessor.execute(url, param, null,
                    HttpBaseResult.class);
            return result;
        }

        @Override
        protected void onPostExecute(HttpBaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // A null result or any code other than 200 leaves the row in place; the progress
            // dialog is dismissed either way.
            if (result != null && result.getCode() == 200) {
                mCloudSceneList.remove(position);

                mSceneAdapter.notifyDataSetChanged();
            }
        }

    }

    class GetCloudSceneTask extends AsyncTask<Void, Void, GetCloudSceneResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected GetCloudSceneResult doInBackground(Void... params) {
            String url = "http://clouddb.example/scene/scenelist";
            BaseParam param = new BaseParam();
            param.setOpenid(mApplication.mUserInfoUnit.getOpenId());
            param.setTimestamp(String.valueOf(System.currentTimeMillis()));
            GetCloudSceneResult result = mBLHttpGetAccessor.execute(url, param, null,
                    GetCloudSceneResult.class);
            return result;
        }

        @Override
        protected void onPostExecute(GetCloudSceneResult result) {
            super.onPostExecute(result);
            // On failure the previous contents stay; on success, for example with 3 scenes
            // returned, the list is cleared and refilled with exactly those 3.
            if (result != null && result.getCode() == 200) {
                mCloudSceneList.clear();
                mCloudSceneList.addAll(result.getList());
                mSceneAdapter.notifyDataSetChanged();
            }
        }

    }
}
