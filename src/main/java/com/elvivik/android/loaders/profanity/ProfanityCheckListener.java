/*
 * Receives a finished profanity check result together with its loader, so the handler can read
 * back the checked query.
 */
package com.elvivik.android.loaders.profanity;

import com.elvivik.android.data.profanity.ProfanityCheckResponse;
import com.elvivik.android.loaders.LoaderResult;

public interface ProfanityCheckListener
{
	/**
	 * Listener for Loaders LoaderCallBacks
	 */
	public void onProfanityCheckComplete( ProfanityCheckLoader loader, LoaderResult<ProfanityCheckResponse> results);
	
}
