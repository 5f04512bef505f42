package com.dorteren.lorvivia.util;

import android.graphics.Bitmap;

import java.io.IOException;

import dcn.libs.Utils.DcnBitmapUtils;

public class Bimp {

	/** The local image, shrunk until both sides are at most 1000 px. */
	public static Bitmap revitionImageSize(String path) throws IOException {
		Bitmap bitmap = DcnBitmapUtils.getCompressImage(path, 1000, 1000, 100);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		return bitmap;
	}
}
