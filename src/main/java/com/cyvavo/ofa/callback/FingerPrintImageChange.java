package com.cyvavo.ofa.callback;

/** The fingerprint screen's ring: red when a finger is not recognised, green when it unlocks. */
public interface FingerPrintImageChange {

    void showRedFingerPrintImage(boolean isFailed);

    void showGreenFingerPrintImage(boolean isFailed);
}
