package com.elvivik.android.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.elvivik.android.ads.AdUnits;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * {@code SponsoredAdAdapter} adds support for DFP ads in list item style
 * product grid views.  It uses the delegation pattern for most data operations
 * but intercepts calls to <code>getView</code> and inserts a DFP ad into the
 * view stream.
 */
public class SponsoredAdAdapter extends BaseAdapter implements ProductItemListAdapter<ProductItemData> {
    private static final String TAG = SponsoredAdAdapter.class.getSimpleName();
    private static final int ITEM_TYPE_PRODUCT = 0;
    /**
     * View type ids must lie in 0..getViewTypeCount()-1, so the two types here are 0 and 1.
     */
    private static final int ITEM_TYPE_AD = 1;

    final Context mContext;

    private final ProductListItemAdapter mDelegate;
    private final Bundle mAdNetworkExtras;
    private final String mAdUnitId;
    private final int mAdPosition;


    /**
     * Create a new SponsoredAdAdapter instance.
     * @param context Context to use
     * @param adPosition position in list grid where ad should be shown 
     * @param mAdUnitId ad unit id to use for setting ad
     * @param adNetworkExtras Bundle of network specific request extras
     * @param delegate wrapped adapter to delegate non-ad related method calls to
     * @return adapter instance
     */
    public static SponsoredAdAdapter newInstance(final Context context, final int adPosition,
            final String mAdUnitId, final Bundle adNetworkExtras, final ProductListItemAdapter delegate) {
        return new SponsoredAdAdapter(context, adPosition, mAdUnitId, adNetworkExtras, delegate);
    }


    /**
     * Create a new SponsoredAdAdapter.
     * @param context Context to use
     * @param adPosition position at which to place dfp ad
     * @param adUnitId ad unit id to use for setting ad
     * @param adNetworkExtras Bundle of network specific request extras
     * @param delegate instance of adapter to delegate non-ad related requests to
     */
    private SponsoredAdAdapter(final Context context, final int adPosition, final String adUnitId,
            final Bundle adNetworkExtras, final ProductListItemAdapter delegate) {
        super();
        this.mContext = context;
        this.mAdPosition = adPosition;
        this.mAdUnitId = adUnitId;
        this.mAdNetworkExtras = adNetworkExtras;
        this.mDelegate = delegate;
        // The list watches this adapter, so changes the delegate announces are passed on to it.
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(final int position) {
      // Exactly one adapter position is the ad slot. Every other position is a delegate product.
      return position == getCorrectedAdPosition() ? ITEM_TYPE_AD : ITEM_TYPE_PRODUCT;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep ad views and product views in separate recycling pools. A
        // convertView handed to the ad branch is therefore always an ad view built here.
        return 2;
    }

    @Override
    public int getCount() {
        // There is always one extra slot for the ad, even when the delegate is empty. In that case
        // the count is 1 and the ad sits at position 0.
        return mDelegate.getCount() + 1;
    }

    @Override
    public Object getItem(final int position) {
        if (position == getCorrectedAdPosition()) {
            // The ad slot has no backing item, so callers get null here.
            return null;
        }

        final int delegatePosition = getDelegatePosition(position);
        return mDelegate.getItem(delegatePosition);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are adapter positions, including the ad slot, so an id belongs to a slot rather than
        // to a product.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
      
        if (getItemViewType(position) == ITEM_TYPE_PRODUCT) {
            final int delegatePosition = getDelegatePosition(position);
            view = mDelegate.getView(delegatePosition, convertView, parent);
        } else {
            AdViewHolder adViewHolder;
            // A new ad view is built and loaded only when nothing is recycled. A recycled ad view
            // keeps the ad it already loaded.
            if (convertView == null) {
                PublisherAdView adView = new PublisherAdView(mContext);
                adView.setContentDescription(mContext.getString(R.string.ad_content_desc));
                populateAdView(adView);
                adViewHolder = new AdViewHolder(adView);
                adView.setTag(adViewHolder);
            } else {
                // The tag was set to an AdViewHolder when this ad view was created below.
                adViewHolder = (AdViewHolder) convertView.getTag();
            }
            view = adViewHolder.adView;
        }
      
        return view;
    }

    /**
     * Populate a PublisherAdView with ad unit id and targeting information and
     * load an ad into the view.  The view is set to GONE when an ad fails to
     * load and to VISIBLE once an ad has been loaded.
     * @param adView view to load an ad into
     */
    private void populateAdView(final PublisherAdView adView) {
        // Skips the set when the view already has an ad unit id, so the id is only ever set once
        // per view.
        if (adView.getAdUnitId() == null) {
            LogUtils.LOGD(TAG, "Setting ad unit ID= " + mAdUnitId);
            adView.setAdUnitId(mAdUnitId);
        }

        // Test ads request only the standard banner size.
        if (AdUnits.USE_TEST_ADS) {
            adView.setAdSizes(AdSize.BANNER);
        } else {
            adView.setAdSizes(AdUnits.TARGET_AD_SIZES);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();
              // A loaded ad makes the slot visible again after an earlier failure hid it.
              adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
              super.onAdFailedToLoad(errorCode);
              // GONE rather than INVISIBLE, so a failed ad takes no room in the list.
              adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Announces the ad opening to accessibility services.
                AccessibilityHelper.announceForAccessibility(mContext, adView, R.string.ad_clicked_announce);
            }
        });

        final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        if (AdUnits.USE_TEST_ADS) {
            LogUtils.LOGD(TAG, "Adding test devices");
            AdUnits.addTestDevices(builder);
        }

        // Extras are optional. When they are null, the request carries no network extras.
        if (mAdNetworkExtras != null) {
            builder.addNetworkExtras(new AdMobExtras(mAdNetworkExtras));
        }
      
        adView.loadAd(builder.build());
    }

    /**
     * Append a Collection of cartwheelOffer codes.
     *
     * @param cartwheelOfferCodes Collection of cartwheelOffer codes to add
     */
    @Override
    public void appendCartwheelOffers(final Collection<String> cartwheelOfferCodes) {
        mDelegate.appendCartwheelOffers(cartwheelOfferCodes);
    }

    /**
     * Get a reference to the items stored in the adapter.
     * @return item list
     */
    @Override
    public ArrayList<ProductItemData> getItems() {
        return mDelegate.getItems();
    }

    /**
     * Get a reference to the cartwheel offer codes stored in the adapter.
     * @return list of cartwheel offer codes
     */
    @Override
    public Collection<String> getCartwheelOffers() {
        return  mDelegate.getCartwheelOffers();
    }

    /**
     * Append all productItems to this adapter.
     * @param productItems list of productItems to append.
     */
    @Override
    public void appendAll(final Collection<ProductItemData> productItems) {
        mDelegate.appendAll(productItems);
    }

    /**
     * Convert ad num position to delegate adapter position.  This allows non-ad
     * related operations to be seamlessly passed to the delegate adapter
     * without conflicts with the ad position in this adapter (views and
     * non-view).
     * @return delegate adapter position
     */
    private int getDelegatePosition(final int position) {
        // Maps a list position past the ad slot back by one. With the ad at 3, positions 0-2 map
        // to themselves and 4 maps to 3. Position 3 itself is never passed here.
        return position >= getCorrectedAdPosition() ? position - 1 : position;
    }

    /**
     * Get saved ad position adjusted for the current adapter count.
     * @return corrected (adjusted) ad position
     */
    private int getCorrectedAdPosition() {
        // Clamps the ad to the last slot when the list is shorter than mAdPosition. With 2
        // products the count is 3 and mAdPosition 5 gives min(2, 5) = 2, so the ad shows last.
        return Math.min(getCount() - 1, mAdPosition);
    }
}
