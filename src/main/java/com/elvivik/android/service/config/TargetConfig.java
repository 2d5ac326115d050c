/*
 * Builds the whole app configuration from one JSON object and holds the parsed sections for the
 * rest of the app. The constructor parses the environment first and hands it, with this object as
 * the ParseErrorListener, to the ConfigParser calls that follow. Reported parse problems only set
 * a flag and log a warning; after every section has been attempted the constructor throws one
 * JSONException if any were reported. A few plain values are read directly with fixed defaults,
 * and the results are exposed through getters.
 */
package com.elvivik.android.service.config;

import android.util.Log;

import com.elvivik.android.util.ConfigParser;
import com.elvivik.android.util.ParseErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Target's configuration class. Invokes the JSONObject constructor for all configuration settings and provides getters to allow access to them.
 * 
 */
public class TargetConfig implements ParseErrorListener
{
	private static final String LOG_TAG = "TargetConfig";//$NON-NLS-1$
	public static final String CONFIG = "config";//$NON-NLS-1$
	public static final String NODE_INFO = "nodeinfo";
	public static final String APP_VERSION = "app_version";
	public static final String COUPON_URLS = "couponUrls";
	public static final String LOW_MEMORY_MESSAGE = "warning_stack_limit";
	public static final String OMNI_SERVER = "omni_server";//$NON-NLS-1$
	public static final String SHOW_UPGRADE_DIALOG = "show_upgrade_dialog";
	public static final String SHOW_BACK_TO_COLLEGE = "show_back_to_college";
	public static final String SHOW_BLACK_FRIDAY_MAPS = "show_black_friday_maps";
	public static final String NATIVE_CART = "native_cart";
	/**
	 * ALL is the applyTo key used when an override entry names none, and the fallback key when the
	 * current environment has no entry of its own.
	 */
	public static final String ALL = "all";
	public static final String APPLY_TO = "applyTo";

	public static final String ENVIRONMENT = "environment";
	public static final String QRCODES = "qrcode_urls";
	public static final String CARTWHEEL = "cartwheel";
	public static final String ACCOUNT = "account";
	public static final String PRODUCTS = "products";

	public static final String OPEN_IN_BROWSER_PATTERNS = "openInBrowserPatterns";

	public static final String SHUTDOWN = "shutdown";
	public static final String DAILYDEAL = "dailydeal";
	public static final String WEEKLYAD = "weeklyad";
	public static final String LIST_REGISTRIES = "listsregistries";
	public static final String FORESEE = "foresee";
	public static final String ADD_TO_CART = "addToCart";

	public static final String OVERRIDES = "overrides";
	public static final String LINK_URLS = "linkUrls";
	public static final String IMAGE_URLS = "imageUrls";
	/**
	 * Also the block name ServiceUrlsOverrides looks for inside each override entry, as SHUTDOWN
	 * is for ShutdownOverrides.
	 */
	public static final String SERVICE_URLS = "serviceUrls";
	public static final String UPLOAD_MEDIA = "uploadMedia";

	public static final String POINT_INSIDE = "pointInside";

	public static final String MOBILE_ORDER_ITEM_UPDATE = "mobileOrderItemUpdate";

	/**
	 * Handed to most section parsers below; the same instance is returned by getEnvironment.
	 */
	private final Environment mEnvironment;
	private final ServiceUrls mServiceUrls;
	private final WeeklyAd mWeeklyAd;
	private final LinkUrls mLinkUrls;
	private final AddToCart mAddToCart;
	private final MobileOrderItemUpdate mMobileOrderItemUpdate;
	private final ImageUrls mImageUrls;
	private final UploadMedia mUploadMedia;
	private final DailyDeal mDailyDeal;
	private final ListRegistries mListsRegistries;
	private final Foresee mForesee;
	private final NodeInfo mNodeInfo;
	private final String mAppVersion;
	private final CouponUrls mCouponUrls;
	private final String mLowMemoryMessage;
	private final boolean mShowUpgradeDialog;
	private final boolean mShowBackToCollege;
	private final boolean mShowBlackFridayMaps;
	private final String mOmnitureServer;
	private final QRCodes mQRCodes;
	private final NativeCart mNativeCart;
	private final Cartwheel mCartwheel;
	private final Account mAccount;
	private final Products mProducts;
	private final Shutdown mShutdown;
	private final OpenInBrowserPatterns mOpenInBrowserPatterns;
	private final PointInside mPointInside;

	/**
	 * Set by onParseError and read once at the end of the constructor; never cleared.
	 */
	private boolean mIsParseError = false;

	public TargetConfig(final JSONObject obj) throws JSONException
	{
		// Runs first because every later parser except parseQRCodesObject takes mEnvironment as an
		// argument.
		mEnvironment = ConfigParser.parseEnvironmentObject( obj, this );
		mUploadMedia = ConfigParser.parseUploadMediaObject( obj, mEnvironment, this );
		// Each parser gets this object as its ParseErrorListener; a problem reported through
		// onParseError only sets mIsParseError, so construction goes on to the next section.
		mServiceUrls = ConfigParser.parseServiceURLsObject( obj, mEnvironment, this );
		mWeeklyAd = ConfigParser.parseWeeklyAdObject( obj, mEnvironment, this );
		mLinkUrls = ConfigParser.parseLinkURLsObject( obj, mEnvironment, this );
		mAddToCart = ConfigParser.parseAddToCartObject( obj, mEnvironment, this );
		mMobileOrderItemUpdate = ConfigParser.parseMobileOrderItemUpdateObject( obj, mEnvironment, this );
		mImageUrls = ConfigParser.parseImageURLsObject( obj, mEnvironment, this );
		mShutdown = ConfigParser.parseShutdownObject( obj, mEnvironment, this );
		mDailyDeal = ConfigParser.parseDailyDealObject( obj, mEnvironment, this );
		mListsRegistries = ConfigParser.parseListRegistriesObject( obj, mEnvironment, this );
		mForesee = ConfigParser.parseForeseeObject( obj, mEnvironment, this );
		mNodeInfo = ConfigParser.parseNodeInfoObject( obj, mEnvironment, this );
		mCouponUrls = ConfigParser.parseCouponURLsObject( obj, mEnvironment, this );
		mQRCodes = ConfigParser.parseQRCodesObject( obj, this );
		mOpenInBrowserPatterns = ConfigParser.parseOpenInBrowserPatternsObject( obj, mEnvironment, this );

		// these values don't need to have gaurantees
		mAppVersion = obj.has( APP_VERSION ) ? obj.getString( APP_VERSION ) : null;
		// Absent keys take fixed defaults (upgrade dialog and back-to-college on, black Friday
		// maps off); a present value that is not a boolean makes getBoolean throw JSONException
		// straight out of the constructor, bypassing mIsParseError.
		mShowUpgradeDialog = obj.has( SHOW_UPGRADE_DIALOG ) ? obj.getBoolean( SHOW_UPGRADE_DIALOG ) : true;
		mShowBackToCollege = obj.has( SHOW_BACK_TO_COLLEGE ) ? obj.getBoolean( SHOW_BACK_TO_COLLEGE ) : true;
		mShowBlackFridayMaps = obj.has( SHOW_BLACK_FRIDAY_MAPS ) ? obj.getBoolean( SHOW_BLACK_FRIDAY_MAPS ) : false;
		// Absent string keys leave null, so callers of getLowMemoryMessage and getOmnitureServer
		// must handle null.
		mLowMemoryMessage = obj.has( LOW_MEMORY_MESSAGE ) ? obj.getString( LOW_MEMORY_MESSAGE ) : null;
		mOmnitureServer = obj.has( OMNI_SERVER ) ? obj.getString( OMNI_SERVER ) : null;
		// Parsed after the plain values; errors reported here still count because the flag is
		// checked only below.
		mNativeCart = ConfigParser.parseNativeCartObject(obj, mEnvironment, this);
		mCartwheel = ConfigParser.parseCartwheelObject( obj, mEnvironment, this );
		mAccount = ConfigParser.parseAccountObject(obj, mEnvironment, this);
		mProducts = ConfigParser.parseProductObject(obj, mEnvironment, this);
		mPointInside = ConfigParser.parsePointInsideObject(obj, mEnvironment, this);

		// Checked only after every section has been parsed, so all reported problems are logged
		// before this single exception and the partly built object is never returned.
		if( mIsParseError )
		{
			throw new JSONException( "Missing objects in the json file" );
		}
	}

	public Environment getEnvironment()
	{
		return mEnvironment;
	}

	public ServiceUrls getServiceUrls()
	{
		return mServiceUrls;
	}

	public WeeklyAd getWeeklyAd()
	{
		return mWeeklyAd;
	}

	public LinkUrls getLinkUrls()
	{
		return mLinkUrls;
	}

	public AddToCart getAddToCart()
	{
		return mAddToCart;
	}

	public MobileOrderItemUpdate getMobileOrderItemUpdate()
	{
		return mMobileOrderItemUpdate;
	}

	public UploadMedia getUploadMedia()
	{
		return mUploadMedia;
	}

	public ImageUrls getImageUrls()
	{
		return mImageUrls;
	}

	public Shutdown getShutdown()
	{
		return mShutdown;
	}

	public DailyDeal getDailyDeal()
	{
		return mDailyDeal;
	}

	public ListRegistries getListsRegistries()
	{
		return mListsRegistries;
	}

	public Foresee getForesee()
	{
		return mForesee;
	}

	public NodeInfo getNodeInfo()
	{
		return mNodeInfo;
	}

	public CouponUrls getCouponUrls()
	{
		return mCouponUrls;
	}

	/**
	 * Null when app_version is absent from the config.
	 */
	public String getAppVersionFromConfig()
	{
		return mAppVersion;
	}

	public String getLowMemoryMessage()
	{
		return mLowMemoryMessage;
	}

	public String getOmnitureServer()
	{
		return mOmnitureServer;
	}

	public QRCodes getQRCodes()
	{
		return mQRCodes;
	}

	public NativeCart getNativeCart()
	{
		return mNativeCart;
	}

	public Cartwheel getCartwheel()
	{
		return mCartwheel;
	}

	public Account getAccount()
	{
		return mAccount;
	}

	public Products getProducts()
	{
		return mProducts;
	}

	public boolean getShowUpgradeDialog()
	{
		return mShowUpgradeDialog;
	}

	public boolean getShowBackToCollege()
	{
		return mShowBackToCollege;
	}

	public boolean getShowBlackFridayMaps()
	{
		return mShowBlackFridayMaps;
	}

	public OpenInBrowserPatterns getOpenInBrowserPatterns()
	{
		return mOpenInBrowserPatterns;
	}

	public PointInside getPointInside()
	{
		return mPointInside;
	}

	// methods from ParseErrorListener interface
	@Override
	public void onParseError(String errorMessage)
	{
		// Can run several times per construction, logging each problem separately; a call after
		// the constructor finishes sets the flag to no effect, since nothing reads it again.
		mIsParseError = true;
		Log.w(LOG_TAG, "Unable to load config.json and convert it: " + errorMessage); //$NON-NLS-1$
	}
}
