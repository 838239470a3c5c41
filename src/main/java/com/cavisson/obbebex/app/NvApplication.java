/*
 * Starts the library when the app launches. It makes a random session id and a session start time,
 * then registers the activity monitor that every queued request goes through. It also keeps the
 * current page's state, which NvUserAction stamps on each request: page id, page instance,
 * activity name, view load time and UX score entries. Page instance, activity name and view load
 * time are static; the rest belong to the one application instance reached through getApp().
 */
package com.cavisson.obbebex.app;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// The library's start: the app's application class
public class NvApplication extends Application {
    private static NvApplication app;
    private static int pageInstance;
    private static String actName;
    private static long viewloadtime;

    private String sessId;
    private long epochtime;
    private int pageId;
    /**
     * Starts at -1, and the navigation test expects it back at -1 after a page change.
     */
    private int snapShotInstance = -1;
    // UX score entries: the details recorded under each type
    private Map<String, List<String>> uxScore = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        sessId = UUID.randomUUID().toString();
        // Integer division truncates, so 12345678 ms becomes 12345 s.
        epochtime = System.currentTimeMillis() / 1000;
        // The monitor must exist before callbacks are registered and before anything calls
        // NvCapture.getActivityMonitor(), which would otherwise return null.
        NvCapture.activityMonitor = new NvActivityLifeCycleMonitor();
        registerActivityLifecycleCallbacks(NvCapture.activityMonitor);
    }

    public static NvApplication getApp() {
        return app;
    }

    public String getSessId() {
        return sessId;
    }

    // Session start, in seconds since the Unix epoch
    public long getEpochtime() {
        return epochtime;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public static int getpageInstance() {
        return pageInstance;
    }

    public void incrementPageInstance() {
        pageInstance++;
    }

    public Map<String, List<String>> getUxScore() {
        return uxScore;
    }

    public void addUxScore(String type, String detail) {
        // The first detail of a type creates its list. Repeated details are all kept, so a list's
        // size counts its entries.
        if (!uxScore.containsKey(type))
            uxScore.put(type, new ArrayList<String>());
        uxScore.get(type).add(detail);
    }

    public void resetUxScore() {
        uxScore.clear();
    }

    public int getSnapShotInstance() {
        return snapShotInstance;
    }

    public void setSnapShotInstance(int snapShotInstance) {
        this.snapShotInstance = snapShotInstance;
    }

    public static String getActName() {
        return actName;
    }

    public static void setActName(String actName) {
        NvApplication.actName = actName;
    }

    public static long getViewloadtime() {
        return viewloadtime;
    }

    public static void setViewloadtime(long viewloadtime) {
        NvApplication.viewloadtime = viewloadtime;
    }
}
