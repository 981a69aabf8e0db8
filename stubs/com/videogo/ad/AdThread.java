// Stand-in for the camera SDK (not its code): draws the ad picture on the play surface until asked to stop.
package com.videogo.ad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class AdThread extends Thread {

	private static final long REDRAW_INTERVAL = 500;

	private final SurfaceHolder mSurface;
	private final Bitmap mImage;
	private volatile boolean mExit;

	public AdThread(SurfaceHolder surface, Bitmap image) {
		mSurface = surface;
		mImage = image;
	}

	@Override
	public void run() {
		while (!mExit) {
			Canvas canvas = mSurface.lockCanvas();
			if (canvas != null) {
				try {
					canvas.drawColor(Color.BLACK);
					canvas.drawBitmap(mImage, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
				} finally {
					mSurface.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(REDRAW_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void requestExitAndWait() {
		mExit = true;
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
