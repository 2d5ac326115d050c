/*
 * Replaces android.util.Xml's SAX parse overloads in Robolectric with the JVM's SAX parser. The
 * string, Reader and InputStream overloads each wrap their input in an InputSource and pass it to
 * one private parse. That parse builds a namespace-aware reader and feeds events to the caller's
 * ContentHandler. The factory and reader are created anew on every call, so no parser state is
 * shared between parses.
 */
package com.elvivik.android.testing;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The host's part: Robolectric has no native Expat, which android.util.Xml's SAX parse needs, so the
 * JVM's own namespace-aware SAX parser does that parse here. Registered in robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            parse(new InputSource(new StringReader(xml)), contentHandler);
        } catch (IOException e) {
            // This overload declares only SAXException, so an IOException, which a StringReader
            // source is not expected to raise, is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler contentHandler) throws IOException, SAXException {
        parse(new InputSource(in), contentHandler);
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding constant names use underscores, and the charset names use hyphens: UTF_8
        // becomes UTF-8 and ISO_8859_1 becomes ISO-8859-1.
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, contentHandler);
    }

    private static void parse(InputSource source, ContentHandler contentHandler) throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes startElement receive namespace URIs and local names rather
            // than only qualified names.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            // A configuration error is reported as a SAXException, the checked exception these
            // overloads already declare.
            throw new SAXException(e);
        }
    }
}
