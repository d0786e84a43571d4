package com.melvenix.android.network.http;

import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.impl.client.HttpClientBuilder;

/**
 * Builds the HttpClient used by the GJHttp engines and other direct HTTP calls.
 */
public class HttpClientHelper {
    /**
     * @param retry every caller passes false: a failed request is not sent again
     */
    public static CloseableHttpClient createCloseableHttpClient(String userAgent, boolean retry) {
        HttpClientBuilder builder = HttpClientBuilder.create().setUserAgent(userAgent);
        if (!retry) {
            builder.disableAutomaticRetries();
        }
        return builder.build();
    }
}
