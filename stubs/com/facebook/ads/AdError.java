// Stand-in for Facebook Audience Network (an ad service, not rebuilt): why a load failed.
package com.facebook.ads;

public class AdError {
    /** Every load here ends with this error. */
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * These values are exposed only here; the library also offers getErrorCode and
     * getErrorMessage.
     */
    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
