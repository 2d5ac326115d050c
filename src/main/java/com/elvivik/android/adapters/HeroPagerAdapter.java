/*
 * Feeds a ViewPager with hero banner pages that seem to loop without end. With two or more items,
 * getCount reports Integer.MAX_VALUE and each pager position maps back to an item by modulo, while
 * getFirstPage starts the pager far from zero so the user can swipe either way. initHero inflates
 * each page, sets an accessibility description, tags the page with its item and starts an async
 * image load for the current orientation. onBitmapLoaded then swaps the progress bar for the
 * image. One shared click listener reads the tag and navigates by hero type through the
 * NavigationListener, tracking each tap.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.data.wis.HeroProductList;
import com.elvivik.android.data.wis.HeroRecipeCategory;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.fragment.storemode.CartwheelFragment;
import com.elvivik.android.fragment.storemode.HeroCarouselFragment;
import com.elvivik.android.fragment.storemode.RecipeDetailFragment;
import com.elvivik.android.fragment.storemode.RecipeListFragment;
import com.elvivik.android.fragment.storemode.WisCarouselFragment;
import com.elvivik.android.handler.home.HeroType;
import com.elvivik.android.loaders.BitmapLoadedListener;
import com.elvivik.android.loaders.ProgressBitmapLoadTask;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductParcelFactory;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.WhatsInStorePage;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.ImageUrlUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;

/**
 * An infinitely-scrolling view pager adapter designed to hold an array of carousel/hero items.
 */
public class HeroPagerAdapter extends PagerAdapter implements BitmapLoadedListener {

    /**
     * This listener opens fragments for both the click listener and onWelcomeClicked.
     */
    final NavigationListener mNavListener;

    private final Context mContext;

    /**
     * A single listener serves every page and finds the tapped item in the view tag that initHero
     * sets.
     */
    private final View.OnClickListener mHeroItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            HeroItem item = (HeroItem) view.getTag();
            switch (item.getType()) {
                // Each case casts the item to the subclass its type implies, so the type and the
                // class must agree.
                case recipe:
                    mNavListener.showFragment(RecipeDetailFragment.newInstance((Recipe) item));
                    WhatsInStorePage.trackRecipeTap((Recipe) item);
                    break;
                case recipeCategory:
                    HeroRecipeCategory recipeCategory = (HeroRecipeCategory) item;
                    mNavListener.showFragment(RecipeListFragment.newInstance(recipeCategory));
                    WhatsInStorePage.trackRecipeCategoryTap(item);
                    break;
                case cartwheel:
                    mNavListener.showFragment(CartwheelFragment.getInstance());
                    WhatsInStorePage.trackHeroBannerTap(item);
                    break;
                case promotedProduct:
                    // The product page is opened by the item's dpci value, with a tracking parcel
                    // built from the item's title and tracking id.
                    String dpci = item.getDpci();
                    TrackProductParcel parcel = ProductParcelFactory.getProductTrackingParcel(
                            dpci, item.getTitle(), item.getTrackingId());
                    mNavListener.showFragment(new ProductFragmentBuilder(
                            dpci, ProductIdType.DPCI, parcel, true));
                    WhatsInStorePage.trackHeroBannerTap(item);
                    break;
                case promotedProductList:
                    HeroProductList promotedProductList = (HeroProductList) item;
                    mNavListener.showFragment(WisCarouselFragment.getInstance(promotedProductList));
                    WhatsInStorePage.trackHeroBannerTap(promotedProductList);
                    break;
                case welcome:
                    // onWelcomeClicked removes the item from the list, but the local reference
                    // stays valid for the tracking call after it.
                    onWelcomeClicked(view);
                    WhatsInStorePage.trackHeroBannerTap(item);
                    break;
                default:
                    break;
            }
        }
    };

    private final LayoutInflater mInflater;

    /** Dataset position returned when there are no hero items. */
    private final int NULL_POSITION = -1;

    /**
     * The orientation is read once in the constructor and decides whether landscape or portrait
     * image URLs are loaded.
     */
    private boolean mIsLandscape;

    /**
     * setHeroItems stores the caller's list, not a copy, so removing the welcome banner also
     * changes the caller's list.
     */
    private List<HeroItem> mHeroItems;

    public final int START_POSITION_MULTIPLIER = 1000;

    /**
     * Constructor.
     *
     * @param context context used for inflating views and loading resources.
     */
    public HeroPagerAdapter(final Context context, final NavigationListener navListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mNavListener = navListener;
        mIsLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setHeroItems(List<HeroItem> heroItems) {
        mHeroItems = heroItems;
        // This makes the pager ask for getCount again and rebuild its pages for the new list.
        notifyDataSetChanged();
    }

    public int getFirstPage() {
        // The start is a multiple of the size, so it maps to item 0. For example, 5 items give
        // position 5000, and 5000 % 5 = 0, with 5000 pages to the left.
        return mHeroItems == null ? 0 : (mHeroItems.size() * START_POSITION_MULTIPLIER);
    }

    @Override
    public int getCount() {
        if (mHeroItems != null) {
            // Zero or one item gives the real count, so a single banner does not loop. Two or more
            // give an effectively endless count.
            return mHeroItems.size() <= 1 ? mHeroItems.size() : Integer.MAX_VALUE;
        }
        return 0;
    }

    private int getDatasetPosition(int position) {
        // For example, position 5003 with 5 items gives 5003 % 5 = 3.
        return (mHeroItems == null) ? NULL_POSITION : position % mHeroItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position = getDatasetPosition(position);
        HeroItem heroItem = mHeroItems.get(position);
        return initHero(container, heroItem);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, as returned by initHero.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the view that initHero added to the container.
        container.removeView((View) object);
    }

    /** Initializes a single carousel item. */
    private View initHero(final ViewGroup container, final HeroItem item) {
        // Create the item view
        final View heroItemView = mInflater.inflate(R.layout.wis_hero_page, container, false /* attachToRoot */);
        final ProgressBar progressBar = (ProgressBar) heroItemView.findViewById(R.id.progress_bar);
        final ImageView imageView = (ImageView) heroItemView.findViewById(R.id.image);

        // Recipes get an inflated short title and a suffixed description. Recipe categories get a
        // suffixed description. Every other type uses its plain title.
        if (item.getType() == HeroType.recipe) {
            setUpRecipeTitle(heroItemView, item);
            setRecipeContentDescription(heroItemView, item);
        } else if (item.getType() == HeroType.recipeCategory) {
            setRecipeCategoryContentDescription(heroItemView, item);
        } else {
            heroItemView.setContentDescription(item.getTitle());
        }

        // Load the remote hero image
        if (mIsLandscape) {
            startLoadingImage(item.getLandscapeImageUrl(), imageView, progressBar);
        } else {
            startLoadingImage(item.getPortraitImageUrl(), imageView, progressBar);
        }

        // The click listener reads this tag to learn which item was tapped.
        heroItemView.setTag(item);
        heroItemView.setOnClickListener(mHeroItemClickListener);
        // The page must be in the container before it is returned, because isViewFromObject
        // compares the view itself.
        container.addView(heroItemView);
        return heroItemView;
    }

    private void startLoadingImage(final String imageUrl, final ImageView view, final ProgressBar progressBar) {
        // The progress bar shows and the image hides until onBitmapLoaded reverses this.
        ViewUtils.showFirstAndHideOthers(progressBar, view);
        // Any earlier load tied to this image view is cancelled so that it cannot overwrite the
        // new image.
        cancelCurrentImageLoad(view);
        final String resizedImageUrl = ImageUrlUtils.getWisHeroImageUrl(imageUrl);
        final ProgressBitmapLoadTask task;
        // Passing this makes the task call onBitmapLoaded when the bitmap arrives.
        task = new ProgressBitmapLoadTask(resizedImageUrl, view, 0, 0, progressBar, this);
        task.executeOnThreadPool();
    }

    private static void cancelCurrentImageLoad(final ImageView imageView) {
        final HttpBitmapLoadTask currentTask = HttpBitmapLoadTask.getCurrentBitmapTask(imageView);
        if (currentTask != null) {
            currentTask.clearViewRefAndCancelTask();
        }
    }

    @Override
    public void onBitmapLoaded(final ImageView targetView, final View loadingIndicator) {
        // The image shows and the loading indicator hides, undoing the step in startLoadingImage.
        ViewUtils.showFirstAndHideOthers(targetView, loadingIndicator);
    }

    /** Inflates the short title view for this recipe. */
    private static void setUpRecipeTitle(final View carouselView, final HeroItem item) {
        ViewStub titleStub = (ViewStub) carouselView.findViewById(R.id.recipe_title_stub);
        // A ViewStub inflates only once, and each page is a fresh view, so each stub is inflated a
        // single time.
        View titleView = titleStub.inflate();
        TextView heroText = (TextView) titleView.findViewById(R.id.recipe_title);
        heroText.setText(item.getShortTitle());
    }

    /** Creates a recipe content description and sets it to the view **/
    private void setRecipeContentDescription(final View view, final HeroItem item) {
        // For example, a title "Pasta" gives "Pasta, " followed by the suffix string.
        String desc = item.getTitle() + ", " + mContext.getResources().getString(R.string.wis_recipe_content_desc_suffix);
        view.setContentDescription(desc);
    }

    /** Creates a recipe category content description and sets it to the view **/
    private void setRecipeCategoryContentDescription(final View view, final HeroItem item) {
        String desc = item.getTitle() + ", " + mContext.getResources().getString(R.string.wis_recipe_category_content_desc);
        view.setContentDescription(desc);
    }

    final void onWelcomeClicked(View view) {
        // show shopping list
        mNavListener.getStoreModeManager().getWisManager().closeWisDrawer();
        ShoppingListFragment shoppingListFragment = ShoppingListFragment.getInstance();
        // This relies on getInstance returning a fragment that already has an arguments bundle.
        shoppingListFragment.getArguments().putBoolean("isFromWis", true);
        mNavListener.showFragment(shoppingListFragment, ShoppingListFragment.FRAG_TAG);

        // Only the first welcome item is removed.
        removeWelcomeBanner(mHeroItems);

        HeroCarouselFragment.setShoppingListHeroItemClicked(mContext);
        // reset the adapter on the pager because we removed the welcome item
        ViewPager parentPager = (ViewPager) view.getParent();
        // Setting the adapter again rebuilds the pages without the welcome item, and then the
        // pager moves to the new first page. For example, 4 remaining items give position 4000.
        // This assumes the tapped view's parent is the ViewPager.
        parentPager.setAdapter(this);
        parentPager.setCurrentItem(getFirstPage());

    }

    private static void removeWelcomeBanner(List<HeroItem> heroItems) {
        for (HeroItem currentItem : heroItems) {
            if (currentItem.getType() == HeroType.welcome) {
                heroItems.remove(currentItem);
                // Stopping right after the removal keeps the loop from stepping an iterator over a
                // list that has just changed.
                break;
            }
        }
    }
}
