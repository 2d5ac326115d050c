/*
 * Supplies data read from a packaged Android asset, passing the asset name to BaseData as the URL
 * and the construction time as the timestamp.
 */
package com.lanvenix.http.cache;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * An extension of {@link BaseData} that retrieves its content from an asset.
 */
public class AssetData extends BaseData {
    private final Context context;
    private final String fileName;
    
    public AssetData(final String fileName, final Context context, final String contentType, final String encoding) {
        super(fileName, contentType, encoding, System.currentTimeMillis());
        this.context = context.getApplicationContext();
        this.fileName = fileName;
    }

    /**
     * @see com.lanvenix.http.cache.BaseData#getInputStream()
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // Bytes already loaded or set take priority; otherwise each call opens a new asset stream
        // that the caller must close.
        if (bytes != null || context == null) {
            return super.getInputStream();
        } else {
            return context.getAssets().open(fileName);
        }
    }
}
