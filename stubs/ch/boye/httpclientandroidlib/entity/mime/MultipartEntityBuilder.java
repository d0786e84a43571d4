// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder.
package ch.boye.httpclientandroidlib.entity.mime;

import java.nio.charset.Charset;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.HttpEntityWrapper;

public class MultipartEntityBuilder {
    private final cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder delegate = cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder.create();

    public static MultipartEntityBuilder create() {
        return new MultipartEntityBuilder();
    }

    public MultipartEntityBuilder setMode(HttpMultipartMode mode) {
        delegate.setMode(cz.msebera.android.httpclient.entity.mime.HttpMultipartMode.valueOf(mode.name()));
        return this;
    }

    public MultipartEntityBuilder setCharset(Charset charset) {
        delegate.setCharset(charset);
        return this;
    }

    public MultipartEntityBuilder addPart(String name, cz.msebera.android.httpclient.entity.mime.content.ContentBody contentBody) {
        delegate.addPart(name, contentBody);
        return this;
    }

    public HttpEntity build() {
        // The library returns the multipart entity itself; this stub returns it inside a wrapper.
        return new HttpEntityWrapper(delegate.build());
    }
}
