package com.elvivik.android.service;

import com.google.gson.Gson;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.IoUtils;
import com.lanvenix.http.cache.Data;
import com.lanvenix.http.converter.IDataConverter;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Simple JSON converter which uses {@link Gson#fromJson(java.io.Reader,
 * java.lang.Class)} to transform JSON to the requested model class.
 *
 * @param <T> the model class produced
 */

public class GsonConverter<T> implements IDataConverter<T> {

    private final Class<T> mClassOfT;

    public GsonConverter(Class<T> tgtClass) {
        mClassOfT = tgtClass;
    }

    /**
     * Parses the whole body into one instance of the class passed to the constructor. The reader
     * is closed whether parsing succeeds or throws. Gson's parse exceptions are unchecked and
     * propagate unchanged.
     */
    @Override
    public T convert(Data data) throws IOException {
        final Gson gson = TargetApplication.getGson();
        final InputStreamReader inputStreamReader = data.getInputStreamReader();
        try {
            return gson.fromJson(inputStreamReader, mClassOfT);
        } finally {
            IoUtils.closeSilently(inputStreamReader);
        }
    }
}
