/*
 * Lists weekly ad products and opens a product page when one is tapped. An item with a valid tcin
 * opens the product fragment directly; otherwise progress is shown, the header views are hidden
 * and a detail loader is started by slug and promotion id. A loaded detail is packed into a
 * Message and posted to PdpRedirectHandler, which does the navigation; a failed or empty load
 * restores the header, hides progress and shows a toast. While resumed and when tracking data
 * exists, cart and menu click tracking parcels are registered with the navigation listener, and
 * they are cleared on pause.
 */
package com.elvivik.android.fragment.weeklyad;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elvivik.android.adapters.WeeklyAdAdapter;
import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;
import com.elvivik.android.fragment.ProductListFragment;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.promotionpages.ProductDetailLoaderCallbacks;
import com.elvivik.android.navigation.NavigationArgsBuilder;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;

public abstract class AbstractWeeklyAdFragment extends ProductListFragment<AKQAListPageData> implements LoaderCallbackListener {
	protected String mPromotionId;
	protected View mValidThroughContainer;
	private PdpRedirectHandler mRedirectHandler;
	protected String mStoreSlug;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle arguments = getArguments();
        // Both values come from the fragment arguments and are read once at creation.
        mPromotionId = NavigationArgsBuilder.getPromotionId(arguments);
        mStoreSlug = NavigationArgsBuilder.getStoresSlug(arguments);
	}

    @Override
    public void onResume() {
        super.onResume();
    	final TrackProductParcel track = getTrackingData("");
		
		// Registration is skipped when a subclass returns no tracking data, but onPause still
		// clears both parcels.
		if (track != null) {
			mNavigationListener.registerCartClickParcel(new TrackClickParcel("weekly ad:  cart icon click",
                    track.getPageName()));
			mNavigationListener.registerMenuClickParcel(new TrackClickParcel("weekly ad:  burger icon click",
                    track.getPageName()));
		}
    }
	
	@Override
	public void onPause() {
		super.onPause();
		mNavigationListener.registerCartClickParcel(null);
		mNavigationListener.registerMenuClickParcel(null);
	}
	
	@Override
	public void onDestroyView() {
	    if (mRedirectHandler != null) {
	        // Drops queued redirect messages so no navigation runs after the view is gone.
	        mRedirectHandler.removeCallbacksAndMessages(null);
	    }
	    mValidThroughContainer = null;
	    super.onDestroyView();
	}

	@Override
	public void loaderDidFinishWithError(final Exception e) {
		handlePDPLoaderError(e);
	}

	@Override
	public void loaderDidFinishWithResult(final ServiceResponse<?> result) {
		if (result != null && result.hasValidData()) {
			final Bundle bundle = new Bundle();
			// These keys must match the ones PdpRedirectHandler reads.
			bundle.putParcelable("akqaDetailObject", (AKQAProductDetailData) result.getValidData());
			bundle.putParcelable("tracking", getTrackingData(""));
			bundle.putString("akqaPromotion", mPromotionId);
			final Message msg = new Message();
			msg.setData(bundle);
			if (mRedirectHandler == null) {
			    // Created lazily and reused; the activity serves as both the navigation listener
			    // and the context, so it must implement NavigationListener.
			    mRedirectHandler = new PdpRedirectHandler((NavigationListener) getActivity(), getActivity());
			}
			// Navigation runs on a later pass of the handler's looper rather than inside this
			// loader callback.
			mRedirectHandler.sendMessage(msg);
		} else {
			handlePDPLoaderError(null);
		}
		// The detail loader is destroyed after both success and failure.
		ProductDetailLoaderCallbacks.destroyLoader(getLoaderManager());
	}
	
	private void handlePDPLoaderError(final Exception error) {
		showProgress(false);
		// Undoes the hiding and progress display done by the item click listener before the load.
		ViewUtils.setMultipleToVisible(mValidThroughContainer, mTitleContainer);
		// error is null when the load returned no valid data rather than an exception.
		final String errorMsg =  ErrorHelper.getErrorMessage(getActivity(), error);
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	protected final WeeklyAdAdapter getWeeklyAdListItemAdapter() {
	    return TypeUtils.asRequiredType(getListAdapter(), WeeklyAdAdapter.class);
	}
	
    /**
     * Subclasses may return a different listener for detail loads; by default loader results come
     * back to this fragment.
     */
    protected LoaderCallbackListener getPDPCallbackListener() {
        return this;
    }
	
	protected final AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Adapter items are cast to AKQAProductItemData; a null item makes the tap do nothing.
            final AKQAProductItemData item = (AKQAProductItemData) parent.getAdapter().getItem(position);
            
            if (item != null) {
                if (StringUtils.isValid(item.getTcin())) {
                    final Bundle bundle = new Bundle();
    
                    bundle.putString("akqaPromotion", mPromotionId);
                    bundle.putString("akqaListingSlug", item.getSlug());
                    bundle.putString("weeklyAdPrice", item.getPriceForDisplay(getActivity(), false));
                    bundle.putString("weeklyAdPromotionTag", item.getPromotionalTag());

                    final String prodTcin = item.getTcin();
                    final ProductFragmentBuilder builder =
                            new ProductFragmentBuilder(prodTcin, getTrackingData(prodTcin));
                    builder.setAkqaBundle(bundle);
                    ((NavigationListener) getActivity()).showFragment(builder);
                } else {
                    showProgress(true);
                    ViewUtils.setMultipleToGone(mValidThroughContainer, mTitleContainer);
                    // The result arrives through getPDPCallbackListener, which by default is
                    // loaderDidFinishWithResult or loaderDidFinishWithError on this fragment.
                    ProductDetailLoaderCallbacks.startLoader(
                            getActivity(), getPDPCallbackListener(), getLoaderManager(), item.getSlug(), mPromotionId);
                }
            }
        }
    };

}
