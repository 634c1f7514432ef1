/*
 * Callbacks from an adapter back into the mediation core, each naming the reporting adapter.
 * HyprMediate implements them to log, send analytics and relay events to its listener.
 */
package com.draratix.mediate;

/**
 * Receives what an adapter reports about its ad network.
 */
public interface HyprMediateAdapterDelegate {

    void mediateAdapterFailedToInitializeWithError(HyprMediateAdapter adapter, String error);

    void mediateStartedDisplaying(HyprMediateAdapter adapter);

    void mediateAdapterFinishedDisplaying(HyprMediateAdapter adapter);

    void mediateAdapterRewardReceived(HyprMediateAdapter adapter);

    void mediateAdapterErrorOccurred(HyprMediateAdapter adapter, HyprMediateError error);

    void mediateAdapterFailedToDisplay(HyprMediateAdapter adapter, HyprMediateError error);
}
