package com.lanvenix.http.converter;

import com.lanvenix.http.cache.Data;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Convert to a {@link JSONArray JSONArray}.
 *
 */
public final class JSONArrayConverter implements IDataConverter<JSONArray> {

	// members

	public static final JSONArrayConverter instance = new JSONArrayConverter();

	// lifecycle

	private JSONArrayConverter() {}

	// operations

	/**
	 * {@link JSONArray JSONArray} constructor takes the string representation the raw data. This converter does not
	 * provide any fault tolerance.
	 *
	 * @param data
	 *        the raw data
	 * @return returns a {@link JSONArray JSONArray} of the JSON feed, or {@code null} if the text is blank.
	 * @throws IOException
	 * @throws JSONException
	 */
	@Override
	public JSONArray convert(Data data) throws IOException, JSONException {

		String rawJson = TextConverter.instance.convert(data);

		// Empty or whitespace-only text yields null instead of a JSONException. Any other
		// malformed text still throws.
		return ((rawJson == null) || (rawJson.trim().length() == 0)) ? null : new JSONArray(rawJson);
	}
}
