/*
 * Stand-in for the fraud-profiling SDK's status values com.d.a.v (an outside vendor library that
 * no registry serves). THM_OK is the status of a profile request that completed.
 */
package com.d.a;

public enum v {
    THM_OK
}
