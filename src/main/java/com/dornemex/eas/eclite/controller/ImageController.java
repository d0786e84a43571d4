/*
 * Defines two fixed square pixel sizes and a serializable image record of message id, GIF flag,
 * dimensions and source.
 */
package com.dornemex.eas.eclite.controller;

import android.graphics.Point;

import java.io.Serializable;

public class ImageController {

	public static final Point BigSize = new Point(680, 680);

	public static final Point SmallSize = new Point(120, 120);

	public static class Image implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String msgId; //消息ID
		/**
		 * Neither constructor sets isGif or from, so both stay 0 unless assigned.
		 */
		public int isGif = 0;
		public int width;
		public int height;
		public int from = 0;
		
		public Image(){
		}
		public Image(String msgId,int w,int h){
			this.msgId = msgId;
			width=w;
			height=h;
		}
	}

}
