// Stand-in for okhttp-signpost (oauth.signpost.okhttp): an interceptor that signs each request before it is sent.
package oauth.signpost.okhttp;

import java.io.IOException;

import oauth.signpost.exception.OAuthException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SigningInterceptor implements Interceptor {
    private final OkHttpOAuthConsumer consumer;

    public SigningInterceptor(OkHttpOAuthConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed((Request) consumer.sign(chain.request()).unwrap());
        } catch (OAuthException e) {
            throw new IOException("Could not sign request", e);
        }
    }
}
