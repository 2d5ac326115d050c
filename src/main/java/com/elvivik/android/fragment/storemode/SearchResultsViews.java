/*
 * Keeps references to the results layout's views so the fragment looks each one up only once. The
 * constructor resolves everything that lives in the inflated root view. The search input, its two
 * buttons and the suggestion adapter belong to the separately inflated action-bar header, so
 * G2sSearchResultsFragment's showAltHeader fills them in afterwards.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.fragment.shoppinglist.SuggestionAdapter;
import com.elvivik.ui.R;

/**
* Holds the views used in this fragment and all references to views, except for these, should first get one of
* these views.
*
*/
class SearchResultsViews {
    /**
     * These three fields are not final because they are not found under rootView; they stay null
     * until showAltHeader assigns them from the header layout.
     */
    public AutoCompleteTextView titleInput;
    public ImageButton backToSLButton;
    public ImageButton clearButton;

    public final FrameLayout frame;

    /**
     * Also set by showAltHeader, so it is null until that runs.
     */
    public SuggestionAdapter suggestionsAdapter;
    public final View mainContent;
    public final View listContainer;
    public final View progressContainer;
    public final View errorContainer;
    public final ImageView errorImage;
    public final TextView errorView;
    public final View titleContainer;
    public final TextView resultsSubTitle;
    public final ListView listView;

    public SearchResultsViews(View rootView) {
        frame = (FrameLayout) rootView.findViewById(R.id.g2ResultsFrame);
        mainContent = rootView.findViewById(R.id.mainContent);
        listView = (ListView) rootView.findViewById(R.id.list);
        progressContainer = rootView.findViewById(R.id.progressContainer);
        listContainer = rootView.findViewById(R.id.listContainer);
        errorContainer = rootView.findViewById(R.id.errorContainer);
        errorImage = (ImageView) rootView.findViewById(R.id.woofImage);
        errorView = (TextView) rootView.findViewById(R.id.error);
        titleContainer = rootView.findViewById(R.id.titleContainer);
        // This lookup searches titleContainer rather than rootView, so the subtitle must sit
        // inside that container, and titleContainer must be assigned on the line above first.
        resultsSubTitle = (TextView) this.titleContainer.findViewById(R.id.plpSubTitle);
    }
}
