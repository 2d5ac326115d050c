package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in web server (test code): weekly ad (weeklyad.akqa_*). Data:
 * stubs/server/data/weeklyad.json (promotions with their categories and flyer pages, listings that
 * name a catalog product by tcin or carry their own title). Every store of the catalog runs every
 * promotion; a store's slug is its name in lower case with dashes, then its number
 * ("nicollet-mall-1375"). Lists are paged (PAGE_SIZE) and sorted by "title", "title desc",
 * "price", "price desc" or, with no sort, in the order of the data.
 */
public class WeeklyAdHandler extends BaseHandler {

    static final int PAGE_SIZE = 25;

    private static final int PAGE_WIDTH = 800;
    private static final int PAGE_HEIGHT = 1200;

    private final List<JsonObject> mPromotions = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> mListings = new LinkedHashMap<String, JsonObject>();

    WeeklyAdHandler(StubServer server) {
        super(server);
        try {
            JsonObject data = server.readData("weeklyad.json").getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("promotions")) {
                mPromotions.add(e.getAsJsonObject());
            }
            for (JsonElement e : data.getAsJsonArray("listings")) {
                mListings.put(Catalog.str(e.getAsJsonObject(), "slug"), e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("weeklyad.json", e);
        }
        get("/weeklyad/stores", this::storeSlug);
        get("/weeklyad/stores/{storeSlug}/promotions", this::promotions);
        get("/weeklyad/stores/{storeSlug}/promotions/{code}/pages", this::pages);
        get("/weeklyad/stores/{storeSlug}/promotions/{code}/categories", this::categories);
        // an empty promotion code (the in-store carousel) means the store's current promotion
        get("/weeklyad/stores/{storeSlug}/promotions/categories", this::categories);
        get("/weeklyad/stores/{storeSlug}/promotions/{code}/categories/{categorySlug}/listings", this::categoryListings);
        get("/weeklyad/stores/{storeSlug}/promotions/{code}/search", this::search);
        get("/weeklyad/listings/{listingSlug}", this::listing);
    }

    /** The slug the weekly ad uses for a catalog store. */
    public static String slugOf(JsonObject store) {
        String name = Catalog.str(store, "name").toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^-|-$", "");
        return name + "-" + Catalog.str(store, "id");
    }

    // ---- routes ---------------------------------------------------------------------------------

    /** {"stores":[{"slug"}]} for ?storeid= (zero-padded); no store: an empty list. */
    private void storeSlug(Exchange exchange) throws IOException {
        JsonObject store = mServer.catalog().store(exchange.require("storeid"));
        JsonArray stores = new JsonArray();
        if (store != null) {
            JsonObject entry = new JsonObject();
            entry.addProperty("slug", slugOf(store));
            stores.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("stores", stores);
        exchange.json(200, answer);
    }

    /** The store with its promotions. */
    private void promotions(Exchange exchange) throws IOException {
        JsonObject store = store(exchange);
        JsonObject entry = storeJson(store);
        JsonArray promotions = new JsonArray();
        for (JsonObject promotion : mPromotions) {
            promotions.add(promotionJson(promotion));
        }
        entry.add("promotions", promotions);
        JsonArray stores = new JsonArray();
        stores.add(entry);
        JsonObject answer = new JsonObject();
        answer.add("stores", stores);
        exchange.json(200, answer);
    }

    /** The flyer pages, each with a hotspot a listing. */
    private void pages(Exchange exchange) throws IOException {
        JsonObject store = store(exchange);
        JsonObject promotion = promotion(exchange);
        String code = Catalog.str(promotion, "code");
        JsonArray pages = new JsonArray();
        JsonArray pageList = promotion.getAsJsonArray("pages");
        for (int i = 0; i < pageList.size(); i++) {
            String number = String.valueOf(i + 1);
            JsonObject page = new JsonObject();
            page.addProperty("pageindex", number);
            page.addProperty("displaypagenumber", number);
            page.addProperty("imageurl", imageUrl(exchange, "weeklyad/" + code + "/page-" + number,
                    PAGE_WIDTH + "." + PAGE_HEIGHT + ".80.0"));
            page.addProperty("imagewidth", String.valueOf(PAGE_WIDTH));
            page.addProperty("imageheight", String.valueOf(PAGE_HEIGHT));
            page.addProperty("newimagewidth", PAGE_WIDTH);
            JsonArray hotspots = new JsonArray();
            JsonArray slugs = pageList.get(i).getAsJsonArray();
            int band = (PAGE_HEIGHT - 40) / Math.max(1, slugs.size());
            for (int h = 0; h < slugs.size(); h++) {
                JsonObject listing = listing(slugs.get(h).getAsString());
                JsonObject item = itemJson(exchange, listing);
                String coords = String.format(Locale.US, "%d,%d,%d,%d", 20, 20 + h * band, PAGE_WIDTH - 20,
                        10 + (h + 1) * band);
                JsonObject hotspot = new JsonObject();
                hotspot.addProperty("areashape", "rect");
                hotspot.addProperty("coordinatetaginatetag", coords);
                hotspot.addProperty("coordinatetag_scaled", coords);
                hotspot.addProperty("title", Catalog.str(item, "title"));
                hotspot.addProperty("description", Catalog.str(item, "listingdeal"));
                hotspot.addProperty("image", Catalog.str(item, "imageurl"));
                hotspot.addProperty("link", exchange.baseUrl() + "/weeklyad/listings/"
                        + Catalog.str(listing, "slug") + "?promotion=" + code);
                hotspot.add("tooltip_data", item);
                hotspots.add(hotspot);
            }
            page.add("hotspots", hotspots);
            pages.add(page);
        }
        JsonObject answer = new JsonObject();
        answer.add("store", storeJson(store));
        answer.add("promotion", promotionJson(promotion));
        answer.add("pages", pages);
        exchange.json(200, answer);
    }

    /** The categories of a promotion, and (same answer) a page of all its listings. */
    private void categories(Exchange exchange) throws IOException {
        store(exchange);
        JsonObject promotion = promotion(exchange);
        JsonArray categories = new JsonArray();
        List<String> all = new ArrayList<String>();
        for (JsonElement e : promotion.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("name", Catalog.str(category, "name"));
            entry.addProperty("slug", Catalog.str(category, "slug"));
            entry.addProperty("visible_listing_count", category.getAsJsonArray("listings").size());
            categories.add(entry);
            for (JsonElement slug : category.getAsJsonArray("listings")) {
                if (!all.contains(slug.getAsString())) {
                    all.add(slug.getAsString());
                }
            }
        }
        JsonObject answer = listPage(exchange, promotion, listings(all));
        answer.add("categories", categories);
        exchange.json(200, answer);
    }

    /** A page of one category's listings. */
    private void categoryListings(Exchange exchange) throws IOException {
        store(exchange);
        JsonObject promotion = promotion(exchange);
        String wanted = exchange.pathParam("categorySlug");
        for (JsonElement e : promotion.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (Catalog.str(category, "slug").equals(wanted)) {
                List<String> slugs = new ArrayList<String>();
                for (JsonElement slug : category.getAsJsonArray("listings")) {
                    slugs.add(slug.getAsString());
                }
                exchange.json(200, listPage(exchange, promotion, listings(slugs)));
                return;
            }
        }
        throw HttpError.notFound("no category " + wanted);
    }

    /** A page of the promotion's listings whose title or description hold every word of q. */
    private void search(Exchange exchange) throws IOException {
        store(exchange);
        JsonObject promotion = promotion(exchange);
        String[] words = exchange.require("q").toLowerCase(Locale.US).trim().split("\\s+");
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonElement e : promotion.getAsJsonArray("categories")) {
            for (JsonElement slug : e.getAsJsonObject().getAsJsonArray("listings")) {
                JsonObject listing = listing(slug.getAsString());
                String text = (title(listing) + " " + description(listing)).toLowerCase(Locale.US);
                boolean all = true;
                for (String word : words) {
                    all &= text.contains(word);
                }
                if (all && !matches.contains(listing)) {
                    matches.add(listing);
                }
            }
        }
        exchange.json(200, listPage(exchange, promotion, matches));
    }

    /** A listing with its details and, for a collection, its grouped listings. */
    private void listing(Exchange exchange) throws IOException {
        JsonObject listing = mListings.get(exchange.pathParam("listingSlug"));
        if (listing == null) {
            throw HttpError.notFound("no listing " + exchange.pathParam("listingSlug"));
        }
        exchange.json(200, detailJson(exchange, listing));
    }

    // ---- building answers -----------------------------------------------------------------------

    private JsonObject store(Exchange exchange) {
        String slug = exchange.pathParam("storeSlug");
        for (JsonObject store : mServer.catalog().stores()) {
            if (slugOf(store).equals(slug)) {
                return store;
            }
        }
        throw HttpError.notFound("no store " + slug);
    }

    private JsonObject promotion(Exchange exchange) {
        String code = exchange.pathParam("code");
        if (code == null || code.isEmpty()) {
            return mPromotions.get(0);
        }
        for (JsonObject promotion : mPromotions) {
            if (Catalog.str(promotion, "code").equals(code)) {
                return promotion;
            }
        }
        throw HttpError.notFound("no promotion " + code);
    }

    private JsonObject listing(String slug) {
        JsonObject listing = mListings.get(slug);
        if (listing == null) {
            throw new IllegalStateException("weeklyad.json names no listing " + slug);
        }
        return listing;
    }

    private List<JsonObject> listings(List<String> slugs) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (String slug : slugs) {
            result.add(listing(slug));
        }
        return result;
    }

    private static JsonObject storeJson(JsonObject store) {
        JsonObject entry = new JsonObject();
        entry.addProperty("name", Catalog.str(store, "name"));
        entry.addProperty("slug", slugOf(store));
        entry.addProperty("storeid", Integer.parseInt(Catalog.str(store, "id")));
        entry.addProperty("tier", 2);
        entry.addProperty("city", Catalog.str(store, "city"));
        entry.addProperty("state", Catalog.str(store, "state"));
        entry.addProperty("postalcode", Catalog.str(store, "zip"));
        return entry;
    }

    private JsonObject promotionJson(JsonObject promotion) {
        int count = 0;
        for (JsonElement e : promotion.getAsJsonArray("categories")) {
            count += e.getAsJsonObject().getAsJsonArray("listings").size();
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("code", Catalog.str(promotion, "code"));
        entry.addProperty("name", Catalog.str(promotion, "name"));
        entry.addProperty("visible_listing_count", count);
        entry.add("price_good", priceGood(promotion));
        return entry;
    }

    private static JsonObject priceGood(JsonObject promotion) {
        JsonObject priceGood = new JsonObject();
        priceGood.addProperty("from", Catalog.str(promotion, "from"));
        priceGood.addProperty("to", Catalog.str(promotion, "to"));
        return priceGood;
    }

    /** {"total_count","listings":[page],"price_good"} after sorting by ?sort= and paging by ?page=. */
    private JsonObject listPage(Exchange exchange, JsonObject promotion, List<JsonObject> listings) {
        int page = exchange.queryInt("page", 1);
        if (page < 1) {
            throw HttpError.badRequest("page starts at 1");
        }
        List<JsonObject> sorted = new ArrayList<JsonObject>(listings);
        String sort = exchange.query("sort", "").trim().toLowerCase(Locale.US);
        Comparator<JsonObject> order;
        if (sort.isEmpty()) {
            order = null;
        } else if (sort.startsWith("title")) {
            order = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return title(a).compareToIgnoreCase(title(b));
                }
            };
        } else if (sort.startsWith("price")) {
            order = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(dealCents(a), dealCents(b));
                }
            };
        } else {
            throw HttpError.badRequest("unknown sort " + sort);
        }
        if (order != null) {
            Collections.sort(sorted, sort.endsWith(" desc") ? Collections.reverseOrder(order) : order);
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(sorted.size(), page * PAGE_SIZE); i++) {
            items.add(itemJson(exchange, sorted.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total_count", sorted.size());
        answer.add("listings", items);
        answer.add("price_good", priceGood(promotion));
        return answer;
    }

    /** A listing as a list item (AKQAProductItemData). */
    private JsonObject itemJson(Exchange exchange, JsonObject listing) {
        JsonObject product = product(listing);
        JsonObject item = new JsonObject();
        item.addProperty("title", title(listing));
        item.addProperty("slug", Catalog.str(listing, "slug"));
        if (product != null) {
            item.addProperty("availableonlineproductcode", Catalog.str(product, "tcin"));
        }
        String dpci = product != null ? Catalog.str(product, "dpci") : Catalog.str(listing, "dpci");
        if (!dpci.isEmpty()) {
            item.addProperty("dpci", dpci);
        }
        item.addProperty("imageurl", imageUrl(exchange, "weeklyad/listings/" + Catalog.str(listing, "slug"),
                "400.0.80.0"));
        item.addProperty("listingdeal", listing.has("dealText") ? Catalog.str(listing, "dealText")
                : Catalog.formatCents(dealCents(listing)));
        item.addProperty("pricequalifier", Catalog.str(listing, "qualifier"));
        item.addProperty("promotionaltag", Catalog.str(listing, "tag"));
        return item;
    }

    /** A listing with its details (AKQAProductDetailData). */
    private JsonObject detailJson(Exchange exchange, JsonObject listing) {
        JsonObject detail = itemJson(exchange, listing);
        detail.addProperty("description", description(listing));
        detail.addProperty("fineprint", Catalog.str(listing, "fineprint"));
        JsonArray collection = new JsonArray();
        if (listing.has("collection")) {
            for (JsonElement slug : listing.getAsJsonArray("collection")) {
                collection.add(detailJson(exchange, listing(slug.getAsString())));
            }
        }
        detail.add("collection", collection);
        return detail;
    }

    private JsonObject product(JsonObject listing) {
        return listing.has("tcin") ? mServer.catalog().product(Catalog.str(listing, "tcin"), "tcin") : null;
    }

    private String title(JsonObject listing) {
        JsonObject product = product(listing);
        return product != null ? Catalog.str(product, "title") : Catalog.str(listing, "title");
    }

    private String description(JsonObject listing) {
        JsonObject product = product(listing);
        return listing.has("description") || product == null ? Catalog.str(listing, "description")
                : Catalog.str(product, "description");
    }

    /** The deal in cents; a collection's is its lowest grouped deal. */
    private int dealCents(JsonObject listing) {
        if (listing.has("dealCents")) {
            return listing.get("dealCents").getAsInt();
        }
        int lowest = Integer.MAX_VALUE;
        if (listing.has("collection")) {
            for (JsonElement slug : listing.getAsJsonArray("collection")) {
                lowest = Math.min(lowest, dealCents(listing(slug.getAsString())));
            }
        }
        return lowest;
    }

    /**
     * An image of ImagesHandler. The host is named "localhost": the app writes the size into the
     * first four-number group of the URL (width.height.quality.0), which a dotted address would be.
     */
    private static String imageUrl(Exchange exchange, String path, String rendition) {
        return exchange.baseUrl().replace("127.0.0.1", "localhost") + "/images/" + path + "/" + rendition + ".png";
    }
}
