/*
 * List summary extended with a name, event subtype, owner, event date and an expired flag. It also
 * holds comparators that sort lists by title, by date or by event state, each ascending and
 * descending. The date comparators use ListRegistryType.OTHER's code to decide which Date of each
 * list to compare.
 */
package com.elvivik.android.data.listsandregistries;

import java.util.Comparator;
import java.util.Date;

public interface TargetListData extends LRListData {
    
    /**
     * Case-insensitive title order; a null title on either side throws.
     */
    Comparator<TargetListData> COMPARE_BY_NAME = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
        }
    };
    /**
     * Same as COMPARE_BY_NAME with the sign flipped.
     */
    Comparator<TargetListData> COMPARE_BY_NAME_DESC = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle()) * -1;
        }
    };
    /**
     * Each item's own event type decides which of its dates is compared: last-updated if it
     * is OTHER, otherwise the event date.
     */
    Comparator<TargetListData> COMPARE_BY_DATE = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            // OTHER's code is matched ignoring case here. For example, an "ot" list last updated
            // at time 10 and a "WD" list with its event at time 5 put the WD list first. A null
            // Date on either side throws.
            Date l = ListRegistryType.OTHER.getEventType().equalsIgnoreCase(lhs.getEventType()) ? lhs.getLastUpdatedAsDate() : lhs.getDateAsDate();
            Date r = ListRegistryType.OTHER.getEventType().equalsIgnoreCase(rhs.getEventType()) ? rhs.getLastUpdatedAsDate() : rhs.getDateAsDate();
            return l.compareTo(r);
        }
    };
    Comparator<TargetListData> COMPARE_BY_DATE_DESC = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            // Same date choice as COMPARE_BY_DATE with the result negated, so the latest date
            // comes first.
            Date l = ListRegistryType.OTHER.getEventType().equalsIgnoreCase(lhs.getEventType()) ? lhs.getLastUpdatedAsDate() : lhs.getDateAsDate();
            Date r = ListRegistryType.OTHER.getEventType().equalsIgnoreCase(rhs.getEventType()) ? rhs.getLastUpdatedAsDate() : rhs.getDateAsDate();
            return l.compareTo(r) * -1;
        }
    };
    Comparator<TargetListData> COMPARE_BY_STATE = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            // Case-insensitive order by event state; a null state on either side throws.
            return lhs.getEventState().compareToIgnoreCase(rhs.getEventState());
        }
    };
    Comparator<TargetListData> COMPARE_BY_STATE_DESC = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            return lhs.getEventState().compareToIgnoreCase(rhs.getEventState()) * -1;
        }
    };
    
    public String getName();
    
    public String getEventSubType();
    
    public String getOwnerName();

    public String getDate();
    
    /**
     * The date comparators use this for every list whose event type is not OTHER.
     */
    public Date getDateAsDate();
    
    public boolean isExpired();
}
