/*
 * Keeps all profiles and lists in memory, filled once from lists.json at construction, so changes
 * last only while this server runs. Routes answer HTTP 200 and report failure through the
 * errorCode of the reply XML. Only a body that is not XML (400) and the barcode of an unknown list
 * (404) go through HttpError. The profile and list maps are guarded by this handler's lock, and
 * each list's fields and items by that list's own lock.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in web server (test code): lists and registries, profiles, profanity check (listsregistries.*).
 * Keeps owner profiles and lists in memory, seeded from stubs/server/data/lists.json (stand-in owners with their
 * lists and registries, whose items name catalog products by TCIN). Answers are the GrsDocReply XML the app's SAX
 * handlers read; request bodies are the XML the app's loaders build from its string resources.
 */
public class ListsHandler extends BaseHandler {

    /** errorCode of an owner-profile answer when the user has no lists profile yet. */
    public static final int NO_PROFILE = 401;
    /** errorCode of a create-profile answer when the profile exists already. */
    public static final int PROFILE_EXISTS = 402;
    public static final int NOT_FOUND = 404;
    public static final int BAD_REQUEST = 400;

    /** A lists profile. */
    public static final class Profile {
        public final String ownerId;
        public final String firstName;
        public final String lastName;
        public final String email;
        public final boolean optIn;

        Profile(String ownerId, String firstName, String lastName, String email, boolean optIn) {
            this.ownerId = ownerId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.optIn = optIn;
        }
    }

    /** One line of a list. */
    public static final class Item {
        public final int lineNum;
        public final String tcin;
        public final String upc;
        public final String title;
        public volatile int requested;
        public volatile int received;

        Item(int lineNum, String tcin, String upc, String title, int requested, int received) {
            this.lineNum = lineNum;
            this.tcin = tcin;
            this.upc = upc;
            this.title = title;
            this.requested = requested;
            this.received = received;
        }

        public boolean isGeneric() {
            return tcin == null;
        }
    }

    /** A list or registry. */
    public static final class GiftList {
        public final String listId;
        public final String alternateListId;
        public final String ownerId;
        public volatile String eventType;
        public volatile String title;
        public volatile boolean searchable;
        public volatile String eventDate;
        public volatile String eventCity;
        public volatile String eventState;
        public volatile String organization;
        public volatile String message = "";
        final List<String[]> recipients = new ArrayList<String[]>();
        final List<Item> items = new ArrayList<Item>();
        int nextLine = 1;
        long updated = System.currentTimeMillis();

        GiftList(String listId, String alternateListId, String ownerId) {
            this.listId = listId;
            this.alternateListId = alternateListId;
            this.ownerId = ownerId;
        }

        /** A copy of the items, in line order. */
        public synchronized List<Item> items() {
            return new ArrayList<Item>(items);
        }
    }

    private final Map<String, Profile> mProfiles = new LinkedHashMap<String, Profile>();
    private final Map<String, GiftList> mLists = new LinkedHashMap<String, GiftList>();
    private final List<String[]> mStates = new ArrayList<String[]>();
    private final List<String[]> mInternationalStates = new ArrayList<String[]>();
    private final List<String> mProfanity = new ArrayList<String>();
    /**
     * New list ids count up from 6001, and each new list's alternate id is that id with "A" in
     * front, so the first is 6001 with A6001.
     */
    private int mNextListId = 6001;

    ListsHandler(StubServer server) {
        super(server);
        load();
        get("/lr/states", this::states);
        get("/lr/lists/search", this::find);
        post("/lr/lists/summary", this::summary);
        get("/lr/owners/{profileid}/lists", this::ownerLists);
        post("/lr/owners/{profileid}/lists", this::createEditList);
        get("/lr/lists/{listId}", this::detail);
        post("/lr/lists/{listId}/items", this::updateItems);
        post("/lr/lists/{listId}/delete", this::deleteList);
        get("/lr/lists/{listId}/barcode", this::barcode);
        get("/lr/profiles/{profileid}", this::profile);
        post("/lr/profiles/{profileid}", this::createProfile);
        post("/lr/profanity", this::profanity);
    }

    private void load() {
        JsonObject data;
        try {
            data = mServer.readData("lists.json").getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read lists.json", e);
        }
        for (JsonElement state : data.getAsJsonArray("states")) {
            mStates.add(new String[] {state.getAsJsonArray().get(0).getAsString(), state.getAsJsonArray().get(1).getAsString()});
        }
        for (JsonElement state : data.getAsJsonArray("internationalStates")) {
            mInternationalStates.add(new String[] {state.getAsJsonArray().get(0).getAsString(),
                    state.getAsJsonArray().get(1).getAsString()});
        }
        for (JsonElement word : data.getAsJsonArray("profanity")) {
            mProfanity.add(word.getAsString());
        }
        for (JsonElement element : data.getAsJsonArray("profiles")) {
            JsonObject p = element.getAsJsonObject();
            Profile profile = new Profile(str(p, "ownerId"), str(p, "firstName"), str(p, "lastName"), str(p, "email"),
                    p.get("optIn").getAsBoolean());
            mProfiles.put(profile.ownerId, profile);
        }
        for (JsonElement element : data.getAsJsonArray("lists")) {
            JsonObject l = element.getAsJsonObject();
            GiftList list = new GiftList(str(l, "listId"), str(l, "alternateListId"), str(l, "ownerId"));
            list.eventType = str(l, "eventType");
            list.title = str(l, "title");
            list.searchable = l.get("searchable").getAsBoolean();
            list.eventDate = str(l, "eventDate");
            list.eventCity = str(l, "eventCity");
            list.eventState = str(l, "eventState");
            list.organization = str(l, "organization");
            for (JsonElement r : l.getAsJsonArray("recipients")) {
                JsonObject recipient = r.getAsJsonObject();
                list.recipients.add(new String[] {str(recipient, "firstName"), str(recipient, "lastName"),
                        str(recipient, "role")});
            }
            for (JsonElement i : l.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                String tcin = str(item, "tcin");
                JsonObject product = tcin == null ? null : mServer.catalog().product(tcin, "tcin");
                list.items.add(new Item(list.nextLine++, tcin, product == null ? null : Catalog.str(product, "upc"),
                        product == null ? str(item, "title") : Catalog.str(product, "title"),
                        item.get("reqd").getAsInt(), item.get("recvd").getAsInt()));
            }
            mLists.put(list.listId, list);
        }
    }

    // ---- test-facing -----------------------------------------------------------------------

    public synchronized GiftList list(String listId) {
        return mLists.get(listId);
    }

    /** The list with that alternate id (the id the app sends with a cart item bought for it), or null. */
    public synchronized GiftList listByAlternateId(String alternateListId) {
        for (GiftList list : mLists.values()) {
            if (list.alternateListId.equals(alternateListId)) {
                return list;
            }
        }
        return null;
    }

    /** The lists of an owner, in creation order. */
    public synchronized List<GiftList> listsOf(String ownerId) {
        List<GiftList> result = new ArrayList<GiftList>();
        for (GiftList list : mLists.values()) {
            if (list.ownerId.equals(ownerId)) {
                result.add(list);
            }
        }
        return result;
    }

    public synchronized Profile profile(String ownerId) {
        return mProfiles.get(ownerId);
    }

    /** Gives an owner id (the account's user id) a lists profile, as the create-profile call does. */
    public synchronized Profile addProfile(String ownerId, String firstName, String lastName, String email) {
        Profile profile = new Profile(ownerId, firstName, lastName, email, false);
        mProfiles.put(ownerId, profile);
        return profile;
    }

    /** Creates a list for an owner, as the create-list call does. */
    public synchronized GiftList addList(String ownerId, String eventType, String title) {
        GiftList list = newList(ownerId);
        list.eventType = eventType;
        list.title = title;
        list.searchable = true;
        list.eventDate = "";
        list.eventCity = "";
        list.eventState = "";
        list.organization = "";
        return list;
    }

    /** Puts a catalog product on a list, as the add-item call does. */
    public Item addItem(String listId, String tcin, int requested) {
        GiftList list = list(listId);
        JsonObject product = mServer.catalog().product(tcin, "tcin");
        synchronized (list) {
            Item item = new Item(list.nextLine++, tcin, Catalog.str(product, "upc"), Catalog.str(product, "title"),
                    requested, 0);
            list.items.add(item);
            return item;
        }
    }

    // ---- routes ----------------------------------------------------------------------------

    private void states(Exchange ex) throws IOException {
        List<String[]> states = new ArrayList<String[]>(mStates);
        if ("true".equalsIgnoreCase(ex.query("international"))) {
            states.addAll(mInternationalStates);
        }
        Xml xml = reply(0).open("States");
        for (String[] state : states) {
            xml.open("State").element("Code", state[0]).element("Name", state[1])
                    .element("Country", state[0].length() == 2 && mStates.contains(state) ? "US" : "CA").close("State");
        }
        ex.xml(200, xml.close("States").close("GrsDocReply").toString());
    }

    private void find(Exchange ex) throws IOException {
        String first = trim(ex.query("firstname"));
        String last = trim(ex.query("lastname"));
        String email = trim(ex.query("email"));
        String org = trim(ex.query("orgname"));
        String state = trim(ex.query("state"));
        String eventType = trim(ex.query("eventtype"));
        // A search needs a last name, an email or an organisation; a first name, state or event
        // type alone answers errorCode 400.
        if (last.isEmpty() && email.isEmpty() && org.isEmpty()) {
            ex.xml(200, reply(BAD_REQUEST).close("GrsDocReply").toString());
            return;
        }
        List<GiftList> found = new ArrayList<GiftList>();
        synchronized (this) {
            for (GiftList list : mLists.values()) {
                if (!list.searchable || (!eventType.isEmpty() && !eventType.equalsIgnoreCase(list.eventType))
                        || (!state.isEmpty() && !state.equalsIgnoreCase(list.eventState))) {
                    continue;
                }
                Profile owner = mProfiles.get(list.ownerId);
                boolean match;
                // Only one criterion decides a match: email beats organisation, which beats
                // recipient names. With both email and lastname given, the last name is ignored.
                if (!email.isEmpty()) {
                    match = owner != null && email.equalsIgnoreCase(owner.email);
                } else if (!org.isEmpty()) {
                    match = list.organization != null
                            && list.organization.toLowerCase(Locale.US).contains(org.toLowerCase(Locale.US));
                } else {
                    match = false;
                    for (String[] recipient : list.recipients) {
                        // The last name must match whole (ignoring case), while the first name
                        // need only begin with the given text, so firstname=Jo matches a recipient
                        // Joanna.
                        match |= last.equalsIgnoreCase(recipient[1])
                                && (first.isEmpty() || recipient[0].toLowerCase(Locale.US).startsWith(first.toLowerCase(Locale.US)));
                    }
                }
                if (match) {
                    found.add(list);
                }
            }
        }
        ex.xml(200, giftlists(reply(0), found, null).close("GrsDocReply").toString());
    }

    private void ownerLists(Exchange ex) throws IOException {
        String ownerId = ex.pathParam("profileid");
        // An owner without a profile has no lists: the answer says so and still carries its (empty) giftlists.
        Xml xml = profile(ownerId) == null ? giftlists(reply(NO_PROFILE), new ArrayList<GiftList>(), null)
                : giftlists(reply(0), listsOf(ownerId), null);
        ex.xml(200, xml.close("GrsDocReply").toString());
    }

    private void summary(Exchange ex) throws IOException {
        Document body = parse(ex);
        String ownerId = text(body.getDocumentElement(), "OwnerID");
        if (ownerId == null || profile(ownerId) == null) {
            // A body without OwnerID answers 400, and an owner without a profile answers 401.
            ex.xml(200, reply(ownerId == null ? BAD_REQUEST : NO_PROFILE).close("GrsDocReply").toString());
            return;
        }
        Xml xml = reply(0).open("Lists");
        for (GiftList list : listsOf(ownerId)) {
            synchronized (list) {
                int requested = 0;
                int received = 0;
                for (Item item : list.items) {
                    requested += item.requested;
                    received += item.received;
                }
                xml.open("List").element("ListID", list.listId).element("EventType", list.eventType)
                        .element("Private", list.searchable ? "N" : "Y").element("Title", list.title)
                        .element("NumItems", list.items.size()).element("ReqQty", requested)
                        .element("RecvQty", received).element("lastUpdated", isoDate(list.updated))
                        .element("photoURL", "").element("eventState", list.eventState).close("List");
            }
        }
        ex.xml(200, xml.close("Lists").close("GrsDocReply").toString());
    }

    private void createEditList(Exchange ex) throws IOException {
        String ownerId = ex.pathParam("profileid");
        Element root = parse(ex).getDocumentElement();
        Element edit = child(root, "EditList");
        Element create = child(root, "CreateList");
        // When a body holds both EditList and CreateList, EditList wins.
        Element request = edit != null ? edit : create;
        String title = request == null ? null : text(request, "Title");
        if (request == null || title == null || title.trim().isEmpty()) {
            ex.xml(200, reply(BAD_REQUEST).close("GrsDocReply").toString());
            return;
        }
        if (profile(ownerId) == null) {
            ex.xml(200, reply(NO_PROFILE).close("GrsDocReply").toString());
            return;
        }
        GiftList list;
        synchronized (this) {
            if (edit != null) {
                list = mLists.get(text(edit, "ListID"));
                if (list == null || !list.ownerId.equals(ownerId)) {
                    ex.xml(200, reply(NOT_FOUND).close("GrsDocReply").toString());
                    return;
                }
            } else {
                list = newList(ownerId);
                list.organization = "";
            }
        }
        synchronized (list) {
            String type = ex.query("type");
            // The event type comes only from the "type" query parameter; without it an edited list
            // keeps its type and a new one gets OT.
            list.eventType = type != null ? type : list.eventType != null ? list.eventType : "OT";
            list.title = title.trim();
            // Any IsSearchable other than "false", including none at all, makes the list
            // searchable.
            list.searchable = !"false".equalsIgnoreCase(text(request, "IsSearchable"));
            Element date = child(request, "EventDate");
            // Year, Month and Day form yyyy-MM-dd with one-digit parts padded, so 2031, 9 and 5
            // give 2031-09-05; without a Year the date is blank.
            list.eventDate = date == null || text(date, "Year") == null ? "" : text(date, "Year") + "-"
                    + pad(text(date, "Month")) + "-" + pad(text(date, "Day"));
            Element location = child(request, "EventLocation");
            list.eventCity = location == null ? "" : nonNull(text(location, "City"));
            list.eventState = location == null ? "" : nonNull(text(location, "State"));
            if (edit != null && text(edit, "ListMessage") != null) {
                list.message = text(edit, "ListMessage");
            }
            Element recipients = child(request, "Recipients");
            if (recipients != null) {
                list.recipients.clear();
                for (Node n = recipients.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        list.recipients.add(new String[] {nonNull(text((Element)n, "GivenName")),
                                nonNull(text((Element)n, "Surname")), nonNull(text((Element)n, "Role"))});
                    }
                }
            }
            // With no recipients sent or kept, the owner is added as recipient with role PA. The
            // profile check above means owner is not null here.
            if (list.recipients.isEmpty()) {
                Profile owner = profile(ownerId);
                list.recipients.add(new String[] {owner.firstName, owner.lastName, "PA"});
            }
            list.updated = System.currentTimeMillis();
        }
        List<GiftList> one = new ArrayList<GiftList>();
        one.add(list);
        ex.xml(200, giftlists(reply(0), one, list.listId).close("GrsDocReply").toString());
    }

    private void deleteList(Exchange ex) throws IOException {
        boolean removed;
        synchronized (this) {
            removed = mLists.remove(ex.pathParam("listId")) != null;
        }
        ex.xml(200, reply(removed ? 0 : NOT_FOUND).close("GrsDocReply").toString());
    }

    private void detail(Exchange ex) throws IOException {
        GiftList list = list(ex.pathParam("listId"));
        if (list == null) {
            ex.xml(200, reply(NOT_FOUND).close("GrsDocReply").toString());
            return;
        }
        boolean omitPrice = "true".equalsIgnoreCase(ex.query("omitPrice"));
        Profile owner = profile(list.ownerId);
        Xml xml = reply(0).open("list");
        synchronized (list) {
            xml.element("giftlist", list.listId).element("alternateListId", list.alternateListId)
                    .element("title", list.title).element("isSearchable", list.searchable)
                    .element("ownerName", owner == null ? "" : owner.firstName + " " + owner.lastName)
                    .element("profileEmail", owner == null ? "" : owner.email)
                    .element("LastUpdatedTimestamp", isoDate(list.updated)).element("giftcards", "N")
                    .element("eventType", list.eventType).element("eventSubType", "")
                    .element("eventDate", displayDate(list.eventDate)).element("eventCity", list.eventCity)
                    .element("eventState", list.eventState).element("eventCountryCode", "US")
                    .element("AllowFeature", "Y").element("photoURL", "").element("numberOfGuests", "")
                    .element("receivesMarketingEmail", owner != null && owner.optIn)
                    .element("listMessage", list.message);
            int seq = 1;
            for (String[] recipient : list.recipients) {
                xml.open("recipient").element("seq", seq++).element("firstName", recipient[0]).element("middleName", "")
                        .element("lastName", recipient[1]).element("role", recipient[2]).element("gender", "")
                        .close("recipient");
            }
            for (Item item : list.items) {
                // Generic lines and TCINs missing from the catalog get price 0 and blank
                // availability; otherwise the catalog's formatted cents are sent with any $
                // removed.
                JsonObject product = item.isGeneric() ? null : mServer.catalog().product(item.tcin, "tcin");
                xml.open("ListItem").element("lineNum", item.lineNum).element("deleted", false)
                        .element("displayOnList", true).element("sourceCode", item.isGeneric() ? "GI" : "DE")
                        .element("desc", item.title)
                        .element("price", omitPrice || product == null ? "0"
                                : Catalog.formatCents(product.get("priceCents").getAsInt()).replace("$", ""))
                        .element("reqd", item.requested).element("recvd", item.received)
                        .element("upc", item.upc).element("ASIN", item.tcin)
                        .element("availInStore", product == null ? "" : "Y")
                        .element("availOnline", product == null ? "" : "A").close("ListItem");
            }
        }
        ex.xml(200, xml.close("list").close("GrsDocReply").toString());
    }

    private void updateItems(Exchange ex) throws IOException {
        GiftList list = list(ex.pathParam("listId"));
        if (list == null) {
            ex.xml(200, reply(NOT_FOUND).close("GrsDocReply").toString());
            return;
        }
        Element root = parse(ex).getDocumentElement();
        synchronized (list) {
            for (Element add : elements(root, "AddListItem")) {
                String tcin = text(add, "ASIN");
                JsonObject product = tcin == null ? null : mServer.catalog().product(tcin, "tcin");
                // A product is looked up by ASIN as a TCIN first, then by VendorItemID as a UPC.
                if (product == null && text(add, "VendorItemID") != null) {
                    product = mServer.catalog().product(text(add, "VendorItemID"), "upc");
                }
                if (product == null) {
                    ex.xml(200, reply(NOT_FOUND).close("GrsDocReply").toString());
                    return;
                }
                int quantity = number(text(add, "QuantityRequested"), 1);
                Item existing = null;
                // A TCIN already on the list raises that line's requested count instead of adding
                // a line; QuantityPurchased only seeds a new line.
                for (Item item : list.items) {
                    if (Catalog.str(product, "tcin").equals(item.tcin)) {
                        existing = item;
                    }
                }
                if (existing != null) {
                    existing.requested += quantity;
                } else {
                    list.items.add(new Item(list.nextLine++, Catalog.str(product, "tcin"), Catalog.str(product, "upc"),
                            Catalog.str(product, "title"), quantity, number(text(add, "QuantityPurchased"), 0)));
                }
            }
            for (Element generic : elements(root, "Item")) {
                String title = text(generic, "ItemTitle");
                if (title == null || title.trim().isEmpty()) {
                    ex.xml(200, reply(BAD_REQUEST).close("GrsDocReply").toString());
                    return;
                }
                list.items.add(new Item(list.nextLine++, null, null, title.trim(),
                        number(text(generic, "QuantityRequested"), 1), number(text(generic, "QuantityPurchased"), 0)));
            }
            for (Element update : elements(root, "UpdateListItem")) {
                // A missing or non-numeric line number becomes -1. No line has that number, since
                // lines start at 1, so the answer is NOT_FOUND.
                int line = number(text(update, "VendorItemSequenceNumber"), -1);
                Item target = null;
                for (Item item : list.items) {
                    if (item.lineNum == line) {
                        target = item;
                    }
                }
                if (target == null) {
                    ex.xml(200, reply(NOT_FOUND).close("GrsDocReply").toString());
                    return;
                }
                if ("false".equalsIgnoreCase(text(update, "IsDisplayable"))) {
                    // Removing a line never frees its number for reuse, because nextLine only
                    // grows.
                    list.items.remove(target);
                } else {
                    target.requested = number(text(update, "QuantityRequested"), target.requested);
                    target.received = number(text(update, "QuantityPurchased"), target.received);
                }
            }
            list.updated = System.currentTimeMillis();
        }
        ex.xml(200, reply(0).close("GrsDocReply").toString());
    }

    /** A plain barcode picture of the list id: a wide or narrow bar for each bit of each digit. */
    private void barcode(Exchange ex) throws IOException {
        GiftList list = list(ex.pathParam("listId"));
        if (list == null) {
            throw HttpError.notFound("No list " + ex.pathParam("listId"));
        }
        List<Integer> bars = new ArrayList<Integer>();
        for (char c : list.listId.toCharArray()) {
            for (int bit = 3; bit >= 0; bit--) {
                // Each character gives four bars from its low four bits, high bit first: 3 modules
                // wide for a 1 and 1 module for a 0. The digit 5 (low bits 0101) gives bars of 1,
                // 3, 1 and 3 modules.
                bars.add(((c >> bit) & 1) == 1 ? 3 : 1);
            }
        }
        int module = 2;
        int width = module * 4;
        for (int bar : bars) {
            // Two modules of margin on each side, plus each bar and its one-module gap. For id
            // 6001 that is 22 bar modules and 16 gaps, times 2 pixels, plus 8: 84 pixels.
            width += module * (bar + 1);
        }
        int height = 60;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        int x = module * 2;
        for (int bar : bars) {
            for (int i = 0; i < bar * module; i++, x++) {
                // Bars leave a 4-pixel white band at top and bottom.
                for (int y = 4; y < height - 4; y++) {
                    image.setRGB(x, y, 0x000000);
                }
            }
            x += module;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        ex.send(200, "image/png", out.toByteArray());
    }

    private void profile(Exchange ex) throws IOException {
        Profile profile = profile(ex.pathParam("profileid"));
        if (profile == null) {
            ex.xml(200, reply(NO_PROFILE).close("GrsDocReply").toString());
            return;
        }
        ex.xml(200, reply(0).open("owner").element("ownerId", profile.ownerId).element("firstName", profile.firstName)
                .element("middleName", "").element("lastName", profile.lastName).element("accountEmail", profile.email)
                .element("profileEmail", profile.email).element("optIn", profile.optIn).element("gender", "")
                .element("updateTsUTC", "").element("bdate", "").element("age", 0).close("owner")
                .close("GrsDocReply").toString());
    }

    private void createProfile(Exchange ex) throws IOException {
        String ownerId = ex.pathParam("profileid");
        Element create = child(parse(ex).getDocumentElement(), "CreateCustomer");
        String first = create == null ? null : text(create, "GivenName");
        String last = create == null ? null : text(create, "Surname");
        String email = create == null ? null : text(create, "ProfileEmail");
        // The CustomerID in the body must equal the profileid of the path, or the answer is 400.
        if (first == null || last == null || email == null || !ownerId.equals(text(create, "CustomerID"))) {
            ex.xml(200, customerResponse().element("ErrorResponseCode", BAD_REQUEST)
                    .close("ns3:CustomerResponse").toString());
            return;
        }
        synchronized (this) {
            // An existing profile is never replaced here; the answer carries 402 and the
            // CustomerID.
            if (mProfiles.containsKey(ownerId)) {
                ex.xml(200, customerResponse().element("CustomerID", ownerId)
                        .element("ErrorResponseCode", PROFILE_EXISTS).close("ns3:CustomerResponse").toString());
                return;
            }
            mProfiles.put(ownerId, new Profile(ownerId, first, last, email,
                    "true".equalsIgnoreCase(text(create, "ReceivesMarketingEmail"))));
        }
        ex.xml(200, customerResponse().element("CustomerID", ownerId)
                .element("ErrorResponseCode", 0).close("ns3:CustomerResponse").toString());
    }

    /** The create-profile answer's root, its prefix bound (a namespace-aware parser refuses an unbound one). */
    private static Xml customerResponse() {
        return new Xml().raw("<ns3:CustomerResponse xmlns:ns3=\"urn:lists:grs\">");
    }

    /** errorCode 0 for clean text, 1 when the text holds a word of the data set's profanity list. */
    private void profanity(Exchange ex) throws IOException {
        String text = text(parse(ex).getDocumentElement(), "Text");
        int code = 0;
        if (text != null) {
            // The text is lowercased and split on runs of characters that are neither letters nor
            // digits. A listed word therefore matches only as a whole word, and only if it is
            // stored in lowercase.
            for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
                if (mProfanity.contains(word)) {
                    code = 1;
                }
            }
        }
        ex.xml(200, reply(code).element("id", "").element("cookie", "").element("requestId", "")
                .element("server", "stub").close("GrsDocReply").toString());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private synchronized GiftList newList(String ownerId) {
        String id = String.valueOf(mNextListId++);
        GiftList list = new GiftList(id, "A" + id, ownerId);
        mLists.put(id, list);
        return list;
    }

    private static Xml reply(int errorCode) {
        return new Xml().open("GrsDocReply").element("status", "completed").element("errorCode", errorCode);
    }

    private Xml giftlists(Xml xml, List<GiftList> lists, String createdId) {
        if (createdId != null) {
            xml.element("listID", createdId);
        }
        xml.open("giftlists");
        for (GiftList list : lists) {
            Profile owner = profile(list.ownerId);
            synchronized (list) {
                xml.open("giftlist").element("listId", list.listId).element("title", list.title)
                        .element("eventState", list.eventState).element("eventDate", displayDate(list.eventDate))
                        .element("expired", isPast(list.eventDate))
                        .element("ownerName", owner == null ? "" : owner.firstName + " " + owner.lastName)
                        .element("dateModified", isoDate(list.updated)).element("eventType", list.eventType)
                        .element("eventSubType", "").element("photoURL", "").element("isSearchable", list.searchable);
                for (String[] recipient : list.recipients) {
                    xml.element("recipient", recipient[0] + " " + recipient[1]);
                    xml.open("recipientEntry").element("firstName", recipient[0]).element("lastName", recipient[1])
                            .element("role", recipient[2]).close("recipientEntry");
                }
                xml.close("giftlist");
            }
        }
        return xml.close("giftlists");
    }

    private static Document parse(Exchange ex) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(ex.body()));
        } catch (Exception e) {
            throw HttpError.badRequest("Body is not XML: " + e.getMessage());
        }
    }

    private static List<Element> elements(Element root, String name) {
        List<Element> result = new ArrayList<Element>();
        // getElementsByTagName searches all descendants in document order, so child and text may
        // return a deeper element of that name rather than a direct child.
        NodeList nodes = root.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element)nodes.item(i));
        }
        return result;
    }

    private static Element child(Element parent, String name) {
        List<Element> found = parent == null ? new ArrayList<Element>() : elements(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Text of the first descendant of that name, or null. */
    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        return element == null ? null : element.getTextContent();
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String pad(String number) {
        return number != null && number.length() == 1 ? "0" + number : nonNull(number);
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** "2031-09-12" as the app shows it ("September 12, 2031"); blank stays blank. */
    private static String displayDate(String isoDate) {
        Date date = parseIso(isoDate);
        // The two-digit day pattern keeps a leading zero, so 2031-09-05 shows as "September 05,
        // 2031".
        return date == null ? "" : new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(date);
    }

    private static boolean isPast(String isoDate) {
        Date date = parseIso(isoDate);
        // The date parses to local midnight, so a list whose event is today already counts as
        // expired.
        return date != null && date.before(new Date());
    }

    private static Date parseIso(String isoDate) {
        if (isoDate == null || isoDate.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(isoDate);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String isoDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
