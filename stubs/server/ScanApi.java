/* Part of the stand-in server (see StubServer): what a scanned code or card asks of the server: a web-login QR code
 * confirmed by the signed-in user, and the business-card reader. */
package server;

import org.json.JSONObject;

final class ScanApi {
    private ScanApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server webLogin {"id"}: a web page waits for a phone to confirm its login; its QR code holds
        // http://HOST/qrcode/login?qrid=ID. The scanning user's confirmation (openToken) logs the page in as him.
        s.route("/qrcode/login", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject login = store.find("webLogin", "id", req.param("qrid"));
            if (me == null) return new StubServer.Answer(401, StubServer.fail(2, "Session expired"));
            if (login == null || login.has("userId")) return new StubServer.Answer(404, StubServer.fail(1, "The code is no longer valid"));
            login.put("userId", me.get("id")).put("confirmedAt", Protocol.time(System.currentTimeMillis()));
            return StubServer.ok(null);
        });
    }
}
