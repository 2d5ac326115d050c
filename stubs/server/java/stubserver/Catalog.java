package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in web server (test code): the data set's products (stubs/server/data/products.json) and
 * stores (stores.json), shared by the feature handlers.
 *
 * Product fields: tcin, dpci ("DDD-CC-IIII" = department, class, item), upc, title, brand,
 * categoryId (a node of categories.json), priceCents, listPriceCents, rating, reviewCount,
 * description, image (path on this server). Store fields: id, name, address, city, county,
 * state, zip, lat, lon, phone, hours ({"M-Fr"|"Sa"|"Su": ["HH:mm","HH:mm"]}), capabilities,
 * features. "servicePlans" of products.json are the protection plans (tcin, title, priceCents,
 * details joined by "|") offered for the products of their categoryIds; "rewards" are the gift
 * items (giftItems: catalogEntryId, fulfillmentType) a product of their categoryIds earns from
 * minPriceCents on. A product's "variations" items (tcin, dpci, upc, attributes, optional
 * priceCents) are products of their own, with the parent's other fields and "parentTcin", found by
 * id but not listed or searched.
 */
public class Catalog {

    private final List<JsonObject> mProducts = new ArrayList<JsonObject>();
    private final List<JsonObject> mStores = new ArrayList<JsonObject>();
    private final List<JsonObject> mServicePlans = new ArrayList<JsonObject>();
    private final List<JsonObject> mRewards = new ArrayList<JsonObject>();
    private final List<JsonObject> mVariants = new ArrayList<JsonObject>();

    Catalog(StubServer server) throws IOException {
        JsonObject data = server.readData("products.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("products")) {
            mProducts.add(e.getAsJsonObject());
        }
        for (JsonObject product : mProducts) {
            if (product.has("variations")) {
                for (JsonElement item : product.getAsJsonObject("variations").getAsJsonArray("items")) {
                    JsonObject variant = product.deepCopy();
                    variant.remove("variations");
                    for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                        variant.add(field.getKey(), field.getValue());
                    }
                    variant.addProperty("parentTcin", str(product, "tcin"));
                    mVariants.add(variant);
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("servicePlans")) {
            mServicePlans.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("rewards")) {
            mRewards.add(e.getAsJsonObject());
        }
        for (JsonElement e : server.readData("stores.json").getAsJsonObject().getAsJsonArray("stores")) {
            mStores.add(e.getAsJsonObject());
        }
    }

    public List<JsonObject> products() {
        return Collections.unmodifiableList(mProducts);
    }

    /** The variations of a product, in data order (none for a product without variations). */
    public List<JsonObject> variants(JsonObject parent) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject variant : mVariants) {
            if (str(variant, "parentTcin").equals(str(parent, "tcin"))) {
                result.add(variant);
            }
        }
        return result;
    }

    public List<JsonObject> stores() {
        return Collections.unmodifiableList(mStores);
    }

    /**
     * The product with that id, or null.
     *
     * @param idType "tcin", "upc" or "dpci" (any case; null means tcin). A DPCI matches with or
     *               without its dashes.
     */
    public JsonObject product(String id, String idType) {
        if (id == null) {
            return null;
        }
        String field = idType == null ? "tcin" : idType.toLowerCase(Locale.US);
        String wanted = "dpci".equals(field) ? id.replace("-", "") : id;
        List<JsonObject> all = new ArrayList<JsonObject>(mProducts);
        all.addAll(mVariants);
        for (JsonObject product : all) {
            JsonElement value = product.get(field);
            if (value == null) {
                continue;
            }
            String have = "dpci".equals(field) ? value.getAsString().replace("-", "") : value.getAsString();
            if (have.equalsIgnoreCase(wanted)) {
                return product;
            }
        }
        return null;
    }

    /** Products whose title, brand or description hold every word of the query (case-insensitive). */
    public List<JsonObject> search(String query) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.US).trim().split("\\s+");
        for (JsonObject product : mProducts) {
            String text = (str(product, "title") + " " + str(product, "brand") + " "
                    + str(product, "description")).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                if (!word.isEmpty() && !text.contains(word)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                result.add(product);
            }
        }
        return result;
    }

    /** The protection plan with that tcin, or null. */
    public JsonObject servicePlan(String tcin) {
        for (JsonObject plan : mServicePlans) {
            if (str(plan, "tcin").equals(tcin)) {
                return plan;
            }
        }
        return null;
    }

    /** The protection plan offered for the product's category, or null. */
    public JsonObject servicePlanFor(JsonObject product) {
        return firstFor(mServicePlans, product);
    }

    /** The reward the product earns (its category and price qualify), or null. */
    public JsonObject rewardFor(JsonObject product) {
        JsonObject reward = firstFor(mRewards, product);
        return reward != null && product.get("priceCents").getAsInt() >= reward.get("minPriceCents").getAsInt()
                ? reward : null;
    }

    private static JsonObject firstFor(List<JsonObject> offers, JsonObject product) {
        for (JsonObject offer : offers) {
            for (JsonElement category : offer.getAsJsonArray("categoryIds")) {
                if (category.getAsLong() == product.get("categoryId").getAsLong()) {
                    return offer;
                }
            }
        }
        return null;
    }

    /** The store with that number (leading zeros ignored), or null. */
    public JsonObject store(String id) {
        if (id == null) {
            return null;
        }
        String wanted = id.replaceFirst("^0+(?=.)", "");
        for (JsonObject store : mStores) {
            if (str(store, "id").equals(wanted)) {
                return store;
            }
        }
        return null;
    }

    /** Stores by distance from a point, nearest first, within radiusMiles (<= 0: any distance). */
    public List<JsonObject> storesNear(final double lat, final double lon, double radiusMiles) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject store : mStores) {
            if (radiusMiles <= 0 || miles(lat, lon, store) <= radiusMiles) {
                result.add(store);
            }
        }
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(miles(lat, lon, a), miles(lat, lon, b));
            }
        });
        return result;
    }

    /** Great-circle distance in miles from a point to a store. */
    public static double miles(double lat, double lon, JsonObject store) {
        return miles(lat, lon, store.get("lat").getAsDouble(), store.get("lon").getAsDouble());
    }

    public static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "$12.34" for 1234 cents. */
    public static String formatCents(int cents) {
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    public static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
