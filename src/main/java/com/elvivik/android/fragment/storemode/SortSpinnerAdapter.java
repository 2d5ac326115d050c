/*
 * Adapts SortOption items for a spinner. The closed spinner shows each option's name resource in a
 * recycled wis_spinner_item row, and the dropdown shows it in the platform's dropdown row.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvivik.ui.R;

public class SortSpinnerAdapter extends ArrayAdapter<SortOption> {

    private final LayoutInflater mInflater;

    public SortSpinnerAdapter(Context context) {
        // The platform dropdown layout is what super.getDropDownView inflates; its root is a text
        // view, which the cast below relies on.
        super(context, android.R.layout.simple_spinner_dropdown_item);

        mInflater = LayoutInflater.from(context);
    }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    final TextView view = (TextView) super.getDropDownView(position, convertView, parent);
    final SortOption sortOption = getItem(position);
    // setText with an int resolves the string resource rather than printing the number.
    view.setText(sortOption.getNameResId());
    return view;
  }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SortViewHolder holder;
        // New rows get a holder stored as their tag, and recycled rows reuse that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wis_spinner_item, parent, false);
            holder = new SortViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }

        final SortOption sortOption = getItem(position);

        holder.sortText.setText(sortOption.getNameResId());
        return convertView;
    }
}
