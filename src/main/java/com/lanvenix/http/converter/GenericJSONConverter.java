package com.lanvenix.http.converter;

import com.lanvenix.http.cache.Data;

import java.io.IOException;

import org.json.JSONTokener;

/**
 * Convert to a {@link JSONTokener}.
 *
 */
class GenericJSONConverter implements IDataConverter<JSONTokener> {

	// members

	static GenericJSONConverter instance = new GenericJSONConverter();

	// operations

	/**
	 * {@link JSONTokener JSONTokener} constructor takes the string representation the raw data. This converter does not
	 * provide any fault tolerance.
	 *
	 * @param data
	 *        the raw data
	 * @return returns a {@link JSONTokener JSONTokener} of the JSON feed.
	 * @throws IOException
	 */
	@Override
	public JSONTokener convert(Data data) throws IOException {

		String rawJson = TextConverter.instance.convert(data);

		// Blank text is not turned into null here, unlike the array and object converters. The
		// tokener is built from whatever text was read, and errors only show up once it is parsed.
		return new JSONTokener(rawJson);
	}
}
