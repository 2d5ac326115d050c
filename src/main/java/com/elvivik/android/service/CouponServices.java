/*
 * Builds each coupon service URL by filling placeholders in a configured template. It sends the
 * URL as an uncached GET and parses the XML answer with a SAX handler. Every call first gets the
 * client UID from private preferences, requesting and storing one on first use, and the sign-up
 * and offer calls also send the validated key kept there. A handler without a valid result becomes
 * a ResponseException. Otherwise the answer passes through forgetUidIfUnknown, so a service that
 * has forgotten the UID causes the next call to request a new one. A missing coupon configuration
 * fails every call with AppException.
 */
package com.elvivik.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elvivik.android.data.coupons.CouponResponseData;
import com.elvivik.android.data.coupons.IAssignOffersData;
import com.elvivik.android.data.coupons.IOffersData;
import com.elvivik.android.data.coupons.IUidData;
import com.elvivik.android.data.coupons.IValidationData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.ResponseException;
import com.elvivik.android.handler.coupons.AssignOffersHandler;
import com.elvivik.android.handler.coupons.CouponOffersHandler;
import com.elvivik.android.handler.coupons.SignUpHandler;
import com.elvivik.android.handler.coupons.UidHandler;
import com.elvivik.android.handler.coupons.ValidationHandler;
import com.elvivik.android.service.config.CouponUrls;
import com.lanvenix.http.request.BaseHttpRequest;

import org.xml.sax.helpers.DefaultHandler;

import java.util.List;
import java.util.Locale;

/**
 * Static-only helper for the mobile coupon services (XML). Every request carries the client UID,
 * which is requested once and kept in the "couponPrefs" preferences with the validated key that
 * CouponSignupFragment stores after the SMS PIN is validated.
 */
public final class CouponServices extends TargetServices implements ServiceConsts {

    /**
     * One private preference file holds both the client UID and the validated key.
     */
    private static final String PREFS_NAME = "couponPrefs";
    private static final String PREF_UID = "uid";
    private static final String PREF_VALIDATED_KEY = "validatedKey";

    /**
     * Placeholder credential, as for Cartwheel: the real provider key is not part of the app.
     */
    private static final String PROVIDER_KEY = "YOUR_COUPON_PROVIDER_KEY";

    private CouponServices() {
        // static only
    }

    /**
     * Asks the service to text a PIN to the phone (eleven digits).
     */
    public static CouponResponseData getSmsSubmitPhoneResponse(Context context, String phone) throws AppException {
        // The UID is resolved before the URL is built, so the first call of a fresh install makes
        // two requests: the UID request, then this one.
        final String uid = getUid(context);
        TargetUrl url = new TargetUrl(getCouponUrls().getSmsSubmitPhoneUrl())
                .replace(COUPON_PHONE_PARAM, tryToEncode(phone))
                .replace(COUPON_UID_PARAM, tryToEncode(uid));
        SignUpHandler handler = perform(context, url, new SignUpHandler());
        // A parse without a valid result throws instead of handing back a response with no status.
        if (!handler.isValidResult()) {
            throw new ResponseException("no status in SMS submit response");
        }
        // The response still reaches the caller even when it asks for a new UID. Only the stored
        // UID is cleared, and the caller can read that status itself.
        return forgetUidIfUnknown(context, handler.getSignUpServiceResponse());
    }

    /**
     * Checks the PIN texted to the phone; on success the answer holds the validated key.
     */
    public static IValidationData getSmsValidationResponse(Context context, String pin, String phone)
            throws AppException {
        final String uid = getUid(context);
        TargetUrl url = new TargetUrl(getCouponUrls().getSmsValidationUrl())
                .replace(COUPON_PIN_PARAM, tryToEncode(pin))
                .replace(COUPON_PHONE_PARAM, tryToEncode(phone))
                .replace(COUPON_UID_PARAM, tryToEncode(uid));
        ValidationHandler handler = perform(context, url, new ValidationHandler());
        if (!handler.isValidResult()) {
            throw new ResponseException("no status in validation response");
        }
        return forgetUidIfUnknown(context, handler.getValidationServiceResponse());
    }

    /**
     * Signs the validated phone up with the form of CouponSignupFragment.bundleForm: amPm,
     * timeZone, firstName, lastName, zip, email and locations ("lat,lon" strings).
     */
    public static CouponResponseData getSignUpResponse(Context context, Bundle form) throws AppException {
        final String uid = getUid(context);
        // The validated key comes from preferences, not from the form, so sign-up relies on it
        // having been stored after PIN validation.
        TargetUrl url = new TargetUrl(getCouponUrls().getSignUpUrl())
                .replace(COUPON_FIRSTNAME_PARAM, tryToEncode(form.getString("firstName")))
                .replace(COUPON_LASTNAME_PARAM, tryToEncode(form.getString("lastName")))
                .replace(COUPON_EMAIL_PARAM, tryToEncode(form.getString("email")))
                .replace(COUPON_ZIP_PARAM, tryToEncode(form.getString("zip")))
                .replace(COUPON_TIMEZONE_PARAM, tryToEncode(form.getString("timeZone")))
                .replace(COUPON_AMPM_PARAM, tryToEncode(form.getString("amPm")))
                .replace(COUPON_VALIDATED_KEY_PARAM, tryToEncode(getValidatedKey(context)))
                .replace(COUPON_UID_PARAM, tryToEncode(uid));
        // Each location becomes its own "location" query parameter. For example, two entries add
        // the parameter twice, once per "lat,lon" string.
        List<String> locations = form.getStringArrayList("locations");
        if (locations != null) {
            for (String location : locations) {
                url.optAppendParam("location", location);
            }
        }
        SignUpHandler handler = perform(context, url, new SignUpHandler());
        if (!handler.isValidResult()) {
            throw new ResponseException("no status in sign-up response");
        }
        return forgetUidIfUnknown(context, handler.getSignUpServiceResponse());
    }

    /**
     * The offers assigned to the validated key; an answer without a status is a ResponseException.
     */
    public static IOffersData getOffers(Context context) throws AppException {
        final String uid = getUid(context);
        TargetUrl url = new TargetUrl(getCouponUrls().getOffersUrl())
                .replace(COUPON_VALIDATED_KEY_PARAM, tryToEncode(getValidatedKey(context)))
                .replace(COUPON_UID_PARAM, tryToEncode(uid));
        CouponOffersHandler handler = perform(context, url, new CouponOffersHandler());
        // Here the presence of the parsed response is checked, not a validity flag as in the other
        // calls.
        if (handler.getAssignedOffersServiceResponse() == null) {
            throw new ResponseException("no offers response");
        }
        return forgetUidIfUnknown(context, handler.getAssignedOffersServiceResponse());
    }

    /**
     * Assigns (claims) the offers available to the validated key.
     */
    public static IAssignOffersData assignOffers(Context context) throws AppException {
        final String uid = getUid(context);
        TargetUrl url = new TargetUrl(getCouponUrls().getAssignUrl())
                .replace(COUPON_VALIDATED_KEY_PARAM, tryToEncode(getValidatedKey(context)))
                .replace(COUPON_UID_PARAM, tryToEncode(uid));
        AssignOffersHandler handler = perform(context, url, new AssignOffersHandler());
        if (!handler.isValidResult()) {
            throw new ResponseException("no status in assign response");
        }
        return forgetUidIfUnknown(context, handler.getAssignedOffers());
    }

    /**
     * The stored client UID, requested from the service when there is none yet.
     */
    private static String getUid(Context context) throws AppException {
        final SharedPreferences prefs = getPrefs(context);
        // A null default marks the case with no UID yet.
        String uid = prefs.getString(PREF_UID, null);
        if (uid == null) {
            TargetUrl url = new TargetUrl(getCouponUrls().getUIDKeyUrl())
                    .replace(COUPON_APP_ID_PARAM, tryToEncode(context.getPackageName()))
                    .replace(COUPON_LOCALE_PARAM, tryToEncode(Locale.getDefault().toString()))
                    .replace(COUPON_PROVIDER_KEY_PARAM, PROVIDER_KEY);
            UidHandler handler = perform(context, url, new UidHandler());
            IUidData data = handler.getUIDServiceResponse();
            // A missing answer, a status other than STATUS_OK, or no access key each throw.
            // Nothing is stored in those cases, so the next call asks again.
            if (data == null || data.getStatusCode() != CouponResponseData.STATUS_OK
                    || data.getAccessKey() == null) {
                throw new ResponseException("no client UID");
            }
            uid = data.getAccessKey();
            // commit writes synchronously, so the UID is stored before any later call reads the
            // preferences.
            prefs.edit().putString(PREF_UID, uid).commit();
        }
        return uid;
    }

    /**
     * A service that no longer knows the UID answers STATUS_MUST_REQUEST_UID; the stored UID is
     * dropped then, so the next request asks for a new one.
     */
    private static <T extends CouponResponseData> T forgetUidIfUnknown(Context context, T data) {
        // A null answer is returned as it is, and the stored UID is kept.
        if (data != null && data.getStatusCode() == CouponResponseData.STATUS_MUST_REQUEST_UID) {
            getPrefs(context).edit().remove(PREF_UID).commit();
        }
        return data;
    }

    private static String getValidatedKey(Context context) {
        return getPrefs(context).getString(PREF_VALIDATED_KEY, null);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static CouponUrls getCouponUrls() throws AppException {
        CouponUrls urls = getConfiguration().getCouponUrls();
        if (urls == null) {
            // A plain AppException, since the failure is in the configuration, not in a service
            // answer.
            throw new AppException("no coupon config");
        }
        return urls;
    }

    /**
     * GETs the url and parses the XML answer with the handler; coupon answers are never cached.
     */
    private static <T extends DefaultHandler> T perform(Context context, TargetUrl url, T handler)
            throws AppException {
        BaseHttpRequest<T> request = new RequestFactory(RequestFactory.RequestType.GET, context, url.getUrl())
                .getRequest(new XMLConverter<T>(handler));
        // Caching is off, so each request reaches the service with the UID and key current at that
        // moment.
        request.setUsingCache(false);
        logUrl(url.getUrl());
        return fetchResultAndVerify(context, request);
    }
}
