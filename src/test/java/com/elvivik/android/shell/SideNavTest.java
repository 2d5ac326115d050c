/*
 * From a returning-user launch, checks that two top-level items open their screens and that Help
 * replaces the list with its sub menu headed by crumbs. It then checks that the Main Menu row
 * leads back to Featured.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvivik.android.fragment.pharmacy.PharmacyLandingFragment;
import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.fragment.webcontent.FeaturePageFragment;
import com.elvivik.android.navigation.AMenuItem;

import org.junit.Test;

/** Each top-level side nav item opens its screen or its sub menu. */
public class SideNavTest extends ShellTestBase {

    @Test
    public void topLevelItemsOpenTheirScreensAndSubMenus() throws Exception {
        launch(null);

        tapSideNav("Shopping List");
        assertTrue(contentFragment() instanceof ShoppingListFragment);
        tapSideNav("Pharmacy");
        assertTrue(contentFragment() instanceof PharmacyLandingFragment);

        tapSideNav("Help");
        // After Help the list begins with the Main Menu and Help crumb rows; the count of 8 pins
        // the sub menu's full length.
        assertEquals("Main Menu", title(0));
        assertEquals("Help", title(1));
        assertEquals("Contact Us", title(3));
        assertEquals(8, sideNavList().getAdapter().getCount());

        tapSideNav("Main Menu");
        tapSideNav("Featured");
        assertTrue(contentFragment() instanceof FeaturePageFragment);
    }

    private String title(int position) {
        return ((AMenuItem) sideNavList().getAdapter().getItem(position)).getTitle();
    }
}
