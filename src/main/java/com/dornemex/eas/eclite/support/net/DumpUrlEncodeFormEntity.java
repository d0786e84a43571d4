/*
 * Form entity that exposes its already-encoded body bytes through getDumpContent, reading the
 * parent's content field.
 */
package com.dornemex.eas.eclite.support.net;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DumpUrlEncodeFormEntity extends UrlEncodedFormEntity {
	public DumpUrlEncodeFormEntity(List<? extends NameValuePair> parameters,
			String charset) throws UnsupportedEncodingException {
		super(parameters, charset);
	}
	
	public byte[] getDumpContent(){
		return super.content;
	}

}
