/*
 * Robolectric tests that run NvApplication as the app and check what the public API queues and
 * records. They cover learned activities, API events, user actions, black-out in page dumps, page
 * changes for normal and webview activities, a captured HTTP call and the flow path instance rule.
 * Most checks read the monitor's request queue by position through queued and event. The HTTP test
 * sets a header in the shared configuration and sets it back to null afterwards, so later tests
 * see the default.
 */
package com.obbebex.api.rum;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.cavisson.obbebex.app.*;
import com.cavisson.obbebex.pojo.config.NvActivityConfig;
import com.cavisson.obbebex.pojo.config.ObbeBexConfig;
import com.cavisson.obbebex.service.NvRequest;
import com.cavisson.obbebex.service.NvRequest.ReqData.EventRequest;

import java.net.InetAddress;
import java.util.*;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NvApplication.class)
public class NvAPIRumTest {
    public static class WebActivity extends Activity {}

    private final NvAPIRum rum = new NvAPIRum();
    private final ObbeBexConfig config = ObbeBexConfigManager.getInstance().getConfig();

    private Object queued(int index) {
        // Copies the queue into a list so it can be indexed; the queue's insertion order sets the
        // indexes.
        return new ArrayList<>(NvCapture.getActivityMonitor().getRequests()).get(index);
    }

    // The request queued at index, checked for its code, name, session and time
    private EventRequest event(int index, NvRequest.REQCODE reqCode, String name) {
        NvRequest req = (NvRequest) queued(index);
        EventRequest e = (EventRequest) req.getReqData();
        // Joining the three expected and three actual fields checks them in one assertion.
        assertEquals(reqCode + name + NvApplication.getApp().getSessId(), req.getReqCode() + e.getEvName() + e.getSessionId());
        // A timestamp within 5000 ms of now passes.
        assertEquals(System.currentTimeMillis(), e.getTimestamp(), 5000);
        return e;
    }

    @Test
    public void startLearnsActivities() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no configured entry, the first learned activity gets an id of at least 1, since the
        // fallback is one above the highest id in use.
        assertTrue(NvActivityLifeCycleMonitor.getActivityInfo(Activity.class.getName()).getPageId() > 0);
        assertSame(activity, NvActivityLifeCycleMonitor.act);
        // Epoch time is in seconds, so a 5 s margin is allowed.
        assertEquals(System.currentTimeMillis() / 1000, NvApplication.getApp().getEpochtime(), 5);
    }

    @Test
    public void apiEventIsQueuedAndBuiltInNamesAreNoErrors() {
        Map<String, Object> tags = Collections.singletonMap("amount", 12);
        // The test expects "LoginID" to add no UX score entry, and "Checkout" to add one "Error"
        // entry.
        rum.addNvEvent("LoginID", tags);
        assertTrue(NvApplication.getApp().getUxScore().isEmpty());
        NvApplication.getApp().setPageId(3);
        rum.addNvEvent("Checkout", tags);
        assertEquals(1, NvApplication.getApp().getUxScore().get("Error").size());
        // Index 1, because the first call queued at index 0.
        EventRequest e = event(1, NvRequest.REQCODE.APIEVENT, "Checkout");
        assertEquals(3, e.getPageId());
        assertEquals(NvApplication.getpageInstance(), e.getPageInstance());
        assertEquals(tags, e.getProp());
    }

    @Test
    public void userActionIsQueued() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setId(7);
        rum.addUserAction(activity, view, "click", "buy");
        Map<String, Object> prop = event(0, NvRequest.REQCODE.USERACTION, "buy").getProp();
        assertEquals(Arrays.asList("click", 7, Activity.class.getName()),
                Arrays.asList(prop.get("uaType"), prop.get("viewId"), prop.get("activityName")));
    }

    @Test
    public void sensitiveViewIsPaintedOverInDumpsOnly() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        View view = new View(controller.get());
        view.setId(5);
        view.setBackgroundColor(Color.GREEN);
        // A fixed 100×100 view, so the pixel 10 px inside its top-left corner is inside it.
        controller.get().setContentView(view, new LayoutParams(100, 100));
        Activity activity = controller.start().resume().visible().get();
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        String path = "target/dump.png";
        rum.markSensitive(5);
        rum.captureScreen(activity, path);
        // Black while id 5 is marked; the same pixel shows the view's green again once it is
        // unmarked.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(path).getPixel(pos[0] + 10, pos[1] + 10));
        rum.unmarkSensitive(5);
        rum.captureScreen(activity, path);
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(path).getPixel(pos[0] + 10, pos[1] + 10));
    }

    @Test
    public void navigationEndsPageAndStartsNext() {
        Robolectric.buildActivity(Activity.class).setup();
        NvApplication app = NvApplication.getApp();
        app.addUxScore("Error", "");
        app.setSnapShotInstance(3);
        int pageInstance = NvApplication.getpageInstance();
        String name = Activity.class.getName(), path = "target/page.png";
        // Expects a "UxS" event carrying the old score, then a "PageStart" event. The score list
        // for "Error" must still hold the "" entry, which the copy in logEventRequest keeps.
        rum.navPageHandling(1234, name, path);
        Map<String, Object> uxs = event(0, NvRequest.REQCODE.EVENT, "UxS").getProp();
        assertEquals(Collections.singletonList(""), ((Map<?, ?>) uxs.get("uxScore")).get("Error"));
        EventRequest start = event(1, NvRequest.REQCODE.EVENT, "PageStart");
        assertEquals(NvActivityLifeCycleMonitor.getActivityInfo(name).getPageId(), start.getPageId());
        // The page instance goes up by one, the new page starts with an empty score, and the
        // snapshot instance is reset to -1.
        assertEquals(pageInstance + 1, start.getPageInstance());
        assertEquals(Arrays.asList(name, 1234L, Collections.emptyMap()), Arrays.asList(start.getProp().get("activityName"),
                start.getProp().get("viewloadtime"), start.getProp().get("uxScore")));
        assertEquals(-1, app.getSnapShotInstance());
        assertNotNull(BitmapFactory.decodeFile(path));
    }

    @Test
    public void webviewNavigationKeepsPageInstanceAndScore() {
        String name = WebActivity.class.getName();
        // The entry is added before the activity is created, because the monitor reads the
        // configuration only on first creation.
        config.getActivityConfig().add(new NvActivityConfig(name, 42, true));
        Robolectric.buildActivity(WebActivity.class).setup();
        NvApplication.getApp().addUxScore("Error", "");
        int pageInstance = NvApplication.getpageInstance();
        rum.navPageHandling(1, name, "target/web.png");
        // Index 0: for a webview activity no "UxS" event is expected before "PageStart", and the
        // page instance and score stay unchanged.
        EventRequest start = event(0, NvRequest.REQCODE.EVENT, "PageStart");
        assertEquals(42, start.getPageId());
        assertEquals(pageInstance, start.getPageInstance());
        assertFalse(NvApplication.getApp().getUxScore().isEmpty());
    }

    @Test
    public void httpCallIsCaptured() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("hello")
                .addHeader(config.getMonConfig().getNdHeader(), "77-x-5-0").addHeader("X-Corr", "c1"));
        // Port 0 takes any free port; server.url() reports it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        config.getMonConfig().setCorrelationIdHeader("X-Corr");
        new OkHttpClient.Builder().addInterceptor(new NvOKHttpInterceptor()).eventListener(new NvOkHttpEventListener())
                .build().newCall(new Request.Builder().url(server.url("/api/v1/items")).build()).execute().close();
        // Set back to null because the configuration is shared.
        config.getMonConfig().setCorrelationIdHeader(null);
        server.shutdown();
        HttpRequestInfo info = (HttpRequestInfo) queued(0);
        assertEquals(server.url("/api/v1/items") + " GET 200 OK c1 77", info.getUrl() + " " + info.getMethod() + " "
                + info.getStatuscode() + " " + info.getStatusText() + " " + info.getCorrelationId() + " " + info.getFlowPathInstance());
        assertTrue(info.getResponseHeaders().contains("X-Corr: c1"));
        // The body "hello" is 5 bytes. The expected byte count is the body plus the response
        // header lines joined with newlines, plus 1.
        assertEquals(5 + String.join("\n", info.getResponseHeaders()).length() + 1, info.getBytetransferred());
        // Session start is in seconds, so it is scaled to milliseconds. The call's times are
        // expected as milliseconds since session start, in order, and not past now.
        long sinceEpoch = System.currentTimeMillis() - NvApplication.getApp().getEpochtime() * 1000;
        assertTrue(0 <= info.getStartTime() && info.getStartTime() <= info.getHeadersReceivedTime()
                && info.getHeadersReceivedTime() <= info.getRequestEndTime() && info.getRequestEndTime() <= sinceEpoch);
        assertEquals(info.getRequestEndTime() - info.getStartTime(), info.getResponsetime());
        // The transaction key has the "host/path" form that AutoTransactionApi builds.
        assertTrue(AutoTransactionApi.getTransactions().containsKey(server.getHostName() + "/api/v1/items"));
    }

    @Test
    public void flowPathInstanceRules() {
        // The expected results cover the same leading fields ending in 0 versus 1, a null header,
        // and a header with only three fields.
        assertEquals("", HttpRequestInfo.processingFlowPathInstance("77-x-9-0"));
        assertEquals("77", HttpRequestInfo.processingFlowPathInstance("77-x-9-1"));
        assertEquals("", HttpRequestInfo.processingFlowPathInstance(null));
        assertEquals("", HttpRequestInfo.processingFlowPathInstance("77-x-y"));
    }
}
