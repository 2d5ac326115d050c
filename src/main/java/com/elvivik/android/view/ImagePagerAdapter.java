package com.elvivik.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.loaders.FadingBitmapLoadTask;

import java.util.List;

/**
 * Pages a list of images a few at a time, side by side, each with an optional caption under it.
 * A tap on an image tells the {@link ImagePageListener} the image's index in the whole list.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mImageUrls;
    private final List<String> mTexts;
    private final int mItemsPerPage;
    private ImagePageListener mListener;

    public ImagePagerAdapter(Context context, List<String> imageUrls, int itemsPerPage) {
        this(context, imageUrls, null, itemsPerPage);
    }

    /**
     * @param texts captions in the order of the images, or null for none
     */
    public ImagePagerAdapter(Context context, List<String> imageUrls, List<String> texts, int itemsPerPage) {
        mContext = context;
        mImageUrls = imageUrls;
        mTexts = texts;
        mItemsPerPage = Math.max(1, itemsPerPage);
    }

    public void setOnPageEventListener(ImagePageListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return (mImageUrls.size() + mItemsPerPage - 1) / mItemsPerPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.HORIZONTAL);
        final int first = position * mItemsPerPage;
        for (int i = first; i < first + mItemsPerPage; i++) {
            // The last page keeps empty cells so its images are as wide as on the others.
            page.addView(i < mImageUrls.size() ? createItemView(i) : new View(mContext),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        container.addView(page);
        return page;
    }

    private View createItemView(final int index) {
        final String url = mImageUrls.get(index);
        final LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);

        final ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final String text = mTexts != null && index < mTexts.size() ? mTexts.get(index) : null;
        if (text != null) {
            final TextView caption = new TextView(mContext);
            caption.setText(text);
            caption.setGravity(Gravity.CENTER_HORIZONTAL);
            caption.setMaxLines(2);
            item.addView(caption, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setContentDescription(text);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemInPageClicked(index, url);
                }
            }
        });
        loadImage(image, url);
        return item;
    }

    /** Loads the image at url into imageView in the background. */
    protected void loadImage(ImageView imageView, String url) {
        new FadingBitmapLoadTask(url, imageView).executeOnThreadPool();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
