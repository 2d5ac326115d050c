/*
 * Collects an organization name for a list or registry search, checks it, and packs it into a
 * find-arguments bundle together with the state picked in the spinner and the list type from
 * mHelper. The name field is prefilled from mHelper when the view is created and gets focus on
 * resume. The field handles the IME NEXT action itself and passes other editor actions to
 * BaseFindFragment. validateData and buildResponseBundle override base-class hooks and read
 * mOrganization directly, so they depend on the view still existing.
 */
package com.elvivik.android.fragment.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.loaders.listregistry.FindType;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

/**
 * This {@code class} is responsible for managing the 'Find by Organization' use
 * case.
 */
public class ListRegFindByOrganizationFragment extends BaseFindFragment {

    public static ListRegFindByOrganizationFragment newInstance(Bundle args) {

        // Create and Initialize this Fragment
        ListRegFindByOrganizationFragment fragment = new ListRegFindByOrganizationFragment();
        // A null argument is replaced with an empty Bundle, so getArguments returns non-null for
        // instances built here.
        fragment.setArguments(args == null ? (new Bundle()) : args);

        return fragment;
    }

    /** The name of the organization to find. */
    private EditText mOrganization;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the view
        View view = inflater.inflate(R.layout.list_reg_find_by_organization, container, false);
        // The cast requires list_org_name in this layout to be an EditText; the field then shows
        // any organization already held by mHelper.
        mOrganization = (EditText) view.findViewById(R.id.list_org_name);
        mOrganization.setText(mHelper.getOrganization());

        // Register for IME action events on this view
        mOrganization.setOnEditorActionListener(this);

        return view;
    }

    @Override
    protected FindType getFragmentFindType() {
        return FindType.ByOrganization;
    }

    @Override
    protected int getStateSpinnerResId() {
        return R.id.list_fbo_state_spinner;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Make sure we have focus on the name field
        mOrganization.requestFocus();
    }

    @Override
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mOrganization, InputMethodManager.SHOW_IMPLICIT);
        mOrganization.requestFocus();
    }

    @Override
    public void onDestroyView() {
        // The listener is detached and the reference dropped before the base class tears down the
        // view; after this, validateData sees null and returns false.
        mOrganization.setOnEditorActionListener(null);
        mOrganization = null;

        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT is consumed only when it comes from the organization field and the state spinner
        // exists; any other action, or NEXT from another view, goes to the base class.
        boolean result;

        // Handle the NEXT action for the organization field
        if (actionId == EditorInfo.IME_ACTION_NEXT && mStateSpinner != null && v != null
                && v.getId() == R.id.list_org_name) {
            // Close the IME
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // If device is in Accessibility, set focus on State
            if (AccessibilityHelper.isFeedbackSpoken()) {
                // Focus moves to the state spinner only while spoken feedback is on; otherwise the
                // keyboard just closes and focus stays where it was.
                mStateSpinner.requestFocusFromTouch();
            }
            result = true;
        } else {
            // Give the base class a chance to handle
            result = super.onEditorAction(v, actionId, event);
        }

        return result;
    }

    @Override
    protected boolean validateData() {
        boolean result = false;
        // With no view, result stays false, so a destroyed form never validates.
        if (mOrganization != null) {
            Context context = mOrganization.getContext();
            result = true;

            // Organization field must be at least two characters long
            String value = mOrganization.getEditableText().toString().trim();
            // The value is trimmed first, so "  A " becomes "A" (length 1) and fails, while " AB "
            // becomes "AB" and passes, clearing any earlier error.
            if (!StringUtils.isBlank(value) && value.length() >= 2) {
                mOrganization.setError(null);
            } else {
                // Invalidate the form
                result = false;
                // Set the message
                CharSequence message = context.getText(R.string.list_bad_organization);
                mOrganization.setError(message);
                // The error is always set on the field; a toast repeats it only when spoken
                // feedback is on.
                if (AccessibilityHelper.isFeedbackSpoken()) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return result;
    }

    @Override
    protected Bundle buildResponseBundle() {
        // The state code is read from the tag stored under list_state on the spinner's selected
        // view; that tag must be an LRStateData, and a selection must exist.
        return ListRegistryFindArgs.buildFindByOrganizationBundle(mOrganization.getEditableText().toString().trim(),
                ((LRStateData) mStateSpinner.getSelectedView().getTag(R.id.list_state)).getCode(),
                mHelper.getListRegistryType());
    }
}
