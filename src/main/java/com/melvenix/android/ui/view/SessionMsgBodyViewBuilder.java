/*
 * Fills two container views for one chat message. The content root gets a voice, location or
 * combined text/photo/video/file view, chosen from bits of the message's attachment type. The
 * addition root gets a voice duration label or a send-status view. Each build first strips the
 * roots' current children into three pools keyed by view id, and later lookups pull matching views
 * back out before inflating new ones, so row views are recycled across messages. The pools live on
 * one lazily created instance reached through getBuilder, and static helpers switch a voice row's
 * play animation and unread dot without rebuilding.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.CommonSession;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.ArrayList;

public class SessionMsgBodyViewBuilder {
    /**
     * Placeholder texts are read from string resources when the class is first initialised, and
     * isDefaultText compares message text against them.
     */
    public final static String STATUS_SHARE_PHOTO_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_287);
    public final static String STATUS_SHARE_VOICE_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_288);
    public final static String STATUS_SHARE_LOCATION_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_289);
    public final static String STATUS_SHARE_VIDEO_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_290);
    public final static String STATUS_SHARE_FILE_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_292);
    
	/**
	 * Created by getBuilder on the first call, so every build shares this instance's three view
	 * pools.
	 */
	public static SessionMsgBodyViewBuilder instance=null;
	
	public static SessionMsgBodyViewBuilder getBuilder()
	{
		if(null==instance)
		{
			instance=new SessionMsgBodyViewBuilder();
		}
		return instance;
	}
	
	private SessionMsgBodyViewBuilder()
	{
		super();
	}

	/**
	 * Pools of detached views awaiting reuse, split by view id: this one holds the combination
	 * container and text view, the second holds photo, video and file blocks, and the third holds
	 * voice, location and addition-root views. addToCache and getCacheById must keep the same
	 * id-to-pool mapping.
	 */
	private ArrayList<View> mMainCacheViews = new ArrayList<View>();
	private ArrayList<View> mSecondCacheViews = new ArrayList<View>();
	private ArrayList<View> mThirdCacheViews = new ArrayList<View>();

    /**
     * True only for an exact match with one of the five placeholders; null and any other text give
     * false.
     */
    public static boolean isDefaultText(String text){
        return STATUS_SHARE_PHOTO_DEFAULT_TEXT.equals(text) || STATUS_SHARE_VOICE_DEFAULT_TEXT.equals(text) || STATUS_SHARE_VIDEO_DEFAULT_TEXT .equals(text)|| STATUS_SHARE_FILE_DEFAULT_TEXT.equals(text)
                || STATUS_SHARE_LOCATION_DEFAULT_TEXT.equals(text);
    }
    
	/**
	 * Builds nothing when either root is null. Otherwise it recycles both roots' old children,
	 * adds the new content view to contentviewRoot and any addition view to additionviewRoot, and
	 * returns null, so callers work with the roots rather than the return value.
	 */
	public View BuildMessageContentView(Context context,ViewGroup contentviewRoot,ViewGroup additionviewRoot,CommonSession messageInfo,
			View.OnClickListener photoClickLisener, View.OnClickListener videoClickListener,View.OnClickListener fileClickLisener
			)
	{
		if(null!=contentviewRoot && null!=additionviewRoot)
		{
			// Must run before any getCacheById call so the views just detached can be reused in
			// this same build.
			cacheView(contentviewRoot, additionviewRoot);
			
			
			//意味着消息内容为语音
			if((messageInfo.mAttachmentType & 2) > 0)
			{
				View contentView = null;
				if(messageInfo.getType()==CommonSession.MessageType.ME)
				{
                    contentView = getCacheById(R.id.session_message_content_voice_me_fl_root);
					if(null==contentView)
					{
						contentView = LayoutInflater.from(context).inflate(R.layout.session_message_content_voice_me_item, null);
						contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
					}
					ImageView imageview = (ImageView)contentView.findViewById(R.id.session_message_content_voice_me_imageview);
					// A NORMAL sign shows the still icon; any other sign starts the play
					// animation.
					if(messageInfo.mSign == CommonSession.MessageSign.NORMAL)
					{
						imageview.setImageResource(R.drawable.message_voice_play_right_3);
					}
					else
					{
						// A recycled view may still be running an animation from an earlier
						// message, so that animation is stopped and the drawable cleared before
						// the animation resource is set and started again.
						Drawable oldDrawable = imageview.getDrawable();
						if(oldDrawable instanceof AnimationDrawable)
						{
							AnimationDrawable oldAnimation = (AnimationDrawable)oldDrawable;
							oldAnimation.stop();
							imageview.setImageDrawable(null);
						}
						imageview.setImageResource(R.drawable.animation_voice_play_right);
						AnimationDrawable animation = (AnimationDrawable)imageview.getDrawable();
						animation.start();
					}
				}
				else
				{
                    contentView = getCacheById(R.id.session_message_content_voice_other_fl_root);
					if(null==contentView)
					{
						contentView = LayoutInflater.from(context).inflate(R.layout.session_message_content_voice_other_item, null);
						contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
					}
					ImageView imageview = (ImageView)contentView.findViewById(R.id.session_message_content_voice_other_imageview);
					if(messageInfo.mSign == CommonSession.MessageSign.NORMAL)
					{
						imageview.setImageResource(R.drawable.message_voice_play_left_3);
					}
					else
					{
						Drawable oldDrawable = imageview.getDrawable();
						if(oldDrawable instanceof AnimationDrawable)
						{
							AnimationDrawable oldAnimation = (AnimationDrawable)oldDrawable;
							oldAnimation.stop();
							imageview.setImageDrawable(null);
						}
						imageview.setImageResource(R.drawable.animation_voice_play_left);
						AnimationDrawable animation = (AnimationDrawable)imageview.getDrawable();
						animation.start();
					}
				}
				contentviewRoot.addView(contentView);
				// Precondition: mAttachments is non-empty, because its first entry supplies the
				// duration.
				Attachment attachment = messageInfo.mAttachments.get(0);
				// The duration label is added only for a positive file time; a zero time leaves
				// the addition root empty at this point.
				if(attachment.getFileTime() > 0)
				{
                    View additionview = getCacheById(R.id.session_message_content_additionn_voice_root);
					if(null==additionview)
					{
						additionview = LayoutInflater.from(context).inflate(R.layout.session_message_content_addition_voice_item, null);
					}
					TextView tvtext = (TextView)additionview.findViewById(R.id.session_message_content_additionn_voice_text);
					// The time is in milliseconds and truncated to whole seconds, so 15300 gives
					// the label 15".
					tvtext.setText(String.format("%d\"", attachment.getFileTime()/1000));
					ImageView tipView = (ImageView)additionview.findViewById(R.id.session_message_content_additionn_voice_imageview);
					// INVISIBLE rather than GONE keeps the dot's space reserved when the message
					// has been heard.
					tipView.setVisibility(messageInfo.mUnread ? View.VISIBLE:View.INVISIBLE);
					
					additionviewRoot.addView(additionview);
				}
			}
			else if((messageInfo.mAttachmentType & 0x20) > 0)
			{
				// The map image is a square half the screen width, e.g. 540 by 540 pixels on a
				// 1080-pixel-wide screen.
				int size = context.getResources().getDisplayMetrics().widthPixels / 2;
				String locationurl = Utils.getSosoMapUrl(messageInfo.getLat(), messageInfo.getLon(), size, size);
                View contentView = getCacheById(R.id.session_message_content_location_ll_root);
				if(null==contentView)
				{
					contentView = LayoutInflater.from(context).inflate(R.layout.session_message_content_location_item, null);
					// Sizes are applied only on first inflation; a recycled view keeps the sizes
					// it was given then.
					contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
					(contentView.findViewById(R.id.session_message_content_location_imageview)).setLayoutParams(new FrameLayout.LayoutParams(size,size,Gravity.CENTER));
					(contentView.findViewById(R.id.session_message_content_location_featuretext)).setLayoutParams(new FrameLayout.LayoutParams(size,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM));
				}
				TextView ft = (TextView)contentView.findViewById(R.id.session_message_content_location_featuretext);
				ft.setText(messageInfo.getFeatureName());
				ImageView imageview = (ImageView)contentView.findViewById(R.id.session_message_content_location_imageview);
				// The URL is stored as the image view's tag before loading begins.
				imageview.setTag(locationurl);
				ImageLoaderUtils.displayImage(context,locationurl,imageview,R.drawable.dm_img_forlocation_normal,ImageView.ScaleType.CENTER_INSIDE,ImageView.ScaleType.CENTER_CROP);
				
				contentviewRoot.addView(contentView);
			}
			else
			{
                View contentView = getCacheById(R.id.session_message_content_combination_ll_root);
				if(null==contentView)
				{
					contentView = LayoutInflater.from(context).inflate(R.layout.session_message_content_combination_item, null);
					contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
				}
				
				String msgText = messageInfo.getText();
				// Empty text is skipped. A placeholder text is also skipped when a photo, video or
				// file bit is set, so the photo placeholder with bit 0x10 shows only the photo
				// block; other non-empty text is shown.
				if(false==Utils.isEmptyString(msgText))
				{
					if(false==isDefaultText(msgText)  || (((messageInfo.mAttachmentType & 0x10) <= 0) && 
					((messageInfo.mAttachmentType & 8) <= 0) && ((messageInfo.mAttachmentType & 4) <= 0)))
					{
                        HighLightTextView tv = null;
                        tv = (HighLightTextView)getCacheById(R.id.session_message_content_combination_text_tv_root);
                        if(null==tv){
                            tv = (HighLightTextView)LayoutInflater.from(context).inflate(R.layout.session_message_content_combination_text_item, null);
                        }
                        // ME messages use one colour for both text and links, OTHER messages use
                        // separate text and link colours, and any other type keeps the recycled
                        // view's previous colours.
                        if(CommonSession.MessageType.ME== messageInfo.getType()){
                            tv.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                            tv.setLinkTextColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                        }else if(CommonSession.MessageType.OTHER==messageInfo.getType()){
                            tv.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
                            tv.setLinkTextColor(context.getResources().getColor(R.color.high_text_color));
                        }

                        //针对表情的处理(替换掉表情代码为表情图片)
                        SpannableString spannableString = ExpressionUtil.getExpressionString(context, msgText,
                                "\\[\\S*?\\]");
						// The text goes first in the container; photo, video and file blocks are
						// then appended in that order.
						tv.setText(spannableString,"","");
	                    //把文本view加到容器中
						((LinearLayout)contentView).addView(tv);
					}
				}
				
				// Precondition for this block: mPhotos is non-empty, as only its first entry is
				// displayed.
				if(((messageInfo.mAttachmentType & 0x10) > 0))
				{
                    View phocto = getCacheById(R.id.session_message_content_combination_photo_fl_root);
					if(null==phocto){
                        phocto = LayoutInflater.from(context).inflate(R.layout.session_message_content_combination_photo_item, null);
                    }
	                ImageView iv = (ImageView) phocto.findViewById(R.id.session_message_content_combination_photo_imageview);
	                String tag = messageInfo.mPhotos.get(0).original_pic;
	                if(null!=tag && tag.startsWith("/"))
	                {
	                	tag = String.format("file://%s", tag);
	                }
	                iv.setTag(tag);
                    // The message is kept under a separate tag key so photoClickLisener can read
                    // it from the clicked view.
                    iv.setTag(R.id.session_message_tag_key, messageInfo);
                    iv.setOnClickListener(photoClickLisener);
	                ImageLoaderUtils.displayImage(context,tag,iv,com.melvenix.lib.R.drawable.dm_img_forpic_normal,ImageView.ScaleType.CENTER_INSIDE,ImageView.ScaleType.CENTER_CROP);
	                // The more marker shows only for more than one photo and is reset to GONE
	                // otherwise, since the view may carry the state of an earlier message.
	                if(messageInfo.mPhotos.size() > 1){
	                	phocto.findViewById(R.id.session_message_content_combination_photo_more).setVisibility(View.VISIBLE);
	                }else{
	                	phocto.findViewById(R.id.session_message_content_combination_photo_more).setVisibility(View.GONE);
	                }
	                
	                ((LinearLayout)contentView).addView(phocto);
				}
				if(((messageInfo.mAttachmentType & 8) > 0))
				{
					View video = null;
                    video = getCacheById(R.id.session_message_content_combination_video_fl_root);
					if(null==video)
					{
						video = LayoutInflater.from(context).inflate(R.layout.session_message_content_combination_video_item, null);
					}
	                
	                // Precondition: mAttachments is non-empty, as the thumbnail comes from its
	                // first entry.
	                Attachment attachment = messageInfo.mAttachments.get(0);
	                ImageView iv = (ImageView)video.findViewById(R.id.session_message_content_combination_video_imageview);
	                String thumburl = attachment.getThumbUrl();
	                if(null!=thumburl && thumburl.startsWith("/"))
	                {
	                	thumburl = String.format("file://%s", thumburl);
	                }
	                // These tags link the views for mVideoImageLoadingListener: the image view's
	                // plain tag is the block root, and the root's own tag is the thumbnail URL.
	                video.setTag(thumburl);
	                iv.setTag(video);
                    iv.setTag(R.id.session_message_tag_key,messageInfo);
                    iv.setOnClickListener(videoClickListener);
	                ImageLoaderUtils.displayImage(iv.getContext(),thumburl ,iv, R.drawable.no_photo, mVideoImageLoadingListener);
	                
	                ((LinearLayout)contentView).addView(video);
				}
				if((messageInfo.mAttachmentType & 4) > 0)
				{
					View file = null;
                    file = getCacheById(R.id.session_message_content_combination_file_ll_root);
					if(null == file)
					{
						file = LayoutInflater.from(context).inflate(R.layout.session_message_content_combination_file_item, null);
					}
					file.findViewById(R.id.session_message_content_combination_file_imageview).setTag(R.id.session_message_tag_key, messageInfo);
					file.findViewById(R.id.session_message_content_combination_file_imageview).setOnClickListener(fileClickLisener);
					TextView tv = (TextView) file.findViewById(R.id.session_message_content_combination_file_numtext);
                    // The count shown is the number of attachments on the message.
                    String numcontent = String.format(context.getString(R.string.ext_291), messageInfo.mAttachments.size());
					tv.setText(numcontent);
					((LinearLayout)contentView).addView(file);
				}
				
				contentviewRoot.addView(contentView);
			}
			// Status handling runs after every branch above.
			int msgState = messageInfo.getMsgState();
			//状态为4或2时不显示失败图标和进度
			if(!(msgState == 4 || msgState == 2))
			{
				// Clears the addition root a second time, returning any voice duration view added
				// above to the pool, so the status indicator takes its place.
				cacheView(null, additionviewRoot);
				View additionview=null;
				// State 3 shows the failure image; every other state apart from 2 and 4 shows a
				// progress view.
				if(msgState==3)
				{
                    additionview = getCacheById(R.id.session_message_content_additionn_image_ig_root);
					if(null==additionview)
					{
						additionview = LayoutInflater.from(context).inflate(R.layout.session_message_content_addition_image_item, null);
					}

                    ((ImageView)additionview).setImageResource(R.drawable.message_tip_failure);
				}
				else
				{
                    additionview = getCacheById(R.id.session_message_content_additionn_progress_pg_root);
					if(null==additionview)
					{
						additionview = LayoutInflater.from(context).inflate(R.layout.session_message_content_addition_progress_item, null);
						// The progress size comes from a dimension resource and is set only when
						// the view is first inflated.
						int width = (int)context.getResources().getDimension(R.dimen.session_message_item_progresssize);
						additionview.setLayoutParams(new FrameLayout.LayoutParams(width,width));
					}
				}
				additionviewRoot.addView(additionview);
			}
		}
		return null;
	}

    /**
     * Pools the first child of each non-null root by id, then empties that root. For the
     * combination container, its children from the last down to index 1 are pooled as well, and
     * then removed so the container comes back empty when reused.
     */
    private void cacheView(ViewGroup contentviewRoot, ViewGroup additionviewRoot){
        if(null!= contentviewRoot && contentviewRoot.getChildCount()>0) {
            View childView = contentviewRoot.getChildAt(0);
            int rid = childView.getId();
            switch (rid){
                case R.id.session_message_content_combination_ll_root:
                    LinearLayout combinationLayout = (LinearLayout) childView;
                    addToCache(rid, childView);
                    for(int i=combinationLayout.getChildCount()-1; i>0; i--){
                        View v = combinationLayout.getChildAt(i);
                        addToCache(v.getId(), v);
                    }
                    combinationLayout.removeAllViews();
                    break;
                case R.id.session_message_content_voice_me_fl_root:
                case R.id.session_message_content_voice_other_fl_root:
                case R.id.session_message_content_location_ll_root:
                    addToCache(rid, childView);
                    break;
            }

            // Removal runs whatever the child's id, so a view with an unlisted id is discarded
            // rather than pooled.
            contentviewRoot.removeAllViews();
        }

        if(null!= additionviewRoot && additionviewRoot.getChildCount()>0) {
            View addView = additionviewRoot.getChildAt(0);
            int rid = addView.getId();
            switch (rid) {
                case R.id.session_message_content_additionn_image_ig_root:
                case R.id.session_message_content_additionn_progress_pg_root:
                case R.id.session_message_content_additionn_voice_root:
                    addToCache(rid, addView);
            }
            additionviewRoot.removeAllViews();
        }
    }

    /**
     * Ids outside the three groups fall through the switch, and the view is not stored.
     */
    private void addToCache(int rid, View view){
        switch (rid){
            case R.id.session_message_content_combination_text_tv_root:
            case R.id.session_message_content_combination_ll_root:
                mMainCacheViews.add(view);
                break;
            case R.id.session_message_content_combination_video_fl_root:
            case R.id.session_message_content_combination_file_ll_root:
            case R.id.session_message_content_combination_photo_fl_root:
                mSecondCacheViews.add(view);
                break;
            case R.id.session_message_content_additionn_image_ig_root:
            case R.id.session_message_content_additionn_progress_pg_root:
            case R.id.session_message_content_additionn_voice_root:
            case R.id.session_message_content_location_ll_root:
            case R.id.session_message_content_voice_me_fl_root:
            case R.id.session_message_content_voice_other_fl_root:
                mThirdCacheViews.add(view);
                break;
        }
    }

    //查找rid对应的视图并从缓存中移除
    private View getCacheById(int rid){
        // Scans the chosen pool in insertion order; null means no pooled view has this id, and
        // callers then inflate a new one.
        View view = null;
        ArrayList<View> targetArrayList = null;
        switch (rid){
            case R.id.session_message_content_combination_text_tv_root:
            case R.id.session_message_content_combination_ll_root:
                targetArrayList = mMainCacheViews;
                break;
            case R.id.session_message_content_combination_video_fl_root:
            case R.id.session_message_content_combination_file_ll_root:
            case R.id.session_message_content_combination_photo_fl_root:
                targetArrayList = mSecondCacheViews;
                break;
            case R.id.session_message_content_additionn_image_ig_root:
            case R.id.session_message_content_additionn_progress_pg_root:
            case R.id.session_message_content_additionn_voice_root:
            case R.id.session_message_content_location_ll_root:
            case R.id.session_message_content_voice_me_fl_root:
            case R.id.session_message_content_voice_other_fl_root:
                targetArrayList = mThirdCacheViews;
                break;
        }
        for(int i = 0; i<targetArrayList.size(); i++){
            if(targetArrayList.get(i).getId() == rid) {
                view = targetArrayList.remove(i);
                break;
            }
        }
        return view;
    }

	/**
	 * Relies on the tags set in the video branch: view is the thumbnail ImageView, and its tag is
	 * the block root holding the play logo.
	 */
	private ImageLoadingListener mVideoImageLoadingListener = new ImageLoadingListener(){

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			View root = (View)view.getTag();
			
			ImageView imaeview = (ImageView)view;
			// While loading, a centred placeholder is shown and the play logo hidden; failure and
			// cancellation leave that state as it is.
			imaeview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imaeview.setImageResource(R.drawable.dm_img_forvideo_normal);
			root.findViewById(R.id.session_message_content_combination_video_logo).setVisibility(View.INVISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			View root = (View)view.getTag();
			// Once the thumbnail arrives, the logo reappears and the bitmap fills the view with
			// centre crop.
			root.findViewById(R.id.session_message_content_combination_video_logo).setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) view;
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		
	};
	
	/**
	 * Any type other than ME looks up the OTHER layout's icon id.
	 */
	public static ImageView getImageViewFromVoiceView(View contentview,CommonSession messageInfo)
	{
		if(messageInfo.getType()==CommonSession.MessageType.ME)
		{
			return (ImageView)contentview.findViewById(R.id.session_message_content_voice_me_imageview);
		}
		else
		{
			return (ImageView)contentview.findViewById(R.id.session_message_content_voice_other_imageview);
		}
	}
	
	/**
	 * Only OTHER messages have an unread dot; every other type gets null, so callers must check
	 * the result.
	 */
	public static ImageView getTipViewFromVoiceView(View contentview,CommonSession messageInfo)
	{
		if(messageInfo.getType()==CommonSession.MessageType.OTHER)
		{
			return (ImageView)contentview.findViewById(R.id.session_message_content_additionn_voice_imageview);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Stores the flag on the message so a later build shows the same state; does nothing for
	 * non-OTHER messages.
	 */
	public static void updateVoiceTipView(ImageView view,boolean unread,CommonSession messageInfo)
	{
		if(messageInfo.getType()==CommonSession.MessageType.OTHER)
		{
			messageInfo.mUnread = unread;
			view.setVisibility(messageInfo.mUnread ? View.VISIBLE:View.INVISIBLE);
		}
	}
	
	/**
	 * Mirrors the voice branch of BuildMessageContentView: playing stops any old animation and
	 * starts a new one, not playing shows the still icon. ME uses the right drawables and every
	 * other type the left ones.
	 */
	public static void updateVoiceView(ImageView view,boolean playing,CommonSession messageInfo)
	{
		if(messageInfo.getType()==CommonSession.MessageType.ME)
		{
			if(playing)
			{
				Drawable oldDrawable = view.getDrawable();
				if(oldDrawable instanceof AnimationDrawable)
				{
					AnimationDrawable oldAnimation = (AnimationDrawable)oldDrawable;
					oldAnimation.stop();
					view.setImageDrawable(null);
				}
				view.setImageResource(R.drawable.animation_voice_play_right);
				AnimationDrawable animation = (AnimationDrawable)view.getDrawable();
				animation.start();
			}
			else
			{
				view.setImageResource(R.drawable.message_voice_play_right_3);
			}
		}
		else
		{
			if(playing)
			{
				Drawable oldDrawable = view.getDrawable();
				if(oldDrawable instanceof AnimationDrawable)
				{
					AnimationDrawable oldAnimation = (AnimationDrawable)oldDrawable;
					oldAnimation.stop();
					view.setImageDrawable(null);
				}
				view.setImageResource(R.drawable.animation_voice_play_left);
				AnimationDrawable animation = (AnimationDrawable)view.getDrawable();
				animation.start();
			}
			else
			{
				view.setImageResource(R.drawable.message_voice_play_left_3);
			}
		}
	}
}
