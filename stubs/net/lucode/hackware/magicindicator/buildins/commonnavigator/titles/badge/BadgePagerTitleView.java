// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, real): a title with a badge view placed by rules; the badge can go away once its title is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView mInner;
    private View mBadge;
    private BadgeRule mXRule, mYRule;
    private boolean mAutoCancel;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView inner) {
        if (mInner instanceof View) removeView((View) mInner);
        mInner = inner;
        if (inner instanceof View) addView((View) inner, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBadgeView(View badge) {
        if (mBadge != null) removeView(mBadge);
        mBadge = badge;
        if (badge != null) addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXBadgeRule(BadgeRule rule) {
        mXRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        mYRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancel = autoCancelBadge;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInner != null) mInner.onSelected(index, totalCount);
        if (mAutoCancel) setBadgeView(null);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInner != null) mInner.onDeselected(index, totalCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadge == null || !(mInner instanceof View)) return;
        View inner = (View) mInner;
        int contentLeft = inner.getLeft(), contentRight = inner.getRight(), contentTop = inner.getTop(), contentBottom = inner.getBottom();
        if (inner instanceof TextView) {
            TextView tv = (TextView) inner;
            int textWidth = (int) tv.getPaint().measureText(tv.getText().toString());
            int textHeight = (int) (tv.getPaint().getFontMetrics().bottom - tv.getPaint().getFontMetrics().top);
            contentLeft = inner.getLeft() + (inner.getWidth() - textWidth) / 2;
            contentRight = contentLeft + textWidth;
            contentTop = inner.getTop() + (inner.getHeight() - textHeight) / 2;
            contentBottom = contentTop + textHeight;
        }
        int w = mBadge.getMeasuredWidth(), h = mBadge.getMeasuredHeight();
        int x = mBadge.getLeft(), y = mBadge.getTop();
        if (mXRule != null) {
            switch (mXRule.getAnchor()) {
                case LEFT: x = inner.getLeft(); break;
                case RIGHT: x = inner.getRight(); break;
                case CONTENT_LEFT: x = contentLeft; break;
                case CONTENT_RIGHT: x = contentRight; break;
                case CENTER_X: x = inner.getLeft() + inner.getWidth() / 2; break;
                default: break;
            }
            x += mXRule.getOffset();
        }
        if (mYRule != null) {
            switch (mYRule.getAnchor()) {
                case TOP: y = inner.getTop(); break;
                case BOTTOM: y = inner.getBottom(); break;
                case CONTENT_TOP: y = contentTop; break;
                case CONTENT_BOTTOM: y = contentBottom; break;
                case CENTER_Y: y = inner.getTop() + inner.getHeight() / 2; break;
                default: break;
            }
            y += mYRule.getOffset();
        }
        mBadge.layout(x, y, x + w, y + h);
    }
}
