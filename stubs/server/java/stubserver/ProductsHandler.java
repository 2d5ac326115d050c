package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in web server (test code): products: search, browse, barcode, type-ahead, recommendations, product details, reviews, static content (serviceUrls.itemsearch_v2, browseitems_v2, productdetail_v2/v3, ...).
 * Every answer is computed from the catalog (stubs/server/data/products.json) and the category
 * tree: search matches every word of the term, browse takes a category and its descendants, both
 * filter by facet ("FacetValue": facet ids joined by "Z") and price ("MinimumPrice" /
 * "MaximumPrice" in cents), sort and page. Reviews start as a few generated ones per product;
 * posted reviews and abuse reports change this handler's state. The "groups" of products.json
 * (collection parents with their "children", virtual bundles with their "bundleLists") are found
 * by id and by browsing their category, never by search; "facts", "contentRating",
 * "manufacturingBrand" and "termsAndConditions" of a product become the attributes its product
 * page shows entries for; "dynamicKitURL" is the product's page on the mobile site (shared).
 * Listings carry facets (brand, availability, colour, guest rating) and refine categories computed
 * from their matches. A product's "channel" ("store" / "online") limits where it is sold: the
 * online catalog's product details refuse a store-only item, which the app then looks up through
 * the barcode lookup by TCIN. A product's "variations" (dimensions, items with their attributes)
 * make it a variation parent whose SKUs are its variations.
 */
public class ProductsHandler extends BaseHandler {

    /** Facet id prefix of the brand facet: "brand-" + lower-case brand without spaces. */
    static final String BRAND_FACET = "brand-";
    /** Availability facet ids: sold in stores, sold online (a product's "channel": "store" or "online" only). */
    static final String IN_STORE_FACET = "avail-instore";
    static final String ONLINE_FACET = "avail-online";
    /**
     * Colour facet id prefix ("color-" + lower-case colour); guest rating facet (RATING_FACET + (stars + 1), the ids
     * the app's rating bar falls back on for a rating the answer leaves out): at least that rating.
     */
    static final String COLOR_FACET = "color-";
    static final String RATING_FACET = "5zkq";
    /** purchasingChannel by purchasingChannelCode: 0 both, 1 stores only, 2 online only. */
    private static final String[] CHANNELS = {"Online & in stores", "In stores only", "Online only"};
    private static final String[] REVIEW_TEXTS = {
            "Works exactly as described.", "Good value for the price.", "Would buy again." };

    private final Map<String, List<JsonObject>> mReviews = new HashMap<String, List<JsonObject>>();
    private final Set<String> mReported = new LinkedHashSet<String>();
    private final List<String> mUploads = new ArrayList<String>();
    private int mNextReviewKey = 1;
    private final List<JsonObject> mGroups = new ArrayList<JsonObject>();

    ProductsHandler(StubServer server) throws IOException {
        super(server);
        JsonElement groups = server.readData("products.json").getAsJsonObject().get("groups");
        if (groups != null) {
            for (JsonElement group : groups.getAsJsonArray()) {
                mGroups.add(group.getAsJsonObject());
            }
        }
        get("/v2/products/search", this::search);
        get("/v2/products/browse", this::browse);
        get("/v2/products/{productid}", this::productDetail);
        get("/v3/products", this::productDetailV3);
        get("/v1/products/barcode", this::barcode);
        get("/v1/typeahead", this::typeAhead);
        get("/v2/reviews/{productid}", this::reviews);
        get("/v1/reviews/exists", this::reviewExists);
        post("/v1/reviews", this::writeReview);
        post("/v1/reviews/media", this::uploadMedia);
        post("/v1/reviews/{reviewkey}/abuse", this::reportAbuse);
        get("/v1/static", this::staticContent);
        get("/v1/static/{productid}/{kind}", this::productStaticContent);
        get("/v1/recommendations/{strategy}", this::recommendations);
        get("/rrserver/api/rrPlatform/recsForPlacements", this::rrRecommendations);
    }

    // ------------------------------------------------------------------ test-facing state

    /** Clears posted reviews, abuse reports and uploads. */
    public synchronized void reset() {
        mReviews.clear();
        mReported.clear();
        mUploads.clear();
        mNextReviewKey = 1;
    }

    /** Review keys reported as abusive, in report order. */
    public synchronized List<String> reportedReviews() {
        return new ArrayList<String>(mReported);
    }

    /** The current reviews of a product (generated ones first, then posted ones). */
    public synchronized List<JsonObject> reviewsOf(String tcin) {
        return new ArrayList<JsonObject>(reviewList(tcin));
    }

    // ------------------------------------------------------------------ listings

    private void search(Exchange ex) throws IOException {
        String term = ex.require("searchTerm");
        List<JsonObject> products = mServer.catalog().search(term);
        String node = ex.query("BrowseNodeId");
        if (node != null && !node.isEmpty()) {
            products = inCategory(products, node);
        }
        listing(ex, products, "relevance", node);
    }

    private void browse(Exchange ex) throws IOException {
        String category = ex.query("category");
        if (category == null) {
            category = ex.query("endecaId");
        }
        if (category == null) {
            throw HttpError.badRequest("category or endecaId required");
        }
        List<JsonObject> all = new ArrayList<JsonObject>(mServer.catalog().products());
        all.addAll(mGroups);
        listing(ex, inCategory(all, category), "bestselling", category);
    }

    private void listing(Exchange ex, List<JsonObject> found, String defaultSort, String scope) throws IOException {
        int page = ex.queryInt("pageNumber", 1);
        int pageSize = ex.queryInt("pageSize", 20);
        String sort = ex.query("sort", defaultSort);
        Integer min = optInt(ex.query("MinimumPrice"));
        Integer max = optInt(ex.query("MaximumPrice"));
        if (min != null && max != null && min > max) {
            ex.error(400, "_ERR_INVALID_PRICEFILTER_VALUE", "_ERR_INVALID_PRICEFILTER_VALUE",
                    "The minimum price is above the maximum price.");
            return;
        }
        if (page < 1 || pageSize < 1) {
            throw HttpError.badRequest("pageNumber and pageSize must be positive");
        }
        // Facets and the price range describe the matches before the shopper's own filters.
        JsonArray facets = facetEntries(found);
        JsonArray minPrice = new JsonArray();
        JsonArray maxPrice = new JsonArray();
        if (!found.isEmpty()) {
            minPrice.add(price(priceOf(Collections.min(found, PRICE_LOW))));
            maxPrice.add(price(priceOf(Collections.max(found, PRICE_LOW))));
        }

        List<JsonObject> filtered = filter(found, ex.query("FacetValue"), min, max);
        sort(filtered, sort);

        int total = filtered.size();
        int from = Math.min((page - 1) * pageSize, total);
        int to = Math.min(from + pageSize, total);
        JsonArray entries = new JsonArray();
        for (JsonObject product : filtered.subList(from, to)) {
            entries.add(listEntry(ex, product));
        }

        JsonObject answer = new JsonObject();
        answer.add("CatalogEntryView", entries);
        JsonObject facetView = new JsonObject();
        facetView.add("Entry", facets);
        JsonArray facetViews = new JsonArray();
        facetViews.add(facetView);
        answer.add("FacetView", facets.size() > 0 ? facetViews : new JsonArray());
        answer.add("RefineCategories", refineCategories(found, scope));
        answer.add("MinPrice", minPrice);
        answer.add("MaxPrice", maxPrice);
        answer.addProperty("recordSetComplete", Boolean.toString(to == total));
        answer.addProperty("recordSetCount", to - from);
        answer.addProperty("recordSetStartNumber", from + 1);
        answer.addProperty("recordSetTotal", total);
        answer.addProperty("totalPages", (total + pageSize - 1) / pageSize);
        ex.json(200, answer);
    }

    /** The products of the category or any category below it. */
    private List<JsonObject> inCategory(List<JsonObject> products, String nodeId) {
        Set<Long> ids = new LinkedHashSet<Long>();
        JsonObject node = findNode(mServer.categories().tree(), nodeId);
        if (node != null) {
            collectIds(node, ids);
        }
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject product : products) {
            if (ids.contains(product.get("categoryId").getAsLong())) {
                result.add(product);
            }
        }
        return result;
    }

    private static JsonObject findNode(JsonObject node, String id) {
        if (node.get("nodeid").getAsString().equals(id)) {
            return node;
        }
        JsonArray children = node.getAsJsonArray("childnodes");
        if (children != null) {
            for (JsonElement child : children) {
                JsonObject found = findNode(child.getAsJsonObject(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectIds(JsonObject node, Set<Long> ids) {
        ids.add(node.get("nodeid").getAsLong());
        JsonArray children = node.getAsJsonArray("childnodes");
        if (children != null) {
            for (JsonElement child : children) {
                collectIds(child.getAsJsonObject(), ids);
            }
        }
    }

    /**
     * Keeps the products that carry every selected facet id (ids are joined by "Z", as the app
     * sends them) and whose price lies within [min, max] cents.
     */
    static List<JsonObject> filter(List<JsonObject> products, String facetValue, Integer min, Integer max) {
        Set<String> facets = new LinkedHashSet<String>();
        if (facetValue != null) {
            for (String id : facetValue.split("Z")) {
                if (!id.trim().isEmpty()) {
                    facets.add(id.trim());
                }
            }
        }
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject product : products) {
            int price = priceOf(product);
            if ((min != null && price < min) || (max != null && price > max)) {
                continue;
            }
            if (!facetIds(product).containsAll(facets)) {
                continue;
            }
            result.add(product);
        }
        return result;
    }

    static Set<String> facetIds(JsonObject product) {
        Set<String> ids = new LinkedHashSet<String>(Arrays.asList(brandFacetId(Catalog.str(product, "brand")),
                categoryFacetId(product.get("categoryId").getAsLong())));
        if (!"online".equals(Catalog.str(product, "channel"))) {
            ids.add(IN_STORE_FACET);
        }
        if (!"store".equals(Catalog.str(product, "channel"))) {
            ids.add(ONLINE_FACET);
        }
        for (String color : colors(product)) {
            ids.add(COLOR_FACET + color.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", ""));
        }
        for (int stars = 1; stars <= (int) product.get("rating").getAsDouble(); stars++) {
            ids.add(RATING_FACET + (stars + 1));
        }
        return ids;
    }

    /** The colours a product comes in: its variations' COLOR values, else its own "color". */
    private static Set<String> colors(JsonObject product) {
        Set<String> colors = new LinkedHashSet<String>();
        if (product.has("variations")) {
            for (JsonElement item : product.getAsJsonObject("variations").getAsJsonArray("items")) {
                JsonObject attributes = item.getAsJsonObject().getAsJsonObject("attributes");
                if (attributes.has("COLOR")) {
                    colors.add(Catalog.str(attributes, "COLOR"));
                }
            }
        } else if (product.has("color")) {
            colors.add(Catalog.str(product, "color"));
        }
        return colors;
    }

    /** Five characters, as the app reads a category scope after "/N-": "c0301" for node 301. */
    static String categoryFacetId(long nodeId) {
        return String.format(Locale.US, "c%04d", nodeId);
    }

    static String brandFacetId(String brand) {
        return BRAND_FACET + brand.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
    }

    /**
     * The facets of the products, each value with its count, under the labels the app's filter
     * screen keys on: "Brand" (when there are two or more brands), "in store, online" ("In Store",
     * "Online"), "color" and "guest rating" (1 to 5 stars: at least that rating). Only values that
     * narrow the products (count below their number) are sent, so a single product has none.
     */
    private static JsonArray facetEntries(List<JsonObject> products) {
        Map<String, Integer> brands = new LinkedHashMap<String, Integer>();
        Map<String, Integer> colors = new LinkedHashMap<String, Integer>();
        int inStore = 0;
        int online = 0;
        int[] ratings = new int[6];
        for (JsonObject product : products) {
            String brand = Catalog.str(product, "brand");
            brands.put(brand, brands.containsKey(brand) ? brands.get(brand) + 1 : 1);
            for (String color : colors(product)) {
                colors.put(color, colors.containsKey(color) ? colors.get(color) + 1 : 1);
            }
            Set<String> ids = facetIds(product);
            inStore += ids.contains(IN_STORE_FACET) ? 1 : 0;
            online += ids.contains(ONLINE_FACET) ? 1 : 0;
            for (int stars = 1; stars <= 5; stars++) {
                ratings[stars] += ids.contains(RATING_FACET + (stars + 1)) ? 1 : 0;
            }
        }
        JsonArray entries = new JsonArray();
        if (brands.size() >= 2) {
            for (Map.Entry<String, Integer> count : brands.entrySet()) {
                entries.add(facetEntry("Brand", count.getKey(), count.getValue(), brandFacetId(count.getKey())));
            }
        }
        if (inStore > 0) {
            entries.add(facetEntry("in store, online", "In Store", inStore, IN_STORE_FACET));
        }
        if (online > 0) {
            entries.add(facetEntry("in store, online", "Online", online, ONLINE_FACET));
        }
        for (Map.Entry<String, Integer> count : colors.entrySet()) {
            entries.add(facetEntry("color", count.getKey(), count.getValue(),
                    COLOR_FACET + count.getKey().toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "")));
        }
        for (int stars = 1; stars <= 5; stars++) {
            if (ratings[stars] > 0) {
                entries.add(facetEntry("guest rating", Integer.toString(stars), ratings[stars],
                        RATING_FACET + (stars + 1)));
            }
        }
        JsonArray narrowing = new JsonArray();
        for (JsonElement entry : entries) {
            if (entry.getAsJsonObject().get("count").getAsInt() < products.size()) {
                narrowing.add(entry);
            }
        }
        return narrowing;
    }

    private static JsonObject facetEntry(String label, String value, int count, String endecaId) {
        JsonObject entry = new JsonObject();
        entry.addProperty("label", label);
        entry.addProperty("value", value);
        entry.addProperty("entryValue", value);
        entry.addProperty("count", count);
        JsonArray extended = new JsonArray();
        JsonObject id = new JsonObject();
        id.addProperty("key", "endecaId");
        id.addProperty("value", endecaId);
        extended.add(id);
        entry.add("ExtendedData", extended);
        return entry;
    }

    /**
     * The refine categories: each child of the scope category (the whole tree when none) that
     * holds any of the products, with its count and its node id ("categoryId", which the app
     * sends back as BrowseNodeId).
     */
    private JsonArray refineCategories(List<JsonObject> products, String scopeId) {
        JsonObject tree = mServer.categories().tree();
        JsonObject scope = scopeId == null || scopeId.isEmpty() ? tree : findNode(tree, scopeId);
        JsonArray entries = new JsonArray();
        JsonArray children = scope == null ? null : scope.getAsJsonArray("childnodes");
        for (int i = 0; children != null && i < children.size(); i++) {
            JsonObject child = children.get(i).getAsJsonObject();
            Set<Long> ids = new LinkedHashSet<Long>();
            collectIds(child, ids);
            int count = 0;
            for (JsonObject product : products) {
                count += ids.contains(product.get("categoryId").getAsLong()) ? 1 : 0;
            }
            if (count > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("label", Catalog.str(child, "title"));
                entry.addProperty("entryValue", Catalog.str(child, "title"));
                entry.addProperty("count", count);
                JsonArray extended = new JsonArray();
                JsonObject id = new JsonObject();
                id.addProperty("key", "categoryId");
                id.addProperty("value", Catalog.str(child, "nodeid"));
                extended.add(id);
                entry.add("ExtendedData", extended);
                entries.add(entry);
            }
        }
        JsonArray refine = new JsonArray();
        if (entries.size() > 0) {
            JsonObject facetView = new JsonObject();
            facetView.add("Entry", entries);
            JsonObject categories = new JsonObject();
            categories.add("FacetView", one(facetView));
            refine.add(categories);
        }
        return refine;
    }

    private static final Comparator<JsonObject> PRICE_LOW = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Integer.compare(priceOf(a), priceOf(b));
        }
    };

    /**
     * Sorts in place: PriceLow / PriceHigh by price, bestselling by review count (most first),
     * newest by TCIN (highest first), toprated by rating; relevance keeps catalog order. Ties
     * keep catalog order.
     */
    static void sort(List<JsonObject> products, String sort) {
        Comparator<JsonObject> comparator = null;
        String key = sort == null ? "" : sort.toLowerCase(Locale.US);
        if ("pricelow".equals(key)) {
            comparator = PRICE_LOW;
        } else if ("pricehigh".equals(key)) {
            comparator = Collections.reverseOrder(PRICE_LOW);
        } else if ("bestselling".equals(key)) {
            comparator = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(b.get("reviewCount").getAsInt(), a.get("reviewCount").getAsInt());
                }
            };
        } else if ("newest".equals(key)) {
            comparator = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Catalog.str(b, "tcin").compareTo(Catalog.str(a, "tcin"));
                }
            };
        } else if ("toprated".equals(key) || "rating".equals(key)) {
            comparator = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(b.get("rating").getAsDouble(), a.get("rating").getAsDouble());
                }
            };
        }
        if (comparator != null) {
            Collections.sort(products, comparator);
        }
    }

    private static Integer optInt(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("not a number: " + value);
        }
    }

    static int priceOf(JsonObject product) {
        return product.get("priceCents").getAsInt();
    }

    // ------------------------------------------------------------------ entries

    private static JsonObject price(int cents) {
        JsonObject price = new JsonObject();
        price.addProperty("priceValue", Integer.toString(cents));
        price.addProperty("formattedPriceValue", Catalog.formatCents(cents));
        price.addProperty("currencyCode", "USD");
        return price;
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private JsonObject catalogEntry(Exchange ex, JsonObject product) {
        String tcin = Catalog.str(product, "tcin");
        JsonObject entry = new JsonObject();
        entry.addProperty("title", Catalog.str(product, "title"));
        entry.addProperty("partNumber", tcin);
        entry.addProperty("catEntryId", "c" + tcin);
        entry.addProperty("DPCI", Catalog.str(product, "dpci"));
        entry.addProperty("UPC", Catalog.str(product, "upc"));
        entry.addProperty("manufacturer", Catalog.str(product, "brand"));
        entry.addProperty("shortDescription", Catalog.str(product, "description"));
        entry.addProperty("description", Catalog.str(product, "description"));
        String channel = Catalog.str(product, "channel");
        int channelCode = "store".equals(channel) ? 1 : "online".equals(channel) ? 2 : 0;
        entry.addProperty("purchasingChannel", CHANNELS[channelCode]);
        entry.addProperty("purchasingChannelCode", channelCode);
        entry.addProperty("inventoryCode", "0");
        entry.addProperty("inventoryStatus", "In Stock");
        entry.addProperty("dynamicKitURL", PagesHandler.productUrl(product));
        entry.addProperty("itemType", "Collection Parent".equals(Catalog.str(product, "relation")) ? "Collection Parent"
                : product.has("variations") ? "ProductBean" : "ITEM");
        entry.add("ItemAttributes", one(itemAttributes(ex, product)));
        if (product.has("termsAndConditions")) {
            entry.addProperty("termsAndConditions", Catalog.str(product, "termsAndConditions"));
        }
        if (product.has("children")) {
            entry.add("SKUs", entries(ex, product.getAsJsonArray("children")));
        }
        if (product.has("variations")) {
            // A variation parent: its dimensions and one SKU a variation, with its attribute values.
            JsonObject variations = product.getAsJsonObject("variations");
            entry.add("variationDimensions", variations.getAsJsonArray("dimensions"));
            JsonArray skus = new JsonArray();
            for (JsonObject variant : mServer.catalog().variants(product)) {
                JsonObject sku = catalogEntry(ex, variant);
                sku.addProperty("parentPartNumber", tcin);
                JsonArray attributes = new JsonArray();
                for (Map.Entry<String, JsonElement> value : variant.getAsJsonObject("attributes").entrySet()) {
                    JsonObject attribute = new JsonObject();
                    attribute.addProperty("name", value.getKey());
                    attribute.addProperty("value", value.getValue().getAsString());
                    attributes.add(attribute);
                }
                sku.add("VariationAttributes", attributes);
                skus.add(sku);
            }
            entry.addProperty("totalVariations", skus.size());
            entry.add("SKUs", skus);
        }
        if (product.has("bundleLists")) {
            JsonArray lists = new JsonArray();
            int number = 1;
            for (JsonElement element : product.getAsJsonArray("bundleLists")) {
                JsonObject list = new JsonObject();
                list.addProperty("listIdentifier", Integer.toString(number++));
                list.addProperty("listName", Catalog.str(element.getAsJsonObject(), "name"));
                list.addProperty("listType", "mandatory");
                list.add("SKUs", entries(ex, element.getAsJsonObject().getAsJsonArray("children")));
                lists.add(list);
            }
            entry.add("VirtualBundleList", lists);
        }

        JsonObject offer = new JsonObject();
        int cents = priceOf(product);
        int listCents = product.get("listPriceCents").getAsInt();
        offer.add("OfferPrice", one(price(cents)));
        offer.add("ListPrice", one(price(listCents)));
        if (listCents > cents) {
            offer.add("AmountSaved", one(price(listCents - cents)));
            offer.addProperty("percentageSaved", Integer.toString((listCents - cents) * 100 / listCents));
        }
        entry.add("Offers", one(offer));

        JsonObject reviews = new JsonObject();
        reviews.addProperty("consolidatedOverallRating", product.get("rating").getAsString());
        reviews.addProperty("totalReviews", reviewList(tcin).size());
        JsonObject preview = mostHelpfulReview(tcin);
        if (preview != null) {
            reviews.add("Reviews", one(preview));
        }
        entry.add("CustomerReview", one(reviews));

        JsonObject image = new JsonObject();
        image.addProperty("image", ex.baseUrl() + Catalog.str(product, "image"));
        JsonObject images = new JsonObject();
        images.add("PrimaryImage", one(image));
        images.addProperty("imageCount", 1);
        images.addProperty("source", "external");
        entry.add("Images", one(images));

        JsonObject features = new JsonObject();
        JsonArray featureList = new JsonArray();
        featureList.add(Catalog.str(product, "description"));
        featureList.add("Brand: " + Catalog.str(product, "brand"));
        features.add("features", featureList);
        entry.add("ItemDescription", one(features));
        return entry;
    }

    /** A catalog product, else a group of products.json, with that id; null when none has it. */
    private JsonObject product(String id, String idType) {
        JsonObject product = mServer.catalog().product(id, idType);
        for (int i = 0; product == null && i < mGroups.size(); i++) {
            if (id.equals(Catalog.str(mGroups.get(i), idType))) {
                product = mGroups.get(i);
            }
        }
        return product;
    }

    private JsonArray entries(Exchange ex, JsonArray tcins) {
        JsonArray entries = new JsonArray();
        for (JsonElement tcin : tcins) {
            entries.add(catalogEntry(ex, product(tcin.getAsString(), "tcin")));
        }
        return entries;
    }

    /** Relation, facts flags, maker, pickup in store and content rating, each with value and description. */
    private static JsonObject itemAttributes(Exchange ex, JsonObject product) {
        JsonArray attributes = new JsonArray();
        if (product.has("relation")) {
            attributes.add(attribute("RELATION_ITEM_TYPE", Catalog.str(product, "relation")));
        } else if (product.has("variations")) {
            attributes.add(attribute("RELATION_ITEM_TYPE", "Variation Parent"));
        }
        if (product.has("facts")) {
            for (JsonElement fact : product.getAsJsonArray("facts")) {
                if ("nutrition".equals(fact.getAsString())) {
                    attributes.add(attribute("NUTRITION_FACTS_FLAG", "Y"));
                } else if ("drug".equals(fact.getAsString())) {
                    attributes.add(attribute("DRUG_FACTS_FLAG", "Y"));
                } else if ("energy".equals(fact.getAsString())) {
                    attributes.add(attribute("ENERGY_GUIDE_CMS", "Y"));
                }
            }
        }
        if (product.has("manufacturingBrand")) {
            attributes.add(attribute("MANUFACTURING_BRAND", Catalog.str(product, "manufacturingBrand")));
        }
        if (product.has("pickupInStore")) {
            attributes.add(attribute("PickupInStore", "Y"));
        }
        if (product.has("contentRating")) {
            JsonObject rating = product.getAsJsonObject("contentRating");
            attributes.add(attribute(Catalog.str(rating, "attribute"), ex.baseUrl() + Catalog.str(rating, "image")));
            attributes.add(attribute("109730", Catalog.str(rating, "summary")));
        }
        JsonObject itemAttribute = new JsonObject();
        itemAttribute.add("attribute", attributes);
        return itemAttribute;
    }

    private static JsonObject attribute(String name, String value) {
        JsonObject attribute = new JsonObject();
        attribute.addProperty("name", name);
        attribute.add("value", one(new com.google.gson.JsonPrimitive(value)));
        attribute.addProperty("description", value);
        return attribute;
    }

    private JsonObject listEntry(Exchange ex, JsonObject product) {
        JsonObject entry = catalogEntry(ex, product);
        entry.addProperty("fullImage", ex.baseUrl() + Catalog.str(product, "image"));
        // A row gets its quick add when the item itself is bought online and in stock; a collection or
        // bundle is bought through its items.
        if (!product.has("relation") && entry.get("purchasingChannelCode").getAsInt() != 1
                && !"6".equals(entry.get("inventoryCode").getAsString())) {
            entry.addProperty("eligibleFor", "ADD_TO_CART");
        }
        return entry;
    }

    // ------------------------------------------------------------------ details

    private void productDetail(Exchange ex) throws IOException {
        String idType = ex.query("idType", "tcin");
        JsonArray entries = new JsonArray();
        for (String id : ex.pathParam("productid").split(",")) {
            JsonObject product = product(id.trim(), idType);
            if (product != null && "store".equals(Catalog.str(product, "channel"))) {
                // The online catalog does not hold items sold in stores only.
                throw HttpError.notFound("Item " + id.trim() + " is sold in stores only");
            }
            if (product != null) {
                entries.add(catalogEntry(ex, product));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("CatalogEntryView", entries);
        ex.json(200, answer);
    }

    /** Store price (10% off at even-numbered stores) and availability for each id. */
    private void productDetailV3(Exchange ex) throws IOException {
        String idType = ex.query("idType", "tcin");
        String storeId = ex.query("storeId", "");
        JsonArray items = new JsonArray();
        for (String id : ex.require("ids").split(",")) {
            JsonObject product = product(id.trim(), idType);
            if (product == null) {
                continue;
            }
            int cents = priceOf(product);
            boolean sale = !storeId.isEmpty() && Character.isDigit(storeId.charAt(storeId.length() - 1))
                    && (storeId.charAt(storeId.length() - 1) - '0') % 2 == 0;
            JsonObject item = new JsonObject();
            item.addProperty("tcin", Catalog.str(product, "tcin"));
            item.addProperty("dpci", Catalog.str(product, "dpci"));
            JsonObject storePrice = new JsonObject();
            storePrice.addProperty("original_price", dollars(cents));
            storePrice.addProperty("current_price", dollars(sale ? cents * 9 / 10 : cents));
            item.add("store_price", storePrice);
            JsonObject availability = new JsonObject();
            availability.addProperty("availability_status", "In Stock");
            item.add("store_availability", availability);
            items.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("items", items);
        JsonObject answer = new JsonObject();
        answer.add("product_composite_response", response);
        ex.json(200, answer);
    }

    private static String dollars(int cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    // ------------------------------------------------------------------ barcode, type-ahead

    private void barcode(Exchange ex) throws IOException {
        String upc = ex.require("upc");
        JsonObject product = mServer.catalog().product(upc, "upc");
        if (product == null) {
            // The store-only product page looks its item up here by TCIN.
            product = mServer.catalog().product(upc, "tcin");
        }
        if (product == null) {
            ex.xmlError(404, "No product matches the barcode " + upc);
            return;
        }
        String[] dpci = Catalog.str(product, "dpci").split("-");
        // Availability at My Store (the storeId the app adds) from its stock, as the FIATS answers give it.
        JsonObject store = mServer.catalog().store(ex.query("storeId"));
        int onHand = store == null ? 0 : mServer.stores().onHand(Catalog.str(store, "id"), Catalog.str(product, "dpci"));
        boolean surrounding = false;
        for (JsonObject other : mServer.catalog().stores()) {
            surrounding |= other != store && mServer.stores().onHand(Catalog.str(other, "id"), Catalog.str(product, "dpci")) > 0;
        }
        Xml xml = new Xml().open("Response").open("Items").element("TotalItemCount", 1).open("Item")
                .element("Title", Catalog.str(product, "title"))
                .element("ItemDescription", Catalog.str(product, "description"))
                .element("DeptID", dpci[0]).element("ClassID", dpci[1]).element("ItemID", dpci[2])
                .element("TargetDotComInd", true).element("LocalStoreInd", onHand > 0).element("ShowFiats", store != null)
                .element("SurroundingStoresInd", surrounding)
                .element("AvailabilityMsg", store == null ? "Available online" : StoresHandler.status(onHand))
                .element("CategoryName", Catalog.str(product, "brand"))
                .element("PrimaryUPC", upc).element("ASIN", Catalog.str(product, "tcin"))
                .element("SellStatus", "Active")
                .element("SellingChannel", "store".equals(Catalog.str(product, "channel")) ? CHANNELS[1]
                        : "online".equals(Catalog.str(product, "channel")) ? CHANNELS[2] : CHANNELS[0])
                .element("WebCatalogNumber", Catalog.str(product, "tcin"))
                .close("Item").close("Items").close("Response");
        ex.xml(200, xml.toString());
    }

    /**
     * Up to 8 products the search would find (label and location: brand and title), the first
     * followed by a sub-result scoping the search to its category (subLocation "/N-" + the
     * category's facet id, which the app sends back as FacetValue).
     */
    private void typeAhead(Exchange ex) throws IOException {
        String query = ex.query("q", "").trim();
        Xml xml = new Xml().open("TypeAheadSearchResponseList");
        int count = 0;
        for (JsonObject product : query.isEmpty() ? new ArrayList<JsonObject>() : mServer.catalog().search(query)) {
            if (count == 8) {
                break;
            }
            String label = Catalog.str(product, "brand") + " " + Catalog.str(product, "title");
            xml.open("TypeAheadSearchResponse").element("label", label).element("location", label);
            if (count == 0) {
                JsonObject node = findNode(mServer.categories().tree(), product.get("categoryId").getAsString());
                if (node != null) {
                    xml.open("subResults").element("subLabel", Catalog.str(node, "title"))
                            .element("subLocation", "/N-" + categoryFacetId(node.get("nodeid").getAsLong()))
                            .close("subResults");
                }
            }
            xml.close("TypeAheadSearchResponse");
            count++;
        }
        ex.xml(200, xml.close("TypeAheadSearchResponseList").toString());
    }

    // ------------------------------------------------------------------ reviews

    /** Generated reviews (at most three, fewer when the product has fewer) plus posted ones. */
    private synchronized List<JsonObject> reviewList(String tcin) {
        List<JsonObject> list = mReviews.get(tcin);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            JsonObject product = mServer.catalog().product(tcin, "tcin");
            int generated = product == null ? 0 : Math.min(3, product.get("reviewCount").getAsInt());
            for (int i = 0; i < generated; i++) {
                int rating = Math.max(1, (int) Math.round(product.get("rating").getAsDouble()) - i % 2);
                list.add(review(tcin + "-" + (i + 1), rating, "Review " + (i + 1) + " of " + Catalog.str(product, "title"),
                        REVIEW_TEXTS[i], "Guest" + (i + 1), "Minneapolis", "MN", "2024-0" + (i + 1) + "-15", i * 2));
            }
            mReviews.put(tcin, list);
        }
        return list;
    }

    /** The unreported review with the most helpful votes (the product page's preview), or null. */
    private synchronized JsonObject mostHelpfulReview(String tcin) {
        JsonObject best = null;
        for (JsonObject review : reviewList(tcin)) {
            if (!mReported.contains(Catalog.str(review, "reviewKey"))
                    && (best == null || review.get("helpfulVotes").getAsInt() > best.get("helpfulVotes").getAsInt())) {
                best = review;
            }
        }
        return best;
    }

    private static JsonObject review(String key, int rating, String title, String text, String screenName, String city,
            String state, String date, int helpful) {
        JsonObject review = new JsonObject();
        review.addProperty("reviewKey", key);
        review.addProperty("overallRating", rating);
        review.addProperty("title", title);
        review.addProperty("review", text);
        review.addProperty("reviewDescription", text);
        review.addProperty("screenName", screenName);
        review.addProperty("city", city);
        review.addProperty("state", state);
        review.addProperty("datePosted", date);
        review.addProperty("helpfulVotes", helpful);
        review.addProperty("totalVotes", helpful + 1);
        review.addProperty("totalComments", 0);
        review.addProperty("sourceSite", "");
        return review;
    }

    /** Reviews of a product (reported ones left out), mosthelpful or mostrecent first, 10 a page. */
    private synchronized void reviews(Exchange ex) throws IOException {
        String tcin = ex.pathParam("productid");
        JsonObject product = mServer.catalog().product(tcin, ex.query("idType", "tcin"));
        if (product == null) {
            throw HttpError.notFound("No product " + tcin);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject review : reviewList(Catalog.str(product, "tcin"))) {
            if (!mReported.contains(Catalog.str(review, "reviewKey"))) {
                list.add(review);
            }
        }
        final boolean recent = "mostrecent".equalsIgnoreCase(ex.query("sort", ""));
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return recent ? Catalog.str(b, "datePosted").compareTo(Catalog.str(a, "datePosted"))
                        : Integer.compare(b.get("helpfulVotes").getAsInt(), a.get("helpfulVotes").getAsInt());
            }
        });
        int page = ex.queryInt("page", 1);
        int from = Math.min((page - 1) * 10, list.size());
        JsonArray reviews = new JsonArray();
        for (JsonObject review : list.subList(from, Math.min(from + 10, list.size()))) {
            reviews.add(review);
        }
        double sum = 0;
        for (JsonObject review : list) {
            sum += review.get("overallRating").getAsInt();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalReviews", list.size());
        answer.addProperty("consolidatedOverallRating",
                String.format(Locale.US, "%.1f", list.isEmpty() ? 0 : sum / list.size()));
        answer.addProperty("totalPages", (list.size() + 9) / 10);
        answer.add("Reviews", reviews);
        ex.json(200, answer);
    }

    private static String reviewStatus(int code, String message, String key) {
        Xml xml = new Xml().open("ReviewRatingServiceResponse").element("StatusCode", code).element("StatusMessage", message);
        if (key != null) {
            xml.element("ReviewKey", key);
        }
        return xml.close("ReviewRatingServiceResponse").toString();
    }

    private synchronized void reviewExists(Exchange ex) throws IOException {
        String tcin = ex.require("productId");
        String profile = ex.query("profileId", "");
        for (JsonObject review : reviewList(tcin)) {
            if (!profile.isEmpty() && profile.equals(Catalog.str(review, "customerId"))) {
                ex.xml(200, reviewStatus(1, "REVIEW ALREADY EXISTS", null));
                return;
            }
        }
        ex.xml(200, reviewStatus(0, "NO REVIEW", null));
    }

    private synchronized void writeReview(Exchange ex) throws IOException {
        String tcin = ex.require("productId");
        if (mServer.catalog().product(tcin, "tcin") == null) {
            ex.xml(200, reviewStatus(2, "UNKNOWN PRODUCT", null));
            return;
        }
        int rating = ex.queryInt("rating", 0);
        String title = ex.query("title", "");
        String text = ex.query("review", "");
        if (rating < 1 || rating > 5 || title.trim().isEmpty() || text.trim().isEmpty()) {
            ex.xml(200, reviewStatus(3, "INVALID REVIEW", null));
            return;
        }
        String key = "posted-" + (mNextReviewKey++);
        JsonObject review = review(key, rating, title, text, ex.query("screenName", ""), ex.query("city", ""),
                ex.query("state", ""), "2099-01-01", 0);
        review.addProperty("customerId", ex.query("profileId", ""));
        reviewList(tcin).add(review);
        ex.xml(200, reviewStatus(0, "REVIEW POSTED", key));
    }

    private synchronized void reportAbuse(Exchange ex) throws IOException {
        String key = ex.pathParam("reviewkey");
        mReported.add(key);
        ex.xml(200, reviewStatus(0, "REPORTED", null));
    }

    /** A multipart photo upload: answers the stored media's url. */
    private synchronized void uploadMedia(Exchange ex) throws IOException {
        if (ex.body().length == 0) {
            throw HttpError.badRequest("empty upload");
        }
        String url = ex.baseUrl() + "/images/review/" + (mUploads.size() + 1) + ".png";
        mUploads.add(url);
        ex.text(200, "text/plain", url);
    }

    // ------------------------------------------------------------------ static content, recommendations

    private void staticContent(Exchange ex) throws IOException {
        String tag = ex.require("tag");
        String tcin = ex.query("tcin", "");
        String message;
        if ("RATING_INFO".equals(tag)) {
            message = "<p>Rating information for item " + Xml.escape(tcin) + ".</p>";
        } else if ("APPLE_TERMS_CONDITIONS".equals(tag)) {
            // The maker's terms that its products carry.
            StringBuilder terms = new StringBuilder("<h3>Terms and conditions of the device maker</h3>");
            for (JsonObject product : mServer.catalog().products()) {
                if (product.has("termsAndConditions") && "APPLE".equals(Catalog.str(product, "manufacturingBrand"))) {
                    terms.append("<p>").append(Xml.escape(Catalog.str(product, "title"))).append(": ")
                            .append(Xml.escape(Catalog.str(product, "termsAndConditions"))).append("</p>");
                }
            }
            message = terms.toString();
        } else {
            throw HttpError.notFound("No static content " + tag);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        ex.json(200, answer);
    }

    private void productStaticContent(Exchange ex) throws IOException {
        JsonObject product = product(ex.pathParam("productid"), "tcin");
        if (product == null) {
            throw HttpError.notFound("No product " + ex.pathParam("productid"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "<div>" + Xml.escape(ex.pathParam("kind")) + " facts for "
                + Xml.escape(Catalog.str(product, "title")) + "</div>");
        ex.json(200, answer);
    }

    /** Other products of the same top-level department, best rated first, at most 6. */
    private List<JsonObject> related(String tcin) {
        JsonObject product = mServer.catalog().product(tcin, "tcin");
        List<JsonObject> result = new ArrayList<JsonObject>();
        if (product == null) {
            return result;
        }
        String department = Long.toString(product.get("categoryId").getAsLong()).substring(0, 1);
        for (JsonObject other : mServer.catalog().products()) {
            if (other != product && Long.toString(other.get("categoryId").getAsLong()).startsWith(department)) {
                result.add(other);
            }
        }
        sort(result, "toprated");
        return result.subList(0, Math.min(6, result.size()));
    }

    private static JsonObject recommendation(Exchange ex, JsonObject product) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", Catalog.str(product, "tcin"));
        rec.addProperty("name", Catalog.str(product, "title"));
        rec.addProperty("genre", "");
        rec.addProperty("clickURL", ex.baseUrl() + "/p/-/A-" + Catalog.str(product, "tcin"));
        JsonArray categories = new JsonArray();
        categories.add(product.get("categoryId").getAsString());
        rec.add("categoryIds", categories);
        rec.addProperty("numReviews", product.get("reviewCount").getAsInt());
        rec.addProperty("imageURL", ex.baseUrl() + Catalog.str(product, "image"));
        rec.addProperty("regionPriceDescription", "");
        rec.addProperty("priceCents", product.get("listPriceCents").getAsInt());
        rec.addProperty("salePriceCents", priceOf(product));
        return rec;
    }

    private void recommendations(Exchange ex) throws IOException {
        String tcin = ex.require("tcin");
        JsonArray products = new JsonArray();
        for (JsonObject product : related(tcin)) {
            JsonObject rec = recommendation(ex, product);
            rec.addProperty("rating", product.get("rating").getAsDouble());
            products.add(rec);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "");
        answer.addProperty("strategyName", ex.pathParam("strategy"));
        answer.add("recommendedProducts", products);
        ex.json(200, answer);
    }

    /** The best rated products of the catalog for the placement, "count" of them. */
    private void rrRecommendations(Exchange ex) throws IOException {
        int count = ex.queryInt("count", 10);
        List<JsonObject> all = new ArrayList<JsonObject>(mServer.catalog().products());
        sort(all, "toprated");
        JsonArray products = new JsonArray();
        for (JsonObject product : all.subList(0, Math.min(count, all.size()))) {
            JsonObject rec = recommendation(ex, product);
            rec.addProperty("rating", (int) Math.round(product.get("rating").getAsDouble()));
            products.add(rec);
        }
        JsonObject placement = new JsonObject();
        placement.addProperty("placement", ex.query("placements", ""));
        placement.add("recommendedProducts", products);
        JsonObject answer = new JsonObject();
        answer.add("placements", one(placement));
        ex.json(200, answer);
    }
}
