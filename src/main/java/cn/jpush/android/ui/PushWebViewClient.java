/*
 * Decides where links tapped inside a push message's WebView go. shouldOverrideUrlLoading tests
 * the URL in a fixed order: show-immediately messages first, then file suffixes, a prefix the
 * WebView loads itself, and a prefix parsed into a composed intent. Any other URL returns false so
 * the WebView proceeds normally. The page callbacks only delegate, and several branches report
 * action 1016 through ServiceInterface.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.JPushInitializer;
import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.Logger;

public final class PushWebViewClient extends WebViewClient {

    public PushWebViewClient(PushMessage2 pushMessage) {
        this.pushMessage = pushMessage;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context ctx = view.getContext();
        new StringBuilder(strings[16]).append(url).toString();
        Logger.logUrlLoading();
        try {
            // The report payload is the URL inserted into the format at entry 21; it is built
            // before any branch so every reporting branch sends the same text.
            String content= String.format(strings[21], new Object[] {url});
            // For a show-immediately message, every URL goes to an external activity with action
            // entry 19, whatever its form, and the click is reported.
            if (pushMessage.showImmediately) {
                Intent intent = new Intent(strings[19], Uri.parse(url));
                ctx.startActivity(intent);
                ServiceInterface.reportActionWithContent(pushMessage.messageId, 1016, content, JPushInitializer.appContext);
                return true;
            }
            // Suffix entry 20 opens an external viewer with MIME type entry 18, and suffixes 11
            // and 8 share type 13; neither of these branches sends a report.
            if (url.endsWith(strings[20])) {
                Intent intent = new Intent(strings[19]);
                intent.setDataAndType(Uri.parse(url), strings[18]);
                view.getContext().startActivity(intent);
                return true;
            }
            if (url.endsWith(strings[11]) || url.endsWith(strings[8])) {
                Intent intent = new Intent(strings[19]);
                intent.setDataAndType(Uri.parse(url), strings[13]);
                view.getContext().startActivity(intent);
                return true;
            }
            // URLs with prefix entry 1 are loaded into this same WebView and reported.
            if (url.startsWith(strings[1])) {
                view.loadUrl(url);
                ServiceInterface.reportActionWithContent(pushMessage.messageId, 1016, content,
                        JPushInitializer.appContext);
                return false;
            }
            Intent intent = null;
            // Only URLs with prefix entry 5 go on; anything else is left to the WebView by
            // returning false.
            if (url == null || !url.startsWith(strings[5])) {
                return false;
            }
            String lowerCaseUrl = url;
            if (url.lastIndexOf(strings[12]) < 0 && !url.startsWith(strings[5])) {
                int index = url.indexOf("");
                if (index > 0) {
                    lowerCaseUrl = url + strings[7];
                } else {
                    lowerCaseUrl = url + strings[0];
                }
                lowerCaseUrl.lastIndexOf(strings[12]);
            }
            // The URL is cut at sep into text, the part before it, and body, which starts at sep.
            int sep = lowerCaseUrl.indexOf("");
            String text = lowerCaseUrl.substring(0, sep);
            String body = lowerCaseUrl.substring(sep);
            new StringBuilder(strings[17]).append(text).toString();
            Logger.logDebug();
            new StringBuilder(strings[14]).append(body).toString();
            Logger.logDebug();
            if (text.startsWith(strings[5])) {
                String[] parts = text.split("");
                // The intent is built only when text splits into exactly two parts; parts[1]
                // becomes the single element of the array extra, and body supplies the other two
                // extras.
                if (parts != null && parts.length == 2) {
                    // The title runs from 6 chars past where entry 4 begins up to entry 2, and the
                    // content starts 9 chars after entry 2; if entry 2 is missing, its index -1
                    // makes substring throw, and the catch returns true.
                    int start = body.indexOf(strings[4]);
                    start += 6;
                    int lineBreakIndex = body.indexOf(strings[2]);
                    String title = body.substring(start, lineBreakIndex);
                    String content_ =
                            body.substring(lineBreakIndex + 9);
                    String[] emails = new String[1];
                    emails[0] = parts[1];
                    intent = new Intent(strings[9]);
                    intent.setType(strings[15]);
                    intent.putExtra(strings[6], emails);
                    intent.putExtra(strings[3], title);
                    intent.putExtra(strings[10], content_);
                }
                // When no intent was built, the URL is still reported and treated as handled.
                if (intent != null) {
                    ctx.startActivity(intent);
                }
            }
            ServiceInterface.reportActionWithContent(pushMessage.messageId, 1016, content, JPushInitializer.appContext);
            return true;
        } catch (Exception e) {
            Logger.logException();
            return true;
        }
    }

    private final PushMessage2 pushMessage;
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[position] = (char) (mask ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
