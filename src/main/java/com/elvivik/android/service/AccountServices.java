/*
 * Builds and sends account requests: guest-account creation, logon, token refresh, password reset,
 * sign-out and profile creation. Most methods read the shared configuration, fill the {twskey}
 * slot of a configured URL, add a tracking id, and build headers from whether an Auth is held.
 * They then hand a request with a Gson converter to inherited helpers that run it. The three
 * Auth-producing methods return the Auth paired with a time taken from the response's Date header
 * by getCreationDate, while profile creation posts XML and reads the reply through a handler.
 */
package com.elvivik.android.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.account.SimpleMessageResponse;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.account.CreateAccountHandler;
import com.elvivik.android.loaders.listregistry.FindListsLoader;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.service.config.TargetConfig;
import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpPostRequest;
import com.lanvenix.http.request.HttpPostRequestBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AccountServices extends TargetServices {

    /**
     * Shared immutable empty list, passed so createProfile builds its URL with no extra
     * parameters.
     */
    private static final List<NameValuePair> EMPTY_LIST = Collections.emptyList();
    /**
     * Response header whose value becomes the creation time paired with a returned Auth.
     */
    private static final String DATE_HEADER = "Date";

    /**
     * Posts postBody to the guest-account URL and returns the Auth with its creation time. Headers
     * count as authenticated only when an Auth is already held and isAnonymous is false, so
     * isAnonymous true forces unauthenticated headers even for a signed-in user. This path uses
     * fetchResultAndVerify rather than the retry variant used by logon and refresh.
     */
    @SuppressWarnings("boxing")
    public static Pair<Auth, Date> createAccount(String postBody, boolean isAnonymous) throws AppException {
        Context ctx = TargetApplication.getInstance();

        TargetConfig config = getConfiguration();
        TargetUrl targetUrl = new TargetUrl(config.getAccount().getCreateGuestAccount());
        // Key substitution and the tracking id are applied only to a non-empty URL; an empty one
        // is passed on unchanged.
        if (!TextUtils.isEmpty(targetUrl.getUrl())) {
            targetUrl.replace("{twskey}", getKeyForEnvironment(config));
            targetUrl.appendTrackingGuid();
        }

        boolean isAuthenticated = AuthHolder.getAuth() != null && !isAnonymous;
        List<NameValuePair> httpHeaders = generateHeaders(isAuthenticated);
        GsonConverter<Auth> mGsonConverter = new GsonConverter<Auth>(Auth.class);
        BaseHttpRequest<Auth> httpRequest = new RequestFactory(RequestFactory.RequestType.POST, ctx, targetUrl.getUrl()).setHeaders(
                httpHeaders).getRequest(mGsonConverter);

        // A null or empty body is not set, so the request goes out without one.
        if (StringUtils.isNotEmpty(postBody)) {
            httpRequest.setPostBody(postBody);
        }

        logHeaders(httpHeaders);

        Auth authToken = fetchResultAndVerify(ctx, httpRequest);

        return Pair.create(authToken, getCreationDate(httpRequest, authToken));
    }

    /**
     * Gets a new Auth for the given logon credentials.
     * 
     * @return the Pair<Auth, Date> object of the Auth info and request time.
     */
    public static Pair<Auth, Date> getAuth(String logonId, String logonPassword) throws AppException {

        // A null id or password yields an empty body, which performAuthRequest then leaves unset.
        String postBody = AccountServicesRequestBodyFactory.makeAuthPostBody(logonId, logonPassword);
        Context ctx = TargetApplication.getInstance();

        TargetConfig config = getConfiguration();
        TargetUrl targetUrl = new TargetUrl(config.getAccount().getAuth());
        if (!TextUtils.isEmpty(targetUrl.getUrl())) {
            targetUrl.replace("{twskey}", getKeyForEnvironment(config));
            targetUrl.appendTrackingGuid();
        }

        final boolean isAuthenticated = AuthHolder.getAuth() != null;
        // This runs before the request, so the cache is cleared even if the logon then fails.
        FindListsLoader.clearOwnerCache();

        return  performAuthRequest(ctx, targetUrl, isAuthenticated, postBody);

    }

    /**
     * Gets new Auth using refreshToken
     *
     * @param refreshToken the refresh token to exchange
     * @return the Pair<Auth, Date> object of the Auth info and request time.
     */
    public static Pair<Auth, Date> refreshAuthToken(String refreshToken) throws AppException {

        String postBody = AccountServicesRequestBodyFactory.makeRefreshAuthTokenPostBody(refreshToken);
        Context ctx = TargetApplication.getInstance();

        TargetConfig config = getConfiguration();
        TargetUrl targetUrl = new TargetUrl(config.getAccount().getAuth());
        if (!TextUtils.isEmpty(targetUrl.getUrl())) {
            targetUrl.replace("{twskey}", getKeyForEnvironment(config));
            targetUrl.appendTrackingGuid();
        }

        // Refresh always sends unauthenticated headers, whether or not an Auth is currently held.
        final boolean isAuthenticated = false;

        return performAuthRequest(ctx, targetUrl, isAuthenticated, postBody);
    }

    /**
     * Shared by getAuth and refreshAuthToken: builds a POST with headers for isAuthenticated, sets
     * a non-empty body, logs the headers and runs the request through the retry helper.
     */
    private static Pair<Auth, Date> performAuthRequest(Context ctx, TargetUrl targetUrl, boolean isAuthenticated, String postBody) throws AppException {

        GsonConverter<Auth> mGsonConverter = new GsonConverter<Auth>(Auth.class);
        List<NameValuePair> httpHeaders = generateHeaders(isAuthenticated);
        BaseHttpRequest<Auth> httpRequest = new RequestFactory(RequestFactory.RequestType.POST, ctx, targetUrl.getUrl()).setHeaders(
                httpHeaders).getRequest(mGsonConverter);

        if (StringUtils.isNotEmpty(postBody)) {
            httpRequest.setPostBody(postBody);
        }

        logHeaders(httpHeaders);

        Pair<BaseHttpRequest<Auth>, Auth> requestAuth = fetchResultAndVerifyWithRetry(ctx, httpRequest);

        // The retry helper returns the request it ended with, and that request, not the one built
        // above, is the one whose Date header is read.
        httpRequest = requestAuth.first;
        Auth auth = requestAuth.second;

        return Pair.create(auth, getCreationDate(httpRequest, auth));
    }


    /**
     * Posts requestXml to the profile-creation URL with appId in the {profileid} slot and returns
     * the response carried by the handler. It skips the {twskey} and tracking-id steps the other
     * methods use.
     */
    public static LRServiceResponse createProfile(String appId, String requestXml) throws AppException {
        Context mCtx = TargetApplication.getInstance();
        TargetConfig config = getConfiguration();
        String url = buildApigeeParameterizedUrl(config.getListsRegistries().getLr_createprofile(), EMPTY_LIST)
                .replace("{profileid}", appId);

        logUrl(url);
        CreateAccountHandler responseHandler = new CreateAccountHandler();
        XMLConverter<CreateAccountHandler> mXmlConverter = new XMLConverter<CreateAccountHandler>(responseHandler);

        HttpPostRequest<CreateAccountHandler> httpPostRequest = HttpPostRequestBuilder.getRequestBuilder().buildRequest(mCtx, url,
                mXmlConverter);
        // The body is raw XML, so the content type is set here instead of coming from
        // generateHeaders.
        httpPostRequest.addHeader("Content-Type", "application/xml");
        httpPostRequest.setPostBody(requestXml);

        // Runs through the lists-registries fetch helper, whose returned handler supplies the
        // result.
        CreateAccountHandler handler = ListRegistriesServices.fetchLRResult(mCtx, httpPostRequest);
        return handler.getLRServiceResponse();
    }

    /**
     * Posts the given body to the password-reset URL and maps the JSON reply to a
     * SimpleMessageResponse.
     */
    public static SimpleMessageResponse resetPassword(String postBody) throws AppException {
        Context ctx = TargetApplication.getInstance();

        TargetConfig config = getConfiguration();
        TargetUrl targetUrl = new TargetUrl(config.getAccount().getRequestGuestPasswordReset());
        if (!TextUtils.isEmpty(targetUrl.getUrl())) {
            targetUrl.replace("{twskey}", getKeyForEnvironment(config));
            targetUrl.appendTrackingGuid();
        }

        final boolean isAuthenticated = AuthHolder.getAuth() != null;
        final RequestFactory.RequestType requestType = RequestFactory.RequestType.POST;
        List<NameValuePair> httpHeaders = generateHeaders(isAuthenticated);

        return performGsonRequest(requestType, ctx, targetUrl.getUrl(), httpHeaders, postBody,
                SimpleMessageResponse.class);
    }

    /**
     * Sends a DELETE with no body, using the overload that takes no body argument.
     */
    public static SimpleMessageResponse signout() throws AppException {
        Context ctx = TargetApplication.getInstance();

        TargetConfig config = getConfiguration();
        TargetUrl targetUrl = new TargetUrl(config.getAccount().getSignout());
        if (!TextUtils.isEmpty(targetUrl.getUrl())) {
            targetUrl.replace("{twskey}", getKeyForEnvironment(config));
            targetUrl.appendTrackingGuid();
        }

        final boolean isAuthenticated = AuthHolder.getAuth() != null;
        final RequestFactory.RequestType requestType = RequestFactory.RequestType.DELETE;
        List<NameValuePair> httpHeaders = generateHeaders(isAuthenticated);

        return performGsonRequest(requestType, ctx, targetUrl.getUrl(), httpHeaders, SimpleMessageResponse.class);

    }

    /**
     * Returns null when authToken is null, so a missing result carries no time. When a Date header
     * is present, its text goes to DateFormatUtils.parseHttpDate together with the current time;
     * without one, the current device time is used.
     */
    private static Date getCreationDate(BaseHttpRequest<Auth> httpRequest, Auth authToken) {
        Date lastModifiedDate = null;
        if (authToken != null) {
            String dateHeader = httpRequest.getResponseHeader(DATE_HEADER);
            if (dateHeader != null) {
                lastModifiedDate = DateFormatUtils.parseHttpDate(dateHeader, new Date());
            } else {
                lastModifiedDate = new Date();
            }
        }
        return lastModifiedDate;
    }

}
