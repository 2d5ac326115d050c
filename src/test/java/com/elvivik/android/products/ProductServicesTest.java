/*
 * Checks two refusal paths of ProductServices against a StubServer that is started on its default
 * port before each test and stopped after it. A product search sent with the price values 50000
 * and 100 must come back with no valid data and carry the server's price-filter error code. A
 * detail lookup by TCIN for the id 999 must come back with no valid data.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;


import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.service.ProductServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The product services' refusal branches that the product screens rest on, against the stand-in
 * server: a refused listing and a product that is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductServicesTest {

    private StubServer mServer;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // tearDown stops this server, so each test starts from a fresh one on the same fixed port.
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        // The Robolectric application is the Context that the static service calls are handed.
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void invalidPriceRangeIsReportedAsNoResults() throws Exception {
        ServiceResponse<ProductListPageData> response = ProductServices.searchItems(mContext, "tv", "1", "relevance",
                "50000", "100", null, null, null, 20);

        assertFalse(response.hasValidData());
        assertEquals("_ERR_INVALID_PRICEFILTER_VALUE", response.getErrorCode());
    }

    @Test
    public void unknownProductHasNoValidData() throws Exception {
        assertFalse(ProductServices.getProductDetail(mContext, "999", ProductIdType.TCIN).hasValidData());
    }
}
