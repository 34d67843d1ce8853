/*
 * Creates the app's cache folders once, when the class loads: mili inside the cache directory,
 * with image and file inside mili. Each folder is made if it is absent.
 */
package com.drarivan.mili.util;

import java.io.File;

import com.drarivan.mili.config.XApplication;

/**
 * 缓存目录，都在应用的cache目录下
 */
public class FileUtils {

	public static final String CACHE_DIR = dir(XApplication.getApp().getCacheDir(), "mili");
	public static final String CACHE_IMAGE_DIR = dir(new File(CACHE_DIR), "image");
	public static final String CACHE_FILE_DIR = dir(new File(CACHE_DIR), "file");

	private static String dir(File parent, String name) {
		File dir = new File(parent, name);
		// mkdirs returns false when the folder already exists, and that result is ignored, so the
		// path comes back either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
