/*
 * Shows the device's images as a three-column grid, with a popup list of folders for choosing
 * which images to show. A presenter is created in onCreate and given this fragment as its view,
 * and every lifecycle step is forwarded to it. The presenter drives the screen by calling back the
 * render and show/hide methods, which update the two adapters and the folder button. Tapping an
 * image posts an event on the shared bus carrying that single image's URL. While the grid is being
 * dragged, a floating label shows the modified date of the first visible image.
 */
package com.welrirex.imagechoose.view.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirex.imagechoose.data.entity.GalleryInfo;
import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;
import com.welrirex.imagechoose.data.entity.ImageUrl;
import com.welrirex.imagechoose.data.event.imagechoose.ImageChooseEvent;
import com.welrirex.imagechoose.presenter.imagechoose.IPictureChoosePresenter;
import com.welrirex.imagechoose.presenter.imagechoose.impl.PictureChoosePresenter;
import com.welrirex.imagechoose.util.BusProvider;
import com.welrirex.imagechoose.util.Utils;
import com.welrirex.imagechoose.view.abstractview.IPictureChooseView;
import com.welrirex.imagechoose.view.adapter.GalleryFolderAdapter;
import com.welrirex.imagechoose.view.adapter.ItemClickListener;
import com.welrirex.imagechoose.view.adapter.PictureChooseAdapter;
import com.welrirex.imagechoose.view.adapter.SpacesItemDecoration;
import com.welrirex.imagechoose.view.customview.TitleBar;
import com.welrirex.imagechooselibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the click listener for the preview and folder buttons.
 */
public class PictureChooseFragment extends BaseFragment implements IPictureChooseView, View.OnClickListener {
    private static final String TAG = "PictureChooseFragment";
    // 状态栏
    protected TitleBar mTitleBar;

    //图片列表适配器
    private PictureChooseAdapter mPictureAdapter;

    /**
     * Folder popup, its list and adapter; built once in initFolderWindow and toggled open or
     * closed by showFolderList.
     */
    private GalleryFolderAdapter folderAdapter;
    private PopupWindow folderWindow;
    private ListView folderListView;
    // 用于展示照片的ReyclerViewM
    private RecyclerView gallery;
    // 预览文本框
    private TextView previewText;
    // 显示文件夹列表按钮
    private TextView showFolder;
    // 滚动时显示的日期提示
    private TextView tipText;
    // 底部栏
    private RelativeLayout bottomBar;
    private ProgressDialog progressDialog;

    //图片选择的Presenter
    private IPictureChoosePresenter mPresenter;
    // 创建对象
    public static BaseFragment newInstance() {
        return new PictureChooseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建图片选择的presenter
        mPresenter = new PictureChoosePresenter();
        // The presenter receives the context before the view, and both happen before onCreateView,
        // so it already holds this view when it is asked to load anything.
        mPresenter.onCreate(getContext());
        mPresenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View containerView = inflater.inflate(R.layout.atto_fag_image_choose, container, false);
        //初始化界面
        initView( containerView);
        // 初始化标题栏
        initTitleBar( containerView);
        // 初始化文件夹选择view
        initFolderWindow();

        // Runs only after the views, title bar and popup exist, so any render callback the
        // presenter makes finds the adapters and widgets ready.
        mPresenter.onCreateView();
        // 设置监听
        setListener();
        return  containerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle method calls super first, then the presenter method of the same name.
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
        // Compares by object identity against the stored button; only the folder button has a
        // branch here.
        if (showFolder ==  v) {
            // 显示文件夹列表
            showFolderList();
        }
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar(View containerView) {
        mTitleBar = (TitleBar)containerView.findViewById(R.id.titlebar);
        // The left button acts as back, and the right button is hidden with GONE, so it takes no
        // space.
        mTitleBar.setTopTitle(R.string.picture_choose_1);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getString(R.string.nav_back));
        mTitleBar.setRightBtnStatus(View.GONE);
    }

    private void initView(View containerView) {
        gallery = (RecyclerView) containerView.findViewById(R.id.gallery_grid);
        // 设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Three spans, so each row holds three images and positions fill left to right, top to
        // bottom.
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gallery.setLayoutManager(gridLayoutManager);
        // 初始化adapter
        mPictureAdapter = new PictureChooseAdapter(getContext());
        // The spacing decoration below is given the same column count, 3, as the grid, with 4 dp
        // converted to pixels for the current density.
        gallery.setAdapter(mPictureAdapter);
        // 设置recyclerview间距
        gallery.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(getContext(), 4), 3));

        tipText = (TextView) containerView.findViewById(R.id.scroll_tip);
        previewText = (TextView) containerView.findViewById(R.id.preview_text);
        // The preview button starts hidden, so although it gets a click listener it cannot be
        // tapped until something shows it.
        previewText.setVisibility(View.GONE);
        showFolder = (TextView) containerView.findViewById(R.id.show_folder);
        bottomBar = (RelativeLayout) containerView.findViewById(R.id.bottom_bar);
        progressDialog = new ProgressDialog(getContext());
        // The dialog cannot be dismissed by touching outside it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化创建文件夹选择view
     */
    private void initFolderWindow() {
        // 利用layoutinflater获得View
        View view = LayoutInflater.from(getContext()).inflate(R.layout.atto_multi_image_folder_popupwindow, null);
        // 创建一个popuwindow窗口
        folderWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置必要参数
        folderWindow.setFocusable(true);//获取焦点
        folderWindow.setTouchable(true);//设置PopupWindow可触摸
        // With focus and outside touches enabled, tapping outside the popup or pressing back
        // closes it instead of passing the touch to the grid.
        folderWindow.setOutsideTouchable(true);//设置点击外面区域可点击
        folderWindow.setAnimationStyle(R.style.folder_dialog_bottom);
        // 获得手机的宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        folderWindow.setWidth(width);//将宽度设置为屏幕宽度
        // Multiplying before dividing keeps integer precision; a 1920 px tall screen gives 1920 *
        // 2 / 3 = 1280 px.
        folderWindow.setHeight(height * 2 / 3);//将高度设置为屏幕的2/3
        //给PopupWindow设置背景
        ColorDrawable dw = new ColorDrawable(0xfffafafa);
        // An opaque light background is set, so the popup is not see-through over the grid.
        folderWindow.setBackgroundDrawable(dw);
        folderWindow.update();

        folderListView = (ListView) view.findViewById(R.id.folder_list);
        folderAdapter = new GalleryFolderAdapter(getContext());
        folderListView.setAdapter(folderAdapter);
        // 设置条目监听
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row position is passed on; the presenter decides which folder that is
                // and calls the render methods back.
                mPresenter.onFolderListItemClick(position);
            }
        });
    }

    private void setListener() {
        previewText.setOnClickListener(this);
        showFolder.setOnClickListener(this);

        mPictureAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int type, int position, Object... args) {
                // Each tap sends at once a list with exactly one URL; the grid keeps no
                // multi-image selection here.
                List<ImageUrl> urls = new ArrayList<>();
                urls.add(new ImageUrl(mPictureAdapter.getItem(position).getUrl()));
                ImageChooseEvent event = new ImageChooseEvent();
                event.setEventType(ImageChooseEvent.EVENT_TYPE_SEND);
                event.setImageUrls(urls);
                BusProvider.getInstance().post(event);

            }
        });

        gallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The date label shows when a drag starts and hides when scrolling stops; the
                // settling state after a fling matches neither case and leaves it as it is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (tipText.getVisibility() == View.VISIBLE) {
                            tipText.setVisibility(View.GONE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (tipText.getVisibility() == View.GONE) {
                            tipText.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    // Runs on every scroll step, so the label tracks the top-left visible image as
                    // the list moves.
                    int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    // The index is checked against the adapter's count before reading, and a null
                    // item leaves the previous text in place.
                    if (mPictureAdapter.getItemCount() > 0 && firstVisibleItem < mPictureAdapter.getItemCount()) {
                        ImageInfo info = mPictureAdapter.getItem(firstVisibleItem);
                        if (info != null) {
                            tipText.setText(info.getDateModify());
                        }
                    }
                }
            }
        });

        // Back closes the whole host activity, not just this fragment.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                getActivity().finish();
            }
        });

    }

    @Override
    public void renderFolderList(List<GalleryInfo> infoList, int selectedPosition) {
        // The selection is set before the data, so the single notify redraws both together.
        folderAdapter.setSelection(selectedPosition);
        folderAdapter.setData(infoList);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void renderImageList(List<ImageInfoWrapper> imageInfos) {
        mPictureAdapter.setData(imageInfos);
        mPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void renderImageItem(int position, ImageInfoWrapper imageInfoWrapper) {
        // Redraws only the row at position; the adapter rebinds that row from the data it already
        // holds.
        mPictureAdapter.notifyItemChanged(position);
    }

    @Override
    public void renderTip(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideFolderListView() {
        folderWindow.dismiss();
    }

    @Override
    public void showFolderListView() {
        showFolderList();
    }

    @Override
    public void renderShowFolder(String folderName) {
        showFolder.setText(folderName);
    }

    /*
    *  显示文件夹列表
    * */
    private void showFolderList() {
        // Acts as a toggle: the same call opens the popup or closes it if it is already showing.
        if (folderWindow != null) {
            if (folderWindow.isShowing()) {
                folderWindow.dismiss();
            } else {
                int[] location = new int[2];
                bottomBar.getLocationOnScreen(location);
                // With NO_GRAVITY the offsets are absolute screen coordinates, so the popup's
                // bottom edge sits on the bar's top edge; a bar at y 1800 and a 1280 px popup give
                // y 520.
                folderWindow.showAtLocation(bottomBar, Gravity.NO_GRAVITY, location[0], location[1] - folderWindow.getHeight());
            }
        }
    }
}
