/*
 * Binds SongInfo items to rows that show a cover image, the song name and the singer. The cover
 * comes from the album logo when one is set and falls back to the artist logo. Loading goes
 * through the shared BitmapUtils from BitMapHelpUnit, and the three child views of each row are
 * cached in a ViewHolder held in the view's tag.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.net.data.SongInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class XiaMiSongAdapter extends ArrayAdapter<SongInfo> {

    private LayoutInflater mInflater;

    private BitmapUtils mBitmapUtils;

    public XiaMiSongAdapter(Context context, List<SongInfo> data) {
        super(context, 0, 0, data);
        mInflater = LayoutInflater.from(context);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new view caches its icon, name and singer views in its tag, and a recycled view reuses
        // them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.xiami_search_song_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.song_name);
            holder.singer = (TextView) convertView.findViewById(R.id.song_singer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Takes the album logo first and the artist logo second. With neither set, the icon is
        // cleared so a recycled row does not keep the image of the song it showed before.
        if (!TextUtils.isEmpty(getItem(position).getAlbum_logo()))
            mBitmapUtils.display(holder.icon, getItem(position).getAlbum_logo());
        else if (!TextUtils.isEmpty(getItem(position).getArtist_logo()))
            mBitmapUtils.display(holder.icon, getItem(position).getArtist_logo());
        else
            holder.icon.setImageDrawable(null);

        // Both texts are set on every bind, overwriting any text left in a recycled row.
        holder.name.setText(getItem(position).getSong_name());
        holder.singer.setText(getItem(position).getSinger());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;

        TextView name;

        TextView singer;

    }

}
