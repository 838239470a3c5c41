/*
 * Records wall-clock milliseconds for call start and for the end of response headers in a static
 * map keyed by Request, which NvOKHttpInterceptor reads and removes. callStart always replaces any
 * existing entry, and responseHeadersEnd adds to it.
 */
package com.obbebex.api.rum;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Request;
import okhttp3.Response;

public class NvOkHttpEventListener extends EventListener {
    /**
     * The outer map is concurrent, but each inner map is a plain HashMap.
     */
    public static ConcurrentHashMap<Request, Map<String, Long>> okHttpEventStats =
            new ConcurrentHashMap<Request, Map<String, Long>>();

    @Override
    public void callStart(Call call) {
        Map eventTimes = new HashMap<String, Long>();
        eventTimes.put("callStart", System.currentTimeMillis());
        okHttpEventStats.put(call.request(), eventTimes);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // If no callStart entry exists, a new map is created, so the entry lacks "callStart".
        Map eventTimes = okHttpEventStats.get(call.request());
        if(eventTimes == null)
            eventTimes = new HashMap<String, Long>();
        eventTimes.put("responseHeadersEnd", System.currentTimeMillis());
        okHttpEventStats.put(call.request(), eventTimes);
    }
}
