package com.welrirex.imagechoose.view.customview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechoose.view.customview.GalleryViewPager;
import com.welrirex.imagechoose.view.customview.KDUrlTouchImageView;
import com.welrirex.imagechoose.view.customview.TouchImageView;

import java.util.List;

/**
 * Builds one KDUrlTouchImageView per ImageInfo from the inherited mImageLists and mContext, and
 * keeps the GalleryViewPager pointed at the TouchImageView of the page now in front, so its touch
 * gating follows the visible image. The container must be a GalleryViewPager and each page a
 * KDUrlTouchImageView, or the casts in setPrimaryItem throw.
 */
public class KDUrlPagerAdapter extends BasePagerAdapter {

    private View mCurrentView;
    public boolean imageCacheDisk=true;

    public KDUrlPagerAdapter(Context context, List<ImageInfo> pictures) {
        super(context, pictures);
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // object is null when instantiateItem found no entry for this position; the pager's
        // current image is then left as it was.
        if (object != null) {
            mCurrentView = ((KDUrlTouchImageView)object);
            View mTouchImageView = ((KDUrlTouchImageView)mCurrentView).getImageView();
            ((GalleryViewPager)container).mCurrentImageView = (TouchImageView)mTouchImageView;
        }
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	KDUrlTouchImageView urlPager = null;
        // A position past the list end or a null entry yields a null page and adds nothing to the
        // container.
        if (mImageLists != null && mImageLists.size()>position && mImageLists.get(position) != null) {
        	ImageInfo info = mImageLists.get(position);
            urlPager = new KDUrlTouchImageView(mContext, info, container);
            // Copied before loadImage so the page has the flag before loading begins.
            urlPager.imageCacheDisk = imageCacheDisk;
            urlPager.loadImage();
            urlPager.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(urlPager, 0);
        }
        return urlPager;
    }
    
    public View getCurrentView() {
        return mCurrentView;
    }
}
