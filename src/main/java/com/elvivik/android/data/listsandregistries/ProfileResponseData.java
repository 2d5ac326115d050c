/*
 * Service response that carries the account data of a list's owner.
 */
package com.elvivik.android.data.listsandregistries;

import com.elvivik.android.data.account.AccountData;

public interface ProfileResponseData extends LRServiceResponse {
    
    public AccountData getListOwner();

}
