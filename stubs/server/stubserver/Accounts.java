package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * The accounts of www.agri-press.example on the users of stubs/data/users.json (passwords held as
 * the SHA-1 hex the app sends): email sign-in and sign-up (both take the credentials in a POST body
 * only), the mobile sign-in, password reset and the
 * licence answers; and api.newsapp.example's record of app purchases. Each user keeps one token,
 * issued at every sign-in, by which other areas find the user (userByToken); a sign-in records the
 * device it came from in the user's "devices". Each user's devices and subscription records are
 * listed for display, and a device can be removed. The licence answers always refuse: is_digital.php
 * grants no access, code_login.php accepts no code and authorisetoken.php authorises no device.
 * Areas that change a user hold Accounts.class.
 */
final class Accounts {

    private static final String SITE = "www.agri-press.example";
    private static final String[] DEVICE_FIELDS = {"device_name", "device_maker", "device_code_name",
            "device_brand_name", "device_type", "device_pointing_method", "fingerprint"};

    private static JsonArray users;
    private static JsonArray purchases;
    /** The last custid or device id given out. */
    private static int lastId;

    private Accounts() {
    }

    static synchronized void register(StubServer server) {
        users = server.data("users.json").getAsJsonObject().getAsJsonArray("users");
        purchases = new JsonArray();
        lastId = 0;
        for (JsonElement user : users) {
            lastId = Math.max(lastId, user.getAsJsonObject().get("custid").getAsInt());
        }
        server.on(SITE, "/api/login/email_login.php", Accounts::emailLogin);
        server.on(SITE, "/api/login/mobile/login.php", Accounts::mobileLogin);
        server.on(SITE, "/api/subscribeform/processregister.php", Accounts::signUp);
        server.on(SITE, "/api/login/forgotpassword.php", Accounts::forgotPassword);
        server.on(SITE, "/api/login/is_digital.php", request ->
                request.json("{\"fjapp\":{\"access\":{\"requireaccess\":\"1\"}}}"));
        server.on(SITE, "/api/codecoupon/code_login.php", Accounts::codeLogin);
        server.on("api.newsapp.example", "/v1/membershipsettings/app_purchase.php", Accounts::appPurchase);
        server.on(SITE, "/api/membershipsettings/getsubscription.php", Accounts::subscriptions);
        server.on(SITE, "/api/devices/getdevices.php", Accounts::devices);
        server.on(SITE, "/api/devices/addremovedevice.php", Accounts::removeDevice);
        server.on(SITE, "/api/devices/authorisetoken.php", request ->
                request.json(api(fields("response", "fail"))));
    }

    /** The user the token was issued to, or null. */
    static synchronized JsonObject userByToken(String token) {
        return find("token", token);
    }

    /** The user with this email (in any case), or null. */
    static synchronized JsonObject userByEmail(String email) {
        return find("email", email.trim());
    }

    /** The app purchases recorded for this email, oldest first: each the fields the app posted. */
    static synchronized JsonArray purchasesOf(String email) {
        JsonArray found = new JsonArray();
        for (JsonElement purchase : purchases) {
            if (text(purchase.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
                found.add(purchase);
            }
        }
        return found;
    }

    private static JsonObject find(String key, String value) {
        for (JsonElement user : users) {
            if (!value.isEmpty() && text(user.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static synchronized void emailLogin(StubServer.Request request) throws IOException {
        if (refusedUnlessPosted(request)) {
            return;
        }
        JsonObject user = userByEmail(request.param("emailmain"));
        if (user == null || !text(user, "password").equalsIgnoreCase(request.param("passwordmain"))) {
            request.json(api(fields("loginresponse", "fail", "message", "The email or password you entered is incorrect")));
        } else {
            signIn(request, user);
        }
    }

    /** A password sent in a URL is refused: it goes in a POST body. */
    private static boolean refusedUnlessPosted(StubServer.Request request) throws IOException {
        if ("POST".equals(request.method)) {
            return false;
        }
        request.send(405, "text/plain", "credentials go in a POST body");
        return true;
    }

    /** Signs in with the token the server issued, sent as token_id or access_token. */
    private static synchronized void mobileLogin(StubServer.Request request) throws IOException {
        JsonObject user = userByEmail(request.param("email"));
        String token = user == null ? "" : text(user, "token");
        if (user == null || !(token.equals(request.param("token_id")) || token.equals(request.param("access_token")))) {
            request.json(api(fields("loginresponse", "fail", "message", "This sign-in is not recognised, please sign in again")));
        } else {
            signIn(request, user);
        }
    }

    private static void signIn(StubServer.Request request, JsonObject user) throws IOException {
        if (!user.get("activated").getAsBoolean()) {
            request.json(api(fields("loginresponse", "fail", "message", "Please activate your account through the link we emailed you")));
            return;
        }
        JsonObject device = null;
        for (JsonElement known : user.getAsJsonArray("devices")) {
            if (text(known.getAsJsonObject(), "fingerprint").equals(request.param("fingerprint"))) {
                device = known.getAsJsonObject();
            }
        }
        if (device == null) {
            // a new device waits for authorisation
            device = fields("id", String.valueOf(++lastId), "created", now(), "authd", "0");
            user.getAsJsonArray("devices").add(device);
        }
        for (String field : DEVICE_FIELDS) {
            device.addProperty(field, request.param(field));
        }
        // the device the token was last issued to is the one the devices list asks about
        user.add("signedInDevice", device.get("id"));
        JsonObject reply = fields("loginresponse", "success", "message", "", "username", text(user, "email"));
        for (String key : new String[] {"token", "fname", "lname", "ifphone", "custid"}) {
            reply.add(key, user.get(key));
        }
        request.json(api(reply));
    }

    /** Answers 1 for a new user (who must confirm the email before signing in), 2 when the user is
     *  registered with this password, 3 with another, 4 registered but not confirmed, 5 bad input. */
    private static synchronized void signUp(StubServer.Request request) throws IOException {
        if (refusedUnlessPosted(request)) {
            return;
        }
        String email = request.param("username").trim();
        String password = request.param("password");
        JsonObject user = userByEmail(email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.isEmpty()) {
            request.text("5");
        } else if (user == null) {
            user = fields("custid", String.valueOf(++lastId), "email", email, "password", password,
                    "token", UUID.randomUUID().toString().replace("-", ""), "fname", "", "lname", "", "ifphone", "",
                    "regnews", "1".equals(request.param("regnews")) ? "1" : "0");
            user.addProperty("activated", false);
            user.add("devices", new JsonArray());
            users.add(user);
            request.text("1");
        } else if (!user.get("activated").getAsBoolean()) {
            request.text("4");
        } else {
            request.text(text(user, "password").equalsIgnoreCase(password) ? "2" : "3");
        }
    }

    private static synchronized void forgotPassword(StubServer.Request request) throws IOException {
        String email = request.param("email").trim();
        JsonObject user = userByEmail(email);
        if (user == null) {
            request.text(email.isEmpty() ? "Please enter your email address" : "No account was found for " + email);
        } else {
            user.addProperty("passwordResetRequested", now());
            request.text("A link to reset your password has been sent to " + email);
        }
    }

    /** The licence server's paper-code check: it accepts no code. Not signed in, the email and
     *  password (sent raw) must match a user first. */
    private static synchronized void codeLogin(StubServer.Request request) throws IOException {
        JsonObject user = userByEmail(request.param("emailcode"));
        if (!"0".equals(request.param("notloggedin"))
                && (user == null || !text(user, "password").equalsIgnoreCase(sha1(request.param("passwordcode"))))) {
            request.json(api(fields("loginresponse", "fail", "message", "The email or password you entered is incorrect")));
        } else {
            request.json(api(fields("loginresponse", "success", "ISCODEVALID", "0",
                    "UPDATEDPAPERCODES", "The code " + request.param("loyaltycode") + " is not a valid paper code")));
        }
    }

    private static synchronized void appPurchase(StubServer.Request request) throws IOException {
        if (request.param("email").isEmpty() || request.param("purchaseToken").isEmpty()) {
            request.json(api(fields("response", "fail", "message", "The purchase has no email or purchase token")));
            return;
        }
        JsonObject purchase = new JsonObject();
        request.params.forEach(purchase::addProperty);
        purchases.add(purchase);
        request.json(api(fields("response", "success")));
    }

    /** The subscription records of the token's user, for display: they grant no access. */
    private static synchronized void subscriptions(StubServer.Request request) throws IOException {
        JsonObject user = userByToken(request.param("cid"));
        JsonObject reply = new JsonObject();
        reply.add("results", user == null || !user.has("subscriptions") ? new JsonArray() : user.get("subscriptions"));
        request.json(api(reply));
    }

    /** The token's user's devices. The one signed in from last is "this device": while it is not
     *  authorised (isfingeractive 0) the app offers to authorise it (showAuthoriseDeviceMsg 1) when
     *  fewer than 3 devices are authorised, else asks to un-authorise one (0). */
    private static synchronized void devices(StubServer.Request request) throws IOException {
        JsonObject user = userByToken(request.param("token"));
        JsonArray list = new JsonArray();
        int authorised = 0;
        String thisDevice = "0";
        for (JsonElement each : user == null ? new JsonArray() : user.getAsJsonArray("devices")) {
            JsonObject device = each.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[] {"device_name", "fingerprint", "created", "authd", "id"}) {
                row.addProperty(key, text(device, key));
            }
            list.add(row);
            authorised += "1".equals(text(device, "authd")) ? 1 : 0;
            if (text(device, "id").equals(text(user, "signedInDevice"))) {
                thisDevice = text(device, "authd");
            }
        }
        JsonObject reply = fields("showAuthoriseDeviceMsg", authorised < 3 ? "1" : "0", "isfingeractive", thisDevice);
        reply.add("devicearray", list);
        request.json(reply.toString());
    }

    /** actionc 0 removes the device whose id comes as nameclicked from the token's user. */
    private static synchronized void removeDevice(StubServer.Request request) throws IOException {
        JsonObject user = userByToken(request.param("token"));
        boolean done = false;
        if (user != null && "0".equals(request.param("actionc"))) {
            JsonArray devices = user.getAsJsonArray("devices");
            for (int i = devices.size() - 1; i >= 0; i--) {
                if (text(devices.get(i).getAsJsonObject(), "id").equals(request.param("nameclicked"))) {
                    devices.remove(i);
                    done = true;
                }
            }
        }
        request.json(api(fields("response", done ? "done" : "fail")));
    }

    /** The reply the app reads: {"fjapp":[{"api":[fields]}]}. */
    static String api(JsonObject fields) {
        JsonArray api = new JsonArray();
        api.add(fields);
        JsonObject app = new JsonObject();
        app.add("api", api);
        JsonArray fjapp = new JsonArray();
        fjapp.add(app);
        JsonObject top = new JsonObject();
        top.add("fjapp", fjapp);
        return top.toString();
    }

    private static JsonObject fields(String... keysAndValues) {
        JsonObject fields = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
