package com.elvivik.android.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.service.CartwheelServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Cartwheel offers (job J39): the offers on products, keyed by the id asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class CartwheelOffersTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void offersOnProductsAreKeyedByTheirDpci() throws Exception {
        Context context = TargetApplication.getInstance();
        List<String> dpcis = new ArrayList<String>(Arrays.asList("074-12-1084", "052-11-1000"));

        Map<String, CartwheelOfferSearchResult> offers =
                CartwheelServices.getOffersByProductId(context, CartwheelServices.ItemType.DPCI, dpcis, true);

        assertFalse(offers.get("052-11-1000").isOfferExists());
        CartwheelOfferSearchResult sheets = offers.get("074-12-1084");
        assertTrue(sheets.isOfferExists());
        CartwheelItemDetails details = sheets.getItemDetails();
        assertEquals("Queen Cotton Sheet Set", details.getTitle());
        assertEquals("15% off", details.getValue());
        assertEquals("cw-7001-sheets", details.getUuid());
        assertTrue(details.getFacebookInfo().getFacebookURL().endsWith("/cartwheel/offer/cw-7001-sheets"));
    }

}
