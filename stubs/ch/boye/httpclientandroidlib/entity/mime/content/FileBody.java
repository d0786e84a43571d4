// Stand-in for ch.boye httpclientandroidlib: hands on to cz.msebera.android.httpclient.entity.mime.content.FileBody.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;

public class FileBody extends cz.msebera.android.httpclient.entity.mime.content.FileBody {
    public FileBody(File file, String filename, String mimeType, String charset) {
        super(file, filename, mimeType, charset);
    }
}
