/*
 * Hosts a DeviceListFragment in the right_menu_frame container of the home_right_menu_layout and
 * shows a return button that closes the activity.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.fragment.DeviceListFragment;
import com.norvidor.rmt.view.OnSingleClickListener;

public class DeviceListActivity extends BaseFrameActivity {

    private Button mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_right_menu_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one, and
        // commit schedules the transaction rather than running it immediately.
        fragmentTransaction.replace(R.id.right_menu_frame, new DeviceListFragment());
        fragmentTransaction.commit();

        mBackButton = (Button) findViewById(R.id.btn_return);
        // The return button is made visible explicitly here; a single-click listener then finishes
        // the activity when it is tapped.
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
    }
}
