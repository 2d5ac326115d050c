package com.lanvenix.http.converter;

import android.util.Xml;

import com.lanvenix.http.cache.Data;
import com.lanvenix.http.cache.DataUtils;

import java.io.BufferedReader;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base converter that parses the data with an {@link XmlPullParser} positioned on the first tag and leaves the
 * conversion to sub-classes.
 *
 */
public abstract class XmlPullParserConverter<Result> implements IDataConverter<Result> {

	// operations

	@Override
	public Result convert(Data data) throws IOException, XmlPullParserException {
		BufferedReader bufferedRreader = null;

		try {
			bufferedRreader = new BufferedReader(data.getInputStreamReader());

			XmlPullParser xmlParser = Xml.newPullParser();

			// Called before setInput, since the hook promises a parser that has no input yet.
			configureParser(xmlParser);

			xmlParser.setInput(bufferedRreader);

			// Skips whitespace to the root start tag. Throws XmlPullParserException if anything
			// other than a tag comes first.
			xmlParser.nextTag();

			return convertXmlFeed(xmlParser);
		} finally {
			DataUtils.closeStream(bufferedRreader);
		}
	}

	/**
	 * Any sub-class can configure {@code xmlParser} as needed for each converter, e.g. set namespaces.
	 *
	 * @param xmlParser
	 *        the parser before its input is set
	 */
	protected void configureParser(XmlPullParser xmlParser) {}

	protected abstract Result convertXmlFeed(XmlPullParser xmlParser);

	// static utils

	public static void skipTag(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
		// Precondition: the parser must sit on the start tag to skip.
		if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("XmlPullParser must currently be on a start tag");
		}

		int depth = xmlParser.getDepth();

		// The counter starts one above the start tag's depth; nested starts raise it and ends
		// lower it. Example: for <a><b/></a> with a at depth 1 the counter goes 2, 3, 2, 1 and
		// stops. The parser is left on the matching end tag.
		for (int depthElseMore = depth + 1, eventType; depthElseMore != depth;) {
			xmlParser.next();

			switch (eventType = xmlParser.getEventType()) {
			case XmlPullParser.END_TAG:
				--depthElseMore;

				break;
			case XmlPullParser.START_TAG:
				++depthElseMore;

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns an empty <code>String</code> if no text is between tags otherwise returns in trimmed form the text between
	 * end and start tags.
	 *
	 * @param xmlParser
	 * @return possibly empty <code>String</code> containing valid XML body text
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getXmlString(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
		return getXmlString(xmlParser, "");
	}

	/**
	 * Returns {@code defaultStr} if no text is between tags otherwise returns in trimmed form the text between end and
	 * start tags.
	 *
	 * @param xmlParser
	 * @param defaultStr
	 * @return possibly {@code null} String containing valid XML body text
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getXmlString(XmlPullParser xmlParser, String defaultStr) throws IOException, XmlPullParserException {
		// Expects the parser on a start tag. If text follows, nextTag moves on to the next tag,
		// usually the end tag. For an empty element the default is returned and the parser sits on
		// the end tag.
		if (xmlParser.next() == XmlPullParser.TEXT) {
			defaultStr = xmlParser.getText();
			xmlParser.nextTag();

			if (defaultStr != null) {
				defaultStr = defaultStr.trim();
			}
		}

		return defaultStr;
	}

	/**
	 * String comparison that short-cuts on differing hash codes before comparing the contents, useful where the hash
	 * codes are cached, e.g. for literals.
	 *
	 * @param str1
	 * @param str2
	 * @return whether both strings are equal
	 */
	public static boolean isTagNameEqual(String str1, String str2) {
		// Neither argument may be null. Equal strings always have equal hash codes, so the
		// shortcut never rejects a true match.
		return str1.hashCode() == str2.hashCode() && str1.equals(str2);
	}
}
