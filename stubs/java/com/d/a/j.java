/*
 * Stand-in for the fraud-profiling SDK's completion notifier com.d.a.j (an outside vendor library
 * that no registry serves). The profiler calls complete() once a profile request has ended.
 */
package com.d.a;

public interface j {

    void complete();
}
