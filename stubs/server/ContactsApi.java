/* Part of the stand-in server (see StubServer). */
package server;

final class ContactsApi {
    private ContactsApi() {
    }

    static void register(final StubServer s) {
    }
}
