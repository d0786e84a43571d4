/*
 * Defines a show/hide pair for a loading indicator, plus a default that builds one progress dialog
 * per instance on first use and reuses it for every later showLoading call.
 */
package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.app.ProgressDialog;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * Shows and hides a loading indicator around a call.
 */
public interface LoadingCallback {

	void showLoading();

	void hideLoading();

	/**
	 * A progress dialog on the given activity.
	 */
	class DefaultLoadingCallback implements LoadingCallback {
		private final Activity ctx;
		private ProgressDialog dialog;

		public DefaultLoadingCallback(Activity ctx) {
			this.ctx = ctx;
		}

		@Override
		public void showLoading() {
			// A null or finishing activity gets no dialog, so nothing is shown over a closing
			// screen.
			if (ctx == null || ctx.isFinishing()) {
				return;
			}
			if (dialog == null) {
				dialog = DialogFactory.getProgressDlg(ctx, AndroidUtils.s(R.string.dx_loading));
			}
			dialog.show();
		}

		@Override
		public void hideLoading() {
			// Does nothing before showLoading or once the dialog is hidden; an error from dismiss
			// is only printed.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
