package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Stand-in web server (test code): native cart, checkout, payment, web add-to-cart
 * (native_cart.*, addToCart, mobileOrderItemUpdate).
 * One cart per signed-in account (bearer token of AccountHandler) or, without a token, one guest cart; an
 * account's cart starts with its saved cart of stubs/server/data/accounts.json ("cart"). A cart without
 * items answers the app's no-pending-orders error.
 * Items take the catalog's price; totals are computed from the items, their quantities, protection
 * plans, gift wrap, promo codes (stubs/server/data/promocodes.json), the team-member discount, the
 * shipping method and a flat tax rate. Addresses are checked against the store data's zip codes
 * (a wrong city or state gets suggestions). Payment is a stand-in: card forms are checked (Luhn,
 * expiry, security code) and the tender is recorded; nothing is charged. Submit places the order
 * and empties the cart. Splitting the order gives each unit a line of its own, which ships to its own
 * address or is picked up; billing and shipping countries are the ones the forms send. An item is offered the protection plan and the reward (gift card) that
 * products.json gives its category, and carries its return window ("returnDays", else 90).
 */
public class CartHandler extends BaseHandler {

    /** Most of one item a cart takes. */
    public static final int MAX_QUANTITY = 10;
    /** Tax rate in basis points (1/100 %). */
    static final int TAX_BASIS_POINTS = 825;
    static final int GIFT_WRAP_CENTS = 499;
    /** Return window in days of a product without one of its own ("returnDays"). */
    static final int RETURN_DAYS = 90;
    /** Standard shipping is free from this merchandise total on. */
    static final int FREE_SHIPPING_CENTS = 2500;
    static final String SHIP_STANDARD = "STD";
    static final String SHIP_EXPRESS = "EXP";
    static final Pattern ZIP = Pattern.compile("\\d{5}");
    static final Pattern PHONE = Pattern.compile("\\d{10}");
    static final Pattern STATE = Pattern.compile("[A-Za-z]{2}");
    static final Pattern ADDRESS_LINE = Pattern.compile("[A-Za-z0-9 .,#'/-]+");
    static final Pattern TEAM_MEMBER = Pattern.compile("\\d{8,12}");

    /** One line of a cart. */
    static final class Item {
        String orderItemId;
        String tcin;
        int quantity;
        int priceCents;
        String espTcin;
        int espCents;
        int espQuantity;
        String pickUpStoreId;
        String registryId;
        String registryName;
        String registryType;
        boolean giftWrap;
        String giftMessage;
        String shipMode = SHIP_STANDARD;
        String addressId;
        String rewardOptionId;
        /** The gift item of the item's reward the shopper chose (POST /v1/cart/rewards), or null. */
        String rewardGiftId;
    }

    /** A cart and what checkout recorded on it. */
    static final class Cart {
        String orderId;
        String customerOrderNumber;
        final List<Item> items = new ArrayList<Item>();
        final List<Item> savedForLater = new ArrayList<Item>();
        final Map<String, JsonObject> addresses = new LinkedHashMap<String, JsonObject>();
        JsonObject pickupContact;
        JsonObject card;
        final Map<String, JsonObject> savedCards = new LinkedHashMap<String, JsonObject>();
        final Map<String, Integer> giftCards = new LinkedHashMap<String, Integer>();
        String payPalToken;
        final List<String> promoCodes = new ArrayList<String>();
        String teamMemberNumber;
        String trackingEmail;
        /** Whether the shopper chose to split the order into shipments of their own (split_order). */
        boolean multipleShipment;
    }

    private final Map<String, Cart> mCarts = new HashMap<String, Cart>();
    private final Map<String, JsonObject> mOrders = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> mPromoCodes = new LinkedHashMap<String, JsonObject>();
    /** The saved cart lines of the data set's accounts, by cart id. */
    private final Map<String, JsonArray> mSavedCarts = new HashMap<String, JsonArray>();
    private int mNextId = 1;

    CartHandler(StubServer server) {
        super(server);
        try {
            for (JsonElement e : server.readData("promocodes.json").getAsJsonObject().getAsJsonArray("promoCodes")) {
                JsonObject promo = e.getAsJsonObject();
                mPromoCodes.put(Catalog.str(promo, "code").toUpperCase(Locale.US), promo);
            }
            for (JsonElement e : server.readData("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
                JsonObject account = e.getAsJsonObject();
                if (account.has("cart")) {
                    mSavedCarts.put("user:" + Catalog.str(account, "userId"), account.getAsJsonArray("cart"));
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        get("/v1/cart", this::getCart);
        post("/v1/cart/items", this::addItem);
        put("/v1/cart/items/{orderItemId}", this::updateItem);
        delete("/v1/cart/items/{orderItemId}", this::removeItem);
        put("/v1/cart/items/{orderItemId}/fulfillment", this::updateFulfillment);
        get("/v1/cart/saveforlater", this::savedForLater);
        delete("/v1/cart/saveforlater/{orderItemId}", this::removeSavedForLater);
        put("/v1/cart/shipping/address", this::shippingAddress);
        put("/v1/cart/shipping/methods", this::shippingAddress);
        get("/v1/cart/shipping/usable", this::usableShipping);
        get("/v1/cart/shipping/applied", this::appliedShipping);
        put("/v1/cart/split", this::splitOrder);
        get("/v1/guest/addresses", this::guestAddresses);
        post("/v1/guest/addresses", this::createAddress);
        put("/v1/guest/addresses/{addressId}", this::createAddress);
        put("/v1/cart/pickup/contact", this::pickupContact);
        get("/v1/cart/payment/usable", this::usablePayment);
        post("/v1/cart/payment", this::payment);
        put("/v1/cart/payment", this::payment);
        get("/v1/guest/tender", this::guestTender);
        post("/v1/guest/tender", this::payment);
        put("/v1/guest/tender/{memberCardInfoId}", this::payment);
        post("/v1/cart/giftcards", this::applyGiftCard);
        delete("/v1/cart/giftcards/{piId}", this::removeGiftCard);
        get("/v1/cart/paypal", this::payPalDetails);
        put("/v1/cart/paypal", this::payPalReturn);
        post("/v1/cart/rewards", this::reward);
        post("/v1/cart/promocodes", this::promoCode);
        get("/v1/cart/teammember", this::teamMember);
        post("/v1/cart/teammember", this::applyTeamMember);
        delete("/v1/cart/teammember", this::removeTeamMember);
        get("/v1/static/returnpolicy", this::returnPolicy);
        get("/v1/cart/serviceplans", this::servicePlans);
        get("/v1/cart/giftoptions/wrap", this::giftOptions);
        put("/v1/cart/giftoptions/wrap", this::giftWrap);
        put("/v1/cart/giftoptions/message", this::giftMessage);
        get("/v1/cart/review", this::review);
        post("/v1/checkout/initiate", this::review);
        post("/v1/checkout", this::checkout);
        get("/v1/orders/{orderId}", this::orderDetails);
        post("/v1/cart/trackingemail", this::trackingEmail);
        post("/webcart/add", this::webAdd);
        post("/webcart/orderitem", this::webOrderItem);
        get("/web/cart", this::webCartPage);
        get("/paypal", this::payPalPage);
    }

    // ---- test-facing -----------------------------------------------------------------------

    /** Carries a guest session's cart over to the account it signed in to: its items join the account's cart. */
    public synchronized void carryOver(String guestUserId, String userId) {
        Cart guest = mCarts.remove("user:" + guestUserId);
        if (guest != null) {
            cart("user:" + userId).items.addAll(guest.items);
        }
    }

    /** Adds a catalog item to the cart of that access token (null: the guest cart). */
    public synchronized String addItem(String accessToken, String tcin, int quantity) {
        Cart cart = cartFor(accessToken);
        return add(cart, tcin, quantity, null).orderItemId;
    }

    /**
     * Moves an item of the cart of that access token (null: the guest cart) to its save-for-later
     * list, as the server does with an item that ran out of stock.
     */
    public synchronized void outOfStock(String accessToken, String orderItemId) {
        Cart cart = cartFor(accessToken);
        Item item = item(cart, orderItemId);
        cart.items.remove(item);
        cart.savedForLater.add(item);
    }

    /** Order item ids on the save-for-later list of that access token (null: the guest cart). */
    public synchronized List<String> savedForLater(String accessToken) {
        List<String> ids = new ArrayList<String>();
        for (Item item : cartFor(accessToken).savedForLater) {
            ids.add(item.orderItemId);
        }
        return ids;
    }

    /** The address id each line of the cart of that access token ships to (null: none or picked up). */
    public synchronized List<String> addressIds(String accessToken) {
        List<String> ids = new ArrayList<String>();
        for (Item item : cartFor(accessToken).items) {
            ids.add(item.addressId);
        }
        return ids;
    }

    /** Item count of the cart of that access token (null: the guest cart). */
    public synchronized int quantity(String accessToken) {
        return totalQuantity(cartFor(accessToken));
    }

    /** Grand total in cents of the cart of that access token (null: the guest cart). */
    public synchronized int grandTotalCents(String accessToken) {
        return totals(cartFor(accessToken)).get("grandTotal");
    }

    /** The gift message of an item of the cart of that access token (null: the guest cart). */
    public synchronized String giftMessage(String accessToken, String orderItemId) {
        return item(cartFor(accessToken), orderItemId).giftMessage;
    }

    /** Whether an item of the cart of that access token (null: the guest cart) is gift wrapped. */
    public synchronized boolean giftWrap(String accessToken, String orderItemId) {
        return item(cartFor(accessToken), orderItemId).giftWrap;
    }

    /** Registry ids of the items of the cart of that access token (null: the guest cart), null for none. */
    public synchronized List<String> registryIds(String accessToken) {
        List<String> ids = new ArrayList<String>();
        for (Item item : cartFor(accessToken).items) {
            ids.add(item.registryId);
        }
        return ids;
    }

    /** The gift item chosen for an item's reward in the cart of that access token (null: the guest cart), or null. */
    public synchronized String rewardGift(String accessToken, String orderItemId) {
        return item(cartFor(accessToken), orderItemId).rewardGiftId;
    }

    /** The shipping method of an item of the cart of that access token (null: the guest cart). */
    public synchronized String shipMode(String accessToken, String orderItemId) {
        return item(cartFor(accessToken), orderItemId).shipMode;
    }

    /** The pick-up contact the cart of that access token (null: the guest cart) got, or null. */
    public synchronized JsonObject pickupContact(String accessToken) {
        JsonObject contact = cartFor(accessToken).pickupContact;
        return contact == null ? null : contact.deepCopy();
    }

    /** Orders placed so far, by customer order number. */
    public synchronized Map<String, JsonObject> orders() {
        return new LinkedHashMap<String, JsonObject>(mOrders);
    }

    // ---- cart ------------------------------------------------------------------------------

    private void getCart(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            if (cart.items.isEmpty()) {
                throw new HttpError(404, "404", "_ERR_NO_PENDING_ORDERS", "The cart is empty.");
            }
            ex.json(200, order(cart));
        }
    }

    private void addItem(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        synchronized (this) {
            Cart cart = cart(ex);
            String tcin = Catalog.str(body, "productId");
            int quantity = parseInt(Catalog.str(body, "quantity"), 1);
            String parent = Catalog.str(body, "orderItemId");
            if ("Y".equals(Catalog.str(body, "espCheck")) && !parent.isEmpty()) {
                Item item = item(cart, parent);
                String planId = Catalog.str(body, "warrantyProductId");
                JsonObject plan = mServer.catalog().servicePlan(planId.isEmpty() ? tcin : planId);
                if (plan == null || plan != mServer.catalog().servicePlanFor(product(item.tcin))) {
                    throw new HttpError(400, "400", "_ERR_INVALID_ESP", "That protection plan is not offered for the item.");
                }
                item.espTcin = Catalog.str(plan, "tcin");
                item.espCents = plan.get("priceCents").getAsInt();
                item.espQuantity = item.quantity;
            } else {
                Item item = add(cart, tcin, quantity, Catalog.str(body, "pickUpStoreId"));
                item.registryId = emptyToNull(Catalog.str(body, "registryId"));
                item.registryName = emptyToNull(Catalog.str(body, "registryName"));
                item.registryType = emptyToNull(Catalog.str(body, "registryType"));
            }
            ex.json(200, order(cart));
        }
    }

    private void updateItem(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            Item item = item(cart, ex.pathParam("orderItemId"));
            int quantity = ex.queryInt("quantity", -1);
            if (quantity < 0) {
                throw HttpError.badRequest("A quantity is required.");
            }
            if ("true".equals(ex.query("esp"))) {
                item.espQuantity = Math.min(quantity, item.quantity);
            } else if (quantity == 0) {
                cart.items.remove(item);
            } else {
                checkQuantity(item, quantity);
                item.quantity = quantity;
                item.espQuantity = Math.min(item.espQuantity, quantity);
            }
            ex.json(200, summary(cart));
        }
    }

    private void removeItem(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            Item item = item(cart, ex.pathParam("orderItemId"));
            if ("true".equals(ex.query("esp"))) {
                item.espTcin = null;
                item.espQuantity = 0;
                item.espCents = 0;
            } else {
                cart.items.remove(item);
            }
            ex.json(200, summary(cart));
        }
    }

    /** The save-for-later list: items of the cart that ran out of stock (inventory status 6). */
    private void savedForLater(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            if (cart.savedForLater.isEmpty()) {
                throw new HttpError(404, "404", "_ERR_NO_SAVEFORLATER_LIST_EMPTY", "Nothing is saved for later.");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", cart.orderId);
            JsonArray items = orderItems(cart.savedForLater);
            for (JsonElement e : items) {
                e.getAsJsonObject().addProperty("inventoryStatus", "6");
                e.getAsJsonObject().addProperty("Availability", "Out of stock");
            }
            order.add("orderItem", items);
            ex.json(200, order);
        }
    }

    private void removeSavedForLater(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            Item item = null;
            for (Item saved : cart.savedForLater) {
                if (saved.orderItemId.equals(ex.pathParam("orderItemId"))) {
                    item = saved;
                }
            }
            if (item == null) {
                throw new HttpError(404, "404", "_ERR_ORDER_ITEM_NOT_FOUND", "That item is not saved for later.");
            }
            cart.savedForLater.remove(item);
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", cart.orderId);
            ex.json(200, answer);
        }
    }

    private void updateFulfillment(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            Item item = item(cart, ex.pathParam("orderItemId"));
            // The app sends method=store (pick up in store) or method=home (ship to home).
            String method = ex.query("method", "");
            if ("store".equalsIgnoreCase(method)) {
                String storeId = ex.query("storeId", "");
                if (mServer.catalog().store(storeId) == null) {
                    throw new HttpError(400, "400", "_ERR_INVALID_STORE", "Pick up is not offered at that store.");
                }
                item.pickUpStoreId = storeId;
            } else {
                item.pickUpStoreId = null;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("shipModeCode", item.pickUpStoreId != null ? "PICKUP" : item.shipMode);
            answer.addProperty("shipModeId", shipModeId(item.pickUpStoreId != null ? "PICKUP" : item.shipMode));
            ex.json(200, answer);
        }
    }

    private void reward(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        synchronized (this) {
            Cart cart = cart(ex);
            // The option names the cart item (rewardOptionId), the product the chosen gift item.
            String productId = Catalog.str(body, "productId");
            String optionId = Catalog.str(body, "rewardOptionId");
            for (Item item : cart.items) {
                JsonObject reward = mServer.catalog().rewardFor(product(item.tcin));
                if (reward != null && rewardOptionId(reward, item).equals(optionId)) {
                    for (JsonElement gift : reward.getAsJsonArray("giftItems")) {
                        if (Catalog.str(gift.getAsJsonObject(), "catalogEntryId").equals(productId)) {
                            item.rewardOptionId = optionId;
                            item.rewardGiftId = productId;
                            ex.json(200, new JsonObject());
                            return;
                        }
                    }
                }
            }
            throw new HttpError(400, "400", "_ERR_INVALID_REWARD", "That reward is not offered in the cart.");
        }
    }

    /** The return policy: the default window, then each department whose products have a window of their own. */
    private void returnPolicy(Exchange ex) throws IOException {
        Map<Integer, List<String>> departments = new LinkedHashMap<Integer, List<String>>();
        for (JsonObject product : mServer.catalog().products()) {
            int days = returnDays(product);
            String department = mServer.categories().department(product.get("categoryId").getAsLong());
            if (days != RETURN_DAYS && !department.isEmpty()) {
                if (!departments.containsKey(days)) {
                    departments.put(days, new ArrayList<String>());
                }
                if (!departments.get(days).contains(department)) {
                    departments.get(days).add(department);
                }
            }
        }
        StringBuilder message = new StringBuilder("<p>Most unopened items may be returned within " + RETURN_DAYS
                + " days with a receipt.</p>");
        for (Map.Entry<Integer, List<String>> window : departments.entrySet()) {
            message.append("<p>").append(escape(String.join(", ", window.getValue()))).append(": within ")
                    .append(window.getKey()).append(" days.</p>");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message.toString());
        ex.json(200, answer);
    }

    private static int returnDays(JsonObject product) {
        return product.has("returnDays") ? product.get("returnDays").getAsInt() : RETURN_DAYS;
    }

    /** Protection plans the cart's items are offered (get_service_plan_options). */
    private void servicePlans(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            JsonArray items = new JsonArray();
            for (Item item : cart.items) {
                JsonObject product = product(item.tcin);
                JsonObject plan = mServer.catalog().servicePlanFor(product);
                if (plan != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("productId", item.tcin);
                    o.addProperty("orderItemId", item.orderItemId);
                    o.addProperty("orderItemCatentryId", item.tcin);
                    o.addProperty("inventoryStatus", "Available");
                    o.addProperty("quantity", String.valueOf(item.quantity));
                    o.addProperty("returnPolicy", returnPolicy(product));
                    o.addProperty("title", Catalog.str(product, "title"));
                    o.add("ESPOrderItem", espOrderItems(item, plan));
                    items.add(o);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "");
            answer.addProperty("recordSetStartNumber", "0");
            answer.addProperty("recordSetTotal", String.valueOf(items.size()));
            answer.addProperty("recordSetCount", String.valueOf(items.size()));
            answer.add("orderItem", items);
            ex.json(200, answer);
        }
    }

    // ---- shipping and pick up --------------------------------------------------------------

    private void shippingAddress(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        synchronized (this) {
            Cart cart = cart(ex);
            JsonArray lines = body.has("orderItem") ? body.getAsJsonArray("orderItem") : new JsonArray();
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                String addressId = Catalog.str(line, "addressId");
                if (!addressId.isEmpty() && !cart.addresses.containsKey(addressId)) {
                    throw new HttpError(400, "400", "_ERR_INVALID_ADDRESS", "That address is not in the address book.");
                }
                String shipModeId = Catalog.str(line, "shipModeId");
                String orderItemId = Catalog.str(line, "orderItemId");
                for (Item item : cart.items) {
                    boolean named = orderItemId.isEmpty() || item.orderItemId.equals(orderItemId);
                    // An order in one shipment ships every item it does not pick up to that address.
                    if (!addressId.isEmpty() && (named || !cart.multipleShipment && item.pickUpStoreId == null)) {
                        item.addressId = addressId;
                    }
                    if (named && !shipModeId.isEmpty()) {
                        item.shipMode = shipModeCode(shipModeId);
                    }
                }
            }
            ex.json(200, order(cart));
        }
    }

    private void usableShipping(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            JsonObject answer = new JsonObject();
            answer.addProperty("customerOrderNumber", customerOrderNumber(cart));
            // The app reads "Y" as multi-shipment mode, anything else as one shipment.
            answer.addProperty("isMultipleShipment", cart.multipleShipment || distinctAddresses(cart) > 1 ? "Y" : "N");
            JsonArray addresses = new JsonArray();
            for (JsonObject address : cart.addresses.values()) {
                addresses.add(address);
            }
            answer.add("usableShippingAddressInfo", addresses);
            JsonArray items = new JsonArray();
            for (Item item : cart.items) {
                JsonObject o = new JsonObject();
                JsonObject product = product(item.tcin);
                o.addProperty("orderItemId", item.orderItemId);
                o.addProperty("orderItemDescription", Catalog.str(product, "title"));
                o.addProperty("orderItemPrice", money(item.priceCents * item.quantity));
                o.addProperty("partNumber", item.tcin);
                o.addProperty("quantity", String.valueOf(item.quantity));
                o.addProperty("defaultShipModeCode", item.shipMode);
                o.addProperty("defaultAddressId", item.addressId);
                o.addProperty("freeGift", "false");
                if (item.pickUpStoreId != null) {
                    o.addProperty("pickupStoreId", item.pickUpStoreId);
                    o.addProperty("firstName", Catalog.str(mServer.catalog().store(item.pickUpStoreId), "name"));
                    o.addProperty("deliveryMethod", "PICKUP");
                }
                JsonArray modes = new JsonArray();
                JsonObject usable = new JsonObject();
                usable.addProperty("fullfillmentType", item.pickUpStoreId != null ? "PICKUP" : "SHIP");
                JsonArray shipModes = new JsonArray();
                for (String code : item.pickUpStoreId != null ? new String[] {"PICKUP"}
                        : new String[] {SHIP_STANDARD, SHIP_EXPRESS}) {
                    JsonObject mode = new JsonObject();
                    mode.addProperty("shipModeCode", code);
                    mode.addProperty("shipModeId", shipModeId(code));
                    shipModes.add(mode);
                }
                usable.add("shippingModes", shipModes);
                modes.add(usable);
                if (item.pickUpStoreId == null && item.registryId == null && inStockAtAStore(product)) {
                    // A store with the item on hand lets its line be picked up instead.
                    JsonObject pickup = new JsonObject();
                    pickup.addProperty("fullfillmentType", "StorePickup");
                    pickup.add("shippingModes", new JsonArray());
                    modes.add(pickup);
                }
                o.add("usableShippingMode", modes);
                o.add("attachments", attachments(product));
                items.add(o);
            }
            answer.add("orderItem", items);
            ex.json(200, answer);
        }
    }

    /**
     * Splits the order into one line a unit, each of which may then ship to an address of its own or
     * be picked up (merge=false), or merges the lines of one item back into one shipment to the
     * first line's address (merge=true); answers as usable_shipping_info.
     */
    private void splitOrder(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            boolean merge = "true".equals(ex.query("merge"));
            List<Item> lines = new ArrayList<Item>();
            String addressId = null;
            for (Item item : cart.items) {
                if (addressId == null && item.pickUpStoreId == null) {
                    addressId = item.addressId;
                }
                Item same = null;
                for (Item line : lines) {
                    if (merge && line.tcin.equals(item.tcin) && same(line.pickUpStoreId, item.pickUpStoreId)
                            && same(line.registryId, item.registryId)) {
                        same = line;
                    }
                }
                if (same != null) {
                    same.quantity += item.quantity;
                    same.espQuantity += item.espQuantity;
                    continue;
                }
                lines.add(item);
                for (; !merge && item.quantity > 1; item.quantity--) {
                    Item unit = new Item();
                    unit.orderItemId = nextId("");
                    unit.tcin = item.tcin;
                    unit.quantity = 1;
                    unit.priceCents = item.priceCents;
                    unit.espTcin = item.espTcin;
                    unit.espCents = item.espCents;
                    unit.espQuantity = item.espQuantity >= item.quantity ? 1 : 0;
                    item.espQuantity -= unit.espQuantity;
                    unit.pickUpStoreId = item.pickUpStoreId;
                    unit.registryId = item.registryId;
                    unit.registryName = item.registryName;
                    unit.registryType = item.registryType;
                    unit.giftWrap = item.giftWrap;
                    unit.giftMessage = item.giftMessage;
                    unit.shipMode = item.shipMode;
                    unit.addressId = item.addressId;
                    lines.add(unit);
                }
            }
            for (Item line : lines) {
                if (merge && line.pickUpStoreId == null) {
                    line.addressId = addressId;
                }
            }
            cart.items.clear();
            cart.items.addAll(lines);
            cart.multipleShipment = !merge;
        }
        usableShipping(ex);
    }

    private boolean inStockAtAStore(JsonObject product) {
        for (JsonObject store : mServer.catalog().stores()) {
            if (mServer.stores().onHand(Catalog.str(store, "id"), Catalog.str(product, "dpci")) > 0) {
                return true;
            }
        }
        return false;
    }

    private void appliedShipping(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            JsonObject answer = new JsonObject();
            JsonArray items = new JsonArray();
            for (Item item : cart.items) {
                JsonObject o = item.addressId != null ? cart.addresses.get(item.addressId).deepCopy() : new JsonObject();
                o.addProperty("orderItemId", item.orderItemId);
                o.addProperty("quantity", String.valueOf(item.quantity));
                o.addProperty("price", money(item.priceCents * item.quantity));
                o.addProperty("shipModeCode", item.shipMode);
                items.add(o);
            }
            answer.add("orderItem", items);
            ex.json(200, answer);
        }
    }

    private void guestAddresses(Exchange ex) throws IOException {
        synchronized (this) {
            JsonObject answer = new JsonObject();
            JsonArray contacts = new JsonArray();
            for (JsonObject address : cart(ex).addresses.values()) {
                contacts.add(address);
            }
            answer.add("contact", contacts);
            ex.json(200, answer);
        }
    }

    /**
     * Creates (POST) or replaces (PUT) an address after checking its fields; unless the app asks to
     * skip validation, a city or state that does not belong to a known zip code gets suggestions.
     */
    private void createAddress(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        List<String> lines = strings(body.get("addressLine"));
        String line1 = lines.isEmpty() ? "" : lines.get(0).trim();
        String line2 = lines.size() > 1 ? lines.get(1).trim() : "";
        String zip = Catalog.str(body, "zipCode").trim();
        String city = Catalog.str(body, "city").trim();
        String state = Catalog.str(body, "state").trim().toUpperCase(Locale.US);
        String phone = Catalog.str(body, "phone").replaceAll("\\D", "");
        requireField(Catalog.str(body, "firstName"), "_ERR_REQUIRED_FIRSTNAME", "Please enter a first name.");
        requireField(Catalog.str(body, "lastName"), "_ERR_REQUIRED_LASTNAME", "Please enter a last name.");
        requireField(line1, "_ERR_REQUIRED_ADDRESS", "Please enter a street address.");
        if (!ADDRESS_LINE.matcher(line1).matches()) {
            throw new HttpError(400, "400", "_ERR_PATTERN_ADDRESS1", "Please check the street address.");
        }
        if (!line2.isEmpty() && !ADDRESS_LINE.matcher(line2).matches()) {
            throw new HttpError(400, "400", "_ERR_PATTERN_ADDRESS2", "Please check the second address line.");
        }
        requireField(city, "_ERR_REQUIRED_CITY", "Please enter a city.");
        if (!STATE.matcher(state).matches()) {
            throw new HttpError(400, "400", "_ERR_INVALID_STATE", "Please choose a state.");
        }
        if (!ZIP.matcher(zip).matches()) {
            throw new HttpError(400, "400", "_ERR_INVALID_ZIPCODE", "Please enter a 5-digit ZIP code.");
        }
        if (!PHONE.matcher(phone).matches()) {
            throw new HttpError(400, "400", "_ERR_INVALID_PHONE", "Please enter a 10-digit phone number.");
        }
        String skip = Catalog.str(body, "skipAddressValidation");
        if (!"Y".equalsIgnoreCase(skip) && !"true".equalsIgnoreCase(skip)) {
            // Unlike a postal address check, only the zip codes of catalog stores are known here:
            // any other zip passes with whatever city and state were sent.
            JsonObject known = storeWithZip(zip);
            if (known != null && (!Catalog.str(known, "city").equalsIgnoreCase(city)
                    || !Catalog.str(known, "state").equalsIgnoreCase(state))) {
                JsonObject suggestion = new JsonObject();
                JsonArray suggestionLines = new JsonArray();
                suggestionLines.add(line1);
                suggestionLines.add(line2);
                suggestion.add("addressLine", suggestionLines);
                suggestion.addProperty("city", Catalog.str(known, "city"));
                suggestion.addProperty("state", Catalog.str(known, "state"));
                suggestion.addProperty("zipCode", zip);
                JsonArray contact = new JsonArray();
                contact.add(suggestion);
                JsonObject detail = new JsonObject();
                detail.add("contact", contact);
                detail.addProperty("errorMessage", "We could not verify the address. Did you mean:");
                ex.addressError(400, "Address verification failed", detail.toString());
                return;
            }
        }
        synchronized (this) {
            Cart cart = cart(ex);
            String addressId = "PUT".equals(ex.method()) ? ex.pathParam("addressId") : nextId("A");
            if ("PUT".equals(ex.method()) && !cart.addresses.containsKey(addressId)) {
                throw HttpError.notFound("No such address.");
            }
            JsonObject address = new JsonObject();
            address.addProperty("addressId", addressId);
            address.addProperty("firstName", Catalog.str(body, "firstName").trim());
            address.addProperty("lastName", Catalog.str(body, "lastName").trim());
            JsonArray addressLines = new JsonArray();
            addressLines.add(line1);
            addressLines.add(line2);
            address.add("addressLine", addressLines);
            address.addProperty("city", city);
            address.addProperty("state", state);
            address.addProperty("zipCode", zip);
            address.addProperty("country", country(body));
            address.addProperty("phone", phone);
            cart.addresses.put(addressId, address);
            JsonObject answer = new JsonObject();
            answer.addProperty("addressId", addressId);
            answer.addProperty("userId", identity(ex));
            ex.json(200, answer);
        }
    }

    private void pickupContact(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        requireField(Catalog.str(body, "firstName"), "_ERR_REQUIRED_FIRSTNAME", "Please enter a first name.");
        requireField(Catalog.str(body, "lastName"), "_ERR_REQUIRED_LASTNAME", "Please enter a last name.");
        if (!Catalog.str(body, "emailId").contains("@")) {
            throw new HttpError(400, "400", "_ERR_INVALID_EMAIL", "Please enter a valid e-mail address.");
        }
        synchronized (this) {
            Cart cart = cart(ex);
            cart.pickupContact = body;
            ex.json(200, summary(cart));
        }
    }

    // ---- payment ---------------------------------------------------------------------------

    private void usablePayment(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            Map<String, Integer> totals = totals(cart);
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", cart.orderId);
            answer.addProperty("customerOrderNumber", customerOrderNumber(cart));
            answer.addProperty("remainingBalance", money(totals.get("remaining")));
            JsonArray usable = new JsonArray();
            for (JsonObject saved : cart.savedCards.values()) {
                usable.add(saved);
            }
            answer.add("usablePaymentInformation", usable);
            answer.add("paymentInstruction", paymentInstructions(cart, totals));
            JsonArray addresses = new JsonArray();
            for (JsonObject address : cart.addresses.values()) {
                addresses.add(address);
            }
            if (addresses.size() > 0) {
                // Without a shipping address (a pick-up order) the field is left out.
                answer.add("usableShippingAddressInfo", addresses);
            }
            ex.json(200, answer);
        }
    }

    /**
     * Checks a card form as the app's own form sends it and records it as the cart's card tender
     * (also kept as a saved card); charges nothing.
     */
    private void payment(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        String number = Catalog.str(body, "cardNumber").replaceAll("\\D", "");
        String savedId = Catalog.str(body, "memberCardInfoId");
        if (savedId.isEmpty() && ex.pathParam("memberCardInfoId") != null) {
            savedId = ex.pathParam("memberCardInfoId");
        }
        synchronized (this) {
            Cart cart = cart(ex);
            JsonObject card;
            if (number.isEmpty() && cart.savedCards.containsKey(savedId)) {
                card = cart.savedCards.get(savedId);
            } else {
                card = checkCard(body, number);
                String id = savedId.isEmpty() ? nextId("C") : savedId;
                card.addProperty("memberCardInfoId", id);
                card.getAsJsonArray("protocolData").add(pair("memberCardInfoId", id));
                cart.savedCards.put(id, card);
            }
            cart.card = card;
            cart.payPalToken = null;
            ex.json(200, new JsonObject());
        }
    }

    private void guestTender(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            JsonObject answer = new JsonObject();
            answer.addProperty("userId", identity(ex));
            JsonArray profiles = new JsonArray();
            for (JsonObject card : cart.savedCards.values()) {
                JsonObject profile = new JsonObject();
                profile.addProperty("billing_firstName", Catalog.str(card, "firstName"));
                profile.addProperty("billing_lastName", Catalog.str(card, "lastName"));
                profile.addProperty("billing_city", Catalog.str(card, "city"));
                profile.addProperty("billing_state", Catalog.str(card, "state"));
                profile.addProperty("billing_zipCode", Catalog.str(card, "zipCode"));
                profile.addProperty("billing_country", Catalog.str(card, "country"));
                profile.addProperty("billing_phone1", Catalog.str(card, "phone1"));
                profile.add("billing_addressLine", card.get("addressLine"));
                JsonArray protocol = new JsonArray();
                for (JsonElement e : card.getAsJsonArray("protocolData")) {
                    JsonObject p = e.getAsJsonObject();
                    String name = Catalog.str(p, "name");
                    if ("payment_method".equals(name)) {
                        protocol.add(pair("cardType", Catalog.str(p, "value")));
                    } else if ("card_number".equals(name)) {
                        protocol.add(pair("cardNumber", Catalog.str(p, "value")));
                    } else {
                        protocol.add(p);
                    }
                }
                profile.add("protocolData", protocol);
                profiles.add(profile);
            }
            answer.add("CheckoutProfile", profiles);
            ex.json(200, answer);
        }
    }

    private void applyGiftCard(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        String number = Catalog.str(body, "giftCardNumber").replaceAll("\\D", "");
        String access = Catalog.str(body, "giftCardAccess").replaceAll("\\D", "");
        if (number.length() != 15 || access.length() != 8) {
            throw new HttpError(400, "400", "_ERR_INVALID_GIFTCARD",
                    "Please check the 15-digit card number and 8-digit access number.");
        }
        synchronized (this) {
            Cart cart = cart(ex);
            if (cart.giftCards.containsKey(number)) {
                throw new HttpError(400, "400", "_ERR_GIFTCARD_ALREADY_APPLIED", "That gift card is already applied.");
            }
            // The card's balance is read from its number: the last four digits in dollars.
            cart.giftCards.put(number, Integer.parseInt(number.substring(11)) * 100);
            Map<String, Integer> totals = totals(cart);
            JsonObject answer = new JsonObject();
            answer.addProperty("remainingBalance", money(totals.get("remaining")));
            answer.add("paymentInstruction", paymentInstructions(cart, totals));
            ex.json(200, answer);
        }
    }

    private void removeGiftCard(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            String piId = ex.pathParam("piId");
            if (cart.giftCards.remove(piId.replaceFirst("^GC", "")) == null) {
                throw HttpError.notFound("No such gift card.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", cart.orderId);
            ex.json(200, answer);
        }
    }

    private void payPalDetails(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = nonEmptyCart(ex);
            // PayPal's Express Checkout issues its own EC- token; this stub builds one from the
            // order id, and payPalReturn takes exactly that value as PayPal's approval.
            String token = "EC-" + cart.orderId;
            JsonObject answer = new JsonObject();
            // This leads to the server's own /paypal page, which only shows the token, where
            // PayPal would ask the shopper to sign in and approve.
            answer.addProperty("redirectURL", ex.baseUrl() + "/paypal");
            answer.addProperty("cmd", "?cmd=_express-checkout");
            JsonArray instructions = new JsonArray();
            JsonObject instruction = new JsonObject();
            JsonArray protocol = new JsonArray();
            protocol.add(pair("token", token));
            instruction.add("protocolData", protocol);
            instructions.add(instruction);
            answer.add("paymentInstruction", instructions);
            ex.json(200, answer);
        }
    }

    private void payPalReturn(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            String token = ex.require("token");
            if (!token.equals("EC-" + cart.orderId)) {
                throw new HttpError(400, "400", "_ERR_INVALID_PAYPAL_TOKEN", "PayPal did not approve this order.");
            }
            cart.payPalToken = token;
            cart.card = null;
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", cart.orderId);
            ex.json(200, answer);
        }
    }

    private void payPalPage(Exchange ex) throws IOException {
        ex.text(200, "text/html", "<html><body><h1>PayPal</h1><p>Token " + escape(ex.query("token", ""))
                + "</p></body></html>");
    }

    // ---- discounts -------------------------------------------------------------------------

    private void promoCode(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        String code = Catalog.str(body, "promoCode").trim().toUpperCase(Locale.US);
        String task = Catalog.str(body, "taskType");
        synchronized (this) {
            Cart cart = cart(ex);
            if ("R".equalsIgnoreCase(task)) {
                if (!cart.promoCodes.remove(code)) {
                    throw new HttpError(400, "400", "_ERR_PROMOTION_CODE_NOT_APPLIED", "That code is not applied.");
                }
            } else {
                JsonObject promo = mPromoCodes.get(code);
                if (promo == null) {
                    throw new HttpError(400, "400", "_ERR_PROMOTION_CODE_INVALID",
                            "The promotion code " + code + " is not valid.");
                }
                if (cart.promoCodes.contains(code)) {
                    throw new HttpError(400, "400", "_ERR_PROMOTION_CODE_DUPLICATED", "That code is already applied.");
                }
                int minimum = promo.has("minimumCents") ? promo.get("minimumCents").getAsInt() : 0;
                if (merchandiseCents(cart) < minimum) {
                    throw new HttpError(400, "400", "_ERR_PROMOTION_MINIMUM",
                            "The code needs an order of " + Catalog.formatCents(minimum) + " or more.");
                }
                cart.promoCodes.add(code);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", cart.orderId);
            ex.json(200, answer);
        }
    }

    private void teamMember(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            if (cart.teamMemberNumber == null) {
                throw HttpError.notFound("No team member discount is applied.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("userId", identity(ex));
            answer.addProperty("teamMemberNumber", cart.teamMemberNumber);
            answer.addProperty("teamMemberDiscount", money(totals(cart).get("teamMember")));
            answer.addProperty("teamMemberDiscountCurrency", "USD");
            ex.json(200, answer);
        }
    }

    private void applyTeamMember(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        String number = Catalog.str(body, "employeeNumber").trim();
        if (number.isEmpty()) {
            throw new HttpError(400, "400", "_ERR_REQUIRED_EMPLOYEENUMBER", "Please enter a team member number.");
        }
        if (!TEAM_MEMBER.matcher(number).matches()) {
            throw new HttpError(400, "400", "_ERR_PATTERN_EMPLOYEENUMBER",
                    "A team member number has 8 to 12 digits.");
        }
        synchronized (this) {
            Cart cart = cart(ex);
            cart.teamMemberNumber = number;
            JsonObject answer = new JsonObject();
            answer.addProperty("employeeNumber", number);
            ex.json(200, answer);
        }
    }

    private void removeTeamMember(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = cart(ex);
            cart.teamMemberNumber = null;
            ex.json(200, review(cart));
        }
    }

    // ---- gift options ----------------------------------------------------------------------

    private void giftOptions(Exchange ex) throws IOException {
        synchronized (this) {
            ex.json(200, giftOptions(cart(ex)));
        }
    }

    private void giftWrap(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        synchronized (this) {
            Cart cart = cart(ex);
            for (JsonElement e : requests(body)) {
                JsonObject line = e.getAsJsonObject();
                item(cart, Catalog.str(line, "orderItemId")).giftWrap = "true".equalsIgnoreCase(Catalog.str(line, "giftWrap"));
            }
            ex.json(200, giftOptions(cart));
        }
    }

    private void giftMessage(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        synchronized (this) {
            Cart cart = cart(ex);
            for (JsonElement e : requests(body)) {
                JsonObject line = e.getAsJsonObject();
                String comment = Catalog.str(line, "comment");
                if (comment.length() > 240) {
                    throw new HttpError(400, "400", "_ERR_GIFT_MESSAGE_TOO_LONG", "A gift message has at most 240 characters.");
                }
                item(cart, Catalog.str(line, "orderItemId")).giftMessage = comment.isEmpty() ? null : comment;
            }
            ex.json(200, giftOptions(cart));
        }
    }

    private JsonObject giftOptions(Cart cart) {
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", cart.orderId);
        JsonArray items = new JsonArray();
        for (Item item : cart.items) {
            JsonObject product = product(item.tcin);
            JsonObject o = new JsonObject();
            o.addProperty("orderItemId", item.orderItemId);
            o.addProperty("orderItemDescription", Catalog.str(product, "title"));
            o.addProperty("quantity", String.valueOf(item.quantity));
            o.addProperty("giftWrappable", "Y");
            o.addProperty("giftWrapStatus", String.valueOf(item.giftWrap));
            o.addProperty("giftWrappingCharge", money(GIFT_WRAP_CENTS));
            o.addProperty("comments", item.giftMessage);
            o.add("attachments", attachments(product));
            items.add(o);
        }
        answer.add("orderItem", items);
        return answer;
    }

    // ---- review and order ------------------------------------------------------------------

    private void review(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = nonEmptyCart(ex);
            ex.json(200, review(cart));
        }
    }

    /**
     * Places the order: it needs items, a shipping address for every item shipped, a pick up contact
     * for items picked up and a tender covering the balance. The cart is emptied.
     */
    private void checkout(Exchange ex) throws IOException {
        synchronized (this) {
            Cart cart = nonEmptyCart(ex);
            for (Item item : cart.items) {
                if (item.pickUpStoreId == null && item.addressId == null) {
                    throw new HttpError(400, "400", "_ERR_SHIPPING_ADDRESS_REQUIRED", "Please choose a shipping address.");
                }
                if (item.pickUpStoreId != null && cart.pickupContact == null) {
                    throw new HttpError(400, "400", "_ERR_PICKUP_CONTACT_REQUIRED", "Please tell us who picks up the order.");
                }
            }
            Map<String, Integer> totals = totals(cart);
            if (totals.get("remaining") > 0 && cart.card == null && cart.payPalToken == null) {
                throw new HttpError(400, "400", "_ERR_PAYMENT_REQUIRED", "Please add a payment method.");
            }
            JsonObject placed = review(cart);
            placed.addProperty("placedDate", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()));
            JsonArray placedItems = new JsonArray();
            for (Item item : cart.items) {
                JsonObject o = new JsonObject();
                o.addProperty("orderItemId", item.orderItemId);
                o.addProperty("physicalStoreId", item.pickUpStoreId);
                placedItems.add(o);
            }
            placed.add("orderItem", placedItems);
            mOrders.put(customerOrderNumber(cart), placed);
            mCarts.put(identity(ex), newCart());
            ex.json(200, placed);
        }
    }

    private void orderDetails(Exchange ex) throws IOException {
        synchronized (this) {
            JsonObject placed = null;
            String id = ex.pathParam("orderId");
            for (JsonObject order : mOrders.values()) {
                if (id.equals(Catalog.str(order, "customerOrderNumber")) || id.equals(Catalog.str(order, "orderId"))) {
                    placed = order;
                }
            }
            if (placed == null) {
                throw HttpError.notFound("No such order.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("responseTime", Exchange.httpDate(new Date()));
            JsonArray orders = new JsonArray();
            orders.add(placed);
            answer.add("Order", orders);
            ex.json(200, answer);
        }
    }

    private void trackingEmail(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        String email = Catalog.str(body, "email");
        if (!email.contains("@")) {
            throw new HttpError(400, "400", "_ERR_INVALID_EMAIL", "Please enter a valid e-mail address.");
        }
        synchronized (this) {
            cart(ex).trackingEmail = email;
            ex.json(200, new JsonObject());
        }
    }

    // ---- web cart --------------------------------------------------------------------------

    /** The WebView add-to-cart form post: answers an HTML page whose body is the JSON status. */
    private void webAdd(Exchange ex) throws IOException {
        Map<String, List<String>> form = ex.bodyForm();
        String tcin = first(form, "catEntryId");
        int status = 0;
        int quantity = 0;
        synchronized (this) {
            Cart cart = cartFor(null);
            JsonObject product = tcin == null ? null : mServer.catalog().product(tcin, "tcin");
            if (product == null && tcin != null && tcin.startsWith("c")) {
                product = mServer.catalog().product(tcin.substring(1), "tcin");
            }
            if (product == null) {
                status = 1;
            } else {
                tcin = Catalog.str(product, "tcin");
                Item existing = null;
                for (Item item : cart.items) {
                    if (item.tcin.equals(tcin)) {
                        existing = item;
                    }
                }
                if (existing != null && existing.quantity >= MAX_QUANTITY) {
                    ex.text(200, "text/html", "<html><body>SHOP_INVENTORY_EQUAL</body></html>");
                    return;
                }
                add(cart, tcin, 1, first(form, "pick_Up_Store_Id"));
            }
            quantity = totalQuantity(cart);
        }
        ex.text(200, "text/html", "<html><body>{\"add_to_cart_response\":{\"status_code\":\"" + status
                + "\",\"cart_items_quantity\":\"" + quantity + "\"}}</body></html>");
    }

    private void webOrderItem(Exchange ex) throws IOException {
        Map<String, List<String>> form = ex.bodyForm();
        synchronized (this) {
            Cart cart = cartFor(null);
            String orderItemId = first(form, "orderItemId");
            for (Item item : cart.items) {
                if (item.orderItemId.equals(orderItemId)) {
                    item.pickUpStoreId = null;
                }
            }
        }
        ex.text(200, "text/html", "<html><body>OK</body></html>");
    }

    private void webCartPage(Exchange ex) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><h1>Cart</h1><ul>");
        synchronized (this) {
            Cart cart = cartFor(null);
            for (Item item : cart.items) {
                html.append("<li>").append(escape(Catalog.str(product(item.tcin), "title"))).append(" x")
                        .append(item.quantity).append(' ').append(Catalog.formatCents(item.priceCents * item.quantity))
                        .append("</li>");
            }
            html.append("</ul><p>Total ").append(Catalog.formatCents(totals(cart).get("grandTotal"))).append("</p>");
        }
        ex.text(200, "text/html", html.append("</body></html>").toString());
    }

    // ---- model -----------------------------------------------------------------------------

    private String identity(Exchange ex) {
        String token = ex.bearerToken();
        if (token == null || token.isEmpty()) {
            return "guest";
        }
        AccountHandler.Account account = mServer.account().accountForToken(token);
        if (account == null) {
            throw new ForbiddenError();
        }
        return "user:" + account.userId;
    }

    /** An unknown or expired token: the app's forbidden answer, which sends it to sign in again. */
    private static final class ForbiddenError extends HttpError {
        ForbiddenError() {
            super(401, "401", "_ERR_INVALID_ACCESS_TOKEN", "Forbidden");
        }
    }

    private Cart cart(Exchange ex) throws IOException {
        try {
            return cart(identity(ex));
        } catch (ForbiddenError e) {
            ex.addressError(401, "Forbidden", "Access token expired");
            throw new Answered();
        }
    }

    /** Thrown after the route already answered, to leave it. */
    static final class Answered extends HttpError {
        Answered() {
            super(401, "401", "_ERR_INVALID_ACCESS_TOKEN", "Forbidden");
        }
    }

    private Cart cartFor(String accessToken) {
        String id = "guest";
        if (accessToken != null) {
            AccountHandler.Account account = mServer.account().accountForToken(accessToken);
            id = account == null ? accessToken : "user:" + account.userId;
        }
        return cart(id);
    }

    /** The cart kept under that id, made on first use (with the account's saved cart lines). */
    private Cart cart(String id) {
        Cart cart = mCarts.get(id);
        if (cart == null) {
            cart = newCart();
            mCarts.put(id, cart);
            for (JsonElement e : mSavedCarts.getOrDefault(id, new JsonArray())) {
                JsonObject line = e.getAsJsonObject();
                Item item = add(cart, Catalog.str(line, "tcin"), line.get("quantity").getAsInt(), null);
                item.registryId = emptyToNull(Catalog.str(line, "registryId"));
                item.registryType = emptyToNull(Catalog.str(line, "registryType"));
            }
        }
        return cart;
    }

    /** The caller's cart; an empty one is refused as the app's services refuse it. */
    private Cart nonEmptyCart(Exchange ex) throws IOException {
        Cart cart = cart(ex);
        if (cart.items.isEmpty()) {
            throw new HttpError(400, "400", "_ERR_EMPTY_CART", "The cart is empty.");
        }
        return cart;
    }

    private Cart newCart() {
        Cart cart = new Cart();
        cart.orderId = nextId("");
        return cart;
    }

    private String nextId(String prefix) {
        return prefix + (1000 + mNextId++);
    }

    private String customerOrderNumber(Cart cart) {
        if (cart.customerOrderNumber == null) {
            cart.customerOrderNumber = String.valueOf(9000000000L + Long.parseLong(cart.orderId));
        }
        return cart.customerOrderNumber;
    }

    private Item add(Cart cart, String tcin, int quantity, String pickUpStoreId) {
        JsonObject product = product(tcin);
        if (quantity < 1) {
            throw new HttpError(400, "400", "_ERR_INVALID_QUANTITY", "Please choose a quantity of 1 or more.");
        }
        if (pickUpStoreId != null && !pickUpStoreId.isEmpty() && mServer.catalog().store(pickUpStoreId) == null) {
            throw new HttpError(400, "400", "_ERR_INVALID_STORE", "Pick up is not offered at that store.");
        }
        String storeId = pickUpStoreId == null || pickUpStoreId.isEmpty() ? null : pickUpStoreId;
        for (Item item : cart.items) {
            if (item.tcin.equals(Catalog.str(product, "tcin")) && same(item.pickUpStoreId, storeId)) {
                checkQuantity(item, item.quantity + quantity);
                item.quantity += quantity;
                return item;
            }
        }
        Item item = new Item();
        item.orderItemId = nextId("");
        item.tcin = Catalog.str(product, "tcin");
        item.priceCents = product.get("priceCents").getAsInt();
        item.pickUpStoreId = storeId;
        checkQuantity(item, quantity);
        item.quantity = quantity;
        cart.items.add(item);
        return item;
    }

    /** Past the most a cart takes of one item: an error naming the item and the quantity left. */
    private static void checkQuantity(Item item, int quantity) {
        if (quantity > MAX_QUANTITY) {
            HttpError error = new HttpError(400, "400", "_ERR_QUANTITY_EXCEEDED",
                    "Only " + MAX_QUANTITY + " of this item can be ordered.");
            throw error;
        }
    }

    /** A catalog product by its tcin or by the catalog entry id ("c" + tcin) the product service serves. */
    private JsonObject product(String tcin) {
        JsonObject product = tcin == null ? null : mServer.catalog().product(tcin, "tcin");
        if (product == null && tcin != null && tcin.startsWith("c")) {
            product = mServer.catalog().product(tcin.substring(1), "tcin");
        }
        if (product == null) {
            throw new HttpError(400, "400", "_ERR_PRODUCT_NOT_FOUND", "That item is not sold online.");
        }
        return product;
    }

    private static Item item(Cart cart, String orderItemId) {
        for (Item item : cart.items) {
            if (item.orderItemId.equals(orderItemId)) {
                return item;
            }
        }
        throw new HttpError(404, "404", "_ERR_ORDER_ITEM_NOT_FOUND", "That item is no longer in the cart.");
    }

    private static int totalQuantity(Cart cart) {
        int count = 0;
        for (Item item : cart.items) {
            count += item.quantity;
        }
        return count;
    }

    private static int merchandiseCents(Cart cart) {
        int cents = 0;
        for (Item item : cart.items) {
            cents += item.priceCents * item.quantity + item.espCents * item.espQuantity;
        }
        return cents;
    }

    private static int distinctAddresses(Cart cart) {
        List<String> seen = new ArrayList<String>();
        for (Item item : cart.items) {
            if (item.addressId != null && !seen.contains(item.addressId)) {
                seen.add(item.addressId);
            }
        }
        return seen.size();
    }

    /**
     * All the cart's money in cents: merchandise, promo and team-member discounts, shipping, gift
     * wrap, tax, grand total, what gift cards cover and what remains.
     */
    private Map<String, Integer> totals(Cart cart) {
        Map<String, Integer> totals = new HashMap<String, Integer>();
        int merchandise = merchandiseCents(cart);
        int promo = 0;
        for (String code : cart.promoCodes) {
            promo += promoCents(mPromoCodes.get(code), merchandise);
        }
        promo = Math.min(promo, merchandise);
        int teamMember = cart.teamMemberNumber == null ? 0 : (merchandise - promo) / 10;
        int discounted = merchandise - promo - teamMember;
        int shipping = 0;
        boolean standard = false;
        for (Item item : cart.items) {
            if (item.pickUpStoreId == null) {
                if (SHIP_EXPRESS.equals(item.shipMode)) {
                    shipping += 999;
                } else {
                    standard = true;
                }
            }
        }
        if (standard && discounted < FREE_SHIPPING_CENTS) {
            shipping += 599;
        }
        int wrap = 0;
        for (Item item : cart.items) {
            if (item.giftWrap) {
                wrap += GIFT_WRAP_CENTS * item.quantity;
            }
        }
        int tax = (int) Math.round((discounted + wrap) * TAX_BASIS_POINTS / 10000.0);
        int grand = discounted + shipping + wrap + tax;
        int giftCards = 0;
        for (int balance : cart.giftCards.values()) {
            giftCards += Math.min(balance, grand - giftCards);
        }
        totals.put("merchandise", merchandise);
        totals.put("promo", promo);
        totals.put("teamMember", teamMember);
        totals.put("adjustment", promo + teamMember);
        totals.put("shipping", shipping);
        totals.put("giftWrap", wrap);
        totals.put("tax", tax);
        totals.put("grandTotal", grand);
        totals.put("giftCards", giftCards);
        totals.put("remaining", grand - giftCards);
        return totals;
    }

    private static int promoCents(JsonObject promo, int merchandise) {
        if (promo.has("percent")) {
            return (int) Math.round(merchandise * promo.get("percent").getAsInt() / 100.0);
        }
        return promo.has("amountCents") ? promo.get("amountCents").getAsInt() : 0;
    }

    private JsonObject order(Cart cart) {
        Map<String, Integer> totals = totals(cart);
        JsonObject order = summary(cart, totals);
        order.addProperty("totalQuantity", String.valueOf(totalQuantity(cart)));
        order.addProperty("recordSetStartNumber", "0");
        order.addProperty("recordSetTotal", String.valueOf(cart.items.size()));
        order.addProperty("recordSetCount", String.valueOf(cart.items.size()));
        order.addProperty("recordSetComplete", "true");
        order.add("messages", new JsonArray());
        order.add("orderItem", orderItems(cart.items));
        return order;
    }

    private JsonObject summary(Cart cart) {
        return summary(cart, totals(cart));
    }

    private JsonObject summary(Cart cart, Map<String, Integer> totals) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", cart.orderId);
        money(o, "grandTotal", totals.get("grandTotal"));
        money(o, "totalProductPrice", totals.get("merchandise"));
        money(o, "totalAdjustment", -totals.get("adjustment"));
        money(o, "totalShippingCharge", totals.get("shipping"));
        money(o, "totalSalesTax", totals.get("tax"));
        o.add("adjustment", adjustments(cart, totals));
        return o;
    }

    private JsonObject review(Cart cart) {
        Map<String, Integer> totals = totals(cart);
        JsonObject o = summary(cart, totals);
        o.addProperty("customerOrderNumber", customerOrderNumber(cart));
        money(o, "estimatedTax", totals.get("tax"));
        money(o, "totalShippingTax", 0);
        money(o, "giftWrapCharge", totals.get("giftWrap"));
        money(o, "stateAndLocalFee", 0);
        money(o, "shippingDiscount", 0);
        money(o, "savings", totals.get("adjustment"));
        o.addProperty("savingsPercent", totals.get("merchandise") == 0 ? "0"
                : String.valueOf(totals.get("adjustment") * 100 / totals.get("merchandise")));
        o.addProperty("handlingFee", "0.00");
        o.addProperty("handlingFeeDiscount", "0.00");
        o.addProperty("isFreeShipping", String.valueOf(totals.get("shipping") == 0));
        o.addProperty("isCVVRequired", "false");
        o.addProperty("isTCPinRequired", "false");
        o.addProperty("isRedCardDiscountApplied", "false");
        String reason = reasonCode(cart, totals);
        if (reason != null) {
            o.addProperty("reasonCode", reason);
        }
        o.addProperty("expressCheckoutEligibilityFlag", String.valueOf("EXPRESS_CHECKOUT_ELIGIBLE".equals(reason)));
        JsonArray codes = new JsonArray();
        for (String code : cart.promoCodes) {
            JsonObject c = new JsonObject();
            c.addProperty("code", code);
            codes.add(c);
        }
        o.add("promotionCode", codes);
        o.add("paymentInstruction", paymentInstructions(cart, totals));
        o.add("shipment", shipments(cart));
        return o;
    }

    /**
     * What checkout still needs, as initiate checkout answers it: nothing (express checkout), the
     * pick up contact or a payment; null while an item to ship has no address.
     */
    private static String reasonCode(Cart cart, Map<String, Integer> totals) {
        boolean pickup = false;
        for (Item item : cart.items) {
            if (item.pickUpStoreId == null && item.addressId == null) {
                return null;
            }
            pickup |= item.pickUpStoreId != null;
        }
        if (pickup && cart.pickupContact == null) {
            return "NO_PICKUP_DETAILS";
        }
        if (totals.get("remaining") > 0 && cart.card == null && cart.payPalToken == null) {
            return "NO_DEFAULT_PAYMENT";
        }
        return "EXPRESS_CHECKOUT_ELIGIBLE";
    }

    private JsonArray shipments(Cart cart) {
        Map<String, List<Item>> groups = new LinkedHashMap<String, List<Item>>();
        for (Item item : cart.items) {
            String key = item.pickUpStoreId != null ? "store:" + item.pickUpStoreId
                    : "ship:" + item.addressId + ":" + item.shipMode;
            List<Item> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<Item>();
                groups.put(key, group);
            }
            group.add(item);
        }
        JsonArray shipments = new JsonArray();
        int number = 1;
        for (List<Item> group : groups.values()) {
            Item first = group.get(0);
            JsonObject s = new JsonObject();
            if (first.pickUpStoreId == null && first.addressId != null) {
                JsonObject address = cart.addresses.get(first.addressId);
                s.addProperty("addressId", first.addressId);
                s.addProperty("firstName", Catalog.str(address, "firstName"));
                s.addProperty("lastName", Catalog.str(address, "lastName"));
                s.add("addressLine", address.get("addressLine"));
                s.addProperty("city", Catalog.str(address, "city"));
                s.addProperty("stateOrProvinceName", Catalog.str(address, "state"));
                s.addProperty("zipCode", Catalog.str(address, "zipCode"));
                s.addProperty("country", Catalog.str(address, "country"));
            }
            if (first.pickUpStoreId != null && cart.pickupContact != null) {
                s.addProperty("pickUpPersonName", Catalog.str(cart.pickupContact, "firstName") + " "
                        + Catalog.str(cart.pickupContact, "lastName"));
                s.addProperty("pickUpEmail", Catalog.str(cart.pickupContact, "emailId"));
                if (cart.pickupContact.has("nomineeFirstName")) {
                    s.addProperty("altPickUpPersonName", Catalog.str(cart.pickupContact, "nomineeFirstName") + " "
                            + Catalog.str(cart.pickupContact, "nomineeLastName"));
                    s.addProperty("altPickUpPersonEmail", Catalog.str(cart.pickupContact, "nomineeEmail"));
                }
            }
            String mode = first.pickUpStoreId != null ? "PICKUP" : first.shipMode;
            s.addProperty("shipModeCode", mode);
            s.addProperty("shipModeId", shipModeId(mode));
            s.addProperty("shipModeDescription", shipModeDescription(mode));
            s.addProperty("shipmentNumber", String.valueOf(number++));
            int quantity = 0;
            for (Item item : group) {
                quantity += item.quantity;
            }
            s.addProperty("shipmentQuantity", String.valueOf(quantity));
            s.addProperty("expectedDeliveryDate", deliveryDate(mode));
            s.addProperty("signatureRequired", "false");
            s.add("orderItem", orderItems(group));
            shipments.add(s);
        }
        return shipments;
    }

    private JsonArray orderItems(List<Item> items) {
        JsonArray array = new JsonArray();
        for (Item item : items) {
            JsonObject product = product(item.tcin);
            JsonObject o = new JsonObject();
            o.addProperty("orderItemId", item.orderItemId);
            o.addProperty("catalogEntryId", item.tcin);
            o.addProperty("partNumber", item.tcin);
            o.addProperty("name", Catalog.str(product, "title"));
            o.addProperty("description", Catalog.str(product, "description"));
            o.addProperty("quantity", String.valueOf(item.quantity));
            o.addProperty("orderItemPrice", money(item.priceCents * item.quantity));
            o.addProperty("currency", "USD");
            o.addProperty("Availability", "Available");
            o.addProperty("inventoryStatus", "Available");
            o.addProperty("freeGift", "false");
            o.addProperty("isBulky", "false");
            o.addProperty("shippingMode", item.pickUpStoreId != null ? "PICKUP" : item.shipMode);
            o.addProperty("shipModeDescription", shipModeDescription(item.pickUpStoreId != null ? "PICKUP" : item.shipMode));
            if (item.pickUpStoreId != null) {
                o.addProperty("storeName", Catalog.str(mServer.catalog().store(item.pickUpStoreId), "name"));
            }
            // The registry's name and plain list id, looked up by the id the app sent.
            ListsHandler.GiftList registry = item.registryId == null ? null
                    : mServer.lists().listByAlternateId(item.registryId);
            o.addProperty("registryId", item.registryId);
            o.addProperty("registryName", registry == null ? item.registryName : registry.title);
            o.addProperty("decryptedRegistryId", registry == null ? null : registry.listId);
            o.addProperty("registryType", item.registryType);
            o.addProperty("giftMessage", item.giftMessage);
            if (item.giftWrap) {
                o.addProperty("giftWrappingCharge", money(GIFT_WRAP_CENTS * item.quantity));
            }
            o.addProperty("returnPolicy", returnPolicy(product));
            JsonArray prices = new JsonArray();
            prices.add(price("Offer", item.priceCents));
            if (product.has("listPriceCents")) {
                prices.add(price("List", product.get("listPriceCents").getAsInt()));
            }
            o.add("Price", prices);
            // The review's and confirmation's prices: the line total first, then the sale and unit prices.
            int listCents = product.has("listPriceCents") ? product.get("listPriceCents").getAsInt() : item.priceCents;
            JsonArray reviewPrices = new JsonArray();
            reviewPrices.add(price("Total", "Total Price", item.priceCents * item.quantity));
            if (listCents > item.priceCents) {
                reviewPrices.add(price("Offer", "Sale Price", item.priceCents));
            }
            reviewPrices.add(price("List", "Price For each", listCents));
            o.add("price", reviewPrices);
            o.add("attachments", attachments(product));
            JsonArray attributes = new JsonArray();
            attributes.add(attribute("isOnlineEligible", "Y"));
            attributes.add(attribute("isPickUpEligible", "Y"));
            o.add("itemAttributes", attributes);
            JsonObject plan = mServer.catalog().servicePlanFor(product);
            if (plan != null) {
                o.add("espOrderItem", espOrderItems(item, plan));
            }
            JsonObject reward = mServer.catalog().rewardFor(product);
            if (reward != null) {
                o.add("rewardOptions", rewardOptions(item, reward));
            }
            array.add(o);
        }
        return array;
    }

    /** "Returnable within N days" with the phrase the cart line links to the return policy. */
    private static String returnPolicy(JsonObject product) {
        return "Returnable within " + returnDays(product) + " days. See our return policy for details.";
    }

    /** The plan offered for an item: added (with its quantity) or not yet. */
    private JsonArray espOrderItems(Item item, JsonObject plan) {
        boolean added = Catalog.str(plan, "tcin").equals(item.espTcin);
        JsonObject esp = new JsonObject();
        esp.addProperty("espCatentryId", Catalog.str(plan, "tcin"));
        esp.addProperty("espPrice", money(added ? item.espCents : plan.get("priceCents").getAsInt()));
        esp.addProperty("espName", Catalog.str(plan, "title"));
        esp.addProperty("espAuxDescription", escape(Catalog.str(plan, "details")));
        esp.addProperty("espAddedFlag", String.valueOf(added));
        esp.addProperty("espQuantity", String.valueOf(added ? item.espQuantity : 0));
        esp.add("espAttachments", attachments(plan));
        JsonArray esps = new JsonArray();
        esps.add(esp);
        return esps;
    }

    private static String rewardOptionId(JsonObject reward, Item item) {
        return Catalog.str(reward, "id") + "-" + item.orderItemId;
    }

    /** The item's reward: one gift card a way of delivery, the chosen one selected. */
    private JsonArray rewardOptions(Item item, JsonObject reward) {
        JsonArray gifts = new JsonArray();
        for (JsonElement e : reward.getAsJsonArray("giftItems")) {
            JsonObject gift = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("catalogEntryId", Catalog.str(gift, "catalogEntryId"));
            o.addProperty("name", Catalog.str(reward, "name"));
            o.addProperty("isGiftCard", "Y");
            o.addProperty("fulfillmentType", Catalog.str(gift, "fulfillmentType"));
            o.addProperty("quantity", String.valueOf(item.quantity));
            o.addProperty("selected", String.valueOf(Catalog.str(gift, "catalogEntryId").equals(item.rewardGiftId)));
            o.addProperty("orderItemId", item.orderItemId);
            o.addProperty("expectedDeliveryDate", deliveryDate(SHIP_STANDARD));
            gifts.add(o);
        }
        JsonObject option = new JsonObject();
        option.addProperty("rewardOptionId", rewardOptionId(reward, item));
        option.add("giftItem", gifts);
        JsonArray options = new JsonArray();
        options.add(option);
        return options;
    }

    private JsonArray adjustments(Cart cart, Map<String, Integer> totals) {
        JsonArray adjustments = new JsonArray();
        int merchandise = totals.get("merchandise");
        int left = totals.get("promo");
        for (String code : cart.promoCodes) {
            JsonObject promo = mPromoCodes.get(code);
            int cents = Math.min(promoCents(promo, merchandise), left);
            left -= cents;
            adjustments.add(adjustment(code, Catalog.str(promo, "description"), cents));
        }
        if (cart.teamMemberNumber != null) {
            adjustments.add(adjustment("TEAMMEMBER", "Team member discount", totals.get("teamMember")));
        }
        return adjustments;
    }

    private JsonArray paymentInstructions(Cart cart, Map<String, Integer> totals) {
        JsonArray instructions = new JsonArray();
        int left = totals.get("grandTotal");
        for (Map.Entry<String, Integer> giftCard : cart.giftCards.entrySet()) {
            int cents = Math.min(giftCard.getValue(), left);
            left -= cents;
            JsonObject pi = new JsonObject();
            pi.addProperty("piId", "GC" + giftCard.getKey());
            pi.addProperty("piAmount", money(cents));
            pi.addProperty("piCurrency", "USD");
            pi.addProperty("payMethodId", "TargetGiftCard");
            pi.addProperty("piDescription", "Gift card");
            JsonArray protocol = new JsonArray();
            protocol.add(pair("payment_method", "Gift Card"));
            protocol.add(pair("card_number", "***********" + giftCard.getKey().substring(11)));
            pi.add("protocolData", protocol);
            instructions.add(pi);
        }
        if (cart.card != null) {
            JsonObject pi = cart.card.deepCopy();
            pi.addProperty("piId", "CC" + Catalog.str(cart.card, "memberCardInfoId"));
            pi.addProperty("piAmount", money(left));
            pi.addProperty("piCurrency", "USD");
            instructions.add(pi);
        } else if (cart.payPalToken != null) {
            JsonObject pi = new JsonObject();
            pi.addProperty("piId", "PP" + cart.orderId);
            pi.addProperty("piAmount", money(left));
            pi.addProperty("piCurrency", "USD");
            pi.addProperty("payMethodId", "PayPal");
            JsonArray protocol = new JsonArray();
            protocol.add(pair("PaymentMethod", "PayPal"));
            protocol.add(pair("token", cart.payPalToken));
            pi.add("protocolData", protocol);
            instructions.add(pi);
        }
        return instructions;
    }

    /** Checks the card form; returns the recorded tender (a PaymentInstruction without amount). */
    private static JsonObject checkCard(JsonObject body, String number) {
        String type = cardType(number);
        if (type == null || !luhn(number)) {
            throw new HttpError(400, "400", "_ERR_INVALID_CARD_NUMBER", "Please check the card number.");
        }
        if (Catalog.str(body, "cardName").trim().isEmpty() && Catalog.str(body, "firstName").trim().isEmpty()) {
            throw new HttpError(400, "400", "_ERR_REQUIRED_CARD_NAME", "Please enter the name on the card.");
        }
        int month = parseInt(Catalog.str(body, "expiryMonth"), 0);
        int year = parseInt(Catalog.str(body, "expiryYear"), 0);
        if (year < 100) {
            year += 2000;
        }
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year * 12 + month < thisMonth) {
            throw new HttpError(400, "400", "_ERR_CARD_EXPIRED", "The card has expired.");
        }
        String cvv = Catalog.str(body, "cvv");
        if (!cvv.isEmpty() && !cvv.matches("american express".equals(type) ? "\\d{4}" : "\\d{3}")) {
            throw new HttpError(400, "400", "_ERR_INVALID_CVV", "Please check the security code.");
        }
        JsonObject card = new JsonObject();
        card.addProperty("payMethodId", type);
        card.addProperty("piDescription", type);
        card.addProperty("firstName", Catalog.str(body, "firstName"));
        card.addProperty("lastName", Catalog.str(body, "lastName"));
        card.add("addressLine", body.has("addressLine") ? body.get("addressLine") : new JsonArray());
        card.addProperty("city", Catalog.str(body, "city"));
        card.addProperty("stateOrProvinceName", Catalog.str(body, "state"));
        card.addProperty("state", Catalog.str(body, "state"));
        // A billing address outside the US gives its postal code apart from the zip code.
        String zip = Catalog.str(body, "zipCode").isEmpty() ? Catalog.str(body, "postalCode") : Catalog.str(body, "zipCode");
        card.addProperty("zipCode", zip);
        card.addProperty("postalCode", zip);
        card.addProperty("country", country(body));
        card.addProperty("phone1", Catalog.str(body, "phone1"));
        card.addProperty("email1", Catalog.str(body, "emailId"));
        JsonArray protocol = new JsonArray();
        protocol.add(pair("PaymentMethod", type));
        protocol.add(pair("payment_method", type));
        protocol.add(pair("card_number", "************" + number.substring(number.length() - 4)));
        protocol.add(pair("expire_month", String.valueOf(month)));
        protocol.add(pair("expire_year", String.valueOf(year)));
        card.add("protocolData", protocol);
        return card;
    }

    /** The country a form gives (the app's shipping form gives none: a US address). */
    private static String country(JsonObject body) {
        String country = Catalog.str(body, "country").trim();
        return country.isEmpty() ? "US" : country.toUpperCase(Locale.US);
    }

    /** Card brand from the number's prefix (the app's CardType labels), or null. */
    static String cardType(String number) {
        // Card networks issue more than these patterns: Mastercard numbers from 2221 to 2720, 13-
        // and 19-digit Visa numbers and Discover numbers from 644 to 649 get null here and fail
        // checkCard.
        if (number.matches("3[47]\\d{13}")) {
            return "american express";
        }
        if (number.matches("4\\d{15}")) {
            return "visa";
        }
        if (number.matches("5[1-5]\\d{14}")) {
            return "mastercard";
        }
        if (number.matches("6011\\d{12}|65\\d{14}")) {
            return "discover";
        }
        return null;
    }

    static boolean luhn(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    private JsonObject storeWithZip(String zip) {
        for (JsonObject store : mServer.catalog().stores()) {
            if (Catalog.str(store, "zip").startsWith(zip)) {
                return store;
            }
        }
        return null;
    }

    private static String shipModeId(String code) {
        return SHIP_EXPRESS.equals(code) ? "10002" : "PICKUP".equals(code) ? "10003" : "10001";
    }

    private static String shipModeCode(String id) {
        return "10002".equals(id) || SHIP_EXPRESS.equals(id) ? SHIP_EXPRESS : SHIP_STANDARD;
    }

    private static String shipModeDescription(String code) {
        return SHIP_EXPRESS.equals(code) ? "Express (2 business days)" : "PICKUP".equals(code) ? "Store pick up"
                : "Standard (5 business days)";
    }

    private static String deliveryDate(String code) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, SHIP_EXPRESS.equals(code) ? 2 : "PICKUP".equals(code) ? 0 : 5);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    private JsonArray attachments(JsonObject product) {
        JsonArray attachments = new JsonArray();
        JsonObject image = new JsonObject();
        String path = Catalog.str(product, "image");
        image.addProperty("usage", "THUMBNAIL");
        image.addProperty("path", path.startsWith("/") ? mServer.getBaseUrl() + path : path);
        attachments.add(image);
        return attachments;
    }

    private static JsonObject price(String usage, int cents) {
        JsonObject price = new JsonObject();
        price.addProperty("priceUsage", usage);
        price.addProperty("priceValue", money(cents));
        return price;
    }

    private static JsonObject price(String usage, String description, int cents) {
        JsonObject price = price(usage, cents);
        price.addProperty("priceDescription", description);
        return price;
    }

    private static JsonObject attribute(String name, String value) {
        JsonObject attribute = new JsonObject();
        attribute.addProperty("attrName", name);
        attribute.addProperty("attrValue", value);
        return attribute;
    }

    private static JsonObject adjustment(String code, String description, int cents) {
        JsonObject adjustment = new JsonObject();
        adjustment.addProperty("code", code);
        adjustment.addProperty("description", description);
        adjustment.addProperty("shortDescription", description);
        adjustment.addProperty("amount", money(-cents));
        adjustment.addProperty("currency", "USD");
        adjustment.addProperty("promotionType", "OrderLevel");
        return adjustment;
    }

    static JsonObject pair(String name, String value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("name", name);
        pair.addProperty("value", value);
        return pair;
    }

    /** "12.34" (no currency sign; "-1.50" when negative). */
    static String money(int cents) {
        return String.format(Locale.US, "%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100);
    }

    private static void money(JsonObject o, String name, int cents) {
        o.addProperty(name, money(cents));
        o.addProperty(name + "Currency", "USD");
    }

    private static JsonArray requests(JsonObject body) {
        return body.has("orderItem") ? body.getAsJsonArray("orderItem") : new JsonArray();
    }

    private static List<String> strings(JsonElement element) {
        List<String> list = new ArrayList<String>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                list.add(e.isJsonNull() ? "" : e.getAsString());
            }
        }
        return list;
    }

    private static void requireField(String value, String key, String message) {
        if (value == null || value.trim().isEmpty()) {
            throw new HttpError(400, "400", key, message);
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
