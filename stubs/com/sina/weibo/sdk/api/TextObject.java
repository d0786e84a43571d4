// Stand-in for the Weibo SDK (com.sina.weibo.sdk, plain): no Weibo here, so nothing is sent.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
