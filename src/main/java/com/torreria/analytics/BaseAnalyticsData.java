/*
 * Each record copies its timestamp from a self-typed builder, which records the current time when
 * the builder is created, not when the record is built.
 */
package com.torreria.analytics;

/**
 * Base of the analytics records; each carries the time it was built.
 */
public abstract class BaseAnalyticsData {

    public final long timestamp;

    protected BaseAnalyticsData(Builder<?> builder) {
        this.timestamp = builder.timestamp;
    }

    public abstract static class Builder<T extends Builder<T>> {

        long timestamp = System.currentTimeMillis();


        public abstract T getThis();
    }
}
