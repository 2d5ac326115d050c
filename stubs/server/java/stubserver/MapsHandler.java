/*
 * Serves venue, zone, place and SVG map feeds plus product lookup, deals, search and autocomplete
 * from venues read out of venues.json and category titles from categories.json, both loaded once
 * in the constructor, which throws IllegalStateException if either cannot be read. Venue feeds
 * compare each client cache pair uuid:modifiedDate with the venue's current modifiedDate and put
 * unchanged venues in cachedData and the rest in data. touchVenue sets that date to now, so the
 * venue moves back into data and every eTag derived from it changes. A product's map spot is
 * computed on each request: it goes in the first aisle listing its category, its y offset by SLOT
 * for each catalog product of the earlier categories in that aisle plus its rank within its own
 * category. Venue lookups and the recorded analytics list synchronize on the handler itself.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in web server (test code): in-store maps, product location, venue feeds
 * (the manifest's com.torreria.BASE_URL and the config's pointInside.* name http://host/pi).
 *
 * <ul>
 * <li>GET /pi/feeds/venues?since=&amp;page=&amp;cache=uuid:modifiedDate,..: {"data":[Venue],"cachedData":[Venue]};
 * without cache the venues modified after since (pages of {@value #PAGE_SIZE}, page 0 first); with
 * cache only the venues named there: changed ones in data, unchanged ones in cachedData.</li>
 * <li>GET /pi/feeds/venues/nearby?lat=&amp;lng=&amp;radius=(km)&amp;max=&amp;cache=: the venues within
 * the radius, nearest first, each with its distance in metres.</li>
 * <li>GET /pi/feeds/venues/{uuid or store id}?cache=: that venue (empty lists when none).</li>
 * <li>GET /pi/feeds/venues/{uuid}/zones | zoneimages | places: {"data":[..]}, the SDK's field
 * names; a venue's links list these three URLs. Zone images are SVG at /pi/maps/{uuid}/{zone}.svg,
 * drawn from the venue's aisles.</li>
 * <li>GET /pi/stores/{store}/lookup?ids=dpci,..&amp;terms=tcin or words,..: [{"key","product"}],
 * product null when not found or the store has no map.</li>
 * <li>GET /pi/stores/{store}/deals: the store's Black Friday deals as BaseProduct list (products
 * on sale, one deal a category, numbered "BF&lt;store&gt;_01".. in catalog order).</li>
 * <li>GET /pi/stores/{store}/products?q=&amp;location=: DetailedStoreProduct list of the search.</li>
 * <li>GET /pi/products/autocomplete?q=&amp;storeId=&amp;limit=: {"data":[product titles]}.</li>
 * <li>POST /pi/products/autocomplete/analytics, any /pi/analytics/*: recorded, 200 "{}".</li>
 * </ul>
 * A product sits in the aisle that holds its category, at a spot computed from its rank there.
 * Data: stubs/server/data/venues.json (venues of the stores with the "mapping" feature) and the
 * shared catalog.
 */
public class MapsHandler extends BaseHandler {

    static final int PAGE_SIZE = 20;
    /** Pixels between two products of one aisle. */
    static final int SLOT = 24;
    static final int AISLE_WIDTH = 60;
    static final int AISLE_HEIGHT = 400;

    private final List<JsonObject> mVenues = new ArrayList<JsonObject>();
    private final Map<Integer, String> mCategoryTitles = new HashMap<Integer, String>();
    /** Analytics posts so far: "path body". */
    private final List<String> mAnalytics = new ArrayList<String>();

    MapsHandler(StubServer server) {
        super(server);
        try {
            for (JsonElement venue : server.readData("venues.json").getAsJsonObject().getAsJsonArray("venues")) {
                mVenues.add(venue.getAsJsonObject());
            }
            readCategories(server.readData("categories.json").getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        get("/pi/feeds/venues", this::venueList);
        get("/pi/feeds/venues/nearby", this::venuesNearby);
        get("/pi/feeds/venues/{venue}", this::venueEntry);
        get("/pi/feeds/venues/{venue}/zones", this::zones);
        get("/pi/feeds/venues/{venue}/zoneimages", this::zoneImages);
        get("/pi/feeds/venues/{venue}/places", this::places);
        get("/pi/maps/{venue}/{image}", this::zoneSvg);
        get("/pi/stores/{store}/lookup", this::lookup);
        get("/pi/stores/{store}/deals", this::deals);
        get("/pi/stores/{store}/products", this::productSearch);
        get("/pi/products/autocomplete", this::autocomplete);
        post("/pi/products/autocomplete/analytics", this::analytics);
        any("/pi/analytics/*", this::analytics);
    }

    private void readCategories(JsonObject node) {
        mCategoryTitles.put(node.get("nodeid").getAsInt(), Catalog.str(node, "title"));
        if (node.has("childnodes")) {
            for (JsonElement child : node.getAsJsonArray("childnodes")) {
                readCategories(child.getAsJsonObject());
            }
        }
    }

    /** The analytics posts so far, "path body" each. */
    public synchronized List<String> analyticsPosts() {
        return new ArrayList<String>(mAnalytics);
    }

    /** The venue uuid of a store, or null when the store has no map. */
    public String venueIdOfStore(String storeId) {
        JsonObject venue = venue(storeId);
        return venue == null ? null : Catalog.str(venue, "id");
    }

    /** The zone uuid of a venue's zone index. */
    public String zoneId(String venueOrStore, int index) {
        return Catalog.str(zone(venue(venueOrStore), index), "id");
    }

    /** Marks a venue changed now, so feeds hand it out as data again. */
    public synchronized void touchVenue(String venueOrStore) {
        venue(venueOrStore).addProperty("modifiedDate", System.currentTimeMillis());
    }

    // ---- venue feeds -----------------------------------------------------------------------

    private void venueList(Exchange ex) throws IOException {
        String cache = ex.query("cache");
        List<JsonObject> venues = new ArrayList<JsonObject>();
        if (cache != null && !cache.isEmpty()) {
            for (String uuid : parseCache(cache).keySet()) {
                JsonObject venue = venue(uuid);
                if (venue != null) {
                    venues.add(venue);
                }
            }
        } else {
            long since = queryLong(ex, "since");
            for (JsonObject venue : mVenues) {
                if (venue.get("modifiedDate").getAsLong() > since) {
                    venues.add(venue);
                }
            }
            int page = ex.queryInt("page", 0);
            int from = Math.min(venues.size(), page * PAGE_SIZE);
            venues = venues.subList(from, Math.min(venues.size(), from + PAGE_SIZE));
        }
        ex.json(200, feed(ex, venues, cache, null));
    }

    private void venuesNearby(Exchange ex) throws IOException {
        final double lat = queryDouble(ex, "lat");
        final double lng = queryDouble(ex, "lng");
        double radiusKm = ex.query("radius") == null ? 0 : queryDouble(ex, "radius");
        int max = ex.queryInt("max", 0);
        final Map<JsonObject, Integer> metres = new HashMap<JsonObject, Integer>();
        List<JsonObject> venues = new ArrayList<JsonObject>();
        for (JsonObject venue : mVenues) {
            JsonObject store = mServer.catalog().store(Catalog.str(venue, "storeId"));
            int distance = (int) Math.round(Catalog.miles(lat, lng, store) * 1609.344);
            if (radiusKm <= 0 || distance <= radiusKm * 1000) {
                metres.put(venue, distance);
                venues.add(venue);
            }
        }
        Collections.sort(venues, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return metres.get(a) - metres.get(b);
            }
        });
        if (max > 0 && venues.size() > max) {
            venues = venues.subList(0, max);
        }
        ex.json(200, feed(ex, venues, ex.query("cache"), metres));
    }

    private void venueEntry(Exchange ex) throws IOException {
        JsonObject venue = venue(ex.pathParam("venue"));
        List<JsonObject> venues = new ArrayList<JsonObject>();
        if (venue != null) {
            venues.add(venue);
        }
        ex.json(200, feed(ex, venues, ex.query("cache"), null));
    }

    /** {"data","cachedData"}: venues the client holds at their current date go to cachedData. */
    private JsonObject feed(Exchange ex, List<JsonObject> venues, String cache, Map<JsonObject, Integer> metres) {
        Map<String, Long> cached = cache == null ? new HashMap<String, Long>() : parseCache(cache);
        JsonArray data = new JsonArray();
        JsonArray cachedData = new JsonArray();
        for (JsonObject venue : venues) {
            String id = Catalog.str(venue, "id");
            long modified = venue.get("modifiedDate").getAsLong();
            JsonObject json = venueJson(ex, venue, metres == null ? 0 : metres.get(venue),
                    cached.containsKey(id) ? "MODIFIED" : "CREATED");
            if (cached.containsKey(id) && cached.get(id) == modified) {
                cachedData.add(json);
            } else {
                data.add(json);
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("cachedData", cachedData);
        return body;
    }

    private JsonObject venueJson(Exchange ex, JsonObject venue, int distance, String action) {
        JsonObject store = mServer.catalog().store(Catalog.str(venue, "storeId"));
        String id = Catalog.str(venue, "id");
        JsonObject json = entry(venue, id, Catalog.str(store, "name"), action);
        json.addProperty("type", Catalog.str(venue, "type"));
        json.addProperty("mapCode", Catalog.str(venue, "mapCode"));
        json.addProperty("description", Catalog.str(store, "address") + ", " + Catalog.str(store, "city") + ", "
                + Catalog.str(store, "state") + " " + Catalog.str(store, "zip"));
        json.addProperty("storeId", Catalog.str(store, "id"));
        json.addProperty("phone", Catalog.str(store, "phone"));
        json.addProperty("geofence", venue.get("geofence").getAsInt());
        json.addProperty("latitude", store.get("lat").getAsDouble());
        json.addProperty("longitude", store.get("lon").getAsDouble());
        json.addProperty("isActive", true);
        JsonArray links = new JsonArray();
        for (String part : new String[] { "zones", "zoneimages", "places" }) {
            JsonObject link = new JsonObject();
            link.addProperty("type", part);
            link.addProperty("uri", ex.baseUrl() + "/pi/feeds/venues/" + id + "/" + part);
            link.addProperty("eTag", etag(id + part, venue));
            links.add(link);
        }
        json.add("links", links);
        json.addProperty("distance", distance);
        return json;
    }

    private void zones(Exchange ex) throws IOException {
        JsonObject venue = requireVenue(ex);
        JsonObject store = mServer.catalog().store(Catalog.str(venue, "storeId"));
        JsonArray data = new JsonArray();
        for (JsonElement element : venue.getAsJsonArray("zones")) {
            JsonObject zone = element.getAsJsonObject();
            JsonObject json = entry(venue, Catalog.str(zone, "id"), Catalog.str(zone, "name"), "CREATED");
            json.addProperty("venueId", Catalog.str(venue, "id"));
            // Corners 1..4 clockwise from the north-west, the zone centred on the store.
            double halfLat = zone.get("feetHeight").getAsDouble() * 0.3048 / 2 / 111320.0;
            double halfLng = zone.get("feetWidth").getAsDouble() * 0.3048 / 2
                    / (111320.0 * Math.cos(Math.toRadians(store.get("lat").getAsDouble())));
            double lat = store.get("lat").getAsDouble();
            double lng = store.get("lon").getAsDouble();
            double[][] corners = { { lat + halfLat, lng - halfLng }, { lat + halfLat, lng + halfLng },
                { lat - halfLat, lng + halfLng }, { lat - halfLat, lng - halfLng } };
            for (int i = 0; i < 4; i++) {
                json.addProperty("point" + (i + 1) + "Latitude", corners[i][0]);
                json.addProperty("point" + (i + 1) + "Longitude", corners[i][1]);
            }
            json.addProperty("displayOrder", zone.get("displayOrder").getAsInt());
            json.addProperty("index", zone.get("index").getAsInt());
            data.add(json);
        }
        ex.json(200, wrap(data));
    }

    private void zoneImages(Exchange ex) throws IOException {
        JsonObject venue = requireVenue(ex);
        JsonArray data = new JsonArray();
        for (JsonElement element : venue.getAsJsonArray("zones")) {
            JsonObject zone = element.getAsJsonObject();
            String zoneId = Catalog.str(zone, "id");
            float width = zone.get("width").getAsFloat();
            float height = zone.get("height").getAsFloat();
            JsonObject json = entry(venue, zoneId.substring(16) + zoneId.substring(0, 16),
                    Catalog.str(zone, "name") + " map", "CREATED");
            json.addProperty("zoneId", zoneId);
            json.addProperty("feetWidth", zone.get("feetWidth").getAsFloat());
            json.addProperty("feetHeight", zone.get("feetHeight").getAsFloat());
            json.addProperty("width", width);
            json.addProperty("height", height);
            json.addProperty("baseRatioX", 1f);
            json.addProperty("baseRatioY", 1f);
            float[][] pixels = { { 0, 0 }, { width, 0 }, { width, height }, { 0, height } };
            for (int i = 0; i < 4; i++) {
                json.addProperty("point" + (i + 1) + "PixelX", pixels[i][0]);
                json.addProperty("point" + (i + 1) + "PixelY", pixels[i][1]);
            }
            json.addProperty("mimeType", "image/svg+xml");
            json.addProperty("imageUrl", ex.baseUrl() + "/pi/maps/" + Catalog.str(venue, "id") + "/" + zoneId + ".svg");
            json.addProperty("imageType", "DEFAULT");
            data.add(json);
        }
        ex.json(200, wrap(data));
    }

    private void places(Exchange ex) throws IOException {
        JsonObject venue = requireVenue(ex);
        JsonArray data = new JsonArray();
        for (JsonElement element : venue.getAsJsonArray("aisles")) {
            JsonObject aisle = element.getAsJsonObject();
            JsonObject zone = zone(venue, aisle.get("zone").getAsInt());
            JsonObject json = entry(venue, Catalog.str(aisle, "id"),
                    Catalog.str(aisle, "department") + " " + Catalog.str(aisle, "title"), null);
            json.remove("serverAction");
            json.addProperty("venueId", Catalog.str(venue, "id"));
            json.addProperty("zoneId", Catalog.str(zone, "id"));
            json.addProperty("latitude", 0.0);
            json.addProperty("longitude", 0.0);
            json.addProperty("locationPixelX", aisle.get("x").getAsInt() + AISLE_WIDTH / 2);
            json.addProperty("locationPixelY", aisle.get("y").getAsInt());
            json.addProperty("placeType", "Department");
            json.addProperty("serviceType", Catalog.str(aisle, "department"));
            json.addProperty("serviceTypeId", Catalog.str(aisle, "title"));
            json.addProperty("zoneIndex", zone.get("index").getAsInt());
            data.add(json);
        }
        ex.json(200, wrap(data));
    }

    /** The zone's floor plan: an outline and one labelled rectangle an aisle. */
    private void zoneSvg(Exchange ex) throws IOException {
        JsonObject venue = requireVenue(ex);
        String zoneId = ex.pathParam("image").replaceFirst("\\.svg$", "");
        JsonObject zone = null;
        for (JsonElement element : venue.getAsJsonArray("zones")) {
            if (Catalog.str(element.getAsJsonObject(), "id").equals(zoneId)) {
                zone = element.getAsJsonObject();
            }
        }
        if (zone == null) {
            throw HttpError.notFound("No zone " + zoneId);
        }
        int width = zone.get("width").getAsInt();
        int height = zone.get("height").getAsInt();
        StringBuilder svg = new StringBuilder();
        svg.append(String.format(Locale.US, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\">"
                + "<rect x=\"0\" y=\"0\" width=\"%d\" height=\"%d\" fill=\"#f4f4f4\" stroke=\"#333333\"/>",
                width, height, width, height));
        for (JsonElement element : venue.getAsJsonArray("aisles")) {
            JsonObject aisle = element.getAsJsonObject();
            if (aisle.get("zone").getAsInt() != zone.get("index").getAsInt()) {
                continue;
            }
            int x = aisle.get("x").getAsInt();
            int y = aisle.get("y").getAsInt();
            svg.append(String.format(Locale.US, "<rect x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\" fill=\"#c8d6e5\"/>"
                    + "<text x=\"%d\" y=\"%d\">%s</text>", x, y, AISLE_WIDTH, AISLE_HEIGHT, x, y - 8,
                    Catalog.str(aisle, "title")));
        }
        svg.append("</svg>");
        ex.text(200, "image/svg+xml", svg.toString());
    }

    // ---- products --------------------------------------------------------------------------

    private void lookup(Exchange ex) throws IOException {
        JsonObject store = requireStore(ex);
        JsonObject venue = venue(Catalog.str(store, "id"));
        JsonArray result = new JsonArray();
        for (String id : splitList(ex.query("ids", ""))) {
            JsonObject product = mServer.catalog().product(id, "dpci");
            if (product == null) {
                product = mServer.catalog().product(id, "tcin");
            }
            result.add(lookupResult(ex, id, venue, product));
        }
        for (String term : splitList(ex.query("terms", ""))) {
            JsonObject product = mServer.catalog().product(term, "tcin");
            if (product == null) {
                List<JsonObject> found = mServer.catalog().search(term);
                product = found.isEmpty() ? null : found.get(0);
            }
            result.add(lookupResult(ex, term, venue, product));
        }
        ex.json(200, result);
    }

    private JsonObject lookupResult(Exchange ex, String key, JsonObject venue, JsonObject product) {
        JsonObject json = new JsonObject();
        json.addProperty("key", key);
        JsonObject location = venue == null || product == null ? null : location(venue, product);
        json.add("product", location == null ? null : baseProduct(ex, product, location));
        return json;
    }

    /** Products on sale in a mapped store, one Black Friday deal a category. */
    private void deals(Exchange ex) throws IOException {
        JsonObject store = requireStore(ex);
        JsonObject venue = venue(Catalog.str(store, "id"));
        JsonArray result = new JsonArray();
        if (venue == null) {
            ex.json(200, result);
            return;
        }
        Map<Integer, Integer> bestPercent = new LinkedHashMap<Integer, Integer>();
        List<JsonObject> onSale = new ArrayList<JsonObject>();
        for (JsonObject product : mServer.catalog().products()) {
            int price = product.get("priceCents").getAsInt();
            int list = product.get("listPriceCents").getAsInt();
            if (price < list && location(venue, product) != null) {
                onSale.add(product);
                int category = product.get("categoryId").getAsInt();
                int percent = (list - price) * 100 / list;
                Integer best = bestPercent.get(category);
                bestPercent.put(category, best == null ? percent : Math.max(best, percent));
            }
        }
        String[] dates = blackFridayDates();
        for (JsonObject product : onSale) {
            int category = product.get("categoryId").getAsInt();
            JsonObject deal = new JsonObject();
            int number = new ArrayList<Integer>(bestPercent.keySet()).indexOf(category) + 1;
            deal.addProperty("dealId", String.format(Locale.US, "BF%s_%02d", Catalog.str(store, "id"), number));
            deal.addProperty("dealType", "BlackFriday");
            deal.addProperty("title", "Up to " + bestPercent.get(category) + "% off " + mCategoryTitles.get(category));
            deal.addProperty("startDate", dates[0]);
            deal.addProperty("endDate", dates[1]);
            JsonObject json = baseProduct(ex, product, location(venue, product));
            JsonArray deals = new JsonArray();
            deals.add(deal);
            json.add("deals", deals);
            result.add(json);
        }
        ex.json(200, result);
    }

    /** This year's Black Friday (the day after the fourth Thursday of November) to Cyber Monday. */
    static String[] blackFridayDates() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        day.set(day.get(Calendar.YEAR), Calendar.NOVEMBER, 1, 0, 0, 0);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        day.add(Calendar.DAY_OF_MONTH, 3 * 7 + 1);
        String start = String.format(Locale.US, "%tF", day);
        day.add(Calendar.DAY_OF_MONTH, 3);
        return new String[] { start, String.format(Locale.US, "%tF", day) };
    }

    private void productSearch(Exchange ex) throws IOException {
        requireStore(ex);
        JsonArray result = new JsonArray();
        for (JsonObject product : mServer.catalog().search(ex.require("q"))) {
            JsonObject json = new JsonObject();
            json.addProperty("name", Catalog.str(product, "title"));
            json.addProperty("tcin", Catalog.str(product, "tcin"));
            json.addProperty("dpci", Catalog.str(product, "dpci"));
            json.addProperty("imagePattern", ex.baseUrl() + Catalog.str(product, "image"));
            json.addProperty("isCartwheel", false);
            json.addProperty("currentPrice", product.get("priceCents").getAsInt() / 100.0);
            json.addProperty("originalPrice", product.get("listPriceCents").getAsInt() / 100.0);
            json.addProperty("priceCurrency", "USD");
            json.addProperty("availabilityStatus", "IN_STOCK");
            json.addProperty("channelAvailabilityStatus", "AVAILABLE");
            json.addProperty("channelAvailabilityCode", 0);
            json.addProperty("consolidatedOverallRating", product.get("rating").getAsFloat());
            json.addProperty("totalReviews", product.get("reviewCount").getAsInt());
            result.add(json);
        }
        ex.json(200, result);
    }

    private void autocomplete(Exchange ex) throws IOException {
        String query = ex.query("q", "").trim().toLowerCase(Locale.US);
        int limit = ex.queryInt("limit", 10);
        List<String> titles = new ArrayList<String>();
        if (!query.isEmpty()) {
            for (JsonObject product : mServer.catalog().products()) {
                String title = Catalog.str(product, "title");
                for (String word : title.toLowerCase(Locale.US).split("[^a-z0-9]+")) {
                    if (word.startsWith(query) || title.toLowerCase(Locale.US).startsWith(query)) {
                        titles.add(title);
                        break;
                    }
                }
            }
        }
        Collections.sort(titles);
        JsonArray data = new JsonArray();
        for (String title : titles.subList(0, Math.min(limit, titles.size()))) {
            data.add(title);
        }
        ex.json(200, wrap(data));
    }

    private void analytics(Exchange ex) throws IOException {
        String body = ex.bodyText();
        synchronized (this) {
            mAnalytics.add(ex.path() + (ex.rawQuery() == null ? "" : "?" + ex.rawQuery()) + " " + body);
        }
        ex.json(200, "{}");
    }

    // ---- the data --------------------------------------------------------------------------

    /**
     * Where a product sits in a venue: the aisle holding its category, its rank among that
     * category's products down the aisle; null when no aisle holds it.
     */
    private JsonObject location(JsonObject venue, JsonObject product) {
        int category = product.get("categoryId").getAsInt();
        for (JsonElement element : venue.getAsJsonArray("aisles")) {
            JsonObject aisle = element.getAsJsonObject();
            int slot = 0;
            boolean holds = false;
            for (JsonElement held : aisle.getAsJsonArray("categories")) {
                if (held.getAsInt() == category) {
                    holds = true;
                    break;
                }
                slot += count(held.getAsInt());
            }
            if (!holds) {
                continue;
            }
            for (JsonObject other : mServer.catalog().products()) {
                if (other == product) {
                    break;
                }
                if (other.get("categoryId").getAsInt() == category) {
                    slot++;
                }
            }
            JsonObject location = new JsonObject();
            location.addProperty("x", aisle.get("x").getAsInt() + AISLE_WIDTH / 2);
            location.addProperty("y", aisle.get("y").getAsInt() + SLOT * (slot + 1));
            location.addProperty("zone", Catalog.str(zone(venue, aisle.get("zone").getAsInt()), "id"));
            JsonArray ancestry = new JsonArray();
            ancestry.add(ancestor("Department", Catalog.str(aisle, "department")));
            ancestry.add(ancestor("Aisle", Catalog.str(aisle, "title")));
            location.add("ancestry", ancestry);
            return location;
        }
        return null;
    }

    private int count(int category) {
        int count = 0;
        for (JsonObject product : mServer.catalog().products()) {
            if (product.get("categoryId").getAsInt() == category) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject ancestor(String name, String title) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("title", title);
        return json;
    }

    private static JsonObject baseProduct(Exchange ex, JsonObject product, JsonObject location) {
        JsonObject json = new JsonObject();
        json.addProperty("productId", Catalog.str(product, "dpci"));
        json.addProperty("title", Catalog.str(product, "title"));
        JsonObject image = new JsonObject();
        image.addProperty("url", ex.baseUrl() + Catalog.str(product, "image"));
        JsonArray images = new JsonArray();
        images.add(image);
        json.add("images", images);
        JsonArray locations = new JsonArray();
        locations.add(location);
        json.add("locations", locations);
        json.add("deals", new JsonArray());
        return json;
    }

    /** The venue with that uuid or store id, or null. */
    private synchronized JsonObject venue(String id) {
        for (JsonObject venue : mVenues) {
            if (Catalog.str(venue, "id").equals(id) || Catalog.str(venue, "storeId").equals(id)) {
                return venue;
            }
        }
        return null;
    }

    private JsonObject requireVenue(Exchange ex) {
        String id = ex.pathParam("venue");
        JsonObject venue = id.matches("[0-9a-f]{32}") ? venue(id) : null;
        if (venue == null) {
            throw HttpError.notFound("No venue " + id);
        }
        return venue;
    }

    private JsonObject requireStore(Exchange ex) {
        JsonObject store = mServer.catalog().store(ex.pathParam("store"));
        if (store == null) {
            throw HttpError.notFound("No store " + ex.pathParam("store"));
        }
        return store;
    }

    private static JsonObject zone(JsonObject venue, int index) {
        for (JsonElement element : venue.getAsJsonArray("zones")) {
            if (element.getAsJsonObject().get("index").getAsInt() == index) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No zone " + index);
    }

    /** The fields every feed entry has; dates and eTag from the venue's. */
    private static JsonObject entry(JsonObject venue, String id, String name, String action) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("createdDate", venue.get("createdDate").getAsLong());
        json.addProperty("modifiedDate", venue.get("modifiedDate").getAsLong());
        json.addProperty("eTag", etag(id, venue));
        json.addProperty("serverAction", action);
        return json;
    }

    private static String etag(String id, JsonObject venue) {
        return Integer.toHexString((id + venue.get("modifiedDate").getAsLong()).hashCode());
    }

    private static JsonObject wrap(JsonArray data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    private static Map<String, Long> parseCache(String cache) {
        Map<String, Long> result = new LinkedHashMap<String, Long>();
        for (String pair : splitList(cache)) {
            int colon = pair.lastIndexOf(':');
            if (colon <= 0) {
                throw HttpError.badRequest("cache entries are uuid:modifiedDate");
            }
            try {
                result.put(pair.substring(0, colon), Long.parseLong(pair.substring(colon + 1)));
            } catch (NumberFormatException e) {
                throw HttpError.badRequest("cache entries are uuid:modifiedDate");
            }
        }
        return result;
    }

    private static List<String> splitList(String list) {
        List<String> result = new ArrayList<String>();
        for (String part : list.split(",")) {
            if (!part.trim().isEmpty()) {
                result.add(part.trim());
            }
        }
        return result;
    }

    private static long queryLong(Exchange ex, String name) {
        try {
            return Long.parseLong(ex.query(name, "0"));
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(name + " is not a number");
        }
    }

    private static double queryDouble(Exchange ex, String name) {
        try {
            return Double.parseDouble(ex.require(name));
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(name + " is not a number");
        }
    }
}
