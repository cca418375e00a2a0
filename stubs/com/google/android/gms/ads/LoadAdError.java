// Stand-in for Google Mobile Ads (an ad service, not rebuilt): why a load failed.
package com.google.android.gms.ads;

public class LoadAdError {
    /** Every load here ends with this error. */
    public static final LoadAdError NO_FILL = new LoadAdError(3, "No fill.");

    /**
     * Readable only through toString; the library offers getCode and getMessage.
     */
    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
