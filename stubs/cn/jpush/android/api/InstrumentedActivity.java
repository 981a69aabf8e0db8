// Stand-in for the JPush SDK's instrumented Activity base (not its code): a plain Activity, no usage is reported.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
