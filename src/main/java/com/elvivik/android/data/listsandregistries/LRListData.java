/*
 * Summary of one list: ids, title, event type and state, last-update time as a string and as a
 * Date, item and quantity counts, photo URL, privacy and a selection flag. Counts, selection and
 * privacy are writable. getContentValues packs the record into Android ContentValues for use with
 * a database or content provider.
 */
package com.elvivik.android.data.listsandregistries;

import android.content.ContentValues;

import java.util.Date;

public interface LRListData {

    public String getListId();
    
    public String getAlternateListId();
    
    public String getTitle();
    
    public String getEventType();
    
    public String getEventState();
    
    public String getLastUpdatedDate();
    
    /**
     * TargetListData's date comparators call compareTo on this for OTHER lists, so a null here
     * makes those sorts throw.
     */
    public Date getLastUpdatedAsDate();
    
    public int getNumItems();
    
    public String getPhotoUrl();
    
    public int getRequestedQuantity();
    
    public int getReceivedQuantity();
    
    public boolean isPrivate();
    
    public boolean isSelected();
    
    public void setNumItems(int num);
    
    public void setRequestedQuantity(int num);
    
    public void setReceivedQuantity(int num);
    
    public void setSelected(boolean sel);
    
    public void setPrivate(boolean priv);
    
    public ContentValues getContentValues();
}
