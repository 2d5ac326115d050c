/*
 * Plain field bag for a store row's views; StoreListAdapter2 fills it and keeps it in the row's
 * tag.
 */
package com.elvivik.android.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class StoreItemHolder {
    TextView mStoreName;
    TextView mAddress;
    TextView mDistance;
    LinearLayout mConceptsContainer;
    ImageView mMyStoreIndicator;
    ImageView mLaunchNavigation;
}
