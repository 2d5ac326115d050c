/*
 * Binds one list row for a gift card order item delivered by email and collects the sender name,
 * recipient name and recipient email typed into it. getView reuses or inflates the row, rewires
 * its three text watchers to this object and fills the fields, preferring values typed earlier
 * over server values. The watchers write each edit into the package-private mFromName, mToName and
 * mRecipient fields and report to the listener. getShippingInformation packages those fields with
 * the order item id stored by the latest getView call, so it carries no id until getView has run.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.elvivik.android.data.cart.Attachment;
import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrderItem;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

public class EmailGiftCardDelivery {

    /**
     * Read directly by the watchers, together with mPosition, to report validity and push entries.
     */
    ShippingInformationListener mShippingInformationEntryListener;
    int mPosition;

    /**
     * Null until a watcher first sees the matching field change; only EmailGiftCardTextWatcher
     * writes these three.
     */
    String mFromName;
    String mToName;
    String mRecipient;
    private String mOrderItemId;

    public EmailGiftCardDelivery (final ShippingInformationListener delegate, final int position) {
        mShippingInformationEntryListener = delegate;
        mPosition = position;
    }

    public View getView (final UsableShippingInfoOrderItem itemOrder, final AddressSpinnerAdapter mAddressSpinnerAdapter,
                         final LayoutInflater     mLayoutInflater, final View    convertView,
                         final Context contxt) {
        View mCvView;
        EmailGiftCardViewHolder viewHolder;
        // A new row is inflated without a parent and its holder is stored as the tag. A recycled
        // convertView must carry an EmailGiftCardViewHolder tag, or the cast throws
        // ClassCastException.
        if (convertView == null) {
            mCvView = mLayoutInflater.inflate(R.layout.cart_native_gift_card_delivery, null);
            viewHolder = new EmailGiftCardViewHolder(mCvView);
            mCvView.setTag(viewHolder);
        } else {
            mCvView = convertView;
            viewHolder = (EmailGiftCardViewHolder) mCvView.getTag();
        }

        // getShippingInformation sends this id, so it is the id of the item this instance bound
        // most recently.
        mOrderItemId = itemOrder.getOrderItemId();
        // The watchers of the item this row showed before come off first, so neither this bind's
        // setText nor later edits reach that item's delivery.
        viewHolder.mFromNameEditText.removeTextChangedListener(viewHolder.mFromNameWatcher);
        viewHolder.mToNameEditText.removeTextChangedListener(viewHolder.mToNameWatcher);
        viewHolder.mRecipientEditText.removeTextChangedListener(viewHolder.mRecipientWatcher);
        // A row bound for another item drops the text and tags typed for the item it showed, so
        // this item starts from its server values.
        if (!StringUtils.equals(viewHolder.mOrderItemId, mOrderItemId)) {
            viewHolder.mOrderItemId = mOrderItemId;
            // No watcher is attached while these resets run, so clearing the fields reports
            // nothing to the listener.
            viewHolder.mFromNameEditText.setText("");
            viewHolder.mFromNameEditText.setTag(null);
            viewHolder.mToNameEditText.setText("");
            viewHolder.mToNameEditText.setTag(null);
            viewHolder.mRecipientEditText.setText("");
            viewHolder.mRecipientEditText.setTag(null);
        }
        // The watchers are attached before the fields are filled below, so each setText that runs
        // fires afterTextChanged. That copies the shown value into this delivery and reports
        // validity for mPosition.
        viewHolder.mFromNameWatcher = new EmailGiftCardTextWatcher(this, viewHolder.mFromNameEditText);
        viewHolder.mToNameWatcher = new EmailGiftCardTextWatcher(this, viewHolder.mToNameEditText);
        viewHolder.mRecipientWatcher = new EmailGiftCardTextWatcher(this, viewHolder.mRecipientEditText);
        viewHolder.mFromNameEditText.addTextChangedListener(viewHolder.mFromNameWatcher);
        viewHolder.mToNameEditText.addTextChangedListener(viewHolder.mToNameWatcher);
        viewHolder.mRecipientEditText.addTextChangedListener(viewHolder.mRecipientWatcher);

        // An EditText's tag holds the last value typed into it, set by the watcher. That tag takes
        // precedence over the server value, so typed text survives a rebind for the same item. An
        // invalid value leaves the field's current text in place.
        final Object fromTag = viewHolder.mFromNameEditText.getTag();
        // A tag of Ann beats a server name of Bob. With no tag and no valid server name, the field
        // keeps what it holds, which is empty after a reset for a new item.
        final String from = (fromTag != null) ? fromTag.toString() : itemOrder.getGiftCardFromName();
        if (StringUtils.isValid(from)) {
            viewHolder.mFromNameEditText.setText(from);
        }

        final Object toTag = viewHolder.mToNameEditText.getTag();
        String to = (toTag != null) ? toTag.toString() : itemOrder.getGiftCardToName();
        if (StringUtils.isValid(to)) {
            viewHolder.mToNameEditText.setText(to);
        }

        final Object emailTag = viewHolder.mRecipientEditText.getTag();
        // Hint and input type are set on every bind, because the row may arrive from the recycler.
        viewHolder.mRecipientEditText.setHint(R.string.gift_card_email_hint);
        viewHolder.mRecipientEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final String email = (emailTag != null) ? emailTag.toString() : itemOrder.getGiftCardToEmail();
        if (StringUtils.isValid(email)) {
            viewHolder.mRecipientEditText.setText(email);
        }

        // Only the first attachment is used. A null or empty list skips the image load and leaves
        // the image view's visibility as it was.
        final Attachment attachment = (itemOrder.getAttachments() == null || itemOrder.getAttachments().isEmpty()) ? null : itemOrder.getAttachments().get(0);

        if(attachment != null){
            // The rotate animation runs on the image view while FadingBitmapLoadTask fetches the
            // attachment path on a thread pool.
            final HttpBitmapLoadTask loadTask = new FadingBitmapLoadTask(attachment.getPath(), viewHolder.mImageView);
            viewHolder.mImageView.startAnimation(AnimationUtils.loadAnimation(contxt, R.anim.rotate));
            viewHolder.mImageView.setContentDescription(contxt.getString(R.string.cart_item_image_accessibility_msg,itemOrder.getOrderItemDescription()));
            loadTask.executeOnThreadPool();
            ViewUtils.setToVisible(viewHolder.mImageView);
        }

        viewHolder.mImageView.setTag(viewHolder);
        viewHolder.mImageView.setContentDescription(itemOrder.getOrderItemDescription());
        viewHolder.mGiftCardTextView.setText(itemOrder.getOrderItemDescription());
        viewHolder.mDeliveryTypeTextView.setText(R.string.gift_card_email_delivery);
        // Email delivery rows show no gift card message.
        viewHolder.mGiftCardMessageView.setVisibility(View.GONE);

        final String deliveryText = contxt.getString(R.string.gift_card_email_delivery);
        final String deliveryBody = contxt.getString(R.string.gift_card_email_delivery_text);
        // The delivery label is wrapped in bold black HTML and followed by the plain body text.
        viewHolder.mCardTypeTextView.setText(Html.fromHtml("<b><font color=\"#000000\">"
                                                           + deliveryText
                                                           + "</font></b> " + deliveryBody));

        return mCvView;
    }

    /**
     * True when all three fields pass StringUtils.isValid; the email pattern that the watcher
     * applies is not checked here. Any field that no watcher has set yet is null.
     */
    public boolean isShippingInformationEntered() {
        return (StringUtils.isValid(mFromName)
                && StringUtils.isValid(mToName)
                && StringUtils.isValid(mRecipient)
                );
    }

    public UpdateShippingMethodsOrderItem getShippingInformation() {
        final UpdateShippingMethodsOrderItem orderItem = new UpdateShippingMethodsOrderItem();
        // The same recipient value fills both the email field and its verification field.
        orderItem.setGiftCardToEmail(mRecipient);
        orderItem.setGiftCardToEmailVerify(mRecipient);
        orderItem.setGiftCardFromName(mFromName);
        orderItem.setGiftCardToName(mToName);
        orderItem.setOrderItemId(mOrderItemId);

        return orderItem;
    }

}
