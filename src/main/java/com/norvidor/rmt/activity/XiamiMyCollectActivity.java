/*
 * Shows the user's collections in a grid and offers to bind a tapped collection as a playlist
 * source. onCreate reads the source name and session token from the intent, sets up the click
 * listener and adapter, and starts GetXiaMiMusicTask. The task fetches the collections with the
 * token and refills the shared mCollectList. Clicks then read the entry at the same position to
 * build the BindSoureInfo passed to M1BoundUnit.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.XiaMiCollectAdapter;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.common.TaobaoUtil;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.XiaMiCollectInfo;
import com.norvidor.rmt.net.data.XiaMiCollectResult;
import com.norvidor.rmt.net.data.XiamiMyCollectParam;

import java.util.ArrayList;
import java.util.List;

public class XiamiMyCollectActivity extends TitleActivity {

    private XiaMiCollectAdapter mCollectAdapter;
    
    private GridView            mCollectView;

    /**
     * The same instance is given to the adapter and refilled by the task, so clicks and the grid
     * see the same entries.
     */
    private List<XiaMiCollectInfo> mCollectList = new ArrayList<XiaMiCollectInfo>();
    
    private M1BoundUnit         mXiamiBoundUnit;
    
    private String              mBindSourceName;
    /**
     * Comes from the "INTENT_SENSOR" extra and is used as the request session.
     */
    private String              mToken;

    private void findView() {
        mCollectView = (GridView) findViewById(R.id.xiam1_collect_layout);
    }

    private void setListener() {
        mCollectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                BindSoureInfo info = new BindSoureInfo();
                // The bind name joins the source label with the collection name, for example
                // "<source>-<collect_name>".
                info.setName(getString(R.string.source_xiami) + "-" + mCollectList.get(position).getCollect_name());
                info.setPbType(M1Constat.PBType.PLAY_LIST);
                info.setSource(mBindSourceName);
                // Feature 2 marks a collection, and the collection's list id is inserted as the id.
                info.setUrl(String.format("XIAMI:{\"feature\":%1$s,\"id\":%2$s}", 2, mCollectList.get(position).getList_id()));
                // The target device comes from RmtApplaction.mControlDevice, not from this screen.
                mXiamiBoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, info);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiami_collect_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.my_collect);

        mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");
        mToken = getIntent().getStringExtra("INTENT_SENSOR");
        
        // Created before setListener, because the click handler uses it.
        mXiamiBoundUnit = new M1BoundUnit(this);
        
        findView();
        setListener();

        // The column count is not set here, unlike the album screen.
        mCollectAdapter = new XiaMiCollectAdapter(this, mCollectList);
        mCollectView.setAdapter(mCollectAdapter);

        new GetXiaMiMusicTask().execute();
    }
    
    class GetXiaMiMusicTask extends AsyncTask<Void, Void, XiaMiCollectResult> {

        @Override
        protected XiaMiCollectResult doInBackground(Void... params) {
            TaobaoUtil taobaoUtil = new TaobaoUtil();
            XiamiMyCollectParam param = new XiamiMyCollectParam();
            param.setSession(mToken);
            XiaMiCollectResult collectResult = taobaoUtil.getResult(param,"alibaba.xiami.api.library.collects.get",
                    XiaMiCollectResult.class);
            return collectResult;
        }

        @Override
        protected void onPostExecute(XiaMiCollectResult result) {
            super.onPostExecute(result);
            // Avoids touching the adapter of a finishing activity when the request returns late.
            if (isFinishing()) {
                return;
            }
            // On a null result the list stays as it was, empty on first load.
            if (result != null) {
                mCollectList.clear();
                mCollectList.addAll(result.getUser_get_response().getData().getCollects());
                mCollectAdapter.notifyDataSetChanged();
            }
        }
    }

}
