/*
 * Fuller recipient record that adds sequence, middle name, gender and address. It is Comparable so
 * recipient lists can be sorted, and it renders itself through toCreateEditXml.
 */
package com.elvivik.android.data.listsandregistries;

public interface LRRecipientDetailData extends LRRecipientData, Comparable<LRRecipientDetailData> {

    public int getSequence();
    
    public String getMiddleName();
    
    public LRGenderType getGender();
    
    public LRAddress getAddress();
    
    public String toCreateEditXml(String baseUrl, String recipientType);
}
