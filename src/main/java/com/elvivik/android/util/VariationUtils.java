/*
 * Answers questions about a product's variation data: which values each dimension takes, which
 * values of the other dimension go with a chosen one, which item matches a full selection, and one
 * swatch per color. Most queries first call hasValidVariations, so null data or empty item or
 * dimension lists give empty results, null or false. Items are matched by their attribute maps,
 * keyed by dimension names such as "COLOR" and "SIZE". Selections arrive as a Bundle mapping
 * dimension names to chosen values.
 */
package com.elvivik.android.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.helper.ColorVariationData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.service.ProductServices;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariationUtils {

    @NonNull
    public static Map<String, List<String>> getOrderedVariations(VariationSummaryData variationSummaryData) {
        // HashMap key order is unspecified. Only each value list keeps an order: first appearance
        // across items.
        Map<String, List<String>> allVarData = new HashMap<String, List<String>>();
        if (hasValidVariations(variationSummaryData)) {
            // order is important here, so get as list rather than set
            for (String variationDimensionKey : variationSummaryData.getVariationDimensions()) {
                allVarData.put(variationDimensionKey, new ArrayList<String>());
            }

            for (VariationItemData itemData : variationSummaryData.getVariationItems()) {
                for (Map.Entry<String, String> attributeSet : itemData.getVariationAttributes().entrySet()) {
                    List<String> valuesForAttribute = allVarData.get(attributeSet.getKey());
                    // Attributes whose key is not a listed dimension are skipped because get
                    // returns null. The contains check drops repeats, so colors Red, Blue, Red
                    // across items give [Red, Blue].
                    if (valuesForAttribute != null && !valuesForAttribute.contains(attributeSet.getValue())) {
                        valuesForAttribute.add(attributeSet.getValue());
                    }
                }
            }
        }

        return allVarData;
    }

    // get possible sizes for color selection
    @NonNull
    public static List<String> getSizesForColor(VariationSummaryData variationSummaryData, String color) {
        return getSecondaryVariations(variationSummaryData, "COLOR", color);
    }

    // get possible colors for size selection
    @NonNull
    public static List<String> getColorsForSize(VariationSummaryData variationSummaryData, String size) {
        return getSecondaryVariations(variationSummaryData, "SIZE", size);
    }

    // get additional values for given secondary var
    // may be possible that not all variations are available
    public static List<String> getSecondaryVariations(VariationSummaryData variationSummaryData,
            String primarySelectedVariationKey, String primaryVariationValue) {
        List<String> retList = new ArrayList<String>();
        // Needs at least two dimensions; with only one there is no other dimension to report.
        if (hasValidVariations(variationSummaryData) && primaryVariationValue != null
                && variationSummaryData.getVariationDimensions().size() > 1) {
            // finding the "other" key in a simpleton fashion - no idea how to handle more than 2 keys...
            String eligibleVar = null;
            // Takes the first dimension that differs from the primary key. With three or more
            // dimensions, any after it are ignored.
            for (String variationDimensionKey : variationSummaryData.getVariationDimensions()) {
                if (!variationDimensionKey.equals(primarySelectedVariationKey)) {
                    eligibleVar = variationDimensionKey;
                    break;
                }
            }

            for (VariationItemData itemData : variationSummaryData.getVariationItems()) {
                Map<String, String> attributes = itemData.getVariationAttributes();
                // Null when an item lacks the other dimension, and that null can then be added to
                // the list once.
                String secondaryVar = attributes.get(eligibleVar);
                // Example: items (Red,S), (Red,M) and (Blue,S) with primary COLOR=Red give [S, M].
                if (primaryVariationValue.equals(attributes.get(primarySelectedVariationKey))) {
                    // not currently expecting dupes, putting a check here since results affect ui
                    if (!retList.contains(secondaryVar)) {
                        retList.add(secondaryVar);
                    }
                }

            }
        }
        return retList;
    }

    public static VariationItemData getItemForVariationSelection(VariationSummaryData variationSummaryData,
            Bundle variationAttributes) {
        // variationAttributes should be complete
        if (hasValidVariations(variationSummaryData) && variationAttributes != null
                && variationAttributes.size() == variationSummaryData.getVariationDimensions().size()) {
            // The labeled continue drops an item at its first mismatched key. An item is returned
            // only when every selected key matches, and the first such item wins.
            outer: for (VariationItemData item : variationSummaryData.getVariationItems()) {
                for (String key : variationAttributes.keySet()) {
                    String varValue = variationAttributes.getString(key);
                    Map<String, String> attributes = item.getVariationAttributes();
                    // An item with no attribute map is compared as if it had no value for any key.
                    String itemAttributeValue = attributes != null ? attributes.get(key) : null;
                    if (!StringUtils.equals(varValue, itemAttributeValue)) {
                        continue outer;
                    }
                }
                return item;
            }
        }
        return null;
    }

    // Returns list of variant thumbnail urls in order they appear
    public static List<ColorVariationData> getVariationThumbnailUrls(@NonNull Context context,
            @NonNull VariationSummaryData variationSummaryData) throws AppException {
        List<ColorVariationData> allVariationThumbnails = new ArrayList<>();
        if (VariationUtils.hasValidVariations(variationSummaryData)
                && ProductDisplayUtils.hasColorVariation(variationSummaryData)) {
            List<String> processedColors = new ArrayList<>();
            for (VariationItemData item : variationSummaryData.getVariationItems()) {
                // Items without a COLOR attribute give null, which counts as one more color and is
                // added once.
                String color = item.getVariationAttributes().get("COLOR");
                if (!processedColors.contains(color)) {
                    ColorVariationItem colorData = new ColorVariationItem();
                    colorData.setName(color);
                    // Each color's thumbnail comes from the first item seen with that color, sized
                    // by the swatch height resource.
                    colorData.setImageThumbnailUrl(ProductServices.getImageUrl(context, item,
                            context.getResources().getDimension(R.dimen.variation_swatch_height)));
                    colorData.setRepresentativeTCIN(item.getTcin());

                    allVariationThumbnails.add(colorData);
                    processedColors.add(color);
                }
            }
        }
        return allVariationThumbnails;
    }

    public static boolean hasValidVariations(@Nullable VariationSummaryData variationSummaryData) {
        return variationSummaryData != null && CollectionUtils.isNotEmpty(variationSummaryData.getVariationItems())
                && CollectionUtils.isNotEmpty(variationSummaryData.getVariationDimensions());
    }

    public static boolean hasSelectedAllVariationDimensions(@Nullable VariationSummaryData variationSummaryData,
            @Nullable Bundle selectedVariationAttributes) {
        if (VariationUtils.hasValidVariations(variationSummaryData) && selectedVariationAttributes != null
                && variationSummaryData.getVariationDimensions().size() >= selectedVariationAttributes.size()) {
            for (String dimension : variationSummaryData.getVariationDimensions()) {
                if (!selectedVariationAttributes.containsKey(dimension)) {
                    // The user has not selected all the proper variants
                    return false;
                }
            }
            // The user has selected something for each variant.
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    public static String getSpinnerTitleForKey(@NonNull Context context, @NonNull String key) {
        // Any other key, including "COLOR", returns null.
        if ("SIZE".equals(key)) {
            return context.getString(R.string.pdp_size_select_header);
        } else if ("GIFTCARD_DELIVERY".equals(key)) {
            return context.getString(R.string.pdp_delivery_select_header);
        } else if ("GIFTCARD_DENOMINATIONS".equals(key)) {
            return context.getString(R.string.pdp_amount_select_header);
        } else {
            return null;
        }
    }

    public static int findColorPosition(List<String> varValues, String matcher) {
        int position = -1;

        // The loop never breaks, so the last matching index wins: [Red, Blue, Red] searched for
        // Red returns 2, and no match returns -1.
        for (int i = 0; i < varValues.size(); i++) {
            if (varValues.get(i).equals(matcher)) {
                position = i;
            }
        }

        return position;
    }

    @NonNull
    public static String getSecondaryDimensionKey(VariationSummaryData variationSummaryData, String dimensionKey) {
        String retVal = "";
        // Unlike getSecondaryVariations, this skips the validity check, so the data and its
        // dimension list must be non-null. It returns an empty string when no dimension differs
        // from dimensionKey.
        for (String key : variationSummaryData.getVariationDimensions()) {
            if (!key.equals(dimensionKey)) {
                retVal = key;
                break;
            }
        }
        return retVal;
    }
}
