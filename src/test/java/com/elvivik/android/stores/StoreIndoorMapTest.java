/*
 * Opens Bloomington's details from ZIP 55437 and taps its indoor-map button. The test then waits
 * until the map screen's image holds the bitmap served for that store, and checks the store name
 * shown with it.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.elvivik.android.fragment.map.StoreIndoorMapFragment;
import com.elvivik.ui.R;

import org.junit.Test;

/** The indoor map button of a store shows the store's map image. */
public class StoreIndoorMapTest extends StoresTestBase {

    @Test
    public void indoorMapShowsTheStoresImage() throws Exception {
        launch(null);
        Fragment details = openStore("55437", "Bloomington");

        details.getView().findViewById(R.id.storeIndoorMap).performClick();
        idle(500);
        Fragment map = contentFragment();
        assertTrue(map instanceof StoreIndoorMapFragment);
        ImageView image = (ImageView) map.getView().findViewById(R.id.storeImage);
        // Waits until the ImageView holds a bitmap 400 pixels wide. Any other drawable, or none,
        // keeps the wait going.
        await("store map", () -> {
            Drawable drawable = image.getDrawable();
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 400;
        });
        // The map image path uses 3991, the same number found in Bloomington's weekly-ad slug in
        // BlackFridayTest.
        assertRequested("GET /images/store/3991.png");
        assertEquals("Bloomington", text(map.getView(), R.id.storeName));
    }
}
