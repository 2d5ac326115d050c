package com.lanvenix.http.apache;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpGetRequest;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * <p>
 * Apache based HTTP GET request object.
 * </p>
 * <p>
 * </p>
 * <p>
 * This implementation uses the Apache HTTP client library.
 * </p>
 * 
 */
public class ApacheHttpGetRequest<Result> extends ApacheHttpRequest<Result> implements HttpGetRequest<Result> {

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
	public ApacheHttpGetRequest(final Context pContext, final String pUrl,
			final IDataConverter<Result> pConverter) {

		// Unlike the types that carry a body, GET keeps the superclass caching default.
		super(pContext, pUrl, pConverter);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected HttpUriRequest buildHttpUriRequest(final String pUrl) {

		// A GET has no body; setPostBody on this type throws IllegalStateException.
		return new HttpGet(pUrl);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BaseHttpRequest<Result> cloneInstance(final Context pContext) {

		// copyState runs after construction, so the copied headers follow those the constructor
		// has already added.
		final ApacheHttpGetRequest<Result> newRequest = new ApacheHttpGetRequest<Result>(
				pContext, this.url, this.converter);

		copyState(newRequest);

		return newRequest;

	}
}
