/*
 * Builds rows for a list of recipe ingredients and tracks which rows are selected. Selection is
 * kept by position in a sparse array that stores only selected positions, so its size is the
 * selected count. getView inflates a row when none is given, then shows either a check mark or the
 * product image, with a flip animation that swaps the picture at its midpoint. Product images load
 * in the background from a URL with a height parameter added.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.data.wis.Recipe.Ingredient;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;

public class RecipeIngredientAdapter {

    /**
     * May be null; the getters then return null or a zero count instead of reading it.
     */
    private final List<Ingredient> mData;
    Context mContext;
    /**
     * A pixel size, sent as the height parameter of each image URL.
     */
    int mImageDimen;
    private View.OnClickListener mItemClickListener;
    private View.OnLongClickListener mItemLongClickListener;
    /**
     * Keyed by list position, with only true values stored.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public RecipeIngredientAdapter(Context context, List<Ingredient> items, OnClickListener itemClickListener, OnLongClickListener itemLongClickListener) {
        mData = items;
        mContext = context;
        mImageDimen = context.getResources().getDimensionPixelSize(R.dimen.wis_recipe_ingredient_size);
        mItemClickListener = itemClickListener;
        mItemLongClickListener = itemLongClickListener;
    }

    /**
     * The row's description text and position tag are set only when a new row is inflated.
     */
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View view = convertView;
        Ingredient ingredient = getItem(position);
        if ((view == null)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.wis_recipe_ingredient, parent, false);
            view.setTag(Integer.valueOf(position));

            TextView description = (TextView) view.findViewById(R.id.ingredient_description);
            description.setText(ingredient.getDescription());
            description.setContentDescription(ingredient.getDescription());

        }
        ImageView ingredientImage = (ImageView) view.findViewById(R.id.ingredient_image);
        View ingredientView = view.findViewById(R.id.ingredient_view);
        // Positions missing from the array read as false, meaning unselected.
        boolean selected = mSelectedItemsIds.get(position);
        // The original convertView is passed, not the local view, because a null value is what
        // tells setSelectedState that the row is new and should not animate.
        setSelectedState(selected, convertView, ingredientView, ingredientImage, ingredient.getProductImage());
        // Only the last row hides its divider.
        if (position == getCount() - 1) {
            ViewUtils.setToGone(view.findViewById(R.id.divider));
        }
        view.setOnClickListener(mItemClickListener);
        view.setOnLongClickListener(mItemLongClickListener);
        return view;
    }

    /**
     * Deselection deletes the entry instead of storing false, which keeps getSelectedCount and
     * isAllSelected equal to the real number of selected rows.
     */
    public void setSelected(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
    }
    /**
     * New rows get their final picture at once. Reused rows flip halfway, and the listener then
     * sets the check mark or reloads the product image. The row background shows the selection
     * state as well.
     */
    private void setSelectedState(final boolean selected, final View convertView, final View ingredientView, final ImageView image, final String productUrl) {
        final Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        Animation flipToMiddle = AnimationUtils.loadAnimation(mContext, R.anim.flip_to_middle);
        int selectorDrawable = 0;
        if (selected) {
            if (convertView == null) {
                // freshly inflated view: set the final image without flipping
                image.setImageResource(R.drawable.blue_check);
            } else {
                // Stops any image load still running, so a bitmap that arrives late cannot cover
                // the check mark.
                cancelCurrentImageLoad(image);
                image.startAnimation(flipToMiddle);
            }
            selectorDrawable = R.color.wis_light_gray;
        } else {
            if (convertView == null) {
                // freshly inflated view: load the image without flipping
                showProductImage(image, productUrl, rotateAnimation, mImageDimen);
            } else {
                image.startAnimation(flipToMiddle);
            }
            selectorDrawable = R.drawable.grey_default_selector;
        }


        flipToMiddle.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selected) {
                    cancelCurrentImageLoad(image);
                    // we start an animation and set the image, once the animation ends
                    // we update the same (set animation property to newly loaded anim and set bitmap).
                    Animation fadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    image.setAnimation(fadeInAnim);
                    image.setImageResource(R.drawable.blue_check);
                } else {

                    showProductImage(image, productUrl, rotateAnimation, mImageDimen);
                }
            }
        });
        // Selected rows get a light gray color, and unselected rows get the default grey selector
        // drawable.
        ingredientView.setBackgroundResource(selectorDrawable);
    }

    public boolean isSelected(int position) {
        return mSelectedItemsIds.get(position);
    }

    /**
     * Compares counts only, so it gives the right answer as long as every selected position is
     * within the list.
     */
    public boolean isAllSelected() {
        return mSelectedItemsIds.size() == mData.size();
    }

    /**
     * Marks positions 0 to size minus 1 as true; for a three-item list that is 0, 1 and 2.
     */
    public void selectAllSelection() {
        for (int i = 0; i < mData.size(); i++) {
            mSelectedItemsIds.put(i, true);
        }
    }

    public void unSelectAllSelection() {
        mSelectedItemsIds.clear();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the internal array itself, so any change the caller makes also changes this
     * adapter's selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    /**
     * This method checks if any image is currently already loading into the
     * view, if so cancels the same.
     * @param view ImageView, view to check.
     */
    static void cancelCurrentImageLoad(final ImageView view) {
        // Acts only when an animation is attached, since showProductImage starts the progress
        // animation together with each load.
        if (view.getAnimation() != null) {
            HttpBitmapLoadTask currentBackGroundTask = HttpBitmapLoadTask.getCurrentBitmapTask(view);
            if (currentBackGroundTask != null) {
                // Cancels the background task tied to this view and drops its reference to the
                // view.
                currentBackGroundTask.clearViewRefAndCancelTask();
            }
            view.clearAnimation();
        }

    }


    /**
     * This Method is responsible for asynchronously loading the bitmap for the
     * given url into the given image view. It also applies animations before
     * this happens and once the same.
     * @param view ImageView, where the bitmap has to be loaded
     * @param url String, url of the image to load
     * @param progressAnimation Animation, the progress animation while loading
     * @param imageSize int, dimension of the image view
     */
    static void showProductImage(final ImageView view, final String url,
                                 final Animation progressAnimation, int imageSize) {
        // A spinner placeholder shows while the bitmap loads.
        view.setImageResource(R.drawable.spinner_holo_large_back);

        // With url "a/b" and imageSize 120, the request URL becomes "a/b?hei=120".
        String imageUrlHel = url + "?hei=" + imageSize;

        // The progress animation starts before the task runs on the thread pool.
        HttpBitmapLoadTask bgTask = new FadingBitmapLoadTask(imageUrlHel, view);
        // Start the progress animation
        view.startAnimation(progressAnimation);
        // Try and load the image
        bgTask.executeOnThreadPool();
    }

    /**
     * Returns null when the list is null or empty; otherwise an out-of-range position throws from
     * List.get.
     */
    public Ingredient getItem(int position) {
        Ingredient item = null;
        if (mData != null && mData.size() != 0) {
            item = mData.get(position);
        }
        return item;
    }

    /**
     * Has the same null and empty handling as getItem, but reads the ingredient's tcin.
     */
    public String getTcin(int position) {
        String item = null;
        if (mData != null && mData.size() != 0) {
            item = mData.get(position).getTcin();
        }
        return item;
    }

    /**
     * Has the same guards as getTcin, but reads the dpci.
     */
    public String getDpci(int position) {
        String item = null;
        if (mData != null && mData.size() != 0) {
            item = mData.get(position).getDpci();
        }
        return item;
    }

    /**
     * A null list counts as zero rows.
     */
    public int getCount() {
        int count = 0;
        if (mData != null && mData.size() != 0) {
            count = mData.size();
        }
        return count;
    }


}
