/*
 * Hosts the library screen: an auto-playing banner, a tab strip over a pager with one
 * LibraryCategoryFragment per book category, and a popup for choosing the sort. onActivityCreated
 * builds the views and loads the banner, and initView starts the category load. Both loads run
 * again whenever the fragment is shown after being hidden. Category pages receive the sort through
 * mCurSort when they are created, and through a LibrarySortEvent posted on each choice. mCateList
 * backs both the pager adapter and the tab titles, so it is replaced in place and both are
 * notified together.
 */
package cn.org.renreto.lib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.HelpActivity;
import cn.org.renreto.lib.activity.LibrarySearchActivity;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.BannerVo;
import cn.org.renreto.lib.entity.BookCategory;
import cn.org.renreto.lib.entity.event.LibrarySortEvent;
import cn.org.renreto.lib.intro.IntroActivity;
import cn.org.renreto.lib.intro.IntroConst;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideImageLoader;
import cn.org.renreto.lib.widget.PagerSlidingTabStrip;

import com.alibaba.fastjson.JSON;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LibraryFragment extends BaseFragment implements View.OnClickListener {


    private PagerSlidingTabStrip slidingtab;
    private ViewPager pager;

    private CateAdapter mAdapter;
    private View fragmentView;

    private Banner banner;

    /**
     * Kept in the same order as the images handed to the banner, so a click position indexes it
     * directly.
     */
    private List<BannerVo> mBannerList = new ArrayList<>();
    private List<BookCategory> mCateList = new ArrayList<>();
    private PopupWindow mPop;
    /**
     * Current sort code, starting at SORT_NEW. It is passed to each category page the adapter
     * creates.
     */
    public int mCurSort = SORT_NEW;
    private ImageView ivSort;

    private TextView tv;

    /**
     * Sort codes that category pages send as their sortField parameter.
     */
    public static final int SORT_NEW = 1;
    public static final int SORT_RANK = 2;
    public static final int SORT_VIEW_COUNT = 3;

    /**
     * Maps the tapped popup item to a sort code; any other id, such as tv_new, gives SORT_NEW. The
     * choice is stored for pages created later and posted so that existing category pages reload.
     */
    private View.OnClickListener mPopClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int sort = SORT_NEW;
            if (id == R.id.tv_rank) {
                sort = SORT_RANK;
            } else if (id == R.id.tv_view_num) {
                sort = SORT_VIEW_COUNT;
            }

            mPop.dismiss();
            mCurSort = sort;
            EventBus.getDefault().post(new LibrarySortEvent(sort));
        }
    };


    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_library, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run before fetchBanner because the banner callback updates the banner that
        // initView finds and configures.
        initView();
        fetchBanner();
    }

    private void initView() {
        banner = (Banner) getViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(6);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());

        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores a click position outside the loaded list, for example before any banner
                // reply has arrived.
                if (mBannerList.size() > position) {
                    BannerVo b = mBannerList.get(position);
                    startActivity(new Intent(getActivity(), HelpActivity.class)
                            .putExtra("title", b.name)
                            .putExtra("url", b.linkurl));
                }
            }
        });

        pager = (ViewPager) getViewById(R.id.viewPager);
        mAdapter = new CateAdapter(getChildFragmentManager());
        pager.setAdapter(mAdapter);

        slidingtab = (PagerSlidingTabStrip) getViewById(R.id.slidingtab);
        slidingtab.setShouldExpand(true);
        slidingtab.setViewPager(pager);
        slidingtab.setIndicatorinFollowerTv(true);

        // Categories are requested only after the pager adapter and the tab strip exist, because
        // the reply notifies both.
        fetchCate();

        getViewById(R.id.img_search).setOnClickListener(this);
        ivSort = (ImageView) getViewById(R.id.img_order);
        ivSort.setOnClickListener(this);

        getViewById(R.id.btn_left).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_search) {
            startActivity(new Intent(getActivity(), LibrarySearchActivity.class));
        } else if (id == R.id.btn_left) {
            startActivity(new Intent(mContext, IntroActivity.class));
            // Leaves this screen by opening IntroActivity and finishing the host activity.
            mContext.finish();
        } else if (id == R.id.img_order) {
            showPop();
        }
    }

    private void showPop() {

        // The popup is built once and reused on later taps.
        if (mPop == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.pop_library_sort, null);
            mPop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background is set together with outside touch, so a tap outside the
            // popup can dismiss it.
            mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPop.setOutsideTouchable(true);

            v.findViewById(R.id.tv_new).setOnClickListener(mPopClick);
            v.findViewById(R.id.tv_rank).setOnClickListener(mPopClick);
            v.findViewById(R.id.tv_view_num).setOnClickListener(mPopClick);
            mPop.setContentView(v);
        }
        mPop.showAsDropDown(ivSort);
    }

    private void fetchBanner() {
        String url = UrlConst.getUrl("/zlz/news/banner/2");
        RequestParams params = new RequestParams();

        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<BannerVo> res = JSON.parseArray(data, BannerVo.class);
                // An empty reply keeps the current banner and list unchanged.
                if (res.size() == 0)
                    return;

                mBannerList.clear();
                mBannerList.addAll(res);
                // Sorted by BannerVo's own ordering before the image and title lists are built
                // from it, which keeps click positions aligned.
                Collections.sort(mBannerList);

                List<String> images = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                for (BannerVo b : mBannerList) {
                    images.add(b.imgurl);
                    titles.add(b.name);
                }
                banner.update(images, titles);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }
        });
    }

    public void fetchCate() {
        String url = UrlConst.getUrl("/zlz/book/catalogue");
        RequestParams params = new RequestParams();

        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<BookCategory> res = JSON.parseArray(data, BookCategory.class);
                // The contents are replaced in place because the adapter, getPageTitle and
                // getItemPosition all read mCateList directly.
                mCateList.clear();
                mCateList.addAll(res);
                slidingtab.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();

                Activity act = getActivity();
                if (act != null) {
                    // Applies only when the host activity was opened with intro_type equal to the
                    // library room type and a non-empty intro_action. The pager then jumps to the
                    // first tab whose name matches that action.
                    int roomType = act.getIntent().getIntExtra("intro_type", 0);
                    if (roomType == IntroConst.ROOM_TYPE_LIBRARY) {
                        String action = act.getIntent().getStringExtra("intro_action");
                        if (!TextUtils.isEmpty(action)) {
                            for (int i = 0; i < mCateList.size(); i++) {
                                if (TextUtils.equals(action, mCateList.get(i).name)) {
                                    pager.setCurrentItem(i);
                                    break;
                                }
                            }

                            // The extra is removed after the first attempt, whether or not a tab
                            // matched, so later category reloads do not jump again.
                            act.getIntent().removeExtra("intro_action");
                        }
                    }
                }
            }

        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Coming back into view refreshes both the banner and the categories.
        if (!hidden) {
            fetchBanner();
            fetchCate();
        }
    }

    private class CateAdapter extends FragmentStatePagerAdapter {

        public CateAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are padded with a space on each side. A position past the end of the list
            // gives null.
            return (mCateList != null && position < mCateList.size()) ? " " + mCateList.get(position).name + " " : null;
        }

        @Override
        public int getCount() {
            return mCateList.size();
        }

        @Override
        public Fragment getItem(int position) {
            LibraryCategoryFragment frag = LibraryCategoryFragment.newInstance(mCateList.get(position).id, position);
            // The new page has no view yet, so this call only stores the sort for its first load.
            frag.setCurSort(mCurSort);
            return frag;
        }

        //可以通过重写此方法，来达到删除页卡的效果
        @Override
        public int getItemPosition(Object object) {
            // A page is kept only if its stored position still points at a category with the same
            // id; otherwise POSITION_NONE makes the pager rebuild it. For example, when categories
            // A, B become just B, the page at position 1 fails because 1 >= size 1. The page at
            // position 0 holding A also fails, because index 0 now holds B.
            LibraryCategoryFragment frag = (LibraryCategoryFragment) object;
            if (frag.getPosition() >= mCateList.size()) {
                return POSITION_NONE;
            } else {
                String id = mCateList.get(frag.getPosition()).id;

                return TextUtils.equals(id, frag.getCateId()) ? POSITION_UNCHANGED : POSITION_NONE;
            }
        }
    }

}
