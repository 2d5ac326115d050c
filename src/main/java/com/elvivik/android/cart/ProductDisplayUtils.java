/*
 * Static helpers that classify product data and turn it into display text for product lists and
 * detail pages. Most checks read one field of ProductItemData, ProductDetailData or the v3
 * ProductData and compare it with a string constant, a PurchasingChannel or an
 * InventoryAvailability value. Price text comes from two paths. getFormattedPrice chooses among
 * variation, collection and root price fields, then swaps placeholder phrases for string
 * resources. getFormattedStorePrice and hasInStoreSalePromotion first pass the v3 store price
 * through isPriceAvailable. No fields hold state; the methods read their arguments, Android
 * resources and, in isSuppressedItem, a feature flag.
 */
package com.elvivik.android.cart;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.data.products.IProductDetailData;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.data.products.v3.ProductData;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.PriceFormatter;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class ProductDisplayUtils {

    /**
     * Promotion label fragments matched case-sensitively with String.contains; e.g. a label "sale
     * price" matches both PRICE and SALE.
     */
    private static final String PRICE = "price";
    private static final String SALE = "sale";
    private static final String CLEARANCE = "clearance";
    private static final String GIFT_CARD_OFFER = "gift card offer";

    /**
     * Phrases compared against price strings that stand in place of an amount; two of them are
     * swapped for resource strings at the end of getFormattedPriceString.
     */
    private static final String TOO_LOW_TO_DISPLAY = "too low to display";
    private static final String PRICE_NOT_AVAILABLE = "price not available";
    private static final String PRICES_VARY_BY_STORE = "prices vary by store";
    /**
     * Delivery keywords looked for in a lowercased purchasing-channel string by getGiftcardType,
     * which maps each one to a one-letter code below.
     */
    private static final String MAIL = "mail";
    private static final String E_MAIL = "e-mail";
    private static final String MOBILE = "mobile";
    private static final String CART_SERVICE_PARAM_MOBILE = "M";
    private static final String CART_SERVICE_PARAM_EMAIL = "E";
    private static final String CART_SERVICE_PARAM_MAIL = "P";
    private static final String STRING_SPACE = " ";
    private static final String ADD_TO_CART_TO_SEE_PRICE = "add to cart to see price";
    private static final String INVALID_RETURN_POLICY_MESSAGE = "view our return policy";
    /**
     * Compared as a string, not as a number, in isPriceAvailable.
     */
    private static final String MIN_STORE_PRICE_VALUE = "0.01";
    /**
     * Exact, case-sensitive value of getEligibleFor that marks an item as eligible for add to
     * cart.
     */
    private static final String ELIGIBLE_FOR_ADD_TO_CART = "ADD_TO_CART";

    // =====================================
    // Product Data Checks
    // =====================================
    public static boolean promotionHasPriceCut(String label) {
        // Plain substring test, so any label containing "price" in exactly that lowercase form
        // counts; null or invalid labels give false.
        return (StringUtils.isValid(label) && label.contains(PRICE));
    }

    public static boolean promotionHasSale(String label) {
        // Either "clearance" or "sale" anywhere in the label marks a sale.
        return (StringUtils.isValid(label) && (label.contains(CLEARANCE) || label.contains(SALE)));
    }

    public static boolean promotionIsGiftCardOffer(String label) {
        return (StringUtils.isValid(label) && (label.contains(GIFT_CARD_OFFER)));
    }

    public static boolean hasPromotion(ProductItemData product) {
        return (CollectionUtils.isNotEmpty(product.getPromotions()));
    }

    public static boolean hasBulkShipmentTag(IProductItemData item) {
        return StringUtils.isValid(item.getBulkShipmentMsg());
    }

    public static boolean shouldShowRating(ProductItemData item) {
        // Ratings show when there is an average above zero or at least one review; only both being
        // zero hides them.
        return (item.getAverageRating() > 0 || item.getTotalReviews() > 0);
    }

    public static boolean isOutOfStock(ProductItemData item) {
        // The raw code is first mapped to an InventoryAvailability constant, so the comparison is
        // by constant identity rather than by string.
        return InventoryAvailability.getAvailabilityInvCode(item.getAvailabilityInvCode())
                == InventoryAvailability.OUT_OF_STOCK_ONLINE;
    }

    public static boolean isOnlineOnly(ProductItemData item) {
        return item.getPurchasingChannel() == PurchasingChannel.ONLINE_ONLY;
    }

    public static boolean isStoreOnly(ProductItemData item) {
        return item.getPurchasingChannel() == PurchasingChannel.STORE_ONLY;
    }

    public static boolean isOnlineAndInStore(ProductItemData item) {
        return item.getPurchasingChannel() == PurchasingChannel.ONLINE_AND_IN_STORE;
    }

    public static boolean isTooLowToDisplay(String price) {
        // The first phrase is matched ignoring case; the second only in exact lowercase.
        return (TOO_LOW_TO_DISPLAY.equalsIgnoreCase(price) || ADD_TO_CART_TO_SEE_PRICE.equals(price));
    }

    public static boolean isPriceNotAvailable(String price) {
        return (PRICE_NOT_AVAILABLE.equalsIgnoreCase(price));
    }

    private static boolean isPriceAvailable(ProductData item) {
        // A missing item or missing store price counts as unavailable before any price field is
        // read.
        if (item == null || item.getStorePrice() == null) {
            return false;
        }

        ProductData.Price storePrice = item.getStorePrice();
        String originalPrice = storePrice.getOriginalPrice();
        String currentPrice = storePrice.getCurrentPrice();
        if (!StringUtils.isValid(originalPrice) && !StringUtils.isValid(currentPrice)) {
            return false;
        }
        // Rejects the price when either present value sorts at or below "0.01" as a string; e.g.
        // "0.01" and "0.00" fail, while "12.99" passes because '1' sorts after '0'. A null value
        // is skipped here, so one good price is enough.
        if ((currentPrice != null && currentPrice.compareTo(MIN_STORE_PRICE_VALUE) <= 0) || (originalPrice != null
                && originalPrice.compareTo(MIN_STORE_PRICE_VALUE) <= 0)) {
            return false;
        }
        return true;
    }

    public static String getFormattedStorePrice(Context context, ProductData item) {
        String priceText;
        if (isPriceAvailable(item)) {
            ProductData.Price storePrice = item.getStorePrice();
            String formattedPrice = storePrice.getOriginalPrice();
            String formattedListPrice = storePrice.getCurrentPrice();
            // Here formattedPrice holds the original price and formattedListPrice the current one.
            // With no current price, the original is shown. When the two match ignoring case, the
            // original is also shown.
            if (formattedListPrice == null && formattedPrice != null) {
                priceText = PriceFormatter.getDollarString(formattedPrice);
            } else if (formattedPrice != null && formattedPrice.equalsIgnoreCase(formattedListPrice)) {
                priceText = PriceFormatter.getDollarString(formattedPrice);
            } else {
                // Every remaining case shows the current price; e.g. original "20.00" and current
                // "15.00" give the 15.00 amount, and a null original lands here too. parseDouble
                // throws NumberFormatException on a non-numeric string.
                if (formattedPrice != null && Double.parseDouble(formattedPrice) <
                        Double.parseDouble(formattedListPrice)) {
                    priceText = PriceFormatter.getDollarString(formattedListPrice);
                } else {
                    priceText = PriceFormatter.getDollarString(formattedListPrice);
                }
            }
        } else {
            // Unavailable store prices show the pdp_price_not_available resource instead of an
            // amount.
            priceText = context.getResources().getString(R.string.pdp_price_not_available);
        }
        return priceText;
    }

    public static Spannable getFormattedRegularStorePrice(Context context, ProductData productData) {
        // Reads the store price without a null check, so callers must pass data whose store price
        // and original price are set.
        String formattedPrice = PriceFormatter.getDollarString(productData.getStorePrice().getOriginalPrice());
        StringBuilder regPriceTextBuilder = new StringBuilder(context.getString(R.string.reg_price_prefix));
        regPriceTextBuilder.append(STRING_SPACE);
        regPriceTextBuilder.append(formattedPrice);
        Spannable regStorePrice = new SpannableString(regPriceTextBuilder.toString());
        // The strike covers the amount from its first occurrence to the end; e.g. prefix "Reg" and
        // amount "$10.00" give "Reg $10.00" with characters 4 to 10 struck.
        int index = regPriceTextBuilder.indexOf(formattedPrice);
        regStorePrice.setSpan(new StrikethroughSpan(), index, regPriceTextBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return regStorePrice;
    }

    public static boolean hasInStoreSalePromotion(ProductData item) {
        // A sale here means the current price is numerically below the original; both must be
        // present, and isPriceAvailable screens out missing or minimal prices first.
        if (isPriceAvailable(item)) {
            ProductData.Price storePrice = item.getStorePrice();
            return (storePrice.getCurrentPrice() != null && storePrice.getOriginalPrice() != null
                    && (Double.parseDouble(storePrice.getCurrentPrice()) <
                    Double.parseDouble(storePrice.getOriginalPrice())));
        }
        return false;
    }

    private static boolean isPricesVaryByStore(String price) {
        return (PRICES_VARY_BY_STORE.equalsIgnoreCase(price));
    }

    public static boolean isStoreSpecificPrice(Context context, String price) {
        // Matches against the store-only label from resources, so the result follows whatever
        // string the current resources supply.
        return context.getString(R.string.plp_purchasing_channel_store_only).equalsIgnoreCase(price);
    }

    public static String getGiftcardType(
            String purChannel) {
        String type = "";
        // "e-mail" is tested before "mail" because it contains "mail" and would otherwise map to
        // the postal code; e.g. "Gift Card E-mail Delivery" gives "E". No match returns an empty
        // string, and a null channel throws NullPointerException.
        if (purChannel.toLowerCase(Locale.US).contains(E_MAIL)) {
            type = CART_SERVICE_PARAM_EMAIL;
        } else if (purChannel.toLowerCase(Locale.US).contains(MAIL)) {
            type = CART_SERVICE_PARAM_MAIL;
        } else if (purChannel.toLowerCase(Locale.US).contains(MOBILE)) {
            type = CART_SERVICE_PARAM_MOBILE;
        }

        return type;
    }

    public static String getFormattedPrice(Context context, ProductItemData item, boolean shouldShowStorePrice) {
        // With shouldShowStorePrice set, a store-only item still shows a price when
        // isEligibleToShowStorePrice allows it; otherwise the store-only label is returned.
        // Without the flag, the two-argument overload applies.
        if (shouldShowStorePrice && isStoreOnly(item)) {
            if (isEligibleToShowStorePrice(item)) {
                return getFormattedPriceString(context, item);
            }
            return context.getString(R.string.plp_purchasing_channel_store_only);
        } else {
            return getFormattedPrice(context, item);
        }
    }

    public static String getFormattedPrice(Context context, ProductItemData item) {
        // 1. store-only will always show "in store only"
        if (isStoreOnly(item)) {
            return context.getString(R.string.plp_purchasing_channel_store_only);
        }
        return getFormattedPriceString(context, item);
    }

    private static String getFormattedPriceString(Context context, ProductItemData item) {
        // 2. else for variation parent
        String formattedPrice = null;
        // Reads the variation summary without a null check, so a variation parent must carry one;
        // a valid summary price wins over building a low/high range.
        if (isVariationParent(item)) {
            // 2a. if the variation summary price is available, use that
            if (StringUtils.isValid(item.getVariationSummary().getPrice())) {
                formattedPrice = item.getVariationSummary().getPrice();
            } else {
                // 2b. else parse through variation summary price
                formattedPrice = getPriceString(context,
                        item.getVariationSummary().getLowestPrice(),
                        item.getVariationSummary().getHighestPrice());
            }
            // 3. else for collection parent
        } else if (isCollectionParent(item)) {
            // 3a. if the collection summary is unavailable, (should be rare), use the regular price/list price
            // from the item object.
            if (item.getCollectionSummary() == null) {
                // Without a collection summary, the item's own formatted price is preferred over
                // its list price; if neither is valid, formattedPrice stays null and step 4 runs.
                if (StringUtils.isValid(item.getFormattedPrice())) {
                    formattedPrice = item.getFormattedPrice();
                } else if (StringUtils.isValid(item.getFormattedListPrice())) {
                    formattedPrice = item.getFormattedListPrice();
                }
            } else {
                // 3b. else use the formatted collection price
                formattedPrice = item.getCollectionSummary().getFormattedPrice();
                if (!StringUtils.isValid(formattedPrice)) {
                    // 3c. else parse through collection summary price
                    formattedPrice = getPriceString(context,
                            item.getCollectionSummary().getLowestSalePrice(),
                            item.getCollectionSummary().getHighestSalePrice());
                }
            }
        }
        // 4. else parse through root price
        if (formattedPrice == null) {
            // Step 4 also catches any earlier step that produced null, such as a range with a null
            // highest price. The last fallback, getLowestPrice, may itself be null and is returned
            // as is.
            if (StringUtils.isValid(item.getFormattedPrice())) {
                formattedPrice = item.getFormattedPrice();
            } else if (StringUtils.isValid(item.getLowestNewPrice())) {
                formattedPrice = item.getLowestNewPrice();
            } else if (StringUtils.isValid(item.getPriceInfoFormattedPrice())) {
                formattedPrice = item.getPriceInfoFormattedPrice();
            } else {
                formattedPrice = item.getLowestPrice();
            }
        }
        // if tooLowToDisplay Or pricesVaryByStore, then return "in store only" message
        if (StringUtils.isValid(formattedPrice)) {
            // Placeholders are replaced only after the source field is chosen, so they are caught
            // whichever step supplied them; real amounts pass through unchanged.
            if (isTooLowToDisplay(formattedPrice)) {
                formattedPrice = context.getString(R.string.plp_purchasing_channel_too_low);
            } else if (isPricesVaryByStore(formattedPrice)) {
                formattedPrice = context.getString(R.string.plp_purchasing_channel_store_only);
            }
        }
        return formattedPrice;
    }

    private static boolean isEligibleToShowStorePrice(ProductItemData item) {
        // Either the item's show-price flag or, for ProductDetailData only, pickup-in-store
        // eligibility allows a price; other item types without the flag get false.
        if (canShowPriceForStoreOnlyItems(item)) {
            return true;
        } else if (item != null && item instanceof ProductDetailData) {
            return getProductFFEligibleLabel((ProductDetailData) item);
        }
        return false;
    }

    public static boolean showPriceForOutOfStockItem(IProductItemData item) {
        // Show price for OOS items if there is no promo message.
        return !StringUtils.isValid(item.getPromotionalTag());
    }

    private static String getPriceString(Context context, String lowerPriceRaw, String higherPriceRaw) {
        String price;
        // A null low price, or one equal to the high price, yields just the high price; e.g. "$5"
        // and "$9" fill price_range_format with both, while null and "$9" give "$9".
        if (lowerPriceRaw == null || lowerPriceRaw.equals(higherPriceRaw)) {
            price = higherPriceRaw;
        } else {
            price = context.getString(R.string.price_range_format, lowerPriceRaw, higherPriceRaw);
        }
        return price;
    }

    public static boolean isCollectionParent(ProductItemData item) {
        // Null-safe, unlike most checks here, which dereference the item directly.
        return item != null && item.isCollectionParent();
    }

    public static boolean isVariationParent(ProductItemData item) {
        return item != null && item.isVariationParent();
    }

    public static boolean hasGiftcardVariation(VariationSummaryData variationSummary) {
        return hasVariation(variationSummary, "GIFTCARD_DENOMINATIONS");
    }

    public static boolean hasSizeVariation(VariationSummaryData variationSummary) {
        return hasVariation(variationSummary, "SIZE");
    }

    public static boolean hasColorVariation(VariationSummaryData variationSummary) {
        return hasVariation(variationSummary, "COLOR");
    }

    private static boolean hasVariation(VariationSummaryData variationSummary, String variationDimension) {
        // Dimension names are matched ignoring case; a null summary has no variations.
        return variationSummary != null
                && CollectionUtils.containsIgnoreCase(variationSummary.getVariationDimensions(), variationDimension);
    }


    public static String getPrimaryVariation(VariationSummaryData variationSummary) {
        // Anything without a size dimension, including a null summary, falls back to
        // GIFTCARD_DELIVERY.
        if (hasSizeVariation(variationSummary)) {
            return "SIZE";
        } else {
            return "GIFTCARD_DELIVERY";
        }
    }

    public static boolean shouldShowWeeklyAdPriceOverride(ProductItemData item) {
        // Weekly-ad overrides apply only to single items, neither collection nor variation
        // parents, that are not online-only.
        return (!isCollectionParent(item) && !isVariationParent(item) && !isOnlineOnly(item));
    }

    /**
     * Returns true if we have at least a TCIN and UPC for this product -- in these cases, the product can be added to
     * the registry.
     *
     * @param product IProductDetailData
     * @return true if we can add it to a registry else false.
     */
    public static boolean canAddProductToRegistry(IProductDetailData product) {
        boolean canAddToRegistry = false;

        // Collection and variation parents are never eligible, whatever identifiers they carry.
        if (!product.isCollectionParent() && !product.isVariationParent()) {
            String tcin = product.getTcin();
            String upc6 = product.getUPC();

            if (StringUtils.isNotBlank(tcin) && StringUtils.isNotBlank(upc6)) {
                canAddToRegistry = true;
            }
        }

        return canAddToRegistry;
    }

    public static boolean isPreorder(ProductItemData item) {
        return InventoryAvailability.getAvailabilityInvCode(item.getAvailabilityInvCode())
                == InventoryAvailability.PRE_ORDER;
    }

    public static boolean isPreRelease(ProductItemData item) {
        return InventoryAvailability.getAvailabilityInvCode(item.getAvailabilityInvCode())
                == InventoryAvailability.PRE_RELEASE;
    }

    public static boolean hasValidDPCI(ProductDetailData item) {
        // A lone "-" is rejected along with whatever StringUtils.isValid rejects.
        return (StringUtils.isValid(item.getDpci()) && !("-".equals(item.getDpci())));
    }

    public static boolean isValidReturnPolicyMessage(String message) {
        // Null gives false, and any message starting with "view our return policy", in any letter
        // case, is rejected.
        return message != null && !message.toLowerCase(Locale.US).startsWith(INVALID_RETURN_POLICY_MESSAGE);
    }

    /**
     * We need to keep the digital download logic for the case where virtual bundles feature flag is off and
     * isDigitalDownload returns true, but isVirtualBundles is false.  So we or here to check if either value is true.
     *
     * @param item The item.
     * @return true if item is suppressed else false
     */
    public static boolean isSuppressedItem(ProductDetailData item) {
        // With the flag on, virtual bundles are not suppressed and only the digital-download field
        // decides.
        boolean ret = item.isDigitalDownload();

        // Evaluate virtual bundle logic, if the feature is off.
        if (!FeatureFlags.isVirtualBundlesEnabled()) {
            ret = ret || isVirtualBundle(item);
        }
        return ret;
    }

    /**
     * Simple check to determine if a product is a virtual bundle or not.
     *
     * @param item The item data.
     * @return true if virtual bundle else false.
     */
    public static boolean isVirtualBundle(ProductItemData item) {
        // Exact, case-sensitive match on the relation item type.
        return StringUtils.equals(item.getRelationItemType(), "Virtual Bundle");
    }


    /**
     * Checks whether the item is marked as eligible for add to cart.
     */
    public static boolean isEligibleForAddToCart(ProductItemData item) {
        boolean isEligible = false;
        String eligibleAddToCart = item.getEligibleFor();
        // The match is case-sensitive, so "add_to_cart" does not qualify.
        if (StringUtils.isValid(eligibleAddToCart) && eligibleAddToCart.equals(ELIGIBLE_FOR_ADD_TO_CART)) {
            isEligible = true;
        }
        return isEligible;
    }

    /**
     * Checks the item's gift card delivery setting to determine if the item is an Apple gift card.
     *
     * @param productItemData The item data to check.
     * @return <code>true</code> if the item is an Apple gift card, <code>false</code> otherwise.
     */
    @Deprecated
    public static boolean isAppleGiftCard(ProductItemData productItemData) {
        if (productItemData != null) {
            // Requires both the brand flag and a delivery value of exactly "E-MAIL".
            String giftCardDelivery = productItemData.getGiftCardDelivery();
            boolean appleBrandEnabled = productItemData.isAppleBrand();
            boolean brandIsApple = StringUtils.equals(giftCardDelivery, "E-MAIL");
            return appleBrandEnabled && brandIsApple;
        }
        return false;
    }

    /**
     * Checks the item's gift card delivery setting and IAC id to determine if the item is an Apple gift card.
     *
     * @param productDetailData The item data to check.
     * @return <code>true</code> if the item is an Apple gift card, <code>false</code> otherwise.
     */
    @Deprecated
    public static boolean isAppleGiftCard(ProductDetailData productDetailData) {
        if (productDetailData != null) {
            String iacId = productDetailData.getIACID();
            // The cast selects the ProductItemData overload; without it, overload resolution would
            // pick this method again and recurse. A detail item also qualifies with the brand flag
            // and an IAC id of exactly "Giftcards".
            return isAppleGiftCard((ProductItemData) productDetailData) || (productDetailData
                    .isAppleBrand() && StringUtils.equals(iacId, "Giftcards"));
        }
        return false;
    }

    public static boolean getProductFFEligibleLabel(ProductDetailData item) {
        // Boolean.TRUE.equals treats a null flag as false instead of unboxing it and throwing.
        return (Boolean.TRUE.equals(item.isPickupInStoreEligible()));
    }

    public static boolean canShowPriceForStoreOnlyItems(ProductItemData item) {
        // Same null-as-false handling as getProductFFEligibleLabel.
        return (Boolean.TRUE.equals(item.isShowPriceForStoreOnlyItem()));
    }


    public static String getTCINForPDP(ProductItemData item) {
        if (item == null) {
            // A null item gives an empty string; a valid parent TCIN is preferred over the item's
            // own TCIN.
            return "";
        }
        return StringUtils.isValid(item.getParentTCIN()) ? item.getParentTCIN() : item.getTcin();
    }

    public static boolean isCartwheelOfferPossible(PurchasingChannel channel) {
        // Any channel except ONLINE_ONLY, including null, allows the offer.
        return channel != PurchasingChannel.ONLINE_ONLY;
    }

    /**
     * Parses the price string and divides the value by 100.
     */
    public static Double getPriceAsDouble(String doubleValue) {
        // Null input returns null rather than zero; e.g. if the string parses to 1299, the result
        // is 12.99.
        return doubleValue == null ? null : StringUtils.getDoubleValue(doubleValue) / 100d;
    }

    /**
     * Formats a price in US format with the given currency code; an invalid code keeps the default currency.
     */
    public static String formatPrice(double price, String locale) {
        NumberFormat priceFormatter = NumberFormat.getCurrencyInstance(Locale.US);

        try {
            // Currency.getInstance throws IllegalArgumentException for an unknown code and
            // NullPointerException for null; catching Exception covers both.
            priceFormatter.setCurrency(Currency.getInstance(locale));
        } catch (final Exception e) {
            // keep the default currency
        }
        return priceFormatter.format(price);
    }
}
