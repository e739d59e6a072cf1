/*
 * Stand-in for the feedback server that RateDialog posts to, which can't be had here. It serves
 * on this machine as the HTTP proxy that the feedback_proxy setting names, takes each multipart
 * POST, keeps its fields (phone_name, os_version, message, code, star) and answers from what it
 * kept. Start: java -cp target/classes feedback.FeedbackServer [port, 8089 by default]
 */
package feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackServer {
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);
    private final HttpServer server;
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public List<Map<String, String>> getFeedbacks() {
        return feedbacks;
    }

    public void stop() {
        server.stop(0);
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new FeedbackServer(port);
        System.out.println("feedback server on 127.0.0.1:" + port);
    }
}
