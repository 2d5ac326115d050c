package com.elvivik.android.core;

import static com.elvivik.android.core.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.exception.GenericApiException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.BrowseNodeLoader;
import com.elvivik.android.loaders.LoaderResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * AsyncDataLoader, through the category navigation's BrowseNodeLoader, started and listened to as
 * the LoaderManager does: the loaded data or the failure reaches the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncDataLoaderTest {

    private StubServer server;
    private BrowseNodeLoader loader;
    private final List<LoaderResult<ServiceResponse<? extends BrowseNodeData>>> delivered =
            new ArrayList<LoaderResult<ServiceResponse<? extends BrowseNodeData>>>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopAll() {
        if (loader != null) {
            loader.reset();
        }
        server.stop();
    }

    private void startLoader(String nodeId) throws Exception {
        loader = new BrowseNodeLoader(RuntimeEnvironment.getApplication(), nodeId);
        loader.registerListener(0, (l, result) -> delivered.add(result));
        loader.startLoading();
        idleUntil("the loader's result", () -> !delivered.isEmpty());
    }

    @Test
    public void deliversTheServersNode() throws Exception {
        server.categories().renameCategory(101, "Televisions");
        startLoader("10");

        LoaderResult<ServiceResponse<? extends BrowseNodeData>> result = delivered.get(0);
        assertNull(result.getException());
        BrowseNodeData node = result.getData().getValidData();
        assertEquals("Electronics", node.getCategoryName());
        assertEquals("Televisions", node.getChildren().get(0).getCategoryName());
        assertEquals(3, node.getChildren().size());
    }

    /** An error status reaches the loader's caller as the exception carrying the server's error body. */
    @Test
    public void deliversAnErrorStatusAsTheServersError() throws Exception {
        startLoader("999");

        LoaderResult<ServiceResponse<? extends BrowseNodeData>> result = delivered.get(0);
        assertNull(result.getData());
        assertTrue(result.getException() instanceof GenericApiException);
        assertEquals("<Error><Message>No browse node 999</Message></Error>", result.getException().getMessage().trim());
    }

    /** A restarted loader (screen shown again) hands out the kept result without asking the server again. */
    @Test
    public void restartedLoaderDeliversItsResultWithoutLoadingAgain() throws Exception {
        startLoader("10");
        int requests = server.requests().size();

        loader.stopLoading();
        loader.startLoading();
        idleUntil("the second delivery", () -> delivered.size() == 2);

        assertSame(delivered.get(0), delivered.get(1));
        assertEquals(requests, server.requests().size());
    }
}
