/*
 * Keeps one parameter row, id 1, holding a visitor id and a session id in the parm table reached
 * through ParmDbHelper. open must be called before any other method, because it creates the helper
 * and the writable database they use; close releases the helper. createParm inserts a row with
 * both values 0 and deleteParm empties the table. The increment, update and fetch calls all
 * address row 1, so they find data only while that row exists; with autoincrement, rows inserted
 * after deleteParm get higher ids.
 */
package com.elnetec.uem.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/* #################################################################### */
public class ParmStore {
	private static final String TAG = "GmParm"; 
	private static final String DBNAME    = "GmDbP";
	private static final int    DBVERSION = 4;
	
	private static final String DBTBL = "parm"; 
	private static final String DBKEYID  = "_id"; 
	private static final String DBVISID = "visitorid"; 
	private static final int DBVISID_DEF = 0; 
	private static final String DBSESID = "sessionid"; 
	private static final int DBSESID_DEF = 0; 

    private static final String DATABASE_CREATE =
        "create table " + DBTBL + " (_id integer primary key autoincrement "
			+ ",visitorid integer not null"
			+ ",sessionid integer not null"
			+ ");";

    	private final Context mContext;
    	private ParmDbHelper mDbHelper;
    	private SQLiteDatabase mDb;

    /* ---- local subroutines that use mDbHelper ------------------------ */
    protected ParmStore(Context ctx) {
    	if (SessionConfig.DEBUG) Log.d(TAG,"P01GMDbParm ");
	mContext = ctx;
    }

    protected ParmStore open() {
    	if (SessionConfig.DEBUG) Log.d(TAG,"P02GMDbParm open");
	mDbHelper = new ParmDbHelper(mContext);
	// getWritableDatabase creates or upgrades GmDbP on first use through ParmDbHelper.
	mDb = mDbHelper.getWritableDatabase();
	return this;
    }

    protected void close() {
    	if (SessionConfig.DEBUG) Log.d(TAG,"P03close");
	mDbHelper.close();
    }

    
    //The rowId is the only long/primary key for this table
    protected long createParm() {
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(DBVISID, DBVISID_DEF ); 
    	initialValues.put(DBSESID, DBSESID_DEF ); 
    	// Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
    	return mDb.insert(DBTBL, null, initialValues);
    }

    protected boolean deleteParm() {
    	if (SessionConfig.DEBUG) Log.d(TAG,"P05deleteParm");
        // A null where-clause removes every row; the result is true when at least one was removed.
        return mDb.delete(DBTBL, null, null) > 0;
    }
    
    /* -------------------------------------------------- */
    // The parameters are kept in row 1; returns the new session id or -1 if the row is missing
    protected long incrParmSessionId() {
    	int rowId = 1;
    	
    	if (SessionConfig.DEBUG) Log.d(TAG,"P13incrParmSessionId rowId:" + rowId);
        long mSessionId = -1L;
		Cursor vCur		= mDb.query(true, DBTBL, 
				new String[] {DBSESID},
				DBKEYID + "=" + rowId,
				null, null, null, null, null);
		if (vCur != null && vCur.getCount() > 0) {
			vCur.moveToFirst();
			// Read, then write: a stored 7 becomes 8, is written back and returned. The value is
			// returned even if the update changed no row, which is only logged.
			long sessionId = vCur.getLong(vCur.getColumnIndexOrThrow(DBSESID)) + 1L;
			
	    	ContentValues vCVal = new ContentValues();
	        vCVal.put(DBSESID, sessionId ); 
	        
	    	int numRows = mDb.update(DBTBL, vCVal, DBKEYID + "=" + rowId, null	);
	        if (numRows == 1) {
	        	if (SessionConfig.DEBUG) Log.d(TAG,"P14incrParmSessionId rowId:" + rowId +" SessionId:" + sessionId);      
	        } else {
	        	Log.e(TAG,"P15incrParmSessionId failed update.return:" + numRows );
	        }		
			mSessionId = sessionId;
			vCur.close();
		} else if (vCur != null) {
			vCur.close();
		}
        
        return mSessionId;
    }

    protected boolean updateParmVisitorId(long newVisitorId) {
    	int rowId = 1;
    	
    	if (SessionConfig.DEBUG) Log.d(TAG,"P16updateParmVisitorId rowId:" + rowId +" VisitorId:" + newVisitorId);
        ContentValues vCVal = new ContentValues();
        vCVal.put(DBVISID, newVisitorId	);  
    	// True only when row 1 exists and was updated.
    	return mDb.update(DBTBL, vCVal, DBKEYID + "=" + rowId, null	) > 0;
    }

    protected Long fetchParmVisitorId() {
    	long rowId = 1L;
    	if (SessionConfig.DEBUG) Log.d(TAG,"P17fetchParmVisitorId");
    	Long localOid=null;
		Cursor vCur		= mDb.query(true, DBTBL, 
				new String[] {DBVISID},
				DBKEYID + "=" + rowId,
				null, null, null, null, null);
		if (vCur != null && vCur.getCount() > 0) {
			vCur.moveToFirst();
			localOid = vCur.getLong(vCur.getColumnIndexOrThrow(DBVISID));
			vCur.close();
		} else {
			if (vCur != null ) vCur.close();
		}
        // Null when row 1 is missing, so callers can tell a missing row from a stored 0.
        return localOid;
    }
}
