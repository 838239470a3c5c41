/*
 * Holds the library's settings: UX score switch, HTTP monitoring headers and per-activity page
 * configs. The monitor reads the activity list each time an unseen activity is created, so entries
 * added later only affect activities not yet seen.
 */
package com.cavisson.obbebex.pojo.config;

import java.util.ArrayList;
import java.util.List;

public class ObbeBexConfig {
    private NvUxScore nvUxScore = new NvUxScore();
    private MonConfig monConfig = new MonConfig();
    // Filled by the app before its activities start
    private List<NvActivityConfig> activityConfig = new ArrayList<>();

    public NvUxScore getNvUxScore() {
        return nvUxScore;
    }

    public MonConfig getMonConfig() {
        return monConfig;
    }

    public List<NvActivityConfig> getActivityConfig() {
        return activityConfig;
    }

    public static class NvUxScore {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class MonConfig {
        /**
         * Null by default; the HTTP test sets it to the header whose value it then expects as the
         * correlation id.
         */
        private String correlationIdHeader = null;
        /**
         * The response header that the HTTP test fills with the value it expects back as the flow
         * path instance.
         */
        private String ndHeader = "FlowPathInstance";

        public String getCorrelationIdHeader() {
            return correlationIdHeader;
        }

        public void setCorrelationIdHeader(String correlationIdHeader) {
            this.correlationIdHeader = correlationIdHeader;
        }

        public String getNdHeader() {
            return ndHeader;
        }
    }
}
