package com.dornemex.eas.eclite.controller;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Avatars of people and accounts.
 */
public class HeaderController {

	/**
	 * Something that shows an avatar (a person, me): its picture address, the id of the picture
	 * (the MD5 of the address, which names the cached file) and the loaded picture, which is not
	 * serialized.
	 */
	public static class Header implements Serializable {

		private static final long serialVersionUID = 1L;

		public String photoUrl;
		public String photoId;
		public transient Bitmap logoBitmap;
	}
}
