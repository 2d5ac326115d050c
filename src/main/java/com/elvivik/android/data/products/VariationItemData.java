package com.elvivik.android.data.products;

import java.util.Map;

public interface VariationItemData extends ProductDetailData {

    /**
     * String map of the attributes of this variation item.
     */
    public Map<String, String> getVariationAttributes();
}
