/*
 * Wraps one HttpExchange. The raw path and query are split and decoded once, at construction. The
 * body is read on first use and cached, so every body accessor sees the same bytes. send may run
 * only once per exchange, and it closes the exchange.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in web server (test code): one request and its answer. Reads the path, query, headers and
 * body; writes answers with Cache-Control: no-cache and an RFC 1123 Date header.
 */
public class Exchange {

    private final HttpExchange mExchange;
    private final String mPath;
    private final Map<String, List<String>> mQuery;
    private Map<String, String> mPathParams = Collections.emptyMap();
    private byte[] mBody;
    private boolean mAnswered;

    Exchange(HttpExchange exchange) {
        mExchange = exchange;
        mPath = exchange.getRequestURI().getRawPath();
        mQuery = parseForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
    }

    // ---- request ---------------------------------------------------------------------------

    public String method() {
        return mExchange.getRequestMethod().toUpperCase(Locale.US);
    }

    /** The decoded path, e.g. /v2/store/1375. */
    public String path() {
        return decodePath(mPath);
    }

    /** The raw query string or null. */
    public String rawQuery() {
        return mExchange.getRequestURI().getRawQuery();
    }

    /** First value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = mQuery.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** First value of a query parameter, or the fallback when it is absent or empty. */
    public String query(String name, String fallback) {
        String value = query(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** A query parameter that must be there; a 400 error otherwise. */
    public String require(String name) {
        String value = query(name);
        if (value == null || value.isEmpty()) {
            throw HttpError.badRequest("Missing parameter " + name);
        }
        return value;
    }

    /** A query parameter parsed as an int; the fallback when absent, a 400 error when not a number. */
    public int queryInt(String name, int fallback) {
        String value = query(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("Parameter " + name + " is not a number: " + value);
        }
    }

    public Map<String, List<String>> queryParams() {
        return mQuery;
    }

    /** A {name} segment of the route pattern. */
    public String pathParam(String name) {
        return mPathParams.get(name);
    }

    void setPathParams(Map<String, String> params) {
        mPathParams = params;
    }

    public String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    /** The token of an "Authorization: Bearer <token>" header, or null. */
    public String bearerToken() {
        String auth = header("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return auth.substring(7).trim();
        }
        return null;
    }

    public byte[] body() throws IOException {
        if (mBody == null) {
            InputStream in = mExchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            mBody = out.toByteArray();
        }
        return mBody;
    }

    public String bodyText() throws IOException {
        return new String(body(), requestCharset(StandardCharsets.UTF_8));
    }

    /** The body as a JSON object; a 400 error when it is not one. */
    public JsonObject bodyJson() throws IOException {
        try {
            JsonElement element = JsonParser.parseString(bodyText());
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // falls through to the error below
        }
        throw HttpError.badRequest("Body is not a JSON object");
    }

    /** Form fields of an application/x-www-form-urlencoded body (ISO-8859-1 unless a charset is given). */
    public Map<String, List<String>> bodyForm() throws IOException {
        Charset charset = requestCharset(StandardCharsets.ISO_8859_1);
        return parseForm(new String(body(), charset), charset);
    }

    private Charset requestCharset(Charset fallback) {
        String type = header("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).trim());
                    } catch (RuntimeException e) {
                        return fallback;
                    }
                }
            }
        }
        return fallback;
    }

    /** The address this server answers on, e.g. http://127.0.0.1:8765. */
    public String baseUrl() {
        return "http://127.0.0.1:" + mExchange.getLocalAddress().getPort();
    }

    // ---- answers ---------------------------------------------------------------------------

    public void json(int status, JsonElement body) throws IOException {
        send(status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void json(int status, String body) throws IOException {
        send(status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public void xml(int status, String body) throws IOException {
        send(status, "application/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public void text(int status, String contentType, String body) throws IOException {
        send(status, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The error body of ErrorList: {"errors":[{"errorCode","errorKey","errorMessage"}]}. */
    public void error(int status, String errorCode, String errorKey, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("errorCode", errorCode);
        detail.addProperty("errorKey", errorKey);
        detail.addProperty("errorMessage", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        json(status, body);
    }

    /** The error body of AddressError: {"Error":{"Message","Detail"}} (auth and address errors). */
    public void addressError(int status, String message, String detail) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("Message", message);
        error.addProperty("Detail", detail);
        JsonObject body = new JsonObject();
        body.add("Error", error);
        json(status, body);
    }

    /** The error body the SAX handlers read: <Error><Message>text</Message></Error>. */
    public void xmlError(int status, String message) throws IOException {
        xml(status, "<Error><Message>" + Xml.escape(message) + "</Message></Error>");
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        if (mAnswered) {
            throw new IllegalStateException("already answered " + path());
        }
        mAnswered = true;
        mExchange.getResponseHeaders().set("Content-Type", contentType);
        mExchange.getResponseHeaders().set("Cache-Control", "no-cache");
        mExchange.getResponseHeaders().set("Date", httpDate(new Date()));
        // A 204 status, a HEAD request or an empty body all send length -1, so no response body
        // stream is opened or written.
        boolean empty = body.length == 0 || status == 204 || "HEAD".equals(method());
        mExchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            OutputStream out = mExchange.getResponseBody();
            out.write(body);
            out.close();
        }
        mExchange.close();
    }

    boolean isAnswered() {
        return mAnswered;
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** RFC 1123 date in GMT, as the app reads the Date header for token expiry. */
    public static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    static Map<String, List<String>> parseForm(String raw, Charset charset) {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), charset);
            List<String> values = result.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                result.put(name, values);
            }
            values.add(value);
        }
        return result;
    }

    /** Form/query decoding: '+' is a space. */
    private static String decode(String value, Charset charset) {
        try {
            return URLDecoder.decode(value, charset.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** Path decoding: '+' stays a plus. */
    static String decodePath(String value) {
        // Each '+' is turned into %2B first, so URLDecoder keeps it as a plus: the raw path /a+b
        // decodes to /a+b, not "/a b".
        return decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
