package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in web server (test code): in-store content: WIS config, hero items, carousels, top deals,
 * clearance, showcase, trending, recipes (serviceUrls.wis*).
 *
 * <ul>
 * <li>GET /v1/wis/config/android: HomeContent {"heroItems":[..],"carousels":[..]}, image paths made
 * absolute ("{dpi}" left for the app).</li>
 * <li>GET /v1/wis/recipes[?category=c]: the recipes (of that category), ingredient DPCIs completed
 * with their TCIN and product image.</li>
 * <li>GET /v1/wis/stores/{storeId}/topdeals?limit&min&category_ids: products on sale, biggest
 * saving first; GET /v1/wis/clearance?store_id&limit: products at 30% off or more; GET
 * /v1/wis/stores/{storeId}/showcase?limit&min&category_ids: products of those categories, best
 * rated first. All answer ShowcaseProduct arrays; fewer than min products gives an empty array.</li>
 * <li>GET /v1/wis/stores/{storeId}/trending/{1..4}?limit: one TrendingReport {"products":[..]}
 * ranked by that report's activity (1 barcode scans, 2 cart additions, 3 list additions, 4 views
 * after a search; {@link #recordActivity}); with no report type (".../trending/") the products of
 * all four; GET /v1/wis/stores/{storeId}/trending?limit: an array of the four reports.</li>
 * </ul>
 * An unknown store id is a 404. Data: stubs/server/data/wis.json and the shared catalog.
 */
public class WisHandler extends BaseHandler {

    private static final int DEFAULT_LIMIT = 12;
    private static final int REPORT_TYPES = 4;

    private JsonObject mData;
    /** Activity counts per report type and TCIN; seeded from the catalog's review counts. */
    private final Map<Integer, Map<String, Integer>> mActivity = new HashMap<Integer, Map<String, Integer>>();

    WisHandler(StubServer server) {
        super(server);
        reset();
        get("/v1/wis/config/android", this::config);
        get("/v1/wis/recipes", this::recipes);
        get("/v1/wis/stores/{storeId}/topdeals", this::topDeals);
        get("/v1/wis/clearance", this::clearance);
        get("/v1/wis/stores/{storeId}/showcase", this::showcase);
        get("/v1/wis/stores/{storeId}/trending/{reportTypeId}", this::trendingReport);
        get("/v1/wis/stores/{storeId}/trending", this::trendingComposite);
    }

    public synchronized void reset() {
        try {
            mData = mServer.readData("wis.json").getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mActivity.clear();
        for (int type = 1; type <= REPORT_TYPES; type++) {
            Map<String, Integer> counts = new HashMap<String, Integer>();
            for (JsonObject product : mServer.catalog().products()) {
                // each report starts from a different share of the product's reviews
                counts.put(Catalog.str(product, "tcin"), product.get("reviewCount").getAsInt() % (97 * type + 13));
            }
            mActivity.put(type, counts);
        }
    }

    // ---- test-facing ------------------------------------------------------------------------

    /** The served config (heroItems, carousels) to change in place; reset() restores it. */
    public synchronized JsonObject config() {
        return mData.getAsJsonObject("config");
    }

    /** Counts one more event of that report type (1..4) for the product. */
    public synchronized void recordActivity(int reportType, String tcin, int times) {
        Map<String, Integer> counts = mActivity.get(reportType);
        Integer count = counts.get(tcin);
        counts.put(tcin, (count == null ? 0 : count) + times);
    }

    // ---- routes ----------------------------------------------------------------------------

    private synchronized void config(Exchange ex) throws IOException {
        JsonObject config = config().deepCopy();
        for (JsonElement element : config.getAsJsonArray("heroItems")) {
            JsonObject hero = element.getAsJsonObject();
            absolute(ex, hero, "imageLandscape");
            absolute(ex, hero, "imagePortrait");
        }
        ex.json(200, config);
    }

    private synchronized void recipes(Exchange ex) throws IOException {
        String category = ex.query("category", null);
        JsonArray answer = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("recipes")) {
            JsonObject recipe = element.getAsJsonObject();
            if (category != null && !Arrays.asList(category.split(",")).contains(Catalog.str(recipe, "category"))) {
                continue;
            }
            JsonObject json = recipe.deepCopy();
            String id = Catalog.str(recipe, "id");
            JsonObject images = new JsonObject();
            images.addProperty("detail", ex.baseUrl() + "/images/recipes/" + id + "_detail");
            images.addProperty("landscape", ex.baseUrl() + "/images/recipes/" + id + "_land_{dpi}");
            images.addProperty("portrait", ex.baseUrl() + "/images/recipes/" + id + "_port_{dpi}");
            json.add("images", images);
            json.addProperty("shortUrl", ex.baseUrl() + "/recipes/" + id);
            for (JsonElement ingredientElement : json.getAsJsonArray("ingredients")) {
                JsonObject ingredient = ingredientElement.getAsJsonObject();
                JsonObject product = mServer.catalog().product(Catalog.str(ingredient, "dpci"), "dpci");
                if (product != null) {
                    ingredient.addProperty("tcin", Catalog.str(product, "tcin"));
                    ingredient.addProperty("productImage", ex.baseUrl() + Catalog.str(product, "image"));
                }
            }
            answer.add(json);
        }
        ex.json(200, answer);
    }

    private synchronized void topDeals(Exchange ex) throws IOException {
        String storeId = requireStore(ex, ex.pathParam("storeId"));
        List<JsonObject> products = inCategories(ex.query("category_ids", null));
        List<JsonObject> deals = new ArrayList<JsonObject>();
        for (JsonObject product : products) {
            if (saving(product) > 0) {
                deals.add(product);
            }
        }
        Collections.sort(deals, (a, b) -> saving(b) - saving(a));
        ex.json(200, showcaseProducts(ex, deals, storeId));
    }

    private synchronized void clearance(Exchange ex) throws IOException {
        String storeId = ex.query("store_id", null);
        if (storeId != null) {
            requireStore(ex, storeId);
        }
        List<JsonObject> clearance = new ArrayList<JsonObject>();
        for (JsonObject product : mServer.catalog().products()) {
            if (percentOff(product) >= 30) {
                clearance.add(product);
            }
        }
        Collections.sort(clearance, (a, b) -> percentOff(b) - percentOff(a));
        ex.json(200, showcaseProducts(ex, clearance, storeId));
    }

    private synchronized void showcase(Exchange ex) throws IOException {
        String storeId = requireStore(ex, ex.pathParam("storeId"));
        List<JsonObject> products = inCategories(ex.query("category_ids", null));
        Collections.sort(products, (a, b) -> Double.compare(b.get("rating").getAsDouble(), a.get("rating").getAsDouble()));
        ex.json(200, showcaseProducts(ex, products, storeId));
    }

    private synchronized void trendingReport(Exchange ex) throws IOException {
        requireStore(ex, ex.pathParam("storeId"));
        int type;
        try {
            type = Integer.parseInt(ex.pathParam("reportTypeId"));
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("Unknown report type " + ex.pathParam("reportTypeId"));
        }
        if (type < 1 || type > REPORT_TYPES) {
            throw HttpError.notFound("Unknown report type " + type);
        }
        ex.json(200, report(ex, type));
    }

    private synchronized void trendingComposite(Exchange ex) throws IOException {
        requireStore(ex, ex.pathParam("storeId"));
        if (ex.path().endsWith("/")) {
            // no report type: one report of every type's products
            JsonArray products = new JsonArray();
            Set<String> seen = new HashSet<String>();
            for (int type = 1; type <= REPORT_TYPES; type++) {
                for (JsonElement product : report(ex, type).getAsJsonArray("products")) {
                    if (seen.add(Catalog.str(product.getAsJsonObject(), "tcin"))) {
                        products.add(product);
                    }
                }
            }
            JsonObject report = new JsonObject();
            report.add("products", products);
            ex.json(200, report);
            return;
        }
        JsonArray reports = new JsonArray();
        for (int type = 1; type <= REPORT_TYPES; type++) {
            reports.add(report(ex, type));
        }
        ex.json(200, reports);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private JsonObject report(Exchange ex, int type) {
        final Map<String, Integer> counts = mActivity.get(type);
        List<JsonObject> products = new ArrayList<JsonObject>(mServer.catalog().products());
        Collections.sort(products, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return counts.get(Catalog.str(b, "tcin")) - counts.get(Catalog.str(a, "tcin"));
            }
        });
        int limit = ex.queryInt("limit", DEFAULT_LIMIT);
        CartwheelHandler cartwheel = mServer.handler(CartwheelHandler.class);
        JsonArray items = new JsonArray();
        for (JsonObject product : products.subList(0, Math.min(limit, products.size()))) {
            JsonObject json = new JsonObject();
            json.addProperty("name", Catalog.str(product, "title"));
            json.addProperty("tcin", Catalog.str(product, "tcin"));
            json.addProperty("dpci", Catalog.str(product, "dpci"));
            json.addProperty("manufacturer", Catalog.str(product, "brand"));
            json.addProperty("webclass", Catalog.str(product, "categoryId"));
            json.addProperty("price", Catalog.formatCents(product.get("priceCents").getAsInt()));
            json.addProperty("priceCurrency", "USD");
            json.addProperty("thumbUrl", ex.baseUrl() + Catalog.str(product, "image") + "?wid=100&hei=100");
            json.addProperty("availability", "In Stock");
            json.addProperty("isCartwheel", cartwheel.offerForDpci(Catalog.str(product, "dpci")) != null);
            json.addProperty("ImageURLPattern", ex.baseUrl() + Catalog.str(product, "image"));
            items.add(json);
        }
        JsonObject report = new JsonObject();
        report.add("products", items);
        return report;
    }

    private JsonArray showcaseProducts(Exchange ex, List<JsonObject> products, String storeId) {
        int limit = ex.queryInt("limit", DEFAULT_LIMIT);
        int min = ex.queryInt("min", 0);
        JsonArray answer = new JsonArray();
        if (products.size() < min) {
            return answer;
        }
        for (JsonObject product : products.subList(0, Math.min(limit, products.size()))) {
            JsonObject json = new JsonObject();
            json.addProperty("name", Catalog.str(product, "title"));
            json.addProperty("tcin", Catalog.str(product, "tcin"));
            json.addProperty("dpci", Catalog.str(product, "dpci"));
            json.addProperty("ImageURLPattern", ex.baseUrl() + Catalog.str(product, "image"));
            json.addProperty("price", Catalog.formatCents(product.get("priceCents").getAsInt()));
            json.addProperty("priceCurrency", "USD");
            json.addProperty("categoryId", Catalog.str(product, "categoryId"));
            if (storeId != null) {
                json.addProperty("storeId", storeId);
            }
            answer.add(json);
        }
        return answer;
    }

    private List<JsonObject> inCategories(String categoryIds) {
        List<JsonObject> products = new ArrayList<JsonObject>();
        List<String> ids = categoryIds == null ? null : Arrays.asList(categoryIds.split(","));
        for (JsonObject product : mServer.catalog().products()) {
            if (ids == null || ids.contains(Catalog.str(product, "categoryId"))) {
                products.add(product);
            }
        }
        return products;
    }

    private String requireStore(Exchange ex, String storeId) {
        if (mServer.catalog().store(storeId) == null) {
            throw HttpError.notFound("Unknown store " + storeId);
        }
        return storeId;
    }

    private static int saving(JsonObject product) {
        return product.get("listPriceCents").getAsInt() - product.get("priceCents").getAsInt();
    }

    private static int percentOff(JsonObject product) {
        int list = product.get("listPriceCents").getAsInt();
        return list == 0 ? 0 : saving(product) * 100 / list;
    }

    private static void absolute(Exchange ex, JsonObject object, String field) {
        String value = Catalog.str(object, field);
        if (value.startsWith("/")) {
            object.addProperty(field, ex.baseUrl() + value);
        }
    }
}
