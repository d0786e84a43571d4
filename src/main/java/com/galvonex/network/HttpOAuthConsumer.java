/*
 * OAuth consumer for the signpost OkHttp integration whose request timestamps come from
 * DateUtils.getServerClockTime rather than the local clock.
 */
package com.galvonex.network;

import com.galvonex.config.EnvConfig;
import com.galvonex.utils.DateUtils;

import oauth.signpost.okhttp.OkHttpOAuthConsumer;

/**
 * 描述：HttpOAuthConsumer
 *
 */
public class HttpOAuthConsumer extends OkHttpOAuthConsumer {

    /**
     * Creates a new HttpOAuthConsumer
     */
    public HttpOAuthConsumer() {
        // Key and secret are read from EnvConfig once, when the consumer is created.
        super(EnvConfig.consumerKey(), EnvConfig.consumerSecret());
    }

    /**
     * 时间戳使用校正后的服务器时间，单位：秒
     *
     * @return 时间戳
     */
    @Override
    protected String generateTimestamp() {
        // Divides by 1000 with integer division, so 12,345 ms becomes "12".
        return Long.toString(DateUtils.getServerClockTime() / 1000);
    }

}
