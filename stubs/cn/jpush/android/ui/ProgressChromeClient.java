// Stand-in for the JPush SDK's page progress client (not its code): shows the load progress, hides the bar when done.
package cn.jpush.android.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ProgressChromeClient extends WebChromeClient {
	private final ProgressBar mBar;

	ProgressChromeClient(ProgressBar bar) {
		mBar = bar;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		mBar.setProgress(progress);
		mBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
	}
}
