/*
 * Base for POST packets. createRequest builds an HttpPost to the packet's url, and its body comes
 * from getPostEntity applied to getPostParams, so a subclass only supplies the parameters and
 * their encoding.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.network.UtilClass.GJProgressListener;

import java.io.UnsupportedEncodingException;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import oauth.signpost.http.HttpParameters;

/**
 * A POST packet: the body is getPostEntity over getPostParams.
 */
public abstract class HttpClientKDBasePostPacket extends HttpClientKDPacket {

    public abstract HttpEntity getPostEntity(Context context, HttpParameters parameters,
                                             GJProgressListener progressListener) throws UnsupportedEncodingException;

    public abstract HttpParameters getPostParams();

    @Override
    protected HttpUriRequest createRequest(String url, Context context, GJProgressListener progressListener)
            throws Exception {
        HttpPost post = new HttpPost(url);
        // The upload listener is passed into the entity so writing the body can report progress.
        // An UnsupportedEncodingException escapes from here, and HttpClientKDPacket.execute wraps
        // it in an AbsException.
        post.setEntity(getPostEntity(context, getPostParams(), progressListener));
        return post;
    }
}
