/*
 * Displays a push message carried in its intent. onCreate reads the message, may hand it back to
 * NotificationDispatcher as a notification, and sets window features before handleIntent runs;
 * onNewIntent reuses the same handleIntent path. handleIntent picks a path by msgType: types 0 and
 * 1 post a handler message 500 ms later, type 2 does nothing, and any other type cancels the
 * notification and closes. The static showContent builds either a full-screen PushContentView or a
 * PopupView for a CustomPushMessage and reports action 1000. onBackPressed reports an action, and
 * onDestroy releases whichever views were created.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.NotificationDispatcher;
import cn.jpush.android.database.CustomPushMessage;
import cn.jpush.android.database.PopupView;
import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.database.UrlValidator;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.Logger;

import java.io.File;

public class PushActivity extends PushActivityBase {
    /**
     * Index 0 is removed from localPath before the file check, 1 starts a log text, 2 is the
     * boolean extra read as replaceMode, and 3 is the extra holding the message.
     */
    static final String[] lookupNames;

    static {
        // XOR-decodes the obfuscated strings
        String[] encoded = {"", "", "", ""};
        char[] key = {120, 31, 95, 97, 30};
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

    PushMessage2 pushMessage;
    String messageId;

    PopupView contentView;
    PushContentView richView;
    private boolean finishing = false;
    ProgressDialog progressDialog;

    Handler handler = new PushActivityHandler(this);

    private void handleIntent(Intent intent) {
        boolean replaceMode = intent.getBooleanExtra(lookupNames[2], false);
        pushMessage = (PushMessage2) intent.getSerializableExtra(lookupNames[3]);
        // messageId follows each handled intent, so later reports use the latest message's id, or
        // null when the extra was absent.
        messageId = pushMessage != null ? pushMessage.messageId : null;

        if (replaceMode) {
            if (pushMessage == null) {
            } else {
            }
        } else {
            // Outside replace mode, a missing message leaves nothing to show, so the activity
            // closes.
            if (pushMessage == null) {
                finish();
            } else {
                switch (pushMessage.msgType) {
                    case 0:
                        // Both messages of the pair are cleared first so a repeated intent
                        // restarts the delay instead of queuing a second message. For example, two
                        // intents 200 ms apart leave a single message 4, delivered at 700 ms.
                        handler.removeMessages(4);
                        handler.removeMessages(5);
                        handler.sendEmptyMessageDelayed(4, 500);
                        break;
                    case 1:
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.sendEmptyMessageDelayed(2, 500);
                        break;
                    case 2:
                        break;
                    default:
                        // The text built here, which includes the unknown type, is discarded. The
                        // notification for this message is then cancelled before the activity
                        // closes.
                        new StringBuilder(lookupNames[1]).append(pushMessage.msgType).toString();
                        Logger.warn();
                        NotificationDispatcher.cancelNotificationForMessage(this, pushMessage, 0);
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * Casts the activity's message to CustomPushMessage. Only contentType 0 changes the screen;
     * any other type returns with the view untouched. An invalid URL cancels the notification and
     * closes the activity.
     */
    static void showContent(PushActivity activity) {
        Logger.debug();
        CustomPushMessage message = (CustomPushMessage) activity.pushMessage;
        String url = message.url;
        if (message.contentType == 0) {
            if (!UrlValidator.isValid(url)) {
                NotificationDispatcher.cancelNotificationForMessage(activity, activity.pushMessage, 0);
                activity.finish();
                return;
            }
            String localPath = message.localPath;
            // A repeat message gets the full-screen PushContentView with a close button, which
            // matches the FLAG_FULLSCREEN set in onCreate; any other message gets a PopupView.
            if (message.repeat) {
                activity.richView = new PushContentView(activity, message);
                activity.richView.showCloseButton(new CloseClickListener(activity));
                activity.setContentView(activity.richView, new LayoutParams(-1, -1));
                // The existence test uses localPath with every occurrence of lookupNames[0]
                // removed, while the view is given localPath unchanged. An empty path or a missing
                // file falls back to the remote url.
                if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(lookupNames[0], "")).exists()) {
                    activity.richView.loadUrl(localPath);
                } else {
                    activity.richView.loadUrl(url);
                }
            } else {
                activity.contentView = new PopupView(activity, activity.pushMessage);
                if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(lookupNames[0], "")).exists()) {
                    activity.contentView.loadUrl(localPath, false, true);
                } else {
                    activity.contentView.loadUrl(url, false, true);
                }
                activity.setContentView(activity.contentView);
                // The close listener is attached after the view is already loading and set as
                // content.
                activity.contentView.setCloseListener(new PopupCloseListener(activity));
            }
            // Action 1000 is reported only once a view exists for a valid URL.
            ServiceInterface.reportAction(activity.messageId, 1000, activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back reports 1008 when finishing is set and 1006 otherwise, then finishes the activity.
        if (finishing) {
			ServiceInterface.reportAction(messageId, 1008,
                    this);
        } else {
			ServiceInterface.reportAction(messageId, 1006,
                    this);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.verbose();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            pushMessage = (PushMessage2) intent.getSerializableExtra(lookupNames[3]);
			// A badge of 2 is rewritten to badge 1 and channel 3 before the dispatcher sees it,
			// and the same changed object is then checked for repeat.
			if(null != pushMessage && pushMessage.badge == 2) {
				pushMessage.badge = 1;
				pushMessage.channel = 3;
				NotificationDispatcher.handleNotification(this, pushMessage);
			}
            // requestWindowFeature must run before any setContentView, and showContent sets the
            // content view later, so this order is required.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (pushMessage != null && pushMessage.repeat) {
                getWindow().setFlags(
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }
            // handleIntent reads the message extra again rather than reusing the one read above.
            handleIntent(getIntent());
        } else {
        		Logger.warn(); 
        }
    }

    @Override
    protected void onDestroy() {
        // Each null check covers the view that showContent did not create, and the case where it
        // never ran.
        if (contentView != null) {
            contentView.destroy();
        }
        if (richView != null) {
            richView.release();
        }
        if (progressDialog != null) {
            // Dismissing before super.onDestroy keeps the dialog from outliving its activity
            // window.
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The activity's own intent is not replaced here, so getIntent() still returns the first
        // intent; only this new intent is handled.
        handleIntent(intent);
    }
}
