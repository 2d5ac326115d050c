package com.elvivik.android.omniture;

import com.elvivik.android.omniture.cart.TrackCartProducts;
import com.elvivik.android.util.PriceFormatter;
import com.elvivik.android.util.StringUtils;

import java.util.List;

/**
 * Class for formatting the various return types on the Cart Service calls and storing them into a
 * String for use in Omniture.
 */
public class CartValueFormatter {

    /**
     * Formats the {@code List<TrackCartProducts>} into a String.
     *
     * @param trackCartProducts The trackCartProducts you wish to be formatted into a String
     * @return The formatted String
     */
    public static String parseProducts(List<TrackCartProducts> trackCartProducts) {
        // Builds ";id;quantity;price;events;variables" per product, joins products with commas and
        // ends with ";". Example: id "12", quantity 2, nothing else gives ";12;2;;;;".
        String productString;
        // A null list gives "". An empty list, or one where no product has an id, still gives ";".
        if (trackCartProducts == null) {
            productString = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < trackCartProducts.size(); i++) {
                TrackCartProducts product = trackCartProducts.get(i);
                // Products with an empty id are skipped entirely, including their separators.
                if (!StringUtils.isEmpty(product.getProductId())) {
                    builder.append(";");
                    builder.append(product.getProductId());
                    // The fields are positional, so each ";" is written even when its value is
                    // left out. A quantity or total price of 0 becomes an empty field, not "0".
                    builder.append(";");

                    // Quantity
                    if (product.getQuantity() != 0) {
                        builder.append(product.getQuantity());
                    }
                    builder.append(";");

                    // Total Price
                    if (product.getTotalPrice() != 0) {
                        builder.append(product.getTotalPrice());
                    }
                    builder.append(";");

                    //Events to track
                    if (!StringUtils.isEmpty(product.getEventsTotrack())) {
                        builder.append(product.getEventsTotrack());
                    }
                    builder.append(";");

                    // Variables to track
                    if (!StringUtils.isEmpty(product.getVariableToTrack())) {
                        builder.append(product.getVariableToTrack());
                    }

                    builder.append(",");
                }
            }
            // Removes the comma after the last product. The closing ";" below is appended whether
            // or not any product was written.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            builder.append(";");

            productString = builder.toString();
        }
        return productString;
    }

    /**
     * Formats the polling cart fulfillment information into the readable format for Omniture.
     *
     * @param isCartFlexFulfillment the fulfillment "type" to be sent to Omniture
     * @return formatted fulfillment string
     */
    public static String parseFullfillmentType(boolean isCartFlexFulfillment) {
        // Only two results: "eVar74=flexible" or "eVar74=standard".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("eVar74");
        stringBuilder.append("=");
        if (isCartFlexFulfillment) {
            stringBuilder.append("flexible");
        } else {
            stringBuilder.append("standard");
        }
        return stringBuilder.toString();
    }

    /**
     * Formats the events value that is to be tracked to Omniture.
     *
     * @param orderSubTotal The order Sub Total that is to be tracked under event 10
     * @param promoCost The Cost of discount Total that is to be tracked under event 11
     * @return The event string to be used for Omniture
     */
    public static String parseEventsValues(String orderSubTotal, String promoCost) {
        // Values are concatenated as given, so a null becomes "null". Example: "20" and "5" give
        // "event4|purchase|event10=20|event11=5".
        return "event4" +
                "|purchase" +
                "|event10=" + orderSubTotal +
                "|event11=" + promoCost;
    }

    /**
     * Formats the events value that is to be tracked to Omniture.
     *
     * @param orderSubTotal The order Sub Total that is to be tracked under event 10
     * @param promoCost The Cost of discount Total that is to be tracked under event 11
     * @param policId Tracking POL ID that is to be tracked under event 37
     * @param policShippingCost Tracking POL Shipping Cost that is to be tracked under event 38
     * @param policTotalCost Tracking POL Total Cost that is to be tracked under event 61
     * @return The event string to be used for Omniture
     */
    public static String parseEventsValues(String orderSubTotal, String promoCost,
            String policId, String policShippingCost, String policTotalCost) {
        // Same prefix as the two-argument form, with event37, event38 and event61 appended in that
        // order.
        return "event4" +
                "|purchase" +
                "|event10=" + orderSubTotal +
                "|event11=" + promoCost +
                "|event37=" + policId +
                "|event38=" + policShippingCost +
                "|event61=" + policTotalCost;
    }

    /**
     * Formats the promo id list into a String
     *
     * @param promoCode The promo id list you wish to be formatted into a String
     * @return The formatted String
     */
    public static String parsePromos(List<String> promoCode) {
        String promoString;
        // null gives "". A single element is returned as is, with no empty check, while the loop
        // below skips empty codes.
        if (promoCode == null) {
            promoString = "";
        } else if (promoCode.size() == 1) {
            promoString = promoCode.get(0);
        } else {
            // Joins non-empty codes with "|" and drops the last separator. Example: {"A", "", "B"}
            // gives "A|B", and an empty list gives "".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < promoCode.size(); i++) {
                String product = promoCode.get(i);
                if (!StringUtils.isEmpty(product)) {
                    builder.append(product);
                    builder.append("|");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            promoString = builder.toString();
        }
        return promoString;
    }

    /**
     * Rounds the sub total String.
     *
     * @param subTotal The sub total String to be rounded
     * @return The rounded String
     */
    public static String parseSubTotal(String subTotal) {
        // null gives ""; any other value is passed to PriceFormatter unchanged.
        if (subTotal == null) {
            return "";
        } else {
            return PriceFormatter.getRoundedValue(subTotal);
        }
    }

    /**
     * Formats a card list into a String.
     *
     * @param cards The card list you wish to be formatted into a String
     * @return The formatted String
     */
    public static String parseCards(List<String> cards) {
        String cardsString;
        // Same rules as parsePromos, but joined with ":". Example: {"x", "", "y"} gives "x:y"; a
        // single element is returned as is.
        if (cards == null) {
            cardsString = "";
        } else if (cards.size() == 1) {
            cardsString = cards.get(0);
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < cards.size(); i++) {
                String card = cards.get(i);
                if (!StringUtils.isEmpty(card)) {
                    builder.append(card);
                    builder.append(":");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            cardsString = builder.toString();
        }
        return cardsString;
    }
}
