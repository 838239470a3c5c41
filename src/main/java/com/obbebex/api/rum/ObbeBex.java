/*
 * Public entry point that puts HTTP request records on the same monitor queue as event requests,
 * so both leave in one order.
 */
package com.obbebex.api.rum;

import android.util.Log;

import com.cavisson.obbebex.app.NvCapture;

public class ObbeBex {
    private static final String TAG = "ObbeBex";

    // 0 logs nothing; 1 logs exceptions; 4 and above also logs each call
    public static int logLevel = 0;

    public static void addHttpRequest(HttpRequestInfo httpRequestInfo) {
        if (logLevel >= 4)
            Log.d(TAG, "addHttpRequest called");

        // Throws NullPointerException if called before NvApplication.onCreate() has set the
        // monitor.
        NvCapture.getActivityMonitor().addRequest(httpRequestInfo);
    }
}
