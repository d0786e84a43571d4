/*
 * Static helpers that each start one asynchronous Glide load of a URL or drawable resource into an
 * ImageView. The helpers differ only in scaling, placeholder and error drawables, disk caching and
 * an optional transformation. They keep no state of their own. Most build the request from the
 * application context, so the load is not tied to an Activity's lifecycle. Each call returns at
 * once, and Glide delivers the image later on the main thread.
 */
package cn.org.renreto.lib.utils.glide;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.utils.GlideVideoImgTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideUtils {
    /**
     * Glide hands the result to a SimpleTarget, and the code sets it as the view's background
     * rather than its image. The SimpleTarget's no-arg constructor asks for the original size, so
     * centerCrop has no view bounds to crop to. Each call makes a new target, so a later load on
     * the same view does not cancel an earlier pending one.
     */
    public static void loadbg(Context mContext, String url, final ImageView imageView) {
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .centerCrop()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setBackgroundDrawable(resource);
                    }
                });

    }

    /**
     * dontAnimate stops the fade, so the voice_cover placeholder is swapped straight for the
     * image. The same drawable is shown if the load fails.
     */
    public static void load(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.voice_cover)
                .error(R.drawable.voice_cover)
                .into(imageView);

    }


    /**
     * 样式列表item加载图片
     *
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void loadItem(Context mContext, String url, ImageView imageView) {
        // DiskCacheStrategy.SOURCE keeps only the fetched original on disk, so a later request at
        // another size decodes from that file instead of fetching again. skipMemoryCache(false)
        // leaves the memory cache on.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * @param mContext
     * @param url
     * @param imageView
     * @Title: loadImg
     * @Description: 加载图片
     * @return: void
     */
    public static void loadImg(Context mContext, String url, ImageView imageView) {
        // No crop or fit call is made here, so Glide chooses the transformation from the
        // ImageView's own scale type.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * @param mContext
     * @param url
     * @param imageView
     * @Title: loadImgMsg
     * @Description: 加载图片
     * @return: void
     */
    public static void loadImgMsg(Context mContext, String url, ImageView imageView) {
        // Configured the same way as loadImg.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }


    /**
     * @param mContext
     * @param url
     * @param imageView
     * @Title: loadPhoto
     * @Description: 加载照片
     * @return: void
     */
    public static void loadPhoto(Context mContext, String url, ImageView imageView) {
        // fitCenter scales the whole image to fit inside the view, so nothing is cut off, unlike
        // the centerCrop helpers.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .dontAnimate()
                .fitCenter()
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * @param mContext
     * @param url
     * @param imageView
     * @Title: loadNoholder
     * @Description: 加载图片
     * @return: void
     */
    public static void loadNoholder(Context mContext, String url, ImageView imageView) {
        // No placeholder is set, so the view is empty while loading. icon_default appears only on
        // failure.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .centerCrop()
                .error(R.drawable.icon_default)
                .into(imageView);
    }

    /**
     * The image is passed through a CircleTransform built from the given context. The round
     * default icon is used both while loading and on error.
     */
    public static void loadCircle(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.icon_default_circle)
                .error(R.drawable.icon_default_circle)
                .bitmapTransform(new CircleTransform(mContext))
                .into(imageView);
    }

    /**
     * Same as loadCircle, but it uses the default head icon for loading and failure.
     */
    public static void loadHead(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .bitmapTransform(new CircleTransform(mContext))
                .into(imageView);
    }

    /**
     * Loads a drawable resource id. A call with a plain int boxes to Integer here, because the
     * String overload cannot match.
     */
    public static void loadHead(Context mContext, Integer resid, ImageView imageView) {
        Glide.with(mContext.getApplicationContext())
                .load(resid)
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .bitmapTransform(new CircleTransform(mContext))
                .into(imageView);
    }

    /**
     * The anonymous target sets the drawable directly without calling the base onResourceReady, so
     * the base target's own handling of the result is skipped.
     */
    public static void loadHeadAvater(Context mContext, String url, final ImageView imageView) {
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(drawable);
                    }
                });
    }


    /**
     * @param mContext
     * @param imageView
     * @param resId
     * @Title:
     * @Description: 加载资源
     * @return:
     */
    public static void loadResource(Context mContext, int resId, ImageView imageView) {
        // A local resource with no placeholder. Its decoded source is still kept in the disk
        // cache.
        Glide.with(mContext.getApplicationContext())
                .load(resId)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * @param mContext
     * @param url
     * @param imageView
     * @Title:
     * @Description: 加载网络资源"缓存获取"
     * @return:
     */
    public static void loadHasCache(Context mContext, String url, ImageView imageView) {
        // Configured the same way as loadImg.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Height is written before width. For url "a.jpg", width 300 and height 200, Glide loads
     * "a.jpg?imageView2/3/h/200/w/300". The full string is the cache key, so each size is cached
     * apart.
     */
    public static void loadMulti(Context mContext, String url, int width, int height, ImageView imageView) {
        String qnfile = url + "?imageView2/3/h/" + height + "/w/" + width;
        Glide.with(mContext.getApplicationContext())
                .load(qnfile)
                .dontAnimate()
                .placeholder(R.drawable.voice_cover)
                .error(R.drawable.voice_cover)
                .into(imageView);
    }

    /**
     * @param mContext
     * @param url
     * @param imageView
     * @Title: loadMulti
     * @Description: 加载视频封面图
     * @return: void
     */
    public static void loadMulti(Context mContext, String url, ImageView imageView) {
        // GlideVideoImgTrans is applied as the transformation, with voice_cover for loading and
        // errors.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .dontAnimate()
                .transform(new GlideVideoImgTrans(mContext))
                .placeholder(R.drawable.voice_cover)
                .error(R.drawable.voice_cover)
                .into(imageView);
    }

    /**
     * @param mContext
     * @param url
     * @param imageView
     * @Title: loadQiniuItem
     * @Description: 根据大小加载qn的item图片
     * @return: void
     */
    public static void loadQiniuItem(Context mContext, String url, ImageView imageView) {
        // Requests a square as wide as half the screen. For widthPixels 1080, divwidth is 540 and
        // the URL gets "?imageView2/3/h/540/w/540".
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int divwidth = width / 2;
        String qnfile = url + "?imageView2/3/h/" + divwidth + "/w/" + divwidth;
        // Unlike the other helpers, this passes the caller's context directly. If that is an
        // Activity, Glide pauses and clears the request with that Activity's lifecycle.
        Glide.with(mContext)
                .load(qnfile)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 使用自定义占位图加载
     *
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void load(Context mContext, String url, ImageView imageView, int loadingImg) {
        // The caller's drawable serves as both placeholder and error image.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(loadingImg)
                .error(loadingImg)
                .into(imageView);

    }

    /**
     * 使用自定义占位图加载
     *
     * @param mContext
     * @param resId
     * @param imageView
     */
    public static void load(Context mContext, int resId, ImageView imageView, int loadingImg) {
        // The int second argument picks this overload over the String one, so a resource id is
        // loaded with the caller's placeholder.
        Glide.with(mContext.getApplicationContext())
                .load(resId)
                .dontAnimate()
                .centerCrop()
                .placeholder(loadingImg)
                .error(loadingImg)
                .into(imageView);
    }
}
