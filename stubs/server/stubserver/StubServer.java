/*
 * Stand-in for the app's REST server (not part of the app): a loopback HTTP server (JDK
 * com.sun.net.httpserver) with in-memory state that serves every `api/<method>` path of
 * parser/ApiInterface, plus `admin/<name>` paths for its own admin and customer/store side.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The server: {@code StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop();}. Every answer is
 * JSON with {@code success}; a refused call answers {@code success:false} and one of the E_* codes.
 * Public helpers below are the stand-in's admin and customer side, each also reachable as
 * POST {@code admin/<helperName>} with the same fields as JSON.
 */
public final class StubServer {

    /** Error codes (the app shows string error_code_n); 999 also makes the app log out. */
    public static final int E_EMAIL_USED = 501, E_PHONE_USED = 502, E_NOT_REGISTERED = 503,
            E_WRONG_PASSWORD = 504, E_WRONG_OTP = 505, E_WRONG_REFERRAL = 506, E_SHORT_PASSWORD = 507,
            E_INVALID_INPUT = 508, E_NOT_APPROVED = 509, E_ORDER_UNAVAILABLE = 510, E_WRONG_STATUS = 511,
            E_LOW_WALLET = 512, E_NOT_CANCELLABLE = 513, E_NOT_FOUND = 514, E_NOT_VERIFIED = 515,
            E_PAYMENT_UNPAID = 516, E_OFFLINE = 517, E_NO_EARNINGS = 518, E_SESSION = 999;
    /** Message codes (the app shows string message_code_n). */
    public static final int M_LOGGED_IN = 101, M_REGISTERED = 102, M_PASSWORD_RESET = 103, M_FEEDBACK = 104;

    /** An order made by the customer side: its id (= request_id) and the push data the app receives. */
    public static final class NewOrder {
        public final String id;
        /** Bundle value push_data1: the order as PushDataResponse JSON. */
        public final String pushData1;
        /** Bundle value push_data2: seconds the provider has to answer. */
        public final String pushData2;

        NewOrder(JsonObject o) {
            id = o.get("order_id").getAsString();
            pushData1 = o.get("push_data1").getAsString();
            pushData2 = o.get("push_data2").getAsString();
        }
    }

    final Accounts accounts = new Accounts(this);
    final Money money = new Money(this);
    final Orders orders = new Orders(this);
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private long clockOffset;
    private long ids;
    private volatile String lastLang = "";
    boolean verbose;

    private StubServer(int port) throws IOException {
        accounts.routes(routes);
        orders.routes(routes);
        money.routes(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on a loopback port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Base URL ending in '/', e.g. http://127.0.0.1:8080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts on the port given as argument (default 8080) and prints the base URL. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println("Stand-in server at " + s.baseUrl());
    }

    // ---- admin and customer side (in-process; same as POST admin/<name>) ----

    /** The live app settings answered by getAppSettingDetail; change them freely (e.g. "version_code"). */
    public JsonObject settings() {
        return accounts.settings;
    }

    /** Runs one app call in-process exactly as POST api/&lt;method&gt; would, and returns its answer. */
    public synchronized JsonObject call(String method, JsonObject body) {
        return Objects.requireNonNull(dispatch("api/" + method, new Req(body)), "no path api/" + method).deepCopy();
    }

    /** Registers a provider as the admin side would (first country, not approved); returns its id. */
    public String addProvider(String email, String phone, String password) {
        return admin("addProvider", "email", email, "phone", phone, "password", password).get("provider_id").getAsString();
    }

    /** Approves a provider (id, email or phone) and the vehicles it has so far. */
    public void approveProvider(String provider) {
        admin("approveProvider", "provider_id", provider);
    }

    /** Customer side: a one-item card-paid order for the provider, which must be approved, online and taking jobs. */
    public NewOrder createOrder(String providerId) {
        return createOrder(providerId, "Sandwich", 2, 4.5, false);
    }

    public NewOrder createOrder(String providerId, String itemName, int quantity, double itemPrice, boolean cash) {
        return new NewOrder(admin("createOrder", "provider_id", providerId, "item_name", itemName,
                "quantity", quantity, "item_price", itemPrice, "is_payment_mode_cash", cash));
    }

    /** The last OTP the stand-in issued to a phone number or email (registration or forgot password). */
    public String issuedOtp(String phoneOrEmail) {
        return admin("issuedOtp", "to", phoneOrEmail).get("otp").getAsString();
    }

    /** Admin credit to a provider's wallet (wallet history "added by admin"). */
    public void addWallet(String providerId, double amount) {
        admin("addWallet", "provider_id", providerId, "amount", amount);
    }

    /** A copy of the provider as the app would receive it (id, email or phone). */
    public JsonObject provider(String provider) {
        return admin("provider", "provider_id", provider).getAsJsonObject("provider");
    }

    /** Card payments (wallet top-ups) answer unpaid until a test marks them paid here. */
    public void setCardPaymentsPaid(boolean paid) {
        admin("setCardPaymentsPaid", "paid", paid);
    }

    /** The `lang` header of the last HTTP call (the app's language). */
    public String lastLang() {
        return lastLang;
    }

    /** Moves the stand-in's clock (orders, wallet entries, earnings) by this many milliseconds from real time. */
    public synchronized void setClockOffset(long millis) {
        clockOffset = millis;
    }

    private synchronized JsonObject admin(String name, Object... kv) {
        JsonObject out = dispatch("admin/" + name, new Req(json(kv))).deepCopy();
        if (!out.get("success").getAsBoolean()) {
            throw new IllegalStateException(name + " refused: error_code " + out.get("error_code"));
        }
        return out;
    }

    // ---- plumbing ----

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** A fresh 24-hex id. */
    String newId() {
        return String.format("%08x%016x", (int) (now() / 1000), ++ids);
    }

    private static final Gson GSON = new Gson();

    /** A JSON object from key/value pairs (values: JsonElement, String, Number, Boolean). */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], kv[k + 1] instanceof JsonElement ? (JsonElement) kv[k + 1] : GSON.toJsonTree(kv[k + 1]));
        }
        return o;
    }

    /** A successful answer with these key/value pairs. */
    static JsonObject ok(Object... kv) {
        JsonObject o = json(kv);
        o.addProperty("success", true);
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private JsonObject dispatch(String path, Req r) {
        Function<Req, JsonObject> h = routes.get(path);
        if (h == null) {
            return null;
        }
        try {
            return h.apply(r);
        } catch (Req.Fail f) {
            return json("success", false, "error_code", f.code);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String lang = ex.getRequestHeaders().getFirst("lang");
            lastLang = lang == null ? lastLang : lang;
            synchronized (this) {
                JsonObject res = null;
                if (uploads.containsKey(path)) {
                    out = uploads.get(path);
                    type = "image/*";
                } else if (!"POST".equals(ex.getRequestMethod())
                        || (res = dispatch(path, Req.parse(body, ex.getRequestHeaders().getFirst("Content-Type")))) == null) {
                    status = 404;
                    out = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
                } else {
                    out = res.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            out = ("{\"success\":false,\"error_code\":" + E_INVALID_INPUT + "}").getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " /" + path + " -> " + status + " "
                    + new String(out, 0, Math.min(out.length, 160), StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
