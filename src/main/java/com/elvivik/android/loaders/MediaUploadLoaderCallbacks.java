/*
 * Lets a user add review photos. openUploadImageIntent launches a chooser that combines a gallery
 * picker with one capture intent per camera app. handleMediaUpload turns the returned URI into a
 * file path and hands it to the hosted ReviewPreviewFragment. uploadMedia runs an
 * UploadReviewPhotoLoader whose URL goes to the MediaUploadCompletionListener. The uploaded-URL
 * list, its count and the last capture URI are static, so every instance shares them and they
 * survive between launching the chooser and receiving the result.
 */
package com.elvivik.android.loaders;

import static com.elvivik.android.util.LogUtils.LOGD;
import static com.elvivik.android.util.LogUtils.LOGE;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.fragment.products.ReviewPreviewFragment;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A class for doing photo media upload.
 */

public class MediaUploadLoaderCallbacks implements LoaderCallbacks<LoaderResult<String>> {

    /*
     * Unique tag associated with this class which is typically used in logs for
     * filtering via tools like adb logcat.
     */
    private static final String TAG = LogUtils.getLogTag(MediaUploadLoaderCallbacks.class);

    /**
     * Used as the initial capacity of the URL list and passed with the current count to both
     * success toast strings.
     */
    public static final int RR_MEDIA_UPLOAD_LIMIT = 6;

    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;

    public static final int REQUEST_CODE_UPLOAD_PHOTO = 100;

    /**
     * Holds URLs in the order updateMediaURL adds them; getMediaURLAtIndex and removeMediaURL
     * address them by that position. The capacity is only a starting size, so the list can grow
     * past the limit.
     */
    private static List<String> mUploadedImageURI = new ArrayList<String>(RR_MEDIA_UPLOAD_LIMIT);

    private LoaderManager mLoaderManager = null;

    private MediaUploadCompletionListener mUploadMediaCompletionListener = null;

    /**
     * Holds the output URI given to the last capture intent built; handleMediaUpload falls back to
     * it when the result Intent carries no data URI.
     */
    public static Uri mCapturePhotoPath = null;

    /**
     * Kept equal to mUploadedImageURI.size() by updateMediaURL and removeMediaURL, and reset to 0
     * by initMediaAttr.
     */
    private static int mMediaCount = 0;

    public MediaUploadLoaderCallbacks(final LoaderManager loaderManager,
                    final MediaUploadCompletionListener listener) {
        mLoaderManager = loaderManager;
        mUploadMediaCompletionListener = listener;
    }

    // Show Intent with add photo options
    public static void openUploadImageIntent(Activity activity) {
        List<Intent> captureIntents = new ArrayList<Intent>();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> captureActivities =
                        activity.getPackageManager().queryIntentActivities(captureIntent, 0);
        // Each camera activity gets its own explicit copy of the capture intent, so each appears
        // as a separate entry in the chooser.
        for (ResolveInfo activitytInfo : captureActivities) {
            String packageName = activitytInfo.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(activitytInfo.activityInfo.packageName,
                            activitytInfo.activityInfo.name));
            intent.setPackage(packageName);

            // A fresh URI is computed on every iteration, so after the loop mCapturePhotoPath
            // holds the one given to the last camera app.
            mCapturePhotoPath = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            // If no file URI in the public pictures directory can be made, a MediaStore row titled
            // IMG_<timestamp>.jpg is inserted and its content URI is used instead.
            if (mCapturePhotoPath == null) {
                ContentValues values = new ContentValues();
                String timeStamp =
                                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                                                .format(new Date());

                StringBuilder builder = new StringBuilder();
                builder.append("IMG_").append(timeStamp).append(".jpg");
                values.put(MediaStore.Images.Media.TITLE, builder.toString());

                // Grab a URI from MediaStore for the photo(cam)
                mCapturePhotoPath =
                                activity.getContentResolver().insert(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                values);
            }
            // We set this specific URI so we can parse that out later
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturePhotoPath);
            captureIntents.add(intent);
        }
        Intent pickerIntent =
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picker is the chooser's main intent, and the camera intents are offered as extra
        // initial choices.
        Intent chooserIntent =
                        Intent.createChooser(pickerIntent, activity.getResources().getString(
                                        R.string.rr_add_photo));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        captureIntents.toArray(new Parcelable[] {}));

        // The activity receives the result under REQUEST_CODE_UPLOAD_PHOTO.
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_UPLOAD_PHOTO);
    }

    /**
     * Returns a file URI for a new media file of the given type, or null if none could be made.
     */
    private static Uri getOutputMediaFileUri(int type) {
        File outputMediaFile = getOutputMediaFile(type);
        return outputMediaFile != null ? Uri.fromFile(outputMediaFile) : null;
    }

    /**
     * Builds a file path in the public pictures directory when adding photo/video
     */
    private static File getOutputMediaFile(int type) {
        File outputMediaFile = null;

        // Get storage directory for pictures
        File storageDir =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // Returns null when the directory neither exists nor can be created, which sends
        // openUploadImageIntent to the MediaStore fallback.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            LOGD(TAG, "failed to create directory to save photo");
            return null;
        }

        String timeStamp =
                        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        StringBuilder builder = new StringBuilder();
        // Only a path is built here and no file is written. A type other than the two media
        // constants leaves the result null.
        if (type == MEDIA_TYPE_IMAGE) {
            builder.append(storageDir.getPath()).append(File.separator).append("IMG_")
                            .append(timeStamp).append(".jpg");
            outputMediaFile = new File(builder.toString());
            LOGD(TAG, "Created photo file in the path: " + outputMediaFile);
        } else if (type == MEDIA_TYPE_VIDEO) {
            builder.append(storageDir.getPath()).append(File.separator).append("VID_")
                            .append(timeStamp).append(".mp4");
            outputMediaFile = new File(builder.toString());
            LOGD(TAG, "Created video file in the path: " + outputMediaFile);
        }

        return outputMediaFile;
    }

    /**
     * Prefers the MediaStore DATA column from getPath and falls back to uri.getPath(). It returns
     * null only when both are null, and handleMediaUpload then shows the failure toast.
     */
    public static String getUploadedImagePath(Uri uri, Activity activity) {
        String path = uri.getPath();
        String rPath = getPath(uri, activity);
        if (rPath == null) {
            if (path != null) {
                rPath = path;
            } else {
                LOGE(TAG, "Bitmap:: Unknown path");
            }
        }
        LOGD(TAG, "Selected image path : " + rPath);
        return rPath;
    }

    public static void handleMediaUpload(final FragmentActivity activity, final Intent data) {
        Uri selectedImageUri = null;

        // A result without a data URI is treated as a camera capture written to mCapturePhotoPath;
        // a picker result carries the chosen URI itself.
        if (data == null || data.getData() == null) {
            selectedImageUri = mCapturePhotoPath;
        } else {
            selectedImageUri = data.getData();
        }
        if (selectedImageUri != null) {
            final String selectedImagePath = getUploadedImagePath(selectedImageUri, activity);
            if (selectedImagePath == null) {
                MediaUploadLoaderCallbacks.showToast(activity.getString(R.string.rr_photo_add_failure),
                                activity);
            } else {
                // The cast requires fragment_host to hold a ReviewPreviewFragment.
                ReviewPreviewFragment fragment = (ReviewPreviewFragment) activity
                                .getSupportFragmentManager()
                                .findFragmentById(R.id.fragment_host);
                fragment.updatePhotoGallery(selectedImagePath);

                Integer mediaCount = MediaUploadLoaderCallbacks.getMediaCount();

                // The singular string is used only when the count is exactly 1; any other value,
                // including 0, uses the plural. For example, a count of 3 formats
                // rr_photos_add_success with 3 and 6.
                if (getMediaCount() == 1) {
                    MediaUploadLoaderCallbacks
                    .showToast(
                                    activity.getString(R.string.rr_photo_add_success,
                                                    mediaCount, MediaUploadLoaderCallbacks.RR_MEDIA_UPLOAD_LIMIT),
                                    activity);
                } else {
                    MediaUploadLoaderCallbacks
                                    .showToast(
                                                    activity.getString(R.string.rr_photos_add_success,
                                                                    mediaCount, MediaUploadLoaderCallbacks.RR_MEDIA_UPLOAD_LIMIT),
                                                    activity);
                }
            }
        }
    }

    private static void showToast(String content, Context context) {
        Toast add_success_toast =
                        Toast.makeText(context, content, Toast.LENGTH_LONG);
        add_success_toast.setGravity(Gravity.BOTTOM, 0, 0);
        add_success_toast.show();
    }

    private static String getPath(Uri uri, Activity activity) {
        // Only the DATA column is requested, since that column holds the file path.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.getContentResolver().query(
                        uri, projection, null, null, null);
        // A null cursor means the URI could not be queried; the caller then falls back to
        // uri.getPath(). A cursor without the data column or without rows also gives null.
        if (cursor != null) {
            int column_index = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
            String path = null;
            // getColumnIndex returns -1 when the column is absent, and moveToFirst returns false
            // when there are no rows; either case leaves path null.
            if (column_index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }

            // The cursor is closed on every path that opened it, before the result is returned.
            cursor.close();
            return path;
        }
        return null;
    }

    /**
     * The same loader id is used for the lookup and for the start. An existing, non-reset loader
     * is restarted so the new args take effect; otherwise a loader is initialised. A second photo
     * upload therefore goes through restartLoader.
     */
    public void uploadMedia(Bundle args) {
        Loader<LoaderResult<String>> loader =
                        mLoaderManager.getLoader(6300);

        if (loader != null && !loader.isReset()) {
            mLoaderManager.restartLoader(6300, args, this);
        } else {
            mLoaderManager.initLoader(6300, args, this);
        }
    }

    @Override
    public Loader<LoaderResult<String>> onCreateLoader(int id, Bundle args) {
        // The loader is built with the application instance, not with an activity context.
        return new UploadReviewPhotoLoader(TargetApplication.getInstance(), args);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<String>> loader, LoaderResult<String> result) {
        // The listener receives only getData(), which is null when the loader stored an exception
        // and no data; the exception itself is not passed on.
        mUploadMediaCompletionListener.onUploadMediaCompletion(result.getData());
    }

    /**
     * This class keeps no reference to the loader's data, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResult<String>> loader) {
    }

    /**
     * A new list replaces the old one rather than clearing it, so a list obtained earlier from
     * getMediaURL keeps its old entries.
     */
    public static void initMediaAttr() {
        mMediaCount = 0;
        mUploadedImageURI = new ArrayList<String>(RR_MEDIA_UPLOAD_LIMIT);
    }

    /**
     * Returns the live list; changes made through it bypass mMediaCount.
     */
    public static List<String> getMediaURL() {
        return mUploadedImageURI;
    }

    public static String getMediaURLAtIndex(int index) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mUploadedImageURI.get(index);
    }

    public static int getMediaURLlength() {
        return mUploadedImageURI.size();
    }

    public static int getMediaCount() {
        return mMediaCount;
    }

    public static void updateMediaURL(String mediaURL) {
        mUploadedImageURI.add(mediaURL);
        // Reading index mMediaCount right after add relies on the count equalling the old size.
        // With 2 entries, the add makes size 3, get(2) returns the new URL, and the log shows
        // Count 3.
        LOGD(TAG, "Uploaded photo media in " + mUploadedImageURI.get(mMediaCount)
                        + " Count " + (mMediaCount + 1));
        mMediaCount++;
    }

    public static void removeMediaURL(int position) {
        // Removes by index, shifting later URLs down one place. An out-of-range position throws
        // before the count changes.
        mUploadedImageURI.remove(position);
        mMediaCount--;
    }
}
