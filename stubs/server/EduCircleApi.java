/* Part of the stand-in server (see StubServer): learning circles and the moments administration (server.md section 3.10). */
package server;

final class EduCircleApi {
    private EduCircleApi() {
    }

    static void register(final StubServer s) {
    }
}
