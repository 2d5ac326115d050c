package com.elvivik.android.cart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import org.junit.Test;

/** J63: a search result row's quick add puts the item in the cart and the header's badge counts it. */
public class ListQuickAddTest extends ProductsTestBase {

    @Test
    public void quickAddFromSearchResultsPutsTheItemInTheCart() throws Exception {
        AuthHolder.clearData();
        launch(null);
        await("the cart's guest session", () -> AuthHolder.getAuth() != null);
        String token = AuthHolder.getAuth().getAccessToken();
        search("tv");
        awaitProductTitles();
        await("a row's add button", () -> quickAdd(contentFragment().getView()) != null);
        quickAdd(contentFragment().getView()).performClick();

        await("the item in the stand-in's cart", () -> server.cart().quantity(token) == 1);
        TextView badge = (TextView) activity.findViewById(R.id.btnActionRightOverlay);
        await("the badge counts it", () -> badge.isShown() && "1".equals(badge.getText().toString()));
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
