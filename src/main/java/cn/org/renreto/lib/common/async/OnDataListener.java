/*
 * Callback contract for one background request, keyed by an int request code: one method produces
 * the result off the main flow, and the others report success, failure with a state, or
 * interception.
 */
package cn.org.renreto.lib.common.async;

public interface OnDataListener {

	public Object doInBackground(int requestCode) throws HttpException;

	public void onSuccess(int requestCode, Object result);

	public void onFailure(int requestCode, int state, Object result);

	/**
	 * 请求被拦截时回调
	 * 
	 * @param requestCode
	 * @param result
	 *            返回被拦截的异常
	 */
	public boolean onIntercept(int requestCode, Object result);
}
