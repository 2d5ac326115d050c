/*
 * Runs the product-category drill-down in the nav list: a breadcrumb trail, which is a list shared
 * through init, above the current level's refine categories. Tapping an item or a crumb goes
 * through updateCurrentItem. That trims or extends the crumbs, empties the list and shows progress
 * on the last crumb. A product search loader then starts with a categoryId, null for the top
 * level. When the loader finishes, refine categories not already in the trail and not starting
 * with "see more" become the new list. init must run before any method that touches the adapter or
 * list view.
 */
package com.elvivik.android.navigation;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elvivik.android.adapters.NavMenuAdapter;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.product.ProductSearchCallbacks;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductNavigator {

	/**
	 * Id of the root "all categories" crumb, which sits at ALL_CATEGORY_POS.
	 */
	private static final int ALL_CATEGORY_ID = 1001;
	protected static final int ALL_CATEGORY_POS = 0;
	/**
	 * Compared against lower-cased category names.
	 */
	private static final String SEE_MORE = "see more";
	public static final String DEFAULT_TAG_KEY = "default";

	protected boolean mCancelLoad;
	protected AMenuItem mCurrentMenuItem;
	protected NavMenuAdapter mAdapter;
	protected int mCurrentPosition;
	protected ListView mListView;
	protected List<AMenuItem> mBreadCrumbs;
	private Bundle mArguments;
	private FragmentActivity mActivity;
	{
		mCurrentPosition = 0;
		mCancelLoad = false;
	}

	public ProductNavigator(FragmentActivity activity) {
		mActivity = activity;
	}


	/**
	 * Checks to see if the input category exists in our current breadcrumb items.
	 *
	 * @param categoryId category id to check against
	 * @return boolean indicating true if a <code>RefineCategoryData</code> object with that id exists in the existing breadcrumb items.
	 */
	protected boolean isInBreadCrumbs(String categoryId) {
		// Reads the adapter's crumbs; these match mBreadCrumbs after updateCurrentItem copies them
		// in.
		List<AMenuItem> breadCrumbs = mAdapter.getBreadCrumbList();

		for (AMenuItem item : breadCrumbs) {
			Bundle bundle = item.getTagBundle();
			if (bundle == null) {
				continue;
			}
			bundle.setClassLoader(RefineCategoryData.class.getClassLoader());
			RefineCategoryData refineCategoryData = (RefineCategoryData) bundle
			        .getParcelable(DEFAULT_TAG_KEY);
			// categoryId must be non-null, since it is the receiver of equals.
			if (refineCategoryData != null && categoryId.equals(refineCategoryData.getCategoryId())) {
				return true;
			}
		}

		return false;
	}

	public void init(ListView listView, NavMenuAdapter adapter, Bundle arguments, List<AMenuItem> breadcrumbs) {
		mListView = listView;
		mAdapter = adapter;
		mBreadCrumbs = breadcrumbs;
		mArguments = arguments;
	}

	public AMenuItem getInitialBreadCrumb(int initialNumberOfProducts) {
		// Example: with 250 products the title is the all-categories label followed by " (250)".
		return MenuItem.createBreadCrumb(ALL_CATEGORY_ID,
		        String.format("%s (%s)", getTopLevelCategoryName(), initialNumberOfProducts), null,
		        TopLevelMenuType.PRODUCT);
	}

	void populateRefineCategories(ServiceResponse<?> serviceResponse) {
		// Assumes the valid data is a ProductListPageData; any other type throws
		// ClassCastException.
		ProductListPageData data = (ProductListPageData) serviceResponse.getValidData();
		ArrayList<AMenuItem> adapterData = new ArrayList<AMenuItem>();

		if (CollectionUtils.isNotEmpty(data.getRefineCategories())) {
			for (RefineCategoryData refineCategory : data.getRefineCategories()) {
				if (!isInBreadCrumbs(refineCategory.getCategoryId())) {

					// Locale.US lower-casing makes the "see more" filter independent of the device
					// locale.
					if (!refineCategory.getName().toLowerCase(Locale.US).startsWith(SEE_MORE)) {
						adapterData.add(createMenuItemFor(refineCategory));
					}
				}
			}
		}
		updateNavItems(adapterData);
	}

	private void updateNavItems(ArrayList<AMenuItem> menuItems) {
		mAdapter.replaceList(menuItems);
		// Highlights the last crumb, the current level: with 3 crumbs, position 2.
		mAdapter.setSelectedPosition(mBreadCrumbs.size() - 1);
		// Smooth scroll exists from Honeycomb on; older devices jump to the top instead.
		if (VersionUtils.hasHoneycomb()) {
			smoothScrollToTop();
		} else {
			mListView.setSelectionFromTop(0, 0);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void smoothScrollToTop() {
		mListView.smoothScrollToPositionFromTop(0, 0);
	}

	private void updateBreadCrumbs() {

		// Position -1 means no selection, so the trail is left unchanged.
		if (mCurrentMenuItem != null && mCurrentPosition != -1) {
			if (mCurrentMenuItem.getType() == MenuItemType.BREADCRUMB) {
				int breadCrumbSize = mAdapter.getBreadCrumbList().size();
				// Tapping a crumb drops every crumb after it. Example: [All, A, B, C] tapping A at
				// 1 clears subList(2, 4), leaving [All, A].
				mBreadCrumbs.subList(mCurrentPosition + 1, breadCrumbSize).clear();
			} else {
				// A tapped category becomes a new crumb at the end, copying its id, title, icon,
				// tag bundle and icon side.
				MenuItem newItem = MenuItem.createBreadCrumb(mCurrentMenuItem.getId(),
				        mCurrentMenuItem.getTitle(),
				        mCurrentMenuItem.getResourceId(),
				        TopLevelMenuType.PRODUCT);
				newItem.setTagBundle(mCurrentMenuItem.getTagBundle());
				newItem.setIconOnRight(mCurrentMenuItem.isIconOnRight());

				mBreadCrumbs.add(newItem);
			}
		}
	}

	private String getTopLevelCategoryName() {
		return getActivity().getString(R.string.all_categories);
	}

	public void handleBreadCrumbNav(int position, AMenuItem item) {
		// Position 0 is the root crumb and reloads the top level; any other crumb reloads its own
		// category.
		if (position == ALL_CATEGORY_POS) {
			updateCurrentItem(position, item);
			loadLevelOneItems();
		} else {
			updateCurrentItem(position, item);
			loadSubLevel(item);
		}
	}

	private FragmentActivity getActivity() {
		return mActivity;
	}

	public void handleItemNav(int position) {
		AMenuItem item = mAdapter.getItem(position);
		mCancelLoad = false;
		updateCurrentItem(position, item);
		loadSubLevel(item);
	}

	private void updateCurrentItem(int position, AMenuItem item) {
		// The order matters. The trail is updated before the adapter gets a copy of it, then the
		// list is emptied and progress moves to the last crumb while loading. Example: picking X
		// under [All] gives [All, X] with progress at 1.
		mCurrentMenuItem = item;
		mCurrentPosition = position;
		mAdapter.setProgressPosition(position);
		mAdapter.setSelectedPosition(position);
		updateBreadCrumbs();
		mAdapter.replaceBreadCrumbs(new ArrayList<AMenuItem>(mBreadCrumbs));
		updateNavItems(new ArrayList<AMenuItem>(0));
		mAdapter.setProgressPosition(mBreadCrumbs.size() - 1);
	}

	void resetProgressPosition() {
		mAdapter.resetProgressPosition();
		// Notifies the adapter so the cleared progress indicator is redrawn.
		mAdapter.notifyDataSetChanged();
	}

	private void loadLevelOneItems() {
		// Copies the arguments so mArguments keeps its values; a null categoryId requests the top
		// level.
		Bundle arguments = new Bundle(mArguments);
		arguments.putString("categoryId", null);
		ProductSearchCallbacks.startLoader(getActivity(), arguments, getActivity().getSupportLoaderManager(), mCallbacks);
	}

	private void loadSubLevel(AMenuItem item) {
		Bundle bundle = item.getTagBundle();
		// The item must carry a tag bundle holding RefineCategoryData under "default". This class
		// gives the root crumb from getInitialBreadCrumb no tag bundle, which is why crumb 0 goes
		// to loadLevelOneItems instead.
		bundle.setClassLoader(RefineCategoryData.class.getClassLoader());
		RefineCategoryData categoryData = (RefineCategoryData) bundle
		        .getParcelable(DEFAULT_TAG_KEY);
		Bundle arguments = new Bundle(mArguments);
		arguments.putString("categoryId", categoryData.getCategoryId());
		ProductSearchCallbacks.startLoader(getActivity(), arguments, getActivity().getSupportLoaderManager(), mCallbacks);
	}

	/**
	 * Both outcomes clear the progress indicator; only valid data refills the list, so after an
	 * error it stays empty.
	 */
	private final LoaderCallbackListener mCallbacks = new LoaderCallbackListener() {

		@Override
		public void loaderDidFinishWithResult(ServiceResponse<?> data) {
			resetProgressPosition();
			if (data != null && data.hasValidData()) {
				populateRefineCategories(data);
			}
		}

		@Override
		public void loaderDidFinishWithError(Exception trappedException) {
			resetProgressPosition();
		}
	};

	/**
	 * Maps every category without the breadcrumb or "see more" filtering.
	 */
	public List<AMenuItem> getAllCategoriesList(List<RefineCategoryData> categoryList) {
		List<AMenuItem> menuList = new ArrayList<AMenuItem>();

		for (RefineCategoryData refineCategory : categoryList) {
			menuList.add(createMenuItemFor(refineCategory));
		}
		return menuList;
	}

	private static MenuItem createMenuItemFor(RefineCategoryData refineCategory) {

		// The title is name and count, for example "shoes (12)", before StringUtils capitalizes
		// it.
		MenuItem menuItem = MenuItem.createItem(StringUtils.capitalizeFirstCharInWord(String.format("%s (%s)",
		        refineCategory.getName(), refineCategory.getCount())), TopLevelMenuType.PRODUCT);

		Bundle bundle = new Bundle();
		// Stored under the key that loadSubLevel and isInBreadCrumbs read back.
		bundle.putParcelable(ProductNavigator.DEFAULT_TAG_KEY, refineCategory);

		menuItem.setTagBundle(bundle);
		return menuItem;
	}
}
