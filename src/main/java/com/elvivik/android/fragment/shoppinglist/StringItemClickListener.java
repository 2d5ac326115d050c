/*
 * Callback carrying a list row's position and its string item.
 */
package com.elvivik.android.fragment.shoppinglist;

public interface StringItemClickListener {
    void onStringItemClicked(int position, String item);
}
