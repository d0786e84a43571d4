/*
 * Lets the user pick up to a maximum number of gallery images, or take a photo, and returns the
 * chosen list to the caller. onCreate builds the views and then starts a background load of the
 * image folders, which posts OK to the handler. The handler then builds the folder popup and the
 * grid adapter, and starts watching the media store. The static choosedImgList holds the
 * selection; the grid adapter gets the same list, and each preview, camera and send step reads it.
 * The result intent carries that list and the original-picture flag.
 */
package com.melvenix.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.gallery.GalleryInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.GalleryAdapter;
import com.melvenix.android.ui.adapter.GalleryFolderAdapter;
import com.melvenix.android.ui.model.GalleryModel;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * The grid's first cell is the camera, so grid position p shows image p - 1. For example, tapping
 * position 1 opens the preview at index 0.
 */
@SuppressLint("NewApi")
public class MultiImageChooseActivity extends SwipeBackActivity implements OnClickListener {

	public static final String MULTIIMAGECHOOSE_RESULTLIST_KEY = "result";
	public static final String MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL = "result_original";
	public static final String MULTIIMAGECHOOSE_SOURCELIST_KEY = "source";
	public static final String MULTIIMAGECHOOSE_ISHIDETITLEBARRIGHT = "titlebarhide";
	public static final String MULTIIMAGECHOOSE_ISHIDEBOTTOMBAR = "bottombarhide";
	public static final String MULTIIMAGECHOOSE_MAX = "max";

	/**
	 * Resolved once, when the class loads, from the application context rather than from an
	 * activity.
	 */
	public final static String ALL = MelvenixApplication.getContext().getString(R.string.all_picture);
	/**
	 * Static, so the selection outlives one instance. The grid adapter is handed this same list,
	 * so checks made there show up here without copying.
	 */
	public static ArrayList<ImageUrl> choosedImgList = null;
	private TextView mPreviewText;
	/**
	 * Static, and reset to false in onCreate, so a new chooser never inherits the previous one's
	 * choice.
	 */
	public static boolean mChoosingOriginalPic = false;
	private TextView mImagesSize;
	private CheckBox mOriginalCheckBox;
	private TextView mOriginal;

	private Context mContext;
	private GalleryModel mGalleryModel;
	private GalleryAdapter mGalleryAdapter;
	private TextView mSendImage;
	private GridView mGalleryView;
	private GalleryFolderAdapter mFolderAdapter;
	private long mCurrentFolder = -1;// -1: all pictures
	private PopupWindow mFolderWindow;
	private ArrayList<GalleryInfo> mGalleryFolders = new ArrayList<GalleryInfo>();
	private ImageFolderContentObserver mImageFolderObserver;
	private File imgOutPut;
	private TextView mTipText;
	/**
	 * Read from the MULTIIMAGECHOOSE_MAX extra and defaults to 9. It is passed to the adapter and
	 * to every preview it starts.
	 */
	private int max;
	private View mFolderListMask;
	private ProgressDialog mProgressDialog;

	public static final int OK = 0;
	public static final int PREVIEW = 2;
	public static final int TAKE_PHOTO = 1;
	public static final int GALERY = 3;

	/**
	 * Built with the no-argument constructor on the main thread, so its messages run on the UI
	 * thread. The background folder load can therefore send OK here to touch views.
	 */
	final Handler handler = new Handler() {

		/**
		 * refresh ui
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs once the folder list is loaded. It builds the popup before any title tap can
			// open it, and starts the grid on bucket -1, which is all pictures.
			case OK:
				initFolderWindow();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mGalleryAdapter = new GalleryAdapter(mContext);
				mGalleryAdapter.setCursor(mGalleryModel.getCursorByBucketId(-1));
				mGalleryAdapter.setMax(max);
				// After each check or uncheck, the button label, preview state and size text are
				// refreshed from the shared list's size.
				mGalleryAdapter.setCheckListener(new GalleryAdapter.OnCheckListener() {
					@Override
					public void onCheckClick() {
						onSelectCount(choosedImgList.size());
						setTotalSize();
					}
				});
				mGalleryAdapter.setChoosedImgList(choosedImgList);
				mGalleryView.setAdapter(mGalleryAdapter);
				// The observer is registered only after mGalleryAdapter exists, and its onChange
				// also checks the adapter for null.
				registerContentObserver(MultiImageChooseActivity.this);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_multi_image_choose);
		initActionBar(this);

		this.mContext = this;
		mGalleryModel = new GalleryModel();
		Intent intent = getIntent();
		// initView must run before getImage. getImage calls onSelectCount and shows
		// mProgressDialog, and both need the views and the dialog that initView creates.
		max = intent.getIntExtra(MULTIIMAGECHOOSE_MAX, 9);
		initView();
		getImage();
		mChoosingOriginalPic = false;
	}

	@Override
	protected void onDestroy() {
		if (mGalleryFolders != null && !mGalleryFolders.isEmpty()) {
			mGalleryFolders.clear();
			mGalleryFolders = null;
		}
		if (mGalleryAdapter != null) {
			mGalleryAdapter.clear();
		}
		// Unregistered here because the content resolver would otherwise keep this observer, and
		// this activity, after destruction.
		unRegisterContentObserver(this);
		super.onDestroy();
	};

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		if (mTitleBar.getTopLeftBtn() instanceof TextView) {
			((TextView) mTitleBar.getTopLeftBtn()).setTextColor(getResources().getColor(com.melvenix.lib.R.color.black));
		}

		mTitleBar.setTopTitle(getString(R.string.all_picture));
		ActivityUtils.setTextViewDrawableRight(mTitleBar.getTopTitleView(), R.drawable.gallery_select_folder_indicator);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setLeftBtnText(R.string.cancel);
		// A tap on the title bar scrolls the grid back to its first cell.
		mTitleBar.setTitleClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGalleryView.setSelection(0);
			}
		});

		// Toggles the folder popup under the title bar. Before the folders have loaded,
		// mFolderWindow is null and the tap does nothing. The mask shown here is hidden by the
		// popup's dismiss listener.
		mTitleBar.getTopTitleView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFolderWindow != null) {
					if (mFolderWindow.isShowing()) {
						mFolderWindow.dismiss();
					} else {
						mFolderWindow.showAsDropDown(mTitleBar);
						mFolderListMask.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void initView() {
		mGalleryView = (GridView) findViewById(com.melvenix.lib.R.id.gallery_grid);
		mTipText = (TextView) findViewById(com.melvenix.lib.R.id.scroll_tip);
		mFolderListMask = findViewById(R.id.v_mask);
		mPreviewText = (TextView) findViewById(com.melvenix.lib.R.id.preview_text);
		mPreviewText.setOnClickListener(this);

		mOriginal = (TextView) findViewById(R.id.tv_original);
		mOriginal.setOnClickListener(this);

		mOriginalCheckBox = (CheckBox) findViewById(R.id.cb_original_pic);
		mOriginalCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mChoosingOriginalPic = isChecked;
				setTotalSize();
			}
		});

		mImagesSize = (TextView) findViewById(R.id.tv_img_size_tv);
		mSendImage = (TextView) findViewById(R.id.tv_send_image);
		mSendImage.setOnClickListener(this);
		mSendImage.setEnabled(false);
		// A long press clears the whole selection, refreshes the grid checks, resets the buttons
		// to the zero state and vibrates for 100 ms.
		mSendImage.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				choosedImgList.clear();
				if (mGalleryAdapter != null)
					mGalleryAdapter.notifyDataSetChanged();
				onSelectCount(0);

				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				return true;
			}
		});

		// Created here so that getImage, called right after initView, can show it while the
		// folders load.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);

		mGalleryView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {// first cell opens the camera
					// At the limit the camera is refused as the grid refuses a check, since the
					// photo taken is added to the selection.
					if (choosedImgList != null && choosedImgList.size() >= max) {
						Toast.makeText(mContext, String.format(getString(R.string.max_choose_picture), max), Toast.LENGTH_LONG).show();
						return;
					}
					imgOutPut = ImageUtils.getPhotoFile();
					// Request code 39 is matched in onActivityResult, which reads the photo back
					// from imgOutPut.
					Utils.openCameraCapture(MultiImageChooseActivity.this, 39, imgOutPut);
				} else {
					Intent intent = new Intent(mContext, MultiImageChoosePreviewActivity.class);
					intent.putExtra("position", position - 1);
					// The current folder id is passed so that the preview can page through the
					// same bucket the grid shows.
					intent.putExtra("extra_folder_id", mCurrentFolder);
					intent.putExtra("extra_all_images", true);
					intent.putExtra(MultiImageChooseActivity.MULTIIMAGECHOOSE_MAX, max);
					startActivityForResult(intent, PREVIEW);
				}
			}
		});

		mGalleryView.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					if (mTipText.getVisibility() == View.VISIBLE)
						mTipText.setVisibility(View.GONE);
					break;
				// TOUCH_SCROLL falls through into FLING, which does nothing. So the tip shows only
				// when a finger drags the grid and hides again at idle.
				case SCROLL_STATE_TOUCH_SCROLL:
					if (mTipText.getVisibility() == View.GONE)
						mTipText.setVisibility(View.VISIBLE);
				case SCROLL_STATE_FLING:

					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The tip shows the modification date of the first visible cell. The bound check
				// keeps getItem within the adapter's count.
				if (mGalleryAdapter != null && firstVisibleItem < mGalleryAdapter.getCount()) {
					ImageInfo info = mGalleryAdapter.getItem(firstVisibleItem);
					if (info != null)
						mTipText.setText(info.getDateModify());
				}
			}
		});

		mFolderAdapter = new GalleryFolderAdapter(this);
		setTotalSize();
	}

	/**
	 * Builds the popup window listing the image folders.
	 */
	private void initFolderWindow() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.multi_image_folder_popupwindow, null);
		mFolderWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFolderWindow.setFocusable(true);
		mFolderWindow.setTouchable(true);
		mFolderWindow.setOutsideTouchable(true);
		mFolderWindow.setAnimationStyle(com.melvenix.lib.R.style.folder_dialog_bottom);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mFolderWindow.setWidth(dm.widthPixels);
		// The popup spans the full screen width and two thirds of its height. For example, a
		// 1920-pixel-tall screen gives a height of 1280.
		mFolderWindow.setHeight(dm.heightPixels * 2 / 3);
		ColorDrawable dw = new ColorDrawable(0xfffafafa);
		mFolderWindow.setBackgroundDrawable(dw);
		mFolderWindow.update();
		mFolderWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mFolderListMask.setVisibility(View.GONE);
			}
		});
		ListView folderListView = (ListView) view.findViewById(com.melvenix.lib.R.id.folder_list);
		folderListView.setAdapter(mFolderAdapter);
		folderListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long arg3) {
				// Choosing the folder that is already selected only closes the popup, without
				// reloading the cursor.
				if (position == mFolderAdapter.getSelectionPoi()) {
					mFolderWindow.dismiss();
					return;
				}
				mTitleBar.getTopTitleView().setText(mGalleryFolders.get(position).bucketDisplayName);
				mFolderWindow.dismiss();
				mFolderAdapter.setSelection(position);
				mFolderAdapter.notifyDataSetChanged();
				// The cursor is switched before mCurrentFolder is updated. The observer later
				// reloads by mCurrentFolder, so both end up on the same bucket.
				mGalleryAdapter.setCursor(mGalleryModel.getCursorByBucketId(mGalleryFolders.get(position).bucketId));
				mCurrentFolder = mGalleryFolders.get(position).bucketId;
				mGalleryAdapter.notifyDataSetChanged();
			}
		});

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.melvenix.lib.R.id.preview_text:
			// preview the chosen images
			Intent previewIntent = new Intent(mContext, MultiImageChoosePreviewActivity.class);
			// Only the chosen images are sent, starting at the first. No folder id is passed,
			// unlike the grid tap.
			previewIntent.putExtra("datas", chooseListToInfoList());
			previewIntent.putExtra("position", 0);

			previewIntent.putExtra(MultiImageChooseActivity.MULTIIMAGECHOOSE_MAX, max);
			startActivityForResult(previewIntent, PREVIEW);
			break;

		case R.id.tv_send_image:
			Intent intent = new Intent();
			// The list is placed in the result with RESULT_OK, together with the original-picture
			// flag.
			intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
			intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL, mChoosingOriginalPic);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void getImage() {
		Intent intent = getIntent();
		// The caller may pass a previous selection to prefill. If it passes none, the selection
		// starts empty, and the buttons are set from its size right away.
		choosedImgList = (ArrayList<ImageUrl>) intent.getSerializableExtra(MULTIIMAGECHOOSE_SOURCELIST_KEY);
		if (choosedImgList == null) {
			choosedImgList = new ArrayList<ImageUrl>();
		}
		onSelectCount(choosedImgList.size());

		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// A single-thread executor loads the folders off the UI thread. shutdown lets this one
		// task finish but accepts no more, so each call makes and releases its own executor.
		ExecutorService es = Executors.newSingleThreadExecutor();
		es.execute(new Runnable() {
			@Override
			public void run() {
				mGalleryFolders.addAll(mGalleryModel.getPhotoGalleryFolders(MultiImageChooseActivity.this));
				if (mGalleryFolders == null && mGalleryFolders.size() <= 0) {
					ToastUtils.showMessage(MultiImageChooseActivity.this, getString(R.string.no_picture), Toast.LENGTH_LONG);
				} else {
					mFolderAdapter.setData(mGalleryFolders);
					mFolderAdapter.notifyDataSetChanged();
					// The UI work after loading is handed to the handler through OK, which runs it
					// on the main thread.
					handler.sendEmptyMessage(OK);
				}
			}
		});
		es.shutdown();
	}

	/**
	 * Updates the preview and send buttons for the number of chosen images.
	 */
	private void onSelectCount(int choosedLength) {
		// With nothing chosen, preview and send are disabled and the label has no count. With 3
		// chosen, the label becomes the send string followed by "(3)".
		if (choosedLength == 0) {
			mPreviewText.setEnabled(false);
			mSendImage.setText(getString(R.string.send));
			mSendImage.setEnabled(false);
		} else {
			mSendImage.setText(getString(R.string.send) + "(" + choosedLength + ")");
			if (!mPreviewText.isEnabled())
				mPreviewText.setEnabled(true);
			if (!mSendImage.isEnabled())
				mSendImage.setEnabled(true);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back finishes without calling setResult, so the caller receives the default cancelled
		// result and no list.
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 39: camera capture
		if (requestCode == 39) {
			// The new photo is broadcast to the media scanner so the media store indexes the file.
			// The rotation read from the file is kept on the ImageUrl.
			if (resultCode == RESULT_OK) {
				if (imgOutPut != null) {
					Intent itt = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(imgOutPut);
					itt.setData(uri);
					mContext.sendBroadcast(itt);
					String sourceFile = imgOutPut.getAbsolutePath();
					int angle = ImageUtils.readPictureDegree(sourceFile);
					ImageUrl iurl = new ImageUrl(sourceFile);
					iurl.setRotateDegree(angle);

					if (choosedImgList != null)
						choosedImgList.add(iurl);
					try {
						// The grid is refreshed only when it shows all pictures or the bucket of
						// folder 1. Folders 0 and 1 then get the new path in data. The catch keeps
						// a folder list with fewer than two entries from ending the result
						// handling.
						if (mCurrentFolder == -1 || mCurrentFolder == mGalleryFolders.get(1).bucketId) {
							mGalleryAdapter.notifyDataSetChanged();
						}

						mGalleryFolders.get(0).data = sourceFile;
						mGalleryFolders.get(1).data = sourceFile;
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent capturePreviewIntent = new Intent(mContext, MultiImageChoosePreviewActivity.class);
					capturePreviewIntent.putExtra("datas", chooseListToInfoList());
					if (choosedImgList != null)
						capturePreviewIntent.putExtra("position", choosedImgList.size() - 1);
					capturePreviewIntent.putExtra(MultiImageChooseActivity.MULTIIMAGECHOOSE_MAX, max);
					startActivityForResult(capturePreviewIntent, PREVIEW);
				}
			}
		}
		else if (requestCode == 41) {
			// For request 41, only result code 2 is handled. The list in "choosedImagePaths"
			// replaces the selection and is returned at once.
			if (resultCode == 2) {
				choosedImgList = (ArrayList<ImageUrl>) data.getSerializableExtra("choosedImagePaths");
				Intent intent = new Intent();
				intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
				intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL, mChoosingOriginalPic);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (requestCode == PREVIEW) {
			// RESULT_OK from the preview ends this chooser with the current selection.
			if (resultCode == RESULT_OK) {

				Intent intent = new Intent();
				intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
				intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL, mChoosingOriginalPic);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Any other preview result keeps the chooser open. The checkbox, grid checks,
				// buttons and size text are then resynced from the static selection and flag.
				mOriginalCheckBox.setChecked(mChoosingOriginalPic);
				if (mGalleryAdapter != null)
					mGalleryAdapter.notifyDataSetChanged();
				if (choosedImgList != null) {
					onSelectCount(choosedImgList.size());
				}
				setTotalSize();
			}
		}
	}

	/**
	 * Converts the selection into preview entries using the thumbnail url, content type and size.
	 * Null entries are skipped, so a later index can move down by one for each skipped entry.
	 */
	private ArrayList<ImageInfo> chooseListToInfoList() {
		ArrayList<ImageInfo> infoList = new ArrayList<ImageInfo>();
		for (int i = 0; i < choosedImgList.size(); i++) {
			ImageUrl choseImg = choosedImgList.get(i);
			if (choseImg != null) {
				ImageInfo temp = new ImageInfo();
				temp.mUrl = choseImg.getThumbUrl();
				temp.mContentType = choseImg.mContentType;
				temp.mSize = choseImg.getSize();
				infoList.add(temp);
			}
		}
		return infoList;
	}

	/**
	 * Built on handler, so onChange runs on the main thread. Any change under the external images
	 * uri requeries the current folder and redraws the grid.
	 */
	private class ImageFolderContentObserver extends ContentObserver {

		public ImageFolderContentObserver() {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (mGalleryAdapter != null) {
				mGalleryAdapter.setCursor(mGalleryModel.getCursorByBucketId(mCurrentFolder));
				mGalleryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Watches the external image store for changes.
	 */
	private void registerContentObserver(Context context) {
		mImageFolderObserver = new ImageFolderContentObserver();
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The true argument also reports changes to uris below the images uri.
		context.getContentResolver().registerContentObserver(imageUri, true, mImageFolderObserver);
	}

	private void unRegisterContentObserver(Context context) {
		try {
			// Any exception from unregistering is swallowed. mImageFolderObserver is set only
			// after the OK message has run.
			context.getContentResolver().unregisterContentObserver(mImageFolderObserver);
		} catch (Exception e) {

		}
	}

	/**
	 * Adds up the sizes of the chosen images, skipping negative ones. For example, sizes 2048, -1
	 * and 1024 give 3072. The total is shown only when it is above zero and the original-picture
	 * box is checked; otherwise the size text is hidden.
	 */
	private void setTotalSize() {
		long size = 0;
		if (choosedImgList != null && !choosedImgList.isEmpty()) {
			for (ImageUrl img : choosedImgList) {
				if (img.getSize() >= 0) {
					size += img.getSize();
				}
			}
		}
		if (size > 0 && mChoosingOriginalPic) {
			mImagesSize.setVisibility(View.VISIBLE);
			mImagesSize.setText("(" + VerifyTools.getStringBySize(size) + ")");
		} else {
			mImagesSize.setVisibility(View.GONE);
		}
	}
}
