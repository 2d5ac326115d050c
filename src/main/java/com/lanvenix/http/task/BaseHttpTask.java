package com.lanvenix.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.BaseHttpRequest.OnCheckCancellationListener;

/**
 * A base class for tasks that return values over HTTP.
 * 
 * Subclases should override onPostExecute to perform UI processing on the result value
 * 
 * 
 * @param <Progress>
 *            the type of progress reporting for this task
 * @param <Result>
 *            the type of converted data from the HTTP connection
 */
public abstract class BaseHttpTask<Progress, Result> extends AsyncTask<Void, Progress, Result> implements
        OnCheckCancellationListener {
    private final BaseHttpRequest<Result> httpRequest;

    public BaseHttpTask(final Context context, final String address, final IDataConverter<Result> converter) {
        // Both hooks run inside this constructor, so overrides must not rely on subclass fields,
        // which are not yet assigned.
        this.httpRequest = this.buildHttpRequest(context, address, converter);
        this.configureHttpRequest(this.httpRequest);
    }

    protected void configureHttpRequest(@SuppressWarnings("unused") BaseHttpRequest<Result> httpRequest) {
        // default implementation - do nothing.
    }

    protected abstract BaseHttpRequest<Result> buildHttpRequest(final Context context, final String address,
            final IDataConverter<Result> converter);

    public final BaseHttpRequest<Result> getHttpRequest() {
        return this.httpRequest;
    }

    public final Context getContext() {
        return this.httpRequest.getContext();
    }

    public final String getUrl() {
        return this.httpRequest.getUrl();
    }

    public final IDataConverter<Result> getConverter() {
        return this.httpRequest.getConverter();
    }

    public final HttpError getError() {
        return this.httpRequest.getError();
    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            // The listener is set only for the fetch, so the request can poll isCancelled during a
            // long read. The finally block unregisters it even when fetchResult throws, so the
            // request holds no link to this task afterwards.
            this.httpRequest.setOnCheckCancellationListener(this);
            return this.httpRequest.fetchResult();
        }
        finally {
            this.httpRequest.setOnCheckCancellationListener(null);
        }
    }

    /**
     * Called if the request is reading some asynchronous information and wants to know whether to cancel the request
     * early.
     */
    @Override
    public boolean onCheckCancellation() {
        // True once cancel has been called on this task.
        return this.isCancelled();
    }
}
