/*
 * Base for list and registry tracking: it keeps the list type, turns it into eVar labels, and sets
 * a default prop17 that subclasses may replace.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.listsandregistries.ListRegistryType;

public class ListRegistryEvent extends PageDataEvent {
    private final ListRegistryType mListOrRegistryType;

    public ListRegistryEvent(final PageData data, final ListRegistryType listOrRegistryType) {
        super(data);
        mListOrRegistryType = listOrRegistryType;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        // eVar15 and eVar32 always get the same label; a type outside these three leaves both
        // unset.
        if (mListOrRegistryType == ListRegistryType.OTHER) {
            mOmniture.eVar15 = "target list";
            mOmniture.eVar32 = "target list";
        } else if (mListOrRegistryType == ListRegistryType.WEDDING) {
            mOmniture.eVar15 = "wedding registry";
            mOmniture.eVar32 = "wedding registry";
        } else if (mListOrRegistryType == ListRegistryType.BABY) {
            mOmniture.eVar15 = "baby registry";
            mOmniture.eVar32 = "baby registry";
        }
    }

    @Override
    protected void addProps() {
        super.addProps();
        // ListSortEvent calls super first and then overwrites this only with a non-empty sort
        // type.
        mOmniture.prop17 = "default";
    }
}
