/*
 * Pages through a store's features in a ViewPager that seems to loop. The feature list is the
 * universal features plus those the store reports. The adapter claims a fixed 50 pages and maps
 * each page to a feature by remainder. Views removed by destroyItem are cached per feature index,
 * and instantiateItem hands them back.
 */
package com.elvivik.android.fragment.onboarding;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.ui.R;

import java.util.Collections;
import java.util.List;

class StoreFeaturesAdapter extends PagerAdapter {

    public static final int MAX_PAGES = 50;

    private final List<StoreFeature> mFeatures = StoreFeature.getUniversalStoreFeatures();
    /**
     * One cache slot per feature; its length is also the divisor in getAbsolutePosition.
     */
    private final View[] mViews;
    private final LayoutInflater mInflater;

    public StoreFeaturesAdapter(LayoutInflater inflater, TargetLocation store) {
        List<String> availableFeatures = store.getStoreFeatures().getAvailableFeatures();
        for (String availableFeature : availableFeatures) {
            StoreFeature feature = StoreFeature.parseString(availableFeature);

            // Skipped: names that don't parse, features already in the list, and features lacking
            // an image or description resource.
            if (feature == null || mFeatures.contains(feature) || feature.imageResId == 0 || feature.descriptionResId == 0) {
                continue;
            }
            // Ignore mapping when point inside maps is disabled
            if (feature == StoreFeature.mapping && !FeatureFlags.isPointInsideMapsEnabled()) {
                continue;
            }

            mFeatures.add(feature);
        }

        // Sorting by ordinal gives a fixed order, whatever order the store listed its features in.
        Collections.sort(mFeatures, StoreFeature.COMPARATOR_ORDINAL);

        mInflater = inflater;
        mViews = new View[mFeatures.size()];
    }

    public StoreFeature getStoreFeatureAt(int position) {
        return mFeatures.get(getAbsolutePosition(position));
    }

    @Override
    public int getCount() {
        return MAX_PAGES;
    }

    public int getAbsolutePosition(int position) {
        // Wraps a pager position to a feature index; with 4 features, position 9 maps to feature
        // 1.
        return position % mViews.length;
    }

    public int getAbsoluteCount() {
        return mFeatures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        final int index = getAbsolutePosition(position);

        // A cached view for this index is reused and its slot cleared, so the same view is not
        // handed out twice.
        if (mViews[index] != null) {
            view = mViews[index];
            mViews[index] = null;
        } else {
            view = mInflater.inflate(R.layout.onboarding_store_feature_info, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.feature_image);

            StoreFeature feature = mFeatures.get(index);
            if (feature.imageResId != 0) {
                imageView.setImageResource(feature.imageResId);
            } else {
                imageView.setImageBitmap(null);
            }

            TextView description = (TextView) view.findViewById(R.id.feature_description);
            description.setText(feature.descriptionResId);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Caches the removed view under its feature index for the next page that wraps to the same
        // feature.
        mViews[getAbsolutePosition(position)] = view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
