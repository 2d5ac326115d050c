package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in web server (test code): base of the handler classes, one a feature area. A handler
 * registers its routes in its constructor with get/post/put/delete/any; a pattern is a path whose
 * "{name}" segments match one segment each (read with Exchange.pathParam) and whose last segment
 * may be "*" (the rest of the path). The query string never takes part in matching. A route
 * answers through the Exchange, or throws HttpError for an error answer.
 */
public abstract class BaseHandler {

    /** A route's work. */
    public interface Action {
        void handle(Exchange exchange) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Action action;

        Route(String method, String pattern, Action action) {
            this.method = method;
            this.segments = split(pattern);
            this.action = action;
        }
    }

    protected final StubServer mServer;
    private final List<Route> mRoutes = new ArrayList<Route>();

    protected BaseHandler(StubServer server) {
        mServer = server;
    }

    protected void get(String pattern, Action action) {
        mRoutes.add(new Route("GET", pattern, action));
    }

    protected void post(String pattern, Action action) {
        mRoutes.add(new Route("POST", pattern, action));
    }

    protected void put(String pattern, Action action) {
        mRoutes.add(new Route("PUT", pattern, action));
    }

    protected void delete(String pattern, Action action) {
        mRoutes.add(new Route("DELETE", pattern, action));
    }

    /** A route for every method. */
    protected void any(String pattern, Action action) {
        mRoutes.add(new Route(null, pattern, action));
    }

    /**
     * Runs the first route whose method and pattern match.
     *
     * @return 0 when a route answered, 405 when only the method differed, 404 when no pattern matched.
     */
    int dispatch(Exchange exchange, String[] pathSegments) throws IOException {
        int result = 404;
        for (Route route : mRoutes) {
            Map<String, String> params = match(route.segments, pathSegments);
            if (params == null) {
                continue;
            }
            if (route.method != null && !route.method.equals(exchange.method())
                    && !("HEAD".equals(exchange.method()) && "GET".equals(route.method))) {
                result = 405;
                continue;
            }
            exchange.setPathParams(params);
            route.action.handle(exchange);
            return 0;
        }
        return result;
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        Map<String, String> params = Collections.emptyMap();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if ("*".equals(p) && i == pattern.length - 1) {
                return params;
            }
            if (i >= path.length) {
                return null;
            }
            if (p.startsWith("{") && p.endsWith("}")) {
                if (params.isEmpty()) {
                    params = new HashMap<String, String>();
                }
                params.put(p.substring(1, p.length() - 1), path[i]);
            } else if (!p.equals(path[i])) {
                return null;
            }
        }
        return pattern.length == path.length ? params : null;
    }
}
