/*
 * Mutable recipient record. Role can be set as an LRRoleType or as a String, while gender is set
 * only as a String; the mapping from strings to enums is left to implementations.
 */
package com.elvivik.android.data.listsandregistries;

public interface LRRecipientDetailDataWritable extends LRRecipientDetailData {
    
    public void setMiddleName(String name);
    
    public void setLastName(String name);
    
    public void setFirstName(String name);
    
    public void setRole(LRRoleType type);
    
    public void setRole(String role);
    
    public void setSequence(int seqNum);
    
    public void setGender(String gender);  
    
    public void setAddress(LRAddress address);

}
