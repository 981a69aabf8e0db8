/*
 * Edits a template's name and icon and returns the updated record to the caller. The current icon
 * and name are loaded first; a new icon can come from the camera or the gallery, which both go
 * through CropActivity, or from the template picker. The chosen image is kept as the icon button's
 * background, and saving runs SaveDeviceTask. That task stores the record, writes that background
 * bitmap over the template's icon file, and clears the image cache before setting RESULT_OK and
 * going back.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;

public class EditRmTempActivity extends TitleActivity {

    private BitmapUtils         mBitmapUtils;
    private Button              mTempIcon;
    private EditText            mTempText;
    private SubIRTableData      mIrDevice;
    private RelativeLayout      mEditDeviceIconLayout;
    /**
     * File name in the cache folder where the camera writes its photo, which is then handed to the
     * crop screen.
     */
    private String              mTempImage       = "temp_image.png";

    //定义photo照相时的标识
    private static final int PHOTOHRAPH = 1;
    //定义从相册选取图片时的标识
    private static final int PHOTOZOOM = 2;
    //定义剪裁结果的标识
    private static final int PHOTO_CODE = 3;
    /**
     * Equals Activity.RESULT_CANCELED (0), so onActivityResult ignores cancelled results.
     */
    private static final int NONE = 0;
    //定义选取模板图片的标识
    private static final int TEMP_ICON = 4;

    /**
     * Saves on a background thread behind a progress dialog; mSaveFailed is set only by a database
     * error.
     */
    class SaveDeviceTask extends AsyncTask<Void, Void, Void> {

        MyProgressDialog mMyProgressDialog;

        boolean mSaveFailed;

        @Override
        protected Void doInBackground(Void... urls) {
            String mIconPath = Settings.IR_DATA_PATH + File.separator + RmtApplaction.mControlDevice.getDeviceMac();
            File dir = new File(mIconPath);
            // The device folder is created on first save, together with a .nomedia entry.
            if (!dir.exists()) {
                dir.mkdirs();
                new File(mIconPath, ".nomedia").mkdirs();
            }
            try {
                SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
                mIrDevice.setName(mTempText.getText().toString().trim());
                subIRTableDataDao.createOrUpdate(mIrDevice);
            } catch (SQLException e) {
                e.printStackTrace();
                mSaveFailed = true;
            }
            // The icon is written under the record's existing icon file name, replacing the old
            // file, and the background must be a BitmapDrawable for the cast to succeed.
            FileUtils.saveBitmapToFile(((BitmapDrawable) (mTempIcon.getBackground())).getBitmap(), mIconPath + File.separator + mIrDevice.getIcon());
            // Both disk and memory cache entries for the path are dropped so later displays read
            // the new file instead of the cached old image.
            mBitmapUtils.clearCache(mIconPath + File.separator + mIrDevice.getIcon());
            mBitmapUtils.clearMemoryCache(mIconPath + File.separator + mIrDevice.getIcon());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mMyProgressDialog.dismiss();
            // On a database error the dialog closes and the screen stays open with no result set.
            if (mSaveFailed) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("INTENT_SUB_RM", mIrDevice);
            setResult(RESULT_OK, intent);
            back();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mMyProgressDialog = MyProgressDialog.createDialog(EditRmTempActivity.this);
            mMyProgressDialog.setMessage(R.string.saving);
            mMyProgressDialog.show();
        }

    }

    private void initCamera() {
        // The camera writes the full image to the cache file and does not return it in the intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Settings.CACHE_PATH, mTempImage)));
        startActivityForResult(intent, PHOTOHRAPH);
    }

    private void initView() {
        // Shows the icon the template currently has, stored in the device's folder.
        mBitmapUtils.display(mTempIcon, Settings.IR_DATA_PATH + File.separator + RmtApplaction.mControlDevice.getDeviceMac() + File.separator
                + mIrDevice.getIcon());
        mTempText.setText(mIrDevice.getName());
    }

    private void setListener() {
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // A blank name such as "  " is trimmed to empty and rejected with a toast.
                if (!TextUtils.isEmpty(mTempText.getText().toString().trim())) {
                    new SaveDeviceTask().execute();
                } else {
                    CommonUnit.toastShow(EditRmTempActivity.this, R.string.err_null_name);
                }
            }
        });
        mEditDeviceIconLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The alert has no title; the selected list position picks the image source.
                BLListAlert.showAlert(EditRmTempActivity.this, "", getResources().getStringArray(R.array.temp_picture_array), null, new BLListAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // Positions follow R.array.temp_picture_array: 0 takes a photo, 1
                        // picks from the gallery and 2 picks a template image.
                        switch (whichButton) {
                        case 0:
                            initCamera();
                            break;
                        case 1:
                            starrtToImage();
                            break;
                        case 2:
                            startActivityForResult(new Intent(EditRmTempActivity.this, SelectorTempIconActivity.class), TEMP_ICON);
                            break;
                        default:
                            break;
                        }

                    }
                }, null).show();
            }
        });
    }

    private void starrtToImage() {
        // Picks an image from the shared media store; the chosen Uri comes back in the result
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTOZOOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != NONE) {
            // The camera result is read from the cache file, so it is handled before the null
            // check on data.
            if (requestCode == PHOTOHRAPH) {
                startPhotoZoom(null, Settings.CACHE_PATH + File.separator + mTempImage);
            }

            if (data != null) {
                if (requestCode == PHOTOZOOM) {
                    startPhotoZoom(data.getData(), null);
                }
                if (requestCode == PHOTO_CODE && resultCode == RESULT_OK) {
                    // The crop screen returns a file path in the "data" extra; the image is scaled
                    // to 160×160 and cut into a circle.
                    Bitmap bigbitmap = BitmapUtil.getBitmapFromFile(new File(data.getStringExtra("data")));
                    Bitmap bitmap = BitmapUtil.changBitmapSize(bigbitmap, 160, 160);
                    mTempIcon.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.toImageCircle(bitmap)));

                }
                if (requestCode == TEMP_ICON && resultCode == RESULT_OK) {
                    // The template picker returns the image's path under the assets folder.
                    mBitmapUtils.display(mTempIcon, "assets" + File.separator + data.getStringExtra("INTENT_ACTION"));
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_device_layout);
        setBackVisible();
        setTitle(R.string.edit_temp_info);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        // The record arrives as a Serializable extra, and setListener and initView both use the
        // views found just above.
        mIrDevice = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM_DEVICE");
        mTempIcon = (Button) findViewById(R.id.device_image);
        mTempText = (EditText) findViewById(R.id.device_name);
        mEditDeviceIconLayout = (RelativeLayout) findViewById(R.id.edit_device_icon_layout);
        setListener();
        initView();
    }

    /**
     * 剪切图片
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri, String path) {
        Intent intent = new Intent();
        // 照片的宽高比例
        intent.putExtra("INTENT_CROP_X", 200);
        intent.putExtra("INTENT_CROP_Y", 200);
        intent.putExtra("INTENT_IMAGE_URI", uri);
        intent.putExtra("INTENT_IMAGE_PATH", path);
        intent.setClass(this, CropActivity.class);
        startActivityForResult(intent, PHOTO_CODE);
    }


}
