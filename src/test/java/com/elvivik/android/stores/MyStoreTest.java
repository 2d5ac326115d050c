/*
 * Marks a store as My Store from its details page and checks the button text. It then recreates
 * the activity, confirms StoreManager still returns that store, and reopens the same page to clear
 * it. Each button click is followed by idle(500) before the button text or StoreManager is read.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.widget.Button;

import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

import org.junit.Test;

/** My Store is set from a store's details, survives an activity restart, and is cleared again. */
public class MyStoreTest extends StoresTestBase {

    @Test
    public void myStoreSurvivesRestartAndIsCleared() throws Exception {
        launch(null);
        Fragment details = openStore("55104", "St Paul Midway");
        Button button = (Button) details.getView().findViewById(R.id.storeSetMyStoreText);
        assertEquals("Set as my store", button.getText().toString());

        button.performClick();
        idle(500);
        assertEquals("My store", button.getText().toString());

        controller.recreate();
        // recreate() builds a new activity instance, so the field is refreshed. Otherwise later
        // calls would use the destroyed one.
        activity = controller.get();
        idle(500);
        // The store set before the restart is read back as number 887.
        assertEquals("887", StoreManager.getCurrentMyStore(activity).getStoreNumber());
        tapSideNav("Stores");
        tapSideNav("St Paul Midway");
        Fragment again = contentFragment();
        // The reopened details page must show the saved state in the button text.
        awaitShown(again, "My store");

        again.getView().findViewById(R.id.storeSetMyStoreText).performClick();
        idle(500);
        // A second click on the same button clears My Store, and the text returns to its original
        // wording.
        assertNull(StoreManager.getCurrentMyStore(activity));
        assertEquals("Set as my store",
                ((Button) again.getView().findViewById(R.id.storeSetMyStoreText)).getText().toString());
    }
}
