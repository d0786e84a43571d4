/*
 * Passes a photo with a 60 by 75 dp size, converted to pixels for the screen, to the scaling
 * helper and returns its result.
 */
package com.dornemex.eas.eclite.commons;

import android.graphics.Bitmap;

import com.melvenix.android.util.AndroidUtils;

/**
 * 照片美化处理应用
 */
public class PhotoUtils {

	// 照片美化处理
	public static Bitmap polishListItemPhoto(Bitmap photo) {
		int width = AndroidUtils.Screen.dp2pix(60.0F);
		int height = AndroidUtils.Screen.dp2pix(75.0F);
		return com.dornemex.eas.eclite.ui.utils.AndroidUtils.Image.scaleImageKeepRatio(photo, width, height);
	}
}
