package com.lanvenix.http.task;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpPutRequestBuilder;

/**
 * A task that loads resources over HTTP using PUT. Subclasses will need to override onPostExecute to show results in UI
 * 
 * 
 * @param <Progress>
 *            the type of progress reporting for this task
 * @param <Result>
 *            the type of converted data from the HTTP connection
 */
public class HttpPutTask<Progress, Result> extends BaseHttpTask<Progress, Result> {
    public HttpPutTask(final Context context, final String address, final IDataConverter<Result> converter) {
        super(context, address, converter);
    }

    /**
     * Runs inside the BaseHttpTask constructor, so it may use only its arguments. The request is
     * built once per task, sends PUT to the given address and is kept for the task's life.
     */
    @Override
    protected BaseHttpRequest<Result> buildHttpRequest(final Context context, final String address,
            final IDataConverter<Result> converter) {
        return HttpPutRequestBuilder.getRequestBuilder().buildRequest(context, address, converter);
    }
}
