package com.elvivik.android.service;

import android.util.Xml;

import com.elvivik.android.exception.WrappedException;
import com.elvivik.android.util.LogUtils;
import com.lanvenix.http.cache.Data;
import com.lanvenix.http.cache.DataUtils;
import com.lanvenix.http.converter.IDataConverter;

import java.io.IOException;
import java.io.InputStreamReader;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A Generic IDataConverter for converting content into XML passed to a ContentHandler
 * to process the content.
 */
public class XMLConverter<T> implements IDataConverter<T> {
	private static final String TAG = LogUtils.getLogTag(XMLConverter.class);

	/**
	 * The same handler is reused by every call and returned as the result, so separate conversions
	 * yield the same object.
	 */
	private final ContentHandler mContentHandler;

	/**
	 * Constructor for the IDataConverter.
	 * 
	 * @param contentHandler
	 *            The content handler to process the XML content.
	 */
	public XMLConverter(final ContentHandler contentHandler) {
		mContentHandler = contentHandler;
	}

	/**
	 * Method which takes the data and parses the XML with the content handler.
	 * 
	 * @param data
	 *            The data to be in XML form.
	 * @return The content handler that processed the XML.
	 * @throws WrappedException
	 */
	private Object createXMLObject(final Data data) throws WrappedException {
		LogUtils.LOGD(TAG, "createXMLObject:" + data);
		
		InputStreamReader inputStreamReader = null;
		// Every failure, including runtime exceptions from the parser, reaches the caller as a
		// WrappedException.
		try {
			inputStreamReader = data.getInputStreamReader();
			Xml.parse(inputStreamReader, mContentHandler);
		} catch (final IOException e) {
			throw new WrappedException(e);
		} catch (final SAXException e) {
			throw new WrappedException(e);
		} catch (final Exception e) {
			throw new WrappedException(e);
		} finally {
			// The reader is closed whether parsing succeeds or fails.
			DataUtils.closeStream(inputStreamReader);
		}

		return mContentHandler;
	}

	/**
	 * Converts the data object into the generic type specified.
	 * 
	 * @param data
	 *            The data to be converted.
	 * @return data object converted into the generic type.
	 * @throws WrappedException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T convert(final Data data) throws WrappedException {
		T result = null;

		// Because of erasure this cast is unchecked here. T must match the handler's type, or the
		// ClassCastException surfaces at the caller.
		result = (T) createXMLObject(data);

		return result;
	}
}
