/*
 * Adds one setter for each LRAddress field, so code holding this type can fill in or edit an
 * address that other code reads through the plain LRAddress view.
 */
package com.elvivik.android.data.listsandregistries;

public interface LRAddressWritable extends LRAddress {
    
    public void setFirstName(String name);
    
    public void setMiddleName(String name);
    
    public void setLastName(String name);
    
    public void setAddress1(String address);
    
    public void setAddress2(String address);
    
    public void setCity(String city);
    
    public void setStateCode(String state);
    
    public void setZip(String zip);
    
    public void setZipPlus4(String zipPlus4);
    
    public void setCountryCode(String code);
    
    public void setPhone(String phone);
}
