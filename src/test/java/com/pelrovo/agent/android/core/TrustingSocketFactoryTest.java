package com.pelrovo.agent.android.core;

import collector.CollectorStub;

import org.apache.http.params.BasicHttpParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyStore;

import javax.net.ssl.SSLHandshakeException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TrustingSocketFactoryTest {

    @Test
    public void refusesAServerThePlatformDoesNotTrust() throws Exception {
        CollectorStub server = CollectorStub.https(0).start();
        int port = Integer.parseInt(server.address().split(":")[1]);
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        TrustingSocketFactory factory = new TrustingSocketFactory(new SslSettings(), trustStore);
        try {
            factory.connectSocket(null, "127.0.0.1", port, null, 0, new BasicHttpParams());
            fail("a self-signed certificate must not be trusted");
        } catch (SSLHandshakeException expected) {
            // the trust manager was asked, and said no
            assertFalse(ShadowLog.getLogsForTag("sslagent").isEmpty());
        } finally {
            server.stop();
        }
    }
}
