/*
 * Binds remote images to views through a shared AsyncImageLoader and a per-instance soft-reference
 * bitmap map. Each load first asks the async loader for a cached bitmap and shows it at once;
 * otherwise it shows a placeholder, and the later callback fills the view. The URL is stored as a
 * view tag, keyed by the placeholder resource id. The callback applies its bitmap only if that tag
 * still names the same URL, so a recycled list row keeps its newest image. Call destory when done
 * so the loader can recycle every bitmap kept in the map.
 */
package com.drarivan.mili.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarivan.mili.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader {
	/**
	 * Optional observer told of each callback result in most load variants; the Handler variant
	 * never notifies it.
	 */
	private OnLoadListener mOnLoadListener;

	public interface OnLoadListener {
		public void onLoadSuccess(Bitmap bitmap, View view, String imageUrl);

		public void onLoadFailure(View view, String imageUrl);
	}

	/**
	 * Does the actual fetching and caching; ImageLoader only decides what the view shows and when.
	 */
	private AsyncImageLoader asyncImageLoader;
	/**
	 * URL-keyed soft references, shared by every load call of this instance and handed to the
	 * async loader as its memory cache.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageSoftMap = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Default placeholder drawable id. It also serves as the tag key that records which URL a view
	 * currently expects.
	 */
	private int loadingImageId;

	public ImageLoader(Context context) {
		this(context, R.drawable.bg_img_goods_list);
	}

	/**
	 * Pass 0 or a negative id to skip both the placeholder and the URL tag, so callbacks then
	 * apply their result unconditionally.
	 */
	public ImageLoader(Context context, int loadingImageId) {
		asyncImageLoader = new AsyncImageLoader(context);
		this.loadingImageId = loadingImageId;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setBitmapCompressFormat(Bitmap.CompressFormat type) {
		asyncImageLoader.setBitmapCompressFormat(type);
	}

	public void setBitmapCacheType(AsyncImageLoader.CacheType type) {
		asyncImageLoader.setBitmapCacheType(type);
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	public void loadImage(final String imageUrl, final ImageView imageView) {
		loadImage(imageUrl, imageView, loadingImageId);

	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param loadingImageId
	 */
	public void loadImage(final String imageUrl, final ImageView imageView, final int loadingImageId) {
		// Null views and empty URLs are ignored silently, with no listener call.
		if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
			if (loadingImageId > 0) {
				// View.setTag(int, Object) needs a resource id as key, which the placeholder
				// drawable id provides.
				imageView.setTag(loadingImageId, imageUrl);
			}
			Bitmap image = asyncImageLoader.loadDrawableCache(true, imageSoftMap, imageUrl, new ImageLoadCallBack() {
				@Override
				public void loaded(Bitmap bitmap, String imagepath) {
					// An unset key yields null, which is treated as still current.
					Object currentUrl = imageView.getTag(loadingImageId);
					// If the view was reused for another URL in the meantime, the stale result is
					// dropped and no listener fires.
					if (currentUrl == null || currentUrl.equals(imageUrl)) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadSuccess(bitmap, imageView, imageUrl);

							}
						} else {
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadFailure(imageView, imageUrl);

							}

						}
					}
				}
			});

			// A non-null return is a hit already in memory and is drawn immediately; the callback
			// path covers the miss.
			if (image != null) {
				imageView.setImageBitmap(image);
			} else {
				if (loadingImageId > 0) {
					imageView.setImageResource(loadingImageId);
				}
			}

		}

	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param loadingImageId
	 */
	public void loadFullImage(final String imageUrl, final ImageView imageView, final int loadingImageId) {
		if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
			if (loadingImageId > 0) {
				imageView.setTag(loadingImageId, imageUrl);
			}
			// Same flow as loadImage, but through the async loader's full-size cache call.
			Bitmap image = asyncImageLoader.loadFullDrawableCache(true, imageSoftMap, imageUrl, new ImageLoadCallBack() {
				@Override
				public void loaded(Bitmap bitmap, String imagepath) {
					Object currentUrl = imageView.getTag(loadingImageId);
					if (currentUrl == null || currentUrl.equals(imageUrl)) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadSuccess(bitmap, imageView, imageUrl);

							}
						} else {
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadFailure(imageView, imageUrl);

							}

						}
					}
				}
			});

			if (image != null) {
				imageView.setImageBitmap(image);
			} else {
				if (loadingImageId > 0) {
					imageView.setImageResource(loadingImageId);
				}
			}

		}

	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param loadingImageId
	 */
	public void loadImage(final String imageUrl, final ImageView imageView, final int loadingImageId, final BitmapFilter filter) {
		if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
			if (loadingImageId > 0) {
				imageView.setTag(loadingImageId, imageUrl);
			}
			Bitmap image = asyncImageLoader.loadDrawableCache(true, imageSoftMap, imageUrl, new ImageLoadCallBack() {
				@Override
				public void loaded(Bitmap bitmap, String imagepath) {
					// The filter runs on the delivered bitmap before the staleness check, so even
					// a discarded result is filtered.
					if (filter != null && bitmap != null) {
						bitmap = filter.filter(bitmap);
					}
					Object currentUrl = imageView.getTag(loadingImageId);
					if (currentUrl == null || currentUrl.equals(imageUrl)) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadSuccess(bitmap, imageView, imageUrl);

							}
						} else {
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadFailure(imageView, imageUrl);

							}

						}
					}
				}
			});

			if (image != null) {
				// Cache hits are filtered too, so both paths show the same transformed image.
				if (filter != null) {
					image = filter.filter(image);
				}
				imageView.setImageBitmap(image);
			} else {
				if (loadingImageId > 0) {
					imageView.setImageResource(loadingImageId);
				}
			}

		}

	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param loadingImageId
	 */
	public void loadImage(final String imageUrl, final ImageView imageView, final int loadingImageId, final BitmapFilter filter, final Handler handler) {
		if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
			if (loadingImageId > 0) {
				imageView.setTag(loadingImageId, imageUrl);
			}
			Bitmap image = asyncImageLoader.loadDrawableCache(true, imageSoftMap, imageUrl, new ImageLoadCallBack() {
				@Override
				public void loaded(final Bitmap bitmap, String imagepath) {
					// Filtering runs on a new thread per result, and only the view update is
					// posted to the caller's Handler. A null bitmap leaves the view untouched, and
					// the listener is not called.
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							Bitmap bm = bitmap;
							if (filter != null && bitmap != null) {
								bm = filter.filter(bitmap);
							}
							final Bitmap newbm = bm;
							if (newbm != null) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										Object currentUrl = imageView.getTag(loadingImageId);
										if (currentUrl == null || currentUrl.equals(imageUrl)) {
											imageView.setImageBitmap(newbm);
										}
									}
								});

							}
						}
					});
					t.setPriority(Thread.NORM_PRIORITY);
					t.start();
				}
			});

			// The cache hit is also filtered off the calling thread. As a result, unlike the other
			// variants, the view shows its previous content until the posted update runs.
			if (image != null) {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						Bitmap bm = image;
						if (filter != null && image != null) {
							bm = filter.filter(image);
						}
						final Bitmap newbm = bm;
						if (newbm != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									Object currentUrl = imageView.getTag(loadingImageId);
									if (currentUrl == null || currentUrl.equals(imageUrl)) {
										imageView.setImageBitmap(newbm);
									}
								}
							});

						}
					}
				});
				t.setPriority(Thread.NORM_PRIORITY);
				t.start();
			} else {
				if (loadingImageId > 0) {
					imageView.setImageResource(loadingImageId);
				}
			}

		}

	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param loadingBitmap
	 */
	public void loadImage(final String imageUrl, final ImageView imageView, Bitmap loadingBitmap) {
		if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
			// The tag key here is the instance default id, not a parameter; the bitmap only
			// replaces the placeholder on a miss.
			if (loadingImageId > 0) {
				imageView.setTag(loadingImageId, imageUrl);
			}
			Bitmap image = asyncImageLoader.loadDrawableCache(true, imageSoftMap, imageUrl, new ImageLoadCallBack() {
				@Override
				public void loaded(Bitmap bitmap, String imagepath) {
					Object currentUrl = imageView.getTag(loadingImageId);
					if (currentUrl == null || currentUrl.equals(imageUrl)) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadSuccess(bitmap, imageView, imageUrl);

							}
						} else {
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadFailure(imageView, imageUrl);

							}

						}
					}
				}
			});

			if (image != null) {
				imageView.setImageBitmap(image);
			} else {
				if (loadingBitmap != null) {
					imageView.setImageBitmap(loadingBitmap);
				}
			}

		}

	}

	public interface BitmapFilter {
		public Bitmap filter(Bitmap bitmap);
	}

	/**
	 * 加载图片背景
	 * 
	 * @param imageUrl
	 * @param view
	 * @param loadingImageId
	 */
	public void loadImageBackground(final String imageUrl, final View view, final int loadingImageId) {
		if (view != null && !TextUtils.isEmpty(imageUrl)) {
			// Unlike the ImageView variants, the URL tag is written even when loadingImageId is
			// not positive.
			view.setTag(loadingImageId, imageUrl);
			Bitmap image = asyncImageLoader.loadDrawableCache(true, imageSoftMap, imageUrl, new ImageLoadCallBack() {
				@Override
				public void loaded(Bitmap bitmap, String imagepath) {
					Object currentUrl = view.getTag(loadingImageId);
					if (currentUrl == null || currentUrl.equals(imageUrl)) {
						if (bitmap != null) {
							// The bitmap is wrapped in a BitmapDrawable because a background takes
							// a Drawable, not a Bitmap.
							view.setBackgroundDrawable(new BitmapDrawable(bitmap));
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadSuccess(bitmap, view, imageUrl);

							}
						} else {
							if (mOnLoadListener != null) {
								mOnLoadListener.onLoadFailure(view, imageUrl);

							}

						}
					}
				}
			});

			if (image != null) {
				view.setBackgroundDrawable(new BitmapDrawable(image));
			} else {
				if (loadingImageId > 0) {
					view.setBackgroundResource(loadingImageId);
				}
			}

		}

	}

	/**
	 * Releases the bitmaps gathered in imageSoftMap; views still showing them must not be drawn
	 * afterwards.
	 */
	public void destory() {
		asyncImageLoader.recycleBitmap(imageSoftMap);
	}
}
