/*
 * Runs Request/Response pairs on AsyncTasks through HttpRemoter, with a shared MessageInterceptor
 * around each call. In doHttpRemote, before runs on the worker thread and decides whether the
 * request is sent, and after runs on the UI thread and decides whether the caller's callback runs.
 * The default interceptor delays TYPE_FAKE requests instead of sending them and turns error
 * responses into dialogs through handleCommonError. makeChain sets up a Chain for sequential
 * requests.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.async.LoadingAsyncTask;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;

/**
 * 处理网络请求
 */
public class NetInterface {

	private static MessageInterceptor commonMessageInterceptor = MessageInterceptor.EMPTRY;

	static {
		// Replaces the EMPTRY value during class initialization, so the default interceptor is
		// active before any call.
		commonMessageInterceptor = new MessageInterceptor() {
			@Override
			public boolean before(Activity ctx, Request req, Response resp) {
				// type -1 requests are not sent; they only wait a moment
				if (req.getType() == Request.TYPE_FAKE) {
					try {
						// The sleep is on the worker thread; returning false skips the network
						// call, but after still runs on the unfilled Response.
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return false;
				}
				return true;
			}

			@Override
			public boolean after(Activity ctx, Request req, Response resp) {
				// True only when the error code needs no handling, letting the caller's callback
				// run.
				return handleCommonError(ctx, resp);
			}
		};
	}

	/**
	 * Replaces the interceptor for every later doHttpRemote call; doSimpleHttpRemoter never uses
	 * it.
	 */
	public static void setupMessageInterceptor(MessageInterceptor messageInterceptor) {
		commonMessageInterceptor = messageInterceptor;
	}

	public static Chain makeChain(ChainAsynCallbak<com.galvonex.network.Response> callback, LoadingCallback loading) {
		return new Chain().prepare(callback, loading);
	}

	/**
	 * @deprecated 开发这禁用此方法。请使用{@link #doHttpRemote(Activity, Request, Response, AsynCallback)}
	 *             。
	 */
	@Deprecated
	public static AsyncTask<Request, Integer, Response> doSimpleHttpRemoter(final Request req, final Response resp,
			final AsynCallback<Response> callback) {

		return new AsyncTask<Request, Integer, Response>() {
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the request; onFinish runs in finally, so it fires
				// even when callback throws.
				callback.onStart(resp);
			}

			@Override
			protected void onPostExecute(Response result) {
				try {
					callback.callback(result);
				} finally {
					callback.onFinish(result);
				}
			}

			@Override
			protected Response doInBackground(Request... params) {
				// The type is set before the request so the Response can tell which server
				// answered.
				resp.setType(req.getType());
				HttpRemoter.doRemote(req, resp);
				return resp;
			}
		}.execute(req);
	}

	public static AsyncTask<Request, Integer, Response> doHttpRemote(final Activity ctx, final Request req,
			final Response resp, final AsynCallback<Response> callback) {
		return doHttpRemote(ctx, req, resp, callback, null);
	}

	public static AsyncTask<Request, Integer, Response> doHttpRemote(final Activity ctx, final Request req,
			final Response resp, final AsynCallback<Response> callback, LoadingCallback loading) {

		LoadingAsyncTask<Request, Integer, Response> loadingAsyn = new LoadingAsyncTask<Request, Integer, Response>(
				ctx,loading) {

			@Override
			protected void onPostExecute(Response resp) {
				super.onPostExecute(resp);
				// super.onPostExecute runs first; the callback is skipped when the interceptor
				// returns false.
				if (commonMessageInterceptor.after(ctx, req, resp) && callback != null) {
					callback.callback(resp);
				}

			}

			@Override
			protected Response doInBackground(Request... params) {
				resp.setType(req.getType());
				if (commonMessageInterceptor.before(ctx, req, resp)) {
					HttpRemoter.doRemote(req, resp);
				}
				return resp;
			}
		};

		loadingAsyn.execute(req);

		return loadingAsyn;

	}

	private static boolean handleCommonError(final Activity ctx, Response resp) {
		// The two error codes share the generic dialog below; any other code besides 2 passes
		// through.
		switch (resp.getErrorCode()) {
		case Response.CODE_CLIENT_ERROR:
		case Response.CODE_ERROR:
			break;
		case 2:
			// Code 2 with another message source falls through to the generic dialog.
			if ((resp.isEMPServerMessage() || resp.isFakeMessage())) {

				ShellDialogUtils.alert(ctx, resp.getError(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Enterprise data is cleared before navigating: no saved user name goes to
						// FunctionWizardActivity, otherwise to login; the home activity is closed
						// either way.
						ECUtils.cleanEnterprise();
						String username = AppSPConfigModule.getInstance().fetchString("login_user_name");
						if (StringUtils.isBlank(username)) {
							ActivityIntentTools.gotoActivityNotFinish(ctx, FunctionWizardActivity.class);
						} else {
							ActivityIntentTools.goLoginActivity(ctx);
						}
						HomeMainFragmentActivity.finishSelf();
					}
				});
				return false;
			}
			break;
		default:
			return true;
		}
		String content = resp.getError();
		// A blank error text is shown as the no-network message.
		if (StringUtils.isStickBlank(content)) {
			content = AndroidUtils.s(R.string.request_no_network_1);
		}

		ShellDialogUtils.alert(ctx, content);
		// Called after the dialog is shown, for every case that reaches this point.
		ECUtils.initXTServiceURL();

		return false;
	}

}
