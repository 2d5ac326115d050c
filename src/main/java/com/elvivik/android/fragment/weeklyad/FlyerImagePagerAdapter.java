/*
 * Loads flyer page images for an image pager, decoding each bitmap at two bytes per pixel instead
 * of four, which halves its memory. Each loadImage call builds its own converter and background
 * task, so pages share no decoding state.
 */
package com.elvivik.android.fragment.weeklyad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.view.ImagePagerAdapter;
import com.elvivik.ui.R;
import com.lanvenix.http.converter.BitmapConverter;

import java.util.List;

class FlyerImagePagerAdapter extends ImagePagerAdapter
{
   public FlyerImagePagerAdapter(Context context, List<String> imageUrls, List<String> contentDescriptions, int itemsPerPage)
   {
      super(context, imageUrls, contentDescriptions, itemsPerPage);
   }

   @Override
   protected void loadImage(ImageView imageView, String url)
   {
      // setting the preferred config for the bitmap decoding
      // the default is ARGB_8888, 4 bytes per pixel, and RGB_565
      // says it uses 2 bytes per pixel
      final BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inPreferredConfig = Bitmap.Config.RGB_565;
      BitmapConverter bitmapConverter = new BitmapConverter(null, opts);

      // The spinner and error drawables are passed to the task together with the converter, which
      // carries the RGB_565 options into decoding.
      FadingBitmapLoadTask task = new FadingBitmapLoadTask(url, imageView,
            R.drawable.spinner_holo_large_back, R.drawable.image_load_error, bitmapConverter);
      task.executeOnThreadPool();
   }
}
