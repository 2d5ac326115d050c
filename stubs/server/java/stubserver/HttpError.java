/*
 * Carries the status, errorCode and errorKey a route wants answered; each factory fixes all three.
 */
package stubserver;

/**
 * Stand-in web server (test code): an error answer. Thrown by a route; the server turns it into
 * the error body the app's parsers read: {"errors":[{"errorCode","errorKey","errorMessage"}]}.
 */
public class HttpError extends RuntimeException {

    private final int mStatus;
    private final String mErrorCode;
    private final String mErrorKey;

    public HttpError(int status, String errorCode, String errorKey, String message) {
        super(message);
        mStatus = status;
        mErrorCode = errorCode;
        mErrorKey = errorKey;
    }

    public static HttpError badRequest(String message) {
        return new HttpError(400, "400", "_ERR_BAD_REQUEST", message);
    }

    public static HttpError notFound(String message) {
        return new HttpError(404, "404", "_ERR_NOT_FOUND", message);
    }

    public static HttpError unauthorized(String message) {
        return new HttpError(401, "401", "_ERR_UNAUTHORIZED", message);
    }

    public int getStatus() {
        return mStatus;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorKey() {
        return mErrorKey;
    }
}
