/*
 * Searches for collections by the host screen's search text and shows them in a grid whose column
 * count comes from the layout. Tapping a collection offers to bind it as a play-list source.
 * setContentView wires the view, listener and adapter, then starts GetXiaMiMusicTask when the
 * search box is not empty. The task queries the remote API in the background and, on the main
 * thread, refills mCollectList in place before notifying the adapter. The fragment relies on the
 * host being a XiamiSearchActivity.
 */
package com.norvidor.rmt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.XiamiSearchActivity;
import com.norvidor.rmt.adapter.XiaMiCollectAdapter;
import com.norvidor.rmt.common.TaobaoUtil;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.XiaMiCollectInfo;
import com.norvidor.rmt.net.data.XiaMiCollectResult;
import com.norvidor.rmt.net.data.XiamiSearchParam;

import java.util.ArrayList;
import java.util.List;

public class SearchCollectFragment extends BaseFragment {

    private GridView           mCollectView;

    /**
     * The adapter keeps a reference to this exact list, so it is only cleared and refilled, never
     * replaced.
     */
    private List<XiaMiCollectInfo>        mCollectList = new ArrayList<XiaMiCollectInfo>();

    private XiaMiCollectAdapter mCollectAdapter;

    private XiamiSearchActivity mXiamiSearchActivity;

    private void findView(View view) {
        mCollectView    = (GridView) view.findViewById(R.id.xiam1_collect_layout);
    }

    private void setListener() {
        mCollectView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                    long id) {
                // Names the binding as the source label, a hyphen and the collection name. Its URL
                // template carries feature 2 and the list id, so list id 7 yields
                // XIAMI:{"feature":2,"id":7}.
                BindSoureInfo bindSoureInfo = new BindSoureInfo();
                bindSoureInfo.setName(getString(R.string.source_xiami)+"-" +mCollectList.get(index).getCollect_name());
                bindSoureInfo.setPbType(M1Constat.PBType.PLAY_LIST);
                bindSoureInfo.setSource(mXiamiSearchActivity.mBindSourceName);
                bindSoureInfo.setUrl(String.format("XIAMI:{\"feature\":2,\"id\":%1$s}", mCollectList.get(index).getList_id()));
                // The activity's bound unit shows the confirmation alert for the app-wide control
                // device.
                mXiamiSearchActivity.mXiamiBoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, bindSoureInfo);
            }
        });
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xiami_collect_layout, container,false);
        // Requires the fragment to live in XiamiSearchActivity; any other host makes this cast
        // throw.
        mXiamiSearchActivity = (XiamiSearchActivity) getActivity();

        /** find view by id **/
        findView(view);

        /** set listener **/
        setListener();

        mCollectAdapter = new XiaMiCollectAdapter(getActivity(), mCollectList);
        // Unlike the artist grid, no column count is set here, so the value from the shared layout
        // applies.
        mCollectView.setAdapter(mCollectAdapter);
        // The search is skipped for an empty box, leaving an empty grid.
        String key = mXiamiSearchActivity.mSearchView.getText().toString();
        if(!TextUtils.isEmpty(key)){
            new GetXiaMiMusicTask().execute(key);
        }
        return view;
    }
    
    class GetXiaMiMusicTask extends AsyncTask<String, Void, XiaMiCollectResult>{

        @Override
        protected XiaMiCollectResult doInBackground(String... params) {
            // Runs in the background; the query uses the collections search method and maps the
            // response into XiaMiCollectResult.
            TaobaoUtil taobaoUtil = new TaobaoUtil();
            XiamiSearchParam param = new XiamiSearchParam();
            param.setKey(params[0]);
            XiaMiCollectResult xiaMiCollectResult = taobaoUtil.getResult(param, "alibaba.xiami.api.search.collects.get", XiaMiCollectResult.class);
            return xiaMiCollectResult;
        }
        
        @Override
        protected void onPostExecute(XiaMiCollectResult result) {
            super.onPostExecute(result);
            // On a null result nothing changes; otherwise the collections from the response
            // replace the whole list before the refresh.
            if(result != null){
                mCollectList.clear();
                mCollectList.addAll(result.getUser_get_response().getData().getCollects());
                mCollectAdapter.notifyDataSetChanged();
            }
        }
    }
}
