/*
 * Fixed placeholder entries that can sit in a list of real LRStateData values. All three share the
 * code ZZ and an empty country and differ only in their display name.
 */
package com.elvivik.android.data.listsandregistries;

import com.elvivik.android.TargetApplication;
import com.elvivik.ui.R;

public class LRDefaultStateData implements LRStateData {
    
    /**
     * These are built when the class first loads, so the application instance must already exist
     * by then; each reads its label from a string resource.
     */
    public static LRDefaultStateData allStatesInstance = new LRDefaultStateData(R.string.list_all_states);
    public static LRDefaultStateData chooseStateInstance = new LRDefaultStateData(R.string.list_choose_state);
    public static LRDefaultStateData chooseDefaultStateInstance = new LRDefaultStateData(R.string.choose_state);
    
    private final String mName;
    
    private LRDefaultStateData(int res) {
        mName = TargetApplication.getInstance().getString(res);
    }
    
    @Override
    public String getCode() {
        // All three instances return this same code, so code cannot tell them apart.
        return "ZZ";
    }
    
    @Override
    public String getName() {
        return mName;
    }
    
    @Override
    public String getCountry() {
        // Because the country is empty and not US, LRStateData.COMPARE_BY_NAME orders these by
        // name against other non-US entries, and behind every US entry.
        return "";
    }
}
