/*
 * Shows one sub-remote's custom buttons as draggable views and saves each button's new position to
 * the database after a drag. onResume and onActivityResult both reload the button records with
 * querAllButton and then rebuild the views with initView, so the list must be filled before the
 * views are made. onTouch moves one button at a time, keeps it inside the body size captured in
 * onWindowFocusChanged, and on release turns the position into margins and stores it through
 * updateButton. The title bar's add button opens the button editor with the next free index, and
 * save either shows the RF guide or leaves.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.SharedFileUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EditRmCustom2Activity extends TitleActivity implements OnTouchListener {

    private BitmapUtils        mBitmapUtils;

    /**
     * Buttons of the current sub-remote as last loaded by querAllButton; initView builds one view
     * per entry, and the add action reads the last entry's index.
     */
    private List<ButtonData>   mIrButtonList = new ArrayList<ButtonData>();
    private SubIRTableData     mSubIRTableData;

    private ButtonDataDao      mButtonDataDao;
    private SharedFileUnit     mSharedFileUnit;
    private ImageView          mEditHintView;
    private FrameLayout        mBoadyLayout;
    private FrameLayout        mContentLayout;
    private RelativeLayout     mSaveRFGuideLayout;

    private ManageDevice       mDevice;
    private int                mButtonWandH;
    private String             mButtonIconPath;
    private Button             mSaveRFNextButton;
    private boolean            mEditRF       = false;
    /**
     * lastX/lastY hold the raw screen point of the previous touch event; left/top hold the dragged
     * view's latest position, which ACTION_UP turns into margins.
     */
    private float                   lastX, lastY, left = 0, top = 0;
    /**
     * Index of the button being dragged; Integer.MAX_VALUE means no drag is in progress, so any
     * button may start one.
     */
    private int                tagButton     = Integer.MAX_VALUE;
    /**
     * Body size in pixels, used to keep a dragged button inside; both stay 0 until the window
     * first gains focus.
     */
    private int                mBodyHeight, mBodyWidth;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only events from an idle state or from the button already being dragged are handled, so
        // a second button cannot move during a drag; every view's tag is expected to be its
        // ButtonData.
        if (tagButton == Integer.MAX_VALUE || tagButton == ((ButtonData) v.getTag()).getIndex()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tagButton = ((ButtonData) v.getTag()).getIndex();
                // Raw screen coordinates are used because view-relative coordinates would shift as
                // the view itself moves.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                left = v.getLeft();
                top = v.getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // 原始位置移动距离
                float disX = event.getRawX() - lastX;
                float disY = event.getRawY() - lastY;

                // 计算偏移量
                left = v.getLeft() + disX;
                top = v.getTop() + disY;
                float right = v.getRight() + disX;
                float bottom = v.getBottom() + disY;
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }

                // Each edge is clamped while keeping the view's size; with a body width of 1080, a
                // view width of 200 and a new left of 900, right becomes 1080 and left 880.
                if (right > mBodyWidth) {
                    right = mBodyWidth;
                    left = right - v.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                if (bottom > mBodyHeight) {
                    bottom = mBodyHeight;
                    top = bottom - v.getHeight();
                }

                // layout() moves the view at once, but the next layout pass would put it back at
                // its margins, which is why ACTION_UP copies left/top into the layout params.
                v.layout((int) left, (int) top, (int) right, (int) bottom);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends the drag so that any button can start the next one.
                tagButton = Integer.MAX_VALUE;
                FrameLayout.LayoutParams layoutParam = (LayoutParams) v.getLayoutParams();
                layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParam.leftMargin = (int) left;
                layoutParam.topMargin = (int) top;
                v.setLayoutParams(layoutParam);
                ButtonData data = ((ButtonData) v.getTag());
                if (null != data) {
                    // Stores the final position so the button reappears there when initView
                    // rebuilds the views.
                    updateButton(left, top, data.getIndex(), data);
                }
                break;
            default:
                break;
            }

        }
        // Always consumes the event; returning true on ACTION_DOWN is what makes the view receive
        // the MOVE and UP events that follow.
        return true;
    }

    /**
     * Inflates an icon-and-name item at (x, y) and adds it to the body. The icon file name comes
     * from the record's background; a failed load falls back to a selector background, and a
     * loaded bitmap is cropped to a circle. The tag is set to the record so onTouch can save it.
     */
    private void addButton1(float x, float y, int type, final ButtonData data) {
        final View addView = getLayoutInflater().inflate(R.layout.custom_button_item_layout, null);
        final ImageView mButton = (ImageView) addView.findViewById(R.id.btn_icon);
        final TextView mTextView = (TextView) addView.findViewById(R.id.btn_name);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParam.leftMargin = (int) x;
        layoutParam.topMargin = (int) y;
        addView.setOnTouchListener(this);
        addView.setLayoutParams(layoutParam);
        mBitmapUtils.display(mButton, mButtonIconPath + data.getBackground(), new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                container.setBackgroundResource(R.drawable.btn_rm_selector);
            }

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                ((ImageView) container).setImageBitmap(BitmapUtil.toImageCircle((bitmap)));
            }
        });
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTextView.setText(data.getName());
        addView.setTag(data);
        mBoadyLayout.addView(addView);
    }

    /**
     * Builds a plain Button of fixed size mButtonWandH (70 dp in pixels) at (x, y), with the
     * record's image cropped to a circle as its background, or a default drawable if loading
     * fails.
     */
    private void addButton(float x, float y, int type, final ButtonData data) {
        Button mButton = new Button(this);
        mButton.setOnTouchListener(this);
        LayoutParams layoutParam = new LayoutParams(mButtonWandH, mButtonWandH);
        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParam.leftMargin = (int) x;
        layoutParam.topMargin = (int) y;
        mButton.setLayoutParams(layoutParam);
        mBitmapUtils.display(mButton, mButtonIconPath + data.getBackground(), new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                container.setBackgroundResource(R.drawable.btn_rm_normal);
            }

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.toImageCircle(bitmap)));
            }
        });
        mButton.setTextColor(Color.WHITE);
        mButton.setMaxLines(2);
        mButton.setPadding(5, 5, 5, 5);
        mButton.setEllipsize(TruncateAt.END);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mButton.setTag(data);
        mBoadyLayout.addView(mButton);
    }

    private void findView() {
        mSaveRFGuideLayout = (RelativeLayout) findViewById(R.id.save_guide_layout);
        mSaveRFNextButton = (Button) findViewById(R.id.btn_next);
        mEditHintView = (ImageView) findViewById(R.id.edit_custom2_hint);
        mBoadyLayout = (FrameLayout) findViewById(R.id.body_layout);
        mContentLayout = (FrameLayout) findViewById(R.id.content_layout);
        // The hint shows while getCustom2EditFisrtIn returns true for this sub-remote; a tap
        // stores the flag through putCustom2EditFisrtIn and hides it. This needs mSharedFileUnit
        // and mSubIRTableData, which onCreate sets before it calls findView.
        if (mSharedFileUnit.getCustom2EditFisrtIn(mSubIRTableData.getId())) {
            mEditHintView.setVisibility(View.VISIBLE);
        } else {
            mEditHintView.setVisibility(View.GONE);
        }
        mEditHintView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mSharedFileUnit.putCustom2EditFisrtIn(mSubIRTableData.getId());
                mEditHintView.setVisibility(View.GONE);
            }
        });

    }

    private void initView() {
        // Clears the old views first, because this method runs on every resume and after every
        // result and would otherwise add duplicates.
        mBoadyLayout.removeAllViews();
        for (ButtonData data : mIrButtonList) {
            addButton1(data.getX(), data.getY(), data.getType(), data);
        }
    }

    private void querAllButton() {
        try {
            // The DAO is created on first use here or in updateButton, whichever runs first.
            if (null == mButtonDataDao) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            // The list is cleared before the query, so if the query throws, it is left empty
            // rather than holding stale entries.
            mIrButtonList.clear();
            mIrButtonList.addAll(mButtonDataDao.queryCoustomButtonBySubIdOrderByIndex(mSubIRTableData.getId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        mSaveRFNextButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                back();
            }
        });
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // When editing RF buttons, save shows the guide in place of the content, and its
                // next button leaves; otherwise save leaves at once.
                if (mEditRF) {
                    mSaveRFGuideLayout.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.GONE);
                } else {
                    back();
                }
            }
        });
        setAddButtonOnClick(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent(EditRmCustom2Activity.this, RmEditCoustomButtonActivity.class);
                // The new button gets the last entry's index plus one (last index 4 gives 5), or 0
                // when there are no buttons.
                if (mIrButtonList.isEmpty()) {
                    intent.putExtra("INTENT_INDEX", 0);
                } else {
                    intent.putExtra("INTENT_INDEX", mIrButtonList.get(mIrButtonList.size() - 1).getIndex() + 1);
                }
                intent.putExtra("INTENT_EDIT_RF", mEditRF);
                intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                startActivity(intent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
    }

    /**
     * Writes the new coordinates into the record and creates or updates its row; an SQLException
     * is only printed.
     */
    private void updateButton(float x, float y, int index, ButtonData data) {
        try {
            data.setX(x);
            data.setY(y);
            if (null == mButtonDataDao) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            mButtonDataDao.createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the buttons after any returning activity, for example when a button was added in
        // the editor.
        querAllButton();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_rm_custom2_layout);
        // The icon folder below is built from this device's MAC, so a control device must already
        // be set in the application.
        mDevice = RmtApplaction.mControlDevice;
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mSharedFileUnit = new SharedFileUnit(this);
        setTitle(mSubIRTableData.getName());
        // mEditRF decides what the save button does and is passed on to the button editor.
        mEditRF = getIntent().getBooleanExtra("INTENT_EDIT_RF", false);
        mButtonWandH = CommonUnit.dip2px(this, 70);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        mButtonIconPath = Settings.IR_DATA_PATH + File.separator + mDevice.getDeviceMac() + File.separator;
        findView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        querAllButton();
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The body's size is only known after layout, which is why it is read here and not in
        // onCreate.
        mBodyWidth = mBoadyLayout.getWidth();
        mBodyHeight = mBoadyLayout.getHeight();
    }
}
