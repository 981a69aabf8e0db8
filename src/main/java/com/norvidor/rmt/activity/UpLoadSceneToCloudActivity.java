package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.net.BroadLinkAccessor;
import com.norvidor.rmt.net.data.ApiUrls;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.UploadSceneFileParam;
import com.norvidor.rmt.net.data.UploadSceneParam;
import com.norvidor.rmt.view.MyProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local scenes; tapping one uploads it to the cloud. Like the other cloud scene calls,
 * the parameters (openid, the scene's id and name, timestamp and token) go as headers; the
 * multipart body holds the scene file, its steps as JSON (device mac and type, step name, action,
 * delay, order).
 */
public class UpLoadSceneToCloudActivity extends TitleActivity {

    private ListView             mSceneListView;

    private List<SceneData>      mSceneList = new ArrayList<SceneData>();

    private BroadLinkAccessor    mBroadLinkAccessor;

    private void findView() {
        mSceneListView = (ListView) findViewById(R.id.local_scene_list);
    }

    private void initView() {
        List<String> names = new ArrayList<String>();
        try {
            mSceneList.addAll(new SceneDataDao(getHelper()).queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (SceneData scene : mSceneList) {
            names.add(scene.getName());
        }
        mSceneListView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, names));
    }

    private void setListener() {
        mSceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new UpLoadSceneTask().execute(mSceneList.get(position));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_scene_to_cloud_layout);
        setTitle(R.string.upload_scene);
        setBackVisible();
        // 3 = multipart POST
        mBroadLinkAccessor = new BroadLinkAccessor(this, 3);
        findView();
        setListener();
        initView();
    }

    class UpLoadSceneTask extends AsyncTask<SceneData, Void, HttpBaseResult> {

        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(UpLoadSceneToCloudActivity.this);
            myProgressDialog.setMessage(R.string.uploading);
            myProgressDialog.show();
        }

        @Override
        protected HttpBaseResult doInBackground(SceneData... params) {
            UploadSceneFileParam fileParam = new UploadSceneFileParam();
            try {
                ManageDeviceDao deviceDao = new ManageDeviceDao(getHelper());
                List<SceneContentData> contentList = new SceneContentDataDao(getHelper())
                        .querySceneContentBySceneId(params[0].getId());
                JSONArray steps = new JSONArray();
                for (SceneContentData content : contentList) {
                    ManageDevice device = deviceDao.queryForId(content.getDeviceId());
                    JSONObject step = new JSONObject();
                    step.put("mac", device.getDeviceMac());
                    step.put("type", device.getDeviceType());
                    step.put("name", content.getName());
                    step.put("action", content.getAction());
                    step.put("delay", content.getDelay());
                    step.put("order", content.getOrder());
                    steps.put(step);
                }
                File sceneFile = new File(Settings.CACHE_PATH, "scene_" + params[0].getId() + ".json");
                FileUtils.saveStringToFile(steps.toString(), sceneFile.getPath());
                fileParam.setSceneFile(sceneFile);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            UploadSceneParam param = new UploadSceneParam();
            param.setOpenid(mApplication.mUserInfoUnit.getOpenId());
            param.setSceneid(String.valueOf(params[0].getId()));
            param.setScenename(params[0].getName());
            param.setTimestamp(System.currentTimeMillis());
            return mBroadLinkAccessor.execute(ApiUrls.UPLOAD_SCENE_URL, param, fileParam, HttpBaseResult.class);
        }

        @Override
        protected void onPostExecute(HttpBaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if (result != null && result.getCode() == 200) {
                CommonUnit.toastShow(UpLoadSceneToCloudActivity.this, R.string.upload_scene_success);
            } else {
                CommonUnit.toastShow(UpLoadSceneToCloudActivity.this, R.string.err_network);
            }
        }
    }
}
