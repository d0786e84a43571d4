/*
 * Dismisses the title bar's pop-up window if it is showing and hides the pop-up button, all on the
 * main thread. It needs an IWebViewTitleBar among its constructor args and throws otherwise.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

public class ClosePopOperation extends BaseJsOperation implements IOperationPriority {

	public ClosePopOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp)
			throws Exception {
		// Looks the title bar provider up among the args given to the constructor.
		final IWebViewTitleBar iWebViewTitleBar = (IWebViewTitleBar) getImplFromArgs(IWebViewTitleBar.class);
		if (iWebViewTitleBar == null) {
			// Thrown before any UI work; this is the package's own IllegalArgumentException, not
			// the java.lang one.
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
		}
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// The pop-up may be absent or already hidden, so dismiss runs only when it exists
				// and is showing.
				if (iWebViewTitleBar.getTitleBar().getPopUpWindow() != null && iWebViewTitleBar.getTitleBar().getPopUpWindow().isShowing()) {
					iWebViewTitleBar.getTitleBar().getPopUpWindow().dismiss();
				}
				// The button is hidden even when no pop-up was showing.
				iWebViewTitleBar.getTitleBar().setPopUpBtnStatus(View.GONE);
			}
		});
	}

	@Override
	public PriorityType priority() {
		return PriorityType.MAIN_THREAD;
	}
}
