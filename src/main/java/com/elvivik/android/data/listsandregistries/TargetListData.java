package com.elvivik.android.data.listsandregistries;

import java.util.Comparator;
import java.util.Date;

/**
 * List summary with owner, event date and expiry, plus sort orders by title, date and event state.
 */
public interface TargetListData extends LRListData {
    
    /**
     * Ascending by title, ignoring case. Both titles must be non-null.
     */
    Comparator<TargetListData> COMPARE_BY_NAME = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
        }
    };
    Comparator<TargetListData> COMPARE_BY_NAME_DESC = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle()) * -1;
        }
    };
    /**
     * The left item's event type decides which date both items are compared on: last-updated if it
     * is OTHER, otherwise the event date.
     */
    Comparator<TargetListData> COMPARE_BY_DATE = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            if (ListRegistryType.OTHER.getEventType().equalsIgnoreCase(lhs.getEventType())) {
                return lhs.getLastUpdatedAsDate().compareTo(rhs.getLastUpdatedAsDate());
            }
            return lhs.getDateAsDate().compareTo(rhs.getDateAsDate());
        }
    };
    /**
     * Same date choice as COMPARE_BY_DATE, in reverse order.
     */
    Comparator<TargetListData> COMPARE_BY_DATE_DESC = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
            if (ListRegistryType.OTHER.getEventType().equalsIgnoreCase(lhs.getEventType())) {
                return lhs.getLastUpdatedAsDate().compareTo(rhs.getLastUpdatedAsDate()) * -1;
            }
            return lhs.getDateAsDate().compareTo(rhs.getDateAsDate()) * -1;
        }
    };
    /**
     * Ascending by event state, ignoring case. Both states must be non-null.
     */
    Comparator<TargetListData> COMPARE_BY_STATE = new Comparator<TargetListData>() {
        @Override
        public int compare(TargetListData lhs, TargetListData rhs) {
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

    /**
     * The event date as text; getDateAsDate gives the same date parsed for sorting.
     */
    public String getDate();
    
    public Date getDateAsDate();
    
    public boolean isExpired();
}
