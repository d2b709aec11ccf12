// Stand-in for the Google Mobile Ads SDK's LoadAdError (ad service not rebuilt here): why a load
// failed; the stand-ins always give code 3, "No fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
