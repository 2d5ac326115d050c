package com.elvivik.android.data.mapping;

import com.torreria.products.BaseProduct;
import com.torreria.products.LookupResult;
import com.elvivik.android.data.products.IStoreProduct;
import com.elvivik.android.service.PointInsideServices;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PIMappingData stores and maps Lookup Results to the corresponding IStoreProducts.
 */
@SuppressWarnings("nls")
@Deprecated
public class PIMappingData<T extends IStoreProduct> {

	private final Map<String, PILookupResult> mMap;

	public PIMappingData(List<T> products) {
		if ((products == null) || products.isEmpty()) {
			// A null or empty list gets an immutable empty map. Nothing is ever put into it,
			// because a null list skips the loop and an empty one has no items.
			mMap = Collections.<String, PILookupResult>emptyMap();
		} else {
			mMap = new HashMap<String, PILookupResult>(products.size());
		}

		if (products != null) {
			for (T product : products) {
				String key = getKey(product);
				// Products with no DPCI, TCIN or title get no entry, so lookups for them always
				// return EMPTY_RESULT. When two products share a key, the later one replaces the
				// earlier.
				if (key != null) {
					mMap.put(key, new PILookupResult(product));
				}
			}
		}
	}

	public LookupResult getLookupResult(T product) {
		LookupResult result;

		if (product == null) {
			result = PointInsideServices.EMPTY_RESULT;
		} else {
			String key = getKey(product);
			PILookupResult piResult = mMap.get(key);
			if (piResult != null) {
				result = piResult.getLookupResult();
			} else {
				result = PointInsideServices.EMPTY_RESULT;
			}
		}

		return result;
	}

	public void addLookupResult(LookupResult result) {
		// Results that match no stored product are dropped. Their key comes from productId or
		// title, so it must equal the DPCI, TCIN or title key used in the constructor.
		if ((result != null) && (result.product != null)) {
			String key = getKey(result.product);
			PILookupResult piResult = mMap.get(key);
			if (piResult != null) {
				piResult.setLookupResult(result);
			}
		}
	}

	/**
	 * Get a key for the given product.
	 * DPCI takes precedence first, followed by TCIN, and then title.
	 * 
	 * @param product Product to get key for.
	 * @return The product's key.
	 */
	private String getKey(T product) {
		String key = null;
		if (product != null) {
			if (product.getDpci() != null) {
				key = product.getDpci();
			} else if (product.getTcin() != null) {
				key = product.getTcin();
			} else if (product.getTitle() != null) {
				key = product.getTitle();
			}
		}
		return key;
	}

	/**
	 * Get a key for the given BaseProduct.
	 * 
	 * @param product The base product to get key for.
	 * @return The BaseProduct's key.
	 */
	private String getKey(BaseProduct product) {
		// Title is used only when productId is null.
		return (product.productId != null ? product.productId : product.title);
	}
}
