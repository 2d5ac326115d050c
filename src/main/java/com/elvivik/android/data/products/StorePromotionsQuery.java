/*
 * Gson model of a store promotions response: an entities list of products, each with a DPCI and an
 * array of promotion types. getDpcisWithPromotions scans that list and returns the DPCIs of
 * products holding promotions.
 */
package com.elvivik.android.data.products;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StorePromotionsQuery {

    @SerializedName("entities")
    private List<PromotionProduct> products;

    public Set<String> getDpcisWithPromotions() {
        Set<String> dpcis = new HashSet<>();
        for (PromotionProduct product : products) {
            // A null or empty promotions array both mean no promotion, so that product is skipped.
            if (product.promotions != null && product.promotions.length > 0) {
                String dpci = product.getDpci();
                // Blank DPCIs are dropped, and the set collapses duplicates, so two entries with
                // one DPCI yield one element.
                if (StringUtils.isNotBlank(dpci)) {
                    dpcis.add(dpci);
                }
            }
        }
        return dpcis;
    }

    public static final class PromotionProduct {
        @SerializedName("DPCI")
        private String dpci;

        @SerializedName("PromotionType")
        Promotion[] promotions;

        public Promotion[] getPromotionType() {
            return promotions;
        }

        public String getDpci() {
            return dpci;
        }
    }

    public static final class Promotion {
        @SerializedName("Type")
        private String type;

        public String getType() {
            return type;
        }
    }
}
