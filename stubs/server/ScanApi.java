/* Part of the stand-in server (see StubServer): what a scanned code or card asks of the server: a web-login QR code
 * confirmed by the signed-in user; the business-card reader (a stand-in for the OCR service: it reads the card's printed
 * vCard or MECARD code, no text recognition) and the external contact that the card's form saves. */
package server;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Collections;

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
        // The card reader: the picture (imgDataB64, a JPEG) of a card whose code holds a vCard or MECARD; its fields in
        // the reader's shape (name, formatted_name, telephone, organization, title, email). A picture without one is refused.
        s.route("/openapi/third/v1/serviceproxy/getinfobyjpg", req -> {
            ParsedResult read = null;
            try {
                BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(req.param("imgDataB64"))));
                int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
                read = ResultParser.parseResult(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))), Collections.singletonMap(DecodeHintType.TRY_HARDER, true)));
            } catch (Exception e) {
                // no picture, or no code in it
            }
            if (!(read instanceof AddressBookParsedResult)) return StubServer.fail(1, "No card could be read in the picture");
            AddressBookParsedResult card = (AddressBookParsedResult) read;
            JSONObject info = new JSONObject();
            if (card.getNames() != null) info.put("formatted_name", items(card.getNames()[0]));
            JSONArray phones = new JSONArray();
            for (int i = 0; card.getPhoneNumbers() != null && i < card.getPhoneNumbers().length; i++) {
                String type = card.getPhoneTypes() == null || card.getPhoneTypes()[i] == null ? "" : card.getPhoneTypes()[i].toUpperCase();
                phones.put(new JSONObject().put("item", new JSONObject().put("number", card.getPhoneNumbers()[i])
                        .put("type", new JSONArray().put(type.contains("WORK") ? "work" : "cellular"))));
            }
            info.put("telephone", phones);
            if (card.getOrg() != null) info.put("organization", new JSONArray().put(new JSONObject().put("item", new JSONObject().put("name", card.getOrg()))));
            if (card.getTitle() != null) info.put("title", items(card.getTitle()));
            if (card.getEmails() != null) info.put("email", items(card.getEmails()[0]));
            return StubServer.ok(info);
        });
        // External contacts: remarkedit changes the name, company and job of one of the caller's own ("extContact" {owner,
        // phone, name, extId}, that ExtContactApi's sendinvite keeps for a phone the server does not know).
        s.route("/openaccess/extcontact/remarkedit", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject c = store.find("extContact", "extId", req.param("extcontactid"));
            if (me == null || c == null || !c.getString("owner").equals(me.getString("id"))) return StubServer.fail(1, "No such contact");
            JSONObject remark = req.json.getJSONObject("remark");
            for (String f : new String[]{"name", "companyName", "jobTitle"}) if (remark.has(f)) c.put(f, remark.getString(f));
            return StubServer.ok(null);
        });
        // Each page the web view opens is checked first: a group's QR address (GroupApi's shareInfo: /invite/group/ID) of a
        // group the server holds opens its join page for the caller (with a ticket); another address opens as it is (url "").
        s.route("/openapi/client/v1/invite/c/groupQrcode/check", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            String url = String.valueOf(req.param("url")), prefix = s.url() + "/invite/group/";
            JSONObject g = url.startsWith(prefix) ? store.group(url.substring(prefix.length())) : null;
            return StubServer.ok(new JSONObject().put("url", g == null || g.optBoolean("dissolved") ? ""
                    : s.url() + "/invite/join?groupId=" + g.get("groupId") + "&ticket=" + AppsApi.ticket(store, me, "groupQrcode")));
        });
        // The join page (`page join/done`): the ticket's user joins the group, which then is in his chats; a member is told so.
        s.route("/invite/join*", req -> {
            JSONObject me = RedPacketApi.pageUser(store, req);
            JSONObject g = store.group(String.valueOf(req.param("groupId")));
            if (me == null || g == null) return new StubServer.Answer(404, "<html><body>The code is no longer valid</body></html>");
            boolean in = MessageApi.has(g.getJSONArray("participantIds"), me.getString("id"));
            if (!in && req.path.endsWith("/done")) {
                g.getJSONArray("participantIds").put(me.get("id"));
                GroupApi.event(s, g, me, me.getString("name") + " joined the group by its QR code");
                in = true;
            }
            return "<html><body><h3>" + g.getString("groupName") + "</h3>" + (in ? "<p>You are in this group</p>"
                    : "<form action=\"join/done\"><button>Join the group</button></form>") + "</body></html>";
        });
    }

    private static JSONArray items(String value) throws Exception {
        return new JSONArray().put(new JSONObject().put("item", value));
    }
}
