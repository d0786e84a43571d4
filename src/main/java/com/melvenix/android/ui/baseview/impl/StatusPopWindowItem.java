/*
 * Plain data item for a pop-up list entry, holding a title, an optional drawable, their resource
 * ids, a count, a red-dot flag, a type and a callback id. The constructors fill the title and
 * drawable from resources or from the values given.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class StatusPopWindowItem{
	public CharSequence mTitle;
	public Drawable mDrawable;
	public long count = 0;
	public boolean showRedCircle = false;
	public int drawableId;
	public int titleid;
	public int type;
	public String callBackId;
	public StatusPopWindowItem() {}
	
	public StatusPopWindowItem(Context context,
			int titleid) {
		this.mTitle = context.getString(titleid);
		this.mDrawable = null;
		this.titleid = titleid;
	}
	public StatusPopWindowItem(Context context, int titleid, int drawableId) {
		this.mTitle = context.getResources().getString(titleid);
		this.mDrawable = context.getResources().getDrawable(drawableId);
		this.drawableId = drawableId;
		this.titleid = titleid;
	}
	
	
	
	public StatusPopWindowItem(Context context, int titleid, Drawable drawableId) {
		this.mTitle = context.getString(titleid);
		this.mDrawable = drawableId;
		this.titleid = titleid;
	}
	
	/**
	 * Leaves titleid at 0, so two such items with the same drawableId compare equal whatever their
	 * text.
	 */
	public StatusPopWindowItem(Context context, String titleid, int drawableId) {
		this.mTitle = (titleid);
		this.mDrawable = context.getResources().getDrawable(drawableId);
		this.drawableId = drawableId;
	}
	/**
	 * Equal when the drawableIds match and either the title ids match or the titles are equal;
	 * otherwise falls back to Object identity.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof StatusPopWindowItem){
			if(this.drawableId == ((StatusPopWindowItem) o).drawableId){
				if((this.titleid == ((StatusPopWindowItem) o).titleid) || 
						(mTitle!=null && mTitle.equals(((StatusPopWindowItem) o).mTitle))) {
					return true;
				}
			}
			
		}
		return super.equals(o);
	}
}
