/*
 * Binds XiaMiCollectInfo items to cells that show each collection's logo over its name. The
 * adapter keeps the caller's list by reference, and getCount, getItem and getItemId read it
 * directly. This means changes to that list appear only after the caller notifies the adapter.
 * Each icon is a square of half the screen width.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.net.data.XiaMiCollectInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class XiaMiCollectAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<XiaMiCollectInfo> mCollectList;

    private BitmapUtils mBitmapUtils;

    /**
     * Side of the square icon: half the screen width less 20 pixels, so 720 gives 720 / 2 - 20 =
     * 340.
     */
    private int mWitd = Settings.P_WIDTH / 2 - 20;

    public XiaMiCollectAdapter(Context context, List<XiaMiCollectInfo> data) {
        mCollectList = data;
        mInflater = LayoutInflater.from(context);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return mCollectList.size();
    }

    @Override
    public XiaMiCollectInfo getItem(int position) {
        return mCollectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the collection's list id rather than the position, so an item keeps its id when
        // rows move.
        return mCollectList.get(position).getList_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new view caches its icon and name views in its tag, and a recycled view reuses them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.xiami_collect_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The logo is loaded through the shared BitmapUtils into the cached icon view.
        mBitmapUtils.display(holder.icon, getItem(position).getLogo());
        holder.name.setText(getItem(position).getCollect_name());

        // The square size is applied on every bind, which only fits if the icon's parent is a
        // LinearLayout.
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams(mWitd, mWitd));

        return convertView;
    }

    class ViewHolder {
        ImageView icon;

        TextView name;
    }
}
