package com.elvivik.android.util;

/**
 * A condition that can be tested against a value.
 * 
 * @param <T>
 */
public interface Predicate<T> {
    /**
     * Returns true when input meets the condition; each implementation decides how null is
     * handled.
     */
    public boolean apply(T input);
}
