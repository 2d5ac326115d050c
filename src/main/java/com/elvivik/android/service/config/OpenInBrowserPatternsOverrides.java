/*
 * The constructor walks every override object and reads its applyTo key, which defaults to ALL. It
 * builds the section named by getName into a map from that key to a pattern list. optPatterns then
 * tries the current environment name, then ALL, then the caller's default. When two overrides
 * share an applyTo key, the later one wins, because put replaces the earlier entry.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Open-in-browser patterns grouped per applyTo value. A present "patterns" array replaces the
 * configured list; the lookup rules match ShutdownOverrides.
 */
public class OpenInBrowserPatternsOverrides extends AOverrides
{
	private Map<String, List<String>> mPatternsMap = new HashMap<String, List<String>>();

	public OpenInBrowserPatternsOverrides(JSONObject json) throws JSONException
	{
		for(JSONObject obj : getOverrides(json))
		{
			String applyTo = obj.optString( TargetConfig.APPLY_TO, TargetConfig.ALL );
			// Override objects without this section are skipped, so they add no key.
			if(obj.has( getName()))
			{
				build( obj.getJSONObject( getName() ), applyTo );
			}
		}
	}

	@Override
	public String getName()
	{
		return TargetConfig.OPEN_IN_BROWSER_PATTERNS;
	}

	@Override
	protected void build(JSONObject json, String key) throws JSONException
	{
		if(json.has( OpenInBrowserPatterns.PATTERNS ))
		{
			List<String> patterns = new ArrayList<String>();
			JSONArray array = json.getJSONArray( OpenInBrowserPatterns.PATTERNS );
			for( int i = 0; i < array.length(); i++ )
			{
				patterns.add( array.getString( i ) );
			}
			// A present but empty array still stores an empty list. That list is not null, so
			// optPatterns returns it and the default is not used.
			mPatternsMap.put( key, patterns );
		}
	}

	public List<String> optPatterns(Environment environment, List<String> defaultValue)
	{
		List<String> patterns = mPatternsMap.get( environment.getCurrentEnvironmentName() );
		if( patterns == null )
		{
			patterns = mPatternsMap.get( TargetConfig.ALL );
		}

		return patterns != null ? patterns : defaultValue;
	}
}
