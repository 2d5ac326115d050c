package com.elvivik.android.loaders;

/**
 * This is a wrapper class that contains a result or an exception thrown while loading.
 */
public class LoaderResult<T> {
	/**
	 * Nothing enforces that only one of data and exception is set; both may be null.
	 */
	private T mData;
	private Exception mException;

	public void setException(Exception e) {
		mException = e;
	}

	public Exception getException() {
		return mException;
	}

	public void setData(T result) {
		mData = result;
	}

	public T getData() {
		return mData;
	}
}
