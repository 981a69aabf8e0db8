package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Shows the picture given by "INTENT_IMAGE_URI" (gallery) or "INTENT_IMAGE_PATH" (camera file).
 * Saving cuts the centred part with the aspect ratio INTENT_CROP_X : INTENT_CROP_Y, scales it to
 * X by Y, writes it as a PNG into the temp folder and returns that file's path as "data".
 */
public class CropActivity extends TitleActivity {

    private static final String CROP_FILE = "crop_image.png";

    private ImageView mCropImageView;

    private int       mCropX;
    private int       mCropY;

    private Bitmap    mBitmap;

    private void findView() {
        mCropImageView = (ImageView) findViewById(R.id.crop_image);
    }

    private void setListener() {
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                String path = Settings.TEMP_PATH + File.separator + CROP_FILE;
                if (FileUtils.saveBitmapToFile(cropBitmap(), path)) {
                    Intent intent = new Intent();
                    intent.putExtra("data", path);
                    setResult(RESULT_OK, intent);
                }
                back();
            }
        });
    }

    /**
     * The largest centred area with the asked aspect ratio, scaled to mCropX by mCropY.
     */
    private Bitmap cropBitmap() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * mCropY > (long) height * mCropX) {
            cropWidth = (int) ((long) height * mCropX / mCropY);
        } else {
            cropHeight = (int) ((long) width * mCropY / mCropX);
        }
        Bitmap crop = Bitmap.createBitmap(mBitmap, (width - cropWidth) / 2,
                (height - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(crop, mCropX, mCropY, true);
    }

    /**
     * Decodes the picture, reduced by a power of two while it stays at least twice the crop size.
     */
    private Bitmap loadBitmap(Uri uri, String path) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= mCropX * 2
                && options.outHeight / (options.inSampleSize * 2) >= mCropY * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(uri, path, options);
    }

    private Bitmap decode(Uri uri, String path, BitmapFactory.Options options)
            throws FileNotFoundException {
        if (uri == null) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream input = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            try {
                input.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_layout);
        setTitle(R.string.crop);
        setBackVisible();
        mCropX = getIntent().getIntExtra("INTENT_CROP_X", 1);
        mCropY = getIntent().getIntExtra("INTENT_CROP_Y", 1);
        findView();
        try {
            mBitmap = loadBitmap((Uri) getIntent().getParcelableExtra("INTENT_IMAGE_URI"),
                    getIntent().getStringExtra("INTENT_IMAGE_PATH"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A picture that cannot be read ends the screen without a result.
        if (mBitmap == null) {
            finish();
            return;
        }
        mCropImageView.setImageBitmap(mBitmap);
        setListener();
    }
}
