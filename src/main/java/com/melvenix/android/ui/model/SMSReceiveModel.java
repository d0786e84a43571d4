/*
 * Registers a content observer on the SMS provider when the first client registers and drops it
 * when the last one leaves. On each change it reads the newest inbox message dated after the model
 * was created, takes the first standalone 4-to-6-digit number from its body, and passes it to
 * every client through notifyAllClients and notifyClient. A missing SMS permission is caught both
 * when registering and when reading.
 */
package com.melvenix.android.ui.model;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while a client is registered and hands the verification code of a newly
 * received message (4 to 6 digits) to the clients.
 */
public class SMSReceiveModel extends BaseModel<SMSReceiveModel.ICallback, SMSReceiveModel.Type> {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds reject longer digit runs: "code 482913." yields 482913, but "1234567" yields
     * nothing, since every 4-to-6-digit slice of it touches another digit.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    public interface ICallback {
        void receiveAuthCode(String authCode);
    }

    public enum Type {
        RECEIVE_AUTH_CODE
    }

    private final Context mContext;
    /**
     * Only messages dated after this moment count, so codes already in the inbox are not reported.
     */
    private final long mStartTime = System.currentTimeMillis();
    private boolean mObserving;
    private final ContentObserver mObserver = new ContentObserver(mUiHandler) {
        @Override
        public void onChange(boolean selfChange) {
            readLatestCode();
        }
    };

    public SMSReceiveModel(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public synchronized void register(ICallback client) {
        super.register(client);
        // The flag keeps a second client from adding a second observer; after a SecurityException
        // it stays false, so the next register tries again.
        if (!mObserving) {
            try {
                mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mObserver);
                mObserving = true;
            } catch (SecurityException e) {
                // Without SMS permission the code is typed by hand.
            }
        }
    }

    @Override
    public synchronized void unregister(ICallback client) {
        super.unregister(client);
        if (mObserving && mClients.isEmpty()) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserving = false;
        }
    }

    private void readLatestCode() {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(SMS_INBOX, new String[]{"body"}, "date > ?",
                    new String[]{String.valueOf(mStartTime)}, "date desc");
            if (c != null && c.moveToFirst()) {
                Matcher m = CODE.matcher(c.getString(0));
                if (m.find()) {
                    notifyAllClients(Type.RECEIVE_AUTH_CODE, m.group(1));
                }
            }
        } catch (SecurityException e) {
            // No permission to read the inbox.
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    protected void notifyClient(ICallback client, Type type, Object... args) {
        if (type == Type.RECEIVE_AUTH_CODE) {
            client.receiveAuthCode((String) args[0]);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
    }
}
