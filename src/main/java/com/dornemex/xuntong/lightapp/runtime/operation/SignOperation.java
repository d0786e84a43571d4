/*
 * Bridges a light-app request for an electronic signature to a native signing screen and returns
 * the signed image to the page. handleProcess parses the JSON params into mRequestParams and then
 * starts SignActivity on the main thread, passing the drawing and stamp settings as extras.
 * onActivityResult copies the returned base64 image and its size into mResponseParams and answers
 * the request through callBackByData. A second path, starting from handleSignType, shows a
 * revision dialog and saves the finished bitmap on a concurrent task. It then reloads the saved
 * file through Glide at the requested maximum size and reports the result through the shared
 * listener. getBase64 reads mRequestParams, so handleProcess must have set it first.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.dailog.sign.IKingGridDialog;
import com.melvenix.android.dailog.sign.OnFinishListener;
import com.melvenix.android.dailog.sign.RevisionGridDialog;
import com.melvenix.android.dailog.sign.RevisionNormalDialog;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SignParams;
import com.kinggrid.iapprevision.iAppRevisionUtil;
import com.kinggrid.iapprevision.iAppRevisionView;
import com.galvonex.checkin.activity.SignActivity;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子签章操作
 */

public class SignOperation extends BaseOperation {

	/**
	 * 请求码（固定）
	 */
	private final int REQUEST_CODE = 0x01;

	/**
	 * 签名图片的默认最大宽度
	 */
	final int DEFAULT_MAX_WIDTH = 1080;

	/**
	 * 签名图片的默认最大高度
	 */
	final int DEFAULT_MAX_HEIGHT = 1080;

	/**
	 * Set by handleProcess. The launch runnable reads it, and getBase64 reads it later to pick the
	 * output size, so it must be non-null before either runs.
	 */
	private SignParams.RequestParams mRequestParams;
	/**
	 * This fixed value is passed as the field name to every dialog that handleSignType opens; it
	 * is not read from the request.
	 */
	private String mFieldName = "Consult";
	
	/**
	 * Every success path reuses this one response object. Each path overwrites bitmap, width and
	 * height and then serialises the object with Gson.
	 */
	private SignParams.ResponseParams mResponseParams = new  SignParams.ResponseParams();

	public SignOperation(LightAppActivity activity) {
		super(activity);
	}

	@Override
	public void handleProcess(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
		JSONObject jsonObject = req.getParams();
		// Missing params and params that fromJson cannot map end the request the same way: success
		// false, error code -1 and the js_bridge_2 message.
		if (jsonObject == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			callBackByData(null, req, resp, true);
		} else {
			// 解析参数
			mRequestParams = fromJson(jsonObject.toString(), SignParams.RequestParams.class);
			if (mRequestParams == null) {
				resp.setSuccess(false);
				resp.setError(AndroidUtils.s(R.string.js_bridge_2));
				resp.setErrorCode(-1);
				callBackByData(null, req, resp, true);
			} else {
				// 跳转到电子签章界面
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(mActivity, SignActivity.class);
						intent.putExtra("extra_max_width", mRequestParams.getMaxWidth());
						intent.putExtra("extra_max_height", mRequestParams.getMaxHeight());
						intent.putExtra("extra_pen_type", mRequestParams.getPenType());
						intent.putExtra("extra_pen_color", mRequestParams.getPenColor());
						intent.putExtra("extra_pen_width", mRequestParams.getPenWidth());
						intent.putExtra("extra_add_stamp", mRequestParams.isAddStamp());
						intent.putExtra("extra_stamp_string", mRequestParams.getStampString());
						intent.putExtra("extra_web_width", mRequestParams.getWebWidth());
						intent.putExtra("extra_web_height", mRequestParams.getWebHeight());
						intent.putExtra("extra_orientation", mRequestParams.getOrientation());
						intent.putExtra("extra_url", mRequestParams.getUrl());
						intent.putExtra("extra_user_name", mRequestParams.getUserName());
						intent.putExtra("extra_record_id", mRequestParams.getRecordId());
						intent.putExtra("extra_field_name", mRequestParams.getFieldName());
						mActivity.startActivityForResult(intent, REQUEST_CODE);
					}
				});

			}
		}
	}

	/**
	 * Shared by both revision dialogs. If the Gson output cannot be parsed into a JSONObject,
	 * jsonObject stays null and a success with no data is still sent.
	 */
	IKingGridDialog.Listener listener = new IKingGridDialog.Listener() {

		@Override
		public void onSuccess(String base64, int width, int height) {
			mResponseParams.setBitmap(base64);
			mResponseParams.setWidth(width);
			mResponseParams.setHeight(height);

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(mGson.toJson(mResponseParams));
			} catch (JSONException e) {
				YZJLog.e("json 格式有错");
			}
			// 通过回调返回数据
			mResp.setSuccess(true);
			callBackByData(jsonObject, mReq, mResp, false);
		}

		@Override
		public void onFail(String msg) {
			mResp.setSuccess(false);
			mResp.setError(msg);
			mResp.setErrorCode(-1);
			callBackByData(null, mReq, mResp, true);
		}

		// Cancel sets no error text and passes false as the last callBackByData argument, while
		// onFail passes true.
		@Override
		public void onCancle() {
			mResp.setSuccess(false);
			mResp.setErrorCode(-1);
			callBackByData(null, mReq, mResp, false);
		}

	};;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry any other request code are ignored, so the pending request gets no
		// answer from this method.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// When RESULT_OK arrives without data, mResponseParams keeps the values it already
				// held, and those values are still reported as a success.
				if (data != null) {
					String base64 = data.getStringExtra("extra_base64");
					// Missing size extras read as 0.
					int width = data.getIntExtra("extra_width", 0);
					int height = data.getIntExtra("extra_height", 0);
					mResponseParams.setBitmap(base64);
					mResponseParams.setHeight(height);
					mResponseParams.setWidth(width);
				}

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(mGson.toJson(mResponseParams));
				} catch (JSONException e) {
					YZJLog.e("json 格式有错");
				}
				// 通过回调返回数据
				mResp.setSuccess(true);
				callBackByData(jsonObject, mReq, mResp, false);

			} else if (resultCode == Activity.RESULT_CANCELED) {

				mResp.setSuccess(false);
				mResp.setErrorCode(-1);
				callBackByData(null, mReq, mResp, false);

			} else {
				mResp.setSuccess(false);
				mResp.setErrorCode(-1);
				callBackByData(null, mReq, mResp, true);
			}
		}
	}
	
	/**
	 * Maps signType to a dialog: 1 and 2 open revision modes 1 and 2, 3 opens the grid dialog, and
	 * 4 opens revision mode 3. Any other value opens nothing and sends no callback. The stamp
	 * string goes into the userName parameter.
	 */
	private void handleSignType(SignParams.RequestParams params) {
		switch (params.getSignType()) {
			case 1:
				showRevisionDialog(1, params.getStampString(), mFieldName, listener);
				break;
			case 2:
				showRevisionDialog(2, params.getStampString(), mFieldName, listener);
				break;
			case 3:
				showGridSignDialog(params.getStampString(), mFieldName, listener);
				break;
			case 4:
				showRevisionDialog(3, params.getStampString(), mFieldName, listener);
				break;
			default:
				break;
		}
	}

	/**
	 * The finish listener is attached after the window is shown. A non-null bitmap goes on to
	 * getBase64, a null bitmap fails with get_bitmap_not_work, and closing the dialog counts as a
	 * cancel.
	 */
	private void showGridSignDialog(String userName, String fieldName, final IKingGridDialog.Listener listener) {

		RevisionGridDialog revisionWindowIntersected = new RevisionGridDialog(mActivity,
				"SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLCV2xlR41ZNMtmWy2wytY5tujYgPGwp68r99JvH6kVtiArtgkdQH7aDYWU8XeVRIBCq8samDmkH1oiGIht5xEwuFMd3V+B6FuTy2aUAahAinKY+zGld1k4DgsHA/Da6OWJ+2Q9UQNdyHB2KOkm/ZIpVQ9PW1waQ44Wyx97rcHxfA6ZrJXaGett5dn6pZWrNH3Ie1HWPVA24JpzIVB9QYoOczZ6PzW00XssjUrFarnaGe0nbQTLOk6RFlLOgKOxzl2A0RqAW+NkrCEJ5meyRqSeRCtbjrCMyHGzvN32HsGB2ugSOimMBZXAWJyoNec+zKVcD2Glj6zYWgheDUwyPPfpOdEmniDQrad2QGrp4OhyH4wulfKSsWWbCTyPbOleVQenwGBxbb+c/6f8a64N4TtJA==",
				userName, fieldName);
		revisionWindowIntersected.showRevisionWindow();
		revisionWindowIntersected.setOnFinishListener(new OnFinishListener() {

			@Override
			public void setOnFinish(iAppRevisionView revision,  Bitmap finish_bitmap, String sign_flag) {
				if (finish_bitmap != null) {
					getBase64(finish_bitmap, listener);
				} else {
					listener.onFail(AndroidUtils.s(R.string.get_bitmap_not_work));
				}
			}

			@Override
			public void close() {
				listener.onCancle();
			}
		});
	}

	/**
	 * Follows the same flow as showGridSignDialog, with revision_mode choosing the window mode.
	 */
	private void showRevisionDialog(int revision_mode, String userName, String fieldName,
			final IKingGridDialog.Listener listener) {
		RevisionNormalDialog revisionNormalDialog = new RevisionNormalDialog(mActivity,
				"SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLCV2xlR41ZNMtmWy2wytY5tujYgPGwp68r99JvH6kVtiArtgkdQH7aDYWU8XeVRIBCq8samDmkH1oiGIht5xEwuFMd3V+B6FuTy2aUAahAinKY+zGld1k4DgsHA/Da6OWJ+2Q9UQNdyHB2KOkm/ZIpVQ9PW1waQ44Wyx97rcHxfA6ZrJXaGett5dn6pZWrNH3Ie1HWPVA24JpzIVB9QYoOczZ6PzW00XssjUrFarnaGe0nbQTLOk6RFlLOgKOxzl2A0RqAW+NkrCEJ5meyRqSeRCtbjrCMyHGzvN32HsGB2ugSOimMBZXAWJyoNec+zKVcD2Glj6zYWgheDUwyPPfpOdEmniDQrad2QGrp4OhyH4wulfKSsWWbCTyPbOleVQenwGBxbb+c/6f8a64N4TtJA==",
				userName, fieldName);

		revisionNormalDialog.showRevisionWindow(revision_mode);

		revisionNormalDialog.setOnFinishListener(new OnFinishListener() {
			@Override
			public void setOnFinish(iAppRevisionView revision, Bitmap finish_bitmap, String sign_flag) {
				if (finish_bitmap != null) {
					getBase64(finish_bitmap, listener);
				} else {
					listener.onFail(AndroidUtils.s(R.string.get_bitmap_not_work));
				}

			}

			@Override
			public void close() {
				listener.onCancle();
			}
		});
	}

	/**
	 * run() executes on the concurrent task manager: it saves the bitmap to the album at quality
	 * 100 and keeps the path in filePath. success() then decodes that file through Glide with the
	 * memory cache and the disk cache both off, encodes the result and calls onSuccess.
	 */
	private void getBase64(final Bitmap data, final IKingGridDialog.Listener listener) {
		TaskManager.runInConcurrentTaskManager(data, new TaskManager.TaskRunnable<Bitmap>() {

			String base64;

			String filePath;
			@Override
			public void run(Bitmap data) throws AbsException {

				Date curDate = new Date(System.currentTimeMillis());
				// The name is IMG_ followed by the date and the time to the second, so two saves
				// within the same second get the same name.
				SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
				String fileName = formatter.format(curDate);
				filePath = ImageUtils.saveLocalPicToAlbum(fileName, 100, data);
			}

			@Override
			public void success(Bitmap data) {
				// A maximum of 0 falls back to 1080. For example, maxWidth 0 and maxHeight 600
				// give override(1080, 600).
				Glide.with(mActivity).load(filePath).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(mRequestParams.getMaxWidth() == 0 ? DEFAULT_MAX_WIDTH : mRequestParams.getMaxWidth()
						, mRequestParams.getMaxHeight() == 0 ? DEFAULT_MAX_HEIGHT : mRequestParams.getMaxHeight()).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						// The base64 string and the reported size come from the scaled bitmap, not
						// from the bitmap the dialog returned.
						base64 = iAppRevisionUtil.getBitmapString(resource);
						listener.onSuccess(base64,resource.getWidth(),resource.getHeight());
						//删除压缩前的图片
						File f = new File(filePath);
						if (f.exists()){
							f.delete();
						}
					}
				});
			}

			@Override
			public void fail(Bitmap data, AbsException exception) {
				// A failed save is reported through onFail using the exception's message.
				listener.onFail(exception.getMsg());
			}
		});
	}
}
