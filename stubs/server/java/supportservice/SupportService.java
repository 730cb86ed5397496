// A stand-in for the SupportService server, for tests and the start example.
package supportservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SupportService {
    private static final String PREFIX = "/SupportService/auth/";
    private static final String KEY_PASSWORD = "supportservice";
    private static final String[] PROFILE_KEYS = {"mobileNumber", "userCategory", "userName", "emailId",
            "establismentName", "state", "city", "address"};
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> otps = new ConcurrentHashMap<>();
    private static final Map<String, String> encrypted = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    private static List<Map<String, String>> users = List.of();
    private static HttpsServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Path dir = Path.of(System.getProperty("supportservice.dir", "stubs/server"));
        char[] password = KEY_PASSWORD.toCharArray();
        try {
            users = GSON.fromJson(Files.readString(dir.resolve("users.json")),
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext(PREFIX, SupportService::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, SupportService::daemon));
            // The dispatcher thread inherits daemon status from the thread that starts the server.
            Thread starter = daemon(s::start);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            // Port 8080 is taken, e.g. by this server started from another class loader.
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("SupportService could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("SupportService listening on https://127.0.0.1:8080" + PREFIX);
        Thread.currentThread().join();
    }

    /**
     * The profile stored by updateUser for that number, or null.
     */
    public static Map<String, String> profile(String mobileNumber) {
        return mobileNumber == null ? null : profiles.get(mobileNumber);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "SupportService");
        t.setDaemon(true);
        return t;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject body = readBody(exchange);
            JsonObject reply = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                reply = switch (path) {
                    case PREFIX + "login" -> login(body);
                    case PREFIX + "validateMobileNumber/v1" -> issueOtp(body);
                    case PREFIX + "validateOTPNumber/v1" -> verifyOtp(body);
                    case PREFIX + "updateUser/v1" -> updateUser(body, exchange.getRequestHeaders().getFirst("X-Auth-Token"));
                    default -> null;
                };
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } finally {
            exchange.close();
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static JsonObject login(JsonObject body) {
        String name = decode(text(body, "username"));
        String password = decode(text(body, "password"));
        for (Map<String, String> user : users) {
            if (user.get("name").equals(name) && user.get("password").equals(password)) {
                JsonObject model = new JsonObject();
                model.addProperty("name", user.get("name"));
                model.addProperty("email", user.get("email"));
                model.addProperty("token", newSession());
                model.addProperty("mobileNumber", user.get("mobileNumber"));
                JsonArray models = new JsonArray();
                models.add(model);
                JsonObject data = new JsonObject();
                data.add("model", models);
                return reply("EC200", "Login successful.", data);
            }
        }
        return reply("EC400", "Invalid user name or password.", null);
    }

    private static JsonObject issueOtp(JsonObject body) {
        String number = text(body, "mobileNumber");
        if (!isMobile(number)) {
            return reply("EC400", "Enter valid mobile number.", null);
        }
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        otps.put(number, otp);
        JsonObject data = new JsonObject();
        data.addProperty("otp", otp);
        return reply("EC200", "OTP sent.", data);
    }

    private static JsonObject verifyOtp(JsonObject body) {
        String number = text(body, "mobileNumber");
        String otp = text(body, "otp");
        if (number == null || otp == null || !otps.remove(number, otp)) {
            return reply("EC400", "Invalid OTP.", null);
        }
        String encryptStr = randomString();
        encrypted.put(encryptStr, number);
        Map<String, String> stored = profiles.get(number);
        Map<String, String> known = new HashMap<>(stored != null ? stored
                : users.stream().filter(u -> number.equals(u.get("mobileNumber")))
                        .findFirst().map(SupportService::userProfile).orElse(Map.of()));
        known.put("mobileNumber", number);
        JsonObject profile = new JsonObject();
        for (String key : PROFILE_KEYS) {
            String value = known.get(key);
            if (value != null && !value.isEmpty()) {
                profile.addProperty(key, value);
            }
        }
        JsonArray profileList = new JsonArray();
        profileList.add(profile);
        JsonObject data = new JsonObject();
        data.addProperty("token", newSession());
        data.addProperty("encryptStr", encryptStr);
        data.add("data", profileList);
        return reply("EC200", "OTP verified.", data);
    }

    private static JsonObject updateUser(JsonObject body, String token) {
        if (token == null || !sessions.contains(token)) {
            return reply("EC210", "Session expired. Please login again.", null);
        }
        String mobile = text(body, "mobileNumber");
        String number = isMobile(mobile) ? mobile : mobile == null ? null : encrypted.get(mobile);
        if (number == null) {
            return reply("EC400", "Unknown mobile number.", null);
        }
        Map<String, String> profile = new LinkedHashMap<>();
        for (String key : PROFILE_KEYS) {
            String value = text(body, key);
            if (value != null) {
                profile.put(key, value);
            }
        }
        profile.put("mobileNumber", number);
        profiles.put(number, Collections.unmodifiableMap(profile));
        return reply("EC200", "Profile updated successfully.", null);
    }

    private static Map<String, String> userProfile(Map<String, String> user) {
        Map<String, String> profile = new LinkedHashMap<>(user);
        profile.put("userName", user.get("name"));
        profile.put("emailId", user.get("email"));
        return profile;
    }

    private static JsonObject reply(String code, String message, JsonObject data) {
        JsonObject responseCode = new JsonObject();
        responseCode.addProperty("code", code);
        responseCode.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("responseCode", responseCode);
        if (data != null) {
            JsonArray responseData = new JsonArray();
            responseData.add(data);
            reply.add("responseData", responseData);
        }
        return reply;
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String decode(String base64) {
        try {
            return base64 == null ? null : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("\\d{10}");
    }

    private static String newSession() {
        String token = randomString();
        sessions.add(token);
        return token;
    }

    private static String randomString() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
