package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * Stand-in web server (test code): the remote config.
 *
 * GET /android/configuration/config.json answers the server's config document, which starts as
 * the app's bundled src/main/assets/config.json ({"config":{...}}). Host entries of the
 * "environment" block that name the loopback address are answered with this server's own
 * address, so a server on another port serves a config that points at itself. Tests change the
 * served config through set/setAppVersion/setShowUpgradeDialog; reset goes back to the bundled one.
 */
public class ConfigHandler extends BaseHandler {

    public static final String PATH = "/android/configuration/config.json";
    private static final String BUNDLED = "src/main/assets/config.json";
    private static final String LOOPBACK = "http://127.0.0.1:";

    private JsonObject mDocument;

    ConfigHandler(StubServer server) {
        super(server);
        reset();
        get(PATH, this::serveConfig);
    }

    private void serveConfig(Exchange exchange) throws IOException {
        JsonObject document = document();
        JsonElement environment = document.getAsJsonObject("config").get("environment");
        if (environment != null && environment.isJsonObject()) {
            for (Map.Entry<String, JsonElement> env : environment.getAsJsonObject().entrySet()) {
                if (!env.getValue().isJsonObject()) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> host : env.getValue().getAsJsonObject().entrySet()) {
                    JsonElement value = host.getValue();
                    if (value.isJsonPrimitive() && value.getAsString().startsWith(LOOPBACK)) {
                        host.setValue(new JsonPrimitive(exchange.baseUrl()));
                    }
                }
            }
        }
        exchange.json(200, document);
    }

    /** Serves the bundled config again. */
    public synchronized void reset() {
        try {
            mDocument = StubServer.readJson(mServer.file(BUNDLED)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A copy of the served document, {"config":{...}} (hosts as stored). */
    public synchronized JsonObject document() {
        return mDocument.deepCopy();
    }

    /**
     * Sets a value of the served config. The key is a path of object keys inside "config",
     * separated by dots: "app_version", "native_cart.enabled", "serviceUrls.browse.apigee".
     * Missing objects on the way are created; a value of null removes the key.
     */
    public synchronized void set(String key, Object value) {
        String[] parts = key.split("\\.");
        JsonObject object = mDocument.getAsJsonObject("config");
        for (int i = 0; i < parts.length - 1; i++) {
            JsonElement next = object.get(parts[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                object.add(parts[i], next);
            }
            object = next.getAsJsonObject();
        }
        String last = parts[parts.length - 1];
        if (value == null) {
            object.remove(last);
        } else if (value instanceof JsonElement) {
            object.add(last, (JsonElement) value);
        } else if (value instanceof Boolean) {
            object.addProperty(last, (Boolean) value);
        } else if (value instanceof Number) {
            object.addProperty(last, (Number) value);
        } else {
            object.addProperty(last, String.valueOf(value));
        }
    }

    /** The app version the served config announces ("app_version"). */
    public void setAppVersion(String version) {
        set("app_version", version);
    }

    /** Whether the served config asks the app to prompt for an upgrade ("show_upgrade_dialog"). */
    public void setShowUpgradeDialog(boolean show) {
        set("show_upgrade_dialog", show);
    }
}
