/*
 * Searches for songs by the host screen's search text, shows them in a single-column list, and
 * offers to bind a tapped song as a play-list source. setContentView inflates the song layout,
 * sets the listener and adapter over mSongInfoList, and launches GetXiaMiMusicTask if the search
 * box is not empty. The task's background step calls the remote songs search. Its main-thread step
 * copies the nested song data into the shared list and refreshes the adapter. The fragment depends
 * on XiamiSearchActivity for the search text, bind-source name and alert unit.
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
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.XiamiSearchActivity;
import com.norvidor.rmt.adapter.XiaMiSongAdapter;
import com.norvidor.rmt.common.TaobaoUtil;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.SearchSongResult;
import com.norvidor.rmt.net.data.SongInfo;
import com.norvidor.rmt.net.data.XiamiSearchParam;

import java.util.ArrayList;
import java.util.List;

public class SearchSongFragment extends BaseFragment {

    private XiamiSearchActivity mXiamiSearchActivity;

    private ListView            mSongListView;

    /**
     * Shared with the adapter by reference; it must be mutated in place for notifyDataSetChanged
     * to show new rows.
     */
    private List<SongInfo>      mSongInfoList = new ArrayList<SongInfo>();

    private XiaMiSongAdapter    mXiaMiSongAdapter;

    private void findView(View view) {
        mSongListView    = (ListView) view.findViewById(R.id.listview);
    }

    private void setListener() {
        mSongListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                    long id) {
                BindSoureInfo bindSoureInfo = new BindSoureInfo();
                // The binding name joins the source label and the song name with a hyphen. The URL
                // uses feature 12 with the song id, so id 1001 gives
                // XIAMI:{"feature":12,"id":1001}.
                bindSoureInfo.setName(getString(R.string.source_xiami)+"-" +mSongInfoList.get(index).getSong_name());
                bindSoureInfo.setPbType(M1Constat.PBType.PLAY_LIST);
                bindSoureInfo.setSource(mXiamiSearchActivity.mBindSourceName);
                bindSoureInfo.setUrl(String.format("XIAMI:{\"feature\":12,\"id\":%1$s}", mSongInfoList.get(index).getSong_id()));
                // Passes the descriptor and the application-wide control device to the activity's
                // alert for confirmation.
                mXiamiSearchActivity.mXiamiBoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, bindSoureInfo);
            }
        });
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.serach_song_layout, container,false);
        // The host activity must be XiamiSearchActivity or this cast throws ClassCastException.
        mXiamiSearchActivity = (XiamiSearchActivity) getActivity();

        /** find view by id **/
        findView(view);

        /** set listener **/
        setListener();

        mXiaMiSongAdapter = new XiaMiSongAdapter(getActivity(), mSongInfoList);
        mSongListView.setAdapter(mXiaMiSongAdapter);

        // Reads the activity's current search text once, at view creation; a later edit does not
        // rerun this fragment's search.
        String key = mXiamiSearchActivity.mSearchView.getText().toString();
        if(!TextUtils.isEmpty(key)){
            new GetXiaMiMusicTask().execute(key);
        }
        
        return view;
    }

    /**
     * 异步获取虾米音乐
     */
    class GetXiaMiMusicTask extends AsyncTask<String, Void, SearchSongResult>{

        @Override
        protected SearchSongResult doInBackground(String... params) {
            // Executes on a worker thread; params[0] is the key given to execute, and the result
            // is mapped to SearchSongResult.
            TaobaoUtil taobaoUtil = new TaobaoUtil();
            XiamiSearchParam param = new XiamiSearchParam();
            param.setKey(params[0]);
            SearchSongResult searchSongResult = taobaoUtil.getResult(param, "alibaba.xiami.api.search.songs.get", SearchSongResult.class);
            return searchSongResult;
        }
        
        @Override
        protected void onPostExecute(SearchSongResult result) {
            super.onPostExecute(result);
            // A null result keeps the old rows. Otherwise the songs sit one level deeper than in
            // the other searches, under getSongs().getData(), and replace the list before the
            // refresh.
            if(result != null){
                mSongInfoList.clear();
                mSongInfoList.addAll(result.getUser_get_response().getData().getSongs().getData());
                
                mXiaMiSongAdapter.notifyDataSetChanged();
            }
        }
    }
}
