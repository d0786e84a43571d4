/*
 * Rebuilds its children from a list of image addresses on each setList call: one address becomes a
 * single large square, more become rows of three equal squares separated by a fixed gap. Each
 * image is loaded through GlideUtils and carries its list index, which a tap passes to the item
 * listener.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of a post, three to a row (one alone is shown large), or the preview of its
 * video; a tap reports the picture's position.
 */
public class MultiImageView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int COLUMNS = 3;
    private OnItemClickListener mListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setList(List<String> urls) {
        removeAllViews();
        if (urls == null || urls.isEmpty()) return;
        // Before the first layout getWidth is 0, so two thirds of the screen width is used
        // instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels * 2 / 3;
        // The gap is 4dp; at density 2 it is 8 pixels.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        if (urls.size() == 1) {
            // A single image takes two thirds of the width per side, e.g. 400 pixels when the
            // width is 600.
            addView(image(urls.get(0), 0, width * 2 / 3, 0));
            return;
        }
        // Three squares share the width minus two gaps: with width 600 and gap 8, each side is
        // (600 - 16) / 3 = 194 pixels.
        int size = (width - gap * (COLUMNS - 1)) / COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < urls.size(); i++) {
            // Every third index starts a new row; rows after the first get the gap as top padding,
            // and images after the first in a row get it as left margin.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setPadding(0, i == 0 ? 0 : gap, 0, 0);
                addView(row);
            }
            row.addView(image(urls.get(i), i, size, i % COLUMNS == 0 ? 0 : gap));
        }
    }

    /** One large preview picture of a video; a tap reports position 0. */
    public void setVideoImg(String url) {
        List<String> list = new ArrayList<>();
        list.add(url);
        setList(list);
    }

    private ImageView image(String url, final int position, int size, int leftGap) {
        ImageView iv = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = leftGap;
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtils.loadItem(getContext(), url, iv);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onItemClick(v, position);
            }
        });
        return iv;
    }
}
