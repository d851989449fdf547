package com.syteto.classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.syteto.phototovideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers that the screens share: the store check, screen-sized bitmaps, and the temp images and
 * videos on storage.
 */
public class CommonMethods {

	/**
	 * True only when the Play Store installed this package.
	 */
	public static boolean isStoreVersion(Context context) {
		try {
			return "com.android.vending".equals(
					context.getPackageManager().getInstallerPackageName(context.getPackageName()));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static int GetScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * The photo fitted, aspect kept, and centred into a black square as wide as the screen.
	 */
	public static Bitmap overlay(Bitmap bitmap, Context context, Activity activity) {
		int side = GetScreenWidth(activity);
		Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(square);
		canvas.drawColor(Color.BLACK);
		float scale = Math.min((float) side / bitmap.getWidth(), (float) side / bitmap.getHeight());
		int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
		int left = (side - w) / 2, top = (side - h) / 2;
		canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
		return square;
	}

	/**
	 * A frame or overlay scaled to the screen-wide square.
	 */
	public static Bitmap getResizeBitmap(Bitmap bitmap, Activity activity) {
		int side = GetScreenWidth(activity);
		return Bitmap.createScaledBitmap(bitmap, side, side, true);
	}

	/**
	 * A bitmap made for a screen of the given width, scaled to this screen.
	 */
	public static Bitmap getResize(Bitmap bitmap, Activity activity, int width) {
		float scale = (float) GetScreenWidth(activity) / width;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * The base with the overlay, the frame and the sticker layer drawn over it at its size, each
	 * only when not null.
	 */
	public static Bitmap overlayFinalImgs(Bitmap base, Bitmap overlay, Bitmap frame, Bitmap sticker) {
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Rect size = new Rect(0, 0, result.getWidth(), result.getHeight());
		for (Bitmap layer : new Bitmap[]{overlay, frame, sticker}) {
			if (layer != null) {
				canvas.drawBitmap(layer, null, size, null);
			}
		}
		return result;
	}

	public static String getBaseTempPath(Context context) {
		File dir = new File(context.getCacheDir(), "temp");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Writes the bitmap as IMG_[name].jpg in the temp folder, the names the ffmpeg command reads.
	 */
	public static void saveBitmap(Bitmap bitmap, String name, Context context) {
		File file = new File(getBaseTempPath(context), "IMG_" + name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteTempFile(Context context) {
		for (File file : listFiles(new File(getBaseTempPath(context)))) {
			file.delete();
		}
	}

	public static int GetTotalImgCount(Context context) {
		return listFiles(new File(getBaseTempPath(context))).length;
	}

	/**
	 * The app's folder on external storage, which VideoMakingActivity creates.
	 */
	public static String getVideoSavePath(Context context) {
		return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name))
				.getAbsolutePath();
	}

	public static int GetTotalVideoCount(Context context) {
		return getAllCreatedVideo(context).size();
	}

	/**
	 * Paths of the rendered videos (VID_n.mp4) in the app's folder, by name.
	 */
	public static List<String> getAllCreatedVideo(Context context) {
		List<String> videos = new ArrayList<>();
		File[] files = listFiles(new File(getVideoSavePath(context)));
		Arrays.sort(files);
		for (File file : files) {
			if (file.getName().startsWith("VID_") && file.getName().endsWith(".mp4")) {
				videos.add(file.getAbsolutePath());
			}
		}
		return videos;
	}

	private static File[] listFiles(File dir) {
		File[] files = dir.listFiles();
		return files == null ? new File[0] : files;
	}
}
