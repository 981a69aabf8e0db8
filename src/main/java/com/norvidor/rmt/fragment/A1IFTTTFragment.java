/*
 * Shows the linkage tasks stored on the current control device as a pull-to-refresh list, and lets
 * the user add or delete them. On creation and on each pull, GetIFTTTListTask sends the device a
 * query built by the parse library. On a zero result code it parses the reply into IFTTT items.
 * Deleting sends a delete command and parses the reply the same way. Both paths store the parsed
 * list on the shared control device and copy it into mIftttList, which IFTTTAdapter reads for
 * every row. onResume refills mIftttList from that shared device, so a list already cached there
 * shows without a new query.
 */
package com.norvidor.rmt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.IFTTT;
import cn.com.broadlink.blnetworkdataparse.IFTTTResult;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.A1AddIFTTTActivity;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class A1IFTTTFragment extends BaseFragment {

    private ListView              mIfttListView;

    private IFTTTAdapter          mIFTTTAdapter;

    /**
     * Backing list for the adapter. It is only replaced as a whole (clear, then addAll) and is
     * never edited item by item in this class.
     */
    private List<IFTTT>           mIftttList = new ArrayList<IFTTT>();

    private BitmapUtils           mBitmapUtils;

    private NewModuleNetUnit      mNewModuleNetUnit;

    private ImageButton           mAddButton;

    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * Device whose tasks are listed, taken from RmtApplaction.mControlDevice. It also caches the
     * last parsed task list through setIftttList, which onResume reads back.
     */
    private ManageDevice          mControlDevice;

    private BLNetworkDataParse    mBlEairDataParse;

    @Override
    public View setContentView( LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState ) {

        View view = inflater.inflate( R.layout.a1_ifttt_list_layout, container, false );

        mControlDevice = RmtApplaction.mControlDevice;

        mBlEairDataParse = BLNetworkDataParse.getInstance();

        mNewModuleNetUnit = new NewModuleNetUnit();

        mBitmapUtils = BitMapHelpUnit.getBitmapUtils( getActivity() );

        findView( view );

        setListener();

        // The adapter is built here, before onResume runs, because onResume and both reply
        // handlers call notifyDataSetChanged on it.
        mIFTTTAdapter = new IFTTTAdapter( getActivity() );

        mIfttListView.setAdapter( mIFTTTAdapter );

        // Initial query. The list stays as it is until the reply is handled in onPostExecute.
        new GetIFTTTListTask().execute();

        return view;
    }

    private void findView( View view ) {
        mAddButton = (ImageButton) view.findViewById( R.id.btn_add );
        mIfttListView = (ListView) view.findViewById( R.id.ifttt_list );
        mPullToRefreshScrollView = (PullToRefreshScrollView) view
            .findViewById( R.id.pull_refresh_scrollview );
    }

    private void setListener() {
        // A pull gesture reruns the same query as the initial load.
        mPullToRefreshScrollView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh( PullToRefreshBase<ScrollView> refreshView ) {
                new GetIFTTTListTask().execute();
            }
        } );

        mAddButton.setOnClickListener( new OnSingleClickListener() {

            @Override
            public void doOnClick( View v ) {
                // the device holds at most 8 linkage tasks
                if ( mIftttList.size() < 8 ) {
                    Intent intent = new Intent();
                    intent.setClass( getActivity(), A1AddIFTTTActivity.class );
                    startActivity( intent );
                    getActivity().overridePendingTransition( R.anim.roll_up,
                        R.anim.roll );
                }else{
                    // The limit is checked against the local copy of the list, not a fresh query
                    // of the device.
                    CommonUnit.toastShow( getActivity() , R.string.error_max_8_linkage_list );
                }
            }
        } );

        // A long press asks for confirmation, and only button index 0 deletes the task at the
        // pressed position. Returning true consumes the long press.
        mIfttListView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick( final AdapterView<?> parent, final View view,
                final int position, final long id ) {
                BLAlert.showAlert( getActivity(), R.string.delete_task_hint,
                    new BLAlert.OnAlertSelectId() {

                        @Override
                        public void onClick( int whichbutton ) {
                            switch ( whichbutton ) {
                                case 0 :
                                    DeleteIFTTTTask( mIftttList.get( position ) );
                                    break;
                                default :
                                    break;
                            }
                        }
                    } );
                return true;
            }
        } );

    }

    @Override
    public void onResume() {
        super.onResume();
        mControlDevice = RmtApplaction.mControlDevice;
        // If the device has no cached list (null), the rows already shown are kept rather than
        // cleared.
        if ( mControlDevice.getIftttList() != null ) {
            mIftttList.clear();
            mIftttList.addAll( mControlDevice.getIftttList() );
            mIFTTTAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Queries the device for its task list off the UI thread, addressed by the control device's
     * MAC, and applies the parsed reply on the UI thread.
     */
    class GetIFTTTListTask extends AsyncTask<Void, Void, SendDataResultInfo> {

        @Override
        protected SendDataResultInfo doInBackground( Void... params ) {
            byte[] cmd = mBlEairDataParse.getIFTTT();
            SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(
                mControlDevice.getDeviceMac(), cmd, 1, 3, 2 );
            return result;
        }

        @Override
        protected void onPostExecute( SendDataResultInfo result ) {
            // The refresh animation is ended before the result is checked, so it also stops when
            // the query fails.
            mPullToRefreshScrollView.onRefreshComplete();
            // A null result, a non-zero result code or a null parse result leaves both the cached
            // and the shown list unchanged.
            if ( result != null && result.resultCode == 0 ) {
                IFTTTResult mResult = mBlEairDataParse.parseIFTTTList( result.data );
                if ( mResult != null ) {
                    mControlDevice.setIftttList( mResult.iftttList );
                    mIftttList.clear();
                    mIftttList.addAll( mResult.iftttList );
                    mIFTTTAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sends a delete for the task's device-side index through NewModuleNetUnit. A progress dialog
     * is shown in onPreExecute and dismissed in onPostExecute.
     */
    private void DeleteIFTTTTask( IFTTT ifft ) {
        byte[] cmd = mBlEairDataParse.deleteIFTTT( ifft.index );
        mNewModuleNetUnit.sendData( mControlDevice, cmd, new AsyncTaskCallBack() {

            private MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog( getActivity() );
                myProgressDialog.setMessage( R.string.deleting );
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute( SendDataResultInfo result ) {
                // The dialog is dismissed before the result is checked, so it also closes when the
                // delete fails.
                myProgressDialog.dismiss();
                if ( result != null && result.resultCode == 0 ) {
                    // The reply to a delete is parsed as a full task list, which then replaces the
                    // cached and shown lists just as in GetIFTTTListTask.
                    IFTTTResult mResult = mBlEairDataParse.parseIFTTTList( result.data );
                    if ( mResult != null ) {

                        mControlDevice.setIftttList( mResult.iftttList );
                        mIftttList.clear();
                        mIftttList.addAll( mResult.iftttList );
                        mIFTTTAdapter.notifyDataSetChanged();
                    }
                }
            }
        } );
    }

    /**
     * Builds each row from the IFTTT item at that position. The string arrays are loaded once here
     * and indexed by the item's sensor type or sensor value.
     */
    class IFTTTAdapter extends BaseAdapter {

        private LayoutInflater        mInflater;

        private String[]              lights;

        private String[]              airs;

        private String[]              voise;

        private String[]              mWeeksDay;

        private String[]              mEairSensorNamList;

        private ManageDeviceDao       manageDeviceDao;

        public IFTTTAdapter( Context context ) {
            mInflater = LayoutInflater.from( context );
            
            lights            = getResources().getStringArray( R.array.light_array );

            airs              = getResources().getStringArray( R.array.air_array );

            voise             = getResources().getStringArray( R.array.voice_array );

            mWeeksDay         = getResources().getStringArray( R.array.week_array );

            mEairSensorNamList = getResources().getStringArray( R.array.eair_sensor_array ); 

            // If creating the DAO throws, the stack trace is printed and manageDeviceDao stays
            // null. The icon lookup in getView sits inside a catch-all.
            try {
                manageDeviceDao = new ManageDeviceDao( getHelper() );
            } catch ( SQLException e ) {
                e.printStackTrace();
            }
        }

        public int getCount() {
            return mIftttList.size();
        }

        @Override
        public IFTTT getItem( int position ) {
            return mIftttList.get( position );
        }

        /**
         * Row ids are simply the positions.
         */
        public long getItemId( int position ) {
            return position;
        }

        /**
         * Turns a day-flag array into text. Each index flagged 1 appends mWeeksDay at that index
         * plus a comma, and any other flag clears isEveryDay. Example: {1,0,1,0,0,0,0} builds
         * "d0,d2," where d0 and d2 are mWeeksDay[0] and mWeeksDay[2].
         */
        private String getweeks( int[] weeks ) {
            StringBuffer weekBuilder = new StringBuffer();
            boolean isEveryDay = true;
            for ( int i = 0; i < weeks.length; i++ ) {
                if ( weeks[i] == 1 ) {
                    weekBuilder.append( mWeeksDay[i] ).append( "," );
                }else{
                    isEveryDay = false;
                }
            }

            // No flagged day means a single run; this case also covers an empty array, which
            // leaves isEveryDay true but is caught here first. If every entry is flagged, the text
            // is "every day".
            if ( TextUtils.isEmpty( weekBuilder ) ) {
                return getString( R.string.run_one_time );
            } else {
                if( isEveryDay ){
                    return getString( R.string.every_day );
                }
                // Cuts the builder at its last comma, so "d0,d2," becomes "d0,d2".
                return weekBuilder.toString().substring( 0, weekBuilder.toString().lastIndexOf( "," ) );
            }
        }

        /**
         * Zero-pads each part to two digits. For example, (7, 5, 18, 30) gives "07:05 - 18:30".
         */
        private String formatTime( int stime_hour, int stime_minties, int etime_hour, int etime_minties ) {
            return String.format( "%02d:%02d - %02d:%02d", stime_hour, stime_minties,
                etime_hour, etime_minties );
        }

        public View getView( int position, View convertView, ViewGroup parent ) {
            ViewHolder holder;
            // Views are inflated and looked up only for a new row. Recycled rows reuse the
            // ViewHolder stored as their tag.
            if ( convertView == null ) {
                holder = new ViewHolder();
                convertView = mInflater.inflate( R.layout.ifttt_list_item_layout, null );

                holder.value = (TextView) convertView.findViewById( R.id.iftt_all );
                holder.deviceIcon = (ImageView) convertView.findViewById( R.id.device_icon );
                holder.sensorIcon = (ImageView) convertView.findViewById( R.id.eair_sensor );
                holder.exectueTime = (TextView) convertView.findViewById( R.id.exectue_time );
                holder.exectueWeek = (TextView) convertView.findViewById( R.id.exectue_week );
                holder.enableButton = (Button) convertView.findViewById( R.id.btn_enable );
                convertView.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            StringBuffer builder = new StringBuffer();
            // The sensor name is chosen by using eairSensorType as an index, so the type must be
            // within eair_sensor_array.
            builder.append( getString( R.string.format_when , mEairSensorNamList[getItem( position ).eairSensorType] ) );

            // for sensor type 3 the up/down wording is inverted
            switch ( getItem( position ).eairTrigger ) {
                // Trigger 0 normally reads as up and trigger 1 as down. Any other trigger value
                // adds no direction.
                case 0:
                {
                    if ( getItem( position ).eairSensorType == 3 ) {
                        builder.append( getString( R.string.down ) );
                    } else {
                        builder.append( getString( R.string.up ) );
                    }
                    break;
                }
                case 1:
                {
                    if ( getItem( position ).eairSensorType == 3 ) {
                        builder.append( getString( R.string.up ) );
                    } else {
                        builder.append( getString( R.string.down ) );
                    }
                    break;

                }
                default:
                    break;
            }

            // Threshold text: types 0 and 1 format the integer value with a unit or percent
            // string, while types 2 to 4 use the value as an index into the light, air or voice
            // arrays. Any other type adds nothing.
            switch ( getItem( position ).eairSensorType ) {
                case 0:
                    builder.append( getString( R.string.format_in, getString( R.string.format_tem_unit , getItem( position ).eairSensorValueInteger ) ) );
                    break;
                case 1:
                    builder.append( getString( R.string.format_in, getString( R.string.format_tem_percent , getItem( position ).eairSensorValueInteger ) ) );
                    break;
                case 2:
                    builder.append( getString( R.string.format_in, lights[getItem( position ).eairSensorValueInteger] ) );
                    break;
                case 3:
                    builder.append( getString( R.string.format_in, airs[getItem( position ).eairSensorValueInteger] ) );
                    break;
                case 4:
                    builder.append( getString( R.string.format_in, voise[getItem( position ).eairSensorValueInteger] ) );
                    break;
                default:
                    break;
            }

            try {
                // The item name arrives as bytes, is decoded as UTF-8 and is appended last. If
                // decoding fails, the name is left out.
                builder.append( new String( mIftttList.get( position ).itemName , "utf-8" ) );
            } catch ( UnsupportedEncodingException e1 ) {
                e1.printStackTrace();
            }
            
            holder.value.setText( builder.toString() );
            
            try {
                // The device icon is shown only when the task's target MAC exists in the local
                // device table, loaded from DEVICE_ICON_PATH/<mac>.png. Otherwise the icon is
                // cleared, so a recycled row does not keep an earlier icon.
                ManageDevice device = manageDeviceDao.getDeviceByMac( getItem( position ).mac );
                if ( device != null ) {
                    mBitmapUtils.display( holder.deviceIcon,
                        Settings.DEVICE_ICON_PATH + File.separator + getItem( position ).mac + ".png" );
                } else {
                    holder.deviceIcon.setImageDrawable( null );
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            // The time window is shown only when timeEnable is 1, and the day text comes from the
            // start time's weeks array. GONE collapses both fields for untimed tasks.
            if ( getItem( position ).timeEnable == 1 ) {
                holder.exectueTime.setVisibility( View.VISIBLE );
                holder.exectueWeek.setVisibility( View.VISIBLE );
                holder.exectueTime.setText( formatTime( getItem( position ).mStartEairTimeInfo.hour,
                    getItem( position ).mStartEairTimeInfo.minute,
                    getItem( position ).mEndEairTimeInfo.hour,
                    getItem( position ).mEndEairTimeInfo.minute ) );
                holder.exectueWeek.setText( getweeks( getItem( position ).mStartEairTimeInfo.weeks ) );
            } else {
                holder.exectueTime.setVisibility( View.GONE );
                holder.exectueWeek.setVisibility( View.GONE );
            }
            // The sensor icon follows the same type numbering as the text: 0 temperature, 1 water,
            // 2 sun, 3 air, 4 sound.
            switch ( getItem( position ).eairSensorType ) {
                case 0:
                    holder.sensorIcon.setBackgroundResource( R.drawable.temperature );
                    break;
                case 1:
                    holder.sensorIcon.setBackgroundResource( R.drawable.water );
                    break;
                case 2:
                    holder.sensorIcon.setBackgroundResource( R.drawable.sun );
                    break;
                case 3:
                    holder.sensorIcon.setBackgroundResource( R.drawable.air );
                    break;
                case 4:
                    holder.sensorIcon.setBackgroundResource( R.drawable.sound );
                    break;
                default:
                    break;
            }
            // An enable value of 1 shows the "open" label, and any other value shows "close".
            if( getItem( position ).enable == 1 ){
                holder.enableButton.setText( R.string.open );
            }else{
                holder.enableButton.setText( R.string.close );
            }
            
            return convertView;
        }

        /**
         * Caches a row's child views so findViewById runs once per inflated row.
         */
        class ViewHolder {
            TextView  value;
            ImageView deviceIcon;
            ImageView sensorIcon;
            TextView  exectueTime;
            TextView  exectueWeek;
            Button    enableButton;
        }
    }

}
