package com.elvivik.android.loaders;

/**
 * Callbacks for classes listening for the results of a sign in loader.
 */
public interface SignInListener {

	// Invoked whenever the loader finished with some sort of result
	public void loaderDidFinishWithResult(final LoaderResult<?> result);

	// Invoked whenever the loader encounters some sort of error
	public void loaderDidFinishWithError(final Exception ex);
}
