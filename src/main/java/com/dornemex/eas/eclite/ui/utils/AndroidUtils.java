/*
 * Keeps one static Context, set by regAppContext, that s, the toasts and the System group read. s
 * and System throw NullPointerException if called before registration. startBrowser and
 * isAppInstalledByPkg use the Context passed in, and Image converts between bytes and bitmaps and
 * makes scaled or rounded copies.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

/**
 * Application-wide Android helpers: the registered application context, resource strings,
 * toasts, and the System and Image groups.
 */
public class AndroidUtils {

	/**
	 * An application context held statically keeps no activity alive.
	 */
	private static Context appContext;

	public static void regAppContext(Context ctx) {
		// Falls back to ctx itself when getApplicationContext returns null.
		appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context appCtx() {
		return appContext;
	}

	public static String s(int resId) {
		return appContext.getString(resId);
	}

	/**
	 * formatArgs fill the string resource's placeholders under String.format rules.
	 */
	public static String s(int resId, Object... formatArgs) {
		return appContext.getString(resId, formatArgs);
	}

	public static void toastShort(String text) {
		Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(String text) {
		Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	public static void startBrowser(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(ctx instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public static boolean isAppInstalledByPkg(Context ctx, String packageName) {
		// getPackageInfo throws for an unknown package, and any exception counts as not installed.
		try {
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The registration source sent with sign-ups: this client is the Android app.
	 */
	public static String getResourceType() {
		return "android";
	}

	public static class System {

		/**
		 * False with no ConnectivityManager or no active network; a network that is still
		 * connecting also gives false.
		 */
		public static boolean isNetworkAvailable() {
			ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}

		public static String getVersionName() {
			// An empty string when the app's own package info cannot be read.
			try {
				PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
				return pi.versionName;
			} catch (Exception e) {
				return "";
			}
		}

		public static String getDeviceModel() {
			return Build.MODEL;
		}

		public static boolean isSDReady() {
			// Only the read-write mounted state counts; read-only media gives false.
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}
	}

	public static class Image {

		public static Bitmap bytes2bitmap(byte[] bytes) {
			if (bytes == null || bytes.length == 0) {
				return null;
			}
			// decodeByteArray also returns null for data it cannot decode.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}

		public static byte[] bitmap2bytes(Bitmap bitmap) {
			if (bitmap == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality 100 has no effect, and transparency is kept.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		}

		/**
		 * The bitmap scaled to fit inside width x height, keeping its aspect ratio.
		 */
		public static Bitmap scaleImageKeepRatio(Bitmap bitmap, int width, int height) {
			// A zero side is returned unchanged, which avoids dividing by zero below.
			if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
				return bitmap;
			}
			// The smaller ratio makes the whole image fit. Example: 400x200 into 100x100 gives
			// scale min(0.25, 0.5) = 0.25, so 100x50; Math.max keeps each side at least 1 pixel.
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}

		/**
		 * A copy of the bitmap with its corners rounded by the given radius in pixels.
		 */
		public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
			if (bitmap == null) {
				return null;
			}
			// ARGB_8888 keeps an alpha channel so the cut corners can be transparent.
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent.
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
			// SRC_IN keeps the bitmap's pixels only where the opaque rounded rectangle was drawn,
			// so the corners come out transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output;
		}
	}
}
