// Stand-in for the rover photo server that the app reads (https://rover-photos.example/MarsRoverPhotos/),
// which can't be had here. It answers index.php and dia.php from the photo catalogue it ships
// (catalogue.csv) and its settings file (settings.json), over HTTPS on port 443 with the key whose
// certificate is the app's res/raw/cert, and serves the photos (photos/) over plain HTTP.
// The JVM must resolve rover-photos.example to this machine: -Djdk.net.hosts.file=stubs/server/hosts.
// Run alone: java stubs/server/photoserver/PhotoServer.java [settings.json [keystore.p12]]
package photoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PhotoServer {
    public static final Path DIR = Paths.get(System.getProperty("photoserver.dir", "stubs/server"));
    public static final int HTTP_PORT = 8080;
    private static final String PHOTOS = "http://rover-photos.example:" + HTTP_PORT + "/photos/";

    private final List<String[]> catalogue = new ArrayList<>();
    private final String settings;
    private final HttpsServer https;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Starts the server with the given settings file and the key store (password "photoserver"). */
    public PhotoServer(Path settingsFile, Path keyStore) throws Exception {
        List<String> lines = Files.readAllLines(DIR.resolve("catalogue.csv"), StandardCharsets.UTF_8);
        for (String line : lines) {
            // rover, earth date, sol, camera, photo; after a comment line and the header
            if (!line.trim().isEmpty() && !line.startsWith("#") && !line.startsWith("rover,")) catalogue.add(line.trim().split(","));
        }
        String text = new String(Files.readAllBytes(settingsFile), StandardCharsets.UTF_8).trim();
        // The settings file is one JSON object; its members close each index.php answer.
        settings = text.substring(1, text.length() - 1).trim();

        char[] password = "photoserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress local = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/MarsRoverPhotos/index.php", json(this::index));
        https.createContext("/MarsRoverPhotos/dia.php", json(this::day));
        https.setExecutor(executor);
        http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
        http.createContext("/photos/", this::photo);
        http.setExecutor(executor);
        https.start();
        http.start();
    }

    public PhotoServer() throws Exception {
        this(DIR.resolve("settings.json"), DIR.resolve("server.p12"));
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
    }

    /** "dias" of the year asked (else the rover's latest), newest first; "anos"; the settings. */
    private String index(Map<String, String> query) {
        String rover = query.get("rover");
        TreeSet<String> years = new TreeSet<>();
        for (String[] row : catalogue) {
            if (row[0].equals(rover)) years.add(row[1].substring(0, 4));
        }
        String year = query.containsKey("ano") ? query.get("ano") : years.isEmpty() ? "" : years.last();
        Map<String, List<String[]>> days = new LinkedHashMap<>();
        for (String[] row : catalogue) {
            if (row[0].equals(rover) && row[1].startsWith(year + "-")) {
                days.computeIfAbsent(row[1], k -> new ArrayList<>()).add(row);
            }
        }
        List<String> dates = new ArrayList<>(days.keySet());
        dates.sort(null);
        List<String> dias = new ArrayList<>();
        for (int i = dates.size() - 1; i >= 0; i--) {
            List<String[]> photos = days.get(dates.get(i));
            String[] first = photos.get(0);
            dias.add("{\"dia\":" + q(first[1]) + ",\"sol\":" + first[2] + ",\"n\":" + photos.size()
                    + ",\"url\":" + q(PHOTOS + first[4]) + "}");
        }
        List<String> anos = new ArrayList<>();
        for (String y : years.descendingSet()) anos.add("{\"ano\":" + q(y) + "}");
        return "{\"dias\":" + dias + ",\"anos\":" + anos + "," + settings + "}";
    }

    /** "fotos": each photo of that day and rover. */
    private String day(Map<String, String> query) {
        List<String> fotos = new ArrayList<>();
        for (String[] row : catalogue) {
            if (row[0].equals(query.get("rover")) && row[1].equals(query.get("d"))) {
                fotos.add("{\"url\":" + q(PHOTOS + row[4]) + ",\"camera\":" + q(row[3]) + ",\"sol\":" + row[2] + "}");
            }
        }
        return "{\"fotos\":" + fotos + "}";
    }

    private void photo(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = DIR.resolve("photos").resolve(name);
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(file));
        }
    }

    private interface Page {
        String answer(Map<String, String> query);
    }

    private static HttpHandler json(final Page page) {
        return exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            send(exchange, 200, "application/json", page.answer(query).getBytes(StandardCharsets.UTF_8));
        };
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws Exception {
        Path settingsFile = args.length > 0 ? Paths.get(args[0]) : DIR.resolve("settings.json");
        Path keyStore = args.length > 1 ? Paths.get(args[1]) : DIR.resolve("server.p12");
        new PhotoServer(settingsFile, keyStore);
        System.out.println("Photo server on https://rover-photos.example/ (443) and port " + HTTP_PORT);
    }
}
