package com.lanvenix.http.apache;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpPostRequest;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;

/**
 * <p>
 * Apache based HTTP POST request object.
 * </p>
 * <p>
 * </p>
 * <p>
 * This implementation uses the Apache HTTP client library.
 * </p>
 * 
 */
public class ApacheHttpPostRequest<Result> extends ApacheEntityEnclosingRequest<Result> implements
		HttpPostRequest<Result> {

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
	public ApacheHttpPostRequest(final Context pContext, final String pUrl,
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

		// A new HttpPost is returned on every call, because the request is rebuilt for each fetch.
		return new HttpPost(pUrl);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BaseHttpRequest<Result> cloneInstance(final Context pContext) {

		// copyState carries over headers, parameters and body to the new request.
		final ApacheHttpPostRequest<Result> newRequest = new ApacheHttpPostRequest<Result>(
				pContext, this.url, this.converter);

		copyState(newRequest);

		return newRequest;

	}

}
