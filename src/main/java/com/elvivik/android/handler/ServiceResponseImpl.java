package com.elvivik.android.handler;

import com.elvivik.android.util.StringUtils;

import java.util.List;

/**
 * Class holds service call response.
 * 
 *
 * @param <T> type of data returned by the service call
 */
class ServiceResponseImpl<T> implements ServiceResponse<T>{
	
	private T mValidData = null;
	private String mErrorCode;
	private List<String> mErrors = null;
	private boolean mHasValidData;
	
	/* (non-Javadoc)
	 * @see ServiceResponse#getValidData()
	 */
	public T getValidData() {
		return mValidData;
	}
	
	/**
	 * Setter for valid data.
	 * @param validData  data returned by the service
	 */
	public void setValidData(T validData){
		mValidData = validData;
	}

	
	
	/* (non-Javadoc)
	 * @see ServiceResponse#getErrors()
	 */
	public List<String> getErrors() {
		return mErrors;
	}



	/**
	 * This keeps the caller's list reference, not a copy.
	 */
	public void setErrors(List<String> errors) {
		mErrors = errors;
	}

	/* (non-Javadoc)
	 * @see ServiceResponse#hasErrors()
	 */
	public boolean hasErrors(){
		// Either a valid error code or a non-empty list counts as an error. An empty list with no
		// code means no errors.
		if (StringUtils.isValid(mErrorCode))
			return true;
		if ((mErrors != null) && (mErrors.size() > 0))
			return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * @see ServiceResponse#hasValidData()
	 */
	public boolean hasValidData(){
		// This is independent of getValidData(). It returns whatever flag was set, even if the
		// data is null.
		return mHasValidData;
	}
	
	public void setHasValidData(boolean status){
		mHasValidData = status;
	}
	
	/* (non-Javadoc)
	 * @see ServiceResponse#getErrorCode()
	 */
	public String getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(String mErrorCode) {
		this.mErrorCode = mErrorCode;
	}
}
