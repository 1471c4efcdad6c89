/*
 * Supplies the X509TrustManager that TrustingSocketFactory installs in its TLS context. For server
 * certificate checks it logs the key-exchange type, then passes the chain to the platform's
 * default trust manager, whose exception ends the check. For client checks it logs the type and
 * returns.
 */
package com.pelrovo.agent.android.core;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class LoggingTrustManager implements X509TrustManager {
    final TrustingSocketFactory socketFactory;
    final SslSettings config;

    LoggingTrustManager(TrustingSocketFactory socketFactory, SslSettings config) {
        this.socketFactory = socketFactory;
        this.config = config;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        Log.i("sslagent", authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        Log.i("sslagent", authType);
        // verify the server chain against the system's trusted CAs
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {

        return null;
    }

    /**
     * A new TrustManagerFactory is built on every call. Passing a null KeyStore to init makes it
     * load the platform's default CA store. Any GeneralSecurityException is wrapped so it fits
     * checkServerTrusted's declared CertificateException.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager, so checkServerTrusted cannot
        // return normally without a chain check.
        throw new CertificateException("no default trust manager");
    }
}
