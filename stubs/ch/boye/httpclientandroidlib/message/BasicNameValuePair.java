// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.message.BasicNameValuePair.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.NameValuePair;

public class BasicNameValuePair extends cz.msebera.android.httpclient.message.BasicNameValuePair implements NameValuePair {
    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
