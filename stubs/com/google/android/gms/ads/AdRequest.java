// Stand-in for the Google Mobile Ads AdRequest (plain: no ad service here).
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code given to listeners: no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
