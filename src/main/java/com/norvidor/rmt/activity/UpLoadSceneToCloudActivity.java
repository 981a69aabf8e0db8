package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.net.BLHttpPostAccessor;
import com.norvidor.rmt.net.data.ApiUrls;
import com.norvidor.rmt.net.data.BaseParam;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.view.MyProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local scenes; tapping one uploads it to the cloud. Like the other cloud scene calls,
 * openid, timestamp and token go as headers; the form body holds the scene's name and its steps
 * as JSON (device mac and type, step name, action, delay, order).
 */
public class UpLoadSceneToCloudActivity extends TitleActivity {

    private ListView             mSceneListView;

    private List<SceneData>      mSceneList = new ArrayList<SceneData>();

    private BLHttpPostAccessor   mBLHttpPostAccessor;

    /**
     * Form body of the upload request.
     */
    static class UpLoadSceneParam {
        private String scenename;
        private String scene;
    }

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
        mBLHttpPostAccessor = new BLHttpPostAccessor(this);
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
            UpLoadSceneParam param = new UpLoadSceneParam();
            param.scenename = params[0].getName();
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
                param.scene = steps.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            BaseParam header = new BaseParam();
            header.setOpenid(mApplication.mUserInfoUnit.getOpenId());
            header.setTimestamp(String.valueOf(System.currentTimeMillis()));
            return mBLHttpPostAccessor.execute(ApiUrls.UPLOAD_SCENE_URL, header, param,
                    HttpBaseResult.class);
        }

        @Override
        protected void onPostExecute(HttpBaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // Other codes and failures are reported by the accessor.
            if (result != null && result.getCode() == 200) {
                CommonUnit.toastShow(UpLoadSceneToCloudActivity.this, R.string.upload_scene_success);
            }
        }
    }
}
