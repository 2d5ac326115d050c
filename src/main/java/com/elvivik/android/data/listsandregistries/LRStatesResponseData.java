/*
 * Service response that carries the list of states alongside its status.
 */
package com.elvivik.android.data.listsandregistries;

import java.util.List;

public interface LRStatesResponseData extends LRServiceResponse {

    public List<LRStateData> getStates();
}
