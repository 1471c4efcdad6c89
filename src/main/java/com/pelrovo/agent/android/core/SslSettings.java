package com.pelrovo.agent.android.core;

/**
 * TLS settings handed to TrustingSocketFactory and its trust manager.
 */
public class SslSettings {
}
