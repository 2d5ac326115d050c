/*
 * Reads a data's whole text into one String through the reader the data supplies, and closes that
 * reader once reading ends or fails.
 */
package com.lanvenix.http.converter;

import com.lanvenix.http.cache.Data;
import com.lanvenix.http.cache.DataUtils;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the data as text through the reader provided by {@link Data#getInputStreamReader()}.
 *
 */
public final class TextConverter implements IDataConverter<String> {

	// members

	public static final TextConverter instance = new TextConverter();

	// lifecycle

	private TextConverter() {}

	// operations

	@Override
	public String convert(Data data) throws IOException {
		InputStreamReader reader = null;

		try {
			reader = data.getInputStreamReader();

			return readInput(reader);
		} finally {
			// Runs whether readInput returns or throws, so the reader is always handed to
			// closeStream.
			DataUtils.closeStream(reader);
		}
	}

	// internals

	private static String readInput(InputStreamReader reader) throws IOException {
		final StringBuilder content = new StringBuilder();
		final char[] inbuf = new char[2 * 1024];
		int bytesRead = 0;

		// Each read fills at most 2048 chars until -1; 5000 chars could arrive as 2048, 2048 and
		// 904, and empty input returns "".
		for (; (bytesRead = reader.read(inbuf, 0, inbuf.length)) != -1;) {
			content.append(inbuf, 0, bytesRead);
		}

		return content.toString();
	}
}
