package com.lanvenix.http.apache;

import org.apache.http.client.CredentialsProvider;

/**
 * <p>
 * Class to manage credentials used when Apache HTTP Client requests are made.
 * </p>
 * <p>
 * One can use this class to set (or reset) the credentials option on an Apache
 * <code>CredentialsProvider</code> object.
 * </p>
 * 
 */

public class ApacheCredentialManager
{


	/**
	 * ApacheCredential singleton static variable
	 */
	private static ApacheCredentialManager mgr = new ApacheCredentialManager();

	/**
	 * <p>
	 * Static method to get the instance of ApacheCredentialManager that is used
	 * for the credentials provider.
	 * </p>
	 * 
	 * @return instance
	 */
	public static synchronized ApacheCredentialManager getInstance()
	{

		// Never null: the field starts with a base instance and setInstance rejects null, so
		// callers need no null check.
		return mgr;

	}

	/**
	 * <p>
	 * static method to set the instance for ApacheCredentialManager.
	 * </p>
	 * <p>
	 * <p/>This method can be used to change the behavior of the
	 * ApacheCredentialManager, e.g. by subclassing it and implementing the
	 * <code>updateCredentials</code> method.
	 * </p>
	 * 
	 * @param pMgr
	 */
	public static synchronized void setInstance(final ApacheCredentialManager pMgr)
	{

		// Null is refused so that getInstance stays non-null; fetchResultFromNetwork calls
		// updateCredentials on its result without checking.
		if (pMgr == null)
		{

			throw new IllegalArgumentException("Unable to set instance to null");

		}

		ApacheCredentialManager.mgr = pMgr;

	}

	/**
	 * Constructor
	 */
	protected ApacheCredentialManager()
	{

	}

	/**
	 * <p>
	 * Updates the credentials provider.
	 * </p>
	 * <p>
	 * This implementation is specific for use with Apache HTTP Client.
	 * </p>
	 * <p/>
	 * <p>
	 * This base implementation does nothing. It is provided as a means to
	 * override behavior. Or, instead a more specific implementation may be
	 * provided for your individual application that will set the appropriate
	 * credentials at runtime.
	 * </p>
	 * 
	 * @param pCredentialsProvider
	 *            provider (e.g. <code>org.apache.http.client.DefaultHttpClient.getCredentialsProvider()</code>)
	 */
	public void updateCredentials(final CredentialsProvider pCredentialsProvider)
	{

	}

}
