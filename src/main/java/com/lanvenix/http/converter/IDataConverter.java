package com.lanvenix.http.converter;

import com.elvivik.android.exception.WrappedException;
import com.lanvenix.http.cache.Data;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Converts {@link Data} into a result object.
 *
 */
public interface IDataConverter<Result> {

	// constants

	/**
	 * Return the original {@link Data} as is - no converting whatsoever.
	 */
	public static final IDataConverter<Data> NO_CONVERSION = new IdentityConverter();

	// operations

	/**
	 * Convert a {@link Data} instance. Does not necessarily have to be some encoded format.
	 *
	 * @param data
	 *        the data to convert
	 * @return a converted pojo
	 * @throws WrappedException
	 * @throws IOException
	 * @throws JSONException
	 * @throws XmlPullParserException
	 */
	Result convert(Data data) throws WrappedException, IOException, JSONException, XmlPullParserException;
}
