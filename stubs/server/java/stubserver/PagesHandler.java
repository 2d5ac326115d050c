package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in web server (test code): the web pages the app shows in its WebViews (config linkUrls,
 * host "mweb"): the featured (campaign) page, help, terms, privacy, gift cards and the gift-card
 * balance check, my account, REDcard, registries, the app's store page (rate, upgrade), the
 * pharmacy (its stores, refill, manage, transfer) and the app and store surveys (the survey SDK's settings
 * in src/main/assets/mitetia_config.json name them). Pages are plain HTML. Their links use the shop's mobile
 * site URLs that the app routes in-app (product pages "/p/.../A-&lt;tcin&gt;", the store locator)
 * and target:// links.
 */
public class PagesHandler extends BaseHandler {

    /** Mobile-site base of the links inside the pages (the app routes these in-app). */
    static final String MWEB = "http://m.shop.example";

    /** How many products the featured page shows. */
    static final int FEATURED_COUNT = 6;

    /** Answers posted to the surveys, in order: "kind: form fields". */
    private final List<String> mSurveyAnswers = new ArrayList<String>();

    /** Gift cards that can be checked: card number -> {pin, balance in cents}. */
    private final Map<String, String[]> mGiftCards = new HashMap<String, String[]>();

    PagesHandler(StubServer server) {
        super(server);
        get("/web/campaign", this::campaign);
        get("/web/help", this::help);
        get("/web/terms", this::terms);
        get("/web/terms/direct", this::terms);
        get("/web/privacy", this::privacy);
        get("/web/privacy/ca", this::caPrivacy);
        get("/web/giftcard", this::giftCards);
        get("/web/giftcard/balance", this::giftCardBalance);
        post("/web/giftcard/balance", this::giftCardBalance);
        get("/web/account", this::account);
        get("/web/redcard", this::redCard);
        get("/web/registries", this::registries);
        get("/web/store/app", this::appStore);
        get("/web/pharmacy", this::pharmacy);
        get("/web/pharmacy/{kind}", this::pharmacy);
        get("/survey/{kind}", this::survey);
        post("/survey/{kind}", this::survey);
    }

    /** The survey answers posted so far. */
    public synchronized List<String> surveyAnswers() {
        return new ArrayList<String>(mSurveyAnswers);
    }

    /** Makes a gift card known to the balance check. */
    public synchronized void issueGiftCard(String number, String pin, int balanceCents) {
        mGiftCards.put(number, new String[] { pin, Integer.toString(balanceCents) });
    }

    /** The mobile-site URL of a product's page, which the app opens as its product screen. */
    public static String productUrl(JsonObject product) {
        String slug = Catalog.str(product, "title").toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^-|-$", "");
        return MWEB + "/p/" + slug + "/-/A-" + Catalog.str(product, "tcin");
    }

    /** The featured products: the best rated ones of the catalog, most reviews first on a tie. */
    public List<JsonObject> featuredProducts() {
        List<JsonObject> products = new ArrayList<JsonObject>(mServer.catalog().products());
        Collections.sort(products, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byRating = Double.compare(b.get("rating").getAsDouble(), a.get("rating").getAsDouble());
                return byRating != 0 ? byRating
                        : Integer.compare(b.get("reviewCount").getAsInt(), a.get("reviewCount").getAsInt());
            }
        });
        return products.subList(0, Math.min(FEATURED_COUNT, products.size()));
    }

    private void campaign(Exchange ex) throws IOException {
        StringBuilder body = new StringBuilder();
        body.append("<h2>This week's favorites</h2><ul>");
        for (JsonObject product : featuredProducts()) {
            body.append("<li><a href=\"").append(Xml.escape(productUrl(product))).append("\">")
                    .append(Xml.escape(Catalog.str(product, "title"))).append("</a> ")
                    .append(Catalog.formatCents(product.get("priceCents").getAsInt())).append("</li>");
        }
        body.append("</ul>");
        body.append("<p><a href=\"target://weeklyAd\">See the weekly ad</a></p>");
        body.append("<p><a href=\"").append(MWEB).append("/store-locator/find-stores\">Find a store</a></p>");
        page(ex, "Featured", body.toString());
    }

    private void help(Exchange ex) throws IOException {
        String base = ex.baseUrl();
        page(ex, "Help",
                "<ul>"
                + "<li><a href=\"" + base + "/web/giftcard/balance\">Check a gift card balance</a></li>"
                + "<li><a href=\"" + MWEB + "/store-locator/find-stores\">Store hours and locations</a></li>"
                + "<li><a href=\"" + base + "/web/terms\">Terms &amp; conditions</a></li>"
                + "<li><a href=\"" + base + "/web/privacy\">Privacy policy</a></li>"
                + "</ul>"
                + "<p>Returns: bring the item and your receipt to any of our "
                + mServer.catalog().stores().size() + " stores within 90 days.</p>");
    }

    private void terms(Exchange ex) throws IOException {
        page(ex, "Terms &amp; Conditions",
                "<p>By using this app you agree to these terms. Prices and availability may differ"
                + " between stores and online.</p>"
                + "<p>See also our <a href=\"" + ex.baseUrl() + "/web/privacy\">privacy policy</a>.</p>");
    }

    private void privacy(Exchange ex) throws IOException {
        page(ex, "Privacy Policy",
                "<p>We use the information you give us to run your orders, your lists and your"
                + " account. We do not sell it.</p>"
                + "<p><a href=\"" + ex.baseUrl() + "/web/privacy/ca\">California privacy rights</a></p>");
    }

    private void caPrivacy(Exchange ex) throws IOException {
        page(ex, "California Privacy Rights",
                "<p>California residents may ask which personal information we shared with third"
                + " parties for their marketing purposes.</p>");
    }

    private void giftCards(Exchange ex) throws IOException {
        StringBuilder body = new StringBuilder("<p>Gift cards come in these amounts:</p><ul>");
        for (int dollars : new int[] { 10, 25, 50, 100 }) {
            body.append("<li>").append(Catalog.formatCents(dollars * 100)).append("</li>");
        }
        body.append("</ul><p><a href=\"").append(ex.baseUrl())
                .append("/web/giftcard/balance\">Check a gift card balance</a></p>");
        page(ex, "Gift Cards", body.toString());
    }

    private void giftCardBalance(Exchange ex) throws IOException {
        Map<String, List<String>> params = "POST".equals(ex.method()) ? ex.bodyForm() : ex.queryParams();
        String number = first(params, "card");
        String pin = first(params, "pin");
        StringBuilder body = new StringBuilder();
        if (number != null) {
            String[] card;
            synchronized (this) {
                card = mGiftCards.get(number.replaceAll("\\D", ""));
            }
            if (card == null || !card[0].equals(pin)) {
                body.append("<p class=\"error\">We could not find a gift card with that number and PIN.</p>");
            } else {
                body.append("<p class=\"balance\">Balance: ")
                        .append(Catalog.formatCents(Integer.parseInt(card[1]))).append("</p>");
            }
        }
        body.append("<form method=\"post\" action=\"").append(ex.baseUrl()).append("/web/giftcard/balance\">")
                .append("<input name=\"card\" placeholder=\"Card number\"/>")
                .append("<input name=\"pin\" placeholder=\"PIN\"/>")
                .append("<button type=\"submit\">Check balance</button></form>");
        page(ex, "Gift Card Balance", body.toString());
    }

    private void account(Exchange ex) throws IOException {
        page(ex, "My Account",
                "<ul><li>Order history</li><li>Addresses</li><li>Payment methods</li></ul>"
                + "<p><a href=\"" + ex.baseUrl() + "/web/redcard\">Manage my REDcard</a></p>");
    }

    private void redCard(Exchange ex) throws IOException {
        page(ex, "My REDcard", "<p>Save 5% every day when you pay with your REDcard.</p>");
    }

    /** Find a registry: with a name searched, the page says what it looked for. */
    private void registries(Exchange ex) throws IOException {
        String name = ex.query("name", "").trim();
        StringBuilder body = new StringBuilder();
        if (!name.isEmpty()) {
            body.append("<p>Registries for ").append(Xml.escape(name)).append("</p>");
        }
        body.append("<ul><li>Wedding registry</li><li>Baby registry</li></ul>")
                .append("<form method=\"get\" action=\"").append(ex.baseUrl()).append("/web/registries\">")
                .append("<input name=\"name\" placeholder=\"Registrant's name\"/>")
                .append("<button type=\"submit\">Find a registry</button></form>");
        page(ex, "Registries", body.toString());
    }

    /** The app's store page (rate and upgrade open it): the version the served config announces. */
    private void appStore(Exchange ex) throws IOException {
        String version = Catalog.str(mServer.config().document().getAsJsonObject("config"), "app_version");
        page(ex, "Shop App", "<p>Latest version: " + Xml.escape(version.isEmpty() ? "unknown" : version) + "</p>"
                + "<p>Rate the app: <a href=\"" + ex.baseUrl() + "/web/store/app?stars=5\">5 stars</a></p>");
    }

    /** The pharmacy pages: the stores with a pharmacy, and the refill, manage and transfer forms. */
    private void pharmacy(Exchange ex) throws IOException {
        String kind = ex.pathParam("kind");
        String[][] pages = { { "refill", "Refill a Prescription" }, { "manage", "Manage Prescriptions" },
                { "transfer", "Transfer a Prescription" } };
        String title = kind == null ? "Pharmacy" : null;
        for (String[] known : pages) {
            if (known[0].equals(kind)) {
                title = known[1];
            }
        }
        if (title == null) {
            throw HttpError.notFound("No pharmacy page " + kind);
        }
        StringBuilder stores = new StringBuilder("<ul>");
        for (JsonObject store : mServer.catalog().stores()) {
            if (store.has("pharmacyPhone")) {
                stores.append("<li>").append(Xml.escape(Catalog.str(store, "name"))).append(" ")
                        .append(Catalog.str(store, "pharmacyPhone")).append("</li>");
            }
        }
        stores.append("</ul>");
        StringBuilder body = new StringBuilder();
        if (kind == null) {
            body.append("<ul>");
            for (String[] known : pages) {
                body.append("<li><a href=\"").append(ex.baseUrl()).append("/web/pharmacy/").append(known[0])
                        .append("\">").append(known[1]).append("</a></li>");
            }
            body.append("</ul><p>Our pharmacies:</p>").append(stores);
        } else {
            body.append("<form method=\"get\"><input name=\"rx\" placeholder=\"Prescription number\"/>")
                    .append("<button type=\"submit\">Send</button></form><p>Pick up at:</p>").append(stores);
        }
        page(ex, title, body.toString());
    }

    private void survey(Exchange ex) throws IOException {
        String kind = ex.pathParam("kind");
        if (!"app".equals(kind) && !"store".equals(kind)) {
            throw HttpError.notFound("No survey " + kind);
        }
        String title = "app".equals(kind) ? "App Survey" : "Store Survey";
        if ("POST".equals(ex.method())) {
            Map<String, List<String>> form = ex.bodyForm();
            synchronized (this) {
                mSurveyAnswers.add(kind + ": " + form);
            }
            page(ex, title, "<p>Thank you for your feedback.</p>");
            return;
        }
        String store = ex.query("store");
        StringBuilder body = new StringBuilder();
        if (store != null) {
            JsonObject found = mServer.catalog().store(store);
            body.append("<p>Your visit to ").append(Xml.escape(found != null ? Catalog.str(found, "name") : store))
                    .append("</p>");
        }
        body.append("<form method=\"post\"><p>How likely are you to recommend us?</p>");
        for (int score = 1; score <= 5; score++) {
            body.append("<label><input type=\"radio\" name=\"score\" value=\"").append(score).append("\"/>")
                    .append(score).append("</label>");
        }
        body.append("<textarea name=\"comment\"></textarea><button type=\"submit\">Send</button></form>");
        page(ex, title, body.toString());
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static void page(Exchange ex, String title, String body) throws IOException {
        ex.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}
