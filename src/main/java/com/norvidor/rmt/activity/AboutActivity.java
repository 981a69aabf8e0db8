/*
 * Shows the app version next to the network library's version on the about screen.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;

public class AboutActivity extends TitleActivity {

    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setBackVisible();
        setTitle(R.string.more_about);

        mVersion = (TextView) findViewById(R.id.version);
        // The app version is a fixed literal here, while the second value is read from the shared
        // network unit.
        mVersion.setText(getString(R.string.format_app_version, "3.4.1",
                RmtApplaction.mBlNetworkUnit.networkUnitVersion()));
    }

}
