/*
 * Shows the scheduled on/off tasks of the controlled device's current channel and lets the user
 * add, open or switch off a task. On each resume the device's full task list is copied into one
 * list and filtered by the channel's enable bit into a second list, which backs the adapter.
 * Positions in the filtered list are mapped back to indexes in the full list by equality. Those
 * indexes are passed to the edit screen or used to drop a task before the whole list is
 * resubmitted. After a successful submit the device's list is replaced and the view is rebuilt.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

/**
 * 霍尼韦尔一路插座的定时任务的list页面。通过subdevice进行区分
 */
public class HonyarSlTimerListActivity extends TitleActivity {

    /**
     * Set to the activity itself in the constructor, so inner listeners and callbacks can use it
     * without qualifying the outer instance.
     */
    private Context mContext;
    private ManageDevice            mControldDevice;
    private ListView                mPeriodListView;
    private PeriodicTaskAdapter     mPeriodicTaskAdapter;
    private EditSp2TimerUnit        mEditSp2TimerUnit;
    /** 当前通道启用的定时列表 */
    private ArrayList<BLSP2PeriodicTaskInfo> mSlPeriodicList          = new ArrayList<BLSP2PeriodicTaskInfo>();
    /** 设备的全部定时列表 */
    private ArrayList<BLSP2PeriodicTaskInfo> mSlPeriodicList_sum    = new ArrayList<BLSP2PeriodicTaskInfo>();

    public HonyarSlTimerListActivity() {
        super();

        mContext = this;
    }

    /**
     * findView must run before setListener and initData, because both use mPeriodListView; the
     * adapter is attached here, before onResume first calls notifyDataSetChanged.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.sp2_timer_list_layout );

        findView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so the list shows whatever the shared device holds when the
        // screen returns to the foreground.
        mControldDevice = RmtApplaction.mControlDevice;
        refreshView();
    }

    /**
     * find view
     */
    private void findView() {
        mPeriodListView = (ListView) findViewById( R.id.period_listview );
    }

    /**
     * Builds the title and creates the adapter on mSlPeriodicList itself; because that list object
     * is only cleared and refilled later, the adapter keeps seeing current data.
     */
    private void initData() {

        mControldDevice = RmtApplaction.mControlDevice;
        setBackVisible();
        setTitleColor( getResources().getColor( R.color.switch_title_color ) );
        // Device types 10020 and 10021 get the plain task title; any other type gets a channel
        // label chosen by subDevice.
        if (mControldDevice.getDeviceType() == 10020 || mControldDevice.getDeviceType() == 10021) {
            setTitle( R.string.date_task );
        }else {
            switch ( mControldDevice.getSubDevice() ) {
            case 0:
                setTitle( getString( R.string._u_k1, getString( R.string.date_task ) ) );
                break;
            case 1:
                setTitle( getString( R.string._u_k3, getString( R.string.date_task ) ) );
                break;
            case 2:
                setTitle( getString( R.string._u_k2, getString( R.string.date_task ) ) );
                break;
            // A subDevice outside 0 to 2 leaves the title unchanged.
            default:
                break;
            }
        }

        mEditSp2TimerUnit = new EditSp2TimerUnit();
        mPeriodicTaskAdapter = new PeriodicTaskAdapter( mSlPeriodicList );
        mPeriodListView.setAdapter( mPeriodicTaskAdapter );
    }

    private void refreshView() {
        getSP2PeriodicList();
        mPeriodicTaskAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        setRightAddButtonOnClick( new OnSingleClickListener() {
            @Override
            public void doOnClick( View v ) {
                // The full-list size is passed as the position for a new task, e.g. 4 existing
                // tasks give position 4, one past the last index.
                toEditTimerActivity( mSlPeriodicList_sum.size(), true );
            }
        } );

        mPeriodListView.setOnItemClickListener( new OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {

                // The clicked row is an index into the filtered list, so it is translated to its
                // index in the device's full list before opening the editor.
                int posInBigList = getPosInBigList_period( position );
                if( posInBigList >= 0 ){
                    toEditTimerActivity( posInBigList, false );
                }else {//系统错误，提示过程
                    CommonUnit.toastShow( mContext, R.string.honyar_get_timer_fail );
                }
            }
        } );
    }

    private void toEditTimerActivity( int position, boolean isNew ) {
        Intent intent = new Intent();
        intent.setClass( mContext, HonyarSlTimerEditActivity.class );
        intent.putExtra( "INTENT_POSITION", position );
        intent.putExtra( "INTENT_ADD_TIME_NEW", isNew );
        startActivity( intent );
        overridePendingTransition( R.anim.roll_up, R.anim.roll );
    }

    /**
     * Finds the first task in the device's full list that equals the filtered task at position,
     * e.g. filtered row 1 that sits at full index 3 returns 3; returns -1 when no task matches.
     */
    private int getPosInBigList_period( int position ){
        ArrayList<BLSP2PeriodicTaskInfo> listInCmd = mControldDevice.getSp2PeriodicTaskList();
        for ( int j = 0; j< listInCmd.size(); j++) {
            if( listInCmd.get( j ).equals( mSlPeriodicList.get( position ) )){
                return j;
            }
        }
        return -1;
    }

    /**
     * 定时任务列表的adapter
     */
    class PeriodicTaskAdapter extends BaseAdapter {

        private ArrayList<BLSP2PeriodicTaskInfo> sP1PeriodicList;

        /**
         * Holds a reference to the caller's list rather than a copy, so clearing and refilling
         * that list followed by notifyDataSetChanged updates the rows.
         */
        public PeriodicTaskAdapter( ArrayList<BLSP2PeriodicTaskInfo> sP1PeriodicList ) {
            this.sP1PeriodicList = sP1PeriodicList;
        }

        @Override
        public int getCount() {
            return sP1PeriodicList.size();
        }

        /**
         * Returns the position itself rather than the task; rows read tasks directly from the
         * list.
         */
        @Override
        public Object getItem( int position ) {
            return position;
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {
            ViewHolder holder = null;
            if ( convertView == null ) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate( R.layout.time_task_item_layout, null );
                holder.itemBg = (RelativeLayout) convertView.findViewById( R.id.item_bg );
                holder.openState = (ImageView) convertView.findViewById( R.id.time_enable_button );
                holder.onTime = (TextView) convertView.findViewById( R.id.on_time );
                holder.offTime = (TextView) convertView.findViewById( R.id.off_time );
                holder.onTimeState = (TextView) convertView.findViewById( R.id.switch_on );
                holder.offTimeState = (TextView) convertView.findViewById( R.id.switch_off );
                holder.weeksText = (TextView) convertView.findViewById( R.id.weeks );

                convertView.setTag( holder );
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            BLSP2PeriodicTaskInfo taskInfo = sP1PeriodicList.get( position );

            // Bit subDevice of enable marks the task as active on this channel, e.g. enable 5
            // (binary 101) with subDevice 2 gives 5>>2 = 1, so 1 & 1 = 1 and the row is drawn
            // enabled.
            if ( ((taskInfo.enable >> mControldDevice.getSubDevice()) & 0x01) == 1) {
                holder.itemBg.setBackgroundResource( R.drawable.timer_on_item_selector );
                holder.openState.setImageResource( R.drawable.switch_on );
                holder.onTimeState.setText( R.string.switch_on );
                holder.offTimeState.setText( R.string.switch_off );
                holder.onTimeState.setTextColor( getResources().getColor( R.color.timer_enable_color ) );
                holder.offTimeState.setTextColor( getResources().getColor( R.color.timer_enable_color ) );
            }else {
                holder.itemBg.setBackgroundResource( R.drawable.timer_off_item_selector );
                holder.openState.setImageResource( R.drawable.switch_off );
                holder.onTimeState.setText( R.string.unable );
                holder.offTimeState.setText( R.string.unable );
                holder.onTimeState.setTextColor( getResources().getColor( R.color.timer_unenable_color ) );
                holder.offTimeState.setTextColor( getResources().getColor( R.color.timer_unenable_color ) );
            }

            // Hours must be 0 to 23 and minutes 0 to 59; any value outside these ranges shows the
            // error-time text.
            if( taskInfo.onHour >=0 && taskInfo.onHour<24 && taskInfo.onMin >= 0 && taskInfo.onMin < 60 ){
                // The stored hour and minute are turned into milliseconds, RmtApplaction.mTimeDiff
                // is subtracted, and the hour and minute are read back from the result for
                // display.
                long onmill_ = CommonUnit.changeDataToMill( taskInfo.onHour, taskInfo.onMin ) - RmtApplaction.mTimeDiff;
                holder.onTime.setText( CommonUnit.toTime( CommonUnit.getHourByMill(onmill_), CommonUnit.getMinByMill( onmill_ ) ) );
            }else {
                holder.onTime.setText( R.string.err_time );
            }
            if( taskInfo.offHour >=0 && taskInfo.offHour<24 && taskInfo.offMin >= 0 && taskInfo.offMin < 60 ){
                long onmill_ = CommonUnit.changeDataToMill( taskInfo.offHour, taskInfo.offMin ) - RmtApplaction.mTimeDiff;
                holder.offTime.setText( CommonUnit.toTime( CommonUnit.getHourByMill(onmill_), CommonUnit.getMinByMill( onmill_ ) ) );
            }else {
                holder.offTime.setText( R.string.err_time );
            }

            holder.weeksText.setText( getweeks( taskInfo.weeks ) );

            holder.openState.setOnClickListener( new OnSingleClickListener() {
                @Override
                public void doOnClick( View v ) {
                    // Works on a copy of the full list so the device's own list stays unchanged
                    // until the submit succeeds.
                    ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicInfos_new = new ArrayList<BLSP2PeriodicTaskInfo>();
                    sp2PeriodicInfos_new.addAll( mSlPeriodicList_sum );
                    // The full-list index is valid only while mSlPeriodicList_sum still mirrors
                    // the device list in the same order, as set by the last refresh.
                    int posInBigList = getPosInBigList_period( position );
                    if( posInBigList >= 0 ){
                        sp2PeriodicInfos_new.remove( posInBigList );
                    }else {//系统错误，提示过程
                        CommonUnit.toastShow( mContext, R.string.honyar_get_timer_fail );
                    }
                    // Submits the copy; the task is removed from it only when its index was found.
                    editPeriodicTask( sp2PeriodicInfos_new );
                }
            } );

            return convertView;
        }

        class ViewHolder {
            RelativeLayout itemBg;
            ImageView openState;
            TextView onTime;
            TextView offTime;
            TextView onTimeState;
            TextView offTimeState;
            TextView weeksText;
        }

    }

    /**
     * Appends two spaces and the day name for each entry equal to 1, e.g. {1,0,1,0,0,0,0} gives "
     * " plus name 0 plus "  " plus name 2; weeks must not be longer than week_array.
     */
    private String getweeks( int[] weeks ) {
        String weekStr = "";
        String[] weekArrays = getResources().getStringArray( R.array.week_array );
        for ( int i = 0; i < weeks.length; i++ ) {
            if ( weeks[i] == 1 ) {
                weekStr += "  " + weekArrays[i];
            }
        }
        // No day selected means a one-off task, so the run-once text is shown instead.
        if ( weekStr.equals( "" ) ) {
            weekStr = getString( R.string.run_one_time );
        }
        return weekStr;
    }

    /**
     * 获取插座的全部定时列表，并筛选出当前通道启用的定时
     */
    public void getSP2PeriodicList() {
        // The full list is refilled first because the filtered list and all later index lookups
        // are derived from it.
        mSlPeriodicList_sum.clear();
        mSlPeriodicList_sum.addAll( mControldDevice.getSp2PeriodicTaskList() );
        mSlPeriodicList.clear();
        for ( BLSP2PeriodicTaskInfo sl2PeriodicTaskInfo : mSlPeriodicList_sum ) {
            if ( ((sl2PeriodicTaskInfo.enable >> mControldDevice.getSubDevice()) & 0x01) == 1 ) {
                mSlPeriodicList.add( sl2PeriodicTaskInfo );
            }
        }
    }

    /**
     * 把整个定时列表提交进行编辑
     */
    private void editPeriodicTask( final ArrayList<BLSP2PeriodicTaskInfo> periodicInfos) {
        // Sends the whole edited periodic list together with the device's current timer task list;
        // the device's state is changed only in the callback after a success.
        mEditSp2TimerUnit.editTimerTask( mControldDevice, periodicInfos,
                mControldDevice.getSp2TimerTaskInfoList(), new AsyncTaskCallBack() {

                    private MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog( mContext );
                        myProgressDialog.setMessage( R.string.controling );
                        myProgressDialog.show();
                    }

                    @Override
                    public void onPostExecute( SendDataResultInfo result ) {

                        myProgressDialog.dismiss();

                        // Result code 0 means success: the timer task list is cleared, the
                        // submitted list becomes the device's periodic list, and refreshView
                        // rebuilds both local lists from it.
                        if( result!= null && result.resultCode == 0 ){
                            mControldDevice.getSp2TimerTaskInfoList().clear();
                            mControldDevice.setSp2PeriodicTaskList( periodicInfos );
                            refreshView();
                        }else if( result!= null ){
                            CommonUnit.toastShow( mContext, ErrCodeParseUnit
                                    .parser( mContext, result.resultCode ) );
                        }else {
                            CommonUnit.toastShow( mContext, R.string.err_network );
                        }
                    }
                } );
    }

}
