/*
 * Shows a product's features in the expanded detail slot from one of two parcelable data types.
 * Each newInstance stores its data under its own argument key, and onCreateView checks
 * "productDetailObject" first, then "akqaDetailObject". The dismiss button forwards to a
 * DetailsDismissedListener. The listener comes from the parent fragment when this fragment is
 * nested and from the activity otherwise. It is held only between onCreateView and onDestroyView.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.fragment.DetailsDismissedListener;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * Fragment Wrapper for the expanded-detail product-details section.
 */
public class ProductDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so dismiss clicks are forwarded only while
     * the view exists.
     */
    private DetailsDismissedListener mOnDetailsDismissedListener;

    public static Fragment newInstance(ProductDetailData data) {
        final ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(createBundle(data));
        return fragment;
    }

    public static Fragment newInstance(AKQAProductDetailData data) {
        final ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(createBundle(data));
        return fragment;
    }

    private static Bundle createBundle(ProductDetailData data) {
        final Bundle bundle = new Bundle();
        // This key is tested first in onCreateView.
        bundle.putParcelable("productDetailObject", data);
        return bundle;
    }

    private static Bundle createBundle(AKQAProductDetailData data) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("akqaDetailObject", data);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout root's own layout_* attributes are not applied; the
        // container decides the final sizing.
        final View view = inflater.inflate(R.layout.pdp_full_item_details, null);
        final LinearLayout featuresSection = (LinearLayout) view.findViewById(R.id.pdpItemDetailsContainer);
        // If neither key is present, the features section stays as inflated and only the dismiss
        // button is wired.
        if (getArguments().containsKey("productDetailObject")) {
            ProductDetailData mDetailData = getArguments().getParcelable("productDetailObject");
            ProductDetailViews.showFeatures(getActivity(), mDetailData, featuresSection, true);
        }
        else if (getArguments().containsKey("akqaDetailObject")) {
            AKQAProductDetailData akqaData = getArguments().getParcelable(
                    "akqaDetailObject");
            ProductDetailViews.showLiteProductFeatures(getActivity(), akqaData, featuresSection);
        }
        final ImageButton dismissButton = (ImageButton) view.findViewById(R.id.dismissButton);
        dismissButton.setOnClickListener(this);

        // When nested, the parent fragment must provide the listener, converted through
        // TypeUtils.asRequiredType. Otherwise the hosting activity must provide it.
        if (getParentFragment() != null) {
            mOnDetailsDismissedListener = TypeUtils.asRequiredType(getParentFragment(),
                    DetailsDismissedListener.class);
        }
        else {
            mOnDetailsDismissedListener = TypeUtils.asRequiredType(getActivity(),
                    DetailsDismissedListener.class);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the listener here stops clicks during teardown from reaching the host.
        mOnDetailsDismissedListener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The null check covers clicks arriving after onDestroyView.
        if (mOnDetailsDismissedListener != null) {
            mOnDetailsDismissedListener.onDetailsDismissed();
        }
    }
}
