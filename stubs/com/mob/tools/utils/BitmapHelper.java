/*
 * Stand-in for the maker's bitmap helper, written from this library's calls.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapHelper {
	/** The alpha of the first colour with the red, green and blue of the second. */
	public static int mixAlpha(int alphaColor, int rgb) {
		return (alphaColor & 0xff000000) | (rgb & 0x00ffffff);
	}

	/** Fits size inside max, keeping its ratio. */
	public static int[] fixRect(int[] size, int[] max) {
		float scale = Math.min((float) max[0] / size[0], (float) max[1] / size[1]);
		return new int[] {(int) (size[0] * scale), (int) (size[1] * scale)};
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Saves the bitmap as a PNG in the app's cache and returns the file's path. */
	public static String saveBitmap(Context context, Bitmap bitmap) throws Throwable {
		File file = File.createTempFile("bitmap_", ".png",
				new File(ResHelper.getCachePath(context, "images")));
		FileOutputStream os = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
		return file.getAbsolutePath();
	}

	public static Bitmap scaleBitmapByHeight(Context context, int resId, int height) {
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
		int width = Math.max(1, b.getWidth() * height / b.getHeight());
		return Bitmap.createScaledBitmap(b, width, height, true);
	}
}
