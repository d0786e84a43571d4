/*
 * Starts a version check and reports its result to the user. TeamPrefs.getUpgradeType() chooses
 * the update path: UpdateManager, with this object as listener, or DownloadManager, with an
 * anonymous listener. A loading dialog is shown through mHandler after the check starts. Status 4
 * dismisses it, and the other listed statuses open a message dialog.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.update.DownloadManager;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.update.UpdateManager;

public class UpdateVersionUtil implements UpdateListener {
	/**
	 * Set when the show message is handled and reset to null on dismiss, so it is non-null only
	 * while a loading dialog exists.
	 */
	public ProgressDialog mVersionProgressDialog;
	static final int OPERATION_SHOW_LOADING =17;
	static final int OPERATION_DISM_LOADING =18;
	public Activity mActivity;
	
	public UpdateVersionUtil(Activity activity){
		mActivity = activity;
	}

	private void showDialog(String msg) {
		DialogFactory.showMyDialogHight(
				mActivity, mActivity.getString(R.string.tip), msg,mActivity.getString(R.string.confirm),null);
	}


	/**
	 * 检查新版本
	 */
	public void checkNewVersion() {
		// Type 2 goes through UpdateManager. Any other value uses DownloadManager on the "beta"
		// channel.
		if (TeamPrefs.getUpgradeType() == 2) {
			UpdateManager.getInstance().setUpdateListener(this);
			UpdateManager.getInstance().updateFromAbout(mActivity);
		} else {
			DownloadManager downMgr = DownloadManager.getInstance();
			downMgr.setChannel("beta");
			downMgr.setUpdateListener(new UpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus) {
					if (ActivityUtils.isActivityFinishing(mActivity))
						return;
					// Uses the same status-to-text mapping as onUpdateReturned, but reads strings
					// via AndroidUtils.s. Unlisted statuses such as 6 do nothing.
					switch (updateStatus) {
					case 1:
						showDialog(AndroidUtils.s(R.string.ext_197));
						break;
					case 2:
						showDialog(AndroidUtils.s(R.string.ext_198));
						break;
					case 3:
						showDialog(AndroidUtils.s(R.string.ext_199));
						break;
					case 4:
						//把这种情况分开，隐藏进度条
						mHandler.obtainMessage(OPERATION_DISM_LOADING).sendToTarget();
						break;
					case 5:
						showDialog(AndroidUtils.s(R.string.ext_200));
						break;
					case 7:
						showDialog(AndroidUtils.s(R.string.ext_199));
						break;
					case 8:
						showDialog(AndroidUtils.s(R.string.ext_201));
						break;
					case 9:
						showDialog(AndroidUtils.s(R.string.ext_202));
						break;
					}
				}
			});
			downMgr.update(mActivity,false);
		}
		// Posted after the update call on both paths, so the dialog is built on the thread that
		// owns mHandler.
		mHandler.obtainMessage(OPERATION_SHOW_LOADING, AndroidUtils.s(R.string.download_update_check)).sendToTarget();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object,
	 * normally the UI thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERATION_SHOW_LOADING:
				// String.valueOf turns a null obj into the text "null" rather than throwing.
				String message = String.valueOf(msg.obj);
				if(mActivity!=null){
					mVersionProgressDialog = DialogFactory.getProgressDlg(mActivity, message);
				}
				mVersionProgressDialog.show();
				break;
			case OPERATION_DISM_LOADING:
				if (mVersionProgressDialog != null) {
					mVersionProgressDialog.dismiss();
					// Reset so that a repeated dismiss message is a no-op.
					mVersionProgressDialog = null;
				}
				break;
			}
		};
	}; 
	
	/**
	 * 更新返回
	 */
	@Override
	public void onUpdateReturned(int updateStatus) {
		// Skips all dialogs once the activity is finishing, since it can no longer host them.
		if (ActivityUtils.isActivityFinishing(mActivity)) {
			return;
		}
		switch (updateStatus) {
		case 1:
			showDialog(mActivity.getString(R.string.ext_197));
			break;
		case 2:
			showDialog(mActivity.getString(R.string.ext_198));
			break;
		case 3:
			showDialog(mActivity.getString(R.string.ext_199));
			break;
		case 4:
			//把这种情况分开，隐藏进度条
			mHandler.obtainMessage(OPERATION_DISM_LOADING).sendToTarget();
			break;
		case 5:
			showDialog(mActivity.getString(R.string.ext_200));
			break;
		case 7:
			showDialog(mActivity.getString(R.string.ext_199));
			break;
		case 8:
			showDialog(mActivity.getString(R.string.ext_201));
			break;
		case 9:
			showDialog(mActivity.getString(R.string.ext_202));
			break;
		default:
			break;
		}
	}
}
