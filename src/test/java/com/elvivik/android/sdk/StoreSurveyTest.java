/*
 * Opens a store's details by postal code and name through the base class, taps its survey entry,
 * and checks that the content pane shows a survey fragment loading that store's survey URL from
 * the server.
 */
package com.elvivik.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.webcontent.SurveyFragment;
import com.elvivik.android.stores.StoresTestBase;
import com.elvivik.ui.R;

import org.junit.Test;

/** A store's details open that store's survey from the survey SDK's settings. */
public class StoreSurveyTest extends StoresTestBase {

    @Test
    public void storeDetailsOpenTheStoresSurvey() throws Exception {
        launch(null);
        Fragment details = openStore("55423", "Richfield");

        details.getView().findViewById(R.id.storeSurvey).performClick();
        // The fragment swap is not awaited, so idling lets it complete before the type check.
        idle(1000);
        assertTrue(contentFragment() instanceof SurveyFragment);
        assertEquals(server.getBaseUrl() + "/survey/store?store=1420", loadedUrl(contentFragment()));
    }
}
