/*
 * Decodes an image file at two bytes per pixel with RGB_565, which drops alpha, instead of the
 * default four.
 */
package com.drarivan.mili.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FunctionUtil {

	/**
	 * 以RGB_565读取图片，减少内存
	 */
	public static Bitmap getBitmapFromSd(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}
}
