// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.util.ByteArrayBuffer.
package ch.boye.httpclientandroidlib.util;

public final class ByteArrayBuffer {
    private final cz.msebera.android.httpclient.util.ByteArrayBuffer delegate;

    public ByteArrayBuffer(int capacity) {
        delegate = new cz.msebera.android.httpclient.util.ByteArrayBuffer(capacity);
    }

    public void append(byte[] b, int off, int len) {
        delegate.append(b, off, len);
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    public byte[] toByteArray() {
        return delegate.toByteArray();
    }
}
