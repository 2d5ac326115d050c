package com.elvivik.android.cart;

import android.net.Uri;
import android.net.UrlQuerySanitizer;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.service.config.QRCodes;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UrlRouter {

  /**
   * Shared static state. DeepLinkParams writes it when a link carries an "adurl" parameter,
   * isAdFlow reads it, and only resetAdFlow clears it.
   */
  static String AD_URL = null;

  private static final String TARGET_NON_MOBILE_SITE = "www.shop.example";

  private static final String TARGET_URL1 = "shop.example";
  private static final String TARGET_URL2 = "analytics.shop.example";
  private static final String TARGET_URL3 = "shopapps.example";
  private static final String TARGET_URL4 = "staging.agency.example";
  private static final String WEEKLY_AD_URL = "mobile_weekly_ad.jsp";

  private static final String BROWSE_URL = "mobile_browse.jsp";
  private static final String BROWSE_URL_2 = "display?node=";
  private static final String BROWSE_RESULTS_URL = "mobile_browse_results.jsp";
  private static final String SEARCH_URL = "display?keywords=";
  private static final String MWEB_SEARCH_LIST_URL = "m.shop.example/s/";
  private static final String PRODUCT_ITEMS_URL = "mobile_product_items.jsp";
  private static final String PRODUCT_DETAIL_URL1 = "display?product=";
  private static final String PRODUCT_DETAIL_URL2 = "mobile_product_detail.jsp";
  private static final String STORE_URL = "mobile_store_locator.jsp";
  private static final String TARGET_SCHEME_WEEKLY_AD = "target://weeklyAd";
  private static final String BARCODE_SCANNER = "target://barcodeScanner";

  private static final String LIST_REG_RENAME_SUCCESS_URL = "mobile_gr_edtlst_success.jsp";
  private static final String VISITOR_ID = "visid";
  private static final String COUPON_URL = "mobi/cb/twp.jsp";
  private static final String ANDROID = "android";
  private static final String APP_TYPE = "appType";
  private static final String BODY = "body";

  private static final String PARAM_REWRITE_URL1 = "securecheckout.shop.example";
  private static final String PARAM_REWRITE_URL2 = "mobiledemo.vendor.example";
  private static final String TARGET_CUSTOM_SCHEME = "target://";

  /**
   * This is a regex for replaceFirst, where "A\-" matches the literal "A-". startsWith reads its
   * argument literally, so the prefix checks also test PRODUCT_DETAIL_PATTERN_AD.
   */
  private static final String PRODUCT_DETAIL_PATTERN = "A\\-";
  private static final String PRODUCT_DETAIL_PATTERN_AD = "A-";
  /**
   * The plain form is for startsWith and the escaped form below is the regex for replaceFirst. The
   * two must stay in step.
   */
  private static final String NODE_ID_START_PATTERN = "N-";
  private static final String NODE_ID_PATTERN = "N\\-";

  private static final String MY_TARGET_URL1 = "m-secure.shop.example/spot/my-account";
  private static final String MY_TARGET_URL2 = "mobile_myaccount.jsp";

  private static final String BLACK_FRIDAY_MAPS_URL = "m.shop.example/spot/black-friday-maps";

  /**
   * isMweb compares this for exact equality. shouldUrlOpenInBrowser looks for it as a substring
   * anywhere in the url.
   */
  private static final String MWEB = "http://m.shop.example/";
  private static final String MWEB_SECURE = "http://m-secure.shop.example/";
  private static final String MWEB_PRODUCT_DETAIL_URL = "m.shop.example/p/";
  private static final String MWEB_PRODUCT_LIST_URL = "m.shop.example/c/";
  private static final String MWEB_STORE_LOCATOR = "m.shop.example/store-locator/find-stores";
  private static final String PAYPAL = "https://www.paypal.com";
  private static final String PAYPAL_SANDBOX = "https://www.sandbox.paypal.com";
  private static final String WEEKLY_AD_URL2 = "m.weeklyad.shop.example";
  private static final String CART_FIATS = "target://fiat"; 

  private static final String RICH_RELEVANCE = "recs.richrelevance.com";

  private static final String CARTWHEEL_URL = "cartwheel.shop.example/";

  private static final String TARGET_CAMPAIGN = "target://campaign";

  private static final String FORESEE_HOST = "survey.foreseeresults.com";

  private static final String TRUE = "true";

  private static final String RED_CARD_URL = "https://mrcam.shop.example/mt/rcam.shop.example";

  private static final String PHARMACY_HOME_URL = "m.shop.example/pharmacy/home";
  private static final String PHARMACY = "target://pharmacy"; 

  private static final String TARGET_EXTERNAL = "target://external";

  public static boolean isBrowse(Uri url) {
    return urlContains(url.toString(), BROWSE_URL, BROWSE_URL_2);
  }

  /**
   * Both checks are substring matches. A match on the mobile list path returns true even when no
   * "N-" segment exists, and then facetValue is left as it was.
   */
  public static boolean isBrowseResults(String encodedUrl, Uri url, DeepLinkParams params) {
    boolean isBrowseResults;

    if (urlContains(encodedUrl, MWEB_PRODUCT_LIST_URL)) {
      isBrowseResults = true;
      String lastNode = null;
      List<String> pathSegments = url.getPathSegments();
      // The last "N-" segment wins when several are present.
      for (String pathSegment : pathSegments) {
        if (StringUtils.isValid(pathSegment) && pathSegment.startsWith(NODE_ID_START_PATTERN)) {
          lastNode = pathSegment;
        }
      }

      if (lastNode != null) {
        // For example, "N-abc" becomes facetValue "abc".
        params.facetValue = lastNode.replaceFirst(NODE_ID_PATTERN, "");
      }
    } else {
      isBrowseResults = urlContains(url.getPath(), BROWSE_RESULTS_URL);
    }

    return isBrowseResults;
  }

  /**
   * A match on the mobile search path returns true whether or not any facet or keywords are found.
   */
  public static boolean isSearchResults(String encodedUrl, Uri url, DeepLinkParams params) {
    boolean isSearchResults;

    if (urlContains(encodedUrl, MWEB_SEARCH_LIST_URL)) {
      isSearchResults = true;
      String lastNode = null;
      List<String> pathSegments = url.getPathSegments();
      for (String pathSegment : pathSegments) {
        if (StringUtils.isValid(pathSegment) && pathSegment.startsWith(NODE_ID_START_PATTERN)) {
          lastNode = pathSegment;
        }
      }

      if (lastNode != null) {
        params.facetValue = lastNode.replaceFirst(NODE_ID_PATTERN, "");
      }

      // keywords takes the final path segment whatever it is. For "/s/lego" that is "lego".
      String searchKeywords = url.getLastPathSegment();
      if (StringUtils.isValid(searchKeywords)) {
        params.keywords = searchKeywords;
      }
    } else {
      isSearchResults = urlContains(url.getPath(), BROWSE_RESULTS_URL);
    }

    return isSearchResults;
  }

  public static boolean isSearch(Uri url) {
    return urlContains(url.toString(), SEARCH_URL);
  }

  public static boolean isMobileCoupon(Uri url) {
    return urlContains(url.getPath(), COUPON_URL);
  }

  public static boolean isPharmacy(String url) {
    return urlContains(url, PHARMACY);
  }

  public static boolean isBarcodeScan(String url) {
    return urlContains(url, BARCODE_SCANNER);
  }

  /**
   * Only the exact string matches. An https scheme, a query or any extra path makes this false.
   */
  public static boolean isMweb(Uri url) {
    return url.toString().equals(MWEB);
  }

  public static boolean isMyTargetLink(Uri url) {
    return urlContains(url.toString(), MY_TARGET_URL1, MY_TARGET_URL2);
  }

  /**
   * Extract the product detail from the url string. The url string is either
   * mobile_product_detail, display, the mobile product detail path or particular pattern for product detail from Rich relevance
   *
   * @param url   that contains product detail information. The product detail information is within
   *              the url param or embedded PRODUCT_DETAIL_URL1
   * @param params Contains the product key
   * @return true if the url points to a product detail page, false otherwise
   */
  public static boolean isProductDetailsUrl(Uri url, DeepLinkParams params) {
    // The Rich Relevance check runs first because its link wraps the real product url in the "ct"
    // parameter. If that inner url is not a product page, the checks below run on the outer url.
    boolean isProductDetailsUrl = true;
    String urlString = url.toString();

    if (urlContains(urlString, RICH_RELEVANCE)) {
      // This is empty when "ct" is absent, so urlContains rejects it and control falls through.
      String innerUrl = extractInnerUrlFromRichRelevance(url);
      if (urlContains(innerUrl, MWEB_PRODUCT_DETAIL_URL)) {
        String tcinValue = null;
        List<String> pathSegments = Uri.parse(innerUrl).getPathSegments();
        // The last segment starting with the prefix wins. For example, ".../-/A-12345" gives tcin
        // "12345".
        for (String pathSegment : pathSegments) {
          if (StringUtils.isValid(pathSegment)
              && (pathSegment.startsWith(PRODUCT_DETAIL_PATTERN) || pathSegment
              .startsWith(PRODUCT_DETAIL_PATTERN_AD))) {
            tcinValue = pathSegment;
          }
        }

        if (tcinValue != null) {
          params.tcin = tcinValue.replaceFirst(PRODUCT_DETAIL_PATTERN, "");
        }

        // This returns true even when no tcin was found, leaving params.tcin unchanged.
        return isProductDetailsUrl;

      }
    }

    if (urlContains(urlString, MWEB_PRODUCT_DETAIL_URL)) {
      String tcinValue = null;
      List<String> pathSegments = url.getPathSegments();

      for (String pathSegment : pathSegments) {
        if (StringUtils.isValid(pathSegment)
            && (pathSegment.startsWith(PRODUCT_DETAIL_PATTERN) || (pathSegment
            .startsWith(PRODUCT_DETAIL_PATTERN_AD)))) {
          tcinValue = pathSegment;
        }
      }
      if (tcinValue != null) {
        params.tcin = tcinValue.replaceFirst(PRODUCT_DETAIL_PATTERN, "");
      } else {
        // With no product segment in the url itself, the tcin is taken from the "adurl" link
        // parameter instead.
        List<String> pathSegmentsLAD = Uri.parse(params.adUrlParam).getPathSegments();
        for (String pathSegment : pathSegmentsLAD) {
          if (StringUtils.isValid(pathSegment)
              && (pathSegment.startsWith(PRODUCT_DETAIL_PATTERN) || (pathSegment
              .startsWith(PRODUCT_DETAIL_PATTERN_AD)))) {
            tcinValue = pathSegment;
          }
        }
        if (tcinValue != null) {
          params.tcin = tcinValue.replaceFirst(PRODUCT_DETAIL_PATTERN, "");
        }
      }
      return isProductDetailsUrl;
    }

    // A "title=product_detail" query parameter, parsed into params.isProductDetail, marks any url
    // as a product detail.
    if (urlContains(urlString, PRODUCT_DETAIL_URL1)
        || urlContains(url.getPath(), PRODUCT_DETAIL_URL2) || params.isProductDetail) {
      return isProductDetailsUrl;
    }

    isProductDetailsUrl = false;
    return isProductDetailsUrl;
  }

  public static boolean isProductItemsUrl(Uri url) {
    return urlContains(url.getPath(), PRODUCT_ITEMS_URL);
  }

  public static boolean isStoreUrl(Uri url) {
    return urlContains(url.getPath(), STORE_URL);
  }

  public static boolean isStoreUrl(String url) {
    return urlContains(url, MWEB_STORE_LOCATOR);
  }

  public static boolean isWeeklyAdUrlToRedirect(Uri url) {
    // Any one of the three strings appearing anywhere in the url is enough, including the custom
    // scheme form.
    return urlContains(url.toString(), WEEKLY_AD_URL, WEEKLY_AD_URL2, TARGET_SCHEME_WEEKLY_AD);
  }

  public static boolean isListRegRenameSuccessUrl(Uri url) {
    return urlContains(url.getPath(), LIST_REG_RENAME_SUCCESS_URL);
  }

  public static boolean isForeseeUrl(Uri url) {
    String host = url.getHost();
    return host != null ? host.equals(FORESEE_HOST) : false;
  }

  public static boolean isPayPalUrl(String url) {
    return urlContains(url, PAYPAL, PAYPAL_SANDBOX);
  }

  public static boolean isCartwheelUrl(String url) {
    return urlContains(url, CARTWHEEL_URL);
  }

  public static boolean isBlackFridayMapsUrl(String url) {
    return urlContains(url, BLACK_FRIDAY_MAPS_URL);
  }

  /**
   * Appends Android specific query parameters (appType and body=true)to the URL string, unless the
   * URL is whitelisted.
   *
   * @param url the url to append to
   * @return the updated url
   */
  public static String addAndroidParametersIfNeeded(String url) {
    String updatedUrl = null;
    if (url != null) {
      updatedUrl = url;
      // These are substring checks on the whole string, so a matching value inside the query also
      // suppresses the extra parameters.
      if (!urlContains(updatedUrl, PARAM_REWRITE_URL1, PARAM_REWRITE_URL2, TARGET_NON_MOBILE_SITE, FORESEE_HOST,
          RED_CARD_URL)) {
        updatedUrl = addParameter(updatedUrl, BODY, TRUE);
        updatedUrl = addParameter(updatedUrl, APP_TYPE, ANDROID);
      }
    }

    return updatedUrl;
  }

  /**
   * Appends omniture specific query parameter (visid) to the URL string.
   *
   * @param url the url to append to
   * @return the updated url
   */
  public static String addOmnitureParametersIfNeeded(String url) {
    String updatedUrl = null;

    if (url != null) {
      updatedUrl = url;
      Uri parseUrl = Uri.parse(url);

      // visid goes only to hosts accepted by isTargetUrl, and never to a url that contains
      // RED_CARD_URL.
      if (isTargetUrl(parseUrl) && !isRedcardUrl(url)) {
        updatedUrl = addParameter(updatedUrl, VISITOR_ID, TargetApplication.getUUID());
      }
    }

    return updatedUrl;
  }

  /**
   * Checks if a given URL matches a pattern that indicates it should be loaded in a Browser via an
   * intent.
   *
   * @param urlToLoad The url to check
   * @return True if there is a match, false otherwise
   */
  public static boolean containsOpenInBrowserPattern(Uri urlToLoad) {
    boolean containsPattern = false;
    // The patterns come from remote config and are plain substrings, not regexes. An empty list
    // means no url matches.
    List<String> patterns = TargetApplication.getConfigManager().getConfig()
        .getOpenInBrowserPatterns().getPatterns();

    String urlString = urlToLoad.toString();

    for (String pattern : patterns) {
      if (urlContains(urlString, pattern)) {
        containsPattern = true;
        break;
      }
    }

    return containsPattern;
  }

  /**
   * Determines whether a given URL should be loaded in a WebView or an external Browser. URLs that
   * match an open-in-browser pattern (other than the pharmacy home page) or point to the non-mobile
   * site go to the Browser; Foresee, PayPal, Rich Relevance and mobile site URLs stay in the WebView;
   * any other URL goes to the Browser unless it is a Target URL.
   *
   * @param urlToLoad The url to check
   * @return True if the URL should be opened in a browser, false otherwise
   */
  public static boolean shouldUrlOpenInBrowser(Uri urlToLoad) {
    // The order of these checks decides the result. A null url gives false.
    boolean openInBrowser = false;
    if (urlToLoad != null) {
      // Config patterns take precedence over every later rule, except that the pharmacy home page
      // stays in the WebView.
      if (containsOpenInBrowserPattern(urlToLoad) && !urlContains(urlToLoad.toString(), PHARMACY_HOME_URL)) {
        openInBrowser = true;
      } else if (isForeseeUrl(urlToLoad) || isPayPalUrl(urlToLoad.toString())) {
        openInBrowser = false;
      } else if (urlContains(urlToLoad.getHost(), TARGET_NON_MOBILE_SITE)) {
        openInBrowser = true;
      } else if (urlContains(urlToLoad.toString(), RICH_RELEVANCE)
          || urlContains(urlToLoad.toString(), MWEB, MWEB_SECURE)) {
        openInBrowser = false;
      } else {
        // Any url that reaches here opens in the browser unless its host belongs to one of the
        // Target domains.
        openInBrowser = isTargetUrl(urlToLoad) ? false : true;
      }
    }

    return openInBrowser;
  }

  public static boolean isTargetNonMobileSiteUrl(Uri urlToLoad){
    return urlContains(urlToLoad.getHost(), TARGET_NON_MOBILE_SITE);
  }

  public static boolean isTargetUrl(Uri urlToLoad) {
    return hostMatches(urlToLoad.getHost(), TARGET_URL1, TARGET_URL2, TARGET_URL3, TARGET_URL4);
  }

  private static boolean hostMatches(String host, String... domains) {
    if (!StringUtils.isValid(host)) {
      return false;
    }
    // Locale.US keeps lowercasing independent of the device language.
    String lowerHost = host.toLowerCase(Locale.US);
    for (String domain : domains) {
      // The host must equal the domain or end with "." plus the domain. So "m.shop.example"
      // matches, while "othershop.example" does not.
      if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isRedcardUrl(String urlToLoad) {
    return urlContains(urlToLoad, RED_CARD_URL);
  }

  public static boolean isTargetSchemeExternalLink(String url) {
    return urlContains(url, TARGET_EXTERNAL);
  }

  public static boolean isTargetScheme(String url){
 return urlContains(url, TARGET_CUSTOM_SCHEME);
  }

  public static boolean isTargetSchemeCampaignLink(String url) {
    return urlContains(url, TARGET_CAMPAIGN);
  }

  public static boolean isValidQRCodeUrl(Uri urlToLoad, QRCodes qrCodes) {
    // The host must equal a configured QR code entry or be a subdomain of one. An empty list never
    // matches.
    String[] hosts = new String[qrCodes.getUrls().size()];
    hosts = qrCodes.getUrls().toArray(hosts);
    return hostMatches(urlToLoad.getHost(), hosts);
  }

  public static boolean isCartFFUrl(String urlToLoad) {
    return urlContains(urlToLoad, CART_FIATS);
  }

  /**
   * Determines if the passed in URI should have additional Android specific parameters added to it
   * before loading in a WebView.
   *
   * @param url The URI to check
   * @return True if it should have the additional params, false otherwise
   */
  public static boolean shouldLoadUrlWithAdditionalAndroidParams(Uri url) {
    boolean addParams = true;

    if (url == null || url.getHost().contains(TARGET_URL2) || url.getHost().equals(FORESEE_HOST)) {
      addParams = false;
    }

    return addParams;
  }

  /**
   * This returns true if any pattern occurs anywhere in the url. It returns false when
   * StringUtils.isValid rejects the url.
   */
  private static boolean urlContains(String url, String... patterns){
    boolean matchesPattern = false;

    if (StringUtils.isValid(url)){
      for (String pattern: patterns){
        if (url.contains(pattern)){
          matchesPattern = true;
          break;
        }
      }
    }
    return matchesPattern;
  }

  /**
   * This appends key=value before any fragment. The url is returned unchanged if "key=" already
   * occurs anywhere in it.
   */
  public static String addParameter(String url, String key, String value) {
    if (!url.contains(String.format("%s=", key))) {
      // If the URL contains a '?' we have previous query parameters and need
      // to append the new parameter.
      String modifiedUrlFormat;
      if (url.contains("?")) {
        modifiedUrlFormat = "%s&%s=%s";
      } else {
        modifiedUrlFormat = "%s?%s=%s";
      }

      if (url.contains("#")) {
        // if url has a # (ex: #self), it is excluded from the parameter list
        String[] parts = url.split("#.+$");
        String fragment = url.substring(parts[0].length(), url.length());
        url = String.format(modifiedUrlFormat, parts[0], key, value) + fragment;
      } else {
        url = String.format(modifiedUrlFormat, url, key, value);
      }
    }

    return url;
  }

  /**
   * Removes query parameters from the given URL, given in the parameter list.
   *
   * @param uri        The URL to transform.
   * @param parameters The GET parameters to remove.
   * @return A string representation of the URL with the GET parameters removed.
   */
  public static String removeParameters(Uri uri, List<String> parameters) {
    // Build out a new query params string, without the query params
    // specified in parameters
    String queryParams = uri.getEncodedQuery();
    // A missing or blank query becomes "", so the format below never prints "null".
    if (queryParams == null || StringUtils.isBlank(queryParams)) {
      queryParams = "";
    } else {
      for (String param : parameters) {
        String paramName = String.format("%s=", param);
        if (queryParams.contains(paramName)) {
          // This removes the parameter, its value and one following "&". For example,
          // "a=1&appType=android&body=true" becomes "a=1&body=true". Removing body then leaves
          // "a=1&", and the trim below drops that trailing "&".
          String regex = String.format("%s.+?(&|$)", paramName);
          queryParams = queryParams.replaceFirst(regex, "");
        }
      }
    }

    // Build out a new URL, appending the fragment if one exists
    String formatStr = "%s://%s%s?%s";

    if (StringUtils.isValid(uri.getFragment())) {
      formatStr += "#%s";
    }

    String strUri = String.format(formatStr, uri.getScheme(), uri.getEncodedAuthority(), uri.getEncodedPath(), queryParams, uri.getEncodedFragment());

    // This drops the "?" left by an empty query or the "&" left by removing the last parameter. It
    // has no effect when a fragment ends the string.
    if (strUri.endsWith("?")) {
      strUri = strUri.substring(0, strUri.length() - 1);
    } else if (strUri.endsWith("&")) {
      strUri = strUri.substring(0, strUri.length() - 1);
    }

    return strUri;
  }

  /**
   * Removes appType and body parameters from the passed in URL
   *
   * @param url The URL to transform.
   * @return The transformed URL
   */
  public static String removeAndroidParameters(Uri url) {
    List<String> paramsToRemove = new ArrayList<String>();
    paramsToRemove.add(APP_TYPE);
    paramsToRemove.add(BODY);
    return removeParameters(url, paramsToRemove);
  }

  /**
   * Extracts the inner url carried in the "ct" query parameter of a Rich Relevance link.
   *
   * @param uri - the Rich Relevance link
   * @return - the value of the "ct" parameter, or an empty string if it is absent
   */
  private static String extractInnerUrlFromRichRelevance(Uri uri) {
    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
    // Without this, the unregistered "ct" parameter would be left out of the parsed list.
    sanitizer.setAllowUnregisteredParamaters(true);
    sanitizer.parseUrl(uri.toString());
    List<UrlQuerySanitizer.ParameterValuePair> list = sanitizer.getParameterList();

    for (UrlQuerySanitizer.ParameterValuePair parameterValuePair : list) {
      // The first "ct" value wins here.
      if (parameterValuePair.mParameter.equals("ct")) {
        return parameterValuePair.mValue;
      }
    }
    return "";
  }

  /**
   * Checks whether AD_URL holds a valid value.
   *
   * @return A boolean
   */
  public static boolean isAdFlow() {
    // This is true from the moment a deep link with "adurl" is parsed until resetAdFlow runs.
    return StringUtils.isValid(AD_URL);
  }

  /**
   * Reset AD_URL.
   *
   */
  public static void resetAdFlow() {
    AD_URL = null;
  }

}
