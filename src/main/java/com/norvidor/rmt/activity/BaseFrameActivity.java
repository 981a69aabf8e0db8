package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.DatabaseHelper;

/**
 * Base of the screens built on support-v4 fragments, with the same services as BaseActivity:
 * each screen registers itself in RmtApplaction.mActivityList while it lives.
 */
public class BaseFrameActivity extends FragmentActivity {

    public RmtApplaction   mApplication;

    private DatabaseHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (RmtApplaction) getApplication();
        mApplication.mActivityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.mActivityList.remove(this);
        // Each getHelper call of a screen is balanced by one release when it ends.
        if (mHelper != null) {
            OpenHelperManager.releaseHelper();
            mHelper = null;
        }
    }

    /**
     * The OrmLite helper of rmt.db, fetched on first use and released in onDestroy.
     */
    public DatabaseHelper getHelper() {
        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return mHelper;
    }

    protected void back() {
        finish();
    }

    /**
     * Called by a menu screen on the page it embeds when a menu entry concerns that page.
     */
    public void onGestureClick() {
    }
}
