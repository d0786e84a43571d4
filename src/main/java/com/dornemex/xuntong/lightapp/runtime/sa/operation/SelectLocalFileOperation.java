/*
 * Serves a web page's request to choose a local file and handles the follow-up activity results
 * for camera, gallery, crop and photo-filter steps. dispose needs an IWebChromeClientFileChooser
 * among the constructor args; without one it throws. It then opens the system content picker on
 * the main thread. onActivityResult sends each request code to its handler. When the chooser has a
 * pending value callback, the result goes to onReceiveValue as the Uri of a compressed copy.
 * Otherwise the image is compressed and returned through mResp as Base64 JPEG JSON. The field file
 * carries the photo path from one activity result to the next.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebChromeClientFileChooser;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * 选择本地文件
 * 
 */
public class SelectLocalFileOperation extends BaseJsOperation implements
		IJsActResult {
	/**
	 * Set in dispose and used by the result handlers, so dispose must run before any result
	 * arrives.
	 */
	private IWebChromeClientFileChooser iWebChromeClientFileChooser;
	/**
	 * Holds the camera or crop target. getPhotoResult and takePhotoResult assign it before
	 * starting a crop, and cutPhotoResult reads it.
	 */
	private File file;

	public SelectLocalFileOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp)
			throws Exception {
		// Looked up among the args given to the constructor.
		iWebChromeClientFileChooser = (IWebChromeClientFileChooser) getImplFromArgs(IWebChromeClientFileChooser.class);
		if (iWebChromeClientFileChooser == null) {
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
					AndroidUtils
							.s(R.string.not_support_use_by_iwebchromeclientfilechooser));
		}

		JSONObject json = req.getParams();
		if (json != null) {
			String type = json.optString("type", "all");
		}
		// The reply is deferred; the result handlers send it later through mResp or the chooser.
		resp.setAsyncCallback(true);

		// The picker is launched from the main thread.
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				getFileFromContent(JsRequestConstants.REQ_SELECT_LOCAL_FILE);
			}
		});
	}

	private void getFileFromContent(int req_type) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		if (intent != null) {
			try {
				// If no app handles the intent, the request is answered with a failure.
				mActivity.startActivityForResult(intent, req_type);
			} catch (final ActivityNotFoundException e) {
				mResp.onFail("");
			}
		}
	}

	/**
	 * 创建临时File
	 */
	public static File createFilePhoto() {
		// Names follow IMG_<yyyyMMdd>_<HHmmss>_<i>.jpg. It tries i = 0 to 99 and keeps the first
		// name that does not exist. If all 100 exist, the loop ends and the _99 file is returned
		// anyway.
		Date dt = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		File imageF = null;

		int i = 0;
		while (i < 100) {
			String path = "_" + i;
			imageF = new File(FileUtils.IMAGE_PATH, sdf.format(dt) + path
					+ ".jpg");
			if (!imageF.exists()) {
				break;
			}
			i++;
		}

		return imageF;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true only where a handler has started a follow-up activity.
		if(requestCode == JsRequestConstants.REQ_TAKEPHOTO_NOT_CUT) {
			takePhotoNotCutResult(resultCode, data);
		} else if (requestCode == JsRequestConstants.REQ_TAKEPHOTO) {//拍照
			return takePhotoResult(resultCode, data);
		} else if (requestCode == JsRequestConstants.REQ_GETPHOTO_NOT_CUT || requestCode == JsRequestConstants.REQ_SELECT_LOCAL_FILE) {
			return getPhotoNotCutResult(resultCode, data);
		} else if (requestCode == JsRequestConstants.REQ_GETPHOTO) {
			return getPhotoResult(resultCode, data);
		} else if (requestCode == JsRequestConstants.REQ_PHOTO_FILTER) {
			photoFilterResult(resultCode, data);
		} else if (requestCode == JsRequestConstants.REQ_CUTPHOTO) {
			cutPhotoResult(resultCode, data);
		}
		return false;
	}

	/**
	 * 拍照返回，不裁剪
	 */
	private void takePhotoNotCutResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// rotatePicAndSave ignores null, so it can run before the null check.
			rotatePicAndSave(file);
			if (file != null) {
				// With a pending value callback, the compressed copy goes to the chooser;
				// otherwise the image is sent as Base64 through toJumpFetchAvatar.
				if (iWebChromeClientFileChooser.hasValueCallback()) {
					TaskManager.getInstance()
							.runInConcurrentTaskManager(null,
									new TaskManager.TaskRunnable<String>() {
										private String tempPath;

										@Override
										public void success(String data) {
											if (tempPath != null) {
												File filet = new File(tempPath);
												iWebChromeClientFileChooser.onReceiveValue(
														Uri.fromFile(filet),
														new Uri[] { Uri
																.fromFile(filet) });
											} else {
												iWebChromeClientFileChooser.onReceiveValue(null, null);
											}
										}

										@Override
										public void run(String data)
												throws AbsException {
											// Reads the field file when the task runs, not when it
											// was queued.
											tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
										}

										@Override
										public void fail(String data,
												AbsException exception) {
											iWebChromeClientFileChooser.onReceiveValue(
													null, null);
										}
									});
				} else {
					toJumpFetchAvatar(file);
				}
			} else {
				iWebChromeClientFileChooser.onReceiveValue(null, null);
				mResp.onFail("");
			}
		}
	}

	/**
	 * 拍照返回裁剪
	 */
	private boolean takePhotoResult(int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			if (file != null) {
				rotatePicAndSave(file);
				Intent intent;
				if (android.os.Build.VERSION.SDK_INT > 23) {
					intent = Utils.cameraCrop(mActivity.getApplicationContext(),
							file, FileProvider
									.getUriForFile(
											mActivity,
											"cn.org.renreto.client.provider.fileprovider",
											file), true);
				} else {
					File filebg = new File(file.getAbsolutePath() + ".tmp");
					file.renameTo(filebg);
					// From here on, file points at the crop output, which cutPhotoResult reads.
					file = createFilePhoto();
					intent = Utils.cameraCrop(mActivity, file,
							Uri.fromFile(filebg), true);
				}
				mActivity.startActivityForResult(intent, JsRequestConstants.REQ_CUTPHOTO);
				return true;
			} else {
				iWebChromeClientFileChooser.onReceiveValue(null, null);
				return false;
			}
		} else {
			// A cancelled capture is reported both to the chooser and to mResp.
			iWebChromeClientFileChooser.onReceiveValue(null, null);
			mResp.onFail("");
		}
		return false;
	}

	private void rotatePicAndSave(File file) {
		if (file != null) {
			ImageUtils.saveRotatedFile(file.getAbsolutePath(), null);
		}
	}

	private void toJumpFetchAvatar(final File file) {
		// Compresses the image off the main thread, then replies
		// {"fileExt":"jpg","fileData":<Base64>}. Errors in success are logged and reported as a
		// failure, as is a failed compression.
		TaskManager.TaskRunnable<String> r = new TaskManager.TaskRunnable<String>() {
			private String tempPath;

			@Override
			public void success(String data) {
				try {
					// Decodes the compressed copy, turns it into bytes, and Base64-encodes them.
					Bitmap imgBitmap = ImageUtils.getBitmapByOptions(
							tempPath, null);
					final byte[] imageByte = com.dornemex.eas.eclite.ui.image.lib.ImageUitls
							.bitmap2bytes(imgBitmap);
					String imageBase64 = com.dornemex.eas.eclite.ui.utils.Base64
							.encode(imageByte);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("fileExt", "jpg");
					jsonObject.put("fileData", imageBase64);

					if (jsonObject != null) {
						mResp.onSuccess(jsonObject);
					}
				} catch (Exception e) {
					YZJLog.e("WebActivity", "toJumpFetchAvatar:"
							+ e.getMessage());
					mResp.onFail("");
				}
			}

			@Override
			public void run(String data) throws AbsException {
				tempPath = ImageUtils
						.saveCompressWebImageFile(file.getAbsolutePath());
			}

			@Override
			public void fail(String data, AbsException exception) {
				mResp.onFail("");
			}
		};
		TaskManager.getInstance().runInConcurrentTaskManager(null, r);
	}

	private boolean getPhotoNotCutResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Uri originalUri = data.getData();
			final String originalUrl = Utils
					.getImgPathFromURI(mActivity, originalUri);

			if (StringUtils.hasText(originalUrl)) {
				// Without a value callback, the image goes through PhotoFilterActivity. Its result
				// comes back under REQ_PHOTO_FILTER and ends in toJumpFetchAvatar.
				if (!iWebChromeClientFileChooser.hasValueCallback()) {
					gotoPhotoFilter(mActivity, originalUrl);
					return true;
				} else {
					TaskManager.getInstance().runInConcurrentTaskManager(
							null, new TaskManager.TaskRunnable<String>() {
								private String tempPath;

								@Override
								public void success(String data) {
									if (tempPath != null) {
										File filet = new File(tempPath);
										iWebChromeClientFileChooser.onReceiveValue(
														Uri.fromFile(filet),
														new Uri[] { Uri
																.fromFile(filet) });
									} else {
										iWebChromeClientFileChooser.onReceiveValue(null, null);
									}
								}

								@Override
								public void run(String data)
										throws AbsException {
									// The compressed copy is made from the resolved path, not from
									// the Uri.
									tempPath = ImageUtils.saveCompressWebImageFile(originalUrl);
								}

								@Override
								public void fail(String data,
										AbsException exception) {
									iWebChromeClientFileChooser.onReceiveValue(
											null, null);
								}
							});
				}
			}
		} else {
			mResp.onFail("");
		}
		return false;
	}

	private boolean getPhotoResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A fresh target file receives the crop output, and cutPhotoResult later reads it.
			file = createFilePhoto();
			Uri uri = data.getData();
			Intent intent = Utils.cameraCrop(mActivity,
					file, uri, false);
			mActivity.startActivityForResult(intent, JsRequestConstants.REQ_CUTPHOTO);
			return true;
		} else {
			mResp.onFail("");
		}
		return false;
	}

	private void gotoPhotoFilter(Activity activity, String originalUrl) {
		ArrayList<ImageUrl> originalPhotos = new ArrayList<ImageUrl>();
		// The single ImageUrl uses the same path as both full and thumb URL and carries the degree
		// from readPictureDegree. It is sent under "sl", the key photoFilterResult reads back.
		int rotateDegree = ImageUtils.readPictureDegree(originalUrl);
		ImageUrl imageUrl = new ImageUrl(originalUrl);
		imageUrl.setThumbUrl(originalUrl);
		imageUrl.setRotateDegree(rotateDegree);
		originalPhotos.add(imageUrl);

		Intent intent = new Intent();
		intent.setClass(activity, PhotoFilterActivity.class);
		intent.putExtra("sl", originalPhotos);
		activity.startActivityForResult(intent, JsRequestConstants.REQ_PHOTO_FILTER);
	}

	private void cutPhotoResult(int resultCode, Intent data) {

		if (resultCode != Activity.RESULT_OK) {
			mResp.onFail("");
		} else {
			if (file != null) {
				// The cropped image in file is encoded and sent as the reply.
				toJumpFetchAvatar(file);
			} else {
				mResp.onFail("");
			}
		}
	}

	private void photoFilterResult(int resultCode, Intent data) {

		// Only the first entry's thumb URL is used.
		if (Activity.RESULT_OK == resultCode) {// 编辑图片成功
			File saveFile = null;

			ArrayList<ImageUrl> modfyArrayList = (ArrayList<ImageUrl>) data
					.getSerializableExtra("sl");
			if (modfyArrayList != null && modfyArrayList.size() > 0) {
				// An empty thumb path leaves saveFile null, so the request fails instead of
				// sending an image.
				String sendingFilePath = modfyArrayList.get(0).getThumbUrl();
				if (StringUtils.hasText(sendingFilePath)) {
					File sendingFile = new File(sendingFilePath);

					if (sendingFile != null) {
						saveFile = sendingFile;
					}
				}

				if (saveFile != null) {
					toJumpFetchAvatar(saveFile);
				} else {
					mResp.onFail("");
				}
			}
		}
	}
}
