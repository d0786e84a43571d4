/*
 * Turns an AbsException into user-facing text or a status code; commonWeiboExceptionProcess gets
 * its text from getWeiboExceptionMsg and hands it to ToastUtils. Only WeiboException instances
 * contribute a code here; every other subtype, and null, which fails instanceof, takes the fixed
 * fallback text or the -1 code.
 */
package com.melvenix.android.exception;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class ExceptionUtil {

    /**
     * 通用处理异常，弹吐司
     */
    public static void commonWeiboExceptionProcess(Context context, AbsException error) {
        final String toastText = getWeiboExceptionMsg(error);
        ToastUtils.showMessage(context, toastText);
    }

    /**
     * 取异常字符串
     * 如果code在CODE_TO_MESSAGE中有定义，则用其中定义的文字
     * 否则使用detail_error的内容为提示文字；非WeiboException给出固定提示文字
     */
    public static String getWeiboExceptionMsg(AbsException error) {
        String toastText;
        if (error instanceof WeiboException) {
            // The mapped message wins when present, e.g. code 40001 gives the text registered for
            // CODE_400_01, while an unmapped code such as 40013 returns null and drops to
            // detail_error below.
            toastText = ExceptionCodeMessage.getCodeMsg(((WeiboException) error).code);
            if (VerifyTools.isEmpty(toastText)) {
                // detail_error is used as is, with no further fallback if it is empty too.
                toastText = ((WeiboException) error).detail_error;//未知的错误码时直接提示返回的 detail_error
            }
        } else {
            toastText = AndroidUtils.s(R.string.ext_52);
        }

        return toastText;
    }

    /**
     * 获取StatusCode，非WeiboException时返回-1
     */
    public static int getWeiboExceptionCode(AbsException error) {
        // -1 stands for anything that is not a WeiboException, null included; a WeiboException
        // whose own code is -1 cannot be told apart from that case.
        int statusCode = -1;
        if (error instanceof WeiboException) {
            statusCode = ((WeiboException) error).code;
        }
        return statusCode;
    }

}
