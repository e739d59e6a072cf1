/*
 * Stand-in for the feedback server that RateDialog posts to over HTTPS, which can't be had here.
 * It serves on this machine as the HTTP proxy that the feedback_proxy setting names: it answers
 * each CONNECT and tunnels it to an HTTPS server of its own, whose certificate for api.example
 * keytool makes once into KEY_STORE. A client that trusts that file reaches it
 * (-Djavax.net.ssl.trustStore=target/feedback-server.p12 -Djavax.net.ssl.trustStorePassword=changeit).
 * The HTTPS server takes each multipart POST, keeps its fields (phone_name, os_version, message,
 * code, star) and answers from what it kept.
 * Start: java -cp target/classes feedback.FeedbackServer [port, 8089 by default]
 */
package feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedbackServer {
    public static final File KEY_STORE = new File("target/feedback-server.p12");
    public static final String PASSWORD = "changeit";
    private static final String HOST = "api.example";
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());

    public FeedbackServer(int port) throws IOException, GeneralSecurityException, InterruptedException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        daemon(this::accept);
    }

    public List<Map<String, String>> getFeedbacks() {
        return feedbacks;
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException, InterruptedException {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getAbsoluteFile().getParentFile().mkdirs();
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", KEY_STORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", HOST,
                    "-keyalg", "EC", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST)
                    .inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            } catch (IOException closed) {
            }
        }
    }

    // Answers a CONNECT, then copies the bytes both ways between the client and the HTTPS server
    private void tunnel(Socket client) {
        try (Socket https = new Socket("127.0.0.1", server.getAddress().getPort()); client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Only CONNECT\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> {
                try {
                    https.getInputStream().transferTo(client.getOutputStream());
                    client.shutdownOutput();
                } catch (IOException closed) {
                }
            });
            in.transferTo(https.getOutputStream());
        } catch (IOException closed) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String answer = "a multipart/form-data POST is expected";
        int status = 400;
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
            Map<String, String> fields = new LinkedHashMap<>();
            Matcher part = PART.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            while (part.find()) {
                fields.put(part.group(1), part.group(2));
            }
            feedbacks.add(fields);
            answer = "feedback " + feedbacks.size() + " kept: " + fields.get("star") + " stars, " + fields.get("message");
            status = 200;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new FeedbackServer(port);
        System.out.println("feedback server on 127.0.0.1:" + port);
    }
}
