package com.elvivik.android.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory that will create {@link ServiceResponse} objects
 *
 */
public class ServiceResponses {
    
    /**
     * Creates a service response from the given data, validity flag, error code and errors.
     * 
     * @param data  the data returned by the service
     * @param hasValidData  whether the data is valid
     * @param errorCode  the error code, if any
     * @param errors  the list of errors, if any
     * 
     * @return the service response object filled with data and errors
     */
	public static <T> ServiceResponse<T> getServiceResponse(T data, boolean hasValidData, String errorCode, List<String> errors){
		// The list passed in is stored as is, not copied, so later changes to it show in the
		// response.
		ServiceResponseImpl<T> serviceResponse = new ServiceResponseImpl<T>();
		serviceResponse.setErrorCode(errorCode);
		serviceResponse.setErrors(errors);
		serviceResponse.setValidData(data);
		// Validity is taken from the flag alone. It is not checked against the data, so a null
		// payload can still be marked valid.
		serviceResponse.setHasValidData(hasValidData);
		return serviceResponse;
	}
	
	/**
	 * Runs the call and wraps its result; if the call throws, the exception message
	 * becomes the single error of the response.
	 */
	public static <T> ServiceResponse<T> getServiceResponse(ServiceCall<T> call){
        // A call that returns null without throwing gives a response with no valid data and no
        // errors.
        T data = null;
        List<String> errors = null;
        
        try {
            data = call.apply();
        } catch (Exception ex) {
            // Only Exception is caught; an Error thrown by the call propagates. The message may be
            // null, but the list then still holds one element, so hasErrors() reports true.
            errors = new ArrayList<String>(1);
            errors.add(ex.getMessage());
        }
        // The error code is always null on this path. Any failure shows only in the errors list.
        return getServiceResponse(data, data != null, null, errors);
	}
}
