package com.torreria.content.feeds;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Looper;

import com.torreria.android.api.PIMapVenue;
import com.torreria.utils.FileUtils;
import com.torreria.utils.Log;
import com.torreria.utils.ParameterCheck;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Local file system data controller for the cached venue list and venue databases.
 * <p/>
 * The venue list database is stored in the root of the component's files dir.
 * Each venue is stored below the "PI" directory in a directory named after its
 * venue_id, holding the venue database in a "dataset" subdirectory. When more than
 * the allowed number of venues are cached, the least recently used venue (by the
 * last-modified time of its database file) is deleted.
 */
public class PIMapsDataController {
    private static final String LOG_TAG = "PIMapsDataController";

    private static final String PREF_KEY_VENUE_LIST_SYNCTIME = "venue_list_synctime";
    private static final String PREF_KEY_PREFIX_VENUE_SYNCTIME = "venue_synctime";

    private final WeakReference<Context> mContext;
    private final File mInternalFilesPath;
    final SharedPreferences mPrefs;
    /**
     * Static, so every controller instance shares one queue and one worker thread. Sync operations
     * run one at a time, in the order they were submitted.
     */
    private static final BlockingQueue<Runnable> sOperationQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * One core thread and an unbounded queue mean the pool never grows past one thread. The
     * keep-alive of 0 has no effect because core threads are not timed out.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(1, 1,
            0, TimeUnit.SECONDS, sOperationQueue);

    private FilteredVenuesListener mVenuesListener;
    private SharedPreferences.Editor mDataFlagPrefEditor;
    private SharedPreferences mVenueSummaryPref;
    String mVenueID = "";
    Location mLocation;
    int mMaxResults;
    int mRadius;
    boolean queryByLocationFlag = false;
    boolean queryByVenueIDFlag = false;
    boolean doesCacheHaveAllVenues = false;


    public PIMapsDataController(Context context) {
        // Holds the application context rather than the one passed in, so a caller's Activity is
        // not retained by this controller.
        mContext = new WeakReference<Context>(context.getApplicationContext());
        mPrefs = context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        mInternalFilesPath = context.getFilesDir();
    }

    private Context getContext() {
        return mContext.get();
    }

    /**
     * The all-venues flag is sticky. Once "does_cache_have_all_venues" is stored as true, passing
     * false leaves the field true. Only a change from false to true writes the preference.
     */
    public void setCacheHaveAllVenuesFlag(boolean setFlag) {
        mVenueSummaryPref = getContext().getSharedPreferences("PIMapsAccessor_mode_flags", Context.MODE_PRIVATE);
        mDataFlagPrefEditor = mVenueSummaryPref.edit();

        doesCacheHaveAllVenues = mVenueSummaryPref.getBoolean("does_cache_have_all_venues", false);

        if (!doesCacheHaveAllVenues && (true == setFlag)) {
            doesCacheHaveAllVenues = setFlag;
            mDataFlagPrefEditor.putBoolean("does_cache_have_all_venues", true);
            mDataFlagPrefEditor.commit();
        } else if (doesCacheHaveAllVenues && (false == setFlag)) {
            // Example: stored true and setFlag false keeps the field true and writes nothing.
            doesCacheHaveAllVenues = true;
            return;
        } else {
            doesCacheHaveAllVenues = setFlag;
        }
    }

    /**
     * venID must not be null, since isEmpty is called on it. An empty id switches both query modes
     * off.
     */
    public void setVenueIDQueryParams(String venID) {
        mVenueID = venID;
        queryByLocationFlag = false;
        queryByVenueIDFlag = !(mVenueID.isEmpty());
    }

    public void setLocationQueryParams(Location location, int maxResults, int queryRadiusInKm) {
        if (location != null) {
            mLocation = location;
            mMaxResults = maxResults;
            mRadius = queryRadiusInKm;
            queryByLocationFlag = true;
            queryByVenueIDFlag = false;
        } else {
            queryByLocationFlag = false;
        }
    }

    /**
     * Get the venue-list database file.
     * @return the venue-list database file.
     */
    File whereIsVenueListDb() {
        return new File(mInternalFilesPath, "reference.sqlite");
    }

    /**
     * @param listener the listener to be notified when the update is complete.
     */
    public void updateVenueList(DataControllerListener listener) {
    	updateVenueList(Looper.getMainLooper(), listener);
    }

    /**
     * @param venue the venue to update
     */
    public boolean updateLastUsed(PIMapVenue venue) {
    	return (venue != null) ? updateLastUsed(venue.getVenueUUID()) : false;
    }

    /**
     * @param venueID Set venue parameter as head of cache history
     */
    public boolean updateLastUsed(String venueID) {
        // The "last used" time is the database file's modification time. Returns false if the file
        // does not exist or the time cannot be set.
        return whereIsVenueDbPath(venueID).setLastModified(System.currentTimeMillis());
    }

    private long getLastUsedDate(String venueID) {
        return whereIsVenueDbPath(venueID).lastModified();
    }

    private String leastRecentlyUsedVenue() {
        List<String> venues = getCachedVenueList();

        // A missing database reports lastModified 0, so it sorts first. Venues with equal times
        // share one key, and the later one overwrites the earlier, so only one of them can be
        // chosen. Returns null when nothing is cached.
        TreeMap<Long, String> map = new TreeMap<Long, String>();
        for (String venueID : venues) {
            map.put(getLastUsedDate(venueID), venueID);
        }
        return (map.size() > 0) ? map.get(map.firstKey()) : null;
    }

    private List<String> getCachedVenueList() {
        // Only directory names of exactly 32 lowercase letters or digits count as venues. "_sync-"
        // staging directories and any other entries under "PI" are never counted or evicted.
        Pattern pattern = Pattern.compile("[a-z0-9]{32}");
        File baseDir = whereIsVenueBaseDir(mInternalFilesPath);
        String[] venueList = baseDir.list();

        List<String> cachedList = new LinkedList<String>();
        if (venueList != null) {
            for (String venueID : venueList) {
                if (pattern.matcher(venueID).matches()) {
                    cachedList.add(venueID);
                }
            }
        }

        return cachedList;
    }

    private int cacheSize() {
        return getCachedVenueList().size();
    }

    private boolean isVenueCached(String venueID) {
        return getCachedVenueList().contains(venueID);
    }

    private void cullCache(String venueID) {
        final Integer maxVenues = 5;
        // If the venue is not already cached, evicts the least recently used venue until at most 4
        // remain, leaving room for the incoming one. Example: 6 cached means 2 are evicted. The
        // directory is re-read on every pass.
        while(!isVenueCached(venueID) && cacheSize() > (maxVenues - 1)) {
            String id = leastRecentlyUsedVenue();
            if (id != null)
                wipeVenue(id);
        }
    }
    
    /**
     * @param listener Set listener to send if the request is successful
     */
    public void setFilteredVenuesListener(FilteredVenuesListener listener){
    	this.mVenuesListener=listener;
    }

    /**
     * @return the listener notified about filtered venue lists
     */
    public FilteredVenuesListener getFilteredVenuesListener(){
    	return this.mVenuesListener;
    }

    public void updateVenueList(Looper looper, DataControllerListener listener) {
        // The operation reads the controller's query fields when it runs on the executor thread,
        // not now. Parameters changed before it starts will apply to it.
        SyncOperation op = new SyncVenueListOperation(this, whereIsVenueListDb());
        op.setListener(listener, looper);

        sExecutor.execute(op);
    }


    /**
     * Gets the time the venue list was most recently refreshed from the network.
     *
     * @return linux time in milliseconds or 0 if the venue list has never been fetched.
     */
    public long lastSuccessfulVenueListUpdate() {
        return mPrefs.getLong(PREF_KEY_VENUE_LIST_SYNCTIME, 0);
    }

    /**
     * get the file handle for the venue list database.
     *
     * @return File describing the database or null if none exits
     */
    public File getVenueListDatabase() {
        long update = lastSuccessfulVenueListUpdate();

        // Whether the list is cached is decided by the stored sync time, not by whether the file
        // exists.
        if (update > 0) {
            // then we have a database for the venue list.
            return whereIsVenueListDb();
        }

        // the venue list has never been synced, so it is not cached.
        return null;
    }

    private static File whereIsVenueBaseDir(File internalFilesPath) {
        return new File(internalFilesPath, "PI");
    }

    private static File whereIsVenuePath(File internalFilesPath, String venueID) {
        return new File(whereIsVenueBaseDir(internalFilesPath), venueID);
    }

    File whereIsVenuePath(String venueID) {
        return whereIsVenuePath(mInternalFilesPath, venueID);
    }

    File whereIsVenueDbPath(String venueID) {
        File venuePath = whereIsVenuePath(venueID);
        File venueDb = new File(venuePath, "dataset");
        // Example layout: files/PI/<venueID>/dataset/<venueID>.
        return new File(venueDb, venueID);
    }


    /**
     * Fetches a deep copy of venueID.
     *
     * @param venueID The UUID of the venue.
     * @param listener The listener to be notified when the fetch is complete.
     */
	public void updateVenueDeeply(String venueID, DataControllerListener listener) {
        updateVenueDeeply(Looper.getMainLooper(), venueID, listener);
    }

	public void updateVenueDeeply(Looper looper, String venueID, DataControllerListener listener) {
		// Eviction runs on the caller's thread before the sync is queued, and before the id check.
		// A null or empty id only logs a warning and is still queued.
		cullCache(venueID);

        if(ParameterCheck.isNullOrEmpty(venueID)) {
        	Log.w(LOG_TAG, "updateVenueDeeply() received null or empty VenueID");
        }
        SyncOperation op = new SyncVenueOperation(this, whereIsVenuePath(venueID), venueID);
        op.setListener(listener, looper);

        sExecutor.execute(op);
    }
	
    /**
     * Gets the time the venue was most recently refreshed from the network.
     *
     * @param venueID The UUID of the venue.
     * @return linux time in milliseconds or 0 if the venue has never been fetched.
     */
    public long lastSuccessfulVenueUpdate(String venueID) {
    	long lastSuccessfulUpdate = 0;
    	if(ParameterCheck.isNullOrEmpty(venueID)==false) {
    		// Each venue has its own key: the prefix with the venue id appended directly.
    		lastSuccessfulUpdate = mPrefs.getLong(PREF_KEY_PREFIX_VENUE_SYNCTIME + venueID, 0);
    	} 
    	else{
    		Log.w(LOG_TAG, "lastSuccessfulVenueUpdate received null or empty VenueID");
    	}
    	return lastSuccessfulUpdate;
    }


    /**
     * Get the file handle for the venue's cached database.
     *
     * @param venueID the venue of interest.
     * @return The database file containing venue's content; it may not exist yet.
     */
    public File getVenueDatabase(String venueID) {
    	return whereIsVenueDbPath(venueID);
    }
    
    public void wipeAll() {
    	this.wipeVenueList();
    	this.wipeAllVenues();
    }
    
    /**
     * Delete the venue-list database and metadata associated.
     */
    public void wipeVenueList() {
        // Remove the venue-list database file...
        whereIsVenueListDb().delete();

        // Remove the associated metadata...
        mPrefs.edit().remove(PREF_KEY_VENUE_LIST_SYNCTIME).commit();
    }

    private static void deleteRecursivelyOrComplain(File file) {
        try {
            // Failures are logged and not thrown, so wipe callers go on to remove the metadata.
            FileUtils.deleteRecursively(file);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to delete dir=" + file + ": " + e.getMessage());
        }
    }

    /**
     * Delete ALL cached venue data, including metadata and databases for ALL (any/all) venues.
     */
    public void wipeAllVenues() {
        // Wipes the directory containing all the cached venues...
        deleteRecursivelyOrComplain(whereIsVenueBaseDir(mInternalFilesPath));

        // Remove the associated metadata...
        final Map<String, ?> all = mPrefs.getAll();
        final SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : all.keySet()) {
            // This matches every per-venue key. "venue_list_synctime" does not start with
            // "venue_synctime", so the venue-list time survives.
            if (key.startsWith(PREF_KEY_PREFIX_VENUE_SYNCTIME)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * Delete cached venue data, including metadata and database.
     *
     * @param venueID A string representing the universally unique id of the venue.
     */
    public void wipeVenue(String venueID) {
        // Wipes the directory containing the venue...
        deleteRecursivelyOrComplain(whereIsVenuePath(mInternalFilesPath, venueID));
        // Also removes the venue's "_sync-" staging directory under "PI".
        deleteRecursivelyOrComplain(whereIsVenuePath(mInternalFilesPath, "_sync-" + venueID));
        // Remove the associated metadata...
        mPrefs.edit().remove(PREF_KEY_PREFIX_VENUE_SYNCTIME + venueID).commit();
    }
    
    /**
     * Check if the venue is in the local cache.
     * @param venueID The venue to be checked.
     * @return true if it is, false otherwise.
     */
    public boolean isCached(String venueID){
    	// Checks only that the database file exists, not the stored sync time.
    	return (getDbPath(venueID) != null);
    }
    
    private File getDbPath(String venueID){
    	File dbPath=null;
    	File path = whereIsVenueDbPath(venueID);
    	if (path.exists() && path.isFile()){
    		dbPath = path;
    	}else{
    		path = whereIsVenueDbPath(venueID);
    		if (path.exists() && path.isFile()){
    			dbPath = path;
    		}
    	}
    	return dbPath;
    }

    /**
     * Fetch all the available image types.
     * @param venueID The id of the venue.
     * @return the image types available in the venue.
     */
	public List<String> getAvailableImageTypes(String venueID) {
		List<String> types = new LinkedList<String>();
        File dbPath = getDbPath(venueID);
        if(dbPath==null){
        	// Callers must check isCached first; a missing database throws here.
        	throw new IllegalStateException("the venue is not cached yet");
        }        
         SQLiteDatabase db= (new VenueListSQLiteOpenHelper(dbPath)).getReadableDatabase();
         try{
        	 // Debug-only dump of every image row to the log. It does not change the result.
        	 if (Log.isLoggable(LOG_TAG, android.util.Log.DEBUG)) {
 		         	String query="select image_id, description, name, imageType, filepath from image";
 		 			Cursor venue = db.rawQuery(query,null);		 
		        	int columnCount = venue.getColumnCount();
		        	 if (venue.moveToFirst()) {
		     		    do {
		     		            StringBuilder result = new StringBuilder();
		     		            result.append(venue.getInt(0)).append(" ");
		     		           result.append(venue.getString(1)).append(" ");
		     		           result.append(venue.getString(2)).append(" ");
		     		          result.append(venue.getString(3)).append(" ");
		     		         result.append(venue.getString(4));
		     		            Log.i(LOG_TAG,result.toString());
		     		    } while (venue.moveToNext());
		     		  }
        	 }
        	 
        	 //Actual useful query
        	 String query="select distinct imageType from image";
 	        	// Distinct imageType values, in the order SQLite returns them.
 	        	Cursor venue = db.rawQuery(query,null);		 
 		        
 		        if (venue.moveToFirst()) {
     		    do {
     		            types.add(venue.getString(0));
     		    } while (venue.moveToNext());
     		  }
     		  venue.close();
        }finally{
        	// The database is closed even when a query throws.
        	db.close();
        }
        return types;
	}
	
	private void updateImageTypeWithProvider(String venueID, String type){
		VenueProvider venueProvider=new VenueProvider(this.whereIsVenueDbPath(venueID),venueID);
		ContentValues values=new ContentValues();
		String[] where=new String[1];
		where[0] = type;
		
		values.put("current", 1);
		// Marks rows of the given type current=1, then all other rows 0, in two separate
		// transactions. Rows whose imageType is NULL match neither SQL clause and keep their flag.
		venueProvider.updateInTransaction(DatabaseInterface.VenueInterface.ImageInterface.IMAGES_URI, values, "imageType = ?", where);
		
		values.clear();
		values.put("current", 0);
		venueProvider.updateInTransaction(DatabaseInterface.VenueInterface.ImageInterface.IMAGES_URI, values, "imageType != ?", where);
		
	}

    public void updateCurrentImageType(String venueID, String type) {
        File path = getDbPath(venueID);
        SQLiteDatabase db = (new VenueListSQLiteOpenHelper(path)).getWritableDatabase();
        List<String> types = this.getAvailableImageTypes(venueID);
        // The type must be one returned by getAvailableImageTypes; any other value throws
        // IllegalArgumentException.
        if (types.contains(type)) {
           try {
	  		    String[] where = new String[1];
	  		    where[0]= type;
	  		    ContentValues values = new ContentValues();
	  		    values.put("current", 1);
	  		    db.update("image", values, "imageType = ?", where);
	  		    values.clear();
	  		    values.put("current", 0);
	  		    // As above, rows with a NULL imageType are not matched by "!=" and keep their
	  		    // current flag.
	  		    db.update("image", values, "imageType != ?", where);
           } finally {
               db.close();
           }
        } else {
            throw new IllegalArgumentException("venue type not available");
        }
    }

}
