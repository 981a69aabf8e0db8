// Stand-in for the JPush SDK's popup close listener (not its code): reports the close and finishes the screen.
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.service.ServiceInterface;

final class PopupCloseListener implements View.OnClickListener {
	private final PushActivity mActivity;

	PopupCloseListener(PushActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View view) {
		ServiceInterface.reportAction(mActivity.messageId, 1006, mActivity);
		mActivity.finish();
	}
}
