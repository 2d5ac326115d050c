package com.elvivik.android.util;

import com.elvivik.android.service.config.Account;
import com.elvivik.android.service.config.AccountOverrides;
import com.elvivik.android.service.config.AddToCart;
import com.elvivik.android.service.config.AddToCartOverrides;
import com.elvivik.android.service.config.Cartwheel;
import com.elvivik.android.service.config.CartwheelOverrides;
import com.elvivik.android.service.config.CouponUrls;
import com.elvivik.android.service.config.CouponUrlsOverrides;
import com.elvivik.android.service.config.DailyDeal;
import com.elvivik.android.service.config.DailyDealOverrides;
import com.elvivik.android.service.config.Environment;
import com.elvivik.android.service.config.EnvironmentOverrides;
import com.elvivik.android.service.config.Foresee;
import com.elvivik.android.service.config.ForeseeOverrides;
import com.elvivik.android.service.config.ImageUrls;
import com.elvivik.android.service.config.ImageUrlsOverrides;
import com.elvivik.android.service.config.LinkUrls;
import com.elvivik.android.service.config.LinkUrlsOverrides;
import com.elvivik.android.service.config.ListRegistries;
import com.elvivik.android.service.config.ListRegistriesOverrides;
import com.elvivik.android.service.config.MobileOrderItemUpdate;
import com.elvivik.android.service.config.MobileOrderItemUpdateOverrides;
import com.elvivik.android.service.config.NativeCart;
import com.elvivik.android.service.config.NativeCartOverrides;
import com.elvivik.android.service.config.NodeInfo;
import com.elvivik.android.service.config.NodeInfoOverrides;
import com.elvivik.android.service.config.OpenInBrowserPatterns;
import com.elvivik.android.service.config.OpenInBrowserPatternsOverrides;
import com.elvivik.android.service.config.PointInside;
import com.elvivik.android.service.config.PointInsideOverrides;
import com.elvivik.android.service.config.Products;
import com.elvivik.android.service.config.ProductsOverrides;
import com.elvivik.android.service.config.QRCodes;
import com.elvivik.android.service.config.ServiceUrls;
import com.elvivik.android.service.config.ServiceUrlsOverrides;
import com.elvivik.android.service.config.Shutdown;
import com.elvivik.android.service.config.ShutdownOverrides;
import com.elvivik.android.service.config.UploadMedia;
import com.elvivik.android.service.config.UploadMediaOverrides;
import com.elvivik.android.service.config.WeeklyAd;
import com.elvivik.android.service.config.WeeklyAdOverrides;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each parse method reads one section of the root config object. A missing section, or a
 * JSONException from its constructor, goes to errorListener and yields null, so callers must check
 * every result. Only JSONException is caught; any other runtime exception propagates. Environment
 * is parsed first because every other section except QRCodes takes it.
 */
public class ConfigParser {

    /**
     * Parses an {@link InputStream} to the JSONObject of it's contents.  Closes
     * the stream before returning.
     *
     * @param input {@link InputStream} to be read
     * @return Contents of the {@link InputStream} as JSON
     * @throws IOException
     * @throws JSONException
     */
    public static JSONObject jsonObjectFromStream(final InputStream input)
            throws IOException, JSONException {
        BufferedReader buffreader = null;
        try {
            // InputStreamReader without a charset decodes with the platform default, so a stream
            // in another encoding can garble non-ASCII text.
            buffreader = new BufferedReader(
                    new InputStreamReader(input), 8192);
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips line endings and each line is rejoined with "\n", so CRLF input
            // becomes LF, which JSON whitespace accepts.
            while ((line = buffreader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            // Throws JSONException unless the text is a single JSON object, for example when it is
            // a top-level array; the finally block still closes the reader.
            return new JSONObject(builder.toString());
        } finally {
            // Closing the BufferedReader also closes input, so callers must not reuse the stream
            // afterwards. buffreader is null only if building the reader failed.
            if (buffreader != null) {
                buffreader.close();
            }
        }
    }

    /**
     * Parse the {@link Environment} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link Environment}
     *                      portion
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if the JSON
     *                      is not in the correct format.
     * @return parsed {@link Environment}. Null if the portion of the
     *         object is not valid
     */
    public static Environment parseEnvironmentObject(final JSONObject object,
            final ParseErrorListener errorListener) {
        Environment environmentConfig = null;

        try {
            // The section comes from the "environment" key, but EnvironmentOverrides receives the
            // whole root object rather than the section. The same split holds for every Overrides
            // below.
            environmentConfig = new Environment(object.getJSONObject("environment"),
                    new EnvironmentOverrides(object));
        } catch (JSONException e) {
            // errorListener is used only on failure, but it must be non-null whenever the JSON may
            // be malformed.
            errorListener.onParseError(e.getMessage());
        }
        return environmentConfig;
    }

    /**
     * Parse the {@link UploadMedia} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link UploadMedia} section
     * @param env           {@link Environment} that the {@link UploadMedia} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if the JSON
     *                      is not in the correct format.
     * @return parsed {@link UploadMedia}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static UploadMedia parseUploadMediaObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        UploadMedia uploadMediaConfig = null;

        try {
            // Reads "uploadMedia". env is passed on unchecked, so a null from a failed environment
            // parse reaches the constructor as is.
            uploadMediaConfig = new UploadMedia(object.getJSONObject("uploadMedia"),
                    env, new UploadMediaOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return uploadMediaConfig;
    }

    /**
     * Parse the {@link ServiceUrls} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link ServiceUrls} section
     * @param env           {@link Environment} that the {@link ServiceUrls} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct
     *                      format.
     * @return parsed {@link ServiceUrls}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static ServiceUrls parseServiceURLsObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        ServiceUrls serviceUrlsConfig = null;

        try {
            // Reads "serviceUrls". JSONObject keys are case-sensitive, so the config must use this
            // exact spelling.
            serviceUrlsConfig = new ServiceUrls(object.getJSONObject("serviceUrls"),
                    env, new ServiceUrlsOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return serviceUrlsConfig;
    }

    /**
     * Parses the weekly ad section; the same null-on-error rule applies as for the other sections.
     */
    public static WeeklyAd parseWeeklyAdObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        WeeklyAd weeklyAd = null;

        try {
            // The key is all lowercase, "weeklyad", unlike the camelCase keys around it.
            weeklyAd = new WeeklyAd(object.getJSONObject("weeklyad"),
                    env, new WeeklyAdOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return weeklyAd;
    }

    /**
     * Parse the {@link LinkUrls} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link LinkUrls} section
     * @param env           {@link Environment} that the {@link LinkUrls} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link LinkUrls}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static LinkUrls parseLinkURLsObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        LinkUrls linkUrlsConfig = null;

        try {
            // Reads "linkUrls"; a missing key is reported and yields null rather than an empty
            // LinkUrls.
            linkUrlsConfig = new LinkUrls(object.getJSONObject("linkUrls"),
                    env, new LinkUrlsOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return linkUrlsConfig;
    }

    /**
     * Parse the {@link AddToCart} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link AddToCart} section
     * @param env           {@link Environment} that the {@link AddToCart} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link AddToCart}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static AddToCart parseAddToCartObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        AddToCart addToCartConfig = null;

        try {
            // Reads "addToCart"; a missing or non-object value under this key yields null.
            addToCartConfig = new AddToCart(object.getJSONObject("addToCart"),
                    env, new AddToCartOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return addToCartConfig;
    }

    /**
     * Parse the {@link MobileOrderItemUpdate} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link MobileOrderItemUpdate} section
     * @param env           {@link Environment} that the {@link MobileOrderItemUpdate} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link MobileOrderItemUpdate}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static MobileOrderItemUpdate parseMobileOrderItemUpdateObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        MobileOrderItemUpdate mobileOrderItemUpdateConfig = null;

        try {
            // Reads "mobileOrderItemUpdate"; same null and error handling as the other sections.
            mobileOrderItemUpdateConfig = new MobileOrderItemUpdate(
                    object.getJSONObject("mobileOrderItemUpdate"), env,
                    new MobileOrderItemUpdateOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return mobileOrderItemUpdateConfig;
    }

    /**
     * Parse the {@link ImageUrls imageUrlsConfig} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link ImageUrls} section
     * @param env           {@link Environment} that the {@link ImageUrls} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link ImageUrls}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static ImageUrls parseImageURLsObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        ImageUrls imageUrlsConfig = null;

        try {
            // Reads "imageUrls"; a null here leaves the caller with no image URL configuration at
            // all.
            imageUrlsConfig = new ImageUrls(object.getJSONObject("imageUrls"),
                    env, new ImageUrlsOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return imageUrlsConfig;
    }

    /**
     * Parse the {@link Shutdown} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link Shutdown} section
     * @param env           {@link Environment} that the {@link Shutdown} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link Shutdown}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static Shutdown parseShutdownObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        Shutdown shutdownConfig = null;

        try {
            // Reads "shutdown". A null return means the section was missing or malformed; the
            // caller decides how to treat that.
            shutdownConfig = new Shutdown(object.getJSONObject("shutdown"),
                    env, new ShutdownOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return shutdownConfig;
    }

    /**
     * Parse the {@link DailyDeal} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link DailyDeal} section
     * @param env           {@link Environment} that the {@link DailyDeal} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link DailyDeal}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static DailyDeal parseDailyDealObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        DailyDeal dailyDealConfig = null;

        try {
            // The key is all lowercase, "dailydeal".
            dailyDealConfig = new DailyDeal(object.getJSONObject("dailydeal"),
                    env, new DailyDealOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return dailyDealConfig;
    }

    /**
     * Parse the {@link ListRegistries} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link ListRegistries} section
     * @param env           {@link Environment} that the {@link ListRegistries} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link ListRegistries}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static ListRegistries parseListRegistriesObject(
            final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        ListRegistries listRegistriesConfig = null;

        try {
            // The key is spelled "listsregistries", all lowercase with "lists" plural, and must
            // match exactly.
            listRegistriesConfig = new ListRegistries(
                    object.getJSONObject("listsregistries"), env,
                    new ListRegistriesOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return listRegistriesConfig;
    }

    /**
     * Parse the {@link Foresee} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link Foresee} section
     * @param env           {@link Environment} that the {@link Foresee} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link Foresee}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static Foresee parseForeseeObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        Foresee foreseeConfig = null;

        try {
            // Reads its all-lowercase section key; same null-on-error rule as the other sections.
            foreseeConfig = new Foresee(object.getJSONObject("foresee"),
                    env, new ForeseeOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return foreseeConfig;
    }

    /**
     * Parse the {@link NodeInfo} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link NodeInfo} section
     * @param env           {@link Environment} that the {@link NodeInfo} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link NodeInfo}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static NodeInfo parseNodeInfoObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        NodeInfo nodeInfoConfig = null;

        try {
            // The key is all lowercase, "nodeinfo".
            nodeInfoConfig = new NodeInfo(object.getJSONObject("nodeinfo"),
                    env, new NodeInfoOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return nodeInfoConfig;
    }

    /**
     * Parse the {@link CouponUrls} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link CouponUrls} section
     * @param env           {@link Environment} that the {@link CouponUrls} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link CouponUrls}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(org.json.JSONObject, com.elvivik.android.util.ParseErrorListener)
     */
    public static CouponUrls parseCouponURLsObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        CouponUrls couponUrls = null;

        try {
            // Reads "couponUrls"; same null and error handling as the other sections.
            couponUrls = new CouponUrls(object.getJSONObject("couponUrls"),
                    env, new CouponUrlsOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return couponUrls;
    }

    /**
     * Parse the {@link QRCodes} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link QRCodes} section
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link QRCodes}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static QRCodes parseQRCodesObject(final JSONObject object,
            final ParseErrorListener errorListener) {
        QRCodes qrCodesConfig = null;

        try {
            // The key uses an underscore, "qrcode_urls". QRCodes gets only its section, so nothing
            // from env or the rest of the root object reaches it.
            qrCodesConfig = new QRCodes(object.getJSONObject("qrcode_urls"));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return qrCodesConfig;
    }

    /**
     * Parse the {@link OpenInBrowserPatterns} portion of a JSON Object.
     *
     * @param object           JSONObject containing the
     *                         {@link OpenInBrowserPatterns} section
     * @param environmentConfig       {@link Environment} that the {@link
     *                         OpenInBrowserPatterns} will run in.
     * @param errorListener    {@link com.elvivik.android.util.ParseErrorListener}
     *                         to
     *                         be called if the JSON is not in the
     *                         correct format.
     * @return parsed {@link OpenInBrowserPatterns}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static OpenInBrowserPatterns parseOpenInBrowserPatternsObject(final JSONObject object,
            final Environment environmentConfig, final ParseErrorListener errorListener) {
        OpenInBrowserPatterns openInBrowserPatternsConfig = null;

        try {
            // Reads "openInBrowserPatterns". environmentConfig plays the same role as env in the
            // other methods.
            openInBrowserPatternsConfig =
                    new OpenInBrowserPatterns(object.getJSONObject("openInBrowserPatterns"),
                            environmentConfig, new OpenInBrowserPatternsOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return openInBrowserPatternsConfig;
    }

    /**
     * Parse the {@link NativeCart} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link NativeCart} section
     * @param env           {@link Environment} that the {@link NativeCart} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link NativeCart}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static NativeCart parseNativeCartObject(final JSONObject object, final Environment env,
            final ParseErrorListener errorListener) {
        NativeCart nativeCartConfig = null;

        try {
            // The key is snake_case, "native_cart", unlike most section keys.
            nativeCartConfig = new NativeCart(object.getJSONObject("native_cart"),
                    env, new NativeCartOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return nativeCartConfig;
    }

    /**
     * Parse the {@link Cartwheel Cartwheel} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link Cartwheel}
     *                      section
     * @param env           {@link Environment} that the {@link Cartwheel} will
     *                      run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if the JSON is not in the correct
     *                      format.
     * @return parsed {@link Cartwheel}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static Cartwheel parseCartwheelObject(final JSONObject object,
            final Environment env,
            final ParseErrorListener errorListener) {
        Cartwheel cartwheelConfig = null;

        try {
            // Reads its all-lowercase section key with the same Environment and overrides pattern.
            cartwheelConfig =
                    new Cartwheel(object.getJSONObject("cartwheel"), env, new CartwheelOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return cartwheelConfig;
    }

    /**
     * Parse the {@link Account Account} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link Account}
     *                      section
     * @param env           {@link Environment} that the {@link Account} will
     *                      run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if the JSON is not in the correct
     *                      format.
     * @return parsed {@link Account}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static Account parseAccountObject(final JSONObject object, final Environment env,
            final ParseErrorListener errorListener) {
        Account accountConfig = null;

        try {
            // Reads "account"; same null and error handling as the other sections.
            accountConfig = new Account(object.getJSONObject("account"), env, new AccountOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return accountConfig;
    }

    /**
     * Parse the {@link Products Products} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link Products}
     *                      section
     * @param env           {@link Environment} that the {@link Products} will
     *                      run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if the JSON is not in the correct
     *                      format.
     * @return parsed {@link Products}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static Products parseProductObject(final JSONObject object, final Environment env,
            final ParseErrorListener errorListener) {
        Products productsConfig = null;

        try {
            // The key is plural, "products", although the method name is singular.
            productsConfig = new Products(object.getJSONObject("products"), env, new ProductsOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return productsConfig;
    }

    /**
     * Parse the {@link PointInside pointInside} portion of a JSON Object.
     *
     * @param object        JSONObject containing the {@link PointInside} section
     * @param env           {@link Environment} that the {@link PointInside} will run in.
     * @param errorListener {@link com.elvivik.android.util.ParseErrorListener}
     *                      to be called if
     *                      the JSON is not in the correct format.
     * @return parsed {@link PointInside}. Null if the portion of the
     *         JSON is not valid
     * @see #parseEnvironmentObject(JSONObject, ParseErrorListener)
     */
    public static PointInside parsePointInsideObject(final JSONObject object,
            final Environment env, final ParseErrorListener errorListener) {
        PointInside pointInsideConfig = null;

        try {
            // Reads its camelCase section key; same null and error handling as the other sections.
            pointInsideConfig = new PointInside(object.getJSONObject("pointInside"),
                    env, new PointInsideOverrides(object));
        } catch (JSONException e) {
            errorListener.onParseError(e.getMessage());
        }
        return pointInsideConfig;
    }
}
