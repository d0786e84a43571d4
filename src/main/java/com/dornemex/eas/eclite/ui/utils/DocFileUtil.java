package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.melvenix.android.config.Constants;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Documents of the file service: where a downloaded file lives, opening it (WPS or any app),
 * collecting it into my cloud drive, and the file-transfer helper chat.
 */
public class DocFileUtil {

	/**
	 * The chat with the file-transfer helper (files between this phone and my computer).
	 */
	private static final String DOCUMENT_HELPER_ID = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";

	private static final String WPS_PACKAGE = "cn.wps.moffice_eng";

	/**
	 * The local path of the downloaded file, or "" when it is not downloaded.
	 */
	public static String checkFileExisted(KdFileInfo info) {
		String path = AccountBusinessPacket.getKdFilePath(info);
		return path != null && new File(path).exists() ? path : "";
	}

	public static void openFile(Activity activity, KdFileInfo info) {
		openOtherFile(activity, info);
	}

	/**
	 * Opens the downloaded file in WPS Office (a dialog offers to install it when missing).
	 */
	public static void openWpsFile(Context context, KdFileInfo info) {
		if (context instanceof Activity && !WPSShareFileUtil.isWpsInstalled((Activity) context, false)) {
			return;
		}
		Intent intent = viewIntent(context, info);
		if (intent != null) {
			intent.setPackage(WPS_PACKAGE);
			context.startActivity(intent);
		}
	}

	/**
	 * Offers the apps that can open the downloaded file.
	 */
	public static void openOtherFile(Context context, KdFileInfo info) {
		Intent intent = viewIntent(context, info);
		if (intent != null) {
			context.startActivity(Intent.createChooser(intent, info.getFileName()));
		}
	}

	private static Intent viewIntent(Context context, KdFileInfo info) {
		String path = checkFileExisted(info);
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(context, R.string.dx_file_not_downloaded, Toast.LENGTH_SHORT).show();
			return null;
		}
		Uri uri = FileProvider.getUriForFile(context, Constants.FILE_PROVIDER_AUTH, new File(path));
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				info.getFileExt() == null ? "" : info.getFileExt().toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mime == null ? "*/*" : mime);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Collects the file into my cloud drive (the file service's collectFile) and tells the result.
	 */
	public static void collectionFile(final String fileId, final Context context) throws JSONException {
		final JSONObject body = new JSONObject();
		body.put("fileId", fileId);
		PureJSONRequest<String> request = new PureJSONRequest<String>(
				// the file service's path on the server that the settings name
				com.melvenix.android.util.UrlUtils.createNormalUrl(Uri.parse(ECContextParameter.FILE_SERVICE_URL).getPath() + ECContextParameter.FILE_SERVICE_COLLECTFILE),
				new Response.Listener<String>() {
					@Override
					protected void onSuccess(String response) {
						Toast.makeText(context, R.string.dx_file_collected, Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void onFail(NetworkException error) {
						Toast.makeText(context, R.string.file_collect_failed, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public String getPureJSON() throws JSONException {
				return body.toString();
			}

			@Override
			protected String parse(String result) throws ParseException {
				return result;
			}
		};
		NetManager.getInstance().sendRequest(request);
	}

	/**
	 * Keeps a file of a chat in my cloud drive.
	 */
	public static void saveFileToKDCloud(KdFileInfo info) {
		try {
			collectionFile(info.getFileId(), AndroidUtils.appCtx());
		} catch (JSONException e) {
			AndroidUtils.toastShort(AndroidUtils.s(R.string.file_collect_failed));
		}
	}

	/**
	 * Opens the chat with the file-transfer helper.
	 */
	public static void gotoDocumentHelper(Activity activity) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("userId", DOCUMENT_HELPER_ID);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Opens the list of my files of one kind (uploaded, downloaded, collected), named by dir.
	 */
	public static void gotoMyFileOperationClassifyActivity(Activity activity, String dir) {
		Intent intent = new Intent(activity, MyFileListActivity.class);
		intent.putExtra("titleName", dir);
		activity.startActivity(intent);
	}
}
