/*
 * Carries the timing, status, size, header and payload details of one HTTP exchange, filled in
 * through setters after the exchange completes. Most fields start with defaults (200, "OK", GET,
 * zero counts) that hold until a setter replaces them. Time fields use -1 to mean not yet
 * recorded. The static helper reduces a flow-path header value to its leading segment, or to an
 * empty string.
 */
package com.obbebex.api.rum;

import java.util.List;

public class HttpRequestInfo {
	String url;
	/**
	 * The status code, status text and method defaults remain in place for any record whose
	 * setters are never called.
	 */
	int statuscode = 200;
	String correlationId;
	String statusText = "OK";
	String method = "GET";
	long bytetransferred = 0;
	/**
	 * A value of -1 means the response time was never measured.
	 */
	long responsetime = -1;
	long startTime = -1;
	/**
	 * The string "-1" is the default until the interceptor stores the processed header value,
	 * which may be empty.
	 */
	String flowPathInstance = "-1";
	int exceptionCount = 0;
	List<String> responseHeaders;
	String requestPayload = null;
	String responsePayload = null;
	
	public long getHeadersReceivedTime() {
		return headersReceivedTime;
	}

	public void setHeadersReceivedTime(long headersReceivedTime) {
		this.headersReceivedTime = headersReceivedTime;
	}

	public long getRequestEndTime() {
		return requestEndTime;
	}

	public void setRequestEndTime(long requestEndTime) {
		this.requestEndTime = requestEndTime;
	}

	/**
	 * Both stay at -1 until set and are declared here, after the accessors that use them.
	 */
	long headersReceivedTime = -1;
	long requestEndTime = -1;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public long getBytetransferred() {
		return bytetransferred;
	}

	public void setBytetransferred(long bytetransferred) {
		this.bytetransferred = bytetransferred;
	}

	public long getResponsetime() {
		return responsetime;
	}

	public void setResponsetime(long responsetime) {
		this.responsetime = responsetime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getFlowPathInstance() {
		return flowPathInstance;
	}

	public void setFlowPathInstance(String flowPathInstance) {
		this.flowPathInstance = flowPathInstance;
	}

	public int getExceptionCount() {
		return exceptionCount;
	}
	
	
	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setExceptionCount(int exceptionCount) {
		this.exceptionCount = exceptionCount;
	}

	public List<String> getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders(List<String> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public String getRequestPayload() {
		return requestPayload;
	}

	public void setRequestPayload(String requestPayload) {
		this.requestPayload = requestPayload;
	}

	public String getResponsePayload() {
		return responsePayload;
	}

	public void setResponsePayload(String responsePayload) {
		this.responsePayload = responsePayload;
	}

	/**
	 * Stamps the start with wall-clock milliseconds; the interceptor later overwrites it with an
	 * offset from the app epoch.
	 */
	public HttpRequestInfo() {
		this.startTime = System.currentTimeMillis();
	}
	
	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	// IMP - This will replace flowpathinstance with empty string for url other
	// than main url
	public static String processingFlowPathInstance(String flowPath) {
		try {
			String[] str;

			if (flowPath == null)
				return "";

			// The value is split on "-" and fields 2 and 3 are read as longs; "abc-x-9-0" gives ""
			// because field 3 is 0 and field 2 is 9, while "abc-x-5-0" gives "abc".
			str = flowPath.split("-");

			long pathflag = Long.parseLong(str[3]);
			long urlcomponent = Long.parseLong(str[2]);

			if ((pathflag == 0) && ((urlcomponent == 9) || (urlcomponent == 10))) {
				return "";
			}
			return str[0];

		} catch (Exception ex) {
			// Fewer than four parts or a non-numeric field throws, which lands here and yields "".
			ex.printStackTrace();
			return "";
		}
	}

}
