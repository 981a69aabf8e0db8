/*
 * Lets the user choose sensor conditions for an S1CloudIftttInfo rule. The sensors of
 * RmtApplaction.mControlDevice fill the upper list, and cloud metadata for each is loaded into a
 * parallel list kept aligned by index. Tapping a sensor whose metadata is loaded, and whose master
 * sub-sensor is not "cont" and has exactly two named values, opens a two-choice dialog. The choice
 * becomes an S1IftttSensorInfo and moves the sensor from the available lists into the selected
 * lists. A long press on a selected row can move it back. Save returns the rule and the chosen
 * value names.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.S1SensorInfo;
import cn.com.broadlink.blnetworkdataparse.S1SubSensorInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.S1SensorUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.PicImageLoader;
import com.norvidor.rmt.net.data.S1CloudIftttInfo;
import com.norvidor.rmt.net.data.S1CloudSensorInfo;
import com.norvidor.rmt.net.data.S1CloudSubSensorInfo;
import com.norvidor.rmt.net.data.S1IftttSensorInfo;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class S1SelectTriggerActivity extends TitleActivity {

    private S1CloudIftttInfo mIfttt;

    private ListView mSelectSenorListView;
    private ListView mSensorListView;

    private ManageDevice                  mDevice;
    /**
     * Available sensors; index-aligned with mS1CloudSensorInfoList, and both are changed together
     * by add and remove.
     */
    private ArrayList<S1SensorInfo>       mS1SensorInfoList            = new ArrayList<S1SensorInfo>();
    private ArrayList<S1CloudSensorInfo>  mS1CloudSensorInfoList       = new ArrayList<S1CloudSensorInfo>();
    /**
     * Selected sensors; entry k here, in mS1SelectedCloudSensorInfoList, in
     * mS1SelectedValueNameList and in mSensorList all describe the same pick, because each add
     * appends to all four and each remove deletes the same index from all four.
     */
    private ArrayList<S1SensorInfo>       mS1SelectedSensorInfoList    = new ArrayList<S1SensorInfo>();
    private ArrayList<S1CloudSensorInfo>  mS1SelectedCloudSensorInfoList = new ArrayList<S1CloudSensorInfo>();
    private ArrayList<String>       mS1SelectedValueNameList     = new ArrayList<String>();
    private S1SensorUnit                  mS1DowLoadSensorUnit;
    private SelectedSensorListAdapter     mSelectedSensorListAdapter;
    private SensorListAdapter             mSensorListAdapter;
    /**
     * Starts empty, so the first pick replaces whatever sensor list mIfttt arrived with through
     * setSensorList.
     */
    private List<S1IftttSensorInfo>       mSensorList                  = new ArrayList<S1IftttSensorInfo>();
    /**
     * Index of the master sub-sensor, set on each tap; if no sub-sensor has master 1 it keeps the
     * value from the previous tap.
     */
    private int                           pos                          = 0;
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.s1_select_trigger_layout );
        setTitle( R.string.select_enviromental_param, R.color.white );
        setBackVisible( R.drawable.back_white , R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        mIfttt = (S1CloudIftttInfo) getIntent().getSerializableExtra( "INTENT_ACTION" );
        mS1DowLoadSensorUnit = new S1SensorUnit( this );
        findView();
        setListener();
        // Fills the sensor lists before the adapters are created, so the first layout already
        // counts every sensor.
        init();

        mSensorListAdapter = new SensorListAdapter();
        mSensorListView.setAdapter( mSensorListAdapter );

        mSelectedSensorListAdapter = new SelectedSensorListAdapter();
        mSelectSenorListView.setAdapter( mSelectedSensorListAdapter );
    }

    private void findView() {

        mSelectSenorListView = (ListView) findViewById( R.id.select_environment_lsit );
        mSensorListView = (ListView) findViewById( R.id.environment_lsit );
    }

    private void init() {

        mDevice = RmtApplaction.mControlDevice;

        mS1SensorInfoList.addAll( mDevice.getS1SensorInfoList() );
        // Pre-filled with nulls so set(index, ...) in the callback works in any order of arrival,
        // and a tap on a sensor whose info has not arrived is ignored.
        for( int i = 0; i < mS1SensorInfoList.size(); i++ ) {
            mS1CloudSensorInfoList.add( null );
        }
        for( int i = 0; i < mS1SensorInfoList.size(); i++ ) {
            final S1SensorInfo sensor = mS1SensorInfoList.get( i );
        	mS1DowLoadSensorUnit.getS1CloudSensorInfo(sensor,
                    new S1SensorUnit.OnLoadSensorInfoListener() {
                        @Override
                        public void onLoad( S1CloudSensorInfo info ) {
                            // Sensors with no cloud info keep a null entry, so that list stays
                            // aligned with mS1SensorInfoList.
                            int index = mS1SensorInfoList.indexOf( sensor );
                            if( info != null && index >= 0 ) {
                                mS1CloudSensorInfoList.set( index, info );
                            }
                        }
                    } );
			
		}
    }

    private void setListener() {

        setRightButtonOnClick( R.string.save2, R.color.white, new OnSingleClickListener() {

            @Override
            public void doOnClick( View v ) {
                Intent intent = new Intent();
                intent.putExtra( "INTENT_ACTION", mIfttt );
                // The chosen value names go back in the same order as the rule's sensor list.
                intent.putExtra( "INTENT_S1_IF_VALUE", mS1SelectedValueNameList );
                intent.setClass( S1SelectTriggerActivity.this, S1AddIFTTTActivity.class );
                setResult( RESULT_OK, intent );
                back();
            }
        } );

        mSensorListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, final int position, long id ) {

                // No dialog until the cloud info for this row is loaded.
                if( mS1CloudSensorInfoList.get( position ) == null )
                	return;

                final S1SensorInfo s1SensorInfo = mS1SensorInfoList.get( position );
                // Scans the local sub-sensors for the one with master 1; its index feeds
                // getSensor.
                for( int i = 0; i < s1SensorInfo.getSub().size(); i++ ) {
                    if( ((S1SubSensorInfo) s1SensorInfo.getSub().get( i )).getMaster() == 1 ) {
                        pos = i;
                        break;
                    }
                }
                final S1CloudSubSensorInfo s1CloudSubSensorInfo = getMasterSensor( mS1CloudSensorInfoList.get( position ).getSensor() );
                // The cloud info may have no master sensor
                if(null == s1CloudSubSensorInfo){
                	return;
                }
				final String[] nameArray = getMasterSensorNameArray( s1CloudSubSensorInfo );

				// Only a non-"cont" master with exactly two names opens the dialog; any other tap
				// does nothing.
				if((!s1CloudSubSensorInfo.getType().equals( "cont" )) && (nameArray != null) && (nameArray.length == 2)) {
					BLListAlert.showAlert( S1SelectTriggerActivity.this,
									getString(R.string.select_change_trend),
									nameArray, "", new BLListAlert.OnAlertSelectId() {

										@Override
										public void onClick( int whichButton ) {

											// whichButton indexes getData() in the same order
											// nameArray was built from. A value of 25 gives
											// integer 2 and decimal 5; the trigger is 0 when the
											// value is 1 and 1 otherwise.
											int vaule = Integer.parseInt(s1CloudSubSensorInfo.getData().get( whichButton ).getValue());
											int integer = vaule / 10;
											int decimal = vaule % 10;
											addSensorListener( getSensor( s1SensorInfo,
													pos ), vaule == 1 ? 0 : 1,
													integer, decimal, position,
													nameArray[whichButton] );
										}

									}, null );
				}
            }
        } );

        mSelectSenorListView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick( AdapterView<?> parent, View view, final int position, long id ) {
                BLAlert.showAlert(S1SelectTriggerActivity.this, R.string.delete_task_hint,
	                new BLAlert.OnAlertSelectId() {
	                    @Override
	                    public void onClick(int whichButton) {
	                        switch ( whichButton ) {
	                        case 0:
	                            // Only the first dialog button removes the row.
	                            removeSensorListener(position);
	                            break;
	
	                        default:
	                            break;
	                        }
	                    }
	                });
                
                // Returning false leaves the long press unconsumed.
                return false;
            }
        } );
    }

    /**
     * Gives each sensor index four slots: index 3 with i = 1 yields (3 - 1) * 4 + 1 = 9, and i % 4
     * keeps i inside its sensor's four slots.
     */
    private int getSensor( S1SensorInfo s1SensorInfo, int i ) {
        return (int) ((s1SensorInfo.getIndex() - 1) * 4 + i % 4);
    }

    /**
     * Returns the first sub-sensor whose master string parses to 1, or null. A non-numeric master
     * throws NumberFormatException out of this method, since nothing here catches it.
     */
    private S1CloudSubSensorInfo getMasterSensor( List<S1CloudSubSensorInfo> sub ) {
        for( S1CloudSubSensorInfo s1CloudSubSensorInfo : sub ) {
            if( Integer.parseInt( s1CloudSubSensorInfo.getMaster() ) == 1 ) {
                return s1CloudSubSensorInfo;
            }
        }

        return null;
    }

    /**
     * For "cont", the array has max - min + 1 entries, and entry j is the min text followed by j's
     * digits. Otherwise it holds the data names in order. If min or max fails to parse, the
     * exception is caught and null is returned.
     */
    private String[] getMasterSensorNameArray(S1CloudSubSensorInfo sensor) {
        String[] nameArray = null;
        try {
            if (sensor.getType().equals("cont")) {
                nameArray = new String[Integer.parseInt(sensor.getMax()) - Integer.parseInt(sensor.getMin()) + 1];
                for( int j = 0; j < nameArray.length; j++ ) {
                    nameArray[j] = sensor.getMin() + "" + j;
                }
            } else {
                if( sensor.getData() != null ) {
                    nameArray = new String[sensor.getData().size()];
                    for (int j = 0; j < nameArray.length; j++) {
                        nameArray[j] = sensor.getData().get(j).getName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nameArray;
    }

    private String getMasterSensorState( List<S1CloudSubSensorInfo> sub, int value ) {
        try {
            for( final S1CloudSubSensorInfo s1CloudSubSensorInfo : sub ) {
                if( Integer.parseInt( s1CloudSubSensorInfo.getMaster() ) == 1 ) {
                    if( s1CloudSubSensorInfo.getType().equals( "cont" ) ) {
                        return value + s1CloudSubSensorInfo.getUnit();
                    } else {
                        if( s1CloudSubSensorInfo.getData() != null ) {
                            for( S1CloudSubSensorInfo.DataInfo dataInfo : s1CloudSubSensorInfo
                                    .getData() ) {
                                if( Integer.parseInt( dataInfo.getValue() ) == value ) {
                                    return dataInfo.getName();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private class SelectedSensorListAdapter extends BaseAdapter {

        private PicImageLoader mPicImageLoader;

        public SelectedSensorListAdapter() {

            mPicImageLoader = new PicImageLoader( S1SelectTriggerActivity.this );

        }

        @Override
        public int getCount() {

            return mS1SelectedSensorInfoList.size();
        }

        @Override
        public S1SensorInfo getItem( int position ) {

            return mS1SelectedSensorInfoList.get( position );
        }

        @Override
        public long getItemId( int position ) {

            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {

            ViewHolder holder;

            if( convertView == null ) {

                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate( R.layout.s1_sensor_list_item_layout,
                        null );

                holder.sensorTypeView = ((TextView) convertView
                        .findViewById( R.id.sensor_type ));

                holder.sensorStateView = ((TextView) convertView
                        .findViewById( R.id.sensor_state ));

                holder.sensorIcon = (ImageView) convertView
                        .findViewById( R.id.sensor_icon );

                convertView.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // The sensor name is stored as bytes and decoded as UTF-8 for display.
                holder.sensorTypeView.setText(new String( getItem( position ).getName(), "utf-8" ));
            } catch( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }
            // Reads the value name at the same index as the sensor, relying on the selected lists
            // staying aligned.
            holder.sensorStateView.setText(mS1SelectedValueNameList.get( position ));
            return convertView;
        }

        class ViewHolder {
            TextView sensorTypeView;
            TextView sensorStateView;
            ImageView sensorIcon;
        }
    }

    private class SensorListAdapter extends BaseAdapter {

        private PicImageLoader mPicImageLoader;

        public SensorListAdapter() {

            mPicImageLoader = new PicImageLoader( S1SelectTriggerActivity.this );

        }

        @Override
        public int getCount() {

            return mS1SensorInfoList.size();
        }

        @Override
        public S1SensorInfo getItem( int position ) {
            return mS1SensorInfoList.get( position );
        }

        @Override
        public long getItemId( int position ) {

            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {

            ViewHolder holder;

            if( convertView == null ) {

                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate( R.layout.s1_sensor_list_item_layout,
                        null );

                holder.sensorTypeView = ((TextView) convertView
                        .findViewById( R.id.sensor_type ));

                holder.sensorStateView = ((TextView) convertView
                        .findViewById( R.id.sensor_state ));

                holder.sensorIcon = (ImageView) convertView
                        .findViewById( R.id.sensor_icon );

                convertView.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            mS1CloudSensorInfoList.get( position );
            
            try {
                // Lists available sensors by decoded name only; no state text is set in this list.
                holder.sensorTypeView.setText(new String( getItem( position ).getName(), "utf-8" ));
            } catch( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            TextView sensorTypeView;
            TextView sensorStateView;
            ImageView sensorIcon;
        }
    }

    /**
     * Builds the trigger from the available sensor at position and moves that sensor into the
     * selected lists.
     */
    private void addSensorListener( int sendornumber, int ionvalue, int integer,
            int decimal, int position, String valueName ) {
        S1IftttSensorInfo sensorInfo = new S1IftttSensorInfo();
        sensorInfo.setSensor( sendornumber );
        sensorInfo.setTrigger( ionvalue );
        sensorInfo.setInteger( integer );
        sensorInfo.setDecimal( decimal );
        sensorInfo.setValid( 1 );
        // All reads from position happen before the removals below, because a removal shifts the
        // later entries down.
        sensorInfo.setDevice_id( mS1SensorInfoList.get( position ).getDevice_id() );
        sensorInfo.setVendor_id( mS1SensorInfoList.get( position ).getVendor_id() );
        sensorInfo.setProduct_id( mS1SensorInfoList.get( position ).getProduct_id() );
        mSensorList.add( sensorInfo );
        // Handed over after each change, so mIfttt holds the current picks when Save returns it.
        mIfttt.setSensorList( mSensorList );

        mS1SelectedSensorInfoList.add( mS1SensorInfoList.get( position ) );
        mS1SensorInfoList.remove( position );
        
        // The cloud info moves at the same index as the sensor, keeping both pairs of lists
        // aligned.
        mS1SelectedCloudSensorInfoList.add( mS1CloudSensorInfoList.get( position ) );
        mS1CloudSensorInfoList.remove( position );
        
        mS1SelectedValueNameList.add( valueName );
        
        mSensorListAdapter.notifyDataSetChanged();
        mSelectedSensorListAdapter.notifyDataSetChanged();
    }

    /**
     * Takes index position out of mSensorList and the three selected lists together. The sensor
     * and its cloud info go back to the end of the available lists rather than to their old place,
     * and still stay aligned with each other.
     */
    private void removeSensorListener( int position ) {

        mSensorList.remove( position );
        mIfttt.setSensorList( mSensorList );

        mS1SensorInfoList.add( mS1SelectedSensorInfoList.get( position ) );
        mS1SelectedSensorInfoList.remove( position );
        
        mS1CloudSensorInfoList.add( mS1SelectedCloudSensorInfoList.get( position ) );
        mS1SelectedCloudSensorInfoList.remove( position );

        mS1SelectedValueNameList.remove( position );
        
        mSensorListAdapter.notifyDataSetChanged();
        mSelectedSensorListAdapter.notifyDataSetChanged();
    }

}
