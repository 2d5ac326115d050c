package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in web server (test code): Cartwheel offers by product and offer search
 * (cartwheel.itemSearch, cartwheel.search). Both answer JSON arrays and want the
 * "Authorization: TSSLogin key=..." header (401 without it).
 *
 * <ul>
 * <li>GET /cartwheel/items?type={DPCI|TCIN|Barcode|IMN#}&ids=a,b&details=true|false:
 * [{"itemId","offerExists","itemDetails"}] one entry per id, details only when asked for and an
 * offer exists.</li>
 * <li>GET /cartwheel/offers?limit&offset&sort={popular_desc|newest_asc|percent_off_desc}:
 * [{"offers":[..]}] the running offers in that order.</li>
 * </ul>
 * An offer (stubs/server/data/cartwheel.json) names a catalog product by DPCI; its details are
 * CartwheelItemDetails JSON: id, uuid, title, subtitle, value ("15% off"), tcin, dpci,
 * details {offerDescription, exclusion}, imageRequest {url with ${productImageSize}},
 * facebookInfo {facebookURL}.
 */
public class CartwheelHandler extends BaseHandler {

    private final List<JsonObject> mOffers = new ArrayList<JsonObject>();

    CartwheelHandler(StubServer server) {
        super(server);
        reset();
        get("/cartwheel/items", this::items);
        get("/cartwheel/offers", this::offers);
    }

    public synchronized void reset() {
        mOffers.clear();
        try {
            for (JsonElement e : mServer.readData("cartwheel.json").getAsJsonObject().getAsJsonArray("offers")) {
                mOffers.add(e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- test-facing / other handlers ------------------------------------------------------

    /** The offer on the product with that DPCI (with or without dashes), or null. */
    public synchronized JsonObject offerForDpci(String dpci) {
        if (dpci == null) {
            return null;
        }
        String wanted = dpci.replace("-", "");
        for (JsonObject offer : mOffers) {
            if (Catalog.str(offer, "dpci").replace("-", "").equals(wanted)) {
                return offer;
            }
        }
        return null;
    }

    /** Ends the offer on that DPCI, so lookups report no offer. */
    public synchronized void removeOffer(String dpci) {
        mOffers.remove(offerForDpci(dpci));
    }

    // ---- routes ----------------------------------------------------------------------------

    private synchronized void items(Exchange ex) throws IOException {
        if (!authorized(ex)) {
            return;
        }
        String type = ex.require("type");
        String idType = idType(type);
        if (idType == null) {
            throw HttpError.badRequest("Unknown item type " + type);
        }
        boolean details = Boolean.parseBoolean(ex.query("details", "false"));
        JsonArray results = new JsonArray();
        for (String id : ex.require("ids").split(",")) {
            String itemId = id.trim();
            if (itemId.isEmpty()) {
                continue;
            }
            JsonObject product = mServer.catalog().product(itemId, idType);
            JsonObject offer = product == null ? null : offerForDpci(Catalog.str(product, "dpci"));
            JsonObject result = new JsonObject();
            result.addProperty("itemId", itemId);
            result.addProperty("offerExists", offer != null);
            if (offer != null && details) {
                result.add("itemDetails", details(ex, offer, product));
            }
            results.add(result);
        }
        ex.json(200, results);
    }

    private synchronized void offers(Exchange ex) throws IOException {
        if (!authorized(ex)) {
            return;
        }
        int limit = ex.queryInt("limit", 20);
        int offset = ex.queryInt("offset", 0);
        final String sort = ex.query("sort", "popular_desc");
        List<JsonObject> sorted = new ArrayList<JsonObject>(mOffers);
        Comparator<JsonObject> order;
        if ("popular_desc".equals(sort)) {
            order = (a, b) -> b.get("popularity").getAsInt() - a.get("popularity").getAsInt();
        } else if ("newest_asc".equals(sort)) {
            // newest first: the age ascends
            order = (a, b) -> Catalog.str(b, "added").compareTo(Catalog.str(a, "added"));
        } else if ("percent_off_desc".equals(sort)) {
            order = (a, b) -> b.get("percentOff").getAsInt() - a.get("percentOff").getAsInt();
        } else {
            throw HttpError.badRequest("Unknown sort " + sort);
        }
        Collections.sort(sorted, order);
        JsonArray offers = new JsonArray();
        for (int i = offset; i < sorted.size() && offers.size() < limit; i++) {
            JsonObject offer = sorted.get(i);
            JsonObject product = mServer.catalog().product(Catalog.str(offer, "dpci"), "dpci");
            offers.add(details(ex, offer, product));
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("offers", offers);
        JsonArray answer = new JsonArray();
        answer.add(wrapper);
        ex.json(200, answer);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static boolean authorized(Exchange ex) throws IOException {
        String auth = ex.header("Authorization");
        if (auth == null || !auth.startsWith("TSSLogin key=")) {
            throw HttpError.unauthorized("Missing Cartwheel credentials");
        }
        return true;
    }

    private static String idType(String type) {
        switch (type) {
            case "DPCI":
                return "dpci";
            case "TCIN":
                return "tcin";
            case "Barcode":
                return "upc";
            case "IMN#":
                return "tcin";
            default:
                return null;
        }
    }

    private static JsonObject details(Exchange ex, JsonObject offer, JsonObject product) {
        int percent = offer.get("percentOff").getAsInt();
        String title = product == null ? Catalog.str(offer, "subtitle") : Catalog.str(product, "title");
        JsonObject json = new JsonObject();
        json.addProperty("id", Catalog.str(offer, "id"));
        json.addProperty("uuid", Catalog.str(offer, "uuid"));
        json.addProperty("title", title);
        json.addProperty("subtitle", Catalog.str(offer, "subtitle"));
        json.addProperty("value", percent + "% off");
        if (product != null) {
            json.addProperty("tcin", Catalog.str(product, "tcin"));
        }
        json.addProperty("dpci", Catalog.str(offer, "dpci"));
        JsonObject details = new JsonObject();
        details.addProperty("offerDescription", String.format(Locale.US, "Save %d%% on %s", percent, title));
        details.addProperty("exclusion", Catalog.str(offer, "exclusion"));
        json.add("details", details);
        JsonObject image = new JsonObject();
        image.addProperty("url", ex.baseUrl() + "/images/cartwheel/" + Catalog.str(offer, "uuid") + "${productImageSize}");
        json.add("imageRequest", image);
        JsonObject facebook = new JsonObject();
        facebook.addProperty("facebookURL", ex.baseUrl() + "/cartwheel/offer/" + Catalog.str(offer, "uuid"));
        json.add("facebookInfo", facebook);
        return json;
    }
}
