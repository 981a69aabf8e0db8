/*
 * Download accessor that, after the parent's exception handling, may show a short toast for the
 * failure. The mToastError flag, on by default and set through setToastError, decides whether any
 * toast appears. Socket, interrupted-I/O, unknown-host and unknown-service exceptions get the
 * network message; every other exception gets the generic system one.
 */
package com.norvidor.rmt.udp;

import android.content.Context;
import android.widget.Toast;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.DownLoadAccessser;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class ApkAccessor extends DownLoadAccessser {

    private boolean mToastError = true;

    public ApkAccessor(Context context) {
        super(context);
    }

    public boolean isToastError() {
        return mToastError;
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);

        if (!mToastError) {
            return;
        }

        int msgId;
        if (e instanceof SocketException || e instanceof InterruptedIOException
                || e instanceof UnknownHostException || e instanceof UnknownServiceException) {
            msgId = R.string.err_network;
        } else {
            msgId = R.string.err_system;
        }

        // The toast is posted through the inherited handler, so it is shown on that handler's
        // thread whichever thread reports the exception.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setToastError(boolean toastError) {
        this.mToastError = toastError;
    }

}
