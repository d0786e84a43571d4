/*
 * Shows the dialogs that follow a check-in for one Activity. After a Sign result arrives,
 * checkSignDialog picks at most one dialog: exception feedback, an ad, a medal notice, or an
 * attendance-tips share prompt. It records in mDialog only the dialogs it can track, so callers
 * learn whether one of those appeared. Other public methods show a sign-in failure notice,
 * one-time tips and a reusable progress dialog. dismissDialog closes both tracked dialogs.
 */
package com.galvonex.checkin.viewholder;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.checkin.CheckinDialogUtils;
import com.galvonex.checkin.domain.CheckinAd;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.domain.SignMedal;
import com.galvonex.checkin.request.CheckinBlockAdRequest;
import com.galvonex.checkin.widget.CheckInShareDialog;
import com.galvonex.checkin.widget.CheckinAdDialog;
import com.galvonex.network.NetManager;

import org.apache.commons.lang3.StringUtils;

public class CheckInDialogHolder {

	private Activity mActivity;
	/**
	 * Holds the dialog from the last branch that assigns it; ad and share dialogs are never stored
	 * here, so dismissDialog cannot close them.
	 */
	private Dialog mDialog;
	private ProgressDialog mProgressDialog;

	public CheckInDialogHolder(Activity activity) {
		mActivity = activity;
	}

	public void showSigninFaileDialog(String content) {
		String title = null;
		// The title is null, so only the content and one button show; tapping the button logs an
		// event and sets the setSignKonwDialog preference to false.
		mDialog = DialogFactory.showMyDialog1Btn(mActivity, title, content,
				AndroidUtils.s(R.string.i_know_tips), new MyDialogBase.onBtnClickListener() {

					@Override
					public void onBtnClick(View view) {
						TrackUtil.traceEvent("signin_nol_photo");
						AppPrefs.setSignKonwDialog(false);
					}
				}, true, true);
		if (mDialog != null) {
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Checking ACTION_DOWN with a repeat count of 0 makes the dismiss and log run
					// once per back press, not again on key up or auto-repeat.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						dialog.dismiss();
						TrackUtil.traceEvent("signin_nol_cancel");
					}
					// Returning false leaves the key unconsumed, so the dialog's default back
					// handling still runs.
					return false;
				}
			});
		}
	}

	public boolean checkSignDialog(Sign newSign) {
		// Cleared first so the return value reflects only a dialog created during this call.
		mDialog = null;
		if (newSign != null) {
			// The branches are checked in priority order and only the first match runs, so nonzero
			// exception minutes hide any ad, medal or tips.
			if (newSign.exceptionMinitues != 0) {
				showFeedbackDialog(newSign.id, newSign.exceptionMinitues, newSign.workTime, newSign.exceptionType, newSign.hasLeader);
			} else if (newSign.ad != null) {
				showAdDialog(newSign.ad);
			} else if (newSign.signMedal != null
					&& newSign.signMedal.isAlert) {
				TrackUtil.traceEvent("signin_medal_showtimes");
				// alertType 1 shows a text dialog with a link button and 2 shows the medal dialog;
				// any other value shows nothing and the method returns false.
				if (1 == newSign.signMedal.alertType) {
					showMedalDialogBy3rd(newSign.signMedal);
				} else if (2 == newSign.signMedal.alertType) {
					showMedalDialog(newSign);
				}
			} else {
				showOvertimeDialog(newSign);
			}
		}
		// Can be true only for the feedback and medal branches; the ad and tips-share branches
		// leave mDialog null.
		return mDialog != null;
	}

	private void showFeedbackDialog(String id,  int exceptionMinitues,String workTime,String exceptionType,int hasLeader) {
		String time;
		// For 135 minutes, 135/60 = 2, so the hour form shows 2 hours and 135%60 = 15 minutes; for
		// 45 minutes, 45/60 = 0, so the minute form shows 45.
		if (exceptionMinitues / 60 > 0) {
			time = mActivity.getResources().getString(
					R.string.sign_feedback_XX_hour_XX_min,
					exceptionMinitues / 60,
					exceptionMinitues % 60);
		} else {
			time = mActivity.getResources()
					.getString(R.string.sign_feedback_XX_min,
							exceptionMinitues
									% 60);
		}
		mDialog = CheckinDialogUtils.showSignFeedbackDialog(mActivity,
				id,exceptionType,time,workTime,hasLeader);
		if (mDialog != null) {
			mDialog.show();
		}

	}

	private void showAdDialog(CheckinAd checkinAd) {
		// Without a picture id no ad dialog is shown.
		if (checkinAd == null || StringUtils.isEmpty(checkinAd.getPicId())) {
			return;
		}
		CheckinAdDialog.display(mActivity, checkinAd, new CheckinAdDialog.OnDialogListener() {
			@Override
			public void onClose(String adId) {
				// Closing the ad sends a CheckinBlockAdRequest for that ad id through the shared
				// NetManager, without waiting for a reply.
				NetManager.getInstance().sendRequest(new CheckinBlockAdRequest(adId, null));
			}
		});
	}

	private void showOvertimeDialog(Sign newSign) {
		if (newSign == null
				|| newSign.attendanceTips == null
				|| !newSign.attendanceTips.isValid()) {
			return;
		}
		// The thumbnail is used as the dialog background, while the big picture URL is what gets
		// shared.
		String dialogBgImgUrl = newSign.attendanceTips.getThumbnailUrl();
		String sharedImgUrl = newSign.attendanceTips.getBigPictureUrl();
		CheckInShareDialog.display(mActivity, newSign.attendanceTips.getAlertInfo(), dialogBgImgUrl, sharedImgUrl, new CheckInShareDialog.OnDialogListener() {
			@Override
			public void onCancel() {
				TrackUtil.traceEvent("signin_record_noshare_v2");
			}

			@Override
			public void onShare(Bitmap sharedBitmap) {
				TrackUtil.traceEvent("signin_record_sharewx_v2");
				// The preference is set before sharing starts, so it records the tap whatever the
				// share's outcome.
				AppPrefs.setIsShareCheckinWX(true);
				shareToWeixin(sharedBitmap);
			}
		});
	}

	private void shareToWeixin(Bitmap bitmap) {
		MediaMessage msg = new MediaMessage();
		// The message is sent to the friend circle as a bitmap share; the SharedToWx instance is
		// created and not kept.
		msg.shareType = 2;
		msg.bitmap = bitmap;
		msg.isShareToFriendCircle = true;
		new SharedToWx(mActivity, msg);
	}

	private void showMedalDialog(Sign newSign) {
		if (newSign == null || newSign.signMedal == null) {
			return;
		}
		mDialog = CheckinDialogUtils.showSignMedalDialog(mActivity,
				newSign.signMedal, newSign);
		if (mDialog != null) {
			mDialog.show();
		}
	}

	private void showMedalDialogBy3rd(final SignMedal signMedal) {
		if (signMedal == null) {
			return;
		}
		// A blank title or content is replaced with an empty string.
		String title = com.dornemex.eas.eclite.ui.utils.StringUtils
				.isStickBlank(signMedal.title) ? "" : signMedal.title;
		String content = com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(
				signMedal.content) ? "" : signMedal.content;
		final String url = signMedal.detailAddress;

		mDialog = DialogFactory.showMyDialogNormalWithCenterTextView(mActivity, title, content,
				AndroidUtils.s(R.string.got_it), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(View view) {
						TrackUtil.traceEvent("signin_medal_clickleftbutton");
					}
				},
				AndroidUtils.s(R.string.checkin_dialog_btn_go_see_see), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(View view) {
						TrackUtil.traceEvent("signin_medal_clickrightbutton");
						// The right button opens the light app with signMedal.appId, passing the
						// medal's detailAddress as the URL.
						LightAppJump.gotoLightAppWithAppId(mActivity, signMedal.appId,
								url);
					}
				});
	}

	public void showSignTipDialog() {
		// Admins get the group tips and everyone else gets the regular tips, each only while its
		// preference still asks for it.
		if (Me.get().isAdmin()) {
			if (AppPrefs.isNeedShowSignGroupTips()) {
				CheckinDialogUtils.showSignAdminTipsDialog(mActivity);
			}
		} else {
			if (AppPrefs.isNeedShowSignTips()) {
				CheckinDialogUtils.showSignTipsDialog(mActivity);
			}
		}
	}

	public void showProgressDialog(int resId, boolean isCanceledOnTouchOutside, final OnCancelListener cancelListener) {
		// Created once and reused, so later calls only update the message and settings.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
		}
		mProgressDialog.setMessage(getString(resId));
		mProgressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		// The listener is replaced on every call, so only the latest cancelListener is notified.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.OnCancel();
				}
			}
		});
		// Skipping show on a visible dialog still lets the new message and settings take effect.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// Also closes the progress dialog, even when no other dialog was showing.
		dismissProgressDialog();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private String getString(int resId) {
		return mActivity.getResources().getString(resId);
	}

	/**
	 * Callback for showProgressDialog; OnCancel runs after the progress dialog is cancelled and
	 * dismissed.
	 */
	abstract interface OnCancelListener {
		void OnCancel();
	}
}
