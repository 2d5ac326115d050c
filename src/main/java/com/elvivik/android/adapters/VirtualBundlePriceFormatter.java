package com.elvivik.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.cart.VirtualBundlePrices;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VirtualBundleList;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.List;

/**
 * A central place for the display of prices for 'virtual bundle' products.
 */
public final class VirtualBundlePriceFormatter {

    /*
     * "?" acts as a placeholder for when a price is not known.
     */
    private static final String NULL_PRICE_PLACEHOLDER = "?";

    /**
     * Private so the class is used only through its static methods.
     */
    private VirtualBundlePriceFormatter() {
        // nothing to do here!
    }

    /**
     * Shows the names of all of the given bundle lists, one bulleted text view per list, in the given container.
     * Any views already in the container are removed first.
     *
     * @param context the Android context used to determine resources
     * @param bundleListContainer the container that will house the list name text views
     * @param bundleLists the bundle lists whose names are shown
     */
    public static void showBundleListNames(Context context, ViewGroup bundleListContainer,
            List<? extends VirtualBundleList> bundleLists) {

        // clear the container holding the bundle list names first
        bundleListContainer.removeAllViews();

        // the "bulleted list" prefix string value
        final String bulletedPrefix = context.getString(R.string.bulleted_prefix);

        // create the list item view inflater
        LayoutInflater inflater = LayoutInflater.from(context);

        // iterate over all lists, add the list name as a view to the existing container
        for (VirtualBundleList bundleList : bundleLists) {

            // inflate, set text, add view to container
            TextView bundleListName = (TextView) inflater.inflate(R.layout.virtual_bundle_list, bundleListContainer, false);
            // Prefix and name are joined directly, so any space must come from the bulleted_prefix
            // string.
            bundleListName.setText(bulletedPrefix + bundleList.getListName());
            bundleListContainer.addView(bundleListName);
        }
    }

    /**
     * Sets the virtual bundle total price, calculated from the product and the selected bundle items, as formatted
     * text on the given view.
     *
     * @param priceTextView the text view to set the combined formatted price
     * @param product the product data to determine the main bundle price value
     * @param optionalSelections the sparse array mapping of selected optional bundle components
     */
    public static void setFormattedVirtualBundleTotalPrice(TextView priceTextView, ProductDetailData product,
            SparseArray<Double> optionalSelections) {

        // determine the total price by calculating the component and SKU prices
        double totalPrice = VirtualBundlePrices.calculateVirtualBundleTotalPrice(product, optionalSelections);

        // format the total price with the product currency code
        String formattedTotalPrice = ProductDisplayUtils.formatPrice(totalPrice,
                product.getPriceCurrencyCode());

        // set the formatted price on the view
        priceTextView.setText(formattedTotalPrice);
    }

    /**
     * Formats the "regular price" of a virtual bundle product: a red, bold prefix label followed by the price shown
     * with a strikethrough. A null price is shown as a placeholder.
     *
     * @param res the Android resources used to retrieve strings, etc.
     * @param formattedRegularPrice the formatted regular price of the content (excluding prefix label and
     * strikethrough styling)
     *
     * @return the styled price content
     */
    public static SpannableStringBuilder formatVirtualBundleRegularPrice(Resources res,
            String formattedRegularPrice) {

        // prefix to label the price
        final String labelPrefix = res.getString(R.string.virtual_bundle_price_prefix);

        // format the regular price with the follow content: prefix label with the price
        final String priceValue = formattedRegularPrice != null ? formattedRegularPrice : NULL_PRICE_PLACEHOLDER;
        // The spans below assume this format puts labelPrefix at index 0 and ends with the price.
        final String priceCompositeText = res.getString(R.string.virtual_bundle_regular_price, labelPrefix, priceValue);

        final SpannableStringBuilder formattedPriceText = new SpannableStringBuilder(priceCompositeText);

        // foreground colour span to specify the font/label colour
        final ForegroundColorSpan prefixForegroundSpan = new ForegroundColorSpan(
                res.getColor(R.color.target_red_2_primary));

        // strike-through styling for the price
        final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

        // boldStyleSpan for the label for strong emphasis
        final StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

        // the prefix label ends at the length of the configured label prefix
        final int amountStartIndex = priceCompositeText.length()
                - ((formattedRegularPrice != null) ? formattedRegularPrice.length() : 0);
        // Example: in a 10-character text ending with a 6-character price, the strikethrough
        // covers 4 to 10. When the price is null the range is empty, so the "?" placeholder is not
        // struck through.
        final int endIndex = labelPrefix.length();
        // INCLUSIVE_INCLUSIVE means text inserted later at either edge of a span also takes its
        // style.
        final int flags = Spanned.SPAN_INCLUSIVE_INCLUSIVE;

        // apply formatting to the prefix, then to the strike-through content
        formattedPriceText.setSpan(prefixForegroundSpan, 0, endIndex, flags);
        // The red colour and bold style cover exactly the prefix length, whatever the rest of the
        // text says.
        formattedPriceText.setSpan(boldStyleSpan, 0, endIndex, flags);
        formattedPriceText.setSpan(strikethroughSpan, amountStartIndex, priceCompositeText.length(), flags);

        return formattedPriceText;
    }

    /**
     * Formats the savings line for a virtual bundle product showing the user either the amount they would save or
     * the percentage saved. The amount is used if it is valid, otherwise the percentage.
     *
     * @param res the Android resources to retrieve string formats, etc.
     * @param product the product data
     * @return the savings in amount or % value
     */
    public static Spannable formatVirtualBundleSavings(Resources res, ProductDetailData product) {

        // store the resident product savings values
        final String formattedAmountSaved = product.getFormattedAmountSaved();
        // The amount wins whenever StringUtils.isValid accepts it. Otherwise the percentage format
        // is used.
        final String percentSaved = product.getPercentageSaved();

        // determine savings format resource configuration
        final boolean isSavingsByAmount = StringUtils.isValid(formattedAmountSaved);
        // Whichever string is chosen, a null value is shown as the "?" placeholder.
        final int savingsFormatStringResId = isSavingsByAmount ? R.string.bdp_amount_savings : R.string.bdp_pct_savings;

        // determine the savings amount value given the configuration
        final String amountSaved = isSavingsByAmount ? (formattedAmountSaved != null) ? formattedAmountSaved
                : NULL_PRICE_PLACEHOLDER : (percentSaved != null) ? percentSaved : NULL_PRICE_PLACEHOLDER;

        // return formatted virtual bundle savings line
        return formatVirtualBundleSavings(res, savingsFormatStringResId, amountSaved);
    }

    /**
     * Formats a virtual bundle savings line from the given format, the price prefix and the savings amount. The
     * prefix is styled as bold, red text.
     *
     * @param res the Android resources to retrieve string formats, etc.
     * @param savingsFormatStringResId the savings message format (with the prefix and savings amount params)
     * @param amountSaved the amount saved
     *
     * @return the formatted savings line, with savings prefixes styled as bold, red text and a savings amount
     */
    private static SpannableStringBuilder formatVirtualBundleSavings(Resources res, int savingsFormatStringResId,
            String amountSaved) {

        // prefix to label the savings
        final String labelPrefix = res.getString(R.string.virtual_bundle_price_prefix);

        // format the savings line with the follow content: prefix label with the amount of savings
        final String bdpSavingsLayoutText = res.getString(savingsFormatStringResId, labelPrefix, amountSaved);
        // The format receives the prefix first and the amount second.
        final SpannableStringBuilder formattedSavingsLayoutText = new SpannableStringBuilder(bdpSavingsLayoutText);

        // foreground colour span to specify the prefix label text
        final ForegroundColorSpan prefixForegroundSpan = new ForegroundColorSpan(
                res.getColor(R.color.target_red_2_primary));

        // boldStyleSpan for the label for strong emphasis
        final StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

        // prefix label ends at the length of the given configured label prefix string
        final int endIndex = labelPrefix.length();
        final int flags = Spanned.SPAN_INCLUSIVE_INCLUSIVE;

        // apply formatting to the prefix
        formattedSavingsLayoutText.setSpan(prefixForegroundSpan, 0, endIndex, flags);
        // The styling is correct only if the chosen format starts with the prefix. Otherwise the
        // bold red range covers other text.
        formattedSavingsLayoutText.setSpan(boldStyleSpan, 0, endIndex, flags);

        return formattedSavingsLayoutText;
    }
}
