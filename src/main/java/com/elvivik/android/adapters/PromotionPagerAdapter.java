/*
 * Shows one promotion image per ViewPager page and turns short touches on a page into tap
 * callbacks that carry the page's image URL and index. instantiateItem inflates the page, starts
 * an asynchronous image load sized from the width and height given to newInstance, and attaches a
 * touch listener. All pages share one initial-touch point: ACTION_DOWN records it and ACTION_UP
 * compares against it, so a gesture counts as a tap only when it ends near where it began. No page
 * state is saved or restored.
 */
package com.elvivik.android.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivik.android.cart.CoverImageUrlBuilder;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionPagesData;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.converter.BitmapConverter;

import java.util.List;

public class PromotionPagerAdapter extends PagerAdapter {

    /**
     * Indices into mDesiredImageDimensions, which newInstance packs as {width, height}.
     */
    private static final int WIDTH_INDEX = 0;
    private static final int HEIGHT_INDEX = 1;
    private static final int IMAGE_QUALITY = 50;

    private static final String TAG = LogUtils.getLogTag(PromotionPagerAdapter.class);

    /**
     * System touch slop in pixels; movement of this much or more on either axis counts as a swipe,
     * not a tap.
     */
    final int mTapThreshold;
    /**
     * Optional; while it is null, taps are still detected but not reported.
     */
    OnPagerTapListener mOnPagerTappedListener;
    /**
     * Shared by every page's listener; each DOWN overwrites it and the following UP on the same
     * page reads it.
     */
    final Point mInitialTouch = new Point();

    private final LayoutInflater mInflater;
    private final List<AKQAStorePromotionPagesData> mPromotionPagesDataList;
    private final int[] mDesiredImageDimensions;

    public static PromotionPagerAdapter newInstance(Activity activity, List<AKQAStorePromotionPagesData> data, int imageWidth,
            int imageHeight) {
        return new PromotionPagerAdapter(activity, data, new int[] { imageWidth, imageHeight });
    }

    private PromotionPagerAdapter(Activity activity, List<AKQAStorePromotionPagesData> promotionPagesDataList, int[] dimensions) {
        mInflater = activity.getLayoutInflater();
        mPromotionPagesDataList = promotionPagesDataList;
        mTapThreshold = ViewConfiguration.get(activity).getScaledTouchSlop();
        mDesiredImageDimensions = dimensions;
    }

    public void setOnPagerTappedListener(OnPagerTapListener listener) {
        mOnPagerTappedListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPromotionPagesDataList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int index) {
        View view = mInflater.inflate(R.layout.weekly_ad_promotion_pager_item, container, false);
        ImageView promotionImage = (ImageView) view.findViewById(R.id.weekly_ad_promotion_image);
        promotionImage.setTag(new int[] { 0, 0 });
        final AKQAStorePromotionPagesData pageData = mPromotionPagesDataList.get(index);
        loadImage(promotionImage, pageData.getImageUrl(), mDesiredImageDimensions[WIDTH_INDEX],
                mDesiredImageDimensions[HEIGHT_INDEX]);
        ((ViewPager) container).addView(view, 0);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isEventProcessed = false;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mInitialTouch.x = (int) event.getX();
                    mInitialTouch.y = (int) event.getY();
                    // Returning true for DOWN keeps the rest of the gesture, including UP, coming
                    // to this listener; UP and other actions return false.
                    isEventProcessed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    int currentX = (int) event.getX();
                    int currentY = (int) event.getY();
                    int xDifference = Math.abs(currentX - mInitialTouch.x);
                    int yDifference = Math.abs(currentY - mInitialTouch.y);

                    // With a slop of 16 px, DOWN at (100, 200) and UP at (110, 205) differ by 10
                    // and 5, so the page counts as tapped; an UP at (140, 200) differs by 40 and
                    // is ignored.
                    if (xDifference < mTapThreshold && yDifference < mTapThreshold) {
                        handlePagerTap();
                    }
                    break;
                }
                return isEventProcessed;
            }

            private void handlePagerTap() {
                if (mOnPagerTappedListener != null) {
                    // pageData and index are captured for each page, so each page reports its own
                    // URL and position.
                    mOnPagerTappedListener.onPagerTap(pageData.getImageUrl(), index);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null here, together with the empty restoreState, means the adapter keeps no state
     * across saved instance state.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    private static void loadImage(ImageView imageView, String imageUrl, int imageWidth, int imageHeight) {
        String coverImageUrl = CoverImageUrlBuilder.buildCoverImageUrl(imageUrl, imageWidth, imageHeight, IMAGE_QUALITY);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 decodes without alpha at two bytes per pixel, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapConverter converter = new BitmapConverter(null, options);
        FadingBitmapLoadTask task = new FadingBitmapLoadTask(coverImageUrl, imageView, converter);
        task.executeOnThreadPool();
    }
}
