/*
 * Shows a grid of music collections. It first fills the grid from a cached JSON file named
 * "collect" under Settings.TEMP_PATH, then fetches fresh data in a background task and replaces
 * the list contents. Tapping an item builds a play-list BindSoureInfo from that collection and
 * passes it to M1BoundUnit to bind to RmtApplaction.mControlDevice. The adapter, the click
 * listener and both loaders share the one mCollectList instance.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.XiaMiCollectAdapter;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.TaobaoUtil;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.XiaMiCollectInfo;
import com.norvidor.rmt.net.data.XiaMiCollectResult;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XiaMiCollectActivity extends TitleActivity
{

    private XiaMiCollectAdapter mCollectAdapter;

    private GridView            mCollectView;

    private M1BoundUnit			mXiamiBoundUnit;

    private String               mBindSourceName;

    /**
     * The adapter holds this exact instance. The loaders clear and refill it rather than replace
     * it, so the adapter always sees current data.
     */
    private List<XiaMiCollectInfo> mCollectList = new ArrayList<XiaMiCollectInfo>();

    private void findView()
    {
        mCollectView = (GridView) findViewById(R.id.xiam1_collect_layout);
    }

    private void setListener()
    {

        mCollectView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                BindSoureInfo bindSourceInfo = new BindSoureInfo();
                // The name is the source label, a dash and the collection name.
                String name = getString(R.string.source_xiami) + "-"+mCollectList.get(position).getCollect_name();
                bindSourceInfo.setName(name);
                bindSourceInfo.setPbType(M1Constat.PBType.PLAY_LIST);
                // The source name comes from the "INTENT_ACTION" extra and is null when the extra
                // is absent.
                bindSourceInfo.setSource(mBindSourceName);
                // %1$s inserts the list id. For example, id 123 gives
                // XIAMI:{"feature":2,"id":123}.
                bindSourceInfo.setUrl(String.format("XIAMI:{\"feature\":2,\"id\":%1$s}", mCollectList.get(position).getList_id()));
                mXiamiBoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, bindSourceInfo);
            }

        });
    }
    
    private void loadLocalFile()
    {
        try
        {
            // A missing file, bad JSON or a null nested field throws here. The exception is caught
            // and logged, and the list stays as it was.
            String localStr = FileUtils.getStringByFile(Settings.TEMP_PATH+File.separator+"collect");
            if(!TextUtils.isEmpty(localStr)){
                Gson gson = new Gson();
                XiaMiCollectResult result = gson.fromJson(localStr, XiaMiCollectResult.class);
                if(result != null){
                    mCollectList.clear();
                    mCollectList.addAll(result.getUser_get_response().getData().getCollects());
                }
            }
        }
        catch (Exception e)
        {
            Log.i(">>>>>xiami collect", e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiami_collect_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.xiami_collect);
        mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");
        mXiamiBoundUnit = new M1BoundUnit(this);
        
        // Runs before the adapter is created, so cached items appear in the first layout without a
        // notify.
        loadLocalFile();
        findView();
        setListener();
        mCollectAdapter = new XiaMiCollectAdapter(this, mCollectList);
        mCollectView.setAdapter(mCollectAdapter);

        new GetXiaMiMusicTask().execute();

    }

    class GetXiaMiMusicTask extends AsyncTask<Void, Void, XiaMiCollectResult>
    {

        @Override
        protected XiaMiCollectResult doInBackground(Void... voids)
        {
            TaobaoUtil taobaoUtil = new TaobaoUtil();
            // Passes the same directory and file name "collect" that loadLocalFile reads.
            taobaoUtil.setSaveFile(true, Settings.TEMP_PATH, "collect");
            return taobaoUtil.getResult("alibaba.xiami.api.collect.recommend.get", XiaMiCollectResult.class);
        }

        @Override
        protected void onPostExecute(XiaMiCollectResult result)
        {
            super.onPostExecute(result);
            // Skips the update when the activity is finishing.
            if(isFinishing()){
            	return;
            }
            // A null result keeps whatever the cache loaded.
            if (null != result)
            {
                mCollectList.clear();
                mCollectList.addAll(result.getUser_get_response().getData().getCollects());
                mCollectAdapter.notifyDataSetChanged();
            }

        }
    }

}
