/*
 * Package-private enum whose two constants name a lower and an upper bound.
 */
package com.elvivik.android.view;

enum RangeBound {
    MIN, MAX;
}
