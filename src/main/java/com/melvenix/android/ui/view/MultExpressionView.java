/*
 * Runs a chat input panel that holds, inside one parent frame, either a paged grid of function
 * items with a dot indicator or an emotion package pager. The constructor finds every view in the
 * activity and sends emotion clicks either into the input box or to the GIF send listener. It
 * builds the function pages once and registers a global layout listener on the parent frame. That
 * listener compares the root view's measured height with a remembered full height to tell when the
 * soft keyboard opens or closes. A show request made while the root is shorter is kept in mShowTip
 * and carried out once the root returns to full height, so recycle should be called to unregister
 * the listener.
 */
package com.melvenix.android.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.adapter.MyPagerAdapter;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.ui.view.emotion.OnItemClickListener;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.client.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.ui.adapter.SessionFunctionPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情和DotList一起的view
 */
public class MultExpressionView implements View.OnClickListener{
    /**
     * showType takes one of these two values, and doShow uses it to choose which child of the
     * parent frame is visible; any other value falls back to the function list.
     */
    public final static int SHOW_FUNCTION_LAYOUT = 0;// 显示功能列表
    public final static int SHOW_EXPRESSION_LAYOUT = 1;// 显示表情列表
    
    private EmotionPackageViewPager mEmotionPackageViewPager;
    /**
     * Written by show, showExpression and hideExpression, and read by the delayed show in the
     * layout listener, so a deferred show opens whichever layout was requested last.
     */
    private int showType = SHOW_FUNCTION_LAYOUT;// 当前需要显示哪个Layout,默认显示功能列表
    private LinearLayout mFunctionLayout;
    private ViewPager mFunctionPager;
    private FrameLayout lyParentLayout;
    private EditText mInputEditText;// 输入框
    
    private int mCurrentIndex = 0;
    /**
     * Holds the function pager's current page, kept by the page listener, so hideExpression can
     * highlight the right dot again after the emotion pager was shown.
     */
    private int mFuntionCurrentIndex = 0;

    /**
     * When mFunctionDataSync is non-null and non-empty, it replaces mFunctionData for the page
     * count, the iteration and the choice of adapter class.
     */
    private LinkedHashMap mFunctionData;
    private LinkedHashMap mFunctionDataSync;
    private final List<SessionFunctionPagerAdapter> appAdapters = new ArrayList<SessionFunctionPagerAdapter>();
    
    /**
     * Together with mFunctionItemW == 0, this limits the sizing and building of the function pager
     * in initLayout to the first call.
     */
    private boolean mIsFirstRun = true;
    private boolean mIsDefaultRun = true;	//默认为true
    /**
     * The grid has 4 columns and two rows are sized in initLayout, which gives the 8 items per
     * page used by createFunctionGridView.
     */
    private final int mFunctionColumn = 4;
    private final int mFunctionHorSpace = 0;
    private int mFunctionVerSpace;
    private final int mFunctionItemPerPage = 8;
    
    /**
     * Computed once in initLayout; a non-zero value marks the function layout as already built.
     */
    private int mFunctionItemW = 0;
    private int mFunctionItemH = 0;
    private int mFunctionPages = 0;
   
    private int height;
    private ExpressionView.OnExpressionStatusChangeListener mOnExpressionStatusChangeListener;
    private View.OnClickListener mDeleteClickListener;
    private AdapterView.OnItemClickListener mFunctionItemClickListener;
    private Activity actParentActivity;
    /**GIF表情发送接口**/
    private SendGifExpressionOnClickListener mSendGifExpressionListener;
    
    /**
     * The root view whose measured height shrinks when the soft keyboard opens; the layout
     * listener and show read its height.
     */
    private View vRootView;
    
    /**
     * mShowTip marks a show waiting for the keyboard to close; mCallBackTip makes the next
     * full-height layout pass, caused by that delayed show, skip the closed-input notification.
     */
    private boolean mShowTip = false;
    private boolean mCallBackTip = false;
    
    public MultExpressionView(Activity activity,
			  EditText editText,
			  View rootView,
			  LinkedHashMap<Integer,Pair<Integer,String>> data) {
    	// Uses height 0 (parent frame size left unchanged), no app data and no extra emotion tabs.
    	this(activity,editText,rootView,0,data,null,true);
    }
    
    public MultExpressionView(Activity activity,
							  EditText editText,
							  View rootView,
							  LinkedHashMap<Integer,Pair<Integer,String>> data,
							  LinkedHashMap<String, Pair<String, ChatAppBean>> appData, boolean ifOnlyDefalutExpression) {
    	this(activity,editText,rootView,0,data,appData,ifOnlyDefalutExpression);
    }
    
    /**
     * Every view id looked up here must exist in the activity's current layout, or the casts and
     * calls below fail on null.
     */
    public MultExpressionView(Activity activity,
							  EditText editText,
							  View rootView,
							  int height,
							  LinkedHashMap<Integer,Pair<Integer,String>> data,
							  LinkedHashMap<String, Pair<String, ChatAppBean>> appList, boolean ifOnlyDefalutExpression) {
		actParentActivity = activity;

		mFunctionLayout = (LinearLayout) activity.findViewById(R.id.session_function_item_padlayout);
		lyParentLayout = (FrameLayout) activity.findViewById(R.id.session_function_item_layout);
		mFunctionPager = (ViewPager) activity.findViewById(R.id.session_function_item_vPager);
		mFunctionVerSpace = (int) activity.getResources().getDimension(com.melvenix.lib.R.dimen.common_margin_dz3);
		mEmotionPackageViewPager = (EmotionPackageViewPager) activity.findViewById(R.id.epp_emotion);
		mEmotionPackageViewPager.setItemClickListener(new OnItemClickListener() {
			@Override
			public void onClick(View view,int first,int second,IEmotionDataItem item) {
				// The first index picks how an item is handled: 0 edits the input text, 1 opens
				// the editor or sends, 2 sends a combined name, and other values are ignored.
				switch (first) {
					case 0:
						// Items of type -2 act as a delete key and are passed to the delete
						// listener; all other items insert their info text.
						if (item.getType() != -2) {
							String info = item.getInfo();
							StringBuffer content = new StringBuffer(mInputEditText.getText().toString());
							// The text is inserted at the end of the selection, so any selected
							// text is kept rather than replaced.
							int start = mInputEditText.getSelectionEnd();
							content.insert(start, info);
							final boolean inTraceLessMode = MultExpressionView.this.inTraceLessMode;
							// In privacy mode the result must stay at 140 characters or fewer;
							// when it is longer, everything from the insertion point to the end is
							// cut. For example, 138 characters with the cursor at 138 plus a
							// 5-character token gives 143, and delete(138, 143) leaves the
							// original 138.
							if(inTraceLessMode) {
								int curLen = content.length();
								if(curLen > 140) {
									content.delete(start, curLen);
								}
							}
							
							// Bracketed tokens such as [smile] in the whole text are turned into
							// image spans, so earlier tokens keep their images after setText.
							SpannableString spannableString = ExpressionUtil.getExpressionString(actParentActivity,
									content.toString(), "\\[\\S*?\\]");
							mInputEditText.setText(spannableString);
							int len = info == null ? 0 : info.length();
							// The clamp is needed because the privacy cut can leave the text
							// shorter than start + len; in the example above the cursor goes to
							// min(143, 138) = 138.
							mInputEditText.setSelection(Math.min(start + len, mInputEditText.length()));
						} else {
							if(mDeleteClickListener != null) {
								mDeleteClickListener.onClick(view);
							}
						}
						break;
					case 1:
						// A type of -1 opens the emotion edit screen; any other item in this group
						// is sent as a GIF.
						if (item.getType() == -1) {
							// 进入编辑状态
                            ActivityIntentTools.gotoActivityNotFinish(actParentActivity,EmotionEditActivity.class);
                     } else {
                        mSendGifExpressionListener.onClick(item.getInfo(), item.getFileId(), item.getName());
                     }
						break;
					case 2:
						// The name and info joined by a colon go as the first argument, and info
						// again as the third.
						mSendGifExpressionListener.onClick(item.getName() + ":" + item.getInfo(), item.getFileId(), item.getInfo());
						break;
					default:
						break;
				}
			}
		});
		
		this.height = height;
		this.mInputEditText = editText;
		mFunctionData = data;	//默认应用
		mFunctionDataSync = appList;
		// The function pager is built here before rootView is stored; the tab setup below runs
		// only when more than the default expressions are wanted.
		initLayout(height);
		
		if(!ifOnlyDefalutExpression){
			initTabLayout(); //初始化表情tab
		}
		
		vRootView = rootView;
		// The listener stays registered on the parent frame until recycle removes it.
		ViewTreeObserver vto = lyParentLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		//加载自定义表情库
		CustomEmotionModel.getInstance().syncCustomEmotion();
	}

    /**
     * Read at click time by the insertion code above, so changing it affects the next inserted
     * emotion.
     */
    private boolean inTraceLessMode = false;//是否为隐私模式
    public void setInTraceLessMode(boolean inTraceLessMode) {
        this.inTraceLessMode = inTraceLessMode;
    }
    
    /**
     * The last stable full height of the root view; it stays 0 until the first layout pass, and
     * the listener does nothing while it is 0.
     */
    private int mRootViewOrgHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			
			// The remembered height follows any larger measurement and any change under 150 px, so
			// small resizes are tracked, while a keyboard-sized drop leaves it unchanged. For
			// example, with 1800 remembered, 1000 keeps 1800, but 1750 becomes the new value.
			if(vRootView.getMeasuredHeight() > mRootViewOrgHeight || Math.abs(mRootViewOrgHeight - vRootView.getMeasuredHeight()) < 150) {
				mRootViewOrgHeight = vRootView.getMeasuredHeight();
			}
			
			if(mRootViewOrgHeight > 0) {
				// The root is back within 100 px of full height, which is taken to mean the
				// keyboard is closed.
				if(isEqualsOrg()) {
					if(mShowTip) {
						mShowTip = false;
						// The panel appears 120 ms after the keyboard closes. Setting mCallBackTip
						// makes the layout pass caused by doShow clear that flag instead of
						// reporting the input as closed.
						lyParentLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								mCallBackTip = true;
								doShow(showType);
								if(mOnExpressionStatusChangeListener != null) {
									mOnExpressionStatusChangeListener.onChange(true);
									mOnExpressionStatusChangeListener.onInputManagerChange(true);
								}
							}
						}, 120);
						
					}else {
						if(mCallBackTip) {
							mCallBackTip = false;
						}else {
                            // Outside a pending show, a full-height pass with the panel not
                            // showing reports that the input method is no longer active.
                            if (mOnExpressionStatusChangeListener != null) {
                                if (!isShow()) {
                                    mOnExpressionStatusChangeListener.onInputManagerChange(false);
                                }
                            }
						}
					}
				}else {
					// The root is 100 px or more shorter, so the keyboard is treated as open; the
					// panel is hidden and both changes are reported.
					doHide();
					if(mOnExpressionStatusChangeListener != null) {
						mOnExpressionStatusChangeListener.onChange(false);
					}
					if(mOnExpressionStatusChangeListener != null) {
						mOnExpressionStatusChangeListener.onInputManagerChange(true);
					}
				}
			}
		}
	};
	
	@SuppressLint("NewApi")
    public void recycle() {
        // On SDK 16 the newer removeOnGlobalLayoutListener is used; every other level goes through
        // the older removeGlobalOnLayoutListener name.
        if(Build.VERSION.SDK_INT == 16) {
        	lyParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }else {
        	lyParentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
    }
	
    /**
     * 根布局是否已还原为之前的高度
     * @return boolean
     */
    private boolean isEqualsOrg() {
    	// The tolerance here is 100 px, tighter than the 150 px the listener uses to track the
    	// remembered height.
    	return Math.abs(mRootViewOrgHeight- vRootView.getMeasuredHeight()) < 100;
    }
    
	public void setOnFunctionItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.mFunctionItemClickListener = onItemClickListener;
	}
	
	public void setOnExpressionStatusChangeListener(
			ExpressionView.OnExpressionStatusChangeListener onExpressionStatusChangeListener) {
		this.mOnExpressionStatusChangeListener = onExpressionStatusChangeListener;
	}
	
	//初始化表情tab，根据【表情分类接口】的数据
	private void initTabLayout(){
		// Builds one image view per emotion data set; each shows the smile_logo placeholder until
		// the GIF loader fills in the set's icon.
		List<IEmotionDataSet> emotionDataSets = EmotionDataManager.getInstance().getEmotionDataSet();
		int mGifExpressionTypeNum = emotionDataSets.size();
		ImageView gifViewTab[] = new ImageView[mGifExpressionTypeNum];
		int resourceId = R.drawable.smile_logo;
		for (int i = 0; i < mGifExpressionTypeNum; i++) {
			String logoPath = emotionDataSets.get(i).getIconUrl();
			gifViewTab[i] = new ImageView(actParentActivity);
			gifViewTab[i].setImageResource(resourceId);
		   ImageLoaderUtils.displayGif(actParentActivity, false, logoPath, gifViewTab[i]);
		}
    }
	
	private void initLayout(int padH) {
		if (mFunctionItemW == 0) {
			int padW = actParentActivity.getResources().getDisplayMetrics().widthPixels;
			
			// A padH of 0 or less keeps the frame's existing layout params; a positive value gives
			// it full screen width and that height.
			if(padH > 0) {
				lyParentLayout.setLayoutParams(new LinearLayout.LayoutParams(padW, padH));
			}
			
			if (true == mIsFirstRun) {
				// With width 1080, no pager padding and zero spacing, each of the 4 cells is (1080
				// - 0 - 0) / 4 = 270 px square. It is made 8 px taller when the cell leaves less
				// than 35 px beyond the avatar-size icon.
				mFunctionItemW = (padW - mFunctionPager.getPaddingLeft()
						- mFunctionPager.getPaddingRight() - mFunctionHorSpace
						* (mFunctionColumn - 1)) / mFunctionColumn;
				mFunctionItemH = mFunctionItemW;
				int mFunctionIcoW = (int) actParentActivity.getResources().getDimension(com.melvenix.lib.R.dimen.common_big_avatar_size);
				if (mFunctionItemH - mFunctionIcoW < 35) {
					mFunctionItemH += 8;
				}
				// The pager height fits two rows of cells, one vertical gap between them and the
				// pager's own top and bottom padding.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						padW, mFunctionItemH * 2
								+ 1 * mFunctionVerSpace
								+ mFunctionPager.getPaddingTop()
								+ mFunctionPager.getPaddingBottom());
				mFunctionPager.setLayoutParams(params);
				// The pages must be built first, because createFunctionGridView sets
				// mFunctionPages, which the dot layout reads; then the first dot is highlighted.
				initFunctionPager(createFunctionGridView());
				initFunctionDotLayout();
				loadImageDot(0, R.id.session_function_item_imageDot);
		  }
		}
		mIsFirstRun = false;
		mIsDefaultRun = true;
	}

	/** 
	 * 表情“删除”按钮 
	 */  
	public void setDeleteOnClickListener(View.OnClickListener deleteOnClickListener){
		mDeleteClickListener = deleteOnClickListener;
	}
	
	public void setSendGifExpressionOnClickListener(SendGifExpressionOnClickListener sendGifExpressionListener){
		mSendGifExpressionListener = sendGifExpressionListener;
	}
	
	public boolean isShow() {
		// In expression mode the panel counts as shown only when the emotion pager is also
		// visible; in function mode the parent frame alone decides.
		return showType == SHOW_EXPRESSION_LAYOUT?lyParentLayout.getVisibility() == View.VISIBLE && isExpressionShowing():lyParentLayout.getVisibility() == View.VISIBLE;
	}

	public boolean isExpressionShowing() {
	 return mEmotionPackageViewPager.getVisibility()==View.VISIBLE && lyParentLayout.getVisibility() == View.VISIBLE;
	}

	private void doShow(int showType){
		lyParentLayout.setVisibility(View.VISIBLE);
		switch (showType) {
			case SHOW_FUNCTION_LAYOUT:
				hideExpression();
				break;
			case SHOW_EXPRESSION_LAYOUT:
				showExpression();
				break;
			default:
				hideExpression();
				break;
		}
	}
	
	private void doHide(){
		lyParentLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示表情列表
	 */
	public void showExpression() {
		// Unlike hideExpression, this does not notify the status listener.
		showType = SHOW_EXPRESSION_LAYOUT;
		mEmotionPackageViewPager.setVisibility(View.VISIBLE);
		mFunctionLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 隐藏表情列表，显示功能列表
	 */
	public void hideExpression() {
		showType = SHOW_FUNCTION_LAYOUT;
		mEmotionPackageViewPager.setVisibility(View.INVISIBLE);
		mFunctionLayout.setVisibility(View.VISIBLE);
		loadImageDot(mFuntionCurrentIndex, R.id.session_function_item_imageDot);
		if(mOnExpressionStatusChangeListener != null) {
			mOnExpressionStatusChangeListener.onChange(isShow());
		}
	}
	
	/**
	 * 展示表情面板
	 */
	public void show() {
		show(SHOW_FUNCTION_LAYOUT);
	}

	/**
	 * 展示表情面板，并显示哪一个Layout  SHOW_FUNCTION_LAYOUT\SHOW_EXPRESSION_LAYOUT
	 * @param showType
	 */
	public void show(int showType) {
		// The panel opens at once only when the root height exactly equals the remembered height.
		// Otherwise the request is stored and the layout listener opens it after the keyboard
		// closes, using this showType.
		this.showType = showType;
		if(!isShow()) {
			if(mRootViewOrgHeight == vRootView.getMeasuredHeight()) {
				doShow(showType);
				if(mOnExpressionStatusChangeListener != null) {
					mOnExpressionStatusChangeListener.onChange(true);
				}
			}else {
				mShowTip = true;
			}
		}
	}
	
	/**
	 * 收起表情面板
	 */
	public void hide() {
		doHide();
		if(mOnExpressionStatusChangeListener != null) {
			mOnExpressionStatusChangeListener.onChange(false);
		}
	}
	
	private ArrayList<View> createFunctionGridView() {
		if (mFunctionDataSync != null && mFunctionDataSync.size() > 0) {
			// The page count is the item count divided by 8, rounded up; 10 items give 2 pages
			// holding 8 and 2.
			mFunctionPages = (int) Math.ceil(mFunctionDataSync.size() / (float) mFunctionItemPerPage);
		}else {
			mFunctionPages = (int) Math.ceil(mFunctionData.size() / (float) mFunctionItemPerPage);
		}
		ArrayList<View> listViews = new ArrayList<View>();
		Iterator<Map.Entry> it = null;
		// One iterator is shared by all pages, so each page continues from where the previous one
		// stopped instead of seeking to its own offset.
		if (mFunctionDataSync != null && mFunctionDataSync.size() > 0) {
			it = mFunctionDataSync.entrySet().iterator();
		}else {
			it = mFunctionData.entrySet().iterator();
		}
		for (int i = 0; i < mFunctionPages; i++) {
			final GridView view = new GridView(actParentActivity);
			view.setHorizontalSpacing(mFunctionHorSpace);
			view.setVerticalSpacing(mFunctionVerSpace);
			view.setNumColumns(mFunctionColumn);
			view.setSelector(actParentActivity.getResources().getDrawable(R.drawable.transparent_background));
			LinkedHashMap functionPageData = new LinkedHashMap();
			int item;
			if (mFunctionDataSync != null && mFunctionDataSync.size() > 0) {
				item = mFunctionDataSync.size();
			}else {
				item = mFunctionData.size();
			}
			// The range runs from i*8 to the smaller of the item count and (i+1)*8, so the last
			// page takes only the remainder.
			for (int j = i * mFunctionItemPerPage; j < item && j < (i + 1) * mFunctionItemPerPage; j++) {
				Map.Entry entry;
				if (it.hasNext()) {
					entry = it.next();
					functionPageData.put(entry.getKey(), entry.getValue());
				}
			}
			if (mFunctionDataSync != null && mFunctionDataSync.size() > 0) {
				// Every page's adapter is kept in appAdapters so refreshAppAdapter notifies them all.
				SessionFunctionPagerAdapter appAdapter = new SessionFunctionPagerAdapter(actParentActivity,functionPageData,this);
				appAdapters.add(appAdapter);
				view.setAdapter(appAdapter);
			}else {
				// Default data uses the com.melvenix adapter class, not the imported com.galvonex
				// one.
				view.setAdapter(new com.melvenix.android.ui.adapter.SessionFunctionPagerAdapter(actParentActivity,functionPageData,this));
			}
			listViews.add(view);
		}

		return listViews;
	}
	
    public void refreshAppAdapter() {
		// Only the app-data pages are refreshed; pages built from the default data keep their
		// adapters untouched.
		for (SessionFunctionPagerAdapter adapter : appAdapters) {
    		adapter.notifyDataSetChanged();
		}
	}
    
	private void initFunctionPager(ArrayList<View> listViews) {
		mFunctionPager.setAdapter(new MyPagerAdapter(actParentActivity,listViews));
		mFunctionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int page) {
				mFuntionCurrentIndex = page;
				loadImageDot(page, R.id.session_function_item_imageDot);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int page) {

			}
		});
		// The pager starts on the first page, matching the dot highlighted in initLayout.
		mFunctionPager.setCurrentItem(0);
	}
	

	private void initFunctionDotLayout() {
		LinearLayout pointLayout = (LinearLayout) actParentActivity.findViewById(R.id.session_function_item_imageDot);
		pointLayout.removeAllViews();
		// With fewer than two pages, the dot row is left empty.
		if (mFunctionPages < 2) {
			return;
		}
		int resId = R.drawable.message_btn_display_press;
		int w = (actParentActivity.getResources().getDrawable(resId)).getIntrinsicWidth();
		// Each dot is a square as wide as the pressed drawable, with half that width as margin on
		// each side; a 12 px drawable gives 6 px margins.
		int n = w / 2;
		ImageView bars[] = new ImageView[mFunctionPages];

		for (int i = 0; i < mFunctionPages; i++) {
			bars[i] = new ImageView(actParentActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
			lp.setMargins(n, 0, n, 0);
			bars[i].setLayoutParams(lp);
			pointLayout.addView(bars[i]);
		}
	}

	/**
	 * Marks the child at index as pressed and all others as normal; an index with no matching
	 * child leaves every dot normal.
	 */
	public void loadImageDot(int index, int resResourceId) {
		LinearLayout curLayout = (LinearLayout) actParentActivity.findViewById(resResourceId);
		for (int i = 0; i < curLayout.getChildCount(); i++) {
			if (i == index) {
				((ImageView) curLayout.getChildAt(i)).setImageResource(R.drawable.message_btn_display_press);
			} else {
				((ImageView) curLayout.getChildAt(i)).setImageResource(R.drawable.message_btn_display_normal);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Nothing happens without a function item listener. The tag is either the position, or a
		// view whose own tag is the position or a ChatAppBean.
		if(mFunctionItemClickListener != null) {
			
			Integer pos = null;
			
			if(v.getTag() instanceof Integer) {
				pos = (Integer) v.getTag();
			}else if(v.getTag() instanceof View) {
				if(((View) v.getTag()).getTag() instanceof Integer) {
					pos = (Integer) ((View) v.getTag()).getTag();
				}else if(((View) v.getTag()).getTag() instanceof ChatAppBean) {
					ChatAppBean item = (ChatAppBean) ((View) v.getTag()).getTag();
					// An app bean is handed to the scheme parser, and the item listener is not
					// called for it.
					SchemeUtil.parseSchemeUri(item);
				}
			}
			
			if(pos != null) {
				// The listener gets a null parent and the view id as its row id, so it must not
				// rely on the AdapterView argument.
				mFunctionItemClickListener.onItemClick(null, v, pos, v.getId());
			}
		}
    }
	
	/**
	 * Callback used by the emotion click handler to send a GIF; the constructor calls the
	 * three-string form for click groups 1 and 2.
	 */
	public interface SendGifExpressionOnClickListener{
		public void onClick(String mGifExpressionName,String mGifExpressionKey,String mGifExpressionFileId);
		public void onClick(Uri gifUri ,String key);
	}
}
