/*
 * Renders address suggestions as radio-button rows in a spinner and tracks the single row the user
 * picked. getView binds each row and wires two handlers, the radio button's check listener and a
 * click listener on the row layout, which both update the shared mSelectedPosition and
 * mSelectedCheckBox. mIsLayoutClicked tells the check listener to skip changes the row click makes
 * itself. getSelectedIndex exposes the pick.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.elvivik.android.data.error.AddressSuggestion;
import com.elvivik.android.view.CustomFontRadioButton;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * AddressSuggestionAdapter for the AddressSuggestion spinner.
 *
 */
public class AddressSuggestionAdapter extends BaseListAdapter<AddressSuggestion> {
    private String mName = null;
    Context mContext = null;
    /**
     * Index of the selected row, or INVALID_SELECTED_POSITION (-1) when none; it is keyed by
     * position, so it survives view recycling.
     */
    int mSelectedPosition = INVALID_SELECTED_POSITION;
    /**
     * The radio button currently showing the selection, kept so a new pick can uncheck it; it is
     * null when no bound view shows the selection.
     */
    CustomFontRadioButton mSelectedCheckBox;
    /**
     * Set by the row click just before it calls setChecked, so the check listener ignores that one
     * callback; the listener clears it when it consumes it.
     */
    boolean mIsLayoutClicked = false;
    private static final int INVALID_SELECTED_POSITION = -1;

    /**
     * Instantiates a new address suggestion adapter.
     *
     * @param ctx        the ctx
     * @param resourceID the resource id
     * @param dataList   the data list
     * @param name       the name
     */
    public AddressSuggestionAdapter(Context ctx, int resourceID, ArrayList<AddressSuggestion> dataList, String name) {
        super(ctx, resourceID, dataList);
        mContext = ctx;
        mName = name;
    }

    /**
     * Instantiates a new address suggestion adapter.
     *
     * @param ctx      the ctx
     * @param dataList the data list
     * @param name     the name
     */
    public AddressSuggestionAdapter(Context ctx, ArrayList<AddressSuggestion> dataList, String name) {
        this(ctx, 0, dataList, name);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows reuse getView, so the open spinner shows the same radio-button rows.
        return this.getView(position, convertView, parent);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressSuggestionViewHolder holder;
        final AddressSuggestion item = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cart_native_address_suggestions_item, parent, false);
            holder = new AddressSuggestionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressSuggestionViewHolder) convertView.getTag();
        }

        // Set Name
        holder.mAddressNameView.setText(mName);
        // Set details sub address
        List<String> addressLines = item.getAddressLines();
        // Details Address
        StringBuffer sb = new StringBuffer();
        // Address lines are joined with no separator; an empty list leaves the line blank.
        for (String address : addressLines) {
            sb = sb.append(address);
        }
        holder.mAddressLineView.setText(sb);
        // Set City, state and Zip.
        StringBuffer city = new StringBuffer()
                .append(item.getCity())
                .append(", ")
                .append(item.getState())
                .append(" ")
                .append(item.getZipCode());
        holder.mCityStateView.setText(city);

        // Restore this row's check state without firing the previous binding's listener.
        holder.mAddressCheckBox.setOnCheckedChangeListener(null);
        holder.mAddressCheckBox.setChecked(position == mSelectedPosition);
        // Point mSelectedCheckBox at this row's button when it is the selected one; if this
        // recycled button held the selection for another position, drop the reference so a later
        // pick does not uncheck the wrong row.
        if (position == mSelectedPosition) {
            mSelectedCheckBox = holder.mAddressCheckBox;
        } else if (mSelectedCheckBox == holder.mAddressCheckBox) {
            mSelectedCheckBox = null;
        }

        // Set check box listener.
        holder.mAddressCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Swallow the single callback caused by the row click's own setChecked
                        // call.
                        if (mIsLayoutClicked) {
                            mIsLayoutClicked = false;
                            return;
                        }
                        if (isChecked) {
                            // Unchecking the old button fires its listener, which calls
                            // resetSelections, so the new selection is stored only afterwards.
                            // Example: row 2 selected, user taps row 4, row 2 unchecks and resets
                            // to -1, then mSelectedPosition becomes 4.
                            if (position != mSelectedPosition && mSelectedCheckBox != null) {
                                mSelectedCheckBox.setChecked(false);
                            }
                            mSelectedPosition = position;
                            mSelectedCheckBox = holder.mAddressCheckBox;
                        } else {
                            resetSelections();
                        }
                    }
                });

        // Address Item small layout click.
        holder.mAddressSuggestionItemLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A row tap first unchecks the current pick; mIsLayoutClicked makes the check
                // listener skip that change.
                if (mSelectedCheckBox != null) {
                    mIsLayoutClicked = true;
                    mSelectedCheckBox.setChecked(false);
                }
                // A tap on another row selects it; a tap on the already selected row leaves it
                // unchecked and clears the selection, so the row acts as a toggle.
                if (position != mSelectedPosition) {

                    mIsLayoutClicked = true;
                    holder.mAddressCheckBox.setChecked(true);
                    mSelectedPosition = position;
                    mSelectedCheckBox = holder.mAddressCheckBox;
                } else {
                    resetSelections();
                }
            }
        });
        return convertView;
    }

    void resetSelections() {
        mSelectedPosition = INVALID_SELECTED_POSITION;
        mSelectedCheckBox = null;
    }

    /**
     * Gets the selected index.
     *
     * @return the selected index
     */
    public int getSelectedIndex() {
        // Returns -1 when nothing is selected.
        return mSelectedPosition;
    }

}
