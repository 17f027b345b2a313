/*
 * Stand-in for an Audience Network error (see AudienceNetworkAds); the stub ads never fail.
 */
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
