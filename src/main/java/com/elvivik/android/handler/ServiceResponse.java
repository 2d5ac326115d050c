package com.elvivik.android.handler;

import java.util.List;

/**
 * An interface that holds all the response for a service call, like data, error etc.
 * 
 *
 * @param <T>  type of data returned by the service call
 */
public interface ServiceResponse<T> 
{
	/**
	 * Method that returns data if any
	 * 
	 * @return the valid data object
	 */
	public T getValidData();
	
	/**
	 * Method that returns error code if one is returned by webservice
	 * 
	 * @return the error code if any
	 */
	public String getErrorCode();
	
	/**
	 *  This method returns list of errors, if webservice returns errors.
	 *  
	 * @return the list of errors (if any)
	 */
	public List<String> getErrors();
	
	/**
	 * This method returns true if we have any errors
	 * @return true/false so if there are any errors
	 */
	public boolean hasErrors();
	
	/**
	 * This method returns if this service call returned a valid data.
	 * 
	 * @return true if we have valid data from the service
	 */
	public boolean hasValidData();
}
