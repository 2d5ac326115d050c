/*
 * Callback that receives search text when it is submitted or changed.
 */
package com.elvivik.android.view;

public interface QueryTextListener {
    public void onQueryTextSubmit(String query);
    public void onQueryTextChange(String newText);
}
