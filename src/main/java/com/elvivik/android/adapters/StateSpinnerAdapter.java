package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.ui.R;

import java.util.List;

/**
 * StateSpinnerAdapter is the custom adapter used for the State spinner.
 */
public class StateSpinnerAdapter extends BaseListAdapter<LRStateData> {

    /**
     * Creates a StateSpinnerAdapter initialized with the List of LRStateData.
     * 
     * @param context Context.
     * @param states List of LRStateData that will be contained in the spinner.
     */
    public StateSpinnerAdapter(Context context, List<LRStateData> states) {
        super(context, states);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated layout root must be a TextView, since it is cast directly below.
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.simple_spinner_item, parent, false);
        } else {
            view = convertView;
        }

        LRStateData state = getItem(position);
        // A null item leaves a recycled view's old text and tag in place.
        if (state != null) {
            TextView text = (TextView)view;
            text.setText(state.getName());
            // Stores the state on the view under list_state so the chosen state can be read back
            // from it.
            text.setTag(R.id.list_state, state);
        }

        return view;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
        } else {
            view = convertView;
        }

        LRStateData state = getItem(position);
        if (state != null) {
            ((TextView)view).setText(state.getName());
        }

        return view;
    }

}
