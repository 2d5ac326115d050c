package com.elvivik.android.adapters;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.elvivik.android.ads.AdUnits;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.data.products.DisclaimerData;
import com.elvivik.android.data.products.IProductDetailData;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.PromotionData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.data.products.v3.ProductData;
import com.elvivik.android.data.products.v3.ProductData.Availability;
import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.cart.InventoryAvailability;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.PhoneNumberExtractor;
import com.elvivik.android.util.RatingViews;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CustomFontTextView;
import com.elvivik.android.view.DisclaimersLayout;
import com.elvivik.android.view.ViewPagerWithPageIndicator;
import com.elvivik.android.view.product.FactsDisclaimerView;
import com.elvivik.android.view.product.RatingInfoView;
import com.elvivik.ui.R;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.regex.MatchResult;

/**
 * A collection of utility methods, to assist with displaying {@link ProductDetailData} in product detail views.
 */
public final class ProductDetailViews {
    /**
     * Line break for text that goes through Html.fromHtml, where a plain newline would collapse to
     * a space.
     */
    private static final String HTML_NEWLINE = "<BR/>";

    /**
     * String resources formatted with two arguments, the bulleted prefix first and the identifier
     * value second; see addData.
     */
    private static final int DPCI_FORMAT = R.string.pdp_dpci_identifier_format;
    private static final int TCIN_FORMAT = R.string.pdp_tcin_identifier_format;
    private static final int UPC_FORMAT = R.string.pdp_upc_identifier_format;

    /**
     * The availability status of the last store item shown by {@link #showStoreStockState}.
     */
    public static String mItemAvailability;

    /**
     * This String will trigger a full site instead of the mobile site when a device loads the URL
     */
    private static final String FORCE_FULL_SITE = "?force-full-site=1";

    /**
     * Static helpers only; never instantiated.
     */
    private ProductDetailViews() {
        // Do nothing.
    }

    /**
     * Shows the price eyebrow when it is appropriate to do so.
     * <p/>
     * <ul>
     * <li>If no eyebrow is available, the view is hidden.</li>
     * <li>If the item is out of stock and no promotional tag is given, the view is hidden.</li>
     * <li>If a price cut exists, we'll show a yellow eyebrow with the price cut text color.</li>
     * <li>If a 'sale' exists we'll show a red eyebrow with the sale text color.</li>
     * <li>For gift card offers only, show grey text without a background color.</li>
     * </ul>
     *
     * @param eyebrow The view showing the eyebrow.
     */
    public static boolean showEyebrow(final Context context, final IProductItemData data, final TextView eyebrow) {
        // Passes no promo tag, so the item's own promotional tag is used and an out-of-stock item
        // gets no eyebrow.
        return showEyebrow(context, data, eyebrow, null);
    }

    /**
     *
     * @param context  The context
     * @param data The product
     * @param eyeBrow The eyebrow
     * @param promoTag Any promotional tag to use. If null, use default eyebrow/promo tag.
     *
     * @see #showEyebrow(android.content.Context, com.elvivik.android.data.products.IProductItemData,
     *         android.widget.TextView)
     */
    public static boolean showEyebrow(final Context context, final IProductItemData data, final TextView eyeBrow,
            final String promoTag) {
        boolean displayed = false;
        // A valid promo tag replaces the item's tag, and it also lets the eyebrow show for
        // out-of-stock items.
        boolean hasPromoTag = StringUtils.isValid(promoTag);
        String eyebrowString = hasPromoTag ? promoTag : data.getPromotionalTag();
        boolean hasPriceCut = ProductDisplayUtils.promotionHasPriceCut(eyebrowString);
        boolean hasSale = ProductDisplayUtils.promotionHasSale(eyebrowString);
        boolean hasGiftcardIncentive = ProductDisplayUtils.promotionIsGiftCardOffer(eyebrowString);
        // Both conditions must hold: either an explicit tag or an item in stock, and tag text
        // recognised as a price cut, sale or gift card offer. Any other tag text hides the view.
        if ((hasPromoTag || !data.isOutOfStock()) && (hasSale || hasPriceCut || hasGiftcardIncentive)) {
            int eyebrowTextColor = context.getResources().getColor(R.color.eyebrows_default_textcolor);
            // Zero is a fully transparent color. The gift card case gets no background, and a
            // color left by an earlier call on a reused view is cleared.
            int eyebrowColor = 0;
            // Check if a price cut exists.
            if (hasPriceCut) {
                // A price cut wins when the tag matches more than one kind; sale comes second and
                // gift card last.
                eyebrowColor = context.getResources().getColor(R.color.eyebrows_yellow);
                eyebrowTextColor = context.getResources().getColor(R.color.eyebrows_pricecut_textcolor);
            } else if (hasSale) {
                eyebrowColor = context.getResources().getColor(R.color.eyebrows_red);
                eyebrowTextColor = context.getResources().getColor(R.color.eyebrows_sale_textcolor);
            } else if (hasGiftcardIncentive) {
                eyebrowTextColor = context.getResources().getColor(R.color.eyebrows_text_grey);
                // Probably should set the eyebrow color, too?
            }
            eyeBrow.setBackgroundColor(eyebrowColor);
            eyeBrow.setTextColor(eyebrowTextColor);
            ViewUtils.setTextAndMakeVisible(eyeBrow, eyebrowString);
            displayed = true;
        } else {
            eyeBrow.setVisibility(View.GONE);
        }
        return displayed;
    }

    public static boolean showEyebrow(final Context context, final IProductItemData data, final TextView eyeBrow,
            final String promoTag, final boolean usePromoTag) {
        // With usePromoTag set, the pilot store always hides the eyebrow and returns false,
        // whatever the tag or stock state.
        boolean eyebrowShown = false;
        // Hide the eyebrow in the pilot store
        if (usePromoTag && StoreManager.isInPilotStore()) {
            ViewUtils.setToGone(eyeBrow);
        } else {
            eyebrowShown = showEyebrow(context, data, eyeBrow, promoTag);
        }
        return eyebrowShown;
    }

    public static void showSaleEyebrow(final Context context, final ProductData productData, final TextView eyeBrow) {
        // Shown only in the pilot store with an in-store sale. The text is the fixed sale string,
        // not the product's promotional tag.
        if (StoreManager.isInPilotStore() && ProductDisplayUtils.hasInStoreSalePromotion(productData)) {
            int eyebrowColor = context.getResources().getColor(R.color.eyebrows_red);
            int eyebrowTextColor = context.getResources().getColor(R.color.eyebrows_sale_textcolor);
            eyeBrow.setBackgroundColor(eyebrowColor);
            eyeBrow.setTextColor(eyebrowTextColor);
            ViewUtils.setTextAndMakeVisible(eyeBrow, context.getString(R.string.pdp_sale_eyebrow));
        } else {
            ViewUtils.setToGone(eyeBrow);
        }
    }

    /**
     * Decides if eyebrow should be visible about cartwheel deal on PDP
     *
     * @param cartwheelItemDetails  Item details from cartwheel API
     * @param productDetailData     product detail object (to see purchasing channel)
     * @param cartwheelEyebrow      eye brow text view showing cartwheel offer
     */
    public static void showCartwheelEyebrow(final CartwheelItemDetails cartwheelItemDetails,
            final ProductDetailData productDetailData, final TextView cartwheelEyebrow) {
        if (cartwheelEyebrow == null) {
            //View does not exist for this orientation/device.
            return;
        }
        boolean visible = hasCartwheelOffer(cartwheelItemDetails, productDetailData);
        cartwheelEyebrow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * shows Launch Cartwheel link on PLP and PDP
     *
     * @param cartwheelItemDetails  Item details from cartwheel API
     */
    public static void showLaunchCartwheel(final CartwheelItemDetails cartwheelItemDetails,
            final ProductDetailData productDetailData, final Button launchCartwheelButton) {
        // A null button is allowed and ignored, as with the cartwheel eyebrow.
        if (launchCartwheelButton != null) {
            boolean visible = hasCartwheelOffer(cartwheelItemDetails, productDetailData);
            launchCartwheelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the features for a product detail item.
     * <p/>
     * <ul>
     * <li>If features exist, they are always shown in an unordered list. Outside the details view, only the
     * configured number of features is shown.</li>
     * <li>If features do not exist, but a description does, the description is shown.</li>
     * </ul>
     */
    public static void showFeatures(final Context context, final ProductDetailData data, final View features,
            final boolean detailsView) {
        // Made visible first, and hidden again at the end only when there are no features, no
        // description and no identifier.
        features.setVisibility(View.VISIBLE);
        List<String> itemFeatures = data.getFeatures();
        boolean hasFeatures = itemFeatures != null && itemFeatures.size() > 0;
        // Markup is stripped here only for the validity test; the description is parsed again when
        // it is shown.
        String description = Html.fromHtml(data.getDescription()).toString();
        boolean hasDescription = StringUtils.isValid(description);
        boolean hasIdNumber = hasValidIdNumber(data);

        // Outside the details view the section works as a link to the full info. It is clickable
        // only when there is something more to show.
        if (!detailsView) {
            ImageView seeFullItemInfo = (ImageView) features.findViewById(R.id.pdp_see_full_item_info);
            boolean clickable = hasFeatures || hasDescription || hasIdNumber;
            features.setClickable(clickable);
            seeFullItemInfo.setVisibility(clickable ? View.VISIBLE : View.GONE);
        }
        LinearLayout featuresList = (LinearLayout) features.findViewById(R.id.pdpFeatures);

        int featureSize = 0;
        if (hasFeatures && itemFeatures != null) {
            boolean shouldDisplayDPCI;
            if (detailsView) {
                featureSize = itemFeatures.size();
                // The details view lists the DPCI with the other identifiers.
                shouldDisplayDPCI = false;
            } else {
                Resources res = context.getResources();
                // Example: with a configured size of 4 and a valid DPCI, three features are
                // listed, followed by the DPCI.
                featureSize = res.getInteger(R.integer.pdp_item_feature_size);
                // Only display the DPCI if not on the PDP details view, and
                // where appropriate and configured.
                shouldDisplayDPCI = !detailsView && ProductDisplayUtils.hasValidDPCI(data);
            }
            // Cleared before adding, so a second call on the same view does not duplicate entries.
            if (featuresList.getChildCount() > 0) {
                featuresList.removeAllViews();
            }

            if (shouldDisplayDPCI) {
                // We are only going to display one fewer of the regular
                // features as to make room for the DPCI.
                featureSize--;
            }

            String bulletedPrefix = context.getString(R.string.bulleted_prefix);
            // Bounded by both counts, so a configured size larger than the list just shows every
            // feature.
            for (int i = 0; i < featureSize && i < itemFeatures.size(); i++) {
                String feature = itemFeatures.get(i);
                StringBuilder builder = new StringBuilder();
                builder.append(bulletedPrefix).append(feature);

                CustomFontTextView featureEntry = new CustomFontTextView(context);

                featureEntry.setTextAppearance(context, R.style.pdpSpecialOffersSmall);
                // Each feature is parsed as HTML; text before its first colon becomes bold.
                formatSpannableText(featureEntry, context, Html.fromHtml(builder.toString()));

                featuresList.addView(featureEntry);

            }
            // Add the DPCI to the regular 'features' whenn we should only
            // display N-1 features.
            if (shouldDisplayDPCI) {
                CustomFontTextView dpciEntry = new CustomFontTextView(context);
                addData(context, dpciEntry, bulletedPrefix, DPCI_FORMAT, data.getDpci());
                featuresList.addView(dpciEntry);
            }
        } else {
            featuresList.setVisibility(View.GONE);
        }

        TextView desc = (TextView) features.findViewById(R.id.pdpDescriptionText);
        if (!hasFeatures || detailsView) {
            // There aren't any features, or we are using the details view. In either case, pretty much
            // we just want to show this text and make it selectable.
            // If there isn't a descriptionit might be because there are no features,
            // but the item still has identification numbers. In which case we display the
            // first available thing we can find - TCIN, UPC, or DPCI. If none are available
            // then we just set it to gone and thats the end of it.
            if (hasDescription) {
                ViewUtils.setTextAndMakeVisible(desc, Html.fromHtml(data.getDescription()));
                if (detailsView) {
                    desc.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else if (hasIdNumber && !hasFeatures && !hasDescription && !detailsView) {
                // Reached only outside the details view with no features and no description. A
                // single identifier is shown, chosen in the order used by addFirstIdNumber.
                addFirstIdNumber(context, desc, data);
                desc.setVisibility(View.VISIBLE);
            } else if (detailsView && !hasDescription) {
                // In the details view, an empty description hides its whole container rather than
                // only the text view.
                LinearLayout descriptionContainer = (LinearLayout) features.findViewById(R.id.pdpDescriptionContainer);
                descriptionContainer.setVisibility(View.GONE);
            }
        }
        if (!hasFeatures && !hasDescription && !hasIdNumber) {
            features.setVisibility(View.GONE);
        }
        // If there are identification numbers, and this is the details view, fill them
        // into the identifiers container.
        if (detailsView) {
            // Identifiers are appended in the order TCIN, UPC, DPCI, each only when valid. If the
            // container is absent, the block is skipped.
            LinearLayout identifiers = (LinearLayout) features.findViewById(R.id.pdpIdentifiers);
            if (identifiers != null) {
                identifiers.setVisibility(View.VISIBLE);
                TextView additionalHeader = (TextView) features.findViewById(R.id.pdpAdditionalInfoHeader);
                String bulletedPrefix = context.getString(R.string.bulleted_prefix);
                ViewUtils.setToVisible(additionalHeader);
                if (StringUtils.isValid(data.getTcin())) {
                    CustomFontTextView tcin = new CustomFontTextView(context);
                    addData(context, tcin, bulletedPrefix, TCIN_FORMAT, data.getTcin());

                    identifiers.addView(tcin);
                }
                if (StringUtils.isValid(data.getUPC())) {
                    CustomFontTextView upc = new CustomFontTextView(context);
                    addData(context, upc, bulletedPrefix, UPC_FORMAT, data.getUPC());

                    identifiers.addView(upc);
                }
                if (ProductDisplayUtils.hasValidDPCI(data)) {
                    CustomFontTextView dpci = new CustomFontTextView(context);
                    addData(context, dpci, bulletedPrefix, DPCI_FORMAT, data.getDpci());

                    identifiers.addView(dpci);
                }
            }
        }
    }

    /**
     * Determines whether or not the provided item details object contains any valid ID numbers.
     *
     * @param data
     */
    public static boolean hasValidIdNumber(final ProductDetailData data) {
        // DPCI validity is decided by ProductDisplayUtils rather than by the plain validity test
        // used for the other two.
        return StringUtils.isValid(data.getTcin()) 
                || StringUtils.isValid(data.getUPC()) 
                || ProductDisplayUtils.hasValidDPCI(data);
    }

    /**
     * Fill in the DPCI, TCIN, OR UPC as the first valid item in the array. Preference is given first to TCIN, then UPC,
     * then DPCI.
     */
    private static void addFirstIdNumber(final Context context, final TextView desc, final ProductDetailData data) {
        // Only the first valid identifier is written; if none is valid, the view's text is left
        // unchanged.
        String bulletedPrefix = context.getString(R.string.bulleted_prefix);
        // Check to be sure we have one valid ID number before we display a bogus bullet or something.
        if (StringUtils.isValid(data.getTcin())) {
            addData(context, desc, bulletedPrefix, TCIN_FORMAT, data.getTcin());
        } else if (StringUtils.isValid(data.getUPC())) {
            addData(context, desc, bulletedPrefix, UPC_FORMAT, data.getUPC());
        } else if (ProductDisplayUtils.hasValidDPCI(data)) {
            addData(context, desc, bulletedPrefix, DPCI_FORMAT, data.getDpci());
        }
    }

    /**
     * Helper method which properly styles and formats a text view for an identifier such as a DPCI, TCIN or UPC.
     * 
     * @param context
     *            The context.
     * @param view
     *            The TextView in which to apply the style and text values.
     * @param prefix
     *            A string containing the bulleted list prefix that should be added before the identifier.
     * @param format
     *            An integer resource id which represents the format of string that will be used to format the text.
     * @param value
     *            Value to be inserted into the formatted string
     */
    private static void addData(final Context context, final TextView view, final String prefix, final int format,
            final String value) {
        // The appearance is set before the text, so the spans applied next override color and
        // weight for the label part.
        view.setTextAppearance(context, R.style.pdpSpecialOffersSmall);
        // The format resource takes the prefix as its first argument and the value as its second;
        // its output is parsed as HTML.
        Spanned s = Html.fromHtml(context.getString(format, prefix, value));
        formatSpannableText(view, context, s);
    }

    /**
     * Helper method which styles the text before the first colon in bold and makes a phone number in the text
     * dialable.
     * 
     * @param view
     *            The TextView in which to apply the style and text values
     * @param v
     *            The spanned string.
     */
    private static void formatSpannableText(final TextView view, final Context context, final Spanned v) {
        // Spans from the parsed HTML are dropped here; only the bold label and the phone link
        // added below remain.
        String content = v.toString();
        SpannableStringBuilder style = new SpannableStringBuilder(content);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.pdp_black));
        int i = content.indexOf(':');
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        // With no colon, or a colon at index 0, the text is set plain and phone detection is
        // skipped as well. Example: in "Material: cotton" the colon is at index 8, so characters 0
        // to 7 become bold.
        if (i <= 0) {
            view.setText(style);
            return;
        }

        style.setSpan(boldSpan, 0, i, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(colorSpan, 0, i, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // A dial link is added only when some app handles ACTION_DIAL, so a device with no dialer
        // gets plain text.
        if (IntentHelper.supportsIntentAction(context, Intent.ACTION_DIAL)) {
            // A single match result is linked.
            MatchResult nums = PhoneNumberExtractor.matchPhoneNumber(content);
            if (nums != null) {
                String phoneNum = nums.group();
                style.setSpan(new PhoneNumberSpan(phoneNum, context), nums.start(), nums.end(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Without LinkMovementMethod the span's clicks would not reach PhoneNumberSpan.
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        view.setText(style);
    }

    /**
     * Shows the description of a product detail item, followed by its fine print and listing link.
     *
     * @param productDetail
     *            Product detail item
     * @param view
     *            The View element that encloses the description fields
     */
    public static void showLiteProductFeatures(final Context context, final AKQAProductDetailData productDetail,
            final View view) {
        view.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        // Appending the parsed HTML to a StringBuilder keeps only its text, so the view ends up
        // showing plain text.
        builder.append(Html.fromHtml(productDetail.getDescription()));

        if (StringUtils.isValid(productDetail.getFineprint())) {
            // Fine print follows the description, separated by one space.
            builder.append(String.format(" %s", productDetail.getFineprint()));
        }

        if (StringUtils.isValid(productDetail.getListingLink())) {
            String formattedListingLink = context.getString(R.string.listing_link_text,
                    productDetail.getListingLink());
            builder.append(formattedListingLink);
        }

        String details = builder.toString();
        // When there is text, the features list is hidden and the combined text goes into the
        // description view.
        if (StringUtils.isValid(details)) {
            ViewUtils.setToGone(view.findViewById(R.id.pdpFeatures));
            TextView desc = (TextView) view.findViewById(R.id.pdpDescriptionText);
            ViewUtils.setTextAndMakeVisible(desc, details);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the price disclaimer for the supplied data.
     *
     * @param priceDisclaimerView  The price disclaimer view.
     * @param productDetailData    The product data to display.
     */
    public static void showInStorePriceDisclaimer(final Context context, final ProductData productDetailData,
            final TextView priceDisclaimerView) {
        // The fixed store-price label is shown only when a store price can be formatted; a null
        // product hides it.
        if (productDetailData != null) {
            String price = ProductDisplayUtils.getFormattedStorePrice(context, productDetailData);
            if (ProductDisplayUtils.isPriceNotAvailable(price)) {
                ViewUtils.setToGone(priceDisclaimerView);
            } else {
                ViewUtils.setTextAndMakeVisible(priceDisclaimerView,
                        context.getString(R.string.plp_purchasing_status_store_price));
            }
        } else {
            ViewUtils.setToGone(priceDisclaimerView);
        }
    }

    /**
     *
     * @param context  The context
     * @param data The product
     * @param disclaimer The disclaimer
     * @param storePrice The store price
     * @param usePriceForDescription Should price for description be used
     *
     * @see {@link #showPriceDisclaimer(android.content.Context, com.elvivik.android.data.products.ProductItemData,
     *      android.widget.TextView, String)}
     */
    public static void showPriceDisclaimer(final Context context, final ProductItemData data, final TextView disclaimer,
            final String storePrice, final boolean usePriceForDescription) {
        // In the pilot store, usePriceForDescription hides the disclaimer outright.
        if (usePriceForDescription && StoreManager.isInPilotStore()) {
            ViewUtils.setToGone(disclaimer);
        } else {
            showPriceDisclaimer(context, data, disclaimer, storePrice);
        }
    }

    /**
     * Sets the text content of the price disclaimer.
     *
     * @param context
     *            The context.
     * @param data
     *            The item data.
     * @param disclaimer
     *            The disclaimer TextView.
     * @param storePrice
     *            The store price, or null.
     */
    public static void showPriceDisclaimer(final Context context, final ProductItemData data, final TextView disclaimer,
            final String storePrice) {
        // Made visible first. The store-price branch of setPriceDisclaimer only sets text and
        // relies on this.
        disclaimer.setVisibility(View.VISIBLE);
        final String formattedPrice = ProductDisplayUtils.getFormattedPrice(context, data);
        final boolean isTooLow = ProductDisplayUtils.isTooLowToDisplay(formattedPrice);
        setPriceDisclaimer(context, data, disclaimer, formattedPrice, storePrice, isTooLow);
    }

    /**
     * Sets the price disclaimer based on online only availability and/or online price and store price.
     *
     * @param context
     *            The context.
     * @param data
     *            The item data.
     * @param disclaimer
     *            The {@link TextView} containing the price disclaimer.
     * @param formattedPrice
     *            The result of calling {@link ProductDisplayUtils#getFormattedPrice(Context, ProductItemData)}.
     * @param storePrice
     *            The store price with currency formatting, or null.
     * @param isTooLow
     *            The result of calling {@link ProductDisplayUtils#isTooLowToDisplay(String)}. Accepts as a param so it is
     *            not re-evaluated.
     */
    private static void setPriceDisclaimer(final Context context, final ProductItemData data,
            final TextView disclaimer, final String formattedPrice, final String storePrice, final boolean isTooLow) {

        TextView priceDisclaimer = disclaimer;

        // Priority should be given first to valid store prices, and then to online prices.
        if (StringUtils.isValid(storePrice)) {
            // Any of these makes the store price stand on its own: the item is out of stock, the
            // online price is too low to show, the item is store-only, or the two prices differ.
            boolean shouldDisplayGray = data.isOutOfStock() || isTooLow || ProductDisplayUtils.isStoreOnly(data)
                    || !pricesMatch(formattedPrice, storePrice);

            if (shouldDisplayGray) {
                // Returns early so the online-price rules below cannot replace this label.
                priceDisclaimer.setText(context.getString(R.string.plp_purchasing_status_store_price));
                return;
            }
        }

        // Just an online price, or an online and store price that match.
        if (StringUtils.isValid(formattedPrice) && !data.isOutOfStock()) {
            // A too-low online price hides the disclaimer even when the item is sold online and in
            // store.
            if (isTooLow) {
                priceDisclaimer.setVisibility(View.GONE);
            } else if (ProductDisplayUtils.isOnlineAndInStore(data)) {
                ViewUtils.setTextAndMakeVisible(priceDisclaimer,
                        context.getString(R.string.plp_purchasing_status_online_price));
            } else {
                // online only/preorder items
                priceDisclaimer.setVisibility(View.GONE);
            }
        } else {
            // No online price, or the item is out of stock. This view should be hidden.
            priceDisclaimer.setVisibility(View.GONE);
        }
    }

    public static void showRatings(final Context context, final ProductDetailData data, final View ratingContainer,
            final View ratingTitle, final CustomerReviewData customerReviews, final boolean hideDisabledRatings) {
        // Zero reviews hide the block only when the caller asks for it; otherwise the
        // write-a-review state is shown.
        if (hideDisabledRatings && data.getTotalReviews() == 0) {
            ratingContainer.setVisibility(View.GONE);
        } else {
            showRatings(context, data, ratingContainer, ratingTitle, customerReviews);
        }

    }

    /**
     * Shows the rating system of a product (None, number of stars, preorder, pre release, etc).
     * <p/>
     * <ul>
     * <li>If the product is preordered or prereleased, the rating system is removed</li>
     * <li>If the product is a collection parent, the rating system is removed.</li>
     * <li>If the product has 0 reviews, then the user is able to enter the write a review screen and their
     * question/review ("Write a review")
     * <li>If the product has at least 1 review, the rating system consists of a single review and 3 links, the write a
     * review link, all reviews for the product link and the review
     */
    public static void showRatings(final Context context, final ProductDetailData data, final View ratings,
            final View ratingTitle, final CustomerReviewData reviewData) {

        // TODO -- Make sure this isn't a hard removal of the ratings that also
        // gets rid of the rating with stars after purchase.
        if (ProductDisplayUtils.isPreorder(data) || ProductDisplayUtils.isPreRelease(data) || data.isCollectionParent()) {
            ratings.setVisibility(View.GONE);
        } else {
            ratings.setVisibility(View.VISIBLE);
            ImageView reviews = (ImageView) ratings.findViewById(R.id.pdp_reviews);
            RatingBar ratingRating = (RatingBar) ratings.findViewById(R.id.ratingBar);

            // With no reviews, the block becomes a write-a-review entry. The review icon is
            // disabled, and of the three views only the no-reviews text is shown.
            if (data.getTotalReviews() == 0) {
                TextView averageRating = (TextView) ratings.findViewById(R.id.pdp_average_rating);
                TextView noReviews = (TextView) ratings.findViewById(R.id.pdp_no_reviews);
                ViewGroup writeReview = (ViewGroup) ratings.findViewById(R.id.pdp_write_a_review);
                noReviews.setText(context.getString(R.string.write_a_review));
                ratings.setClickable(true);
                writeReview.setVisibility(View.VISIBLE);
                reviews.setEnabled(false);

                ViewUtils.showFirstAndHideOthers(noReviews, reviews, averageRating);
            } else {
                // Whole rating area is clickable.
                ratings.setClickable(true);
                // Without review data, the preview, author and read-all link keep whatever they
                // held, though the area stays clickable.
                if (reviewData != null) {
                    View reviewAuthorArea = ratings.findViewById(R.id.pdp_review_author_container);
                    TextView reviewView = (TextView) ratings.findViewById(R.id.pdp_review_preview_text);
                    ViewUtils.setMultipleToVisible(reviewAuthorArea, reviewView);
                    reviewView.setText(reviewData.getReviewContent());

                    TextView author = (TextView) ratings.findViewById(R.id.pdp_review_author);
                    author.setText(context.getString(R.string.pdp_review_author_string,
                            reviewData.getCustomerName()));

                    TextView reviewLink = (TextView) ratings.findViewById(R.id.pdp_read_all_reviews_link);
                    // MessageFormat formats the count with locale grouping; in a US locale, 1234
                    // reviews reads as 1,234.
                    reviewLink.setText(MessageFormat.format(context.getString(R.string.pdp_read_all_reviews),
                            data.getTotalReviews()));
                }
            }

            // The stars are set in every visible case, including zero reviews.
            RatingViews
                    .setRating(context, ratingRating, (float) data.getAverageRating(), ratingTitle);
        }
    }

    /**
     * Hides the {@link ViewPagerWithPageIndicator} if there is only one image on the detail page. This is done by
     * testing if there is more than one image url in the provided list.
     *
     * @param imagePageIndicator
     *            Image view pager.
     * @param imageList
     *            The image urls.
     */
    public static void showImagePageIndicator(final ViewPagerWithPageIndicator imagePageIndicator,
            final List<String> imageList) {
        // This only ever hides the slider; a later call with several images does not show it
        // again.
        if (imageList == null || imageList.size() <= 1) {
            imagePageIndicator.hideSlider();
        }
    }

    /**
     * Shows the available promotions, if they exist and there is no cartwheel offer. Promotions are shown in the order
     * returned. If no container is specified, set containerId to null.
     *
     * @param container
     *            The outer promotion container.
     * @param hasCartwheelOffer
     *            True hides the container.
     * @param containerId
     *            The resource ID of the layout in which the promotion data should be added.
     */
    public static void showSpecialOffers(final Context context, final ProductDetailData data,
            final View container, final boolean hasCartwheelOffer, final Integer containerId) {
        // A cartwheel offer takes the place of the regular promotions.
        if (hasCartwheelOffer) {
            container.setVisibility(View.GONE);
        } else {
            showSpecialOffers(context, data, container, containerId);
        }

    }

    public static boolean showSpecialOffers(final Context context, final ProductDetailData data, final View container,
            final Integer containerId) {
        container.setVisibility(View.VISIBLE);

        boolean promotionsDisplayed = false;
        if (!hasPromotions(data)) {
            container.setVisibility(View.GONE);
        } else {
            List<PromotionData> promotions = data.getPromotions();

            LinearLayout promoContainer;
            // A non-null id must name a LinearLayout inside the container.
            if (containerId != null) {
                promoContainer = (LinearLayout) container.findViewById(containerId);
            } else {
                // A null resource indicates that the supplied container is a linear layout.
                promoContainer = (LinearLayout) container;
            }
            // Cleared on every call, so repeated calls never stack entries.
            promoContainer.removeAllViews();

            for (PromotionData pd : promotions) {
                String promoDescription = pd.getOfferDescription();
                // Promotions without a valid description are skipped and leave no bullet.
                if (StringUtils.isValid(promoDescription)) {
                    TextView promoView = new CustomFontTextView(context);
                    String bulletedPrefix = context.getString(R.string.bulleted_prefix);
                    promoView.setTextAppearance(context, R.style.pdpSpecialOffersSmall);
                    promoView.setText(bulletedPrefix + promoDescription);
                    promoContainer.addView(promoView);
                }
            }
        }

        return promotionsDisplayed;
    }

    private static boolean hasPromotions(final ProductDetailData data) {
        List<PromotionData> promotions = data.getPromotions();
        return promotions != null && !promotions.isEmpty();
    }

    /**
     * Decides if cartwheel section should be visible in Special offers section
     *
     * @param itemDetails  Item details from cartwheel API
     * @param productDetailData     product detail object (to see purchasing channel)
     * @return true if cartwheel offer is available for item
     */
    public static boolean hasCartwheelOffer(CartwheelItemDetails itemDetails,
            ProductDetailData productDetailData) {
        // Online-only items never count as having an offer. A null itemDetails short-circuits
        // before productDetailData is read, so productDetailData may be null only in that case.
        return itemDetails != null &&
            productDetailData.getPurchasingChannel() != PurchasingChannel.ONLINE_ONLY;
    }

    /**
     * Shows 'See in cartwheel' for cartwheel item on PDP
     *
     * @param cartwheelItemDetails Item details from cartwheel API
     * @param productDetailData product detail object (to see purchasing channel)
     * @param container container view for special offers
     * @param analyticsPageName page details for analytics
     */
    public static void showCartwheelOfferInfo(final CartwheelItemDetails cartwheelItemDetails,
            ProductDetailData productDetailData,
            final View container, final String analyticsPageName) {
        boolean hasCartwheelOffer = hasCartwheelOffer(cartwheelItemDetails, productDetailData);
        boolean hasPromotions = hasPromotions(productDetailData);
        // The outer container stays visible for promotions even when there is no cartwheel offer.
        container.setVisibility(hasCartwheelOffer || hasPromotions ? View.VISIBLE : View.GONE);
        View cartwheelOfferGroup = container.findViewById(R.id.pdp_special_offers_cartwheel_group);
        cartwheelOfferGroup.setVisibility(hasCartwheelOffer ? View.VISIBLE : View.GONE);
        if (hasCartwheelOffer) {
            TextView cartwheelTextView = (TextView) cartwheelOfferGroup.findViewById(R.id.pdp_special_offers_cartwheel);
            Resources resources = cartwheelTextView.getResources();
            final StringBuilder cartwheelText = new StringBuilder(
                    resources.getString(R.string.pdp_cartwheel_offer_description_bullet_prefix));

            // Example: a value of "1 off" gives the prefix followed by " - 1 off"; an invalid
            // value leaves the prefix alone.
            if (cartwheelItemDetails != null && StringUtils.isValid(cartwheelItemDetails.getValue())) {
                // Cartwheel price
                cartwheelText.append(" - ");
                cartwheelText.append(cartwheelItemDetails.getValue());
            }
            cartwheelTextView.setText(cartwheelText.toString());

            // The listener is replaced on each call with the current details and page name.
            cartwheelOfferGroup.findViewById(R.id.cartwheel_link).setOnClickListener(
                    new CartwheelOfferClickListener(cartwheelItemDetails, analyticsPageName));
        }
    }

    /**
     * Shows the hazard text for a product detail item.
     * <p/>
     * The hazard is hidden unless the product has disclaimers.
     *
     * @param data
     *            Product data to extract the hazard info from
     * @param view
     *            The View element that encloses the hazard fields
     */
    public static void showHazardText(final ProductDetailData data, final View view) {
        DisclaimersLayout disclaimerLayout = (DisclaimersLayout) view.findViewById(R.id.pdp_hazard);

        // Once the layout has loaded disclaimers, later calls leave both it and the section as
        // they are.
        if (!disclaimerLayout.isLoaded()) {
            List<DisclaimerData> disclaimers = data.getDisclaimers();
            if (CollectionUtils.isNotEmpty(disclaimers)) {
                ViewUtils.setMultipleToVisible(view, disclaimerLayout);
                disclaimerLayout.setDisclaimers(disclaimers);
            } else {
                ViewUtils.setMultipleToGone(view, disclaimerLayout);
            }
        }
    }

    public static void showFoodDisclaimerText(final Context context, final ProductDetailData data, final View view) {
        // The text is a fixed string; the product supplies only the flag.
        if (data.isGroceryDisclaimer()) {
            TextView hazardText = (CustomFontTextView) view.findViewById(R.id.pdpFoodDisclaimerText);
            hazardText.setText(context.getString(R.string.pdp_food_disclaimer));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void showShippingWarning(final ProductDetailData data, final View view) {
        int visibility = data.isShowShippingWarning() ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
    }

    /**
     * Formats an item URL to view the full site instead of the mobile site.
     *
     * @param itemURL
     *            Item URL to format
     * @return URL formatted to view the full site
     */

    public static String formatFullURL(final String itemURL) {
        // The suffix begins with '?' and is appended without inspecting the input, so it is added
        // the same way whether or not the URL already has a query.
        return itemURL + FORCE_FULL_SITE;
    }

    /**
     * Shows the Out of Stock text if the current item is out of stock.
     * <p/>
     * TODO Should this not be shown if there is not an eyebrow close by?
     */
    public static void showOutOfStock(final Context context, final ProductItemData data, final View priceContainer,
            final String storePrice) {
        // True whenever a store price is given; no comparison with the online price happens here.
        final boolean emptyOrMatchingStorePrice = StringUtils.isValid(storePrice);
        // A null container does nothing. A container without the out-of-stock text view is hidden.
        if (priceContainer != null) {
            TextView outOfStockView = (TextView) priceContainer.findViewById(R.id.outOfStockString);

            if (data.isOutOfStock() && outOfStockView != null) {
                priceContainer.setVisibility(View.VISIBLE);
                if (emptyOrMatchingStorePrice || ProductDisplayUtils.isOnlineAndInStore(data)) {
                    // The item has a store price or is sold both online and in store, so it is
                    // only out of stock online.
                    outOfStockView.setText(context.getResources().getString(R.string.plp_price_out_of_stock_online));
                } else {
                    outOfStockView.setText(context.getString(R.string.plp_price_out_of_stock));
                }
            } else {
                priceContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the text color of the price to grey if the item is out of stock in the store, unless in the pilot store. If
     * the price is too low to display or store specific, the color is kept.
     *
     * @param context
     *            The context.
     * @param priceContainer
     *            The TextView containing the price.
     * @param availabilityInStore
     *            The store availability of the item.
     */
    public static void setPriceStyle(final Context context, final TextView priceContainer,
            final AvailabilityInStore availabilityInStore) {
        // The pilot store, or unknown availability, leaves the color unchanged.
        if (!StoreManager.isInPilotStore() && availabilityInStore != null) {
            if (StoreCapabilities.isOutOfStock(availabilityInStore.getAvailabilityStatus())) {
                // The view must already hold the formatted price as a String for the cast and the
                // checks below.
                String formattedPrice = (String) priceContainer.getText();
                boolean isMapRestricted = ProductDisplayUtils.isStoreSpecificPrice(context, formattedPrice);

                if (!ProductDisplayUtils.isTooLowToDisplay(formattedPrice) && !isMapRestricted) {
                    priceContainer
                            .setTextColor(context.getResources().getColor(R.color.filtering_grey));
                }
            }
        }
    }

    /**
     * Sets the in store price. To display a strike through price, the store must have a sale promotion.
     *
     * @param context
     *            The context
     * @param productDetailData
     *            The product detail data
     * @param priceContainerView
     *            The offer price view.
     * @param discountedPriceContainerView
     *            The regular price view.
     */
    public static void showInStorePrice(final Context context, final ProductData productDetailData,
            final TextView priceContainerView, final TextView discountedPriceContainerView) {
        // A null product leaves both views untouched.
        if (productDetailData != null) {
            ViewUtils.setToVisible(priceContainerView);
            String price = ProductDisplayUtils.getFormattedStorePrice(context, productDetailData);
            priceContainerView.setText(price);

            if (ProductDisplayUtils.hasInStoreSalePromotion(productDetailData)) {
                CharSequence regularPrice = ProductDisplayUtils.getFormattedRegularStorePrice(context, productDetailData);
                // Set as SPANNABLE so spans such as a strike-through can be applied to the regular
                // price afterwards.
                discountedPriceContainerView.setText(regularPrice, TextView.BufferType.SPANNABLE);
                ViewUtils.setToVisible(discountedPriceContainerView);
            } else {
                ViewUtils.setToGone(discountedPriceContainerView);
            }

            Availability storeAvailability = productDetailData.getStoreAvailability();

            // A shown price for an item out of stock at the store turns grey; the
            // price-not-available text keeps the normal color.
            if (!ProductDisplayUtils.isPriceNotAvailable(price.toString()) && storeAvailability != null
                    && StoreCapabilities.isOutOfStock(storeAvailability.getAvailabilityStatus())) {
               priceContainerView.setTextColor(context.getResources().getColor(R.color.filtering_grey));
            }
        }
    }

    /**
     *
     * @param context  The context
     * @param data    The item data
     * @param price      The price
     * @param strike     The strikethrough price
     * @param isInStore  Are we in store
     * @see {@link #showPrice(android.content.Context, com.elvivik.android.data.products.IProductItemData,
     *         android.widget.TextView, String)}
     */
    public static void showPrice(final Context context, final IProductItemData data, final TextView price,
            final String strike, final boolean isInStore) {
        // In-store mode hides the price in the pilot store. Elsewhere, a valid strike value is
        // shown in place of the online price.
        if (isInStore) {
            if (StoreManager.isInPilotStore()) {
                ViewUtils.setToGone(price);
            } else {
                // The color is reset first, because a reused view may have been turned grey by an
                // earlier call.
                price.setTextColor(context.getResources().getColor(R.color.price_textcolor));
                String formattedPrice = data.getPriceForDisplay(context, true);
                showAppropriatePrice(context, price, StringUtils.isValid(strike), strike, formattedPrice);
            }
        } else {
            showPrice(context, data, price, strike);
        }
    }

    /**
     * Sets the price and strike through on a text view provided.
     *
     * @param context
     *            The context.
     * @param data
     *            The data containing the price.
     * @param price
     *            The text view for the price.
     */
    public static void showPrice(final Context context, final IProductItemData data, final TextView price) {
        showPrice(context, data, price, null);
    }

    /**
     * Gets the price for display based, either the price or the price range. If no price is available, the view is
     * hidden.
     * <p/>
     * The format is price, strike through price.
     *
     * @param data
     *            The item data.
     * @param strikeThroughT
     *            A {@link TextView} in which a strike through price is shown if strike through prices exist.
     */
    public static void showPrice(final Context context, final IProductItemData data, final TextView strikeThroughT,
            final String storePrice) {
        // The color is reset for the same reason; it may be set to grey again below.
        strikeThroughT.setTextColor(context.getResources().getColor(R.color.price_textcolor));

        String formattedPrice = data.getPriceForDisplay(context);
        boolean hasStorePrice = StringUtils.isValid(storePrice);
        showAppropriatePrice(context, strikeThroughT, hasStorePrice, storePrice, formattedPrice);

        // With no store price, an out-of-stock item either keeps its price in grey or has it
        // hidden.
        if (data.isOutOfStock() && !hasStorePrice) {
            boolean showPrice = ProductDisplayUtils.showPriceForOutOfStockItem(data);
            if (showPrice) {
                strikeThroughT.setTextColor(context.getResources().getColor(R.color.filtering_grey));
            } else {
                strikeThroughT.setVisibility(View.GONE);
            }
        }
    }

    private static void showAppropriatePrice(final Context context, final TextView priceView, final boolean isInStore,
            final String storePrice, final String formattedPrice) {
        // A store price is shown as given; the too-low style and the empty check apply only to the
        // online price.
        final String price = isInStore ? storePrice : formattedPrice;
        ViewUtils.setTextAndMakeVisible(priceView, price);

        if (!isInStore && ProductDisplayUtils.isTooLowToDisplay(formattedPrice)) {
            // Too-low prices get a different text appearance rather than being hidden.
            priceView.setTextAppearance(context, R.style.pdpAddToCartToSeePrice);
        }

        if (!isInStore && !StringUtils.isValid(formattedPrice)) {
            priceView.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param context The context to use when retrieving the string
     * @param data The product details
     * @param currentPrice The view displaying the current price
     * @return true if channel is being shown on PDP
     */
    public static boolean showChannel(final Context context, final IProductDetailData data,
            final TextView currentPrice) {
        boolean visible = false;
        PurchasingChannel purchasingChannel = data.getPurchasingChannel();
        // A null channel leaves the view as it was, neither hidden nor changed, and returns false.
        if (purchasingChannel != null) {
            visible = true;
            currentPrice.setVisibility(View.VISIBLE);
            String channelStr = PurchasingChannel.getString(context, purchasingChannel);
            ViewUtils.setTextAndMakeVisible(currentPrice,
                    context.getString(R.string.plp_purchasing_channel_format, channelStr));
        }
        return visible;
    }

    /**
     * Shows bulk shipping tag if product is in bulk shipmment tag List
     *
     * @param itemData Product whose shipment tag needs to be checked
     * @param view TextView  element to  display the bulk shipping tag
     */
    public static void showBulkShippingTag(final IProductDetailData itemData,
            final TextView view) {

        if (ProductDisplayUtils.hasBulkShipmentTag(itemData)) {
            ViewUtils.setTextAndMakeVisible(view, itemData.getBulkShipmentMsg());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void showAvailabilityContainer(final Context context, final ProductDetailData productData,
            final ViewGroup availabilityContainer) {
        // Online-only, preorder and pre-release items, and collection or variation parents, hide
        // the availability section.
        boolean preorderState = ProductDisplayUtils.isOnlineOnly(productData)
                || ProductDisplayUtils.isPreorder(productData)
                || ProductDisplayUtils.isPreRelease(productData)
                || productData.isCollectionParent()
                || productData.isVariationParent();

        if (preorderState) {
            availabilityContainer.setVisibility(View.GONE);
        } else {
            availabilityContainer.setVisibility(View.VISIBLE);
            View stockStates = availabilityContainer.findViewById(R.id.pdp_stock_states);
            View findStore = availabilityContainer.findViewById(R.id.pdp_find_in_a_target_store);
            // Without a relevant store, a find-a-store prompt replaces the stock states.
            if (!StoreManager.hasRelevantStore(context)) {
                ViewUtils.showFirstAndHideOthers(findStore, stockStates);
            } else {
                ViewUtils.showFirstAndHideOthers(stockStates, findStore);
            }
        }
    }

    /**
     * Set the store stock state for the item.
     *
     * @param stockStates
     *            The container for the stock states.
     * @param myStore
     *            The stock state in a particular {@link BaseTargetLocation}.
     * @param targetLocation
     *            The {@link BaseTargetLocation} for the inventory item.
     */
    public static void showStoreStockState(final Context context, final ViewGroup stockStates,
            final AvailabilityInStore myStore, final BaseTargetLocation targetLocation) {
        // Nothing changes unless both the container and the location are given.
        if (stockStates != null && targetLocation != null) {
            LinearLayout infoContainer = (LinearLayout) stockStates.findViewById(R.id.pdp_stock_status_container);
            infoContainer.setVisibility(View.VISIBLE);
            TextView stockMessage = (TextView) stockStates.findViewById(R.id.pdp_stock_status_text);
            ImageView stockImage = (ImageView) stockStates.findViewById(R.id.pdp_stock_state_image);
            // A null store result shows the same unknown state as an unrecognised code, but leaves
            // mItemAvailability as it was.
            if (myStore == null) {
                stockMessage.setText(Html.fromHtml(context.getString(R.string.sorry_not_available)));
                stockImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_unknown));
            } else {
                String availabilityCode = myStore.getAvailabilityStatus();
                // Recorded before classification, so unrecognised codes are stored too.
                mItemAvailability = availabilityCode;
                String storeName = targetLocation.getName();
                // Out of stock is checked first; only the in-stock and limited states get aisle
                // text.
                if (StoreCapabilities.isOutOfStock(availabilityCode)) {
                    stockMessage.setText(Html.fromHtml(String.format(context.getString(R.string.out_of_stock),
                            storeName)));
                    stockImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_out_of_stock));
                } else if (StoreCapabilities.isInStock(availabilityCode)) {
                    stockMessage.setText(Html.fromHtml(formatAvailabilityText(context.getString(R.string.in_stock),
                            context.getString(R.string.find_in_aisle), myStore, targetLocation)));
                    stockImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_in_stock));
                } else if (StoreCapabilities.isLimitedStock(availabilityCode)) {
                    stockMessage.setText(Html.fromHtml(formatAvailabilityText(context.getString(R.string.limited_supply),
                            context.getString(R.string.find_in_aisle), myStore, targetLocation)));
                    stockImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_limited));
                } else {
                    stockMessage.setText(Html.fromHtml(context.getString(R.string.sorry_not_available)));
                    stockImage.setImageDrawable(context.getResources().getDrawable(R.drawable.availability_unknown));
                }
            }
        }
    }

    private static String formatAvailabilityText(final String stockFormat, final String aisleFormat,
            final AvailabilityInStore availability, final BaseTargetLocation targetLocation) {
        StringBuilder stockMessage = new StringBuilder();
        // The stock format receives the store name as its only argument.
        stockMessage.append(String.format(stockFormat, targetLocation.getName()));
        // An aisle is shown only with a department; an aisle alone adds nothing. Example: aisle
        // "G12" and department "TOYS" add a line built from the aisle format with "G12" and
        // "toys".
        if (StringUtils.isValid(availability.getAisleDisplayString())
                && StringUtils.isValid(availability.getDepartment())) {
            stockMessage.append(HTML_NEWLINE);
            stockMessage.append(String.format(aisleFormat, availability.getAisleDisplayString(),
                    availability.getDepartment().toLowerCase(Locale.US)));
        } else if (StringUtils.isValid(availability.getDepartment())) { 
            stockMessage.append(HTML_NEWLINE);
            stockMessage.append(availability.getDepartment().toLowerCase(Locale.US));
        }

        return stockMessage.toString();
    }

    /**
     * Shows the variation selection options, if they exist.
     *
     * @param productDetail
     * @param variationSection
     *            The section whose variation containers are shown or hidden.
     */
    public static boolean showVariations(final VariationSummaryData productDetail, final View variationSection) {
        boolean variationsDisplayed = true;

        // getVariationItems must not return null whenever productDetail is non-null.
        if (productDetail == null || productDetail.getVariationItems().size() == 0) {
            variationSection.setVisibility(View.GONE);
            variationsDisplayed = false;
        } else {
            variationSection.setVisibility(View.VISIBLE);
            boolean isGiftCard = ProductDisplayUtils.hasGiftcardVariation(productDetail);
            boolean hasSize = ProductDisplayUtils.hasSizeVariation(productDetail);
            boolean hasColor = ProductDisplayUtils.hasColorVariation(productDetail);
            View sizeContainer = variationSection.findViewById(R.id.pdp_variation_dimension_1);
            View firstContainer = variationSection.findViewById(R.id.pdp_variation_dimension_2);
            View colorContainer = variationSection.findViewById(R.id.color_select_container);

            // Gift cards use both dimension containers and never the color picker.
            if (isGiftCard) {
                ViewUtils.setMultipleToVisible(sizeContainer, firstContainer);
                colorContainer.setVisibility(View.GONE);
            } else if (hasSize && hasColor) {
                // INVISIBLE rather than GONE, so the second dimension keeps its space in the
                // layout.
                firstContainer.setVisibility(View.INVISIBLE);
                ViewUtils.setMultipleToVisible(sizeContainer, colorContainer);
            } else if (hasSize) {
                sizeContainer.setVisibility(View.VISIBLE);
                firstContainer.setVisibility(View.INVISIBLE);
                colorContainer.setVisibility(View.GONE);
            } else if (hasColor) {
                // With neither size nor color, the containers keep their previous visibility while
                // the section is shown and true is returned.
                ViewUtils.showFirstAndHideOthers(colorContainer, sizeContainer, firstContainer);
            }
        }

        return variationsDisplayed;
    }

    /**
     *
     * @param keepVisible If set to true, then the button will be visible regardless of the circumstances
     * @param addToRegistry When set to true, then add to cart is explicitly disabled
     * @see {@link #showAddToCart(android.content.Context, com.elvivik.android.data.products.ProductDetailData,
     *              android.widget.Button, boolean)}
     */
    public static boolean showAddToCart(final Context context, final ProductDetailData itemData,
            final Button addToCartButton, final String storePrice, final boolean keepVisible,
            final boolean addToRegistry) {
        // In some circumstances, Add To Cart must be explicitly disabled, but should no other criteria be met.
        if (addToRegistry) {
            // Returns before touching the button, so its visibility, text and background stay as
            // they were.
            return false;
        }
        return showAddToCart(context, itemData, addToCartButton, storePrice, keepVisible);
    }

    /**
     * @param keepVisible  If set to true, then the button will be visible regardless of the circumstances
     * @see {@link #showAddToCart(android.content.Context, com.elvivik.android.data.products.ProductDetailData,
     *              android.widget.Button, boolean)}
     */
    public static boolean showAddToCart(final Context context, final ProductDetailData itemData,
            final Button addToCartButton, final boolean keepVisible) {
        return showAddToCart(context, itemData, addToCartButton, null, keepVisible);
    }

    /**
     * Shows the Add to Cart button for the supplied {@link ProductDetailData}. The shopping cart
     * color is always red, but the button has a red and disabled state.
     * <p/>
     * The button is disabled for variation parents, and, when kept visible, whenever add to cart should be disabled.
     *
     * TODO -- This is supposed to be what we call when we get into the six state world.
     *
     * @param context
     *            The context
     * @param itemData
     *            {@link ProductDetailData} object
     * @param addToCartButton
     *            The {@link Button} contain the text
     * @param storePrice
     *            The store price {@link String}, or null if the item is an online only item.
     * @return True if add to cart is enabled. False otherwise.
     */
    @SuppressLint("NewApi")
    public static boolean showAddToCart(final Context context, final ProductDetailData itemData,
            final Button addToCartButton, final String storePrice, final boolean keepVisible) {
        boolean addToCartEnabled = false;

        // Made visible first; hidden again below only when add to cart is disabled and the button
        // is not kept visible.
        addToCartButton.setVisibility(View.VISIBLE);
        // PreOrder the text should be added to cart
        if (InventoryAvailability.getAvailabilityInvCode(itemData.getAvailabilityInvCode()) ==
                InventoryAvailability.PRE_ORDER) {
            // Only preorder changes the label; other states keep the button's current text.
            addToCartButton.setText(context.getString(R.string.preorder_add_to_cart));
        }

        String formattedPrice = ProductDisplayUtils.getFormattedPrice(context, itemData);
        // At this point the variable holds the disable decision: true means add to cart is off.
        addToCartEnabled = shouldDisableAddToCart(itemData, storePrice, formattedPrice);
        if (addToCartEnabled && !keepVisible) {
            addToCartButton.setVisibility(View.GONE);
        }

        // Variation parents, and disabled buttons that are kept visible, get the disabled
        // background and return false. Everything else gets the active selector and returns true.
        if (itemData.isVariationParent() || (addToCartEnabled && keepVisible)) {
            // Jelly Bean and later set the background through ViewUtils; older versions use
            // setBackgroundDrawable.
            if (VersionUtils.hasJellyBean()) {
                ViewUtils.setButtonBackground(addToCartButton,
                        context.getResources().getDrawable(R.drawable.btn_red_disabled));
            } else {
                addToCartButton.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.btn_red_disabled));
            }
            addToCartEnabled = false;
        } else {
            if (VersionUtils.hasJellyBean()) {
                ViewUtils.setButtonBackground(addToCartButton, context.getResources()
                        .getDrawable(R.drawable.btn_red_selector));
            } else {
                addToCartButton.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.btn_red_selector));
            }
            addToCartEnabled = true;
        }

        return addToCartEnabled;
    }

    private static boolean shouldDisableAddToCart(final ProductDetailData itemData, final String storePrice,
            final String onlinePrice) {
        boolean disabled = false;
        boolean hasStorePrice = StringUtils.isValid(storePrice);
        // Order matters. Items with the FF eligible label that are store-only or out of stock
        // online stay enabled before the price-mismatch check could disable them.
        if (ProductDisplayUtils.isStoreOnly(itemData) && ProductDisplayUtils.getProductFFEligibleLabel(itemData)) {
            // This shall suffice if a store only item
            disabled = false;
        } else if (InventoryAvailability.getAvailabilityInvCode(itemData.getAvailabilityInvCode()) ==
                InventoryAvailability.OUT_OF_STOCK_ONLINE &&
                ProductDisplayUtils.getProductFFEligibleLabel(itemData)) {
            // This shall suffice if out of online stock
            disabled = false;
        } else if (hasStorePrice && !pricesMatch(onlinePrice, storePrice)) {
            // A store price that differs from the online one disables the button ahead of the
            // stock checks.
            disabled = true;
        } else if (InventoryAvailability.getAvailabilityInvCode(itemData.getAvailabilityInvCode()) ==
                InventoryAvailability.OUT_OF_STOCK_ONLINE ||
                InventoryAvailability.getAvailabilityInvCode(itemData.getAvailabilityInvCode()) ==
                        InventoryAvailability.OTHER ||
                InventoryAvailability.getAvailabilityInvCode(itemData.getAvailabilityInvCode()) ==
                        InventoryAvailability.PRE_RELEASE ||
                ProductDisplayUtils.isCollectionParent(itemData)) {
            disabled = true;
        } else {
            disabled = false;
        }

        return disabled;
    }

    /**
     * Because prices can be returned with a different number of digits beyond the decimal, this method uses the local
     * currency format to match formatted prices.
     *
     * @param onlinePrice  The online price
     * @param storePrice    The store price
     * @return True if prices match. False otherwise.
     */
    public static boolean pricesMatch(final String onlinePrice, final String storePrice) {
        boolean match = false;

        // Either price being null gives false.
        if (onlinePrice != null && storePrice != null) {
            // Set to true if the formatted strings match.
            if (onlinePrice.equals(storePrice)) {
                // Identical strings match without parsing.
                match = true;
            } else {
                // Uses the default locale, so both prices must carry that locale's currency
                // format. In a US locale, "$5.00" and "$5" both parse to 5 and match, while "5.00"
                // fails to parse and yields false.
                NumberFormat format = NumberFormat.getCurrencyInstance();
                try {
                    Number onlineNumber = format.parse(onlinePrice);
                    Number storeNumber = format.parse(storePrice);

                    // parse returns a Long for whole values and a Double otherwise, so "$5.50" and
                    // "$5.5" compare as equal Doubles.
                    match = onlineNumber.equals(storeNumber);
                } catch (ParseException e) {
                    // One of the prices contains an invalid string. Default it to false.
                }
            }
        }

        return match;
    }

    /**
     * Helper method that handles all of the logic concerning display of preorder information on product detail (both
     * collection and single)
     */
    public static void showPreorderDisplayItems(final Context context, final ProductDetailData data,
            final View releaseInfo) {
        if (releaseInfo != null) {
            // Hidden first, so products that are neither preorder nor pre-release end up hidden.
            releaseInfo.setVisibility(View.GONE);
            String formattedDate = data.getReleaseDate();

            if (ProductDisplayUtils.isPreorder(data)) {
                releaseInfo.setVisibility(View.VISIBLE);

                // A null date, or one equal to this literal, shows the coming-soon text instead.
                if (formattedDate != null && !formattedDate.equals("2099-09-09")) {
                    String preorderString = context.getString(R.string.preorder_release_date, formattedDate);
                    TextView releaseDate = (TextView) releaseInfo.findViewById(R.id.pdp_releasedateString);
                    releaseDate.setText(preorderString);
                } else {
                    ((TextView) releaseInfo.findViewById(R.id.pdp_releasedateString))
                            .setText(R.string.coming_soon);
                }

                releaseInfo.findViewById(R.id.pdp_availableForPreOrderString).setVisibility(View.VISIBLE);
            } else if (ProductDisplayUtils.isPreRelease(data)) {
                releaseInfo.setVisibility(View.VISIBLE);
                String preReleaseString = context.getString(R.string.preorder_release_date, formattedDate);
                TextView preReleaseDate = (TextView) releaseInfo.findViewById(R.id.pdp_releasedateString);
                preReleaseDate.setText(preReleaseString);

                // Pre-release shows the date but not the available-for-preorder label.
                releaseInfo.findViewById(R.id.pdp_availableForPreOrderString).setVisibility(View.GONE);
            }
        }
    }

    public static String getProductTitle(final ProductItemData data) {
        String itemTitle = null;

        if (data != null) {
            // The parent title is preferred over the item's own title; null data gives null.
            itemTitle = StringUtils.isValid(data.getParentTitle()) ? data.getParentTitle() : data.getTitle();
        }

        return itemTitle;
    }

    /**
     * Certain scenarios (i.e. collection parents launched from search) will not have enough info on a product to add it
     * to list/registry. In these cases, we want to be able to hide this action as a convenience to the user.
     */
    public static boolean shouldShowAddToListOrRegistryOption(final IProductDetailData item) {
        return !item.isCollectionParent();
    }

    public static void showCollectionButton(final IProductDetailData item, final Button addToListOrRegistry) {
        // Shown only for collection parents, the reverse of shouldShowAddToListOrRegistryOption.
        addToListOrRegistry.setVisibility(item.isCollectionParent() ? View.VISIBLE : View.GONE);
    }

    /**
     * Use this to tell if we can retrieve product recommendations based on the product's TCIN and whether it is a
     * collection offer.
     */
    public static boolean canShowProductRecommendations(final IProductDetailData itemData) {
        boolean collectionProduct = itemData.isCollectionParent();
        boolean tcinExists = StringUtils.isValid(itemData.getTcin());
        return !collectionProduct && tcinExists;
    }

    /**
     * Sets the product to the {@link TextView}.
     * <p/>
     * Empty messages leave the current text unchanged.
     *
     * @param message
     *            The message as determined by the method response.
     * @param infoTextView
     *            The view to which the message should be added.
     */
    public static void setProductRecommendationsMessage(final String message, final TextView infoTextView) {
        if (com.elvivik.android.util.StringUtils.isValid(message)) {
            infoTextView.setText(message);
        }
    }

    public static void showPdpFFEligibility(final ProductDetailData data, final TextView ffEligibility) {
        if (ProductDisplayUtils.getProductFFEligibleLabel(data)) {
            ViewUtils.setTextAndMakeVisible(ffEligibility, R.string.ff_eligible_to_pickup);
        } else {
            ffEligibility.setVisibility(View.GONE);
        }
    }

    public static void showLabelInfo(final ProductDetailData productDetailData,
            final FactsDisclaimerView labelInfoText) {
        if (productDetailData.hasNutritionFact()) {
            setFactsDisclaimerView(productDetailData, labelInfoText);
        } else {
            labelInfoText.setVisibility(View.GONE);
        }
    }

    public static void showDrugFact(final ProductDetailData productDetailData,
            final FactsDisclaimerView drugFactInfoText) {
        if (productDetailData.hasDrugFact()) {
            setFactsDisclaimerView(productDetailData, drugFactInfoText);
        } else {
            drugFactInfoText.setVisibility(View.GONE);
        }
    }

    public static void showEnergyGuide(final ProductDetailData productDetailData,
                                       final FactsDisclaimerView energyGuideInfoText) {
        if (productDetailData.hasEnergyGuide()) {
            setFactsDisclaimerView(productDetailData, energyGuideInfoText);
        } else {
            energyGuideInfoText.setVisibility(View.GONE);
        }
    }


    public static void showRatingInfo(final ProductDetailData productDetailData,
                                      final RatingInfoView ratingInfoView) {
        // When more than one rating is set, movie takes precedence over video game, and video game
        // over music.
        if (productDetailData.hasMovieRating() ||
            productDetailData.hasVideoGameRating() ||
            productDetailData.hasMusicRating()) {

            ratingInfoView.setVisibility(View.VISIBLE);
            ratingInfoView.setTCIN(productDetailData.getTcin());

            boolean hasImage = false;
            if (productDetailData.hasMovieRating()) {
              String imageUrl = productDetailData.getMovieRatingImageUrl();
              ratingInfoView.setImageUrl(imageUrl);
              hasImage = StringUtils.isValid(imageUrl);
            } else if (productDetailData.hasVideoGameRating()) {
              String imageUrl = productDetailData.getVideoGameImageUrl();
              ratingInfoView.setImageUrl(imageUrl);
              hasImage = StringUtils.isValid(imageUrl);
            } else {
              // We never have an image for a music rating
              ratingInfoView.setImageResource(R.drawable.music_rating_parental_advisory);
              // The music case always counts as having an image, so its message container is
              // always visible.
              hasImage = true;
            }

            String ratingSummary = productDetailData.getRatingSummary();
            int messageContainerVisibility = (hasImage || StringUtils.isValid(ratingSummary)) ? View.VISIBLE : View.GONE;

            ratingInfoView.getMessageContainer().setVisibility(messageContainerVisibility);
            // Cleared so a value from an earlier product does not stay on a reused view.
            ratingInfoView.setRatingValue(null);
            ratingInfoView.setRatingSummary(ratingSummary);
        } else {
            ratingInfoView.setVisibility(View.GONE);
        }
    }

    private static void setFactsDisclaimerView(final ProductDetailData productDetailData,
            final FactsDisclaimerView disclaimerView) {
        disclaimerView.setVisibility(View.VISIBLE);
        disclaimerView.setTCIN(productDetailData.getTcin());
    }

    public static boolean shouldShowAppleTermsAndConditions(final IProductDetailData productDetailData) {
        boolean appleTermsAndConditionsValid = StringUtils.isValid(productDetailData.getTermsAndConditions());
        // The cast runs only when terms are present, and it then requires a ProductDetailData.
        return appleTermsAndConditionsValid && ((ProductDetailData) productDetailData).isAppleBrand();
    }

    /**
     * Loads a new ad view into the ad container, removing the existing ad view if it's not null.
     * <p/>
     * The new ad view stays hidden until an ad has loaded.
     *
     * @param context
     *            The context.
     * @param adLogTag
     *            The log tag that should be used to analyze ad flow on each PDP type.
     * @param data
     *            The item details.
     * @param existingAdContainerView
     *            The old ad view. Null or valid.
     * @param adContainer
     *            The ViewGroup into which the ad should be added, and shown later.
     *
     * @return A new ad view, that is the new 'managed' ad.
     */
    public static PublisherAdView loadAd(final Context context, final IProductDetailData data,
            final ViewGroup adContainer, final PublisherAdView existingAdContainerView, final String adLogTag) {
        // If the old ad exists, simply remove it.
        if (existingAdContainerView != null) {
            // The old view is removed so the container holds only one ad view.
            adContainer.removeView(existingAdContainerView);
        }

        // Set up AdMob
        String adUnitId = AdUnits.getRelativeAdUnitId("");
        // These key-value pairs are sent with the request as AdMob network extras.
        Bundle customEventConfig = new Bundle();
        customEventConfig.putString("pt", "productdetails");
        customEventConfig.putString("pos", "pdp-app");
        // The product's TCIN goes into the request extras.
        customEventConfig.putString("item", data.getTcin());
        customEventConfig.putString("nap", "and");

        // Create a new view and add it to the content.
        final PublisherAdView adView = new PublisherAdView(context);
        LOGD(adLogTag, "Setting ad unit ID= " + adUnitId);
        adView.setAdUnitId(adUnitId);
        adView.setContentDescription(context.getString(R.string.ad_content_desc));
        // Starts GONE. AdLoadListener shows it once an ad arrives, so a failed load takes no
        // space.
        adView.setVisibility(View.GONE);

        if (AdUnits.USE_TEST_ADS) {
            // Test ads use the standard banner size only.
            adView.setAdSizes(AdSize.BANNER);
        } else {
            adView.setAdSizes(AdUnits.TARGET_AD_SIZES);
        }

        adContainer.addView(adView);

        // Attached before loadAd is called, so the loaded callback reaches this listener.
        adView.setAdListener(new AdLoadListener(adView, context));

        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

        // Set up the test devices when test ads are in use.
        if (AdUnits.USE_TEST_ADS) {
            LOGD(adLogTag, "Adding test devices");
            AdUnits.addTestDevices(adRequestBuilder);
        }

        adRequestBuilder.addNetworkExtras(new AdMobExtras(customEventConfig));

        // Initiate a generic request to load it with an ad.
        adView.loadAd(adRequestBuilder.build());
        // The caller keeps this view and passes it back as existingAdContainerView on the next
        // load.
        return adView;
    }
}
