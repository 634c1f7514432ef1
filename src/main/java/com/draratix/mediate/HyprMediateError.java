/*
 * Immutable error value holding a type, title and description; the package-private constructor
 * limits creation to this package.
 */
package com.draratix.mediate;

/**
 * HyprMediateErrors represent errors that have occurred during interaction with the Mediate API.
 */
public final class HyprMediateError {

    private final ErrorType errorType;
    private final String errorTitle;
    private final String errorDescription;

    HyprMediateError(ErrorType errorType, String errorTitle, String errorDescription) {
        this.errorType = errorType;
        this.errorTitle = errorTitle;
        this.errorDescription = errorDescription;
    }

    public final ErrorType errorType() {
        return errorType;
    }

    public final String errorTitle() {
        return errorTitle;
    }

    public final String errorDescription() {
        return errorDescription;
    }

    @Override
    public final String toString() {
        // Because ErrorType prints its description, REWARD_ERROR with title onOfferCancelled
        // renders as "< type=Failed to deliver reward, title=onOfferCancelled, description=... >".
        return "< "
                + "type=" + errorType() + ", "
                + "title=" + errorTitle() + ", "
                + "description=" + errorDescription() + " "
                + ">";
    }

    public enum ErrorType {
        REWARD_ERROR("Failed to deliver reward"),
        AD_ERROR("Failed to display ad");

        ErrorType(String type) {
            this.description = type;
        }

        /**
         * Text returned by toString in place of the constant's name.
         */
        private String description;

        @Override
        public final String toString() {
            return description;
        }
    }
}
