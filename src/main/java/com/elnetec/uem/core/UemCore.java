/*
 * Runs the static core of an Android monitoring agent, which records app events in a local
 * database and uploads them to a beacon server. startup builds the stores, the segment objects, an
 * event-loop thread, an event-sender thread and a 10-second timer; no other method works before
 * it, because they read those fields. addEvent and saveSegment turn calls into event strings, and
 * persistEventCmn stores each one with the current segment strings. The timer wakes the sender
 * thread, which calls fetchsend to merge and send stored rows, or forceUemStateUpdate to ask for
 * the activation state. Server answers come back through the event loop's handler to parseResults,
 * which deletes sent rows, counts retries and applies settings.
 */
package com.elnetec.uem.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;

import com.elnetec.android.app.AppContext;
import com.elnetec.gm.core.crash.CrashListener;
import com.elnetec.uem.core.session.Session;
import com.elnetec.uem.core.util.AgentCore;

import java.io.File;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.ResponseHandler;

/**
 * All state is static, so the process holds one agent, and startup must run before any method that
 * touches the segments, databases or threads.
 */
class UemCore {

  private static final String TAG = "GmARum";

  protected static final int CPWR_LifecycleOff = -1;
  /**
   * This id is given to the response handlers of state-update and end-session requests, so
   * parseResults handles their answers in its session-control branch (lId == -1), which also
   * clears mUemUpdatePending.
   */
  private static final int UEM_UPDATE_ID = -1;
  
  /**
   * fetchsend stops merging further rows into one request once the encoded payload would pass this
   * many characters. The first row of a request is sent whatever its length.
   */
  private static final int MAX_HTTP_SEND_LEN = 1650;
  
  /**
   * Used as the join timeout both by flushDataAndShutdown and by sendCrashData.
   */
  static final int FLUSH_WAIT_TIME_MS = 5000;
  
  /**
   * The timer period in seconds. Timeouts kept in ticks are turned into seconds with this factor.
   */
  private static final int SECONDS_PER_TICK = 10;
  /**
   * 12 ticks of 10 s gives a 120 s send-event timeout until a server response replaces it.
   */
  private static final int DEFAULT_SEND_EVENT_TIMEOUT_TICKS = 12;

  /**
   * Event loop thread whose handler receives the HTTP responses
   */
  private static PhoneStateThread mtEventLoop = null;
  //Thread used to send out events to the server. Shared by the UEM API thread for final flush.
  static Thread mtEventSender = null;
  /**
   * Set by the sender thread when it starts and cleared by shutdown while holding the sender's
   * monitor. The sender's loop ends after the first pass that sees it false.
   */
  static boolean mEventSenderActive = false;

  /**
   * Created by startTimerLoop(true) and set to null when the timer gives up. parseResults only
   * calls it while mtTimer is non-null.
   */
  static ConnectionMonitor connAttemptMonitor;

  /**
   * mlLastId and miLastIdRetry track the most recent failing event id and how many retries it has
   * left; see parseResults.
   */
  private static Long mlLastId = (long) UEM_UPDATE_ID;
  private static int miLastIdRetry;
  private static long mlSessionId = -1;
  /**
   * Set when a session starts. The next event persisted in the free edition then carries all three
   * segment strings, and later ones carry only two.
   */
  private static boolean mbObSend;

  /**
   * Maps the first row id of a merged request to the ids merged after it, so the response for the
   * first id can delete or release them all.
   */
  private static Map<Long, ArrayList<Long>> mmBufEvts = new HashMap<Long, ArrayList<Long>>();

  private static EventDatabase mDbEvt;
  private static ParmStore mDbPrm;

  /**
   * The segments are rendered with toString and stored in front of every event row.
   */
  private static DeviceContext mocSegment = null; //The next OCVB upload
  private static DeviceInfo2 mobSegment = null;
  private static DeviceInfo movSegment = null;

  /**
   * Ids of rows that were sent and still wait for a response; fetchsend skips them. It is
   * recreated on each startup, and parseResults also locks on it while it changes mmBufEvts.
   */
  private static Vector<Long> mvlDspIds;

  /**
   * Replaced by field 3 of an edition 1 or 2 response. flushEvents uses it to age out rows, and
   * the callout table gets the same value.
   */
  private static long mSendEventTimeoutTicks = DEFAULT_SEND_EVENT_TIMEOUT_TICKS;

  //how often do we want to request information about UEM from the server
  static long mUemUpdateInterval = 2 * 60;

  /**
   * Set by the timer, by a server-supplied URL switch and by a failed premium migration. The
   * sender thread clears it.
   */
  static AtomicBoolean mForceUemUpdate = new AtomicBoolean(false);
  //There are activities waiting to be sent; manual or automatic
  static AtomicBoolean mForceSendEvent = new AtomicBoolean(false);

  //No point in sending anything, unless this flag is set to 'true'
  static AtomicBoolean mUemActive = new AtomicBoolean(false);
  //Set while a UEM state update request is outstanding
  static AtomicBoolean mUemUpdatePending = new AtomicBoolean(false);

  /**
   * Receives pending items, action names and send timing from addEvent, saveSegment and the timer.
   * Starts with the default tick timeout.
   */
  static BeaconSession mCalloutTable = new BeaconSession(DEFAULT_SEND_EVENT_TIMEOUT_TICKS);

  /**
   * Non-null while the timer loop runs. startTimerLoop will not start a second timer, and
   * parseResults reads it before touching connAttemptMonitor.
   */
  static Timer mtTimer = null;

  private static final CrashReporter crashReporter = new CrashReporter();

  /**
   * Values follow shouldSendData: 0 off, 1 on, 2 only over WiFi. The server can change all three.
   */
  private static AtomicInteger mCollectLcData = new AtomicInteger(1);
  private static AtomicInteger mSendCrashData = new AtomicInteger(1);
  private static AtomicInteger mSendErrorData = new AtomicInteger(1);
  /**
   * The first startup keeps an existing session if possible. Later startups reset lifecycle data
   * and force a new session.
   */
  private static AtomicBoolean isFirstStartup = new AtomicBoolean(true);

  /**
   * shouldSendCrashData returns false while this is false, whatever the server says.
   */
  static boolean mInitialCrashSetting = false;

  private static AdkManager config = AdkManager.getInstance();
  /**
   * Keeps fetchsend from running twice at once.
   */
  private static AtomicBoolean mFetchSendRunning = new AtomicBoolean(false);

  /**
   * The timer is stopped first so it cannot wake the sender or call shutdown itself during the
   * flush. shutdown then waits up to 5000 ms.
   */
  static void flushDataAndShutdown() {
    stopTimerLoop();
    shutdown(FLUSH_WAIT_TIME_MS);
  }

  /**
   * Creates and sends a HTTP request to the web server for every event that has
   * not been successfully sent.
   * <p>
   * mvlDspIds holds the ids of events that have been sent and are awaiting a
   * response; an id is removed again once its response has been processed.
   */
  static void fetchsend() {

    // getAndSet lets only one caller in. A concurrent caller returns at once and does not wait for
    // the running pass.
    if (mFetchSendRunning.getAndSet(true) == true) {
      if (SessionConfig.DEBUG) {
        AgentCore.zlogD(TAG, "A84fetchsend is already running");
      }

      return;
    }

    // Captured up front so that no end-session event is sent for the session that is still
    // running.
    final long currentSessionId = mocSegment.getSessionId();
    // In the free edition, holds the last segment string seen for each session id in the table. It
    // is used at the end to close older sessions.
    final Map<Long, String> sessionsToOcvb = new HashMap<Long, String>();

    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "A70fetchsend begin @" + System.currentTimeMillis());

    Cursor mCursor = null;

    synchronized (mDbEvt) {
      try {
        mDbEvt.open();

        mCursor = mDbEvt.fetchEvents();

      } catch (SQLException sqle) {
        AgentCore.zlogE(TAG, "SQLException:", sqle);
      } finally {
        mDbEvt.close();
      }
    }

    // A null cursor means fetchEvents threw. The running flag must be reset here, or every later
    // call would return early.
    if (mCursor == null) {
      if (SessionConfig.DEBUG)
        AgentCore.zlogD(TAG, "A85fetchsend null cursor");
      mFetchSendRunning.set(false);
      return;
    }

    final int iCursorIdCol = mCursor.getColumnIndexOrThrow("Id");
    final int iCursorSessCol = mCursor.getColumnIndexOrThrow("Sess");
    final int iCursor1Col = mCursor.getColumnIndexOrThrow("Obcv");
    final int iCursor0Col = mCursor.getColumnIndexOrThrow("Oa");

    // Cleared before sending and checked after each row group, so a communication error during
    // this pass ends the loop.
    SessionConfig.bGCommIoErr = false;
    boolean bContinue = true;

    // Holds the session of the last row examined in a merge scan, and stays -1 if no row followed.
    long currentSession = -1;

    if (mCursor.moveToFirst())
      do {
        final long lId = mCursor.getLong(iCursorIdCol);
        final String sObcv = mCursor.getString(iCursor1Col);
        String sO0 = mCursor.getString(iCursor0Col);
        final long sessionId = mCursor.getLong(iCursorSessCol);

        if (!isPremium())
          sessionsToOcvb.put(sessionId, sObcv);

        // sG0 builds up the encoded payload: the first row's segment and event, then only the
        // event part of each merged row.
        String sG0 = encode(sObcv + sO0);

        synchronized (mvlDspIds) {

          // A row still in flight is skipped, so refetching the table never sends it twice before
          // its response arrives.
          if (mvlDspIds.contains(lId) == false) {

            mvlDspIds.add(lId);

            if (SessionConfig.DEBUG)
              AgentCore.zlogD(TAG, "A71Process id " + lId + ":" + sObcv + sO0);

            //look for any further rows with same key values, up to size limit
            if (mCursor.moveToNext()) {
              // Collects the ids merged into this request. They are recorded under lId1 so
              // parseResults can settle them with the first row.
              ArrayList<Long> vBuf = new ArrayList<Long>();
              Long lId2;
              final Long lId1 = lId;

              do {
                lId2 = mCursor.getLong(iCursorIdCol);
                currentSession = mCursor.getLong(iCursorSessCol);
                final String sO2 = mCursor.getString(iCursor1Col);
                final String sO3 = mCursor.getString(iCursor0Col);

                if (!isPremium())
                  sessionsToOcvb.put(currentSession, sO2);

                boolean bHit = false;

                if (SessionConfig.DEBUG)
                  AgentCore.zlogD(TAG, "A72Block test with id " + lId2 + ":" + sO2 + sO3);

                // A following row merges if its segment string equals the first row's or is a
                // prefix of it. With first segment "ABC", "AB" is an imperfect hit and "ABD" is no
                // hit. The prefix case matches rows whose two-segment string sits inside the first
                // row's three-segment string.
                if (sObcv.equals(sO2)) {
                  bHit = true;
                  AgentCore.zlogD(TAG, "A72Perfect hit");
                }
                if (bHit == false) {
                  if (sO2.length() <= sObcv.length())
                    if (sObcv.startsWith(sO2)) {
                      bHit = true;
                      AgentCore.zlogD(TAG, "A72Imperfect hit");
                    }
                }

                final String sG1a = encode(sO3);
                // Example: sG0 is 1600 characters and the next event encodes to 60, so 1660 >
                // 1650; the row is not merged and the current request goes out.
                if ((sG0.length() + sG1a.length()) > MAX_HTTP_SEND_LEN) {
                  AgentCore.zlogD(TAG, "A72Length limit reached");
                  bHit = false;
                }

                if (bHit == true) {
                  // A matching row that is already in flight is passed over, but the scan goes on.
                  if (mvlDspIds.contains(lId2) == false) {
                    mvlDspIds.add(lId2);
                    vBuf.add(lId2);
                    sO0 += sO3;
                    sG0 += sG1a;
                  }
                } else {
                  // Stepping back makes the moveToNext below land on this row again, so it starts
                  // its own request.
                  mCursor.moveToPrevious();
                  break;
                }
              } while (mCursor.moveToNext());

              // A map entry is made only if a row was merged; parseResults treats a missing entry
              // as "no buffered rows".
              if (vBuf.size() > 0) {
                synchronized (mmBufEvts) {
                  mmBufEvts.put(lId1, vBuf);
                }
              }
            }

            // The handler carries the first row's id, so the answer reaches parseResults with that
            // id and settles the merged rows too.
            final ResponseHandler<String> responseHandler = HttpSender.
                    getResponseHandlerInstance(mtEventLoop.getEventHandler(), lId);

            Map<String, String> parms = new HashMap<String, String>();
            parms.put("info", sG0);

            if (currentSession != mlSessionId) {
              mlSessionId = currentSession;
            }

            if (SessionConfig.DEBUG)
              AgentCore.zlogD(TAG, "A77 urlSfx: sObcv+sOa:" + sObcv + sO0);

            final HttpSender httpSender = new HttpSender(responseHandler);

            // POST sends the payload as raw text, while GET sends it URL-encoded in the query;
            // encode matches each mode.
            if (SessionConfig.bGPOST)
              httpSender.performPost("text/plain", config.getmUrl() + "/" + config.getBeacon(false), null, null,
                      null, parms, "");
            else
              httpSender.performGet(config.getmUrl() + "/" + config.getBeacon(false) + "?info=", null, null,
                      parms, "");

          } else {
            if (SessionConfig.DEBUG)
              AgentCore.zlogD(TAG, "A78skip mvlDspIds.contains:" + lId);
          }
        }
        // At the end of the cursor the table is queried again, so rows stored during this pass are
        // sent too. The loop goes on while rows exist and none of the three exit checks below
        // fires.
        bContinue = mCursor.moveToNext();
        if (!bContinue) {
          mCursor.close();
          synchronized (mDbEvt) {
            try {
              mDbEvt.open();
              mCursor = mDbEvt.fetchEvents();

            } catch (SQLException sqle) {
              AgentCore.zlogE(TAG, "SQLException:", sqle);
            } finally {
              mDbEvt.close();
            }
          }

          if (mCursor == null)
            bContinue = false;
          else if (mCursor.getCount() < 1)
            bContinue = false;
          else {
            bContinue = mCursor.moveToFirst();
            if (SessionConfig.DEBUG)
              AgentCore.zlogD(TAG, "A79New events to process");
          }
        }

        // These three checks run after every row group, so losing the server, activation or
        // network ends the pass within one request.
        if (SessionConfig.bGCommIoErr) {
          bContinue = false;
          AgentCore.zlogE(TAG, "A80Comm error, exiting");
        }

        if (!isUemActive()) {
          bContinue = false;
          AgentCore.zlogE(TAG, "A81UEM not active, exiting");
        }
        if (!isNetworkAvailable()) {
          bContinue = false;
          AgentCore.zlogE(TAG, "A82Unexpected loss of network, exiting");
        }

      } while (bContinue);

    if (mCursor != null) {
      mCursor.close();
    }

    // In the free edition, each session seen here other than the current one, and not yet marked
    // complete, gets an end-session event. The event is sent with that session's last segment
    // string in front of it.
    if (!isPremium()) {
      final Iterator it = sessionsToOcvb.entrySet().iterator();
      final Map<String, String> parms = new HashMap<String, String>();
      while (it.hasNext()) {
        final Map.Entry pairs = (Map.Entry) it.next();

        // The key is unboxed and compared with the id captured at the start of the pass.
        if ((long) pairs.getKey() != currentSessionId) {
          if (!SessionWatchdog.getInstance().isCompletedSession((Long) pairs.getKey())) {
            AgentCore.zlogD(TAG, "A77Ending session " + pairs.getKey() + " with segment " + pairs.getValue());

            final BaseEvent endSessionEvent = SessionEvent.createEndSessionEvent();

            final String sG0 = encode(endSessionEvent.toString());
            final String sG1 = encode((String) pairs.getValue());

            // The session is recorded as completed before its request is issued.
            SessionWatchdog.getInstance().addCompletedSession((Long) pairs.getKey());

            // One map is reused for every session, and its "info" entry is overwritten each time.
            parms.put("info", sG1 + sG0);
            sendSessionData(parms);
          } else {
            AgentCore.zlogD(TAG, "A77End session event has already been created.");
          }
        } else {
          AgentCore.zlogD(TAG, "A77Not going to send an end session for the current session.");
        }
      }
    }

    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "A83fetchsend end @" + System.currentTimeMillis());

    // Reset on the normal exit path as well, so the next wake-up can run.
    mFetchSendRunning.set(false);

    return;
  }

  /**
   * The answer is routed with UEM_UPDATE_ID, so parseResults handles it as session control.
   */
  private static void sendSessionData(Map<String, String> parms) {
    ResponseHandler<String> responseHandler;

    responseHandler = HttpSender.getResponseHandlerInstance(
            mtEventLoop.getEventHandler(), UEM_UPDATE_ID);

    final HttpSender httpSender = new HttpSender(responseHandler);
    if (SessionConfig.bGPOST)
      httpSender
              .performPost("text/plain", config.getmUrl() + "/" + config.getBeacon(false), null, null, null, parms,
                      "");
    else
      httpSender.performGet(config.getmUrl() + "/" + config.getBeacon(false) + "?info=", null, null,
              parms, "");
  }

  /**
   * Null stays null. POST keeps the text as is, and GET uses the one-argument URLEncoder.encode,
   * which uses the platform default charset.
   */
  private static String encode(String sData) {
    String sG1;
    if (sData == null)
      sG1 = null;
    else if (SessionConfig.bGPOST)
      sG1 = sData;
    else
      sG1 = URLEncoder.encode(sData);
    return sG1;
  }

  /**
   * Requests a UEM activation state update from the server, unless an update
   * is already pending.
   */
  static void forceUemStateUpdate() {

    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "A85forceUemStateUpdate begin");

    // compareAndSet allows only one outstanding state request. parseResults clears the flag when
    // the lId -1 answer arrives.
    if (mUemUpdatePending.compareAndSet(false, true)) {
      if (SessionConfig.DEBUG)
        AgentCore.zlogD(TAG, "A86Requesting UEM activation state update");

      final ResponseHandler<String> responseHandler = HttpSender.
              getResponseHandlerInstance(mtEventLoop.getEventHandler(), UEM_UPDATE_ID);

      if (SessionConfig.DEBUG) {
        AgentCore.zlogD(TAG, "A87Sending " + config.getBeacon(true));
      }

      // The request uses the update beacon (getBeacon(true)) with the update parameters and URL
      // suffix from the configuration.
      new HttpSender(responseHandler).performGet(config.getmUrl() + "/" + config.getBeacon(true), null, null,
              config.getUpdateRequestParams(), config.getUrlSfx());
    } else {
      if (SessionConfig.DEBUG)
        AgentCore.zlogD(TAG, "A85forceUemStateUpdate: there's an update pending, we do not force another one");
    }

  }

  /**
   * Starts a new session (or only if needed, unless bClean is set), assigns
   * it a new session id and refreshes the segments.
   *
   * @return always 2
   */
  protected static int startNewSession(boolean bClean) {

    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "A93startNewSession");

    // bClean forces a new session; otherwise Session decides whether one is needed.
    if (bClean)
      Session.startNewSession();
    else
      Session.startNewSessionIfNeeded();

    long thisSessionId;
    // The id is incremented in the parameter store under its lock and given to the segment and the
    // watchdog before any other thread can read a stale value.
    synchronized (mDbPrm) {
      mDbPrm.open();

      thisSessionId = mDbPrm.incrParmSessionId();

      mDbPrm.close();

      mocSegment.setSessionId(thisSessionId);
      SessionWatchdog.getInstance().setSessionId(thisSessionId);
    }

    AppContext.getInstance().setCaptureMode(true);

    // The segments are refreshed for the new session. mbObSend then makes the next free-edition
    // event carry all three segments.
    mocSegment.update(true);
    mobSegment.update();
    movSegment.update(Session.currentSession());

    mbObSend = true;

    // Only rows removed by age count here. In the free edition, removing any of them adds a purge
    // event to the new session.
    final int cleaned = flushEvents();
    if (cleaned > 0 && !isPremium()) {
      saveSegment(SessionEvent.createPurgeEvent());
    }

    return 2;
  }

  static int flushEvents() {
    // The cutoff is in seconds: with the default 12 ticks it is now minus 120 s; after a 65 s
    // server timeout (7 ticks) it is now minus 70 s.
    final long cutoff = (System.currentTimeMillis() / 1000) - mSendEventTimeoutTicks * SECONDS_PER_TICK;
    int iCount1;
    int iCount2;

    synchronized (mDbEvt) {
      mDbEvt.open();
      iCount1 = mDbEvt.cleanupEventsDate(cutoff);
      iCount2 = mDbEvt.cleanupEventsRowCnt();
      mDbEvt.close();
    }

    // Clears the callout table's state together with the aged rows.
    mCalloutTable.purge();

    if (iCount2 != 0) {
      // Locks on the sender thread, so startup must create mtEventSender before the first
      // startNewSession. A non-zero row-count cleanup forces a send and wakes the sender.
      synchronized (mtEventSender) {
        mForceSendEvent.set(true);
        mtEventSender.notify();
      }
    }

    // Only the age-based count is returned; the row-count cleanup only triggers the send.
    return iCount1;
  }

  /**
   * Handles a server response.
   *
   *@param resultsString is a token delimited list of parameters
   *@param lId the event row id, or -1 for a UEM state update request
   *@param bHttpPutOk indicates whether the communication was successful or not
   */
  protected static void parseResults(String resultsString, long lId, boolean bHttpPutOk) {

    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "A98Results: " + resultsString + " lId: " + lId +
              " bHttpPutOk: " + bHttpPutOk);

    // resultsString must be non-null, since trim is called on it before any check.
    resultsString = resultsString.trim();
    boolean currentRequestSucceeded = false;

    if (bHttpPutOk) {
      // Edition 0 uses the sample-rate parser, editions 1 and 2 use the bracketed-field parser,
      // and any other edition leaves the result false.
      switch (config.getAdkEditionIdentifier()) {
        case 0:
          currentRequestSucceeded = parseElnetecUemResponse(resultsString, bHttpPutOk, lId);
          break;

        case 1:
        case 2:
          currentRequestSucceeded = parseDynatraceResponse(resultsString);
          break;

        default:
          break;
      }

      // A successful answer while an update is required completes the migration: the URLs are
      // saved and the premium edition is set.
      if (currentRequestSucceeded && config.isUpdateRequired()) {
        if (SessionConfig.DEBUG) {
          AgentCore.zlogD(TAG, "A99Successfully migrated to Premium Edition.  Saving premium URL to SharedPreferences.");
        }

        config.persistUrlsToSharedPreferences();
        config.setPremiumEdition();
      }
    }

    if (lId == -1L) // session ctl
    {
      mUemUpdatePending.set(false);
      // The monitor is only called while the timer exists, because the timer sets it to null when
      // it gives up.
      if (bHttpPutOk && currentRequestSucceeded) {
        if (mtTimer != null) {
          connAttemptMonitor.notifyConnectionState(true);
        }
      } else {
        // A failed or rejected state request spends one retry. Once the value returned is 0 or
        // below while a migration is pending, the agent goes back to the startup URL and the free
        // edition and forces another update.
        if (config.getAndDecrementRetryCount() <= 0 && config.isUpdateRequired()) {

          if (SessionConfig.DEBUG) {
            AgentCore.zlogD(TAG, "A99Failed to migrate to Premium Edition, reverting to Free Edition for this session.");
          }

          config.setmUrl(config.getThisStartupUrl());
          mForceUemUpdate.set(true);
          config.setFreeEdition();
        } else {
          if (mtTimer != null) {
            connAttemptMonitor.notifyConnectionState(false);
          }

          // Otherwise activation is dropped, and the timer keeps running only while the monitor
          // allows more attempts.
          mUemActive.set(false);
        }
      }

      if (SessionConfig.DEBUG)
        AgentCore.zlogD(TAG, "AB1UEM state update results HttpPutOk:" + bHttpPutOk + " uemStateUpdated:"
                + currentRequestSucceeded + " UEM state:" + mUemActive.get() + " mForceUemUpdate:" + mForceUemUpdate.get());

    } else if (lId > 0L) // remove event from database
    {
      // A successful send deletes the first row. Buffered rows are handled below.
      if (bHttpPutOk) {
        if (mtTimer != null) {
          connAttemptMonitor.notifyConnectionState(true);
        }

        removeEventData(lId);
      } else {

        if (SessionConfig.DEBUG)
          AgentCore.zlogD(TAG, "AB2resultsString: " + resultsString +
                  " Id:" + lId + " failed, retry on next cycle");

        if (mtTimer != null) {
          connAttemptMonitor.notifyConnectionState(false);
        }

        // update Id/retry state, remove event from DB if out of retries
        synchronized (mlLastId) {
          // Retries are counted only for repeated failures of the same id. With getCommMaxRetries
          // 3: failure of A sets 3, then 2, 1, 0 and the row is deleted, so 4 failures in all. A
          // failure of another id in between restarts the count for that id.
          if (mlLastId == lId) {
            miLastIdRetry--;
            if (miLastIdRetry < 1) {
              AgentCore.zlogE(TAG, "AB3 Id:" + lId + " retry limit, delete session");
              synchronized (mDbEvt) {
                mDbEvt.open();
                mDbEvt.cleanupEventsId(lId);
                mDbEvt.close();
              }
            } else {

              if (SessionConfig.DEBUG)
                AgentCore.zlogD(TAG, "AB4 Id:" + lId + " retries left:" + miLastIdRetry);
            }
          } else {
            mlLastId = lId;
            miLastIdRetry = config.getCommMaxRetries();
          }
        }
      }

      // remove any additional matching session events
      final Long lId1 = lId;
      // Buffered rows are deleted on success. Either way they leave the in-flight set, so failed
      // rows can be sent again on the next fetchsend.
      synchronized (mvlDspIds) {
        final ArrayList<Long> buffered = mmBufEvts.get(lId1);
        if (buffered != null) {
          if (SessionConfig.DEBUG)
            AgentCore.zlogD(TAG, "AB5process buffered rows:" + buffered);

          for (int i = 0; i < buffered.size(); i++) {
            final Long lId2 = buffered.get(i);
            if (bHttpPutOk) {
              removeEventData(lId2);
            } else if (SessionConfig.DEBUG) {
              AgentCore.zlogD(TAG, "AB6resultsString: " + resultsString +
                      " id2: " + lId2 + " failed, retry on next cycle");
            }
            mvlDspIds.remove(lId2);
          }
          mmBufEvts.remove(lId1);
        } else {
          if (SessionConfig.DEBUG) {
            AgentCore.zlogD(TAG, "AB7no buffered rows");
          }
        }
        // The first row is released last, after its buffered rows.
        mvlDspIds.remove(lId);
      }
    }

    return;
  }

  private static boolean parseElnetecUemResponse(String resultsString, boolean bHttpPutOk, long lId) {
    boolean currentRequestSucceeded = true;
    // Sample status is cleared first, so each answer decides it anew.
    config.setInSample(false);

    if (SessionConfig.DEBUG) {
      AgentCore.zlogD(TAG, "A85Results: " + resultsString + " bHttpPutOk: " + bHttpPutOk);
    }

    // An empty answer to a state request deactivates the agent yet still returns true. An empty
    // answer to an event send keeps the agent active and in sample, but returns false.
    if (resultsString.length() == 0 && bHttpPutOk) {
      // An empty response means no sample rate was received
      if (lId == UEM_UPDATE_ID) { // Session control
        AgentCore.zlogD(TAG, "A88No sample rate received from server.  Please check your AccountId and AgentPath and try again.");

        mUemActive.set(false);
        config.setInSample(false);
      } else {
        mUemActive.set(true);
        config.setInSample(true);
        currentRequestSucceeded = false;
      }
    } else {
      // Quotes are removed and the text is split on commas. Field 0 is a sample rate in 0..1, and
      // field 1 is an optional new server URL.
      final String trimCommaString = resultsString.trim().replaceAll("'", "");
      final String[] results = trimCommaString.split(",");

      if (bHttpPutOk && trimCommaString.length() > 0) {
        if (SessionConfig.DEBUG) {
          AgentCore.zlogD(TAG, "A87Results parsed [].length:" + results.length + " " +
                  Arrays.toString(results));
        }

        // Get sample rate from the query
        if (results.length > 0 && results[0].length() > 0) {
          final float orig_max_value = 1;
          final float orig_min_value = 0;

          final Float fResult = AgentCore.parseFloat("sampleRate", results[0], orig_min_value, orig_max_value);

          // An unparseable or out-of-range rate leaves the device out of sample.
          if (fResult == null) {
            // In case of invalid param returned
            config.setInSample(false);
          } else {
            if (fResult == 0) {
              // If sample rate is set to 0, we are here.
              config.setInSample(false);
            } else {
              // Any other sample rate decides the sample status randomly
              config.setInSample(Math.random() <= fResult);
              config.setSampleRate(fResult);

              if (SessionConfig.DEBUG) {
                AgentCore.zlogD(TAG, "A99Randomly determined sample status set to: " + config.getInSample());
              }
            }
          }
        }

        // A URL switch is considered only while update retries remain.
        if (results.length > 1 && config.getUpdateRetryCount() > 0 && results[1].length() > 0) {
          String newUrl = results[1]; // URL the server asks to switch to

          if (SessionConfig.DEBUG) {
            AgentCore.zlogD(TAG, "A91URL received from server: " + newUrl);
          }

          // A value of the form D;U without an http prefix carries a date D and URL U. If
          // isInThePast(D) is not 0 or D does not parse, no switch happens and the method returns
          // the sample status with the agent active.
          if (!newUrl.startsWith("http") && newUrl.contains(";")) {
            final String[] urlParts = newUrl.split(";");
            newUrl = urlParts[1];

            final Date eDate = AgentCore.parseDate(urlParts[0]);

            if (!(AgentCore.isInThePast(urlParts[0]) == 0 &&
                    eDate != null)) {
              mUemActive.set(true);
              return config.getInSample();
            } else {
              config.setPremiumExpiryDate(eDate, true);
            }
          }

          // A valid URL is adopted at once. The device stays out of sample until the forced update
          // succeeds, and then parseResults makes the edition premium.
          if (URLUtil.isValidUrl(newUrl)) {
            if (SessionConfig.DEBUG) {
              AgentCore.zlogD(TAG, "A92URL appears to be valid, proceeding to connection test.");
            }

            config.setmUrl(newUrl);

            mForceUemUpdate.set(true);
            config.setUpdateRequired();
            config.setInSample(false); // Will not be in sample until successful migration
          } else if (SessionConfig.DEBUG) {
            AgentCore.zlogD(TAG, "A94Invalid URL detected, continuing in Free Edition mode.");
          }
        }
      }

      // Being in sample activates the agent; being out of sample does not deactivate it here.
      if (config.getInSample()) { // Is in sample and we can allow it to continue for now.
        mUemActive.set(true);
      }

      currentRequestSucceeded = config.getInSample(); // Depends on sample status, false if not
    }

    return currentRequestSucceeded;
  }

  private static boolean parseDynatraceResponse(String resultsString) {
    boolean currentRequestSucceeded = true;

    // An answer without the fixed prefix is ignored and changes no state.
    if (!resultsString.startsWith("dynaTrace.c4")) {
      if (SessionConfig.DEBUG)
        AgentCore.zlogD(TAG, "A99got invalid  response; ignoring it: " + resultsString);

      return false;
    }

    // The text between the first '(' and the next ')' is kept; without '(' openIdx is 0 and the
    // answer is rejected. "X(1,1,120,1,1,1)" yields six fields.
    final int openIdx = resultsString.indexOf('(') + 1;
    if (openIdx > 0) {
      final int closeIdx = resultsString.indexOf(')', openIdx);
      if (closeIdx > openIdx)
        resultsString = resultsString.substring(openIdx, closeIdx);
    }
    if (openIdx > 0 && resultsString.length() != 0) {
      final String[] results = resultsString.split(",");

      if (SessionConfig.DEBUG)
        AgentCore.zlogD(TAG, "AA0Results parsed [].length:" + results.length + " " +
                Arrays.toString(results));

      // 1 Get version; an invalid version ignores the whole response
      if (results.length > 0)
        if (results[0].length() > 0) {
          // Only version 1 is accepted; any other value rejects the answer before any state
          // changes.
          final Integer nVer = AgentCore.parseInt("version", results[0], 1, 1);
          if (nVer == null) {
            return false;
          }
        }

      // 2 Get UEM Active Flag
      Integer nResult = null;
      // A missing or invalid active flag makes the result false, but the later fields are still
      // applied.
      if (results.length > 1)
        if (results[1].length() > 0) {
          nResult = AgentCore.parseInt("mUemActive", results[1], 0, 1);
        }
      if (nResult != null) {
        mUemActive.set(nResult == 1);
      } else {
        currentRequestSucceeded = false;
      }

      // 3 Get sendEvent Timeout
      if (results.length > 2)
        if (results[2].length() > 0) {
          nResult = AgentCore.parseInt("sendEventTimeout", results[2], 60, 540);
          if (nResult != null) {
            // Seconds in 60..540 are rounded up to ticks: 120 gives 12, 65 gives 7, 540 gives 54.
            mSendEventTimeoutTicks = (nResult + SECONDS_PER_TICK - 1) / SECONDS_PER_TICK;
            mCalloutTable.changeSendEventTimeout(mSendEventTimeoutTicks);

            if (SessionConfig.DEBUG)
              AgentCore.zlogD(TAG, "AA7Send event timeout set to: " + mSendEventTimeoutTicks + " ticks");
          }
        }

      // 4 Get Collect Lifecycle Data
      if (results.length > 3)
        if (results[3].length() > 0) {
          nResult = AgentCore.parseInt("mCollectLcData", results[3], 0, 2);
          if (nResult != null) {
            mCollectLcData.set(nResult);
            // Capture mode follows the new lifecycle setting, which may need a WiFi connection
            // (value 2).
            AppContext.getInstance().setCaptureMode(shouldCollectLcData());
          }
        }

      // When the server deactivates the agent, capture is switched off, overriding step 4.
      if (currentRequestSucceeded && !mUemActive.get()) // configuration cleanup
      {
        AppContext.getInstance().setCaptureMode(false);
      }

      // 5 Get Send Crash Data
      if (results.length > 4)
        if (results[4].length() > 0) {
          nResult = AgentCore.parseInt("mSendCrashData", results[4], 0, 2);
          if (nResult != null)
            setSendCrashData(nResult);
        }

      // 6 Get Send Error Data
      if (results.length > 5)
        if (results[5].length() > 0) {
          nResult = AgentCore.parseInt("mSendErrorData", results[5], 0, 2);
          if (nResult != null) {
            mSendErrorData.set(nResult);
          }
        }
    } else {
      if (SessionConfig.DEBUG)
        AgentCore.zlogD(TAG, "A99got invalid  response; ignoring it: " + resultsString);
      currentRequestSucceeded = false;
    }

    return currentRequestSucceeded;
  }

  /**
   * Simplification of standard database update operation.
   *
   * @param sG1 IN The next OCVB upload
   * @param sEvt IN Event string to be persisted
   */
  private static long persistEventData(String sG1, String sEvt) {
    long lRowCreateId;

    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "AB9persistEventData");

    synchronized (mDbEvt) {
      mDbEvt.open();
      // The row stores the segment string, the event string and the current session id, and
      // createEvents returns the new row id.
      lRowCreateId = mDbEvt.createEvents(sG1, sEvt, mocSegment.getSessionId());
      mDbEvt.close();
    }
    return lRowCreateId;
  }

  /**
   * Simplification of standard database delete operation.
   * <p>
   * called post send, pop goes the row
   *
   * @param id the row Id
   */
  private static boolean removeEventData(long id) {
    boolean bStatusDeleted = false;

    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "AC0removeEventData: " + id);

    synchronized (mDbEvt) {
      mDbEvt.open();
      // Called only after a successful response, for the first row and each buffered row.
      bStatusDeleted = mDbEvt.deleteEvents(id);
      mDbEvt.close();
    }

    if (!bStatusDeleted)
      AgentCore.zlogE(TAG, "AC1removeEventData failed Id:" + id);

    return bStatusDeleted;
  }

  /**
   * Decide whether to call persistEventData
   *
   * @param sEvt IN Event string to be persisted
   */
  static void persistEventCmn(String sEvt) {
    // Segments are refreshed before every event so the stored string reflects the current state.
    mocSegment.update(false);
    movSegment.update(Session.currentSession());

    if (!isPremium())
      SessionWatchdog.getInstance().updateSessionActivity();

    // Premium events and the first event after a new session carry all three segments; other
    // events carry two. fetchsend's prefix merge depends on this shape.
    if (mbObSend == true || isPremium()) {
      persistEventData(getOcvbString(), sEvt);
      mbObSend = false;
    } else {
      persistEventData(mocSegment.toString() + movSegment.toString(), sEvt);
    }
  }

  /**
   * Order matters: context, then device info, then the mobSegment string; the two-segment form is
   * a prefix of this one.
   */
  static String getOcvbString() {
    final StringBuffer sBuf = new StringBuffer();

    sBuf.append(mocSegment.toString());
    sBuf.append(movSegment.toString());
    sBuf.append(mobSegment.toString());

    return sBuf.toString();
  }

  static boolean isNetworkAvailable() {
    boolean conn = false;

    final ConnectivityManager cm = (ConnectivityManager) config.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    // A WiFi network counts if it is connected or available. A mobile network counts if it is
    // connected or available and not roaming. Other types are ignored, and the result is false if
    // none qualifies.
    final NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
    for (final NetworkInfo anNetworkInfo : networkInfo) {
      if (anNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) // first check for Wifi
      {
        if (anNetworkInfo.isConnected() || anNetworkInfo.isAvailable()) {
          conn = true;
          break;
        }
      } else if (anNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) // then check for Mobile
      {
        if (!anNetworkInfo.isConnected() && !anNetworkInfo.isAvailable() || anNetworkInfo.isRoaming()) {
          continue;
        }

        conn = true;
        break;
      }
    }

    return conn;
  }

  /**
   * Starts the task timer, which runs every SECONDS_PER_TICK seconds. Each run
   * persists pending items, decides whether a UEM state update or an event
   * send is due and wakes the event sender thread; it shuts down when the
   * server can no longer be reached.
   */
  static void startTimerLoop() {
    startTimerLoop(true);
  }

  /**
   * Refuses to start a second timer. With bStartSession false, the monitor from an earlier start
   * is reused, so one must already exist.
   */
  static void startTimerLoop(final boolean bStartSession) {
    if (mtTimer != null) {
      if (SessionConfig.DEBUG)
        AgentCore.zlogD(TAG, "AC1TaskTimer already exists");
      return;
    }

    if (bStartSession)
    //revert to startup parameters
    {
      connAttemptMonitor = new ConnectionMonitor(config.getCommMaxRetries());
    }

    mtTimer = new Timer();
    // The task runs at once and then every 10000 ms.
    mtTimer.schedule(new TimerTask() {

      // Running time at the last wake-up. The difference is divided by 60000 before being compared
      // with mUemUpdateInterval, so with milliseconds an update is forced after more than 120
      // minutes.
      private long uemLastUpdate = 0;

      @Override
      public void run() {
        // Items queued before the core was ready are persisted first on each tick.
        Vector<TimedData> sTimedData = mCalloutTable.removePendingItems();
        if (sTimedData != null)
          while (sTimedData.size() > 0) {
            persistEventCmn(sTimedData.remove(0).data);
          }

        //shutdown if unable to contact UEM server
        if ((connAttemptMonitor.moreAttemptsAllowed() || mUemUpdatePending.get() == true) || isUemActive()) {
          if ((Session.currentSession().getRunningTime() - uemLastUpdate) / 60000 > mUemUpdateInterval) {
            mForceUemUpdate.set(true);
          }

          // If nothing has forced an update yet, the monitor's connect schedule decides.
          if (!mForceUemUpdate.get())
            mForceUemUpdate.set(connAttemptMonitor.isTimeToConnect());

          if (SessionConfig.DEBUG)
            AgentCore.zlogD(TAG, "AC2TaskTimer mForceUemUpdate=" + mForceUemUpdate.get() + " mUemActive=" + mUemActive.get());

          if ((mUemActive.get() == true) || (mForceUemUpdate.get() == true)) {
            mForceSendEvent.set(mCalloutTable.isItTimeToSend());

            // saveSegment sets 1 on the first saved event, which forces one immediate send; 2
            // marks that it has happened.
            if (BaseEvent.firstSendOccurred.get() == 1) {
              mForceSendEvent.set(true);
              BaseEvent.firstSendOccurred.set(2);
            }

            if (SessionConfig.DEBUG)
              AgentCore.zlogD(TAG, "AC2TaskTimer mForceSendEvent=" + mForceSendEvent.get() + " thread ID=" + mtEventSender.getId());

            //.. then send the event
            if ((mForceSendEvent.get() == true) || (mForceUemUpdate.get() == true)) {
              // Waking the sender needs its monitor, the same lock the sender waits on.
              synchronized (mtEventSender) {
                mtEventSender.notify();
              }
              uemLastUpdate = Session.currentSession().getRunningTime();
            }
          }
        } else { //UEM is not responding ... turn off
          mtTimer.cancel();
          // Cleared so parseResults skips the monitor nulled below and startTimerLoop can start anew.
          mtTimer = null;
          // 99 ms is below shutdown's 100 ms threshold, so shutdown does not join the sender
          // thread from inside the timer task.
          shutdown(99L);

          connAttemptMonitor = null;
        }
      }
    }, 0, SECONDS_PER_TICK * 1000);

    if (SessionConfig.DEBUG) {
      AgentCore.zlogD(TAG, "AC3TimerLoop started");
    }
  }

  /**
   * Cancels the task timer and purges the callout table.
   */
  static void stopTimerLoop() {
    // mtTimer becomes null even if no timer was running, and the callout table is purged either
    // way.
    stopTimerLoop(mtTimer);
  }

  private static void stopTimerLoop(final Timer tmpTimer) {
    if (SessionConfig.DEBUG) {
      AgentCore.zlogD(TAG, "AC4TimerLoop stopping");
    }

    if (tmpTimer != null) {
      tmpTimer.cancel();
      tmpTimer.purge(); //this will clear contents of the scheduled tasks,
    }

    mtTimer = null; //freeze at current state
    mCalloutTable.purge();
  }

  /**
   * Event Section
   * <p>
   * Creates the event for the given operation type and saves it.
   *
   * @return the created or updated event, or null for an invalid type
   */

  static BaseEvent addEvent(String sEvt, int iOp, String sData, long parentTagId, Action startedEvent) {
    BaseEvent e = startedEvent;

    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "AF0add event name=" + sEvt + " type=" + iOp);

    // A null or empty name becomes "null" before filtering, so the stored event always has a name.
    sEvt = (sEvt == null) || (sEvt.length() == 0) ? "null" : sEvt;
    sEvt = AgentCore.trimAndFilterEventName(sEvt);

    if (parentTagId < 0)
      parentTagId = 0;

    switch (iOp) {
      // New User Action
      case 1:
        // The action name is recorded only when the caller passes the started action; e stays that
        // action and is saved below.
        if (startedEvent != null) // User Action flow needs this
        {
          mCalloutTable.addActionEvent(sEvt); // remember events that were started
        }
        break;
      // Finalize User Action
      case 2:
        // Finishing an action only sets its end time. saveSegment then persists it once it is
        // finalized and removes its name from the callout table.
        if (startedEvent != null) // User Action flow needs this
          startedEvent.updateEndTime();

        break;
      // Basic/Named/Timer Event
      case 4:
        // Types 4 and 6 to 11 each build a new event, tag it with their own lifecycle type and
        // count it in the callout table.
        e = BaseEvent.createNamedEvent(sEvt, parentTagId);
        e.setLcEventType(10);
        mCalloutTable.addOtherEvent();
        break;
      // Error Event
      case 6:
        e = BaseEvent.createCustomValue(sEvt, 6, sData, parentTagId);
        e.setLcEventType(12);
        mCalloutTable.addOtherEvent();
        break;
      // ReportValue
      case 7:
        e = BaseEvent.createCustomValue(sEvt, 6, sData, parentTagId);
        e.setLcEventType(27);
        mCalloutTable.addOtherEvent();
        break;
      // Log Message
      case 8:
        // Log messages also run their data through the name filter.
        e = BaseEvent.createCustomValue(sEvt, 6, AgentCore.trimAndFilterEventName(sData), parentTagId);
        e.setLcEventType(25);
        mCalloutTable.addOtherEvent();
        break;

      case 9:
        e = BaseEvent.createCustomValue(sEvt, 6, sData, parentTagId);
        e.setLcEventType(1);
        mCalloutTable.addOtherEvent();
        break;
      case 10:
        e = BaseEvent.createCustomValue(sEvt, 6, sData, parentTagId);
        e.setLcEventType(28);
        mCalloutTable.addOtherEvent();
        break;
      case 11:
        e = new CrashEvent(sEvt, sData, parentTagId);
        mCalloutTable.addOtherEvent();
        break;

      default:
        if (SessionConfig.DEBUG)
          AgentCore.zlogD(TAG, "AF4 addEvent invalid type:" + iOp);
        // An unknown type returns null, and saveSegment does nothing for it.
        e = null;
        startedEvent = null;
    }
    saveSegment(e, sEvt, iOp);
    return e;
  }

  static void saveSegment(BaseEvent e) {
    // The event's own name and type are used, so type 2 also clears its action name from the
    // callout table.
    saveSegment(e, e.getName(), e.getType());
  }

  private static void saveSegment(BaseEvent e, String sEvt, int iOp) {

    // Events that are null or not yet finalized are not saved.
    if (e != null) {
      if (e.isFinalized()) {
        boolean validateCoreIsReady = coreIsReady();

        final String sEvt1 = e.toString();

        if (SessionConfig.DEBUG)
          AgentCore.zlogD(TAG, "AF5" + sEvt1);

        // Before startup has built the segments, only LcAction events are kept, as pending items
        // that the timer persists later; all other events are dropped.
        if (validateCoreIsReady) {
          persistEventCmn(sEvt1);
          if (BaseEvent.firstSendOccurred.get() == 0) {
            BaseEvent.firstSendOccurred.set(1);
          }
        } else if (e instanceof LcAction) {
          mCalloutTable.addPendingItem(sEvt1);
          if (BaseEvent.firstSendOccurred.get() == 0) {
            BaseEvent.firstSendOccurred.set(1);
          }

          if (SessionConfig.DEBUG)
            AgentCore.zlogD(TAG, "AF6Saved action " + e.getName());
        } else {
          if (SessionConfig.DEBUG)
            AgentCore.zlogD(TAG, "AF6  discarded");
        }

        if (iOp == 2) {
          mCalloutTable.removeActionSendEvent(sEvt);
        }
      }
    }
  }

  static boolean coreIsReady() {
    // movSegment is set in startup, and persisting needs it.
    return movSegment != null;
  }

  static boolean isUemActive() {
    return mUemActive.get();
  }

  // setting: 0 = off, 1 = on, 2 = only over WiFi
  private static boolean shouldSendData(AtomicInteger setting) {
    boolean shouldSend = false;

    // Any value other than 0, 1 or 2 gives false, and 2 depends on the context segment's WiFi
    // check.
    if (setting.get() != 0) {
      if (setting.get() == 1) {
        shouldSend = true;
      } else if (setting.get() == 2 && mocSegment.isWiFiConnection()) {
        shouldSend = true;
      }
    }

    return shouldSend;
  }

  static boolean shouldSendErrorData() {
    return shouldSendData(mSendErrorData);
  }

  static boolean shouldCollectLcData() {
    return shouldSendData(mCollectLcData);
  }

  static boolean shouldSendCrashData() {
    // Crash data needs both the startup crash setting and the premium edition before the server
    // setting is consulted.
    return mInitialCrashSetting && isPremium() ? shouldSendData(mSendCrashData) : false;// crash data is only collected if enabled from startup
  }

  static void setSendCrashData(int val) {
    mSendCrashData.set(val);
  }

  static boolean isPremium() {
    return config.isPremium();
  }

  static File getCacheLocation() {
    return config.getContext() != null ? config.getContext().getCacheDir() : null;
  }

  /**
   * Startup processing
   * <p>
   * instantiate objects that we will need, start the event loop, the event
   * sender thread and the task timer
   *
   * @return 2 on success, -5 if the application id or server name is invalid
   */
  static int startup(Context context, String applicationIdentifier, String serverName, boolean trustAny,
                     KeyStore keyStore) {
    Log.d(TAG, "ExampleUEM version " + BuildInfo.getVersion() + "." + BuildInfo.getBuildNumber());

    // An invalid argument returns -5 before any state is touched.
    if (applicationIdentifier == null || applicationIdentifier.length() == 0) {
      Log.d(TAG, "Application id is invalid");
      return -5;
    }

    if (serverName == null || serverName.length() == 0) {
      Log.d(TAG, "Server name is invalid");
      return -5;
    }

    config.setContext(context);
    config.setmUrl(serverName);
    config.setThisStartupUrl(serverName);
    config.setApplicationId(applicationIdentifier);
    config.determineFreeOrPremium(serverName);

    Log.d(TAG, "adkEdition set to " + config.getAdkEditionIdentifier());

    // The transport is chosen from the URL prefix: "https" turns on HTTPS communication.
    SessionConfig.bGHttps = serverName.startsWith("https");
    if (SessionConfig.DEBUG)
      AgentCore.zlogD(TAG, "A00using " + (SessionConfig.bGHttps ? "https" : "http") + " communication");

    SessionConfig.bGHttpsAnyCert = trustAny;
    SessionConfig.mKeyStore = keyStore;

    if (isFirstStartup.get()) {
      Session.startNewSessionIfNeeded();
    } else {
      AppContext.getInstance().resetLifecycleData();
      Session.startNewSession();
    }

    crashReporter.setPackageFilter(context.getApplicationContext().getPackageName());

    // Both stores are created once and reused by later startups.
    if (mDbPrm == null) {
      mDbPrm = new ParmStore(config.getContext());
    }

    if (mDbEvt == null) {
      mDbEvt = new EventDatabase(config.getContext());
    }

    // A fresh set forgets ids that were in flight before this startup, so their rows can be sent
    // again.
    mvlDspIds = new Vector<Long>();

    config.loadPreferences();

    mobSegment = new DeviceInfo2(config.getContext());
    movSegment = new DeviceInfo();
    // getVisitorId reads the visitor id from the previous startup's segment if there is one, or
    // else from the parameter store created above.
    mocSegment = new DeviceContext(config.getContext(), getVisitorId(), movSegment.getDeviceMemorySize());// note that movSegment must be created first

    if (applicationIdentifier != null) {
      if (applicationIdentifier.length() > 400) {
        // Application ids longer than 400 characters are cut to their first 400.
        mocSegment.setApplicationId(applicationIdentifier.substring(0, 400));

      } else {
        mocSegment.setApplicationId(applicationIdentifier);
      }
    }

    mCalloutTable.changeSendEventTimeout(mSendEventTimeoutTicks);

    mUemUpdatePending.set(false);

    // The event loop's handler receives every HTTP response, so it must run before any request is
    // made.
    mtEventLoop = new PhoneStateThread(context);
    mtEventLoop.start();

    mtEventSender = new Thread() {

      @Override
      public void run() {
        try {
          mEventSenderActive = true;

          boolean bActive;

          do {
            if (SessionConfig.DEBUG)
              AgentCore.zlogD(TAG, "A05event sender thread is sleeping");

            // The thread waits on itself. The timer, flushEvents and shutdown all wake it by
            // synchronizing on mtEventSender. Once shutdown has cleared mEventSenderActive it does
            // not wait, so a shutdown that came while it was busy sending is not missed.
            synchronized (this) {
              if (mEventSenderActive)
                wait();
              bActive = mEventSenderActive;
            }

            if (SessionConfig.DEBUG)
              AgentCore.zlogD(TAG, "A05event sender thread is active ... " + "mForceSendEvent=" + mForceSendEvent.get()
                      + " mForceUemUpdate=" + mForceUemUpdate.get());

            // A due send takes priority over a state request, and it clears the update flag
            // without sending one. With no network, both flags stay set for the next wake-up.
            if (isNetworkAvailable()) {
              if (mForceSendEvent.compareAndSet(true, false)) {
                fetchsend();
                mForceUemUpdate.set(false);

                if (SessionConfig.DEBUG)
                  AgentCore.zlogD(TAG, "A05done sending data");

              } else if (mForceUemUpdate.get() == true) {
                mForceUemUpdate.set(false);

                forceUemStateUpdate();

                if (SessionConfig.DEBUG)
                  AgentCore.zlogD(TAG, "A05done updating uem state");
              }
            } else {
              if (SessionConfig.DEBUG)
                AgentCore.zlogD(TAG, "A02network not active or not available");
            }
          } while (bActive);
        } catch (final InterruptedException e) {
          if (SessionConfig.DEBUG)
            AgentCore.zlogD(TAG, "A02event sender thread was interrupted");
        }
        if (SessionConfig.DEBUG)
          AgentCore.zlogD(TAG, "A02event sender thread is stopping");
      }
    };
    mtEventSender.start();

    // Must follow the sender's start, because flushEvents locks on mtEventSender.
    startNewSession(false);

    startTimerLoop();

    if (!isPremium()) {
      SessionWatchdog.getInstance().watch();
    }

    isFirstStartup.set(false);

    return 2;
  }

  /**
   * Ends normal processing: deactivates UEM, wakes the event sender thread
   * for a last send and, unless a UEM state update is pending or less than
   * 100 ms are allotted, waits up to waitMsec for it to finish. Then the
   * event loop is shut down.
   *
   * @return the current UEM state
   */
  static synchronized int shutdown(long waitMsec) {

    if (!isPremium()) {
      SessionWatchdog.getInstance().endThisSession();
      SessionWatchdog.getInstance().rest();
    }

    // Cleared before the sender is woken, so the final fetchsend stops after its first request
    // group, then sends any end-session events.
    mUemActive.set(false);
    AppContext.getInstance().setCaptureMode(false);

    final Thread tmpSender = mtEventSender;
    final PhoneStateThread tmpEventLoop = mtEventLoop;

    if (SessionConfig.DEBUG) {
      AgentCore.zlogD(TAG, "A64GMApiStop allotted time:" + waitMsec + "ms threadID=" + tmpSender.getId());
    }

    final long startMsec = System.currentTimeMillis();
    // Setting the force flag and clearing the active flag under the sender's monitor gives the
    // sender exactly one final pass before it exits.
    synchronized (tmpSender) {
      mForceSendEvent.set(true);
      mEventSenderActive = false;
      tmpSender.notify();
    }

    // no need to wait for active sender thread
    if (mUemUpdatePending.get() || waitMsec < 100) {
      if (SessionConfig.DEBUG) {
        AgentCore.zlogD(TAG, "A66UEM state update pending or limited time, skip events flush");
      }
    }

    // give some time to send remaining queued events
    else if (tmpSender != null && tmpSender.isAlive()) {
      try {
        // Waits up to waitMsec for the sender thread to finish its final pass and end.
        tmpSender.join(waitMsec);
        if (SessionConfig.DEBUG) {
          if (tmpEventLoop.getEventHandler() != null) {
            AgentCore.zlogD(TAG, "A66hasMessages:" + tmpEventLoop.getEventHandler().hasMessages(0));
          } else {
            AgentCore.zlogD(TAG, "A66Null mtEventLoop.getEventHandler()");
          }
        }
      } catch (final InterruptedException e) {
        AgentCore.zlogE(TAG, "A67Thread to send final events Interrupted, allotted time:" + waitMsec + "ms", e);
      }

      if (tmpSender.isAlive()) {
        AgentCore.zlogE(TAG, "A68Thread to send final events didn't complete in allotted time:"
                + waitMsec + "ms");
      }
    }

    // The event loop is shut down whether or not the sender finished.
    tmpEventLoop.shutdown();

    if (SessionConfig.DEBUG) {
      AgentCore.zlogD(TAG, "A69GMApiStop processing took:" + (System.currentTimeMillis() - startMsec)
              + "ms threadID=" + tmpSender.getId());
    }

    return getUemState();
  }

  static int getUemState() {
    // Returns 2 only when the agent is active with no forced or pending state update; otherwise 1.
    final boolean bState = !mForceUemUpdate.get() && !mUemUpdatePending.get() && isUemActive();
    return bState ? 2 : 1;
  }

  static String getApplicationId() {
    return mocSegment.getApplicationId();
  }

  static int setGpsLocation(final Location lastKnownLocation) {
    if (SessionConfig.DEBUG) {
      // lastKnownLocation must be non-null here when debug logging is on; the call always returns
      // 2.
      AgentCore.zlogD(TAG, "A08GMApiSetGpsCoord Lat:" + lastKnownLocation.getLatitude() +
              " Lon:" + lastKnownLocation.getLongitude());
    }

    mocSegment.setGpsLocation(lastKnownLocation);

    return 2;
  }

  static long getParentTagId() {
    long tagId = 0;
    String name = "getParentTagId-T#" + Thread.currentThread().getId();

    Action action = ActionStack.getCurrentAction();

    // The action stack is tried first, then the app context's current action.
    if (action == null) {
      action = AppContext.getInstance().getCurrentAction();
    }

    if (action == null) // orphan event
    {
      // With no action, a placeholder orphan event is recorded and 0 is returned.
      final BaseEvent e = new BaseEvent(name, 100, tagId);

      Action.addOrphanEvent(e);

      Log.d(TAG, "Created an orphan " + e.getName() + " tagId=" + e.getTagId() + " parentTagId=" + e.getParentTagId());
    } else {
      if (action instanceof LcAction) {
        // Lifecycle actions return their tag negated, so tag 42 gives -42; other actions return
        // their tag as is.
        tagId = (-1) * action.getTagId();
      } else {
        tagId = action.getTagId();
      }

      final BaseEvent e = new BaseEvent(name, 100, tagId);

      action.addChildEvent(e);

      Log.d(TAG, "Created an event " + e.getName() + " tagId=" + e.getTagId() + " parentTagId=" + e.getParentTagId());
    }

    return tagId;
  }

  static long getSessionId() {
    return mocSegment.getSessionId();
  }

  static long getVisitorId() {
    long visitorId;
    Long lId = 0l;

    if (mocSegment != null) {
      visitorId = mocSegment.getVisitorId();
    } else {
      //If the DeviceContext is null, then retrieve a visitor id out of the DB directly
      synchronized (mDbPrm) {
        mDbPrm.open();
        lId = mDbPrm.fetchParmVisitorId();

        // A missing parameter row is created and treated as visitor id 0, which leads to
        // generating a new id.
        if (lId == null) {
          mDbPrm.createParm();
          lId = new Long(0L);
        }

        if (lId == 0l) {
          double dVal = 0.0;

          // Three random values in [0, 65536) are shifted by 0, 8 and 16 bits and added: values 1,
          // 1 and 1 give 1 + 256 + 65536 = 65793.
          for (int i = 0; i < 3; i++) {
            dVal = Math.random() * 65536;
            lId += (Double.valueOf(dVal).longValue() << (i * 8));
          }

          mDbPrm.updateParmVisitorId(lId);
        }

        mDbPrm.close();
      }

      visitorId = lId;
    }

    return visitorId;
  }

  static void updateNetworkSignalStrength(int ssi, String networkTech) {
    // Ignored before startup has built the context segment.
    if (mocSegment != null) {
      mocSegment.updateNetworkSignalStrength(ssi, networkTech);
    }
  }

  static CrashListener getCrashListener() {
    if (config.getContext() != null) {
      // The package filter is refreshed whenever a context is known.
      crashReporter.setPackageFilter(config.getContext().getApplicationContext().getPackageName());
    }

    return crashReporter;
  }

  static void sendCrashData(final String zipFileName, final Map<String, String> parms) {
    if (zipFileName != null) {
      // On the main thread the upload runs on a new thread, because Android forbids network calls
      // there. The caller waits up to 5000 ms, and the upload may keep running after that.
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        final Thread t = new Thread("POST File") {

          @Override
          public void run() {
            UemCore.postCrashData(zipFileName, parms);
          }
        };

        t.start();

        try {
          t.join(FLUSH_WAIT_TIME_MS);
        } catch (final InterruptedException e) {
        }
      } else {
        postCrashData(zipFileName, parms);
      }
    }
  }

  static void postCrashData(String zipFileName, Map<String, String> parms) {
    // Sent with no response handler, to the beacon URL with the "crash" query parameter and the
    // zip file as the body.
    final HttpSender httpSender = new HttpSender(null);
    httpSender.performPostFile(config.getmUrl() + "/" + config.getBeacon(false) + "?crash=", parms, zipFileName);
  }
}
