/*
 * Computes virtual bundle prices from a parent product and the prices of the chosen components.
 * The total collects each bundle list's lowest price in list order, then uses an index-keyed
 * SparseArray of selected prices in place of those lowest prices. It subtracts either a fixed
 * amount saved or a percentage of the unselected total. Separate helpers find the cheapest
 * parsable SKU price of a list and build a localized message naming the available variation types.
 */
package com.elvivik.android.cart;

import android.content.res.Resources;
import android.util.SparseArray;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.data.products.VirtualBundleList;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains static methods related to virtual bundle prices
 */
public final class VirtualBundlePrices {
  /**
   * Private so the class is used only through its static methods.
   */
  private VirtualBundlePrices() { }

  /**
   * Calculates the total price of the product and virtual bundle components
   * @param data the parent product
   * @param selectedVirtualBundlePrices a array of selected bundle configuration costs
   * @return a virtual bundle price total
   */
  public static double calculateVirtualBundleTotalPrice(ProductDetailData data, SparseArray<Double> selectedVirtualBundlePrices) {
    double virtualBundleTotalPrice;

    if (data != null) {
      Double[] virtualBundleListsLowestPrices = getVirtualBundleListsLowestPrices(data);
      Double amountSaved = ProductDisplayUtils.getPriceAsDouble(data.getAmountSaved());
      Integer percentageSaved = StringUtils.getIntegerValue(data.getPercentageSaved());

      // The amount path is used when the amount parses or when no percentage exists, with a null
      // amount treated as 0. Only a missing amount with a present percentage, such as 10, takes
      // the percentage path.
      if (amountSaved != null || percentageSaved == null) {
        if (amountSaved == null) {
          amountSaved = 0D;
        }

        virtualBundleTotalPrice = calculateVirtualBundleTotalPriceUsingAmountSaved(
            virtualBundleListsLowestPrices,
            selectedVirtualBundlePrices, amountSaved);
      }
      else {
        virtualBundleTotalPrice = calculateVirtualBundleTotalPriceUsingPercentageSaved(
            virtualBundleListsLowestPrices,
            selectedVirtualBundlePrices, percentageSaved);
      }
    }
    else {
      virtualBundleTotalPrice = 0;
    }

    return virtualBundleTotalPrice;
  }

  /**
   * Returns null when data or its bundle lists are null. Otherwise the index of each entry matches
   * the position of its list, which is also the SparseArray key of the selected price.
   */
  public static Double[] getVirtualBundleListsLowestPrices(ProductDetailData data) {
    Double[] virtualBundleListsLowestPrices = null;

    if (data != null && data.getVirtualBundleLists() != null) {
      virtualBundleListsLowestPrices = new Double[data.getVirtualBundleLists().size()];
      int i = 0;
      for (VirtualBundleList virtualBundleList : data.getVirtualBundleLists()) {
        virtualBundleListsLowestPrices[i] = virtualBundleList.getLowestPrice();
        i++;
      }
    }

    return virtualBundleListsLowestPrices;
  }

  private static double calculateVirtualBundleTotalPriceUsingAmountSaved(Double[] virtualBundleListsLowestPrices,
                                                                         SparseArray<Double> selectedVirtualBundlePrices, double amountSaved) {
    double price = 0;
    int i = 0;

    for (Double virtualBundleListLowestPrice : virtualBundleListsLowestPrices) {
      // Key i is the list position; a selected price replaces that list's lowest price. Lowest
      // {10, 5}, selected {1: 8} and amount 3 give 10 + 8 - 3 = 15.
      Double selectedVirtualBundlePrice = selectedVirtualBundlePrices.get(i, null);
      if (selectedVirtualBundlePrice != null) {
        price += selectedVirtualBundlePrice;
      }
      else if (virtualBundleListLowestPrice != null) {
        price += virtualBundleListLowestPrice;
      }
      i++;
    }
    return price - amountSaved;
  }

  private static double calculateVirtualBundleTotalPriceUsingPercentageSaved(Double[] virtualBundleListsLowestPrices,
                                                                              SparseArray<Double> selectedVirtualBundlePrices, int percentageSaved) {
    double originalPrice = 0;
    double price = 0;
    int i = 0;

    for (Double virtualBundleListLowestPrice : virtualBundleListsLowestPrices) {
      // The discount base uses only lowest prices, ignoring selections: lowest {10, 5} gives
      // originalPrice 15.
      originalPrice += virtualBundleListLowestPrice != null ? virtualBundleListLowestPrice : 0;
      Double selectedVirtualBundlePrice = selectedVirtualBundlePrices.get(i, null);

      if (selectedVirtualBundlePrice != null) {
        price += selectedVirtualBundlePrice;
      } else if (virtualBundleListLowestPrice != null) {
        price += virtualBundleListLowestPrice;
      }

      i++;
    }

    // 100.0 forces floating-point division, since 20/100 in ints is 0. With price 18 and 20%, the
    // result is 18 - 0.2 * 15 = 15.0.
    return price - (percentageSaved/100.0) * originalPrice;
  }

    /**
     * Calculates the lowest price based on the component price provided.
     *
     * @param virtualBundleList the list of skus that needs to be analyzed
     * @return the lowest price
     */
    public static Double getLowestPrice(VirtualBundleList virtualBundleList) {
        Double lowestPrice = null;
        // Mandatory lists take the minimum over SKUs whose price parses; SKUs with unparsable
        // prices are skipped.
        if (virtualBundleList.isMandatory()) {
            for (ProductDetailData sku : virtualBundleList.getSKUs()) {
                Double price = ProductDisplayUtils.getPriceAsDouble(sku.getPrice());
                if (price != null && (lowestPrice == null || price < lowestPrice)) {
                    lowestPrice = price;
                }
            }
        }
        else {
            // if component is optional, lowest price should be 0
            lowestPrice = 0d;
        }
        // A mandatory list with no parsable price yields 0, so callers never receive null.
        if (lowestPrice == null) {
            lowestPrice = 0d;
        }
        return lowestPrice;
    }

    /**
     * Calculates the variations message based on the variation types available.
     *
     * @param resources         the app's resources
     * @param variationSummary  the variation summary
     * @return a string representing what variations are available
     */
    public static String getVariationsMessage(Resources resources, VariationSummaryData variationSummary) {
        // Phrases are added in a fixed order: gift card denomination, size, then color.
        List<String> phrases = new ArrayList<String>();

        if (ProductDisplayUtils.hasGiftcardVariation(variationSummary)) {
            phrases.add(resources.getString(R.string.variation_dimension_gift_card_denomination));
        }
        if (ProductDisplayUtils.hasSizeVariation(variationSummary)) {
            phrases.add(resources.getString(R.string.variation_dimension_size));
        }
        if (ProductDisplayUtils.hasColorVariation(variationSummary)) {
            phrases.add(resources.getString(R.string.variation_dimension_color));
        }

        String variations = StringUtils.joinEnglishPhrases(phrases);

        // Passes through null when joinEnglishPhrases returns null; otherwise the joined phrases
        // fill the message format string.
        return variations == null ? null : resources.getString(R.string.virtual_bundle_list_item_variation_message, variations);
    }

}
