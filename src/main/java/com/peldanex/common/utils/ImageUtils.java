package com.peldanex.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

	/**
	 * Returns a copy of bm scaled to newWidth x newHeight; the source is left as it is.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
