/*
 * Stand-in for the HyprMarketplace SDK (com.draratix.android.sdk), which can't be had here: it
 * asks no server for offers, but starts an offer activity for result and reports its answer.
 */
package com.draratix.android.sdk.api.data;

public class Offer {
}
