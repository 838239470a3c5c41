/*
 * Describes one queued event request: a code saying which kind it is, plus a data object. ReqData
 * declares no members, so readers cast getReqData() to EventRequest, as NvUserAction builds it and
 * the tests read it. The same EventRequest fields serve API events, user actions and page events,
 * and only the contents of prop differ.
 */
package com.cavisson.obbebex.service;

import java.util.Map;

// Each kind of request has its REQCODE; an EventRequest carries the data of all three
public class NvRequest {
    public enum REQCODE { APIEVENT, USERACTION, EVENT }

    private REQCODE reqCode;
    private ReqData reqData;

    public REQCODE getReqCode() {
        return reqCode;
    }

    public void setReqCode(REQCODE reqCode) {
        this.reqCode = reqCode;
    }

    public ReqData getReqData() {
        return reqData;
    }

    public void setReqData(ReqData reqData) {
        this.reqData = reqData;
    }

    public static class ReqData {
        public static class EventRequest extends ReqData {
            private String evName;
            private String sessionId;
            private int pageId;
            /**
             * Milliseconds since the Unix epoch, as NvUserAction sets it.
             */
            private long timestamp;
            /**
             * The page instance counter as it stood when the request was built.
             */
            private int pageInstance;
            private Map<String, Object> prop;

            public String getEvName() {
                return evName;
            }

            public void setEvName(String evName) {
                this.evName = evName;
            }

            public String getSessionId() {
                return sessionId;
            }

            public void setSessionId(String sessionId) {
                this.sessionId = sessionId;
            }

            public int getPageId() {
                return pageId;
            }

            public void setPageId(int pageId) {
                this.pageId = pageId;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public int getPageInstance() {
                return pageInstance;
            }

            public void setPageInstance(int pageInstance) {
                this.pageInstance = pageInstance;
            }

            public Map<String, Object> getProp() {
                return prop;
            }

            /**
             * Keeps the caller's map itself, so later changes to that map show in the request;
             * NvUserAction makes a fresh map for each call.
             */
            public void setProp(Map<String, Object> prop) {
                this.prop = prop;
            }
        }
    }
}
