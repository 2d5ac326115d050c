package com.elvivik.android.loaders.listregistry;

import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.LRListItemData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Bundle used to update the items of a list.
 * 
 */
public class ListUpdateBundle
{

    private static final String LIST_ID_KEY = "listId";
    private static final String ITEM_LIST_KEY = "itemList";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String TIME_KEY = "time";
    
    private Bundle mBundle;

    /**
     * Builds a bundle that will update a list for the given list Id with the items passed as a List.
     * 
     * @param listId
     *            indicating the list to modify.
     * @param items
     *            to modify/add/or delete.
     * @return a Bundle that can be specified as the parameters for a loader or a ListUpdateBundle.
     */
    public static Bundle buildUpdateListBundle(final String listId, final List<LRListItemData> items)
    {
        final Bundle bundle = new Bundle();

        bundle.putString(LIST_ID_KEY, listId);
        // An empty item list yields an empty array, not a missing key.
        final ArrayList<String> itemXmlList = new ArrayList<String>(items.size());
        
        // GMT with milliseconds and a literal Z suffix. Locale.US keeps the digits unlocalized.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        final Calendar calendar = Calendar.getInstance(Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Taken once and shared by every item, so a batch carries a single update time.
        final String timeNow = sdf.format(calendar.getTime());

        bundle.putString(TIMESTAMP_KEY, timeNow);
        // TIME_KEY holds the same instant as epoch milliseconds.
        bundle.putLong(TIME_KEY, calendar.getTimeInMillis());
        for (final LRListItemData item : items) {
            itemXmlList.add(item.getItemUpdateXML(timeNow));
        }
        bundle.putStringArrayList(ITEM_LIST_KEY, itemXmlList);
        return bundle;
    }

    /**
     * @return a Bundle that can be passed into a loader or into a ListUpdateBundle as a parameter to update a list with
     *         just a single item.
     */
    public static Bundle buildUpdateItemBundle(final String listId, final LRListItemData item)
    {
        final List<LRListItemData> items = new ArrayList<LRListItemData>(1);
        items.add(item);
        return buildUpdateListBundle(listId, items);
    }

    public ListUpdateBundle(Bundle bundle)
    {
        mBundle = bundle;
    }


    public String getListId()
    {
        final String listId = mBundle.getString(LIST_ID_KEY);
        return listId == null ? "" : listId;
    }

    public long getTimeInMilli()
    {
        // Returns 0 when the bundle was not built by buildUpdateListBundle.
        return mBundle.getLong(TIME_KEY, 0);
    }
    
    public String getTimestamp()
    {
        // Unlike getListId, this returns null when the key is absent. So does getListXml.
        return mBundle.getString(TIMESTAMP_KEY);
    }
    
    public ArrayList<String> getListXml()
    {
        return mBundle.getStringArrayList(ITEM_LIST_KEY);
    }
}
