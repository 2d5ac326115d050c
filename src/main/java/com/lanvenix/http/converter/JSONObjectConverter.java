package com.lanvenix.http.converter;

import com.lanvenix.http.cache.Data;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convert to a {@link JSONObject JSONObject}.
 *
 */
public final class JSONObjectConverter implements IDataConverter<JSONObject> {

	// members

	public static final JSONObjectConverter instance = new JSONObjectConverter();

	// lifecycle

	private JSONObjectConverter() {}

	// operations

	/**
	 * {@link JSONObject JSONObject} constructor takes the string representation the raw data. This converter does not
	 * provide any fault tolerance.
	 *
	 * @param data
	 *        the raw data
	 * @return returns a {@link JSONObject JSONObject} of the JSON feed, or {@code null} if the text is blank.
	 * @throws IOException
	 * @throws JSONException
	 */
	@Override
	public JSONObject convert(Data data) throws IOException, JSONException {

		String rawJson = TextConverter.instance.convert(data);

		// Empty or whitespace-only text yields null instead of a JSONException. Any other
		// malformed text still throws.
		return (rawJson == null || (rawJson.trim().length() == 0)) ? null : new JSONObject(rawJson);
	}
}
