package com.lanvenix.http.apache;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpDeleteRequest;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * <p>Apache based HTTP DELETE request object.</p>
 * <p>
 * <p/>This implementation uses the Apache HTTP client library.</p>
 * <p>
 * </p>
 *
 */
public class ApacheHttpDeleteRequest<Result> extends ApacheHttpRequest<Result> implements HttpDeleteRequest<Result>
{

   /**
    * <p>Default constructor.</p>
    *
    * @param pContext   application context
    * @param pUrl       URL to use for request
    * @param pConverter result data converter
    */
   public ApacheHttpDeleteRequest(final Context pContext, final String pUrl, final IDataConverter<Result> pConverter)
   {

      super(pContext, pUrl, pConverter);

      // DELETE responses are not cached by default.
      super.setUsingCache(false);

   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected HttpUriRequest buildHttpUriRequest(final String pUrl)
   {

      // No entity is built, and setPostBody on this type throws IllegalStateException.
      return new HttpDelete(pUrl);

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public BaseHttpRequest<Result> cloneInstance(final Context pContext)
   {

      // copyState then copies headers and base request state onto the new request.
      final ApacheHttpDeleteRequest<Result> newRequest = new ApacheHttpDeleteRequest<Result>(this.context,
         this.url, this.converter);

      copyState(newRequest);

      return newRequest;

   }

}
