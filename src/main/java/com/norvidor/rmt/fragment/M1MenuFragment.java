/*
 * Builds the M1 settings menu and sends each menu button to its own activity. setContentView
 * inflates the layout, findView binds the five buttons, and setListener attaches
 * OnSingleClickListener handlers to four of them, each calling toActivity with a target activity
 * class. findView has to run before setListener because the listeners are set on the fields it
 * fills.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.activity.M1AlarmListActivity;
import com.norvidor.rmt.activity.M1MoreSetActivity;
import com.norvidor.rmt.activity.M1SetSoureListActivity;
import com.norvidor.rmt.activity.M1VersionActivity;
import com.norvidor.rmt.view.OnSingleClickListener;

public class M1MenuFragment extends BaseFragment {

    private static final int NONE        = 0;
    private static final int PHOTOHRAPH  = 1;
    private static final int PHOTOZOOM   = 2;
    private static final int PHOTO_CODE  = 3;
    private static final int MASTERPLATE = 4;

    public static final int  HOME        = 0;
    public static final int  CLOCK       = 1;
    public static final int  SET         = 2;

    private Button           mAlarmButton;
    private Button           mSetMusicButton;
    private Button           mVersionButton;
    private Button           mSetMoreButton;
    private Button           mSetM1BgButton;

    private String           mTempImage  = "temp_image.png";

    private void findView(View v) {
        mAlarmButton = (Button) v.findViewById(R.id.btn_alarm);
        mSetMusicButton = (Button) v.findViewById(R.id.btn_set_music);
        mVersionButton = (Button) v.findViewById(R.id.btn_version);
        mSetMoreButton = (Button) v.findViewById(R.id.btn_more_set);
        mSetM1BgButton = (Button) v.findViewById(R.id.btn_set_bg);
    }

    private void setListener() {
        // Each handler extends OnSingleClickListener and puts its work in doOnClick rather than
        // onClick.
        mAlarmButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                toActivity(M1AlarmListActivity.class);
            }
        });
        mSetMusicButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                toActivity(M1SetSoureListActivity.class);
            }
        });

        mVersionButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                toActivity(M1VersionActivity.class);
            }
        });
        mSetMoreButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                toActivity(M1MoreSetActivity.class);
            }
        });
    }

    /**
     * Starts the given activity class with an explicit intent, using the fragment's host activity
     * as context; the type parameter only types the class argument.
     */
    private <T> void toActivity(Class<T> cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, leaving the caller of setContentView to attach the
        // returned view.
        View view = inflater.inflate(R.layout.m1_menu_layout, container, false);

        findView(view);
        setListener();
        return view;
    }

}
