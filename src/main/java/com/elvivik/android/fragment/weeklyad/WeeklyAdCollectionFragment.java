/*
 * Lists the products of one weekly ad collection from data already held in the fragment arguments.
 * createBundle copies a detail object's collection into list page data under a bundle key, and the
 * loader wraps that parcelled data. The list is unsorted, provides no tracking data, and each tap
 * opens the weekly ad product fragment for the tapped item with the current promotion id.
 */
package com.elvivik.android.fragment.weeklyad;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.elvivik.android.adapters.WeeklyAdAdapter;
import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;
import com.elvivik.android.fragment.NoSortProductListFragmentSort;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.fragment.builder.WeeklyAdProductFragmentBuilder;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.product.AKQAListPageDataFactory;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.promotionpages.ListPageDataLoader;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the products of a weekly ad collection.
 */
public class WeeklyAdCollectionFragment extends AbstractWeeklyAdFragment {

    /**
     * The total item count is the list size, so a collection of 3 items yields page data with 3 of
     * 3 items.
     */
    public static Bundle createBundle(final String promoId, final AKQAProductDetailData dataObj) {
        final Bundle bundle = new Bundle();

        bundle.putString("akqaPromotion", promoId);
        final List<AKQAProductItemData> itemList = new ArrayList<AKQAProductItemData>();

        for (final AKQAProductItemData item : dataObj.getCollection()) {
            itemList.add(item);
        }

        bundle.putParcelable("akqaListPageData",
        		AKQAListPageDataFactory.getAKQAListPageData(itemList.size(), itemList));
        
        return bundle;
    }
    
    public static WeeklyAdCollectionFragment newInstance(final Bundle data) {
        final WeeklyAdCollectionFragment frg = new WeeklyAdCollectionFragment();
        // A null argument becomes an empty bundle, so later getArguments calls do not get null.
        frg.setArguments(data != null ? data : new Bundle());
        return frg;
    }
	
    @Override
    public int getLoaderId() {
        // A fixed id for this fragment's list loader.
        return 24400;
    }
    
    @Override
    public Loader<LoaderResult<ServiceResponse<AKQAListPageData>>> onCreateLoader(final int loaderId, final Bundle data) {
        // Expects the page data under the key written by createBundle.
        final AKQAListPageData pageData = (AKQAListPageData) data.getParcelable("akqaListPageData");
        return new ListPageDataLoader(getActivity(), pageData);
    }

    @Override
    protected AdapterView.OnItemClickListener getOnClickListener() {
        return new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Each adapter item is cast to AKQAProductDetailData, and the tracking parcel is
                // passed as null.
                final AKQAProductDetailData item = (AKQAProductDetailData) parent.getAdapter().getItem(position);
                if (item != null) {
                    ((NavigationListener) getActivity()).showFragment(
                            new WeeklyAdProductFragmentBuilder(item, mPromotionId, null));
                }
            }
        };
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.plp_content;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.plp_list_footer;
    }

    @Override
    protected String getTitle() {
        // An akqaTitle argument is shown with the first character of each word capitalized;
        // otherwise the collections string is used.
        return getArguments().containsKey("akqaTitle") 
                ? StringUtils.capitalizeFirstCharInWord(getArguments().getString("akqaTitle"))
                : getActivity().getResources().getString(R.string.collections);
    }

    @Override
    protected SortComponent getNewSortComponent() {
        return new NoSortProductListFragmentSort(this);
    }

    @Override
    protected TrackProductParcel getTrackingData(final String containerDisplayName) {
        // Returning null means the base onResume registers no cart or menu tracking parcels.
        return null;
    }

    @Override
    public void handleOnLoadResults(final AKQAListPageData response) {
        // The result count comes from the page data's total, which createBundle sets to the item
        // count.
        this.mResultsCount = response.getTotalItemCount();
        setListAdapter(WeeklyAdAdapter.newInstance(getActivity(), response.getWeeklyAdProducts()));
        handleSortOnLoadResults();
    }
}
