/*
 * Lists saved checkout payment profiles, one row each, showing the card type, masked card number
 * and billing address. One position counts as selected and gets a highlighted background. Tapping
 * a row's edit icon asks the navigator to open card editing, then records the profile's member
 * card info id and its position in the checkout cache. While a saved card id is set, every bind
 * reads the selected position back from that cache.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.elvivik.android.data.cart.CheckoutProfile;
import com.elvivik.android.data.cart.ProtocolData;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SavedCardsAdapter extends BaseListAdapter<CheckoutProfile> implements OnClickListener {

    /**
     * Runs of dashes in the card number
     */
    private static final String STRING_REPLACE_PATTERN = "-+";
    /**
     * Replacing pattern with asterisks
     */
    private static final String STRING_ASTERISK = "****";
    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    private int mSelectedItem;
    private CheckoutNavigator mNavigationListener;

    public SavedCardsAdapter(Context context, List<CheckoutProfile> items, CheckoutNavigator listener) {
        super(context, items);
        mNavigationListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SavedCardViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.saved_cards_item, parent, false);
            holder = new SavedCardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SavedCardViewHolder) convertView.getTag();
        }
        CheckoutProfile profile = getItem(position);
        String cardData = getFormattedCardInfo(profile);
        holder.mText.setText(cardData);
        holder.mText.setContentDescription(cardData);
        // The profile is stored on the edit icon so onClick can find which card was tapped.
        holder.mImage.setTag(profile);
        holder.mImage.setOnClickListener(this);
        // Whenever a saved card id is set, the cached edit position replaces any position set
        // through setSelectedItem.
        if (mNavigationListener.getSavedCardInfoId() != null) {
            // restore the position of the card being edited from the cache
            mSelectedItem = CheckoutCache.getInstance().getEditCardPosition();
        }
        if (mSelectedItem == position) {
            convertView.setBackgroundResource(R.color.target_black_5);
        } else {
            convertView.setBackgroundResource(R.drawable.grey_default_selector);
        }
        return convertView;
    }

    /**
     * Get Saved card information to show in list view.
     */
    private static String getFormattedCardInfo(CheckoutProfile profile) {
        // The text has the card line, the name line, any non-blank address lines, then "city,
        // state, country zip", each line ending in a newline except the last.
        StringBuilder buffer = new StringBuilder();
        String cardNumber = null;
        String cardType = null;
        for (ProtocolData protocol : profile.getProtocolData()) {
            if (protocol != null && protocol.getName() != null) {
                if (protocol.getName().equalsIgnoreCase("cardType")) {
                    cardType = protocol.getValue();
                } else if (protocol.getName().equalsIgnoreCase("cardNumber")) {
                    // Each run of dashes becomes four asterisks. For example, "----1234" becomes
                    // "****1234" and "12-34" becomes "12****34".
                    cardNumber = protocol.getValue().replaceAll(STRING_REPLACE_PATTERN, STRING_ASTERISK);
                }
            }
            // Checked inside the loop, so it stops once both values are found. If either is never
            // found, the text has no card line.
            if (cardType != null && cardNumber != null) {
                buffer.append(cardType);
                buffer.append(" ").append(cardNumber).append("\n");
                break;
            }
        }
        // A null name part is written as the text "null", since StringBuilder.append does that for
        // a null String.
        buffer.append(profile.getBillingFirstName()).append(" ").append(profile.getBillingLastName()).append("\n");
        for (String s : profile.getBillingAddressLine()) {
            // Blank address lines are skipped, so the text has no empty lines there.
            if (!StringUtils.isBlank(s)) {
                buffer.append(s).append("\n");
            }
        }
        buffer.append(profile.getBillingCity()).append(", ");
        buffer.append(profile.getBillingState()).append(", ").append(profile.getBillingCountry());
        buffer.append(" ").append(profile.getBillingZipCode());
        return buffer.toString();
    }

    @Override
    public void onClick(View v) {
        // Only the edit icon is handled; clicks from any other view do nothing.
        switch (v.getId()) {
        case R.id.card_edit:
            mNavigationListener.showEditCard();
            // The card info id is cleared before the saved card id is set, so only the saved card
            // id is present after an edit tap.
            mNavigationListener.setCardInfoId(null);
            CheckoutProfile profile = (CheckoutProfile) v.getTag();
            mNavigationListener.setSavedCardInfoId(getMemberCardInfoId(profile));
            // Stores the tapped profile's position, which getView reads back to highlight that
            // row.
            CheckoutCache.getInstance().setEditCardPosition(getPosition(profile));
            break;
        default:
            break;
        }

    }

    // to know which adapter is selected, we should set selected position
    public void setSelectedItem(int pos) {
        // notifyDataSetChanged redraws the rows so the highlight moves to the new position.
        mSelectedItem = pos;
        notifyDataSetChanged();
    }

    //Returns selected item
    public CheckoutProfile getSelectedItem() {
        return getItem(mSelectedItem);
    }

    //Returns member card info id
    public String getMemberCardInfoId(CheckoutProfile profile) {
        // A null profile means the selected item is used. If several entries are named
        // memberCardInfoId, the last one wins, and null comes back when there is none.
        String memberInfoId = null;
        List<ProtocolData> lst;
        if (profile != null) {
            lst = profile.getProtocolData();
        } else {
            CheckoutProfile savedProfile = getItem(mSelectedItem);
            lst = savedProfile.getProtocolData();
        }
        for (ProtocolData pdata : lst) {
            if (pdata != null && pdata.getName() != null && pdata.getName().equalsIgnoreCase("memberCardInfoId")) {
                memberInfoId = pdata.getValue();
            }
        }
        return memberInfoId;
    }
}
