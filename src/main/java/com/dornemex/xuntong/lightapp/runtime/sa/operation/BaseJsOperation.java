/*
 * Base for operations that carry out JS bridge requests. The constructor indexes the activity and
 * any extra objects by their class and by each interface that class directly declares, holding
 * weak references, so subclasses can fetch collaborators by type through getImplFromArgs. handle
 * stores the request and response in fields before calling the subclass's dispose, which lets
 * later callbacks answer through mResp. Helpers post work to the main looper and parse JSON with a
 * shared Gson.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.utils.YZJLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础的Operation
 */
public abstract class BaseJsOperation {
    /**
     * Js Operation接口相关的参数集合，以类型为键，弱引用保存对象。
     */
    protected Map<Class, WeakReference<Object>> mArgs = new ConcurrentHashMap<Class, WeakReference<Object>>();
    /**
     * GSON解析json的对象，所有的操作都可以用这个对象进行解析json为java对象或者java对象为json。
     */
    protected Gson mGson = new Gson();
    /**
     * JS请求对象
     */
    protected BaseJsRequest mReq;
    /**
     * JS响应对象
     */
    protected BaseJsResponse mResp;

    protected Activity mActivity;

    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    public BaseJsOperation(Activity activity, Object... objArgs) {
        mActivity = activity;
        // 把Activity及其实现的接口放入接口集合
        if (activity != null) {
            // getInterfaces lists only interfaces the runtime class declares itself, not those of
            // superclasses or superinterfaces, so lookups by those types find nothing.
            for (Class cls : activity.getClass().getInterfaces()) {
                mArgs.put(cls, new WeakReference<Object>(mActivity));
            }
            mArgs.put(activity.getClass(), new WeakReference(mActivity));
        }
        // 所有的实现类放入接口集合。
        for (Object o : objArgs) {
            for (Class cls : o.getClass().getInterfaces()) {
                mArgs.put(cls, new WeakReference<Object>(o));
            }
            mArgs.put(o.getClass(), new WeakReference(o));
        }
    }

    public boolean isInstanceOf(Class cls) {
        return mArgs.containsKey(cls);
    }

    /**
     * Looks up by exact key: returns null when nothing was registered under cls, and throws the
     * bridge IllegalArgumentException when something was but has since been collected.
     */
    @SuppressWarnings("unchecked")
    public <T> T getImplFromArgs(Class cls) throws com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException {
        T t = null;
        if (mArgs.containsKey(cls)) {
            if (mArgs.get(cls).get() != null)
                t = (T) mArgs.get(cls).get();
            else
                throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
                        AndroidUtils.s(R.string.find_implment) + cls
                                + "的对象引用，但是该对象已经被释放了");
        }
        return t;
    }

    /**
     * 处理请求的操作
     */
    public void handle(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // Fields are set before dispose so callbacks arriving later, such as
        // AssignParentOperation.onActivityResult, can reply through mResp; calling dispose
        // directly would leave them unset.
        mReq = req;
        mResp = resp;

        dispose(mReq, mResp);
    }

    /**
     * 子类实现处理业务的接口
     */
    public abstract void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception;

    protected void runOnMainThread(Runnable runnable) {
        // Posts to a handler on the main looper, so the runnable runs later on the UI thread even
        // when called from it.
        mUiHandler.post(runnable);
    }

    /**
     * 解析json数据为java对象，解析失败时返回null
     *
     * @param json     json数据
     * @param classOfT 目标类型
     * @param <T>      泛型
     * @return 解析之后的java对象
     */
    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        T params = null;
        try {
            // Malformed JSON is logged and gives null instead of an exception, and a null json
            // string also gives null, so callers must null-check the result.
            params = mGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            YZJLog.e("解析参数异常");
        }

        return params;
    }
}
