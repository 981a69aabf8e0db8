/*
 * Shows a grid of icon images bundled in the app's assets and returns the one the user taps. An
 * AsyncTask lists the file names of two asset folders into shared arrays, then fills the grid
 * through IconAdapter. mZoosemy records which folder is on screen: the task reads it and the two
 * menu buttons flip it. A tap on an item finishes the activity with RESULT_OK and the item's asset
 * path in the "INTENT_IMAGE_PATH" extra.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;

public class GalleryActivity extends TitleActivity {

    private final String  ZOOSEMY_FILE    = "zoosemy";
    private final String  FLAT_FILE       = "gallery";

    private GridView      mWhiteIconGridView;
    private LinearLayout  mMoreLayout;
    private Button        mFlatButton;
    private Button        mZoosemyButton;

    private BitmapUtils   mBitmapUtils;

    /**
     * Both arrays start empty, so an adapter built before AddDataTask finishes, or after a failed
     * listing, has a count of zero instead of failing on null.
     */
    private String[]      mWhiteIcons     = {};
    private String[]      mZoosemyIcons   = {};
    /**
     * True while the grid shows ZOOSEMY_FILE icons; the menu buttons change it and onPostExecute
     * reads it.
     */
    private boolean       mZoosemy        = false;

    class AddDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void ... params) {
            try {
                AssetManager assetManager = getAssets();
                // assetManager.list returns only the names directly under the folder, not full
                // paths; IconAdapter adds the folder prefix. The fields are written on the
                // background thread and first read in onPostExecute.
                mWhiteIcons = assetManager.list(FLAT_FILE);
                mZoosemyIcons = assetManager.list(ZOOSEMY_FILE);
            } catch (IOException e) {
                // On failure the arrays keep their earlier contents, so the grid may show no
                // icons; if only the second listing fails, the first array is already filled.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // 判断是否zoosemy。
            if (mZoosemy) {
                // mZoosemy is read when loading completes, so if a menu button switched folders
                // while the lists were loading, the grid is refilled for the folder chosen now.
                mWhiteIconGridView.setAdapter(new IconAdapter(ZOOSEMY_FILE, mZoosemyIcons));
            } else {
                mWhiteIconGridView.setAdapter(new IconAdapter(FLAT_FILE, mWhiteIcons));
            }
        }
    }

    private void findView() {
        mWhiteIconGridView = (GridView) findViewById(R.id.icon_list_view);
        mMoreLayout = (LinearLayout) findViewById(R.id.more_layout);
        mFlatButton = (Button) findViewById(R.id.btn_flat);
        mZoosemyButton = (Button) findViewById(R.id.btn_zoosemy);
    }

    /**
     * Tests the touch's raw screen coordinates against the view's on-screen rectangle, edges
     * included. Example: a 300x400 view at screen (100, 200) counts x in 100..400 and y in
     * 200..600 as inside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        boolean inRange = false;

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            inRange = false;
        } else {
            inRange = true;
        }
        return inRange;
    }

    private void setListener() {
        mWhiteIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The cast holds because every adapter this class sets on the grid is an
                // IconAdapter; getItem gives a path such as "assets/gallery/a.png" for file a.png.
                intent.putExtra("INTENT_IMAGE_PATH", ((IconAdapter)parent.getAdapter()).getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setRightImageButtonClick(R.drawable.more_blue, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Only opens the menu; closing it is left to the menu buttons and to a touch
                // outside it in dispatchTouchEvent.
                if (mMoreLayout.getVisibility() == View.GONE) {
                    mMoreLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mFlatButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // A new adapter is built only when the mode actually changes; the menu is hidden
                // either way.
                if (mZoosemy) {
                    mWhiteIconGridView.setAdapter(new IconAdapter(FLAT_FILE, mWhiteIcons));
                    mZoosemy = false;
                }
                mMoreLayout.setVisibility(View.GONE);
            }
        });
        mZoosemyButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Same pattern as the flat button, switching to the ZOOSEMY_FILE list.
                if (!mZoosemy) {
                    mWhiteIconGridView.setAdapter(new IconAdapter(ZOOSEMY_FILE, mZoosemyIcons));
                    mZoosemy = true;
                }
                mMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mMoreLayout.getVisibility() == View.VISIBLE) {
            // A touch outside the visible menu closes it and returns true, so that event is
            // consumed and does not also reach the grid beneath; once hidden, later events pass
            // through normally.
            if (!inRangeOfView(mMoreLayout, ev)) {
                mMoreLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gallery);
        setBackVisible();
        setContentView(R.layout.custom_button_gridview_layout);

        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);

        findView();

        // Integer division truncates: if Settings.P_WIDTH is 1080 and dip2px returns 210, the grid
        // gets 5 columns.
        int columns = Settings.P_WIDTH / CommonUnit.dip2px(this, 70);
        mWhiteIconGridView.setNumColumns(columns);
        setListener();
        // Started last, so the grid and its listeners exist before onPostExecute sets the adapter.
        new AddDataTask().execute();
    }

    class IconAdapter extends BaseAdapter {

        String   folder;
        String[] iconList;

        public IconAdapter (String folder, String[] iconList){
            this.folder = folder;
            this.iconList = iconList;
        }

        @Override
        public int getCount() {
            return iconList.length;
        }

        @Override
        public String getItem(int position) {
            // Builds the same path string that getView passes to BitmapUtils, so the value sent
            // back to the caller matches the image shown.
            return "assets" + File.separator + folder + File.separator + iconList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Recycled item views keep their ViewHolder in the tag, so inflating and findViewById
            // run only when a cell view is first created.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.icon_gridview_item_layout, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The image is set on every call, recycled views included, so a reused cell is pointed
            // at the icon for its new position.
            mBitmapUtils.display(holder.icon, "assets" + File.separator + folder + File.separator + iconList[position]);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
        }
    }
}
