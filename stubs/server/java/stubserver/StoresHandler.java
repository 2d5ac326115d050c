package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in web server (test code): stores: store locator, store by number, FIATS availability,
 * geocode, pickup availability (serviceUrls.findstore, findstoreFeatures,
 * storeByNumber, fiatsZipcode, fiatsAvailability, geocode, saleablequantitybylocation;
 * imageUrls.storepicture; linkUrls.mapdirections).
 *
 * A place ("nearby", "zip") is "lat,long", a ZIP code (ZIP+4 allowed) of data/zips.json, or a city
 * ("Minneapolis" or "Minneapolis, MN") of that file; anything else is a 400. Stores come from
 * data/stores.json, nearest first, with their distance in miles. A store's stock of a product is
 * its "onHand" count there (by DPCI) or what a test set with setOnHand, else 0..5 taken from the
 * store number and the DPCI; 0 is out of stock, 1-2 limited, 3 and more in stock.
 */
public class StoresHandler extends BaseHandler {

    private static final Pattern LAT_LONG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    private static final Pattern ZIP = Pattern.compile("\\s*(\\d{5})(?:-\\d{4})?\\s*");
    /** Reverse geocoding finds a ZIP code whose centre lies within this many miles. */
    private static final double GEOCODE_MILES = 25;
    /** Stock at or under this number is "Limited Stock". */
    private static final int LIMITED_QUANTITY = 2;
    private static final String[] DAYS = {"M-Fr", "Sa", "Su"};
    private static final String[] DAY_FULL = {"Monday-Friday", "Saturday", "Sunday"};

    private final List<JsonObject> mZips = new ArrayList<JsonObject>();
    private final Map<String, Integer> mOnHand = new HashMap<String, Integer>();

    StoresHandler(StubServer server) throws IOException {
        super(server);
        for (JsonElement e : server.readData("zips.json").getAsJsonObject().getAsJsonArray("zips")) {
            mZips.add(e.getAsJsonObject());
        }
        for (JsonObject store : server.catalog().stores()) {
            if (store.has("onHand")) {
                for (Map.Entry<String, JsonElement> stock : store.getAsJsonObject("onHand").entrySet()) {
                    setOnHand(Catalog.str(store, "id"), stock.getKey(), stock.getValue().getAsInt());
                }
            }
        }
        get("/v2/store", this::findStores);
        get("/v2/store/{storeId}", this::storeByNumber);
        get("/v1/fiats/stores", this::fiatsStores);
        get("/v1/fiats/availability", this::fiatsAvailability);
        get("/v1/geocode", this::geocode);
        post("/v1/products/ff", this::pickupAvailability);
        get("/images/store/{file}", this::storeMap);
        get("/web/directions", this::directions);
    }

    // ---- test-facing -----------------------------------------------------------------------

    /** Sets a store's stock of a product (DPCI with or without dashes). */
    public synchronized void setOnHand(String storeId, String dpci, int quantity) {
        mOnHand.put(stockKey(storeId, dpci), quantity);
    }

    /** A store's stock of a product. */
    public synchronized int onHand(String storeId, String dpci) {
        Integer set = mOnHand.get(stockKey(storeId, dpci));
        // Unlike the live service, which reports a store's counted inventory, this stub invents
        // stock when no count is set: the hash of the normalised store:DPCI key, reduced with
        // floorMod to 0..5, so the same pair always gets the same number.
        return set != null ? set : Math.floorMod(stockKey(storeId, dpci).hashCode(), 6);
    }

    /** The position of a place, or null when it is unknown. */
    public double[] resolve(String place) {
        if (place == null) {
            return null;
        }
        Matcher m = LAT_LONG.matcher(place);
        if (m.matches()) {
            return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
        }
        m = ZIP.matcher(place);
        if (m.matches()) {
            JsonObject zip = zip(m.group(1));
            return zip == null ? null : new double[] {zip.get("lat").getAsDouble(), zip.get("lon").getAsDouble()};
        }
        String[] parts = place.split(",");
        String city = parts[0].trim();
        String state = parts.length > 1 ? parts[1].trim() : "";
        double lat = 0;
        double lon = 0;
        int count = 0;
        for (JsonObject zip : mZips) {
            if (sameName(Catalog.str(zip, "city"), city) && (state.isEmpty() || Catalog.str(zip, "state").equalsIgnoreCase(state))) {
                lat += zip.get("lat").getAsDouble();
                lon += zip.get("lon").getAsDouble();
                count++;
            }
        }
        return count == 0 ? null : new double[] {lat / count, lon / count};
    }

    // ---- routes ----------------------------------------------------------------------------

    /** Stores near a place within "range" miles (0: any), at most "limit", with "capabilities". */
    private void findStores(Exchange ex) throws IOException {
        double[] at = resolveOrFail(ex, ex.require("nearby"));
        if (at == null) {
            return;
        }
        boolean features = "true".equalsIgnoreCase(ex.query("store_features"));
        Xml xml = new Xml().open("Locations");
        for (JsonObject store : near(at, ex.queryInt("range", 0), ex.queryInt("limit", 10), ex.query("capabilities"))) {
            location(xml, store, at, features, null);
        }
        ex.xml(200, xml.close("Locations").toString());
    }

    private void storeByNumber(Exchange ex) throws IOException {
        JsonObject store = mServer.catalog().store(ex.pathParam("storeId"));
        if (store == null) {
            ex.xmlError(404, "No store " + ex.pathParam("storeId"));
            return;
        }
        Xml xml = new Xml().open("Locations");
        location(xml, store, null, true, null);
        ex.xml(200, xml.close("Locations").toString());
    }

    /** Stores near a place with the product's availability in each. */
    private void fiatsStores(Exchange ex) throws IOException {
        String dpci = dpci(ex);
        double[] at = resolveOrFail(ex, ex.require("nearby"));
        if (at == null) {
            return;
        }
        Xml xml = new Xml().open("Locations");
        for (JsonObject store : near(at, ex.queryInt("range", 0), ex.queryInt("limit", 30), null)) {
            location(xml, store, at, false, dpci);
        }
        ex.xml(200, xml.close("Locations").toString());
    }

    private void fiatsAvailability(Exchange ex) throws IOException {
        String dpci = dpci(ex);
        JsonObject store = mServer.catalog().store(ex.require("storeId"));
        if (store == null) {
            ex.xmlError(404, "No store " + ex.query("storeId"));
            return;
        }
        JsonObject product = mServer.catalog().product(dpci, "dpci");
        // A live store reports where the product actually sits in that store, but this stub gives
        // every store the same place for a product: always floor 1, with the block, aisle and
        // section worked out from the digits of the dept, class and item parameters.
        Xml xml = new Xml().open("ProductAvailability")
                .element("AvailabilityStatus", status(onHand(Catalog.str(store, "id"), dpci)))
                .element("DepartmentName", product != null ? mServer.categories().department(product.get("categoryId").getAsLong()) : "")
                .open("SalesFloorLocation")
                .element("Floor", 1)
                .element("Block", String.valueOf((char) ('A' + number(ex.query("dept")) % 26)))
                .element("Aisle", number(ex.query("class")))
                .element("Section", number(ex.query("item")) % 20 + 1)
                .close("SalesFloorLocation")
                .close("ProductAvailability");
        ex.xml(200, xml.toString());
    }

    /**
     * The city of a ZIP code, or the ZIP code near a position:
     * {"Locations":{"Location":{"Address":{"City","Subdivision","CountryName","PostalCode",
     * "Latitude","Longitude"}}}}. Unknown: 404.
     */
    private void geocode(Exchange ex) throws IOException {
        String query = ex.require("zip");
        JsonObject found = null;
        Matcher m = LAT_LONG.matcher(query);
        if (m.matches()) {
            double lat = Double.parseDouble(m.group(1));
            double lon = Double.parseDouble(m.group(2));
            double best = GEOCODE_MILES;
            for (JsonObject zip : mZips) {
                double miles = Catalog.miles(lat, lon, zip.get("lat").getAsDouble(), zip.get("lon").getAsDouble());
                if (miles <= best) {
                    best = miles;
                    found = zip;
                }
            }
        } else {
            m = ZIP.matcher(query);
            found = m.matches() ? zip(m.group(1)) : null;
        }
        if (found == null) {
            throw HttpError.notFound("No address found for " + query);
        }
        JsonObject address = new JsonObject();
        address.addProperty("City", Catalog.str(found, "city"));
        address.addProperty("Subdivision", Catalog.str(found, "state"));
        address.addProperty("CountryName", "United States");
        address.addProperty("PostalCode", Catalog.str(found, "zip"));
        address.add("Latitude", found.get("lat"));
        address.add("Longitude", found.get("lon"));
        JsonObject location = new JsonObject();
        location.add("Address", address);
        JsonObject locations = new JsonObject();
        locations.add("Location", location);
        JsonObject body = new JsonObject();
        body.add("Locations", locations);
        ex.json(200, body);
    }

    /**
     * Pickup-in-store availability (FFRequest -> ProductFFList): each product in the stores listed,
     * or in the stores within "radius" miles of "nearby". A store with stock can hold the item for
     * pickup ("hold").
     */
    private void pickupAvailability(Exchange ex) throws IOException {
        JsonObject request = ex.bodyJson();
        List<JsonObject> stores = new ArrayList<JsonObject>();
        double[] at = null;
        JsonArray listed = request.has("stores") && request.get("stores").isJsonArray()
                ? request.getAsJsonArray("stores") : new JsonArray();
        for (JsonElement e : listed) {
            JsonObject store = mServer.catalog().store(Catalog.str(e.getAsJsonObject(), "store_id"));
            if (store != null) {
                stores.add(store);
            }
        }
        if (listed.size() == 0) {
            at = resolve(Catalog.str(request, "nearby"));
            if (at == null) {
                throw HttpError.badRequest("Unknown location " + Catalog.str(request, "nearby"));
            }
            int radius = request.has("radius") ? request.get("radius").getAsInt() : 0;
            stores = mServer.catalog().storesNear(at[0], at[1], radius);
        }
        JsonArray products = new JsonArray();
        JsonArray requested = request.has("products") ? request.getAsJsonArray("products") : new JsonArray();
        for (JsonElement e : requested) {
            String productId = Catalog.str(e.getAsJsonObject(), "product_id");
            int desired = e.getAsJsonObject().has("desired_quantity")
                    ? e.getAsJsonObject().get("desired_quantity").getAsInt() : 1;
            JsonArray storeList = new JsonArray();
            for (JsonObject store : stores) {
                int onHand = onHand(Catalog.str(store, "id"), productId);
                JsonObject ff = new JsonObject();
                ff.addProperty("store_id", Catalog.str(store, "id"));
                ff.addProperty("onhand_quantity", onHand);
                ff.addProperty("threshold_quantity", 1);
                ff.addProperty("saleable_quantity", Math.max(0, onHand - 1));
                ff.addProperty("store_name", Catalog.str(store, "name"));
                ff.addProperty("store_address", Catalog.str(store, "address") + ", " + Catalog.str(store, "city")
                        + ", " + Catalog.str(store, "state") + " " + Catalog.str(store, "zip"));
                ff.addProperty("store_main_phone", Catalog.str(store, "phone"));
                if (at != null) {
                    ff.addProperty("distance", round(Catalog.miles(at[0], at[1], store)));
                }
                ff.addProperty("availability_status", onHand >= desired ? "In Stock" : "Out Of Stock");
                JsonArray options = new JsonArray();
                JsonObject option = new JsonObject();
                option.addProperty("multichannel_option", onHand - 1 >= desired ? "hold" : "none");
                options.add(option);
                ff.add("multichannel_options", options);
                storeList.add(ff);
            }
            JsonObject product = new JsonObject();
            product.addProperty("product_id", productId);
            product.add("stores", storeList);
            products.add(product);
        }
        JsonObject body = new JsonObject();
        body.add("products", products);
        ex.json(200, body);
    }

    /** The store's map: a floor with its aisles as a PNG. */
    private void storeMap(Exchange ex) throws IOException {
        String file = ex.pathParam("file");
        JsonObject store = file.endsWith(".png") ? mServer.catalog().store(file.substring(0, file.length() - 4)) : null;
        if (store == null) {
            throw HttpError.notFound("No store map " + file);
        }
        // This stub draws a picture instead of serving a store's real floor plan: 6 to 11 grey
        // aisle bars, the count taken from a hash of the store id, plus a red block at the bottom
        // edge.
        int aisles = 6 + Math.floorMod(Catalog.str(store, "id").hashCode(), 6);
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 400, 300);
        g.setColor(new Color(0x8C8C8C));
        int width = 360 / aisles;
        for (int i = 0; i < aisles; i++) {
            g.fillRect(20 + i * width + width / 4, 40, width / 2, 200);
        }
        g.setColor(new Color(0xCC0000));
        g.fillRect(170, 270, 60, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        ex.send(200, "image/png", out.toByteArray());
    }

    /** A page naming the address to go to. */
    private void directions(Exchange ex) throws IOException {
        String address = ex.require("addr");
        String body = "<html><body><h1>Directions</h1><p>To: " + Xml.escape(address) + "</p></body></html>";
        ex.text(200, "text/html", body);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private double[] resolveOrFail(Exchange ex, String place) throws IOException {
        double[] at = resolve(place);
        if (at == null) {
            ex.xmlError(400, "Unknown location " + place);
        }
        return at;
    }

    private List<JsonObject> near(double[] at, int range, int limit, String capabilities) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject store : mServer.catalog().storesNear(at[0], at[1], range)) {
            if (result.size() >= limit && limit > 0) {
                break;
            }
            if (hasCapabilities(store, capabilities)) {
                result.add(store);
            }
        }
        return result;
    }

    private static boolean hasCapabilities(JsonObject store, String capabilities) {
        if (capabilities == null || capabilities.trim().isEmpty()) {
            return true;
        }
        for (String wanted : capabilities.split(",")) {
            boolean found = false;
            for (JsonElement have : store.getAsJsonArray("capabilities")) {
                if (key(have.getAsString()).equals(key(wanted))) {
                    found = true;
                }
            }
            if (!found && !wanted.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** One Location element (StoreLocationHandler); distance when "from" is given, stock when dpci is. */
    private void location(Xml xml, JsonObject store, double[] from, boolean features, String dpci) {
        String id = Catalog.str(store, "id");
        xml.open("Location")
                .element("ID", id)
                .element("Name", Catalog.str(store, "name"))
                .element("TypeDescription", "Store")
                .element("SubTypeDescription", "General Merchandise")
                .open("Address")
                .element("AddressLine1", Catalog.str(store, "address"))
                .element("City", Catalog.str(store, "city"))
                .element("County", Catalog.str(store, "county"))
                .element("Subdivision", Catalog.str(store, "state"))
                .element("CountryName", "United States")
                .element("PostalCode", Catalog.str(store, "zip"))
                .element("FormattedAddress", Catalog.str(store, "address") + ", " + Catalog.str(store, "city") + ", "
                        + Catalog.str(store, "state") + " " + Catalog.str(store, "zip"))
                .element("Latitude", store.get("lat").getAsDouble())
                .element("Longitude", store.get("lon").getAsDouble())
                .close("Address");
        phone(xml, Catalog.str(store, "phone"));
        hours(xml, "OperatingHours", store.getAsJsonObject("hours"));
        for (JsonElement capability : store.getAsJsonArray("capabilities")) {
            xml.open("Capability").element("CapabilityName", capability.getAsString());
            if ("pharmacy".equals(key(capability.getAsString())) && store.has("pharmacyPhone")) {
                phone(xml, Catalog.str(store, "pharmacyPhone"));
                hours(xml, "OperatingHours", store.getAsJsonObject("pharmacyHours"));
            }
            xml.close("Capability");
        }
        if (from != null) {
            xml.open("LocationRelationship")
                    .element("DistanceToRelatedLocation", round(Catalog.miles(from[0], from[1], store)))
                    .element("DistanceUnitOfMeasureCode", "mi")
                    .element("DistanceUnitOfMeasureDescription", "miles")
                    .close("LocationRelationship");
        }
        if (features) {
            xml.open("StoreFeatures");
            for (JsonElement feature : store.getAsJsonArray("features")) {
                xml.open("Feature").element("Name", feature.getAsString()).element("IsAvailable", true).close("Feature");
            }
            xml.open("Geofencing").element("Radius", 150).element("UnitOfMeasure", "meter").close("Geofencing");
            xml.close("StoreFeatures");
        }
        if (dpci != null) {
            int onHand = onHand(id, dpci);
            xml.open("Availability").element("AvailabilityStatus", status(onHand))
                    .element("OnHandQuantity", onHand).close("Availability");
        }
        xml.close("Location");
    }

    private static void phone(Xml xml, String number) {
        xml.open("TelephoneNumber").element("FunctionalTypeDescription", "Main").element("PhoneNumber", number)
                .close("TelephoneNumber");
    }

    /** Hours of {"M-Fr"|"Sa"|"Su": ["HH:mm","HH:mm"]} as Hours elements with one TimePeriod each. */
    private static void hours(Xml xml, String element, JsonObject hours) {
        xml.open(element);
        for (int i = 0; i < DAYS.length; i++) {
            JsonArray span = hours != null ? hours.getAsJsonArray(DAYS[i]) : null;
            if (span == null) {
                continue;
            }
            String begin = span.get(0).getAsString();
            String thru = span.get(1).getAsString();
            xml.open("Hours").element("TextMessage", "").element("Interval", DAYS[i]).element("ShortName", DAYS[i])
                    .element("FullName", DAY_FULL[i])
                    .open("TimePeriod")
                    .element("Summary", summary(begin) + "-" + summary(thru))
                    .element("SequenceNumber", 1)
                    .element("BeginTime", begin + ":00")
                    .element("ThruTime", thru + ":00")
                    .element("is24Hours", false)
                    .element("isOpen", true)
                    .close("TimePeriod")
                    .close("Hours");
        }
        xml.close(element);
    }

    /** "08:00" -> "8:00 a.m.", "22:00" -> "10:00 p.m.". */
    private static String summary(String time) {
        int hour = Integer.parseInt(time.substring(0, 2));
        int shown = hour % 12 == 0 ? 12 : hour % 12;
        return shown + time.substring(2) + (hour < 12 ? " a.m." : " p.m.");
    }

    static String status(int onHand) {
        return onHand <= 0 ? "Out Of Stock" : onHand <= LIMITED_QUANTITY ? "Limited Stock" : "In Stock";
    }

    /** The product of the dept/class/item parameters as a DPCI without dashes. */
    private static String dpci(Exchange ex) {
        return ex.require("dept") + ex.require("class") + ex.require("item");
    }

    private static int number(String digits) {
        String only = digits.replaceAll("\\D", "");
        return only.isEmpty() ? 0 : Integer.parseInt(only.length() > 6 ? only.substring(only.length() - 6) : only);
    }

    private JsonObject zip(String code) {
        for (JsonObject zip : mZips) {
            if (Catalog.str(zip, "zip").equals(code)) {
                return zip;
            }
        }
        return null;
    }

    private static String stockKey(String storeId, String dpci) {
        return storeId.replaceFirst("^0+(?=.)", "") + ":" + dpci.replace("-", "");
    }

    private static String key(String name) {
        return name.replaceAll("\\s", "").toLowerCase(Locale.US);
    }

    private static boolean sameName(String a, String b) {
        return a.replace(".", "").replace("Saint", "St").equalsIgnoreCase(b.replace(".", "").replace("Saint", "St"));
    }

    private static double round(double miles) {
        return Math.round(miles * 10) / 10.0;
    }
}
