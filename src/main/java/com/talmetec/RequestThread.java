/*
 * Worker thread that processes a dispatcher's request list, then removes its id from that
 * dispatcher's requestThreads while holding a lock on that collection.
 */
package com.talmetec;

/**
 * A thread that works through the dispatcher's request list and then removes itself
 * from the dispatcher's running threads.
 *
 */
class RequestThread extends Thread
{
    private final RequestDispatcher dispatcher;
    private final RequestDispatcher initialSession;
    private final int threadId;
    public RequestDispatcher session;
    private int _threadID;

    RequestThread(RequestDispatcher dispatcher, RequestDispatcher session, int threadId)
    {
        this.dispatcher = dispatcher;
        this.initialSession = session;
        this.threadId = threadId;
        this.session = initialSession;
        this._threadID = threadId;
      }

      @Override
      public void run()
      {
        // Reads the public session field when run starts, so a dispatcher assigned before then is
        // the one processed and deregistered.
        RequestDispatcher requestDispatcher = this.session;
        
        requestDispatcher.handleRequestList();
        synchronized (requestDispatcher.requestThreads) {
          requestDispatcher.requestThreads.remove(new Integer(this._threadID));
        }
      }
}
