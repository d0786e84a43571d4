/*
 * Full-screen pager that previews a list of candidate images and lets the user tick up to a
 * maximum number of them, with an optional original-size flag. Arguments read in onCreate fill
 * mImageInfoList and the flags, then onCreateView runs findView, initTitleBar, initView and
 * setListener in that order, because the later steps use the views found first. The checked field
 * of each wrapper in mImageInfoList is the only selection state, and the checkbox, the send-button
 * caption and the size label are recomputed from it after every change. Leaving posts an
 * ImagePreviewEvent on the bus carrying the list and the original flag: SEND from the right title
 * button, BACK otherwise.
 */
package com.welrirex.imagechoose.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;
import com.welrirex.imagechoose.data.entity.ImageUrl;
import com.welrirex.imagechoose.data.event.imagechoose.ImagePreviewEvent;
import com.welrirex.imagechoose.presenter.imagechoose.IImagePreviewPresenter;
import com.welrirex.imagechoose.util.BusProvider;
import com.melvenix.android.util.VerifyTools;
import com.welrirex.imagechoose.view.abstractview.IView;
import com.welrirex.imagechoose.view.customview.GalleryViewPager;
import com.welrirex.imagechoose.view.customview.TitleBar;
import com.welrirex.imagechoose.view.customview.adapter.KDUrlPagerAdapter;
import com.welrirex.imagechooselibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ImagePreviewFragment";

    /**
     * Argument key for an ArrayList of ImageInfoWrapper; any other serialized type stored under it
     * is ignored and the list stays empty.
     */
    public static final String KEY_DATA = "key_data";

    // 首次显示的item的实际索引
    public static final String KEY_POSITION = "key_position";
    // 是否显示原图
    public static final String KEY_ORIGINAL = "key_original";

    /**
     * When true the bottom bar is made INVISIBLE, so it still takes up its layout space.
     */
    public static final String KEY_HIDE_BOTTOM_BAR = "key_hide_bottom_bar";
    /**
     * Only the right (send) title button is hidden by this flag; the title bar itself stays
     * visible.
     */
    public static final String KEY_HIDE_TITLE_BAR = "key_hide_title_bar";

    public static final String KEY_SELECT_PREVIEW = "key_select_preview";
    protected TitleBar mTitleBar;
    private GalleryViewPager galleryViewPager;
    private IImagePreviewPresenter mPresenter;
    private KDUrlPagerAdapter mAdapter;
    private RelativeLayout bottomBar;
    private CheckBox cb;
    private CheckBox originalCb;
    private TextView originalTv;
    private TextView selectTv;
    private TextView sizeTv;
    /**
     * Selection limit, default 9, which can be overridden through the "key_max_size" argument.
     */
    private int mMaxSelectSize = 9;
    private boolean bHideBottomBar = false;
    private boolean bHideTitleBar = false;
    private boolean bSelectPreview = false;
    /**
     * Index of the page shown first; initView reads that entry directly, so it must be a valid
     * index into mImageInfoList.
     */
    private int mPosition = 0;
    private boolean bOriginal = false;

    /**
     * Selection state lives in the checked field of each wrapper, and this same list is passed to
     * every outgoing event.
     */
    private List<ImageInfoWrapper> mImageInfoList = new ArrayList<>();

    /**
     * A null bundle leaves the fragment without arguments, so onCreate keeps every default.
     */
    public static ImagePreviewFragment newInstance(Bundle bundle) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter only receives the lifecycle callbacks forwarded below; its view is an
        // empty anonymous IView rather than this fragment.
        mPresenter = new IImagePreviewPresenter();
        mPresenter.onCreate(getContext());

        mPresenter.setView(new IView() {
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_DATA)) {
                // The raw cast trusts the elements to be ImageInfoWrapper; a wrong element type
                // fails later, when the loops read them.
                if (bundle.getSerializable(KEY_DATA) instanceof ArrayList) {
                    mImageInfoList.addAll((ArrayList) bundle.getSerializable(KEY_DATA));
                }
            }
            if (bundle.containsKey(KEY_POSITION)) {
                mPosition = bundle.getInt(KEY_POSITION);
            }
            if (bundle.containsKey(KEY_ORIGINAL)) {
                bOriginal = bundle.getBoolean(KEY_ORIGINAL);
            }
            if (bundle.containsKey(KEY_HIDE_BOTTOM_BAR)) {
                bHideBottomBar = bundle.getBoolean(KEY_HIDE_BOTTOM_BAR);
            }
            if (bundle.containsKey(KEY_HIDE_TITLE_BAR)) {
                bHideTitleBar = bundle.getBoolean(KEY_HIDE_TITLE_BAR);
            }
            if (bundle.containsKey(KEY_SELECT_PREVIEW)) {
                bSelectPreview = bundle.getBoolean(KEY_SELECT_PREVIEW);
            }
            if (bundle.containsKey("key_max_size")) {
                mMaxSelectSize = bundle.getInt("key_max_size", 9);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.atto_fag_image_preview, container, false);

        // Views must be looked up before the init calls below, which dereference them.
        findView(view);

        initTitleBar();
        initView();
        setListener();
        mPresenter.onCreateView();
        return view;
    }

    /**
     * Each lifecycle callback from here on is forwarded to the presenter after the superclass
     * call.
     */
    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (originalTv == v) {
            boolean checked = originalCb.isChecked();
            originalCb.setChecked(!checked);
            bOriginal = originalCb.isChecked();
        } else if (selectTv == v) {
            cb.performClick();
        }
    }

    /**
     * The right button doubles as the send button; initSelected later replaces its caption with
     * the selected count.
     */
    protected void initTitleBar() {
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getString(R.string.nav_back));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.picture_choose_4);
        if (bHideTitleBar) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }

        mTitleBar.setRightBtnEnable(true);
    }

    private void findView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        galleryViewPager = (GalleryViewPager) view.findViewById(R.id.gallery);
        originalTv = (TextView) view.findViewById(R.id.bottom_original_text);
        selectTv = (TextView) view.findViewById(R.id.bottom_check_text);
        bottomBar = (RelativeLayout) view.findViewById(R.id.bottom_bar);
        cb = (CheckBox) view.findViewById(R.id.bottom_check);
        originalCb = (CheckBox) view.findViewById(R.id.bottom_original_pic);
        sizeTv = (TextView) view.findViewById(R.id.bottom_img_size_tv);
    }

    private void initView() {
        // The pager adapter only sees plain ImageInfo objects, while the wrappers' checked flags
        // stay in this fragment.
        List<ImageInfo> imageInfos = new ArrayList<>();
        // 抽取列表中的ImageInfo
        for (ImageInfoWrapper wrapper : mImageInfoList) {
            imageInfos.add(wrapper.imageInfo);
        }
        mAdapter = new KDUrlPagerAdapter(getContext(), imageInfos);
        mAdapter.imageCacheDisk = false;
        galleryViewPager.setAdapter(mAdapter);
        galleryViewPager.setCurrentItem(mPosition);
        // The title shows a 1-based position: for example, mPosition 0 with 5 images formats
        // picture_choose_2 with 1 and 5.
        mTitleBar.setTopTitle(getString(R.string.picture_choose_2, mPosition + 1, imageInfos.size()));
        initSelected();

        if (bHideBottomBar) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
        // An empty list or an out-of-range mPosition throws here.
        cb.setChecked(mImageInfoList.get(mPosition).checked);
        setTotalSize();
    }

    private void setListener() {
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending with nothing ticked ticks the page currently shown, so the event carries
                // at least that image. The fragment is then removed with commitAllowingStateLoss,
                // which does not throw if state was already saved.
                ImagePreviewEvent event = new ImagePreviewEvent();
                event.setEventType(ImagePreviewEvent.EVENT_TYPE_SEND);
                int selectCount = 0;
                for (int i = 0; i < mImageInfoList.size(); i++) {
                    if (mImageInfoList.get(i).checked) {
                        selectCount++;
                    }
                }
                // 选择为空自动勾选当前
                if (selectCount == 0) {
                    mImageInfoList.get(mAdapter.getCurrentPosition()).checked = true;
                }
                event.setImageInfoWrappers(mImageInfoList);
                event.setOriginal(bOriginal);
                BusProvider.getInstance().post(event);
                getFragmentManager().beginTransaction().remove(ImagePreviewFragment.this).commitAllowingStateLoss();
            }
        });

        // A long press on the send button only vibrates for 100 ms and consumes the event.
        mTitleBar.getTopRightBtn().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                return true;
            }
        });
        originalTv.setOnClickListener(this);
        selectTv.setOnClickListener(this);

        // By the time this listener runs, the CheckBox has already toggled, so isChecked is the
        // new state.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUrl imageUrl = new ImageUrl(mImageInfoList.get(mAdapter.getCurrentPosition()).imageInfo.getUrl());
                imageUrl.setSize(mImageInfoList.get(mAdapter.getCurrentPosition()).imageInfo.getSize());
                // Because cb mirrors the current page, a fresh tick means the current item is
                // still unchecked and the count covers only the others. With the default limit of
                // 9 and 9 already ticked, a tenth tick is undone and a toast shows the limit.
                if (cb.isChecked()) {
                    int selectCount = 0;
                    for (ImageInfoWrapper wrapper : mImageInfoList) {
                        if (wrapper.checked) {
                            ++selectCount;
                        }
                    }
                    if (selectCount >= mMaxSelectSize) {
                        Toast.makeText(getContext(), getString(R.string.picture_choose_3, mMaxSelectSize), Toast.LENGTH_LONG).show();
                        cb.setChecked(false);
                        return;
                    }
                }
                // The flag is written only after the limit check passes, and then the size label
                // and button caption are rebuilt from the list.
                mImageInfoList.get(mAdapter.getCurrentPosition()).checked = cb.isChecked();
                setTotalSize();
                initSelected();
            }
        });

        // Fires both for user taps and for the setChecked call in onClick.
        originalCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bOriginal = isChecked;
                // A hidden size label means the checked images sum to no positive size, and that
                // is read here as nothing selected; choosing original then selects the current
                // image.
                if (isChecked && sizeTv.getVisibility() != View.VISIBLE) {
                    ImageUrl imageUrl = new ImageUrl(mImageInfoList.get(mAdapter.getCurrentPosition()).imageInfo.getUrl());
                    imageUrl.setSize(mImageInfoList.get(mAdapter.getCurrentPosition()).imageInfo.getSize());
                    cb.setChecked(true);
                    mImageInfoList.get(mAdapter.getCurrentPosition()).checked = true;
                    setTotalSize();
                    initSelected();
                }
            }
        });

        // setChecked here does not fire cb's click listener, so syncing the checkbox to the new
        // page changes no selection.
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same 1-based format as initView.
                mTitleBar.setTopTitle(getString(R.string.picture_choose_2, position + 1, mImageInfoList.size()));
                cb.setChecked(mImageInfoList.get(position).checked);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Counts checked wrappers to caption the send button: with none it shows the plain
     * picture_choose_4 text, and with 3 ticked and the default limit it shows picture_choose_5
     * formatted with 3 and 9.
     */
    private void initSelected() {
        int count = 0;
        for (ImageInfoWrapper wrapper : mImageInfoList) {
            if (wrapper.checked) {
                count++;
            }
        }
        if (count == 0) {
            mTitleBar.setRightBtnText(R.string.picture_choose_4);
        } else {
            mTitleBar.setRightBtnText(getString(R.string.picture_choose_5, count, mMaxSelectSize));
        }
    }

    /**
     * Sums the sizes of checked images; the label is GONE at zero, and the original checkbox
     * listener reads that visibility.
     */
    private void setTotalSize() {
        long size = 0;
        for (ImageInfoWrapper wrapper : mImageInfoList) {
            if (wrapper.checked) {
                size += wrapper.imageInfo.getSize();
            }
        }
        if (size > 0) {
            sizeTv.setVisibility(View.VISIBLE);
            sizeTv.setText("(" + VerifyTools.getStringBySize(size) + ")");
        } else {
            sizeTv.setVisibility(View.GONE);
        }
    }

    /**
     * System back posts the same BACK event as the title-bar back button, then defers to the base
     * class for the navigation itself.
     */
    @Override
    public boolean onBackPressed() {
        ImagePreviewEvent event = new ImagePreviewEvent();
        event.setEventType(ImagePreviewEvent.EVENT_TYPE_BACK);
        event.setImageInfoWrappers(mImageInfoList);
        event.setOriginal(bOriginal);
        BusProvider.getInstance().post(event);

        return super.onBackPressed();
    }

    /**
     * Title-bar back posts BACK and pops the back stack synchronously, whereas the send path
     * removes the fragment with a transaction.
     */
    private void backPressed() {
        ImagePreviewEvent event = new ImagePreviewEvent();
        event.setEventType(ImagePreviewEvent.EVENT_TYPE_BACK);
        event.setImageInfoWrappers(mImageInfoList);
        event.setOriginal(bOriginal);
        BusProvider.getInstance().post(event);

        getFragmentManager().popBackStackImmediate();
    }
}
