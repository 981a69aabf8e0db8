/*
 * Shows image files as grid cells of ipc_local_pic_gridview_item_layout, each cell holding one
 * ImageView. ArrayAdapter owns the file list, the count and getItem. getView passes each file's
 * absolute path to the shared xUtils BitmapUtils, which loads the image and hands the bitmap to a
 * callback that sets it on the cell's ImageView.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class IPCLocalPicListAdapter extends ArrayAdapter<File> {

    private Context mContext;
    private BitmapUtils mBitmapUtils;

    public IPCLocalPicListAdapter(Context context, List<File> list) {
        // Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
        // default view creation is never reached.
        super(context, 0, list);
        this.mContext = context;
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(mContext);
    }

    /**
     * Formats a file's last-modified time in the default time zone as 24-hour hour and minute, two
     * spaces, then year-month-day; a missing file gives lastModified 0 and so formats the epoch.
     */
    private String getModifiedTime(File f) {
        Calendar cal = Calendar.getInstance();
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm  yyyy-MM-dd");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent and false applies the grid's layout params to the cell
            // without attaching it, since the grid attaches the returned view itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ipc_local_pic_gridview_item_layout, parent,
                    false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // The drawing cache is turned off so the cell keeps no extra cached bitmap of the
            // picture it already holds.
            holder.icon.setDrawingCacheEnabled(false);
            holder.icon.setWillNotCacheDrawing(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        File file = getItem(position);
        // A null entry leaves a recycled cell showing whatever image it last displayed.
        if (file != null) {
            // The callback's container is the holder's ImageView, which is why it can be cast
            // before the bitmap is set.
            mBitmapUtils.display(holder.icon, file.getAbsolutePath(),
                    new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View container, String uri,
                                                    Bitmap bitmap, BitmapDisplayConfig config,
                                                    BitmapLoadFrom from) {
                            ((ImageView) container).setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri,
                                                 Drawable drawable) {
                        }
                    });
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
    }
}
