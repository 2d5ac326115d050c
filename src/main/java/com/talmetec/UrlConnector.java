/*
 * Opens HTTP or HTTPS connections for the base connector and attaches a hostname verifier to HTTPS
 * ones; failures return null instead of throwing.
 */
package com.talmetec;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * urlconnector class implementing the requestConnect method
 * 
 */
public class UrlConnector extends BaseConnector
{
    /**
     * open url connector based on url address
     * 
     * @param sURL     http url
     * @return         urlConnection http/https object
     */
    @Override
    protected HttpURLConnection requestConnect(String sURL)
    {
        HttpURLConnection      urlConnection  = null;
        HttpsURLConnection     httpsConnection= null;
        
        try
        {
            URL url = new URL(sURL);

            if(sURL.indexOf("https://") >=0) {
                
                httpsConnection= (HttpsURLConnection) url.openConnection();
                httpsConnection.setHostnameVerifier(new CheckingHostnameVerifier(this));
                urlConnection  = httpsConnection;
                
            }else {
                
                urlConnection = (HttpURLConnection)url.openConnection();
            }   
        }catch (Exception e) {
            
            // Malformed URLs, I/O errors and failed casts all end here, so callers must check for
            // null.
            urlConnection = null;
        }

        return urlConnection;
    }
}
