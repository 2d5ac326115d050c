/*
 * Builds one square ImageView per color variation for a swatch strip and tracks a single selected
 * index. Each bind highlights the selected swatch with a dark background, spins a placeholder on
 * the others, and starts a FadingBitmapLoadTask given the variation's thumbnail URL, the view, and
 * placeholder and error drawables. All swatches share one click listener, which can get the
 * position from the view's tag.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivik.android.data.helper.ColorVariationData;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.util.List;

public class ColorSwatchAdapter extends BaseListAdapter<ColorVariationData> {

    private static final String TAG = LogUtils.getLogTag(ColorSwatchAdapter.class);

    /**
     * -1 means no swatch is selected; no position equals it, so every swatch then gets the
     * transparent background.
     */
    private int mSelectedIndex = -1;
    private View.OnClickListener mClickListener;

    public ColorSwatchAdapter(Context context, List<ColorVariationData> data) {
        super(context, data);

    }

    /**
     * Acts as a toggle: selecting the current index again clears the selection, so calling with 2
     * twice leaves -1.
     */
    public void setSelectedIndex(int index) {
        if (mSelectedIndex != index) {
            mSelectedIndex = index;
        } else {
            mSelectedIndex = -1;
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be an ImageView, because this getView only ever returns
        // ImageViews.
        ImageView colorSwatch = (ImageView) convertView;
        LinearLayout.LayoutParams colorSwatchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (null == colorSwatch) {
            colorSwatch = new ImageView(getContext());
            colorSwatchParams.width = colorSwatchParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.variation_swatch_height);
            colorSwatchParams.gravity = Gravity.CENTER;
            colorSwatchParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.variation_swatch_padding);
            colorSwatch.setLayoutParams(colorSwatchParams);
        }

        // Add a little padding for the highlight
        int selectPadding = getContext().getResources().getDimensionPixelSize(R.dimen.variation_swatch_selection_padding);
        colorSwatch.setPadding(selectPadding, selectPadding, selectPadding, selectPadding);
        // Height and width each grow by twice the selection padding (4 * p / 2 is 2 * p), so with
        // p = 3 a 40-pixel swatch becomes 46 by 46.
        colorSwatchParams.height += 2 * selectPadding;
        colorSwatchParams.width += 4 * selectPadding / 2;

        if (position == mSelectedIndex) {
            colorSwatch.setBackgroundColor(getContext().getResources().getColor(R.color.target_black_1_primary));
        } else {
            colorSwatch.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        try {
            ColorVariationData item = getItem(position);
            String url = item.getImageThumbnailUrl();

            colorSwatch.setVisibility(View.VISIBLE);
            colorSwatch.setImageResource(R.drawable.spinner_holo_large_back);
            colorSwatch.setContentDescription(item.getName());
            // The position tag lets the single shared click listener tell which swatch was tapped.
            colorSwatch.setTag(position);
            colorSwatch.setOnClickListener(mClickListener);

            // Only unselected swatches start the rotate animation on the placeholder; the selected
            // one shows it still.
            if (position != mSelectedIndex) {
                final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                colorSwatch.startAnimation(anim);
            }

            FadingBitmapLoadTask loadTask = new FadingBitmapLoadTask(url, colorSwatch, R.drawable.spinner_holo_large_back, R.drawable.image_load_error);
            loadTask.executeOnThreadPool();

        } catch (Exception e) {
            colorSwatch.clearAnimation();
        }
        return colorSwatch;
    }

}
