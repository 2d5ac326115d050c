package com.elvivik.android.cart;

import static org.junit.Assert.assertTrue;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.loaders.listregistry.ListArgs;
import com.elvivik.android.fragment.listregistry.ListRegDetailsFragment;
import com.elvivik.android.products.ProductsTestBase;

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
}
