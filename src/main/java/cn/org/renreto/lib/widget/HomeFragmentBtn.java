/*
 * A home-page button made of an image, a label and a small info text, inflated from
 * widget_home_frag_btn and accessed through a ViewHolder. The label and image come from XML
 * attributes. The info text starts hidden and is shown only while setInfoText holds non-empty
 * text.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ViewHolder;

/**
 * @ClassName: HomeFragmentBtn
 * @Description: app首页fragment上的按钮
 */
public class HomeFragmentBtn extends FrameLayout {

    private ViewHolder mHolder;

    public HomeFragmentBtn(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public HomeFragmentBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeFragmentBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View vContent = LayoutInflater.from(getContext()).inflate(R.layout.widget_home_frag_btn, this);
        // From the one-argument constructor attrs is null, so getString returns null and
        // getResourceId returns its default of 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeFragmentBtn);
        mHolder = ViewHolder.get(context, vContent);
        // The info text stays hidden until setInfoText is given something non-empty.
        mHolder.setVisible(R.id.tv_home_frag_info, false);
        mHolder.setText(R.id.tv_home_frag_btn, typedArray.getString(R.styleable.HomeFragmentBtn_home_frag_btn_text));
        mHolder.setImageResource(R.id.iv_home_frag_btn, typedArray.getResourceId(R.styleable.HomeFragmentBtn_home_frag_btn_img_src, 0));
        typedArray.recycle();
    }

    public void setInfoText(String text) {
        mHolder.setText(R.id.tv_home_frag_info, text);
        // Both null and "" hide the info text again.
        mHolder.setVisible(R.id.tv_home_frag_info, !TextUtils.isEmpty(text));
    }

    public void setBtnText(String text) {
        mHolder.setText(R.id.tv_home_frag_btn, text);
    }
}
