/*
 * Stand-in for the collector server the agent uploads to, which can't be had here. A small HTTP
 * server on localhost (JDK com.sun.net.httpserver): it answers the connect request with a
 * configuration that ConfigParser reads (or with another body when set, e.g. malformed JSON),
 * accepts every data POST, prints what it received, and refuses POSTs with HTTP 500 while asked to,
 * so that failure paths can be tried.
 *
 * It speaks plain HTTP, or HTTPS with a self-signed certificate for 127.0.0.1 made by the JDK's
 * keytool (https()); clientContext() trusts that certificate.
 *
 * Standalone: java stubs/collector/java/collector/CollectorStub.java [port]
 */
package collector;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CollectorStub {
    public static final String CONNECT_PATH = "/mobile/v2/connect";
    public static final String ACCOUNT_ID = "1001";
    public static final String CONFIGURATION = "{\"dataToken\":{\"accountId\":\"" + ACCOUNT_ID + "\"},"
            + "\"usdur\":{\"interval\":60000,\"max\":600000},\"anrSwitch\":true}";

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final String token;
        public final Headers headers;
        public final String body;
        public final int status;

        Request(String method, String path, Headers headers, String body, int status) {
            this.method = method;
            this.path = path;
            this.token = headers.getFirst("token");
            this.headers = headers;
            this.body = body;
            this.status = status;
        }
    }

    private static final char[] PASSWORD = "collector".toCharArray();

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private int refusals;
    private String reply = CONFIGURATION;
    private KeyStore keyStore;

    public CollectorStub(int port) throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    private CollectorStub(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
    }

    /** The same collector over HTTPS, with a new self-signed certificate. */
    public static CollectorStub https(int port) throws IOException, GeneralSecurityException, InterruptedException {
        File file = File.createTempFile("collector", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "collector", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(PASSWORD))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        CollectorStub stub = new CollectorStub(server);
        stub.keyStore = keyStore;
        return stub;
    }

    /** A client context that trusts this collector's certificate (HTTPS only). */
    public SSLContext clientContext() throws GeneralSecurityException {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            trusted.load(null, null);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
        trusted.setCertificateEntry("collector", keyStore.getCertificate("collector"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    public CollectorStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port, as the agent's collector host setting takes it. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next {@code count} POSTs other than connect are answered with HTTP 500. */
    public synchronized void refuse(int count) {
        refusals = count;
    }

    /** The body of every 200 answer from now on, connect included; CONFIGURATION until set. */
    public synchronized void reply(String body) {
        reply = body;
    }

    public synchronized List<Request> received() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Waits until {@code count} requests to {@code path} have arrived, or the time is up. */
    public synchronized List<Request> await(String path, int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (received(path).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return received(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        int status;
        String answerBody;
        synchronized (this) {
            status = 200;
            if ("POST".equals(exchange.getRequestMethod()) && !CONNECT_PATH.equals(path) && refusals > 0) {
                refusals--;
                status = 500;
            }
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), body, status));
            answerBody = status == 200 ? reply : "{\"error\":\"refused\"}";
            notifyAll();
        }
        System.out.println("collector received " + exchange.getRequestMethod() + " " + path
                + (status == 200 ? "" : " (refused " + status + ")") + ": " + body);
        byte[] answer = answerBody.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        CollectorStub stub = new CollectorStub(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("collector stub listening on " + stub.address());
    }
}
