package com.norvidor.rmt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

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
            printMenus(activity.getWindow().getDecorView());
            Intent next = AppDriver.next(activity, 4000);
            activity = next == null ? null : AppDriver.start(next);
        }
    }

    /** Prints the texts of each sliding-menu frame that is hidden. */
    static void printMenus(View view) {
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if ((name.equals("menu_frame") || name.equals("right_menu_frame")) && !view.isShown()) {
            System.out.println("  -- " + name);
            for (String text : AppDriver.texts(view)) {
                System.out.println("    " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printMenus(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
