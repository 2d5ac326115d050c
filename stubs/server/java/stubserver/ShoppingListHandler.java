package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in web server (test code): what the shopping list asks while a store is relevant.
 * The list itself lives on the device; nothing is synced.
 *
 * <ul>
 * <li>GET /v1/promotions?store={storeNumber}&dpcis=a,b&offset&limit (serviceUrls.storePromotions):
 * {"entities":[{"DPCI","PromotionType":[{"Type":"Sale"}]}]}, one entity a catalog product
 * among the requested DPCIs (after offset, at most limit); a product sold under its list price
 * carries a "Sale" promotion, others an empty PromotionType. 404 for an unknown store.</li>
 * </ul>
 * The list's item suggestions (PointInside autocomplete) are MapsHandler's.
 */
public class ShoppingListHandler extends BaseHandler {

    ShoppingListHandler(StubServer server) {
        super(server);
        get("/v1/promotions", this::promotions);
    }

    private void promotions(Exchange ex) throws IOException {
        requireStore(ex.require("store"));
        int offset = ex.queryInt("offset", 0);
        int limit = ex.queryInt("limit", Integer.MAX_VALUE);
        Set<String> dpcis = new LinkedHashSet<>();
        for (String dpci : ex.query("dpcis", "").split(",")) {
            if (!dpci.trim().isEmpty()) {
                dpcis.add(dpci.trim());
            }
        }
        JsonArray entities = new JsonArray();
        int index = 0;
        for (String dpci : dpcis) {
            JsonObject product = mServer.catalog().product(dpci, "DPCI");
            if (product == null) {
                continue;
            }
            if (index++ < offset || entities.size() >= limit) {
                continue;
            }
            JsonObject entity = new JsonObject();
            entity.addProperty("DPCI", Catalog.str(product, "dpci"));
            JsonArray types = new JsonArray();
            if (product.get("priceCents").getAsInt() < product.get("listPriceCents").getAsInt()) {
                JsonObject type = new JsonObject();
                type.addProperty("Type", "Sale");
                types.add(type);
            }
            entity.add("PromotionType", types);
            entities.add(entity);
        }
        JsonObject answer = new JsonObject();
        answer.add("entities", entities);
        ex.json(200, answer);
    }

    private void requireStore(String storeId) {
        if (mServer.catalog().store(storeId) == null) {
            throw HttpError.notFound("Unknown store " + storeId);
        }
    }
}
