package com.lanvenix.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.http.cache.AssetData;
import com.lanvenix.http.converter.IDataConverter;

/**
 * A task that loads resources from the assets. Subclasses will need to override onPostExecute in order
 * to process the result into UI
 * 
 * 
 * @param <Result>
 *            the type of converted data from the asset
 * 
 */
public class AssetLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final Context context;
    private final String fileName;
    private final IDataConverter<Result> converter;
    private HttpError error;

    public AssetLoadTask(Context context, String fileName, IDataConverter<Result> converter) {
        // Only the application context is kept, so the task cannot hold an Activity alive; context
        // must not be null.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.converter = converter;
    }

    public Context getContext() {
        return context;
    }

    public String getFileName() {
        return fileName;
    }

    public HttpError getError() {
        return this.error;
    }

    protected void setError(HttpError error) {
        this.error = error;
    }

    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;
        // A task cancelled before it starts skips the read and returns null.
        if (!this.isCancelled()) {
            final AssetData data = new AssetData(this.fileName, this.context, "text", "UTF-8");
            try {
                result = this.converter.convert(data);
            }
            catch (Exception e) {
                // On failure the result stays null; callers read the cause through getError,
                // usually in onPostExecute.
                this.error = new HttpError(HttpErrorCode.EXCEPTION_WHILE_CONVERTING, e.getMessage(), e);
            }
        }
        return result;
    }
}
