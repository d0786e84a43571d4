/* Part of the stand-in server (see StubServer). */
package server;

final class MessageApi {
    private MessageApi() {
    }

    static void register(final StubServer s) {
    }
}
