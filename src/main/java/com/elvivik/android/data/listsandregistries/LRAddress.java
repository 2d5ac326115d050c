/*
 * Read-only view of a person's name, postal address and phone, all as strings, plus
 * toCreateEditXml, which takes a shipping flag and returns a string.
 */
package com.elvivik.android.data.listsandregistries;

public interface LRAddress {
    
    public String getFirstName();
    
    public String getMiddleName();
    
    public String getLastName();
    
    public String getAddress1();
    
    public String getAddress2();
    
    public String getCity();
    
    public String getStateCode();
    
    public String getZip();
    
    public String getZipPlus4();
    
    public String getCountryCode();
    
    public String getPhone();
    
    public String toCreateEditXml(boolean shipping);

}
