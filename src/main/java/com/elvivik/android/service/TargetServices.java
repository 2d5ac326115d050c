/*
 * Shared base for the static service facades. It reads the TargetConfig, builds urls and JSON
 * headers, and runs BaseHttpRequest objects. Every request path ends in fetchResultAndVerify,
 * which calls fetchResult, then checks getError and turns a recorded HttpError into an
 * AppException through createException. The retry variant repeats a failed request once, on a
 * clone. generateHeaders may refresh the auth held in AuthHolder before reading its token, so it
 * touches sign-in state that the whole app shares.
 */
package com.elvivik.android.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.loaders.AuthRefreshHelper;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.ExceptionFactory;
import com.elvivik.android.exception.GenericApiException;
import com.elvivik.android.exception.RequestException;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.service.config.TargetConfigFactory;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.util.LogUtils;
import com.lanvenix.http.BasicNameValuePair;
import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.converter.JSONObjectConverter;
import com.lanvenix.http.request.BaseHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of the service facades: access to the configuration, url building, headers, and running a
 * request so that a failure surfaces as an AppException whose message is the server's error body.
 */
public class TargetServices {

    private static final String TAG = LogUtils.getLogTag(TargetServices.class);

    /**
     * A shared immutable list; adding to it throws UnsupportedOperationException, so callers must
     * copy it before they add to it.
     */
    public static final List<NameValuePair> EMPTY_PARAMS = Collections.emptyList();

    /**
     * The key sent for "{twskey}" and as the api "key" parameter.
     */
    private static final String TWS_KEY = "YOUR_TWS_KEY";

    /** Time in milliseconds to wait before the single retry of fetchResultAndVerifyWithRetry. */
    private static final int RETRY_DELAY = 2000;

    /**
     * Protected, so the class is only extended, and its static methods are called through the
     * class.
     */
    protected TargetServices() {
    }

    /**
     * The config is looked up through the factory on every call rather than cached in this class.
     */
    public static TargetConfig getConfiguration() {
        return TargetConfigFactory.getTargetConfigFactory().getTargetConfig();
    }

    /**
     * Loads the whole remote config (wrapper included). When the debug settings name a custom
     * config endpoint, that endpoint is used instead of the given url.
     */
    public static JSONObject getConfigurationRemote(Context context, String url) throws Exception {
        String configUrl = DebugSettings.useCustomConfigEndpoint() ? DebugSettings.getConfigUrl() : url;
        logUrl(configUrl);
        BaseHttpRequest<JSONObject> request = new RequestFactory(RequestFactory.RequestType.GET, context, configUrl)
                .acceptJson().getRequest(JSONObjectConverter.instance);
        // The cache is bypassed so that each load reaches the endpoint instead of an earlier
        // stored response.
        request.setUsingCache(false);
        JSONObject config = fetchResultAndVerify(context, request);
        // A null body without a recorded error still counts as a failure.
        if (config == null) {
            throw new AppException("Empty configuration");
        }
        return config;
    }

    /**
     * The config argument is not read, so every environment gets the same key.
     */
    public static String getKeyForEnvironment(TargetConfig config) {
        return TWS_KEY;
    }

    /**
     * Appends the api key and the given parameters (URL-encoded) as a query string.
     */
    public static String buildApigeeParameterizedUrl(String url, List<NameValuePair> params) {
        TargetUrl targetUrl = new TargetUrl(url);
        // The api key always comes first, ahead of the given parameters.
        targetUrl.optAppendParam(ServiceConsts.API_KEY_PARAM, TWS_KEY);
        if (params != null) {
            for (NameValuePair param : params) {
                // Only the names pass through tryToEncode here; the values go to optAppendParam as
                // given.
                targetUrl.optAppendParam(tryToEncode(param.getName()), param.getValue());
            }
        }
        return targetUrl.getUrl();
    }

    /**
     * JSON Accept and Content-Type headers, plus the bearer token of the signed-in user when
     * isAuthenticated. The list is mutable: RequestFactory adds to it.
     */
    public static List<NameValuePair> generateHeaders(boolean isAuthenticated) {
        // A new list is built on every call, because callers and RequestFactory add to it.
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Accept", "application/json"));
        headers.add(new BasicNameValuePair("Content-Type", "application/json"));
        if (isAuthenticated) {
            // An expired token is exchanged for a fresh one before it is sent.
            AuthRefreshHelper.checkAuthIfNecessary();
        }
        // Auth is read after the refresh, so the token sent is the refreshed one.
        Auth auth = AuthHolder.getAuth();
        // With no auth or no token, the header is left out and the request goes without
        // credentials.
        if (isAuthenticated && auth != null && auth.getAccessToken() != null) {
            headers.add(new BasicNameValuePair("Authorization", "Bearer " + auth.getAccessToken()));
        }
        return headers;
    }

    public static void logHeaders(List<NameValuePair> headers) {
        // A null list logs nothing.
        if (headers != null) {
            for (NameValuePair header : headers) {
                LogUtils.LOGD(TAG, "header " + header.getName() + ": " + header.getValue());
            }
        }
    }

    public static void logUrl(String url) {
        LogUtils.LOGD(TAG, "url " + url);
    }

    /**
     * URL-encodes the text as UTF-8; null stays null.
     */
    public static String tryToEncode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // URLEncoder turns spaces into "+" and commas into "%2C", e.g. "New York, NY" →
            // "New+York%2C+NY".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 were unsupported, the text would be returned unencoded.
            return text;
        }
    }

    /**
     * Escapes the XML special characters of the text; null gives an empty text.
     */
    public static String xmlEncode(String text) {
        // Worked case: "a<b & c" → "a&lt;b &amp; c".
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * Runs the request. A recorded error is thrown: no network as a RequestException, anything
     * else as a GenericApiException carrying the error description (the server's error body for a
     * bad status), turned into an UnauthorizedException or InvalidAccessTokenException when the
     * body says so. A null result without an error is returned as null.
     */
    public static <T> T fetchResultAndVerify(Context context, BaseHttpRequest<T> request) throws AppException {
        // The fetch must run first, because the request records its error during the fetch.
        T result = request.fetchResult();
        HttpError error = request.getError();
        if (error != null) {
            // A recorded error wins over any result the request may also hold.
            throw createException(error);
        }
        return result;
    }

    /**
     * As fetchResultAndVerify, retrying once with a clone of the request when it failed without an
     * answer from the server (network or protocol failure). Returns the request whose response
     * headers belong to the result, with the result.
     */
    public static <T> Pair<BaseHttpRequest<T>, T> fetchResultAndVerifyWithRetry(Context context, BaseHttpRequest<T> request)
            throws AppException {
        try {
            return Pair.create(request, fetchResultAndVerify(context, request));
        } catch (AppException e) {
            HttpError error = request.getError();
            // Rethrows when there is no recorded error, or for USER_DEFINED (the server answered);
            // only network and protocol failures are retried.
            if (error == null || error.getCode() == HttpErrorCode.USER_DEFINED) {
                throw e;
            }
            try {
                Thread.sleep(RETRY_DELAY);
            } catch (InterruptedException ie) {
                // retry at once
            }
            // The clone starts without the original's error. A second failure is thrown as it
            // stands, with no further retry.
            BaseHttpRequest<T> retry = request.cloneInstance(context);
            return Pair.create(retry, fetchResultAndVerify(context, retry));
        }
    }

    public static <T> T performGsonRequest(RequestFactory.RequestType requestType, Context context, String url,
            List<NameValuePair> headers, String postBody, Class<T> resultClass) throws AppException {
        // buildRequest copies the headers, so the caller's list is never changed.
        BaseHttpRequest<T> request = buildRequest(requestType, context, url, headers, new GsonConverter<T>(resultClass));
        // A null or empty body is not set, so the request carries no body.
        if (!TextUtils.isEmpty(postBody)) {
            request.setPostBody(postBody);
        }
        return fetchResultAndVerify(context, request);
    }

    public static <T> T performGsonRequest(RequestFactory.RequestType requestType, Context context, String url,
            List<NameValuePair> headers, Class<T> resultClass) throws AppException {
        return performGsonRequest(requestType, context, url, headers, null, resultClass);
    }

    /**
     * useCache false makes the request neither read nor write the response cache.
     */
    public static <T> T performGsonRequest(RequestFactory.RequestType requestType, Context context, String url,
            List<NameValuePair> headers, GsonTypedConverter<T> converter, boolean useCache) throws AppException {
        BaseHttpRequest<T> request = buildRequest(requestType, context, url, headers, converter);
        if (!useCache) {
            request.setUsingCache(false);
        }
        return fetchResultAndVerify(context, request);
    }

    private static <T> BaseHttpRequest<T> buildRequest(RequestFactory.RequestType requestType, Context context, String url,
            List<NameValuePair> headers, IDataConverter<T> converter) {
        logUrl(url);
        logHeaders(headers);
        // The copy keeps RequestFactory's additions out of the caller's list; null headers stay
        // null.
        return new RequestFactory(requestType, context, url)
                .setHeaders(headers != null ? new ArrayList<NameValuePair>(headers) : null).getRequest(converter);
    }

    private static AppException createException(HttpError error) {
        // A missing network becomes a RequestException, separate from API errors.
        if (error.getCode() == HttpErrorCode.NO_NETWORK) {
            return new RequestException(error.getDescription(), error.getCause());
        }
        GenericApiException apiException = new GenericApiException(error.getDescription(), error.getCause());
        // The factory returns the same instance when the error is not an unauthorized one. The
        // identity check then tries the invalid-token case, so unauthorized takes precedence.
        AppException exception = ExceptionFactory.createUnauthorizedException(apiException);
        if (exception == apiException) {
            exception = ExceptionFactory.createInvalidAccessTokenException(apiException);
        }
        return exception;
    }
}
