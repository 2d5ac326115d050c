package com.elvivik.android.weeklyad;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.fragment.blackfriday.BlackFridayAdFragment;
import com.elvivik.android.fragment.blackfriday.DealDetailFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdPromotionFragment;

import org.junit.Test;

/**
 * J35: with the config's Black Friday switch on, the side nav offers the Black Friday ad; a store
 * without an in-store map gets the Black Friday flyer, a mapped store the deals on its map.
 */
public class BlackFridayTest extends WeeklyAdTestBase {

    @Test
    public void unmappedStoreGetsTheBlackFridayFlyer() throws Exception {
        enableBlackFriday();
        launch(null);
        setMyStore("3991", "Bloomington");
        tapSideNav("Black Friday Ad");
        WeeklyAdPromotionFragment flyer = awaitContent(WeeklyAdPromotionFragment.class);
        awaitShown(flyer, "Valid Nov 29 through Nov 30 at Bloomington");
        assertRequested("GET /weeklyad/stores/bloomington-3991/promotions/blackfriday/pages");
    }

    @Test
    public void mappedStoreShowsTheDeals() throws Exception {
        enableBlackFriday();
        launch(null);
        setMyStore(STORE, "Nicollet Mall");
        tapSideNav("Black Friday Ad");
        BlackFridayAdFragment ad = awaitContent(BlackFridayAdFragment.class);
        assertTrue(ad.getArguments().getParcelableArrayList("BlackFridayDeals").size() > 0);

        // a tap on a deal in the pager opens its details: the deal's products on the store's map
        View dealView = dealView(ad.getView());
        PiBlackFridayDeal deal = (PiBlackFridayDeal) dealView.getTag();
        dealView.performClick();
        DealDetailFragment detail = awaitContent(DealDetailFragment.class);
        awaitShown(detail, deal.getProducts().get(0).getTitle());
    }

    /** The first view in the tree that stands for a deal. */
    private static View dealView(View view) {
        if (view.getTag() instanceof PiBlackFridayDeal) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dealView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The config switch, as the app's config refresh brings it from the server. */
    private void enableBlackFriday() throws Exception {
        server.config().set("show_black_friday_maps", true);
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.elvivik.android.util.DebugSettings.setConfigUrl(context, server.getConfigUrl());
        com.elvivik.android.util.DebugSettings.setUseCustomConfigEndpoint(context, true);
        assertTrue(com.elvivik.android.TargetApplication.getConfigManager().reload());
        assertTrue(com.elvivik.android.TargetApplication.getConfigManager().getConfig().getShowBlackFridayMaps());
    }
}
