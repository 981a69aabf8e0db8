/*
 * A RelativeLayout holding a 5 dp horizontal progress bar and a full-size WebView that has
 * JavaScript enabled, caching off, and a JsBridge exposed to page scripts. ProgressChromeClient is
 * given the bar, and PushWebViewClient is given the message. showCloseButton adds an asset image
 * at the top right, starts it hidden, and asks WeakContentHandler to show it; the handler later
 * hides it again. release tears down the WebView, after which loadUrl does nothing.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.util.DeviceHelper;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public final class PushContentView extends RelativeLayout {
	private final Context context;

    private WebView webView;
    ImageView closeButton;
    View.OnTouchListener touchListener; 

    public PushContentView( final Context ctx, PushMessage2 m ) {
        super(ctx);
        context = ctx;

        touchListener= new TouchListener(this);

        ProgressBar bar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets a percentage be set on the bar directly.
        bar.setMax(100);
        // These layout params are replaced by the ones passed to addView below.
        bar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, DeviceHelper.dpToPx(ctx, 5.0F)));

        webView = new WebView(ctx);
        webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName(lookupNames[0]);
        ws.setSupportZoom(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach the JsBridge under the name lookupNames[1].
        webView.addJavascriptInterface(new JsBridge(ctx, m), lookupNames[1]);
        webView.setWebChromeClient(new ProgressChromeClient(bar));
        webView.setWebViewClient(new PushWebViewClient(m));
        webView.setOnTouchListener(touchListener);

        addView(bar, new LayoutParams(LayoutParams.FILL_PARENT, DeviceHelper.dpToPx(ctx, 5.0F)));
        addView(webView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public final void release() {
        // Children are detached before the WebView is destroyed. Setting it to null makes later
        // loadUrl calls no-ops.
        removeAllViews();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (closeButton != null) {
        		// The handler checks closeButton for null and returns, so clearing it stops any
        		// pending show or hide.
        		closeButton = null;
    		}
    }

    /**
     * The handler references this view only weakly, so messages still pending after release do not
     * keep it in memory.
     */
    final WeakContentHandler handler = new WeakContentHandler(this);

    public final void showCloseButton( View.OnClickListener l) {
        final Context ctx = context;
        Logger.verbose();
        closeButton = new ImageView(ctx);
        // The labeled block lets a failed asset open or close skip the layout and display steps.
        // The button still receives the click listener below, even though it was never added.
        load: {
            InputStream stream;
            try {
                stream = ctx.getResources().getAssets().open(lookupNames[2]);
            } catch (IOException e) {
            	// stream open error, ignore.
                break load;
            }
            // The constructor decodes the stream at once, so closing it right afterwards does not
            // affect the drawable.
            BitmapDrawable drawable = new BitmapDrawable(stream);
            closeButton.setImageDrawable(drawable);
            // The button starts hidden until the handler's display message shows it.
            closeButton.setVisibility(INVISIBLE);
            try {
                stream.close();
            } catch (IOException e) {
            	break load;
            }

            LayoutParams params = new LayoutParams(DeviceHelper.dpToPx(ctx, 40.0F),
                    DeviceHelper.dpToPx(ctx, 40.0F));
            // A value of -1 is RelativeLayout.TRUE, which turns the rule on.
            params.addRule(ALIGN_PARENT_TOP, -1); // TRUE means equal to -1.
            params.addRule(ALIGN_PARENT_RIGHT, -1);
            addView(closeButton, params);

            // This starts the show-then-hide cycle run by WeakContentHandler.
            handler.sendEmptyMessage(WeakContentHandler.MSG_WEBVIEW_DISPLAY_X);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(l);
        }
    }

    public final void loadUrl(String url) {

        if (webView != null) {
            // The text built here is discarded; only the verbose log call follows.
            new StringBuilder(lookupNames[3]).append(url).toString();
            Logger.verbose();
            webView.loadUrl(url);
        }
    }

    private static final String[] lookupNames;

    static {
        // XOR-decodes the obfuscated strings
        String[] encoded = {"", "", "", ""};
        char[] key = {65, 48, 60, 72, 35};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (key[i % 5] ^ chars[i]);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        lookupNames = decoded;
    }

}
