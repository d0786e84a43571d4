/*
 * Watches the SMS store and, for login, pulls a verification code from the newest unread inbox
 * message whose body contains both fixed marker strings. The code goes to the given Handler as
 * message 21. Each instance delivers at most one code: sendLoginReguest is set on delivery, and
 * onChange then returns at once until that public field is cleared. Each getSMSObserver call
 * replaces the static instance.
 */
package com.dornemex.eas.eclite.support.lib;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSObserver extends ContentObserver
{
	public static SMSObserver SMSObserverindtance = null;
	private Context mContext;

	private Handler m_handle = null;
	public boolean sendLoginReguest = false;
	boolean shouldLogin=false;//用来标记，发送验证码  是短信注册还是短信登陆

	private SMSObserver(Context context, Handler handle,boolean shouldLogin)
	{
		super(handle);
		mContext = context;
		m_handle = handle;
		this.shouldLogin=shouldLogin;
	}

	public static SMSObserver getSMSObserver(Context context, Handler handle,boolean shouldLogin)
	{
		SMSObserverindtance = new SMSObserver(context, handle,shouldLogin);
		return SMSObserverindtance;
	}

	@Override
	public void onChange(boolean bSelfChange)
	{
		// 每当短信库中有变化时自动调用
		super.onChange(bSelfChange);

		// Once a code has been delivered, later changes are ignored.
		if (sendLoginReguest)
		{
			return;
		}
		if (mContext == null)
		{
			return;
		}
		Cursor c = null;
		try {

			// The query runs two seconds after the change notification, blocking the thread that
			// onChange runs on for that time.
			Thread.sleep(2000);

			Uri uri = Uri.parse("content://sms/inbox");
			String[] projection = new String[] { "_id", "address", "read",
					"body", "thread_id" };
			// 条件--->
			String selection = "body like ? and body like ? and read = 0";
			// Both patterns must match and the message must be unread.
			String[] selectionArgs = new String[] { "%示例应用%", "%验证码%" };
			// projection：列
			// selection：行
			c = mContext.getContentResolver()
					.query(uri, projection, selection, selectionArgs,
							"thread_id desc, date desc");
			if (c == null) {
				return;
			}
			// 只处理最新的一条短信
			if (c.moveToNext()) {
				String body = null;
				for (int i = 0; i < c.getColumnCount(); i++) {
					String strColumnName = c.getColumnName(i);
					String strColumnValue = c.getString(i);

					if ("body".equals(strColumnName)) {
						body = strColumnValue;
					}
				}
				if (body != null && body.length() > 2) {
					// 从短信中提取密码（仅包括连续的数字）
					String getPwd = null;
					// The first run of digits wins; for example, "code 4821, valid 5 min" yields
					// "4821".
					Pattern p = Pattern.compile("\\d+");// 连续数字
					Matcher m = p.matcher(body);
					if (m.find()) {
						getPwd = m.group();
						if (shouldLogin)//判断是否是短信登陆
	                    {
	                    	if (!sendLoginReguest)
	        				{
	        					sendLoginReguest = true;
	        					if (m_handle != null) {
	        						sendMessage(getPwd);
	        					}

	        				}
						}
					}
				}
			}

		} catch (Exception e)
		{
			 // Any failure, including an interrupted sleep, ends the check silently; the cursor is
			 // still closed in finally.
			 return;
		} finally
		{
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void sendMessage(String pwd) {
		// Pending code-21 messages are dropped before sending, so the handler receives only the
		// newest code.
		Message msg = m_handle.obtainMessage(21, pwd);
		m_handle.removeMessages(21);
		m_handle.sendMessage(msg);
	}
}
