// Stand-in for oauth.signpost (OAuth 1.0a signing): a consumer that signs requests with HMAC-SHA1.
package oauth.signpost;

import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;

public interface OAuthConsumer {
    void setTokenWithSecret(String token, String tokenSecret);

    String getToken();

    String getTokenSecret();

    String getConsumerKey();

    String getConsumerSecret();

    /** Extra parameters that are signed (and, when named oauth_*, sent in the header) with the next requests. */
    void setAdditionalParameters(HttpParameters additionalParameters);

    /** Signs the request in place (an Authorization header) and returns it wrapped. */
    HttpRequest sign(Object request) throws OAuthException;
}
