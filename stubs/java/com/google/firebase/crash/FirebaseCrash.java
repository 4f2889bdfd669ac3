// Stand-in for Firebase Crash Reporting (com.google.firebase:firebase-crash), which no registry
// here serves and which is a remote service that is not rebuilt: it writes what it gets to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void report(Throwable throwable) {
        Log.w(TAG, "report", throwable);
    }
}
