/*
 * Items come back in catalogue order, all in one reply, and paging parameters such as start and
 * num are ignored, where the custom search API ranks results and gives at most ten a request.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in on 127.0.0.1 for the app's link service (POST /api/search, POST /api/addUnKnown) and
 * the custom search API (GET /customsearch/v1). It answers from a catalogue file of
 * "movie name TAB url" lines. The link service finds the names that contain the whole query; the
 * web search finds the entries whose name or url holds every word of q, and otherwise suggests
 * a catalogue name or word within two edits of q.
 */
public class LinkServer {
    public final List<String[]> catalogue = new ArrayList<>();
    /** The urls posted to /api/addUnKnown, in order. */
    public final List<String> unknownUrls = new CopyOnWriteArrayList<>();
    public final String versionCode;
    public final String force;
    private final HttpServer server;

    /** versionCode and force go with each link-service reply; either may be null. */
    public LinkServer(Path catalogueFile, String versionCode, String force) throws IOException {
        for (String line : Files.readAllLines(catalogueFile)) {
            String[] entry = line.split("\t");
            if (entry.length == 2) {
                catalogue.add(entry);
            }
        }
        this.versionCode = versionCode;
        this.force = force;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/search", this::search);
        server.createContext("/api/addUnKnown", this::addUnknown);
        server.createContext("/customsearch/v1", this::customSearch);
        server.start();
    }

    /** The base url that the app's url settings take. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        String query = readBody(exchange).getAsJsonObject("body").get("query").getAsString();
        JsonArray results = new JsonArray();
        for (String[] entry : catalogue) {
            if (entry[0].toLowerCase().contains(query.toLowerCase())) {
                JsonObject result = new JsonObject();
                result.addProperty("movieName", entry[0]);
                result.addProperty("url", entry[1]);
                results.add(result);
            }
        }
        boolean session = exchange.getRequestHeaders().getFirst("X-Session-Id") != null
                && exchange.getRequestHeaders().getFirst("X-Session-Token") != null;
        JsonObject body = new JsonObject();
        if (!session) {
            reply(exchange, 200, envelope("401", body));
            return;
        }
        body.add("searchResults", results);
        body.addProperty("versionCode", versionCode);
        body.addProperty("force", force);
        reply(exchange, 200, envelope(results.size() > 0 ? "200" : "404", body));
    }

    private void addUnknown(HttpExchange exchange) throws IOException {
        unknownUrls.add(readBody(exchange).getAsJsonObject("body").get("url").getAsString());
        reply(exchange, 200, envelope("200", new JsonObject()));
    }

    private void customSearch(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1
                    ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        if (params.getOrDefault("key", "").isEmpty() || params.getOrDefault("cx", "").isEmpty()) {
            reply(exchange, 400, new JsonObject());
            return;
        }
        String q = params.getOrDefault("q", "").toLowerCase().trim();
        JsonArray items = new JsonArray();
        for (String[] entry : catalogue) {
            boolean all = true;
            for (String word : q.split("\\s+")) {
                all &= (entry[0] + " " + entry[1]).toLowerCase().contains(word);
            }
            if (all) {
                JsonObject item = new JsonObject();
                item.addProperty("title", entry[0]);
                item.addProperty("link", entry[1]);
                // The API's snippet is text from the page; here it is built from the name and the
                // url's host.
                item.addProperty("snippet", entry[0] + " on " + URI.create(entry[1]).getHost());
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        if (items.size() > 0) {
            answer.add("items", items);
        } else {
            String closest = null;
            int best = 3;
            for (String[] entry : catalogue) {
                List<String> candidates = new ArrayList<>(List.of(entry[0].toLowerCase().split("\\s+")));
                candidates.add(entry[0].toLowerCase());
                for (String candidate : candidates) {
                    int distance = distance(q, candidate);
                    if (distance < best) {
                        best = distance;
                        closest = candidate;
                    }
                }
            }
            if (closest != null) {
                JsonObject spelling = new JsonObject();
                spelling.addProperty("correctedQuery", closest);
                answer.add("spelling", spelling);
            }
        }
        reply(exchange, 200, answer);
    }

    /** Levenshtein distance: the fewest single-character edits that turn a into b. */
    static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1),
                        diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    private static JsonObject readBody(HttpExchange exchange) {
        return new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject envelope(String responseCode, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("responseCode", responseCode);
        JsonObject envelope = new JsonObject();
        envelope.add("header", header);
        envelope.add("body", body);
        return envelope;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
