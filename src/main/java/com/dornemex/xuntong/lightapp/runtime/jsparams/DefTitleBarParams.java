/*
 * Holds optional left and right title-bar button settings; the private fields have no setters, so
 * only reflective code can fill them, and either getter may return null.
 */
package com.dornemex.xuntong.lightapp.runtime.jsparams;

import com.galvonex.request.IProguardKeeper;

public class DefTitleBarParams implements IProguardKeeper {
	
	private BtnDefParam left;
	private BtnDefParam right;
	
	public static class BtnDefParam implements IProguardKeeper {
		public int type;
		public String text;
		public int visible;
		public String callbackId;
		public int resId;
		
	}
	
	public BtnDefParam getLeft() {
		return left;
	}
	
	public BtnDefParam getRight() {
		return right;
	}

}
