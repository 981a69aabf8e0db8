/*
 * Shows one infrared sub-remote's custom buttons in a draggable grid, sends a button's stored
 * codes through RmUnit when it is tapped, and offers edit, timer, learn, scene-learn and delete
 * actions on a long press. The shared list mButtonDataList feeds the adapter, the click and
 * long-press listeners and the background save thread, and its last element is always a blank
 * ButtonData that stands for the "add" cell. onResume reloads that list from the database, so
 * changes made in the editor, study or timer activities appear when the user returns. Dragging
 * reorders the list in memory, and stopDrag then writes the new order back on a worker thread.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.norvidor.rmt.view.DragGridBaseAdapter;
import com.norvidor.rmt.view.DragGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义红外面板
 */
public class RmCustom1Actity extends BaseActivity {

    /**
     * Grid that reports taps, long presses, drag moves and drag end to the listener set in
     * setOnListener.
     */
    private DragGridView           mCustomGridView;
    /**
     * Name label of the button last marked by saveLastKey, kept so that the next call can turn it
     * white again.
     */
    private TextView               mLastPressText;
    /**
     * Long-press choices for device type 10000, in the order edit, learn, scene learn, delete; the
     * switch in onLongClick depends on this order.
     */
    private List<BLGrildAlert.BLGrildItem> mRM1DialogItemList       = new ArrayList<BLGrildAlert.BLGrildItem>();
    /**
     * Long-press choices for every other device type, with a timer entry in second place, so the
     * switch indices shift by one compared with mRM1DialogItemList.
     */
    private List<BLGrildAlert.BLGrildItem> mRM2DialogItemList       = new ArrayList<BLGrildAlert.BLGrildItem>();
    /**
     * Learn and scene-learn choices offered when a tapped button has no stored code.
     */
    private List<BLGrildAlert.BLGrildItem> mCustomButtonDialogItemList = new ArrayList<BLGrildAlert.BLGrildItem>();
    /**
     * Open long-press dialog; move() dismisses it and sets it to null once a drag starts.
     */
    private Dialog                 mLongClickDialong;
    private Dialog                 mDeleteDialog;
    private BitmapUtils            mBitmapUtils;
    private ButtonDataDao          mButtonDataDao;
    /**
     * Buttons of this sub-remote in display order, followed by one blank placeholder for the "add"
     * cell; several code paths treat size() - 1 as that placeholder.
     */
    private ArrayList<ButtonData>  mButtonDataList          = new ArrayList<ButtonData>();
    private LastKeyDao             mLastKeyDao;
    /**
     * Last-pressed record for this sub-remote; once loaded or created it is reused rather than
     * queried again.
     */
    private LastKey                mLastKey;
    private ManageDevice           mControlDevice;
    private SubIRTableData               mSubIRTableData;
    private RmUnit                 mRmUnit;
    private ProgressBar            mProgressBar;
    private CodeDataDao            mCodeDataDao;
    private DragDropGridAdapter    mDragDropGridAdapter;
    /**
     * True while a send is running, set in onPreExecute and cleared in onPostExecute, so taps
     * during a send are ignored.
     */
    private boolean                mInSendCode             = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.rm_custom_layout );
        // The control device must be set before RmUnit and the adapter are built, because the
        // adapter constructor reads its MAC address.
        mControlDevice = RmtApplaction.mControlDevice;
        mSubIRTableData = ( SubIRTableData ) getIntent().getSerializableExtra(
                "INTENT_SUB_RM" );
        mRmUnit = new RmUnit( mControlDevice, this );
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils( this );
        findView();
        setOnListener();
        initDialogArray();
        mDragDropGridAdapter = new DragDropGridAdapter();
        mCustomGridView.setAdapter( mDragDropGridAdapter );
        // Column count is the screen width divided by CommonUnit.dip2px(this, 70), using integer
        // division; for example, a width of 1080 with a result of 210 gives 5 columns, and the
        // remainder is dropped.
        mCustomGridView.setNumColumns( Settings.P_WIDTH / CommonUnit.dip2px( this, 70 ) );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both queries run on every resume, so the grid shows edits made in the activities that
        // this screen starts.
        queryLastPressButton();
        queryAllButton();
    }

    /**
     * Draws mButtonDataList as grid cells and lets the DragGridView reorder entries and hide the
     * cell being dragged.
     */
    class DragDropGridAdapter extends BaseAdapter implements DragGridBaseAdapter {

        /**
         * Directory of stored button images for the current device, built as IR_DATA_PATH/MAC/;
         * each button's background file name is appended to it.
         */
        String buttonBasePath;
        /**
         * Position to draw invisible while it is being dragged; -1 hides nothing.
         */
        private int mHidePosition = -1;

        DragDropGridAdapter() {
            buttonBasePath = Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac()
                    + File.separator;
        }

        @Override
        public int getCount() {
            return mButtonDataList.size();
        }

        @Override
        public ButtonData getItem( int position ) {
            return mButtonDataList.get( position );
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {
            // A new cell is inflated on every call and convertView is not reused.
            final View view = getLayoutInflater().inflate( R.layout.custom_button_item_layout,
                    null );
            ImageView iconImageView = ( ImageView ) view.findViewById( R.id.btn_icon );
            TextView nameTextView = ( TextView ) view.findViewById( R.id.btn_name );
            // The last position is the placeholder appended by queryAllButton, so it gets the add
            // icon and no name.
            if ( position == getCount() - 1 ) {
                iconImageView.setBackgroundResource( R.drawable.btn_add );
            }else{
                ButtonData buttonData = getItem( position );
                
                // Only type-0 buttons get an image and a name; cells of any other type keep the
                // layout's defaults.
                if(buttonData.getType() == 0){
                    mBitmapUtils.display( iconImageView ,
                            buttonBasePath + buttonData.getBackground() , new BitmapLoadCallBack<View>() {
        
                        @Override
                        public void onLoadCompleted( View container , String uri , Bitmap bitmap ,
                                BitmapDisplayConfig config , BitmapLoadFrom from ) {
                            // A loaded image is cropped to a circle by BitmapUtil and set as the
                            // view background.
                            container.setBackgroundDrawable( new BitmapDrawable( BitmapUtil
                                    .toImageCircle( bitmap ) ) );
                        }
        
                        @Override
                        public void onLoadFailed( View container , String uri , Drawable drawable ) {
                            // If the image cannot be loaded, the standard button selector is used
                            // instead.
                            container.setBackgroundResource( R.drawable.btn_rm_selector );
                        }
                    } );
                    nameTextView.setText( buttonData.getName() );
                }
            }
            if ( position == mHidePosition ) {
                view.setVisibility( View.INVISIBLE );
            }
            return view;
        }

        @Override
        public void reorderItems( int oldPosition, int newPosition ) {
            ButtonData temp = mButtonDataList.get( oldPosition );
            if ( oldPosition < newPosition ) {
                for ( int i = oldPosition; i < newPosition; i++ ) {
                    Collections.swap( mButtonDataList, i, i + 1 );
                }
            } else if ( oldPosition > newPosition ) {
                for ( int i = oldPosition; i > newPosition; i-- ) {
                    Collections.swap( mButtonDataList, i, i - 1 );
                }
            }
            // After the swaps, temp is already at newPosition, so this set keeps the list
            // unchanged and also covers the case where both positions are equal.
            mButtonDataList.set( newPosition, temp );
        }

        @Override
        public void setHideItem( int hidePosition ) {
            this.mHidePosition = hidePosition;
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView         icon;
            TextView          name;
        }
    }

    private void findView() {
        mCustomGridView = ( DragGridView ) findViewById( R.id.custom_griadview );
        mProgressBar = ( ProgressBar ) findViewById( R.id.progress_dialg );
    }

    private void initDialogArray() {
        BLGrildAlert.BLGrildItem editItem = new BLGrildAlert.BLGrildItem();
        editItem.setIconResId( R.drawable.btn_edit_selector );
        editItem.setNameResId( R.string.edit );

        BLGrildAlert.BLGrildItem deleteItem = new BLGrildAlert.BLGrildItem();
        deleteItem.setIconResId( R.drawable.btn_delete_selector );
        deleteItem.setNameResId( R.string.delete );

        BLGrildAlert.BLGrildItem timerItem = new BLGrildAlert.BLGrildItem();
        timerItem.setIconResId( R.drawable.btn_timer_selector );
        timerItem.setNameResId( R.string.timer_start );

        BLGrildAlert.BLGrildItem studyItem = new BLGrildAlert.BLGrildItem();
        studyItem.setIconResId( R.drawable.btn_study_selector );
        studyItem.setNameResId( R.string.study_sing_button );

        BLGrildAlert.BLGrildItem sceneStudyItem = new BLGrildAlert.BLGrildItem();
        sceneStudyItem.setIconResId( R.drawable.btn_study_selector );
        sceneStudyItem.setNameResId( R.string.study_scence_button );

        mRM1DialogItemList.add( editItem );
        mRM1DialogItemList.add( studyItem );
        mRM1DialogItemList.add( sceneStudyItem );
        mRM1DialogItemList.add( deleteItem );

        mRM2DialogItemList.add( editItem );
        mRM2DialogItemList.add( timerItem );
        mRM2DialogItemList.add( studyItem );
        mRM2DialogItemList.add( sceneStudyItem );
        mRM2DialogItemList.add( deleteItem );

        mCustomButtonDialogItemList.add( studyItem );
        mCustomButtonDialogItemList.add( sceneStudyItem );
    }

    private void setOnListener() {
        mCustomGridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent , View view , int index , long id ) {
                // Tapping any cell except the placeholder sends codes; tapping the placeholder
                // opens the editor for a new button.
                if ( index != mButtonDataList.size() - 1 ) {
                    sendRmCode( index );
                } else {
                    try {
                        // The new button's index is one more than the highest stored index, read
                        // from the index-ordered query; for example, stored indices 0, 3 and 7
                        // give 8, and no stored buttons give 0. If the query fails, nothing opens.
                        List<ButtonData> list = mButtonDataDao
                                .queryCoustomButtonBySubIdOrderByIndex( mSubIRTableData.getId() );
                        if ( list != null && !list.isEmpty() ) {
                            toEditCoustomButtonActivity( list.get( list
                                    .size() - 1 ).getIndex() + 1 );
                        } else {
                            toEditCoustomButtonActivity( 0 );
                        }
                    } catch ( SQLException e ) {
                        e.printStackTrace();
                    }
                }

            }

        } );
        mCustomGridView.setOnItemLongTouchListener( new DragGridView.OnItemLongTouchListener() {

            @Override
            public void onLongClick( final int postion ) {
                Log.i( ">>>>>>>>>>>" , "onItemLongClick" );
                // Type-1 buttons offer only deletion on a long press, with no action menu.
                if ( mButtonDataList.get( postion ).getType() == 1 ) {
                    deleteButton( mButtonDataList.get( postion ) );
                } else {
                    // Device type 10000 gets the four-item menu without a timer; other device
                    // types get the five-item menu.
                    if ( mControlDevice.getDeviceType() == 10000 ) {
                        mLongClickDialong = BLGrildAlert.showAlert( RmCustom1Actity.this, null,
                                mRM1DialogItemList , new BLGrildAlert.OnAlertSelectId() {
                                    
                                    @Override
                                    public void onClick( int which ) {
                                        switch ( which ) {
                                            case 0:
                                                // Edit, timer and scene-learn actions pass the
                                                // button's stored index, while learn passes the grid
                                                // position, because intoStudyCode reads the button
                                                // from mButtonDataList.
                                                toEditCoustomButtonActivity( mButtonDataList.get( postion ).getIndex() );
                                                break;
                                            case 1:
                                                intoStudyCode( postion );
                                                break;
                                            case 2:
                                                toGroupButtonStudyActivty( mButtonDataList.get( postion ).getIndex() );
                                                break;
                                            case 3:
                                                deleteButton( mButtonDataList.get( postion ) );
                                                break;
                                        }
                                    }
                                } );
                    } else {
                        mLongClickDialong = BLGrildAlert.showAlert( RmCustom1Actity.this, null,
                                mRM2DialogItemList , new BLGrildAlert.OnAlertSelectId() {
                                    
                                    @Override
                                    public void onClick( int which ) {
                                        switch ( which ) {
                                            case 0:
                                                toEditCoustomButtonActivity( mButtonDataList.get( postion ).getIndex() );
                                                break;
                                            case 1:
                                                toAddTimerActivity( mButtonDataList.get( postion ).getIndex() );
                                                break;
                                            case 2:
                                                intoStudyCode( postion );
                                                break;
                                            case 3:
                                                toGroupButtonStudyActivty( mButtonDataList.get( postion ).getIndex() );
                                                break;
                                            case 4:
                                                deleteButton( mButtonDataList.get( postion ) );
                                                break;
                                        }
                                    }
                                } );
                    }
                    mLongClickDialong.show();
                }
            }

            @Override
            public void stopDrag() {
                // Saves the order after a drag on a background thread; the thread copies the list
                // when it is constructed here.
                SavaListThread sava = new SavaListThread();
                sava.start();
            }

            @Override
            public void move() {
                // Any dialog opened by the long press that began this drag is closed as soon as
                // the item moves.
                if ( mLongClickDialong != null ) {
                    mLongClickDialong.dismiss();
                    mLongClickDialong = null;
                }

                // The delete dialog is only dismissed here, and the field keeps its reference.
                if ( mDeleteDialog != null ) {
                    mDeleteDialog.dismiss();
                }

            }
        } );
    }

    /**
     * Writes each button's list position into its order field and stores it, so the dragged order
     * is kept after the next reload.
     */
    class SavaListThread extends Thread {

        /**
         * Snapshot taken on the UI thread at construction, so later changes to mButtonDataList
         * during the save do not affect the write.
         */
        private final List<ButtonData> mSaveList = new ArrayList<ButtonData>( mButtonDataList );

        @Override
        public void run() {
            try {
                if ( mButtonDataDao == null ) {
                    mButtonDataDao = new ButtonDataDao( getHelper() );
                }
                // the last entry is the "add" placeholder and is not saved
                for ( int i = 0; i < ( mSaveList.size() - 1 ); i++ ) {
                    mSaveList.get( i ).setOrder( i );
                    mButtonDataDao.createOrUpdate( mSaveList.get( i ) );
                }
            } catch ( SQLException e ) {
                e.printStackTrace();
            }
            // Thread.run does nothing for a thread created without a Runnable, so this call has no
            // effect.
            super.run();
        }

    }

    /**
     * Opens the scene-learn screen for the button with this stored index on this sub-remote.
     */
    private void toGroupButtonStudyActivty( int index ) {
        Intent intent = new Intent( RmCustom1Actity.this , RmGroupButtonStudyActivity.class );
        intent.putExtra( "INTENT_INDEX" , index );
        intent.putExtra( "INTENT_SUB_RM" , mSubIRTableData );
        startActivity( intent );
        // The transition is applied through getParent(), so this activity is expected to run
        // inside a parent activity.
        getParent().overridePendingTransition( R.anim.roll_up,
                R.anim.roll );
    }

    /**
     * Opens the button editor for this index; the INTENT_ACTION flag is always sent as true from
     * this screen.
     */
    private void toEditCoustomButtonActivity( int index ) {
        Intent intent = new Intent( RmCustom1Actity.this , RmEditCoustomButtonActivity.class );
        intent.putExtra( "INTENT_INDEX" , index );
        intent.putExtra( "INTENT_SUB_RM" , mSubIRTableData );
        // Value read by RmEditCoustomButtonActivity; its meaning is defined there.
        intent.putExtra( "INTENT_ACTION" , true );
        startActivity( intent );
        getParent().overridePendingTransition( R.anim.roll_up,
                R.anim.roll );
    }

    /**
     * Opens the timer-task screen only for a button that exists and has at least one stored code,
     * and only while the device has fewer than 15 timer tasks. Each check that fails shows a toast
     * and returns.
     */
    private void toAddTimerActivity( int buttonIndex ) {
        try {
            if ( mCodeDataDao == null )
                mCodeDataDao = new CodeDataDao( getHelper() );
            if ( mButtonDataDao == null )
                mButtonDataDao = new ButtonDataDao( getHelper() );
            // The button is looked up again in the database by sub-remote id and stored index, so
            // the intent carries the stored record.
            ButtonData buttonData = mButtonDataDao.checkButtonExist( mSubIRTableData.getId() , buttonIndex );
            if ( buttonData == null ) {
                CommonUnit.toastShow( this , R.string.button_unstudy );
                return;
            }
            List<CodeData> codeList = mCodeDataDao.queryCodeByButtonId( buttonData.getId() );
            if ( codeList == null || codeList.isEmpty() ) {
                CommonUnit.toastShow( this , R.string.button_unstudy );
                return;
            }
            // At 15 or more existing tasks, the timer screen is refused.
            if ( mControlDevice.getRm2TimerTaskInfoList().size() >= 15 ) {
                CommonUnit.toastShow( this , R.string.err_timer_max_size );
                return;
            }
            Intent intent = new Intent( this , RmAddTimerTaskActivity.class );
            intent.putExtra( "INTENT_EDIT_BUTTON" , buttonData );
            intent.putExtra( "INTENT_SUB_RM" , mSubIRTableData );
            startActivity( intent );
            getParent().overridePendingTransition( R.anim.roll_up,
                    R.anim.roll );
        } catch ( SQLException e ) {
            e.printStackTrace();
        }
    }

    /**
     * The chooser shown when a tapped button has no code; choice 0 starts learning at this grid
     * position, and choice 1 opens scene learning for the button's stored index.
     */
    private void showCoustonButtonStudy( final int index ) {
         BLGrildAlert.showAlert( this , null , mCustomButtonDialogItemList , new BLGrildAlert.OnAlertSelectId() {
            
            @Override
            public void onClick( int which ) {
                switch ( which ) {
                    case 0:
                        intoStudyCode( index );
                        break;
                    case 1:
                        toGroupButtonStudyActivty( mButtonDataList.get( index ).getIndex() );
                        break;
                }
            }
        } ).show();
    }

    /**
     * Sends all codes stored for the button at this grid position. Codes are looked up by the
     * button's database id.
     */
    private void sendRmCode( final int index ) {
        try {
            // A tap while an earlier send is still running is dropped rather than queued.
            if ( mInSendCode == true ) {
                return;
            }

            // Type-1 buttons never send codes from a tap.
            if ( mButtonDataList.get( index ).getType() == 1 ) {
                return;
            }

            if ( mCodeDataDao == null )
                mCodeDataDao = new CodeDataDao( getHelper() );
            List<CodeData> codeList = mCodeDataDao.queryCodeByButtonId( mButtonDataList.get( index )
                    .getId() );
            // An empty or null code list means the button has not been learned, so the learn
            // chooser is shown instead of sending.
            if ( codeList == null || codeList.isEmpty() ) {// 没有学习过
                showCoustonButtonStudy( index );
            } else {
                // The busy flag is set in onPreExecute rather than before this call, so it only
                // takes effect once RmUnit starts the task.
                mRmUnit.sendRmCode( codeList , new AsyncTaskCallBack() {

                    @Override
                    public void onPostExecute( SendDataResultInfo resultInfo ) {
                        mInSendCode = false;
                        mProgressBar.setVisibility( View.GONE );
                    }

                    @Override
                    public void onPreExecute() {
                        mInSendCode = true;
                        mProgressBar.setVisibility( View.VISIBLE );
                    }
                } );
            }
        } catch ( SQLException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the device into learning mode and, when RmUnit reports a result, replaces all stored
     * codes of the button at this position with the single learned code in result.data.
     */
    private void intoStudyCode( final int position ) {
        mRmUnit.intoRmStudy( new AsyncTaskCallBack() {

            @Override
            public void onPostExecute( SendDataResultInfo result ) {
                try {
                    if ( mCodeDataDao == null )
                        mCodeDataDao = new CodeDataDao( getHelper() );

                    // Old codes are deleted first, so a relearned button holds only the new code.
                    mCodeDataDao.deleteCodeByButtonId( mButtonDataList.get( position ).getId() );
                    CodeData codeData = new CodeData();
                    codeData.setButtonId( mButtonDataList.get( position ).getId() );
                    codeData.setIrCode( result.data );
                    mCodeDataDao.createOrUpdate( codeData );
                    CommonUnit.toastShow( RmCustom1Actity.this , R.string.save_success );
                } catch ( Exception e ) {
                    e.printStackTrace();
                    CommonUnit.toastShow( RmCustom1Actity.this , R.string.save_fail );
                }
            }

            @Override
            public void onPreExecute() {
            }
        } );
    }

    /**
     * Records the pressed button's stored index as the last key for this sub-remote, then moves
     * the highlight: the previous label turns white and the given label turns green.
     */
    private void saveLastKey( ButtonData buttonData , TextView textView ) {
        try {
            if ( mLastKeyDao == null ) {
                mLastKeyDao = new LastKeyDao( getHelper() );
            }
            // A record is created only when none was loaded, keyed to this sub-remote's id.
            if ( mLastKey == null ) {
                mLastKey = new LastKey();
                mLastKey.setSubIrId( mSubIRTableData.getId() );
            }

            mLastKey.setButtonIndex( buttonData.getIndex() );

            mLastKeyDao.createOrUpdate( mLastKey );

            if ( mLastPressText != null ) {
                mLastPressText.setTextColor( Color.WHITE );
            }
            textView.setTextColor( Color.GREEN );
            mLastPressText = textView;
        } catch ( SQLException e ) {
            e.printStackTrace();
        }

    }

    /**
     * 查询最后按下的按钮
     */
    private void queryLastPressButton() {
        try {
            if ( mLastKeyDao == null ) {
                mLastKeyDao = new LastKeyDao( getHelper() );
            }
            if ( mLastKey == null ) {
                // The sub-remote id is used as the record id, and the lookup happens only while no
                // record is held yet.
                mLastKey = mLastKeyDao.queryForId( mSubIRTableData.getId() );
            }
        } catch ( SQLException e ) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有的按钮
     */
    private void queryAllButton() {
        // The list is cleared before the query. If the query throws, the list stays empty and the
        // placeholder is not added.
        mButtonDataList.clear();
        try {
            if ( mButtonDataDao == null ) {
                mButtonDataDao = new ButtonDataDao( getHelper() );
            }

            mButtonDataList.addAll( mButtonDataDao.queryCoustomButtonBySubId( mSubIRTableData.getId() ) );
            // Appends the blank placeholder that getView draws as the add cell and that the
            // listeners treat as the last index.
            mButtonDataList.add( new ButtonData() );

        } catch ( SQLException e ) {
            e.printStackTrace();
        }
        // Runs even after a failed query, so the grid always reflects the current list.
        mDragDropGridAdapter.notifyDataSetChanged();

    }

    /**
     * Asks for confirmation, and only choice 0 deletes. The button is removed from the database
     * using the device MAC, then removed from the in-memory list by object equality, and the grid
     * is redrawn.
     */
    private void deleteButton( final ButtonData buttonData ) {
        mDeleteDialog = BLAlert.showAlert( RmCustom1Actity.this , R.string.delete_button_hint ,
                new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick( int which ) {
                        switch ( which ) {
                            case 0:
                                try {
                                    if ( mButtonDataDao == null ) {
                                        mButtonDataDao = new ButtonDataDao( getHelper() );
                                    }

                                    mButtonDataDao.deleteButtonById( mControlDevice.getDeviceMac() ,
                                            buttonData );
                                    // Removing the instance directly avoids a full reload; the
                                    // placeholder stays last because it is never the button passed
                                    // in.
                                    mButtonDataList.remove( buttonData );
                                    mDragDropGridAdapter.notifyDataSetChanged();
                                } catch ( SQLException e ) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                } );
    }
}
