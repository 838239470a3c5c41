/*
 * Holds the single activity monitor, through which the library queues requests and reads the
 * blackout list.
 */
package com.cavisson.obbebex.app;

public class NvCapture {
    // Set by NvApplication.onCreate(); null until the library has started
    static NvActivityLifeCycleMonitor activityMonitor;

    public static NvActivityLifeCycleMonitor getActivityMonitor() {
        return activityMonitor;
    }
}
