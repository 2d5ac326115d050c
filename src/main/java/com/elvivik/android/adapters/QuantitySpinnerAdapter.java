/*
 * Spinner adapter offering quantities 1 through 20 without backing data: the count is fixed and
 * each row's text is its position plus one.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvivik.ui.R;

public class QuantitySpinnerAdapter extends ArrayAdapter<Integer> {
    private static final int MAX_QUANTITY = 20;
    private final LayoutInflater mInflater;

    public QuantitySpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses the closed-spinner row, so that layout's root must be the TextView; the drop-down
        // then only adds its own text color.
        TextView row = (TextView) getView(position, convertView, parent);
        row.setText(Integer.toString(position + 1));
        row.setTextColor(getContext().getResources().getColor(R.color.shopping_list_black));
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sl_quantity_spinner_item, parent, false);
        }

        TextView quantity = (TextView) convertView.findViewById(R.id.quantity);
        quantity.setText(Integer.toString(position + 1));

        return convertView;
    }

    @Override
    public int getCount() {
        // Fixed at 20 regardless of any items added, so positions run 0 to 19 and display 1 to 20.
        return MAX_QUANTITY;
    }
}
