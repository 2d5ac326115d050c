/*
 * Drop-down adapter for product variations where position 0 is a title row showing the given title
 * text, and other rows are styled and enabled only when their value is in the selectable list.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.util.ViewBackgroundUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class VariationSpinnerAdapter extends BaseListAdapter<String> {

    private List<String> mSelectableVariations;
    private String mTitleText;

    public VariationSpinnerAdapter(Context context, int textViewResourceId, List<String> objects,
            List<String> selectableVariations, String titleText) {
        super(context, textViewResourceId, objects);
        mSelectableVariations = selectableVariations;
        mTitleText = titleText;
        // A null selectable list becomes empty, so contains always works and every variation row
        // is then disabled.
        if (null == mSelectableVariations) {
            mSelectableVariations = new ArrayList<String>();
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        String text = getItem(position);

        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) mInflater.inflate(R.layout.list_reg_add_dialog_item, parent, false);
        }

        if (text != null) {
            row.setText(text);

            // Position 0 always shows the title text in place of its item, with its own
            // background.
            if (position == 0) {
                row.setText(mTitleText);
                row.setBackgroundColor(getContext().getResources().getColor(R.color.target_black_5));
            } else {
                row.setBackgroundColor(getContext().getResources().getColor(R.color.content_bg));
                ViewBackgroundUtils.setBackground(row,
                            getContext().getResources().getDrawable(R.drawable.variation_grey_default_selector));
            }

            if (mSelectableVariations.contains(text)) {
                row.setTextAppearance(getContext(), R.style.pdpVariationItem);
            } else {
                row.setTextAppearance(getContext(), R.style.pdpVariationItemDisabled);
            }

        }

        // A null item leaves the row unchanged, whether freshly inflated or recycled.
        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        String text = getItem(position);
        // Example: items [Size, S, M] with selectable [M] enable only position 2; position 0 is
        // never enabled even if its text is selectable.
        return position != 0 && text != null && mSelectableVariations.contains(text);
    }
}
