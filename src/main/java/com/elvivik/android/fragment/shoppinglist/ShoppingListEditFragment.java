/*
 * Lets the user type or speak a shopping list item title in an action bar input with autocomplete
 * suggestions, then saves it. A long argument holds the item id: any value other than NEW_ITEM_ID
 * means edit mode, where the item is updated (or deleted when blank) and the fragment exits.
 * Otherwise each entry is added and the box is cleared for the next one. onAttach supplies the
 * action bar host. onActivityCreated then builds the views that all other handlers read, and
 * onDestroyView releases them. mQuery keeps the typed text across saved state. Exit is reported to
 * the ShoppingListEditListener from several triggers: Done, back, frame tap, clear on empty, or a
 * global search broadcast.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.search.SearchFragment;
import com.elvivik.android.fragment.storemode.G2sSearchResultsFragment;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.keyboard.SoftInputUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Shows a box for adding or editing an item in the shopping list, either in
 * edit mode (in which case {@link #ARG_KEY_ITEM_ID} refers to the item to be
 * edited) or new mode (in which case the fragment should be created using
 * {@link ShoppingListEditFragment#getInstance()})
 */
public class ShoppingListEditFragment extends BaseFragment implements TextWatcher, OnClickListener, OnEditorActionListener {
    private static final String ARG_KEY_ITEM_ID = "itemId";
    private static final String ARG_KEY_PREVIOUS_TITLE = "previousTitle";
    private static final String ARG_KEY_VOICE_INPUT = "voiceInput";

    /**
     * Key used only in the saved instance state, not in the fragment arguments.
     */
    private static final String ARG_KEY_QUERY = "key_query";

    /**
     * Sentinel item id for new mode. isInEditMode compares mItemId against it.
     */
    private static final long NEW_ITEM_ID = -1L;
    /**
     * Rank reported to tracking when the text was committed from the keyboard rather than picked
     * from the suggestion list.
     */
    private static final int NO_SELECTION_RESULT_NUMBER = -1;

    /**
     * Source for the current value of the title input. If the user typed the value out,
     * this is {@link ShoppingListSource#GENERIC}, otherwise it's {@link ShoppingListSource#TYPEAHEAD}
     */
    ShoppingListSource mItemTitleSource = ShoppingListSource.GENERIC;
    AutoCompleteController mAutoCompleteHelper = new AutoCompleteController(this);
    private EditViews mViews;
    private ActionBarHost mActionBar;
    private NavigationListener mNavigationListener;
    ShoppingListEditListener mListener;

    /**
     * Starts equal to NEW_ITEM_ID, so a fragment without arguments is in new mode.
     */
    private long mItemId = -1;
    private String mPreviousTitle;
    /**
     * Set by clearInputText. The next queryAutoComplete clears the adapter once more and resets it
     * before searching.
     */
    private boolean mSuggesstionsPurgePending = false;
    /**
     * Latest text in the input. It is written by afterTextChanged, saved in onSaveInstanceState
     * and restored in onCreate. onActivityCreated prefers it over mPreviousTitle.
     */
    private String mQuery = "";

    private StringItemClickListener mGenericSuggestionClickListener = new StringItemClickListener() {
        @Override
        public void onStringItemClicked(int position, String value) {
            // Tracking uses a 1-based rank, so the first row (position 0) is reported as 1.
            mAutoCompleteHelper.trackAutoCompleteSelection(value, position + 1);
            // Must be set before saving, because save reads the source and then resets it to
            // GENERIC.
            mItemTitleSource = ShoppingListSource.TYPEAHEAD;
            setInputText(value);
            if (isInEditMode()) {
                saveInputAndExit();
            } else {
                // In new mode the clicked value is saved directly and the box is cleared for the
                // next item.
                saveAndClearInput(value);
            }
        }
    };

    private StringItemClickListener mSpecificSearchClickListener = new StringItemClickListener() {
        @Override
        public void onStringItemClicked(int position, String value) {
            mAutoCompleteHelper.trackAutoCompleteSelection(value, position + 1);
            // A search result click leaves this fragment. It is swapped for a results fragment in
            // shopping_list_root that reports to the same listener.
            G2sSearchResultsFragment newFragment = G2sSearchResultsFragment.newInstance(NEW_ITEM_ID, value);
            newFragment.setListener(mListener);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(ShoppingListEditFragment.this);
            transaction.add(R.id.shopping_list_root, newFragment, null);
            // Allows the commit even after state has been saved, at the cost of the change being
            // lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    };

    /**
     * Registered in onResume with the global search filter and unregistered in onPause. Any such
     * broadcast saves the current text and exits.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            saveInputAndExit();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        // onActivityCreated and onDestroyView use this host, so it must be set before the view is
        // built.
        mActionBar = mNavigationListener.getActionBarManager(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActionBar = null;
        mNavigationListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            mItemId = bundle.getLong(ARG_KEY_ITEM_ID, NEW_ITEM_ID);
            mPreviousTitle = bundle.getString(ARG_KEY_PREVIOUS_TITLE);
            // A missing title forces new mode with an empty title. For example, getInstance(true)
            // passes only the voice flag, so mItemId becomes -1 and mPreviousTitle becomes "".
            if (mPreviousTitle == null) {
                // If a previousTitle wasn't passed through the bundle, reset the itemid. The two should either
                // both be unset or both set
                mPreviousTitle = "";
                mItemId = NEW_ITEM_ID;
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_KEY_QUERY)) {
            mQuery = savedInstanceState.getString(ARG_KEY_QUERY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the frame is inflated here. Views are resolved later, in onActivityCreated.
        return inflater.inflate(R.layout.shopping_list_edit, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mActionBar.removeFromActionBar(mViews.actionBarView);
        if (mViews != null && mViews.titleInput != null) {
            // Detaches the back key handler so the destroyed input cannot trigger another save.
            mViews.titleInput.setOnKeyListener(null);
        }

        // With mViews null, onClick, saveInput and onActivityResult do nothing until the view is
        // created again.
        mViews = null;

        mAutoCompleteHelper.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViews = new EditViews(getView());

        ViewGroup parent = (ViewGroup)getActivity().findViewById(R.id.actionBarCompat);

        int layout = R.layout.shopping_list_edit_actionbar;
        LayoutInflater li = LayoutInflater.from(getActivity());
        // Inflated against the action bar parent for layout params but not attached.
        // addToActionBar does the attaching.
        View abv = li.inflate(layout, parent, false);
        mActionBar.addToActionBar(abv, true);

        mViews.actionBarView = abv;

        // The input in use lives in the action bar view. It replaces whatever EditViews found in
        // the fragment layout.
        mViews.titleInput = (AutoCompleteTextView)abv.findViewById(R.id.shopping_list_title_input);
        int options = mViews.titleInput.getImeOptions();
        // Done in edit mode (save and exit) and Next in new mode (save and clear for another
        // entry). onEditorAction handles both.
        mViews.titleInput.setImeOptions(options | (isInEditMode() ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT));

        mViews.frame.setOnClickListener(this);

        mViews.suggestionsAdapter = new SuggestionAdapter(getActivity());
        mViews.suggestionsAdapter.setItemClickListener(mGenericSuggestionClickListener);
        mViews.suggestionsAdapter.setSearchClickListener(mSpecificSearchClickListener);
        mViews.titleInput.setAdapter(mViews.suggestionsAdapter);

        // Text restored after a configuration change wins over the item's previous title.
        if (StringUtils.isNotEmpty(mQuery)) {
            setInputText(mQuery);
        } else {
            setInputText(mPreviousTitle);
        }
        // Both listeners are added after the initial text is set, so that text does not fire
        // afterTextChanged or an autocomplete search.
        mViews.titleInput.setOnEditorActionListener(this);
        mViews.titleInput.addTextChangedListener(this);

        mViews.clearButton = (ImageButton)abv.findViewById(R.id.btn_clear);
        mViews.clearButton.setOnClickListener(this);

        final OnKeyListener backKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    saveInputAndExit();
                    // Consuming the back key keeps the default back handling from running as well.
                    return true;
                }
                return false;
            }
        };
        mViews.titleInput.setOnKeyListener(backKeyListener);

        // Also handle the back key when the frame has focus
        mViews.frame.setOnKeyListener(backKeyListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_KEY_QUERY, mQuery);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();

        // Honeycomb and later use ADJUST_NOTHING. Older versions pan the window instead.
        final int softInputMode = VersionUtils.hasHoneycomb() ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        getActivity().getWindow().setSoftInputMode(softInputMode);

        boolean hasVoiceInput = VersionUtils.isVoiceRecognitionSupported(getActivity());

        final Bundle args = getArguments();
        if (hasVoiceInput && args != null) {
            hasVoiceInput &= args.getBoolean(ARG_KEY_VOICE_INPUT, false);
            // The flag is removed from the arguments, so a later resume does not start speech
            // input again.
            args.remove(ARG_KEY_VOICE_INPUT); // Only prompt for voice input once
        }

        if (hasVoiceInput) {
            Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.shopping_list_voice_input_prompt));
            // Request code 1 is the one onActivityResult checks for speech results.
            getParentFragment().startActivityForResult(speechIntent, 1);
        } else {
            // If the content pane is showing, show the soft keyboard after a short delay
            if (mNavigationListener.isContentPaneShowing()) {
                // The keyboard is shown with a delay of 50, and only when the content pane is
                // visible.
                SoftInputUtils.postShowSoftInputDelayed(getActivity(), mViews.titleInput, 50);
            }
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,
                SearchFragment.createGlobalSearchIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden before the fragment stops being interactive.
        hideKeyboard();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        if (mViews != null) {
            if (v == mViews.clearButton) {

                CharSequence currentContents = mViews.titleInput.getText();
                // Pressing the clear button on an empty box exits. On a non-empty box it only
                // empties the field.
                if (currentContents.toString().length() == 0) {
                    // If they press x on an empty item, it should exit edit mode
                    saveInputAndExit();
                } else {
                    clearInputText();
                }
            } else if (v == mViews.frame) {
                // A tap on the frame around the input counts as finishing the edit.
                saveInputAndExit();
            }
        }
    }

    public void setListener(ShoppingListEditListener listener) {
        mListener = listener;
    }

    private void hideKeyboard() {
        final Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            Window window = activity.getWindow();
            if (window != null) {
                // Hides the keyboard using the decor view's window token, whichever view has
                // focus.
                View view = window.getDecorView();
                IBinder windowToken = view.getWindowToken();
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Covers the IME Next and Done actions and a hardware Enter key. The event is null for IME
        // actions.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            if (mAutoCompleteHelper != null) {

                CharSequence itemJustEntered = mViews.titleInput.getText();
                String trimmmed = itemJustEntered.toString().trim();
                mAutoCompleteHelper.trackAutoCompleteSelection(trimmmed, NO_SELECTION_RESULT_NUMBER);
            }

            if (isInEditMode()) {
                saveInputAndExit();
            } else {
                // Not editing an existing item: add it and clear the edit box
                saveInputAndClear();
            }
            // Returning true marks the action as handled, so the IME's default behaviour for Next
            // or Done does not run.
            return true;
        }
        return false;
    }

    /**
     * Creates a fragment for adding a new item to the shopping list
     */
    public static ShoppingListEditFragment getInstance() {
        // New mode without voice input.
        return getInstance(false);
    }

    /**
     * In addition to creating a new instance of {@link ShoppingListEditFragment}, this version also takes a parameter to
     * indicate whether a voice recognition intent should be started
     * 
     * @param isVoiceInput indicates whether the user pressed the voice recognition icon
     */
    public static ShoppingListEditFragment getInstance(boolean isVoiceInput) {
        Bundle args = new Bundle();
        ShoppingListEditFragment instance = new ShoppingListEditFragment();
        // Only the voice flag is set. onCreate therefore sees no title and stays in new mode.
        args.putBoolean(ARG_KEY_VOICE_INPUT, isVoiceInput);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Edit mode constructor
     * 
     * @param itemId existing item being edited, or {@link #NEW_ITEM_ID} if not.
     */
    public static ShoppingListEditFragment getInstance(long itemId, String previousTitle) {
        Bundle args = new Bundle();
        args.putLong(ARG_KEY_ITEM_ID, itemId);
        // A null previousTitle makes onCreate ignore itemId and use new mode. Passing NEW_ITEM_ID
        // with a title gives new mode with the title prefilled, and saving that same title does
        // nothing.
        args.putString(ARG_KEY_PREVIOUS_TITLE, previousTitle);
        ShoppingListEditFragment instance = new ShoppingListEditFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Stores the current query and clears or refreshes the suggestions for it
     */
    @Override
    public void afterTextChanged(Editable s) {
        String currentText = s.toString();
        // Runs for programmatic setText calls made after the listener was added, so clearing and
        // voice results also update mQuery.
        mQuery = currentText;
        if (TextUtils.isEmpty(currentText)) {
            mViews.suggestionsAdapter.clear();
        } else {
            queryAutoComplete(currentText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the speech intent started in onResume.
        if (mViews != null && requestCode == 1) {
            if (null != data) {
                final List<String> resultList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (null != resultList && !resultList.isEmpty()) {
                    // The first recognition result fills the box, which starts an autocomplete
                    // search but saves nothing.
                    setInputText(resultList.get(0));
                }
            }
        }
    }

    final boolean isInEditMode() {
        return mItemId != NEW_ITEM_ID;
    }

    /**
     * Also runs in new mode: the current text is saved and the listener is told editing ended.
     */
    final void saveInputAndExit() {
        saveInput();
        hideKeyboard();

        if (null != mListener) {
            mListener.onEditModeExited(this);
        }
    }

    private void save(String title) {
        // A blank title deletes the item in edit mode. In new mode a blank title equals
        // mPreviousTitle "", so nothing is saved.
        if (title.length() == 0 && isInEditMode()) {
            ShoppingListHelper.deleteItem(mItemId, false);
        } else if (!title.equals(mPreviousTitle)) {

            if (mListener != null) {
                // The listener is notified for both an update and an add, before the helper call.
                mListener.onItemAdded();
            }

            if (isInEditMode()) {
                ShoppingListHelper.updateItemGenericTitle(mItemId, title, mItemTitleSource);
            } else {
                ShoppingListHelper.addItem(new ShoppingListItem(title), mItemTitleSource, null, false);
            }

            // Resetting means the next save counts as typed unless a suggestion is picked again.
            mItemTitleSource = ShoppingListSource.GENERIC;
        }
    }

    private void saveInput() {
        if (null != mViews && null != mViews.titleInput) {
            // Trimming makes whitespace-only input blank. For example, "  " in edit mode deletes
            // the item.
            String title = mViews.titleInput.getText().toString().trim();
            save(title);
        }
    }

    private void clearInputText() {
        mViews.suggestionsAdapter.clear();
        mViews.suggestionsAdapter.notifyDataSetChanged();
        mSuggesstionsPurgePending = true;
        // The empty text fires afterTextChanged, which sets mQuery to "" and clears the adapter
        // again. No focus is requested.
        setInputText("");
    }

    private void saveInputAndClear() {
        saveInput();
        clearInputText();
    }

    /**
     * Saves the provided title and clears the input box
     */
    final void saveAndClearInput(String itemTitle) {
        // The given title is saved as passed, without trimming, instead of being read from the
        // input.
        save(itemTitle);
        clearInputText();
    }

    final void setInputText(String text) {
        final EditText input = mViews.titleInput;
        input.setText(text);
        // Non-empty text puts the cursor at its end and focuses the input. Empty text leaves focus
        // where it is. mViews must be non-null here.
        if (StringUtils.isNotEmpty(text)) {
            input.setSelection(text.length());
            input.requestFocus();
        }
    }

    private void queryAutoComplete(String partialTerm) {
        // Skips the search when the fragment is not attached to an activity.
        if (isAdded()) {
            if (mSuggesstionsPurgePending) {
                mViews.suggestionsAdapter.clear();
                mSuggesstionsPurgePending = false;
            }

            // The helper receives a fixed "ShoppingList" context string along with the partial
            // term and the input view.
            mAutoCompleteHelper.performAutoCompleteSearch("ShoppingList", partialTerm, mViews.titleInput);
        }
    }

    public void setSuggestions(List<String> suggestions) {
        // A null list keeps the current entries, but the adapter is still set on the input again.
        if (suggestions != null) {
            mViews.suggestionsAdapter.clear();
            for (String item : suggestions) {
                mViews.suggestionsAdapter.add(item);
            }
        }
        mViews.titleInput.setAdapter(mViews.suggestionsAdapter);
    }
}
