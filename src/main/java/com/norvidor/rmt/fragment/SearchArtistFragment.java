/*
 * Searches for artists by the host screen's search text and shows them in a three-column grid;
 * tapping an artist offers to bind it as a play-list source. setContentView inflates the layout,
 * wires the click listener and attaches an adapter over mSongInfoList. When the search box holds
 * text, it then starts GetXiaMiMusicTask. The task fetches results on a background thread and
 * refills that same list in onPostExecute, so the adapter only needs a change notification. The
 * host must be a XiamiSearchActivity, whose fields give the search text, the bind-source name and
 * the alert unit.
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
import com.norvidor.rmt.adapter.XiaMiArtistAdapter;
import com.norvidor.rmt.common.TaobaoUtil;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.ArtistInfo;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.SearchArtistInfoResult;
import com.norvidor.rmt.net.data.XiamiSearchParam;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistFragment extends BaseFragment {

    private XiamiSearchActivity mXiamiSearchActivity;

    private GridView            mSongListView;

    /**
     * Created once and never reassigned; the adapter holds this same instance, so results must be
     * copied into it rather than swapped for a new list.
     */
    private List<ArtistInfo>   mSongInfoList = new ArrayList<ArtistInfo>();

    private XiaMiArtistAdapter mXiaMiSongAdapter;

    private void findView(View view) {
        mSongListView    = (GridView) view.findViewById(R.id.xiam1_collect_layout);
    }

    private void setListener() {
        mSongListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                    long id) {
                // Builds the bind descriptor from the tapped row: the name is the source label, a
                // hyphen and the artist name, and the URL puts the artist id into a fixed
                // template, so id 42 gives XIAMI:{"feature":13,"id":42}.
                BindSoureInfo bindSoureInfo = new BindSoureInfo();
                
                bindSoureInfo.setName(getString(R.string.source_xiami)+"-" +mSongInfoList.get(index).getArtist_name());
                bindSoureInfo.setPbType(M1Constat.PBType.PLAY_LIST);
                bindSoureInfo.setSource(mXiamiSearchActivity.mBindSourceName);
                bindSoureInfo.setUrl(String.format("XIAMI:{\"feature\":13,\"id\":%1$s}", mSongInfoList.get(index).getArtist_id()));
                // Hands the descriptor, together with the application-wide control device, to the
                // activity's alert, which lets the user confirm the binding.
                mXiamiSearchActivity.mXiamiBoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, bindSoureInfo);
            }
        });
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xiami_collect_layout, container,false);
        // The cast ties this fragment to XiamiSearchActivity; attaching it to any other activity
        // throws ClassCastException here.
        mXiamiSearchActivity = (XiamiSearchActivity) getActivity();

        /** find view by id **/
        findView(view);

        /** set listener **/
        setListener();

        // The adapter is bound before the search starts, so results arriving later only need a
        // refresh of this adapter.
        mXiaMiSongAdapter = new XiaMiArtistAdapter(getActivity(), mSongInfoList);
        mSongListView.setNumColumns(3);
        mSongListView.setAdapter(mXiaMiSongAdapter);
        
        // A search runs only when the box has text; with an empty box the grid stays empty until
        // the fragment is created again.
        String key = mXiamiSearchActivity.mSearchView.getText().toString();
        if(!TextUtils.isEmpty(key)){
            new GetXiaMiMusicTask().execute(key);
        }
        return view;
    }

    /**
     * 异步获取虾米音乐
     */
    class GetXiaMiMusicTask extends AsyncTask<String, Void, SearchArtistInfoResult>{

        @Override
        protected SearchArtistInfoResult doInBackground(String... params) {
            // Runs off the main thread; params[0] is the single key passed to execute.
            TaobaoUtil taobaoUtil = new TaobaoUtil();
            XiamiSearchParam param = new XiamiSearchParam();
            param.setKey(params[0]);
            SearchArtistInfoResult artistInfoResult = taobaoUtil.getResult(param, "alibaba.xiami.api.search.artists.get", SearchArtistInfoResult.class);
            return artistInfoResult;
        }
        
        @Override
        protected void onPostExecute(SearchArtistInfoResult result) {
            super.onPostExecute(result);
            // A null result leaves the previous list and grid unchanged; otherwise the list is
            // cleared and refilled with the response's artists.
            if(result != null){
                mSongInfoList.clear();
                mSongInfoList.addAll(result.getUser_get_response().getData().getArtists());
                
                mXiaMiSongAdapter.notifyDataSetChanged();
            }
        }
    }
}
