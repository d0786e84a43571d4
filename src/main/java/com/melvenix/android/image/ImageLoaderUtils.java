/*
 * Static helpers that build avatar and file-server URLs, locate cache folders, and drive Glide to
 * load network, file, resource and GIF images into ImageViews with placeholders, error images,
 * crossfades and bitmap transformations such as rounded corners, circles, borders and masks. The
 * usual sequence is checkInitImageLoader, which registers an OkHttp client with a
 * progress-reporting network interceptor into Glide once per process, then checkContext, which
 * turns a finishing or destroyed activity into null so the request is skipped, and only then a
 * Glide request is built and started. Shared state is the volatile bInit flag plus pixel radii
 * read from resources when the class is loaded. Progress-aware overloads wrap a caller's listener
 * in ProgressTarget subclasses, and a few helpers draw directly onto bitmaps with Canvas.
 */
package com.melvenix.android.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrirex.imagechoose.common.DispatchingProgressListener;
import com.welrirex.imagechoose.common.GlideImageLoader;
import com.welrirex.imagechoose.common.OkHttpProgressResponseBody;
import com.welrirex.imagechoose.common.ProgressTarget;
import com.welrirex.imagechoose.common.ResponseProgressListener;
import com.welrirex.imagechoose.compat.FileNameGenerator;
import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.welrirex.imagechoose.compat.Md5FileNameGenerator;
import com.welrirex.imagechoose.compat.StorageUtils;
import com.welrirex.imagechoose.integration.OkHttpUrlLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import transformations.AvatarMaskTransformation;
import transformations.CircleBorderTransformation;
import transformations.CropCircleTransformation;
import transformations.RoundedCornersTransformation;
import transformations.RoundedPercentageTransformation;
import transformations.RoundedPercentageWithTagTransformation;
import transformations.V8AppIconStyleTransformation;

public class ImageLoaderUtils {

    private static final String TAG = "ImageLoaderUtils";

    /**
     * Set to true at the start of the first checkInitImageLoader call, before the OkHttp loader is
     * registered, so later calls skip registration; volatile makes the new value visible to every
     * thread that reads it afterwards.
     */
    private static volatile boolean bInit = false;

    /**
     * A plain number handed to RoundedCornersTransformation by the circle-avatar helpers; unlike
     * COMMON_RADIX it is not read from a dimension resource, so it is not scaled for screen
     * density.
     */
    public static final int CIRCLE_RADIX = 22;

    /**
     * Resolved in the static initializer: getDimension returns pixels for the current density and
     * the cast drops the fraction, so the application context from AndroidUtils.appCtx() must
     * already be available when this class is first touched, or class loading fails.
     */
    public static final int COMMON_RADIX = (int) AndroidUtils.appCtx().getResources()
        .getDimension(com.melvenix.client.R.dimen.common_corners_radius);

    /**
     * Read the same way as COMMON_RADIX, from its own dimension resource, at class-load time.
     */
    public static final int MSG_BUBBLE_RADIX_BIG = (int) AndroidUtils.appCtx().getResources()
        .getDimension(com.melvenix.client.R.dimen.msg_bubble_corners_radius_big);
    public static final int MSG_BUBBLE_RADIX_SMALL = (int) AndroidUtils.appCtx().getResources()
        .getDimension(com.melvenix.client.R.dimen.msg_bubble_corners_radius_small);

    public static final String IMAGE_DIR_NAME = "Images";
    public static final String VOICE_DIR_NAME = "Voices";
    public static final String VIDEO_DIR_NAME = "Videos";
    public static final String ATTACHMENT_DIR_NAME = "Attachment";
    public static final float COMMON_PERCENTAGE = 3.9285715F;


    /**
     * Builds the folder under the cache directory returned by StorageUtils; mkdirs also creates
     * any missing parent folders, and nothing happens when the folder already exists.
     */
    public static void createLocalFile(final Context context, final String dirName) {
        File dirFile = new File(StorageUtils.getCacheDirectory(context), dirName);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Returns the File for the named folder inside the cache directory, first calling
     * createLocalFile when it is not there yet, so callers can write into it directly.
     */
    public static File getLocalFile(final Context context, final String dirName) {
        File dirFile = new File(StorageUtils.getCacheDirectory(context), dirName);
        if (!dirFile.exists()) {
            createLocalFile(context, dirName);
        }
        return dirFile;
    }

    /**
     * Appends the size parameter with an ampersand, so the URL is expected to carry a query string
     * already; for example "a?x=1" becomes "a?x=1&spec=80". Null or empty input is returned
     * untouched.
     */
    public static String getResizeUrl(String url) {
        if (VerifyTools.isEmpty(url))
            return url;

        return url + "&spec=80";
    }

    /**
     * 获取头像缩略图地址
     */
    public static String getPersonAvatarUrl(String personId) {
        return MelvenixConfiguration.getPersonAvatarUrl(personId);
    }

    /**
     * 获取用户头像
     *
     * @param p
     * @return
     */
    public static String getPersonAvatar(PersonDetail p) {
        // A null person yields null straight away, so callers must handle a missing avatar URL.
        String imgUrl = p == null ? null : p.photoUrl;
        if (p == null)
            return imgUrl;
        // Bit 2 of hasOpened selects the branch and negative values always count as not opened;
        // for example hasOpened = 5 (binary 101) gives (5 >> 2) & 1 = 1 and the raw photoUrl is
        // returned, while hasOpened = 3 gives 0 and the two-argument getResizeUrl is used with
        // 180.
        boolean hasOpened = (p.hasOpened >= 0 && ((p.hasOpened >> 2) & 1) == 1);
        return hasOpened ? imgUrl : getResizeUrl(imgUrl, 180);
    }


    public static String getResizeUrl(String url, int actionW) {
        if (VerifyTools.isEmpty(url))
            return url;
        return (url );
    }

    /**
     * 获取单聊或圈子头像
     *
     * @param g
     * @return
     */
    public static String getGroupAvatar(Group g) {
        // A non-empty photoUrl wins; otherwise headerUrl is returned as is, which can itself be
        // null or empty.
        String imgUrl = null;
        if (g != null) {
            if (!VerifyTools.isEmpty(g.photoUrl)) {
                imgUrl = g.photoUrl;
            } else {
                imgUrl = g.headerUrl;
            }
        } else {
            // 默认单聊头像
            imgUrl = "http://cloud.example/home/mobile/images/logo2.png";
        }
        return imgUrl;
    }

    public static String getDocumentPicUrl(String fileId, String queryStr) {
        return getDocumentPicUrl(MelvenixConfiguration.ip, fileId, queryStr);
    }

    public static String getDocumentPicUrl(String ip, String fid, String queryStr) {
        String pre = (ip + "/" + "microblog" + "/" + "filesvr" + "/");
        if (!pre.startsWith("http://") && !pre.startsWith("https://"))
            pre = "http://" + pre;// 确保前缀格式正确
        // A null file id yields a null URL, and an empty query string leaves off the "?" entirely.
        String url = fid == null ? null :
            VerifyTools.isEmpty(queryStr) ? pre + fid : pre + fid + "?" + queryStr;
        return url;
    }

    /**
     * Crossfade length passed to Glide's crossFade, in milliseconds, by every isTran branch that
     * does not take its own duration.
     */
    public static final int FADE_DURING = 300;

    /**
     * 显示图片失败后显示默认图片
     *
     * @param imageView
     * @param defaultRid
     * @param uri
     */
    public static void displayImage(Context context, String uri, ImageView imageView, int defaultRid) {
        // This overload always turns the crossfade on and uses the same drawable as placeholder
        // and error image.
        displayImage(context, uri, imageView, defaultRid, true);
    }

    /**
     * Keeps every disk-cache entry but skips the memory cache, so each display decodes the image
     * again from disk or network instead of reusing a bitmap already in memory.
     */
    public static void displayImageNoDiskConsideExif(Context context, String uri, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .placeholder(defaultRid)
            .into(imageView);
    }


    /**
     * Loads into an anonymous SimpleTarget rather than the view itself, so Glide does not size the
     * request from the ImageView and the drawable is set on it by hand when ready.
     */
    public static void displayImageWithSource(Context context, String uri, final ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .crossFade()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultRid)
            .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imageView.setImageDrawable(resource);
                }
            });
    }


    /**
     * Returns null for an activity that is finishing or destroyed, which makes every caller return
     * without starting a load; a null argument is logged and replaced by the application context;
     * any other non-null context is returned unchanged.
     */
    private static Context checkContext(Context context) {
        if (context != null) {
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                // Activity.isDestroyed only exists from API 17, so on older releases only
                // isFinishing is tested.
                if (fragmentActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && fragmentActivity.isDestroyed())) {
                    context = null;
                }
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                    context = null;
                }
            }
        } else {
            // The application context keeps the load alive beyond any screen, so requests started
            // this way are not tied to an activity lifecycle.
            Log.e(TAG, "checkContext::context == null");
            context = MelvenixApplication.getContext();
        }
        return context;
    }



    /**
     * 显示图片失败后显示默认图片
     *
     * @param imageView
     * @param defaultStartRid
     * @param defaultFailedRid
     * @param uri
     */
    public static void displayImage(Context context, String uri, ImageView imageView, int defaultStartRid, int defaultFailedRid) {
        // The five-argument form disables the crossfade, which selects the asBitmap branch below.
        displayImage(context, uri, imageView, defaultStartRid, defaultFailedRid, false);
    }

    public static void displayImage(Context context, String uri, ImageView imageView, int defaultStartRid, int defaultFailedRid, boolean isTran) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        // With isTran the request stays a drawable request, so crossFade applies and an animated
        // GIF can play; without it asBitmap decodes a single static bitmap.
        if (isTran) {
            Glide.with(context)
                .load(uri)
                .error(defaultFailedRid)
                .crossFade(FADE_DURING)
                .placeholder(defaultStartRid)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        } else {
            // asBitmap decodes only a still bitmap, so a GIF shows its first frame and no
            // crossfade is configured on this branch.
            Glide.with(context)
                .load(uri)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultStartRid)
                .error(defaultFailedRid)
                .into(imageView);
        }
    }

    /**
     * Always goes through asBitmap, so animated sources never animate here; placeholder and error
     * images can differ.
     */
    public static void displayImageWithoutGif(Context context, String uri, ImageView imageView, int defaultStartRid, int defaultFailedRid) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultStartRid)
            .error(defaultFailedRid)
            .into(imageView);
    }

    /**
     * 显示图片失败后显示默认图片
     *
     * @param imageView
     * @param defaultRid
     * @param uri
     */
    public static void displayImage(Context context, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        // The single drawable serves as both the placeholder while loading and the error image on
        // failure.
        displayImage(context, uri, imageView, defaultRid, defaultRid, isTran);
    }

    public static void displayImageWithoutGif(Context context, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        displayImageWithoutGif(context, uri, imageView, defaultRid, defaultRid);
    }

    /**
     * With DiskCacheStrategy.NONE and skipMemoryCache both set, every call downloads and decodes
     * the image again; the listener is invoked without a null check, so callers must pass one.
     */
    public static void displayImageFadeNoCache(Context context, final String uri, final ImageView imageView, int defaultRid, int during,
                                               final ImageLoadingListener listener) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .error(defaultRid)
            .crossFade(during)
            .placeholder(defaultRid)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on to show the error drawable on the view
                    // after the caller has been told.
                    listener.onLoadingFailed(uri, imageView);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // This request is not asBitmap, so no Bitmap is at hand and null is passed as
                    // the loaded image.
                    listener.onLoadingComplete(uri, imageView, null);
                    return false;
                }
            })
            .into(imageView);
    }

    /**
     * The listener must be non-null because it is used without a check on every path.
     */
    public static void displayImage(Context context, final String uri, final ImageView imageView, int defaultStartRid, int defaultFailedRid, final ImageLoadingListener listener) {
        checkInitImageLoader();
        // onLoadingStarted fires before the context check, so a caller whose activity is finishing
        // receives this callback and then no completion or failure callback.
        listener.onLoadingStarted(uri, imageView);
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultStartRid)
            .error(defaultFailedRid)
            .listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onLoadingFailed(uri, imageView);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // The decoded bitmap is handed to the listener, and returning false still lets
                    // Glide set it on the ImageView itself.
                    listener.onLoadingComplete(uri, imageView, resource);
                    return false;
                }
            })
            .into(imageView);

    }

    public static void displayImage(Context context, String uri, final ImageView imageView, int defaultStartRid, final ImageLoadingListener listener) {
        checkInitImageLoader();
        displayImage(context, uri, imageView, defaultStartRid, defaultStartRid, listener);
    }

    /**
     * Same flow as the listener variant of displayImage, but the bitmap is center-cropped to the
     * view size and then passed through the caller's transformation.
     */
    public static void displayImageViewWithMask(Context context, final String uri, final ImageView imageView,
                                                int defaultStartRid, int defaultFailedRid, final ImageLoadingListener listener, int radix, Transformation bitmapTransformation) {
        checkInitImageLoader();
        listener.onLoadingStarted(uri, imageView);
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultStartRid)
            .error(defaultFailedRid)
            .transform(new CenterCrop(context), bitmapTransformation)
            .listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onLoadingFailed(uri, imageView);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onLoadingComplete(uri, imageView, resource);
                    return false;
                }
            })
            .into(imageView);
    }

    /**
     * Like the listener variant of displayImage, but the center-cropped bitmap gets rounded
     * corners of radix pixels; the listener must be non-null.
     */
    public static void displayImageWithRadix(Context context, final String uri, final ImageView imageView, int defaultStartRid, int defaultFailedRid, final ImageLoadingListener listener, int radix) {
        checkInitImageLoader();
        listener.onLoadingStarted(uri, imageView);
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultStartRid)
            .error(defaultFailedRid)
            .transform(new CenterCrop(context), new RoundedCornersTransformation(context, radix, 0))
            .listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onLoadingFailed(uri, imageView);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onLoadingComplete(uri, imageView, resource);
                    return false;
                }
            })
            .into(imageView);
    }


    /**
     * 失败后显示默认图片
     *
     * @param context
     * @param defaultRid
     * @param uri
     * @param imageView
     * @param beforeScaleType 请求数据时的scaleType
     * @param afterScaleType  加载成功后ImageView显示图片的scaleType
     */
    public static void displayImage(Context context, String uri, final ImageView imageView, int defaultRid, final ImageView.ScaleType
        beforeScaleType, final ImageView.ScaleType afterScaleType) {
        // The view shows beforeScaleType while the placeholder is up and switches only when a
        // bitmap arrives.
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        // Applied before the request starts so the placeholder is drawn with this scale type from
        // the first frame.
        imageView.setScaleType(beforeScaleType);
        Glide.with(context)
            .load(uri)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(new RequestListener<String, Bitmap>() {

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Runs before Glide sets the bitmap, because returning false lets Glide
                    // continue and place the resource on the view right after.
                    imageView.setScaleType(afterScaleType);
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    // Nothing changes on failure, so the error drawable keeps beforeScaleType.
                    return false;
                }
            })
            .placeholder(defaultRid)
            .error(defaultRid)
            .into(imageView);
    }

    /**
     * @param isTran true过渡动画
     */
    public static void displayImage(Context context, String uri, ImageView
        imageView, int defaultRid, boolean isTran, int radix) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        // The corner transformation is built with the application context, while the request
        // itself stays bound to the caller's context; no CenterCrop is added here.
        Transformation<Bitmap> bitmapTransform = new RoundedCornersTransformation(MelvenixApplication.getContext(), radix, 0);
        if (isTran) {
            Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(bitmapTransform)
                .placeholder(defaultRid)
                .error(defaultRid)
                .crossFade(FADE_DURING)
                .into(imageView);
        } else {
            Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(bitmapTransform)
                .placeholder(defaultRid)
                .error(defaultRid)
                .into(imageView);

        }
    }

    /**
     * 按{@link RoundedCornersTransformation.CornerType}裁剪圆角<br>
     * 此方法为通用类型的图片显示，类似于用户头像，B切图圆角，{@link ImageLoaderUtils#COMMON_RADIX}表示圆角弧度
     *
     * @param context
     * @param uri
     * @param imageView
     * @param defaultRid
     * @param cornerType
     */
    public static void displayCommonSelectedImage(Context context, String uri, ImageView imageView,
                                                  int defaultRid, RoundedCornersTransformation.CornerType cornerType) {
        // Center-crops first so the rounded corners sit on the visible edges of a bitmap that
        // already fills the view.
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultRid)
            .bitmapTransform(new CenterCrop(MelvenixApplication.getContext()),
                new RoundedCornersTransformation(MelvenixApplication.getContext(), COMMON_RADIX, 0, cornerType))
            .into(imageView);
    }


    /**
     * Registers a custom OkHttp-backed loader for GlideUrl models only once per process; display
     * methods call this before building any request so progress reporting is in place.
     */
    private static void checkInitImageLoader() {
        if (!bInit) {
            // The flag is raised before the registration work, so a second call made meanwhile
            // sees true and returns at once.
            bInit = true;
            ResponseProgressListener progressListener = new DispatchingProgressListener();
            // Network interceptor that rebuilds each response with its body wrapped in
            // OkHttpProgressResponseBody, keyed by the request URL, so byte counts can be
            // forwarded to the DispatchingProgressListener as the body is read.
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    ResponseBody body = new OkHttpProgressResponseBody(request.url(), response.body(),
                        progressListener);
                    return response.newBuilder().body(body).build();
                }

                @Override
                public String toString() {
                    // Gives the anonymous interceptor a readable name of the form
                    // "ImageLoaderUtils$Interceptor@hash" in logs.
                    return ImageLoaderUtils.class.getSimpleName() + "$" +
                        Interceptor.class.getSimpleName() + "@" +
                        Integer.toHexString(hashCode());
                }
            };
            // As a network interceptor it is applied to responses that come from the network,
            // after OkHttp has followed redirects.
            OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();

            // From here on Glide fetches GlideUrl models through this client instead of its
            // default HTTP stack.
            Glide.get(MelvenixApplication.getInstance()).register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));
        }

    }

    /**
     * 清空Imageloader内存缓存
     */
    public static void clearImageLoaderMemoryCache() {
        // Drops Glide's in-memory bitmap cache; the disk cache is untouched.
        Glide.get(MelvenixApplication.getContext()).clearMemory();
    }

    /**
     * The bitmap is delivered through the listener; the return value is always null because the
     * load finishes after this method has returned.
     */
    public static Bitmap findBitmapByUri(String uri, final ILoadBitmapListener listener) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Field of the task object, written by run and read afterwards by success.
            Bitmap bitmap = null;

            @Override
            public void success(Object result) {
                if (listener == null) {
                    return;
                }
                if (bitmap == null) {
                    // If future.get threw, the exception was only printed and bitmap stayed null,
                    // so success reports an error; an empty string is passed rather than the URI.
                    listener.onError("");
                } else {
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            public void run(Object input) throws AbsException {
                // Requests the image at its original pixel size with full disk caching, using the
                // application context so no activity lifecycle can cancel it.
                FutureTarget<Bitmap> future = Glide.with(MelvenixApplication.getContext())
                    .load(uri)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    // Blocks the task until Glide finishes decoding or fails.
                    bitmap = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Object input, AbsException e) {
                if (listener != null) {
                    listener.onError("");
                }
            }
        });

        // Callers get their result only through ILoadBitmapListener.
        return null;
    }

    /**
     * Callback for findBitmapByUri: exactly one of the two methods is called when a listener is
     * given.
     */
    public static interface ILoadBitmapListener {
        void onError(String uri);

        void onSuccess(Bitmap bm);
    }

    /**
     * Creates a new Md5FileNameGenerator on every call.
     */
    public static FileNameGenerator diskCacheFileNameGenerator() {
        return new Md5FileNameGenerator();
    }

    /**
     * 缓存是否存在
     *
     * @param keyUrl
     * @return
     */
    public static boolean isExistedInDiskCache(String keyUrl) {
        return GlideImageLoader.isCachedInDisk(MelvenixApplication.getInstance(), keyUrl);
    }

    /**
     * 获取sdcard中的缓存
     *
     * @param keyUrl
     * @return
     */
    public static File getFileInDiskCache(String keyUrl) {
        return GlideImageLoader.findInDiskCache(MelvenixApplication.getContext(), keyUrl);
    }

    /**
     * Loads a drawable resource id; with isTran a crossfaded drawable is produced, otherwise a
     * static bitmap, and defaultRid covers both placeholder and error.
     */
    public static void displayDrawableImage(Context context, int drawableId, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(FADE_DURING)
                .placeholder(defaultRid)
                .error(defaultRid)
                .into(imageView);
        } else {
            Glide.with(context)
                .load(drawableId)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .into(imageView);
        }
    }

    /**
     * Always crops the file's image into a circle after center-cropping, whatever isTran says;
     * isTran only adds the crossfade.
     */
    public static void displayFileImage(Context context, String filePath, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(new File(filePath))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(FADE_DURING)
                .placeholder(defaultRid)
                .error(defaultRid)
                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(new File(filePath))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(imageView);
        }
    }

    /**
     * Instance method: scales the bitmap to a quarter of the screen width, keeps its aspect ratio
     * and draws the centered source region into a new ARGB_8888 bitmap.
     */
    public Bitmap getScaleBitmap(Activity context, Bitmap bitmap) {
        int zoomXWid = bitmap.getWidth();
        int m_Height = bitmap.getHeight();
        // Target width is a quarter of the display width; for a 1080-pixel screen this is 270.
        int mItemW = context.getResources().getDisplayMetrics().widthPixels / 4;
        // Target height keeps the source aspect ratio with integer truncation; a 400x300 bitmap
        // gives 270 * 300 / 400 = 202.
        int mItemH = mItemW * m_Height / zoomXWid;
        Rect Rctdst = new Rect(0, 0, mItemW, mItemW * m_Height / zoomXWid);

        Rect RctSrc = new Rect(0, 0, zoomXWid, m_Height);
        int x = RctSrc.right - RctSrc.left;
        int y = RctSrc.bottom - RctSrc.top;
        // Shrinks the source rectangle along one side so its ratio matches the target; with
        // 400x300 and 270x202, 400 * 202 = 80800 is not greater than 300 * 270 = 81000, so y
        // becomes 400 * 202 / 270 = 299.
        if (x * mItemH > y * mItemW) {
            x = y * mItemW / mItemH;
        } else {
            y = x * mItemH / mItemW;
        }
        // Centers the trimmed source rectangle; in the example top = (300 - 299) / 2 = 0 and left
        // = 0, so a 400x299 region is drawn.
        RctSrc.top = (bitmap.getHeight() - y) / 2;
        RctSrc.left = (bitmap.getWidth() - x) / 2;
        RctSrc.right = RctSrc.left + x;
        RctSrc.bottom = RctSrc.top + y;
        Bitmap tempBitmap = null;
        // If allocation runs out of memory the error is swallowed and null is returned, so callers
        // must check the result.
        try {
            tempBitmap = Bitmap.createBitmap(mItemW, mItemH, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);//设置抗锯齿
            paint.setFilterBitmap(true);//设置为过滤位图，这会略微降低性能。
            tempCanvas.drawBitmap(bitmap, RctSrc, Rctdst, paint);
        } catch (OutOfMemoryError e) {
            // 内存不足时返回已创建的位图（可能为null）
        }
        return tempBitmap;
    }


    /**
     * Center-crops to the view size, then rounds corners with radix pixels; defaultRid serves as
     * both placeholder and error image.
     */
    public static void displayImageWithRadix(Context context, String uri, ImageView imageView, int defaultRid, int radix) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultRid)
            .error(defaultRid)
            .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radix, 0))
            .into(imageView);
    }

    /**
     * 公共的头像同一设置
     *
     * @param context
     * @param uri
     * @param imageView
     * @param defaultRid
     */
    public static void displayCommonRadixAvatar(Context context, String uri, ImageView imageView, int defaultRid) {
        // Rounds the avatar with the density-scaled COMMON_RADIX from resources.
        checkInitImageLoader();
        displayImageWithRadix(context, uri, imageView, defaultRid, COMMON_RADIX);
    }


    public static void displayDrawableCommonRadixAvatar(Context context, int drawableId, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        displayDrawableImageWithRadix(context, drawableId, imageView, defaultRid, COMMON_RADIX);
    }

    /**
     * 加载圆形头像
     *
     * @param context
     * @param uri
     * @param imageView
     */
    public static void displayCircleRadixAvatar(Context context, String uri, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        // Uses the fixed CIRCLE_RADIX, so whether the result looks like a circle depends on the
        // view size in pixels.
        displayImageWithRadix(context, uri, imageView, defaultRid, CIRCLE_RADIX);
    }

    public static void displayCommonRadixAvatar(Context context, String uri, ImageView imageView) {
        checkInitImageLoader();
        // Falls back to the shared default person drawable as placeholder and error image.
        displayCommonRadixAvatar(context, uri, imageView, com.melvenix.client.R.drawable.common_img_people);
    }

    /**
     * Loads a resource id with rounded corners only: no CenterCrop is applied and no error image
     * is set, just a placeholder.
     */
    public static void displayDrawableImageWithRadix(Context context, int drawableId, ImageView imageView, int defaultRid, int radix) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(drawableId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .bitmapTransform(new RoundedCornersTransformation(context, radix, 0))
            .placeholder(defaultRid)
            .into(imageView);
    }

    public static void displayCommonRadixDrawable(Context context, int drawableId, ImageView imageView, int
        defaultRid) {
        displayDrawableImageWithRadix(context, drawableId, imageView, defaultRid, COMMON_RADIX);
    }

    public static void displayCircleRadixDrawable(Context context, int drawableId, ImageView imageView, int
        defaultRid) {
        displayDrawableImageWithRadix(context, drawableId, imageView, defaultRid, CIRCLE_RADIX);
    }


    public static void removeCacheByUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;
    }

    /**
     * 显示圆形头像
     */
    public static void displayImageCircle(Activity activity, String uri, ImageView imageView,
                                          int defaultRid) {
        // The Activity, Fragment and Context overloads without isTran always load without a
        // crossfade.
        displayImageCircle(activity, uri, imageView, defaultRid, false);
    }

    public static void displayImageCircle(Fragment fragment, String uri, ImageView imageView,
                                          int defaultRid) {
        displayImageCircle(fragment, uri, imageView, defaultRid, false);
    }

    public static void displayImageCircle(Context context, String uri, ImageView imageView,
                                          int defaultRid) {
        displayImageCircle(context, uri, imageView, defaultRid, false);
    }

    public static void displayImageCircle(Context context, int drawableId, ImageView imageView, int defaultRid) {
        displayImageCircle(context, drawableId, imageView, defaultRid, false);
    }

    /**
     * 显示圆形头像
     *
     * @param imageView
     * @param uri
     */
    public static void displayImageCircle(Activity activity, String uri, ImageView imageView) {
        // Uses the default person drawable for both placeholder and error image and no crossfade.
        displayImageCircle(activity, uri, imageView, com.melvenix.client.R.drawable.common_img_people, false);
    }

    public static void displayImageCircle(Fragment fragment, String uri, ImageView imageView) {
        displayImageCircle(fragment, uri, imageView, com.melvenix.client.R.drawable.common_img_people, false);
    }

    public static void displayImageCircle(Context context, String uri, ImageView imageView) {
        displayImageCircle(context, uri, imageView, com.melvenix.client.R.drawable.common_img_people, false);
    }

    public static void displayImageCircleDependImageView(Context context, String uri, ImageView imageView) {
        displayImageCircleDependImageView(context, uri, imageView, com.melvenix.client.R.drawable.common_img_people, false);
    }

    /**
     * Uses FitCenter instead of CenterCrop, so the whole image is first scaled to fit inside the
     * view bounds and the circular crop is applied to that result.
     */
    public static void displayImageCircleDependImageView(Context context, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .crossFade(FADE_DURING)
                .bitmapTransform(new FitCenter(context), new CropCircleTransformation(context))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .bitmapTransform(new FitCenter(context), new CropCircleTransformation(context))
                .into(imageView);
        }
    }

    /**
     * Circle crop for a drawable resource id, center-cropped first so the circle covers the view.
     */
    public static void displayImageCircle(Context context, int drawableId, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .crossFade(FADE_DURING)

                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)

                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(imageView);

        }
    }

    /**
     * Circle crop for a URL: center-crop to the view size, then cut the circle; isTran only
     * toggles the crossfade.
     */
    public static void displayImageCircle(Context context, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .crossFade(FADE_DURING)
                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(imageView);
        }
    }

    /**
     * @param activity
     * @param uri
     * @param imageView
     * @param defaultRid
     * @param isTran     是否有渐变效果
     */
    public static void displayImageCircle(Fragment activity, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        // Binds the request to the fragment through Glide.with(fragment), so Glide follows that
        // fragment's lifecycle; checkContext is not used here.
        checkInitImageLoader();
        // On releases below HONEYCOMB_MR2 or when the fragment is detached nothing is loaded and
        // the view keeps its current image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && !activity.isDetached()) {
            if (isTran) {
                Glide.with(activity)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defaultRid)
                    .error(defaultRid)
                    .crossFade(FADE_DURING)
                    .bitmapTransform(new CenterCrop(activity.getActivity()), new
                        CropCircleTransformation(activity.getActivity()))
                    .into(imageView);
            } else {
                Glide.with(activity)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defaultRid)
                    .error(defaultRid)
                    .bitmapTransform(new CenterCrop(activity.getActivity()), new
                        CropCircleTransformation(activity.getActivity()))
                    .into(imageView);
            }
        }
    }

    /**
     * Adds a circular border after center-cropping; the value 2 and a library colour resource are
     * passed unchanged to CircleBorderTransformation.
     */
    public static void displayImageCircleWithBorder(Context context, String uri, ImageView imageView, int defaultRid, boolean
        isTran) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .crossFade(FADE_DURING)
                .bitmapTransform(new CenterCrop(context), new CircleBorderTransformation(context, 2, context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6)))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .bitmapTransform(new CenterCrop(context), new CircleBorderTransformation(context, 2, context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6)))
                .into(imageView);
        }
    }

    /**
     * Despite the generic name, this crops the drawable into a circle after center-cropping, like
     * displayImageCircle.
     */
    public static void displayDrawable(Context context, int drawableId, ImageView imageView, int defaultRid, boolean
        isTran) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .crossFade(FADE_DURING)
                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(defaultRid)
                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(imageView);
        }
    }

    /**
     * Fragment form of displayDrawable: same circle crop, skipped below HONEYCOMB_MR2 or when the
     * fragment is detached, and no checkInitImageLoader call.
     */
    public static void displayDrawable(Fragment activity, int drawableId, ImageView imageView, int defaultRid, boolean
        isTran) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && !activity.isDetached()) {
            if (isTran) {
                Glide.with(activity)
                    .load(drawableId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defaultRid)
                    .error(defaultRid)
                    .crossFade(FADE_DURING)
                    .bitmapTransform(new CenterCrop(activity.getActivity()), new
                        CropCircleTransformation(activity.getActivity()))
                    .into(imageView);
            } else {
                Glide.with(activity)
                    .load(drawableId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defaultRid)
                    .error(defaultRid)
                    .bitmapTransform(new CenterCrop(activity.getActivity()), new
                        CropCircleTransformation(activity.getActivity()))
                    .into(imageView);
            }
        }
    }

    //==================================================================================================================
    //==================================================================================================================
    //
    //下面是圆角显示的效果
    //==================================================================================================================
    //==================================================================================================================


    /**
     * 按百分比显示圆角，无渐变动画，占位图和失败图相同
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultRid
     */
    public static void displayCornerByPercentage(Context context, String url, ImageView imageView, int defaultRid) {
        // Convenience form: no crossfade, the same drawable for placeholder and error, and
        // COMMON_PERCENTAGE as the percentage argument.
        displayCornerByPercentage(context, url, imageView, defaultRid, defaultRid, false, COMMON_PERCENTAGE);
    }

    /**
     * Fits the image inside the view bounds with FitCenter before RoundedPercentageTransformation
     * runs, so corners follow the scaled image rather than the view.
     */
    public static void displayCornerByPercentage(Context context, String url, ImageView imageView, int defaultRid, int errorId, boolean isTran, float percentage) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(errorId)
                .crossFade(FADE_DURING)
                .bitmapTransform(new FitCenter(context), new RoundedPercentageTransformation(context, 0))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(errorId)
                .bitmapTransform(new FitCenter(context), new RoundedPercentageTransformation(context, 0))
                .into(imageView);
        }
    }

    //==================================================================================================================
    //==================================================================================================================
    //
    //V8应用mask的显示
    //==================================================================================================================
    //==================================================================================================================

    /**
     * v8应用icon的显示样式，需要有动画效果，使用此方法，如不需要动画效果，在传递一个boolean参数，有动画效果：
     * {@link ImageLoaderUtils#displayV8AppIconStyle(Context, String, ImageView, int, int, boolean)}
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultRid 占位图和失败图
     */
    public static void displayV8AppIconStyle(Context context, String url, ImageView imageView, int defaultRid) {
        // Turns the crossfade on and uses one drawable as both placeholder and error image.
        displayV8AppIconStyle(context, url, imageView, defaultRid, defaultRid, true);
    }

    /**
     * V8应用icon的显示样式
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultRid 占位图
     * @param errorId    失败图
     * @param isTran     动画
     */
    public static void displayV8AppIconStyle(Context context, String url, ImageView imageView, int defaultRid, int errorId, boolean isTran) {
        // Fits the image inside the view, then hands it to V8AppIconStyleTransformation with a
        // fixed white mask drawable.
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (isTran) {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(errorId)
                .crossFade(FADE_DURING)
                .bitmapTransform(new FitCenter(context), new V8AppIconStyleTransformation(context, com.melvenix.client.R.drawable.icon_v8_app_mask_white))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultRid)
                .error(errorId)
                .bitmapTransform(new FitCenter(context), new V8AppIconStyleTransformation(context, com.melvenix.client.R.drawable.icon_v8_app_mask_white))
                .into(imageView);
        }
    }

    /**
     * Center-crops the avatar and overlays the status text through AvatarMaskTransformation; only
     * the text size is converted from dp, the two heights are passed unchanged.
     */
    public static void displayAvatarWithStatus(Context context, String url, ImageView imageView, int defaultRid, boolean
        isTran, String status, int textSizeDp, int statusHeight, int avartarHeight) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        // Text size arrives in dp and is converted to pixels for this screen before reaching the
        // transformation.
        int textSizePx = Utils.dip2px(context, textSizeDp);
        if (isTran) {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .placeholder(defaultRid)
                .error(defaultRid)
                .crossFade(FADE_DURING)
                .bitmapTransform(new CenterCrop(context), new AvatarMaskTransformation(context, status, textSizePx, statusHeight, avartarHeight))
                .into(imageView);
        } else {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .placeholder(defaultRid)
                .error(defaultRid)
                .bitmapTransform(new CenterCrop(context), new AvatarMaskTransformation(context, status, textSizePx, statusHeight, avartarHeight))
                .into(imageView);
        }
    }

    /**
     * Draws a status band and text directly onto a decoded copy of the drawable and sets it on the
     * view; when the status text is empty the view is left untouched.
     */
    public static void defaultIconStatusTransfrom(Context mContext, int drawableID, ImageView imageView, String mWorkStatus, int
        textSize, int mStatusHeight, int mAvatarHeight) {
        // Resource bitmaps decode as immutable, and Canvas needs a mutable bitmap, hence the
        // ARGB_8888 copy.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableID).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        if (!TextUtils.isEmpty(mWorkStatus)) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);//字体颜色
            paint.setTextSize(textSize);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(0xff1fc186);//状态栏颜色
            paint1.setStyle(Paint.Style.FILL);
            int mWidth = bitmap.getWidth();
            int mHeight = bitmap.getHeight();
            // Ratio of the avatar height left above the status band; for avatar height 40 and
            // status height 10 this is 30 / 40 = 0.75.
            double a = (mAvatarHeight - mStatusHeight) * 1.0 / mAvatarHeight;
            double angle = Math.asin(a);
            // asin turns the ratio into degrees, truncated to int; in the example asin(0.75) is
            // about 48.59 degrees, so x = 48.
            int x = (int) ((angle * 180) / Math.PI);
            RectF rectF = new RectF(0, 0, mWidth, mHeight);
            // Android measures arc angles clockwise from three o'clock, so starting at x and
            // sweeping 180 - 2x (48 and 84 in the example) spans the lower part of the oval; with
            // useCenter false and a fill style the area between arc and chord is filled.
            canvas.drawArc(rectF, x, 180 - 2 * x, false, paint1);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Only the status height is converted from dp here; the avatar height stays as passed
            // and is used as is in the baseline.
            float statusHeightPx = com.welrirex.imagechoose.util.Utils.dip2px(mContext, mStatusHeight);
            // Starts half a band above the bottom, shifts by half of ascent minus descent to
            // center the glyphs vertically, then rises by avatarHeight / 5 computed in integer
            // division; the text is drawn centered horizontally at that baseline.
            int baseLine1 = (int) (mHeight - statusHeightPx / 2 + (Math
                .abs(fontMetrics.ascent) - Math.abs(fontMetrics.descent)) / 2 - mAvatarHeight / 5);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mWorkStatus, rectF.centerX(), baseLine1, paint);
            // The image is set only inside the non-empty branch.
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Progress callbacks for downloading an image as a file; the displayImage overload that takes
     * it forwards connecting, downloading, downloaded, delivered and ready events.
     */
    public interface ILoadProgressFileListener {
        void onConnecting();

        void onDownloading(long bytesRead, long totalBytes);

        void onDownloaded();

        void onDelivered();

        void progress(int percentage);

        void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation);
    }

    /**
     * Downloads the image into Glide's cache as a File, without decoding it, and reports progress
     * through the listener; null listeners are tolerated on every callback.
     */
    public static void displayImage(Context context, String url, final ILoadProgressFileListener listener) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        // The wrapped SimpleTarget receives the finished File, and the ProgressTarget subclass
        // supplies the progress hooks around it.
        ProgressTarget<String, File> target = new ProgressTarget<String, File>(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                if (listener != null) {
                    listener.onResourceReady(resource, glideAnimation);
                }
            }
        }) {

            @Override
            protected void onConnecting() {
                if (listener != null) {
                    listener.onConnecting();
                }
            }

            @Override
            protected void onDownloading(long bytesRead, long expectedLength) {
                String result = String.format("%.1f%%", 100f * bytesRead / expectedLength);
                if (listener != null) {
                    listener.onDownloading(bytesRead, expectedLength);
                }
            }

            // Returns 0.1f to ProgressTarget as its reporting step.
            @Override
            public float getGranualityPercentage() {
                return 0.1f;
            }

            @Override
            protected void onDownloaded() {
                if (listener != null) {
                    listener.onDownloaded();
                }
            }

            @Override
            protected void onDelivered() {

                if (listener != null) {
                    listener.onDelivered();
                }
            }
        };
        target.setModel(url);
        // downloadOnly fetches the source data and hands back its cached file instead of a decoded
        // image.
        Glide.with(context).load(url).downloadOnly(target);
    }

    /**
     * Goes straight to Glide without checkInitImageLoader or checkContext, so it is not skipped
     * for a finishing activity.
     */
    public static void displayImage(Context context, File file, final int defaultRid, ImageView imageView) {
        Glide.with(context)
            .load(file)
            .placeholder(defaultRid)
            .error(defaultRid)
            .into(imageView);
    }

    /**
     * Same callbacks as ILoadProgressFileListener, but the finished resource is a decoded Bitmap.
     */
    public static interface ILoadProgressListener {
        void onConnecting();

        void onDownloading(long bytesRead, long totalBytes);

        void onDownloaded();

        void onDelivered();

        void progress(int percentage);

        void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation);
    }

    /**
     * Bitmap counterpart of the file-progress loader: progress reaches the listener while the
     * decoded bitmap is delivered to onResourceReady.
     */
    public static void displayImage(Context context, String url, final int defaultRid, final ILoadProgressListener listener) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        ProgressTarget<String, Bitmap> target = new ProgressTarget<String, Bitmap>(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener != null) {
                    listener.onResourceReady(resource, glideAnimation);
                }
            }
        }) {

            @Override
            protected void onConnecting() {
                if (listener != null) {
                    listener.onConnecting();
                }
            }

            @Override
            protected void onDownloading(long bytesRead, long expectedLength) {
                String result = String.format("%.1f%%", 100f * bytesRead / expectedLength);
                Log.d("welrirex", "formatStr = " + result);
                if (listener != null) {
                    listener.onDownloading(bytesRead, expectedLength);
                }
            }

            @Override
            public float getGranualityPercentage() {
                return 0.1f;
            }

            @Override
            protected void onDownloaded() {
                if (listener != null) {
                    listener.onDownloaded();
                }
            }

            @Override
            protected void onDelivered() {
                if (listener != null) {
                    listener.onDelivered();
                }
            }
        };

        target.setModel(url);
        // SOURCE caches only the original download, fitCenter scales the result, and fallback
        // shows defaultRid when the model is null; no error image is set.
        Glide.with(context)
            .load(url)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .fitCenter()
            .fallback(defaultRid)
            .into(target);
    }

    /**
     * 显示GIF动画
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayGif(Context context, boolean play, String url, ImageView imageView) {
        // With play the drawable request lets a GIF animate; without it asBitmap shows the first
        // frame; both cache only the source data.
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (play) {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
        } else {
            Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
        }
    }

    /**
     * asGif makes Glide fail the load when the resource is not a GIF; nothing is written to disk
     * cache, and this method skips the init and context checks.
     */
    public static void displayGif(Context context, int drawableId, ImageView imageView, int defaultId) {
        Glide.with(context)
            .load(drawableId)
            .asGif()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(defaultId)
            .into(imageView);
    }

    /**
     * Uses the class's own with(context) entry point, which substitutes the application context
     * for a finishing activity instead of returning early.
     */
    public static void displayShareIcon(Context context, int defaultRid, String uri, ImageView imageView) {
        with(context)
            .load(uri)
            .placeholder(defaultRid)
            .diskCacheStrategy(Strategy.ALL)
            .bitmapTransform(new RoundedCornersTransformation(context, COMMON_RADIX, 0))
            .into(imageView);
    }


    /**
     * Rounded corners on a drawable resource, without a placeholder, error image, CenterCrop or
     * context check.
     */
    public static void displayDrawbleWithRadius(Context context, int drawableID, ImageView imageView, int radius) {
        Glide.with(context)
            .load(drawableID)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
            .into(imageView);
    }

    /**
     * Same as the other URL displayGif, plus a placeholder shown while loading.
     */
    public static void displayGif(Context context, boolean play, String url, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        if (play) {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(defaultRid)
                .into(imageView);
        } else {
            Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(defaultRid)
                .into(imageView);
        }
    }

    /**
     * Applies the caller's bitmap transformations in order after decoding a static bitmap.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int defaultRid, Transformation<Bitmap>... transformation) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(url)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(com.melvenix.client.R.drawable.common_img_place_pic)
            .error(com.melvenix.client.R.drawable.common_img_place_pic)
            .transform(transformation)
            .into(imageView);
    }


    /**
     * A non-empty localUrl selects the local File as the model, otherwise the network URL is used;
     * a missing local file is not checked here, so that load fails and shows defaultRid.
     */
    public static void displayImage(Context context, String url, String localUrl, ImageView imageView, int defaultRid, Transformation<Bitmap>... transformations) {
        // 1.优先查本地图 2.读取URL地址
        Object model = !TextUtils.isEmpty(localUrl) ? new File(localUrl) : url;

        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(model)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultRid)
            .error(defaultRid)
            .transform(transformations)
            .into(imageView);
    }

    /**
     * Static bitmap load with separate placeholder and error drawables and the caller's
     * transformations applied in order.
     */
    public static void
    displayImage(Context context, String url, ImageView imageView, int defaultRid, int errorRid, Transformation<Bitmap>... transformation) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(url)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultRid)
            .error(errorRid)
            .transform(transformation)
            .into(imageView);
    }

    /**
     * The caller's raw RequestListener must be non-null; each callback is forwarded, and false is
     * always returned so Glide still places the bitmap or error drawable on the view.
     */
    @SuppressWarnings("unchecked")
    public static void displayImage(Context context, String url, ImageView imageView, final RequestListener listener, int defaultRid, Transformation<Bitmap>... transformation) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(url)
            .asBitmap()
            .listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onException(e, model, target, isFirstResource);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                    return false;
                }
            })
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultRid)
            .error(defaultRid)
            .transform(transformation)
            .into(imageView);
    }


    /**
     * Fits the image into the view, then adds rounded corners and a corner tag with the given
     * text; the radius in dp and the fixed sizes are converted to pixels with DensityUtil before
     * being passed.
     */
    public static void displayCornerByPercentageWithTag(Context context, int radiusDP, String url, ImageView imageView, int defaultRid, String text) {
        checkInitImageLoader();
        context = checkContext(context);
        if (context == null)
            return;
        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultRid)
            .error(defaultRid)
            .bitmapTransform(new FitCenter(context), new RoundedPercentageWithTagTransformation(context, 0,
                DensityUtil.dip2px(context, radiusDP),
                context.getResources().getColor(com.melvenix.client.R.color.app_center_logo_corner_mark),
                context.getResources().getColor(com.melvenix.client.R.color.white),
                DensityUtil.dip2px(context, 8),
                text, 0, -DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 25)))
            .into(imageView);
    }


    /**
     * Reports the source image size and the view size chosen by measureViewByImageSource.
     */
    public static interface OnMeasureViewListener {
        void onMeasureDone(int sourceWidth, int sourceHeight, int viewWidth, int viewHeight);
    }

    /**
     * 测量imageView的宽高
     *
     * @param context
     * @param url
     * @param imageView
     * @param relyHeight
     * @param listener
     */
    public static void measureViewByImageSource(Context context, String url, ImageView imageView, boolean
        relyHeight, OnMeasureViewListener listener) {
        // A fixed height of 0 means neither fixed height is used and the view's layout params
        // decide.
        measureViewByImageSource(context, url, imageView, relyHeight, 0, listener);
    }

    /**
     * Goes through with(context) and caches only the source download; there is no error image.
     */
    public static void displayImage(Context context, String url, int rid, ImageView imageView) {
        with(context)
            .load(url)
            .placeholder(rid)
            .diskCacheStrategy(Strategy.SOURCE)
            .into(imageView);

    }

    /**
     * Prefers the local file when localpath is non-empty, otherwise loads the URL; no init or
     * context check is done.
     */
    public static void displayImage(Context context, String url, String localpath, int rid, ImageView imageView) {
        Glide.with(context)
            .load(TextUtils.isEmpty(localpath) ? url : new File(localpath))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(rid)
            .error(rid)
            .into(imageView);

    }

    /**
     * Loads the image at its original size only to read its dimensions, then resizes the view's
     * layout params to match the image aspect ratio; nothing is displayed in the view.
     */
    public static void measureViewByImageSource(Context context, String url, final ImageView imageView, final
    boolean relyHeight, final int vHeight, final OnMeasureViewListener listener) {
        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                    glideAnimation) {
                    // Intrinsic sizes of the decoded drawable, which equal the source pixels
                    // because of SIZE_ORIGINAL.
                    int sourceWidth = resource.getIntrinsicWidth();
                    int sourceHeight = resource.getIntrinsicHeight();
                    int hh, ww;
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // A positive vHeight wins; for a 800x400 source and vHeight 200 the view
                    // becomes 400x200.
                    if (vHeight > 0) {
                        ww = (int) (vHeight * sourceWidth * 1.f / sourceHeight);
                        hh = vHeight;
                    } else if (relyHeight) {
                        ww = (int) (layoutParams.height * sourceWidth * 1.f / sourceHeight);
                        hh = layoutParams.height;
                    } else {
                        // Otherwise the current layout width drives the height; a 300-pixel width
                        // with a 800x400 source gives height 150.
                        hh = (int) (layoutParams.width * sourceHeight * 1.f / sourceWidth);
                        ww = layoutParams.width;
                    }
                    layoutParams.width = ww;
                    layoutParams.height = hh;
                    // setLayoutParams asks for a new layout pass with the new size.
                    imageView.setLayoutParams(layoutParams);
                    imageView.layout(0, 0, 0, 0);
                    if (listener != null) {
                        listener.onMeasureDone(sourceWidth, sourceHeight, ww, hh);
                    }
                }
            });
    }

    /**
     * Receives the encoded bytes produced by getImageBytesByUrl.
     */
    public static interface IImageByteFoundedListener {
        void onFindBytes(byte[] bytes);
    }

    public static void getImageBytesByUrl(Context context, String url, final IImageByteFoundedListener listener) {
        // Decodes the URL as a bitmap bounded by 120x120 pixels, encodes it to a byte array and
        // passes the bytes to the listener if one is given.
        Glide.with(context).load(url).asBitmap().toBytes().override(120, 120).into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                if (listener != null) {
                    listener.onFindBytes(resource);
                }
            }
        });
    }

    /**
     * Never passes null on: a finishing or destroyed activity, or a null argument, ends up as the
     * application context.
     */
    public static ReqManager with(Context context) {
        context = checkContext(context);
        if (context == null) {
            context = MelvenixApplication.getContext();
        }
        return new ReqManager(context);
    }


    /**
     * A null context is ignored; otherwise Glide restarts requests paused for that context.
     */
    public static void resumeRequests(Context context) {
        if (context != null) {
            Glide.with(context).resumeRequests();
        }
    }

    /**
     * A null context is ignored; paused requests stay pending until resumeRequests is called for
     * the same context.
     */
    public static void pauseRequests(Context context) {
        if (context != null) {
            Glide.with(context).pauseRequests();
        }
    }
}
