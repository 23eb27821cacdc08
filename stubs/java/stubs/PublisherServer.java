package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the publisher's server, which can't be had here. It serves the bundle, the issue
 * list, issue packages and covers from the data files in stubs/data (paths relative to the working
 * directory), and keeps reader accounts, confirmation codes, redeemed codes and confirmed purchases
 * in memory until {@link #reset()}. It also stands in for the image hosts that the code names
 * (banners, shelf and subscribe-screen backgrounds): requests for them reach it through the JVM's
 * HTTP proxy setting, and it answers GET /<name>.png, whatever the host, from stubs/data/images.
 *
 * Who an unlock belongs to: the app's purchase confirmation and redeem requests name no reader or
 * user id, so an unlock from such a request counts for every issue list this server run serves
 * (one device talks to it). A request that does carry a reader token (redeem) or a user_id (body or
 * query) confines the unlock to that reader or user id.
 */
public final class PublisherServer {

    private static final Path DATA = Paths.get("stubs", "data");
    private static final String PREVIEW_PIN = "12345";
    private static final String APP_PACKAGE = "com.zenvalin.magazine";
    /** Redeem codes this server holds, each with the issue it unlocks. */
    private static final Map<String, String> REDEEM_CODES = Map.of("REDEEM2026", "summer-2026");
    private static final String EVERYONE = "*";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static final Map<String, Account> accounts = new HashMap<>();
    /** Unlocked issue names and product ids, by user id (or EVERYONE). */
    private static final Map<String, Set<String>> unlocks = new HashMap<>();

    private static class Account {
        String name, email, password, code, token;
        boolean newsletter, confirmed;
        final Set<String> unlocked = new HashSet<>();
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private PublisherServer() { }

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", PublisherServer::handle);
        server.start();
    }

    /** Stops outside the class lock, which a request in progress may be waiting for. */
    public static void stop() {
        HttpServer running;
        synchronized (PublisherServer.class) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    public static synchronized void reset() {
        accounts.clear();
        unlocks.clear();
    }

    /** The confirmation code "mailed" to this email at sign-up, or null. */
    public static synchronized String confirmationCodeFor(String email) {
        Account account = accounts.get(email);
        return account == null ? null : account.code;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        try {
            if (method.equals("GET")) {
                if (path.equals("/bundle")) {
                    sendFile(exchange, DATA.resolve("bundle.json"), "application/json; charset=utf-8");
                } else if (path.startsWith("/bundle/pin/") && parts.length == 3) {
                    if (!parts[2].equals(PREVIEW_PIN)) throw new Refusal(404, "Invalid PIN");
                    sendFile(exchange, DATA.resolve("bundle_preview.json"), "application/json; charset=utf-8");
                } else if (path.equals("/issues")) {
                    send(exchange, 200, issueList(exchange));
                } else if (path.startsWith("/packages/") && parts.length == 2 && parts[1].endsWith(".zip")) {
                    sendFile(exchange, dataFile("packages", parts[1]), "application/zip");
                } else if (path.startsWith("/covers/") && parts.length == 2) {
                    sendFile(exchange, dataFile("covers", parts[1]), "image/png");
                } else if (parts.length == 1 && parts[0].endsWith(".png")) {
                    sendFile(exchange, dataFile("images", parts[0]), "image/png");
                } else {
                    throw new Refusal(404, "Not found");
                }
                return;
            }
            boolean profile = path.startsWith("/reader/profile/") && parts.length == 4;
            JsonObject answer;
            synchronized (PublisherServer.class) {
                switch (method + " " + (profile ? "/reader/profile" : path)) {
                    case "POST /reader/signup": answer = signUp(body(exchange)); break;
                    case "POST /reader/confirm": answer = confirm(body(exchange)); break;
                    case "POST /reader/signin": answer = signIn(body(exchange)); break;
                    case "POST /reader/forgot": answer = forgot(body(exchange)); break;
                    case "POST /reader/redeem": answer = redeem(body(exchange)); break;
                    case "PUT /reader/profile":
                    case "PATCH /reader/profile": answer = updateProfile(parts[3], body(exchange)); break;
                    case "POST /purchases/confirm": answer = confirmPurchases(body(exchange), query(exchange, "user_id")); break;
                    default: throw new Refusal(404, "Not found");
                }
            }
            send(exchange, 200, answer);
        } catch (Refusal refusal) {
            send(exchange, refusal.status, error(refusal.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, error("Server error: " + e));
        }
    }

    // Issues

    private static JsonObject issueList(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Set<String> owned = new HashSet<>();
        synchronized (PublisherServer.class) {
            owned.addAll(unlocks.getOrDefault(EVERYONE, Set.of()));
            String userId = query(exchange, "user_id");
            if (userId != null) owned.addAll(unlocks.getOrDefault(userId, Set.of()));
            Account reader = byToken(query(exchange, "token"));
            if (reader != null) owned.addAll(reader.unlocked);
        }
        boolean subscribed = false;
        for (JsonElement sku : subscriptionIds()) subscribed |= owned.contains(sku.getAsString());

        JsonArray issues = new JsonArray();
        for (JsonElement element : readJson(DATA.resolve("issues.json")).getAsJsonArray()) {
            JsonObject data = element.getAsJsonObject();
            String name = data.get("name").getAsString();
            String productId = data.get("product_id").getAsString();
            JsonObject issue = new JsonObject();
            for (String key : new String[] {"name", "title", "info", "date", "category"}) {
                issue.add(key, data.get(key));
            }
            issue.addProperty("cover", base + "/covers/" + data.get("cover").getAsString());
            JsonArray screenshots = new JsonArray();
            for (JsonElement file : data.getAsJsonArray("screenshots")) {
                screenshots.add(base + "/covers/" + file.getAsString());
            }
            issue.add("screenshots", screenshots);
            issue.addProperty("product_id", productId);
            issue.add("unlock_type", data.get("unlock_type"));
            issue.addProperty("url", base + "/packages/" + name + ".zip");
            issue.addProperty("purchased", owned.contains(name)
                    || (!productId.isEmpty() && owned.contains(productId))
                    || (subscribed && data.get("unlock_type").getAsString().equals("subscribe")));
            issues.add(issue);
        }
        JsonObject answer = new JsonObject();
        answer.add("issues", issues);
        return answer;
    }

    private static JsonArray subscriptionIds() throws IOException {
        return readJson(DATA.resolve("bundle.json")).getAsJsonObject()
                .getAsJsonObject("properties").getAsJsonArray("app_subscriptions");
    }

    // Reader accounts

    private static JsonObject signUp(JsonObject body) throws Refusal {
        String name = required(body, "name"), email = required(body, "email"), password = required(body, "password");
        if (accounts.containsKey(email)) throw new Refusal(409, "A reader with this email already exists");
        Account account = new Account();
        account.name = name;
        account.email = email;
        account.password = password;
        account.newsletter = body.has("newsletter") && body.get("newsletter").getAsBoolean();
        account.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        accounts.put(email, account);
        return reader(account, false);
    }

    private static JsonObject confirm(JsonObject body) throws Refusal {
        Account account = accounts.get(required(body, "email"));
        if (account == null || !account.code.equals(required(body, "code"))) {
            throw new Refusal(400, "Invalid confirmation code");
        }
        account.confirmed = true;
        account.token = newToken();
        return reader(account, true);
    }

    private static JsonObject signIn(JsonObject body) throws Refusal {
        Account account = accounts.get(required(body, "email"));
        if (account == null || !account.password.equals(required(body, "password"))) {
            throw new Refusal(401, "Wrong email or password");
        }
        return reader(account, account.confirmed);
    }

    private static JsonObject forgot(JsonObject body) throws Refusal {
        String email = required(body, "email");
        if (!accounts.containsKey(email)) throw new Refusal(404, "No reader with this email");
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "A link to reset your password was sent to " + email);
        return answer;
    }

    /** The path's token names the account; the path's email is the (possibly new) email the app sends. */
    private static JsonObject updateProfile(String token, JsonObject body) throws Refusal {
        Account account = byToken(token);
        if (account == null) throw new Refusal(401, "Invalid session");
        String email = text(body, "email");
        if (!email.isEmpty() && !email.equals(account.email)) {
            if (accounts.containsKey(email)) throw new Refusal(409, "A reader with this email already exists");
            accounts.remove(account.email);
            account.email = email;
            accounts.put(email, account);
        }
        if (!text(body, "name").isEmpty()) account.name = text(body, "name");
        if (!text(body, "password").isEmpty()) account.password = text(body, "password");
        if (body.has("newsletter")) account.newsletter = body.get("newsletter").getAsBoolean();
        return reader(account, true);
    }

    private static JsonObject redeem(JsonObject body) throws Refusal {
        String issue = REDEEM_CODES.get(required(body, "code"));
        if (issue == null) throw new Refusal(404, "Invalid code");
        if (!text(body, "token").isEmpty()) {
            Account account = byToken(text(body, "token"));
            if (account == null) throw new Refusal(401, "Invalid session");
            account.unlocked.add(issue);
        } else {
            unlock(text(body, "user_id"), issue);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Code redeemed: " + issue + " is unlocked");
        return answer;
    }

    // Purchases

    private static JsonObject confirmPurchases(JsonObject body, String userId) throws Refusal, IOException {
        if (!body.has("purchases") || !body.get("purchases").isJsonArray()) throw new Refusal(400, "Missing field: purchases");
        Set<String> catalogue = new HashSet<>();
        for (JsonElement sku : subscriptionIds()) catalogue.add(sku.getAsString());
        for (JsonElement issue : readJson(DATA.resolve("issues.json")).getAsJsonArray()) {
            catalogue.add(issue.getAsJsonObject().get("product_id").getAsString());
        }
        catalogue.remove("");

        Set<String> skus = new HashSet<>();
        for (JsonElement element : body.getAsJsonArray("purchases")) {
            if (!element.isJsonObject()) throw new Refusal(400, "Invalid purchase");
            JsonObject purchase = element.getAsJsonObject();
            String sku = required(purchase, "sku");
            required(purchase, "order_id");
            String token = required(purchase, "token");
            JsonObject data;
            try {
                data = JsonParser.parseString(required(purchase, "data")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal(400, "Invalid purchase data");
            }
            if (!APP_PACKAGE.equals(text(purchase, "package_name"))) throw new Refusal(400, "Wrong package name");
            if (!"PurchasedSuccessfully".equals(text(purchase, "state"))) throw new Refusal(400, "Purchase not completed");
            if (!catalogue.contains(sku)) throw new Refusal(400, "Unknown product: " + sku);
            if (!sku.equals(text(data, "productId")) || !token.equals(text(data, "purchaseToken"))) {
                throw new Refusal(400, "Purchase data does not match");
            }
            skus.add(sku);
        }
        for (String sku : skus) unlock(userId, sku);
        return new JsonObject();
    }

    // Helpers

    private static void unlock(String userId, String item) {
        String owner = userId == null || userId.isEmpty() ? EVERYONE : userId;
        unlocks.computeIfAbsent(owner, k -> new HashSet<>()).add(item);
    }

    private static Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) return account;
        }
        return null;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    private static JsonObject reader(Account account, boolean withToken) {
        JsonObject answer = new JsonObject();
        answer.addProperty("fullname", account.name);
        answer.addProperty("email", account.email);
        if (withToken) answer.addProperty("token", account.token);
        answer.addProperty("newsletter", account.newsletter);
        return answer;
    }

    private static String text(JsonObject object, String key) throws Refusal {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) return "";
        if (!value.isJsonPrimitive()) throw new Refusal(400, "Invalid field: " + key);
        return value.getAsString();
    }

    private static String required(JsonObject object, String key) throws Refusal {
        String value = text(object, key);
        if (value.isEmpty()) throw new Refusal(400, "Missing field: " + key);
        return value;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException, Refusal {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "Invalid JSON body");
        }
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonElement readJson(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file));
    }

    private static Path dataFile(String folder, String name) throws Refusal {
        if (name.startsWith(".")) throw new Refusal(404, "Not found");
        return DATA.resolve(folder).resolve(name);
    }

    private static void sendFile(HttpExchange exchange, Path file, String type) throws IOException, Refusal {
        if (!Files.isRegularFile(file)) throw new Refusal(404, "Not found");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
