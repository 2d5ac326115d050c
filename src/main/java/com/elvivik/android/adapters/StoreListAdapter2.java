/*
 * Binds store locations to list rows: name, first address line, distance, capability icons, a
 * navigation button, and a marker for the most relevant store. Row views are recycled through a
 * StoreItemHolder kept in each row's tag, so lookups by id happen only when a row is first
 * inflated.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.cart.IconSize;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.map.StoreAvailabilityViews;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

import java.util.List;

public class StoreListAdapter2 extends BaseListAdapter<TargetLocation> {

    public StoreListAdapter2(Context context, List<TargetLocation> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        StoreItemHolder holder = null;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.store_list_item, parent, false);
            holder = new StoreItemHolder();
            holder.mStoreName = (TextView) rowView.findViewById(R.id.storeName);
            holder.mAddress = (TextView) rowView.findViewById(R.id.storeAddress);
            holder.mDistance = (TextView) rowView.findViewById(R.id.storeDistance);
            holder.mMyStoreIndicator = (ImageView) rowView.findViewById(R.id.storeMyStoreIndicator);
            holder.mConceptsContainer = (LinearLayout) rowView.findViewById(R.id.storeConcepts);
            holder.mLaunchNavigation = (ImageView) rowView.findViewById(R.id.storeNavigation);
            rowView.setTag(holder);
        } else {
            // A recycled row must have come from this method, since only here is a StoreItemHolder
            // set as the tag.
            holder = (StoreItemHolder) rowView.getTag();
        }

        TargetLocation storeData = getItem(position);
        if (null != storeData) {
            holder.mStoreName.setText(storeData.getName());
            String storeName = getContext().getString(R.string.stores_content_desc_name);
            final String storeNameValue = storeData.getName();
            // Accessibility text joins a resource label and the value with a comma, so a label of
            // Store and a name of Downtown read as Store, Downtown.
            holder.mStoreName.setContentDescription(storeName + ", " + storeNameValue);

            holder.mAddress.setText(storeData.getAddress().getAddressLine1());
            String storeAddress = getContext().getString(R.string.stores_content_desc_address);
            final String storeAddressValue = storeData.getAddress().getAddressLine1();
            holder.mAddress.setContentDescription(storeAddress + ", " + storeAddressValue);

            // The distance arrives as a string; parseDouble throws if it is null or not numeric,
            // and the double is then formatted by the store distance string for both the text and
            // the description.
            final double distance = Double.parseDouble(storeData.getLocationRelation().getDistanceToRelatedLocation());
            holder.mDistance.setText(getContext().getString(R.string.store_distance_format, distance));
            String storeDistance = getContext().getString(R.string.stores_content_desc_distance);
            String storeDistanceValue = getContext().getString(R.string.store_distance_format, distance);
            holder.mDistance.setContentDescription(storeDistance + ", " + storeDistanceValue);

            StoreAvailabilityViews.setCapabilities(holder.mConceptsContainer, storeData.getCapabilities(),
                    IconSize.MEDIUM);

            // A new listener per bind captures the store now shown, so a recycled row navigates to
            // its current store.
            holder.mLaunchNavigation.setOnClickListener(new StoreNavigationClickListener(this, storeData));

            // Looked up on each bind; the marker shows only on the row whose store matches it, and
            // on others it is GONE so it takes no space.
            final BaseTargetLocation myStore = StoreManager.getMostRelevantStore(getContext());
            holder.mMyStoreIndicator.setVisibility(storeData.isEqualTo(myStore) ? View.VISIBLE : View.GONE);
        }

        return rowView;
    }
}
