package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in web server (test code): receives the tracking beacons and records
 * them; tests read what was recorded.
 *
 * <ul>
 * <li>/b/ss/{account}/... : analytics image beacons (com.talmetec.AnalyticsTracker builds
 * "&lt;server&gt;/b/ss/&lt;account&gt;/0?..."); answered with a 1x1 GIF.</li>
 * <li>/replay/... (session replay uploads), /uem/... (monitoring agent), /beacon/... (any
 * other tracker): answered with "{}".</li>
 * </ul>
 * Any method is accepted.
 */
public class TrackingHandler extends BaseHandler {

    /** One recorded beacon. */
    public static final class Beacon {
        public final String method;
        public final String path;
        public final Map<String, List<String>> params;
        public final String body;
        public final long time;

        Beacon(String method, String path, Map<String, List<String>> params, String body) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
            this.time = System.currentTimeMillis();
        }

        /** First value of a query parameter, or null. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (body.isEmpty() ? "" : " body=" + body.length() + " chars");
        }
    }

    private static final byte[] GIF = {
        'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff,
        (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'
    };

    private final List<Beacon> mBeacons = new ArrayList<Beacon>();

    TrackingHandler(StubServer server) {
        super(server);
        any("/b/ss/*", this::imageBeacon);
        any("/replay/*", this::jsonBeacon);
        any("/uem/*", this::jsonBeacon);
        any("/beacon/*", this::jsonBeacon);
    }

    private void imageBeacon(Exchange exchange) throws IOException {
        record(exchange);
        exchange.send(200, "image/gif", GIF);
    }

    private void jsonBeacon(Exchange exchange) throws IOException {
        record(exchange);
        exchange.json(200, "{}");
    }

    private void record(Exchange exchange) throws IOException {
        Beacon beacon = new Beacon(exchange.method(), exchange.path(), exchange.queryParams(),
                exchange.bodyText());
        synchronized (mBeacons) {
            mBeacons.add(beacon);
            mBeacons.notifyAll();
        }
    }

    /** Every beacon so far, oldest first. */
    public List<Beacon> beacons() {
        synchronized (mBeacons) {
            return new ArrayList<Beacon>(mBeacons);
        }
    }

    /** The beacons whose path starts with a prefix, e.g. "/b/ss/". */
    public List<Beacon> beacons(String pathPrefix) {
        List<Beacon> result = new ArrayList<Beacon>();
        for (Beacon beacon : beacons()) {
            if (beacon.path.startsWith(pathPrefix)) {
                result.add(beacon);
            }
        }
        return result;
    }

    /**
     * Waits until at least count beacons with the path prefix are recorded, at most timeoutMillis
     * (trackers send from their own threads).
     *
     * @return the matching beacons (fewer than count when the time ran out).
     */
    public List<Beacon> awaitBeacons(String pathPrefix, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (mBeacons) {
            while (true) {
                List<Beacon> found = beacons(pathPrefix);
                long left = end - System.currentTimeMillis();
                if (found.size() >= count || left <= 0) {
                    return found;
                }
                mBeacons.wait(left);
            }
        }
    }

    public void clear() {
        synchronized (mBeacons) {
            mBeacons.clear();
        }
    }
}
