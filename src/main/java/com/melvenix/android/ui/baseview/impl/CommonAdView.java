/*
 * Shows one advertisement banner through a single shared binder. getInstance re-targets the holder
 * at the given view on every call; bindView shows the ad or hides the row, using the ad's key and
 * a stored never-show flag, and wires close and tap handlers. The three-argument bindView replaces
 * the tap handler so that taps go through scheme handling and send module tracking. resetInstance
 * drops the shared binder, so the next getInstance starts with no remembered key.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.utils.CurrentCompanyCountChecker;

public class CommonAdView extends BaseViewTemplate<CommonAd, CommonAdHolder> {
	/**
	 * Key of the ad now on screen; binding the same key again skips all view work, so a banner
	 * closed without the never-show flag stays hidden until another key or a null ad is bound.
	 */
	private String hasShowedKey = null;

	private static CommonAdView instance = null;

	public static CommonAdView getInstance(View convertView) {
		if (instance == null) {
			instance = new CommonAdView();
		}

		// The holder is rebuilt on every call, so the shared instance always works on the view
		// passed most recently.
		instance.initViewHolder(convertView);
		return instance;
	}

	public static void resetInstance() {
		instance = null;
	}

	@Override
	public CommonAdHolder returnNewViewHolder(View convertView) {
		return new CommonAdHolder(convertView);
	}

	@Override
	public void bindView(int position, final CommonAd ad) {
		// Clearing the remembered key lets the next ad show again even if it has the same key as
		// before.
		if (ad == null) {
			hasShowedKey = null;
			mConvertView.setVisibility(View.GONE);
			((CommonAdHolder) mHolder).adItem.setVisibility(View.GONE);
		} else {
			// 此处判断adrow是否显示正在展示的ad的值
			if (hasShowedKey == null || !hasShowedKey.equals(ad.key)) {
				// An ad flagged never-show changes nothing: the row keeps its current visibility
				// and the remembered key stays as it was.
				if (!CommonAdPrefs.getIfCommonAdNeverShow(ad.key)) {
					hasShowedKey = ad.key;
					mConvertView.setVisibility(View.VISIBLE);
					((CommonAdHolder) mHolder).adItem.setVisibility(View.VISIBLE);
					((CommonAdHolder) mHolder).adClose.setVisibility(ad.canClose ? View.VISIBLE : View.GONE);
					// Uses the application context and placeholder 0, so image loading does not
					// depend on the row's own context.
					ImageLoaderUtils.displayImage(MelvenixApplication.getContext(), ad.pictureUrl,
							((CommonAdHolder) mHolder).adPic, 0);
					((CommonAdHolder) mHolder).adClose.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mConvertView.setVisibility(View.GONE);
							((CommonAdHolder) mHolder).adItem.setVisibility(View.GONE);

							// Only closeType 1 is saved as never-show. Other close types hide the
							// ad only until a different key or no ad is bound, or the instance is reset.
							if (1 == ad.closeType) {
								CommonAdPrefs.setIfCommonAdNeverShow(ad.key, true);
							}

						}
					});

					((CommonAdHolder) mHolder).adItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap does nothing without a detail URL; a missing title falls back
							// to the ad_banner_detail_title string.
							if (!TextUtils.isEmpty(ad.detailUrl)) {
								String title = TextUtils.isEmpty(ad.title) ? mConvertView.getContext().getString(
										R.string.ad_banner_detail_title)
										: ad.title;
								LightAppJump.openOnlyUrlInWebView((Activity) mConvertView.getContext(), ad.detailUrl,
										title);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Runs the normal bind, then always replaces the tap handler, even when that bind skipped the
	 * ad because its key repeated or it was flagged never-show.
	 */
	public void bindView(int position, final CommonAd ad, final String module) {
		bindView(position, ad);
		((CommonAdHolder) mHolder).adItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ad != null && !TextUtils.isEmpty(ad.detailUrl)) {
					LightAppJump.clickedAdExcludeHttp(ad);
					SchemeUtil.gotoLightAppOrScheme((Activity) mConvertView.getContext(), ad.detailUrl, null, null,
							ad.title, null);
					TrackUtil.sendAdType(module, ad.key);
					// module must be non-null here, since equals is called on it; this is reached
					// only when the ad has a detail URL.
					if (module.equals("contact") && UserPrefs.isPersonalSpace()) {
						CurrentCompanyCountChecker.trackEvent("perspace_ext_contactAd");
					}
				}
			}
		});
	}
}
