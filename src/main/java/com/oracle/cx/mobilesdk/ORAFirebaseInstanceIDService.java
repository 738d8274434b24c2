package com.oracle.cx.mobilesdk;

/**
 * Constants used when interfacing with Firebase Instance ID
 */
public class ORAFirebaseInstanceIDService {
    /**
     * Public so code outside the package uses the same preference name and key.
     */
    public static final String SHARED_PREF = "com.oracle.infinity.analytics.test.SHARED_PREF";
    public static final String ID_TOKEN = "FIREBASE_INSTANCE_ID_TOKEN";

}
