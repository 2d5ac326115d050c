package com.elvivik.android.service;

import com.google.gson.Gson;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.IoUtils;
import com.lanvenix.http.cache.Data;
import com.lanvenix.http.converter.IDataConverter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * Simple JSON converter which uses {@link Gson#fromJson(java.io.Reader,
 * java.lang.reflect.Type)} to transform JSON to the requested model class.
 *
 * @param <T> the model type produced
 */

public class GsonTypedConverter<T> implements IDataConverter<T> {

    /**
     * Holds a full generic Type, for example a TypeToken for List<CartwheelOfferSearchResult>.
     * Because of erasure, a Class cannot express such a type.
     */
    private final Type mType;

    public GsonTypedConverter(Type type) {
        mType = type;
    }

    /**
     * The reader is handled as in GsonConverter: it is closed on every path, and Gson's unchecked
     * exceptions pass through to the caller.
     */
    @Override
    public T convert(Data data) throws IOException {
        final Gson gson = TargetApplication.getGson();
        final InputStreamReader inputStreamReader = data.getInputStreamReader();
        try {
            return gson.fromJson(inputStreamReader, mType);
        } finally {
            IoUtils.closeSilently(inputStreamReader);
        }
    }
}
