/*
 * Offers static helpers that check connectivity through ConnectivityManager, URL-encode text,
 * build ASCII URLs from parts, and choose the HTTP stack by API level.
 */
package com.lanvenix.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class HttpUtil {

	/**
	 * @param context
	 *         Any context will do.
	 * @return If a network connection is fully established
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getConnectedNetwork(context);
		return info != null;
	}

	public static String urlEncode(String unEncoded) {
		return urlEncode(unEncoded,"UTF-8");
	}
	

	public static String urlEncode(String unEncoded, String encoding) {
		String result = "";
		try {
			// URLEncoder encodes a space as "+", so the result suits query strings; if the
			// encoding is unsupported, the empty string is returned.
			result = URLEncoder.encode(unEncoded, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static final String createEncodedURL(boolean useSecure, String serverName, String path, String query)
			throws URISyntaxException{
		String scheme = useSecure ? "https" : "http";
		// The multi-argument URI constructor quotes illegal characters, and toASCIIString escapes
		// non-ASCII ones; for example, the path "/a b" becomes "/a%20b".
		return new URI(scheme, serverName, path, query, null).toASCIIString();
	}

	public static final String createEncodedURL(boolean useSecure, String serverName, String path)
			throws URISyntaxException{
		String scheme = useSecure ? "https" : "http";
		// In this four-argument URI constructor the last parameter is the fragment, so passing
		// null adds neither a query nor a '#'.
		return new URI(scheme, serverName, path, null).toASCIIString();
	}
	
	// java.net is used from API level 9 onward, Apache HTTP below that.
	public static boolean isUsingJavaNet() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
	}

	public static boolean isUsingApacheHttp() {
		return !isUsingJavaNet();
	}

	public static boolean isConnectedWiFi(Context context) {
		NetworkInfo info = getConnectedNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	public static NetworkInfo getConnectedNetwork(Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connManager.getActiveNetworkInfo();
		// A network that exists but is not yet connected yields null, so isConnected and
		// isConnectedWiFi both report false for it.
		return (info != null && info.isConnected()) ? info : null;
	}
}
