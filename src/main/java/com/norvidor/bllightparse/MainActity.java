/*
 * Minimal activity that shows an empty LinearLayout and, on creation, calls the native light query
 * once, discarding the returned bytes.
 */
package com.norvidor.bllightparse;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class MainActity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout lay = new LinearLayout(this);
        setContentView(lay);

        BLLightParse.getInstance().queryLightInfo();

    }

}
