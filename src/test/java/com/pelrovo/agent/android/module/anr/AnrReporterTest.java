package com.pelrovo.agent.android.module.anr;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.AgentConfiguration;
import com.pelrovo.agent.android.core.ModuleRegistry;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.example.ExampleApplication;

import collector.CollectorStub;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;

/**
 * ModuleRegistry starts anr.d, whose AnrReporter uploads over HTTPS (the JDK's TLS:
 * Robolectric's Conscrypt provider breaks it).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = ExampleApplication.class, shadows = {SystemAnr.ErrorStates.class, SystemAnr.ClosedFiles.class})
public class AnrReporterTest {
    private static final String URI = "/mobile/v2/data/anrs";
    private static CollectorStub secure;
    private static File traces;

    @BeforeClass
    public static void startCollectors() throws Exception {
        // The agent's own start talks to a plain stub; the reporter's uploads go to the HTTPS one.
        ExampleApplication.collectorAddress = new CollectorStub(0).start().address();
        secure = CollectorStub.https(0).start();
        // Connections made with the default factory trust the stub's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(secure.clientContext().getSocketFactory());
        AgentConfiguration.miHost = secure.address();
        traces = Files.createTempDirectory("anr").toFile();
        AnrConstants.ANR_TRACE_PATH = traces.getPath() + "/";
    }

    private static JSONObject anr(CollectorStub.Request request) throws Exception {
        return new JSONObject(request.body).getJSONArray("anrs").getJSONObject(0);
    }

    @Test
    public void theReporterUploadsAnAnrAndResendsItOnTheNextStartAfterARefusal() throws Exception {
        String app = PelroVoAgent.getContext().getPackageName();
        // the program's own AnrModule watches the same folder: leave the folder to anr.d
        SystemAnr.awaitWatching().stopWatching();
        SystemAnr.watching = null;
        // AnrModule's harvester sends the same ANR buffer: let its first round (connect, then a
        // send of what is buffered) pass before the ANR, or it may upload the refused batch itself
        for (int i = 0; i < 500 && AgentUtils.getAccountId().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Only the reporter's first ANR upload is refused.
        secure.refuse(1);
        ModuleRegistry.getInstance().start();
        SystemAnr.awaitWatching();
        SystemAnr.anr(SystemAnr.notResponding(app), new File(traces, "traces.txt"), SystemAnr.trace(app));
        // The refused request is still recorded by the stub.
        JSONObject refused = anr(secure.await(URI, 1, 10000).get(0));
        AnrCache cache = new AnrCache(PelroVoAgent.getContext(), AnrConfiguration.ANR_CACHE_STORE);
        // the failure is handled once the record is in the cache and out of the list to send
        for (int i = 0; i < 250 && (cache.count() == 0 || !AnrHarvestData.getAnrHarvestDataInstance().getDataList().isEmpty()); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, cache.count());

        // the next start replays the cache; while that upload waits for its answer (the collector
        // answers nothing while the test holds it), the app stops responding again
        SystemAnr.watching.stopWatching();
        SystemAnr.watching = null;
        List<BeanWrapper> buffer = AnrHarvestData.getAnrHarvestDataInstance().getDataList();
        synchronized (secure) {
            ModuleRegistry.getInstance().start();
            SystemAnr.awaitWatching();
            SystemAnr.anr(SystemAnr.notResponding(app), new File(traces, "traces.txt"), SystemAnr.trace(app));
            // Two in the buffer means the new ANR has joined the replayed one.
            for (int i = 0; i < 250 && buffer.size() < 2; i++) {
                Thread.sleep(20);
            }
            // Gives the held upload time to be sent while the buffer holds both.
            Thread.sleep(500);
        }
        // A third upload would be the new ANR sent early; 3 s is allowed for it, and none must
        // come.
        List<CollectorStub.Request> sent = secure.await(URI, 3, 3000);
        assertEquals(2, sent.size());
        // the new ANR was not in the batch: it waits for the next send
        assertEquals(1, buffer.size());
        assertEquals(200, sent.get(1).status);
        assertEquals(refused.getLong("timestamp"), anr(sent.get(1)).getLong("timestamp"));
        assertEquals(app, anr(sent.get(1)).getString("occurPackage"));
        assertEquals(0, cache.count());
    }
}
