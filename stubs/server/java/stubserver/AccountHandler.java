package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in web server (test code): account: sign-in tokens, guest accounts, password reset, sign-out (account.*).
 * A plain stand-in for the sign-in service: it keeps the accounts created through it (in memory), issues an
 * access token with an expiry in seconds for a matching e-mail and password, exchanges a refresh token for a new
 * access token and revokes a token on sign-out. It starts with the accounts of stubs/server/data/accounts.json.
 * Signing in or creating an account from a guest session carries the guest's cart over to the account. Errors
 * are ErrorList JSON with the keys the app understands, answered with 400 to the POSTs (see checkLogon).
 */
public class AccountHandler extends BaseHandler {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** An account created through the server. */
    public static final class Account {
        public final String userId;
        public final String logonId;
        public final String firstName;
        public final String lastName;
        public final boolean sendMeEmail;
        volatile String password;

        Account(String userId, String logonId, String password, String firstName, String lastName, boolean sendMeEmail) {
            this.userId = userId;
            this.logonId = logonId;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.sendMeEmail = sendMeEmail;
        }
    }

    private static final class Token {
        final Account account;
        final String refreshToken;
        final long expiresAt;

        Token(Account account, String refreshToken, long expiresAt) {
            this.account = account;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Account> mAccounts = new HashMap<String, Account>();
    private final Map<String, Token> mTokens = new HashMap<String, Token>();
    private final Map<String, Account> mRefreshTokens = new HashMap<String, Account>();
    private final Map<String, Integer> mPasswordResets = new HashMap<String, Integer>();
    private int mNextUserId = 1001;
    private long mTokenLifetimeSeconds = 3600;

    AccountHandler(StubServer server) {
        super(server);
        post("/v1/auth", this::auth);
        delete("/v1/auth", this::signout);
        post("/v1/guests", this::createGuest);
        post("/v1/guests/password/reset", this::resetPassword);
        try {
            for (JsonElement e : server.readData("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                Account account = new Account(string(a, "userId"), string(a, "logonId"), string(a, "password"),
                        string(a, "firstName"), string(a, "lastName"), false);
                mAccounts.put(account.logonId.toLowerCase(), account);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---- test-facing -----------------------------------------------------------------------

    public synchronized Account account(String email) {
        return mAccounts.get(email.toLowerCase());
    }

    /** Lifetime of access tokens issued from now on. */
    public synchronized void setTokenLifetimeSeconds(long seconds) {
        mTokenLifetimeSeconds = seconds;
    }

    /** The account an access token belongs to, or null when it is unknown, revoked or expired. */
    public synchronized Account accountForToken(String accessToken) {
        Token token = accessToken == null ? null : mTokens.get(accessToken);
        return token == null || token.expiresAt <= System.currentTimeMillis() ? null : token.account;
    }

    /** How many password resets were asked for this e-mail. */
    public synchronized int passwordResets(String email) {
        Integer count = mPasswordResets.get(email.toLowerCase());
        return count == null ? 0 : count;
    }

    // ---- routes ----------------------------------------------------------------------------

    private void auth(Exchange ex) throws IOException {
        if (ex.bodyText().trim().isEmpty()) {
            // No credentials (the app's guest session): an anonymous account without a logon id.
            Account guest;
            synchronized (this) {
                guest = new Account("G" + (mNextUserId++), null, null, null, null, false);
            }
            ex.json(200, issue(guest));
            return;
        }
        JsonObject body = ex.bodyJson();
        Account account;
        synchronized (this) {
            if ("refresh_token".equals(string(body, "grant_type"))) {
                String refresh = string(body, "refresh_token");
                account = refresh == null ? null : mRefreshTokens.remove(refresh);
                if (account == null) {
                    throw new HttpError(400, "400", "_ERR_INVALID_REFRESH_TOKEN", "The refresh token is not valid.");
                }
                revokeTokensWithRefresh(refresh);
            } else {
                account = checkLogon(string(body, "logonId"), string(body, "logonPassword"));
            }
        }
        if (!"refresh_token".equals(string(body, "grant_type"))) {
            carryOverGuestCart(ex, account);
        }
        ex.json(200, issue(account));
    }

    private Account checkLogon(String logonId, String password) {
        if (isBlank(logonId)) {
            throw new HttpError(400, "400", "_ERR_REQUIRED_LOGON_ID", "Please enter your e-mail address.");
        }
        if (isBlank(password)) {
            throw new HttpError(400, "400", "_ERR_REQUIRED_LOGON_PASSWORD", "Please enter your password.");
        }
        if (!EMAIL.matcher(logonId.trim()).matches()) {
            throw new HttpError(400, "400", "_ERR_PATTERN_LOGON_ID", "The e-mail address is not valid.");
        }
        Account account = mAccounts.get(logonId.trim().toLowerCase());
        if (account == null || !account.password.equals(password)) {
            // 400, not 401: the JDK's HttpURLConnection (the host's in Robolectric) drops the body of a 401
            // answered to a fixed-length streaming POST (HttpRetryException), and the app reads its error
            // key from that body.
            throw new HttpError(400, "400", "_ERR_INVALID_EMAILPASSWORD",
                    "The e-mail address or password is not correct.");
        }
        return account;
    }

    /** A request sent with a guest session's token hands that guest's cart to the account. */
    private void carryOverGuestCart(Exchange ex, Account account) {
        Account guest = accountForToken(ex.bearerToken());
        if (guest != null && guest.logonId == null) {
            mServer.cart().carryOver(guest.userId, account.userId);
        }
    }

    private synchronized JsonObject issue(Account account) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        mTokens.put(accessToken, new Token(account, refreshToken,
                System.currentTimeMillis() + mTokenLifetimeSeconds * 1000L));
        mRefreshTokens.put(refreshToken, account);
        return authJson(account, accessToken, refreshToken, mTokenLifetimeSeconds);
    }

    private void revokeTokensWithRefresh(String refreshToken) {
        mTokens.values().removeIf(token -> token.refreshToken.equals(refreshToken));
    }

    private static JsonObject authJson(Account account, String accessToken, String refreshToken, long lifetime) {
        JsonObject auth = new JsonObject();
        auth.addProperty("userId", account.userId);
        auth.addProperty("logonId", account.logonId);
        auth.addProperty("firstName", account.firstName);
        auth.addProperty("lastName", account.lastName);
        auth.addProperty("city", "");
        auth.addProperty("state", "");
        auth.addProperty("screenName", account.firstName);
        auth.addProperty("cartQuantity", "0");
        auth.addProperty("cartAmount", "0.00");
        auth.addProperty("pluckToken", "h=" + account.userId + "&u=" + account.userId);
        auth.addProperty("personalizationID", account.userId);
        auth.addProperty("accessToken", accessToken);
        auth.addProperty("refreshToken", refreshToken);
        auth.addProperty("expiryTime", String.valueOf(lifetime));
        return auth;
    }

    private void signout(Exchange ex) throws IOException {
        String token = ex.bearerToken();
        synchronized (this) {
            Token removed = token == null ? null : mTokens.remove(token);
            if (removed == null) {
                throw HttpError.unauthorized("Not signed in.");
            }
            mRefreshTokens.remove(removed.refreshToken);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "You are signed out.");
        ex.json(200, answer);
    }

    private void createGuest(Exchange ex) throws IOException {
        JsonObject body = ex.bodyJson();
        String logonId = string(body, "logonId");
        String password = string(body, "logonPassword");
        String firstName = string(body, "firstName");
        String lastName = string(body, "lastName");
        if (isBlank(firstName) || isBlank(lastName)) {
            throw new HttpError(400, "400", "_ERR_REQUIRED_NAME", "Please enter your first and last name.");
        }
        if (isBlank(password)) {
            throw new HttpError(400, "400", "_ERR_REQUIRED_LOGON_PASSWORD", "Please enter a password.");
        }
        if (!password.equals(string(body, "logonPasswordVerify"))) {
            throw new HttpError(400, "400", "_ERR_PASSWORDS_NOT_SAME", "The passwords do not match.");
        }
        Account account;
        synchronized (this) {
            if (isBlank(logonId)) {
                throw new HttpError(400, "400", "_ERR_REQUIRED_LOGON_ID", "Please enter your e-mail address.");
            }
            if (!EMAIL.matcher(logonId.trim()).matches()) {
                throw new HttpError(400, "400", "_ERR_PATTERN_LOGON_ID", "The e-mail address is not valid.");
            }
            if (mAccounts.containsKey(logonId.trim().toLowerCase())) {
                throw new HttpError(409, "409", "_ERR_LOGONID_ALREADY_EXIST",
                        "An account with this e-mail address already exists.");
            }
            account = new Account("U" + (mNextUserId++), logonId.trim(), password, firstName, lastName,
                    "true".equals(string(body, "sendMeEmail")));
            mAccounts.put(account.logonId.toLowerCase(), account);
        }
        carryOverGuestCart(ex, account);
        ex.json(200, issue(account));
    }

    private void resetPassword(Exchange ex) throws IOException {
        String email = string(ex.bodyJson(), "emailId");
        if (isBlank(email) || !EMAIL.matcher(email.trim()).matches()) {
            throw new HttpError(400, "400", "_ERR_PATTERN_LOGON_ID", "The e-mail address is not valid.");
        }
        // Only the count read by passwordResets is kept: unlike a reset service, this stub sends
        // no e-mail, though its answer says one is on its way.
        synchronized (this) {
            String key = email.trim().toLowerCase();
            Integer count = mPasswordResets.get(key);
            mPasswordResets.put(key, count == null ? 1 : count + 1);
        }
        // The same answer whether or not the account exists, as a reset service does.
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "If an account exists for " + email.trim()
                + ", an e-mail with a link to reset the password is on its way.");
        ex.json(200, answer);
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
