/*
 * Keeps a set of checked positions beside the items an ArrayAdapter holds, storing only checked
 * keys in a SparseBooleanArray so its size is the checked count and absent keys read as unchecked.
 * The state is keyed by position alone, which is why clear and remove drop every check.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;

import com.elvivik.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableArrayAdapter<T> extends ArrayAdapter<T> {

    private static final String LOG_TAG = LogUtils.getLogTag(CheckableArrayAdapter.class);

    private SparseBooleanArray mCheckedPositions;

    public CheckableArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mCheckedPositions = new SparseBooleanArray();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#clear()
     */
    @Override
    public void clear() {
        super.clear();
        mCheckedPositions.clear();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#remove(java.lang.Object)
     */
    @Override
    public void remove(T object) {
        super.remove(object);
        mCheckedPositions.clear(); // Clear all because removal invalidates the positions
    }

    public void setPositionChecked(int position, boolean checked, boolean notifyChange) {
        if (checked) {
            // append suits ascending keys; for a lower key SparseBooleanArray falls back to a
            // sorted insert, so any order works.
            mCheckedPositions.append(position, true);
        } else {
            mCheckedPositions.delete(position);
        }
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    public boolean isPositionChecked(int position) {
        return mCheckedPositions.get(position, false);
    }

    public void checkAllPositions() {
        mCheckedPositions.clear();
        // Uses the raw ArrayAdapter count, so positions 0 to count-1 are checked; an empty adapter
        // ends with none.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            mCheckedPositions.append(i, true);
        }
    }

    public void uncheckAllPositions() {
        mCheckedPositions.clear();
    }

    public int getCheckedCount() {
        return mCheckedPositions.size();
    }

    public final int getItemCount() {
        return super.getCount();
    }

    public List<T> getCheckedItems() {
        int count = getCheckedCount();
        List<T> list = new ArrayList<T>(count);

        for (int x = 0; x < count; x++) {
            // Keys come back in ascending order, so checked positions {4, 1} yield the items at 1
            // then 4.
            int key = mCheckedPositions.keyAt(x);
            list.add(getItem(key));
        }

        return list;
    }

}
