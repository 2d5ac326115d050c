/*
 * Drives the overflow choices for one recipe in a recipe list. It offers share and
 * add-to-shopping-list either as dialog strings or as menu items, then sends the chosen one back
 * to the owning RecipeListFragment. Both the dialog path and the menu path reduce to an option
 * index handled in one method.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.ui.R;

class RecipeOverflowHandler implements OverflowMenuCallbacks {

    private Recipe mSelectedRecipe;
    final RecipeListFragment fragment;


    public RecipeOverflowHandler(RecipeListFragment fragment, Recipe currentOverflowRecipe) {
        this.fragment = fragment;

        mSelectedRecipe = currentOverflowRecipe;
    }

    @Override
    public CharSequence[] onCreateTargetOverflowOptionsDialog() {
        // The application context resolves the strings without depending on the fragment's
        // activity.
        Context c = TargetApplication.getInstance();
        return new String[] { c.getString(R.string.wis_recipe_list_overflow_share),
                c.getString(R.string.wis_recipe_list_overflow_add_to_sl)
        };
    }

    @Override
    public void onCreateTargetOverflowOptionsMenu(Menu menu, MenuInflater inflater) {
        CharSequence[] options = onCreateTargetOverflowOptionsDialog();
        for (int i=0; i < options.length; i++) {
            // Each item's id and order equal its array index, so menu ids and dialog indices mean
            // the same thing: 0 shares, 1 adds to the shopping list.
            menu.add(Menu.NONE, i, i, options[i]);
        }
    }

    @Override
    public boolean onTargetOverflowOptionsDialogItemSelected(int optionIndex, CharSequence title) {
        return handleMenuSelection(optionIndex);
    }

    @Override
    public boolean onTargetOverflowOptionsMenuItemSelected(MenuItem item) {
        return handleMenuSelection(item.getItemId());            
    }

    private boolean handleMenuSelection(int selectedItemId) {
        // Without a recipe, nothing is handled and false is returned.
        if (mSelectedRecipe == null) {
            return false;
        }

        switch (selectedItemId) {
        case 0: // SHARE
            fragment.shareRecipe(mSelectedRecipe);
            break;
        case 1:
            fragment.addRecipeToShoppingList(mSelectedRecipe);
            break;
        case 2:
            fragment.addRecipeToListReg(mSelectedRecipe);
            break;
        // An unknown index reports the selection as not handled.
        default:
            return false;
        }

        return true;
    }

    @Override
    public void onOverflowCreated(OverflowDialog overflowDialog) {
    }
}
