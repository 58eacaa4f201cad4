// Stand-in for Google Play services' ConnectionResult (a sign-in service that can't be had here).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Why a connection failed. No resolution screen exists here, so a failure is final.
 */
public class ConnectionResult {
    public static final int NETWORK_ERROR = 7;

    private final int mErrorCode;
    private final String mErrorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public boolean hasResolution() {
        return false;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Always throws here; Play services starts the resolution's activity when one exists.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + mErrorCode);
    }
}
