/*
 * Renders the text passed in the INTENT_ACTION extra as a QR code and lets the user save that
 * image to the device gallery. onCreate wires the views and the save listener, then calls
 * encodeAsBitmap. That method picks a character-set hint with guessAppropriateEncoding, asks ZXing
 * for a 400 by 400 QR matrix and paints it black on white. The save button reads the bitmap back
 * from the image view and inserts it into MediaStore. It then starts a media scan, or sends a
 * mounted broadcast on older platforms, and reports the result with a toast.
 */
package com.norvidor.rmt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class WeiXinQrActivity extends TitleActivity {

    private ImageView mQrImageView;
    private Button mSaveButton;

    private Bitmap encodeAsBitmap(String info) throws WriterException {
        String contentsToEncode = info;
        // hints stays null when no hint is needed, and the null map is passed to encode unchanged.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new HashMap<EncodeHintType, Object>(2);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        // The same value is requested for width and height, so the code is drawn square.
        int largerDimension = 400;
        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix result = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE,
                largerDimension, largerDimension, hints);

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // A set module becomes opaque black and an unset one opaque white. For example,
                // with width 400 the module at x=5, y=2 lands at index 2*400+5=805.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns UTF-8 at the first char above 0xFF, such as any CJK character. A string made only of
     * chars up to 0xFF, or an empty one, gets null, so no hint is sent.
     */
    private String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    private void findView() {
        mQrImageView = (ImageView) findViewById(R.id.qr_image);
        mSaveButton = (Button) findViewById(R.id.btn_save);
    }

    private void setListener() {
        mSaveButton.setOnClickListener(new OnSingleClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void doOnClick(View v) {
                // The cast relies on onCreate having set the image with setImageBitmap, which
                // yields a BitmapDrawable. A null drawable means encoding produced no image, so
                // nothing is saved.
                BitmapDrawable bmpDraw = (BitmapDrawable) mQrImageView.getDrawable();
                if (bmpDraw == null) {
                    return;
                }
                Bitmap bmp = bmpDraw.getBitmap();
                // insertImage returns the new entry's content URI as a string, or null when the
                // insert failed. That null is what the check below tests.
                String inserted = Media.insertImage(getContentResolver(), bmp,
                        getString(R.string.weixin_qrcode), getString(R.string.weixin_qrcode));
                if (inserted == null) {
                    CommonUnit.toastShow(WeiXinQrActivity.this, R.string.save_fail);
                    return;
                }
                // From HONEYCOMB on, the scanner is pointed at the external storage root, and its
                // callback only logs the scanned path and URI.
                if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
                    MediaScannerConnection.scanFile(WeiXinQrActivity.this,
                            new String[]{Environment.getExternalStorageDirectory().toString()},
                            null,
                            new OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                } else {
                    // Before HONEYCOMB, a MEDIA_MOUNTED broadcast for the external storage root is
                    // sent in place of a scan.
                    String relationDir = Environment.getExternalStorageDirectory().toString();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + relationDir));
                    sendBroadcast(intent);
                }
                CommonUnit.toastShow(WeiXinQrActivity.this, R.string.save_success);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_qr_layout);
        setBackVisible();
        findView();
        setListener();
        setTitle(R.string.weixin_qrcode);
        try {
            String qrUrl = getIntent().getStringExtra("INTENT_ACTION");
            // If encoding throws a WriterException, the trace is printed and the image view stays
            // empty, which the save handler then treats as nothing to save.
            Bitmap bitmap = encodeAsBitmap(qrUrl);
            if (bitmap != null) {
                mQrImageView.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
