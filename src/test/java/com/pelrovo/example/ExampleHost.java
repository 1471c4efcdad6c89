package com.pelrovo.example;

import android.content.ComponentCallbacks2;
import android.os.Looper;
import android.webkit.WebView;

import com.blueware.agent.android.crashes.CrashReporter;
import com.blueware.agent.android.harvest.MetricHarvester;
import com.blueware.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.blueware.agent.android.instrumentation.okhttp2.OkHttp2PatcherInstrumentation;
import com.blueware.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.blueware.agent.android.instrumentation.socket.SocketInstrumentation;
import com.blueware.agent.android.util.PelrovoWebViewClient;
import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.SslSettings;
import com.pelrovo.agent.android.core.TrustingSocketFactory;
import com.pelrovo.agent.android.module.analysis.AnalysisConstants;
import com.pelrovo.agent.android.module.analysis.HideTimeConfig;
import com.pelrovo.agent.android.module.anr.AnrBean;
import com.pelrovo.agent.android.module.anr.AnrConstants;
import com.pelrovo.agent.android.module.anr.SystemAnr;
import com.pelrovo.agent.android.module.events.util.EventConfig;
import com.pelrovo.agent.android.module.events.util.EventHttpSender;
import com.pelrovo.agent.android.module.health.HealthCacheStore;
import com.squareup.okhttp.OkUrlFactory;

import collector.CollectorStub;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example host under Robolectric against stubs/collector, which prints what it receives:
 * mvn -q test -Dtest=ExampleHost
 * The system's side of an ANR (the error-state list, a trace file written) is played by SystemAnr.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, shadows = {SystemAnr.ErrorStates.class, SystemAnr.ClosedFiles.class})
public class ExampleHost {
    private static CollectorStub collector;
    private static File anrFolder;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
        anrFolder = Files.createTempDirectory("anr").toFile();
        AnrConstants.ANR_TRACE_PATH = anrFolder.getPath() + "/";
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    @Test
    public void run() throws Exception {
        System.out.println("agent started in the example host; collector at " + collector.address());
        httpRequests();
        sockets();
        webViewPage();
        sessions();
        // the user leaves the app: the sessions and the performance data go up
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        collector.await(AnalysisConstants.ANALYSIS_URI, 1, 10000);
        collector.await(MetricHarvester.SEND_URI, 1, 10000);
        anr();
        health();
        eventsAndTls();
        crash();
        System.out.println("collector received " + collector.received().size() + " request(s)");
    }

    /** The host's HTTP calls, made through the agent's call-site methods. */
    private void httpRequests() throws Exception {
        String url = "http://" + collector.address() + "/host/hello";
        okhttp3.OkHttpClient okHttp3 = OkHttp3Instrumentation.init();
        okHttp3.newCall(OkHttp3Instrumentation.build(new okhttp3.Request.Builder().url(url))).execute().close();
        com.squareup.okhttp.OkHttpClient okHttp2 = OkHttp2PatcherInstrumentation.init();
        OkHttp2Instrumentation.newCall(okHttp2, OkHttp2Instrumentation.build(
                new com.squareup.okhttp.Request.Builder().url(url))).execute().body().close();
        OkHttp2Instrumentation.open(new OkUrlFactory(new com.squareup.okhttp.OkHttpClient()), new URL(url)).getResponseCode();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            okHttp3.newCall(OkHttp3Instrumentation.build(
                    new okhttp3.Request.Builder().url("http://127.0.0.1:" + closedPort + "/"))).execute();
        } catch (IOException e) {
            System.out.println("the request to a closed port failed: " + e);
        }
    }

    /** A socket that connects, writes and reads, and one to a closed port. */
    private void sockets() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        int closedPort;
        try (ServerSocket server = new ServerSocket(0, 1, local)) {
            new Thread(() -> {
                try (Socket peer = server.accept()) {
                    peer.getOutputStream().write(peer.getInputStream().read());
                } catch (IOException ignored) {
                    // the demo's echo server is done
                }
            }).start();
            Socket socket = new SocketInstrumentation(new Socket());
            socket.connect(server.getLocalSocketAddress(), 1000);
            socket.getOutputStream().write(42);
            System.out.println("the server echoed " + socket.getInputStream().read());
            socket.close();
            closedPort = server.getLocalPort();
        }
        Socket refused = new SocketInstrumentation(new Socket());
        try {
            refused.connect(new InetSocketAddress(local, closedPort));
        } catch (IOException e) {
            System.out.println("connect failed: " + e.getCause());
        }
        refused.close();
    }

    /** A page in a WebView of the host, its WebViewClient the agent's; the page answers as it would. */
    private void webViewPage() {
        WebView webView = new WebView(Robolectric.buildActivity(MainActivity.class).setup().get());
        PelrovoWebViewClient client = new PelrovoWebViewClient(webView);
        webView.setWebViewClient(client);
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://shop.example/index.html");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("sent to the page: " + shadowOf(webView).getLastEvaluatedJavascript());
        // Robolectric runs no JavaScript: signal the queue and return it, as the page's script would
        client.shouldOverrideUrlLoading(webView, "oneapmexec://__PELROVO_WEBVIEW_QUEUE_MESSAGE__");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(
                "[{\"handlerName\":\"ajaxDataHandler\",\"data\":{\"url\":\"https://api.example/cart\",\"status\":\"500\",\"time\":\"812\"}},"
                        + "{\"handlerName\":\"addTotalWebViewSummary\",\"data\":{\"total_webview_summary\":\"2500\",\"webviewId\":\"WebView@MainActivity\"}}]"));
    }

    /** Two activities: away longer than the span, then back at once. */
    private void sessions() throws Exception {
        HideTimeConfig.defaultHideTimeSpan = 1; // one second instead of ten, for the demo
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        Thread.sleep(2000);
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class).setup();
        detail.pause();
        main.restart().start().resume();
        detail.stop();
        main.pause().stop();
        for (Looper looper : ShadowLooper.getAllLoopers()) { // let the agent's analysis thread catch up
            if ("collectAnalysisData".equals(looper.getThread().getName())) {
                Shadows.shadowOf(looper).idle();
            }
        }
    }

    /** Another app's ANR is not sent; the app's own is; a refused one is sent by the next start. */
    private void anr() throws Exception {
        String app = PelroVoAgent.getContext().getPackageName();
        File traces = new File(anrFolder, "traces.txt");
        SystemAnr.awaitWatching();
        System.out.println("another app stops responding: its ANR is not this app's, nothing is sent");
        SystemAnr.anr(SystemAnr.notResponding("com.example.other"), traces, SystemAnr.trace("com.example.other"));
        Thread.sleep(3100); // the agent keeps one ANR per 3 s
        System.out.println("the app stops responding: one ANR is sent");
        SystemAnr.anr(SystemAnr.notResponding(app), traces, SystemAnr.trace(app));
        collector.await("/mobile/v2/data/anrs", 1, 10000);
        Thread.sleep(3100);
        System.out.println("the collector refuses the next ANR: the agent keeps it");
        collector.refuse(1);
        SystemAnr.anr(SystemAnr.notResponding(app), traces, SystemAnr.trace(app));
        collector.await("/mobile/v2/data/anrs", 2, 10000);
        Thread.sleep(500);
        System.out.println("the next start sends it first");
        PelroVoAgent.withApplicationToken("example-token").start(RuntimeEnvironment.getApplication());
        collector.await("/mobile/v2/data/anrs", 3, 10000);
    }

    /** Six internal errors through a real caller (malformed JSON handed to a parser that reports to health). */
    private void health() throws Exception {
        for (int i = 0; i < 6; i++) {
            new AnrBean().objectFromString("not json");
        }
        System.out.println("health uploads: " + collector.await("/agentHealth", 1, 5000).size());
        Thread.sleep(200);
        collector.refuse(4); // four failed sends, then the next error drops the cached records
        for (int i = 0; i < 10; i++) {
            new AnrBean().objectFromString("not json");
            Thread.sleep(200);
        }
        System.out.println("health records left after the retry limit: "
                + new HealthCacheStore(PelroVoAgent.getContext(), "_helth_cache_file_name").count());
    }

    /** The host posts an event form to its event host; a self-signed TLS server is refused. */
    private void eventsAndTls() throws Exception {
        CollectorStub eventHost = new CollectorStub(0).start();
        EventConfig.URL = "http://" + eventHost.address() + "/mobile/sd/data";
        List<NameValuePair> form = Collections.<NameValuePair>singletonList(new BasicNameValuePair("event", "demo"));
        EventHttpSender sender = new EventHttpSender();
        System.out.println("event sent: " + sender.performRequest(EventConfig.URL, form));
        eventHost.refuse(3);
        System.out.println("event sent while the host answers 500: " + sender.performRequest(EventConfig.URL, form));
        eventHost.stop();
        CollectorStub tlsServer = CollectorStub.https(0).start();
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        try {
            new TrustingSocketFactory(new SslSettings(), trustStore).connectSocket(null, "127.0.0.1",
                    Integer.parseInt(tlsServer.address().split(":")[1]), null, 0, new BasicHttpParams());
            System.out.println("self-signed server trusted (unexpected)");
        } catch (SSLHandshakeException e) {
            System.out.println("self-signed server refused: " + e.getMessage());
        }
        tlsServer.stop();
    }

    /** An uncaught exception: stored now, sent by the next start, once. */
    private void crash() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("demo crash");
        }, "demo");
        crashing.start();
        crashing.join();
        RuntimeEnvironment.getApplication().onCreate(); // the app starts again
        collector.await(CrashReporter.SEND_URI, 1, 10000);
        RuntimeEnvironment.getApplication().onCreate(); // and again: nothing left to send
        Thread.sleep(1000);
        System.out.println("crash uploads: " + collector.received(CrashReporter.SEND_URI).size());
    }
}
