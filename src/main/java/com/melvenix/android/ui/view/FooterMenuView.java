/*
 * A bottom tab bar made of five FooterMenuItemButton views, inflated from act_footer_menu. Each
 * button is found by id in ITEM_IDS order and bound to its index. A click first recolours the bar,
 * giving that index the selected text colour and the down icon and the others the normal ones,
 * then passes the index to the MenuItemListener if one is set. Labels come from ITEM_STRS, and
 * setup ends with the first tab selected.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.client.R;

public class FooterMenuView extends LinearLayout{
	/**
	 * COUNT drives every loop here, so each array indexed by position needs at least five entries.
	 */
	private final int COUNT = 5 ;
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_APP = 1;
	public static final int TYPE_STATUS = 2;
	public static final int TYPE_COLLEGE = 3 ;
	public static final int TYPE_WORK = 4 ; 
	private final int[] ITEM_STRS = {
			R.string.footer_menu_message, 
			R.string.footer_menu_app, 
			R.string.footer_menu_discovery,
			R.string.footer_menu_college,
			R.string.footer_menu_work
			} ; 
	
	private final int[] ICON_RID_NORMAL = {
			R.drawable.toolbar_btn_message_normal, 
			R.drawable.toolbar_btn_app_normal, 
			R.drawable.common_btn_discover_normal,
			R.drawable.toolbar_btn_address_normal,
			R.drawable.common_btn_work_normal
			} ;
	private final int [] ICON_RID_DOWN = {
			R.drawable.toolbar_btn_message_focus, 
			R.drawable.toolbar_btn_app_focus,
			R.drawable.common_btn_discover_down,
			R.drawable.toolbar_btn_address_focus,
			R.drawable.common_btn_work_down
			} ;
	private int mItemNormalIcon [] ; 
	private int mItemDownIcon [] ;
	
	private FooterMenuItemButton []mTypeBtns ;
	
	/**
	 * Position i in the bar is the button with id ITEM_IDS[i]. The same i indexes the label and
	 * icon arrays and is the value listeners receive.
	 */
	private final int [] ITEM_IDS = {
			R.id.footer_menu_item_status,
			R.id.footer_menu_item_message,
			R.id.footer_menu_item_work,
			R.id.footer_menu_item_college,
			R.id.footer_menu_item_app
	} ; 
	
	public interface MenuItemListener
	{
		void onMenuItemClick(int position);
	}
	
	private MenuItemListener mMenuItemListener = null;
	private Context mContext;
	
	public FooterMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context; 
        LayoutInflater.from(context).inflate(
                R.layout.act_footer_menu, this);
        
        initLayout(); 
        
    }
	
	public FooterMenuView(Context context) {
        super(context);
        
        mContext = context; 
        LayoutInflater.from(context).inflate(
                R.layout.act_footer_menu, this);
        
        // Only the form created in code sets params, filling the parent in both directions. The
        // XML form keeps what the layout file gives.
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)) ; 
        initLayout(); 
        
    }
	
	/**
	 * The buttons have to be looked up before setFooterMenuViewRids runs, because it writes labels
	 * to them and then selects position 0. position is copied to a final local so that each click
	 * listener keeps its own index.
	 */
	private void initLayout() {
		mTypeBtns = new FooterMenuItemButton[COUNT] ;
		for(int i = 0; i < COUNT; i ++) {
			mTypeBtns[i] = (FooterMenuItemButton) findViewById(ITEM_IDS[i]);
			final int position = i;
			mTypeBtns[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	showCurrentItemList(position);
                	
                    if (mMenuItemListener != null) {
                        mMenuItemListener.onMenuItemClick(position);
                    }
                }
            }
            );
		}
		setFooterMenuViewRids(ITEM_STRS, ICON_RID_NORMAL, ICON_RID_DOWN) ; 
	}
	
	/**
	 * Nothing changes if any array is null or empty. Labels are read for indexes 0 to 4, so a strs
	 * array shorter than five throws ArrayIndexOutOfBoundsException. The icon arrays stored are
	 * the class's own constants, and the bar is reset to position 0.
	 */
	public void setFooterMenuViewRids(int []strs, int normalResId [], int downResId []) {
		if(strs == null || strs.length == 0 
				|| normalResId == null || normalResId.length == 0 
				|| downResId == null || downResId.length == 0) return  ; 
		if(strs.length != normalResId.length && normalResId.length != downResId.length) return ;
		for(int i = 0; i < COUNT; i ++) {
			mTypeBtns[i].setText(strs[i]) ;
		}
		mItemNormalIcon = ICON_RID_NORMAL ; 
		mItemDownIcon = ICON_RID_DOWN ;
		showCurrentItemList(0) ;
	}
	
	/**
	 * position has to be 0 to 4, or ArrayIndexOutOfBoundsException is thrown. The other
	 * by-position accessors below follow the same rule.
	 */
	public View getItemMenuView(int position) {
		return mTypeBtns[position] ;
	}
	
	public void hideItemMenuViewByPos(int pos) {
		mTypeBtns[pos].setVisibility(View.GONE);
	}
	
	public void showItemMenuViewByPos(int pos) {
		mTypeBtns[pos].setVisibility(View.VISIBLE);
	}
	
	public LinearLayout getItemChildLayout(int position) {
		return mTypeBtns[position].getItemDetailsLayout() ; 
	}
	
	public ImageView getItemIconView(int position) {
		return mTypeBtns[position].getIconView() ; 
	}

	public void setOnMenuItemListener(MenuItemListener mMenuItemListener) {
		this.mMenuItemListener = mMenuItemListener;
	}
	
	public MenuItemListener getMenuItemListener() {
        return mMenuItemListener;
    }
	
	/**
	 * Needs the icon arrays stored by setFooterMenuViewRids. A currentItem outside 0 to 4 shows
	 * every tab as normal.
	 */
	public void showCurrentItemList(int currentItem) {
		for(int i = 0; i < COUNT; i ++) {
				if(currentItem == i) {
					mTypeBtns[i].setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_selected)) ; 
					mTypeBtns[i].setIconResource(mItemDownIcon[i]) ; 
				} else {
					mTypeBtns[i].setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal)) ;
					mTypeBtns[i].setIconResource(mItemNormalIcon[i]) ;
				}
		}
	}
}
