/*
 * Shows one group of radio entries in a three-column grid of logos and names, and lets the user
 * bind a chosen entry as a play-list source on the controlled device. newInstance stores the
 * entries and the group id in the fragment arguments, and onCreate reads them back into mRadioList
 * and mRadioId. A grid click builds a bound-source record from the entry and hands it to the host
 * activity's binding unit to show a confirmation alert. The fragment expects to be hosted by
 * XiaMiRadioActivity, whose mBindSourceName and mXiamiBoundUnit it reads.
 */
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
import com.norvidor.rmt.activity.XiaMiRadioActivity;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.data.M1Constat.PBType;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.XiaMiRadioInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class XiaMiRadioFragment extends BaseFragment {

    private static final String ARG_POSITION = "raio_list";

    private static final String RADIO_ID     = "radion";

    private List<XiaMiRadioInfo> mRadioList  = new ArrayList<XiaMiRadioInfo>();

    private int                  mRadioId;

    private GridView             mGridView;

    private XiaMiRadioActivity   mActivity;

    private RadioAdapter         mRadioAdapter;

    private BitmapUtils          mBitmapUtils;

    private void findView(View view) {
        mGridView = (GridView) view.findViewById(R.id.xiam1_collect_layout);
    }

    /**
     * The cast requires the caller to pass an ArrayList of Parcelable entries; any other List
     * implementation fails at the cast.
     */
    public static XiaMiRadioFragment newInstance(List<XiaMiRadioInfo> radioList, int radioId) {
        XiaMiRadioFragment f = new XiaMiRadioFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_POSITION, (ArrayList<? extends Parcelable>) radioList);
        args.putInt(RADIO_ID, radioId);
        f.setArguments(args);

        return f;
    }

    /**
     * The record's name joins the source string resource and the entry name with a hyphen. Its url
     * embeds the group id and the entry id: with mRadioId 7 and entry id 12, the JSON part becomes
     * {"feature":1,"id":7,"index":12}.
     */
    private void setListener() {
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BindSoureInfo info = new BindSoureInfo();
                info.setName(getString(R.string.source_xiami)+"-"+mRadioList.get(position).getName());
                info.setPbType(PBType.PLAY_LIST);
                info.setSource(mActivity.mBindSourceName);
                info.setUrl(String.format("XIAMI:{\"feature\":1,\"id\":%1$s,\"index\":%2$s}", mRadioId,
                        mRadioList.get(position).getId()));
                mActivity.mXiamiBoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, info);
            }
        });
    }

    /**
     * Values are read back from the arguments so they survive the framework re-creating the
     * fragment; the list is cleared first so it matches the arguments exactly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRadioList.clear();
        mRadioList.addAll(getArguments().<XiaMiRadioInfo> getParcelableArrayList(ARG_POSITION));
        mRadioId = getArguments().getInt(RADIO_ID);

    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xiami_collect_layout, container, false);
        // The cast fails if any other activity hosts this fragment, and the click handler depends
        // on this activity's fields.
        mActivity = (XiaMiRadioActivity) getActivity();
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(getActivity());
        findView(view);
        setListener();
        mRadioAdapter = new RadioAdapter();
        mGridView.setNumColumns(3);
        mGridView.setAdapter(mRadioAdapter);
        return view;
    }

    class RadioAdapter extends BaseAdapter {

        /**
         * Each cell's square icon size is a third of Settings.P_WIDTH minus 15, read once when the
         * adapter is built: a P_WIDTH of 1080 gives 345 pixels per side.
         */
        int mWitd = Settings.P_WIDTH / 3 - 15;

        public RadioAdapter() {
        }

        @Override
        public int getCount() {

            return mRadioList.size();
        }

        @Override
        public XiaMiRadioInfo getItem(int position) {

            return mRadioList.get(position);
        }

        /**
         * Uses the entry's own id, so ids stay tied to entries rather than to grid positions.
         */
        @Override
        public long getItemId(int position) {

            return mRadioList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.xiami_collect_item_layout, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The logo address goes to the shared bitmap helper on every bind, including recycled
            // cells, so a reused cell shows the new entry's image.
            mBitmapUtils.display(viewHolder.icon, getItem(position).getLogo());
            viewHolder.name.setText(getItem(position).getName());
            viewHolder.name.setGravity(Gravity.CENTER);
            // New layout parameters are set on every bind to keep icons square at the computed
            // size regardless of the item layout.
            viewHolder.icon.setLayoutParams(new LinearLayout.LayoutParams(mWitd, mWitd));
            return convertView;
        }

        class ViewHolder {
            ImageView icon;

            TextView  name;
        }

    }

}
