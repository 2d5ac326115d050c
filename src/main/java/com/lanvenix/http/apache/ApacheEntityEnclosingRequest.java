package com.lanvenix.http.apache;

import android.content.Context;

import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.cache.DataUtils;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

/**
 * <p>
 * Apache based base class for HTTP requests that require an entity enclosing request like HTTP POST and HTTP PUT.</p>
 * <p>
 * </p>
 *
 */
public abstract class ApacheEntityEnclosingRequest<Result> extends ApacheHttpRequest<Result>
{

   /**
    * Parameters, if added
    */
   private List<NameValuePair> parameters = null;

   /**
    * Post body, if set
    */
   private String postBody = null;

   /**
    * POST body InputStream, if set
    */
   private InputStream postBodyStream = null;

   /**
    * <p>Default constructor.</p>
    *
    * @param pContext    application context
    * @param pUrl        URL to use for request
    * @param pConverter  result data converter
    */
   public ApacheEntityEnclosingRequest(final Context pContext, final String pUrl, final IDataConverter<Result> pConverter)
   {

      super(pContext, pUrl, pConverter);

      // Caching is off by default for requests that carry a body, overriding the superclass
      // default.
      super.setUsingCache(false);

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final List<NameValuePair> getPostParameters()
   {

      return parameters;

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void setPostParameters(final List<NameValuePair> pParameters)
   {

      // Null or empty lists are ignored, so an earlier parameter list is kept rather than cleared.
      if (pParameters == null || pParameters.isEmpty())
      {

         return;

      }

      // IllegalStateException on attempt to add different types
      // of post body data:
      //
      // 1) Parameters and post body String
      // 2) Parameters and post body InputStream
      // 3) Post body String and post body InputStream
      //
      if (this.postBody != null)
      {

         throw new IllegalStateException("Unable to set both parameters and post body");

      }

      // The caller's list is kept by reference, so later changes to it alter what this request
      // sends.
      this.parameters = pParameters;

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void setPostBody(final String pPostBody)
   {

      // Null or empty bodies are ignored, so an earlier body is kept rather than cleared.
      if (pPostBody == null || pPostBody.length() == 0)
      {

         return;

      }

      // IllegalStateException on attempt to add different types
      // of post body data:
      //
      // 1) Parameters and post body String
      // 2) Parameters and post body InputStream
      // 3) Post body String and post body InputStream
      //
      if (this.parameters != null)
      {

         throw new IllegalStateException("Unable to set both parameters and post body");

      }

      if (this.postBodyStream != null)
      {

         throw new IllegalStateException("Unable to set both String and InputStream post bodies");

      }

      // Content-Type must be added with addHeader before the body is set; lookup is
      // case-insensitive and the first matching header counts.
      final String contentType = getHeader("Content-Type");

      if (contentType == null || contentType.length() == 0)
      {

         throw new IllegalStateException("Must set Content-Type header prior to setting post body");

      }

      this.postBody = pPostBody;

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void setPostBody(final InputStream pPostBody)
   {

      // IllegalStateException on attempt to add different types
      // of post body data:
      //
      // 1) Parameters and post body String
      // 2) Parameters and post body InputStream
      // 3) Post body String and post body InputStream
      //

      if (this.parameters != null)
      {

         throw new IllegalStateException("Unable to set both parameters and post body");

      }

      if (this.postBody != null)
      {

         throw new IllegalStateException("Unable to set both String and InputStream post bodies");

      }

      final String contentType = getHeader("Content-Type");

      if (contentType == null || contentType.length() == 0)
      {

         throw new IllegalStateException("Must set Content-Type header prior to setting post body");

      }


      // Unlike the String overload there is no null check; a null stream leaves the field null and
      // adds no entity.
      this.postBodyStream = pPostBody;

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final String getPostBody()
   {

      return this.postBody;

   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected final HttpUriRequest buildHttpUriRequest(final String pUrl) throws IOException
   {

      final HttpEntityEnclosingRequestBase requestBase = buildEntityEnclosingRequestBase(pUrl);

      // Add entity
      HttpEntity entity = null;


      // Precedence when building is String body, then stream, then parameters.
      if (this.postBody != null)
      {

         // Add post body
         entity = new StringEntity(this.postBody);

      }
      else if (this.postBodyStream != null)
      {

         // Add InputStream of content
         final byte[] bytes = DataUtils.readBytes(this.postBodyStream);

         // The whole stream is read into memory, so the entity has a fixed length.
         entity = new ByteArrayEntity(bytes);

      }
      else if (this.parameters != null && this.parameters.size() > 0)
      {

         entity = new UrlEncodedFormEntity(ApacheUtils.toApacheNameValuePair(parameters));

      }


      // With no body and no parameters the request is sent without an entity.
      if (entity != null)
      {

         requestBase.setEntity(entity);

      }

      return requestBase;

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getUniqueIdentifier()
   {

      // The identifier is the URL followed by the body or the form-encoded parameters. For
      // example, URL "/items" with a=1 and b="x y" gives "/itemsa=1&b=x+y".
      final StringBuilder sb = new StringBuilder(url);

      if (this.postBody != null)
      {

         sb.append(this.postBody);

      }
      else if (this.parameters != null && this.parameters.size() > 0)
      {

         // The encoding is fixed here, so the same parameters always give the same identifier.
         sb.append(URLEncodedUtils.format(ApacheUtils.toApacheNameValuePair(parameters), "ISO-8859-1"));

      }

      return sb.toString();

   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void copyState(final HttpRequest<Result> toRequest)
   {

      // Superclass state is copied first, as ApacheHttpRequest.copyState requires of overrides.
      super.copyState(toRequest);

      if (toRequest == null)
      {

         return;

      }

      if (toRequest instanceof ApacheEntityEnclosingRequest<?>)
      {

         final ApacheEntityEnclosingRequest<Result> jToRequest = (ApacheEntityEnclosingRequest<Result>)toRequest;

         if (this.parameters != null)
         {

            // Parameters are appended to any list the target already has, not swapped in; the pair
            // objects themselves are shared.
            if (jToRequest.parameters == null)
            {

               jToRequest.parameters = new ArrayList<NameValuePair>();

            }

            for (final NameValuePair keyValuePair : this.parameters)
            {

               jToRequest.parameters.add(keyValuePair);

            }

         }

         jToRequest.postBody = this.postBody;

         // Both requests then hold the same stream object, which can be read only once.
         jToRequest.postBodyStream = this.postBodyStream;

      }

   }

   /**
    * <p>
    * Builds the entity enclosing request object for sub-classes.
    * </p>
    *
    * @param pUrl
    * @return object
    */
   protected abstract HttpEntityEnclosingRequestBase buildEntityEnclosingRequestBase(final String pUrl);

}
