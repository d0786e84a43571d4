/*
 * A RelativeLayout list row whose look is chosen by a mode read from its XML attributes. The
 * constructor reads that mode, inflates the matching row layout into itself, and wraps it in the
 * matching BaseHolder subclass. The typed getters return that holder, or null when the row was
 * built in another mode.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.client.R;

public class CommonListItem extends RelativeLayout {
    private Context mContext;
    private AttributeSet mAttrs;
    /**
     * Defaults to CONTACT, which is also the mode of a row built in code without attributes.
     */
    private MODE mMode = MODE.CONTACT;
    private BaseHolder mHolder;

    public CommonListItem(Context context) {
        this(context, null);
    }

    /**
     * The mode has to be known before inflating, so initView(attrs) reads the attributes first and
     * only then builds the layout.
     */
    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        initAttars(attrs);
        initView();
    }

    /**
     * With null attrs nothing is read: mMode stays CONTACT and mAttrs stays null.
     */
    private void initAttars(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs,
                    R.styleable.CommonListItem);
            if (ta != null) {
                // Reads the first attribute of the CommonListItem styleable by index, 0 when
                // unset. The integer codes do not follow the enum's declared order: 1 is SINGLE
                // and 2 is GROUP. So a value of 3 yields APP_CENTER, and any unknown value falls
                // back to CONTACT.
                int mode = ta.getInt(0, 0);
                switch (mode) {
                    case 0:
                        mMode = MODE.CONTACT;
                        break;
                    case 1:
                        mMode = MODE.SINGLE;
                        break;
                    case 2:
                        mMode = MODE.GROUP;
                        break;
                    case 3:
                        mMode = MODE.APP_CENTER;
                        break;
                    case 4:
                        mMode = MODE.TITLE;
                        break;
                    default:
                        mMode = MODE.CONTACT;
                        break;
                }
                ta.recycle();
            }
            mAttrs = attrs;
        }
    }

    /**
     * mMode always holds one of the five handled values, so mHolder is set before use. inflate
     * with this as root attaches the layout to this item and returns this item, so each holder
     * looks up its views inside the row.
     */
    private void initView() {
        if (mMode == MODE.CONTACT) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.v8_contact_list_item, this);
            mHolder = new ContactInfoHolder(mContext, view);
        } else if (mMode == MODE.SINGLE) {
            final View view = LayoutInflater.from(mContext).inflate(
                    R.layout.v8_single_list_item, this);
            mHolder = new SingleHolder(mContext, view);
        } else if (mMode == MODE.GROUP) {
            final View view = LayoutInflater.from(mContext).inflate(
                    R.layout.v8_group_list_item, this);
            mHolder = new GroupHolder(mContext,
                    view);
        } else if (mMode == MODE.APP_CENTER) {
            final View view = LayoutInflater.from(mContext).inflate(
                    R.layout.v8_app_center_list_item, this);
            mHolder = new AppCenterHolder(mContext, view);
        } else if (mMode == MODE.TITLE) {
            final View view = LayoutInflater.from(mContext).inflate(
                    R.layout.v8_small_title_item, this);
            mHolder = new SmallTitleHolder(mContext, view);
        }
        // mAttrs is null for items built in code, so each holder's initAttars must accept null.
        mHolder.initAttars(mAttrs);
    }

    /**
     * Each typed getter returns the holder cast to that type only when this item's mode built it,
     * and null otherwise. For example, getGroupHolder on an APP_CENTER item returns null.
     */
    public ContactInfoHolder getContactInfoHolder() {
        return mHolder instanceof ContactInfoHolder ? (ContactInfoHolder) mHolder
                : null;
    }

    public GroupHolder getGroupHolder() {
        return mHolder instanceof GroupHolder ? (GroupHolder) mHolder : null;
    }

    public SingleHolder getSingleHolder() {
        return mHolder instanceof SingleHolder ? (SingleHolder) mHolder : null;
    }

    public AppCenterHolder getAppCenterHolder() {
        return mHolder instanceof AppCenterHolder ? (AppCenterHolder) mHolder
                : null;
    }

    public SmallTitleHolder getSmallTitleHolder() {
        return mHolder instanceof SmallTitleHolder ? (SmallTitleHolder) mHolder
                : null;
    }

    public BaseHolder getHolder() {
        return mHolder;
    }

    /**
     * The declared order here is not the XML code order; initAttars maps the codes explicitly.
     */
    public enum MODE {
        CONTACT,
        GROUP,
        SINGLE,
        APP_CENTER,
        TITLE
    }

}
