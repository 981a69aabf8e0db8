/*
 * Edits one scene: its name, its icon image and an ordered list of device actions with delays
 * between them. onCreate reads an optional SceneData extra. Without one, createScene assigns the
 * next id and icon file name. The scene's stored rows are then loaded into mSceneContentDataList,
 * which SceneContentAdapter shows as alternating right and left rows. Tapping a row or the add
 * button records a target index in mEditPosition and opens SelectDeviceActivity, and addScenItem
 * appends, inserts or overwrites the row from its result. The icon comes from the camera or
 * gallery, passes through CropActivity at 180×120, and stays as the button background until
 * SaveSceneTask writes the scene, its icon file and all its rows.
 */
package com.norvidor.rmt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLTimerAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AddSceneActivity extends TitleActivity {

    /**
     * Request code for SelectDeviceActivity; its result is handled in onActivityResult.
     */
    private static final int     ADD_SCENE     = 4;

    /**
     * Equal to Activity.RESULT_CANCELED (0), so onActivityResult uses it to drop cancelled
     * results.
     */
    private static final int     NONE          = 0;
    private static final int     PHOTOHRAPH    = 1;    // 拍照
    private static final int     PHOTOZOOM     = 2;    // 缩放
    private static final int     PHOTO_CODE    = 3;    // 结果
    /**
     * Marker for mEditPosition meaning "append at the end"; no real row index can reach
     * Integer.MAX_VALUE.
     */
    private static final int     ADD_TAG       = Integer.MAX_VALUE;

    private LinearLayout         mSceneLayout;
    private ListView             mSceneListView;
    private ScrollView           mScrollView;
    private EditText             mEditSceneName;
    private TextView             mAddSceneHintView;
    private Button               mSceneImage;
    private Button               mAddSceneButton;

    /**
     * File name under Settings.CACHE_PATH where the camera writes its photo; the same name is
     * rebuilt in onActivityResult to pass the path to the cropper.
     */
    private String               mTempImage    = "temp_image.png";

    /**
     * Scene being edited; set from the intent, or built by createScene in initView when the intent
     * carries none.
     */
    private SceneData            mSceneData;

    /**
     * Backing list of the adapter: ArrayAdapter works on this same list, so adding, removing or
     * changing items here shows after notifyDataSetChanged. Each item's index in this list becomes
     * its order on save.
     */
    private List<SceneContentData> mSceneContentDataList = new ArrayList<SceneContentData>();
    private SceneContentAdapter  mSceneContentAdapter;
    private BitmapUtils          mBitmapUtils;

    /**
     * Row index chosen for the pending SelectDeviceActivity result, or ADD_TAG to append.
     */
    private int                  mEditPosition = 0;
    /**
     * Only read when mEditPosition is a row index: true inserts a new row before it, false
     * overwrites that row.
     */
    private boolean              mInsertScene  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_scene_layout);
        setBackVisible();
        setTitle(R.string.edit_scene);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        // Edit mode when a scene is passed, create mode when the extra is absent.
        mSceneData = (SceneData) getIntent().getSerializableExtra("INTENT_SCENE");;
        findView();
        setListener();
        // initView must run before querySceneContent because it may create the mSceneData the
        // query needs; the adapter is built last so it wraps the list already filled.
        initView();
        querySceneContent();
        mSceneContentAdapter = new SceneContentAdapter(AddSceneActivity.this, 0, mSceneContentDataList);
        mSceneListView.setAdapter(mSceneContentAdapter);
    }

    private void findView() {
        mSceneLayout = (LinearLayout) findViewById(R.id.scene_layout);
        mSceneListView = (ListView) findViewById(R.id.scene_listview);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);

        mEditSceneName = (EditText) findViewById(R.id.edit_sence_name);
        mAddSceneHintView = (TextView) findViewById(R.id.add_scene_hint);
        mSceneImage = (Button) findViewById(R.id.sence_image);
        mAddSceneButton = (Button) findViewById(R.id.btn_add_scene_content);
    }

    private void initView() {
        // New scene: the list area stays hidden and the hint shows until addScenItem adds the
        // first row.
        if (mSceneData == null) {
            createScene();
            mSceneLayout.setVisibility(View.GONE);
            mAddSceneHintView.setVisibility(View.VISIBLE);
        } else {
            mSceneLayout.setVisibility(View.VISIBLE);
            mAddSceneHintView.setVisibility(View.GONE);

            mEditSceneName.setText(mSceneData.getName());
            // Loads the stored icon from SCENE_ICON_PATH/<background> as the button background,
            // which SaveSceneTask later reads back as a BitmapDrawable.
            mBitmapUtils.display(
                    mSceneImage,
                    Settings.SCENE_ICON_PATH + File.separator + mSceneData.getBackground(),
                    new BitmapLoadCallBack<View>() {

                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {

                            mSceneImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            // When no stored icon loads, for example for a new scene whose
                            // scene_N.png does not exist yet, the default drawable is used.
                            mSceneImage.setBackgroundResource(R.drawable.default_scene5);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the scroll runs after the layout pass, when the list has its height and the
        // bottom can be reached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void setListener() {

        mSceneImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                popShow();
            }
        });
        mAddSceneButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toDeviceActivity(ADD_TAG);
            }
        });
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // An empty name blocks saving with a toast, and no task is started.
                if (TextUtils.isEmpty(mEditSceneName.getText().toString())) {
                    CommonUnit.toastShow(AddSceneActivity.this, R.string.err_null_name);
                    return;
                }
                new SaveSceneTask().execute();
            }
        });
    }

    private void popShow() {
        BLListAlert.showAlert(this, "",
                getResources().getStringArray(R.array.chose_picture_array),
                null, new BLListAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int which) {
                        // Choice 0 takes a new photo and choice 1 picks one from the gallery;
                        // other values do nothing.
                        switch (which) {
                        case 0:
                            initCamera();
                            break;
                        case 1:
                            starrtToImage();
                            break;
                        }
                    }
                }, null).show();
    }

    private void initCamera() {
        // The photo is written to the cache file named in EXTRA_OUTPUT rather than returned in the
        // result intent.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Settings.CACHE_PATH, mTempImage)));
        startActivityForResult(intent, PHOTOHRAPH);
    }

    private void starrtToImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTOZOOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result, whether from the camera, gallery, cropper or device picker, is
        // ignored.
        if (resultCode == NONE) {
            return;
        }

        // Handled before the null check because the camera result can come back with no intent;
        // the photo is read from CACHE_PATH/temp_image.png instead.
        if (requestCode == PHOTOHRAPH) {
            startPhotoZoom(
                    null,
                    new StringBuilder(String.valueOf(Settings.CACHE_PATH)).append(File.separator).append(mTempImage)
                            .toString());
        }
        if (data == null) {
            return;
        }

        // Gallery result: the picked content URI goes to the cropper with no path.
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData(), null);
        }

        // The cropper returns a file path in the "data" extra. The image is loaded, scaled to
        // 180×120 and shown as the button background, where it stays until save.
        if (requestCode == PHOTO_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mSceneImage.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.changBitmapSize(
                        BitmapUtil.getBitmapFromFile(new File(data.getStringExtra("data"))), 180,
                        120)));
            }
        }

        // A device action chosen in SelectDeviceActivity; missing action or device id extras
        // default to 0.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_SCENE) {
            addScenItem(data.getLongExtra("INTENT_ACTION", 0), data.getLongExtra("INTENT_DEVICE_ID", 0), data.getStringExtra("INTENT_NAME"));
            mSceneContentAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same handling as the ADD_SCENE result, using whatever mEditPosition and mInsertScene the
        // last toDeviceActivity call left.
        addScenItem(intent.getLongExtra("INTENT_ACTION", 0), intent.getLongExtra("INTENT_DEVICE_ID", 0), intent.getStringExtra("INTENT_NAME"));
    }

    /**
     * type is either a row index or ADD_TAG; it is stored before launching so the result can be
     * placed at the right row.
     */
    private void toDeviceActivity(int type) {
        mEditPosition = type;
        Intent intent = new Intent();
        intent.putExtra("INTENT_SCENE", mSceneData);
        intent.setClass(this, SelectDeviceActivity.class);
        startActivityForResult(intent, ADD_SCENE);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Picks one of three cases from mEditPosition and mInsertScene. Example with rows [A, B, C]:
     * ADD_TAG gives [A, B, C, X]; position 1 with insert gives [A, X, B, C]; position 1 without
     * insert changes B's action, name and device in place, keeping its delay.
     */
    private void addScenItem(long action, long deviceId, String name) {
        if (mEditPosition == ADD_TAG) {
            SceneContentData sceneContentData = new SceneContentData();
            sceneContentData.setAction(action);
            sceneContentData.setDeviceId(deviceId);
            // New rows take the current scene id, which for a new scene is the id picked by
            // createScene.
            sceneContentData.setSceneId(mSceneData.getId());
            sceneContentData.setName(name);
            mSceneContentDataList.add(sceneContentData);
        } else {
            if (mInsertScene) {
                SceneContentData sceneContentData = new SceneContentData();
                sceneContentData.setAction(action);
                sceneContentData.setDeviceId(deviceId);
                sceneContentData.setSceneId(mSceneData.getId());
                sceneContentData.setName(name);
                mSceneContentDataList.add(mEditPosition, sceneContentData);
            } else {
                SceneContentData sceneContentData = mSceneContentDataList.get(mEditPosition);
                sceneContentData.setAction(action);
                sceneContentData.setName(name);
                sceneContentData.setDeviceId(deviceId);
            }
        }
        mSceneContentAdapter.notifyDataSetChanged();
        // The first added row reveals the list area that initView hid for a new scene.
        if (mSceneLayout.getVisibility() == View.GONE) {
            mSceneLayout.setVisibility(View.VISIBLE);
            mAddSceneHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the scene's saved rows; a SQLException is only logged, leaving the list as it was.
     */
    private void querySceneContent() {
        if (mSceneData != null) {
            try {
                SceneContentDataDao sceneContentDataDao = new SceneContentDataDao(getHelper());
                mSceneContentDataList.addAll(sceneContentDataDao
                        .querySceneContentBySceneId(mSceneData.getId()));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the new id as the last element of queryForAll plus one, or 1 when the table is empty.
     * For example, a last id of 7 gives id 8 and background "scene_8.png". Returns at once if a
     * scene is already set.
     */
    private void createScene() {
        try {
            if (mSceneData != null) {
                return;
            }
            mSceneData = new SceneData();
            SceneDataDao sceneDataDao = new SceneDataDao(getHelper());
            List<SceneData> sceneDatas = new ArrayList<SceneData>();
            sceneDatas.addAll(sceneDataDao.queryForAll());
            if (sceneDatas.isEmpty()) {
                mSceneData.setId(1);
            } else {
                SceneData sceneData = sceneDatas.get(sceneDatas.size() - 1);
                mSceneData.setId(sceneData.getId() + 1);
            }
            mSceneData.setBackground(new StringBuilder("scene_").append(mSceneData.getId())
                    .append(".png").toString());
        } catch (Exception e) {
        }
    }

    /**
     * Exactly one of uri (gallery) or path (camera file) is set; the cropper is asked for a
     * 180×120 result returned under PHOTO_CODE.
     */
    public void startPhotoZoom(Uri uri, String path) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_CROP_X", 180);
        intent.putExtra("INTENT_CROP_Y", 120);
        intent.putExtra("INTENT_IMAGE_URI", uri);
        intent.putExtra("INTENT_IMAGE_PATH", path);
        intent.setClass(this, CropActivity.class);
        startActivityForResult(intent, PHOTO_CODE);
    }

    /**
     * Shows rows alternately with two layouts. Each row's name opens the edit menu and its time
     * opens the delay picker for that position.
     */
    class SceneContentAdapter extends ArrayAdapter<SceneContentData> {


        public SceneContentAdapter(Context context, int resource, List<SceneContentData> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Even positions use the right layout and odd ones the left; because getViewTypeCount
            // reports both types, a recycled convertView carries the holder of its own type.
            final int type = getItemViewType(position);
            switch (type) {
            case LEFT:
                ViewLeftHolder viewHolderL = null;
                View rowViewL = convertView;
                if (rowViewL == null) {
                    viewHolderL = new ViewLeftHolder();
                    rowViewL = getLayoutInflater().inflate(R.layout.scene_left_item_layout, parent,
                            false);
                    viewHolderL.sceneItemName = (TextView) rowViewL
                            .findViewById(R.id.scene_item_name);
                    viewHolderL.sceneItemTime = (TextView) rowViewL
                            .findViewById(R.id.scene_item_time);
                    rowViewL.setTag(viewHolderL);
                } else {
                    viewHolderL = (ViewLeftHolder) rowViewL.getTag();
                }
                // Delay is kept in milliseconds and shown in seconds, so 1500 shows as 1.5.
                viewHolderL.sceneItemTime.setText(getString(R.string.format_scene_time,
                        getItem(position).getDelay() / 1000.0f));

                viewHolderL.sceneItemName.setText(getItem(position).getName());
                viewHolderL.sceneItemName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showEidtItem(position);
                    }
                });
                viewHolderL.sceneItemTime.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showEidtTimeAlert(position);
                    }
                });
                return rowViewL;
            case RIGHT:
                ViewRightHolder viewHolderR = null;
                View rowViewR = convertView;
                if (rowViewR == null) {
                    viewHolderR = new ViewRightHolder();
                    rowViewR = getLayoutInflater().inflate(R.layout.scene_right_item_layout,
                            parent, false);
                    viewHolderR.sceneItemName = (TextView) rowViewR
                            .findViewById(R.id.scene_item_name);
                    viewHolderR.sceneItemTime = (TextView) rowViewR
                            .findViewById(R.id.scene_item_time);
                    viewHolderR.topPoint = (ImageView) rowViewR.findViewById(R.id.point_top);
                    rowViewR.setTag(viewHolderR);
                } else {
                    viewHolderR = (ViewRightHolder) rowViewR.getTag();
                }

                // The first row gets the top marker, and its delay is forced to 0 and hidden so
                // the scene starts without waiting; this 0 is what SaveSceneTask stores.
                if (position == 0) {
                    viewHolderR.topPoint.setVisibility(View.VISIBLE);
                    getItem(position).setDelay(0);
                    viewHolderR.sceneItemTime.setVisibility(View.GONE);
                } else {
                    viewHolderR.topPoint.setVisibility(View.GONE);
                    viewHolderR.sceneItemTime.setVisibility(View.VISIBLE);
                }

                viewHolderR.sceneItemTime.setText(getString(R.string.format_scene_time,
                        getItem(position).getDelay() / 1000.0f));

                viewHolderR.sceneItemName.setText(getItem(position).getName());
                viewHolderR.sceneItemName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showEidtItem(position);
                    }
                });
                viewHolderR.sceneItemTime.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showEidtTimeAlert(position);
                    }
                });
                return rowViewR;
            default:
                return convertView;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gives RIGHT, 1 gives LEFT, 2 gives RIGHT, and so on.
            if ((position % 2) == 0) {
                return RIGHT;
            } else {
                return LEFT;
            }
        }

        /**
         * position is fixed when the row is bound. Choice 0 inserts before it and choice 1
         * replaces it, both through SelectDeviceActivity; choice 2 deletes it at once.
         */
        private void showEidtItem(final int position) {
            String[] items = getResources().getStringArray(R.array.scene_edit_array);
            BLListAlert.showAlert(AddSceneActivity.this, getString(R.string.scene_edit_hint),
                    items, null, new BLListAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int which) {
                            switch (which) {
                            case 0:
                                mInsertScene = true;
                                toDeviceActivity(position);
                                break;
                            case 1:
                                mInsertScene = false;
                                toDeviceActivity(position);
                                break;
                            case 2:
                                mSceneContentDataList.remove(position);
                                mSceneContentAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }, null);
        }

        private void showEidtTimeAlert(final int position) {
            BLTimerAlert.showAlert(AddSceneActivity.this, R.drawable.dialog_timer_icon,
                    getItem(position).getDelay() / 1000.0f, 0, 60.5f, 0.5f,
                    R.string.select_scene_space_time, R.string.format_second,
                    new BLTimerAlert.OnAlertClick() {

                        @Override
                        public void onClick(String result) {
                            // The picked value is seconds as text and is stored as whole
                            // milliseconds, so "2.5" becomes 2500.
                            getItem(position).setDelay((int) (Float.parseFloat(result) * 1000));
                            notifyDataSetChanged();
                        }
                    });
        }

        /**
         * View type values returned by getItemViewType; they must stay within 0 to
         * getViewTypeCount() - 1.
         */
        private final int LEFT  = 1;
        private final int RIGHT = 0;

        class ViewRightHolder {
            TextView sceneItemName;
            TextView sceneItemTime;
            ImageView topPoint;
        }

        class ViewLeftHolder {
            TextView sceneItemName;
            TextView sceneItemTime;
        }

        /**
         * Row ids are positions, so they shift whenever rows are inserted or removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Saves everything in the background behind a progress dialog that ignores outside touches,
     * then leaves the screen.
     */
    class SaveSceneTask extends AsyncTask<Void, Void, Void> {

        MyProgressDialog myProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(AddSceneActivity.this);
            myProgressDialog.setCanceledOnTouchOutside(false);
            myProgressDialog.setMessage(getString(R.string.saving));
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                mSceneData.setName(mEditSceneName.getText().toString());
                // The scene's display order is set equal to its id.
                mSceneData.setOrder(mSceneData.getId());

                SceneDataDao sceneDataDao = new SceneDataDao(getHelper());
                sceneDataDao.createOrUpdate(mSceneData);

                // 保存到文件
                FileUtils.saveBitmapToFile(((BitmapDrawable) mSceneImage.getBackground()).getBitmap(), Settings.SCENE_ICON_PATH + File.separator +mSceneData.getBackground());
                // Clearing both caches for the icon path makes later display calls load the file
                // just written instead of the old image.
                mBitmapUtils.clearCache(Settings.SCENE_ICON_PATH + File.separator + mSceneData.getBackground());
                mBitmapUtils.clearMemoryCache(Settings.SCENE_ICON_PATH + File.separator + mSceneData.getBackground());
                
                SceneContentDataDao sceneContentDataDao = new SceneContentDataDao(getHelper());
                // All stored rows for the scene are deleted first, then the list is written again
                // with each order set to its index. This makes rows removed on screen disappear
                // and the saved order match the screen.
                sceneContentDataDao.deleteSceneContentBySceneId(mSceneData.getId());
                for (int i = 0; i < mSceneContentDataList.size(); i++) {
                    SceneContentData sceneContentData = mSceneContentDataList.get(i);
                    sceneContentData.setOrder(i);
                    sceneContentDataDao.createOrUpdate(sceneContentData);
                }
            } catch (SQLException e) {
                // A SQLException stops the remaining writes and is only logged; the dialog still
                // closes and the screen still exits.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // back() runs after every save attempt, whether or not the writes succeeded.
            back();
        }
    }

}
