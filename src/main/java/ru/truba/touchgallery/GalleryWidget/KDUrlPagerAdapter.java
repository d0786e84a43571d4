/*
 * Supplies ViewPager pages that each show one ImageInfo through a KDUrlTouchImageView, and tells
 * the GalleryViewPager which inner view is on screen. instantiateItem builds the page for a
 * position, copies the disk-cache flag onto it before loading, and forwards long clicks with that
 * position to the listener held by the base adapter. setPrimaryItem records the current page and
 * puts its inner view into either the pager's zoomable slot or its plain ImageView slot. Item
 * lookups read the same list the base adapter was given.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import ru.truba.touchgallery.TouchView.ItemClickListener;
import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.TouchView.TouchImageView;
import ru.truba.touchgallery.bean.ImageInfo;

public class KDUrlPagerAdapter extends BasePagerAdapter implements IGalleryAdapter {

    private View mCurrentView;
    /**
     * Copied onto each page when it is created, so changing it affects only pages instantiated
     * afterwards.
     */
    public boolean imageCacheDisk = true;


    public KDUrlPagerAdapter(Context context, List<ImageInfo> imgs) {
        super(context, imgs);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The object is what instantiateItem returned, which is null for a position with no entry,
        // so nothing is recorded then.
        if (object != null) {
            KDUrlTouchImageView imageView = (KDUrlTouchImageView) object;
            mCurrentView = (imageView);

            View currentView = imageView.getImageView();
            // One of the pager's two slots is set and the other cleared, so it never keeps a view
            // from a previous page alongside the new one.
            if (currentView instanceof TouchImageView) {
                ((GalleryViewPager) container).mCurrentImageView = ((TouchImageView) currentView);
                ((GalleryViewPager) container).mTheGifView = null;
            } else {
                ((GalleryViewPager) container).mTheGifView = (ImageView) currentView;
                ((GalleryViewPager) container).mCurrentImageView = null;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {


        if (mImageLists != null && mImageLists.size() > position) {
            ImageInfo info = mImageLists.get(position);
            if (info != null) {
                final KDUrlTouchImageView iv = new KDUrlTouchImageView(mContext, info, collection);
                iv.imageCacheDisk = this.imageCacheDisk;
                // The cache flag is assigned before loadImage so that this load already uses it.
                iv.loadImage();
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // call back for long click
                iv.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemLongClick(int any, Object... objects) {
                        // Uses the position captured from instantiateItem rather than the
                        // listener's own first argument, and passes the page itself as the extra
                        // argument, which KDGalleryView reads as args[0].
                        if (mOnItemChangeListener != null)
                            mOnItemChangeListener.onItemLongClick(position, iv);
                    }
                });
                // Index 0 inserts the page beneath any pages already in the container.
                collection.addView(iv, 0);
                return iv;
            }
        }
        // Reached when the position is past the end of the list or its entry is null; the pager
        // then gets no view for that page.
        return null;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public void setPosition(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void clear() {

    }

    @Override
    public ImageInfo getCurrentItem() {
        int position = getCurrentPosition();
        // A negative position, such as -1 before any page is selected, is treated as the first
        // item; this still needs a non-empty list.
        if (position < 0) {
            position = 0;
        }
        return mImageLists.get(position);
    }

    @Override
    public ImageInfo getItem(int position) {
        // No bounds check here: an out-of-range position throws from List.get.
        return mImageLists.get(position);
    }

}
