/*
 * Mutable holder pairing an adapter with a price, a timestamp and its JSON config, with a getter
 * and setter for each.
 */
package com.draratix.mediate;

import com.google.gson.JsonObject;

/**
 * Values tracked for an adapter: the adapter itself, its price, a timestamp and its configuration.
 */
@SuppressWarnings("unused")
final class HyprMediateAdapterState {

    private HyprMediateAdapter adapter;
    /**
     * Fields keep Java defaults until set: price 0.0, timestamp 0, and null adapter and config.
     */
    private double price;
    private long timestamp;
    private JsonObject config;

    public final double getPrice() {
        // Every accessor asserts the main thread first, so all reads and writes are expected to
        // happen there.
        AssertUtils.getInstance().assertMainThread();

        return price;
    }
    public final void setPrice(double price) {
        AssertUtils.getInstance().assertMainThread();

        this.price = price;
    }
    public final long getTimestamp() {
        AssertUtils.getInstance().assertMainThread();

        return timestamp;
    }
    public final void setTimestamp(long tstamp) {
        AssertUtils.getInstance().assertMainThread();

        this.timestamp = tstamp;
    }
    public final HyprMediateAdapter getAdapter() {
        AssertUtils.getInstance().assertMainThread();

        return adapter;
    }
    public final void setAdapter(HyprMediateAdapter adapter) {
        AssertUtils.getInstance().assertMainThread();

        this.adapter = adapter;
    }
    public final JsonObject getConfig() {
        AssertUtils.getInstance().assertMainThread();

        return config;
    }
    public final void setConfig(JsonObject config) {
        AssertUtils.getInstance().assertMainThread();

        this.config = config;
    }
}
