/*
 * Turns one bridge URL into a method name, callback id and JSON parameters, then runs the matching
 * operation against its bound response. Callers bind a response, call parse, then init to build
 * the operation and learn its thread priority, then dispose on that thread. Operations that need
 * activity results are registered with the shared model before they run, and are unregistered when
 * the response replies.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.JsActivityResultModel;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsOperateFactory;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class BaseJsRequest {
	private String mRequestStr;
	private String method;
	private String callbackId;
	private JSONObject params;
	private BaseJsResponse mResp;
	private BaseJsOperation mJsOperation;
	private JsActivityResultModel mJsActivityResultModel;
	
	public String getMethod() {
		return method;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public JSONObject getParams() {
		return params;
	}

	/**
	 * Nothing is parsed here, so method, callbackId and params stay null until parse runs.
	 */
	public BaseJsRequest(String pReqStr, JsActivityResultModel jsActivityResultModel) {
		mRequestStr = pReqStr;
		mJsActivityResultModel = jsActivityResultModel;
	}

	public void bind(BaseJsResponse pResp){
		this.mResp = pResp;
	}

	protected void parse() throws Exception {
		if (TextUtils.isEmpty(mRequestStr) || TextUtils.isEmpty(mRequestStr.trim())) {
			return;
		}

		// Example: xuntong:getInfo:7:%7B%22a%22%3A1%7D gives method getInfo, callback id 7 and,
		// after decoding, {"a":1}; a raw colon in the parameters would split them further, and
		// only the fourth piece is read.
		String[] items = mRequestStr.split(":");

		if (items.length < 3) {
			throw new IllegalArgumentException(AndroidUtils.s(R.string.input_params_can_not_regnize));
		}

		method = items[1];
		callbackId = items[2];

		if (items.length > 3) {
			String paramsStr = items[3];

			String data = "";
			if (TextUtils.isEmpty(paramsStr) || TextUtils.isEmpty(paramsStr.trim())) {
				return;
			}
			try {
				data = URLDecoder.decode(paramsStr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(AndroidUtils.s(R.string.params_decode_error));
			}
			// The text undefined leaves params null; any other text must be valid JSON, or the
			// JSONObject constructor throws out of parse.
			if(!"undefined".equals(data)){
				this.params = new JSONObject(data);
			}
		}
	}
	
	/**
	 * 业务处理
	 * @throws Exception
	 */
	protected void dispose() throws Exception {
		if(this.mJsOperation != null){
			// Registering before handle lets an activity result that arrives during the operation
			// reach it.
			if(this.mJsOperation instanceof IJsActResult){
				registerActivityResult();
			}
			this.mJsOperation.handle(this, this.mResp); 
		}else{
			this.mResp.fail(AndroidUtils.s(R.string.unsopport_use));
		}
	}

	/*
	* 初始化 业务类
	* */
	protected IOperationPriority.PriorityType init(final Activity activity, Object... args){
		this.mJsOperation = JsOperateFactory.createOperation(activity, getMethod(), args);
		if(this.mJsOperation instanceof IOperationPriority){
			IOperationPriority priority = (IOperationPriority)(this.mJsOperation);
			IOperationPriority.PriorityType type = priority.priority();
			if (type!=null){
				return type;
			}
		}
		// Operations that declare no priority, or return null for it, fall back to OTHER.
		return IOperationPriority.PriorityType.OTHER;
	}

	public void registerActivityResult(){
		if(mJsActivityResultModel != null){
			mJsActivityResultModel.register(mJsOperation);
		}
	}

	public void unregisterActivityResult(){
		if(mJsActivityResultModel != null){
			mJsActivityResultModel.unregister(mJsOperation);
		}
	}
}
