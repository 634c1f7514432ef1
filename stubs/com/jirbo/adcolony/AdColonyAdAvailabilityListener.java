/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony), which can't be had here: it plays no video
 * and asks no server, but reports to its listeners what the adapter's calls would bring about.
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {

    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
