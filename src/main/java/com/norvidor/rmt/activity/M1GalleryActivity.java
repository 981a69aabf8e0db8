package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;

import java.io.File;

/**
 * Picks a background among the built-in pictures and saves it where the background is read from:
 * the M1 home's per-device file (M1MoreSetActivity) or, with INTENT_INDEX 1 (SettingActivity), the
 * home page's E-Control.png, after which the home page reloads it. Returns RESULT_OK once saved.
 */
public class M1GalleryActivity extends TitleActivity {

    private final int[] mImages = new int[] { R.drawable.m1_img_1, R.drawable.m1_img_2, R.drawable.m1_img_3,
            R.drawable.m1_img_4, R.drawable.m1_img_5, R.drawable.m1_img_6, R.drawable.m1_img_7 };

    private GridView    mGalleryView;

    private int         mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_gallery_layout);
        setTitle(R.string.gallery);
        setBackVisible();

        mIndex = getIntent().getIntExtra("INTENT_INDEX", 0);

        mGalleryView = (GridView) findViewById(R.id.m1_gallery_view);
        mGalleryView.setNumColumns(3);
        mGalleryView.setAdapter(new GalleryAdapter());
        mGalleryView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveBackground(mImages[position]);
            }
        });
    }

    private void saveBackground(int imageId) {
        String path;
        if (mIndex == 1) {
            path = Settings.TEMP_PATH + File.separator + "E-Control.png";
        } else {
            path = Settings.M1_PATA + File.separator + RmtApplaction.mControlDevice.getDeviceMac() + ".png";
        }
        FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(getResources(), imageId), path);
        BitMapHelpUnit.getBitmapUtils(this).clearCache(path);

        if (mIndex == 1) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_CONFIG", HomePageActivity.ADD_HOME_BG);
            intent.setClass(this, HomePageActivity.class);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        back();
    }

    class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public Object getItem(int position) {
            return mImages[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.m1_galley_item_layout, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
            imageView.setImageResource(mImages[position]);
            return convertView;
        }
    }
}
