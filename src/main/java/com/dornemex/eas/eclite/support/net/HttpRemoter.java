/*
 * Builds and sends HTTP requests with OkHttp for Request/Response pairs, filling the Response in
 * place. getUrl picks a base URL from the request type, and doRequest adds parameters, openToken,
 * a nonce and extra headers before a blocking call. Errors become messages on the Response through
 * raiseException rather than exceptions. Base URLs come from setupOpenServerEndPoint; checkDns can
 * switch them to a fixed IP address when the host name fails to resolve. A single OkHttpClient
 * with retry, OAuth signing and HTTP-based DNS is built lazily and shared.
 */
package com.dornemex.eas.eclite.support.net;

import android.content.Intent;
import android.text.TextUtils;

import cn.org.renreto.lib.common.UrlConst;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.ProductFlavors;
import com.galvonex.network.HttpDns;
import com.galvonex.network.HttpOAuthConsumer;
import com.galvonex.network.OkHttpDns;
import com.galvonex.network.ProgressRequestBody;
import com.galvonex.network.RetryInterceptor;
import com.galvonex.network.utils.HttpUtil;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import oauth.signpost.okhttp.SigningInterceptor;

import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 远程通信解析包
 */
@Deprecated
@SuppressWarnings("deprecation")
public class HttpRemoter {

	public static final int CONNECTION_TIMEOUT = 20 * 1000;
	public static final int SOCKET_TIMEOUT = 45 * 1000;
	public static final int MAX_CONNS_PER_ROUTE = 10;
	/**
	 * Header carrying a fresh random value for each request.
	 */
	public static final String YZJ_NONCE = "yzj_nonce";

	private static MediaType APPLICATION_JSON = MediaType.parse("application/json");
	private static MediaType APPLICATION_OCTET_STREAM = MediaType.parse("application/octet-stream");

	/**
	 * Base URLs read by getUrl; unset until setupOpenServerEndPoint runs.
	 */
	private static String cloudURL;
	private static String empServerURL;
	private static String openURL;

	/**
	 * Empty means no override; setIP fills them, and getUrl then puts the address in place of
	 * HOST_NAME.
	 */
	private static String cloudIp = "";
	private static String empServerIp = "";
	private static String openIp = "";

	/**
	 * Sent as a header whenever non-null, and also as a parameter for cloud request types.
	 */
	public static String openToken = "";

	public static final String TAG = "HttpRemoter";
	private static HttpOAuthConsumer oauthConsumer = new HttpOAuthConsumer();

	public static void setTokenWithSecret(String token, String tokenSecret) {
		oauthConsumer.setTokenWithSecret(token, tokenSecret);
	}

	private static final Random random = new SecureRandom();

	/**
	 * Built during class initialization; oauthConsumer is declared above, so it already exists
	 * when the signing interceptor is created.
	 */
	private static OkHttpClient defaultHttpClient = createHttpClient();

	public static void regOpenToken(String token) {
		openToken = token;
	}

	public static void setupOpenServerEndPoint(String onlineURL) {
		openURL = onlineURL;
		empServerURL = openURL + "/xuntong";
		cloudURL = openURL + "/3gol";
	}

	/**
	 * Rebuilds only empServerURL from the current openURL.
	 */
	public static void setupEMPServerEndPoint() {
		empServerURL = openURL + "/xuntong";
	}

	/**
	 * 远程调用
	 */
	public static void doRemote(Request req, Response resp) {

		String fullPath = getUrl(req.getType()) + req.getActionPath();

		doRequest(req, resp, fullPath);
	}

	private static void doRequest(Request req, Response resp, String fullPath) {
		okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder()
				.addHeader("User-Agent", HttpUtil.genUserAgent()).url(fullPath);
		okhttp3.Response response = null;

		byte[] resultBytes = null;
		try {
			// GET requests in any mode other than key-value are sent to fullPath with no added
			// parameters.
			if ("GET".equals(req.getMethod())) {
				// mode 1: name/value parameters
				if (req.getMode() == Request.MODE_KEY_VALUE) {
					HttpUrl httpUrl = HttpUrl.parse(fullPath);
					HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
					for (Pair entry : req.getParams()) {
						// Parameters with a null value are dropped; empty strings are still sent.
						if (entry.value == null) {
							continue;
						}
						urlBuilder.addQueryParameter(entry.name, entry.value);
					}
					if (req.getType() == Request.TYPE_CLOUD || req.getType() == Request.TYPE_CLOUDOPEN) {
						urlBuilder.addQueryParameter("openToken", openToken);
					}

					reqBuilder.url(urlBuilder.build());
				}
			} else if ("POST".equals(req.getMethod())) {
				// Pure JSON mode is checked before the request's mode, so it wins when both are
				// set.
				if (req.isPureJSONRequestMode()) {
					JSONObject reqJSON = req.getPureJSON();
					if (req.getType() == Request.TYPE_CLOUD || req.getType() == Request.TYPE_CLOUDOPEN) {
						reqJSON.put("openToken", openToken);
					}

					RequestBody requestBody = RequestBody.create(APPLICATION_JSON, reqJSON.toString());
					reqBuilder.post(requestBody);
				} else if (req.getMode() == Request.MODE_KEY_VALUE) {
					FormBody.Builder formBuilder = new FormBody.Builder();
					for (Pair entry : req.getParams()) {
						if (entry.value == null) {
							continue;
						}
						formBuilder.add(entry.name, entry.value);
					}
					if (req.getType() == Request.TYPE_CLOUD || req.getType() == Request.TYPE_CLOUDOPEN) {
						formBuilder.add("openToken", openToken);
					}
					RequestBody body = formBuilder.build();
					reqBuilder.post(body);
				} else if (req.getMode() == Request.MODE_MULTIPART) {
					// mode 3: multipart form with optional file uploads
					MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
					bodyBuilder.setType(MultipartBody.FORM);
					for (Pair entry : req.getParams()) {
						if (entry.value == null) {
							continue;
						}
						bodyBuilder.addFormDataPart(entry.name, entry.value);
					}
					if (req.getType() == Request.TYPE_CLOUD || req.getType() == Request.TYPE_CLOUDOPEN) {
						bodyBuilder.addFormDataPart("openToken", openToken);
					}
					HashMap<String, String> fileHashMap = req.getUploadFiles();
					if (fileHashMap != null && !fileHashMap.isEmpty()) {
						for (String key : fileHashMap.keySet()) {
							String value = fileHashMap.get(key);
							// Entries with an empty path are skipped; the part's file name is the
							// last path segment.
							if (!TextUtils.isEmpty(value)) {
								File f = new File(value);
								bodyBuilder.addFormDataPart(key, f.getName(),
										RequestBody.create(APPLICATION_OCTET_STREAM, f));
							}
						}
					}
					RequestBody body = bodyBuilder.build();
					// Wrapping keeps the multipart body but reports upload progress to the
					// listener.
					if (null != req.getProgressListener()) {
						body = new ProgressRequestBody(body, req.getProgressListener());
					}
					reqBuilder.post(body);
				}
			}
			if (openToken != null) {
				reqBuilder.addHeader("openToken", openToken);
			}
			// Headers are added after the body so they apply to every method and mode.
			reqBuilder.addHeader(YZJ_NONCE, generateNonce());
			Pair[] extraHeaders = req.getHeaderParams();
			if (extraHeaders != null) {
				for (Pair header : extraHeaders) {
					if (header.value == null) {
						continue;
					}
					reqBuilder.addHeader(header.name, header.value);
				}
			}
			okhttp3.Request request = reqBuilder.build();
			// Blocks the calling thread, so this must run off the UI thread.
			response = createHttpClient().newCall(request).execute();
			resp.setHeaders(response.headers());
			// The body is read fully before the status check, so headers are stored even for
			// failed responses.
			resultBytes = response.body().bytes();
			response.body().close();
			// A non-2xx status records the code and a server-error message and skips decoding and
			// the success broadcast.
			if (!response.isSuccessful()) {
				resp.raiseException(AndroidUtils.s(R.string.request_server_error));
				YZJLog.e(TAG, "服务端正常返回，但是HTTP状态码异常：" + response.code() + " : " + response.message());
				resp.setExceptionStatusCode(response.code());
				return;
			}
		} catch (Exception e) {
			// Any failure while building or sending, including file or JSON errors, is reported as
			// no network.
			YZJLog.e(TAG, "HTTP请求异常：" + e);
			resp.raiseException(AndroidUtils.appCtx().getString(R.string.request_no_network));
			return;
		}

		// Sent only once an HTTP response with a success status has arrived, before decoding.
		AndroidUtils.appCtx().sendBroadcast(new Intent("com.dornemex.network.connect.success"));

		String respName = resp.getClass().getSimpleName();
		if (resultBytes != null) {
			try {
				// A decode failure replaces the result with a format-error message.
				resp.decode(resultBytes);
			} catch (Exception e) {
				resp.raiseException(AndroidUtils.s(R.string.server_response_return_message_format));
				YZJLog.i(TAG, respName + "消息解析异常：" + e, e);
				return;
			}
		}
		YZJLog.i(TAG, respName + "消息已解析成功！");
	}

	/**
	 * When an IP override is set, the first match of HOST_NAME in the base URL is replaced by that
	 * address.
	 */
	public static String getUrl(int requestType) {
		String uri = "";
		switch (requestType) {
		case Request.TYPE_EMPServer:
			uri = StringUtils.isBlank(empServerIp) ? empServerURL : empServerURL.replaceFirst(HOST_NAME, empServerIp);
			break;
		case Request.TYPE_CLOUD:
			uri = StringUtils.isBlank(cloudIp) ? cloudURL : cloudURL.replaceFirst(HOST_NAME, cloudIp);
			break;
		case Request.TYPE_OPENServer:
		case Request.TYPE_CLOUDOPEN:
			uri = StringUtils.isBlank(openIp) ? openURL : openURL.replaceFirst(HOST_NAME, openIp);
			break;
		case Request.TYPE_NORMAL:
			// Built from configuration instead of the open-server URLs, so IP overrides do not
			// apply.
			String url = MelvenixConfiguration.isHttps ? "https://" : "http://";
			uri = url + MelvenixConfiguration.ip;
			break;
		case Request.TYPE_UPGRADE:
			String empCloudHost = ShellContextParamsModule.getInstance().getReleaseHost();
			uri = empCloudHost;
			break;
		case Request.TYPE_ZLZ:
			uri = UrlConst.BASE;
			break;
		// Unknown types fall back to the EMP server URL.
		default:
			uri = StringUtils.isBlank(empServerIp) ? empServerURL : empServerURL.replaceFirst(HOST_NAME, empServerIp);
			break;
		}
		return uri;
	}

	private HttpRemoter() {
	}

	/**
	 * Synchronized so concurrent callers share one lazily built client. Interceptors run in order:
	 * retry first, then OAuth signing. For the NBCB flavor with no IMEI, a new client is built and
	 * returned on each call without caching, so a later call builds the shared one once an IMEI
	 * exists.
	 */
	public synchronized static OkHttpClient createHttpClient() {
		if (null == HttpRemoter.defaultHttpClient) {
			OkHttpClient httpClient;
			final OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// 重试管理
			builder.addInterceptor(new RetryInterceptor());
			// 认证管理
			builder.addInterceptor(new SigningInterceptor(oauthConsumer));

			final OkHttpDns.Builder dnsBuilder = new OkHttpDns.Builder();
			dnsBuilder.userAgent(HttpUtil.genUserAgent());
			final HttpDns httpDns = dnsBuilder.build();
			builder.dns(new Dns() {
				@Override
				public List<InetAddress> lookup(String hostname) throws UnknownHostException {
					return httpDns.lookup(hostname);
				}
			});
			if (ProductFlavors.isNBCB()) {
				if (!org.apache.commons.lang3.StringUtils.isEmpty(ProductFlavors.getIMEI())) {
					defaultHttpClient = builder.build();
				} else {
					httpClient = builder.build();
					return httpClient;
				}
			} else {
				defaultHttpClient = builder.build();
			}
		}
		return HttpRemoter.defaultHttpClient;
	}

	/**
	 * Keeps a second DNS check from starting while one is marked as running.
	 */
	private static AtomicBoolean isChecking = new AtomicBoolean(false);

	/**
	 * Resolves HOST_NAME on a background thread; if resolution fails, all three base URLs switch
	 * to the fixed address.
	 */
	public static void checkDns() {
		if (!isChecking.get()) {
			new Thread() {
				public void run() {
					isChecking.set(true);
					YZJLog.i(TAG, "dns check " + HOST_NAME);
					try {
						InetAddress ia = InetAddress.getByName(HOST_NAME);
						YZJLog.i(TAG, "dns check ok! " + ia);
					} catch (Throwable e) {
						setIP();
						return;
					} finally {
						isChecking.set(false);
					}
				};
			}.start();
		}
	}

	private static final String HOST_NAME = "do.host.example";

	// Fallback when the host name cannot be resolved
	private static void setIP() {
		YZJLog.i(TAG, "set " + HOST_NAME + " ip to " + "203.0.113.47");
		// All three overrides share one address and take effect on the next getUrl call.
		cloudIp = "203.0.113.47";
		empServerIp = "203.0.113.47";
		openIp = "203.0.113.47";
	}

	private static String generateNonce() {
		// Decimal form of a signed 64-bit value, so it may start with '-'.
		return Long.toString(random.nextLong());
	}

}
