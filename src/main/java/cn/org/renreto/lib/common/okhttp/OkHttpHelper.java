/*
 * Builds one shared OkHttp client for the process. An interceptor adds the current user's token as
 * the access-token header whenever one exists, and cookies are kept per host in memory for as long
 * as the instance lives. build turns RequestParams into a JSON body, a query string or a form.
 * enqueue runs the call and unwraps the server envelope, and post delivers onSuccess or onError
 * followed by onDone on the main thread. get is the blocking variant and returns the raw envelope
 * text instead.
 */
package cn.org.renreto.lib.common.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.org.renreto.base.CurUser;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the education part. Every request carries the enterprise token in the
 * "access-token" header; answers are the envelope {success, error, data} and the listener gets
 * data (as JSON text, or null) or the error, on the main thread, then onDone.
 */
public class OkHttpHelper {

    /**
     * Content type of bodies set through setJsonParams.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpHelper instance;

    /**
     * Holds the application context, so the singleton never pins an activity.
     */
    public Context mContext;
    private final OkHttpClient mClient;
    private final Handler mHandler;

    private OkHttpHelper(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        // The store is created once with the singleton and is reachable only through the cookie
        // jar, so cookies last only as long as the process.
        final CookieStore store = new MemoryCookieStore();
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        store.saveCookies(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return store.loadCookies(url);
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder b = chain.request().newBuilder();
                        // The token is read again on every request, so a login or logout takes
                        // effect on the next call without rebuilding the client.
                        String token = token();
                        // With no user or an empty token, the request goes out without the header.
                        if (!TextUtils.isEmpty(token)) {
                            b.header("access-token", token);
                        }
                        return chain.proceed(b.build());
                    }
                })
                .build();
    }

    public static synchronized OkHttpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpHelper(context);
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /**
     * Returns null when the platform action or its current user is not set.
     */
    private static String token() {
        if (ZlzBase.ins().mKdAction == null) return null;
        CurUser u = ZlzBase.ins().mKdAction.getCurUser();
        return u == null ? null : u.token;
    }

    /** Blocking GET; returns the whole response text (the envelope). */
    public String get(String url, RequestParams params) throws IOException {
        // execute blocks the calling thread, so Android requires this to run off the main thread,
        // for example inside doInBackground.
        Response res = mClient.newCall(build("GET", url, params)).execute();
        try {
            return res.body() == null ? null : res.body().string();
        } finally {
            res.close();
        }
    }

    public void getEnqueue(String url, RequestParams params, SimpleResultListenerV2 listener) {
        enqueue(build("GET", url, params), listener);
    }

    public void postEnqueue(String url, RequestParams params, SimpleResultListenerV2 listener) {
        enqueue(build("POST", url, params), listener);
    }

    public void putEnqueue(String url, RequestParams params, SimpleResultListenerV2 listener) {
        enqueue(build("PUT", url, params), listener);
    }

    public void deleteEnqueue(String url, RequestParams params, SimpleResultListenerV2 listener) {
        enqueue(build("DELETE", url, params), listener);
    }

    /**
     * Chooses the body in a fixed order. A JSON string wins for every method except GET; otherwise
     * GET and DELETE put the pairs in the query and POST or PUT send them as a form. Example:
     * DELETE with pair id=5 and no JSON gives url?id=5 with no body, while the same call with JSON
     * set sends the JSON as the body.
     */
    private Request build(String method, String url, RequestParams params) {
        // A null params is treated as empty, so the URL goes out unchanged.
        if (params == null) params = new RequestParams();
        Request.Builder b = new Request.Builder();
        // GET never takes the JSON body because OkHttp rejects a body on GET. A GET with JSON set
        // therefore sends only its key/value pairs.
        if (params.getJsonParams() != null && !"GET".equals(method)) {
            b.url(url).method(method, RequestBody.create(JSON_TYPE, params.getJsonParams()));
        } else if ("GET".equals(method) || "DELETE".equals(method)) {
            HttpUrl.Builder ub = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                // addQueryParameter percent-encodes each key and value.
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            b.url(ub.build()).method(method, null);
        } else {
            // POST and PUT without JSON always send a form, empty when there are no pairs, because
            // OkHttp requires a body for these methods.
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                fb.add(e.getKey(), e.getValue());
            }
            b.url(url).method(method, fb.build());
        }
        return b.build();
    }

    private void enqueue(Request request, final SimpleResultListenerV2 listener) {
        // A null listener is replaced by a default one, so post can call it without checks.
        final SimpleResultListenerV2 l = listener == null ? new SimpleResultListenerV2() : listener;
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every transport failure, such as no connection or a timeout, maps to the same
                // message.
                post(false, null, "网络请求失败", l);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // The body is read before the finally closes the response, and that close runs
                    // on both paths, including the early return.
                    text = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    post(false, null, "网络请求失败", l);
                    return;
                } finally {
                    response.close();
                }
                JSONObject obj = null;
                try {
                    // Text that is empty or does not parse as a JSON object leaves obj null.
                    obj = TextUtils.isEmpty(text) ? null : JSON.parseObject(text);
                } catch (Exception e) {
                    obj = null;
                }
                if (obj == null) {
                    // Example: a 502 answer with an HTML page yields the message with (502)
                    // appended.
                    post(false, null, "服务器返回错误(" + response.code() + ")", l);
                } else if (obj.getBooleanValue("success")) {
                    Object data = obj.get("data");
                    // data is passed on as text: a string unchanged, and an object or array
                    // re-serialized to JSON for the listener to parse into its own type. Example:
                    // data {"id":1} arrives as the string {"id":1}, and data "ok" arrives as ok
                    // without quotes.
                    post(true, data == null ? null : (data instanceof String ? (String) data : JSON.toJSONString(data)), null, l);
                } else {
                    String err = obj.getString("error");
                    // A failure without an error text gets a generic message.
                    post(false, null, TextUtils.isEmpty(err) ? "请求失败" : err, l);
                }
            }
        });
    }

    /**
     * onDone always follows onSuccess or onError on the main thread, so a listener can end its
     * loading state there in one place.
     */
    private void post(final boolean ok, final String data, final String err, final SimpleResultListenerV2 l) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    l.onSuccess(data);
                } else {
                    l.onError(err);
                }
                l.onDone();
            }
        });
    }

    /** Cookies kept in memory per host. */
    private static class MemoryCookieStore implements CookieStore {
        /**
         * Keyed by exact host, so cookies set by one host come back only to that same host,
         * whatever their domain or path attributes say.
         */
        private final Map<String, List<Cookie>> cookies = new HashMap<>();

        @Override
        public synchronized void saveCookies(HttpUrl url, List<Cookie> list) {
            List<Cookie> old = cookies.get(url.host());
            if (old == null) {
                old = new ArrayList<>();
                cookies.put(url.host(), old);
            }
            for (Cookie c : list) {
                // A received cookie replaces any stored cookie with the same name. The scan runs
                // backwards so removals do not shift indexes still to be visited. Example: stored
                // [a, b] and received [b'] leave [a, b'].
                for (int i = old.size() - 1; i >= 0; i--) {
                    if (old.get(i).name().equals(c.name())) old.remove(i);
                }
                old.add(c);
            }
        }

        @Override
        public synchronized List<Cookie> loadCookies(HttpUrl url) {
            List<Cookie> list = cookies.get(url.host());
            // Returns a copy, so the caller cannot alter the stored list, and later saves cannot
            // disturb the caller's iteration.
            return list == null ? new ArrayList<Cookie>() : new ArrayList<>(list);
        }

        @Override
        public synchronized boolean removeCookies(HttpUrl url) {
            return cookies.remove(url.host()) != null;
        }

        @Override
        public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
            List<Cookie> list = cookies.get(url.host());
            // Removes only an equal cookie; the host's entry stays even when its list becomes
            // empty.
            return list != null && list.remove(cookie);
        }

        @Override
        public synchronized boolean removeAllCookie() {
            cookies.clear();
            return true;
        }

        @Override
        public synchronized List<Cookie> getAllCookie() {
            // Flattens the cookies of all hosts into a new list.
            List<Cookie> all = new ArrayList<>();
            for (List<Cookie> l : cookies.values()) all.addAll(l);
            return all;
        }
    }
}
