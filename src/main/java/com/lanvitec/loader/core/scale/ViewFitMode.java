/*
 * Sorts an ImageView's scale type into one of two fill modes: the five fit scale types become
 * FIT_INSIDE and every other type becomes CROP.
 */
package com.lanvitec.loader.core.scale;

import android.widget.ImageView;

/** 定义ImageView填充对象的方式 */
public enum ViewFitMode {
	/** 图片缩放后完整显示在视图范围之内（CENTER_INSIDE、FIT_CENTER、FIT_END、FIT_START、FIT_XY） */
	FIT_INSIDE,
	/** 裁剪尽可能放大图片并且保持原始宽高比例、整个图像并不显示出来。 */
	CROP;
	/**
	 * 定义View的填充模式
	 * @param img {@link ImageView}
	 * @return {@link #FIT_INSIDE}, {@link #CROP}
	 */
	public static ViewFitMode fitModeOf(ImageView img) {
	    ViewFitMode mode = null;
	    switch (img.getScaleType()) {
	        case CENTER_INSIDE:
	        case FIT_CENTER:
	        case FIT_END:
	        case FIT_START:
	        case FIT_XY:
	            mode = FIT_INSIDE;
	            break;

	        // The remaining types, CENTER, CENTER_CROP and MATRIX, land here as CROP.
	        default:
	            mode = CROP;
	            break;
	    }
	    return mode;
	}
	
}
