/*
 * Wraps standard Android intents for composing mail, placing calls and opening a text message,
 * showing a toast when no app accepts the mail or dial request.
 */
package com.dornemex.eas.eclite.commons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.util.DeviceTool;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.YZJLog;

/**
 * 标准Intent调用
 */
public class IntentUtils {

	/**
	 * 打开发送邮件界面
	 * 
	 * @param ctx
	 * @param email
	 */
	public static void email(Activity ctx, String email) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type limits the handlers offered to apps that accept mail.
		i.setType("message/rfc822");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		i.putExtra(android.content.Intent.EXTRA_TEXT, "");
		try {
			ctx.startActivity(i);
		} catch (ActivityNotFoundException e) {
			AndroidUtils.toastShort(ctx.getString(R.string.ext_458));
		}
	}

	/**
	 * 直接拨出电话 <br>
	 * 此方法是直接拨出，包括三星手机是先打开拨号界面，然后再引导用户自行拨出
	 */
	public static void directCallPhone(Context ctx, String phoneNumber) {
		// Samsung devices always get the dial screen; other devices try a direct call first.
		if (DeviceTool.isSamsungDevice()) {
			dialUp(ctx, phoneNumber);
		} else {
			callUp(ctx, phoneNumber);
		}
	}

	private static void dialUp(Context context, String number) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + number);
			intent.setData(data);
			context.startActivity(intent);
		} catch (Exception e) {
			// Reached when no dialer accepts the intent; the message is formatted with the app
			// name.
			AndroidUtils.toastShort(String.format(context.getString(R.string.ext_457), context.getResources().getString(com.wang.avi.R.string.app_name)));
		}
	}

	private static void callUp(Context context, String number) {
		try {
			// ACTION_CALL needs the CALL_PHONE permission; if starting it throws, the number falls
			// back to the dial screen.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + number);
			intent.setData(data);
			context.startActivity(intent);
		} catch (Exception e) {
			YZJLog.e(e.getMessage());
			dialUp(context, number);
		}
	}

	/**
	 * 发送短信
	 * 
	 * @param ctx
	 * @param phoneNumber
	 */
	public static void sms(Activity ctx, String phoneNumber) {
		// The smsto scheme opens a compose screen addressed to the number.
		Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
		Intent mIntent = new Intent( Intent.ACTION_SENDTO, smsToUri );
		ctx.startActivity( mIntent );
	}
}
