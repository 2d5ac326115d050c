/*
 * One item on a list, with quantities, availability codes, price, description, and selection and
 * deletion flags. It also holds shared comparators that sort items by description, price or
 * received count, each ascending and descending. The nested interfaces hold the constant
 * availability code strings.
 */
package com.elvivik.android.data.listsandregistries;

import java.util.Comparator;

public interface LRListItemData {
    
    /**
     * Case-insensitive order by description; a null description on either side throws.
     */
    Comparator<LRListItemData> COMPARE_BY_NAME = new Comparator<LRListItemData>() {
        @Override
        public int compare(LRListItemData lhs, LRListItemData rhs) {
            return lhs.getDescription().compareToIgnoreCase(rhs.getDescription());
        }
    };
    /**
     * Negates the ascending result. compareToIgnoreCase never returns Integer.MIN_VALUE, so the
     * negation cannot overflow.
     */
    Comparator<LRListItemData> COMPARE_BY_NAME_DESC = new Comparator<LRListItemData>() {
        @Override
        public int compare(LRListItemData lhs, LRListItemData rhs) {
            return lhs.getDescription().compareToIgnoreCase(rhs.getDescription()) * -1;
        }
    };
    Comparator<LRListItemData> COMPARE_BY_PRICE = new Comparator<LRListItemData>() {
        @Override
        public int compare(LRListItemData lhs, LRListItemData rhs) {
            // treat "$0" as NOT_AVAILABLE by placing those at the end of the list
            if (lhs.getPrice() <= 0) {
                // Zero or negative prices compare equal to each other and after every positive
                // price; for example, prices 5, 0 and 2 sort to 2, 5, 0.
                return rhs.getPrice() <= 0 ? 0 : 1;
            } else if (rhs.getPrice() <= 0) {
                return -1;
            }
            return Double.compare(lhs.getPrice(), rhs.getPrice());
        }
    };
    Comparator<LRListItemData> COMPARE_BY_PRICE_DESC = new Comparator<LRListItemData>() {
        @Override
        public int compare(LRListItemData lhs, LRListItemData rhs) {
            // Plain reversed numeric order with no special case, so zero prices still land last:
            // 5, 0, 2 sorts to 5, 2, 0.
            return Double.compare(lhs.getPrice(), rhs.getPrice()) * -1;
        }
    };
    Comparator<LRListItemData> COMPARE_BY_GOT = new Comparator<LRListItemData>() {
        @Override
        public int compare(LRListItemData lhs, LRListItemData rhs) {
            // Sorts by received quantity first, with requested quantity breaking ties; for
            // example, received 1 of 3 comes before received 1 of 5, and both come before received
            // 2 of 2.
            int ret = lhs.getReceivedQuantity() - rhs.getReceivedQuantity();
            if (ret == 0) {
                ret = lhs.getRequestedQuantity() - rhs.getRequestedQuantity();
            }
            return ret;
        }
    };
    Comparator<LRListItemData> COMPARE_BY_GOT_DESC = new Comparator<LRListItemData>() {
        @Override
        public int compare(LRListItemData lhs, LRListItemData rhs) {
            int ret = lhs.getReceivedQuantity() - rhs.getReceivedQuantity();
            if (ret == 0) {
                ret = lhs.getRequestedQuantity() - rhs.getRequestedQuantity();
            }
            // Same keys and tie-break as COMPARE_BY_GOT, with the sign flipped.
            return ret * -1;
        }
    };
    
    /**
     * Constant-only holder; Y is the one in-store code defined here.
     */
    public interface AvailInStore {
        public static final String Y = "Y";
    }
    
    /**
     * Constant-only holder for the two online codes, A and M.
     */
    public interface AvailOnline {
        public static final String A = "A";
        public static final String M = "M";
    }
    
    public int getLineNumber();
    
    public String getItemUpdateXML(String status);

    public int getReceivedQuantity();

    public int getRequestedQuantity();

    public String getDescription();

    public String getASIN();

    public String getUPC();

    public boolean isDeleted();

    public boolean isSelected();

    public void setDeleted(boolean del);

    public void setSelected(boolean sel);

    public boolean isDisplayOnList();
    
    public void setReceivedQuantity(int recvQty);
    
    public void setRequestedQuantity(int reqQty);
    
    public String getInStoreAvailability();

    public String getOnlineAvailability();
    
    public boolean isGenericItem();
    
    /**
     * Values at or below zero get special placement in COMPARE_BY_PRICE.
     */
    public double getPrice();
    
    public String getSourceCode();
}
