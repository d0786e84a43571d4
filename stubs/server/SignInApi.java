/*
 * Part of the stand-in server (see StubServer): codes, registration, password reset and token login (server.md
 * section 3.1). The SMS gateway is a stand-in: it keeps the code it "sent" per phone and prints it; a script fixes
 * the next code of a phone with `server sms {"phone","code"}`.
 */
package server;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

final class SignInApi {
    private static final Random RANDOM = new Random();

    private SignInApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server sms {"phone","code"}: the next code sent to that phone
        store.seeders.put("sms", f -> {
            store.list("smsNext").removeIf(r -> r.optString("phone").equals(f.optString("phone")));
            store.list("smsNext").add(f);
            return f;
        });
        // server session {"user" (phone or name), "token"}: a token the server issued to that user (as in a sign-in link)
        store.seeders.put("session", f -> {
            JSONObject u = store.userByRef(f.optString("user"));
            if (u == null) throw new IllegalArgumentException("no user " + f.optString("user"));
            store.sessions.put(f.getString("token"), u);
            return f;
        });
        s.route("/openaccess/newrest/getUUID", req -> StubServer.ok(new JSONObject().put("codeId", store.nextId("uuid"))));
        // The code token and key that the next send must prove it had: token' = MD5(token + key).
        s.route("/openaccess/newrest/getCodeToken", req -> {
            String phone = req.param("phone");
            if (phone == null || phone.isEmpty()) return StubServer.fail(1, "Enter your phone number");
            JSONObject t = new JSONObject().put("phone", phone).put("token", store.nextId("ct")).put("key", store.nextId("key"));
            store.list("codeToken").removeIf(r -> r.optString("phone").equals(phone));
            store.list("codeToken").add(t);
            return StubServer.ok(new JSONObject().put("token", t.get("token"))
                    .put("keyInfo", new JSONObject().put("key", t.get("key")).put("keyUpdateTime", String.valueOf(System.currentTimeMillis()))));
        });
        // Registration: a phone that has an account is refused (2029); otherwise an unactive user waits for the code.
        s.route("/openaccess/newrest/sendMsgAndCreateUnactiveUser", req -> {
            String phone = req.param("phone");
            if (!tokenOk(store, req)) return StubServer.fail(1, "The request expired, try again");
            if (store.userByLogin(phone) != null) return StubServer.fail(2029, "This phone number is already registered");
            if (store.find("unactive", "phone", phone) == null) store.add("unactive", new JSONObject().put("phone", phone));
            return StubServer.ok(new JSONObject().put("flag", send(store, phone, req.param("voiceCode"))));
        });
        // Code login (and reset by phone): only a phone that has an account gets a code.
        s.route("/openaccess/newrest/sendMsgByCodeLogin", req -> {
            String phone = req.param("phone");
            if (!tokenOk(store, req)) return StubServer.fail(1, "The request expired, try again");
            if (store.userByLogin(phone) == null) return StubServer.fail(1, "This phone number is not registered");
            return StubServer.ok(new JSONObject().put("flag", send(store, phone, req.param("voiceCode"))));
        });
        // Sends the code again (voiceCode 1: read out by a call) for a flag the server gave; a WeChat account's token (its
        // refused sign-in's wechatToken) gets a code sent to the phone being bound to it.
        s.route("/openaccess/newrest/sendByToken", req -> {
            String phone = req.param("phone");
            JSONObject last = lastCode(store, phone);
            boolean binding = store.find("wechatBind", "wechatToken", req.param("flag")) != null;
            if (!binding && (last == null || !last.optString("flag").equals(req.param("flag")))) return StubServer.fail(1, "Get a new code first");
            send(store, phone, req.param("voiceCode"));
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/verifyCheckCodeOnly", req -> {
            if (!codeOk(store, req.param("phone"), req.param("checkCode"))) return StubServer.fail(1, "Wrong verification code");
            return StubServer.ok(null);
        });
        // The code logs the phone in; an unactive user becomes a user with a personal space of its own.
        StubServer.Handler verify = req -> {
            String phone = req.param("phone");
            if (!codeOk(store, phone, req.param("checkCode"))) return StubServer.fail(1, "Wrong verification code");
            if (!req.path.endsWith("KeepSms")) store.list("smsCode").removeIf(r -> r.optString("phone").equals(phone));
            JSONObject u = store.userByLogin(phone);
            if (u == null) {
                JSONObject pending = store.find("unactive", "phone", phone);
                if (pending == null) return StubServer.fail(1, "account does not exist");
                store.list("unactive").remove(pending);
                JSONObject space = store.addTeam("Personal space").put("space", true);
                u = store.addUser(space, phone, "", "").put("isAdmin", 0).put("registered", true);
            }
            return StubServer.ok(AccountApi.loginResult(store, u));
        };
        // Binds the phone, with the code sent to it, to the WeChat account of a refused sign-in (userId): the phone's user
        // (a new phone: a user in a personal space) signs in with that account from then on.
        s.route("/openaccess/user/bindAccount", req -> {
            String phone = req.param("account");
            JSONObject bind = store.find("wechatBind", "userId", req.param("userId"));
            if (bind == null) return StubServer.fail(1, "Sign in with WeChat again");
            if (!codeOk(store, phone, req.param("checkCode"))) return StubServer.fail(1, "Wrong verification code");
            store.list("smsCode").removeIf(r -> r.optString("phone").equals(phone));
            JSONObject u = store.userByLogin(phone);
            if (u == null) u = store.addUser(store.addTeam("Personal space").put("space", true), phone, "", "").put("isAdmin", 0).put("registered", true);
            bind.put("user", u.put("wechat", bind.get("code")).get("id"));
            return StubServer.ok(new JSONObject().put("token", bind.get("doToken")).put("tokenSecret", "")); // the sign-in token of the account
        });
        s.route("/openaccess/newrest/verifyCheckCodeAndActiveUser", verify);
        s.route("/openaccess/newrest/verifyCheckCodeAndActiveUserKeepSms", verify);
        // A new password for the phone, with the code it was sent.
        s.route("/openaccess/newrest/changePassword", req -> {
            String phone = req.param("phone");
            JSONObject u = store.userByLogin(phone);
            if (u == null) return StubServer.fail(1, "account does not exist");
            if (!codeOk(store, phone, req.param("checkCode"))) return StubServer.fail(1, "Wrong verification code");
            String password = Protocol.decodePassword(phone, req.param("password"));
            if (password == null || password.isEmpty()) return StubServer.fail(1, "Enter a new password");
            store.list("smsCode").removeIf(r -> r.optString("phone").equals(phone));
            for (JSONObject m : store.users) if (m.optString("phone").equals(u.optString("phone"))) m.put("password", password);
            return StubServer.ok(null);
        });
        // A picture code: its id, and the picture itself (the code drawn); the code is printed too.
        s.route("/openaccess/newrest/getCodeID", req -> {
            JSONObject p = store.add("pictureCode", new JSONObject().put("code", String.valueOf(1000 + RANDOM.nextInt(9000))));
            System.out.println("stub server: picture code " + p.get("id") + " shows " + p.get("code"));
            return StubServer.ok(new JSONObject().put("id", p.get("id")));
        });
        s.route("/openaccess/newrest/checkPictureCode", req -> {
            JSONObject p = store.find("pictureCode", "id", req.param("codeId"));
            if (p == null || !p.optString("code").equals(req.param("code"))) return StubServer.fail(1, "Wrong picture code");
            store.list("pictureCode").remove(p);
            if (store.userByLogin(req.param("phone")) == null) return StubServer.fail(1, "This phone number is not registered");
            send(store, req.param("phone"), req.param("voiceCode"));
            return StubServer.ok(null);
        });
        // Reset by e-mail: the server holds the request (the mail itself is not sent anywhere).
        s.route("/openaccess/newrest/sendEmailToResetPassword", req -> {
            String email = req.param("email");
            JSONObject u = email == null ? null : store.userByLogin(email);
            if (u == null || !email.equals(u.optString("email"))) return StubServer.fail(1, "No account uses this e-mail address");
            store.add("resetMail", new JSONObject().put("email", email).put("userId", u.get("id")).put("time", System.currentTimeMillis()));
            System.out.println("stub server: password reset mail to " + email);
            return StubServer.ok(null);
        });
        // Whether the user still has to give a name and photo (a user who registered in the app starts without
        // them; the accounts a script seeds stand for ones made elsewhere, their photo set there).
        s.route("/openaccess/user/hasUserInfo", req -> {
            JSONObject u = store.user(String.valueOf(req.param("userId")));
            if (u == null) u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(1, "account does not exist");
            return StubServer.ok(new JSONObject().put("hasUserName", !u.optString("name").isEmpty())
                    .put("hasPhoto", !u.optString("photoUrl").isEmpty() || !u.optBoolean("registered"))
                    .put("photoUrl", u.optString("photoUrl")).put("userName", u.optString("name")));
        });
        s.route("/openaccess/user/changeUserName", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String name = req.param("userName");
            if (name == null || name.trim().isEmpty()) return StubServer.fail(1, "Enter your name");
            u.put("name", name.trim());
            return StubServer.ok(null);
        });
        // server trustedDevice {"user", "deviceName", "deviceBrand", ...}: a device the user trusts already
        store.seeders.put("trustedDevice", f -> {
            JSONObject u = store.userByRef(f.optString("user"));
            if (u == null) throw new IllegalArgumentException("no user " + f.optString("user"));
            JSONObject d = new JSONObject().put("userid", u.get("id")).put("deviceId", f.optString("deviceId", store.nextId("dev")))
                    .put("deviceName", "").put("deviceBrand", "").put("deviceOS", "Android").put("deviceOSVersion", "").put("deviceIdentifier", "");
            store.list("trustedDevice").add(Store.merge(d, f, "user"));
            return d;
        });
        // A code to a phone: to check a new device (the user's own phone) or to bind a phone no other account uses.
        s.route("/openaccess/user/phonebind/fetchcode", req -> {
            String phone = req.param("phone");
            if (phone == null || phone.isEmpty()) return StubServer.fail(1, "Enter your phone number");
            JSONObject owner = store.userByLogin(phone);
            JSONObject u = store.user(String.valueOf(req.param("openId")));
            if (owner != null && u != null && owner != u) return StubServer.fail(1, "This phone number is bound to another account");
            send(store, phone, req.param("voiceCode"));
            return StubServer.ok(null);
        });
        // With the code sent to the phone: isCheckBind 2 or 3 trusts the device that was held back at login, else the phone is bound.
        s.route("/openaccess/user/phoneupdate/updatePhoneAccount", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String phone = req.param("phone");
            if (!codeOk(store, phone, req.param("checkCode"))) return StubServer.fail(1, "Wrong verification code");
            store.list("smsCode").removeIf(r -> r.optString("phone").equals(phone));
            String check = String.valueOf(req.param("isCheckBind"));
            if ("2".equals(check) || "3".equals(check)) {
                JSONObject pending = store.find("pendingDevice", "token", req.param("token"));
                if (pending == null) return StubServer.fail(1, "No device waits for a check");
                store.list("pendingDevice").remove(pending);
                store.list("trustedDevice").add(pending.put("token", ""));
            } else {
                u.put("phone", phone);
            }
            return StubServer.ok(null);
        });
        s.route("/openaccess/tokenauth/getTrustedDevice", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            org.json.JSONArray list = new org.json.JSONArray();
            for (JSONObject d : store.list("trustedDevice")) if (d.optString("userid").equals(u.getString("id"))) list.put(d);
            return StubServer.ok(list);
        });
        s.route("/openaccess/tokenauth/delTrustedDevice", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            boolean removed = store.list("trustedDevice").removeIf(d -> d.optString("userid").equals(u.optString("id"))
                    && d.optString("deviceId").equals(req.param("deviceId")));
            return removed ? StubServer.ok(null) : StubServer.fail(1, "No such device");
        });
        // Account and security: a new password with the old one (both DES-encoded with the account).
        s.route("/openaccess/newrest/changePasswordWithOldPassword", req -> {
            String account = String.valueOf(req.param("account"));
            JSONObject u = store.userByLogin(account);
            if (u == null) u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(1, "account does not exist");
            if (!u.getString("password").equals(Protocol.decodePassword(account, req.param("oldPassword")))) {
                return StubServer.fail(1, "The current password is wrong");
            }
            String password = Protocol.decodePassword(account, req.param("newPassword"));
            if (password == null || password.isEmpty()) return StubServer.fail(1, "Enter a new password");
            for (JSONObject m : store.users) if (m.optString("phone").equals(u.optString("phone"))) m.put("password", password);
            return StubServer.ok(null);
        });
        // A phone that another account uses can't be bound.
        s.route("/openaccess/newrest/checkUpdatePhone", req -> {
            JSONObject owner = store.userByLogin(String.valueOf(req.param("phone")));
            JSONObject u = store.user(String.valueOf(req.param("openId")));
            if (owner != null && owner != u) return StubServer.fail(1, "This phone number is bound to another account");
            return StubServer.ok(null);
        });
        // Binds (or replaces) the phone with the code sent to it; the phone is the login name from then on.
        s.route("/openaccess/newrest/updatePhoneAccountAppkey", req -> {
            JSONObject u = store.user(String.valueOf(req.param("openId")));
            if (u == null) u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String phone = req.param("phone");
            if (!codeOk(store, phone, req.param("checkCode"))) return StubServer.fail(1, "Wrong verification code");
            store.list("smsCode").removeIf(r -> r.optString("phone").equals(phone));
            u.put("phone", phone).put("userName", phone);
            return StubServer.ok(null);
        });
        // Binds an e-mail address, with the account's password (DES-encoded with the address).
        s.route("/openaccess/user/bindemail", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String email = String.valueOf(req.param("email"));
            JSONObject owner = store.userByLogin(email);
            if (owner != null && owner != u) return StubServer.fail(1, "This e-mail address is bound to another account");
            if (!u.getString("password").equals(Protocol.decodePassword(email, req.param("password")))) return StubServer.fail(1, "Wrong password");
            u.put("email", email);
            return StubServer.ok(null);
        });
        // Log out: the session ends on the server.
        s.route("/openaccess/user/logout", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            store.sessions.values().removeIf(x -> x == u);
            return StubServer.ok(null);
        });
        // server push expire {"user"}: the user's sessions end, and the push socket says so (cmd auth, not successful)
        s.pushes.put("expire", f -> {
            JSONObject u = store.userByRef(f.optString("user"));
            if (u == null) throw new IllegalArgumentException("no user " + f.optString("user"));
            store.sessions.values().removeIf(x -> x == u);
            JSONObject auth = new JSONObject().put("cmd", "auth").put("success", false).put("error", "Your session has expired, please log in again");
            s.push(auth, java.util.Collections.singletonList(u.getString("id")));
            return auth;
        });
        // Logs in again with a token the server issued (a link from another app, or after a switch of team).
        s.route("/openaccess/user/authbytokenzlz", req -> {
            String token = req.param("token");
            JSONObject u = token == null ? null : store.sessions.get(token);
            if (u == null) return StubServer.fail(1, "The sign-in link is no longer valid");
            // a team of the person's other than the one signed in to: the token goes on in that team
            String networkId = req.param("networkId");
            JSONObject m = networkId == null || networkId.isEmpty() ? null : TeamApi.member(store, u, networkId);
            if (m != null && m != u) {
                store.sessions.put(token, m);
                u = m;
            }
            JSONObject r = AccountApi.loginResult(store, u);
            return StubServer.ok(r.put("token", token));
        });
    }

    /**
     * A login from a device: a user with "deviceCheck" who logs in from a device not yet trusted is held back
     * (isTrustedDevice false) until a code to the phone confirms the device; any other login is from a trusted device.
     */
    static JSONObject checkDevice(Store store, JSONObject u, Req req, JSONObject result) throws Exception {
        String deviceId = String.valueOf(req.param("deviceId"));
        boolean trusted = false;
        for (JSONObject d : store.list("trustedDevice")) trusted |= d.optString("userid").equals(u.getString("id")) && d.optString("deviceId").equals(deviceId);
        JSONObject d = new JSONObject().put("userid", u.get("id")).put("deviceId", deviceId).put("deviceName", req.param("deviceType"))
                .put("deviceBrand", req.param("deviceType")).put("deviceOS", "Android").put("deviceOSVersion", "").put("deviceIdentifier", deviceId);
        if (!trusted && u.optBoolean("deviceCheck")) {
            store.add("pendingDevice", d.put("token", result.get("token")));
            return result.put("isTrustedDevice", false);
        }
        if (!trusted) store.list("trustedDevice").add(d);
        return result.put("isTrustedDevice", true);
    }

    /** The token of the latest getCodeToken for the phone, as MD5(token + key). */
    private static boolean tokenOk(Store store, Req req) throws Exception {
        JSONObject t = store.find("codeToken", "phone", req.param("phone"));
        return t != null && md5(t.getString("token") + t.getString("key")).equals(req.param("token"));
    }

    /** "Sends" a code to the phone: the fixed next one, or a new random one; prints it and keeps it. Returns its flag. */
    static String send(Store store, String phone, String voiceCode) throws Exception {
        JSONObject next = store.find("smsNext", "phone", phone);
        String code = next != null ? next.getString("code") : String.format("%06d", RANDOM.nextInt(1000000));
        if (next != null) store.list("smsNext").remove(next);
        JSONObject last = lastCode(store, phone);
        String flag = last != null ? last.getString("flag") : store.nextId("flag");
        store.list("smsCode").removeIf(r -> r.optString("phone").equals(phone));
        store.add("smsCode", new JSONObject().put("phone", phone).put("code", code).put("flag", flag).put("voice", "1".equals(voiceCode)));
        System.out.println("stub server: " + ("1".equals(voiceCode) ? "voice call" : "SMS") + " to " + phone + ": code " + code);
        return flag;
    }

    static JSONObject lastCode(Store store, String phone) {
        List<JSONObject> codes = store.list("smsCode");
        for (int i = codes.size() - 1; i >= 0; i--) if (codes.get(i).optString("phone").equals(phone)) return codes.get(i);
        return null;
    }

    /** The code sent to the phone, given as typed or DES-encoded with the phone (as the app sends most codes). */
    static boolean codeOk(Store store, String phone, String checkCode) {
        JSONObject last = phone == null || checkCode == null ? null : lastCode(store, phone);
        if (last == null) return false;
        String code = last.optString("code");
        return code.equals(checkCode) || code.equals(Protocol.decodePassword(phone, checkCode));
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
