// Stand-in for the verification server, for tests and the example.
// It answers the SDK's HTTP calls from memory and stores uploaded applications on disk.
// Only the JDK is used; JSON is written by hand and the few input values are read with regexes.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerificationServer {

    public static final class Settings {
        public Set<String> apiKeys = new HashSet<>();
        public boolean videoRecording;
        public boolean liveness;
        public int maxVideoDuration;
        public int tokenLifetimeSeconds = 3600;
        public Path documentsFile;  // the supported-documents JSON served as is
        public Path storageDir;     // where uploaded applications are stored
        public int port;            // 0 = any free port

        /** Reads a properties file; relative paths are relative to the working directory. */
        public static Settings load(Path propertiesFile) {
            Properties properties = new Properties();
            try (Reader reader = Files.newBufferedReader(propertiesFile, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Settings settings = new Settings();
            for (String key : properties.getProperty("apiKeys", "").split(",")) {
                if (!key.isBlank()) settings.apiKeys.add(key.trim());
            }
            settings.videoRecording = Boolean.parseBoolean(properties.getProperty("videoRecording", "false").trim());
            settings.liveness = Boolean.parseBoolean(properties.getProperty("liveness", "false").trim());
            settings.maxVideoDuration = Integer.parseInt(properties.getProperty("maxVideoDuration", "0").trim());
            settings.tokenLifetimeSeconds = Integer.parseInt(properties.getProperty("tokenLifetimeSeconds", "3600").trim());
            String documentsFile = properties.getProperty("documentsFile");
            if (documentsFile != null) settings.documentsFile = Path.of(documentsFile.trim());
            String storageDir = properties.getProperty("storageDir");
            if (storageDir != null) settings.storageDir = Path.of(storageDir.trim());
            settings.port = Integer.parseInt(properties.getProperty("port", "0").trim());
            return settings;
        }
    }

    private record Reply(int status, byte[] body) {}

    private static final Pattern JWT = Pattern.compile("\"jwt\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern SCREEN = Pattern.compile("\"screen\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern STATUS = Pattern.compile("\"status\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern PART_NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
    private static final Map<String, String> FILE_PARTS = Map.of(
            "front", "front.jpg", "back", "back.jpg", "selfie", "selfie.jpg", "selfieVideo", "selfieVideo.mp4");

    private final Settings settings;
    private HttpServer server;
    private int port;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();

    // All mutable state below is guarded by "this".
    private final Map<String, Long> tokenExpiryMillis = new HashMap<>();
    private final Set<String> uploadedTokens = new HashSet<>();
    private final List<Path> applications = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private int refusedTokenRequests;

    private VerificationServer(Settings settings) {
        this.settings = settings;
    }

    /** Starts a server bound to 127.0.0.1 only. */
    public static VerificationServer start(Settings settings) throws IOException {
        VerificationServer verificationServer = new VerificationServer(settings);
        verificationServer.listen(settings.port);
        return verificationServer;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** Stops answering, as a server that is down; its tokens and applications stay. */
    public void pause() {
        server.stop(0);
    }

    /** Answers again on the same port. */
    public void resume() throws IOException {
        listen(port);
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every token issued so far becomes unknown. */
    public synchronized void revokeTokens() {
        tokenExpiryMillis.clear();
    }

    /** Folders of stored applications, in upload order. */
    public synchronized List<Path> applications() {
        return List.copyOf(applications);
    }

    /** Screen events received, each "screen:status", in order; those refused once the token's application is in too. */
    public synchronized List<String> events() {
        return List.copyOf(events);
    }

    /** Count of token requests refused for a bad API key. */
    public synchronized int refusedTokenRequests() {
        return refusedTokenRequests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply;
            try {
                reply = route(exchange, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = json(500, "");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status(), reply.body().length);
            exchange.getResponseBody().write(reply.body());
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        return switch (route) {
            case "POST /sdk/v1/token" -> token(exchange.getRequestHeaders().getFirst("apikey"));
            case "POST /sdk/v1/verify-token" -> verifyToken(formValue(body, "jwt"));
            case "POST /sdk/v1/configuration" -> configuration(formValue(body, "jwt"));
            case "GET /sdk/v1/supported-documents" -> new Reply(200, Files.readAllBytes(settings.documentsFile));
            case "POST /sdk/v1/events" -> event(exchange.getRequestHeaders().getFirst("jwt"), utf8(body));
            case "POST /sdk/v1/verify-data" ->
                    verifyData(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            default -> json(404, "");
        };
    }

    private synchronized Reply token(String apiKey) {
        if (apiKey == null || !settings.apiKeys.contains(apiKey)) {
            refusedTokenRequests++;
            return json(401, "");
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokenExpiryMillis.put(token, System.currentTimeMillis() + settings.tokenLifetimeSeconds * 1000L);
        return json(200, ",\"token\":\"" + token + "\"");
    }

    private synchronized Reply verifyToken(String token) {
        if (!isLive(token)) return json(200, ",\"isValid\":false,\"expiresIn\":0");
        long remainingSeconds = (tokenExpiryMillis.get(token) - System.currentTimeMillis()) / 1000;
        return json(200, ",\"isValid\":true,\"expiresIn\":" + remainingSeconds);
    }

    private synchronized Reply configuration(String token) {
        if (!isLive(token)) return json(401, "");
        return json(200, ",\"sdkPermissions\":{\"videoRecording\":" + settings.videoRecording
                + ",\"liveness\":" + settings.liveness
                + ",\"maxVideoDuration\":" + settings.maxVideoDuration + "}");
    }

    private synchronized Reply event(String token, String body) {
        if (!isLive(token)) return json(401, "");
        String screen = find(SCREEN, body);
        String status = find(STATUS, body);
        if (screen == null || status == null) return json(400, "");
        events.add(screen + ":" + status);
        return json(uploadedTokens.contains(token) ? 400 : 200, "");
    }

    private synchronized Reply verifyData(String contentType, byte[] body) throws IOException {
        String boundary = contentType == null ? null : find(BOUNDARY, contentType);
        if (boundary == null) return json(400, "");
        Map<String, byte[]> parts = parseMultipart(body, boundary);
        byte[] data = parts.get("data");
        String token = data == null ? null : find(JWT, utf8(data));
        if (!isLive(token)) return json(401, "");

        String applicationId = UUID.randomUUID().toString();
        Path folder = settings.storageDir.resolve(applicationId);
        Files.createDirectories(folder);
        Files.write(folder.resolve("application.json"), data);
        for (Map.Entry<String, String> filePart : FILE_PARTS.entrySet()) {
            byte[] content = parts.get(filePart.getKey());
            if (content != null) Files.write(folder.resolve(filePart.getValue()), content);
        }
        uploadedTokens.add(token);
        applications.add(folder);
        return json(200, ",\"applicationId\":\"" + applicationId + "\"");
    }

    /** Caller holds the lock. A token is live if it was issued, not revoked and not expired. */
    private boolean isLive(String token) {
        Long expiry = token == null ? null : tokenExpiryMillis.get(token);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /**
     * Splits a multipart body into named parts. The body is handled as ISO-8859-1 text,
     * which maps every byte to one char and back, so binary file content survives unchanged.
     */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int position = text.indexOf(delimiter);
        while (position >= 0) {
            int partStart = position + delimiter.length();
            if (text.startsWith("--", partStart)) break; // closing delimiter
            int next = text.indexOf("\r\n" + delimiter, partStart);
            if (next < 0) break;
            String part = text.substring(partStart, next);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String name = find(PART_NAME, part.substring(0, headersEnd));
                if (name != null) {
                    parts.put(name, part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            position = next + 2;
        }
        return parts;
    }

    /** Reads one value from a form-urlencoded body. */
    private static String formValue(byte[] body, String key) {
        for (String pair : utf8(body).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** First non-null group of the first match, or null. */
    private static String find(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        if (!matcher.find()) return null;
        for (int group = 1; group <= matcher.groupCount(); group++) {
            if (matcher.group(group) != null) return matcher.group(group);
        }
        return null;
    }

    private static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Reply json(int status, String moreFields) {
        String text = "{\"responseCode\":" + status + moreFields + "}";
        return new Reply(status, text.getBytes(StandardCharsets.UTF_8));
    }

    /** args[0] = properties file (default stubs/server/server.properties). Runs until killed. */
    public static void main(String[] args) throws IOException {
        Path propertiesFile = Path.of(args.length > 0 ? args[0] : "stubs/server/server.properties");
        VerificationServer verificationServer = start(Settings.load(propertiesFile));
        System.out.println(verificationServer.url());
    }
}
