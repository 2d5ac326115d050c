package com.elvivik.android.fragment.payment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvivik.android.data.cart.Attachment;
import com.elvivik.android.data.cart.FreeItem;
import com.elvivik.android.data.cart.GiftItem;
import com.elvivik.android.data.cart.params.PostRewardOptionItem;
import com.elvivik.android.fragment.cart.CartActionListener;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;
import java.util.Locale;

/**
 * Used to manage the view creation of free gift items
 *
 */
public class FreeGiftViewHelper implements CompoundButton.OnCheckedChangeListener {

    private Context mContext;

    private LayoutInflater mLayoutInflater;
    private LinearLayout mItemContainerLayout;
    private CartActionListener mCartUpdateListener;

    /**
     * Cached reward option id
     */
    private String mRewardOptionId;

    private ImageView mImageView;

    private TextView mFreeGiftCardTitle;
    private TextView mFreeGiftCardQuantity;

    /**
     * Constructor
     *
     * @param context - context to use
     * @param freeGiftLayout - The view containing the ViewGroup layout to manage
     * @param cartUpdateListener - Listener used to update gift card fulfillment
     */
    public FreeGiftViewHelper(final Context context, final ViewGroup freeGiftLayout,
            final CartActionListener cartUpdateListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mCartUpdateListener = cartUpdateListener;
        mItemContainerLayout = (LinearLayout) freeGiftLayout.findViewById(R.id.free_gift_item_container);
        mFreeGiftCardTitle = (TextView) freeGiftLayout.findViewById(R.id.free_gift_card_title);
        mFreeGiftCardQuantity = (TextView) freeGiftLayout.findViewById(R.id.free_gift_card_quantity);
        mImageView = (ImageView) freeGiftLayout.findViewById(R.id.free_gift_card_image);
    }

    /**
     * Set id
     *
     * @param id - reward option id
     */
    public void setRewardOptionId(final String id) {
        mRewardOptionId = id;
    }

    /**
     * Clears items from the view
     */
    public void clearItems() {
        mItemContainerLayout.removeAllViews();
    }

    /**
     * Adds free gift items to view
     *
     * @param giftItems - the list of gift items to add to the view
     * @param isPuis flag of whether or not the order is pick up in store order
     */
    public void addRewardFreeGiftItems(final List<GiftItem> giftItems, final boolean isPuis) {
        GiftItem giftItem;
        String freeGiftCardName;
        String fulfillmentType;
        for (int i = 0; i < giftItems.size(); i++) {
            giftItem = giftItems.get(i);
            freeGiftCardName = StringUtils.extractContentFromHtml(giftItem.getName());
            // Upper-cased with Locale.US so the "EMAIL" and "MOBILE" prefix checks give the same
            // result on every device locale.
            fulfillmentType = giftItem.getFulfillmentType().toUpperCase(Locale.US);
            mFreeGiftCardTitle.setText(freeGiftCardName);
            mFreeGiftCardQuantity.setText(String.valueOf(giftItem.getQuantity()));
            mImageView.setContentDescription(freeGiftCardName);

            final View button = mLayoutInflater.inflate(R.layout.cart_native_sth_puis, null);
            final View cartItemDividerHorizontal = mLayoutInflater.inflate(
                    R.layout.cart_native_horizontal_divider, null);
            final RadioButton rb = (RadioButton) button.findViewById(R.id.radio_button);
            // parseBoolean gives false for null or for any value other than "true", ignoring case.
            rb.setChecked(Boolean.parseBoolean(giftItem.getSelected()));
            // The catalog entry id stored here becomes the product id of the reward request in
            // onCheckedChanged.
            rb.setTag(giftItem.getCatlogEntryId());
            rb.setOnCheckedChangeListener(this);
            setContentDescription(rb, fulfillmentType);
            updateFulfillmentDetails(button, fulfillmentType, isPuis);
            // Tapping anywhere on the row checks the radio button, which starts the update through
            // onCheckedChanged.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    rb.setChecked(true);
                }
            });
            mItemContainerLayout.addView(cartItemDividerHorizontal);
            mItemContainerLayout.addView(button);
        }
    }

    /**
     * Sets the content description for the radio button
     *
     * @param radioButton - button to describe
     * @param fulfillmentType - upper case fulfillment type
     */
    private void setContentDescription(final RadioButton radioButton, final String fulfillmentType) {
        if (StringUtils.isValid(fulfillmentType) && fulfillmentType.startsWith("EMAIL")) {
            radioButton.setContentDescription(mContext.getString(R.string.free_gift_card_email_delivery));
        } else if (StringUtils.isValid(fulfillmentType) && fulfillmentType.startsWith("MOBILE")) {
            radioButton.setContentDescription(mContext.getString(R.string.free_gift_card_mobile_delivery));
        } else {
            radioButton.setContentDescription(mContext.getString(R.string.free_gift_card_free_shipping));
        }
    }

    /**
     * Adds free item object to free item view
     *
     * @param freeItem freeItem to add to view
     * @param isPuis flag of whether or not the order is pick up in store order.
     */
    public void addFreeItem(final FreeItem freeItem, final boolean isPuis) {
        // Only the first attachment is used. A null or empty list shows the error image instead.
        Attachment attachment = freeItem.getAttachments() == null || freeItem.getAttachments().isEmpty() ? null
                : freeItem.getAttachments().get(0);
        if (attachment != null) {
            HttpBitmapLoadTask task = new FadingBitmapLoadTask(attachment.getPath(), mImageView);
            mImageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate));
            mImageView.setContentDescription(mContext.getString(R.string.cart_item_image_accessibility_msg,
                    freeItem.getName()));
            task.executeOnThreadPool();
        } else {
            mImageView.setImageResource(R.drawable.image_load_error);
        }

        mFreeGiftCardTitle.setText(Html.fromHtml(freeItem.getName()));
        mFreeGiftCardQuantity.setText(String.valueOf(freeItem.getQuantity()));

        final String fulfillmentType = freeItem.getFulfillmentType();
        // A null or invalid type stays "", which falls through to the free-shipping texts in both
        // helpers.
        String fulfillmentTypeUpper = "";
        if (StringUtils.isValid(fulfillmentType)) {
            fulfillmentTypeUpper = fulfillmentType.toUpperCase(Locale.US);
        }
        final View button = mLayoutInflater.inflate(R.layout.cart_native_sth_puis, null);
        final View cartItemDividerHorizontal = mLayoutInflater.inflate(R.layout.cart_native_horizontal_divider,
                null);
        RadioButton rb = (RadioButton) button.findViewById(R.id.radio_button);
        // A free item has only one option, so its radio button is always shown checked and gets no
        // listener.
        rb.setChecked(true);
        rb.setVisibility(View.VISIBLE);
        setContentDescription(rb, fulfillmentTypeUpper);
        updateFulfillmentDetails(button, fulfillmentTypeUpper, isPuis);
        mItemContainerLayout.addView(cartItemDividerHorizontal);
        mItemContainerLayout.addView(button);
    }

    /**
     * Updates the view with the fulfillment details for this order's free gift item.
     *
     * @param button - The view
     * @param fulfillmentType - fulfillment type for the free gift item
     * @param isPuis - flag of whether or not the order is PUIS
     */
    private static void updateFulfillmentDetails(final View button, final String fulfillmentType,
            final boolean isPuis) {
        // The type is matched by prefix. Anything that is not EMAIL or MOBILE is treated as free
        // shipping.
        final TextView free_gift_title1 = (TextView) button.findViewById(R.id.native_cart_sth_puis_title1);
        final TextView free_gift_title3 = (TextView) button.findViewById(R.id.native_cart_sth_puis_title3);

        free_gift_title3.setTextAppearance(free_gift_title3.getContext(), R.style.freeItemSubTitleStyle);
        if (fulfillmentType.startsWith("EMAIL")) {
            free_gift_title1.setText(R.string.free_gift_card_email_delivery);
            free_gift_title3
                    .setText(isPuis ? R.string.free_gift_card_puis_mobile_email_delivery
                            : R.string.free_gift_card_sth_mobile_email_delivery);
        } else if (fulfillmentType.startsWith("MOBILE")) {
            free_gift_title1.setText(R.string.free_gift_card_mobile_delivery);
            free_gift_title3
                    .setText(isPuis ?  R.string.free_gift_card_puis_mobile_email_delivery
                            : R.string.free_gift_card_sth_mobile_email_delivery);
        } else {
            free_gift_title1.setText(R.string.free_gift_card_free_shipping);
            free_gift_title3.setText(isPuis ?  R.string.free_gift_card_puis_free_shipping:
                            R.string.free_gift_card_sth_free_shipping);
        }
    }

    /**
     * {@inheritDoc}
     *
     * When checked, fires a request to update the cart with the selected gift card option.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked && mCartUpdateListener != null) {
            // Unchecks the button right away. The nested callback has isChecked false and is
            // ignored, so the shown choice changes only when the cart reloads after
            // applyRewardOption. Nothing is sent when no listener was given.
            buttonView.setChecked(false);
            final PostRewardOptionItem postRewardItem = new PostRewardOptionItem();
            postRewardItem.setProductId((String) buttonView.getTag());
            postRewardItem.setRewardOptionId(mRewardOptionId);
            mCartUpdateListener.applyRewardOption(postRewardItem);
        }
    }
}
