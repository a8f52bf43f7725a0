// Stand-in for the ad service's load error: no ad service is rebuilt here.
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError " + code + ": " + message;
    }
}
