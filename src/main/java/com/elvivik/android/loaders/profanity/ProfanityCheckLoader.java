/*
 * Runs a profanity check for one piece of text on a background thread. The constructor reads the
 * text and the optional search type from the arguments Bundle built by ProfanityCheckCallbacks,
 * and builds the XML request body from string resources before any loading starts.
 * loadDataInBackground then only sends that prepared body. The getters let a listener match the
 * result to the query it belongs to.
 */
package com.elvivik.android.loaders.profanity;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.profanity.ProfanityCheckResponse;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.service.ListRegistriesServices;
import com.elvivik.android.service.TargetServices;
import com.elvivik.ui.R;

public class ProfanityCheckLoader extends AsyncDataLoader<ProfanityCheckResponse>
{
    private static final String TAG = LogUtils.getLogTag(ProfanityCheckLoader.class);
    
    private final String mQuery;
    
    private final SearchType mSearchType;
    
    private final String mBodyValue;
    
    public ProfanityCheckLoader(Context context, Bundle args)
    {
        super(context);
        
    	mQuery = args.getString("genericText");
    	// The search type is optional: createBundle stores it by enum name, so valueOf restores
    	// the same constant, and a bundle without the key leaves it null.
    	mSearchType = args.containsKey("searchType")?SearchType.valueOf(args.getString("searchType")):null;
    	// XML request body wrapping the encoded query text
    	mBodyValue = context.getString(R.string.profanity_check_start_param)
    				+ context.getString(R.string.profanity_check_field_name)
    				+ context.getString(R.string.profanity_check_text, TargetServices.xmlEncode(mQuery))
    				+ context.getString(R.string.profanity_check_end);

    	LogUtils.LOGD( TAG, String.format("ProfanityCheckXML = %s", mBodyValue));
    }

    @Override
    protected ProfanityCheckResponse loadDataInBackground() throws AppException
    {
    	return ListRegistriesServices.profanityCheck(mBodyValue);
    }
    
    /**
     * Exposed because the listener receives this loader along with the result and needs to know
     * which text was checked.
     */
    public String getQuery()
    {
    	return mQuery;
    }

    public SearchType getSearchType()
    {
    	return mSearchType;
    }
}
