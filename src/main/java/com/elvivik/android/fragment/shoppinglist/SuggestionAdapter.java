/*
 * Feeds autocomplete suggestion rows to a dropdown and routes taps on a row, or on its search
 * button, to two separate listeners with the row's position and text. Whether the search button
 * stays visible is decided once, at construction, from whether the most relevant store is a pilot
 * store. Its filter keeps whatever items were added and only refreshes the list, so the
 * suggestions shown are exactly the adapter's contents.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

/**
 * Simple array adapter for showing autocomplete suggestions using the simple shopping list suggestion view
 */
public class SuggestionAdapter extends ArrayAdapter<String> {

    private static final int LAYOUT_RESOURCE = R.layout.shopping_list_suggestion;
    StringItemClickListener mItemClickListener;
    StringItemClickListener mSearchClickListener;

    private boolean mShowGen2Spec = false;
    private final LayoutInflater mInflater;
    /**
     * Fires for the search button; its tag is the row holder, set in SuggestionViewHolder, so the
     * current position is read from it.
     */
    private final View.OnClickListener mSpecificSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mSearchClickListener != null) {
                SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
                int position = holder.position;
                String item = getItem(position);
                mSearchClickListener.onStringItemClicked(position, item);
            }
        }
    };
    /**
     * Fires for the row itself, whose tag is the same holder, set in getView.
     */
    private final View.OnClickListener mGenericItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
                int position = holder.position;
                String item = getItem(position);
                mItemClickListener.onStringItemClicked(position, item);
            }

        }
    };
    /**
     * Leaves the items unchanged: performFiltering, which the Filter framework runs on a worker
     * thread, only reports the current count, and publishResults just asks the list to redraw.
     */
    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            results.count = getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public SuggestionAdapter(Context context) {
        super(context, LAYOUT_RESOURCE);
        mInflater = LayoutInflater.from(context);
        setDropDownViewResource(LAYOUT_RESOURCE);
        // The store is checked once per adapter, so every row built by it shares the same
        // search-button rule.
        final TargetLocation lastStore = (TargetLocation) StoreManager.getMostRelevantStore(getContext());
        if (StoreManager.isPilotStore(lastStore)) {
            mShowGen2Spec = true;
        }
    }

    public void setSearchClickListener(StringItemClickListener listener) {
        mSearchClickListener = listener;
    }

    public void setItemClickListener(StringItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        // New rows get the holder as tag and both click listeners once; recycled rows reuse all of
        // them.
        if (convertView == null) {
            convertView = mInflater.inflate(LAYOUT_RESOURCE, parent, false);
            holder = new SuggestionViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setOnClickListener(mGenericItemClickListener);
            holder.searchButton.setOnClickListener(mSpecificSearchClickListener);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        // Updated on every bind so a recycled row reports its current position; for example a row
        // reused from position 2 for position 7 returns getItem(7) when tapped.
        holder.position = i;
        final String suggestion = getItem(i);
        holder.title.setText(suggestion);

        // Only hides the button; because the flag is fixed per adapter, recycled rows stay
        // consistent.
        if (!mShowGen2Spec) {
            holder.searchButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
