package com.dorteren.lorvivia.util;

import com.dorteren.lorvivia.Global;

import java.io.File;

/** The image cache folders, each ending with a separator. */
public class LocalFilePathUtil {

	/** small images (thumbnails, avatars) */
	public static String IMAGE_PATH_H() {
		return dir("image_h");
	}

	/** large images (banners, pictures) */
	public static String IMAGE_PATH_M() {
		return dir("image_m");
	}

	private static String dir(String name) {
		File dir = new File(Global.getDataPath(), name);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
