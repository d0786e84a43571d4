/*
 * Shows an endlessly looping banner of moments that turns pages by itself. init inflates the
 * banner layout at one third of the screen width. initPicList then has initAd build one indicator
 * dot per item, set the adapter and touch listener, and start a Handler runnable that moves the
 * pager forward every adPlayerTime ms. The raw page index keeps growing, and the runnable, the
 * page listener and the tap handler share it through flag, each reducing it modulo the list size.
 * Attach and detach restart and cancel the timer. dispatchTouchEvent decides per gesture whether
 * the parent may intercept touches.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.moments.DynamicDetialActivity;
import cn.org.renreto.lib.moments.entity.DynamicVo;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class MomentsBannerView extends RelativeLayout {

    private ViewPager viewPager;

    private List<DynamicVo> adList;
    private LinearLayout llIndicater;

    private Context context;

    /**
     * Delay in milliseconds before the first advance and between advances.
     */
    private final int adPlayerTime = 5000;
    /**
     * Raw pager position shared by the timer, the page listener and the tap handler; it is reduced
     * modulo adList.size() to pick an item or dot.
     */
    private int flag = 0;

    private float beginX;
    private float beginY;
    private int startX = 0;
    private int startY = 0;

    private boolean isDown = false;
    private boolean isGetNet = false;

    private Handler handler;
    private Runnable runnable;

    public MomentsBannerView(Context context) {
        super(context);
        init(context);
    }

    public MomentsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MomentsBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable only advances while the view is shown, but it reposts itself either
                // way, so the loop keeps ticking and resumes when the banner becomes visible
                // again.
                if (MomentsBannerView.this.isShown()) {
                    flag ++;
                    viewPager.setCurrentItem(flag);
                }
                // Removing before posting keeps at most one pending copy of the runnable in the
                // queue.
                MomentsBannerView.this.handler.removeCallbacks(MomentsBannerView.this.runnable);
                MomentsBannerView.this.handler.postDelayed(MomentsBannerView.this.runnable, adPlayerTime);
            }
        };

        View view = View.inflate(context, R.layout.view_dynamic_banner, null);

        // A multiplier of one third gives a banner 360 px high on a screen 1080 px wide.
        setViewWH(context, view, 0.33333334f);
        addView(view);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        llIndicater = (LinearLayout) findViewById(R.id.ll_indicater);
    }

    /**
     * Sizes a view to the full screen width and a height of width times multi, truncated to an
     * int. The params are LinearLayout.LayoutParams whatever the parent is.
     */
    public static void setViewWH(Context context, View view, float multi) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int height = (int) (screenWidth * multi);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, height);
        view.setLayoutParams(params);
    }

    /**
     * Stores the list by reference and rebuilds the pager. The list must not be null, because
     * initAd calls size() on it first.
     */
    public void initPicList(List<DynamicVo> picList) {
        this.adList = picList;
        initAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer only if initAd has already set an adapter on a non-empty list.
        // Attaching before initPicList therefore starts nothing.
        if (adList != null && adList.size() != 0 && viewPager.getAdapter() != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, adPlayerTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    /**
     * Reposts the timer only while isDown is true and clears it, so repeated calls restart the
     * timer at most once.
     */
    public void resetRun() {
        if (isDown) {
            isDown = false;
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, adPlayerTime);
        }
    }

    private void initAd() {
        if (adList.size() == 0) {
            return;
        }
        if (llIndicater == null) {
            return;
        }

        // Cancels a pending advance from an earlier setup before the dots and adapter are rebuilt.
        handler.removeCallbacks(runnable);

        llIndicater.removeAllViews();
        // Builds one 6 dp dot per item with a 5 dp left margin. Only the first dot starts enabled,
        // which the selector drawable shows as the active state.
        for (int bean = 0; bean < adList.size(); ++bean) {
            View pointAuth = new View(context);
            pointAuth.setBackgroundResource(R.drawable.selector_enabl_point);
            LinearLayout.LayoutParams auth = new LinearLayout.LayoutParams(DensityUtil.dp2px(6.0f), DensityUtil.dp2px(6.0f));
            auth.leftMargin = DensityUtil.dp2px(5.0f);
            auth.rightMargin = 0;
            pointAuth.setEnabled(bean == 0);
            pointAuth.setLayoutParams(auth);
            llIndicater.addView(pointAuth);
        }

        MomentsBannerView.MyAdapter myAdapter = new MomentsBannerView.MyAdapter(adList);
        viewPager.setAdapter(myAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps flag in step after a swipe, so the next automatic advance continues from
                // the page the user chose.
                flag = position;
                for (int bean = 0; bean < llIndicater.getChildCount(); ++bean) {
                    llIndicater.getChildAt(bean).setEnabled(false);
                }

                // The raw position modulo the dot count lights the matching dot. For example,
                // position 1003 with 4 dots lights dot 3.
                llIndicater.getChildAt(position % llIndicater.getChildCount()).setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts near 1000 rounded down to a multiple of the list size, so the first page shows
        // item 0 and there is room to swipe backwards. With 3 items: 1000 - 1000 % 3 = 999, and
        // 999 % 3 = 0.
        flag = 1000 - 1000 % adList.size();
        viewPager.setCurrentItem(flag);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getX();
                        startY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A press that ends less than 10 px from where it began on both axes
                        // counts as a tap and opens the current item's detail; a cancel counts
                        // too. Returning false lets the ViewPager still handle swipes.
                        if ((Math.abs(event.getX() - startX) < 10.0F) && (Math.abs(event.getY() - startY) < 10.0F)) {
                            DynamicVo bannerBean = adList.get(flag % adList.size());

                            DynamicDetialActivity.open(MomentsBannerView.this.context, bannerBean.id);
                        }
                        break;
                }

                return false;
            }
        });
        handler.postDelayed(runnable, adPlayerTime);
    }

    /**
     * Serves as both threshold and state: 10 while the gesture's direction is undecided, 0 once it
     * has been decided.
     */
    private float diff = 10F;

    /**
     * On down, the parent is told not to intercept. The first move beyond 10 px decides the
     * gesture: a horizontal one keeps the pager in control, and a vertical one gives interception
     * back so the parent can scroll. Up or cancel always gives it back.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                beginX = ev.getX();
                beginY = ev.getY();
                diff = 10f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (diff == 10f) {
                    if (Math.abs(ev.getX() - beginX) > diff) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        diff = 0f;
                    } else if (Math.abs(ev.getY() - beginY) > diff) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        diff = 0f;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports Integer.MAX_VALUE pages so the pager practically never reaches an end, and maps each
     * page to the list item at position % size. initAd never builds it for an empty list.
     */
    private static class MyAdapter extends PagerAdapter {

        private List<DynamicVo> list;

        public MyAdapter(List<DynamicVo> adList) {
            this.list = adList;
        }

        public int getCount() {
            return Integer.MAX_VALUE;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = View.inflate(container.getContext(), R.layout.item_dynamic_banner, null);

            ImageView ivBg = (ImageView) inflate.findViewById(R.id.iv_dynamic_bg);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_dynamic_content);

            // For example, with 3 items, position 1001 shows item 2.
            DynamicVo data = this.list.get(position % this.list.size());

            // Uses the first picture URL when there is one; otherwise it uses the default banner
            // drawable, which is also the placeholder.
            if (data.picUrls != null && data.picUrls.size() != 0) {
                GlideUtils.load(container.getContext(), data.picUrls.get(0), ivBg, R.drawable.bg_moments_banner);
            } else {
                GlideUtils.load(container.getContext(), R.drawable.bg_moments_banner, ivBg, R.drawable.bg_moments_banner);
            }

            SpannableStringBuilder content = DynamicContentTextUtil.getItemContent(container.getContext(), data.content);
            tvContent.setText(content);

            container.addView(inflate);
            return inflate;
        }

        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged makes the pager destroy
            // and recreate every page.
            return -2;
        }

        public void destroyItem(ViewGroup group, int position, Object object) {
            ViewPager viewPage = (ViewPager) group;
            viewPage.removeView((View) object);
        }
    }
}
