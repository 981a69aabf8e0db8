/*
 * Multipart request body that reports upload progress: writeTo wraps the target stream in a
 * CountingOutputStream, which passes every write through and then gives the listener the running
 * byte total. A null listener only disables the callbacks.
 */
package com.norvidor.rmt.net;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HttpMultipartEntity extends MultipartEntity {

    /**
     * Receives the total number of bytes written so far, not the size of each chunk.
     */
    public interface ProgressListener {
        void transferred(long transferred);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener progressListener;
        /**
         * Starts at zero for each stream, and writeTo makes a new stream on every call, so
         * repeated writes each count from zero.
         */
        private long                   transferred;

        public CountingOutputStream(final OutputStream out,
                final ProgressListener listener) {
            super(out);
            progressListener = listener;
            transferred = 0;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // The count grows only after the underlying write returns, so bytes from a write that
            // throws are not reported.
            out.write(b, off, len);
            transferred += len;
            if (progressListener != null) {
                progressListener.transferred(transferred);
            }
        }

        @Override
        public void write(final int b) throws IOException {
            out.write(b);
            transferred++;
            if (progressListener != null) {
                progressListener.transferred(transferred);
            }
        }

    }

    private final ProgressListener mProgressListener;

    public HttpMultipartEntity(ProgressListener progressListener) {
        super();
        mProgressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, mProgressListener));
    }

}
