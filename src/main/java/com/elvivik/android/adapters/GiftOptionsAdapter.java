/*
 * Binds each gift-option order item to a row with a title, thumbnail, gift-message editor and
 * gift-wrap radio button, and writes user choices back into the item. Each row's
 * GiftOptionsViewHolder owns a GiftMessageTextWatcher from getEditorText, which getView re-targets
 * to the current item before the message text is set.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.cart.Attachment;
import com.elvivik.android.data.cart.GiftOptionsInfoOrderItem;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;

/**
 * Adapter for gift options items.
 *
 */
public class GiftOptionsAdapter extends BaseListAdapter<GiftOptionsInfoOrderItem> {

    /**
     * public constructor.
     *
     * @param ctx the ctx
     * @param dataList the data list
     */
    public GiftOptionsAdapter(Context ctx, List<GiftOptionsInfoOrderItem> dataList) {
        super(ctx, dataList);
    }

    /**
     * Template holds gift message options and check box.
     *
     * @param lastPosition the position of the item
     * @param convertView the convert view
     * @param parent the parent
     * @return the view
     */
    @Override
    public View getView(int lastPosition, View convertView, ViewGroup parent) {
        final GiftOptionsViewHolder holder;
        final GiftOptionsInfoOrderItem item = getItem(lastPosition);
        if (convertView == null) {
            // Creates a view.
            convertView = mInflater.inflate(R.layout.cart_native_gift_options_item, parent, false);
            holder = new GiftOptionsViewHolder(convertView, this);
            convertView.setTag(holder);
        } else {
            holder = (GiftOptionsViewHolder) convertView.getTag();
        }

        holder.mTitle.setText(item.getOrderItemDescription());

        /* Get thumbnail*/
        Attachment image = null;
        // Only the first attachment is used as the thumbnail. It loads asynchronously while the
        // progress animation runs, and a null or empty list falls back to the error drawable.
        if ((item.getAttachments() != null) && (item.getAttachments().size() != 0)) {
            image = (item.getAttachments().get(0));
        }
        if (image != null) {
            final HttpBitmapLoadTask t = new FadingBitmapLoadTask(image.getPath(), holder.mImage);
            holder.mImage.startAnimation(mProgressAnimation);
            t.executeOnThreadPool();
        } else {
            holder.mImage.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.image_load_error));
        }
        // Passes to the text change listener.
        holder.mTextListener.setItem(item);
        if (item.getComments() != null) {
            holder.mMessage.setText(item.getComments());
        } else {
            holder.mMessage.setText("");
        }

        // Wrapping can only be picked when the item's flag is "Y" (any case); the message then
        // shows the charge.
        if (item.getGiftWrappable().equalsIgnoreCase("Y")) {
            holder.mWrapAvailableMessage.setText(Html.fromHtml(getContext().getString(
                    R.string.gift_wrapping_available, item.getGiftWrappingCharge())));
            holder.mRadioButton.setEnabled(true);
        } else {
            holder.mWrapAvailableMessage.setText(getContext().getString(
                    R.string.gift_wrapping_not_available));
            holder.mRadioButton.setEnabled(false);
        }

        // The item counts as wrapped if its status is exactly "true" or it was checked locally.
        // The checked flag is synced so the click handler sees the same state.
        if (item.getGiftWrapStatus().equals("true") || item.getChecked()) {
            holder.mRadioButton.setChecked(true);
            item.setChecked(true);
        } else {
            holder.mRadioButton.setChecked(false);
            item.setChecked(false);
        }

        // Radio button click
        holder.mRadioButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Radio buttons do not uncheck on a tap, so the handler toggles by hand.
                // Unchecking also sets the status to "false"; otherwise the next bind would
                // re-check it through the "true" test.
                if (item.getChecked()) {
                    item.setGiftWrapStatus("false");
                    holder.mRadioButton.setChecked(false);
                    item.setChecked(false);
                } else {
                    holder.mRadioButton.setChecked(true);
                    item.setChecked(true);
                }
            }

        });

        return convertView;
    }

    /**
     * Creates a new text edit listener to Gift message text.
     *
     * @return the edits the text
     */
    GiftMessageTextWatcher getEditorText() {
        return new GiftMessageTextWatcher(this);
    }
}
