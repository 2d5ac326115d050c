package com.elvivik.android.cart;

import android.content.Context;

import com.elvivik.android.data.stores.MultiChannelOption;
import com.elvivik.android.data.stores.StoreFF;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * These capabilities are based on what we display, but use them sparingly. Unless we are adding some display
 * element to the UI (such as a capability icon), directly call what we want another developer to call instead.
 */
public class StoreCapabilities {
	// strings recieved from stores service
	private static final String FRESHGROCERY = "freshgrocery";
	
	public static final String PHARMACY = "pharmacy";
	private static final String STARBUCKS = "starbucks";
	private static final String PHOTO = "photo";
	private static final String PHOTOLAB = "photolab";
	private static final String OPTICAL = "optical";
	private static final String BEAUTYCONCIERGE = "beautyconcierge";
	private static final String CLINIC = "clinic";
	private static final String PORTRAIT = "portrait";
	private static final String WINE = "wine";
	private static final String FLUSHOT = "flushot";
	private static final String MOBILEKIOSK = "mobilekiosk";
	private static final String UNIFORM = "uniform";
	private static final String PRET = "pret";
	private static final String IN_STOREAPPLESTORE = "in-storeapplestore";
	private static final String APPLE = "apple";
	private static final String ACCEPTSWIC = "acceptswic";
	private static final String BEAUTY = "beauty";
	
	private static final String WIC = "wic";
	
	// strings for data we clean up and output
	private static final String IN_STOCK = "In Stock";
	private static final String OUT_OF_STOCK = "Out Of Stock";
	private static final String LIMITED = "Limited";
	private static final String AVAILABLE = "Available";
	
	// Other strings we've come up with to format data
	private static SimpleDateFormat sDateFormatServiceInput = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private static SimpleDateFormat sDateFormatDisplay = new SimpleDateFormat("h:mm a", Locale.US);

    // maps all of the store capability keys from services to display information for that capability
	static final Map<String, CapabilityDisplay> sCapabilityMap = new LinkedHashMap<String, CapabilityDisplay>();
	
	static {
		// Each CapabilityDisplay resolves its filter label through TargetApplication.getInstance()
		// when built, so this class must not be first touched before that instance can return
		// strings.
		sCapabilityMap.put(
			FRESHGROCERY,  
			new CapabilityDisplay(  
				R.string.store_concept_grocery,
				R.drawable.store_svc_grocery_lg,
				R.drawable.store_svc_grocery_md,
				R.drawable.store_svc_grocery_sm,
				FRESHGROCERY,
				true
			)
		);
		
		sCapabilityMap.put(
			PHARMACY,  
			new CapabilityDisplay(
				R.string.store_concept_pharmacy,
				R.drawable.store_svc_pharmacy_lg,
				R.drawable.store_svc_pharmacy_md,
				R.drawable.store_svc_pharmacy_sm,
				PHARMACY,
				true
			)
		);
		
		sCapabilityMap.put(
			STARBUCKS,    
			new CapabilityDisplay(
				R.string.store_concept_starbucks,
				R.drawable.store_svc_starbucks_lg,
				R.drawable.store_svc_starbucks_md,
				R.drawable.store_svc_starbucks_sm,
				STARBUCKS,
				true
			)
		);

		sCapabilityMap.put(
			PHOTOLAB,         
			new CapabilityDisplay(
				R.string.store_concept_photo,			
				R.drawable.store_svc_photo_lg,
				R.drawable.store_svc_photo_md,
				R.drawable.store_svc_photo_sm,
				PHOTOLAB,
				true
			)
		);
		
		// not filterable itself, but shares the photolab filter key
		sCapabilityMap.put(
			PHOTO,         
			new CapabilityDisplay(
				R.string.store_concept_photo,			
				R.drawable.store_svc_photo_lg,
				R.drawable.store_svc_photo_md,
				R.drawable.store_svc_photo_sm,
				PHOTOLAB,
				false
			)
		);
		
		sCapabilityMap.put(
			OPTICAL,      
			new CapabilityDisplay(
				R.string.store_concept_optical,
				R.drawable.store_svc_optical_lg,
				R.drawable.store_svc_optical_md,
				R.drawable.store_svc_optical_sm,
				OPTICAL,
				true
			)
		);
		
		// The filter key BEAUTY differs from the map key.
		sCapabilityMap.put(
			BEAUTYCONCIERGE,      
			new CapabilityDisplay(
				R.string.store_concept_beauty_concierge, 
				R.drawable.store_svc_beauty_lg,
				R.drawable.store_svc_beauty_md,
				R.drawable.store_svc_beauty_sm,
				BEAUTY,
				true
			)
		);
		
		sCapabilityMap.put(
			CLINIC,       
			new CapabilityDisplay(
				R.string.store_concept_clinic,
				R.drawable.store_svc_clinic_lg,
				R.drawable.store_svc_clinic_md,
				R.drawable.store_svc_clinic_sm,
				CLINIC,
				true
			)
		);
		
		sCapabilityMap.put(
			PORTRAIT,               
			new CapabilityDisplay(
				R.string.store_concept_portrait,
				R.drawable.store_svc_portrait_lg,
				R.drawable.store_svc_portrait_md,
				R.drawable.store_svc_portrait_sm,
				PORTRAIT,
				true
			)
		);
		
		sCapabilityMap.put(
			WINE,           
			new CapabilityDisplay(
				R.string.store_concept_wine,  
				R.drawable.store_svc_wine_lg,
				R.drawable.store_svc_wine_md,
				R.drawable.store_svc_wine_sm,
				WINE,
				true
			)
		);

		sCapabilityMap.put(
			FLUSHOT, 
			new CapabilityDisplay(
				R.string.store_concept_pharmflu,
				R.drawable.store_svc_flu_shots_lg,
				R.drawable.store_svc_flu_shots_md,
				R.drawable.store_svc_flu_shots_sm,
				FLUSHOT,
				true
			)
		); 

		sCapabilityMap.put(
			UNIFORM, 
			new CapabilityDisplay(
				R.string.store_concept_uniform,
				R.drawable.store_svc_uniforms_lg,
				R.drawable.store_svc_uniforms_md,
				R.drawable.store_svc_uniforms_sm,
				UNIFORM,
				true
			)
		); 

		sCapabilityMap.put(
			MOBILEKIOSK,
			new CapabilityDisplay(
				R.string.store_concept_mobilekiosk,
				R.drawable.store_svc_mobile_lg,
				R.drawable.store_svc_mobile_md,
				R.drawable.store_svc_mobile_sm,
				MOBILEKIOSK,
				true
			)
		);

		// Shown as a capability but left out of extractFilterableCapabilities.
		sCapabilityMap.put(
			PRET,
			new CapabilityDisplay(
				R.string.store_concept_pret,
				R.drawable.store_svc_pret_lg,
				R.drawable.store_svc_pret_md,
				R.drawable.store_svc_pret_sm,
				PRET,
				false
			)

		);

		// A -1 icon id means no icon, so getCapabilityIconResource returns -1 here just as for an
		// unknown key. Not filterable, so the APPLE filter appears only once through the entry
		// below.
		sCapabilityMap.put(
			IN_STOREAPPLESTORE,
			new CapabilityDisplay(
				R.string.store_concept_instoreapple, 
				-1,
				-1,
				-1,
				APPLE,
				false
			)
		);
		
		sCapabilityMap.put(
			APPLE,           
			new CapabilityDisplay(
				R.string.store_concept_instoreapple,
				-1,
				-1,
				-1,
				APPLE,
				true
			)
		);
		
		// Passes its own filter label instead of the title-cased display name, and filters under
		// WIC rather than the map key.
		sCapabilityMap.put(
			ACCEPTSWIC,           
			new CapabilityDisplay(
				R.string.store_concept_wic,
				R.drawable.store_svc_wic_lg,
				R.drawable.store_svc_wic_md,
				R.drawable.store_svc_wic_sm,
				WIC,
				true,
				R.string.store_concept_filter_wic
			)
		);
		
	}
	
	/**
	 * Get the icon resource that goes with a certain capability key. Call this whenever you need to get the
	 * store capability resource.
	 * @param capability the capability
	 * @param iconSize the icon to get
	 * @return int id of the resource, or -1 if the capability is unknown
	 */
	public static int getCapabilityIconResource(String capability, IconSize iconSize) {
		CapabilityDisplay capabilityDisplay = getCapabilityDisplayFor(capability);
		// Also -1 for known capabilities that have no icon, such as apple.
		return capabilityDisplay != null ? capabilityDisplay.getResource(iconSize) : -1;
	}
	
	/**
	 * Thin wrapper to get the display string for a capability by name
	 * @param context context used to resolve the string
	 * @param capability a capability, like 'freshgrocery'
	 * @return the display name of the capability, or an empty string if it is unknown
	 */
	public static String getCapabilityDisplayString(Context context, String capability) {
		CapabilityDisplay capabilityDisplay = getCapabilityDisplayFor(capability);
		// An unknown capability yields "" rather than throwing.
		return capabilityDisplay != null ? context.getString(capabilityDisplay.getDisplayStringId()) : "";
	}
	
	public static boolean supportsCapabilityDisplay(String capability) {
		// Whitespace is stripped and the key lowercased with Locale.US, so "Fresh Grocery" matches
		// "freshgrocery" and "In-Store Apple Store" matches "in-storeapplestore" (hyphens stay). A
		// null capability throws NullPointerException.
		String processedCapability = capability.replaceAll("\\s", "").toLowerCase(Locale.US);
		return sCapabilityMap.containsKey(processedCapability);
	}
	
	private static CapabilityDisplay getCapabilityDisplayFor(String capability) {
		// Must normalize exactly like supportsCapabilityDisplay, or a key could be reported as
		// supported yet return no display.
		String processedCapability = capability.replaceAll("\\s", "").toLowerCase(Locale.US);
		return sCapabilityMap.get(processedCapability);
	}
	
	public static Map<String, CapabilityDisplay> getCapabilities() {
		// Read-only view. Changes made to sCapabilityMap inside the package still show through it.
		return Collections.unmodifiableMap(sCapabilityMap);
	}

	
	/**
	 * Builds a navigation address from the location's address line, city and subdivision.
	 * @return the address
	 */
	public static String getNavigationAddress(TargetLocation location) {
		// Produces "<line1>, <city>, <subdivision>". A null part prints as "null".
		return String.format("%s, %s, %s", 
				location.getAddress().getAddressLine1(),
				location.getAddress().getCity(),
				location.getAddress().getSubDivision());
	}
	

	public static boolean isOutOfStock(String availabilityStatus) {
		// StringUtils.isValid runs first so the comparison is never reached for invalid input.
		return StringUtils.isValid(availabilityStatus) && availabilityStatus.equalsIgnoreCase(OUT_OF_STOCK);
	}

	public static boolean isInStock(String availabilityStatus) {
		// "Available" counts as in stock as well as "In Stock".
		return StringUtils.isValid(availabilityStatus) && (availabilityStatus.equalsIgnoreCase(IN_STOCK) || availabilityStatus.equalsIgnoreCase(AVAILABLE));
	}
	
	public static boolean isLimitedStock(String availabilityStatus) {
		// Prefix match, so any status starting with "limited" in any case counts.
		return StringUtils.isValid(availabilityStatus) && availabilityStatus.toLowerCase(Locale.US).startsWith(LIMITED.toLowerCase(Locale.US));
	}
	
	public static boolean isPUISEligible(TargetLocation location) {
		// Only a null location is caught here. A location whose getStoreFF() is null still reaches
		// the call below.
		return location != null && isPUISEligible( location.getStoreFF() );
	}
	
	/**
	 * Returns true if the store's fulfillment info allows pick up in store.
	 * @param ff the store fulfillment info
	 * @return true if this is a PUIS eligible store
	 */
	public static boolean isPUISEligible( StoreFF ff) {
		// eligible when in stock and 'hold' is among the multi-channel options
		if( ff.getAvaliablityStatus().equals(IN_STOCK) ) {
			Iterator<MultiChannelOption> iterator = ff.getMultiChannelOptions().iterator();
			while( iterator.hasNext() ) {
				if( iterator.next().getMultiChannelOption().equals( "hold" )) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Get intervalDisplay with overrides.
	 * 
	 * @param interval Interval value.
	 * @return Display value for interval.
	 */
	public static String getIntervalDisplay(Context ctx, String interval) {
		String r = interval;
		// Override the displayed values
		if (interval.equalsIgnoreCase("M-Fr")) {
			r = ctx.getString(R.string.stores_weekday);
		} else if (interval.equalsIgnoreCase("Sa")) {
			r = ctx.getString(R.string.stores_saturday);
		} else if (interval.equalsIgnoreCase("Su")) {
			r = ctx.getString(R.string.stores_sunday);
		}
		// Return what we found
		return r;
	}

	
	/**
	 * Returns the start and end times in the format h:mm a - h:mm a. Falls back to the raw values if either
	 * cannot be parsed.
	 * @param startDate the start date in format HH:mm:ss
	 * @param endDate the end date in format HH:mm:ss
	 * @return a nice little string
	 */
	public static String getFormattedOperatingHours(String startDate, String endDate) {
		
		String formattedStartDate = startDate;
		String formattedEndDate = endDate;
		
		try {
			// For example, "08:00:00" and "21:30:00" become "8:00 AM - 9:30 PM".
			Date dateStart = sDateFormatServiceInput.parse(startDate);
			Date dateEnd = sDateFormatServiceInput.parse(endDate);
			formattedStartDate = sDateFormatDisplay.format(dateStart);
			formattedEndDate = sDateFormatDisplay.format(dateEnd);
		} catch (ParseException e) {
			// If either value fails to parse, both are returned raw, even when the start parsed.
			return String.format("%s - %s", startDate, endDate);
		}
		
		return String.format("%s - %s", formattedStartDate, formattedEndDate);
	}

	
	/**
	 * Returns only the filterable capabilities
	 * @param capabilities all capabilities
	 * @return only filterable subset
	 */
	public static ArrayList<CapabilityDisplay> extractFilterableCapabilities(Map<String, CapabilityDisplay> capabilities) {
		
		ArrayList<CapabilityDisplay> arrayList = new ArrayList<CapabilityDisplay>();
		
		// Keeps the map's iteration order. Returns a new list, which is empty when nothing is
		// filterable.
		for (CapabilityDisplay capabilityDisplay : capabilities.values()) {
			if (capabilityDisplay.isFilterable()) {
				arrayList.add(capabilityDisplay);
			}
		}
		
		return arrayList;
	}
}
