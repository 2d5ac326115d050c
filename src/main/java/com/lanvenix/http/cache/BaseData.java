package com.lanvenix.http.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The base implementation of {@link Data}. {@link AssetData} and {@link CacheData} both extend this. This class holds the content type, encoding, and the content.
 */
public abstract class BaseData implements Data {
    public static final String DEFAULT_CONTENT_TYPE = "text/plain";
    public static final String UTF_8 = "UTF-8";
    public static final String ISO_8859_1 = "ISO-8859-1";
    private static final String CHAR_SET_KEY = "charset";
    protected String LOG_TAG;
    protected long timestamp = 0;
    protected String contentType = DEFAULT_CONTENT_TYPE;
    protected String encoding = UTF_8;
    /**
     * Fallback for an encoding that is empty or names an unsupported charset.
     */
    protected String defaultEncoding = UTF_8;
    protected int statusCode = 0;
    protected String url = null;
    protected byte[] bytes = null;

    /**
     * Creates a new data object. All of the values will be set to the defaults.
     * @param defaultEncoding Value to use when none can be found after data is retrieved.
     */
    protected BaseData(final String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
        encoding = defaultEncoding;
        contentType = DEFAULT_CONTENT_TYPE;
    }

    /**
     * Creates a new data object with the given string content. This data object will use UTF-8 as the encoding.
     * 
     * @param url The URL associated with the content.
     * @param content The {@code String} content.
     */
    protected BaseData(final String url, final String content) {
        contentType = DEFAULT_CONTENT_TYPE;
        encoding = defaultEncoding;
        bytes = content.getBytes();
        timestamp = System.currentTimeMillis();
        this.url = url;
    }

    /**
     * @see Data
     */
    protected BaseData(final String url, final String contentType, final String encoding, final long timestamp) {
        this.url = url;
        this.contentType = contentType;
        this.encoding = encoding;
        this.timestamp = timestamp;
        this.LOG_TAG = getClass().getSimpleName();
    }

    /**
     * @see com.lanvenix.http.cache.Data#getInputStream()
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // Null bytes give an empty stream rather than a failure, so subclasses can fall back here.
        return new ByteArrayInputStream(bytes != null ? bytes : new byte[0]);
    }

    /**
     * @see com.lanvenix.http.cache.Data#getInputStreamReader()
     */
    @Override
    public final InputStreamReader getInputStreamReader() throws IOException {
        // Null or empty encoding falls back to defaultEncoding; an unsupported name still fails
        // with UnsupportedEncodingException when the reader is created.
        String enc = encoding != null && encoding.length() != 0 ? encoding : defaultEncoding;
        return new InputStreamReader(getInputStream(), enc);
    }

    /**
     * @see com.lanvenix.http.cache.Data#getBytes()
     */
    @Override
    public byte[] getBytes() {
        // The first call reads the whole stream and keeps it. Later calls, and subclass
        // getInputStream calls, are then served from memory.
        if (bytes != null) {
            return bytes;
        } else {
            InputStream is = null;

            try {
                is = getInputStream();

                bytes = DataUtils.readBytes(is);
                return bytes;
            } catch (IOException e) {
                // A read failure returns an empty array and leaves bytes null, so the next call
                // reads again.
                return new byte[0];
            } finally {
                DataUtils.closeStream(is);
            }
        }
    }

    /**
     * @see com.lanvenix.http.cache.Data#setBytes(byte[])
     */
    @Override
    public void setBytes(final byte[] bytes) {
        // The array is stored as given, and later streams read from it instead of the underlying
        // source.
        this.bytes = bytes;
    }

    /**
     * @see com.lanvenix.http.cache.Data#getStatusCode()
     */
    @Override
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @see com.lanvenix.http.cache.Data#getTimestamp()
     */
    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @see com.lanvenix.http.cache.Data#getEncoding()
     */
    @Override
    public String getEncoding() {
        return encoding;
    }

    /**
     * @see com.lanvenix.http.cache.Data#getContentType()
     */
    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * @see com.lanvenix.http.cache.Data#isFromCache()
     */
    @Override
    public boolean isFromCache() {
        return false;
    }

    @Override
    public String toString() {
        return "BaseData [timestamp=" + timestamp + ", contentType=" + contentType + ", encoding=" + encoding + ", defaultEncoding=" + defaultEncoding
            + ", statusCode=" + statusCode + ", url=" + url + "]";
    }

    /**
     * Sets the content type and encoding based on the passed in string.
     * 
     * @param string
     */
    protected void decodeContentType(final String string) {
        // Both fields are reset first, so a header without a charset never keeps a value from an
        // earlier call.
        encoding = defaultEncoding;
        contentType = DEFAULT_CONTENT_TYPE;
        if (string != null) {
            // Example: "text/html; charset=utf-8" gives contentType "text/html" and encoding
            // "UTF-8".
            String[] data = string.trim().split(";");
            if (data.length == 1) {
                contentType = data[0];
                encoding = defaultEncoding;
            } else if (data.length > 1) {
                contentType = data[0];
                // Only the last parameter is checked for a charset, so "text/html; charset=utf-8;
                // q=1" keeps the default encoding.
                String[] values = data[data.length - 1].trim().split("=");
                if (values.length == 2 && CHAR_SET_KEY.equalsIgnoreCase(values[0])) {
                    encoding = values[1].trim().toUpperCase(Locale.US);
                    // An unknown charset name falls back here rather than failing later when a
                    // reader is opened.
                    if (!Charset.isSupported(encoding)) {
                        encoding = defaultEncoding;
                    }
                }
            }
        }

        // Covers input such as "; charset=UTF-8", where the part before the first semicolon is
        // empty.
        if (contentType == null || contentType.length() == 0) {
            contentType = DEFAULT_CONTENT_TYPE;
        }

        if (encoding == null || encoding.length() == 0) {
            encoding = defaultEncoding;
        }
    }
}
