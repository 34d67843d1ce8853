/*
 * Loads bitmaps by URL in three tiers: a caller-supplied memory cache, then a file in an image
 * cache directory, then the network through XappUtils. A cache hit is returned at once. On a miss
 * the method returns null, and a task on executorService loads the bitmap and posts a Message to a
 * Handler created on the calling thread, so ImageLoadCallBack runs on that thread's Looper.
 * getImageName derives the file name used for both disk lookup and saving. recycleBitmap empties a
 * HashMap cache and shuts down the executor, after which misses return null and never call back.
 */
package com.drarivan.mili.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.util.FileUtils;
import com.drarivan.mili.util.FunctionUtil;
import com.drarivan.mili.util.XappUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片 先从缓存中读取 再从文件中读取 最后从网络上读取
 */
public class AsyncImageLoader {

	/**
	 * Format used when a downloaded bitmap is written to disk by saveMyBitmap or saveFullBitmap.
	 */
	private Bitmap.CompressFormat mBitmapType = Bitmap.CompressFormat.JPEG;

	public enum CacheType {
		ONLY_MEMORY, MEMORY_SDCARD
	}

	/**
	 * Passed as the second argument to every XappUtils.returnBitmap call; changed through
	 * setOption.
	 */
	private boolean isUserOption = false;

	/**
	 * Read only by the HashMap-based loaders: with ONLY_MEMORY they skip an existing file and
	 * download again, though the download is still saved to disk; the LruCache loaders ignore it.
	 */
	private CacheType mCacheType = CacheType.MEMORY_SDCARD;

	/**
	 * Shared by all asynchronous load methods; once shut down, cache misses return null without
	 * calling back.
	 */
	ExecutorService executorService;

	public void setBitmapCompressFormat(Bitmap.CompressFormat type) {
		mBitmapType = type;
	}

	public void setBitmapCacheType(CacheType type) {
		mCacheType = type;
	}

	/**
	 * 默认池子里5个线程
	 */
	public AsyncImageLoader() {
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * 线程数参数目前不起作用，池子里固定5个线程
	 */
	public AsyncImageLoader(Context context, int nThread) {
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * 传一个线程池进来
	 * 
	 * @param executorService
	 */
	public AsyncImageLoader(ExecutorService executorService) {
		// The caller's pool is used as given, and recycleBitmap will shut it down too.
		this.executorService = executorService;
	}

	/**
	 * 默认情况下 使用5个线程
	 */
	public AsyncImageLoader(Context context) {
		this(context, 5);
	}

	/**
	 * 从缓存中加载，缓存中没有的话就从文件或网络加载，加载完成后通过回调返回
	 * 
	 * @param imageUrl
	 * @param imageloadCallBack
	 * @return 缓存中可用的图片，否则为null
	 */
	public synchronized Bitmap loadDrawableCache(boolean isNoCompression,
			final HashMap<String, SoftReference<Bitmap>> imageCache,
			final String imageUrl, final ImageLoadCallBack imageloadCallBack) {
		// 参数判断
		if ("".equals(imageUrl) || imageUrl == null) {
			return null;
		}

		// The lock is on the class object, not this instance, because worker threads put into the
		// same map under that lock; the method's own synchronized modifier does not cover them.
		synchronized (AsyncImageLoader.class) {
			// step1 如果缓存里有就直接提取出来吧
			if (imageCache != null && imageCache.size() > 0) {
				// 如果有可用的软引用 直接返回软引用对应的BitMap对象
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
				if (softReference != null && softReference.get() != null) {
					Bitmap result = softReference.get();
					// A recycled bitmap counts as a miss and falls through to a reload.
					if (!result.isRecycled()) {
						return result;
					}
				}
			}
		}

		// Handler() binds to the calling thread's Looper, so the calling thread must have one;
		// what 0 means success, and the bitmap may still be null, while 1 means the task threw.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 0) {
					imageloadCallBack.loaded((Bitmap) message.obj, imageUrl);
				} else {
					Log.i("AsynImageLoader", "download image error");
					imageloadCallBack.loaded(null, imageUrl);
				}

			}
		};

		// step2 如果缓存里没有就在文件或网上去找
		if (executorService.isShutdown()) {
			return null;
		}

		// 采用线程池的方式
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
				try {
					Bitmap bitmap = null;
					String imageName = getImageName(imageUrl);
					String filename = FileUtils.CACHE_IMAGE_DIR + File.separator
							+ imageName;
					// Example: a URL ending in "/abc/123.jpg" maps to the file
					// CACHE_IMAGE_DIR/abc_123.
					if ((XappUtils.isExists(filename) && mCacheType == CacheType.MEMORY_SDCARD)) {
						if (isNoCompression)
							bitmap = XappUtils.getBitmapFromSd(filename);
						else
							bitmap = FunctionUtil.getBitmapFromSd(filename);
					} else {
						// The bitmap is saved before it is cached; if saving throws, the catch
						// sends what 1 and the bitmap never reaches the memory cache.
						bitmap = XappUtils.returnBitmap(imageUrl, isUserOption); // 拿到网络上图片Bitmap对象
						XappUtils.saveMyBitmap(filename, bitmap, true,
								mBitmapType);
					}
					// step3 加载成功后放入缓存
					if (bitmap != null && imageCache != null) {
						synchronized (AsyncImageLoader.class) {
							imageCache.put(imageUrl, new SoftReference<Bitmap>(
									bitmap));
						}
					}
					// The result is delivered through the Handler 100 ms later, not on this pool
					// thread.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = bitmap;

					// step4
					handler.sendMessageDelayed(msg, 100);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 100);
					Logger.e("Exception", e.getMessage(), e);
				}
			}
		});

		// A miss always returns null; the bitmap arrives only through the callback.
		return null;
	}

	/**
	 * Same flow as the HashMap loadDrawableCache, except that a download is written with
	 * saveFullBitmap instead of saveMyBitmap.
	 */
	public synchronized Bitmap loadFullDrawableCache(boolean isNoCompression,
			final HashMap<String, SoftReference<Bitmap>> imageCache,
			final String imageUrl, final ImageLoadCallBack imageloadCallBack) {
		// 参数判断
		if ("".equals(imageUrl) || imageUrl == null) {
			return null;
		}

		synchronized (AsyncImageLoader.class) {
			// step1 如果缓存里有就直接提取出来吧
			if (imageCache != null && imageCache.size() > 0) {
				// 如果有可用的软引用 直接返回软引用对应的BitMap对象
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
				if (softReference != null && softReference.get() != null) {
					Bitmap result = softReference.get();
					if (!result.isRecycled()) {
						return result;
					}
				}
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 0) {
					imageloadCallBack.loaded((Bitmap) message.obj, imageUrl);
				} else {
					Log.i("AsynImageLoader", "download image error");
					imageloadCallBack.loaded(null, imageUrl);
				}

			}
		};

		// step2 如果缓存里没有就在文件或网上去找
		if (executorService.isShutdown()) {
			return null;
		}

		// 采用线程池的方式
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
				try {
					Bitmap bitmap = null;
					String imageName = getImageName(imageUrl);
					String filename = FileUtils.CACHE_IMAGE_DIR + File.separator
							+ imageName;
					if ((XappUtils.isExists(filename) && mCacheType == CacheType.MEMORY_SDCARD)) {
						if (isNoCompression)
							bitmap = XappUtils.getBitmapFromSd(filename);
						else
							bitmap = FunctionUtil.getBitmapFromSd(filename);
					} else {
						bitmap = XappUtils.returnBitmap(imageUrl, isUserOption); // 拿到网络上图片Bitmap对象
						XappUtils.saveFullBitmap(filename, bitmap, true,
								mBitmapType);
					}
					// step3 加载成功后放入缓存
					if (bitmap != null && imageCache != null) {
						synchronized (AsyncImageLoader.class) {
							imageCache.put(imageUrl, new SoftReference<Bitmap>(
									bitmap));
						}
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = bitmap;

					// step4
					handler.sendMessageDelayed(msg, 100);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 100);
					Logger.e("Exception", e.getMessage(), e);
				}
			}
		});

		return null;
	}

	/**
	 * Unlike the HashMap variants, an existing file is used whatever mCacheType is, the put takes
	 * no class lock, and a failure only logs, so the callback is not invoked.
	 */
	public synchronized Bitmap loadLruDrawableCache(boolean isNoCompression,
			final LruCache imageCache, final String imageUrl,
			final ImageLoadCallBack imageloadCallBack) {
		// 参数判断
		if ("".equals(imageUrl) || imageUrl == null) {
			return null;
		}

		synchronized (AsyncImageLoader.class) {
			// step1 如果缓存里有就直接提取出来吧
			if (imageCache != null) {
				// 如果缓存中有未回收的BitMap对象 直接返回
				Bitmap result = (Bitmap) imageCache.get(imageUrl);
				if (result != null && !result.isRecycled()) {
					return result;
				}
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 0) {
					imageloadCallBack.loaded((Bitmap) message.obj, imageUrl);
				} else {
					// On failure the callback is never called, so a caller waiting on it gets no
					// signal.
					Log.i("AsynImageLoader", "download image error");
				}

			}
		};

		// step2 如果缓存里没有就在文件或网上去找
		if (executorService.isShutdown()) {
			return null;
		}

		// 采用线程池的方式
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Bitmap bitmap = null;
					String imageName = getImageName(imageUrl);
					String filename = FileUtils.CACHE_IMAGE_DIR + File.separator
							+ imageName;
					if ((XappUtils.isExists(filename))) {
						if (isNoCompression)
							bitmap = XappUtils.getBitmapFromSd(filename);
						else
							bitmap = FunctionUtil.getBitmapFromSd(filename);
					} else {
						bitmap = XappUtils.returnBitmap(imageUrl, isUserOption); // 拿到网络上图片Bitmap对象
						XappUtils.saveMyBitmap(filename, bitmap, true,
								mBitmapType);
					}
					// step3 加载成功后放入缓存
					if (bitmap != null && imageCache != null) {
						imageCache.put(imageUrl, bitmap);
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = bitmap;

					// step4
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					Logger.e("Exception", e.getMessage(), e);
				}
			}
		});

		return null;
	}

	/**
	 * Never reads or writes disk: every miss is downloaded again.
	 */
	@Deprecated
	public synchronized Bitmap loadDrawableCache(boolean isNoCompression,
			final LruCache imageCache, final String imageUrl,
			final ImageLoadCallBack imageloadCallBack) {
		// 参数判断
		if ("".equals(imageUrl) || imageUrl == null) {
			return null;
		}

		synchronized (AsyncImageLoader.class) {
			// step1 如果缓存里有就直接提取出来吧
			if (imageCache != null) {
				// 如果缓存中有未回收的BitMap对象 直接返回
				Bitmap result = (Bitmap) imageCache.get(imageUrl);
				if (result != null && !result.isRecycled()) {
					return result;
				}
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 0) {
					imageloadCallBack.loaded((Bitmap) message.obj, imageUrl);
				} else {
					Log.i("AsynImageLoader", "download image error");
				}

			}
		};

		// step2 如果缓存里没有就在网上去找
		if (executorService.isShutdown()) {
			return null;
		}

		// 采用线程池的方式
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Bitmap bitmap = XappUtils
							.returnBitmap(imageUrl, isUserOption);

					// step3 加载成功后放入缓存
					if (bitmap != null && imageCache != null) {
						imageCache.put(imageUrl, bitmap);
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = bitmap;

					// step4
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					Logger.e("Exception", e.getMessage(), e);
				}
			}
		});

		return null;
	}

	/**
	 * Runs entirely on the calling thread with no executor, using the directory from
	 * getCacheDirectory rather than CACHE_IMAGE_DIR; the callback is invoked directly, even with a
	 * null bitmap, and the method always returns null.
	 */
	public synchronized Bitmap loadDrawableCacheSaveSdOrDate(
			final String imageUrl, final ImageLoadCallBack imageloadCallBack) {
		// 参数判断
		if ("".equals(imageUrl) || imageUrl == null) {
			return null;
		}
		Bitmap bitmap = null;
		String imagename = getImageName(imageUrl);
		String filePath = getCacheDirectory(XApplication.getApp())
				+ File.separator + imagename;

		if (XappUtils.isExists(filePath)) {
			Logger.i("cache", "has cache bitmap......");
			bitmap = XappUtils.decodeBitmapFromSDCard(filePath);
		} else {
			Logger.i("cache", " no cache bitmap......");
			bitmap = XappUtils.returnBitmap(imageUrl, isUserOption); // 拿到网络上图片Bitmap对象
			try {
				// A save failure is only logged; the downloaded bitmap is still handed to the
				// callback.
				XappUtils.saveMyBitmap(filePath, bitmap, false, mBitmapType);
			} catch (IOException e) {
				Logger.e("cache", e.getMessage(), e);
			}
		}
		imageloadCallBack.loaded(bitmap, imageUrl);
		return null;
	}

	public void setOption(final boolean isOption) {
		isUserOption = isOption;
	}

	/**
	 * Prefers the external cache directory when storage is mounted; falls back to the context's
	 * internal cache when storage is unmounted or the external directory cannot be created.
	 */
	public static File getCacheDirectory(final Context context) {
		File appCacheDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appCacheDir = getExternalCacheDir(context);
		}

		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}

		return appCacheDir;
	}

	private static File getExternalCacheDir(final Context context) {
		// The path is fixed under external storage at Android/data/<fixed package>/cache and does
		// not depend on the context's own package.
		File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, "com.suning.mobile.ebuy"),
				"cache");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				return null;
			}
			try {
				// The empty .nomedia marker keeps media scanners out of the folder; if creating it
				// fails, the error is only logged and the directory is still returned.
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Logger.e("IOException", e.getMessage());
			}
		}
		return appCacheDir;
	}

	/**
	 * url must not be null, since trim() is called on it; the load methods check for null before
	 * calling here.
	 */
	public static String getImageName(String url) {
		String[] array = url.trim().split("/");
		String result = null;
		// 生成的名称为url最后两段拼装而成
		int len = array.length;
		if (len > 3) {
			result = new StringBuffer(array[len - 2]).append("_")
					.append(array[len - 1]).toString();
		} else {
			result = url;
			Logger.e("AsyncImageLoader", "非法的url:" + url);
		}
		result = result.toLowerCase(Locale.ENGLISH);
		// 如果有？号 把？号后面的内容拼接在前面
		int suffixPos = result.indexOf("?");
		// Example: "a_b.jpg?w=100" becomes "w=100_a_b.jpg"; a "?" at index 0 is left alone.
		if (suffixPos > 0) {
			result = new StringBuffer(result.substring(suffixPos + 1))
					.append("_").append(result.substring(0, suffixPos))
					.toString();
		}
		// 去掉.jpg或.png及其后面的内容
		int pos = -1;
		// ".jpg" is checked first, so a name holding both extensions is cut at the first ".jpg",
		// even when ".png" comes earlier.
		if (result.contains(".jpg")) {
			pos = result.indexOf(".jpg");
		} else if (result.contains(".png")) {
			pos = result.indexOf(".png");
		} else {
			Logger.e("AsyncImageLoader", "非法的文件名:" + result);
		}
		// Example: "w=100_a_b.jpg" has ".jpg" at index 9 and becomes "w=100_a_b"; with no
		// extension, or one at index 0, the name is kept whole.
		if (pos > 0) {
			result = result.substring(0, pos);
		}
		return result;
	}

	/**
	 * 回收缓存中的图片
	 */
	public synchronized void recycleBitmap(
			HashMap<String, SoftReference<Bitmap>> imageCache) {
		// Each live, unrecycled bitmap is recycled and its entry removed; entries whose references
		// were already cleared stay until clear() below.
		if (imageCache != null) {
			if (imageCache.size() > 0) {
				Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageCache
						.entrySet().iterator(); // 获得Map迭代器
				while (iter.hasNext()) {
					Map.Entry<String, SoftReference<Bitmap>> entry = iter
							.next(); // 得到EntrySet进行Map遍历
					SoftReference<Bitmap> softReference = entry.getValue();
					if (softReference != null && softReference.get() != null) {
						Bitmap result = softReference.get();
						if (result != null && !result.isRecycled()) {
							Logger.i("cache",
									"recycleBitmap bitmap is recycled--------->");
							result.recycle();
							iter.remove(); // 使用迭代器的remove()方法删除元素
						}
					}
				}
			}
			imageCache.clear();
		}
		// Runs even when imageCache is null; afterwards this loader can only serve cache hits.
		executorService.shutdown();
		
	}

}
