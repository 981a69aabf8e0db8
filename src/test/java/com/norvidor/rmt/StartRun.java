package com.norvidor.rmt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import replacement.server.ReplacementServer;

/** The program's start under Robolectric (run by Start): launcher activity, then each screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        // The app's folders go to Robolectric's external storage, as on a phone with a card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((RmtApplaction) RuntimeEnvironment.getApplication()).start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = AppDriver.start(launch);
        for (int step = 0; activity != null && step < 3; step++) {
            System.out.println("== " + activity.getClass().getSimpleName());
            AppDriver.idle(1500);
            for (String text : AppDriver.texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            // The sliding menus (the left menu, the device list) as a swipe would show them.
            for (String menu : new String[] {"menu_frame", "right_menu_frame"}) {
                View frame = activity.findViewById(activity.getResources().getIdentifier(menu, "id", activity.getPackageName()));
                if (frame != null && !frame.isShown()) {
                    System.out.println("  -- " + menu);
                    for (String text : AppDriver.texts(frame)) {
                        System.out.println("    " + text);
                    }
                }
            }
            Intent next = AppDriver.next(activity, 4000);
            activity = next == null ? null : AppDriver.start(next);
        }
    }
}
