/*
 * Holds the app's link URLs. The constructor wraps each known key in a ServiceEndpointUrl built
 * from the JSON and the shared LinkUrlsOverrides, and each getter resolves its URL by calling
 * getUrl with the stored Environment. One setting is a boolean rather than a URL: the redcard
 * external-browser flag is read directly with optBoolean and resolved through the overrides object
 * in shouldRedcardForceExternalBrowser. Nothing is cached as a string, so every getter call
 * resolves again.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkUrls {
	/**
	 * Each constant is the JSON key handed to the matching ServiceEndpointUrl. Keys are
	 * case-sensitive, so mixed-case keys such as "backToCollege" and lowercase ones such as "cart"
	 * must match the config exactly.
	 */
	public static final String BACK_TO_COLLEGE = "backToCollege";

	public static final String CART = "cart";
	public static final String MYACCOUNT = "myaccount";
	public static final String COUPONSIGNUP = "couponsignup";
	public static final String TCINPRODUCTEMAIL = "tcinproductemail";
	public static final String FULLDETAILS = "fulldetails";
	public static final String LISTINGIDPRODUCTEMAIL = "listingidproductemail";
	public static final String MAPDIRECTIONS = "mapdirections";
	public static final String ANDROIDMARKET = "androidmarket";
	public static final String AMAZONAPPSTORE = "amazonappstore";
	public static final String SMSTERMS = "smsterms";
	public static final String TERMS = "terms";
	public static final String TERMSDIRECT = "termsdirect";
	public static final String PHARMACY = "pharmacy";
	/**
	 * Each pharmacy link has its own _xdpi key, read into a separate endpoint, so the plain and
	 * XDPI variants are configured and resolved independently.
	 */
	public static final String PHARMACY_XDPI = "pharmacy_xdpi";
	public static final String PHARMACY_REFILL = "pharmacy_refill";
	public static final String PHARMACY_REFILL_XDPI = "pharmacy_refill_xdpi";
	public static final String PHARMACY_MANAGE = "pharmacy_manage";
	public static final String PHARMACY_MANAGE_XDPI = "pharmacy_manage_xdpi";
	public static final String RXTRANSFER = "rxtransfer";
	public static final String HELP = "help";
	public static final String GIFTCARD = "giftcard";
	public static final String GIFTCARDBALANCE = "giftcardbalance";
	public static final String REDCARD = "redcard";
	public static final String COUPONTERMS = "couponterms";
	public static final String PRIVACYPOLICY = "privacypolicy";
	public static final String CAPRIVACYPOLICY = "caprivacypolicy";
	/**
	 * The JSON key is "store_pickup_privacypolicy", which differs from the constant's name. It
	 * feeds mStorePickupPrivacyPolicy and getStorePickupPrivacyPolicy at the end of the class.
	 */
	public static final String PUIS_PRIVACYPOLICY = "store_pickup_privacypolicy";
	public static final String CAMPAIGNPAGE = "campaignpage";
	public static final String RETURN_POLICY_URL = "returnPolicyURL";
	/**
	 * Unlike the other keys, this one names a boolean: it is read with optBoolean into
	 * mRedcardForceExternalBrowser and is not wrapped in a ServiceEndpointUrl.
	 */
	public static final String REDCARD_FORCE_EXTERNAL_BROWSER = "redcardForceExternalBrowser";

	public static final String CONTACT_US_EMAIL = "contactUsEmailUrl";
	public static final String CARTWHEEL_VIDEO = "cartwheelVideo";
	public static final String CARTWHEEL_MOBILE_WEB_HOME = "cartwheelMobileWebHome";
	public static final String TARGET_RETURN_POLICY = "targetReturnPolicy";
	public static final String ORDER_DETAILS_WEB_LINK = "orderDetailsWebLink";
	public static final String REGISTRIES_WEB_LINK = "registries";

	/**
	 * Stored so each getter can pass it to getUrl; the URLs are not resolved at construction.
	 */
	private final Environment mEnvironment;
	/**
	 * Kept only for the redcard flag; URL overrides are handed to each ServiceEndpointUrl in the
	 * constructor instead.
	 */
	private final LinkUrlsOverrides mOverrides;
	/**
	 * JSON default for the flag: false when the key is missing or its value cannot be read as a
	 * boolean.
	 */
	private final boolean mRedcardForceExternalBrowser;

	/**
	 * One endpoint per URL key; all are final and each is assigned exactly once in the
	 * constructor.
	 */
	private final ServiceEndpointUrl mCart;
	private final ServiceEndpointUrl mMyAccount;
	private final ServiceEndpointUrl mCouponSignup;
	private final ServiceEndpointUrl mTCINProductEmail;
	private final ServiceEndpointUrl mFullDetails;
	private final ServiceEndpointUrl mListingIdProductEmail;
	private final ServiceEndpointUrl mMapDirections;
	private final ServiceEndpointUrl mAndroidMarket;
	private final ServiceEndpointUrl mAmazonAppStore;
	private final ServiceEndpointUrl mSmsTerms;
	private final ServiceEndpointUrl mTerms;
	private final ServiceEndpointUrl mTermsDirect;
	private final ServiceEndpointUrl mPharmacy;
	private final ServiceEndpointUrl mPharmacyXdpi;
	private final ServiceEndpointUrl mPharmacyRefill;
	private final ServiceEndpointUrl mPharmacyRefillXdpi;
	private final ServiceEndpointUrl mPharmacyManage;
	private final ServiceEndpointUrl mPharmacyManageXdpi;
	private final ServiceEndpointUrl mRXTransfer;
	private final ServiceEndpointUrl mHelp;
	private final ServiceEndpointUrl mGiftCard;
	private final ServiceEndpointUrl mGiftCardBalance;
	private final ServiceEndpointUrl mCouponTerms;
	private final ServiceEndpointUrl mPrivacyPolicy;
	private final ServiceEndpointUrl mCAPrivacyPolicy;
	private final ServiceEndpointUrl mStorePickupPrivacyPolicy;
	private final ServiceEndpointUrl mCampaignIdPage;
	private final ServiceEndpointUrl mReturnPolicy;
	private final ServiceEndpointUrl mRedCard;

	private final ServiceEndpointUrl mContactUsEmail;
	private final ServiceEndpointUrl mCartwheelVideo;
	private final ServiceEndpointUrl mCartwheelMobileWebHome;
	private final ServiceEndpointUrl mTargetReturnPolicy;
	private final ServiceEndpointUrl mOrderDetailsWebLink;
	private final ServiceEndpointUrl mRegistriesWebLink;

  private final ServiceEndpointUrl mBackToCollege;




	/**
	 * Builds every endpoint eagerly from the same json and overrides. A JSONException thrown while
	 * building any one of them propagates, and no LinkUrls is produced. Keys in json without a
	 * constant here are not read by this class.
	 */
	public LinkUrls(JSONObject json, Environment environment, LinkUrlsOverrides overrides) throws JSONException{
		mEnvironment = environment;
		mOverrides = overrides;

		// optBoolean does not throw, so a bad flag value falls back to false instead of aborting
		// construction.
		mRedcardForceExternalBrowser = json.optBoolean(REDCARD_FORCE_EXTERNAL_BROWSER, false);

		mCart = new ServiceEndpointUrl(json, CART, overrides);
		mMyAccount = new ServiceEndpointUrl(json, MYACCOUNT, overrides);
		mCouponSignup = new ServiceEndpointUrl(json, COUPONSIGNUP, overrides);
		mTCINProductEmail = new ServiceEndpointUrl(json, TCINPRODUCTEMAIL, overrides);
		mFullDetails = new ServiceEndpointUrl(json, FULLDETAILS, overrides);
		mListingIdProductEmail = new ServiceEndpointUrl(json, LISTINGIDPRODUCTEMAIL, overrides);
		mMapDirections = new ServiceEndpointUrl(json, MAPDIRECTIONS, overrides);
		mAndroidMarket = new ServiceEndpointUrl(json, ANDROIDMARKET, overrides);
		mAmazonAppStore = new ServiceEndpointUrl(json, AMAZONAPPSTORE, overrides);
		mSmsTerms = new ServiceEndpointUrl(json, SMSTERMS, overrides);
		mTerms = new ServiceEndpointUrl(json, TERMS, overrides);
		mTermsDirect = new ServiceEndpointUrl(json, TERMSDIRECT, overrides);
		mPharmacy = new ServiceEndpointUrl(json, PHARMACY, overrides);
		mPharmacyXdpi = new ServiceEndpointUrl(json, PHARMACY_XDPI, overrides);
		mPharmacyRefill = new ServiceEndpointUrl(json, PHARMACY_REFILL, overrides);
		mPharmacyRefillXdpi = new ServiceEndpointUrl(json, PHARMACY_REFILL_XDPI, overrides);
		mPharmacyManage = new ServiceEndpointUrl(json, PHARMACY_MANAGE, overrides);
		mPharmacyManageXdpi = new ServiceEndpointUrl(json, PHARMACY_MANAGE_XDPI, overrides);
		mRXTransfer = new ServiceEndpointUrl(json, RXTRANSFER, overrides);
		mHelp = new ServiceEndpointUrl(json, HELP, overrides);
		mGiftCard = new ServiceEndpointUrl(json, GIFTCARD, overrides);
		mGiftCardBalance = new ServiceEndpointUrl(json, GIFTCARDBALANCE, overrides);
		mCouponTerms = new ServiceEndpointUrl(json, COUPONTERMS, overrides);
		mPrivacyPolicy = new ServiceEndpointUrl(json, PRIVACYPOLICY, overrides);
		mCAPrivacyPolicy = new ServiceEndpointUrl(json, CAPRIVACYPOLICY, overrides);
		mStorePickupPrivacyPolicy = new ServiceEndpointUrl(json, PUIS_PRIVACYPOLICY, overrides);
		mCampaignIdPage = new ServiceEndpointUrl(json, CAMPAIGNPAGE, overrides);
		mReturnPolicy = new ServiceEndpointUrl(json, RETURN_POLICY_URL, overrides);
		mRedCard = new ServiceEndpointUrl(json, REDCARD, overrides);
		mContactUsEmail = new ServiceEndpointUrl(json, CONTACT_US_EMAIL, overrides);
		mCartwheelVideo = new ServiceEndpointUrl(json, CARTWHEEL_VIDEO, overrides);
		mCartwheelMobileWebHome = new ServiceEndpointUrl(json, CARTWHEEL_MOBILE_WEB_HOME, overrides);
		mTargetReturnPolicy = new ServiceEndpointUrl(json, TARGET_RETURN_POLICY, overrides);
		mOrderDetailsWebLink = new ServiceEndpointUrl(json, ORDER_DETAILS_WEB_LINK, overrides);
		mRegistriesWebLink = new ServiceEndpointUrl(json, REGISTRIES_WEB_LINK, overrides);

		mBackToCollege = new ServiceEndpointUrl(json, BACK_TO_COLLEGE, overrides);
	}

	/**
	 * Hands the JSON default to LinkUrlsOverrides together with mEnvironment, which picks the
	 * result; this method applies no fallback logic of its own.
	 */
	public boolean shouldRedcardForceExternalBrowser() {
		return mOverrides.optShouldRedcardForceExternalBrowser(mEnvironment, mRedcardForceExternalBrowser);
	}

    /**
     * Each getter calls getUrl with mEnvironment on every call rather than caching a string, so
     * the result depends on that object at call time.
     */
    public String getCart() { return mCart.getUrl(mEnvironment); }

	public String getMyAccount() { return mMyAccount.getUrl(mEnvironment); }

	public String getCouponSignup() { return mCouponSignup.getUrl(mEnvironment); }

	public String getTCINProductEmail() { return mTCINProductEmail.getUrl(mEnvironment); }

	public String getFullDetails() { return mFullDetails.getUrl(mEnvironment); }

	public String getListingIdProductEmail() { return mListingIdProductEmail.getUrl(mEnvironment); }

	public String getMapDirections() { return mMapDirections.getUrl(mEnvironment); }

	public String getAndroidMarket() { return mAndroidMarket.getUrl(mEnvironment); }

	public String getAmazonAppStore() { return mAmazonAppStore.getUrl(mEnvironment); }

	public String getSmsTerms() { return mSmsTerms.getUrl(mEnvironment); }

	public String getTerms() { return mTerms.getUrl(mEnvironment); }

	public String getTermsDirect() { return mTermsDirect.getUrl(mEnvironment); }

	public String getPharmacy() { return mPharmacy.getUrl(mEnvironment); }
	public String getPharmacyXDPI() { return mPharmacyXdpi.getUrl(mEnvironment); }

	public String getPharmacyRefill() { return mPharmacyRefill.getUrl(mEnvironment); }
	public String getPharmacyRefillXDPI() { return mPharmacyRefillXdpi.getUrl(mEnvironment); }

	public String getPharmacyManage() { return mPharmacyManage.getUrl(mEnvironment); }
	public String getPharmacyManageXDPI() { return mPharmacyManageXdpi.getUrl(mEnvironment); }

	public String getRXTransfer() { return mRXTransfer.getUrl(mEnvironment); }

	public String getHelp() { return mHelp.getUrl(mEnvironment); }

	public String getGiftCard() { return mGiftCard.getUrl(mEnvironment); }

	public String getGiftCardBalance() { return mGiftCardBalance.getUrl(mEnvironment); }

	/**
	 * The redcard URL comes from the "redcard" key. Whether to open it externally comes
	 * separately, from shouldRedcardForceExternalBrowser.
	 */
	public String getRedCard() { return mRedCard.getUrl(mEnvironment); }

	public String getCouponTerms() { return mCouponTerms.getUrl(mEnvironment); }

	public String getPrivacyPolicy() { return mPrivacyPolicy.getUrl(mEnvironment); }

	public String getCAPrivacyPolicy() { return mCAPrivacyPolicy.getUrl(mEnvironment); }

	public String getCampaignIdPage() { return mCampaignIdPage.getUrl(mEnvironment); }

	public String getReturnPolicy() { return mReturnPolicy.getUrl(mEnvironment); }

	/**
	 * The getters from here on end in Url or WebLink, but they resolve the same way as those
	 * above.
	 */
	public String getContactUsEmailUrl() { return mContactUsEmail.getUrl(mEnvironment); }

	public String getCartwheelVideoUrl() { return mCartwheelVideo.getUrl(mEnvironment); }
	public String getCartwheelMobileWebHomeUrl() { return mCartwheelMobileWebHome.getUrl(mEnvironment); }
	public String getTargetReturnPolicyUrl() { return mTargetReturnPolicy.getUrl(mEnvironment); }
	public String getOrderDetailsWebLink() { return mOrderDetailsWebLink.getUrl(mEnvironment); }
	public String getRegistriesWebLink() { return mRegistriesWebLink.getUrl(mEnvironment); }




  /**
   * Resolves the endpoint built from the "backToCollege" key, which the constructor builds last.
   */
  public String getBackToCollegeUrl(){
    return mBackToCollege.getUrl(mEnvironment);
  }



  /**
   * Resolves the endpoint for the "store_pickup_privacypolicy" key.
   */
  public String getStorePickupPrivacyPolicy() { return mStorePickupPrivacyPolicy.getUrl(mEnvironment); }
}
