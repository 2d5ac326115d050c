package com.elvivik.android.cart;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.loaders.listregistry.ListArgs;
import com.elvivik.android.fragment.listregistry.ListRegDetailsFragment;
import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import org.junit.Test;

/** J63: the quick add of a registry's item puts it in the cart, bought for that registry. */
public class QuickAddTest extends ProductsTestBase {

    @Test
    public void quickAddOfARegistryItemIsBoughtForThatRegistry() throws Exception {
        String token = start();
        activity.showFragment(ListRegDetailsFragment.newInstance(ListArgs.buildBundle("Jordan and Sam's Wedding",
                "5001", null, "Jordan Avery", ListRegistryType.WEDDING, false, false)));
        await("an item's add button", () -> quickAdd(contentFragment().getView()) != null);
        quickAdd(contentFragment().getView()).performClick();

        await("the item in the stand-in's cart", () -> server.cart().quantity(token) == 1);
        assertTrue(String.valueOf(server.cart().registryIds(token)),
                String.valueOf(server.cart().registryIds(token).get(0)).endsWith("5001"));
    }

    private String start() throws Exception {
        AuthHolder.clearData();
        launch(null);
        await("the cart's guest session", () -> AuthHolder.getAuth() != null);
        return AuthHolder.getAuth().getAccessToken();
    }

    /** The first shown quick-add button under that view. */
    private static View quickAdd(View view) {
        if (view == null) {
            return null;
        }
        if (view.getId() == R.id.productAction && view.isShown() && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = quickAdd(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
