package com.norvidor.rmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.activity.LoadingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as its user does: starts screens from their callers' Intents, waits, reads the views. */
public class AppDriver {

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    /** Starts the screen that an Intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The next screen the app starts, waiting up to the given time for background work. */
    public static Intent next(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            idle(100);
        }
    }

    /** Runs the main looper for a while of real time, so that background threads can post back. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The texts the view shows, its list rows included. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The app started from its launcher screen: the home page with the devices of the network stored. */
    public static Activity home() throws Exception {
        Activity loading = start(LoadingActivity.class, new Intent());
        Activity home = start(next(loading, 10000));
        idle(500);
        while (next(home, 0) != null) {
            // the first start's Wi-Fi setup offer
        }
        return home;
    }

    /** Swipes the device list in from the home page's right edge, as a finger does, unless it is shown. */
    public static Activity devices(Activity home) {
        if (home.findViewById(R.id.right_menu_frame).isShown()) {
            return home;
        }
        View screen = home.getWindow().getDecorView();
        float x = screen.getWidth() - 5;
        float y = screen.getHeight() / 2;
        swipe(home, x, y, x - 100, y);
        return home;
    }

    /** A finger's stroke on the screen: down at (x, y), moved to (toX, toY) and up there. */
    public static void swipe(Activity screen, float x, float y, float toX, float toY) {
        swipe(screen.getWindow().getDecorView(), x, y, toX, toY, 0);
    }

    /** A finger's stroke on a window's root view, held still at (toX, toY) for the given time before it lifts. */
    public static void swipe(View screen, float x, float y, float toX, float toY, long hold) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long[] times = {0, 50, 50 + hold, 50 + hold};
        for (int i = 0; i < actions.length; i++) {
            if (i == 2 && hold == 0) {
                continue;
            }
            MotionEvent event = MotionEvent.obtain(now, now + times[i], actions[i], i == 0 ? x : toX, i == 0 ? y : toY, 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's long press on the middle of the view: down, held still past the long-press time, up. */
    public static void hold(View view) {
        Rect seen = new Rect();
        shown(view).getGlobalVisibleRect(seen);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, seen.centerX(), seen.centerY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        }
    }

    /** A finger pulls the pull box down from near its top by 100 dp, held before it lifts. */
    public static void pull(View box) {
        Rect seen = new Rect();
        shown(box).getGlobalVisibleRect(seen);
        float down = 100 * box.getResources().getDisplayMetrics().density;
        swipe(box.getRootView(), seen.centerX(), seen.top + 10, seen.centerX(), seen.top + 10 + down, 300);
        idle(1000);
    }

    /**
     * Swipes the list up by finger from its end, held so that it does not fling (at its end, a
     * pull), until a view that shows the text is in it; that view.
     */
    public static View swipeUpTo(View list, String text) {
        Rect seen = new Rect();
        shown(list).getGlobalVisibleRect(seen);
        View found = find(list, text);
        for (int swipes = 0; swipes < 8 && found == null; swipes++) {
            swipe(list.getRootView(), seen.centerX(), seen.bottom - 10, seen.centerX(), seen.top + 10, 300);
            idle(200);
            found = find(list, text);
        }
        if (found == null) {
            throw new AssertionError(text + " is not on the screen in " + texts(list));
        }
        return found;
    }

    /**
     * The page a menu screen embeds. Robolectric answers getParent() from its own field, which
     * LocalActivityManager does not set: it is set here as Android would.
     */
    public static Activity page(Activity menu) {
        Activity page = ((ActivityGroup) menu).getLocalActivityManager().getCurrentActivity();
        shadowOf(page).setParent(menu);
        return page;
    }

    /** The position of the list's row that shows the text. */
    public static int row(AdapterView<?> list, String text) {
        try {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, (ViewGroup) list)).contains(text)) {
                    return i;
                }
            }
        } catch (IndexOutOfBoundsException refilled) {
            // the device list's refresh timer refilled the list while it was read
            return row(list, text);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the list's row that shows the text. */
    public static void clickRow(ListView list, String text) {
        tapRow(list, row(list, text));
    }

    /** Taps the list's row at the position, brought into view by swiping the list as a finger does. */
    public static void tapRow(AdapterView<?> list, int position) {
        View row = null;
        for (int swipes = 0; swipes < 40; swipes++) {
            Rect seen = new Rect();
            shown(list).getGlobalVisibleRect(seen);
            row = list.getChildAt(position - list.getFirstVisiblePosition());
            int[] at = new int[2];
            if (row != null) {
                row.getLocationInWindow(at);
            }
            int move = row == null ? (position < list.getFirstVisiblePosition() ? 1 : -1)
                    : row.getHeight() >= seen.height() || at[1] >= seen.top && at[1] + row.getHeight() <= seen.bottom ? 0
                    : at[1] < seen.top ? 1 : -1;
            if (move == 0 || !(list instanceof AbsListView)) {
                break;
            }
            // Held still before the finger lifts, so that the list does not fling on.
            try {
                swipe(list.getRootView(), seen.centerX(), seen.centerY(), seen.centerX(),
                        seen.centerY() + move * seen.height() / 3, 300);
            } catch (IndexOutOfBoundsException refilled) {
                // the device list's refresh timer refilled the list while the swipe laid it out
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (row == null) {
            throw new AssertionError("row " + position + " is not on the screen in " + texts(list));
        }
        if (list instanceof AbsListView && row.hasExplicitFocusable()) {
            // Android's list takes no taps on a row that holds a focusable view.
            throw new AssertionError("row " + position + " holds a focusable view and takes no taps: " + texts(row));
        }
        list.performItemClick(shown(row), position, list.getAdapter().getItemId(position));
    }

    /** The text of a view that a user can see. */
    public static String text(View view) {
        return ((TextView) shown(view)).getText().toString();
    }

    /** The text of the screen's view with the id, when a user can see it. */
    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** Taps the view as a finger does: only a view that is shown, more than 0 px both ways and on the screen. */
    public static void tap(View view) {
        shown(view).performClick();
    }

    /** The view, when a user can see it on the phone's screen (scrolled into view inside a scrolling view). */
    public static View shown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect seen = new Rect();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(seen)
                || seen.isEmpty()) {
            throw new AssertionError("a user can't see " + describe(view) + " on the screen: " + seen
                    + " of " + view.getWidth() + "x" + view.getHeight());
        }
        return view;
    }

    private static String describe(View view) {
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        return view instanceof TextView ? name + " \"" + ((TextView) view).getText() + "\"" : name;
    }

    public static void click(Dialog dialog, int id) {
        tap(dialog.getWindow().getDecorView().findViewById(id));
    }

    /** Clicks the dialog's item with the text. */
    public static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(dialog.getWindow().getDecorView()));
        }
        tap(view);
    }

    /** The view showing the text, or its clickable parent where the text itself takes no clicks. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found.isClickable() || !view.isClickable() ? found : view;
            }
        }
        return null;
    }

    /** Draws the screen once, as the phone's next frame would: a pager's slide to another page ends. */
    public static void frame(Activity activity) {
        later();
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(200);
    }

    /** Lets the 500 ms click guard of OnSingleClickListener pass. */
    public static void later() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
    }
}
