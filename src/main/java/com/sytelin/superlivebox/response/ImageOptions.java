/*
 * Holds one shared image loader and one set of display options, so every caller loads images with
 * the same settings.
 */
package com.sytelin.superlivebox.response;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptions {

	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Images are stretched to the exact target size and cached both in memory and on disk.
	 */
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

}
