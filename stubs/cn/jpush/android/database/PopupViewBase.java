// Stand-in for the JPush SDK (not its code): the PopupView members its callers use that the partial copy lacks.
package cn.jpush.android.database;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PopupViewBase extends LinearLayout {

	public PopupViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void destroyWebView();

	public abstract void setActionListener(View.OnClickListener listener);

	public void destroy() {
		destroyWebView();
	}

	// once a page is shown, the action button is the only one left, and it closes
	public void setCloseListener(View.OnClickListener listener) {
		setActionListener(listener);
	}
}
