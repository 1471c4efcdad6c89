/*
 * Drives PelrovoWebViewClient through a WebView subclass that records scripts instead of running
 * them, plays the page's side of the JavaScript bridge by hand, and then checks what reaches the
 * collector. load sets up an activity, attaches the client, fires the page-load callbacks and
 * loads a URL. Page.send raises the queue signal, checks that the client asked for the queue, and
 * hands a JSON queue back through the recorded callback. The first test sends a registration
 * reply, ajax, JS errors, page timings and metrics from two WebViews over three pages, hides the
 * UI and inspects the uploaded sections; the second sends unknown handler names and malformed
 * queues.
 */
package com.blueware.agent.android.util;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.blueware.agent.android.AjaxDataQueue;
import com.pelrovo.example.DetailActivity;
import com.pelrovo.example.ExampleApplication;
import com.pelrovo.example.MainActivity;

import collector.CollectorStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.blueware.agent.android.BlueWareTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host sets PelrovoWebViewClient on its WebView; Robolectric's WebView runs no JavaScript, so
 * the test answers as the page would: it signals the queue and returns the queue's JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class WebViewBridgeTest {
    /**
     * The URL the page loads to say that messages are waiting; shouldOverrideUrlLoading must claim
     * it.
     */
    private static final String QUEUE_SIGNAL = "oneapmexec://__PELROVO_WEBVIEW_QUEUE_MESSAGE__";
    /**
     * The prefix of every script the agent uses to pass a message into the page; received strips
     * it to reach the quoted message.
     */
    private static final String TO_PAGE = "WebViewJavascriptBridge._handleMessageFromObjC(";
    /**
     * The id the agent gives the WebView in MainActivity, as its registration message carries it;
     * the page repeats it in each report.
     */
    private static final String ID = "WebView@MainActivity";
    /**
     * The same kind of id for the WebView in DetailActivity, so its uploads can be told apart from
     * MainActivity's.
     */
    private static final String DETAIL_ID = "WebView@DetailActivity";
    private static CollectorStub collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    /** The page: it keeps each script it is given, and the callback for its result. */
    static class Page extends WebView {
        /**
         * scripts and callbacks grow together, so the same index pairs a script with the callback
         * for its result.
         */
        final List<String> scripts = new ArrayList<>();
        final List<ValueCallback<String>> callbacks = new ArrayList<>();
        /**
         * Set by load right after construction, since send needs it to raise the signal.
         */
        PelrovoWebViewClient client;

        Page(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            callbacks.add(callback);
        }

        /** Signals pending messages, and answers the queue fetch with them, as evaluateJavascript would. */
        void send(String queue) {
            // A return of true means the client took the signal as a bridge message and not as a
            // page to load.
            assertTrue(client.shouldOverrideUrlLoading(this, QUEUE_SIGNAL));
            // Runs what the client posted to the main looper; after that, the last script it
            // issued must be the queue fetch.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("WebViewJavascriptBridge._fetchQueue()", scripts.get(scripts.size() - 1));
            // JSONObject.quote turns the queue into a JSON string literal, the form
            // evaluateJavascript hands back; null stands for a page that returns nothing.
            callbacks.get(callbacks.size() - 1).onReceiveValue(queue == null ? null : JSONObject.quote(queue));
            // Idling again lets the client finish handling the queue, including its replies and
            // any injected scripts, before the caller asserts.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The messages the agent sent to the page's bridge. */
        List<JSONObject> received() throws Exception {
            List<JSONObject> messages = new ArrayList<>();
            for (String script : scripts) {
                if (script.startsWith(TO_PAGE)) {
                    // Each such script is the prefix, a quoted JSON string and a closing ");", so
                    // the last two characters are dropped; wrapping the rest as a one-element JSON
                    // array unquotes it, and the string inside is then parsed as the message.
                    String quoted = script.substring(TO_PAGE.length(), script.length() - 2);
                    messages.add(new JSONObject(new JSONArray("[" + quoted + "]").getString(0)));
                }
            }
            return messages;
        }
    }

    private static Page load(Class<? extends Activity> activity, String url) {
        // The activity is set up first so that the WebView is created with it as its context.
        Page page = new Page(Robolectric.buildActivity(activity).setup().get());
        page.client = new PelrovoWebViewClient(page);
        page.setWebViewClient(page.client);
        // Fires the client's page-load callbacks through Robolectric's shadow; after them the
        // bridge and JS-error scripts are present but the hook script is not yet.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(url);
        // Runs whatever the load posted to the main looper before the page is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void pageReportsReachTheCollector() throws Exception {
        Page page = load(MainActivity.class, "https://shop.example/index.html");
        assertTrue(page.scripts.contains(WebViewScripts.getProtocoString()));
        assertTrue(page.scripts.contains(WebViewScripts.getJsErrorStr()));
        assertFalse(page.scripts.contains(WebViewScripts.getHookString()));
        // The agent's first message to the page is the registration, whose callbackId the page
        // must answer.
        JSONObject register = page.received().get(0);
        assertEquals("registerOnepmWebViewIdHandler", register.getString("handlerName"));
        assertEquals(ID, new JSONObject(register.getString("data")).getString("webviewId"));

        // The queue holds, in order, the registration reply keyed by that callbackId, an ajax
        // report, two JS errors as positional arrays, the page timings, the WebView total and a
        // script metric.
        page.send(new JSONArray()
                .put(new JSONObject().put("responseId", register.getString("callbackId"))
                        .put("responseData", new JSONObject().put("register", "suc")))
                .put(message("ajaxDataHandler", new JSONObject().put("url", "https://api.example/cart")
                        .put("method", "POST").put("status", "500").put("time", "812")))
                .put(message("JsErrorHandler", new JSONArray().put(ID).put("https://shop.example/app.js")
                        .put("1700000000").put("TypeError").put("cart is undefined").put("").put("UA").put("en")))
                // a WebView without navigator.language: the page's script sends null for it
                .put(message("JsErrorHandler", new JSONArray().put(ID).put("https://shop.example/app.js")
                        .put("1700000001").put("Error").put("Script error.").put("unknown").put("UA").put(JSONObject.NULL)))
                .put(pageContent(ID, "https://shop.example/index.html"))
                .put(message("addTotalWebViewSummary", new JSONObject()
                        .put("total_webview_summary", "2500").put("webviewId", ID)))
                .put(message("addScriptMetric", new JSONObject().put("count", "1").put("exclusive", "1200")
                        .put("max", "1200").put("min", "1200").put("sum_of_squares", "0").put("total", "1200")
                        .put("webviewId", ID)))
                .toString());
        // the page's answer to the registration injects the hook and performance scripts
        assertTrue(page.scripts.contains(WebViewScripts.getHookString()));
        assertTrue(page.scripts.contains(WebViewScripts.getPerformanceString()));
        // the same WebView goes on to another page
        page.loadUrl("https://shop.example/cart.html");
        shadowOf(Looper.getMainLooper()).idle();
        page.send(new JSONArray().put(pageContent(ID, "https://shop.example/cart.html")).toString());
        // a WebView of another activity reports another page
        Page detail = load(DetailActivity.class, "https://shop.example/detail.html");
        detail.send(new JSONArray().put(pageContent(DETAIL_ID, "https://shop.example/detail.html")).toString());

        // the user leaves the app
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // The upload runs off the test thread, so this polls every 50 ms for up to 10 s until both
        // WebViews' page entries are there.
        JSONArray pages = uploaded(collector, "pageTimings");
        for (long end = System.currentTimeMillis() + 10000; pages.length() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            pages = uploaded(collector, "pageTimings");
        }
        assertEquals(2, pages.length());
        for (int i = 0; i < 2; i++) {
            // In each entry, position 0 holds the ids, 1 the page URLs, 2 the resources and 3 the
            // guids; for ID, the URLs are index.html at 0 and cart.html at 1.
            JSONArray pageSummary = pages.getJSONArray(i).getJSONArray(0);
            String id = pageSummary.getJSONArray(0).getString(0);
            // The two entries can come in either order, so the expected URL is chosen by the id.
            String url = id.equals(ID) ? "https://shop.example/index.html" : "https://shop.example/detail.html";
            assertEquals(url, pageSummary.getJSONArray(1).getJSONArray(0).getString(0));
            assertEquals(url + ".js", pageSummary.getJSONArray(2).getJSONObject(0).getString("name"));
            assertEquals("guid-" + id, pageSummary.getJSONArray(3).getString(0));
            if (id.equals(ID)) {
                assertEquals("https://shop.example/cart.html", pageSummary.getJSONArray(1).getJSONArray(1).getString(0));
                assertEquals("https://shop.example/cart.html.js", pageSummary.getJSONArray(2).getJSONObject(1).getString("name"));
            }
        }
        JSONArray ajaxes = uploaded(collector, "ajax");
        // Other reports may come first in the list, so the last ajax entry is the one from this
        // page.
        JSONObject ajax = ajaxes.getJSONObject(ajaxes.length() - 1);
        assertEquals("https://api.example/cart", ajax.getString("url"));
        assertEquals("500", ajax.getString("status"));
        JSONArray jsError = uploaded(collector, "jsErrors").getJSONArray(0);
        assertEquals(ID, jsError.getString(0));
        assertEquals("https://shop.example/app.js", jsError.getString(1));
        // Position 7 of the second JS error is the language the page sent as null, and it stays
        // null in the upload.
        assertTrue(uploaded(collector, "jsErrors").getJSONArray(1).isNull(7));
        JSONObject metric = uploaded(collector, "metrics").getJSONObject(0);
        assertEquals("Mobile/Summary/WebView", metric.getString("name"));
        // The summary of "2500" arrives as 2.5, and the script total of "1200" below as 1.2, each
        // divided by 1000.
        assertEquals(2.5, metric.getDouble("total"), 0);
        JSONObject script = uploaded(collector, "metrics").getJSONObject(1);
        assertEquals("Method/" + ID + "/JS", script.getString("name"));
        assertEquals(1.2, script.getDouble("total"), 0);
    }

    @Test
    public void unknownNamesGetTheDefaultReplyAndMalformedInputIsDropped() throws Exception {
        // Any message already sent, such as the registration, is counted so that only the new ones
        // are compared.
        Page page = load(MainActivity.class, "https://shop.example/other.html");
        int sent = page.received().size();
        // Neither a null queue nor a truncated JSON queue may make the agent send anything to the
        // page.
        page.send(null);
        page.send("[{\"handlerName\":");
        assertEquals(sent, page.received().size());

        // An unknown handler with a callbackId, a JS error whose data is not JSON, and an ajax
        // report behind it.
        page.send(new JSONArray()
                .put(message("noSuchHandler", "hello").put("callbackId", "cb_7"))
                .put(message("JsErrorHandler", "not json"))
                .put(message("ajaxDataHandler", new JSONObject().put("url", "https://api.example/after")))
                .toString());
        List<JSONObject> received = page.received();
        // Exactly one new message goes to the page: the default reply to the unknown handler.
        assertEquals(sent + 1, received.size());
        JSONObject reply = received.get(sent);
        assertEquals("cb_7", reply.getString("responseId"));
        assertEquals(" default handler in java recv msg :hello", reply.getString("responseData"));
        // the malformed error report does not stop the message after it
        JSONArray ajax = AjaxDataQueue.getInstance().asJsonArray();
        assertEquals("https://api.example/after", ajax.getJSONObject(ajax.length() - 1).getString("url"));
    }

    /** The timings of a page, and of the one resource it loaded, as the performance script sends them. */
    private static JSONObject pageContent(String id, String url) throws Exception {
        // The navigation timing starts at 1000 and completes at 3500, and the single resource is
        // the page URL plus ".js", which the upload checks match.
        JSONObject timing = new JSONObject().put("url", url).put("navigationStart", 1000).put("domComplete", 3500);
        JSONObject resource = new JSONObject().put("name", url + ".js").put("duration", 120);
        return message("fetchPageContent", new JSONObject().put("navigationTiming", timing)
                .put("resourceTiming", new JSONArray().put(resource)).put("hasResourceTiming", true)
                .put("blueWareGuid", "guid-" + id).put("webviewId", id));
    }

    /**
     * Every bridge message is a handler name plus its data, which may be an object, an array or a
     * plain string.
     */
    private static JSONObject message(String handlerName, Object data) throws Exception {
        return new JSONObject().put("handlerName", handlerName).put("data", data);
    }
}
