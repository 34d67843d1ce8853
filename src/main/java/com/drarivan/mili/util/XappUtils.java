/*
 * A mix of Android helpers: finding the connected network, checking that a file exists, decoding
 * bitmaps from files or a URL, saving bitmaps at two qualities, measuring and emptying cache
 * folders, and opening the dialer. Both save methods go through one private writer, and the size
 * and delete helpers each walk the folder tree recursively.
 */
package com.drarivan.mili.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class XappUtils {

	/**
	 * @return 当前可用的网络，没有网络时返回null
	 */
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and that is treated as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none, so callers only test for
		// null.
		return info != null && info.isConnected() ? info : null;
	}

	public static boolean isExists(String path) {
		return new File(path).exists();
	}

	public static Bitmap getBitmapFromSd(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Same as getBitmapFromSd here, with the default pixel format, unlike FunctionUtil's RGB_565.
	 */
	public static Bitmap decodeBitmapFromSDCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 从网络取图片，失败返回null；isUserOption未使用
	 */
	public static Bitmap returnBitmap(String url, boolean isUserOption) {
		HttpURLConnection conn = null;
		try {
			// Blocking network I/O runs on the calling thread, and Android forbids that on the
			// main thread, so call this from a worker.
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting waits up to 10 s and each read up to 15 s; a timeout is an IOException
			// and gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream also returns null when the data is not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A malformed URL also lands here, because MalformedURLException is an IOException.
			return null;
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection after success and after
				// failure.
				conn.disconnect();
			}
		}
	}

	/**
	 * 保存图片（压缩质量80），bitmap为null时不保存；createDir为true时先建目录
	 */
	public static void saveMyBitmap(String path, Bitmap bitmap, boolean createDir,
			Bitmap.CompressFormat format) throws IOException {
		save(path, bitmap, createDir, format, 80);
	}

	public static void saveFullBitmap(String path, Bitmap bitmap, boolean createDir,
			Bitmap.CompressFormat format) throws IOException {
		save(path, bitmap, createDir, format, 100);
	}

	private static void save(String path, Bitmap bitmap, boolean createDir,
			Bitmap.CompressFormat format, int quality) throws IOException {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		if (createDir) {
			// With createDir true, the path needs a folder part, because getParentFile is null for
			// a bare file name.
			file.getParentFile().mkdirs();
		}
		// Overwrites any file already at the path.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Lossless formats such as PNG ignore the quality value.
			bitmap.compress(format, quality, out);
			out.flush();
		} finally {
			// close runs even when compress or flush throws, and the IOException still reaches the
			// caller.
			out.close();
		}
	}

	public static String getFolderSizeStr(String path) {
		long size = getSize(new File(path));
		// Units step by 1024: 1536 bytes gives 1.50KB, and 3145728 gives 3.00MB.
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			// Locale.US keeps a dot as the decimal separator.
			return String.format(Locale.US, "%.2fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
	}

	private static long getSize(File file) {
		// listFiles is null for a plain file or a missing path, so a file adds its length and a
		// missing path adds 0.
		File[] children = file.listFiles();
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}

	/**
	 * 删除目录下的所有文件，目录保留
	 */
	public static boolean deleteCacheFiles(String path) {
		File[] children = new File(path).listFiles();
		boolean ok = true;
		// A missing or unreadable folder gives null children and counts as success.
		if (children != null) {
			for (File child : children) {
				// Subfolders are emptied but kept, like the top folder.
				if (child.isDirectory()) {
					ok &= deleteCacheFiles(child.getPath());
				} else {
					// With &=, the loop keeps going after a failed delete and reports false at the
					// end.
					ok &= child.delete();
				}
			}
		}
		return ok;
	}

	/**
	 * 打开拨号界面
	 */
	public static void startCall(Activity activity, String telUri) {
		// ACTION_DIAL only fills in the dialer and the user still places the call; telUri is
		// expected in tel: form.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telUri)));
	}
}
