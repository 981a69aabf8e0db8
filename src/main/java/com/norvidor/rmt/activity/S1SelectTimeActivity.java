/*
 * Edits the timer settings of an S1CloudIftttInfo rule that arrives under the "INTENT_ACTION"
 * extra: the enable flag, the start and end time, the weekdays and the delay. findView,
 * setListener and initView run in that order because the listeners and initView use the views that
 * findView looks up. Each row opens a sub-screen with its own request code (1 for the time range,
 * 2 for weekdays, 3 for the delay). onActivityResult writes each returned value into mIfttt and
 * redraws it. Save copies the checkbox state and the shown times into mIfttt and returns the rule
 * as RESULT_OK under "INTENT_ACTION".
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.data.S1CloudIftttInfo;
import com.norvidor.rmt.view.OnSingleClickListener;

public class S1SelectTimeActivity extends TitleActivity {

    private CheckBox       mTimeEnableBox;

    private LinearLayout mSetWeekLayout;
    private LinearLayout mTimeLayout;
    private LinearLayout mDelayLayout;

    /**
     * The rule being edited, shared by every listener; a delay result (request 3) replaces the
     * whole object.
     */
    private S1CloudIftttInfo mIfttt;

    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mWeekTime;
    private TextView mDelayTime;
    /**
     * Day labels indexed by the same positions as the rule's week array; getweeks reads
     * mWeeksDay[j] for each j in that array.
     */
    private String[]       mWeeksDay;
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.s1_select_time_layout );
        setTitle( R.string.set_time , R.color.white);
        setBackVisible( R.drawable.back_white , R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        mIfttt = (S1CloudIftttInfo) getIntent().getSerializableExtra( "INTENT_ACTION" );
        // Loaded before initView, because getweeks reads these labels.
        mWeeksDay = getResources().getStringArray(R.array.week_array);
        
        findView();

        setListener();

        // Listeners are attached before this call, so setChecked here may fire the checked
        // listener, which only writes back the enable value the rule already holds.
        initView();
    }

    private void findView() {

        mSetWeekLayout = (LinearLayout) findViewById( R.id.set_weeks_layout );
        
        mTimeLayout    = (LinearLayout) findViewById( R.id.time_layout );
        
        mDelayLayout = (LinearLayout) findViewById( R.id.delay_layout );
        
        mStartTime = (TextView) findViewById( R.id.start_time );

        mEndTime = (TextView) findViewById( R.id.end_time );
        
        mWeekTime = (TextView) findViewById( R.id.weeks );
        
        mDelayTime  = (TextView) findViewById( R.id.delay_view );

        mTimeEnableBox          = (CheckBox) findViewById( R.id.btn_time_enable );
    }

    private void setListener() {

        mTimeEnableBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {

                mTimeLayout.setVisibility( isChecked ? View.VISIBLE : View.GONE );
                // The flag is stored at once, so the weekday row check and Save both see the
                // current state.
                mIfttt.setTimerEnable( isChecked ? 1 : 0 );
            }
        } );

        mTimeLayout.setOnClickListener( new OnSingleClickListener() {

            @Override
            public void doOnClick( View v ) {
            	Intent intent = new Intent();
                intent.setClass( S1SelectTimeActivity.this, SelectHourActivity.class );
                // Passes the same displayed text that Save and request 1 later split on ':'.
                intent.putExtra( "INTENT_START_TIME", mStartTime.getText().toString() );
                intent.putExtra( "INTENT_END_TIME", mEndTime.getText().toString() );
                startActivityForResult( intent, 1 );
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        } );

        mSetWeekLayout.setOnClickListener( new OnSingleClickListener() {

            @Override
            public void doOnClick( View v ) {
            	// The weekday picker opens only while the timer is enabled; otherwise the tap does
            	// nothing.
            	if(mTimeEnableBox.isChecked()){
	            	Intent intent = new Intent();
	            	// Sends the current week array under "INTENT_ADD_TIMER", the same key the
	            	// result is read from in onActivityResult.
	            	intent.putExtra( "INTENT_ADD_TIMER", mIfttt.getWeek()) ;
	                intent.setClass( S1SelectTimeActivity.this, A1SelectWeeksActivity.class );
	                startActivityForResult( intent, 2 );
	                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            	}
            }
        } );

        mDelayLayout.setOnClickListener( new OnSingleClickListener() {

            @Override
            public void doOnClick( View v ) {
                Intent intent = new Intent();
                intent.setClass( S1SelectTimeActivity.this, S1DelaySetActivity.class );
                // Sends the whole rule; the rule returned for request 3 replaces mIfttt.
                intent.putExtra( "INTENT_ACTION", mIfttt );
                startActivityForResult( intent, 3 );
            }
        } );

        setRightButtonOnClick( R.string.save , R.color.white, new OnSingleClickListener() {

            @Override
            public void doOnClick( View v ) {

                mIfttt.setTimerEnable( mTimeEnableBox.isChecked() ? 1 : 0 );
                
                try {
            		// "08:30" splits into ["08","30"], giving hour 8 and minute 30; if a part is
            		// missing or not a number, the exception is swallowed, fields set before the
            		// failure keep their new values and the rest keep their old ones.
            		String[] startParts = mStartTime.getText().toString().split(":");
            		mIfttt.setStartTimerHour(Integer.parseInt(startParts[0]));
            		mIfttt.setStartTimerMin(Integer.parseInt(startParts[1]));
            		
            		String[] endParts = mEndTime.getText().toString().split(":");
            		mIfttt.setEndTimerHour(Integer.parseInt(endParts[0]));
            		mIfttt.setEndTimerMin(Integer.parseInt(endParts[1]));
				} catch (Exception e) {
				}
                
                Intent intent = new Intent();
                intent.putExtra( "INTENT_ACTION", mIfttt );
                setResult( RESULT_OK, intent );
                back();
            }
        } );
    }

    private void initView() {
        
        // Only 1 counts as enabled; any other value shows the timer as off.
        if( mIfttt.getTimerEnable() == 1 ) {
            mTimeEnableBox.setChecked( true );
            mTimeLayout.setVisibility( View.VISIBLE );
            
        } else {
            mTimeEnableBox.setChecked( false );
            mTimeLayout.setVisibility( View.GONE );
        }
        
        mStartTime.setText( CommonUnit.toTime( mIfttt.getStartTimerHour(), mIfttt.getStartTimerMin() ) );
        
        mEndTime.setText( CommonUnit.toTime( mIfttt.getEndTimerHour(), mIfttt.getEndTimerMin() ) );
        
        mWeekTime.setText( getweeks( mIfttt.getWeek() ) );
        
        // The delay is shown as hours and minutes only when keepEnable is 1; otherwise a generic
        // label is shown.
        if( mIfttt.getKeepEnable() == 1 ) {
            mDelayTime.setText( getString( R.string.format_delay_time, mIfttt.getKeepHour(), mIfttt.getKeepMin() ) );
        } else {
        	mDelayTime.setText( R.string.more_set );
        }
    }

    /**
     * A 1 at index j marks day j. With w = {1,0,1} the buffer holds mWeeksDay[0] and mWeeksDay[2],
     * each followed by a comma; no 1 at all gives the run-once text, all 1s give the every-day
     * text.
     */
    private String getweeks( int[] w ) {

        StringBuffer buffer = new StringBuffer();
        boolean every = true;
        for( int j = 0; j < w.length; j++ ) {
            if( w[j] == 1 ) {
                buffer.append( mWeeksDay[j] ).append( "," );
            } else {
                every = false;
            }
        }

        // Checked before the all-days test, so an empty array, where every stays true, still gives
        // the run-once text.
        if( TextUtils.isEmpty( buffer ) ) {
            return getString( R.string.run_one_time );
        }

        if( every ) {
            return getString( R.string.every_day );
        }

        // Cuts the text at the last comma, dropping the separator left after the final day.
        return buffer.toString().substring( 0, buffer.toString().lastIndexOf( "," ) );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        super.onActivityResult( requestCode, resultCode, data );

        // A cancelled sub-screen changes nothing, and data is only read after RESULT_OK.
        if( resultCode != RESULT_OK ) {
            return;
        }

        if( requestCode == 1 ) {
            String startTime = data.getStringExtra( "INTENT_START_TIME" );
            String endTime = data.getStringExtra( "INTENT_END_TIME" );
            // The text is set before parsing, so the screen shows the returned strings even when
            // they do not parse into mIfttt.
            mStartTime.setText( startTime );
            mEndTime.setText( endTime );
            
            try {
        		String[] startParts = startTime.split(":");
        		mIfttt.setStartTimerHour(Integer.parseInt(startParts[0]));
        		mIfttt.setStartTimerMin(Integer.parseInt(startParts[1]));
        		
        		String[] endParts = endTime.split(":");
        		mIfttt.setEndTimerHour(Integer.parseInt(endParts[0]));
        		mIfttt.setEndTimerMin(Integer.parseInt(endParts[1]));
			} catch (Exception e) {
			}
            
        } else if( requestCode == 2 ) {
            mIfttt.setWeek( data.getIntArrayExtra( "INTENT_ADD_TIMER" ) );
            mWeekTime.setText( getweeks( mIfttt.getWeek() ) );
        } else if( requestCode == 3 ) {
            mIfttt = (S1CloudIftttInfo) data.getSerializableExtra( "INTENT_ACTION" );
            // Redraws every field from the replaced rule, including the checkbox, the times and
            // the weekdays.
            initView();
        }
    }
    
}
