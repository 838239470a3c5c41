/*
 * Times HTTP calls by a caller-chosen id. Phase 0 stores a start time; any later phase removes it,
 * and only phase 1 keeps the elapsed milliseconds under "host/path" in a map any thread may read.
 */
package com.cavisson.obbebex.app;

import android.util.Log;

import com.obbebex.api.rum.ObbeBex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AutoTransactionApi {
    private static final String TAG = "AutoTransactionApi";

    // Start times of open calls, by id
    private static final Map<Integer, Long> openCalls = new ConcurrentHashMap<>();
    // Duration in ms of the last call to each "host/path"
    private static final Map<String, Long> transactions = new ConcurrentHashMap<>();

    public static Map<String, Long> getTransactions() {
        return transactions;
    }

    // Phase 0 opens the call under id; phase 1 closes it and records its duration; phase 2 drops a failed call
    public static void handleHttpCall(short phase, String host, String path, int id) {
        if (ObbeBex.logLevel >= 4)
            Log.d(TAG, "handleHttpCall called");

        if (phase == 0) {
            openCalls.put(id, System.currentTimeMillis());
            return;
        }
        // Phases 1 and 2 both remove the start, so a repeated close or an unknown id finds null
        // and records nothing. A call opened at 1000 ms and closed at 1250 ms stores 250,
        // replacing the key's earlier value.
        Long start = openCalls.remove(id);
        if (start != null && phase == 1)
            transactions.put(host + "/" + path, System.currentTimeMillis() - start);
    }
}
