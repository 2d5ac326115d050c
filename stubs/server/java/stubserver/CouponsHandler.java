package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in web server (test code): mobile coupons and SMS sign-up (couponUrls.*).
 * Every answer is XML {@code <response><status code="N"/>...</response>}, N from the app's
 * CouponResponseData.
 *
 * <ul>
 * <li>GET /v1/coupons/uid?appId&locale&provider: issues a client UID ({@code <client-uid>}).</li>
 * <li>GET /v1/coupons/sms?phone&uid: "texts" a 4-digit PIN to an eleven-digit phone (1 + ten
 * digits); tests read it with {@link #lastPin(String)}.</li>
 * <li>GET /v1/coupons/sms/validate (and /v1/coupons/validate)?pin&phone&uid: checks the PIN (valid
 * 15 minutes) and answers the phone's validated key ({@code <key>}).</li>
 * <li>GET /v1/coupons/signup?firstname&lastname&email&zipcode&timezone&ampm&key&uid[&location..]:
 * subscribes the validated key.</li>
 * <li>GET /v1/coupons/assign?key&uid: claims every running offer that matches the subscriber's
 * ZIP code ({@code <assignment state="S"/>}: 0 none match, 1 all already claimed, 2 all claimed
 * now, 3 some claimed now).</li>
 * <li>GET /v1/coupons/offers?key&uid: the key's claimed offers ({@code <assigned-offer>}), each
 * with its page on this server.</li>
 * <li>GET /coupons/offer/{id}?key: the offer's HTML page, saying whether the key claimed it.</li>
 * </ul>
 * Offers, and the phones that signed up earlier, come from stubs/server/data/coupons.json.
 */
public class CouponsHandler extends BaseHandler {

    static final int STATUS_OK = 0;
    static final int STATUS_FAILED = 4;
    static final int STATUS_PHONE_ERROR = 68;
    static final int STATUS_APPLICATION_ERROR = 324;
    static final int STATUS_NO_SMS_DELIVERY_DETAILS = 388;
    static final int STATUS_MUST_REQUEST_UID = 436;
    static final int STATUS_EXPIRED = 452;
    static final int STATUS_MISMATCH = 468;

    private static final long PIN_LIFETIME_MS = 15 * 60 * 1000L;
    private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss Z";

    private final SecureRandom mRandom = new SecureRandom();
    private final List<JsonObject> mOffers = new ArrayList<JsonObject>();
    private final Set<String> mUids = new HashSet<String>();
    private final Map<String, Pin> mPins = new HashMap<String, Pin>();
    private final Map<String, String> mKeyPhones = new HashMap<String, String>();
    private final Map<String, Map<String, Object>> mSubscribers = new HashMap<String, Map<String, Object>>();
    private final Map<String, Set<String>> mClaimed = new HashMap<String, Set<String>>();
    private int mNextId = 1;

    private static final class Pin {
        final String pin;
        final long issuedAt;

        Pin(String pin, long issuedAt) {
            this.pin = pin;
            this.issuedAt = issuedAt;
        }
    }

    CouponsHandler(StubServer server) {
        super(server);
        reset();
        get("/v1/coupons/uid", this::uid);
        get("/v1/coupons/sms", this::smsSubmit);
        get("/v1/coupons/sms/validate", this::validate);
        get("/v1/coupons/validate", this::validate);
        get("/v1/coupons/signup", this::signUp);
        get("/v1/coupons/assign", this::assign);
        get("/v1/coupons/offers", this::offers);
        get("/coupons/offer/{id}", this::offerPage);
    }

    public synchronized void reset() {
        mOffers.clear();
        mUids.clear();
        mPins.clear();
        mKeyPhones.clear();
        mSubscribers.clear();
        mClaimed.clear();
        try {
            JsonObject data = mServer.readData("coupons.json").getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("offers")) {
                mOffers.add(e.getAsJsonObject());
            }
            // Phones that signed up earlier: their validated key and sign-up form.
            for (JsonElement e : data.getAsJsonArray("subscribers")) {
                JsonObject subscriber = e.getAsJsonObject();
                Map<String, Object> form = new HashMap<String, Object>();
                for (String name : new String[] {"firstname", "lastname", "email", "zipcode", "timezone", "ampm"}) {
                    form.put(name, Catalog.str(subscriber, name));
                }
                form.put("locations", new ArrayList<String>());
                mKeyPhones.put(Catalog.str(subscriber, "key"), Catalog.str(subscriber, "phone"));
                mSubscribers.put(Catalog.str(subscriber, "key"), form);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- test-facing ------------------------------------------------------------------------

    /** The PIN last texted to the phone (eleven digits), or null. */
    public synchronized String lastPin(String phone) {
        Pin pin = mPins.get(phone);
        return pin == null ? null : pin.pin;
    }

    /** Ages the phone's PIN past its lifetime. */
    public synchronized void expirePin(String phone) {
        Pin pin = mPins.get(phone);
        if (pin != null) {
            mPins.put(phone, new Pin(pin.pin, pin.issuedAt - PIN_LIFETIME_MS - 1));
        }
    }

    /** The form a validated key signed up with (firstname, lastname, email, zipcode, ...), or null. */
    public synchronized Map<String, Object> subscriber(String key) {
        return mSubscribers.get(key);
    }

    /** The offer ids the key has claimed, in claim order. */
    public synchronized List<String> claimed(String key) {
        Set<String> claimed = mClaimed.get(key);
        return claimed == null ? new ArrayList<String>() : new ArrayList<String>(claimed);
    }

    // ---- routes ----------------------------------------------------------------------------

    private synchronized void uid(Exchange ex) throws IOException {
        if (ex.query("appId", "").isEmpty() || ex.query("provider", "").isEmpty()) {
            answer(ex, STATUS_FAILED, "");
            return;
        }
        String uid = "UID" + (mNextId++) + "-" + Integer.toHexString(mRandom.nextInt());
        mUids.add(uid);
        answer(ex, STATUS_OK, new Xml().element("client-uid", uid).toString());
    }

    private synchronized void smsSubmit(Exchange ex) throws IOException {
        if (!knownUid(ex)) {
            return;
        }
        String phone = ex.query("phone", "");
        if (!phone.matches("1[2-9]\\d{9}")) {
            answer(ex, STATUS_PHONE_ERROR, "");
            return;
        }
        String pin = String.format(Locale.US, "%04d", mRandom.nextInt(10000));
        mPins.put(phone, new Pin(pin, System.currentTimeMillis()));
        answer(ex, STATUS_OK, "");
    }

    private synchronized void validate(Exchange ex) throws IOException {
        if (!knownUid(ex)) {
            return;
        }
        String phone = ex.query("phone", "");
        Pin pin = mPins.get(phone);
        if (pin == null) {
            answer(ex, STATUS_NO_SMS_DELIVERY_DETAILS, "");
        } else if (System.currentTimeMillis() - pin.issuedAt > PIN_LIFETIME_MS) {
            answer(ex, STATUS_EXPIRED, "");
        } else if (!pin.pin.equals(ex.query("pin", ""))) {
            answer(ex, STATUS_MISMATCH, "");
        } else {
            mPins.remove(phone);
            String key = keyOf(phone);
            if (key == null) {
                key = "VK" + (mNextId++) + "-" + Long.toHexString(mRandom.nextLong());
                mKeyPhones.put(key, phone);
            }
            answer(ex, STATUS_OK, new Xml().element("key", key).toString());
        }
    }

    private synchronized void signUp(Exchange ex) throws IOException {
        if (!knownUid(ex) || !knownKey(ex)) {
            return;
        }
        String zip = ex.query("zipcode", "");
        if (ex.query("firstname", "").isEmpty() || ex.query("lastname", "").isEmpty()
                || !ex.query("email", "").contains("@") || !zip.matches("\\d{5}")) {
            answer(ex, STATUS_FAILED, "");
            return;
        }
        Map<String, Object> form = new HashMap<String, Object>();
        for (String name : new String[] {"firstname", "lastname", "email", "zipcode", "timezone", "ampm"}) {
            form.put(name, ex.query(name, ""));
        }
        List<String> locations = ex.queryParams().get("location");
        form.put("locations", locations == null ? new ArrayList<String>() : new ArrayList<String>(locations));
        mSubscribers.put(ex.query("key"), form);
        answer(ex, STATUS_OK, "");
    }

    private synchronized void assign(Exchange ex) throws IOException {
        if (!knownUid(ex) || !subscribed(ex)) {
            return;
        }
        String key = ex.query("key");
        String zip = (String) mSubscribers.get(key).get("zipcode");
        Set<String> claimed = mClaimed.get(key);
        if (claimed == null) {
            claimed = new LinkedHashSet<String>();
            mClaimed.put(key, claimed);
        }
        int matching = 0;
        int claimedNow = 0;
        for (JsonObject offer : mOffers) {
            if (isRunning(offer) && matchesZip(offer, zip)) {
                matching++;
                if (claimed.add(Catalog.str(offer, "id"))) {
                    claimedNow++;
                }
            }
        }
        int state;
        if (matching == 0) {
            state = 0;
        } else if (claimedNow == 0) {
            state = 1;
        } else if (claimedNow == matching) {
            state = 2;
        } else {
            state = 3;
        }
        answer(ex, STATUS_OK, "<assignment state=\"" + state + "\"/>");
    }

    private synchronized void offers(Exchange ex) throws IOException {
        if (!knownUid(ex) || !subscribed(ex)) {
            return;
        }
        String key = ex.query("key");
        Xml xml = new Xml();
        for (String id : claimed(key)) {
            JsonObject offer = offer(id);
            String uri = ex.baseUrl() + "/coupons/offer/" + id + "?key=" + key;
            xml.raw("<assigned-offer expiration=\"" + Xml.escape(Catalog.str(offer, "expiration")) + "\">")
                    .element("name", Catalog.str(offer, "name"))
                    .element("text", Catalog.str(offer, "text"))
                    .raw("<resource ident=\"" + Xml.escape(id) + "\">")
                    .element("uri", uri)
                    .element("content-type", "text/html")
                    .close("resource")
                    .close("assigned-offer");
        }
        answer(ex, STATUS_OK, xml.toString());
    }

    private synchronized void offerPage(Exchange ex) throws IOException {
        JsonObject offer = offer(ex.pathParam("id"));
        if (offer == null) {
            ex.text(404, "text/html", "<html><body><p>No such offer</p></body></html>");
            return;
        }
        Set<String> claimed = mClaimed.get(ex.query("key", ""));
        boolean isClaimed = claimed != null && claimed.contains(ex.pathParam("id"));
        ex.text(200, "text/html", "<html><body>"
                + "<h1>" + Xml.escape(Catalog.str(offer, "name")) + "</h1>"
                + "<p>" + Xml.escape(Catalog.str(offer, "text")) + "</p>"
                + "<p>Expires " + Xml.escape(Catalog.str(offer, "expiration")) + "</p>"
                + "<p class=\"state\">" + (isClaimed ? "Claimed" : "Not claimed") + "</p>"
                + "</body></html>");
    }

    // ---- helpers ---------------------------------------------------------------------------

    private boolean knownUid(Exchange ex) throws IOException {
        if (!mUids.contains(ex.query("uid", ""))) {
            answer(ex, STATUS_MUST_REQUEST_UID, "");
            return false;
        }
        return true;
    }

    /** A request without a validated key was made before the phone was authenticated. */
    private boolean knownKey(Exchange ex) throws IOException {
        if (!mKeyPhones.containsKey(ex.query("key", ""))) {
            answer(ex, STATUS_APPLICATION_ERROR, "");
            return false;
        }
        return true;
    }

    private boolean subscribed(Exchange ex) throws IOException {
        if (!knownKey(ex)) {
            return false;
        }
        if (!mSubscribers.containsKey(ex.query("key"))) {
            answer(ex, STATUS_FAILED, "");
            return false;
        }
        return true;
    }

    private String keyOf(String phone) {
        for (Map.Entry<String, String> entry : mKeyPhones.entrySet()) {
            if (entry.getValue().equals(phone)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private JsonObject offer(String id) {
        for (JsonObject offer : mOffers) {
            if (Catalog.str(offer, "id").equals(id)) {
                return offer;
            }
        }
        return null;
    }

    private static boolean isRunning(JsonObject offer) {
        try {
            Date expiration = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(Catalog.str(offer, "expiration"));
            return expiration.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean matchesZip(JsonObject offer, String zip) {
        String prefix = Catalog.str(offer, "zipPrefix");
        return prefix == null || prefix.isEmpty() || (zip != null && zip.startsWith(prefix));
    }

    private static void answer(Exchange ex, int status, String body) throws IOException {
        ex.xml(200, "<response><status code=\"" + status + "\"/>" + body + "</response>");
    }
}
