package cn.org.renreto.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.org.renreto.lib.model.ZLZEvent;
import cn.org.renreto.lib.utils.NetUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * On a connectivity change to the mobile network, tells the player screens (ZLZEvent
 * TYPE_NET_CHANGE_GPRS) so they can warn that mobile data is used.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtil.getNetWorkStatus(context) == ConnectivityManager.TYPE_MOBILE) {
            EventBus.getDefault().post(new ZLZEvent(ZLZEvent.TYPE_NET_CHANGE_GPRS));
        }
    }
}
