/*
 * Gives each activity class a page config the first time it is created, and keeps the last resumed
 * activity. It also holds a queue of outgoing request objects and the set of view ids to black
 * out. NvApplication registers one instance, and NvCapture hands it to the rest of the library.
 * The request queue and the blackout set are per instance, while the page configs and the current
 * activity are static.
 */
package com.cavisson.obbebex.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cavisson.obbebex.pojo.config.NvActivityConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

// Knows each activity by its class name; queues NvRequests and HttpRequestInfos in order
public class NvActivityLifeCycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final Map<String, NvActivityConfig> activityInfo = new HashMap<>();
    // The activity last resumed
    public static Activity act;

    /**
     * A concurrent queue, so callers on any thread may add to it while it keeps their order.
     */
    private final Queue<Object> requests = new ConcurrentLinkedQueue<>();
    // Ids of the views that page dumps paint over
    final Set<Integer> blackoutList = new HashSet<>();

    public static NvActivityConfig getActivityInfo(String activityName) {
        return activityInfo.get(activityName);
    }

    public Queue<Object> getRequests() {
        return requests;
    }

    public void addRequest(Object req) {
        requests.add(req);
    }

    public void addToBlackoutList(int id) {
        blackoutList.add(id);
    }

    public void removeFromBlackoutList(int id) {
        blackoutList.remove(id);
    }

    // An activity takes the config that the configuration lists for it, else the next free page id
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String name = activity.getClass().getName();
        // Only the first creation assigns a config, so a recreated activity keeps its page id.
        if (activityInfo.containsKey(name))
            return;
        NvActivityConfig ac = null;
        // The fallback id is one above every id in use. If the configuration lists ids 2 and 5 and
        // an unlisted activity already has 6, the next unlisted activity gets 7. With nothing
        // configured, the first gets 1.
        int lastPageId = 0;
        for (NvActivityConfig c : ObbeBexConfigManager.getInstance().getConfig().getActivityConfig()) {
            // If two entries share a name, the later one wins; each entry still counts toward the
            // highest id.
            if (c.getActivityName().equals(name))
                ac = c;
            lastPageId = Math.max(lastPageId, c.getPageId());
        }
        for (NvActivityConfig c : activityInfo.values())
            lastPageId = Math.max(lastPageId, c.getPageId());
        activityInfo.put(name, ac != null ? ac : new NvActivityConfig(name, lastPageId + 1, false));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        act = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
