/*
 * Handles a JS request to pick a picture from the camera or the gallery, and returns it either to
 * a web file chooser or as Base64 data in the JS response. dispose reads the requested type and,
 * on the main thread, opens a chooser dialog, the camera or the gallery, each with its own request
 * code. onActivityResult then routes each returning code to its handler. Camera and crop paths
 * write the shared file field, which the later result handlers read. With a value callback the
 * compressed file URI goes to the chooser; otherwise the image goes through toJumpFetchAvatar,
 * sometimes after a crop or the photo filter screen.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class SelectPicOperation extends BaseJsOperation implements IJsActResult{
	
	/**
	 * Found among the constructor args; dispose throws when none implements this interface. It
	 * receives the picked file URI, or null on cancel and failure.
	 */
	private IWebChromeClientFileChooser iWebChromeClientFileChooser;
	
	/**
	 * Target of the current capture or crop. getPicFromCapture, getPhotoResult and the pre-24
	 * branch of takePhotoResult set it, and the result handlers read it.
	 */
	private File file;

	public SelectPicOperation(final Activity activity, final Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
		iWebChromeClientFileChooser = getImplFromArgs(IWebChromeClientFileChooser.class);
		if (iWebChromeClientFileChooser == null) {
			// Thrown before the response is marked async, so the caller sees the error
			// synchronously.
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_iwebchromeclientfilechooser));
		}
            JSONObject json = req.getParams();
            final String selectedType;
            // Missing params or a missing type key both fall back to "all", which shows the
            // chooser dialog.
            if(json==null){
            	selectedType = "all";
            }else{
            	selectedType = json.optString("type", "all");
            }
			// The answer comes later from onActivityResult, so the response is marked async here.
			resp.setAsyncCallback(true);
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Types are compared ignoring case. Any other value opens nothing.
					if("all".equalsIgnoreCase(selectedType)){
						gotoSetPic(JsRequestConstants.REQ_GET_PIC);
					}else if("camera".equalsIgnoreCase(selectedType)){
						getPicFromCapture(JsRequestConstants.REQ_TAKEPHOTO_NOT_CUT);
					}else if("photo".equalsIgnoreCase(selectedType)){
						getPicFromContent(JsRequestConstants.REQ_GETPHOTO_NOT_CUT);
					}
					
				}
			});
	}
	/**
	 * Shows a two-item dialog where item 0 opens the camera and item 1 the gallery. REQ_GET_PIC
	 * selects the no-crop codes, for example REQ_TAKEPHOTO_NOT_CUT for the camera; any other
	 * req_type selects the crop codes REQ_TAKEPHOTO and REQ_GETPHOTO.
	 */
	public void gotoSetPic(final int req_type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		
		//此处有一个cancle的回调，防止在选图片时点击屏幕其他位置取消dialog而界面一直不回调。
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				iWebChromeClientFileChooser.onReceiveValue(null, null);
			}
		});
		
		String[] menu = new String[]{
						AndroidUtils.s(R.string.multexpression_item_camera),
						AndroidUtils.s(R.string.contact_choose_picture)};
		builder.setTitle(AndroidUtils.s(R.string.ext_173))
				.setItems(menu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPicFromCapture((req_type == JsRequestConstants.REQ_GET_PIC) ? 
									JsRequestConstants.REQ_TAKEPHOTO_NOT_CUT : 
									JsRequestConstants.REQ_TAKEPHOTO);
							break;
						
						case 1:
							getPicFromContent((req_type == JsRequestConstants.REQ_GET_PIC) ? 
									JsRequestConstants.REQ_GETPHOTO_NOT_CUT : 
									JsRequestConstants.REQ_GETPHOTO);
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 调用系统相机
	 * 
	 * @param req_type
	 *            返回类型
	 */
	private void getPicFromCapture(int req_type) {
		// Each capture gets a fresh file name, kept in the field so the result handler can find
		// the photo.
		file = createFilePhoto();
		Utils.openCameraCapture(mActivity, req_type, file);
	}

	/**
	 * 从图库选图片
	 * 
	 * @param req_type
	 *            返回类型
	 */
	private void getPicFromContent(final int req_type) {
		// When getPicFromSDCard returns null, nothing is started.
		Intent intent = Utils.getPicFromSDCard(mActivity);
		if (intent != null){
			mActivity.startActivityForResult(intent, req_type);
		}
	}
	/**
	 * 创建指定名称的临时文件
	 */
	public static File createFilePhoto() {
		Date time = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		File f = null;
		// Names follow IMG_<yyyyMMdd_HHmmss>_<i>.jpg in FileUtils.IMAGE_PATH. Suffixes 0 to 99 are
		// tried, stopping at the first name that does not exist; if all 100 exist, the _99 file is
		// returned anyway.
		for (int i = 0; i < 100; i++) {
			String tmpName = "_" + i;
			f = new File(FileUtils.IMAGE_PATH, sdf.format(time) + tmpName
					+ ".jpg");
			if (!f.exists())
				break;
		}

		return f;
	}
	
	/**
	 * Returns true only when a handler has started another activity (crop or photo filter). The
	 * camera not-cut, filter and crop results return false, and unknown codes are ignored.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == JsRequestConstants.REQ_TAKEPHOTO_NOT_CUT) {
			takePhotoNotCutResult(resultCode,data);
		} else if (requestCode == JsRequestConstants.REQ_TAKEPHOTO) {
			return takePhotoResult(resultCode,data);
		} else if(requestCode == JsRequestConstants.REQ_GETPHOTO_NOT_CUT){//添加从相册中选取后，跳转来回调
			return getPhotoNotCutResult(resultCode,data);
		} else if (requestCode == JsRequestConstants.REQ_GETPHOTO) {
			return getPhotoResult(resultCode,data);
		} else if(requestCode == JsRequestConstants.REQ_PHOTO_FILTER){//添加编辑头像后回调
			photoFilterResult(resultCode,data);
		} else if (requestCode == JsRequestConstants.REQ_CUTPHOTO) {
			cutPhotoResult(resultCode,data);
		}
		return false;
	}
	
	/**
	 * 拍照后的回调
	 */
	private void takePhotoNotCutResult(int resultCode,Intent data){
		// A non-OK result answers the value callback and the JS response with a failure.
		if ( resultCode == Activity.RESULT_OK) {
			
			// The rotated image is saved before the file is compressed or read.
			rotatePicAndSave(file);
			
			if(file!=null){
			
				// With a value callback, the compressed copy's URI goes to the chooser. Without
				// one, the image is sent as Base64 through toJumpFetchAvatar.
				if(iWebChromeClientFileChooser.hasValueCallback()){
					TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
						
						private String tempPath;
						
						@Override
						public void success(String data) {
							// If compression gives no path, the chooser gets an empty result.
							if(tempPath!=null){
								File filet = new File(tempPath);
								iWebChromeClientFileChooser.onReceiveValue(Uri.fromFile(filet), new Uri[]{Uri.fromFile(filet)});
							}else{
								iWebChromeClientFileChooser.onReceiveValue(null, null);
							}
						}
						
						@Override
						public void run(String data) throws AbsException {
							// This is the background part of the task; its result is kept in
							// tempPath for success to read.
							tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
						}
						
						@Override
						public void fail(String data, AbsException exception) {
							iWebChromeClientFileChooser.onReceiveValue(null, null);
						}
					});
				}else{
					toJumpFetchAvatar(file);
				}
			}else{
				iWebChromeClientFileChooser.onReceiveValue(null, null);
				mResp.onFail("");
			}
		}else{
			iWebChromeClientFileChooser.onReceiveValue(null, null);
			mResp.onFail("");
		}
	}
	
	/**
	 * 系统相机拍照后跳转裁切
	 */
	private boolean takePhotoResult(int resultCode,Intent data){
		boolean isUsePhotoCorp = true;
		if (resultCode == Activity.RESULT_OK) {
				if(file!=null){
					rotatePicAndSave(file);
					Intent intent;
					// Above API 23, the photo is shared through a FileProvider content URI. On
					// older levels, the photo is renamed to <name>.tmp, file is replaced by a new
					// name for the crop output, and the crop reads the .tmp file by file URI.
					// Either way, cutPhotoResult later sends whatever file then holds.
					if (Build.VERSION.SDK_INT > 23) {
						intent = Utils.cameraCrop(mActivity.getApplicationContext(), file,
								FileProvider.getUriForFile(mActivity, "cn.org.renreto.client.provider.fileprovider", file), isUsePhotoCorp);
					} else {
						File filebg = new File(file.getAbsolutePath() + ".tmp");
						file.renameTo(filebg);
						file = createFilePhoto();
						intent = Utils.cameraCrop(mActivity, file, Uri.fromFile(filebg), isUsePhotoCorp);
					}
					mActivity.startActivityForResult(intent,
							JsRequestConstants.REQ_CUTPHOTO);
					// True tells the caller that the REQ_CUTPHOTO activity was started.
					return true;
				}else{
					iWebChromeClientFileChooser.onReceiveValue(null, null);
				}
		}else{
			iWebChromeClientFileChooser.onReceiveValue(null, null);
			mResp.onFail("");
		}
		return false;
	}
	
	/**
	 * A null file is skipped.
	 */
	private void rotatePicAndSave(File file){
		if(file!=null){
			ImageUtils.saveRotatedFile(file.getAbsolutePath(), null);
		}
	}
	
	/**
	 * Compresses the file on a background task, then answers with
	 * {"fileExt":"jpg","fileData":base64}. An exception in success is logged and, like fail,
	 * answers with a failure.
	 */
	private void toJumpFetchAvatar(final File file) {
			TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
				
				// 保存选择图片的路径
				private String tempPath;

				@Override
				public void run(final String param) throws AbsException {
					tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
				}

				@Override
				public void success(final String param) {
					try {
						// Decodes the compressed copy from tempPath, so the Base64 payload is the
						// compressed image.
						Bitmap imgBitmap = ImageUtils.getBitmapByOptions(tempPath, null);
						byte[] imageByte = ImageUitls.bitmap2bytes(imgBitmap);
						String imageBase64 = Base64.encode(imageByte);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("fileExt", "jpg");
						jsonObject.put("fileData", imageBase64);
						if (jsonObject != null) {
							mResp.onSuccess(jsonObject);
						}
					} catch (Exception e) {
						YZJLog.e("WebActivity", "toJumpFetchAvatar:"+e.getMessage());
						mResp.onFail("");
					}
				}

				@Override
				public void fail(final String param, final AbsException exception) {
					mResp.onFail("");
				}
			});
	}
	
	/**
	 * Resolves the gallery URI to a path. Without a value callback it opens the photo filter
	 * screen and returns true; with one it compresses the file and passes its URI to the chooser.
	 * A path with no text returns false and sends nothing.
	 */
	private boolean getPhotoNotCutResult(int resultCode,Intent data){
		if (resultCode == Activity.RESULT_OK) {
				final String originalUrl = Utils.getImgPathFromURI(mActivity, data.getData());
				if(StringUtils.hasText(originalUrl)){
					if(!iWebChromeClientFileChooser.hasValueCallback()){
						gotoPhotoFilter(mActivity,originalUrl);
						return true;
					}else{
						TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
							
							private String tempPath;
							
							@Override
							public void success(String data) {
								if(tempPath!=null){
									File filet = new File(tempPath);
									iWebChromeClientFileChooser.onReceiveValue(Uri.fromFile(filet), new Uri[]{Uri.fromFile(filet)});
								}else{
									iWebChromeClientFileChooser.onReceiveValue(null, null);
								}
							}
							
							@Override
							public void run(String data) throws AbsException {
								tempPath = ImageUtils.saveCompressWebImageFile(originalUrl);
							}
							
							@Override
							public void fail(String data, AbsException exception) {
								iWebChromeClientFileChooser.onReceiveValue(null, null);
							}
						});
					}
				}
		}else{
			mResp.onFail("");
		}
		return false;
	}
	
	/**
	 * 使用系统相册选取
	 */
	private boolean getPhotoResult(int resultCode,Intent data){
		if (resultCode == Activity.RESULT_OK) {
				// A new file is the crop output, and the gallery URI is cropped into it;
				// cutPhotoResult later sends that file.
				file = createFilePhoto();
				Uri uri = data.getData();
				Intent intent = Utils.cameraCrop(mActivity,file,uri,false);
				mActivity.startActivityForResult(intent,
						JsRequestConstants.REQ_CUTPHOTO);
				return true;
		}else{
			mResp.onFail("");
		}
		return false;
	}
	
	/**
	 * 添加滤镜功能
	 * @param activity
	 * @param originalUrl
	 */
	private void gotoPhotoFilter(Activity activity,String originalUrl){
		// The one-item list goes out under the extra key "sl", and photoFilterResult reads the
		// same key back. The item's URL and thumb are both the original path.
		ArrayList<ImageUrl> originalPhotos = new ArrayList<ImageUrl>();
		//获取图片在转换之前，系统会自动旋转的角度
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
	
	/**
	 * 裁切后的回调
	 */
	private void cutPhotoResult(int resultCode,Intent data){
		// Sends the crop output chosen before the crop started. A cancelled crop or a null file
		// answers with failure.
		if (resultCode == Activity.RESULT_OK) {
				if (file != null) {
					toJumpFetchAvatar(file);
				}else{
					mResp.onFail("");
				}
		} else {
			mResp.onFail("");
		}
	}
	
	/**
	 * 编辑后的回调
	 */
	private void photoFilterResult(int resultCode,Intent data){
		 // Only the first edited item's thumb URL is used. An empty
		 // or missing list sends nothing.
		 if (Activity.RESULT_OK == resultCode) {
			 @SuppressWarnings("unchecked")
				ArrayList<ImageUrl> modfyArrayList = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
				if (null != modfyArrayList && modfyArrayList.size() > 0) {
					String sendingFilePath = modfyArrayList.get(0).getThumbUrl();

					// This local shadows the field, so the edited image is sent without changing
					// the camera file.
					final File file;
					if (StringUtils.hasText(sendingFilePath)) {
						file = new File(sendingFilePath);
					} else {
						file = null;
					}
					
					if (file != null) {
						toJumpFetchAvatar(file);
					}else{
						mResp.onFail("");
					}
				}
		 }
	}

}
