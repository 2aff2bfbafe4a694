/*
 * Stand-in for the maker's config and policy server (ApiConfig.baseUrl): plain Java on the JDK's
 * HTTP server, bound to loopback. It answers the form POSTs api/queryConfigByKey (picked by the
 * form field "key") and api/getPolicyInfo (picked by "umengid") from a JSON file that maps each
 * path to an object of answers by that field's value, e.g.
 *   {"api/queryConfigByKey": {"tda.dczljq.ygbwyh": {"code": 200, "obj": {...}}}, ...}
 * The file is read on every request; a value with no answer gets HTTP 404. config.json beside
 * this file is a sample. Start it (JDK 11+, no build needed):
 *   java stubs/server/ConfigServer.java 8765 stubs/server/config.json
 * and point the app at it with -Dstar.film.screen.baseUrl=http://127.0.0.1:8765/
 * Tests start it in-process with ConfigServer.start(0, file) and read baseUrl() and requests().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigServer {
    /** Each path and the form field whose value picks its answer. */
    private static final Map<String, String> PATHS = Map.of(
            "api/queryConfigByKey", "key",
            "api/getPolicyInfo", "umengid");

    private final HttpServer http;
    private final Path answers;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ConfigServer(int port, Path answers) throws IOException {
        this.answers = answers;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String path : PATHS.keySet()) {
            http.createContext("/" + path, exchange -> answer(path, exchange));
        }
    }

    /** Port 0 takes a free port. */
    public static ConfigServer start(int port, Path answers) throws IOException {
        ConfigServer server = new ConfigServer(port, answers);
        server.http.start();
        return server;
    }

    /** The value for the star.film.screen.baseUrl property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Every request so far, as "path field=value&...", oldest first. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(String path, HttpExchange exchange) throws IOException {
        int status;
        String body;
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(path + " " + form);
            System.out.println("ConfigServer: " + exchange.getRequestMethod() + " " + path + " " + form);
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                body = "{\"code\":405,\"msg\":\"POST only\"}";
            } else {
                String value = formValue(form, PATHS.get(path));
                String byValue = members(Files.readString(answers)).get(path);
                body = byValue == null || value == null ? null : members(byValue).get(value);
                status = body == null ? 404 : 200;
                if (body == null) {
                    body = "{\"code\":404,\"msg\":\"no answer for " + PATHS.get(path) + "=" + value + "\"}";
                }
            }
        } catch (IOException | RuntimeException e) {
            status = 500;
            body = "{\"code\":500,\"msg\":\"bad answers file: " + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String formValue(String form, String field) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && field.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The members of a JSON object, each value as its JSON text (keys taken without unescaping). */
    private static Map<String, String> members(String json) {
        Map<String, String> out = new HashMap<>();
        int i = skip(json, 0);
        if (json.charAt(i) != '{') {
            throw new IllegalArgumentException("JSON object expected at " + i);
        }
        i = skip(json, i + 1);
        while (json.charAt(i) != '}') {
            int keyEnd = end(json, i);
            String key = json.substring(i + 1, keyEnd - 1);
            int start = skip(json, skip(json, keyEnd) + 1);
            int stop = end(json, start);
            out.put(key, json.substring(start, stop));
            i = skip(json, stop);
            if (json.charAt(i) == ',') {
                i = skip(json, i + 1);
            }
        }
        return out;
    }

    /** The index just past the JSON value that starts at i. */
    private static int end(String s, int i) {
        char c = s.charAt(i);
        if (c == '"') {
            for (i++; s.charAt(i) != '"'; i++) {
                if (s.charAt(i) == '\\') {
                    i++;
                }
            }
            return i + 1;
        }
        if (c == '{' || c == '[') {
            for (int depth = 0; ; i++) {
                c = s.charAt(i);
                if (c == '"') {
                    i = end(s, i) - 1;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if ((c == '}' || c == ']') && --depth == 0) {
                    return i + 1;
                }
            }
        }
        while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
            i++;
        }
        return i;
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Arguments: port, answers file. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/ConfigServer.java PORT ANSWERS.json");
            System.exit(2);
        }
        ConfigServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("ConfigServer: answering at " + server.baseUrl() + " from " + args[1]);
    }
}
