package com.pelrovo.agent.android.core;

import collector.CollectorStub;

import org.apache.http.params.BasicHttpParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TrustingSocketFactoryTest {

    @Test
    public void refusesAServerThePlatformDoesNotTrust() throws Exception {
        CollectorStub server = CollectorStub.https(0).start();
        // The stub's address has the form host:port, so the port is the part after the colon.
        int port = Integer.parseInt(server.address().split(":")[1]);
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading from a null stream gives an empty store, so the factory has nothing of its own
        // that could trust the stub.
        trustStore.load(null, null);
        TrustingSocketFactory factory = new TrustingSocketFactory(new SslSettings(), trustStore);
        try {
            // No socket is passed in and the local port is 0, so the factory opens its own
            // connection and the handshake fails during the connect.
            factory.connectSocket(null, "127.0.0.1", port, null, 0, new BasicHttpParams());
            fail("a self-signed certificate must not be trusted");
        } catch (SSLHandshakeException expected) {
            // the trust manager was asked, and said no
            assertFalse(ShadowLog.getLogsForTag("sslagent").isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusesATrustedCertificateThatNamesAnotherHost() throws Exception {
        CollectorStub server = CollectorStub.https(0).start();
        int port = Integer.parseInt(server.address().split(":")[1]);
        // the platform trusts the collector's certificate, which names 127.0.0.1 only
        SSLSocket probe = (SSLSocket) server.clientContext().getSocketFactory().createSocket("127.0.0.1", port);
        KeyStore platform = KeyStore.getInstance("PKCS12");
        platform.load(null, null);
        // Index 0 of the peer chain is the server's own certificate.
        platform.setCertificateEntry("collector", probe.getSession().getPeerCertificates()[0]);
        probe.close();
        // The store is written to a temp file so that the standard trust-store system properties
        // can point at it.
        File file = File.createTempFile("platform", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            platform.store(out, "platform".toCharArray());
        }
        // With these properties set, a default trust manager built from them also trusts the
        // collector.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "platform");
        TrustingSocketFactory factory = new TrustingSocketFactory(new SslSettings(), platform);
        try {
            Socket socket = factory.createSocket(new Socket("127.0.0.1", port), "localhost", port, true);
            ((SSLSocket) socket).startHandshake();
            fail("a certificate for 127.0.0.1 must not be taken for localhost");
        } catch (SSLException expected) {
            // the chain is trusted, the host name is not
        } finally {
            // The properties are cleared so that later tests in the same JVM get the default trust
            // store back.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            server.stop();
        }
    }
}
