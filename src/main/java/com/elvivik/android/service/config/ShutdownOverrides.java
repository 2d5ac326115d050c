/*
 * Collects shutdown flag overrides from the config's overrides array, keyed by each entry's
 * applyTo value (TargetConfig.ALL when absent), and serves them to Shutdown. build merges each
 * shutdown block into the ShutdownValues for its key; the opt methods take the entry named after
 * the environment's current name, else the "all" entry, and return the caller's default when no
 * entry or flag is found.
 */
package com.elvivik.android.service.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShutdownOverrides extends AOverrides
{
	private Map<String, ShutdownValues> mValuesMap = new HashMap<String, ShutdownValues>();

	public ShutdownOverrides(JSONObject json) throws JSONException
	{
		// iterate through the overrides array creating maps of ShutdownValues
		for(JSONObject obj : getOverrides(json))
		{
			// note that there can be more shutdown values grouped within a applyTo in the array
			String applyTo = obj.optString( TargetConfig.APPLY_TO, TargetConfig.ALL );
			if(obj.has( getName()))
			{
				build( obj.getJSONObject( getName() ), applyTo );
			}
		}
	}

	@Override
	public String getName()
	{
		return TargetConfig.SHUTDOWN;
	}

	/**
	 * Override keys are the same Shutdown constants as in the base object and each is optional; a
	 * flag set twice for one key keeps the last value read.
	 */
	@Override
	protected void build(JSONObject json, String key) throws JSONException
	{
		ShutdownValues temp = null;

		if(mValuesMap.containsKey(key))
		{
			temp = mValuesMap.get( key );
		}
		else
		{
			temp = new ShutdownValues();
			mValuesMap.put( key, temp );
		}

		if(json.has( Shutdown.PRODUCTS ))
		{
			temp.setProducts( json.getBoolean( Shutdown.PRODUCTS ) );
		}

		if(json.has( Shutdown.FULLAPP ))
		{
			temp.setFullApp( json.getBoolean( Shutdown.FULLAPP ) );
		}

		if(json.has( Shutdown.FIATS ))
		{
			temp.setFIATs( json.getBoolean( Shutdown.FIATS ) );
		}

	}

	private ShutdownValues getValues(Environment environment)
	{
		ShutdownValues values = null;

		final String tmpKey = environment.getCurrentEnvironmentName();
		// An environment with its own entry never falls back to "all" for a flag that entry leaves
		// unset; the caller's default is used instead.
		if( mValuesMap.containsKey( tmpKey ) )
		{
			values = mValuesMap.get( tmpKey );
		}
		else
		{
			values = mValuesMap.get( TargetConfig.ALL );
		}

		return values;
	}

	public boolean optProducts(Environment environment, boolean defaultValue)
	{
		ShutdownValues values = getValues( environment );
		if( values != null && values.getProducts() != null )
		{
			return values.getProducts();
		}

		return defaultValue;
	}

	public boolean optFullApp(Environment environment, boolean defaultValue)
	{
		ShutdownValues values = getValues( environment );
		if( values != null && values.getFullApp() != null )
		{
			return values.getFullApp();
		}

		return defaultValue;
	}

	public boolean optFiats(Environment environment, boolean defaultValue)
	{
		ShutdownValues values = getValues( environment );
		if( values != null && values.getFIATs() != null )
		{
			return values.getFIATs();
		}

		return defaultValue;
	}

	/**
	 * A null Boolean means the flag was not overridden, so an explicit false still replaces a true
	 * default.
	 */
	class ShutdownValues
	{
		private Boolean mFullapp;
		private Boolean mProducts;
		private Boolean mFiats;

		public ShutdownValues()
		{
		}

		public Boolean getFullApp()
		{
			return mFullapp;
		}

		public void setFullApp(boolean fullApp)
		{
			this.mFullapp = fullApp;
		}

		public Boolean getProducts()
		{
			return mProducts;
		}

		public void setProducts(boolean products)
		{
			this.mProducts = products;
		}

		public Boolean getFIATs()
		{
			return mFiats;
		}

		public void setFIATs(boolean fiats)
		{
			this.mFiats = fiats;
		}
	}
}
