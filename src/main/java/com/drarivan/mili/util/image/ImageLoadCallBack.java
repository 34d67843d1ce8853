/*
 * Callback that receives a loaded bitmap, or null, with its URL.
 */
package com.drarivan.mili.util.image;

import android.graphics.Bitmap;

/**
 * 自定义图片回调接口
 * 
 */
public interface ImageLoadCallBack {

	public void loaded(Bitmap bitmap, String imageUrl);
}
