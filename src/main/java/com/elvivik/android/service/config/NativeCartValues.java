/*
 * Tri-state enabled override for one target: null means no value was given, so optEnabled falls
 * back to the base value.
 */
package com.elvivik.android.service.config;

class NativeCartValues {
    private Boolean mEnabled;
    final NativeCartOverrides overrides;


    public NativeCartValues(NativeCartOverrides overrides){
        this.overrides = overrides;
    }

    public Boolean isEnabled(){
        return mEnabled;
    }

    public void setActive(boolean active) {
        mEnabled = active;
    }
}
