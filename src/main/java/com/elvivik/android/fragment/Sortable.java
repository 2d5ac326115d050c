package com.elvivik.android.fragment;

import android.content.Context;

/**
 * Interface implemented by objects that can be sorted.
 */
public interface Sortable {
    
    /**
     * Reloads the data using the new sort options. 
     */
    public void reload();

    /**
     * Gets the Context.
     * @return The Context.
     */
    public Context getSortableContext();
}
