/*
 * Collects serviceUrls override values from the config's overrides array, grouped by each entry's
 * applyTo value, and answers lookups for the environment in use. The constructor walks the objects
 * returned by getOverrides and passes each serviceUrls block to build, which merges it into the
 * ServiceUrlsValues stored for that applyTo key. The opt methods pick the entry keyed by the
 * environment's current name, else the one under "all", and return its field or the caller's
 * default when unset.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUrlsOverrides extends AOverrides
{
	/**
	 * Keyed by applyTo value; an override entry with no applyTo field is stored under
	 * TargetConfig.ALL.
	 */
	private final Map<String, ServiceUrlsValues> mValuesMap = new HashMap<String, ServiceUrlsValues>();

	public ServiceUrlsOverrides(JSONObject json) throws JSONException
	{
		// iterate through the overrides array creating maps of ServiceUrlsValues
		for(JSONObject obj : getOverrides(json))
		{
			// note that there can be more serviceUrls grouped within a applyTo
			// in the array
			String applyTo = obj.optString( TargetConfig.APPLY_TO, TargetConfig.ALL );

			// Entries without a serviceUrls block are skipped, so they create no map entry even
			// for a new applyTo.
			if( obj.has( getName() ) )
			{
				build( obj.getJSONObject( getName() ), applyTo );
			}
		}
	}

	@Override
	public String getName()
	{
		return TargetConfig.SERVICE_URLS;
	}

	/*
	 * testingPattern is the applyTo value of the override. if a new
	 * testingPattern is seen then a ServiceUrlsValues object is created to
	 * store the specific values that go into the root of serviceUrls
	 */
	@Override
	protected void build(JSONObject json, final String testingPattern) throws JSONException
	{
		ServiceUrlsValues temp = null;

		// Repeated applyTo values share one ServiceUrlsValues: later blocks overwrite the fields
		// they set and leave the rest as earlier blocks left them, e.g. two "qa" blocks with
		// storecount 5 then 8 end with 8.
		if( mValuesMap.containsKey( testingPattern ) )
		{
			temp = mValuesMap.get( testingPattern );
		}
		else
		{
			temp = new ServiceUrlsValues();
			mValuesMap.put( testingPattern, temp );
		}

		// root properties of the overrides
		if( json.has( "storecount" ) )
		{
			temp.setStoreCount( json.getInt( "storecount" ) );
		}

		if( json.has( "fiatsRadius" ) )
		{
			temp.setFiatsRadius( json.getInt( "fiatsRadius" ) );
		}

		if( json.has( "fiatsStoreCount" ) )
		{
			temp.setFiatsStoreCount( json.getInt( "fiatsStoreCount" ) );
		}

		if( json.has( "storeIdsToIgnore" ) )
		{
			// A later storeIdsToIgnore for the same applyTo replaces the whole list rather than
			// appending to it.
			List<String> storeIdsToIgnore = new ArrayList<String>();
			JSONArray array = json.getJSONArray( "storeIdsToIgnore" );

			for( int x = 0; x < array.length(); x++ )
			{
				storeIdsToIgnore.add( array.getString( x ) );
			}
			temp.setStoresToIgnore( storeIdsToIgnore );
		}

		if( json.has( "wisNewCustomCarouselServices" ) )
		{
			List<ConfigWisCustomCarouselService> carouselServiceList = new ArrayList<ConfigWisCustomCarouselService>();
			JSONArray carouselArray = json.getJSONArray( "wisNewCustomCarouselServices" );

			for( int y = 0; y < carouselArray.length(); y++ )
			{
				JSONObject carouselItem = carouselArray.getJSONObject( y );
				// The item's first key names the carousel service and is passed with the item to
				// ServiceEndpointUrl, so each item should hold a single key; an empty item makes
				// next() throw NoSuchElementException.
				String carouselUrlName = carouselItem.keys().next();
				carouselServiceList.add( new ConfigWisCustomCarouselService( carouselUrlName, new ServiceEndpointUrl( carouselItem, carouselUrlName ) ) );
			}
			temp.setWisCustomCarouselServices( carouselServiceList );
		}

		// endpoint overrides are parsed for this applyTo value
		for( String new_url : ServiceUrls.OVERRIDE_ENDPOINTS )
		{
			// Only keys listed in ServiceUrls.OVERRIDE_ENDPOINTS are looked at, and each one
			// present must be a JSON object or getJSONObject throws JSONException.
			if( json.has( new_url ) )
			{
				JSONObject object = json.getJSONObject( new_url );
				parseServiceUrl( object, testingPattern, new_url );
			}
		}
	}

	private ServiceUrlsValues getValues(Environment environment)
	{
		ServiceUrlsValues values = null;

		String environmentName = environment.getCurrentEnvironmentName();

		// Fallback is per entry, not per field: with "qa" holding storecount 5 and "all" holding
		// fiatsRadius 3, optFiatsRadius in qa returns the caller's default. Returns null when
		// neither key exists.
		if( mValuesMap.containsKey( environmentName ) )
		{
			values = mValuesMap.get( environmentName );
		}
		else
		{
			values = mValuesMap.get( TargetConfig.ALL );
		}

		return values;
	}

	public int optStoreCount(Environment environment, int defaultCount)
	{
		ServiceUrlsValues values = getValues( environment );

		// A null Integer marks a value never set by the overrides, so an explicit 0 still wins
		// over defaultCount.
		if( values != null && values.getStoreCount() != null )
		{
			return values.getStoreCount();
		}

		return defaultCount;
	}

	public int optFiatsRadius(Environment environment, int defaultValue)
	{
		ServiceUrlsValues values = getValues( environment );

		if( values != null && values.getFiatsRadius() != null )
		{
			return values.getFiatsRadius().intValue();
		}

		return defaultValue;
	}

	public int optFiatsStoreCount(Environment environment, int defaultValue)
	{
		ServiceUrlsValues values = getValues( environment );

		if( values != null && values.getFiatsStoreCount() != null )
		{
			return values.getFiatsStoreCount().intValue();
		}

		return defaultValue;
	}

	public List<String> optStoresToIgnore(Environment environment, List<String> defaultStoresToIgnore)
	{
		ServiceUrlsValues values = getValues( environment );

		if( values != null && values.getStoresToIgnore() != null )
		{
			// The stored list itself is returned, not a copy.
			return values.getStoresToIgnore();
		}

		return defaultStoresToIgnore;
	}

	public List<ConfigWisCustomCarouselService> optWisCustomCarouselServices(Environment environment, List<ConfigWisCustomCarouselService> defaultWisCustomCarouselServices)
	{
		ServiceUrlsValues values = getValues( environment );

		if( values != null && values.getWisCustomCarouselServices() != null )
		{
			return values.getWisCustomCarouselServices();
		}

		return defaultWisCustomCarouselServices;
	}

	/**
	 * Per-applyTo holder whose fields stay null until build sees their key, which is how the opt
	 * methods tell unset from set.
	 */
	class ServiceUrlsValues
	{
		Integer mStoreCount;
		Integer mFiatsRadius;
		Integer mFiatsStoreCount;
		List<String> mStoresToIgnore;
		List<ConfigWisCustomCarouselService> mWisCustomCarouselServices;

		public ServiceUrlsValues()
		{
		}

		public Integer getStoreCount()
		{
			return mStoreCount;
		}

		public void setStoreCount(int storeCount)
		{
			this.mStoreCount = storeCount;
		}

		public Integer getFiatsRadius()
		{
			return mFiatsRadius;
		}

		public void setFiatsRadius(int mFiatsRadius)
		{
			this.mFiatsRadius = mFiatsRadius;
		}

		public Integer getFiatsStoreCount()
		{
			return mFiatsStoreCount;
		}

		public void setFiatsStoreCount(int mFiatsStoreCount)
		{
			this.mFiatsStoreCount = mFiatsStoreCount;
		}

		public List<String> getStoresToIgnore()
		{
			return mStoresToIgnore;
		}

		public void setStoresToIgnore(List<String> mStoresToIgnore)
		{
			this.mStoresToIgnore = mStoresToIgnore;
		}

		public List<ConfigWisCustomCarouselService> getWisCustomCarouselServices()
		{
			return mWisCustomCarouselServices;
		}

		public void setWisCustomCarouselServices(List<ConfigWisCustomCarouselService> wisCustomCarouselServices)
		{
			this.mWisCustomCarouselServices = wisCustomCarouselServices;
		}
	}
}
