package com.elvivik.android.fragment.storemode;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.data.pointinside.DetailedStoreProduct;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.PdpShoppingListAddPresenter;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.shoppinglist.AutoCompleteController;
import com.elvivik.android.fragment.shoppinglist.ShoppingListEditListener;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.fragment.shoppinglist.StringItemClickListener;
import com.elvivik.android.fragment.shoppinglist.SuggestionAdapter;
import com.elvivik.android.loaders.product.PiProductSearchCallbacks;
import com.elvivik.android.loaders.product.PiProductSearchListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductParcelFactory;
import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.PageDataEvent;
import com.elvivik.android.omniture.ShoppingListPageTypes;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.keyboard.SoftInputUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides specific product search results for generic to specific feature.
 *
 */
public class G2sSearchResultsFragment extends BaseFragment implements TextWatcher, OnClickListener,
        OnEditorActionListener, PiProductSearchListener {
    private static final String LOG_TAG = LogUtils.getLogTag(G2sSearchResultsFragment.class);

    private static final String ARG_KEY_ITEM_ID = "itemId";
    private static final String ARG_KEY_TITLE = "genericTitle";
    /**
     * This value of mItemId means there is no existing shopping list item. Saving then adds a new
     * item, adding a product creates a specific item, and tracking picks the new-item page type.
     */
    private static final int NULL_INT = -1;
    /**
     * This is the position reported to autocomplete tracking when the query was typed and
     * submitted rather than picked from the suggestion list.
     */
    private static final int NO_SELECTION_RESULT_NUMBER = -1;

    long mItemId;
    SearchResultsViews mViews;
    List<DetailedStoreProduct> mData;
    private ProductListAdapter2 mAdapter;
    AutoCompleteController mAutoCompleteHelper = new AutoCompleteController(this);

    private BaseTargetLocation mMostRelevantStore;
    private boolean mIsLandscape;
    private View mActionHeader;
    private ViewGroup mAltActionHeader;

    private ShoppingListEditListener mListener;

    private boolean mSuggesstionsPurgePending = false;

    NavigationListener mNavListener;

    String mQuery = "";

    /** Previous title that was set so we can see if we need to update anything */
    private String mPreviousTitle;

    /** Keep track of if the specific search is in progress so autoComplete doesn't display */
    private boolean mIsSpecificSearchInProgress = false;
    private final OnClickListener pdpClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ProductViewHolder2) {
                hideKeyboard();
                ProductViewHolder2 vh = (ProductViewHolder2) tag;
                DetailedStoreProduct productInfo = mData.get(vh.position);

                // Determine which id to use
                String productId = productInfo.getTcin();
                ProductIdType idType = ProductIdType.TCIN;
                // When the TCIN is invalid the DPCI is used instead. Loaded rows are filtered to
                // valid DPCIs, so this fallback id always passes StringUtils.isValid.
                if (!StringUtils.isValid(productId)) {
                    productId = productInfo.getDpci();
                    idType = ProductIdType.DPCI;
                }

                // Without a navigation listener, no product page opens but the search is still
                // tracked.
                if (mNavListener != null) {
                    final TrackProductParcel productTrackingInfo = ProductParcelFactory
                            .getProductTrackingParcel(productId, "shopping list", null);
                    final ProductFragmentBuilder productBuilder = new ProductFragmentBuilder(productId, idType,
                            productTrackingInfo, true, new PdpShoppingListAddPresenter(getActivity(), mItemId));
                    mNavListener.showFragment(productBuilder);
                }

                // Note the plus one for position here. This is because the position passed in (vh.position), is
                // from an array, so that from an array perspective, the first element is position 0, the next
                // is 1, etc, etc. But from a UX perspective, the first element is actually element 1, the next is
                // is 2 etc etc. So we increment the position here to be aligned from a UX perspective.
                Analytics.trackProductSearch("ShoppingList", getStoreId(), mQuery,
                        productInfo.getTitle(), vh.position + 1);
            }
        }
    };

    private final OnClickListener addToListListener = new OnClickListener () {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof ProductViewHolder2) {
                ProductViewHolder2 vh = (ProductViewHolder2) tag;
                DetailedStoreProduct productInfo = mData.get(vh.position);
                handleSpecificAddToShoppingList(productInfo);
                // Note the plus one for position here. This is because the position passed in (vh.position), is
                // from an array, so that from an array perspective, the first element is position 0, the next
                // is 1, etc, etc. But from a UX perspective, the first element is actually element 1, the next is
                // is 2 etc etc. So we increment the position here to be aligned from a UX perspective.
                Analytics.trackProductSearch("ShoppingList", getStoreId(), mQuery,
                        productInfo.getTitle(), vh.position + 1);
                // Adding a product leaves edit mode without saving the typed title.
                exit();
            }
        }
    };

    /**
     * On touch of the frame, we want to fake an up button press
     */
    private final OnTouchListener frameDismissListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = true;
            // break after we handle the event
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // only dismiss if the main content is not visible
                    if (mViews == null || mViews.mainContent.getVisibility() != View.VISIBLE) {
                        saveInputAndExit();
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        };
    };

    /**
     * Listener for selection of a 'general' search suggestion (clicking anywhere but the arrow)
     */
    private StringItemClickListener mGenericSuggestionClickListener = new StringItemClickListener() {
        @Override
        public void onStringItemClicked(int position, String selection) {
            // Tracking positions are 1-based, matching the product click listeners.
            mAutoCompleteHelper.trackAutoCompleteSelection(selection, position+1);
            // A generic selection saves the suggestion text as the item title and exits without
            // searching for products.
            G2sSearchResultsFragment.this.save(selection);
            G2sSearchResultsFragment.this.exit();
        }
    };

    /**
     * Listener for selection of a specific search suggestion (clicking just the arrow)
     */
    private StringItemClickListener mSpecificSearchClickListener = new StringItemClickListener() {
        @Override
        public void onStringItemClicked(int position, String item) {
            mAutoCompleteHelper.trackAutoCompleteSelection(item, position+1);
            mViews.suggestionsAdapter.clear();
            hideKeyboard();
            // The text is set before startSpecificSearch raises the in-progress flag, so this
            // change still runs afterTextChanged and queries autocomplete. setSuggestions then
            // drops whatever that query returns while the search runs.
            setInputText(item);
            startSpecificSearch(item);
        }
    };

    /*
     * Back Key press is listened for here so that back press updates the Shopping List Item
     * and closes the dialog.
     */
    private final OnKeyListener backKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isBackkeyEvent = false;
            // Only the key release saves and exits. The press itself is returned as unhandled.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                saveInputAndExit();
                isBackkeyEvent = true;
            }
            return isBackkeyEvent;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mNavListener = TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mNavListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mItemId = args.getLong(ARG_KEY_ITEM_ID);
        // query and previous title are the same only when this is created
        mQuery = mPreviousTitle = args.getString(ARG_KEY_TITLE);

        // store title in case it changes
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(ARG_KEY_TITLE)) {
            // A restored query overrides the argument title, so text edited before recreation is
            // kept.
            mQuery = savedInstanceState.getString(ARG_KEY_TITLE);
        }
        // A fresh list is created on every onCreate, so the first view creation that follows
        // always starts a search.
        mData = new ArrayList<DetailedStoreProduct>();
        trackGen2Spec();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.g2s_search_results_content, container, false);
        mViews = new SearchResultsViews(v);
        mAdapter = new ProductListAdapter2(getActivity(), mData, pdpClickListener, addToListListener);
        mViews.listView.setAdapter(mAdapter);

        mActionHeader = getActivity().findViewById(R.id.actionBarHeader);
        mAltActionHeader = (ViewGroup) getActivity().findViewById(R.id.altContentHeader);
        // This must run after mViews is built and before the listeners below are attached. It
        // fills titleInput, both buttons and suggestionsAdapter in mViews, and the back-key
        // listener is then set on that titleInput.
        showAltHeader();

        mViews.frame.setOnTouchListener(frameDismissListener);
        //set an onKey listener for the back key
        mViews.titleInput.setOnKeyListener(backKeyListener);
        mViews.frame.setOnKeyListener(backKeyListener);

        mIsLandscape = getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
        mMostRelevantStore =
            StoreManager.getMostRelevantStore(getActivity());
        if (mMostRelevantStore != null) {
            mViews.resultsSubTitle.setText(mMostRelevantStore.getName());
        }

        //check if data can be taken directly
        if(mData != null && mData.size() == 0) {
            // An empty list starts a search for the current query. Otherwise the rows already held
            // are shown again without a new load.
            startSpecificSearch(mQuery);
        } else {
            onProductsLoaded();
        }
        return v;
    }

    /**
     * Change the action header to now display an alternate search header
     */
    public void showAltHeader() {
        mAltActionHeader.removeAllViews();
        // Inflating with a parent attaches the layout to mAltActionHeader and returns that parent.
        // The old children are removed first so the header never holds two copies.
        View headerContents = getActivity().getLayoutInflater()
            .inflate(R.layout.g2s_search_results_header, mAltActionHeader);
        mViews.suggestionsAdapter = new SuggestionAdapter(getActivity());
        mViews.suggestionsAdapter.setItemClickListener(mGenericSuggestionClickListener);
        mViews.suggestionsAdapter.setSearchClickListener(mSpecificSearchClickListener);
        mViews.titleInput = (AutoCompleteTextView) headerContents.findViewById(R.id.g2s_title_input);
        setInputText(mQuery);
        mViews.titleInput.setAdapter(mViews.suggestionsAdapter);

        mViews.titleInput.setOnEditorActionListener(this);
        // The text watcher is attached only after setInputText(mQuery) above. Filling in the
        // initial title therefore does not fire afterTextChanged or start an autocomplete query.
        mViews.titleInput.addTextChangedListener(this);

        mViews.clearButton = (ImageButton) headerContents.findViewById(R.id.btn_clear);
        mViews.clearButton.setOnClickListener(this);
        mViews.backToSLButton = (ImageButton) headerContents
            .findViewById(R.id.altBackToShoppingList);
        mViews.backToSLButton.setOnClickListener(this);

        //toggle action header views
        ViewUtils.showFirstAndHideOthers(mAltActionHeader, mActionHeader);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run before mAltActionHeader and mActionHeader are nulled, since it uses both.
        dismissAltHeader();
        mActionHeader = null;
        mAltActionHeader = null;
        // Callbacks and listeners check mViews for null to tell that the view is gone.
        mViews = null;
        mAutoCompleteHelper.onDestroyView();
        mAdapter = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_KEY_TITLE, mQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNavListener != null) {
            // This is paired with unlockSlider in onPause, so the drawer stays locked only while
            // this fragment is resumed.
            mNavListener.lockSlider();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // unlock the main drawer
        if (mNavListener != null) {
            mNavListener.unlockSlider();
        }
    }

    /**
     * A local item have been loaded. Toggle views.
     */
    private void onProductsLoaded() {
        // With an invalid query nothing is shown, and the in-progress flag is left as it was.
        if (StringUtils.isValid(mQuery)) {
            mAdapter.notifyDataSetChanged();

            ViewUtils.setMultipleToVisible(
                    mViews.mainContent,
                    mViews.titleContainer,
                    mViews.listContainer);

            ViewUtils.setToGone(mViews.progressContainer);

            // Clearing the flag lets typing and incoming suggestions drive autocomplete again.
            mIsSpecificSearchInProgress = false;
        }
    }

    /**
     * Search for product and display loading indicator while searching
     * @param searchText What to search for on PI.
     */
    final void startSpecificSearch(String searchText) {
        // Once the view is destroyed this does nothing.
        if ((mViews) != null) {
            hideKeyboard();
            mViews.suggestionsAdapter.clear();

            if (StringUtils.isValid(searchText)) {
                // The flag is raised before the loader starts. Until a result or an error clears
                // it, afterTextChanged ignores edits and setSuggestions drops any suggestions that
                // arrive late.
                mIsSpecificSearchInProgress = true;
                // set visibility to show progress bar
                ViewUtils.setMultipleToVisible(mViews.mainContent, mViews.progressContainer, mViews.listContainer);
                ViewUtils.setToGone(mViews.errorContainer);
                PiProductSearchCallbacks.restartLoader(getActivity(), getLoaderManager(),
                        getProductSearchBundle(searchText), this);
            } else {
                // A blank query searches nothing: loader 51000 is destroyed and the results area
                // is hidden.
                getLoaderManager().destroyLoader(51000);
                ViewUtils.setMultipleToGone(mViews.mainContent, mViews.progressContainer, mViews.listContainer);
            }
        }
    }

    /**
     * Creates a bundle containing the arguments
     * needed to search for a product in Pointinside.
     * @param searchText The text to search for in Point Inside
     * @return A bundle with all of the search arguments needed to perform a product search
     */
    private Bundle getProductSearchBundle(String searchText) {
        final BaseTargetLocation nearestStore = StoreManager
            .getMostRelevantStore(getActivity());
        final String inPiStore = StoreManager.isInPilotStore() ? "inside" : "outside";
        final Bundle args = new Bundle();
        args.putString("source",
                "ShoppingList");
        args.putString("location", inPiStore);
        args.putString("query", searchText);
        // With no relevant store an empty storeId is sent here, whereas getStoreId returns null in
        // that case.
        args.putString("storeId",
                nearestStore != null ? nearestStore.getStoreNumber() : "");
        return args;
    }

    @Override
    public void onPiProductSearchResultsLoaded(LoaderResult<List<DetailedStoreProduct>> results) {
        // Results that arrive after onDestroyView are ignored, because both mViews and mAdapter
        // are nulled there.
        if (mViews != null && mAdapter != null) {
            mAdapter.clear();

            // get exception if available
            final Exception e = results != null ? results.getException() : null;

            // An exception takes precedence over any data in the result. The error is shown
            // without the error image.
            if (e != null) {
                // set error message
                LogUtils.LOGD(LOG_TAG, "exception in fethcing PI products result" + e);
                handleError(ErrorHelper.getErrorMessage(getActivity(), e), false);
                mIsSpecificSearchInProgress = false;
            // ensure local product data is available.
            } else if (results != null && results.getData() != null && results.getData().size() != 0) {

                // Products without a valid DPCI are dropped. If every product is dropped,
                // onProductsLoaded still runs and shows an empty list rather than the not-found
                // error.
                for (final DetailedStoreProduct product : results.getData()) {
                    // do not show anything that does not have a dpci at this moment.
                    if (StringUtils.isValid(product.getDpci())) {
                        mAdapter.add(product);
                    }
                }

                onProductsLoaded();
            //empty results
            } else {
                // Null results, null data and an empty list all show the not-found message for
                // mQuery, with the error image.
                LogUtils.LOGD(LOG_TAG, "empty PI products result" + e);
                mIsSpecificSearchInProgress = false;
                handleError(ErrorHelper.getSearchResultsNotFound(getActivity(), mQuery), true);
            }
        }
    }

    /**
     * Swap back to the Shopper Tool action header in the action bar.
     */
    public void dismissAltHeader() {
        mAltActionHeader.removeAllViews();
        ViewUtils.showFirstAndHideOthers(mActionHeader, mAltActionHeader);
    }

    /**
     * Handle adding a Shopping List item whether it is a brand new specific item or
     * converting a generic item to specific.
     * @param product The product corresponding to the item that was tapped
     */
    protected void handleSpecificAddToShoppingList(DetailedStoreProduct product) {
        final boolean hasPromotion = mAdapter.hasPromotion(product);
        // With no existing item, the product is added as a new specific item. Otherwise the
        // existing generic item is converted in place with the product's title, DPCI and TCIN.
        if (mItemId == NULL_INT) {
            final ShoppingListItem item =
                new ShoppingListItem(product.getTitle());
            item.setTcin(product.getTcin());
            item.setDpci(product.getDpci());
            item.setCartwheelPossible(true);
            ShoppingListHelper.addItem(item, ShoppingListSource.SPECIFIC,
                    null, hasPromotion);
            ShoppingListHelper.showItemsAddedToast(getActivity(),1);
        } else {
            ShoppingListHelper.updateItemGenericToSpecific(mItemId,
                    product.getTitle(), product.getDpci(),
                    product.getTcin(), hasPromotion);
            ShoppingListHelper.showItemUpdatedToast(getActivity());
        }
    }

    /**
     * Set new suggestions from AutoCompleteLoader.
     * @param autoComplete
     */
    public void setSuggestions(List<String> autoComplete){
        // Suggestions that arrive during a specific search are dropped. A null list keeps the
        // current suggestions but still sets the adapter again.
        if (!mIsSpecificSearchInProgress) {
            if(autoComplete != null){
                mViews.suggestionsAdapter.clear();
                for(String suggestion : autoComplete)
                mViews.suggestionsAdapter.add(suggestion);
            }
            mViews.titleInput.setAdapter(mViews.suggestionsAdapter);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        boolean handled = false;

        switch (action) {
            // Only the search action is consumed. Other IME actions return false and fall through
            // to default handling.
            case EditorInfo.IME_ACTION_SEARCH:
                // remove all leading and trailing whitespace
                final String searchQuery = mViews.titleInput.getText().toString().trim();
                // The typed query is tracked with position -1, marking it as entered rather than
                // selected.
                if (mAutoCompleteHelper != null) {
                    mAutoCompleteHelper.trackAutoCompleteSelection(
                            searchQuery, NO_SELECTION_RESULT_NUMBER);
                }
                if (mViews != null && mViews.titleInput != null) {
                    startSpecificSearch(searchQuery);
                }

                handled = true;
                break;

            default:
                break;
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        if (mViews != null) {
            if (v == mViews.clearButton) {
                mViews.suggestionsAdapter.clear();

                // Tapping clear on an already empty field leaves edit mode without saving.
                if (mViews.titleInput.getText().toString().length() == 0) {
                    // if already clear, exit edit mode
                    exit();
                } else {
                    // clear text field and reshow keyboard
                    clearInputText();
                    showKeyboard();
                    // hide any old views
                    ViewUtils.setMultipleToGone(mViews.mainContent, mViews.progressContainer, mViews.listContainer);
                }
            } else if(v == mViews.backToSLButton) {
                saveInputAndExit();
            }
        }
    }

    /**
     * Clear text and suggestions
     */
    private void clearInputText() {
        mViews.suggestionsAdapter.clear();
        mViews.suggestionsAdapter.notifyDataSetChanged();
        // The next autocomplete query must empty the adapter before searching. This keeps
        // suggestions from before the clear out of the new list.
        mSuggesstionsPurgePending = true;
        setInputText("");
    }

    /**
     * set input text and place cursor at end of line
     * @param text
     */
    final void setInputText(String text) {
        // mQuery is set here directly because afterTextChanged skips it while a specific search is
        // running.
        this.mQuery = text;
        final EditText input = mViews.titleInput;
        input.setText(text);
        // if the new text is not empty, move the cursor to the end of the string
        if (StringUtils.isNotEmpty(text)) {
            input.setSelection(text.length());
            input.requestFocus();
        }
    }

    /**
     * Save title and exit edit mode
     */
    protected void saveInputAndExit() {
        saveInput();
        exit();
    }

    /**
     * Save the text in the EditText field
     */
    private void saveInput() {

        if (mViews != null && mViews.titleInput != null) {
            // Input is trimmed before saving, so whitespace-only text counts as empty.
            save(mViews.titleInput.getText().toString().trim());
        }
    }

    /**
     * Perform save functionality on the text passed in
     * @param sIn Text to be saved
     */
    protected void save(String sIn) {
        // add a new generic item to the shopping list if
        // there is no existing item
        if (mItemId == NULL_INT) {
            // sIn must not be null. For a new item, empty text adds nothing.
            if (sIn.length() != 0) {
                ShoppingListHelper.addItem(new ShoppingListItem(sIn),
                        ShoppingListSource.GENERIC, null, false);
            }
            // if the title changed, update the item
        } else if (!sIn.equals(mPreviousTitle)){
            // if title is empty, delete the item
            if (sIn.length() == 0) {
                // Clearing an existing item's title deletes the item rather than leaving it blank.
                // An unchanged title writes nothing at all.
                ShoppingListHelper.deleteItem(mItemId, false);
            }
            // update the title
            else {
                ShoppingListHelper.updateItemGenericTitle(mItemId, sIn, ShoppingListSource.GENERIC);
            }
        }
    }

    /**
     * Hide the view and hide the keyboard to leave
     * edit mode.
     */
    protected void exit(){
        // hide keyboard before exiting edit mode
        hideKeyboard();

        // Note the listener can be null.
        if (mListener != null) {
            // Without a listener, exiting only hides the keyboard. Leaving edit mode is up to the
            // listener.
            mListener.onEditModeExited(this);
        }
    }

    /**
     * Hide keyboard.
     */
    protected void hideKeyboard() {
        // Get input method manager
        Activity activity = getActivity();
        // Once detached there is no activity, and the keyboard is left as it is.
        if (activity != null) {
            final InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            // if we have a window, hide it
            final Window window = activity.getWindow();
            if (window != null) {
                // hide the keyboard
                imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
            }
        }
    }

    /**
     * Show the keyboard
     */
    private void showKeyboard() {
        if (mViews != null) {
            SoftInputUtils.postShowSoftInput(getActivity(), mViews.titleInput);
        }
    }

    /*
    ** <-----------------TextWatcher Methods-----------------> **
    */

    /**
     * Listen to further input and perform filtering
     */
    @Override
    public void afterTextChanged(Editable s) {
        // While a specific search runs, text changes are ignored, so mQuery and the visible
        // results keep their state.
        if (!mIsSpecificSearchInProgress) {
            // Hide old views and allow editing the edittext
            ViewUtils.setToGone(mViews.mainContent);
            // reset query
            mQuery = s.toString();

            // if there is no text clear suggestions and end
            if (TextUtils.isEmpty(mQuery)) {
                mViews.suggestionsAdapter.clear();
            } else {
                // perform auto complete
                queryAutoComplete(mQuery);
            }
        }
    }

    /**
     * Unimplemented method from TextWatcher interface
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){
    }

    /**
     * Unimplemented method from TextWatcher interface
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Kick off a query to get auto complete information
     * @param currentQuery The current string it quering PI on.
     */
    private void queryAutoComplete(String currentQuery) {
        if (isAdded()) {
            if (mSuggesstionsPurgePending) {
                mViews.suggestionsAdapter.clear();
                mSuggesstionsPurgePending = false;
            }
            mAutoCompleteHelper.performAutoCompleteSearch("ShoppingList",
                    currentQuery, mViews.titleInput);
        }
    }

    /*
    ** <-----------------Error Handling------------------> **
    */

    /**
     * Handle error by setting the error text in the layout and
     * showing error layout and hiding other layouts.
     * <b>Side Effect:</b>
     *  - hides progress bar and list
     *  - shows error views
     * @param errorMessage The error message to be shown in the view
     */
    private void handleError(String errorMessage, boolean showErrorImage) {

        setError(errorMessage, showErrorImage);
        showErrorViewContainer();
    }

    /**
     * Set the error title and placard.
     * <b>Side Effect:</b>
     *  - title layout is shown and set if showErrorImage is true
     *  - the error placard is shown
     * @param errorMessage The error message to be shown in the view
     */
    private void setError(String errorMessage, boolean showErrorImage) {

        // show error image only if told to
        if (showErrorImage) {
            // When showErrorImage is false, the title container and image keep their current
            // state.
            ViewUtils.setToVisible(mViews.titleContainer);
            mViews.errorImage.setImageResource(R.drawable.search_results_error);
        }

        adjustErrorViewMargin(showErrorImage);
        mViews.errorView.setText(errorMessage);
    }

    private void adjustErrorViewMargin(boolean showTitle) {
        final View errorView = mViews.errorContainer.findViewById(R.id.errorDetailsLayout);
        // A new FrameLayout.LayoutParams replaces whatever the layout declared. The error details
        // always fill the parent and stay centred, and only the bottom margin varies.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // only display margin if the title is shown and in portrait mode
        if (showTitle && !mIsLandscape) {
            // The header height in pixels is applied directly as the bottom margin.
            params.bottomMargin =
                getResources().getDimensionPixelSize(R.dimen.g2s_title_header_height);
        } else {
            params.bottomMargin = 0;
        }
        errorView.setLayoutParams(params);
    }

    /**
     * Show error container views and hide others.
     * <b>Side Effect:</b>
     *  - The error container is shown
     *  - The progress container and the list container are hidden
     */
    private void showErrorViewContainer() {
        // mainContent is not changed here; only the error, progress and list containers are
        // toggled.
        ViewUtils.showFirstAndHideOthers(mViews.errorContainer,
                mViews.progressContainer, mViews.listContainer);
    }

    public void setListener(ShoppingListEditListener listener) {
        this.mListener = listener;
    }

    /**
     * Track Generic to Specific Search for Omniture
     */
    private void trackGen2Spec() {
        // The page type depends only on whether an existing item is being edited.
        final PageDataEvent event =
            new PageDataEvent(new PageData2(ShoppingListPageTypes
                    .getTrackingPageType(mItemId ==
                        NULL_INT)));
        event.trackEvent();
    }

    String getStoreId() {
        final BaseTargetLocation nearestStore = StoreManager
            .getMostRelevantStore(getActivity());
        // With no relevant store this returns null, and product tracking receives that null.
        return nearestStore != null ? nearestStore.getStoreNumber() : null;

    }

    /**
     * Create a bundle holding the basic parameters for an alternate title
     * Generic To Specific search result fragment.
     * @param itemId The item id of the item under search
     * @param title The title of the item under search
     * @return a fully populated bundle for G2sSearchResults
     */
    private static Bundle createBundle(long itemId, String title) {
        final Bundle args = new Bundle();
        args.putLong(ARG_KEY_ITEM_ID, itemId);
        args.putString(ARG_KEY_TITLE, title);
        return args;
    }

    /**
     * Create a new instance of {@link G2sSearchResultsFragment} for generic to specific.
     * @param itemId The shopping list item identifier of item being converted from generic to specifc.
     * @param title The title of the item being search for.
     * @return a fully instantiated param search results fragment.
     */
    public static G2sSearchResultsFragment newInstance(long itemId, String title) {
        // Pass -1 as itemId to add a new item rather than convert an existing one.
        final G2sSearchResultsFragment f = new G2sSearchResultsFragment();
        f.setArguments(createBundle(itemId, title));
        return f;
    }
}
