/*
 * One process-wide dispatcher holds a FIFO list of requests, each stored as an Object[] of
 * tracker, URL and headers. addRequest appends and start enables sending. Both then call
 * startThread, which starts a RequestThread only when sending is enabled and no thread is
 * draining. handleRequestList polls until the list is empty, passing each request to the handler.
 */
package com.talmetec;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues beacon requests and sends them in order on a RequestThread. Requests queued before
 * start() wait until it is called.
 */
public class RequestDispatcher
{
    private static RequestDispatcher sInstance;

    /** Ids of the threads currently working through the request list. */
    final List<Integer> requestThreads = new ArrayList<Integer>();

    private final LinkedList<Object[]> mRequests = new LinkedList<Object[]>();
    private final RequestHandler mHandler;
    private boolean mStarted;
    /** True while a thread has not yet found the request list empty. */
    private boolean mDraining;
    private int mNextThreadId;

    RequestDispatcher(RequestHandler handler)
    {
        mHandler = handler;
    }

    public static synchronized RequestDispatcher getInstance()
    {
        if (sInstance == null) {
            // The default handler is a UrlConnector; the package-private constructor accepts any
            // other handler.
            sInstance = new RequestDispatcher(new UrlConnector());
        }
        return sInstance;
    }

    /**
     * Lets queued and later requests be sent.
     */
    public void start()
    {
        synchronized (mRequests) {
            mStarted = true;
        }
        startThread();
    }

    public boolean isStarted()
    {
        synchronized (mRequests) {
            return mStarted;
        }
    }

    void addRequest(AnalyticsTracker tracker, String url, Hashtable hdr)
    {
        synchronized (mRequests) {
            // Appended under the lock before startThread checks mDraining. Either a draining
            // thread will poll this request, or mDraining is already false and a new thread
            // starts.
            mRequests.add(new Object[] { tracker, url, hdr });
        }
        startThread();
    }

    private void startThread()
    {
        RequestThread thread;
        synchronized (mRequests) {
            // One thread at a time keeps the beacons in order.
            if (!mStarted || mDraining) {
                return;
            }
            mDraining = true;
        }
        synchronized (requestThreads) {
            // Ids start at 1 and rise by one for each thread started.
            int id = ++mNextThreadId;
            requestThreads.add(Integer.valueOf(id));
            thread = new RequestThread(this, this, id);
        }
        thread.start();
    }

    void handleRequestList()
    {
        while (true) {
            Object[] request;
            synchronized (mRequests) {
                request = mRequests.poll();
                if (request == null) {
                    // Cleared in the same locked block that finds the list empty, so no request
                    // can be added unseen between the check and the reset.
                    mDraining = false;
                    return;
                }
            }
            // Sent outside the lock, so new requests can be queued during the network call. The
            // request is already removed from the list, so it is sent once, whatever doRequest
            // returns.
            mHandler.doRequest((AnalyticsTracker) request[0], (String) request[1], (Hashtable) request[2]);
        }
    }
}
