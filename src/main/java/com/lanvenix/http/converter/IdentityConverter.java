/*
 * Lets a request take the raw Data as its result, by converting each Data to itself.
 */
package com.lanvenix.http.converter;

import com.lanvenix.http.cache.Data;

/**
 * Returns the {@link Data} it is given, unchanged.
 */
public final class IdentityConverter implements IDataConverter<Data> {

	@Override
	public Data convert(Data data) {
		return data;
	}
}
