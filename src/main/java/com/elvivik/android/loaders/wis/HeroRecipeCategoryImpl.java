/*
 * Hero item that also carries a list of recipes and a category-id string on top of the fields
 * inherited from HeroItemImpl. Parceling writes the parent's fields first and then these two, and
 * the Parcel constructor reads them back in that same order.
 */
package com.elvivik.android.loaders.wis;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.wis.HeroRecipeCategory;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.handler.home.HeroItem2;

import java.util.List;

public class HeroRecipeCategoryImpl extends HeroItemImpl implements HeroRecipeCategory {
    // Private Data Members
    private List<Recipe> mRecipes;
    private String mCategoryIds;

    // Implemented Public Interface Methods
    @Override
    public List<Recipe> getRecipes() {
        return mRecipes;
    }

    @Override
    public String getCategoryIds() {
        return mCategoryIds;
    }

    /**
     * The recipe list is stored by reference, not copied.
     */
    public HeroRecipeCategoryImpl(HeroItem2 config, List<Recipe> recipes, String categoryIds) {
        super(config);
        mRecipes = recipes;
        mCategoryIds = categoryIds;
    }

    // Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        // writeTypedList records a null list as a null marker, so createTypedArrayList gives back
        // null rather than an empty list.
        dest.writeTypedList(mRecipes);
        dest.writeString(mCategoryIds);
    }

    HeroRecipeCategoryImpl(Parcel in) {
        super(in);
        mRecipes = in.createTypedArrayList(Recipe.CREATOR);
        mCategoryIds = in.readString();
    }


    /**
     * Declared here so that unparceling goes through this class's constructor and the recipe
     * fields are read too.
     */
    public static final Parcelable.Creator<HeroRecipeCategoryImpl> CREATOR =
            new Parcelable.Creator<HeroRecipeCategoryImpl>() {
                @Override
                public HeroRecipeCategoryImpl createFromParcel(Parcel source) {
                    return new HeroRecipeCategoryImpl(source);
                }

                @Override
                public HeroRecipeCategoryImpl[] newArray(int size) {
                    return new HeroRecipeCategoryImpl[size];
                }
            };
}
