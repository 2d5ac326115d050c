/*
 * Posts add-to-cart and order-item-update forms to the cart web service through off-screen
 * WebViews, then reports each outcome to a listener the caller supplies. Before either post, a
 * one-time setup reads cookie templates from the configuration and fills placeholders such as
 * visitor id, device model and OS version. It then stores the cookies for the cart URL in the
 * shared CookieManager, and a flag on the singleton stops later setups. The add-to-cart path
 * builds a form body from configured post params, posts it, and once the page finishes, passes the
 * body HTML to a JavaScript interface that parses a JSON reply. The update path reports success
 * when a page finishes with no earlier error. Both arm a 30-second timeout on the caller's
 * Handler, and their result callbacks remove it.
 */
package com.elvivik.android.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.database.AppLocalDataStore;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.omniture.OmnitureHelper;
import com.elvivik.android.service.config.AddToCart;
import com.elvivik.android.service.config.ConfigCookie;
import com.elvivik.android.service.config.ConfigPostParam;
import com.elvivik.android.service.config.MobileOrderItemUpdate;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class WebCartServices implements ServiceConsts {
    static final String TAG = LogUtils.getLogTag(WebCartServices.class);
    
    /**
     * Created lazily by getInstance; its cookie flag is shared by the add-to-cart and order-update
     * paths.
     */
    private static WebCartServices sInstance = null;
    private static final String ERROR_MSG = "Error from web service";

    // Data members
    AddToShoppingCartListener mListener;
    Handler mHandler;
    /**
     * Delay in milliseconds passed to Handler.postDelayed for both posts; when it expires, a load
     * still under 100 percent progress is stopped and reported as an error.
     */
    private static final int CART_ADD_TIMEOUT = 30000;// 30 seconds
    /**
     * Overwritten by every postCartAdd call, so it refers only to the newest add-to-cart timeout
     * runnable.
     */
    Runnable addToCartTimeoutChecker;
    
    /**
     * Becomes true only after every configured cookie has been stored. While it is false, each
     * init call repeats the setup; once it is true, no later call rebuilds the cookies, even with
     * a different config.
     */
    private boolean mCookieStoreInitialized=false;


    /**
     * Private, so instances come only from getInstance.
     */
    private WebCartServices() {

    }

    /**
     * singleton method
     */
    public static WebCartServices getInstance() {
        // The unlocked test skips synchronization once the instance exists. The second test inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (WebCartServices.class) {
                if (sInstance == null) {
                    sInstance = new WebCartServices();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the CookieSyncManager for the given context, which the platform requires before
     * CookieSyncManager.getInstance may be used.
     */
    public void init(final Context context) {
        CookieSyncManager.createInstance(context);
    }

    /**
     * Stores one cookie per configured entry for cookieSetUrl, replacing a placeholder value with
     * the matching argument.
     */
    private void initializeCoookieManager(Context webContext, 
            final String userId, final String rSuite, final String cookieSetUrl,
            final String cookieDomain, final String cookiePath,
            final String devType, final String osVersion,
            final String appVersion,
            final String server, final String currencyCode) throws AppException {
        
        // Returns without work if setup already succeeded or no CookieManager is available; in the
        // latter case the flag stays false.
        if (mCookieStoreInitialized || CookieManager.getInstance() == null) {
            return;
        }
        
        
        // generate the cookie key-value pair
        List<ConfigCookie> cookies = TargetServices.getConfiguration()
                .getAddToCart().getCookies();
        // An empty or missing cookie list throws a localized AppException and leaves the flag
        // false, so the next call tries again.
        if (cookies == null || cookies.size() == 0) {
            LogUtils.LOGD(TAG, "Unable to get cookie params from config");
            throw new AppException(
                    webContext
                            .getResources()
                            .getString(R.string.error_initializing_cart));
        }
        
        for (ConfigCookie cookie : cookies) {
            String key = cookie.getName();
            String value = cookie.getValue();
            
            // A placeholder matches case-insensitively and only when it is the whole value; any
            // other value is used as written. For example, "{VisitorId}" becomes userId, while
            // "id={visitorid}" stays unchanged.
            if (value.equalsIgnoreCase("{reportingsuite}")) {
                try {
                    // Only the reporting suite is URL-encoded. If UTF-8 encoding is unavailable,
                    // the raw value is used instead.
                    value = URLEncoder.encode(rSuite, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.LOGE(TAG, "Failed to encode reportingsuite", e);
                    value = rSuite;
                }
            } else if (value.equalsIgnoreCase("{visitorid}")) {
                value = userId;
            } else if (value.equalsIgnoreCase("{devicetype}")) {
                value = devType;
            } else if (value.equalsIgnoreCase("{osversion}")) {
                value = osVersion;
            } else if (value.equalsIgnoreCase("{serviceshost}")) {
                value = server;
            } else if (value.equalsIgnoreCase("{timeparting}")) {
                // Computed once during setup, so the cookie keeps the time part from when setup
                // ran, not from each later post.
                value = DateFormatUtils.getTimeParting();
            } else if (value.equalsIgnoreCase("{currencycode}")) {
                value = currencyCode;
            } else if (value.equalsIgnoreCase("{appversion}")) {
                value = appVersion;
            }
                             
            // For example, key "vid", value "abc", path "/" and domain ".shop.test" give "vid=abc;
            // path=/; domain=.shop.test;".
            String cookieStr = String.format("%s=%s; path=%s; domain=%s;",
                    key, value, cookiePath, cookieDomain);

            // Store the cookie for the cart url so the web views posting to it send it.
            CookieManager.getInstance().setCookie(cookieSetUrl, cookieStr);
            
            LogUtils.LOGD(TAG, "initializeCoookieManager: " + cookieStr
                    + " \n");
            
        }

        // Reached only when every cookie was set without an exception.
        mCookieStoreInitialized=true;
    }

    private boolean isCookieStoreInitialized(){
        return mCookieStoreInitialized;
    }

    /**
     * Sets up cookies for addItemToCart, taking the cart URL from the link URLs and the cookie
     * domain and path from the add-to-cart section.
     */
    public static void initShoppingCartManagerForAddToCart(TargetConfig config) throws AppException {
        if (getInstance().isCookieStoreInitialized()) {
            return;
        }
        Context webContext = TargetApplication.getInstance().getApplicationContext();
        
        // Generating the cart url, cookie domain and cookie path.
        final String cartUrl=config.getLinkUrls().getCart();
        
        AddToCart addToCartConfig = config.getAddToCart();
        final String cookieDomain = addToCartConfig.getCookiedomain();
        final String cookiePath = addToCartConfig.getCookieroot();
        // The device model and OS release fill the {devicetype} and {osversion} placeholders.
        final String devType = Build.MODEL;
        final String osVersion = Build.VERSION.RELEASE;
        final String appVersion = TargetApplication.getVersion();
        final String server = OmnitureHelper.getServer();
        
        // A missing cart URL or cookie domain returns silently with the flag still false, and the
        // caller goes on to post without these cookies.
        if (!StringUtils.isValid(cartUrl) || !StringUtils.isValid(cookieDomain)) {
            return;
        }
       
        // Guest specific user id.
        final String userId = getUUID(webContext);
        
        // The reporting suite and currency code are passed as fixed literals rather than read from
        // config.
        getInstance().initializeCoookieManager(webContext, userId, "your-reporting-suite-id", cartUrl, cookieDomain, 
                cookiePath, devType, osVersion, appVersion, server, "USD");
    }

    /** 
     * Returns the stored guest UUID. If none is stored, a random one is
     * generated and stored.
     * 
     * @return the guest UUID
     */
    public static String getUUID(Context context) {
        // A stored value that fails StringUtils.isValid counts as missing. A failed write is only
        // logged, so the new id serves this call, but a different one may be generated next time.
        AppLocalDataStore ads = new AppLocalDataStore(context);
        String guidString = ads.getUUID();
        if (!StringUtils.isValid(guidString)) {
            guidString = UUID.randomUUID().toString();
            try {
                ads.setUUID(guidString);
            } catch (Exception e) {
                LogUtils.LOGD(TAG, "Error while trying to write UUID");
            }
        }
        return guidString;
    }

    /**
     * Works like the add-to-cart setup but reads the cookie domain and path from the
     * order-item-update section. Both methods share one flag, so whichever succeeds first fixes
     * the cookies for both paths.
     */
    public static void initShoppingCartManagerForMobileOrderItemUpdate(TargetConfig config) throws AppException {
        if (getInstance().isCookieStoreInitialized()) {
            return;
        }
        Context webContext = TargetApplication.getInstance().getApplicationContext();

        // Generating the cart url, cookie domain and cookie path.
        final String cartUrl=config.getLinkUrls().getCart();

        MobileOrderItemUpdate mobileItemConfig = config.getMobileOrderItemUpdate();
        final String cookieDomain = mobileItemConfig.getCookiedomain();
        final String cookiePath = mobileItemConfig.getCookieroot();
        final String devType = Build.MODEL;
        final String osVersion = Build.VERSION.RELEASE;
        final String appVersion = TargetApplication.getVersion();
        final String server = OmnitureHelper.getServer();

        if (!StringUtils.isValid(cartUrl) || !StringUtils.isValid(cookieDomain)) {
            return;
        }

        // Guest specific user id.
        final String userId = getUUID(webContext);

        getInstance().initializeCoookieManager(webContext, userId, "your-reporting-suite-id", cartUrl, cookieDomain,
                cookiePath, devType, osVersion, appVersion, server, "USD");
    }

    /**
     * Builds the add-to-cart form body and hands it to postCartAdd. It returns without any
     * callback when catalogNumber is invalid, and it throws AppException when the chosen action
     * URL or the post params are missing.
     */
    public void addItemToCart(final Context ctx, final Handler mHandlerContext, TargetConfig config, final String catalogNumber, final String orderItemId,
            final boolean esrbResponse, final String attr_send_type, 
            final String registryId, final String registryType, final boolean ltoItem, final String catEntryId_,
            final AddToShoppingCartListener listener, final String pickUpStoreId, final String attributes) throws AppException {

        final Context webContext = ctx;
        if (!StringUtils.isValid(catalogNumber)) {
            return;
        }
        initShoppingCartManagerForAddToCart(config);

        AddToCart addToCartConfig = config.getAddToCart();
        
        String cartActionUrl=null;
        
        // Four configured action URLs are chosen by registry versus plain purchase and by LTO
        // versus non-LTO. For example, a non-empty registryId with ltoItem false selects
        // getRegistryActionUrlNonLto.
        if (StringUtils.isNotEmpty(registryId)) {
            if (ltoItem) {
                cartActionUrl = addToCartConfig.getRegistryActionUrl();
            } else {
                cartActionUrl = addToCartConfig.getRegistryActionUrlNonLto();
            }
        } else {
            if (ltoItem) {
                cartActionUrl = addToCartConfig.getActionUrl();
            } else {
                cartActionUrl = addToCartConfig.getActionUrlNonLto();
            }
        }
            

        List<ConfigPostParam> postParams = addToCartConfig.getPostParams();
        // we should now have an action url and a list of post params
        if (cartActionUrl == null || postParams == null
                || postParams.size() == 0) {
            throw new AppException("Error adding to cart");
        }

        StringBuilder addToCartPostParamsSB = new StringBuilder();
        for (ConfigPostParam param : postParams) {
            StringBuilder valSB = null;

            String paramVal = param.getValue();
            String paramName = param.getName();

            // {catalognumber} is matched on the value, but un_form_post_list is matched on the
            // name. That parameter gains " :esrbResponse" and " :attr-send-type" when those fields
            // are added below, so value "a" with both flags set becomes "a :esrbResponse
            // :attr-send-type".
            if (paramVal.equalsIgnoreCase("{catalognumber}")) {
                valSB = new StringBuilder(catalogNumber);
            } else if (paramName.equalsIgnoreCase("un_form_post_list")) {
                // Add the flag names to the form post list.
                valSB = new StringBuilder(paramVal);
                if (esrbResponse)
                    valSB.append(" :esrbResponse");
                if (StringUtils.isValid(attr_send_type))
                    valSB.append(" :attr-send-type");
            }

            // Inserts "&" between pairs but not before the first one; names and values go in as
            // configured, without URL encoding.
            if (addToCartPostParamsSB.length() > 0)
                addToCartPostParamsSB.append("&");

            addToCartPostParamsSB.append(paramName);
            addToCartPostParamsSB.append("=");
            // A parameter without a recognized placeholder keeps its configured value.
            addToCartPostParamsSB.append(valSB == null ? paramVal : valSB.toString());
        }

        // The flags are appended at the end.
        if (esrbResponse) {
            // The flag parameters follow the configured ones in a fixed order: esrb, attribute
            // send type, registry, catalog entry, quantity, pickup store.
            addToCartPostParamsSB.append("&esrbResponse=YES_17_17_CONFPAGE");

        }

        if (StringUtils.isValid(attr_send_type)) {
            addToCartPostParamsSB.append("&attr-send-type=");
            addToCartPostParamsSB.append(attr_send_type);
        }
        if (StringUtils.isNotEmpty(registryId)) {
            addToCartPostParamsSB.append("&registry_Id=").append(registryId);
            addToCartPostParamsSB.append("&registry_type=").append( registryType);
        }
        // When catEntryId_ is valid, it is sent as both catEntryId_1 and warranty, and quantity_1
        // is fixed at 1.
        if (StringUtils.isValid(catEntryId_)) {
            addToCartPostParamsSB.append("&catEntryId_1=")
                        .append(catEntryId_);
            addToCartPostParamsSB.append("&warranty=").append(catEntryId_);
        }
        
        if (StringUtils.isValid(catEntryId_)) {
            addToCartPostParamsSB.append("&quantity_1=")
                    .append("1");
        }
        if (StringUtils.isValid(pickUpStoreId)) {
            addToCartPostParamsSB.append("&pick_Up_Store_Id=")
                    .append(pickUpStoreId);
        }
        LogUtils.LOGD(TAG, "addToCart: url: " + cartActionUrl + " params: " + addToCartPostParamsSB.toString());

        postCartAdd(webContext, mHandlerContext, cartActionUrl, addToCartPostParamsSB.toString(), listener);
    }

    /**
     * Creates a new JavaScript-enabled WebView for each call and POSTs the body. The listener then
     * hears the outcome asynchronously: through the JavaScript interface after the page finishes,
     * through an error callback, or through the timeout.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void postCartAdd(final Context ctx, final Handler mHandlerContext, final String cartActionUrl,
            final String addToCartPostParams, final AddToShoppingCartListener listener) {

        // These instance fields on the singleton hold the latest post only. Each post's reply is
        // handled with its own listener, handler and timeout.
        this.mListener = listener;
        this.mHandler = mHandlerContext;
        final Context webContext = ctx;
        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] postDataBytes = addToCartPostParams.toString().getBytes();

        final WebView view = new WebView(webContext);

        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        // Runs after CART_ADD_TIMEOUT. If progress has already reached 100 it does nothing and
        // leaves the result to the page callbacks.
        final Runnable timeoutChecker = new Runnable() {
            public void run() {
                if(view.getProgress()<100){
                    view.stopLoading();
                    listener.onError("Timeout while adding to cart", 0);
                }

            }
        };
        addToCartTimeoutChecker = timeoutChecker;
        // Registered as HTMLOUT, the name the script in onPageFinished calls. Each interface holds
        // this post's own listener, handler and runnable, so it removes the matching timeout.
        view.addJavascriptInterface(new MyJavaScriptInterface(listener, mHandlerContext, timeoutChecker),
                "HTMLOUT");

        /**
         * Receives various notifications and requests for a WebView.
         */

        view.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.LOGD(TAG, "addToCart onPageFinished: url: " + url);
                // Hand the page body over to the JavaScript interface.
                if (view != null) {
                    // Passes the innerHTML of the first body element to showHTML, which removes
                    // the timeout. JavascriptInterface methods run on a WebView background thread,
                    // so the listener is called from that thread.
                    view.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    LogUtils.LOGD(TAG, "addToCart onReceivedError: url: "
                            + failingUrl + " errorCode:" + errorCode);
                    // Reports a generic error with quantity 0 and removes this post's timeout so
                    // it cannot report a second failure.
                    listener.onError(ERROR_MSG, 0);
                    mHandlerContext.removeCallbacks(timeoutChecker);
                }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                            String host, String realm) {
                    // Cancelling the auth request aborts the load instead of sending credentials.
                    handler.cancel();                    
                    LogUtils.LOGD(TAG, "addToCart onReceivedHttpAuthRequest");
                    listener.onError(ERROR_MSG, 0);
                    mHandlerContext.removeCallbacks(timeoutChecker);
                    
                }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
                // Cancelling on a certificate error stops the load instead of proceeding.
                handler.cancel();
                LogUtils.LOGD(TAG, "addToCart onReceivedSslError");
                listener.onError(ERROR_MSG, 0);
                mHandlerContext.removeCallbacks(timeoutChecker);
                }
            
            });

        // Armed before the post starts, so the 30 seconds include connection time.
        mHandlerContext.postDelayed(timeoutChecker, CART_ADD_TIMEOUT);

        // async post it, return JSON response for success/error
        view.postUrl(cartActionUrl, postDataBytes);

    }

    /**
     * This interface allows the web cart service class to communicate the
     * status of the call. It's important since the call is done
     * asynchronously.
     */
    public interface AddToShoppingCartListener {

        /** Called when the item has been successfully added to the Cart. */
        public void onSuccess(int cartQuantity);

        /**
         * Called when the call fails and can't continue. The given error
         * contains an explanation.
         */
        public void onError(String error, int cartQuantity);
    }

    /**
     * This interface allows the web cart service class to communicate the
     * status of the call. It's important since the call is done
     * asynchronously.
     */
    public interface MobileOrderItemUpdateListener {

        /** Called when the order item update page has finished loading. */
        public void onSuccess();

        /**
         * Called when the call fails and can't continue. The given error
         * contains an explanation.
         */
        public void onError(String error);
        /**
         * Called when the Order Item update request has been made to the server.
         */
        public void onOrderItemUpdateRequested();
    }

    /**
     * JavaScript hook receiving the body HTML of the add to cart response.
     */
    class MyJavaScriptInterface {
        private String cartQuantity;
        /**
         * Holds the most recently parsed reply; it is replaced on each showHTML call.
         */
        private JSONObject jObject;
        private final AddToShoppingCartListener mListener;
        private final Handler mHandler;
        private final Runnable addToCartTimeoutChecker;

        MyJavaScriptInterface(AddToShoppingCartListener listener, Handler handler, Runnable timeoutChecker) {
            mListener = listener;
            mHandler = handler;
            addToCartTimeoutChecker = timeoutChecker;
        }
        @JavascriptInterface
        public void showHTML(String html) {
            // The timeout is removed before any check, so a null or unparsable body still cancels
            // it. A null body triggers no listener call at all.
            mHandler.removeCallbacks(addToCartTimeoutChecker);

            if (html != null) {
                LogUtils.LOGD(TAG,html);
                // The body is parsed as JSON only when it contains the response node name, and it
                // must then be a JSON object such as
                // {"add_to_cart_response":{"status_code":"0","cart_items_quantity":"3"}}.
                if (html.contains(RESPONSE_NODE)) {
                    try {
                        jObject = new JSONObject(html);
                        JSONObject cartResponse = jObject
                                .getJSONObject(RESPONSE_NODE);
                        String statusCode = cartResponse
                                .getString(STATUS_CODE);
                        cartQuantity = cartResponse
                                .getString(CART_QTY);
                        // Status "1" or "2" is reported through onError with the status string as
                        // its message; any other status is a success. For example, status "0" with
                        // quantity "3" calls onSuccess(3), while "2" with "3" calls onError("2",
                        // 3).
                        if (statusCode == null
                                || (!statusCode.equals("1") && !statusCode
                                        .equals("2"))) {
                            mListener.onSuccess(Integer.parseInt(cartQuantity));
                        } else {
                            // There was a problem adding the item to the cart
                            mListener.onError(statusCode,
                                    Integer.parseInt(cartQuantity));
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing key ends here and is reported as a generic
                        // error with quantity 0.
                        Log.e(TAG, ERROR_MSG, e);
                        mListener.onError(ERROR_MSG, 0);
                    } catch (NumberFormatException e) {
                        // A cart quantity that is not an integer is also reported as a generic
                        // error with quantity 0.
                        Log.e(TAG, ERROR_MSG, e);
                        mListener.onError(ERROR_MSG, 0);
                    }
                } else {
                    // A non-JSON body holding the inventory marker yields the fixed code
                    // "maxItemsStatusCode"; any other body yields the generic error.
                    if (html.contains(MAX_ITEMS_HTML_ERROR_STRING)) {
                        mListener.onError("maxItemsStatusCode", 0);
                    } else {
                        mListener.onError(ERROR_MSG, 0);
                    }
                }
            }
        }

        private final static String RESPONSE_NODE = "add_to_cart_response";
        private final static String CART_QTY = "cart_items_quantity";
        private final static String STATUS_CODE = "status_code";
        private final static String MAX_ITEMS_HTML_ERROR_STRING = "SHOP_INVENTORY_EQUAL";
    }

    /**
     * Builds the order-item-update form from config and posts it. It returns silently when field1
     * is invalid and throws AppException when the action URL or the post params are missing.
     */
    public void mobileOrderItemInCart(final Context ctx, final Handler mHandlerContext,final MobileOrderItemUpdateListener listener, TargetConfig config,
            final String field1,  final String productId, final String orderItemId, final boolean multipleItems,
            final String errorViewName, final String catalogEntryId, final String fp) throws AppException {

        final Context webContext = ctx;
        // Logging only: the storeId and langId literals in this text are not part of the posted
        // body, which comes entirely from config.
        LogUtils.LOGD(TAG, "modifyOrderItemInCart : storeId=10151 langId=-1 errorViewName="+ errorViewName+
            " productId=" +productId+
            " field1="+field1+
            " oi="+orderItemId+
            " mweb=true spu="+multipleItems+
            " fp="+fp);

        final String field1String;

        if (StringUtils.isValid(field1)) {
            field1String = field1;
        } else {
            return;
        }

        initShoppingCartManagerForMobileOrderItemUpdate(config);

        MobileOrderItemUpdate mobileOrderItemUpdateConfig = config.getMobileOrderItemUpdate();
        String mobileOrderActionUrl=mobileOrderItemUpdateConfig.getActionUrl();

        List<ConfigPostParam> postParams = mobileOrderItemUpdateConfig.getPostParams();
        // we should now have an action url and a list of post params
        if (mobileOrderActionUrl == null || postParams == null || postParams.size() == 0) {
            throw new AppException("Error updating store to cart");
        }

        StringBuilder mobileOrderItemUpdatePostParamsSB = new StringBuilder();
        for (ConfigPostParam param : postParams) {
            StringBuilder valSB = null;

            String paramVal = param.getValue();
            String paramName = param.getName();

            // Placeholders match case-insensitively against the whole value. Every branch sets
            // valSB, and other values pass through the final else. A null argument whose
            // placeholder matches throws NullPointerException from the StringBuilder constructor.
            if (paramVal.equalsIgnoreCase("{productId}")) {
                valSB = new StringBuilder(productId);
            } else if(paramVal.equalsIgnoreCase("{orderItemId}")) {
                valSB = new StringBuilder(orderItemId);
            } else if (paramVal.equalsIgnoreCase("{catalogEntryId}")) {
                valSB = new StringBuilder(catalogEntryId);
            } else if (paramVal.equalsIgnoreCase("{fp}")) {
                valSB = new StringBuilder(fp);
            } else if (paramVal.equalsIgnoreCase("{field1}")) {
                valSB = new StringBuilder(field1String);
            } else {
                valSB = new StringBuilder(paramVal);
            }

            // Inserts "&" between pairs but not before the first one.
            if (mobileOrderItemUpdatePostParamsSB.length() > 0)
                mobileOrderItemUpdatePostParamsSB.append("&");

            mobileOrderItemUpdatePostParamsSB.append(paramName);
            mobileOrderItemUpdatePostParamsSB.append("=");
            mobileOrderItemUpdatePostParamsSB.append( valSB == null ? paramVal : valSB.toString());
        }


        LogUtils.LOGD(TAG, "mobileItemOrderUpdate: Actual url formed: " + mobileOrderActionUrl + " params: " + mobileOrderItemUpdatePostParamsSB.toString());

        // Called before posting, so the caller learns of the request even if the post then fails.
        listener.onOrderItemUpdateRequested();
        postCartMobileOrderUpdate(webContext, mobileOrderActionUrl, mobileOrderItemUpdatePostParamsSB.toString(), listener, mHandlerContext);
    }
    
    /**
     * Posts the update body in a new WebView that has no JavaScript and no interface, so the
     * result comes from the page-load callbacks alone.
     */
    public void postCartMobileOrderUpdate(final Context ctx, final String mobileOrderActionUrl, final String mobileOrderItemPostParams, 
            final MobileOrderItemUpdateListener listener, final Handler mHandlerContext) {

        final Context webContext = ctx;
        byte[] postDataBytes = mobileOrderItemPostParams.toString().getBytes();

        final WebView view = new WebView(webContext);

        final Runnable timeoutChecker = new Runnable() {
            public void run() {
                // Fires after CART_ADD_TIMEOUT; a load below full progress is stopped and reported
                // through onError, and a finished load is left to the page callbacks.
                if(view.getProgress() < 100){
                    view.stopLoading();
                    listener.onError("Timeout while adding to cart");
                }

            }
        };

        /**
         * Receives various notifications and requests for a WebView.
         */

        view.setWebViewClient(new WebViewClient() {

            // Set by each error callback, so a later onPageFinished for the same load does not
            // also report success.
            private boolean mLoadFailed;

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.LOGD(TAG, "mobileOrderUpdate onPageFinished: url: " + url);
                    // Success is reported on any page finish without an earlier error; the body is
                    // not inspected.
                    if (mLoadFailed) {
                        // On a failed load the timeout has already been removed by the error
                        // callback that set the flag.
                        return;
                    }
                    listener.onSuccess();
                    mHandlerContext.removeCallbacks(timeoutChecker);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,  String description, String failingUrl) {
                LogUtils.LOGD(TAG, "mobileOrderUpdate onReceivedError: url: " + failingUrl + " errorCode:" + errorCode);
                mLoadFailed = true;
                listener.onError(ERROR_MSG);
                mHandlerContext.removeCallbacks(timeoutChecker);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,String host, String realm) {
                    handler.cancel();
                    LogUtils.LOGD(TAG, "mobileOrderUpdate onReceivedHttpAuthRequest");
                    mLoadFailed = true;
                    listener.onError(ERROR_MSG);
                    mHandlerContext.removeCallbacks(timeoutChecker);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
                handler.cancel();
                LogUtils.LOGD(TAG, "mobileOrderUpdate onReceivedSslError");
                mLoadFailed = true;
                listener.onError(ERROR_MSG);
                mHandlerContext.removeCallbacks(timeoutChecker);
                }
            });

        // The log joins the URL and body like a query string for reading only; the request itself
        // is a POST.
        LogUtils.LOGD(TAG, "URL:: "+ mobileOrderActionUrl + "?" + mobileOrderItemPostParams);
        // Armed before the post starts; only onPageFinished and the error callbacks remove it.
        mHandlerContext.postDelayed(timeoutChecker, CART_ADD_TIMEOUT);

        // The body bytes use the platform default charset, and the request is a POST to the
        // configured action URL.
        view.postUrl(mobileOrderActionUrl, postDataBytes);
    }
}
