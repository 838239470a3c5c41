/*
 * Holds, eagerly built, the one configuration object the whole library shares. Callers change that
 * object in place, so a change is seen by every reader, including other tests in the same run.
 */
package com.cavisson.obbebex.app;

import com.cavisson.obbebex.pojo.config.ObbeBexConfig;

public class ObbeBexConfigManager {
    private static final ObbeBexConfigManager instance = new ObbeBexConfigManager();
    private final ObbeBexConfig config = new ObbeBexConfig();

    public static ObbeBexConfigManager getInstance() {
        return instance;
    }

    public ObbeBexConfig getConfig() {
        return config;
    }
}
