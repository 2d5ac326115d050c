/*
 * Lists the recipes of one HeroRecipeCategory, read from the arguments in onCreate. It also hosts
 * the actions that the row listeners invoke: opening a recipe, showing its overflow menu, sharing,
 * and adding ingredients to the shopping list. Overflow choices use a popup menu on Honeycomb and
 * later and a dialog fragment before that, and both are driven by one RecipeOverflowHandler.
 * Adding to the shopping list schedules a save reminder 2000 ms later on a Handler; onPause
 * cancels pending reminders and dismisses a shown one.
 */
package com.elvivik.android.fragment.storemode;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvivik.android.data.wis.HeroRecipeCategory;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.overflow.OverflowDialogFragment;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.overflow.OverflowPopupMenu;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.WhatsInStoreRecipeCategoryPage;
import com.elvivik.android.omniture.WhatsInStoreSimplePageTypes;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.wis.WisManager;
import com.elvivik.ui.R;

/**
 * Shows the recipes of a single {@link HeroRecipeCategory}. The recipe category is passed as a parcelable
 * argument to this fragment.
 */
public class RecipeListFragment extends BaseFragment {

    // Total length of title animation from start through finish.
    private static final long ANIMATION_DURATION_MS = 850;

    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_RECIPE_CATEGORY = "recipeCategory";

    /**
     * Set in onCreateView and nulled in onDestroyView; the title pre-draw listener reads it.
     */
    RecipeListHolder mViews;

    /**
     * Filled by SaveReminderRunnable when a reminder appears, so onPause can dismiss it.
     */
    Dialog mSaveReminderDialog;

    private HeroRecipeCategory mRecipeCategory;

    /**
     * Created lazily by the first reminder, on the looper of the thread that schedules it.
     */
    private Handler mHandler;

    // True if animations of recipe titles have started.
    private boolean mTitleAnimationStarted;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires arguments as built by newInstance; mRecipeCategory is then used without a null
        // check in onCreateView, onResume and tracking.
        mRecipeCategory = getArguments().getParcelable(ARG_RECIPE_CATEGORY);
        mTitleAnimationStarted = false;
        // The page load is tracked once per onCreate, not on every view creation.
        trackLoadRecipeCategory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.wis_recipe_list, container, false);
        mViews = new RecipeListHolder(result);
        // The adapter receives this fragment so that its row listeners can call onRecipeClicked
        // and onRecipeOverflowClicked.
        mViews.adapter = new RecipeListAdapter(this, inflater.getContext(), mRecipeCategory.getRecipes(),
                mRecipeCategory.getTitle());
        mViews.listView.setAdapter(mViews.adapter);

        // Must come after mViews and the adapter are set, because the pre-draw listener animates
        // the list's children.
        prepareTitleAnimations();

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views of a destroyed layout; anything that runs later
        // must expect mViews to be null.
        mViews = null;
        mSaveReminderDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (WisManager.isHostedByWis(this)) {
            WisManager.from(getActivity()).getWisActionBar().setSubtitle(mRecipeCategory.getTitle());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A reminder already showing is dismissed, and removeCallbacksAndMessages(null) cancels
        // any reminder still waiting out its delay, so none appears after the pause.
        if (mSaveReminderDialog != null) {
            mSaveReminderDialog.dismiss();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected boolean isTranslucentActionBarSupported() {
        return true;
    }

    void prepareTitleAnimations() {
        // The animation uses ObjectAnimator, so it is registered only on ICS and later; older
        // versions show the titles without animation.
        if (VersionUtils.hasICS()) {
            // mTitleAnimationStarted is never reset, so the animation runs at most once per
            // fragment instance, even if the view is recreated from the back stack.
            if (!mTitleAnimationStarted && mViews != null) {
                // This listener gets called by Android whenever the listview is about to get drawn. This way we can run
                // our animation at the appropriate time - before the thing actually shows up.
                mViews.listView.getViewTreeObserver().addOnPreDrawListener(new TitleAnimationPreDrawListener(this));
                mTitleAnimationStarted = true;
            }
        }
    }

    void onRecipeClicked(Recipe recipe) {
        // The hosting activity must be a NavigationListener; it shows the detail fragment for the
        // clicked recipe.
        NavigationListener nl = TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
        nl.showFragment(RecipeDetailFragment.newInstance(recipe));
    }

    void onRecipeOverflowClicked(View view, Recipe recipe) {
        RecipeOverflowHandler callbacks = new RecipeOverflowHandler(this, recipe);
        // Both branches receive the same RecipeOverflowHandler, so a choice is handled the same
        // way in the menu and in the dialog.
        if (VersionUtils.hasHoneycomb()) {
            showOverflowMenu(view, callbacks);
        } else {
            showOverflowDialog(callbacks);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showOverflowMenu(View view, OverflowMenuCallbacks callbacks) {
        OverflowPopupMenu popupMenu = new OverflowPopupMenu(getActivity(), view);
        // The callbacks fill the menu before the click listener is attached and the menu is shown,
        // and onOverflowCreated receives the popup before show().
        callbacks.onCreateTargetOverflowOptionsMenu(popupMenu.getMenu(), popupMenu.getMenuInflater());
        popupMenu.setOnMenuItemClickListener(new OverflowMenuItemClickListener(this, callbacks));
        callbacks.onOverflowCreated(popupMenu);
        popupMenu.show();
    }

    private void showOverflowDialog(OverflowMenuCallbacks callbacks) {
        // The same items array goes to the dialog and to the listener, so a selected index maps
        // back to its label.
        CharSequence[] items = callbacks.onCreateTargetOverflowOptionsDialog();
        OverflowDialogFragment dialog = OverflowDialogFragment.show(getChildFragmentManager(), items);
        dialog.setOnItemSelectedListener(new OverflowDialogItemSelectedListener(this, callbacks, items));
        callbacks.onOverflowCreated(dialog);
    }

    void shareRecipe(Recipe recipe) {
        RecipeSaver.shareRecipe(getActivity(), recipe);
    }

    void addRecipeToShoppingList(Recipe recipe) {
        // Tracking gets the page type derived from the category title and a source id of the form
        // WIS_recipe_ plus the recipe id, e.g. WIS_recipe_42 for id 42.
        ShoppingListHelper.addRecipeIngredients(recipe.getIngredients(),
                WhatsInStoreSimplePageTypes.getTrackingPageType(mRecipeCategory.getTitle()),
                "WIS_recipe_" + recipe.getId());
        ShoppingListHelper.showItemsAddedToast(getActivity(), recipe.getIngredients().size());

        // The reminder is scheduled only for recipes not already saved.
        if (!RecipeSaver.isRecipeSaved(recipe)) {
            showSaveReminderDelayed(recipe);
        }
    }

    private void showSaveReminderDelayed(Recipe recipe) {
        // When the handler is reused, any pending reminder is removed first. For example, if A is
        // added at 0 ms and B at 1000 ms, only B's reminder shows, at 3000 ms.
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }

        mHandler.postDelayed(new SaveReminderRunnable(this, recipe), 2000);
    }

    void addRecipeToListReg(Recipe recipe) {
        Toast.makeText(getActivity(), "TODO", Toast.LENGTH_LONG).show();
    }

    private void trackLoadRecipeCategory() {
        new WhatsInStoreRecipeCategoryPage(mRecipeCategory).trackEvent();
    }

    /**
     * Creates a new instance of the fragment.
     * 
     * @param category The {@link HeroRecipeCategory} whose recipes are shown.
     * @return The new fragment instance.
     */
    public static RecipeListFragment newInstance(HeroRecipeCategory category) {
        // The category goes into the arguments bundle rather than a field because Android restores
        // arguments when it recreates the fragment, and onCreate reads them back.
        RecipeListFragment fragment = new RecipeListFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_RECIPE_CATEGORY, category);
        fragment.setArguments(args);

        return fragment;
    }
}
