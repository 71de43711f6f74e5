/*
 * Stand-in for the app's backend and media server (the real one can't be had here): a small HTTP
 * server on 127.0.0.1 that answers every call the app makes from the sample data (data/sample.json)
 * and its settings (settings.json beside this file). The README lists the endpoints.
 */
package dictionary.ofamerican.english_premium.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dictionary.ofamerican.english_premium.utils.Contants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictionaryServer {
    public static final String DEFAULT_DATA = "data/sample.json";
    public static final String DEFAULT_SETTINGS = "stubs/dictionary/ofamerican/english_premium/server/settings.json";
    private static final String DICTIONARY_API = "/api/dictionaries/longman-of-american-english-5th";
    private static final String PACKS = "/app/longman/dictionary-of-american-english-5th/";
    private static final Pattern AUDIO = Pattern.compile("/resources/longman/(?:[a-z0-9-]+/mp3|english/collocations/bre)/([^/]+)");
    private static final Pattern PICTURE = Pattern.compile("/resources/longman/[a-z0-9-]+/images/(thumbnails/|fullsize/?)([^/]+)");
    private static final Pattern AUDIO_PACK = Pattern.compile("audio/dictionary/package_([0-9]+)\\.zip");

    private final int requestedPort;
    private final SampleData data;
    private final JSONObject settings;
    private final Accounts accounts;
    private final Media media;
    private final Map<String, byte[]> packs = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** The port of Contants.SERVER, the data and settings at their default paths. */
    public DictionaryServer() throws Exception {
        this(defaultPort(), DEFAULT_DATA, DEFAULT_SETTINGS);
    }

    public DictionaryServer(int port, String dataPath, String settingsPath) throws Exception {
        requestedPort = port;
        data = new SampleData(new File(dataPath));
        settings = new JSONObject(new String(Files.readAllBytes(new File(settingsPath).toPath()), StandardCharsets.UTF_8));
        accounts = new Accounts(settings.getString("token_secret"));
        media = new Media(data);
    }

    public static int defaultPort() {
        int port = URI.create(Contants.SERVER).getPort();
        return port == -1 ? 80 : port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Arguments, all optional: port, path of sample.json, path of settings.json. */
    public static void main(String[] args) throws Exception {
        DictionaryServer server = new DictionaryServer(
                args.length > 0 ? Integer.parseInt(args[0]) : defaultPort(),
                args.length > 1 ? args[1] : DEFAULT_DATA,
                args.length > 2 ? args[2] : DEFAULT_SETTINGS);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort() + " (Ctrl-C stops it)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> params = params(exchange);
                if (path.equals("/api/oauth2/access-token")) {
                    accessToken(exchange, params);
                } else if (path.startsWith("/api/cloud/")) {
                    Accounts.User user = accounts.userOf(bearer(exchange));
                    if (user == null) sendJson(exchange, 401, failure("Please sign in again"));
                    else cloud(exchange, path, params, user);
                } else if (!accounts.isAppToken(bearer(exchange))) {
                    sendJson(exchange, 401, failure("Invalid or expired access token"));
                } else {
                    api(exchange, path, params);
                }
            } else {
                file(exchange, path);
            }
        } catch (Exception e) {
            sendJson(exchange, 400, failure(e instanceof IllegalArgumentException ? e.getMessage() : "Bad request"));
        } finally {
            exchange.close();
        }
    }

    private void accessToken(HttpExchange exchange, Map<String, String> params) throws Exception {
        boolean known = false;
        JSONArray clients = settings.getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) known |= clients.getString(i).equals(params.get("client_id"));
        if (!known || !"client_credentials".equals(params.get("grant_type"))) {
            sendJson(exchange, 401, failure("Unknown client"));
        } else {
            sendJson(exchange, 200, success(accounts.issueAppToken()));
        }
    }

    private void api(HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        JSONObject word;
        switch (path) {
            case DICTIONARY_API + "/version-premium":
                sendJson(exchange, 200, success(new JSONObject()
                        .put("update", compareVersions(required(params, "app_version"), settings.getString("latest_version")) < 0 ? 1 : 0)
                        .put("payment", settings.getInt("payment"))
                        .put("package", settings.getString("package"))));
                break;
            case DICTIONARY_API + "/first-load":
                sendJson(exchange, 200, new JSONObject().put("code", 1).put("package", settings.getString("package")));
                break;
            case DICTIONARY_API + "/content":
                word = data.find("word", "code", required(params, "code"));
                if (word == null) {
                    sendJson(exchange, 200, failure("Word not found"));
                } else {
                    JSONObject entry = new JSONObject();
                    for (String column : new String[]{"context", "thesaurus", "collocation", "origin", "verb"}) {
                        entry.put(column, word.optString(column, ""));
                    }
                    sendJson(exchange, 200, success(entry));
                }
                break;
            case "/api/dictionaries/oxford/content":
                word = data.find("word", "code", required(params, "code"));
                boolean found = word != null && !word.optString("oxford", "").isEmpty();
                sendJson(exchange, 200, new JSONObject().put("code", found ? 1 : 0)
                        .put("data", new JSONObject().put("oxford", found ? word.getString("oxford") : "")));
                break;
            case DICTIONARY_API + "/culture/content":
            case DICTIONARY_API + "/collocations/content":
                String table = path.contains("/culture/") ? "culture" : "collocations";
                JSONObject row = data.find(table, "id", required(params, "id"));
                if (row == null || row.optString("context", "").isEmpty()) {
                    sendJson(exchange, 200, failure("not found"));
                } else {
                    sendJson(exchange, 200, success(new JSONObject().put("context", row.getString("context"))));
                }
                break;
            case "/api/moreapp/list":
                JSONArray apps = new JSONArray();
                JSONArray all = settings.getJSONArray("moreapp");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject app = all.getJSONObject(i);
                    if (!app.getString("type").equals(params.get("type"))) continue;
                    apps.put(new JSONObject().put("id", app.getInt("id")).put("name", app.getString("name"))
                            .put("pack", app.getString("pack")).put("rate", app.getInt("rate"))
                            .put("img", "http://" + exchange.getRequestHeaders().getFirst("Host")
                                    + "/resources/moreapp/" + app.getString("pack") + ".png"));
                }
                sendJson(exchange, 200, new JSONObject().put("success", "true").put("data", apps));
                break;
            case "/api/account/register":
                Accounts.User created = accounts.register(required(params, "firstname"), required(params, "lastname"),
                        required(params, "email"), required(params, "password"));
                sendJson(exchange, 200, created == null ? failure("This email is already registered")
                        : success(accounts.userData(created)));
                break;
            case "/api/account/login":
                Accounts.User user = accounts.login(required(params, "email"), required(params, "password"));
                sendJson(exchange, 200, user == null ? failure("Wrong email or password") : success(accounts.userData(user)));
                break;
            case "/api/translate":
                sendJson(exchange, 200, success(new JSONObject()
                        .put("translation", "[" + required(params, "translate") + "] " + required(params, "text"))));
                break;
            default:
                sendJson(exchange, 404, failure("No such call"));
        }
    }

    private void cloud(HttpExchange exchange, String path, Map<String, String> params, Accounts.User user) throws Exception {
        switch (path) {
            case "/api/cloud/groups":
                sendJson(exchange, 200, success(new JSONObject().put("group", accounts.groups(user, required(params, "package")))));
                break;
            case "/api/cloud/group/upload":
                sendJson(exchange, 200, success(accounts.upload(user, new JSONObject(required(params, "json")))));
                break;
            case "/api/cloud/group/remove":
                sendJson(exchange, 200, result(accounts.removeGroup(user, new JSONObject(required(params, "json")))));
                break;
            case "/api/cloud/word/remove":
                sendJson(exchange, 200, result(accounts.removeWords(user, new JSONObject(required(params, "json")), required(params, "type"))));
                break;
            default:
                sendJson(exchange, 404, failure("No such call"));
        }
    }

    private void file(HttpExchange exchange, String path) throws Exception {
        Matcher audio = AUDIO.matcher(path);
        Matcher picture = PICTURE.matcher(path);
        if (audio.matches() && data.audioNames.contains(audio.group(1))) {
            send(exchange, 200, "audio/mpeg", Media.silentMp3());
        } else if (picture.matches() && data.imageNames.contains(picture.group(2))) {
            boolean thumbnail = picture.group(1).startsWith("thumbnails");
            send(exchange, 200, contentType(picture.group(2)), Media.picture(picture.group(2), thumbnail ? 120 : 640, thumbnail ? 90 : 480));
        } else if (path.startsWith("/resources/moreapp/") && isMoreAppIcon(path.substring("/resources/moreapp/".length()))) {
            send(exchange, 200, "image/png", Media.picture(path, 96, 96));
        } else if (path.startsWith(PACKS)) {
            byte[] pack = pack(path.substring(PACKS.length()));
            if (pack == null) sendJson(exchange, 404, failure("No such file"));
            else send(exchange, 200, "application/zip", pack);
        } else {
            sendJson(exchange, 404, failure("No such file"));
        }
    }

    private synchronized byte[] pack(String name) throws Exception {
        if (!packs.containsKey(name)) {
            Matcher audio = AUDIO_PACK.matcher(name);
            if (name.equals("content/dictionary.zip")) packs.put(name, media.dictionaryPack());
            else if (name.equals("content/thesaurus.zip")) packs.put(name, media.thesaurusPack());
            else if (name.equals("images/images.zip")) packs.put(name, media.imagesPack());
            else if (audio.matches() && Integer.parseInt(audio.group(1)) >= 1 && Integer.parseInt(audio.group(1)) <= Media.AUDIO_PACKAGES) {
                packs.put(name, media.audioPack(Integer.parseInt(audio.group(1))));
            }
        }
        return packs.get(name);
    }

    private boolean isMoreAppIcon(String file) throws Exception {
        JSONArray apps = settings.getJSONArray("moreapp");
        for (int i = 0; i < apps.length(); i++) {
            if (file.equals(apps.getJSONObject(i).getString("pack") + ".png")) return true;
        }
        return false;
    }

    /** Compares dotted versions number by number: "1.2" < "1.10". */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = Integer.compare(i < x.length ? leadingNumber(x[i]) : 0, i < y.length ? leadingNumber(y[i]) : 0);
            if (difference != 0) return difference;
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        Matcher digits = Pattern.compile("^[0-9]+").matcher(part);
        return digits.find() ? Integer.parseInt(digits.group()) : 0;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) throw new IllegalArgumentException(name + " is required");
        return value;
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
    }

    /** The query parameters, then those of a form-encoded body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addForm(params, exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(params, new String(body.toByteArray(), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void addForm(Map<String, String> params, String form) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static JSONObject success(JSONObject data) throws Exception {
        return new JSONObject().put("success", "true").put("message", "").put("data", data);
    }

    private static JSONObject result(boolean done) throws Exception {
        return done ? new JSONObject().put("success", "true") : failure("not found");
    }

    private static JSONObject failure(String message) {
        try {
            return new JSONObject().put("success", "false").put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String file) {
        return file.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
