/*
 * Intercepts each OkHttp request, times it and records the result as an HttpRequestInfo handed to
 * ObbeBex.addHttpRequest. AutoTransactionApi is told about the call with code 0 before proceeding,
 * 2 when proceeding throws an IOException, and 1 after a response arrives, each time with host,
 * path and the record's hashCode. Timings depend on NvOkHttpEventListener having stored callStart
 * and responseHeadersEnd in its shared map for the same request; this class removes that entry on
 * both success and failure.
 */
package com.obbebex.api.rum;

import android.util.Log;

import com.cavisson.obbebex.app.AutoTransactionApi;
import com.cavisson.obbebex.app.NvApplication;
import com.cavisson.obbebex.app.ObbeBexConfigManager;
import com.cavisson.obbebex.app.NvCapture;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NvOKHttpInterceptor implements Interceptor {
	private static final String TAG = "NvOKHttpInterceptor";

	 public Response intercept(Chain chain) throws IOException{ 
		 if (ObbeBex.logLevel >= 4)
			 Log.d(TAG, "intercept called");
		 
		 	HttpRequestInfo httpRequestInfo = new HttpRequestInfo();
		  	Request request = chain.request();
		  	if (ObbeBex.logLevel >= 4)
		  		Log.d(TAG, "Url - "+request.url()+ "Connection  - " + chain.connection()+ "Headers - " + request.headers());
		  
		  	String path = "";
			String host = "";
		  	try {
				URL absUrl = new URL(request.url().toString());
				path = absUrl.getPath().replaceFirst("/", "");
				host = absUrl.getHost();
			} catch (Exception ex) {
				if (ObbeBex.logLevel >= 1)
					Log.e(TAG, "Exception occurred: " + ex);
			}
			// The record's hashCode is used as the identifier that ties the start, failure and end
			// notifications together.
			AutoTransactionApi.handleHttpCall((short) 0, host, path, httpRequestInfo.hashCode());
		  	Response response;
		  	try {
		  		response = chain.proceed(request);
		  	} catch (IOException e) {
		  		// A failed call leaves no timings behind
		  		NvOkHttpEventListener.okHttpEventStats.remove(chain.request());
		  		AutoTransactionApi.handleHttpCall((short) 2, host, path, httpRequestInfo.hashCode());
		  		throw e;
		  	}

		  	long endTime = System.currentTimeMillis();
		  	// Timestamps recorded by NvOkHttpEventListener for this request
		    Map<String,Long> timeTracker = NvOkHttpEventListener.okHttpEventStats.remove(chain.request());
		    long okHttpStartTime = timeTracker.get("callStart");
		    long headersReceivedTime = timeTracker.get("responseHeadersEnd");
		    // Response time runs from the listener's callStart to the moment proceed returned.
		    httpRequestInfo.setResponsetime(endTime - okHttpStartTime);
		    // The epoch is multiplied by 1000, so it is treated as seconds; with an epoch of 1000
		    // and a callStart of 1000250 ms, the start is 250.
		    httpRequestInfo.setStartTime(okHttpStartTime - NvApplication.getApp().getEpochtime()*1000L);
			httpRequestInfo.setHeadersReceivedTime(headersReceivedTime - NvApplication.getApp().getEpochtime()*1000L);
			httpRequestInfo.setRequestEndTime(endTime - NvApplication.getApp().getEpochtime()*1000L);
			AutoTransactionApi.handleHttpCall((short) 1, host, path, httpRequestInfo.hashCode());
		  	// Without an activity monitor, no record is stored, although AutoTransactionApi has
		  	// already been notified.
		  	if (NvCapture.getActivityMonitor() == null)
			  	return response;
		  	
		  	httpRequestInfo.setUrl(request.url().toString());
		  	httpRequestInfo.setStatuscode(response.code());
		  	httpRequestInfo.setStatusText(response.message());
		  	// Bytes are the body content length plus the length of the header text; OkHttp reports
		  	// the content length as -1 when it is unknown.
		  	httpRequestInfo.setBytetransferred(((response.body().contentLength() + response.headers().toString().length())));
		  	httpRequestInfo.setMethod(request.method());
			// The correlation id is read from the configured header name and becomes "" when no
			// name is configured or the header is absent.
			if (ObbeBexConfigManager.getInstance().getConfig().getMonConfig().getCorrelationIdHeader() != null) {
				String correlationId = response.header(ObbeBexConfigManager.getInstance().getConfig().getMonConfig().getCorrelationIdHeader());
				if (correlationId != null)
					httpRequestInfo.setCorrelationId(correlationId);
				else
					httpRequestInfo.setCorrelationId("");
			}
			else
				httpRequestInfo.setCorrelationId("");

		  	// The flow-path instance comes from the configured header and is reduced by
		  	// processingFlowPathInstance.
		  	httpRequestInfo.setFlowPathInstance(HttpRequestInfo.processingFlowPathInstance(response.header(ObbeBexConfigManager.getInstance().getConfig().getMonConfig().getNdHeader())));
		  	
		  	Headers resHeaders = response.headers();

			List<String> retHeaders = new ArrayList<>();
			// Only the first value of each header name is kept, formatted as "Name: value" with
			// double quotes backslash-escaped.
			for (String name : resHeaders.names()) {
				retHeaders.add(name + ": " + resHeaders.values(name).get(0).replace("\"", "\\\""));
			}
			
			httpRequestInfo.setResponseHeaders(retHeaders);

		  	ObbeBex.addHttpRequest(httpRequestInfo);
			return response;
	 }
}
