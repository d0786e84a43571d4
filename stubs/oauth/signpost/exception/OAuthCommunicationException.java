// Stand-in for oauth.signpost (OAuth 1.0a signing): a signing failure.
package oauth.signpost.exception;

public class OAuthCommunicationException extends OAuthException {
    public OAuthCommunicationException(String message) {
        super(message);
    }

    public OAuthCommunicationException(Exception cause) {
        super(cause);
    }
}
