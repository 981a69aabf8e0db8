// Stand-in for the camera SDK (not its code): time formats, screen units, picture saving and a wake lock.
package com.videogo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.provider.Settings;

import com.videogo.exception.InnerException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

	private static final String FORMAT_19 = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_16 = "yyyyMMdd'T'HHmmss'Z'";
	private static final int THUMBNAIL_WIDTH = 160;

	private static PowerManager.WakeLock sWakeLock;

	/** "yyyy-MM-dd HH:mm:ss", the form the camera cloud takes and returns. */
	public static String calendar2String(Calendar calendar) {
		return new SimpleDateFormat(FORMAT_19, Locale.US).format(calendar.getTime());
	}

	/** Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match. */
	public static Calendar convert19Calender(String time) {
		return parse(time, FORMAT_19);
	}

	/** Parses "yyyyMMddTHHmmssZ" (Z is a literal, local time); null when the text does not match. */
	public static Calendar convert16Calender(String time) {
		return parse(time, FORMAT_16);
	}

	private static Calendar parse(String time, String format) {
		if (time == null) {
			return null;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat(format, Locale.US).parse(time));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** True for null, blank text or the text "null". */
	public static boolean isBlankExt(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/** Volume 0..100 of 16-bit little-endian PCM, from its mean absolute amplitude. */
	public static int getVoiceVolume(byte[] data, int size) {
		int samples = Math.min(size, data.length) / 2;
		if (samples == 0) {
			return 0;
		}
		long sum = 0;
		for (int i = 0; i < samples; i++) {
			short v = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
			sum += Math.abs(v);
		}
		return (int) (sum / samples * 100 / 32768);
	}

	/**
	 * Writes the first jpegSize bytes of jpeg to filePath and a scaled copy to thumbnailPath; either
	 * path may be null to skip it.
	 */
	public static void saveCapturePictrue(String filePath, String thumbnailPath, byte[] jpeg, int jpegSize,
			int width, int height, Resources res, int flags) throws InnerException {
		try {
			if (filePath != null) {
				FileOutputStream out = new FileOutputStream(filePath);
				try {
					out.write(jpeg, 0, jpegSize);
				} finally {
					out.close();
				}
			}
			if (thumbnailPath != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpegSize);
				if (bitmap == null) {
					throw new InnerException("decode picture fail", 400003);
				}
				int thumbHeight = width > 0 ? THUMBNAIL_WIDTH * height / width : THUMBNAIL_WIDTH;
				Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMBNAIL_WIDTH, Math.max(1, thumbHeight), true);
				FileOutputStream out = new FileOutputStream(thumbnailPath);
				try {
					thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			throw new InnerException("save picture fail: " + e.getMessage(), 400004);
		}
	}

	public static synchronized void acquireWakeLock(Context context) {
		if (sWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "videogo:push");
			sWakeLock.acquire();
		}
	}

	public static synchronized void releaseWakeLock() {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				sWakeLock.release();
			}
			sWakeLock = null;
		}
	}
}
