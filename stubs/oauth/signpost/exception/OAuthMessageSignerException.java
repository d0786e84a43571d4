// Stand-in for oauth.signpost (OAuth 1.0a signing): a signing failure.
package oauth.signpost.exception;

public class OAuthMessageSignerException extends OAuthException {
    public OAuthMessageSignerException(String message) {
        super(message);
    }

    public OAuthMessageSignerException(Exception cause) {
        super(cause);
    }
}
