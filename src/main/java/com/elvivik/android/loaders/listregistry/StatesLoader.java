package com.elvivik.android.loaders.listregistry;

import android.content.Context;

import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ListRegistriesServices;
import com.lanvenix.http.BasicNameValuePair;
import com.lanvenix.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a {@link LRStatesResponseData} or an exception from the list or
 * registry services.
 *
 *
 */
public class StatesLoader extends AsyncDataLoader<LRStatesResponseData> {

    /**
     * Sized for the two parameters at most that the constructor adds.
     */
    private final List<NameValuePair> mParams = new ArrayList<NameValuePair>(2);

    /**
     * Constructor.
     *
     * @param context  -  the calling {@link Context}.
     * @param type     -  the {@link ListRegistryType} to load states for, or <code>null</code>
     *                    to not specify a type.
     */
    public StatesLoader(final Context context, final ListRegistryType type) {
        super(context);
        // With a null type, eventType is left out and international is sent as "false".
        if (type != null) {
            mParams.add(new BasicNameValuePair("eventType", type.getEventType()));
        }
        // only wedding registries are requested as international
        final boolean isWedding = type == ListRegistryType.WEDDING;
        // The international parameter is always sent, even when eventType is absent.
        mParams.add(new BasicNameValuePair("international", Boolean.toString(isWedding)));
    }

    @Override
    protected LRStatesResponseData loadDataInBackground() throws AppException {
        return ListRegistriesServices.getLRStateList(mParams);
    }


}
