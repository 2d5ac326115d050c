package com.elvivik.android.data.products;

/**
 * Refinement value object. This object contains a refinement navigation state. Refinement attribute that you can
 * navigate down and filter your results. Can be either a Dimension or Attribute, etc.
 */
public interface FacetData {

    public String getValue();

    /**
     * Number of results matching this facet value.
     */
    public int getCount();

    public String getDimensionId();

    public String getEndecaNId();

}
