/*
 * Adds a request body for methods that send one. The body comes from exactly one source: form
 * parameters encoded into a string, a raw string, or an InputStream. The setters refuse to mix
 * sources. A string body fixes the streaming length in advance, and writeRequest sends whichever
 * body is present after the connection opens. Every subclass gets output enabled and caching
 * disabled. Body state is copied into clones, and a string body becomes part of the unique
 * identifier.
 */
package com.lanvenix.http.javanet;

import android.content.Context;

import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.cache.DataUtils;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class JavaNetOutputRequest<T> extends JavaNetHttpRequest<T> {

    /**
     * setPostParameters also fills postBody, so parameters and postBody are set together while
     * postBodyStream stays separate.
     */
    private List<NameValuePair> parameters = null;
    private String postBody = null;
    private InputStream postBodyStream = null;

    
    public JavaNetOutputRequest(Context context, String url, IDataConverter<T> deserializer) {
        super(context, url, deserializer);
    }

    @Override
    protected boolean isDoingOutput() {
        return true;
    }
    
    @Override
    protected boolean shouldUseCache() {
        return false;
    }


    @Override
    public final List<NameValuePair> getPostParameters() {
        return parameters;
    }

    @Override
    public final void setPostParameters(List<NameValuePair> parameters) {
        // A null or empty list is ignored and leaves any earlier state as it was. A second
        // non-empty call throws, because the first one already filled postBody.
        if (parameters != null && !parameters.isEmpty()) {
            if (this.postBody != null) {
                throw new IllegalStateException("Unable to set both parameters and post body");
            }
            this.parameters = parameters;
            addHeader("Content-Type", "application/x-www-form-urlencoded");
            // Parameters are always encoded as ISO-8859-1 into postBody, so writeRequest sends
            // them like a string body. For example, [(a,1),(b,2)] becomes a=1&b=2.
            postBody = JavaNetUtils.format(parameters, "ISO-8859-1");
            if (postBody != null) {
                // The fixed length uses getBytes with the default charset, the same call
                // writeRequest makes, so the declared length matches the bytes written.
                urlConnection.setFixedLengthStreamingMode(postBody.getBytes().length);
            }
        }
    }

    @Override
    public final void setPostBody(String postBody) {
        // A null or empty string is ignored, so no fixed length is set for it.
        if (postBody != null && postBody.length() != 0) {
            if (this.parameters != null) {
                throw new IllegalStateException("Unable to set both parameters and post body");
            }
            if (postBodyStream != null) {
                throw new IllegalStateException("Unable to set both String and InputStream post bodies");
            }
            // Content-Type must already be a request header here. The parameter path sets one
            // itself.
            String contentType = getHeader("Content-Type");
            if (contentType == null || contentType.length() == 0) {
                throw new IllegalStateException("Must set Content-Type header prior to setting post body");
            }
            this.postBody = postBody;
            urlConnection.setFixedLengthStreamingMode(postBody.getBytes().length);
        }
    }

    @Override
    public final void setPostBody(InputStream postBody) {
        if (parameters != null) {
            throw new IllegalStateException("Unable to set both parameters and post body");
        }
        if (this.postBody != null) {
            throw new IllegalStateException("Unable to set both String and InputStream post bodies");
        }
        String contentType = getHeader("Content-Type");
        if (contentType == null || contentType.length() == 0) {
            throw new IllegalStateException("Must set Content-Type header prior to setting post body");
        }
        // No fixed length is set for a stream, so the connection decides how to send it. Calling
        // this again replaces the earlier stream.
        postBodyStream = postBody;
    }

    @Override
    public final String getPostBody() {
        return postBody;
    }

    @Override
    protected void writeRequest(OutputStream out) throws IOException {
        // A string body takes precedence over a stream. With neither set, the stream is only
        // flushed and closed, which sends an empty body.
        if (this.postBody != null) {
            byte[] data = postBody.getBytes();
            out.write(data, 0, data.length);
        } else if (postBodyStream != null) {
            DataUtils.copyBytes(this.postBodyStream, out);
        }

        out.flush();
        // Closing completes the body before fetchResultFromNetwork reads the response status.
        out.close();
    }
    
    @Override
    public String getUniqueIdentifier() {
        // For example, url "/items" with body "a=1" gives "/itemsa=1". Stream bodies are left out,
        // so requests that differ only in their stream share an identifier.
        StringBuilder builder = new StringBuilder(url);
        
        if (postBody != null) {
            builder.append(postBody);
        } 
        return builder.toString();
    }
    
    
    @Override
    protected void copyState(HttpRequest<T> toRequest) {
        super.copyState(toRequest);
        
        if (toRequest != null && toRequest instanceof JavaNetOutputRequest) {
            JavaNetOutputRequest<T> dest = (JavaNetOutputRequest<T>)toRequest;
            // Pairs are appended to any list the destination already holds, and the pair objects
            // themselves are shared.
            if (parameters != null) {
                if (dest.parameters == null) {
                    dest.parameters = new ArrayList<NameValuePair>();
                }
                for (NameValuePair pair : this.parameters) {
                    dest.parameters.add(pair);
                }
            }
            dest.postBody = postBody;
            // The clone shares the same stream instance, and an InputStream can be read only once,
            // so only one of the two requests can send its contents.
            dest.postBodyStream = this.postBodyStream;
        }
    }
}
