package com.elvivik.android.loaders;

/**
 *Interface which calls following steps after upload media completion
 */
public interface MediaUploadCompletionListener {

    /**
     * Called when upload media completes
     * @param mediaURL - Uploaded WWW media URL
     */
    public void onUploadMediaCompletion(final String mediaURL);
    
}
