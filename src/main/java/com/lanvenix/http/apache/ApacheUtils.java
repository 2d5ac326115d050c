/*
 * Converts the library's own name-value pairs into Apache HttpClient pairs, which the
 * entity-enclosing requests use to build URL-encoded form bodies and cache identifiers.
 */
package com.lanvenix.http.apache;

import com.lanvenix.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Utilities for Apache HTTP request
 */
public final class ApacheUtils
{

   /**
    * Make class static
    */
   private ApacheUtils()
   {

   }

   /**
    * Returns null for a null list; otherwise builds a new list holding one BasicNameValuePair per
    * input pair, in the same order and keeping duplicates.
    */
   public static List<org.apache.http.NameValuePair> toApacheNameValuePair(final List<NameValuePair> pOriginalParameters)
   {

      List<org.apache.http.NameValuePair> result;

      if (pOriginalParameters == null)
      {

         result = null;

      }
      else
      {

         result = new ArrayList<org.apache.http.NameValuePair>(pOriginalParameters.size());

         for (final NameValuePair nameValuePair : pOriginalParameters)
         {

            final org.apache.http.NameValuePair apacheNameValuePair =
               new BasicNameValuePair(nameValuePair.getName(), nameValuePair.getValue());

            result.add(apacheNameValuePair);

         }

      }

      return result;

   }

}
