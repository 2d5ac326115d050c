/*
 * Lists store features, each with an image resource and a description resource, and provides
 * parsing from a feature's name and the fixed set offered for every store.
 */
package com.elvivik.android.fragment.onboarding;

import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public enum StoreFeature {
	list  (R.drawable.onboarding_hero_list, R.string.store_mode_feature_desc_list),
	wifi  (R.drawable.onboarding_hero_wifi, R.string.store_mode_feature_desc_wifi),
	mapping (R.drawable.onboarding_hero_map, R.string.store_mode_feature_desc_mapping),
	cartwheel (R.drawable.onboarding_hero_cartwheel, R.string.store_mode_feature_desc_cartwheel),
	/**
	 * Built through the no-argument constructor, so both of its resource ids are 0.
	 */
	storeModePilot;
	
	public static final Comparator<StoreFeature> COMPARATOR_ORDINAL = new Comparator<StoreFeature>() {
		@Override
		public int compare(StoreFeature lhs, StoreFeature rhs) {
			// Ordinals are small, so the subtraction cannot overflow, and the result sorts
			// features in declaration order.
			return lhs.ordinal() - rhs.ordinal();
		}
	};
	
	public final int imageResId;
	public final int descriptionResId;
	
	private StoreFeature(int imageResId, int descriptionResId) {
		this.imageResId = imageResId;
		this.descriptionResId = descriptionResId;
	}
	
	private StoreFeature() {
		this(0, 0);
	}
	
	public static StoreFeature parseString(String theString) {
		StoreFeature feature = null;
		try {
			// Both an unknown name and null make valueOf throw, and in either case this method
			// returns null.
			feature = valueOf(theString);
		} catch (Exception e) {
			// ignore
		}
		return feature;
	}

    /** Returns the features available regardless of what store is selected. */ 
    public static List<StoreFeature> getUniversalStoreFeatures() {
        // Capacity is sized for all features, though only list and cartwheel are added.
        List<StoreFeature> features = new ArrayList<StoreFeature>(values().length);
        
        features.add(list);
        features.add(cartwheel);
        
        return features;
    }
	
}
