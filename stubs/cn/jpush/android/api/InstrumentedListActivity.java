// Stand-in for the JPush SDK's instrumented ListActivity base (not its code): a plain ListActivity, no usage is reported.
package cn.jpush.android.api;

import android.app.ListActivity;

public class InstrumentedListActivity extends ListActivity {
}
