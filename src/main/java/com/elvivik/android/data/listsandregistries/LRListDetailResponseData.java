/*
 * Service response that carries one list's full detail alongside its status.
 */
package com.elvivik.android.data.listsandregistries;

public interface LRListDetailResponseData extends LRServiceResponse {
  
    public LRListDetailData getListDetail();

}
