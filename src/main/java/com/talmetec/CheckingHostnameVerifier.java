/*
 * Hostname verifier set on each HTTPS connection that hands every check to the platform default
 * verifier from HttpsURLConnection.
 */
package com.talmetec;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Rejects host names that do not match the server's certificate.
 */
class CheckingHostnameVerifier implements HostnameVerifier
{
    private final UrlConnector connector;

    CheckingHostnameVerifier(UrlConnector connector) {
        
        this.connector = connector;
    }
 
  @Override
  public boolean verify(String hostname, SSLSession session)
  {
      // The result is true only when the default verifier accepts this host for this session.
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
