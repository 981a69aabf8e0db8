/*
 * Shows ShortcutData rows as square tiles, each with an icon, a name and an optional switched-on
 * marker. For each row getView looks up the ManageDevice by the shortcut's device id. Device types
 * 10000 and 10002 then look up a SubIRTableData entry by the shortcut's action and show that
 * entry's icon and name. Every other device type shows a PNG named after the device MAC, first
 * writing a bundled drawable to that path when the file is missing, and also shows the device name
 * and switch state. The tile size is computed once in the constructor from Settings.P_WIDTH, and
 * both DAOs are built on the DatabaseHelper passed in.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.ShortcutData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class ShortcutListAdapter extends ArrayAdapter<ShortcutData> {
    private Context mContext;

    /**
     * Side length in pixels of every square tile; getView writes it to both the width and the
     * height of the tile frame.
     */
    private int photoHeight;

    private LayoutInflater mInflater;

    private BitmapUtils mBitmapUtils;

    /**
     * Built in the constructor; if that throws SQLException the field stays null, and getView's
     * lookup then ends in its catch, returning the row still cleared.
     */
    private SubIRTableDataDao mSubIRTableDataDao;

    private ManageDeviceDao manageDeviceDao;

    /**
     * The super call gets 0 as the resource id because getView always inflates its own layout and
     * never uses ArrayAdapter's default view.
     */
    public ShortcutListAdapter(Context context, int textViewResourceId, List<ShortcutData> list, DatabaseHelper dbHelp) {
        super(context, 0, list);
        mContext = context;

        // Screen width minus a margin that grows in steps with the width, split over four tiles:
        // 320 gives (320-75)/4 = 61, 480 gives (480-120)/4 = 90, and 720 gives (720-180)/4 = 135.
        if(Settings.P_WIDTH <= 320){
            photoHeight = (Settings.P_WIDTH-75)/4;
        }else if(Settings.P_WIDTH <= 480){
            photoHeight = (Settings.P_WIDTH-120)/4;
        }else{
            photoHeight = (Settings.P_WIDTH-180)/4;
        }
        mInflater = LayoutInflater.from(context);
        // Shared loader from BitMapHelpUnit; both display calls in getView use it to put a file's
        // image into the icon view and report the outcome through a callback.
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(context);

        try {
            mSubIRTableDataDao = new SubIRTableDataDao(dbHelp);
            manageDeviceDao = new ManageDeviceDao(dbHelp);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The id is just the position, so it changes whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new view caches its child views in a ViewHolder stored as its tag, and a recycled view
        // reads them back instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shortcut_list_item_layout, parent, false);
            holder.shortcutName = (TextView) convertView.findViewById(R.id.shortcut_name);
            holder.shortcutBg = (FrameLayout) convertView.findViewById(R.id.shortcut_layout);
            holder.shortcutIcon = (ImageView) convertView.findViewById(R.id.shortcut_icon);
            holder.switchOnIcon = (ImageView) convertView.findViewById(R.id.switch_on_circle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The tile frame is made square at photoHeight on every bind, whether the view is new
            // or recycled.
            ViewGroup.LayoutParams lp = holder.shortcutBg.getLayoutParams();
            lp.height = photoHeight;
            lp.width = photoHeight;
            holder.shortcutBg.setLayoutParams(lp);

            // Clears what a recycled view may still show from another row, because the early
            // returns below leave any field they don't set at this cleared value.
            holder.switchOnIcon.setVisibility(View.GONE);
            holder.shortcutIcon.setImageDrawable(null);
            holder.shortcutName.setText("");
            // A missing device leads to the return at 127, leaving a blank tile.
            ManageDevice device = manageDeviceDao.queryForId(getItem(position).getDeviceId());
            // These two types take the sub-table path, which returns at 124 whether or not the
            // entry is found, so their rows never get the device icon or the switch marker.
            if (device != null && (device.getDeviceType() == 10000 || device.getDeviceType() == 10002)) {
                SubIRTableData subIRTableData = mSubIRTableDataDao.queryForId(getItem(position).getAction());
                if (subIRTableData != null&&device!=null) {
                    // The icon path is IR_DATA_PATH, then the device MAC, then the entry's icon
                    // name, each joined with the file separator; a failed load shows
                    // err_no_device.
                    mBitmapUtils.display(holder.shortcutIcon, Settings.IR_DATA_PATH + File.separator
                            + device.getDeviceMac() + File.separator + subIRTableData.getIcon(), new BitmapLoadCallBack<View>() {

                        @Override
                        public void onLoadFailed(View view, String path, Drawable drawable) {
                            ((ImageView) view).setImageResource(R.drawable.err_no_device);

                        }

                        @Override
                        public void onLoadCompleted(View view, String path, Bitmap bitmap, BitmapDisplayConfig config,
                                BitmapLoadFrom from) {
                            ((ImageView) view).setImageBitmap(bitmap);

                        }

                    });
                    holder.shortcutName.setText(subIRTableData.getName());
                }
                return convertView;

            }
            if (device == null)
                return convertView;
            // The same DEVICE_ICON_PATH/<mac>.png path is used for the check, the save and the
            // display below.
            File iconFile = new File(Settings.DEVICE_ICON_PATH
                    + File.separator + device.getDeviceMac() + ".png");
            // A missing file is created from a bundled drawable chosen by device type, so the
            // display call always reads from disk. Types 10016 and 10024 share icon_spmini, and
            // any unlisted type gets icon_dna. Once the file exists, later binds skip this branch.
            if (!iconFile.exists()) {
                if (device.getDeviceType() == 0) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_sp1);
                    FileUtils.saveBitmapToFile(bm, Settings.DEVICE_ICON_PATH + File.separator
                            + device.getDeviceMac() + ".png");
                } else if (device.getDeviceType() == 10001) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_sp2);
                    FileUtils.saveBitmapToFile(bm, Settings.DEVICE_ICON_PATH + File.separator
                            + device.getDeviceMac() + ".png");
                } else if (device.getDeviceType() == 10004) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_a1);
                    FileUtils.saveBitmapToFile(bm, Settings.DEVICE_ICON_PATH + File.separator
                            + device.getDeviceMac() + ".png");
                } else if (device.getDeviceType() == 10016) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_spmini);
                    FileUtils.saveBitmapToFile(bm, Settings.DEVICE_ICON_PATH + File.separator
                            + device.getDeviceMac() + ".png");
                } else if (device.getDeviceType() == 10024) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_spmini);
                    FileUtils.saveBitmapToFile(bm, Settings.DEVICE_ICON_PATH + File.separator
                            + device.getDeviceMac() + ".png");
                } else if (device.getDeviceType() == 10015) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m1);
                    FileUtils.saveBitmapToFile(bm, Settings.DEVICE_ICON_PATH + File.separator
                            + device.getDeviceMac() + ".png");
                } else if (device.getDeviceType() == 10018) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_s1);
                    FileUtils.saveBitmapToFile(bm, Settings.DEVICE_ICON_PATH + File.separator
                            + device.getDeviceMac() + ".png");
                } else {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_dna);
                    FileUtils.saveBitmapToFile(bm, Settings.DEVICE_ICON_PATH + File.separator
                            + device.getDeviceMac() + ".png");
                }
            }

            // The icon is loaded from the file just checked or written; if loading fails,
            // err_no_device is shown.
            mBitmapUtils.display(holder.shortcutIcon, Settings.DEVICE_ICON_PATH + File.separator
                    + device.getDeviceMac() + ".png", new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadFailed(View view, String path, Drawable drawable) {
                    ((ImageView) view).setImageResource(R.drawable.err_no_device);

                }

                @Override
                public void onLoadCompleted(View view, String path, Bitmap bitmap, BitmapDisplayConfig config,
                        BitmapLoadFrom from) {
                    ((ImageView) view).setImageBitmap(bitmap);

                }

            });
            holder.shortcutName.setText(device.getDeviceName());
            // Only a switchState of 1 shows the marker; any other value keeps it hidden from the
            // reset above.
            if (getItem(position).switchState == 1) {
                holder.switchOnIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            return convertView;
        }
        return convertView;
    }

    /**
     * Child views of one row, found once at inflation and reused on every later bind of that view.
     */
    class ViewHolder {
        TextView shortcutName;

        ImageView shortcutIcon;

        ImageView switchOnIcon;

        FrameLayout shortcutBg;
    }
}
