/*
 * Shows one recipe taken from the fragment arguments: its title, image, time and servings,
 * numbered directions, ingredient rows and tip, plus a save button. Ingredient rows can be
 * multi-selected through the click and long-click listeners. While any row is selected, an
 * AltHeaderController header acts as a contextual bar, with select-all, add-selected and done
 * actions delivered back through ActionModeCallback. Adding ingredients to the shopping list posts
 * a save reminder two seconds later if the recipe is not yet saved. Drawer events and onResume
 * show or hide that header according to mActionModeActive.
 */
package com.elvivik.android.fragment.storemode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.adapters.RecipeIngredientAdapter;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.data.wis.Recipe.Ingredient;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.collection.AddToListProductData;
import com.elvivik.android.loaders.BitmapLoadedListener;
import com.elvivik.android.loaders.ProgressBitmapLoadTask;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.RecipesPageTypes;
import com.elvivik.android.omniture.WhatsInStoreRecipesPage;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowDialogDismissListener;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.wis.DrawerObserver;
import com.elvivik.android.wis.WisManager;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows a full detailed view of the recipe.
 */
public class RecipeDetailFragment extends BaseFragment implements ActionModeCallback,
		OverflowDialogDismissListener, BitmapLoadedListener, DrawerObserver {

	/**
	 * Argument key under which newInstance stores the recipe and onCreate reads it back.
	 */
	private static final String RECIPE_DETAILS = "recipeDetails";

	/**
	 * Positions that were selected just before a select-all or clear. updateSpecificViews uses
	 * them to rebind only the rows whose state changed.
	 */
	private final SparseBooleanArray mPreviousSelectedItemsIds = new SparseBooleanArray();

	/**
	 * These three are set in onAttach and nulled in onDetach. They are package-visible so the
	 * helper listeners can reach them.
	 */
	AltHeaderController mActionModeManager;
	ActionBarHost mActionBar;
	NavigationListener mNavigation;

	/**
	 * Non-null only between onCreateView and onDestroyView.
	 */
	RecipeViewHolder2 mViews;
	/**
	 * Records whether the contextual header should be showing, so it can be restored after resume
	 * or when the drawer reopens.
	 */
	private boolean mActionModeActive;

	/**
	 * A no-argument Handler binds to the looper of the creating thread. It runs the delayed save
	 * reminder, and onPause clears it.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Starts true, so the first onResume applies the action mode state before any drawer event
	 * arrives.
	 */
	private boolean mIsDrawerOpen = true;

	Recipe mRecipe;
	RecipeIngredientAdapter mAdapter;
	private Dialog mSaveReminderDialog;
	/**
	 * Built by handleAddSelectedItemsToShoppingList. The getSpecificProducts helpers read it, so
	 * they are only called after it is built.
	 */
	private List<AddToListProductData> mProductList;
	private ViewTreeObserver.OnPreDrawListener mShortTitleOnPreDrawListener = new ShortTitlePreDrawListener(
			this);
	/* package */OverflowDialog mOverflow;

	/**
	 * The listeners are created once per fragment and hold this fragment, so rows bound at any
	 * time share the same state.
	 */
	private final View.OnClickListener mItemClickListener = new ItemClickListener(
			this);

	final View.OnLongClickListener mItemLongClickListener = new ItemLongClickListener(
			this);

	final OverflowMenuCallbacks mOverflowMenuProvider = new RecipeOverflowMenu(
			this);

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The host activity is expected to implement NavigationListener.
		mNavigation = TypeUtils.asRequiredType(activity,
				NavigationListener.class);
		mActionBar = mNavigation.getActionBarManager(this);

		// The controller reports header actions back through this fragment's ActionModeCallback
		// methods.
		mActionModeManager = new AltHeaderController();
		mActionModeManager.setNavigationListener(mNavigation);
		mActionModeManager.setActionModeCallback(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mNavigation = null;
		mActionModeManager = null;
		mActionBar = null;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The recipe is expected to be present, as newInstance puts it there; it is not checked
		// for null.
		mRecipe = getArguments().getParcelable(RECIPE_DETAILS);
		// The adapter is created here rather than per view, so selection state outlives view
		// recreation, and initHeader re-applies it.
		mAdapter = new RecipeIngredientAdapter(getActivity(),
				mRecipe.getIngredients(), mItemClickListener,
				mItemLongClickListener);
		trackLoadRecipe();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.wis_recipe_details, container,
				false);
		mViews = new RecipeViewHolder2(v);
		return v;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadViewData();
		// initHeader runs after loadViewData, once the ingredient rows exist.
		initHeader();
	}

	private void initHeader() {
		mActionModeManager.onViewCreated(this);
		mActionBar.addActionBarOverflow(mOverflowMenuProvider);
		mActionModeManager.initViews();
		// If rows are still selected when the view is recreated, the header count is restored.
		final int selectedItems = mAdapter.getSelectedCount();
		if (selectedItems != 0) {
			mActionModeManager.setSelectedItemCount(selectedItems,
					mAdapter.isAllSelected());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The image load must be cancelled before mViews is dropped, because the lookup needs the
		// image view.
		cancelCurrentImageLoad(mViews.image);
		mActionModeManager.removeActionBar(mActionBar);
		mActionModeManager.onDestroyView();
		mSaveReminderDialog = null;
		mViews = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers for drawer open and close callbacks.
		mNavigation.getStoreModeManager().getWisManager().addObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (WisManager.isHostedByWis(this)) {
			mNavigation
					.getStoreModeManager()
					.getWisManager()
					.getWisActionBar()
					.setSubtitle(getString(R.string.wis_recipes_title));
		}

		// The header is only restored while the drawer is open; onDrawerClose has hidden it
		// otherwise.
		if (mIsDrawerOpen) {
			resumeActionMode();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mOverflow != null) {
			mOverflow.dismiss();
		}
		if (mHandler != null) {
			// A null token removes every pending post, so the save reminder cannot appear after
			// pause.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mSaveReminderDialog != null) {
			mSaveReminderDialog.cancel();
		}

		if (mNavigation != null) {
			mNavigation.getStoreModeManager().getWisManager()
					.removeObserver(this);
		}
	}

	@Override
	protected boolean needsRotationHandling() {
		return true;
	}

	@Override
	protected boolean isTranslucentActionBarSupported() {
		return true;
	}

	private void loadViewData() {
		mViews.title.setText(mRecipe.getTitle());
		// Once the title is laid out, ShortTitlePreDrawListener swaps it for the short title if it
		// was ellipsized.
		mViews.title.getViewTreeObserver().addOnPreDrawListener(
				mShortTitleOnPreDrawListener);
		// getQuantityString picks the plural form by count and formats the count into it. For
		// example, 4 servings uses the form for 4, with 4 inserted.
		final String persons = getResources().getQuantityString(
				R.plurals.wis_recipe_servings, mRecipe.getServings(),
				mRecipe.getServings());

		final String minutes = getResources().getQuantityString(
				R.plurals.wis_recipe_minutes, mRecipe.getPrepMinutes(),
				mRecipe.getPrepMinutes());

		// Shown as two lines, with the minutes first.
		mViews.prepServings.setText(minutes + "\n" + persons);
		// load image
		showProductImage(mViews.image, mRecipe.getImages().getDetail());
		showDirections();
		showIngredients();
		showTip();
		mViews.saveRecipe.setOnClickListener(new SaveRecipeClickListener(this));
	}

	private void showSaveReminderDelayed() {
		// The reminder appears 2000 ms after the ingredients are added.
		mHandler.postDelayed(new SaveReminderRunnable(this), 2000);
	}

	/* package */final void showRecipeSaveReminderDialog() {
		// The dialog is kept so onPause can cancel it.
		mSaveReminderDialog = RecipeSaver.createSaveReminderDialog(
				getActivity(), mRecipe);
		mSaveReminderDialog.show();
	}

	/**
	 * Shows the save reminder dialog if the current recipe has not been saved.
	 */
	private void showSaveReminderIfNotSaved() {
		if (!RecipeSaver.isRecipeSaved(mRecipe)) {
			showSaveReminderDelayed();
		}
	}

	private void showDirections() {
		final List<String> directions = mRecipe.getDirections();
		// A null or empty list hides the section.
		if (directions == null || directions.size() == 0) {
			ViewUtils.setToGone(mViews.directionsContainer);
		} else { // not null - populate
			// Existing children are cleared so a repeated call does not duplicate the rows.
			if (mViews.directionsContainer.getChildCount() > 0) {
				mViews.directionsContainer.removeAllViews();
			}
			final LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each step gets a divider first, and numbering is 1-based: i = 0 shows step 1.
			for (int i = 0; i < directions.size(); i++) {
				inflater.inflate(R.layout.wis_recipe_divider,
						mViews.directionsContainer, true);
				final View child = inflater.inflate(
						R.layout.wis_recipe_direction, null);
				final String step = getString(R.string.wis_recipe_step_number,
						i + 1);
				((TextView) child.findViewById(R.id.step)).setText(step);
				((TextView) child.findViewById(R.id.direction))
						.setText(directions.get(i));

				mViews.directionsContainer.addView(child);
			}
		}
	}

	private void showIngredients() {
		final List<Ingredient> ingredients = mRecipe.getIngredients();
		if (ingredients == null || ingredients.size() == 0) {
			ViewUtils.setToGone(mViews.ingredientsContainer);
		} else {
			if (mViews.ingredientsContainer.getChildCount() > 0) {
				mViews.ingredientsContainer.removeAllViews();
			}
			final LayoutInflater inflater = LayoutInflater.from(getActivity());
			// A divider precedes each row, so row i lands at child index 2*i+1, which
			// getChildPosition relies on.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				inflater.inflate(R.layout.wis_recipe_divider,
						mViews.ingredientsContainer, true);
				View child = mAdapter
						.getView(i, null, mViews.ingredientsContainer);
				mViews.ingredientsContainer.addView(child);
			}
		}
	}

	private void showTip() {
		if (StringUtils.isValid(mRecipe.getTip())) {
			((TextView) mViews.tipContainer.findViewById(R.id.tip))
					.setText(mRecipe.getTip());
		} else {
			ViewUtils.setToGone(mViews.tipContainer);
		}
	}

	private void showProductImage(final ImageView recipeImage,
			final String imageUrl) {
		// The progress bar is shown until onBitmapLoaded swaps it back for the image.
		ViewUtils.showFirstAndHideOthers(mViews.progressBar, recipeImage);
		// cancel existing task if in progress, clear the UI ref on it
		cancelCurrentImageLoad(recipeImage);

		final ProgressBitmapLoadTask task = new ProgressBitmapLoadTask(
				imageUrl, recipeImage, 0, 0, mViews.progressBar, this);

		task.executeOnThreadPool();
	}

	private static void cancelCurrentImageLoad(final ImageView recipeImage) {
		final HttpBitmapLoadTask existingTask = HttpBitmapLoadTask
				.getCurrentBitmapTask(recipeImage);
		if (existingTask != null) {
			existingTask.clearViewRefAndCancelTask();
		}
	}

	@Override
	public void onBitmapLoaded(final ImageView imageView,
			final View progressBar) {
		ViewUtils.showFirstAndHideOthers(imageView, progressBar);
	}

	/**
	 * Checks for valid dpci.
	 */
	static boolean hasValidDPCI(final String dpci) {
		// A dash counts as no DPCI.
		return StringUtils.isValid(dpci) && !"-".equals(dpci);
	}

	/**
	 * Adds every ingredient regardless of selection, tagged with the page type derived from the
	 * category title and the recipe page name.
	 */
	void handleAddAllIngredientsToShoppingList() {
		if (mRecipe != null && mRecipe.getIngredients() != null) {
			List<Ingredient> productList = mRecipe.getIngredients();
			ShoppingListHelper.addRecipeIngredients(
					productList,
					RecipesPageTypes.getTrackingPageType(mRecipe
							.getCategoryTitle()),
					"WIS_recipe_" + mRecipe.getId());
			showSaveReminderIfNotSaved();
			ShoppingListHelper.showItemsAddedToast(getActivity(),
					productList.size());
		}
	}

	private void handleAddSelectedItemsToShoppingList() {
		// mProductList must be filled before the getSpecificProducts helpers below read it.
		mProductList = buildProductList();
		if (mProductList != null && !mProductList.isEmpty()) {
			final int itemNumber = mAdapter.getSelectedCount();
			// The title, TCIN and DPCI arrays are index-aligned with mProductList. The channel
			// array holds itemNumber null entries.
			ShoppingListHelper.addItems(getSpecificProductsTitle(),
					getSpecificProductsTcin(), getSpecificProductsDpci(),
					new PurchasingChannel[itemNumber],
					RecipesPageTypes.getTrackingPageType(mRecipe
							.getCategoryTitle()),
					"WIS_recipe_" + mRecipe.getId());
			showSaveReminderIfNotSaved();

			ShoppingListHelper.showItemsAddedToast(getActivity(), itemNumber);
		}
	}

	/**
	 * Removes the selections.
	 */
	private void refreshList() {
		if (mAdapter != null) {
			// The selection is saved before clearing so handleDone can rebind exactly the rows
			// that were selected.
			savePreviousSelectionState();
			mAdapter.unSelectAllSelection();
		}
	}

	/**
	 * Saves the adapter's current selection state.
	 */
	private void savePreviousSelectionState() {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mPreviousSelectedItemsIds.clear();
		final SparseBooleanArray checked = mAdapter.getSelectedIds();
		// Only true positions below the count are copied. For example, selections {1, 3} with 5
		// items store {1: true, 3: true}.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (checked.get(i)) {
				mPreviousSelectedItemsIds.put(i, true);
			}
		}
	}

	/**
	 * Builds a list of products from the selected items.
	 */
	private List<AddToListProductData> buildProductList() {
		// Returns null when there is no adapter or selection map. The caller treats null like an
		// empty list.
		if (mAdapter == null || mAdapter.getSelectedIds() == null) {
			return null;
		} else {
			return extractSelectedIdsFromAdapter(mAdapter);
		}
	}

	/**
	 * Extracts the selected products from adapter.
	 */
	private static List<AddToListProductData> extractSelectedIdsFromAdapter(
			final RecipeIngredientAdapter pAdapter) {
		List<AddToListProductData> pProductList = new ArrayList<AddToListProductData>();
		final SparseBooleanArray mCheckedSparseArray = pAdapter.getSelectedIds();
		// Each key in the selection array is an adapter position.
		for (int i = 0; i < mCheckedSparseArray.size(); i++) {
			final Ingredient ingredient = pAdapter.getItem(mCheckedSparseArray
					.keyAt(i));
			if (ingredient != null) {
				// The ingredient description serves as the product title. The two other fields are
				// left null.
				pProductList.add(new AddToListProductData(ingredient.getTcin(),
						null, ingredient.getDescription(), ingredient.getDpci(),
						null));
			}
		}
		return pProductList;
	}

	/**
	 * Get tcins from the list of products.
	 */
	private String[] getSpecificProductsTcin() {
		final int size = mProductList.size();
		String[] tcin = new String[size];
		for (int i = 0; i < size; i++) {
			final AddToListProductData mProduct = mProductList.get(i);
			tcin[i] = mProduct.getTcin();
		}
		return tcin;
	}

	/**
	 * Gets titles from the list of products.
	 */
	private String[] getSpecificProductsTitle() {
		final int size = mProductList.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			final AddToListProductData mProduct = mProductList.get(i);
			names[i] = mProduct.getTitle();
		}
		return names;
	}

	/**
	 * Gets dpci from the list of products.
	 */
	private String[] getSpecificProductsDpci() {
		final int size = mProductList.size();
		String[] dpci = new String[size];
		for (int i = 0; i < size; i++) {
			final AddToListProductData mProduct = mProductList.get(i);
			dpci[i] = mProduct.getDpci();
		}
		return dpci;
	}

	@Override
	public void onActionModeDone() {
		handleDone();
	}

	@Override
	public void onSelectAllClicked() {
		handleSelectAll();
	}

	@Override
	public void onAddSelectedToListClicked() {
		handleAddSelectedItemsToShoppingList();
		// After adding, the selection is cleared and the header closed, as with Done.
		handleDone();
	}

	/**
	 * Select all the items in the adapter.
	 */
	private void handleSelectAll() {
		// Nothing happens when there are no rows or every row is already selected.
		if (mAdapter == null || mAdapter.getCount() == 0
				|| mAdapter.isAllSelected()) {
			return;
		}
		// A snapshot is taken first, so only rows not already selected are rebound.
		savePreviousSelectionState();
		mAdapter.selectAllSelection();
		updateSpecificViews(mViews.ingredientsContainer, true);
		mActionModeManager.setSelectedItemCount(mAdapter.getSelectedCount(),
				true);
	}

	private void handleDone() {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Order matters: refreshList snapshots and clears, the rows that were selected are
		// redrawn, then the header closes with animation.
		refreshList();
		updateSpecificViews(mViews.ingredientsContainer, false);
		finishActionMode(true);
	}

	/**
	 * Convenience method for dealing with the CAB.
	 */
	final void startActionMode() {
		// The flag is set before the header shows, so resumeActionMode can restore it.
		mActionModeActive = true;
		mActionModeManager.attachAltHeader();
		mActionModeManager.startActionMode();
	}

	/**
	 * Convenience method for dealing with the CAB.
	 */
	final void finishActionMode(final boolean pIsAnimated) {
		mActionModeActive = false;
		mActionModeManager.detachAltHeader();
		// The header is only asked to finish when it is visible.
		if (mActionModeManager.isAlternateHeaderVisible()) {
			mActionModeManager.finishActionMode(pIsAnimated);
		}
	}

	/**
	 * Restores the contextual action bar if it was active, otherwise finishes
	 * it.
	 */
	private void resumeActionMode() {
		if (mActionModeActive) {
			startActionMode();
		} else {
			finishActionMode(false);
		}
	}

	@Override
	public void onDrawerOpen() {
		mIsDrawerOpen = true;
		resumeActionMode();
	}

	@Override
	public void onDrawerClose() {
		mIsDrawerOpen = false;
		// Unlike finishActionMode, this keeps mActionModeActive, so reopening the drawer restores
		// the header.
		mActionModeManager.detachAltHeader();
		if (mActionModeManager.isAlternateHeaderVisible()) {
			mActionModeManager.finishActionMode(false);
		}

	}

	/**
	 * @see android.view.ViewGroup#getChildAt(int)
	 */
	private static View getViewAt(final int pPosition, final ViewGroup pParent) {
		return pParent.getChildAt(pPosition);
	}

	// each ingredient view is preceded by a divider in the container
	private static int getChildPosition(final int position) {
		// Position 0 maps to child 1, and position 2 maps to child 5.
		return position * 2 + 1;
	}

	private void updateSpecificViews(final ViewGroup pListView,
			final boolean pIsSelectAll) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Only rows whose state changed are rebound. For example, if only position 1 was selected
		// before a select-all of 3 rows, rows 0 and 2 (children 1 and 5) are redrawn.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			int visiblePosition = getChildPosition(i);
			if (pIsSelectAll) {
				if (!mPreviousSelectedItemsIds.get(i)) {
					View v = getViewAt(visiblePosition, pListView);
					mAdapter.getView(i, v, pListView);
				}
			} else {
				if (mPreviousSelectedItemsIds.get(i)) {
					View v = getViewAt(visiblePosition, pListView);
					mAdapter.getView(i, v, pListView);
				}
			}
		}
	}

	@Override
	public void onOverflowDialogDismissed() {
		if (mOverflow != null) {
			// The link made in RecipeOverflowMenu.onOverflowCreated is undone, so onPause has
			// nothing to dismiss.
			mOverflow.setOnOverflowDialogDismissListener(null);
			mOverflow = null;
		}
	}

	private static Bundle createBundle(final Recipe recipe) {
		final Bundle b = new Bundle();
		b.putParcelable(RECIPE_DETAILS, recipe);
		return b;
	}

	public static RecipeDetailFragment newInstance(final Recipe recipe) {
		RecipeDetailFragment fragment = new RecipeDetailFragment();
		// Because the recipe is stored in the arguments, it is available again when the fragment
		// is recreated.
		fragment.setArguments(createBundle(recipe));
		return fragment;
	}

	private void trackLoadRecipe() {
		// An analytics page event is sent on each onCreate.
		new WhatsInStoreRecipesPage(mRecipe).trackEvent();
	}

}
