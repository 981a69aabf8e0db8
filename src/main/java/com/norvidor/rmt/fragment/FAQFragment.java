/*
 * Shows an FAQ web page inside the base frame, picking the page by device locale and tracking load
 * progress on a progress bar. Links followed within the page load in the same WebView.
 */
package com.norvidor.rmt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;

public class FAQFragment extends BaseFragment {

	private WebView mWebView;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.faq_layout, container, false);
		findView(view);
		loadFaq();
		return view;
	}

	private ProgressBar mProgressBar;

	private void findView(View view) {
		mWebView = (WebView) view.findViewById(R.id.wv);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
	}

	private void loadFaq() {

		// Taiwan and Hong Kong are tested before plain Chinese, so they get their own page.
		// Japanese gets a separate site, and every other locale gets the English page.
		if (CommonUnit.isZh_TW(getActivity())
				|| CommonUnit.isZh_HK(getActivity())) {
			mWebView.loadUrl("http://vendor.example/home/tpl/jadz_html/FAQ_Fanti.html");
		} else if (CommonUnit.isZh(getActivity())) {
			mWebView.loadUrl("http://www.vendor.example/support.php?mod=FAQ");
		} else if( CommonUnit.isJP(getActivity()) ){
		    mWebView.loadUrl( "http://www.partner.example" );
		} else {
			mWebView.loadUrl("http://vendor.example/home/tpl/jadz_html/FAQ_English.html");
		}

		mWebView.setWebViewClient(new WebViewClientDemo());

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
				// The bar is hidden when progress reaches 100. Nothing here makes it visible again
				// for later link loads.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Loading the URL itself and returning true keeps navigation in this WebView instead of
	 * passing links to another app.
	 */
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
