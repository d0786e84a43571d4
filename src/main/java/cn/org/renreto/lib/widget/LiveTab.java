/*
 * A tab showing a title, a count badge and an underline indicator. setActive switches the title
 * and indicator between the active color and grey with no indicator. setCount hides the badge at 0
 * and shows the number otherwise.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;

public class LiveTab extends FrameLayout {

    private TextView tvTitle;
    private TextView tvCount;
    private View vIndicator;

    private boolean active;
    private int count;

    public LiveTab(Context context) {
        this(context, null);
    }

    public LiveTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.v_live_tab, this);
        // inflate with this as root returns this, so v.findViewById finds the same views as
        // findViewById.
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvCount = (TextView) findViewById(R.id.tv_count);
        vIndicator = findViewById(R.id.v_indicator);
        // The title is read only when XML attributes exist.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveTab);

            String title = typedArray.getString(R.styleable.LiveTab_live_tab_title);
            tvTitle.setText(title);
            typedArray.recycle();

            // Applies the inactive look (active starts false), but only when XML attributes exist.
            // Otherwise the layout's colors stay until setActive is called.
            refreshActive();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        refreshActive();
    }

    public void setCount(int count) {
        this.count = count;
        // Only 0 hides the badge. Any other value, negative included, is shown as its decimal
        // text.
        if (count == 0) {
            tvCount.setVisibility(GONE);
        } else {
            tvCount.setText(String.valueOf(count));
            tvCount.setVisibility(VISIBLE);
        }
    }

    private void refreshActive() {
        if (active) {
            tvTitle.setTextColor(getResources().getColor(R.color.head_title_color));
            vIndicator.setBackgroundColor(getResources().getColor(R.color.head_title_color));
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.mine_grey_color));
            vIndicator.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
