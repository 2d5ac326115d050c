package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in web server (test code): the category tree and the search overrides,
 * which the app's background services cache.
 *
 * <ul>
 * <li>GET /v1/categories/cache (serviceUrls.productCategoriesCache): the whole tree as
 * BrowseNodeData JSON {"nodeid","title","childnodes":[..]}; a child with "more" starts the
 * "see more" part of its parent's children.</li>
 * <li>GET /v1/browse/{nodeid} (serviceUrls.browse): one node as BrowseNodeHandler XML, with its
 * children (a "+more" node before the first "more" child) and its ancestors, nearest first.</li>
 * <li>GET /v1/search/overrides (serviceUrls.search_overrides): SearchOverrideList JSON; image and
 * url values that are paths on this server are answered as full URLs.</li>
 * </ul>
 * State starts from stubs/server/data/categories.json and search_overrides.json; tests change it
 * with renameCategory/addCategory/removeCategory/addSearchOverride/setSearchOverrides.
 */
public class CategoriesHandler extends BaseHandler {

    private static final String MORE_IDENTIFIER = "+more";
    private static final String[] URL_FIELDS = {"image", "image_xhdpi", "image_xxhdpi", "url"};

    private JsonObject mTree;
    private JsonObject mOverrides;

    CategoriesHandler(StubServer server) {
        super(server);
        reset();
        get("/v1/categories/cache", this::categoryCache);
        get("/v1/browse/{nodeid}", this::browse);
        get("/v1/search/overrides", this::searchOverrides);
    }

    public synchronized void reset() {
        try {
            mTree = mServer.readData("categories.json").getAsJsonObject();
            mOverrides = mServer.readData("search_overrides.json").getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- routes ----------------------------------------------------------------------------

    private synchronized void categoryCache(Exchange exchange) throws IOException {
        exchange.json(200, mTree);
    }

    private synchronized void browse(Exchange exchange) throws IOException {
        long nodeId;
        try {
            nodeId = Long.parseLong(exchange.pathParam("nodeid"));
        } catch (NumberFormatException e) {
            exchange.xmlError(400, "Invalid browse node id " + exchange.pathParam("nodeid"));
            return;
        }
        List<JsonObject> path = new ArrayList<JsonObject>();
        if (!findPath(mTree, nodeId, path)) {
            exchange.xmlError(404, "No browse node " + nodeId);
            return;
        }
        JsonObject node = path.get(path.size() - 1);
        Xml xml = new Xml().open("BrowseNodes").open("BrowseNode");
        nodeElements(xml, node);
        xml.open("Children");
        boolean moreWritten = false;
        for (JsonElement element : children(node)) {
            JsonObject child = element.getAsJsonObject();
            if (!moreWritten && isMore(child)) {
                moreWritten = true;
                xml.open("BrowseNode").element("BrowseNodeId", node.get("nodeid").getAsLong())
                        .element("Name", "More").element("Identifier", MORE_IDENTIFIER).close("BrowseNode");
            }
            xml.open("BrowseNode");
            nodeElements(xml, child);
            xml.close("BrowseNode");
        }
        xml.close("Children").open("Ancestors");
        for (int i = path.size() - 2; i >= 0; i--) {
            xml.open("BrowseNode");
            nodeElements(xml, path.get(i));
            xml.close("BrowseNode");
        }
        xml.close("Ancestors").close("BrowseNode").close("BrowseNodes");
        exchange.xml(200, xml.toString());
    }

    private synchronized void searchOverrides(Exchange exchange) throws IOException {
        JsonObject document = mOverrides.deepCopy();
        for (JsonObject override : overrideObjects(document)) {
            for (String field : URL_FIELDS) {
                JsonElement value = override.get(field);
                if (value != null && value.isJsonPrimitive() && value.getAsString().startsWith("/")) {
                    override.addProperty(field, exchange.baseUrl() + value.getAsString());
                }
            }
        }
        exchange.json(200, document);
    }

    // ---- state for tests -------------------------------------------------------------------

    /** The title of the top-level category that holds the category, or "". */
    public synchronized String department(long categoryId) {
        for (JsonElement top : mTree.getAsJsonArray("childnodes")) {
            if (holds(top.getAsJsonObject(), categoryId)) {
                return Catalog.str(top.getAsJsonObject(), "title");
            }
        }
        return "";
    }

    private static boolean holds(JsonObject node, long categoryId) {
        if (node.get("nodeid").getAsLong() == categoryId) {
            return true;
        }
        for (JsonElement child : node.getAsJsonArray("childnodes")) {
            if (holds(child.getAsJsonObject(), categoryId)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the category tree. */
    public synchronized JsonObject tree() {
        return mTree.deepCopy();
    }

    /** Renames a category; false when there is no such node. */
    public synchronized boolean renameCategory(long nodeId, String title) {
        JsonObject node = find(nodeId);
        if (node == null) {
            return false;
        }
        node.addProperty("title", title);
        return true;
    }

    /** Adds a leaf category as the last child of a parent; false when there is no such parent. */
    public synchronized boolean addCategory(long parentId, long nodeId, String title) {
        JsonObject parent = find(parentId);
        if (parent == null || find(nodeId) != null) {
            return false;
        }
        JsonObject node = new JsonObject();
        node.addProperty("nodeid", nodeId);
        node.addProperty("title", title);
        node.add("childnodes", new JsonArray());
        children(parent).add(node);
        return true;
    }

    /** Removes a category and its subtree; false when there is no such node (or it is the root). */
    public synchronized boolean removeCategory(long nodeId) {
        List<JsonObject> path = new ArrayList<JsonObject>();
        if (!findPath(mTree, nodeId, path) || path.size() < 2) {
            return false;
        }
        return children(path.get(path.size() - 2)).remove(path.get(path.size() - 1));
    }

    /** Adds an android search override; keywords match whole queries, case-insensitively. */
    public synchronized void addSearchOverride(String name, String browseNodeId, String url, String... keywords) {
        JsonObject override = new JsonObject();
        override.addProperty("name", name);
        override.addProperty("browseNodeId", browseNodeId);
        override.addProperty("url", url == null ? "" : url);
        override.addProperty("accessibilityLabel", name);
        JsonArray words = new JsonArray();
        for (String keyword : keywords) {
            words.add(keyword);
        }
        override.add("keyword", words);
        androidOverrides(mOverrides).add(override);
    }

    /** Replaces the whole search overrides document (SearchOverrideList JSON). */
    public synchronized void setSearchOverrides(String json) {
        mOverrides = JsonParser.parseString(json).getAsJsonObject();
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static void nodeElements(Xml xml, JsonObject node) {
        long id = node.get("nodeid").getAsLong();
        xml.element("BrowseNodeId", id).element("Name", Catalog.str(node, "title"))
                .element("Identifier", String.valueOf(id));
    }

    private static boolean isMore(JsonObject node) {
        JsonElement more = node.get("more");
        return more != null && more.isJsonPrimitive() && !more.getAsString().isEmpty();
    }

    private static JsonArray children(JsonObject node) {
        JsonElement children = node.get("childnodes");
        if (children == null || !children.isJsonArray()) {
            children = new JsonArray();
            node.add("childnodes", children);
        }
        return children.getAsJsonArray();
    }

    private JsonObject find(long nodeId) {
        List<JsonObject> path = new ArrayList<JsonObject>();
        return findPath(mTree, nodeId, path) ? path.get(path.size() - 1) : null;
    }

    /** Fills path with the nodes from the root to the wanted node. */
    private static boolean findPath(JsonObject node, long nodeId, List<JsonObject> path) {
        path.add(node);
        if (node.get("nodeid").getAsLong() == nodeId) {
            return true;
        }
        for (JsonElement child : children(node)) {
            if (findPath(child.getAsJsonObject(), nodeId, path)) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    private static List<JsonObject> overrideObjects(JsonObject document) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        JsonObject wrapper = document.getAsJsonObject("searchoverrides");
        if (wrapper != null && wrapper.has("platform")) {
            for (JsonElement platform : wrapper.getAsJsonArray("platform")) {
                JsonElement overrides = platform.getAsJsonObject().get("override");
                if (overrides != null && overrides.isJsonArray()) {
                    for (JsonElement override : overrides.getAsJsonArray()) {
                        result.add(override.getAsJsonObject());
                    }
                }
            }
        }
        return result;
    }

    private static JsonArray androidOverrides(JsonObject document) {
        JsonObject wrapper = document.getAsJsonObject("searchoverrides");
        if (wrapper == null) {
            wrapper = new JsonObject();
            document.add("searchoverrides", wrapper);
        }
        if (!wrapper.has("platform")) {
            wrapper.add("platform", new JsonArray());
        }
        JsonArray platforms = wrapper.getAsJsonArray("platform");
        for (JsonElement platform : platforms) {
            if ("android".equals(Catalog.str(platform.getAsJsonObject(), "type"))) {
                JsonObject p = platform.getAsJsonObject();
                if (!p.has("override")) {
                    p.add("override", new JsonArray());
                }
                return p.getAsJsonArray("override");
            }
        }
        JsonObject android = new JsonObject();
        android.addProperty("type", "android");
        android.add("override", new JsonArray());
        platforms.add(android);
        return android.getAsJsonArray("override");
    }
}
