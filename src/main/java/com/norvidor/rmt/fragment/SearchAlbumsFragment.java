/*
 * Shows album search results from the Xiami service in a three-column grid and lets the user bind
 * a chosen album as a playlist source. The search runs once, when the view is built, using the
 * text already in the host activity's search box. Tapping an album builds a BindSoureInfo and
 * hands it to the host activity's bound unit together with the current control device.
 */
package com.norvidor.rmt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.XiamiSearchActivity;
import com.norvidor.rmt.adapter.XiamiAlbumsAdapter;
import com.norvidor.rmt.common.TaobaoUtil;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.XiamiAlbumsInfo;
import com.norvidor.rmt.net.data.XiamiAlbumsResult;
import com.norvidor.rmt.net.data.XiamiSearchParam;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumsFragment extends BaseFragment {

    private GridView      mCollectView;

    private XiamiAlbumsAdapter mCollectAdapter;

    private XiamiSearchActivity mXiamiSearchActivity;

    private List<XiamiAlbumsInfo> mCollectList = new ArrayList<XiamiAlbumsInfo>();

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.xiami_collect_layout, container, false);
        // The cast requires the host to be an XiamiSearchActivity; its search box, source name and
        // bound unit are read from it.
        mXiamiSearchActivity = (XiamiSearchActivity) getActivity();
        findView(root);
        setListener();
        mCollectAdapter = new XiamiAlbumsAdapter(getActivity(), mCollectList);
        mCollectView.setNumColumns(3);

        mCollectView.setAdapter(mCollectAdapter);

        String key = mXiamiSearchActivity.mSearchView.getText().toString();
        // An empty search box starts no request and leaves the grid empty.
        if (!TextUtils.isEmpty(key)) {
            new GetXiaMiMusicTask().execute(key);
        }

        return root;
    }

    private void findView(View view) {
        mCollectView = (GridView) view.findViewById(R.id.xiam1_collect_layout);

    }

    private void setListener() {
        mCollectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BindSoureInfo bindSoureInfo = new BindSoureInfo();
                // The name is the source label, a dash and the album name, e.g.
                // "<source_xiami>-<album>".
                bindSoureInfo.setName(getString(R.string.source_xiami) + "-" + mCollectList.get(position).getAlbum_name());
                bindSoureInfo.setPbType(M1Constat.PBType.PLAY_LIST);
                bindSoureInfo.setSource(mXiamiSearchActivity.mBindSourceName);
                // The album id is placed as-is into the URL, e.g. id 123 gives
                // XIAMI:{"feature":11,"id":123}.
                bindSoureInfo.setUrl(String.format("XIAMI:{\"feature\":11,\"id\":%1$s}", mCollectList.get(position).getAlbum_id()));
                mXiamiSearchActivity.mXiamiBoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice,
                        bindSoureInfo);

            }
        });

    }

    class GetXiaMiMusicTask extends AsyncTask<String, Void, XiamiAlbumsResult> {

        @Override
        protected XiamiAlbumsResult doInBackground(String... params) {
            // Runs the album search on a background thread with the key passed to execute.
            TaobaoUtil mTaobaoUtil = new TaobaoUtil();
            XiamiSearchParam param = new XiamiSearchParam();
            param.setKey(params[0]);
            XiamiAlbumsResult mXiamiAlbumsResult = mTaobaoUtil.getResult(param,
                    "alibaba.xiami.api.search.albums.get", XiamiAlbumsResult.class);

            return mXiamiAlbumsResult;
        }

        @Override
        protected void onPostExecute(XiamiAlbumsResult result) {
            super.onPostExecute(result);
            // A null result leaves the grid unchanged. Otherwise the found albums replace what the
            // list held.
            if (result != null) {
                mCollectList.clear();
                mCollectList.addAll(result.getUser_get_response().getData().getAlbums());
                mCollectAdapter.notifyDataSetChanged();
            }

        }

    }

}
