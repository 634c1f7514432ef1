package com.draratix.mediate;

/**
 *   An enumerator encompassing various events that are tracked by Mediate Analytics.
 */
@SuppressWarnings("WeakerAccess")
enum HyprMediateAnalyticsEvent {
    /**
     *  A request for mediate availability.
     */
    HYPRMediateAnalyticsEventMediateAvailabilityRequested("mediate_availability_requested"),

    /**
     *  A positive response to a request for mediate availability.
     */
    HYPRMediateAnalyticsEventMediateAvailabilityResponseTrue("mediate_availability_response_true"),

    /**
     *  A canShowAd call made to an adapter.
     */
    HYPRMediateAnalyticsEventAvailabilityRequested("availability_requested"),

    /**
     *  A positive availability response from an adapter.
     */
    HYPRMediateAnalyticsEventAvailabilityResponseTrue("availability_response_true"),

    /**
     *  An ad was given the ``showAd`` command.
     */
    HYPRMediateAnalyticsEventAdDisplayed("ad_displayed"),

    /**
     *  A reward was delivered for an ad.
     */
    HYPRMediateAnalyticsEventRewardDelivered("reward_delivered"),

    /**
     *  An ad started playing.
     */
    HYPRMediateAnalyticsEventAdStarted("ad_started"),

    /**
     *  An ad finished playing.
     */
    HYPRMediateAnalyticsEventAdFinished("ad_finished"),

    /**
     *  An error occurred.
     */
    HYPRMediateAnalyticsEventError("error");

    /**
     * Each event carries a lowercase snake_case name, which getEventName returns.
     */
    HyprMediateAnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Set once per constant in the constructor and never reassigned.
     */
    private String eventName;
    public final String getEventName() {
        return eventName;
    }
}
