package com.elvivik.android.fragment.weeklyad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.cart.CoverImageUrlBuilder;
import com.elvivik.android.fragment.ImageZoomFragment;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.view.MaxSizeIncreasedListener;
import com.elvivik.android.view.ZoomableImageView;
import com.elvivik.ui.R;
import com.lanvenix.http.converter.BitmapConverter;

/**
 * Zoomable weekly ad image. It is fetched sized to the view and fetched again whenever the view's
 * maximum size grows.
 */
public class WeeklyAdImageFragment extends ImageZoomFragment
{

   private static final String TAG           = LogUtils.getLogTag(WeeklyAdImageFragment.class);

   /**
    * This is higher than the cover pager's quality of 20, since this image is viewed zoomed.
    */
   private static final int    IMAGE_QUALITY = 50;

   public static Bundle createBundle(String imageURL, String contentDesc)
   {
      return ImageZoomFragment.createBundle(imageURL, contentDesc);
   }

   public static WeeklyAdImageFragment newInstance(Bundle args)
   {
      WeeklyAdImageFragment imageFragment = new WeeklyAdImageFragment();
      if (args == null)
      {
         args = new Bundle();
      }
      // Arguments are always set here, with an empty bundle if none is given.
      imageFragment.setArguments(args);
      return imageFragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
   {
      View v = super.onCreateView(inflater, container, savedState);

      final ZoomableImageView imageView = (ZoomableImageView) v.findViewById(R.id.productImage);

      // Listen for size changes of the image view and load the appropriate image for that size
      imageView.setOnSizeChangedListener(new MaxSizeIncreasedListener()
      {
         @Override
         public void onMaxSizeIncreased(int newWidth, int newHeight)
         {
            // Each size increase starts a new load at the larger dimensions.
            loadImage(imageView, mImageURL, newWidth, newHeight);
         }
      });

      // load right away if the image view already has a size
      if (imageView.getWidth() > 0 && imageView.getHeight() > 0)
      {
         loadImage(imageView, mImageURL, imageView.getWidth(), imageView.getHeight());
      }

      return v;
   }

   /**
    * Loads a new image with the given dimensions
    * 
    * @param ziv the view to load the image into
    * @param imageUrl the base image url
    * @param width the width to fit
    * @param height the height to fit
    */
   static void loadImage(ZoomableImageView ziv, String imageUrl, int width, int height)
   {
      // Without a base URL, nothing is loaded and the view keeps its current content.
      if (imageUrl != null)
      {
         String weeklyAdImageUrl = CoverImageUrlBuilder.buildCoverImageUrl(imageUrl, width, height, IMAGE_QUALITY);

         LogUtils.LOGD(TAG, String.format(
               "Loading weekly image to fit inside pager with dimension=(%d,%d) at image quality=%d: url=%s ", width, height, IMAGE_QUALITY,
               weeklyAdImageUrl));

         final BitmapFactory.Options opts = new BitmapFactory.Options();
         // Decodes at 2 bytes per pixel instead of the default 4, for example about 4.1 MB rather
         // than 8.3 MB at 1080x1920.
         opts.inPreferredConfig = Bitmap.Config.RGB_565;
         BitmapConverter bitmapConverter = new BitmapConverter(null, opts);

         FadingBitmapLoadTask task = new FadingBitmapLoadTask(weeklyAdImageUrl, ziv, bitmapConverter);
         task.executeOnThreadPool();
      }
   }

}
