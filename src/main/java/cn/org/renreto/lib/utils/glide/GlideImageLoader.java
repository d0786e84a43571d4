/*
 * Banner image loader that converts each path with String.valueOf and passes it to
 * GlideUtils.loadItem for the given view.
 */
package cn.org.renreto.lib.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner pictures (URLs) through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtils.loadItem(context, String.valueOf(path), imageView);
    }
}
