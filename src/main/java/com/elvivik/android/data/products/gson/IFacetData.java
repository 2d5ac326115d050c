/*
 * Adds a single getLabel accessor to the FacetData contract.
 */
package com.elvivik.android.data.products.gson;

import com.elvivik.android.data.products.FacetData;

public interface IFacetData extends FacetData {
    public String getLabel();
}
