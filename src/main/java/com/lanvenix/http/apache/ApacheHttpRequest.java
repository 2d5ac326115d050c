package com.lanvenix.http.apache;

import android.content.Context;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.http.HttpUtil;
import com.lanvenix.http.R;
import com.lanvenix.http.cache.apache.ApacheHttpData;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * <p>
 * Apache-based base class for HTTP requests.
 * </p>
 **/
public abstract class ApacheHttpRequest<Result> extends HttpRequest<Result> {

	/**
	 * Thrown by the body setters on request types that send no body, such as GET and DELETE.
	 */
	private static final String ILLEGAL_STATE_POST_REQUEST_MESSAGE = "This method can only be used in the Context of an HttpPostRequest.";

	/**
	 * Apache client scheme registry
	 */
	private static SchemeRegistry schemeRegistry = null;

	/**
	 * Apache client connection manager
	 */
	private static ClientConnectionManager clientConnectionManager = null;

	/**
	 * <p>
	 * Headers for the request.
	 * </p>
	 */
	private final List<Header> requestHeaders = new ArrayList<Header>();

	/**
	 * <p>
	 * Headers from the response. Used to obtain caching information if present.
	 * </p>
	 */
	private Header[] responseHeaders = null;

	static {

		// This runs once at class load, so clientConnectionManager exists before any fetch;
		// fetchResultFromNetwork uses it without a null check.
		final SchemeRegistry registry = new SchemeRegistry();
		// Plain http on port 80 and https on port 443.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		setSchemeRegistry(registry);

	}

	/**
	 * <p>
	 * Default constructor.
	 * </p>
	 * 
	 * @param pContext
	 *            application context
	 * @param pUrl
	 *            URL to use for request
	 * @param pConverter
	 *            result data converter
	 */
	public ApacheHttpRequest(final Context pContext, final String pUrl,
			final IDataConverter<Result> pConverter) {

		super(pContext, pUrl, pConverter);

		// Build encoded url or uri based on existing parameters and set as
		// url or uri value
		buildUrl();

		// Added in the constructor, so it comes before any header a caller adds; getHeader returns
		// this value first for Accept-Encoding.
		this.addHeader("Accept-Encoding", "gzip");

	}

	/**
	 * <p>
	 * Static method to set the scheme registry for HTTP requests when using the
	 * Apache HTTP Client.
	 * </p>
	 * <p>
	 * <p/>
	 * <p/>
	 * <strong>WARNING:</strong> This will not only change the registry to which
	 * new requests refer, it will also shutdown the current
	 * ClientConnectionManager, which could have unknown repercussions. It is
	 * recommended that the registry always be set before it instantiates any
	 * connection manager.
	 * </p>
	 *
	 * @param pSchemeRegistry
	 */
	public static void setSchemeRegistry(final SchemeRegistry pSchemeRegistry)
	{

		// The registry is replaced first, so the new connection manager below is built on it.
		ApacheHttpRequest.schemeRegistry = pSchemeRegistry;

		// If we already have a ClientConnectionManager, attempt to
		// shut it down
		if (clientConnectionManager != null)
		{

			// Shutting down closes the old manager's pooled connections, including any a running
			// request is still using.
			clientConnectionManager.shutdown();

		}

		// Get parameters
		final BasicHttpParams params = new BasicHttpParams();

		// One manager is shared by every request; the thread-safe variant lets several threads
		// draw connections at once.
		clientConnectionManager = new ThreadSafeClientConnManager(params, ApacheHttpRequest.schemeRegistry);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Result fetchResultFromNetwork()
	{
		// The request is marked as performed even when there is no network or an error follows.
		requestPerformed = true;

		Result res = null;

		if (!HttpUtil.isConnected(context)) {

			// Without a network no request is sent, and null is returned with error set.
			error = new HttpError(HttpErrorCode.NO_NETWORK, "No network connectivity");
		} else {
			// Close expired connections
			clientConnectionManager.closeExpiredConnections();

			BasicHttpParams params = new BasicHttpParams();

			// Set timeout
			// SoTimeout = SO_TIMEOUT, max time elapsed between two consecutive
			// data packets when reading the stream from socket.
			// ConnectionTimeout = max time allowed to establish a socket
			// connection.
			if (this.httpTimeout > 0) {
				// The same value bounds both connecting and the wait between reads; zero or less
				// leaves the client defaults.
				HttpConnectionParams.setSoTimeout(params, httpTimeout);
				HttpConnectionParams.setConnectionTimeout(params, httpTimeout);
			}

			// Socket buffer size
			HttpConnectionParams.setSocketBufferSize(params, httpBufferSize);

			// Client is created on every request processing
			DefaultHttpClient client = new DefaultHttpClient(clientConnectionManager, params);

			// The store has to be set on every call, since a new client is created per fetch.
			final CookieStore cookieStore = ApacheCookieManager.getCookieStore();
			if (cookieStore != null) {
				client.setCookieStore(cookieStore);
			}

			// Update credentials
			ApacheCredentialManager.getInstance().updateCredentials(client.getCredentialsProvider());

			try {
				// Request is built on each try
				final HttpUriRequest request = buildHttpUriRequest(this.url);

				// If request is not cancelled, set headers and request
				// to execute
				if (this.isCancelled()) {
					// Cancellation is checked before sending and again after the response arrives.
					error = new HttpError(HttpErrorCode.REQUEST_CANCELLED, "Cancelled");
				} else {

					// Add headers
					for (final Header header : requestHeaders) {
						request.addHeader(header);
					}

					// Execute request
					final HttpResponse response = client.execute(request);

					// Set error and result based on status code
					status = response.getStatusLine().getStatusCode();

					// The status is evaluated before the second cancel check but is used only when
					// the request was not cancelled.
					boolean goodResponse = this.isResponseCodeValid();

					if (this.isCancelled()) {

						error = new HttpError(HttpErrorCode.REQUEST_CANCELLED, "Cancelled");

						// Consuming the entity releases the connection back to the shared manager.
						final HttpEntity cancelledEntity = response.getEntity();
						if (cancelledEntity != null) {
							cancelledEntity.consumeContent();
						}

					} else if (goodResponse) {

						final ApacheHttpData data = new ApacheHttpData(
								this.url, response, this.defaultEncoding);
						// The response is cached before conversion; if conversion sets error, the
						// entry is removed again below.
						writeToCache(data);

						res = convertData(data);

						// Consuming the content releases the connection back to the shared
						// manager.
						data.consumeContent();

						// Set header info if available
						responseHeaders = data.getHeaders();

						// error may have been set during conversion; dropping the cache entry
						// keeps a response that failed to convert from being served later.
						if (error != null) {

							// If an error has occurred, remove the URL from
							// cache
							removeUrlFromCache();

						} // End if error

					} else {

						// Reached for any status that isResponseCodeValid rejects.
						res = handleBadResponseCode(response);

						// Clean up entity
						final HttpEntity entity = response.getEntity();
						if (entity != null) {
							// Consuming the entity releases the connection even though the body is
							// not used.
							entity.consumeContent();
						}
					}

				}

			} catch (IOException e) {
				// Failures are reported through error, not thrown; res may still hold a result if
				// the failure came after conversion.
				error = new HttpError(HttpErrorCode.PROTOCOL_EXCEPTION, "Error processing request", e);
			} catch (Exception e) {
				error = new HttpError(HttpErrorCode.PROTOCOL_EXCEPTION, "Unexpected error processing request", e);
			}
		}

		return res;

	}


	/**
	 * Will handle the cases where the response does not follow the normal course
	 * @param pResponse Http response
	 * @return
	 */
	protected Result handleBadResponseCode(final HttpResponse pResponse) {

		Result res = null;
		// Invalid status code
		if (errorListener != null) {
			// A listener takes full control; no error is set here.
			res = errorListener.onHandleBadResponseCode(this, pResponse);
		} else {

			// The default action is to give back the no content status code
			if (HttpStatus.SC_NO_CONTENT != this.status) {

				error = new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, getContext()
					.getString(R.string.status_code_not_valid, Integer.valueOf(this.status)));

			}
		}

		return res;

	}

	/**
	 * Writes the data to the cache and stores the cached data on it.
	 * 
	 * @param pData
	 *            response data
	 */
	public final void writeToCache(final ApacheHttpData pData) {
		// The cache lifetime comes from the response headers, capped at cacheExpirationInterval.
		pData.setCachedData(super.writeToCache(pData, getExpirationInterval(pData.getHeaders())));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addHeader(final String pName, final String pValue) {

		// Headers are appended and duplicates are kept; getHeader returns the first match.
		this.requestHeaders.add(new BasicHeader(pName, pValue));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHeader(final String pName) {

		for (final Header header : requestHeaders) {

			// pName must be non-null; names match case-insensitively and the first match wins.
			if (pName.equalsIgnoreCase(header.getName())) {

				return header.getValue();

			}

		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResponseHeader(final String pName) {

		assertRequestPerformed();

		if (this.responseHeaders != null) {

			for (final Header header : this.responseHeaders) {

				if (pName.equalsIgnoreCase(header.getName())) {

					return header.getValue();

				}

			}

		}

		return null;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getResponseHeaders(final String pName) {

		assertRequestPerformed();

		if (this.responseHeaders != null) {

			final List<String> vals = new ArrayList<String>();

			for (final Header header : this.responseHeaders) {

				if (pName.equalsIgnoreCase(header.getName())) {

					vals.add(header.getValue());

				}

			}

			// Returns null rather than an empty list when no header matches.
			return vals.size() > 0 ? vals : null;

		}

		return null;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPostBody(final String pPostBody) {
		throw new IllegalStateException(ILLEGAL_STATE_POST_REQUEST_MESSAGE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPostBody(final InputStream pPostBody) {
		throw new IllegalStateException(ILLEGAL_STATE_POST_REQUEST_MESSAGE);
	}

	/**
	 * <p>
	 * Checks the headers for information regarding caching and returns the
	 * expiration interval. The <code>Cache-Control</code> headers always takes priority over <code>Expires</code> headers.
	 * </p>
	 * <p>
	 * <p/>
	 * This method takes into consideration {@link #setIgnoringCacheDirectives(boolean) ignoringCacheDirectives} so if this is true, no checks against headers
	 * will be performed, only the {@link #cacheExpirationInterval} will be returned.
	 * </p>
	 * <p>
	 * <p/>
	 * It is assumed the headers have been set and can be found/retrieved
	 * </p>
	 * 
	 * @param pHeaders
	 *            headers set upon obtaining the result data.
	 * @return expiration interval in milliseconds
	 */
	private long getExpirationInterval(final Header[] pHeaders) {

		// If ignoringCacheDirectives is true, just use the default cache
		// expiration interval
		long answer = this.cacheExpirationInterval;

		// If ignoring cache directives or there are no headers, just return
		// answer default
		if (this.ignoringCacheDirectives || pHeaders == null
				|| pHeaders.length == 0) {

			return answer;

		}

		// The scan stops at the first Cache-Control giving a non-negative value; each Expires
		// overwrites the answer until then. Example: with a 600000 ms default, [Expires→300000,
		// Cache-Control→5000] gives 5000.
		int i = 0;
		boolean isCacheControl = false;
		long lastResult;

		// Try a Cache-Control property, Expires property (if used), or
		// if those don't exist, default to cacheExpirationInterval
		while (!isCacheControl && i < pHeaders.length) {

			// Get header
			final Header header = pHeaders[i];
			final String name = header.getName();

			if ("Cache-Control".equalsIgnoreCase(name)) {

				// Process the "Cache-Control" header
				lastResult = processCacheControl(header.getValue());

				// A negative Cache-Control result is skipped, and the scan goes on, so a later
				// Expires can still apply.
				if (lastResult >= 0) {

					answer = lastResult;
					isCacheControl = true;

				}

			} else if ("Expires".equalsIgnoreCase(name)) {

				// Process the "Expires" header; the last one found is used
				lastResult = processExpires(header.getValue());

				// A later Expires replaces an earlier one, even with a negative value, which the
				// clamp below then resets.
				answer = lastResult;

			} // End check for which header

			if (!isCacheControl) {

				i++;

			}

		}

		// If the answer is less than 0 or greater than expiration interval,
		// reset to expiration interval
		if (answer < 0 || answer >= this.cacheExpirationInterval) {

			// Example: with a 600000 ms default, an Expires result of 900000 or -1 both give
			// 600000.
			answer = this.cacheExpirationInterval;

		}

		return answer;

	}

	/**
	 * <p>Sub-classes can override to add more functionality
	 * to request object copying mechanism.</p>
	 * <p/>
	 * <p>Note any overriding method should call this implementation
	 * before processing functionality specific to its type.</p>
	 *
	 * @param pToRequest request receiving a copy of this request's state
	 */
	@Override
	protected void copyState(final HttpRequest<Result> pToRequest) {

		// Superclass state is copied before the Apache-specific state.
		super.copyState(pToRequest);

		if (pToRequest == null) {
			return;
		}

		if (pToRequest instanceof ApacheHttpRequest<?>)
		{

			final ApacheHttpRequest<Result> jToRequest = (ApacheHttpRequest<Result>) pToRequest;

			if (this.requestHeaders != null)
			{

				for (final Header keyValuePair : this.requestHeaders)
				{

					// Header objects are shared and appended after those the target's constructor
					// already added.
					jToRequest.requestHeaders.add(keyValuePair);

				}

			}

		}

	}

	/**
	 * <p>Builds the <code>HttpUriRequest</code> object for sub-classes.</p>
	 *
	 * @param pUrl
	 * @return object
	 * @throws IOException if the request content cannot be built
	 */
	protected abstract HttpUriRequest buildHttpUriRequest(final String pUrl) throws IOException;

}
