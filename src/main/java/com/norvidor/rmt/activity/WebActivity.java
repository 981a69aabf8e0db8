/*
 * Shows a web page inside a titled screen. onCreate takes a title and a URL from the launching
 * intent and loads the URL into the WebView with JavaScript enabled. Links the page follows are
 * routed back into the same view, and a chrome client mirrors load progress onto the progress bar.
 * The back key steps back through the view's history before it leaves the screen.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvidor.rmt.R;

public class WebActivity extends TitleActivity  {

    private String mUrl;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_layout);
        setBackVisible();
        setTitleColor(getResources().getColor(R.color.switch_title_color));
        // When the intent carries no INTENT_ACTION extra, the FAQ string resource becomes the
        // title.
        String action = getIntent().getStringExtra("INTENT_ACTION");
        if (action != null) {
            setTitle(action);
        } else {
            setTitle(R.string.more_faq);
        }
        mUrl = getIntent().getStringExtra("INTENT_URL");

        mWebView = (WebView) findViewById(R.id.wv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView.loadUrl(mUrl);
        // 设置Web视图
        mWebView.setWebViewClient(new WebViewClientDemo());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress is passed straight to the bar with no scaling.
                mProgressBar.setProgress(newProgress);
                mProgressBar.postInvalidate();
                // The bar is hidden when a load reaches 100 and shown again while a later load runs.
                if(newProgress == 100){
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Keeps navigation inside this WebView, because every URL the page tries to open is loaded
     * here and reported as handled.
     */
    private class WebViewClientDemo extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);// 使用当前WebView处理跳转
            return true;// true表示此事件在此处被处理，不需要再广播
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
