/*
 * Stream helpers that drain a Reader into a Writer through a fixed char buffer, returning the char
 * count, with wrappers that decode an InputStream into a String.
 */
package com.elvivik.android.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public final class IoUtils {

	private IoUtils() {
		// prevent instantiation
	}

	private static final int DEFAULT_BUFFER_SIZE = 4096;
	private static final int EOF = -1;

	public static String toString(InputStream in) throws IOException {
		// Uses the platform default charset, so the decoded text can vary between devices.
		return toString(in, Charset.defaultCharset());
	}

	public static String toString(InputStream in, Charset charset) throws IOException {
		StringWriter sw = new StringWriter();
		// None of these methods closes the stream it reads; the caller still owns it.
		copy(in, sw, charset);
		return sw.toString();
	}

	public static void copy(InputStream in, Writer w, Charset charset) throws IOException {
		copy(new InputStreamReader(in, charset), w);
	}

	public static int copy(Reader in, Writer out) throws IOException {
		long count = copyLarge(in, out);
		// A count above Integer.MAX_VALUE returns -1 instead of a wrapped negative int; the data
		// is still copied in full.
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	public static long copyLarge(Reader input, Writer output)
			throws IOException {
		return copyLarge(input, output, new char[DEFAULT_BUFFER_SIZE]);
	}

	public static long copyLarge(Reader input, Writer output, char[] buffer)
			throws IOException {
		long count = 0;
		int n = 0;
		while (EOF != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static void closeSilently(final InputStreamReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (final IOException ignored) {
				// ignored
			}
		}
	}
}
