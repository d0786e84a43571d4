// Stand-in for oauth.signpost (OAuth 1.0a signing): a request as the signer sees it.
package oauth.signpost.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpRequest {
    String getMethod();

    String getRequestUrl();

    String getHeader(String name);

    void setHeader(String name, String value);

    String getContentType();

    /** The body, or null when there is none. */
    InputStream getMessagePayload() throws IOException;

    /** The underlying request object, signed. */
    Object unwrap();
}
