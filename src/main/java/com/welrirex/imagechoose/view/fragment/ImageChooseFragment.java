/*
 * Shows the device's pictures in a three-column grid with a pop-up folder list, and lets the user
 * pick up to a maximum count, preview pictures, take a new photo or finish the choice. The
 * fragment only builds views and passes each lifecycle step and user action on to an
 * IImageChoosePresenter. The presenter, given this fragment through setView, calls back the render
 * and goto methods to change the screen. The presenter must be created in onCreate before
 * onCreateView uses it, and the finished choice leaves as an ImageChooseEvent posted on the
 * BusProvider bus.
 */
package com.welrirex.imagechoose.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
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
import com.welrirex.imagechoose.presenter.imagechoose.IImageChoosePresenter;
import com.welrirex.imagechoose.presenter.imagechoose.impl.ImageChoosePresenter;
import com.welrirex.imagechoose.util.BusProvider;
import com.welrirex.imagechoose.util.ImageUtils;
import com.welrirex.imagechoose.util.Utils;
import com.welrirex.imagechoose.view.abstractview.IImageChooseView;
import com.welrirex.imagechoose.view.adapter.GalleryFolderAdapter;
import com.welrirex.imagechoose.view.adapter.ItemClickListener;
import com.welrirex.imagechoose.view.adapter.PictureAdapter;
import com.welrirex.imagechoose.view.adapter.SpacesItemDecoration;
import com.welrirex.imagechoose.view.customview.TitleBar;
import com.welrirex.imagechooselibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseFragment extends BaseFragment implements
    IImageChooseView, View.OnClickListener {

  private static final String TAG = "ImageChooseFragment";
  public static final int RESULT_CODE_PREVIEW = 1;
  public static final String KEY_MAX_SELECT = "key_max_select";
  public static final String MULTIIMAGECHOOSE_MAX = "max";

  /**
   * Upper limit on selected pictures; onCreate overwrites it from the arguments and hands it to
   * the presenter, and it is also shown in the title-bar count and passed to each preview.
   */
  private int mMaxSelectSize = 9;

  protected TitleBar mTitleBar;
  private RecyclerView gallery;
  private TextView tipText;
  private TextView previewText;
  private TextView showFolder;
  private RelativeLayout bottomBar;
  private PopupWindow folderWindow;
  private ListView folderListView;
  private ProgressDialog progressDialog;
  private PictureAdapter mPictureAdapter;
  private GalleryFolderAdapter folderAdapter;
  private IImageChoosePresenter mPresenter;
  /**
   * Target file of the last camera request, kept so that the result for request code 39 can find
   * the photo on disk.
   */
  private File imgOutPut;

  public static BaseFragment newInstance() {
    return new ImageChooseFragment();
  }
  /**
   * Stores the limit under "key_max_size", the key onCreate reads back; the no-argument factory
   * leaves arguments null, so the limit stays 9.
   */
  public static BaseFragment newInstance(int maxSize) {
    BaseFragment fragment = new ImageChooseFragment();
    Bundle args = new Bundle();
    args.putInt("key_max_size", maxSize);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPresenter = new ImageChoosePresenter();
    mPresenter.onCreate(getContext());
    mPresenter.setView(this);

    // With no arguments, or no "key_max_size" entry, the limit falls back to 9.
    mMaxSelectSize = getArguments() != null ? getArguments().getInt("key_max_size", 9) : 9;
    mPresenter.setMaxSize(mMaxSelectSize);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Views and adapters are all built before mPresenter.onCreateView, so any render call the
    // presenter makes there finds them. setListener comes last because it wires listeners onto
    // those views.
    View containerView = inflater.inflate(R.layout.atto_fag_image_choose,
        container, false);

    initView(containerView);
    initTitleBar(containerView);
    initFolderWindow();

    mPresenter.onCreateView();
    setListener();

    return containerView;
  }

  @Override public void onStart() {
    super.onStart();
    mPresenter.onStart();
  }

  @Override public void onResume() {
    super.onResume();
    mPresenter.onResume();
  }


  @Override public void onPause() {
    super.onPause();
    mPresenter.onPause();
  }

  @Override public void onStop() {
    super.onStop();
    mPresenter.onStop();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    mPresenter.onDestroyView();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    mPresenter.onDestroy();
  }

  @Override
  public void onClick(View v) {
    if (previewText == v) {
      mPresenter.onSelectedPreviewBtnClick();
    } else if (showFolder == v) {
      showFolderList();
    }
  }

  /**
   * The right button starts disabled, and renderSelectTip enables it once the count is above zero.
   */
  protected void initTitleBar(View containerView) {
    mTitleBar = (TitleBar) containerView.findViewById(R.id.titlebar);
    mTitleBar.setTopTitle(R.string.picture_choose_1);
    mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                                    getString(R.string.nav_back));
    mTitleBar.setRightBtnStatus(View.VISIBLE);
    mTitleBar.setRightBtnText(R.string.picture_choose_4);
    mTitleBar.setRightBtnEnable(false);
  }

  private void initView(View containerView) {
    gallery = (RecyclerView)containerView.findViewById(R.id.gallery_grid);
    // The span of 3 here must match the column count given to SpacesItemDecoration below, which
    // spaces items 4dp apart.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    gallery.setLayoutManager(gridLayoutManager);
    mPictureAdapter = new PictureAdapter(getContext());
    gallery.setAdapter(mPictureAdapter);
    gallery.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(getContext(), 4.0F), 3));

    tipText = (TextView) containerView.findViewById(R.id.scroll_tip);
    previewText = (TextView) containerView.findViewById(R.id.preview_text);
    showFolder = (TextView) containerView.findViewById(R.id.show_folder);
    bottomBar = (RelativeLayout) containerView.findViewById(R.id.bottom_bar);

    // Built once here and kept in a field, so a single dialog instance is reused.
    progressDialog = new ProgressDialog(getContext());
    progressDialog.setCanceledOnTouchOutside(false);
  }

  /**
   * The pop-up fills the screen width and two thirds of its height, in integer pixels; for a
   * 1920-pixel-high screen that is 1920 * 2 / 3 = 1280. Tapping a row sends only the row position
   * to the presenter, which then decides what to render.
   */
  private void initFolderWindow() {
    View view = LayoutInflater.from(getContext())
        .inflate(R.layout.atto_multi_image_folder_popupwindow, null);

    folderWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                                   ViewGroup.LayoutParams.WRAP_CONTENT);
    folderWindow.setFocusable(true);
    folderWindow.setTouchable(true);
    // Focusable, outside-touchable and a background drawable together let a tap outside the window
    // dismiss it.
    folderWindow.setOutsideTouchable(true);
    folderWindow.setAnimationStyle(R.style.folder_dialog_bottom);

    DisplayMetrics dm = getResources().getDisplayMetrics();
    folderWindow.setWidth(dm.widthPixels);
    folderWindow.setHeight(dm.heightPixels * 2 / 3);

    ColorDrawable dw = new ColorDrawable(0xfffafafa);
    folderWindow.setBackgroundDrawable(dw);
    folderWindow.update();

    folderListView = (ListView) view.findViewById(R.id.folder_list);
    folderAdapter = new GalleryFolderAdapter(getContext());
    folderListView.setAdapter(folderAdapter);
    folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.onFolderListItemClick(position);
      }
    });
  }

  /**
   * The back button closes the whole activity rather than popping the fragment stack. A long press
   * on the right button is handled separately from a normal click and returns true, so the normal
   * click does not also fire.
   */
  private void setListener() {

    previewText.setOnClickListener(this);
    showFolder.setOnClickListener(this);
    mPictureAdapter.setOnItemClickListener(new GalleryAdapterItemClickListener());
    gallery.addOnScrollListener(new GalleryScrollListener());
    mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });

    mTitleBar.setTopRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPresenter.onTitleBarRightBtnClick();
      }
    });

    mTitleBar.getTopRightBtn().setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        mPresenter.onTitleBarRightBtnLongClick();
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
      	/* 震动100ms */
        vibrator.vibrate(100);
        return true;
      }
    });
  }

  /**
   * The selection is set before the data, and one notifyDataSetChanged then redraws both.
   */
  @Override
  public void renderFolderList(List<GalleryInfo> infoList, int selectedPosition) {
    folderAdapter.setSelection(selectedPosition);
    folderAdapter.setData(infoList);
    folderAdapter.notifyDataSetChanged();
  }

  @Override
  public void renderImageList(List<ImageInfoWrapper> imageInfos) {
    mPictureAdapter.setData(imageInfos);
    mPictureAdapter.notifyDataSetChanged();
  }

  /**
   * Updates one grid cell and notifies only that position, so the rest of the grid is not rebound.
   */
  @Override
  public void renderImageItem(int position, ImageInfoWrapper imageInfoWrapper) {
    mPictureAdapter.itemChange(position, imageInfoWrapper);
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

  /**
   * Request code 39 must match the case in onActivityResult that reads imgOutPut back.
   */
  @Override
  public void gotoTakePicture() {
    imgOutPut = ImageUtils.getPhotoFile();
    Intent intent = Utils.getPicFromCapture(getContext(), imgOutPut);
    try {
      startActivityForResult(intent, 39);
    } catch (Exception e) {
    }
  }

  /**
   * Adds the preview on top of this fragment rather than replacing it, and puts it on the back
   * stack, so back returns to the grid. The list must be an ArrayList, because it is cast for
   * putSerializable.
   */
  @Override
  public void gotoPreview(int position, List<ImageInfoWrapper> data) {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    Bundle bundle = new Bundle();
    bundle.putSerializable("key_data", (ArrayList<ImageInfoWrapper>)data);
    bundle.putInt("key_position", position);
    bundle.putBoolean("key_select_preview", false);
    bundle.putInt("key_max_size", mMaxSelectSize);

    ft.add(R.id.fragment_container, ImagePreviewFragment.newInstance(bundle),
        "ImagePreviewFragment");
    ft.addToBackStack(ImageChooseFragment.TAG);

    ft.commit();
  }

  /**
   * Same as gotoPreview except that "key_select_preview" is true, which is the only value telling
   * ImagePreviewFragment which of the two lists it was given.
   */
  @Override
  public void gotoSelectedPreview(int position, List<ImageInfoWrapper> imageInfos) {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    Bundle bundle = new Bundle();
    bundle.putSerializable("key_data", (ArrayList<ImageInfoWrapper>)imageInfos);
    bundle.putInt("key_position", position);
    bundle.putBoolean("key_select_preview", true);
    bundle.putInt("key_max_size", mMaxSelectSize);

    ft.add(R.id.fragment_container, ImagePreviewFragment.newInstance(bundle),
        "ImagePreviewFragment");
    ft.addToBackStack(ImageChooseFragment.TAG);

    ft.commit();
  }

  /**
   * A count of 0 disables both the preview text and the right button and restores their default
   * labels. Any higher count formats the labels with the count, and the right button also gets
   * mMaxSelectSize; for example, 3 with a limit of 9 fills the format with 3 and 9.
   */
  @Override
  public void renderSelectTip(int count) {
    if(count == 0) {
      previewText.setText(R.string.picture_choose_7);
      previewText.setEnabled(false);
      mTitleBar.setRightBtnEnable(false);
      mTitleBar.setRightBtnText(R.string.picture_choose_4);
    } else {
      previewText.setText(getString(R.string.picture_choose_6, count));
      if(previewText.isEnabled() == false) {
        previewText.setEnabled(true);
      }
      if (mTitleBar.getTopRightBtn().isEnabled() == false) {
        mTitleBar.setRightBtnEnable(true);
      }
      mTitleBar.setRightBtnText(getString(R.string.picture_choose_5, count, mMaxSelectSize));
    }
  }

  /**
   * The fragment does not close itself here; the choice only leaves through the event, to
   * whichever subscriber is registered on the bus.
   */
  @Override
  public void imageChooseDone(List<ImageUrl> urls, boolean isOriginal) {
    ImageChooseEvent event = new ImageChooseEvent();
    event.setEventType(ImageChooseEvent.EVENT_TYPE_SEND);
    event.setOriginal(isOriginal);
    event.setImageUrls(urls);
    BusProvider.getInstance().post(event);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case RESULT_CODE_PREVIEW:
        if (resultCode == Activity.RESULT_OK) {
          Intent intent = new Intent();
          getActivity().setResult(Activity.RESULT_OK, intent);
        }
        break;
      // On success the media scanner is asked to index the new file so it shows up in the media
      // store, and the path is then given to the presenter. A cancelled capture or a missing
      // imgOutPut is ignored.
      case 39:
        if (resultCode == Activity.RESULT_OK && imgOutPut != null) {
          Intent itt = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
          Uri uri = Uri.fromFile(imgOutPut);
          itt.setData(uri);
          getContext().sendBroadcast(itt);
          String sourceFile = imgOutPut.getAbsolutePath();
          mPresenter.onTakePhoto(sourceFile);
        }
        break;
    }
  }

  /**
   * Works as a toggle: an open window is dismissed, and a closed one opens with its bottom edge on
   * the top of the bottom bar. With a bar at y = 1776 and a window height of 1280, the window
   * opens at y = 496.
   */
  private void showFolderList() {
    if (folderWindow != null) {
      if (folderWindow.isShowing()) {
        folderWindow.dismiss();
      } else {
        int[] location = new int[2];
        bottomBar.getLocationOnScreen(location);
        folderWindow.showAtLocation(bottomBar, Gravity.NO_GRAVITY, location[0],
                                    location[1] - folderWindow.getHeight());
      }

    }
  }

  /**
   * Type 1 is a tap on the picture and type 2 a change of its selection state. For type 2, args[0]
   * must be a Boolean, since it is cast without a check.
   */
  class GalleryAdapterItemClickListener implements ItemClickListener {

    @Override
    public void onItemClick(View view, int type, int position, Object... args) {
      switch (type) {
        case 1:
          mPresenter.onPictureListItemClick(position);
          break;
        case 2:
          mPresenter.onPictureSelect(position, (Boolean) args[0]);
          break;
      }
    }
  }

  /**
   * The date tip is visible only while the user drags, and it is hidden again once scrolling comes
   * to rest.
   */
  class GalleryScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      switch (newState) {
        case RecyclerView.SCROLL_STATE_DRAGGING:
          if (tipText.getVisibility() == View.GONE) {
            tipText.setVisibility(View.VISIBLE);
          }
          break;
        case RecyclerView.SCROLL_STATE_IDLE:
          if (tipText.getVisibility() == View.VISIBLE) {
            tipText.setVisibility(View.GONE);
          }
          break;
      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if (layoutManager instanceof GridLayoutManager) {
        // Shows the modification date of the first visible picture. The bounds check keeps getItem
        // from being called past the end of the adapter data.
        int firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager())
            .findFirstVisibleItemPosition();
        if (mPictureAdapter.getItemCount() > 0 && firstVisibleItem < mPictureAdapter.getItemCount()) {
          ImageInfo info = mPictureAdapter.getItem(firstVisibleItem);
          if (info != null) {
            tipText.setText(info.getDateModify());
          }
        }
      }
    }
  }
}
