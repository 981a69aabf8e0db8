/*
 * Lets the user name one custom button of a remote, choose its icon and save both. onCreate reads
 * the sub remote, button index and skin from the intent. initView then loads any stored button for
 * that remote and index and shows its saved icon and name. Tapping the icon area opens a menu
 * whose choices lead to a picker, the camera, a crop step or a confirm dialog; each result ends up
 * as the background of mIconButton. Saving runs on a background task that writes the ButtonData
 * row and writes that background bitmap to a per-device file named from the row id.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.broadlink.broadlinkrfswitch.BLRFCustomSwitchLearningCode;
import cn.com.broadlink.broadlinkrfswitch.BLRFSwitch;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class RmEditCoustomButtonActivity extends TitleActivity {

    /**
     * Tapping this area opens the icon source menu built from mImageArray.
     */
    private RelativeLayout mEditIconLayout;

    /**
     * Its background holds the chosen icon; both save tasks cast it to BitmapDrawable and write
     * that bitmap to disk.
     */
    private Button mIconButton;

    private EditText mButtonNameText;

    /**
     * Stays null until initView finds a stored button or a save task creates one; a later save
     * then updates that same row instead of adding another.
     */
    private ButtonData mButtonData;

    /**
     * Labels of the icon menu, where position 0 to 3 maps to the switch in setListener; initView
     * swaps in custom_icon_array when no button is stored and INTENT_ACTION is true.
     */
    private String[] mImageArray;

    /**
     * Compared against resultCode, not requestCode; 0 is the value of Activity.RESULT_CANCELED, so
     * cancelled results are dropped.
     */
    private final static int NONE = 0;

    /**
     * Request code for the camera capture, whose file is then passed to the crop screen.
     */
    private final static int PHOTOHRAPH = 1;// 拍照

    /**
     * Request code for the system image picker; the returned Uri is passed on to the crop screen.
     */
    private final static int PHOTOZOOM = 2; // 缩放

    /**
     * Request code for CropActivity, which returns the cropped file path.
     */
    private final static int PHOTO_CODE = 3; // 裁切

    /**
     * Request code for GalleryActivity, which returns a path in INTENT_IMAGE_PATH.
     */
    private final static int PHOTO_GALLERY = 4;

    private BitmapUtils mBitmapUtils;

    /**
     * Position of the button on the remote; together with the sub remote id it keys the stored
     * button lookup.
     */
    private int mButtonIndex;

    /**
     * Its id becomes the new button's SubIRId, and its type picks the fallback background.
     */
    private SubIRTableData mSubIRTableData;

    /**
     * 0 selects the white TV selector as fallback background; any other value selects the black
     * one.
     */
    private int mSkin;

    /**
     * File name under Settings.CACHE_PATH that the camera writes to and the crop step reads from.
     */
    private String mTempImage = "temp_icon.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_edit_coustom_button_layout);
        setTitle(R.string.custom_info);
        setBackVisible();
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        // Missing extras default to index 0 and skin 0.
        mButtonIndex = getIntent().getIntExtra("INTENT_INDEX", 0);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mSkin = getIntent().getIntExtra("INTENT_RM_TV_SKIN", 0);
        // Views must be found before setListener and initView use them.
        findView();
        setListener();
        initView();
    }

    private void findView() {
        mEditIconLayout = (RelativeLayout) findViewById(R.id.edit_device_icon_layout);
        mIconButton = (Button) findViewById(R.id.button_icon);
        mButtonNameText = (EditText) findViewById(R.id.button_name);
    }

    private void initView() {
        mImageArray = getResources().getStringArray(R.array.change_icon_array);
        // Default name, replaced below when a stored button exists.
        mButtonNameText.setText(R.string.custom);
        try {
            // Looks up the stored button by sub remote id and button index.
            mButtonData = new ButtonDataDao(getHelper()).checkButtonExist(mSubIRTableData.getId(), mButtonIndex);
            if (mButtonData != null) {
                // Icon path is IR_DATA_PATH/<device mac>/icon_<id>.png, the same path
                // SaveButtonTask writes to.
                mBitmapUtils.display(mIconButton, Settings.IR_DATA_PATH + File.separator + RmtApplaction.mControlDevice.getDeviceMac()
                        + File.separator + "icon_" + mButtonData.getId() + ".png", new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // The icon goes on the background rather than an image, because the save
                        // tasks read the background back.
                        container.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        // type 3 is the TV remote, which has its own skinned buttons
                        if (mSubIRTableData.getType() == 3) {
                            if (mSkin == 0) {
                                container.setBackgroundResource(R.drawable.btn_tv_common_white_selector);
                            } else {
                                container.setBackgroundResource(R.drawable.btn_tv_common_black_selector);
                            }
                        } else {
                            container.setBackgroundResource(R.drawable.btn_rm_normal);
                        }
                    }
                });
                mButtonNameText.setText(mButtonData.getName());
            } else {
                // With no stored button, returning keeps change_icon_array; only INTENT_ACTION
                // true switches to custom_icon_array.
                if (!getIntent().getBooleanExtra("INTENT_ACTION", false)) {
                    return;
                }
                mImageArray = getResources().getStringArray(R.array.custom_icon_array);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Argument 0 is the type given to a new button; an existing button keeps its type,
                // because type is set only when mButtonData is null.
                new SaveButtonTask().execute(0);
            }
        });
        mEditIconLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                BLListAlert.showAlert(RmEditCoustomButtonActivity.this, "", mImageArray, null, new BLListAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // 0 opens the in-app gallery, 1 the camera, 2 the system picker, 3 the
                        // confirm dialog for a button saved with type 1; other indexes do nothing.
                        switch (whichButton) {
                        case 0:
                            ToGallery();
                            break;
                        case 1:
                            initCamera();
                            break;
                        case 2:
                            starrtToImage();
                            break;
                        case 3:
                            addNoneButton();
                            break;
                        default:
                            break;
                        }
                    }
                }, null).show();
            }
        });
    }

    private void initCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // With EXTRA_OUTPUT the camera writes the image to this file, and the result intent may
        // carry no data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Settings.CACHE_PATH, mTempImage)));
        startActivityForResult(intent, PHOTOHRAPH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result is ignored whatever its request code.
        if (resultCode == NONE) {
            return;
        }
        // Handled before the null check, since the camera result can come without an intent; the
        // crop step reads the cache file by path.
        if (requestCode == PHOTOHRAPH) {
            startPhotoZoom(null, Settings.CACHE_PATH + File.separator + mTempImage);
        }
        if (data == null) {
            return;
        }
        // The picker's Uri goes to the crop step with a null path.
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData(), null);
        }
        if (requestCode == PHOTO_CODE) {
            if (resultCode == RESULT_OK) {
                // The crop screen returns a file path under the key "data".
                String path = data.getStringExtra("data");
                Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(path));
                // The crop asks for 150 by 150, then the file is scaled to 160 by 160 and cut to a
                // circle before it becomes the background.
                bitmap = BitmapUtil.changBitmapSize(bitmap, 160, 160);
                mIconButton.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.toImageCircle(bitmap)));
            }
        }
        if (requestCode == PHOTO_GALLERY) {
            if (resultCode == RESULT_OK) {
                // Shows the gallery image on mIconButton through BitmapUtils.
                mBitmapUtils.display(mIconButton, data.getStringExtra("INTENT_IMAGE_PATH"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callers pass either a Uri from the picker or a file path from the camera, with the other
     * argument null; the crop result returns with PHOTO_CODE.
     */
    public void startPhotoZoom(Uri uri, String path) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_CROP_X", 150);
        intent.putExtra("INTENT_CROP_Y", 150);
        intent.putExtra("INTENT_IMAGE_URI", uri);
        intent.putExtra("INTENT_IMAGE_PATH", path);
        intent.setClass(this, CropActivity.class);
        startActivityForResult(intent, PHOTO_CODE);
    }

    private void starrtToImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTOZOOM);
    }

    /**
     * Grid adapter over icon file names in one assets folder, loaded through mBitmapUtils by their
     * asset path.
     */
    class IconAdapter extends BaseAdapter {

        String[] iconList;

        String folder;

        public IconAdapter(String folder, String[] iconList) {
            this.folder = folder;
            this.iconList = iconList;
        }

        @Override
        public int getCount() {
            return iconList.length;
        }

        @Override
        public String getItem(int iconId) {
            // For folder "tv" and name "a.png" this returns "assets/tv/a.png", the same string
            // getView loads.
            return "assets" + File.separator + folder + File.separator + iconList[iconId];
        }

        @Override
        public long getItemId(int iconId) {
            return iconId;
        }

        @Override
        public View getView(int iconId, View view, ViewGroup viewGroup) {
            // Reuses the recycled row and its holder when given one, so only new rows are
            // inflated.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.icon_gridview_item_layout, null);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            mBitmapUtils.display(holder.icon, "assets" + File.separator + folder + File.separator + iconList[iconId]);
            return view;
        }

        class ViewHolder {

            ImageView icon;
        }
    }

    /**
     * Pager adapter over a fixed list of page views; each page view is also its own key object.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> myViewList;

        public MyViewPagerAdapter(List<View> myViewList) {
            super();
            this.myViewList = myViewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page at this position from the container when the pager drops it.
            container.removeView(myViewList.get(position));
        }

        @Override
        public int getCount() {
            return myViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page at index 0 of the container and returns the view as key, which
            // isViewFromObject then matches by identity.
            container.addView(myViewList.get(position), 0);
            return myViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (view == object) {
                return true;
            }
            return false;
        }
    }

    /**
     * Saves the button and its icon; params[0] is the type for a newly created button.
     */
    class SaveButtonTask extends AsyncTask<Integer, Void, Void> {

        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(RmEditCoustomButtonActivity.this);
            myProgressDialog.setMessage(R.string.saving);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                ButtonDataDao dao = new ButtonDataDao(getHelper());
                if (mButtonData == null) {
                    mButtonData = new ButtonData();
                    // A new id is one more than the id of the last row queryForAll returns, or 1
                    // on an empty table; last id 7 gives 8.
                    List<ButtonData> list = dao.queryForAll();
                    if (list != null && !list.isEmpty()) {
                        mButtonData.setId(list.get(list.size() - 1).getId() + 1);
                    } else {
                        mButtonData.setId(1);
                    }
                    // Order is one past the last custom button of the same sub remote; with none,
                    // order keeps the ButtonData default.
                    list = dao.queryCoustomButtonBySubId(mSubIRTableData.getId());
                    if (list != null && !list.isEmpty()) {
                        mButtonData.setOrder(list.get(list.size() - 1).getOrder() + 1);
                    }
                    mButtonData.setType(params[0]);
                    mButtonData.setIndex(mButtonIndex);
                    mButtonData.setSubIRId(mSubIRTableData.getId());
                }
                // Built from the id, so it must follow id assignment; an existing button gets the
                // same name rewritten.
                mButtonData.setBackground("icon_" + mButtonData.getId() + ".png");
                mButtonData.setName(mButtonNameText.getText().toString());
                dao.createOrUpdate(mButtonData);
                // The icon is written after the row so the file name matches the stored
                // background.
                FileUtils.saveBitmapToFile(((BitmapDrawable) mIconButton.getBackground()).getBitmap(), Settings.IR_DATA_PATH
                        + File.separator + RmtApplaction.mControlDevice.getDeviceMac() + File.separator + mButtonData.getBackground());
                // Both caches are cleared for this path so initView loads the new file rather than
                // a bitmap cached for the same path.
                mBitmapUtils.clearCache(Settings.IR_DATA_PATH + File.separator + RmtApplaction.mControlDevice.getDeviceMac()
                        + File.separator + mButtonData.getBackground());
                mBitmapUtils.clearMemoryCache(Settings.IR_DATA_PATH + File.separator + RmtApplaction.mControlDevice.getDeviceMac()
                        + File.separator + mButtonData.getBackground());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // Returns to the previous screen once the work is done.
            back();
        }
    }

    /**
     * Saves the button like SaveButtonTask and also stores an RF learning code for it; params[0]
     * picks the band.
     */
    class AddRFButtonTask extends AsyncTask<Integer, Void, Void> {

        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(RmEditCoustomButtonActivity.this);
            myProgressDialog.setMessage(R.string.saving);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                ButtonDataDao dao = new ButtonDataDao(getHelper());
                if (mButtonData == null) {
                    mButtonData = new ButtonData();
                    List<ButtonData> list = dao.queryForAll();
                    if (list != null && !list.isEmpty()) {
                        mButtonData.setId(list.get(list.size() - 1).getId() + 1);
                    } else {
                        mButtonData.setId(1);
                    }
                    list = dao.queryCoustomButtonBySubId(mSubIRTableData.getId());
                    if (list != null && !list.isEmpty()) {
                        mButtonData.setOrder(list.get(list.size() - 1).getOrder() + 1);
                    }
                    mButtonData.setType(params[0]);
                    mButtonData.setIndex(mButtonIndex);
                    mButtonData.setSubIRId(mSubIRTableData.getId());
                    // Here the background name is set only for a new button, in the same
                    // icon_<id>.png form.
                    mButtonData.setBackground("icon_" + mButtonData.getId() + ".png");
                }
                mButtonData.setName(mButtonNameText.getText().toString());
                dao.createOrUpdate(mButtonData);

                BLRFSwitch rf = new BLRFSwitch();
                BLRFCustomSwitchLearningCode learningCode = null;
                // type 0 uses the 315 MHz band, type 1 the 433 MHz band
                switch (params[0]) {
                case 0:
                    // The second argument is the band in MHz, per the note above.
                    learningCode = rf.getBLRFCustomSwtichLearningCode(10, 315);
                    break;
                case 1:
                    learningCode = rf.getBLRFCustomSwtichLearningCode(10, 433);
                    break;
                default:
                    break;
                }
                CodeDataDao codeDao = new CodeDataDao(getHelper());
                CodeData codeData = new CodeData();
                // The code row is linked to the button through its id.
                codeData.setButtonId(mButtonData.getId());
                codeData.setIrCode(learningCode.RFFrame);
                codeDao.createOrUpdate(codeData);
                FileUtils.saveBitmapToFile(((BitmapDrawable) mIconButton.getBackground()).getBitmap(), Settings.IR_DATA_PATH + File.separator
                        + RmtApplaction.mControlDevice.getDeviceMac() + File.separator + mButtonData.getBackground());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            back();
        }
    }

    /**
     * Opens the in-app gallery, whose result arrives as PHOTO_GALLERY.
     */
    private void ToGallery() {
        Intent intent = new Intent();
        intent.setClass(this, GalleryActivity.class);
        startActivityForResult(intent, PHOTO_GALLERY);
    }

    /**
     * Asks for confirmation; choice 0 saves the button with type 1 and the current icon.
     */
    private void addNoneButton() {
        BLAlert.showAlert(this, R.string.hint_add_none_button, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                if (whichButton == 0) {
                    new SaveButtonTask().execute(1);
                }
            }
        });
    }
}
