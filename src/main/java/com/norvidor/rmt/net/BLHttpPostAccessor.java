/*
 * Runs a POST request through BroadLinkAccessor and reports failures as toasts posted on mHandler.
 * A failure is either an HttpBaseResult whose code is not 200 or an exception thrown by the call.
 * setShowErrMessage suppresses both, and the result is returned unchanged either way.
 */
package com.norvidor.rmt.net;

import android.content.Context;
import android.widget.Toast;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.HttpBaseResult;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class BLHttpPostAccessor extends BroadLinkAccessor {

    private boolean mShowErrMessage = true;

    public BLHttpPostAccessor(Context context) {
        // 1 = POST
        super(context, 1);
    }

    @Override
    public <T> T execute(String uri, Object header, Object params, Class<T> clazz) {
        final T result = super.execute(uri, header, params, clazz);

        // A null result, or one that is not an HttpBaseResult, is returned with no message.
        if (result != null && result instanceof HttpBaseResult) {
            final HttpBaseResult resultDto = (HttpBaseResult) result;
            // The flag is checked before posting. For example, code 417 shows
            // err_scene_file_to_large, while 500 falls to the default err_network.
            if (resultDto != null && resultDto.getCode() != 200 && mShowErrMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int msgId = R.string.err_network;
                        switch (resultDto.getCode()) {
                            case 410:
                                msgId = R.string.err_scene_too_much;
                                break;
                            case 411:
                                msgId = R.string.err_scene_not_exist_in_cloud;
                                break;
                            case 412:
                                msgId = R.string.err_timer_exist;
                                break;
                            case 431:
                                msgId = R.string.err_timer_not_exist;
                                break;
                            case 417:
                                msgId = R.string.err_scene_file_to_large;
                                break;
                            default:
                                break;
                        }
                        Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        return result;
    }

    @Override
    protected void onException(Exception e) {
        // The parent handler runs first, and the choice of message follows.
        super.onException(e);

        final int msgId;

        // Socket, interrupted-IO, unknown-host and unknown-service exceptions map to err_network;
        // every other exception maps to err_system.
        if ((e instanceof SocketException) || (e instanceof InterruptedIOException) || (e instanceof UnknownHostException)
                || (e instanceof UnknownServiceException)) {
            msgId = R.string.err_network;
        } else {
            msgId = R.string.err_system;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable runs, so a setShowErrMessage call made after posting
                // but before this point still suppresses the toast.
                if (mShowErrMessage) {
                    Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Read at post time for coded results but at run time for exceptions.
     */
    public void setShowErrMessage(boolean show) {
        mShowErrMessage = show;
    }
}
