package com.elvivik.android.service.config;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for config sections whose endpoint URLs can be overridden per app version range and per
 * environment. mMap maps a JSON endpoint key to its overrides keyed by applyTo.
 */
abstract public class AOverrides {
	private Map<String, OverridesMap> mMap;

	public AOverrides() {
		mMap = new HashMap<String, OverridesMap>();
	}


	/**
	 * Constructor which parse each Override and build it up
	 * 
	 * @param obj
	 * @throws org.json.JSONException
	 */
	public AOverrides(final JSONObject obj) throws JSONException {
		this();

		// loop through the overrides that match our app version
		List<JSONObject> jsonOverrides = getOverrides(obj);
		for (JSONObject overridesObj : jsonOverrides) {
			// A missing applyTo means "all", the fallback used when no entry matches the current
			// environment name.
			String applyTo = overridesObj.optString("applyTo", "all");

			// Entries without this section are skipped. A later entry with the same key and
			// applyTo replaces an earlier one.
			if (overridesObj.has(this.getName()))
				build(overridesObj.getJSONObject(this.getName()), applyTo);
		}
	}


	public static List<JSONObject> getOverrides(JSONObject obj) throws JSONException {

		List<JSONObject> overridesList = new ArrayList<JSONObject>();

		if (obj.has("overrides")) {
			JSONArray overridesArr = obj.getJSONArray("overrides");
			for (int i = 0; i < overridesArr.length(); i++) {
				JSONObject override = overridesArr.getJSONObject(i);
				// Each entry must be a single-key object whose key is a version range, e.g.
				// {"100-120": {...}}. Entries with any other key count are ignored.
				if (override.length() == 1) {
					String key = override.keys().next();
					if (isVersionContainedInRange(TargetApplication
							.getVersionCode(), key)) {
						overridesList.add(override.getJSONObject(key));
					}
				}
			}
		}

		return overridesList;
	}


	protected final void overrideServiceUrl(JSONObject obj, String applyto,
			String jsonKey) throws JSONException {
		if (obj.has(jsonKey)) {
			parseServiceUrl(obj.getJSONObject(jsonKey), applyto, jsonKey);
		}
	}


	protected void parseServiceUrl(JSONObject obj, String applyTo,
			String jsonKey) throws JSONException {
		if (mMap.containsKey(jsonKey)) {
			fillOverridesMap(obj, mMap.get(jsonKey), applyTo);
		} else {
			OverridesMap map = new OverridesMap(new HashMap<String, ServiceEndpointUrlOverride>());
			mMap.put(jsonKey, fillOverridesMap(obj, map, applyTo));
		}
	}


	private static OverridesMap fillOverridesMap(JSONObject obj,
			OverridesMap overridesMap, String applyTo) throws JSONException {
		// Only the first key the iterator yields is stored as host → endpoint. An empty object
		// throws NoSuchElementException.
		String key = obj.keys().next();
		overridesMap.put(applyTo, key, obj.getString(key));
		return overridesMap;
	}


	/**
	 * Builds the object from the json.
	 * 
	 * @param obj
	 * @param applyTo
	 * @throws org.json.JSONException
	 */
	protected abstract void build(JSONObject obj, String applyTo)
			throws JSONException;


	/**
	 * 
	 * @param string
	 * @param serviceEnvironment
	 * @return Empty Map if key Does not exist in override map. Otherwise
	 *         returns a single entry map of Key --> Endpoint.
	 */
	public Map<String, String> getServiceOverridesForKey(String string,
			Environment serviceEnvironment) {
		// An environment-specific entry wins over "all". The result maps host → endpoint, or is
		// empty when neither exists.
		if (mMap != null && mMap.containsKey(string)) {
			ServiceEndpointUrlOverride endpoint = mMap.get(string).get(
					serviceEnvironment);
			if (endpoint != null) {
				return Collections.singletonMap(endpoint.getHost(), endpoint
						.getEndpoint());
			}
		}

		return Collections.<String, String> emptyMap();
	}


	/**
	 * 
	 * @return the name to be looked up in the overrides. ie: account
	 */
	protected abstract String getName();


	/**
	 * @param listA
	 * @param listB
	 * @return new ArrayList of objects that are in both lists
	 */
	protected static <T> List<T> intersection(List<T> listA, List<T> listB) {
		// Result order follows listB, and duplicates in listB are kept.
		List<T> intersection = new ArrayList<T>();
		for (final T b : listB) {
			if (listA.contains(b)) {
				intersection.add(b);
			}
		}
		return intersection;
	}


	/**
	 * @param listA
	 * @param listB
	 * @return the simple sum of the two lists without having to worry about
	 *         creating the third lists ourselves.
	 */
	protected static <T> List<T> union(List<T> listA, List<T> listB) {
		List<T> union = new ArrayList<T>(listA);
		union.addAll(listB);
		return union;
	}


	/**
	 * 
	 * @param listA
	 * @param listB
	 * @return sum of two lists minus their intersections
	 */
	protected static <T> List<T> sum(List<T> listA, List<T> listB) {
		// subtract removes one occurrence per element. For example, A=[1,2] and B=[2,3] give union
		// [1,2,2,3], intersection [2], result [1,2,3].
		List<T> union = union(listA, listB);
		List<T> intersection = intersection(listA, listB);

		return subtract(union, intersection);
	}


	/**
	 * @param listA
	 * @param listB
	 * @return new ArrayList of listA - listB
	 */
	protected static <T> List<T> subtract(List<T> listA, List<T> listB) {
		List<T> subtraction = new ArrayList<T>(listA);

		// List.remove(Object) drops only the first equal element.
		for (final T b : listB) {
			subtraction.remove(b);
		}

		return subtraction;
	}


	/**
	 * 
	 * @param versionCode
	 * @param range
	 *            format is [int] | [int]-[int]. Example 1 or 1-4
	 * @return Returns true if range contains version code.
	 */
	public static boolean isVersionContainedInRange(int versionCode,
			String range) {
		// "7" matches only 7, and "5-9" includes both ends. Ranges with three or more parts never
		// match. A non-numeric part throws NumberFormatException, which getOverrides does not
		// catch.
		boolean contains = false;
		if (StringUtils.isValid(range)) {
			String[] ver = range.split("-");
			if (ver.length == 1) {
				int downloadVersion = Integer.parseInt(ver[0]);
				if (downloadVersion == versionCode) {
					contains = true;
				}
			} else if (ver.length == 2) {
				int lower = Integer.parseInt(ver[0]);
				int upper = Integer.parseInt(ver[1]);
				if (lower <= versionCode && versionCode <= upper) {
					contains = true;
				}
			}
		}

		return contains;
	}

	/**
	 * Inner class tied to its AOverrides instance. Keys are applyTo values: an environment name or
	 * "all".
	 */
	class OverridesMap {
		Map<String, ServiceEndpointUrlOverride> mOverrides = new HashMap<String, ServiceEndpointUrlOverride>();

		/**
		 * The given map replaces the one created by the field initializer.
		 */
		public OverridesMap(Map map) {
			mOverrides = map;
		}


		public ServiceEndpointUrlOverride get(Environment serviceEnvironment) {
			// The exact environment name is tried first, then "all". Returns null if neither is
			// present.
			return mOverrides.containsKey(serviceEnvironment
					.getCurrentEnvironmentName()) ? mOverrides
					.get(serviceEnvironment.getCurrentEnvironmentName())
					: mOverrides.get("all");
		}


		public void put(String applyTo, String key, String endpoint) {
			mOverrides.put(applyTo, new ServiceEndpointUrlOverride(key,
					endpoint));
		}
	}

	class ServiceEndpointUrlOverride {
		String mHost;
		String mEndpoint;


		public ServiceEndpointUrlOverride(String key, String value) {
			mHost = key;
			mEndpoint = value;
		}


		public String getHost() {
			return mHost;
		}


		public String getEndpoint() {
			return mEndpoint;
		}
	}
}
