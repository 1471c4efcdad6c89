package com.pelrovo.example;

import collector.CollectorStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        Thread.sleep(1000);
        System.out.println("collector received " + collector.received().size() + " request(s)");
    }
}
