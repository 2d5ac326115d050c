/*
 * Binds one list row for a gift card order item delivered to a mobile phone and collects the
 * sender name, recipient name and recipient phone number typed into it. getView reuses or inflates
 * the row, rewires its three MobileGiftCardTextWatcher instances to this object, caps the phone
 * field's length and fills the fields, preferring values typed earlier over server values. The
 * watchers write each edit into mFromName, mToName and mRecipient and report to the listener.
 * getShippingInformation packages those fields with the order item id from the latest getView
 * call.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.elvivik.android.data.cart.Attachment;
import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrderItem;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.PhoneNumberFormatter;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

/**
 * Adds Mobile Gift Delivery functionality to a gift card item in the cart.
 */
public class MobileGiftCardDelivery {

    /**
     * Read directly by the watchers, together with mPosition, to report validity and push entries.
     */
    ShippingInformationListener mShippingInformationEntryListener;
    int mPosition;

    String mFromName;
    String mToName;
    /**
     * Holds the phone number in the unformatted form the watcher stores; null until that field
     * first changes.
     */
    String mRecipient;
    private String mOrderItemId;

    public MobileGiftCardDelivery (final ShippingInformationListener delegate,
                                   final int position) {
        mShippingInformationEntryListener = delegate;
        mPosition = position;
    }

    public View getView (final UsableShippingInfoOrderItem orderItem, final AddressSpinnerAdapter mAddressSpinnerAdapter, final LayoutInflater mLayoutInflater,
                         final View convertView, final Context context) {
        View mCvView;
        MobileGiftCardViewHolder viewHolder;
        // Uses the same layout as the email row. A recycled convertView must carry a
        // MobileGiftCardViewHolder tag, or the cast throws ClassCastException.
        if (convertView == null) {
            mCvView = mLayoutInflater.inflate(R.layout.cart_native_gift_card_delivery, null);
            viewHolder = new MobileGiftCardViewHolder(mCvView);
            mCvView.setTag(viewHolder);
        } else {
            mCvView = convertView;
            viewHolder = (MobileGiftCardViewHolder) mCvView.getTag();
        }

        // getShippingInformation sends this id, so it belongs to the item this instance bound
        // last.
        mOrderItemId = orderItem.getOrderItemId();
        // The watchers of the item this row showed before come off first, so neither this bind's
        // setText nor later edits reach that item's delivery.
        viewHolder.mFromNameEditText.removeTextChangedListener(viewHolder.mFromNameWatcher);
        viewHolder.mToNameEditText.removeTextChangedListener(viewHolder.mToNameWatcher);
        viewHolder.mRecipientEditText.removeTextChangedListener(viewHolder.mRecipientWatcher);
        // A row bound for another item drops the text and tags typed for the item it showed, so
        // this item starts from its server values.
        if (!StringUtils.equals(viewHolder.mOrderItemId, mOrderItemId)) {
            viewHolder.mOrderItemId = mOrderItemId;
            // No watcher is attached at this point, so these resets send nothing to the listener.
            viewHolder.mFromNameEditText.setText("");
            viewHolder.mFromNameEditText.setTag(null);
            viewHolder.mToNameEditText.setText("");
            viewHolder.mToNameEditText.setTag(null);
            viewHolder.mRecipientEditText.setText("");
            viewHolder.mRecipientEditText.setTag(null);
        }
        // Attached before the fields are filled, so each setText below fires afterTextChanged,
        // which updates this delivery and reports validity for mPosition.
        viewHolder.mFromNameWatcher = new MobileGiftCardTextWatcher(this, viewHolder.mFromNameEditText);
        viewHolder.mToNameWatcher = new MobileGiftCardTextWatcher(this, viewHolder.mToNameEditText);
        viewHolder.mRecipientWatcher = new MobileGiftCardTextWatcher(this, viewHolder.mRecipientEditText);
        viewHolder.mFromNameEditText.addTextChangedListener(viewHolder.mFromNameWatcher);
        viewHolder.mToNameEditText.addTextChangedListener(viewHolder.mToNameWatcher);
        viewHolder.mRecipientEditText.addTextChangedListener(viewHolder.mRecipientWatcher);

        viewHolder.mDeliveryTypeTextView.setText(R.string.gift_card_mobile_delivery);

        final Object fromTag = viewHolder.mFromNameEditText.getTag();
        // A tag of Ann wins over a server name of Bob. With neither one valid, the field keeps its
        // current text.
        final String from = (fromTag != null) ? fromTag.toString() : orderItem.getGiftCardFromName();
        if (StringUtils.isValid(from)) {
            viewHolder.mFromNameEditText.setText(from);
        }

        final Object toTag = viewHolder.mToNameEditText.getTag();
        final String to = (toTag != null) ? toTag.toString() : orderItem.getGiftCardToName();
        if (StringUtils.isValid(to)) {
            viewHolder.mToNameEditText.setText(to);
        }

        final InputFilter[] FilterArray = new InputFilter[1];
        // setFilters replaces any earlier filters with this single length cap, read from an
        // integer resource on each bind. The cap limits the text as it appears in the field.
        FilterArray[0] = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.us_phone_number_maxLength));
        viewHolder.mRecipientEditText.setFilters(FilterArray);

        final Object mPhoneTag = viewHolder.mRecipientEditText.getTag();
        // A typed tag is unformatted before use, while the server phone is taken as it is. Either
        // value passes through the watcher's formatting when setText runs.
        final String email = (mPhoneTag != null) ? PhoneNumberFormatter.unFormatPhoneNumber(mPhoneTag.toString()) : orderItem.getGiftCardToPhone();
        if (StringUtils.isValid(email)) {
            viewHolder.mRecipientEditText.setText(email);
        }

        // Only the first attachment is loaded. With none, the image view's visibility is left
        // unchanged.
        final Attachment attachment = (orderItem.getAttachments() == null || orderItem.getAttachments().isEmpty()) ? null : orderItem.getAttachments().get(0);

        if(attachment != null){
            // The rotate animation plays while FadingBitmapLoadTask loads the attachment path on a
            // thread pool.
            final HttpBitmapLoadTask loadTask = new FadingBitmapLoadTask(attachment.getPath(), viewHolder.mImageView);
            viewHolder.mImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
            viewHolder.mImageView.setContentDescription(context.getString(R.string.cart_item_image_accessibility_msg, orderItem.getOrderItemDescription()));
            loadTask.executeOnThreadPool();
            ViewUtils.setToVisible(viewHolder.mImageView);
        }

        viewHolder.mImageView.setTag(viewHolder);
        viewHolder.mImageView.setContentDescription(orderItem.getOrderItemDescription());
        viewHolder.mGiftCardTextView.setText(orderItem.getOrderItemDescription());

        final String deliveryText = context.getString(R.string.gift_card_mobile_delivery);
        final String deliveryBody = context.getString(R.string.gift_card_phone_delivery_text);
        // Builds a bold black label followed by the plain body text, as HTML.
        viewHolder.mCardTypeTextView.setText(Html.fromHtml("<b><font color=\"#000000\">"
                                                           + deliveryText
                                                           + "</font></b> " + deliveryBody));

        return mCvView;
    }

    /**
     * Checks only that all three fields pass StringUtils.isValid; the phone pattern that the
     * watcher applies is not checked here.
     */
    public boolean isShippingInformationEntered() {
        return (StringUtils.isValid(mFromName)
                && StringUtils.isValid(mToName)
                && StringUtils.isValid(mRecipient)
                );
    }

    public UpdateShippingMethodsOrderItem getShippingInformation() {
        final UpdateShippingMethodsOrderItem orderItem = new UpdateShippingMethodsOrderItem();
        // The unformatted number fills both the phone field and its verification field.
        orderItem.setMobileGiftCardToPhone(mRecipient);
        orderItem.setMobileGiftCardToPhoneVerify(mRecipient);
        orderItem.setGiftCardFromName(mFromName);
        orderItem.setGiftCardToName(mToName);
        orderItem.setOrderItemId(mOrderItemId);

        return orderItem;
    }
}
