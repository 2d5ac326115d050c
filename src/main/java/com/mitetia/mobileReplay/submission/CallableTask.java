/*
 * Raw-typed Callable that holds an array of parameters for a subclass to read.
 */
package com.mitetia.mobileReplay.submission;

import java.util.concurrent.Callable;

abstract class CallableTask<Params> implements Callable {
    Params[] params;
}
