/*
 * Full detail of a single list built on TargetListData: event city and country, guest count,
 * feature and marketing flags, message, shipping address, profile email, recipients, items, gift
 * card presence, file-under names and the event date as text.
 */
package com.elvivik.android.data.listsandregistries;

import java.util.List;

public interface LRListDetailData  extends TargetListData {
  
    public String getEventCity();
    
    public String getEventCountryCode();

    public boolean isAllowFeature();
    
    public String getNumberOfGuests();
    
    public boolean isMarketingEmailAllowed();
    
    public String getListMessage();
    
    public LRAddress getShippingAddress();
    
    public String getProfileEmail();
    
    public List<LRRecipientDetailData> getRecipientDetailList();

    public List<LRListItemData> getListItems();

    public boolean hasGiftCards();

    public List<String> getFileUnderList();

    public String getEventDate();
    
}
