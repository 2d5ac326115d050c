/*
 * Full-screen dialog that lets the user walk a category tree, pick one refine category and hand
 * that choice back to its target fragment. The menu list, breadcrumbs and selected position live
 * in a category-tree bundle inside the fragment arguments. onCreateView rebuilds the adapter from
 * that bundle, or, when it is absent, from the refine categories in the arguments.
 * saveMenuStateToArgs writes the adapter's current state back before instance state is saved and
 * before a choice is reported. Item clicks move through the tree via the navigator and update the
 * pending selection. The right action button commits the selection; the left one discards it.
 */
package com.elvivik.android.fragment.products;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elvivik.android.adapters.NavMenuAdapter;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.navigation.AMenuItem;
import com.elvivik.android.navigation.MenuItemType;
import com.elvivik.android.navigation.ProductNavigator;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class RefineCategoryDialogFragment extends DialogFragment implements OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String SAVE_INSTANCE_MENU_LIST = "state_menuList";
    private static final String SAVE_INSTANCE_MENU_CRUMBS = "state_crumbsList";
    private static final String SAVE_INSTANCE_MENU_POSITION = "state_position";

    private ListView mList;
    private ProductNavigator mNavigation;
    private NavMenuAdapter mAdapter;
    private RefineCategoryListener mCallback;

    private RefineCategoryData mSelected = null;

    /**
     * Copies every entry of the previous arguments, then stores the menu bundle as the category
     * tree, so a dialog opened with these arguments resumes from that tree.
     */
    public static Bundle createBundle(Bundle prevBundle, Bundle menuBundle) {
        Bundle b = new Bundle();
        b.putAll(prevBundle);
        ProductFilterBundles.setCategoryTree(b, menuBundle);
        return b;
    }

    /** RefineCategoryDialogFragment
     * Provides a basic nav menu dialog and passes the selection back to the target fragment. The arguments
     * should carry the refine categories to display, the selected category (if any) and the total product count.
     */
    public static RefineCategoryDialogFragment newInstance(Bundle args) {
        RefineCategoryDialogFragment f = new RefineCategoryDialogFragment();
        // A null bundle becomes an empty one, so the later getArguments calls that
        // ProductFilterBundles reads from never return null.
        if (null == args) {
            args = new Bundle();
        }
        f.setArguments(args);
        return f;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ICS and later use the Holo light theme; older versions use the full-screen light theme
        // without a title bar.
        if (VersionUtils.hasICS()) {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        } else {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }
        // The target fragment must implement RefineCategoryListener. Otherwise the dialog
        // dismisses itself at once, because the done button has nothing to report to.
        mCallback = TypeUtils.asOptionalType(getTargetFragment(), RefineCategoryListener.class);
        if (mCallback == null) {
            dismiss();
        }
    }

    /**
     * Menu state goes into the arguments first, because the arguments are what onCreateView reads
     * when the dialog is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //add the latest changes to our args.
        saveMenuStateToArgs();

        // A target that is missing, or no longer has a fragment manager, is cleared before state
        // is saved, so the saved state does not refer to a fragment outside any manager.
        if (getTargetFragment() == null || getTargetFragment().getFragmentManager() == null) {
            setTargetFragment(null, 0);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<AMenuItem> savedMenuList = null;
        List<AMenuItem> savedCrumbsList = null;
        // Defaults for when no tree was saved: null lists are rebuilt below, and position 0
        // selects the top row.
        int savedPosition = 0;

        View view = inflater.inflate(R.layout.plp_refine_category_nav, container);
        initActionBar(view.findViewById(R.id.actionBarHeader), inflater);

        // Get views
        mList = (ListView) view.findViewById(R.id.categoryList);

        // View restore states
        final ArrayList<RefineCategoryData> categoryArrayList =
                ProductFilterBundles.getRefineCategories(getArguments());
        mSelected = ProductFilterBundles.getRefineCategorySelected(getArguments());
        mNavigation = new ProductNavigator(getActivity());

        Bundle menuBundle = ProductFilterBundles.getCategoryTree(getArguments());

        // A tree is present once createBundle or saveMenuStateToArgs has stored one. On first open
        // it is absent and both lists are built from scratch.
        if (menuBundle != null) {
            savedMenuList = menuBundle.getParcelableArrayList(SAVE_INSTANCE_MENU_LIST);
            savedCrumbsList = menuBundle.getParcelableArrayList(SAVE_INSTANCE_MENU_CRUMBS);
            savedPosition = menuBundle.getInt(SAVE_INSTANCE_MENU_POSITION);
        }

        // Without saved crumbs, the trail starts with one initial breadcrumb built from the total
        // product count.
        if (savedCrumbsList == null) {
            savedCrumbsList = new ArrayList<AMenuItem>();
            savedCrumbsList.add(mNavigation.getInitialBreadCrumb(
                    ProductFilterBundles.getTotalCount(getArguments())));
        }

        // Without a saved menu, the list is built from every refine category in the arguments.
        if (savedMenuList == null) {
            savedMenuList = mNavigation.getAllCategoriesList(categoryArrayList);
        }

        // Adapter and navigator each get their own copy of the crumbs, so neither list is the
        // saved list itself.
        mList.setAdapter(mAdapter = new NavMenuAdapter(getActivity(), savedMenuList,
                new ArrayList<AMenuItem>(savedCrumbsList)));

        mNavigation.init(mList, mAdapter, getArguments(), new ArrayList<AMenuItem>(savedCrumbsList));

        mAdapter.setSelectedPosition(savedPosition);
        mList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Only the list view is dropped. Adapter and navigator stay, and saveMenuStateToArgs still
        // reads the adapter if state is saved after the view is gone.
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Closing leaves the arguments untouched, so the tree from the last save stays. Done saves
        // first, so the listener receives the tree as currently shown.
        int id = view.getId();
        // Discard changes and close menu
        if (id == R.id.btnActionLeft) {
            //Close this dialog.
            dismiss();
        // Apply changes and close the menu
        } else if (id == R.id.btnActionRight) {
            // Saving here means the category tree read next reflects the current navigation, not
            // the one captured when the dialog opened.
            saveMenuStateToArgs();
            //pass back category choices.
            final Bundle b = ProductFilterBundles.getCategoryTree(getArguments());
            // mSelected is null when the top row was the last one chosen, matching the listener's
            // contract.
            mCallback.onCategorySelected(mSelected, b);
            //Close this dialog.
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Breadcrumb rows move back up the trail and other rows step into a sub-category.
        // Afterwards, position 0 clears the selection, and any other row takes the
        // RefineCategoryData stored under the "default" key of its tag bundle.
        AMenuItem item = (AMenuItem) parent.getItemAtPosition(position);
        // If nav to a selected breadcrumb
        if(item.getType() == MenuItemType.BREADCRUMB) {
            // Nav to the selected item
            mNavigation.handleBreadCrumbNav(position, item);
        // If nav to a sub-category
        } else {
            // Navigate into the selected item
            mNavigation.handleItemNav(position);
        }
        // if on the top level do not include the category nav;
        mSelected = position != 0 ? (RefineCategoryData) item.getTagBundle().get("default")
                : null;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Initialize the action bar
     */
    private void initActionBar(View view, LayoutInflater inflater) {

        // Close button
        final ImageButton closeBtn = (ImageButton) view.findViewById(R.id.btnActionLeft);
        // Both buttons send clicks to this fragment's onClick, which tells them apart by view id.
        closeBtn.setImageResource(R.drawable.action_bar_close);
        closeBtn.setContentDescription(getString(R.string.filter_content_desc_close));
        closeBtn.setOnClickListener(this);

        // Done button
        final ImageButton doneBtn = (ImageButton) view.findViewById(R.id.btnActionRight);
        doneBtn.setImageResource(R.drawable.action_bar_check);
        doneBtn.setContentDescription(getString(R.string.filter_content_desc_done));
        doneBtn.setOnClickListener(this);

        // Find and remove the search menu
        final View viewSearchBtn = view.findViewById(R.id.btnActionSearch);
        // The search button and its spacer are removed when present, so the header shows only
        // close and done.
        if (viewSearchBtn != null && viewSearchBtn.getParent() != null) {
            ((ViewGroup) viewSearchBtn.getParent()).removeView(viewSearchBtn);
        }

        // Find and remove the search spacer
        final View viewSearchSpacer = view.findViewById(R.id.search_action_bar_spacer);
        if (viewSearchSpacer != null && viewSearchSpacer.getParent() != null) {
            ((ViewGroup) viewSearchSpacer.getParent()).removeView(viewSearchSpacer);
        }
    }

    /**
     * save any changes to our args to preserve rotation.
     */
    protected void saveMenuStateToArgs() {
        // The lists are copied into new ArrayLists, so later adapter changes do not alter the
        // saved copy. The bundle then replaces the arguments' category tree, along with the
        // pending selection.
        Bundle b = new Bundle();
        b.putParcelableArrayList(SAVE_INSTANCE_MENU_LIST, new ArrayList<AMenuItem>(mAdapter.getList()));
        b.putParcelableArrayList(SAVE_INSTANCE_MENU_CRUMBS, new ArrayList<AMenuItem>(mAdapter.getBreadCrumbList()));
        b.putInt(SAVE_INSTANCE_MENU_POSITION, mAdapter.getSelectedPosition());

        ProductFilterBundles.setCategoryTree(getArguments(), b);
        ProductFilterBundles.setRefineCategorySelected(getArguments(), mSelected);
    }

}
