/*
 * Posts a JSON body over HttpURLConnection and turns the reply into a Response; sendConnect uses
 * the same path for the connect request. The token given to setApplicationToken goes into each
 * request's token header. I/O failures come back as a status-0 Response instead of an exception,
 * so BaseSender can always report to its callback.
 */
package com.pelrovo.agent.android.core;

import com.blueware.agent.android.util.IoUtils;
import com.blueware.agent.android.util.StringUtils;
import com.pelrovo.agent.android.core.utils.AgentConstants;
import com.pelrovo.agent.android.core.utils.UrlUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the collector, with the application token as a header.
 */
public class Sender {
    public static final String TOKEN_HEADER = "token";

    /**
     * The connect timeout is ten seconds and the read timeout twenty; a collector slower than that
     * ends in an IOException and a status-0 response.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    private String applicationToken = "";
    private boolean useSsl;

    public void setApplicationToken(String applicationToken) {
        // A null token is kept as an empty string, so the header value is never null.
        this.applicationToken = applicationToken == null ? "" : applicationToken;
    }

    public void useSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    /**
     * Sends the app, device and sdk description to the collector host's connect path.
     */
    public Response sendConnect(String json) {
        // The host is always the SEND_COMMON_HOST constant, not a configuration's host, and the
        // scheme follows useSsl, which stays false until useSsl(true) is called.
        return sendData(UrlUtils.makeUrl(AgentConstants.SEND_COMMON_HOST, AgentConstants.CONNECT_URI, useSsl), json);
    }

    /**
     * Never throws: a request that gets no answer gives a response with status 0.
     */
    public Response sendData(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty(TOKEN_HEADER, applicationToken);
            // The fixed length must count bytes, not chars; for example, "é" is one char but two
            // UTF-8 bytes.
            byte[] body = json.getBytes("UTF-8");
            // Fixed-length streaming sets Content-Length and sends the body without buffering all
            // of it first.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // Blocks until the collector replies or the read timeout runs out.
            int status = connection.getResponseCode();
            // For 4xx and 5xx replies getInputStream throws, so the body is read from the error
            // stream, which may be null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(status, read(in));
        } catch (IOException e) {
            AgentLogManager.getAgentLog().error("send to " + url + " failed: " + e.getMessage());
            // The exception message becomes the body, which BaseSender puts into its failure
            // message.
            return new Response(0, e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so every opened connection is released.
                connection.disconnect();
            }
        }
    }

    /**
     * A null stream gives an empty body, and the stream is closed even when reading it fails.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            return StringUtils.slurp(in);
        } finally {
            IoUtils.close(in);
        }
    }
}
