package com.elvivik.android.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvivik.android.data.wis.ShowcaseProduct;
import com.elvivik.android.service.WisServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * TargetUrl, through the in-store top deals request: the configured template gets the host of the
 * config's environment, its placeholder filled in, and the parameters appended and encoded.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetUrlTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void topDealsUrlIsBuiltFromTheConfigTemplate() throws Exception {
        List<ShowcaseProduct> deals = WisServices.getTopDeals(RuntimeEnvironment.getApplication(), "1375", null, "101,102,103");

        assertTrue(server.requests().toString(), server.requests().contains(
                "GET /v1/wis/stores/1375/topdeals?limit=12&min=6&category_ids=101%2C102%2C103"));
        assertFalse(deals.isEmpty());
        for (ShowcaseProduct deal : deals) {
            assertTrue(deal.getCategoryId(), Arrays.asList("101", "102", "103").contains(deal.getCategoryId()));
        }
    }
}
