package com.lanvenix.http.apache;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpPutRequest;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPut;

/**
 * <p>
 * Apache based HTTP PUT request object, default.
 * </p>
 * <p>
 * </p>
 * <p>
 * This implementation uses the Apache HTTP client library.
 * </p>
 * 
 */
public class ApacheHttpPutRequest<Result> extends ApacheEntityEnclosingRequest<Result> implements HttpPutRequest<Result> {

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
	public ApacheHttpPutRequest(final Context pContext, final String pUrl,
			final IDataConverter<Result> pConverter) {

		// The ApacheEntityEnclosingRequest constructor turns caching off; the body is attached
		// only when the request is built.
		super(pContext, pUrl, pConverter);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected HttpEntityEnclosingRequestBase buildEntityEnclosingRequestBase(final String pUrl) {

		// A new HttpPut is returned on every call, because the request is rebuilt for each fetch.
		return new HttpPut(pUrl);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BaseHttpRequest<Result> cloneInstance(final Context pContext) {

		// copyState carries over headers, parameters and body to the new request.
		final ApacheHttpPutRequest<Result> newRequest = new ApacheHttpPutRequest<Result>(
				pContext, this.url, this.converter);

		copyState(newRequest);

		return newRequest;

	}

}
