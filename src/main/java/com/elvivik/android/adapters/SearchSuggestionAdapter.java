/*
 * Builds the rows of a search dropdown from ISearchSuggestion items, treating HistorySuggestion
 * items as history rows and all others as type-ahead rows. Each row gets an optional icon, a left
 * padding chosen by its content, its text and a content description. A refine icon shows when the
 * suggestion supports refinement and its text differs from the query already in the SearchView.
 * The adapter itself is the click listener for every refine icon: it takes the text to refine from
 * the icon's tag and hands it to SearchView.onQueryRefine.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.search.HistorySuggestion;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.view.SearchView;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Displays type-ahead and history results.
 *
 */
public class SearchSuggestionAdapter extends BaseListAdapter<ISearchSuggestion> implements View.OnClickListener {

    private final int mSuggestionTextLeftPadding;
    private final int mCategorySuggestionTextLeftPadding;
    private final SearchView mSearchView;

    public SearchSuggestionAdapter(final Context context, final SearchView searchView,
                                   final List<ISearchSuggestion> suggestions) {
        super(context, suggestions);
        mSearchView = searchView;
        // getDimension returns pixels as a float, so the cast truncates, e.g. 16.5 becomes 16.
        // Both paddings are read once, here.
        mSuggestionTextLeftPadding = (int) context.getResources().getDimension(
                R.dimen.side_nav_item_padding);
        mCategorySuggestionTextLeftPadding = (int) context.getResources().getDimension(
                R.dimen.search_dropdown_padding_left_category);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        SearchSuggestionViewHolder holder;
        // A new row is inflated against parent without being attached, and its holder is kept as
        // the tag; a recycled row reuses that holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.search_suggestion, parent, false);
            holder = new SearchSuggestionViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SearchSuggestionViewHolder) view.getTag();
        }

        final ISearchSuggestion searchSuggestion = getItem(position);
        // A null item is not a HistorySuggestion, so it takes the type-ahead path, which hides the
        // refine icon.
        if (searchSuggestion instanceof HistorySuggestion) {
            initHistoryItem(holder, searchSuggestion);
        } else {
            initTypeAheadItem(holder, searchSuggestion);
        }
        setAccessibleContentDescription(view, searchSuggestion);
        return view;
    }

    @Override
    public void onClick(final View v) {
        // The tag is the text stored by initIconRefine; a null tag or any other kind of tag is
        // ignored.
        final Object tag = v.getTag();
        if (tag instanceof CharSequence) {
            final CharSequence text = (CharSequence) tag;
            mSearchView.onQueryRefine(text.toString());
        }
    }

    private void initHistoryItem(final SearchSuggestionViewHolder viewHolder, final ISearchSuggestion searchSuggestion) {
        // Made visible before the null check; for a real suggestion, initImageView may hide it
        // again.
        viewHolder.mImageView.setVisibility(View.VISIBLE);
        if (searchSuggestion != null) {
            initImageView(viewHolder, searchSuggestion);
            viewHolder.mSuggestionText.setPadding(mSuggestionTextLeftPadding, 0, 0, 0);
            final String suggestionText = getHistoryItemSuggestionText(searchSuggestion);
            viewHolder.mSuggestionText.setText(suggestionText);
            // History rows refine with the displayed text, query plus category, whereas type-ahead
            // rows refine with the query alone.
            initIconRefine(viewHolder, searchSuggestion, viewHolder.mSuggestionText.getText());
        } else {
            viewHolder.mIconRefine.setVisibility(View.GONE);
        }
    }

    private void initTypeAheadItem(final SearchSuggestionViewHolder viewHolder, final ISearchSuggestion searchSuggestion) {
        if (searchSuggestion != null) {
            initImageView(viewHolder, searchSuggestion);
            final int leftPadding = getTypeAheadLeftPadding(searchSuggestion);
            viewHolder.mSuggestionText.setPadding(leftPadding, 0, 0, 0);
            final String suggestionText = getTypeAheadItemSuggestionText(searchSuggestion);
            viewHolder.mSuggestionText.setText(suggestionText);
            initIconRefine(viewHolder, searchSuggestion, searchSuggestion.getQuery());
        } else {
            viewHolder.mIconRefine.setVisibility(View.GONE);
        }
    }

    private void initIconRefine(final SearchSuggestionViewHolder viewHolder, final ISearchSuggestion searchSuggestion,
                                final CharSequence searchText) {
        // With shoes in the search view, a history row showing shoes hides the icon. One showing
        // shoes boots shows it if the suggestion supports refinement.
        final boolean showEditButton = searchSuggestion.supportsQueryRefinement() && !matchesSearchViewQuery(searchText);
        if (showEditButton) {
            viewHolder.mIconRefine.setVisibility(View.VISIBLE);
            viewHolder.mIconRefine.setTag(searchText);
            viewHolder.mIconRefine.setOnClickListener(this);
        } else {
            viewHolder.mIconRefine.setVisibility(View.GONE);
        }
    }

    /**
     * A null text never matches, so the icon can show with a null tag, which onClick ignores.
     */
    private boolean matchesSearchViewQuery(final CharSequence searchText) {
        // If the search text equals what is in mSearchView, do not show the mIconRefine.
        return searchText != null && StringUtils.equals(searchText.toString(), mSearchView.getQuery().toString());
    }

    private static void initImageView(final SearchSuggestionViewHolder viewHolder, final ISearchSuggestion searchSuggestion) {
        final int imageResourceId = searchSuggestion.getIconResourceId();
        // Zero means no icon. INVISIBLE rather than GONE keeps the image's space in the layout.
        if (imageResourceId != 0) {
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            viewHolder.mImageView.setImageResource(imageResourceId);
        } else {
            viewHolder.mImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Query shoes with category Men gives shoes Men; a blank category leaves just the query.
     */
    private static String getHistoryItemSuggestionText(final ISearchSuggestion searchSuggestion) {
        final StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(searchSuggestion.getQuery());
        if (!StringUtils.isBlank(searchSuggestion.getCategory())) {
            textBuilder.append(" ").append(searchSuggestion.getCategory());
        }
        return textBuilder.toString();
    }

    private static String getTypeAheadItemSuggestionText(final ISearchSuggestion searchSuggestion) {
        // Category wins over query, the same order getTypeAheadLeftPadding uses. With both blank,
        // the text is set to null.
        if (!StringUtils.isBlank(searchSuggestion.getCategory())) {
            return searchSuggestion.getCategory();
        } else if (!StringUtils.isBlank(searchSuggestion.getQuery())) {
            return searchSuggestion.getQuery();
        } else {
            return null;
        }
    }

    private int getTypeAheadLeftPadding(final ISearchSuggestion searchSuggestion) {
        if (!StringUtils.isBlank(searchSuggestion.getCategory())) {
            return mCategorySuggestionTextLeftPadding;
        } else if (!StringUtils.isBlank(searchSuggestion.getQuery())) {
            return mSuggestionTextLeftPadding;
        } else { // neither a search query nor a search category
            return 0;
        }
    }

    private static void setAccessibleContentDescription(final View row, final ISearchSuggestion searchSuggestion) {
        if (searchSuggestion == null) {
            row.setContentDescription(null);
            return;
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(searchSuggestion.getQuery());
        // Only a null category is skipped here, so an empty category still adds a trailing space,
        // unlike the isBlank checks used for the visible text.
        if (searchSuggestion.getCategory() != null) {
            builder.append(" ").append(searchSuggestion.getCategory());
        }
        row.setContentDescription(builder.toString());
    }

}
