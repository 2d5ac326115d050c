package com.elvivik.android.stores;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.map.OrderItemFragment;
import com.elvivik.ui.R;

import org.junit.Test;

/** The cart's target://fiat link lists the stores near the device; picking one moves the item's pickup there. */
public class CartPickupStoreTest extends StoresTestBase {

    /**
     * The link and the update both use this tcin.
     */
    private static final String TV = "13000100";

    @Test
    public void cartLinkChangesTheItemsPickupStore() throws Exception {
        AuthHolder.clearData();
        // These coordinates reappear unchanged in the nearby-store request asserted below.
        setPosition(44.9754, -93.2727);
        launch(null);
        // addToCart needs the guest session, so the test waits for it first.
        await("the cart's guest session", () -> AuthHolder.getAuth() != null);
        String orderItemId = addToCart("led tv", "32\" 720p LED TV");

        // The link reaches a running activity as Android delivers it: paused, new intent, resumed.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("target://fiat?tcin=" + TV + "&oi=" + orderItemId + "&spu=false"))).resume();
        // idle(500) runs before the fragment is read.
        idle(500);
        final Fragment fiat = contentFragment();
        // The message shows the fragment actually found if it is the wrong type.
        assertTrue(String.valueOf(fiat), fiat instanceof OrderItemFragment);
        final ListView list = (ListView) fiat.getView().findViewById(R.id.ffListView);
        await("stores near the device", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertRequested("GET /v2/store?nearby=44.9754,-93.2727");
        // The row is built straight from the adapter, so its text can be checked even if the list
        // has not laid it out.
        View first = list.getAdapter().getView(0, null, list);
        // The actual store name is the failure message.
        assertTrue(text(first, R.id.storeName), "Nicollet Mall".equals(text(first, R.id.storeName)));

        first.performClick();
        View pickUpHere = fiat.getView().findViewById(R.id.pick_up_here);
        assertTrue(pickUpHere.isEnabled());
        pickUpHere.performClick();
        await("pickup store update", () -> requested("PUT /v1/cart/items/" + orderItemId
                + "/fulfillment?method=store&storeId=1375&applyOn=single"));
        await("back to the cart", () -> !(contentFragment() instanceof OrderItemFragment));
    }
}
