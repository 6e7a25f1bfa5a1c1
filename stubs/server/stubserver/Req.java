/*
 * Stand-in for the app's REST server (not part of the app): one incoming call, its fields read from a
 * JSON body sent as text/plain or from multipart text parts, and its file parts.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One call's fields with typed getters; a failed check throws {@link Fail} carrying an error code. */
final class Req {

    /** A refused call: answered as {"success":false,"error_code":code}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("error_code " + code, null, false, false);
            this.code = code;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    final JsonObject f = new JsonObject();
    final Map<String, byte[]> files = new HashMap<>();

    Req(JsonObject fields) {
        // Keys are trimmed: the app sends "wallet_status " with a trailing space.
        if (fields != null) {
            for (Entry<String, JsonElement> e : fields.entrySet()) {
                f.add(e.getKey().trim(), e.getValue());
            }
        }
    }

    /** Parses a body: multipart/form-data, or JSON text whatever the declared type (the app says text/plain). */
    static Req parse(byte[] body, String contentType) {
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) {
            Req r = new Req(null);
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (m.find()) {
                r.readParts(new String(body, StandardCharsets.ISO_8859_1), m.group(1));
            }
            return r;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
        return new Req(e != null && e.isJsonObject() ? e.getAsJsonObject() : null);
    }

    private void readParts(String body, String boundary) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                files.put(m.group(1), bytes);
            } else {
                f.addProperty(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** A field as trimmed text; "" when absent, JSON null, or the multipart text "null". */
    String s(String key) {
        JsonElement e = f.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        String v = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        return "null".equals(v) ? "" : v;
    }

    /** A field that must be present and non-empty. */
    String need(String key) {
        String v = s(key);
        if (v.isEmpty()) {
            throw new Fail(StubServer.E_INVALID_INPUT);
        }
        return v;
    }

    boolean b(String key) {
        String v = s(key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    double d(String key) {
        try {
            return Double.parseDouble(need(key));
        } catch (NumberFormatException e) {
            throw new Fail(StubServer.E_INVALID_INPUT);
        }
    }

    int i(String key) {
        return (int) d(key);
    }

    /** A nested object field (e.g. a BankDetail inside a Withdrawal), or null. */
    JsonObject obj(String key) {
        JsonElement e = f.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** A date field "y-M-d" (padded or not) as a day, or null when empty. */
    LocalDate day(String key) {
        String v = s(key);
        if (v.isEmpty()) {
            return null;
        }
        try {
            String[] p = v.substring(0, Math.min(v.length(), 10)).split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].replaceAll("\\D.*", "")));
        } catch (RuntimeException e) {
            throw new Fail(StubServer.E_INVALID_INPUT);
        }
    }

    /** An instant in the ISO form the app parses ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", UTC). */
    static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    static long parseIso(String iso) {
        return Instant.from(ISO.parse(iso)).toEpochMilli();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
