/*
 * Builds event requests and puts them on the monitor's queue. A user action carries its type, the
 * view id and the activity class. A page event carries the current activity name, view load time
 * and a snapshot of the UX score entries. Both go through addRequest, which stamps the session id,
 * page id, page instance and current time read from NvApplication at that moment.
 */
package com.cavisson.obbebex.app;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.cavisson.obbebex.service.NvRequest;
import com.obbebex.api.rum.ObbeBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvUserAction {
    private static final String TAG = "NvUserAction";

    public void logUserAction(Activity activity, View view, String uaType, String uaName) {
        if (ObbeBex.logLevel >= 4)
            Log.d(TAG, "logUserAction called");

        Map<String, Object> prop = new HashMap<>();
        prop.put("uaType", uaType);
        // A view that was never given an id reports View.NO_ID, which is -1.
        prop.put("viewId", view.getId());
        prop.put("activityName", activity.getClass().getName());
        addRequest(NvRequest.REQCODE.USERACTION, uaName, prop);
    }

    // Carries the page as it stands now: activity name, view load time and UX score entries
    public void logEventRequest(String name) {
        if (ObbeBex.logLevel >= 4)
            Log.d(TAG, "logEventRequest called");

        // Each list is copied, so clearing or extending the application's entries later leaves
        // this request's snapshot as it was; the navigation test relies on this after a page
        // change.
        Map<String, List<String>> uxScore = new HashMap<>();
        for (Map.Entry<String, List<String>> e : NvApplication.getApp().getUxScore().entrySet())
            uxScore.put(e.getKey(), new ArrayList<>(e.getValue()));
        Map<String, Object> prop = new HashMap<>();
        prop.put("activityName", NvApplication.getActName());
        prop.put("viewloadtime", NvApplication.getViewloadtime());
        prop.put("uxScore", uxScore);
        addRequest(NvRequest.REQCODE.EVENT, name, prop);
    }

    /**
     * Requires NvApplication.onCreate() to have run, since both the app and the monitor are read
     * here and are null before it.
     */
    private void addRequest(NvRequest.REQCODE reqCode, String name, Map<String, Object> prop) {
        NvRequest req = new NvRequest();
        NvRequest.ReqData.EventRequest request = new NvRequest.ReqData.EventRequest();
        req.setReqCode(reqCode);
        req.setReqData(request);
        request.setEvName(name);
        request.setSessionId(NvApplication.getApp().getSessId());
        request.setPageId(NvApplication.getApp().getPageId());
        request.setTimestamp(System.currentTimeMillis());
        request.setPageInstance(NvApplication.getpageInstance());
        request.setProp(prop);
        NvCapture.getActivityMonitor().addRequest(req);
    }
}
