/*
 * Minimal view of a list recipient: first and last name and a role.
 */
package com.elvivik.android.data.listsandregistries;

public interface LRRecipientData {
    
    public String getLastName();
    
    public String getFirstName();
    
    public LRRoleType getRole();
}
