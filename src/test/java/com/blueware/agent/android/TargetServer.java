/*
 * Runs a JDK HttpServer on a free loopback port whose one context answers /status/N with status N
 * and a short text body. Each answer comes after a sleep of DELAY ms, which gives every measured
 * call a known minimum time. closedPort supplies a port for refused connects.
 */
package com.blueware.agent.android;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * The server the host's requests go to: /status/N answers with status N after DELAY ms.
 */
class TargetServer {
    /**
     * In milliseconds; tests assert that each measured transaction time is at least this.
     */
    static final long DELAY = 100;

    private final HttpServer server;

    TargetServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("answered " + path).getBytes("UTF-8");
            try {
                // The sleep happens before the headers go out, so the client waits the full delay
                // for the status.
                Thread.sleep(DELAY);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and answers at once instead of finishing the sleep.
                Thread.currentThread().interrupt();
            }
            // The status is the last path segment, for example 404 for /status/404, and the body
            // length is sent up front.
            exchange.sendResponseHeaders(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    String url(int status) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/status/" + status;
    }

    /** A port nothing listens on. */
    static int closedPort() throws IOException {
        // Binding port 0 gets a free port; the socket closes on return, so nothing listens there
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    void stop() {
        server.stop(0);
    }
}
