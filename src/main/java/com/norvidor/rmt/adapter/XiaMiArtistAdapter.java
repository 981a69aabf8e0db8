/*
 * Binds ArtistInfo items to cells that show the artist's logo, loaded by the shared BitmapUtils
 * from BitMapHelpUnit, over the artist name. The cell layout is shared with the collection and
 * album adapters, and each icon is sized to a square of one third of the screen width.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.net.data.ArtistInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class XiaMiArtistAdapter extends ArrayAdapter<ArtistInfo> {

    private LayoutInflater mInflater;

    private BitmapUtils mBitmapUtils;

    /**
     * Side of the square icon: a third of the screen width less 15 pixels, so 720 gives 720 / 3 -
     * 15 = 225.
     */
    private int mWitd = Settings.P_WIDTH / 3 - 15;

    public XiaMiArtistAdapter(Context context, List<ArtistInfo> data) {
        super(context, 0, 0, data);
        mInflater = LayoutInflater.from(context);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(context);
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

        mBitmapUtils.display(holder.icon, getItem(position).getLogo());
        holder.name.setText(getItem(position).getArtist_name());
        holder.name.setGravity(Gravity.CENTER);
        // The size is set again on every bind; LinearLayout params assume the icon sits directly
        // inside a LinearLayout.
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams(mWitd, mWitd));
        return convertView;
    }

    class ViewHolder {
        ImageView icon;

        TextView name;
    }
}
