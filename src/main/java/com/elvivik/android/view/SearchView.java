package com.elvivik.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.keyboard.ShowSoftInputRunnable;
import com.elvivik.android.keyboard.SoftInputUtils;
import com.elvivik.ui.R;

/**
 * Search bar view for an action bar layout. It holds the query box, a clear button, a voice search button and an
 * optional "search action" button, and passes their events on to registered listeners.
 */
public class SearchView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnKeyListener,
        TextView.OnEditorActionListener {

    // /////////////////////////////////////////////////////////
    // PRIVATE MEMBERS
    // //////////////////////////////////////////////////////////

    /** Search box EditText that holds the text of the query. */
    private CustomFontEditText mSearchBox;

    /** Clear button to clear the query in the searchbox, or to notify the close listener when it is empty. */
    private ImageButton mClearButton;

    /** Image button to execute the "search action", which is set dynamically. If unused, set to GONE. */
    private ImageButton mSearchActionBarImageButton;

    /** Voice search button; clicks are passed to the voice search listener. */
    private ImageButton mVoiceSearchButton;

    /** Flag for whether the view allows for Voice Search. */
    private boolean mVoiceAllowed;

    /** Listener for "close". */
    private CloseListener mOnCloseListener;

    /** Listener for "query text". */
    private QueryTextListener mOnQueryTextListener;

    /** Listener for voice search trigger. */
    private VoiceSearchListener mOnVoiceSearchListener;

    /** Listener for search action clicks. */
    private SearchActionClickListener mOnSearchActionClickListener;

    /** Runnable for managing the IME visibility. */
    private final Runnable mImeRunnable;

    /**
     * Package-private; notified with this SearchView as the view, not the inner box, whenever the
     * search box gains or loses focus.
     */
    SearchFocusChangeListener mOnQueryTextFocusChangeListener;

    /**
     * Constructor.
     * 
     * @param context context
     */
    public SearchView(final Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public SearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // this view is crafted from a few other views, so we have to inflate the .xml that wires them all together
        LayoutInflater.from(context).inflate(R.layout.action_layout_search, this, true);

        // grab the bare bones view classes
        mSearchBox = (CustomFontEditText) findViewById(R.id.searchBox);
        mClearButton = (ImageButton) findViewById(R.id.clearButton);
        mVoiceSearchButton = (ImageButton) findViewById(R.id.voiceButton);
        mSearchActionBarImageButton = (ImageButton) findViewById(R.id.searchActionBarImageButton);

        // The requestFocus override forwards focus to the search box only when this view is
        // focusable.
        setFocusable(true);

        // Handle the searchBox text typed
        mSearchBox.addTextChangedListener(this);
        // The IME search action and the Enter key both lead to onSubmitQuery.
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setOnKeyListener(this);
        // Focus changes of the inner box are reported with SearchView.this, so listeners see the
        // whole search bar.
        mSearchBox.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (mOnQueryTextFocusChangeListener != null) {
                    mOnQueryTextFocusChangeListener.onFocusChange(SearchView.this, hasFocus);

                }
            }
        });

        // Register for the close and voice click messages
        mClearButton.setOnClickListener(this);
        mSearchActionBarImageButton.setOnClickListener(this);
        mVoiceSearchButton.setOnClickListener(this);

        // Setup the voice button incase it's needed...
        mVoiceSearchButton.setVisibility(getVoiceSearchButtonVisibility());

        // Created once, so the same instance that setImeVisibility posts can later be removed with
        // removeCallbacks.
        mImeRunnable = new ShowSoftInputRunnable(mSearchBox, getContext());

        disableEditTextCopyPaste();
    }

    // /////////////////////////////////////////////////////////
    // PUBLIC API
    // //////////////////////////////////////////////////////////

    /**
     * Registers a listener for voice search clicks.
     * 
     * @param listener voice search listener
     */
    public void setOnVoiceSearchListener(final VoiceSearchListener listener) {
        mOnVoiceSearchListener = listener;
    }

    /**
     * Registers a listener for the "search action" widget in the search view. This button is completely optional.
     * 
     * @param listener search action listener
     */
    public void setOnSearchActionClickListener(final SearchActionClickListener listener) {
        mOnSearchActionClickListener = listener;
    }

    /**
     * Registers a listener for query text changes and submits.
     * 
     * @param listener submit listener
     */
    public void setOnQueryTextListener(final QueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    /**
     * Registers a listener for close.
     * 
     * @param listener close listener
     */
    public void setOnCloseListener(final CloseListener listener) {
        mOnCloseListener = listener;
    }

    /**
     * Registers a listener for when focus of the query changes.
     * 
     * @param listener focus change listener
     */
    public void setOnQueryTextFocusChangeListener(final SearchFocusChangeListener listener) {
        mOnQueryTextFocusChangeListener = listener;
    }

    /**
     * Returns the current query.
     * 
     * @return query
     */
    public String getQuery() {
        // Returns an empty string rather than null when the box has no text.
        return mSearchBox.getText() != null ? mSearchBox.getText().toString() : "";
    }

    /**
     * Focus goes to the search box and the keyboard is scheduled first, so it is posted even if
     * the box then refuses focus. Returns false without doing anything when this view is not
     * focusable.
     */
    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        boolean isFocused = false;
        if (isFocusable()) {
            setImeVisibility(true);
            isFocused = mSearchBox.requestFocus();

        }
        return isFocused;
    }

    /**
     * Hiding also cancels a keyboard show still pending from requestFocus, so a quick
     * focus-then-clear never shows it.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        mSearchBox.clearFocus();
        setImeVisibility(false);
    }

    /**
     * Sets the query text and moves the cursor to its end. User can edit the query.
     * 
     * @param queryText the query
     */
    public void setQuery(final String queryText) {
        mSearchBox.setText(queryText);
        // queryText must not be null. The cursor goes to the end, e.g. "milk" puts it at 4.
        mSearchBox.setSelection(queryText.length());
    }

    /**
     * Removes the query from the search field.
     */
    public void resetQuery() {
        // Setting text fires afterTextChanged, which shows the voice button again if allowed and
        // passes the empty query to the listener.
        mSearchBox.setText(R.string.empty);
    }

    /**
     * Sets the hint text.
     * 
     * @param resId the resId
     */
    public void setQueryHintText(final int resId) {
        mSearchBox.setHint(resId);
    }

    /**
     * Sets whether voice search is allowed.
     * 
     * @param voiceAllowed boolean
     */
    public void setVoiceAllowed(final boolean voiceAllowed) {
        mVoiceAllowed = voiceAllowed;
        // Visibility also depends on the current text, so it is recomputed here rather than only
        // on the next edit.
        mVoiceSearchButton.setVisibility(getVoiceSearchButtonVisibility());
    }

    /**
     * Sets the visibility of the "action" button.
     * 
     * @param visibility the visibility (GONE, INVISIBLE, VISIBLE)
     */
    public void setSearchActionImageButtonVisibility(final int visibility) {
        mSearchActionBarImageButton.setVisibility(visibility);
    }

    /**
     * Sets the image resource id of the "action" button.
     * 
     * @param resId the resId
     */
    public void setSearchActionImageButtonImageResource(final int resId) {
        // A resId of 0 is ignored and the current image is kept.
        if (resId != 0) {
            mSearchActionBarImageButton.setImageResource(resId);
        }
    }

    /**
     * Sets the description of the search action button.
     * 
     * @param resId id of the string to use as the search action button content description
     */
    public void setSearchActionContentDescription(final int resId) {
        // resId must name an existing string resource, or getString throws.
        mSearchActionBarImageButton.setContentDescription(getContext().getString(resId));
    }

    @Override
    public void onClick(final View v) {
        // Compared by identity with the three buttons registered in the constructor. Clicks from
        // any other view are ignored.
        if (v == mClearButton) {
            onCloseClicked();
        } else if (v == mSearchActionBarImageButton) {
            onSearchActionClicked();
        } else if (v == mVoiceSearchButton) {
            onVoiceSearchClicked();
        }
    }

    @Override
    public void afterTextChanged(final Editable arg0) {
        final String newText = arg0.toString();
        // Runs on every edit. The voice button shows only while voice is allowed and the box is
        // blank.
        mVoiceSearchButton.setVisibility(getVoiceSearchButtonVisibility());

        if (mOnQueryTextListener != null) {
            mOnQueryTextListener.onQueryTextChange(newText);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // no op
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // no op
    }

    // The IME "search" action submits the query
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean handled = false;
        // Any other action returns false, so the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSubmitQuery();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        boolean handledEnter = false;
        // Check for enter key, as it is the shortest path to satisfying a query from the SearchBox
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Only the key down submits; the key up is consumed as well.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onSubmitQuery();
            }
            handledEnter = true;
        }
        return handledEnter;
    }

    // /////////////////////////////////////////////////////////
    // LISTENER METHODS
    // //////////////////////////////////////////////////////////

    /**
     * Replaces the current query with the refined one.
     * 
     * @param query query
     */
    public void onQueryRefine(final String query) {
        setQuery(query);
    }

    // /////////////////////////////////////////////////////////
    // PRIVATE METHODS
    // //////////////////////////////////////////////////////////

    /**
     * Shows the ime after a short delay, or hides it right away.
     * 
     * @param show boolean for showing the ime
     */
    private void setImeVisibility(final boolean show) {
        if (show) {
            // The show runs after 200 ms, and a hide within that window cancels it.
            mSearchBox.postDelayed(mImeRunnable, 200);
        } else {
            mSearchBox.removeCallbacks(mImeRunnable);
            SoftInputUtils.hideSoftInputFromFromWindow(getContext(), mSearchBox.getWindowToken());
        }
    }

    /**
     * Called when the user submits a query.<BR>
     * Pulls the current text from the searchbox and passes to the listener, when available.
     */
    private void onSubmitQuery() {
        final String query = mSearchBox.getEditableText().toString();
        if (mOnQueryTextListener != null) {
            mOnQueryTextListener.onQueryTextSubmit(query);
        }
    }

    /**
     * Decides whether to show the voice search button.
     * 
     * @return the visibility of the button (GONE, VISIBLE)
     */
    private int getVoiceSearchButtonVisibility() {
        // Always hides the button if the searchbox contains text
        return mVoiceAllowed && (mSearchBox.getText() == null || StringUtils.isBlank(mSearchBox.getText().toString())) ? View.VISIBLE
                : View.GONE;
    }

    /**
     * Either clears the searchbox or notifies the close listener.
     * <ul>
     * <li>If the SearchBox contains text, it is removed</li>
     * <li>Otherwise, the close listener is notified</li>
     * </ul>
     */
    private void onCloseClicked() {
        if (mSearchBox != null) {
            final String query = mSearchBox.getText().toString();
            // The first click on a box with text clears it. Only a click on a blank box reaches
            // the close listener.
            if (StringUtils.isBlank(query)) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            } else {
                // Clearing fires afterTextChanged. Focus is requested again so typing can resume
                // at once.
                mSearchBox.setText(R.string.empty);
                mSearchBox.requestFocus();
            }
        }
    }

    /**
     * Notifies the listener of the "search action" click.
     */
    private void onSearchActionClicked() {
        if (mOnSearchActionClickListener != null) {
            mOnSearchActionClickListener.onSearchActionClick();
        }
    }

    /**
     * Notifies the listener that the voice search button has been clicked.
     */
    private void onVoiceSearchClicked() {
        if (mOnVoiceSearchListener != null) {
            mOnVoiceSearchListener.onVoiceSearch();
        }
    }

    /**
     * Disables copy/paste on searchBox for all API levels greater than Gingerbread.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableEditTextCopyPaste() {
        // Before Honeycomb the default selection behaviour is left in place.
        if (VersionUtils.hasHoneycomb()) {
            mSearchBox.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        }
    }

}
