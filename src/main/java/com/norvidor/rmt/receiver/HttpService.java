package com.norvidor.rmt.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves the file WEBROOT over HTTP on port 48815 for the LAN share: every GET answers with that
 * file (PutInDataUnit fetches "http://ip:48815/"). The server runs from onCreate to onDestroy.
 */
public class HttpService extends Service {

    private static final String TAG  = HttpService.class.getSimpleName();

    public static final int     PORT = 48815;

    public static String        WEBROOT;

    private ServerSocket        mServerSocket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mServerSocket = new ServerSocket();
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(PORT));
        } catch (IOException e) {
            Log.e(TAG, "listen on " + PORT + " failed", e);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = mServerSocket.accept();
                        new Thread() {
                            @Override
                            public void run() {
                                answer(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        // closed in onDestroy
                        return;
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
            }
        }
    }

    private void answer(Socket socket) {
        InputStream input = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    socket.getInputStream(), "ISO-8859-1"));
            // request line and headers, up to the empty line
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
            }
            OutputStream output = socket.getOutputStream();
            File file = WEBROOT == null ? null : new File(WEBROOT);
            if (file == null || !file.isFile()) {
                output.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes("ISO-8859-1"));
                output.flush();
                return;
            }
            output.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            input = new FileInputStream(file);
            byte[] buff = new byte[8192];
            int count;
            while ((count = input.read(buff)) != -1) {
                output.write(buff, 0, count);
            }
            output.flush();
        } catch (IOException e) {
            Log.e(TAG, "answer failed", e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
