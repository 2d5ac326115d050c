/*
 * Declares a source of default enter and exit animation values.
 */
package com.elvivik.android.fragment;

public interface AnimationDefaults {

    int getDefaultEnterAnimation();

    int getDefaultExitAnimation();

}
