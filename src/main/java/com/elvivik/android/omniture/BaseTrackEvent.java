package com.elvivik.android.omniture;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;

import com.talmetec.a_2;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.GridModeToggle;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*
 * Base class for Omniture tracking events.
 * */
public abstract class BaseTrackEvent {
	private static final String TAG = "TrackEvent";
	private static final boolean DEBUG_TRACKING = false;
	
	private static final boolean SSL = true;	
	
	private static final String TRACKING_SERVER = "target.122.2o7.net";
	
	private static final String DC = "122";
	
	private static final String CURRENCY_CODE = "USD";
	/**
	 * The application store where the app was installed from.
	 */
	public static final String APP_STORE = "GOOGLE";
	/**
	 * the platform the app is being run on. Eg. iPhone, android etc...
	 */
	private static final String PLATFORM = "android";
	
	private static final String USER_AGENT = "D=User-Agent";
	
	private static final String ORIENTATION_PORTRAIT = "portrait";
	private static final String ORIENTATION_LANDSCAPE = "landscape";
	
	/**
	 * Stays null until trackEvent(Application) runs, so the add* hooks must only be called from
	 * there.
	 */
	protected a_2 mOmniture = null;
	protected Application mApplication;
	
	private String mEvents = "";
	private final List<String> mAdditionalEvents = new ArrayList<String>();

	protected abstract String getPageName();
	protected abstract String getChannel();
	
	public void trackEvent() {
		trackEvent(TargetApplication.getInstance());
	}
	
	
	/**
	 * Null or blank events are dropped. Events queued here follow the ones subclass constructors
	 * add.
	 */
	public void addAdditionalEvent(String event) {
		if(StringUtils.isNotBlank(event)) {
			mAdditionalEvents.add(event);		
		}
	}
	
	/**
	 * Order matters: the hooks dereference mOmniture, and addProps reads mApplication for
	 * orientation. Events, props and evars are added after addValues, so subclasses can overwrite
	 * base fields. Any exception, including one from a subclass hook, is swallowed and nothing is
	 * sent.
	 */
	public final void trackEvent(Application application) {
		try {
			//first thing to do is initialize Omniture stuff
			//then save Application object for future use
			//then add track values, then events & props, then evars last
			mOmniture = new a_2(application);
			mApplication = application;		
			
        	addValues(); 
        	
        	addEvents();
        	addProps();
        	addEvars();
			
			// Written after all hooks, so no subclass override can change eVar9 or prop9.
			String timeParting = DateFormatUtils.getTimeParting();
			mOmniture.eVar9 = timeParting;
			mOmniture.prop9 = timeParting;
			
			mOmniture.track();
		} catch (Exception e) {
			//analytics failures are ignored
		}
	}
	
	protected void addEvents() {
		for (String event : mAdditionalEvents) {
			addEvent(event);
		}
		mOmniture.events = mEvents;
	}
	    

    protected void addValues() {
    	//TODO - provide abstraction so that reporting suites can be changed depending on environment (test/prod)?
        mOmniture.account = "targetmevdroidprod,targetmevglobalprod";
        mOmniture.currencyCode = CURRENCY_CODE;
        //TODO - might need to provide abstraction for data center if wrong one is used
        mOmniture.dc = DC;
        mOmniture.debugTracking = DEBUG_TRACKING;
        mOmniture.server = OmnitureHelper.getServer();
        mOmniture.ssl = SSL;
        mOmniture.trackingServer = TRACKING_SERVER;
        mOmniture.visitorID = TargetApplication.getUUID();
        
        String pageName = getPageName();
        // A null page name or channel leaves that tracker field unset.
        if(pageName != null) {
        	mOmniture.pageName = pageName;
        }
        
        String channel = getChannel();
        if(channel != null) {
        	mOmniture.channel = channel;
        }
    }
    
    /**
     * Appends an event to the comma separated list of events to track.
     * @param event the event to add
     */
    protected void addEvent(String event) {
    	// No de-duplication. Example: "" plus "event4" gives "event4", then "scView" gives
    	// "event4,scView".
    	if (mEvents == null || mEvents.length() == 0) {
    		mEvents = event;
    	}
    	else {
    		mEvents = mEvents + "," + event;
    	}
    }
    
	protected void addEvars() {
		if (AuthHolder.isSignedIn()) {
			mOmniture.eVar23 = AuthHolder.getProfileId();
		}
		mOmniture.eVar11 = Build.MODEL;
		// Dashes are stripped, e.g. "ab-cd" becomes "abcd".
		mOmniture.eVar14 = TargetApplication.getUUID().replace("-", "");
		mOmniture.eVar49 = Build.VERSION.RELEASE;
		mOmniture.eVar50 = TargetApplication.getVersion();
		addGeofenceStoreEvar();		
	}
	
	protected void addProps() {
        mOmniture.prop4 = PLATFORM;
        if (StringUtils.isNotEmpty(TargetApplication.getUUID())) {	
        	mOmniture.prop19 = TargetApplication.getUUID().replace("-", "");        	
        }
        mOmniture.prop20 = USER_AGENT;
        mOmniture.prop21 = Build.MODEL;
        mOmniture.prop22 = Build.VERSION.RELEASE;
        mOmniture.prop23 = TargetApplication.getVersion();
        mOmniture.prop28 = APP_STORE;
        
        //track app current orientation
        int mode = mApplication.getResources().getConfiguration().orientation;
        
        // Any other orientation value leaves prop41 unset.
        if (mode == Configuration.ORIENTATION_PORTRAIT) {
        	mOmniture.prop41 = ORIENTATION_PORTRAIT;
        }
        else if (mode == Configuration.ORIENTATION_LANDSCAPE) {
        	mOmniture.prop41 = ORIENTATION_LANDSCAPE;
        }
	}
	    
    /**
     * Adds the grid mode or list mode prop.
     */
    protected void addGridModeProp() {
    	Boolean isGridMode = GridModeToggle.isGridModeEnabled();
    	
    	// A null result leaves prop8 unset.
    	if (isGridMode != null) {
    		mOmniture.prop8 = isGridMode ? "grid mode" : "list mode";
    	}
        
    }

	private void addGeofenceStoreEvar() {
		// Relies on getGeofencedStore returning a store whenever isInGeofencedStore is true.
		if (StoreManager.isInGeofencedStore()) {
			TargetLocation targetStore = StoreManager.getGeofencedStore();
			mOmniture.eVar51 = "YES";
			mOmniture.eVar37 = targetStore.getStoreNumber();
		}
		else {
			mOmniture.eVar51 = "NO";
		}
	}
    
	/**
	 * Helper method that lists the tracker's valid string fields, for debugging through logs.
	 * @param omniture the tracker to describe
	 */
	public static String generateLogEvent(a_2 omniture) {
		StringBuilder result = new StringBuilder("Omniture Event: ");

		// getFields lists only public fields, inherited ones included. Only String values passing
		// isValid are printed, and fields that fail to read are skipped.
		final Field[] fields = a_2.class.getFields();
		for (Field field : fields) {
			try {
				final Object fieldValue = field.get(omniture);
				if (fieldValue instanceof String && StringUtils.isValid((String) fieldValue)) {
					result.append("<").append(field.getName()).append("=").append((String) fieldValue).append(">").append("\n");
				}
			} catch (Exception e) {
				// continue
			}
		}	
		
		return result.toString();
	}

}
