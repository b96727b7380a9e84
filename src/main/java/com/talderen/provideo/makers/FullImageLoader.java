/*
 * Decodes a picture file at reduced resolution in two passes. The first pass reads only the
 * picture's bounds. The second pass decodes it with the largest power-of-two subsampling that
 * keeps both sides at or above the target. The target is the screen size, or a square of the size
 * given at construction.
 */
package com.talderen.provideo.makers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class FullImageLoader {

	private Context context;
	/**
	 * Side in pixels of the square target used when getBitmap is called with full set to false.
	 */
	private short size;

	public FullImageLoader(Context context, short size) {
		this.context = context;
		this.size = size;
	}

	/** Decodes the picture at path, subsampled to no less than the screen (full) or size x size. */
	public Bitmap getBitmap(String path, boolean full) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = full ? metrics.widthPixels : size;
		int height = full ? metrics.heightPixels : size;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample keeps doubling while one more halving still covers the target. Example: a
		// 1000x900 picture with size 250 gives 500x450 at sample 2, which passes; 250x225 fails on
		// height, so the decode returns 500x450.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;

		// The same options object is reused, so this flag must be cleared; otherwise the second
		// decode would again read only the bounds and return null.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
