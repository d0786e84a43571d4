/* Part of the stand-in server (see StubServer). */
package server;

final class EduApi {
    private EduApi() {
    }

    static void register(final StubServer s) {
    }
}
