package com.elvivik.android.service;

import android.util.Log;

import com.lanvenix.http.cache.Data;
import com.lanvenix.http.converter.IDataConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Abstract class which parses incoming HTTP results to a JSON object.
 * There is logic that handles the service returning something other than JSON.
 * <p> 
 * If the object is incorrectly formed or errors out during parsing,
 * an exception will be thrown
 * 
 */
public abstract class AJSONConverter<T> implements IDataConverter<T> {

	public static final String TAG = "JSONConverter";

	/**
	 * Only a top-level JSON object is returned. An array or a bare value such as a string, number
	 * or null is logged with the full body and rejected with a plain Exception. IOException and
	 * JSONException are wrapped so callers see one exception type, with the cause kept.
	 */
	protected JSONObject parse(Data r) throws Exception {
		InputStream inputStream = null;
		String responseContents = null;
		try {
			inputStream = r.getInputStream();
			responseContents = readInput(inputStream);
			Object jsonResponse = new JSONTokener(responseContents).nextValue();
			if (jsonResponse instanceof JSONObject
					|| jsonResponse instanceof JSONArray) {
				// Catches the JSONArray case that we are not ready to deal with.
				if(jsonResponse instanceof JSONArray){	
					Log.e(TAG,"Received a JSON Array :" + responseContents);
					throw new Exception("Failed to receive a JSON Object from Fabrikam.");
				}
					return (JSONObject) jsonResponse;
				
			} else {
				Log.e(TAG,"Received a non-JSON result:" + responseContents);
				throw new Exception("Failed to receive a valid response from Fabrikam.");
			}
		} catch (IOException e) {
			throw new Exception("Problem contacting the web service", e);
		} catch (JSONException jsonException) {
			throw new Exception("Problem parsing data from web service", jsonException);
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (Exception e) {
				}
		}
	}
	
	@Override
	public abstract T convert(Data data);

	/**
	 * Reads an input stream to a String.
	 * 
	 * @param is
	 *            The {@link InputStream} to read
	 * @return The String contents of the {@link InputStream}
	 * @throws IOException
	 *             Thrown if there is a problem reading the
	 *             {@link InputStream}
	 */
	public static String readInput(InputStream is) throws IOException {
		// Read the Input stream and store the content in a String.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
		String line = null;
		StringBuilder b = new StringBuilder();
		// readLine strips line terminators, so each line gets '\n' back. A non-empty body
		// therefore always ends with a newline, "\r\n" comes out as "\n", and an empty stream
		// gives an empty string.
		while ((line = reader.readLine()) != null) {
			b.append(line).append('\n');
		}
		return b.toString();
	}
}
