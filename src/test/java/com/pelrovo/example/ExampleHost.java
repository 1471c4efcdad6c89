package com.pelrovo.example;

import android.content.ComponentCallbacks2;

import com.blueware.agent.android.harvest.MetricHarvester;
import com.blueware.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.pelrovo.agent.android.module.analysis.AnalysisConstants;

import collector.CollectorStub;

import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Runs the example host under Robolectric against stubs/collector, which prints what it receives:
 * mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleHost {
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

    @Test
    public void run() throws Exception {
        System.out.println("agent started in the example host; collector at " + collector.address());
        // the user opens the app, goes to the detail screen and back
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the main screen loads its data with the agent's call-site methods in place of its own
        String url = "http://" + collector.address() + "/host/hello";
        // The call is built and made through the agent's OkHttp3 methods, then closed so the
        // response is released.
        OkHttp3Instrumentation.init().newCall(OkHttp3Instrumentation.build(new Request.Builder().url(url))).execute().close();
        main.pause();
        // Android's order when a screen opens over another: the first pauses, the new one resumes,
        // and then the first stops.
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class).setup();
        main.stop();
        detail.pause();
        main.restart().start().resume();
        detail.stop().destroy();
        // then leaves the app: the sessions and the performance data go up
        main.pause().stop();
        // UI_HIDDEN tells the app its screens are out of sight, which sends the pending data.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Each await waits up to 10 s. Only counts are printed; nothing is asserted.
        System.out.println("connect: " + collector.await(CollectorStub.CONNECT_PATH, 1, 10000).size()
                + ", sessions: " + collector.await(AnalysisConstants.ANALYSIS_URI, 1, 10000).size()
                + ", metrics: " + collector.await(MetricHarvester.SEND_URI, 1, 10000).size());
    }
}
