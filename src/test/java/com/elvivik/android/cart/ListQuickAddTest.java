package com.elvivik.android.cart;

import android.widget.TextView;

import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import org.junit.Test;

/** J63: a search result row's quick add puts the item in the cart and the header's badge counts it. */
public class ListQuickAddTest extends ProductsTestBase {

    @Test
    public void quickAddFromSearchResultsPutsTheItemInTheCart() throws Exception {
        String token = start();
        search("tv");
        awaitProductTitles();
        await("a row's add button", () -> quickAdd(contentFragment().getView()) != null);
        quickAdd(contentFragment().getView()).performClick();

        await("the item in the stand-in's cart", () -> server.cart().quantity(token) == 1);
        TextView badge = (TextView) activity.findViewById(R.id.btnActionRightOverlay);
        await("the badge counts it", () -> badge.isShown() && "1".equals(badge.getText().toString()));
    }
}
