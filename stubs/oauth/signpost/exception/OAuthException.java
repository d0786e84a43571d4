// Stand-in for oauth.signpost (OAuth 1.0a signing): base of its checked exceptions.
package oauth.signpost.exception;

public abstract class OAuthException extends Exception {
    public OAuthException(String message) {
        super(message);
    }

    public OAuthException(Throwable cause) {
        super(cause);
    }
}
