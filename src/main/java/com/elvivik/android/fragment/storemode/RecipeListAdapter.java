/*
 * Binds a HeroRecipeCategory's recipes to list rows for RecipeListFragment. Each row's
 * RecipeViewHolder tag points at the recipe currently bound to it. Two listeners shared by all
 * rows read that tag back on click: RecipeClickListener opens the recipe and
 * RecipeOptionsClickListener opens its overflow menu.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.loaders.ProgressBitmapLoadTask;
import com.elvivik.ui.R;

import java.util.List;

class RecipeListAdapter extends ArrayAdapter<Recipe> {
    private LayoutInflater mInflater;

    private String mCategoryTitle;

    final RecipeListFragment fragment;

    /**
     * One instance serves every row, which works because it finds the recipe through the clicked
     * row's tag rather than holding one.
     */
    private final View.OnClickListener mInternalRecipeClickListener = new RecipeClickListener(this);

    private final View.OnClickListener mInternalOptionsMenuClickListener = new RecipeOptionsClickListener(this);

    public RecipeListAdapter(
            RecipeListFragment outer, Context context, List<Recipe> recipes,
            String categoryTitle) {
        super(context, R.layout.wis_recipe_list_item, recipes);
        fragment = outer;
        mInflater = LayoutInflater.from(context);
        mCategoryTitle = categoryTitle;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        RecipeViewHolder holder = null;
        if (convertView == null) {
            result = mInflater.inflate(R.layout.wis_recipe_list_item, parent, false);
            holder = new RecipeViewHolder(this, result);
            result.setTag(holder);
        } else {
            result = convertView;
            holder = (RecipeViewHolder) convertView.getTag();
        }

        Recipe recipe = getItem(position);
        // Each recipe is stamped with the category title passed at construction as it is bound, so
        // a recipe read back from the holder carries that title.
        recipe.setCategoryTitle(mCategoryTitle);
        // Rebinding on every call, recycled rows included, is what makes the shared listeners act
        // on the row's current recipe and not the one it showed before.
        holder.recipe = recipe;

        // The previous image is cleared and the progress view shown so that a recycled row never
        // displays the old recipe's picture while the new one loads. A new load task is started on
        // every bind.
        holder.image.setImageDrawable(null);
        holder.progress.setVisibility(View.VISIBLE);
        ProgressBitmapLoadTask task = new ProgressBitmapLoadTask(recipe.getLandscapeImageUrl(), holder.image,
                holder.progress);
        task.executeOnThreadPool();

        holder.title.setText(recipe.getTitle());
        holder.time.setText(getContext().getString(R.string.wis_recipe_list_time, recipe.getPrepMinutes()));

        // The options button is inside the row, and its listener walks up to the row to find this
        // holder.
        holder.optionsButton.setOnClickListener(mInternalOptionsMenuClickListener);

        result.setOnClickListener(mInternalRecipeClickListener);

        return result;
    }
}
