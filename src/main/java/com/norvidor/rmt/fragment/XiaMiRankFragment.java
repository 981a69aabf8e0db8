package com.norvidor.rmt.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.XiaMiRankActivity;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.data.M1Constat.PBType;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.XiaMiRankInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One rank category: its entries in a three-column grid. Tapping an entry builds a play-list
 * source for it and hands it to the hosting XiaMiRankActivity's bind prompt, as
 * XiaMiRadioFragment does for radio channels.
 */
public class XiaMiRankFragment extends BaseFragment {

    private static final String ARG_RANK_LIST = "rank_list";

    private List<XiaMiRankInfo> mRankList     = new ArrayList<XiaMiRankInfo>();

    private GridView            mGridView;

    private XiaMiRankActivity   mActivity;

    private BitmapUtils         mBitmapUtils;

    /**
     * The list is cast to ArrayList for the arguments, so callers must pass an ArrayList.
     */
    public static XiaMiRankFragment newInstance(List<XiaMiRankInfo> rankList) {
        XiaMiRankFragment f = new XiaMiRankFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_RANK_LIST, (ArrayList<? extends Parcelable>) rankList);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRankList.clear();
        mRankList.addAll(getArguments().<XiaMiRankInfo> getParcelableArrayList(ARG_RANK_LIST));
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xiami_collect_layout, container, false);
        mActivity = (XiaMiRankActivity) getActivity();
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(getActivity());
        mGridView = (GridView) view.findViewById(R.id.xiam1_collect_layout);
        mGridView.setNumColumns(3);
        mGridView.setAdapter(new RankAdapter());
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XiaMiRankInfo rankInfo = mRankList.get(position);
                BindSoureInfo info = new BindSoureInfo();
                info.setName(getString(R.string.source_xiami) + "-" + rankInfo.getTitle());
                info.setPbType(PBType.PLAY_LIST);
                info.setSource(mActivity.mBindSourceName);
                // Feature 3 marks a rank entry, named by its object id and type, e.g.
                // XIAMI:{"feature":3,"id":101,"type":"music_all"}.
                info.setUrl(String.format("XIAMI:{\"feature\":3,\"id\":%1$s,\"type\":\"%2$s\"}",
                        rankInfo.getObject_id(), rankInfo.getType()));
                mActivity.mXiamiBoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, info);
            }
        });
        return view;
    }

    class RankAdapter extends BaseAdapter {

        int mWitd = Settings.P_WIDTH / 3 - 15;

        @Override
        public int getCount() {
            return mRankList.size();
        }

        @Override
        public XiaMiRankInfo getItem(int position) {
            return mRankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getObject_id();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.xiami_collect_item_layout, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            mBitmapUtils.display(viewHolder.icon, getItem(position).getLogo());
            viewHolder.name.setText(getItem(position).getTitle());
            viewHolder.name.setGravity(Gravity.CENTER);
            viewHolder.icon.setLayoutParams(new LinearLayout.LayoutParams(mWitd, mWitd));
            return convertView;
        }

        class ViewHolder {
            ImageView icon;

            TextView  name;
        }
    }
}
