package com.blueware.agent.android.util;

import android.app.Activity;
import android.content.ComponentCallbacks2;

import com.pelrovo.agent.android.core.background.ApplicationStateEvent;
import com.pelrovo.agent.android.core.background.ApplicationStateListener;
import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;
import com.pelrovo.example.ExampleApplication;
import com.pelrovo.example.MainActivity;

import collector.CollectorStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The start registers the agent with the host's Application, so that the harvesters hear each
 * time the user leaves the app and comes back, also from activities that call no agent hooks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ActivityLifecycleTrackerTest {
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
    public void eachTimeTheUserLeavesAndComesBackTheHarvestersHearIt() throws Exception {
        // Registered before the activity exists, so every event after setup is recorded.
        List<String> heard = listen();
        // A plain Activity with none of the agent's hooks.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        for (int times = 1; times <= 3; times++) {
            activity.pause().stop();
            RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            // After round n the user has left n times and come back n − 1 times, so 2n − 1 events,
            // e.g. 3 in round 2.
            await(heard, 2 * times - 1);
            activity.restart().start().resume();
            await(heard, 2 * times);
        }
        // Strict alternation, so an event reported twice or missed fails here.
        assertEquals(List.of("left", "back", "left", "back", "left", "back"), heard);
        heard.clear();
        // an activity with the analysis hooks: the tracker and the hook both report its return, and
        // its stop afterwards still sends the app to the background
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        await(heard, 1);
        main.restart().start().resume();
        await(heard, 2);
        main.pause().stop();
        await(heard, 3);
        // Exactly three events: the return reported by both tracker and hook must be heard once.
        assertEquals(List.of("left", "back", "left"), heard);
    }

    private static List<String> listen() {
        // Listeners are called on other threads while the test polls, so the list must be
        // thread-safe.
        List<String> heard = new CopyOnWriteArrayList<>();
        ApplicationStateMonitor.getInstance().addApplicationStateListener(new ApplicationStateListener() {
            @Override
            public void applicationForegrounded(ApplicationStateEvent e) {
                heard.add("back");
            }

            @Override
            public void applicationBackgrounded(ApplicationStateEvent e) {
                heard.add("left");
            }
        });
        return heard;
    }

    /**
     * Waits for the event, then a moment more, as a user does: the hidden UI is reported by each
     * listener of the app's callbacks, and all of them have reported it before the user is back.
     */
    private static void await(List<String> heard, int size) throws InterruptedException {
        // Polls every 20 ms for up to 8 s; on timeout it returns quietly and the list comparison
        // fails.
        for (long end = System.currentTimeMillis() + 8000; heard.size() < size && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // A late duplicate from another listener would land in this wait and be caught by the
        // comparison.
        Thread.sleep(300);
    }
}
