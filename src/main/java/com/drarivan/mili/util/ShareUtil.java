/*
 * Shares a product as plain text through the system chooser: the title, link and image address are
 * joined by newlines, and null or empty ones are skipped.
 */
package com.drarivan.mili.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 通过系统分享选择框分享商品
 */
public class ShareUtil {

	public static void shareDrawableAndText(Activity activity, String imgUrl, String title, String shareUrl) {
		StringBuilder text = new StringBuilder();
		for (String s : new String[] { title, shareUrl, imgUrl }) {
			if (s != null && s.length() > 0) {
				// The newline goes only before the second and later parts, so a null title with
				// link "u" and image "i" gives "u\ni".
				text.append(text.length() > 0 ? "\n" : "").append(s);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
