/*
 * Drives a BrowseNodeLoader by hand the way the LoaderManager would: it registers a listener,
 * starts and stops loading, and waits on the main looper until results arrive. Results are
 * collected in delivered and server requests are counted, so a test can tell a handed-out kept
 * result from a fresh load. tearDown resets the loader before the server stops.
 */
package com.elvivik.android.core;

import static com.elvivik.android.core.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elvivik.android.data.products.BrowseNodeData;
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
 * the LoaderManager does: a restarted loader hands out its kept result.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncDataLoaderTest {

    private StubServer server;
    private BrowseNodeLoader loader;
    /**
     * Every result the listener got, in order. A kept result shows up as the same object twice.
     */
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
        // Listener id 0. Each call appends the result, and idleUntil waits for that.
        loader.registerListener(0, (l, result) -> delivered.add(result));
        loader.startLoading();
        idleUntil("the loader's result", () -> !delivered.isEmpty());
    }

    /** A restarted loader (screen shown again) hands out the kept result without asking the server again. */
    @Test
    public void restartedLoaderDeliversItsResultWithoutLoadingAgain() throws Exception {
        startLoader("10");
        // Counted after the first delivery, so any later request would come from the restart.
        int requests = server.requests().size();

        // Stop and start again, as a screen shown again would; the loader must answer from what it
        // kept.
        loader.stopLoading();
        loader.startLoading();
        idleUntil("the second delivery", () -> delivered.size() == 2);

        // The same object, not just an equal one, so the result was handed out again rather than
        // rebuilt.
        assertSame(delivered.get(0), delivered.get(1));
        assertEquals(requests, server.requests().size());
    }

    /**
     * A loader stopped while it loads (the app sent to the background) keeps that load's result and hands it out on
     * its next start without asking the server again: a cart change is not sent twice.
     */
    @Test
    public void loaderStoppedWhileLoadingHandsOutThatLoadOnItsNextStart() throws Exception {
        loader = new BrowseNodeLoader(RuntimeEnvironment.getApplication(), "10");
        loader.registerListener(0, (l, result) -> delivered.add(result));
        // Counted before loading starts; other requests the app sends at the same time are
        // filtered out.
        int requests = nodeRequests();
        loader.startLoading();
        // Stopped straight after starting, while the request is still on its way.
        loader.stopLoading();
        // Waits until the request reaches the server, so the load really ran while the loader was
        // stopped.
        idleUntil("the server's answer", () -> nodeRequests() > requests);
        loader.startLoading();
        idleUntil("the loader's result", () -> !delivered.isEmpty());

        // Exactly one request means the restart took the stopped load's result instead of loading
        // again.
        assertEquals(requests + 1, nodeRequests());
    }

    /** Requests for category node 10; the app may send others (tracking, config) at the same time. */
    private int nodeRequests() {
        int count = 0;
        for (String request : server.requests()) {
            // The trailing ? keeps ids that only begin with 10, such as 101, out of the count.
            if (request.startsWith("GET /v1/browse/10?")) {
                count++;
            }
        }
        return count;
    }
}
