/*
 * A RelativeLayout that reads a mode from CommonListItem attributes, inflates the contact list
 * item layout into itself and wraps that layout in a ContactInfoHolder. Every mode value resolves
 * to CONTACT, so a ContactInfoHolder is always created, and initView then hands it the stored
 * attributes, which stay null when none were given.
 */
package com.galvonex.ui.search.file;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.client.R;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.ui.common.ContactInfoHolder;

/**
 * 带有圆头像的简单的联系人、会话列表项
 *
 */
public class SearchFileListItem extends RelativeLayout {

	/**
	 * 模式
	 *
	 */
	public enum MODE {
		// 联系人
		CONTACT,

		GROUP,

		SINGLE,

		APP_CENTER,

		TITLE

	}

	private Context mContext;
	private AttributeSet mAttrs;
	/** 当前模式 */
	private MODE mMode = MODE.CONTACT;
	/** 与当前模式对应的holder */
	private BaseHolder mHolder;

	public SearchFileListItem(Context context) {
		this(context, null);
	}

	public SearchFileListItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		// 初始化
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		// 解析属性
		initAttars(attrs);
		// 初始化布局
		initView();
	}

	/**
	 * 解析配置属性
	 */
	private void initAttars(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
					R.styleable.CommonListItem);

			if (typedArray != null) {
				// Reads index 0 with a default of 0; every value, including the default, maps to
				// CONTACT.
				int mode = typedArray.getInt(0, 0);
				switch (mode) {
				case 0:
					mMode = MODE.CONTACT;
					break;
				default:
					mMode = MODE.CONTACT;
					break;
				}
				typedArray.recycle();

				// Stored only when both the attributes and the typed array are non-null, so the
				// holder may receive null.
				mAttrs = attrs;
			}
		}
	}

	/**
	 * 初始化布局样式
	 * 
	 */
	private void initView() {
		if (mMode == MODE.CONTACT) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.v8_contact_list_item, this);
			mHolder = new ContactInfoHolder(mContext, view);
		}
		// 将解析过的属性传给对应的holder
		mHolder.initAttars(mAttrs);
	}

	/**
	 * Returns null when the holder is some other BaseHolder type.
	 */
	public ContactInfoHolder getContactInfoHolder() {
		if (mHolder instanceof ContactInfoHolder) {
			return (ContactInfoHolder) mHolder;
		}
		return null;
	}

	public BaseHolder getHolder() {
		return mHolder;
	}
}
