/*
 * Shows a grid of user-defined remote buttons for one sub-remote of the current device, and lets
 * the user press, rearrange, edit, learn, schedule and delete them. onCreate reads the controlled
 * device from application state and the sub-remote from the intent. onResume then reloads the
 * last-pressed key and all buttons from the database before rebuilding the grid, so edits made in
 * child activities appear on return. A tap records the last key and sends that button's stored
 * codes through RmUnit, while a long press opens a menu whose item order must match its switch
 * cases. mButtonDataList is the shared state: position i in it is child i of the grid, and a drag
 * reorders it and saves the new order on a background thread.
 */
package com.norvidor.rmt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.LastKeyDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.LastKey;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLGrildAlert;
import com.norvidor.rmt.view.DraggableGridView;
import com.norvidor.rmt.view.OnRearrangeListener;
import com.norvidor.rmt.view.PressDarkTextView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RmCustomRFActivity extends BaseActivity {

    /**
     * Holds one child per entry of mButtonDataList, in the same order, followed by the trailing
     * add button.
     */
    private DraggableGridView       mCustomGridView;

    private BitmapUtils             mBitmapUtils;

    private ProgressBar             mProgressBar;

    /**
     * Taken from application-wide state in onCreate; its MAC picks the image folder and scopes
     * deletes, and its type picks the long-press menu.
     */
    private ManageDevice            mControlDevice;

    /**
     * Kept as a field so a drag in progress can dismiss an open delete confirmation.
     */
    private Dialog                  mDeleteDialog;

    private CodeDataDao             mCodeDataDao;

    private LastKeyDao              mLastKeyDao;

    /**
     * Cached for the life of the activity: queryLastPressButton only reads the database while this
     * is null, and saveLastKey updates it in place.
     */
    private LastKey                 mLastKey;

    private SubIRTableData          mSubIRTableData;

    /**
     * Item order is the contract with the long-press switch: edit 0, learn 1, group learn 2,
     * delete 3.
     */
    private List<BLGrildAlert.BLGrildItem> mRM1DialogItemList   = new ArrayList<BLGrildAlert.BLGrildItem>();

    /**
     * Same menu with the timer item inserted at 1, shifting learn, group learn and delete to 2, 3
     * and 4.
     */
    private List<BLGrildAlert.BLGrildItem> mRM2DialogItemList   = new ArrayList<BLGrildAlert.BLGrildItem>();

    private ButtonDataDao           mButtonDataDao;

    private RmUnit                  mRmUnit;

    /**
     * Shown when a tapped button has no stored code: learn 0, group learn 1.
     */
    private List<BLGrildAlert.BLGrildItem> mCustomButtonDialogItemList = new ArrayList<BLGrildAlert.BLGrildItem>();

    /**
     * Index i here must match grid child i and the position passed to the click, long-click and
     * rearrange callbacks.
     */
    private ArrayList<ButtonData>   mButtonDataList             = new ArrayList<ButtonData>();

    /**
     * The text view currently shown in green, so the next press can turn it back to white.
     */
    private TextView                mLastPressText;

    /**
     * Set while a send is in flight; sendRmCode ignores taps until the send callback clears it.
     */
    private boolean                 mInSendCode                 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_custom_layout);
        mControlDevice = RmtApplaction.mControlDevice;
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mRmUnit = new RmUnit(mControlDevice, this);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        findView();
        setOnListener();
        // Runs once here rather than in onResume because it appends to the menu lists; a second
        // call would duplicate every item.
        initDialogArray();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: mLastKey and the button list must both be loaded before initView, which
        // reads them to build and highlight the grid.
        queryLastPressButton();
        queryAllButton();
        initView();
    }

    private void initDialogArray() {
        BLGrildAlert.BLGrildItem editItem = new BLGrildAlert.BLGrildItem();
        editItem.setIconResId(R.drawable.btn_edit_selector);
        editItem.setNameResId(R.string.edit);

        BLGrildAlert.BLGrildItem deleteItem = new BLGrildAlert.BLGrildItem();
        deleteItem.setIconResId(R.drawable.btn_delete_selector);
        deleteItem.setNameResId(R.string.delete);

        BLGrildAlert.BLGrildItem timerItem = new BLGrildAlert.BLGrildItem();
        timerItem.setIconResId(R.drawable.btn_timer_selector);
        timerItem.setNameResId(R.string.timer_start);

        BLGrildAlert.BLGrildItem studyItem = new BLGrildAlert.BLGrildItem();
        studyItem.setIconResId(R.drawable.btn_study_selector);
        studyItem.setNameResId(R.string.study_sing_button);

        BLGrildAlert.BLGrildItem groupButtonItem = new BLGrildAlert.BLGrildItem();
        groupButtonItem.setIconResId(R.drawable.btn_study_selector);
        groupButtonItem.setNameResId(R.string.study_scence_button);

        // The same item objects are shared by all three lists; only their positions differ.
        mRM1DialogItemList.add(editItem);
        mRM1DialogItemList.add(studyItem);
        mRM1DialogItemList.add(groupButtonItem);
        mRM1DialogItemList.add(deleteItem);

        mRM2DialogItemList.add(editItem);
        mRM2DialogItemList.add(timerItem);
        mRM2DialogItemList.add(studyItem);
        mRM2DialogItemList.add(groupButtonItem);
        mRM2DialogItemList.add(deleteItem);

        mCustomButtonDialogItemList.add(studyItem);
        mCustomButtonDialogItemList.add(groupButtonItem);
    }

    private void initView() {
        // Image folder for this device, e.g. IR_DATA_PATH + "/" + MAC + "/"; each button's
        // background file name is appended to it.
        String parent = new StringBuilder(String.valueOf(Settings.IR_DATA_PATH)).append(File.separator).append(mControlDevice.getDeviceMac()).append(File.separator).toString();
        // Clears the grid first so that rebuilding after resume or a delete does not stack a
        // second copy of the buttons.
        mCustomGridView.removeAllViews();
        for (int i = 0; i < mButtonDataList.size(); i++) {
            TextView buttonText = new TextView(this);
            buttonText.setPadding(5, 35, 5, 5);
            buttonText.setMaxLines(2);
            buttonText.setGravity(Gravity.CENTER);
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Only type 0 buttons get an image and a label; other types are still added as blank
            // cells so grid positions stay aligned with the list.
            if (mButtonDataList.get(i).getType() == 0) {
                mBitmapUtils.display(buttonText, parent + mButtonDataList.get(i).getBackground(), new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // A loaded image is cropped to a circle; if loading fails, the default
                        // button selector is used instead.
                        container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.toImageCircle(bitmap)));
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        container.setBackgroundResource(R.drawable.btn_rm_selector);
                    }
                });
                buttonText.setText(mButtonDataList.get(i).getName());
            }
            // Also stores the matching view in mLastPressText, so the first press after a rebuild
            // can reset the old highlight.
            if (mLastKey != null && mButtonDataList.get(i).getIndex() == mLastKey.getButtonIndex()) {
                mLastPressText = buttonText;
                buttonText.setTextColor(Color.GREEN);
            } else {
                buttonText.setTextColor(Color.WHITE);
            }
            mCustomGridView.addView(buttonText);
        }
        // trailing button that adds a new custom button after the highest index
        PressDarkTextView textView = new PressDarkTextView(this);
        textView.setBackgroundResource(R.drawable.btn_add);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The new button goes after the highest existing index: stored indices 0, 1
                    // and 4 give 5, and no buttons gives 0.
                    List<ButtonData> buttonDataList = mButtonDataDao.queryCoustomButtonBySubIdOrderByIndex(mSubIRTableData.getId());
                    if (buttonDataList == null || buttonDataList.isEmpty()) {
                        toEditCoustomButtonActivity(0);
                    } else {
                        toEditCoustomButtonActivity(buttonDataList.get(buttonDataList.size() - 1).getIndex() + 1);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        });
        // Added last, so it sits after every button position and never shifts the list-to-grid
        // mapping.
        mCustomGridView.addView(textView);
    }

    private void findView() {
        mCustomGridView = (DraggableGridView) findViewById(R.id.custom_griadview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_dialg);
    }

    private void setOnListener() {
        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is saved before sending, so it moves even when the send is skipped
                // because the button has no code or a send is already running.
                saveLastKey(mButtonDataList.get(position), (TextView) mCustomGridView.getChildAt(position));
                sendRmCode(position);
            }
        });
        mCustomGridView.setOnItemLongClickListener(new DraggableGridView.OnItemLongClickListener() {

            // Shared across callbacks of this listener so that onItemMove can close whichever menu
            // was opened last.
            Dialog dialog;

            @Override
            public void onItemLongClick(final int position) {
                // Type 1 buttons skip the menu and go straight to the delete confirmation.
                if (mButtonDataList.get(position).getType() == 1) {
                    deleteButton(mButtonDataList.get(position));
                } else {
                    // Device type 10000 gets the menu without the timer item; all other types get
                    // the five-item menu.
                    if (mControlDevice.getDeviceType() == 10000) {
                        dialog = BLGrildAlert.showAlert(RmCustomRFActivity.this, null, mRM1DialogItemList, new BLGrildAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        toEditCoustomButtonActivity(mButtonDataList.get(position).getIndex());
                                        break;
                                    case 1:
                                        intoStudyCode(position);
                                        break;
                                    case 2:
                                        toGroupButtonStudyActivty(mButtonDataList.get(position).getIndex());
                                        break;
                                    case 3:
                                        deleteButton(mButtonDataList.get(position));
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });

                    } else {
                        dialog = BLGrildAlert.showAlert(RmCustomRFActivity.this, null, mRM2DialogItemList, new BLGrildAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        toEditCoustomButtonActivity(mButtonDataList.get(position).getIndex());
                                        break;
                                    case 1:
                                        toAddTimerActivity(mButtonDataList.get(position).getIndex());
                                        break;
                                    case 2:
                                        intoStudyCode(position);
                                        break;
                                    case 3:
                                        toGroupButtonStudyActivty(mButtonDataList.get(position).getIndex());
                                        break;
                                    case 4:
                                        deleteButton(mButtonDataList.get(position));
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                    }
                    dialog.show();
                }
            }

            @Override
            public void onItemMove() {
                // Starting a drag closes any open menu or delete confirmation, whose captured
                // positions would no longer match the moved list.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                }
            }
        });
        mCustomGridView.setOnRearrangeListener(new OnRearrangeListener() {

            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                Log.i("oldIndex", String.valueOf(oldIndex));
                Log.i("newIndex", String.valueOf(newIndex));
                // Moves one entry: with A, B, C and a move from 0 to 2, removing gives B, C and
                // inserting at 2 gives B, C, A.
                ButtonData tmp = mButtonDataList.get(oldIndex);
                mButtonDataList.remove(oldIndex);
                mButtonDataList.add(newIndex, tmp);
                // The new order is written on a separate thread so the database work stays off the
                // UI thread.
                new SaveListThread().start();
            }
        });
    }

    /**
     * Asks for confirmation; only choice 0 deletes the button from the database and the list, then
     * rebuilds the grid so positions realign.
     */
    private void deleteButton(final ButtonData buttonData) {
        mDeleteDialog = BLAlert.showAlert(this, R.string.delete_button_hint, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        try {
                            if (mButtonDataDao == null) {
                                mButtonDataDao = new ButtonDataDao(getHelper());
                            }
                            mButtonDataDao.deleteButtonById(mControlDevice.getDeviceMac(), buttonData);
                            mButtonDataList.remove(buttonData);
                            initView();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * Opens the timer screen only when a button exists at this index for the sub-remote, it has at
     * least one stored code, and the device holds fewer than 15 timer tasks; otherwise it shows a
     * toast.
     */
    private void toAddTimerActivity(int oldIndex) {
        try {
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), oldIndex);
            if (buttonData == null) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
                return;
            }
            List<CodeData> codeList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
            if (codeList == null || codeList.isEmpty()) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
                return;
            }
            if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
                Intent intent = new Intent(RmCustomRFActivity.this, RmAddTimerTaskActivity.class);
                intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                startActivity(intent);
                // The transition is set on the parent activity, so this screen must run hosted
                // inside one.
                getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
            } else {
                CommonUnit.toastShow(this, R.string.err_timer_max_size);
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the button editor for the given button index; the add button passes the next free
     * index.
     */
    private void toEditCoustomButtonActivity(int oldIndex) {
        Intent intent = new Intent(RmCustomRFActivity.this, RmEditCoustomButtonActivity.class);
        intent.putExtra("INTENT_INDEX", oldIndex);
        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
        intent.putExtra("INTENT_ACTION", true);
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Puts the device into learning mode; when the result comes back, all codes of the button at
     * this position are replaced by the single learned code.
     */
    private void intoStudyCode(final int position) {
        mRmUnit.intoRmStudy(new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                try {
                    if (mCodeDataDao == null) {
                        mCodeDataDao = new CodeDataDao(getHelper());
                    }
                    // Old codes are deleted first so that the button keeps only the newly learned
                    // code.
                    mCodeDataDao.deleteCodeByButtonId(mButtonDataList.get(position).getId());
                    CodeData codeData = new CodeData();
                    codeData.setButtonId(mButtonDataList.get(position).getId());
                    codeData.setIrCode(result.data);
                    mCodeDataDao.createOrUpdate(codeData);
                    CommonUnit.toastShow(RmCustomRFActivity.this, R.string.save_success);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    CommonUnit.toastShow(RmCustomRFActivity.this, R.string.save_fail);
                }
            }
        });
    }

    /**
     * Offered when a tapped button has no stored code, so the user can learn one on the spot.
     */
    private void showCoustonButtonStudy(final int position) {
        BLGrildAlert.showAlert(RmCustomRFActivity.this, null, mCustomButtonDialogItemList, new BLGrildAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        intoStudyCode(position);
                        break;
                    case 1:
                        toGroupButtonStudyActivty(mButtonDataList.get(position).getIndex());
                        break;
                    default:
                        break;
                }

            }
        }).show();
    }

    private void toGroupButtonStudyActivty(int position) {
        Intent intent = new Intent(RmCustomRFActivity.this, RmGroupButtonStudyActivity.class);
        intent.putExtra("INTENT_INDEX", position);
        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Sends every stored code of the tapped button through RmUnit; the progress bar is shown while
     * sending.
     */
    private void sendRmCode(int position) {
        try {
            // Set in onPreExecute and cleared in onPostExecute, so taps during a send are dropped
            // rather than queued.
            if (mInSendCode) {
                return;
            }
            // Type 1 buttons never send a code on tap.
            if (mButtonDataList.get(position).getType() == 1) {
                return;
            }
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            final List<CodeData> list = mCodeDataDao.queryCodeByButtonId(mButtonDataList.get(position).getId());
            if (list == null || list.isEmpty()) {
                showCoustonButtonStudy(position);
                return;
            }
            mRmUnit.sendRmCode(list, new AsyncTaskCallBack() {

                @Override
                public void onPreExecute() {
                    mInSendCode = true;
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPostExecute(SendDataResultInfo result) {
                    mInSendCode = false;
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The last key is stored under the sub-remote id; a null result leaves no button highlighted.
     */
    private void queryLastPressButton() {
        try {
            if (mLastKeyDao == null) {
                mLastKeyDao = new LastKeyDao(getHelper());
            }
            if (mLastKey == null) {
                mLastKey = mLastKeyDao.queryForId(mSubIRTableData.getId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void saveLastKey(ButtonData buttonData, TextView textView) {
        try {
            if (mLastKeyDao == null) {
                mLastKeyDao = new LastKeyDao(getHelper());
            }
            // Created on the first press for this sub-remote and then reused, so createOrUpdate
            // keeps a single row per sub-remote.
            if (mLastKey == null) {
                mLastKey = new LastKey();
                mLastKey.setSubIrId(mSubIRTableData.getId());
            }
            mLastKey.setButtonIndex(buttonData.getIndex());
            mLastKeyDao.createOrUpdate(mLastKey);
            if (mLastPressText != null) {
                mLastPressText.setTextColor(Color.WHITE);
            }
            textView.setTextColor(Color.GREEN);
            mLastPressText = textView;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from scratch: the list is cleared first, so on a database error it stays empty and
     * the grid shows only the add button.
     */
    private void queryAllButton() {
        mButtonDataList.clear();
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            mButtonDataList.addAll(mButtonDataDao.queryCoustomButtonBySubId(mSubIRTableData.getId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each button's list position as its order, so after a drag the stored order matches
     * the screen. It walks a copy of mButtonDataList taken on the UI thread when it is created.
     */
    class SaveListThread extends Thread {

        private final List<ButtonData> mSaveList = new ArrayList<ButtonData>(mButtonDataList);

        @Override
        public void run() {
            try {
                if (mButtonDataDao == null) {
                    mButtonDataDao = new ButtonDataDao(getHelper());
                }
                for (int i = 0; i < mSaveList.size(); i++) {
                    // Each order is the entry's current position: after B, C, A the orders are B
                    // 0, C 1, A 2.
                    mSaveList.get(i).setOrder(i);
                    mButtonDataDao.createOrUpdate(mSaveList.get(i));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

}
