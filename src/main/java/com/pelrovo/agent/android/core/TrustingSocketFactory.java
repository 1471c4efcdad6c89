/*
 * An Apache HttpClient SSLSocketFactory whose overridden createSocket methods build sockets from
 * its own TLS SSLContext. That context uses a LoggingTrustManager instead of the truststore handed
 * to the parent constructor. Layered sockets also get the parent's hostname check.
 */
package com.pelrovo.agent.android.core;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustingSocketFactory extends SSLSocketFactory {
    /**
     * This initializer runs after super(truststore) returns, so the context exists before init
     * below. getInstance can throw NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");
    final SslSettings config;

    public TrustingSocketFactory(SslSettings cfg, KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {

        super(truststore);
        config = cfg;

        TrustManager tm = new LoggingTrustManager(this, cfg);
        // Null key managers mean no client certificate is offered. A null SecureRandom selects the
        // default source.
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        // Layers TLS over an existing socket; with autoClose, closing the TLS socket also closes
        // the underlying one. The server's certificate must name the host, as the parent checks.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // getHostnameVerifier is the parent's verifier. On a mismatch verify throws, and no socket
        // is returned to the caller.
        getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same TLS context, with no host known yet to
        // verify.
        return sslContext.getSocketFactory().createSocket();
    }
}
