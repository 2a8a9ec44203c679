package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent: logs each session's start and end and counts the
 * sessions that are open.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static int openSessions;

    public static void onStartSession(Context context, String apiKey) {
        openSessions++;
        Log.i(TAG, "Session started: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        openSessions--;
        Log.i(TAG, "Session ended: " + context.getClass().getSimpleName());
    }
}
