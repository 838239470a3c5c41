/*
 * Holds one activity's settings: the class name the monitor matches on, the page id stamped on its
 * requests, and a webview flag. The test expects a webview activity's page change to keep the page
 * instance and UX score.
 */
package com.cavisson.obbebex.pojo.config;

public class NvActivityConfig {
    private String activityName;
    private int pageId;
    private boolean webviewActivity;

    public NvActivityConfig(String activityName, int pageId, boolean webviewActivity) {
        this.activityName = activityName;
        this.pageId = pageId;
        this.webviewActivity = webviewActivity;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isWebviewActivity() {
        return webviewActivity;
    }
}
