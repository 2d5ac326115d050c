/*
 * Turns a list of base products into Black Friday deal groups. For each product it takes the first
 * deal whose type is BlackFriday in any case, converts the product into a PiDetailedProduct for
 * that deal, and files it under the group with the same deal id. The groups are then wrapped as
 * PiBlackFridayDeal objects and sorted by deal id.
 */
package com.elvivik.android.data.pointinside;

import com.torreria.maps.PILocation;
import com.torreria.products.BaseProduct;
import com.torreria.products.Deal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PiDealsTransformer {
    
    private final String BLACK_FRIDAY = "BlackFriday";
    
    public List<PiBlackFridayDeal> transform(List<BaseProduct> baseProducts) {
        List<PiBlackFridayDeal> piBlackFridayDeals;
        
        // Null or empty input returns Collections.emptyList(), which is immutable, instead of a
        // new list.
        if (baseProducts == null || baseProducts.isEmpty()) {
            piBlackFridayDeals = Collections.emptyList();
        } else {
            Map<Deal, List<PiDetailedProduct>> dealMap = new HashMap<Deal, List<PiDetailedProduct>>();
            
            for (BaseProduct baseProduct : baseProducts) {
                if (baseProduct.deals != null && baseProduct.deals.size() > 0) {
                    for (Deal deal : baseProduct.deals) {
                        if (BLACK_FRIDAY.equalsIgnoreCase(deal.dealType)) {
                            PiDetailedProduct piDetailedProduct = transformProduct(deal, baseProduct);
                            boolean dealMapContainsDeal = false;
                            // Deal ids are compared ignoring case, so deals A1 and a1 share one
                            // group, keyed by whichever Deal object came first; the scan is linear
                            // in the number of groups.
                            for (Map.Entry<Deal, List<PiDetailedProduct>> entry : dealMap.entrySet()) {
                                if (entry.getKey().dealId.equalsIgnoreCase(deal.dealId) ) {
                                    dealMapContainsDeal = true;
                                    List<PiDetailedProduct> products = entry.getValue();
                                    products.add(piDetailedProduct);
                                    dealMap.remove(entry.getKey());
                                    dealMap.put(entry.getKey(), products);
                                    // Leaving the entry loop right after the map changes means the
                                    // iteration does not go on over a modified map.
                                    break;
                                }
                            }
                            
                            if (!dealMapContainsDeal) {
                                List<PiDetailedProduct> products = new ArrayList<PiDetailedProduct>();
                                products.add(piDetailedProduct);
                                dealMap.put(deal, products);
                            }
                            // Only the first Black Friday deal of each product is used; any later
                            // deals on the same product are skipped.
                            break;
                        }
                    }
                }
            }

            piBlackFridayDeals = new ArrayList<PiBlackFridayDeal>();
            for (Map.Entry<Deal, List<PiDetailedProduct>> entry : dealMap.entrySet()) {
                PiBlackFridayDeal piBlackFridayDeal = new PiBlackFridayDeal();
                piBlackFridayDeal.setDeal(entry.getKey());
                piBlackFridayDeal.setProducts(entry.getValue());
                piBlackFridayDeals.add(piBlackFridayDeal);
            }
            // The sort uses PiBlackFridayDeal.compareTo, which orders by deal id.
            Collections.sort(piBlackFridayDeals);
        }
        
        return piBlackFridayDeals;
    }
    
    private static PiDetailedProduct transformProduct(Deal deal, BaseProduct baseProduct) {
        PiDetailedProduct transformed = new PiDetailedProduct();
        transformed.setTitle(baseProduct.title);
        // The product id fills both the DPCI and the locator key, and the product is marked
        // specific; the TCIN stays unset.
        transformed.setDpci(baseProduct.productId);
        transformed.setIsSpecificProduct(true);
        transformed.setLocatorKey(baseProduct.productId);
        if (baseProduct.images != null && baseProduct.images.size() > 0) {
            transformed.setImagePattern(baseProduct.images.get(0).url);
        }
        transformed.setDealId(deal.dealId);
        transformed.setDealType(deal.dealType);
        transformed.setDealTitle(deal.title);
        if (baseProduct.locations != null && baseProduct.locations.size() > 0) {
            final PILocation piLocation = baseProduct.locations.get(0);
            PiProductLocationWrapper piProductLocationWrapper = null;
            // If the first location entry is null, the product location is set to null; only the
            // first image and the first location are used.
            if (piLocation != null) {
                piProductLocationWrapper = new PiProductLocationWrapper(piLocation);
            }
            transformed.setProductLocation(piProductLocationWrapper);
        }
        return transformed;
    }
}
