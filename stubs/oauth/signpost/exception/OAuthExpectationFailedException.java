// Stand-in for oauth.signpost (OAuth 1.0a signing): a signing failure.
package oauth.signpost.exception;

public class OAuthExpectationFailedException extends OAuthException {
    public OAuthExpectationFailedException(String message) {
        super(message);
    }

    public OAuthExpectationFailedException(Exception cause) {
        super(cause);
    }
}
