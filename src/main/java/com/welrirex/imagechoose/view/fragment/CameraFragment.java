/*
 * Starts camera capture into a new photo file when the fragment is first created and reports the
 * outcome as a CameraEvent on the event bus. A recreated fragment restores the file path from
 * saved state instead of launching the camera again. onActivityResult sends a media-scan broadcast
 * for the file and posts a success event with its path, or a cancel event when no path is known.
 */
package com.welrirex.imagechoose.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirex.imagechoose.data.event.imagechoose.CameraEvent;
import com.welrirex.imagechoose.util.BusProvider;
import com.welrirex.imagechoose.util.ImageUtils;
import com.welrirex.imagechoose.util.Utils;

import java.io.File;

public class CameraFragment extends BaseFragment {
	private File imgOutPut;
	public static final String TAG = "CameraFragment";
	private static final String KEY_IMG_OUTPUT = "imgOutPut";
	private static final int RESULT_CODE_TAKE_PHOTO = 100;
	public static BaseFragment newInstance() {
		return new CameraFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the saved path is restored and the method returns, so the camera is not
		// launched a second time while the first capture is still pending.
		if (savedInstanceState != null) {
			String savedPath = savedInstanceState.getString(KEY_IMG_OUTPUT);
			imgOutPut = savedPath == null ? null : new File(savedPath);
			return;
		}
		imgOutPut = ImageUtils.getPhotoFile();
		Intent intent = Utils.getPicFromCapture(getContext(),imgOutPut);
		try {
			// If no camera activity can be started, a type 2 event is posted.
			startActivityForResult(intent, RESULT_CODE_TAKE_PHOTO);
		} catch (Exception e) {
			// Any failure to start the capture, such as no activity handling the intent, is
			// reported as a cancel.
			CameraEvent event = new CameraEvent();
			event.setType(CameraEvent.EVENT_TYPE_CANCEL);
			BusProvider.getInstance().post(event);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the path lets onActivityResult find the photo after the fragment is recreated.
		if (imgOutPut != null) {
			outState.putString(KEY_IMG_OUTPUT, imgOutPut.getAbsolutePath());
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_CODE_TAKE_PHOTO:
			// Results other than OK, such as the user backing out, post no event.
			if (resultCode == Activity.RESULT_OK) {
				CameraEvent event = new CameraEvent();
				if(imgOutPut == null){
					event.setType(CameraEvent.EVENT_TYPE_CANCEL);
					BusProvider.getInstance().post(event);
					return;
				}
				// The media scan broadcast lets the gallery index the new photo.
				Intent itt = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(imgOutPut);
				itt.setData(uri);
				getContext().sendBroadcast(itt);
				String sourceFile = imgOutPut.getAbsolutePath();
				event.setType(CameraEvent.EVENT_TYPE_SUCCESS);
				event.setFilePath(sourceFile);
				BusProvider.getInstance().post(event);
			}
			break;

		default:
			break;
		}
	}
}
