/*
 * Exposes helpers that feed custom events, user actions, screen captures and page navigation into
 * the monitoring pipeline, plus public calls to hide or reveal views during capture. Event and
 * blackout calls go through the activity monitor from NvCapture, and user actions, captures and
 * navigation events go through NvUserAction and NvPageDump. Navigation handling updates the shared
 * application state (page id, page instance, snapshot instance, activity name, view load time)
 * before it logs a page start and captures the screen.
 */
package com.obbebex.api.rum;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.cavisson.obbebex.app.NvActivityLifeCycleMonitor;
import com.cavisson.obbebex.app.NvApplication;
import com.cavisson.obbebex.app.ObbeBexConfigManager;
import com.cavisson.obbebex.app.NvCapture;
import com.cavisson.obbebex.app.NvPageDump;
import com.cavisson.obbebex.app.NvUserAction;
import com.cavisson.obbebex.pojo.config.NvActivityConfig;
import com.cavisson.obbebex.service.NvRequest;

import java.util.Map;

public class NvAPIRum {

    private static final String TAG = "NvAPIRum";
  	
    protected void addNvEvent(String name, Map<String, Object> tags) {
     	// Debug logging in this class is emitted only when ObbeBex.logLevel is at least 4.
     	if (ObbeBex.logLevel >= 4)
    		Log.d(TAG, "addNvEvent called");
      	
  	  // Builds an APIEVENT request stamped with the current session, page id, page instance and
  	  // wall-clock time, then queues it on the activity monitor.
  	  NvRequest req = new NvRequest();
  	  NvRequest.ReqData.EventRequest request = new NvRequest.ReqData.EventRequest();
  	  req.setReqCode(NvRequest.REQCODE.APIEVENT);
  	  req.setReqData(request);
  	  request.setEvName(name);
  	  request.setSessionId(NvApplication.getApp().getSessId());
	  request.setPageId(NvApplication.getApp().getPageId());
	  request.setTimestamp(System.currentTimeMillis());
	  request.setPageInstance(NvApplication.getpageInstance());
      // The caller's tags map is attached as the event properties.
      request.setProp(tags);
  	  NvCapture.getActivityMonitor().addRequest(req);
  	  
  	  // These built-in events do not count as errors in the UX score
  	  if(name.equals("userSegmentMask") || name.equals("LoginID") || name.equals("SessionID") || name.equals("OrderTotal") || name.equals("transactionID") || name.equals("StoreInfo")){
  		  
  	  }
  	  else
  		NvApplication.getApp().addUxScore("Error", "");
    }
    
    protected void addUserAction(Activity activity, View view, String uaType, String uaName) {
   
    	if (ObbeBex.logLevel >= 4)
    		Log.d(TAG, "addUserAction called");
    	
    	new NvUserAction().logUserAction(activity, view, uaType, uaName);   	
    }

    protected void captureScreen(Activity activity, String path) {
      	if (ObbeBex.logLevel >= 4)
    		Log.d(TAG, "captureScreen called");
  		
    	new NvPageDump().savePageDump(activity, path, true);
    }
    
    
    protected void navPageHandling(long triggerTime, String activityName, String path)
    {
     	if (ObbeBex.logLevel >= 4)
    		Log.d(TAG, "navPageHandling called");
    	
    	NvApplication app = NvApplication.getApp();
    	
		// Page id and webview status both come from the configuration for the named activity.
		NvActivityConfig ac = NvActivityLifeCycleMonitor.getActivityInfo(activityName);
		boolean webViewType = ac.isWebviewActivity();
		int pageId = ac.getPageId();
		app.setPageId(pageId);
		// Only non-webview pages start a new page instance and, when UX scoring is enabled, emit
		// and reset the UX score, so webview activities stay in the current instance.
		if(!webViewType){
			if(ObbeBexConfigManager.getInstance().getConfig().getNvUxScore().isEnabled()){
				// The UxS event is logged before resetUxScore runs.
				new NvUserAction().logEventRequest("UxS");
				app.resetUxScore();
			}
			app.incrementPageInstance();
		}
		
		// The snapshot instance is set to -1 for each navigation, including webview pages.
		app.setSnapShotInstance(-1);
		NvApplication.setActName(activityName);
		NvApplication.setViewloadtime(triggerTime);
		
		new NvUserAction().logEventRequest("PageStart");
		
		// The capture uses the activity held by NvActivityLifeCycleMonitor.act rather than a
		// parameter, and it happens after PageStart is logged.
		captureScreen(NvActivityLifeCycleMonitor.act, path);
    }
    
    
    //This function call will mark the view as "SENSITIVE"
    //Views marked as sensitive will be hidden during the capture process
    public void markSensitive(int id) {
      	if (ObbeBex.logLevel >= 4)
    		Log.d(TAG, "markSensitive called");
    	
    	// Adds the view id to the activity monitor's blackout list.
    	NvCapture.getActivityMonitor().addToBlackoutList(id);
    };
    
    //This function call will mark the view as "NON SENSITIVE"
    //Views marked as nonsensitive will be visible during the capture process
    public void unmarkSensitive(int id) {
       	if (ObbeBex.logLevel >= 4)
    		Log.d(TAG, "unmarkSensitive called");
    	
    	// Removes the view id from the same blackout list.
    	NvCapture.getActivityMonitor().removeFromBlackoutList(id);
    }
}
