/*
 * Sends HTTP GET and POST requests over HttpURLConnection, optionally using TLS checked by a
 * CompositeTrustManager built from the key store. Every outcome is returned as an HttpResponse2
 * instead of being thrown. The exec methods wrap their arguments in a GetRequest or PostRequest
 * and pass it to execGetOrPost, which opens the connection, copies headers, writes any body and
 * reads the reply.
 */
package com.elnetec.uem.core;

import android.util.Log;

import com.elnetec.uem.core.util.AgentCore;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpClient2 {

	private static final String LOGTAG = "Gm" + HttpClient2.class.getSimpleName();
	private boolean mUseHttps = false;
	private KeyStore mKeyStore = null;

	public HttpClient2(boolean useHttps, KeyStore keyStore) {
		this.mUseHttps = useHttps;
		this.mKeyStore = keyStore;
	}

	public HttpResponse2 execGet(URL uri, Map<String, List<String>> headers) {
		return execGetOrPost(new GetRequest(this, uri, headers));
	}

	public HttpResponse2 execGet(String url, Map<String, List<String>> headers) {
		HttpResponse2 res = null;
		try {
			URL uri = new URL(url);
			res = execGetOrPost(new GetRequest(this, uri, headers));
		} catch (MalformedURLException e) {
			// A malformed URL string never reaches the network; it yields a 500 response with the
			// exception text and no body.
			res = new HttpResponse2(this, HttpsURLConnection.HTTP_INTERNAL_ERROR, e.toString(), null);
			Log.d(LOGTAG, "execGet fails", e);
		}

		return res;
	}

	public HttpResponse2 execPost(URL uri, Map<String, List<String>> headers, byte[] data) {
		return execGetOrPost(new PostRequest(this, uri, headers, data));
	}

	public HttpResponse2 execPost(String url, Map<String, List<String>> headers, byte[] data) {
		HttpResponse2 res = null;
		try {
			URL uri = new URL(url);
			res = execGetOrPost(new PostRequest(this, uri, headers, data));
		} catch (MalformedURLException e) {
			res = new HttpResponse2(this, HttpsURLConnection.HTTP_INTERNAL_ERROR, e.toString(), null);
			Log.d(LOGTAG, "execPost fails", e);
		}

		return res;
	}

	private HttpResponse2 execGetOrPost(Request req) {
		HttpURLConnection con = null;
		HttpResponse2 res = null;
		try {
			con = openConnection(req.uri);
			// A null header map is allowed and adds no request properties.
			if (req.headers != null) {
				Iterator<String> iter = req.headers.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					List<String> values = req.headers.get(key);
					for (String value : values) {
						// Use addRequestProperty to allow multiple headers of
						// same type
						con.addRequestProperty(key, value);
					}
				}
			}
			res = null;
			// if POST handle POST-specific stuff
			if (req instanceof PostRequest) {
				byte[] data = ((PostRequest) req).postBody;
				con.setDoOutput(true);
				// Fixed-length mode declares the size from data.length, so the whole array must be
				// written in the single call that follows.
				con.setFixedLengthStreamingMode(data.length);
				con.getOutputStream().write(data);
				int responseCode = con.getResponseCode();
				// For POST only 200 counts as success; any other code, even 201 or 204, returns
				// the code and message without reading a body.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					// construct failure response
					res = new HttpResponse2(this, responseCode, con.getResponseMessage(), null);
				}
			}
			if (res == null) {
				// not considered failure, read the response
				BufferedInputStream in = new BufferedInputStream(con.getInputStream());
				byte[] content = AgentCore.readStream(in);
				res = new HttpResponse2(this, con.getResponseCode(), con.getResponseMessage(), content);
			}
		} catch (Exception e) {
			// construct exception response
			res = new HttpResponse2(this, HttpURLConnection.HTTP_INTERNAL_ERROR, e.toString(), null);
			Log.d(LOGTAG, "execGetOrPost fails", e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return res;
	}

	private HttpURLConnection openConnection(URL url) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
		HttpURLConnection conn = null;
		// Each HTTPS connection gets a fresh TLS context. A non-https URL fails the cast, and the
		// catch in execGetOrPost reports it as a 500.
		if (mUseHttps) {
			HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
			conn = httpsConn;
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new CompositeTrustManager(mKeyStore) }, null);
			httpsConn.setSSLSocketFactory(context.getSocketFactory());
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}

		return conn;
	}
}
