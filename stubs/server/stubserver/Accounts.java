/*
 * Stand-in for the app's REST server (not part of the app): accounts, app settings, countries and
 * cities, OTPs, referral codes, provider state, vehicles and documents.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Providers and what belongs to them; {@link #me} checks the server_token of a call. */
final class Accounts {

    /** One provider: the JSON the app receives (Provider keys) and what the server keeps to itself. */
    static final class Acct {
        final JsonObject p = new JsonObject();
        String password = "";
        long onlineSince;
        final List<long[]> online = new ArrayList<>();
        final List<JsonObject> vehicles = new ArrayList<>(), documents = new ArrayList<>(), banks = new ArrayList<>(),
                cards = new ArrayList<>(), walletHistory = new ArrayList<>(), requests = new ArrayList<>();

        String id() {
            return s("id");
        }

        String s(String key) {
            JsonElement e = p.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        boolean is(String key) {
            return p.has(key) && p.get(key).getAsBoolean();
        }
    }

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();
    final JsonObject settings = ok("version_code", "1", "open_update_dialog", true, "force_update", false,
            "show_optional_field", true, "verify_email", false, "verify_phone", false, "profile_picture_required", false,
            "upload_documents_mandatory", false, "google_key", "", "login_by_email", true, "login_by_phone", true,
            "login_by_social", false, "use_referral", true, "admin_contact_email", "support@example.com",
            "admin_contact_phone_number", "+15550100", "terms_and_condition_url", "https://example.com/terms",
            "privacy_policy_url", "https://example.com/privacy", "messaging_topic", "providers",
            "stripe_publishable_key", "pk_test_standin");
    private final JsonArray countries = new JsonArray(), vehicleTypes = new JsonArray();
    private final Map<String, JsonArray> cities = new HashMap<>();
    final Map<String, Acct> providers = new LinkedHashMap<>();
    /** OTPs by "sms:phone", "email:address" (registration) and "reset:phone" (forgot password). */
    private final Map<String, String> otps = new HashMap<>(), lastOtp = new HashMap<>();

    Accounts(StubServer s) {
        this.s = s;
        addCountry("United States", "+1", "USD", "New York", "Chicago");
        addCountry("India", "+91", "INR", "Mumbai", "Pune");
        addCountry("United Kingdom", "+44", "GBP", "London", "Leeds");
        for (String t : new String[]{"bike", "car"}) {
            vehicleTypes.add(json("id", s.newId(), "vehicle_name", t, "image_url", "images/" + t + ".png",
                    "map_pin_image_url", "images/" + t + "_pin.png"));
        }
    }

    private void addCountry(String name, String code, String currency, String... cityNames) {
        String id = s.newId();
        countries.add(json("id", id, "country_name", name, "country_phone_code", code, "max_phone_number_length", 10,
                "min_phone_number_length", 8, "referral_provider", true, "currency_code", currency));
        JsonArray list = new JsonArray();
        for (String n : cityNames) {
            list.add(json("id", s.newId(), "city_name", n));
        }
        cities.put(id, list);
    }

    void routes(Map<String, Function<Req, JsonObject>> r) {
        r.put("api/getAppSettingDetail", q -> settings);
        r.put("api/getCountries", q -> ok("countries", countries));
        r.put("api/getCities", q -> ok("cities", cities(q.need("country_id"))));
        r.put("api/getCheckReferral", q -> {
            referrer(q.need("referral_code"));
            return ok();
        });
        r.put("api/getOtpVerify", this::otpForRegistration);
        r.put("api/register", q -> providerData(create(q, false), M_REGISTERED));
        r.put("api/login", this::login);
        r.put("api/getProviderDetail", q -> providerData(me(q), 0));
        r.put("api/logOut", q -> {
            Acct a = me(q);
            setOnline(a, false);
            a.p.addProperty("server_token", "");
            return ok();
        });
        r.put("api/forgotPassword", q -> {
            Acct a = find(q.need("phone"));
            if (a == null) {
                throw new Req.Fail(E_NOT_REGISTERED);
            }
            issue("reset:" + a.s("phone"), q.s("phone"));
            return ok();
        });
        r.put("api/verifyForgotPasswordOTP", q -> {
            Acct a = find(q.need("phone"));
            if (a == null || !q.need("otp").equals(otps.get("reset:" + a.s("phone")))) {
                throw new Req.Fail(E_WRONG_OTP);
            }
            otps.remove("reset:" + a.s("phone"));
            a.p.addProperty("server_token", newToken());
            return ok("id", a.id(), "server_token", a.s("server_token"));
        });
        r.put("api/resetPassword", q -> {
            me(q).password = password(q);
            return ok("message", M_PASSWORD_RESET);
        });
        r.put("api/changeProviderOnlineStatus", q -> {
            Acct a = me(q);
            boolean on = q.b("is_online"), job = q.b("is_active_for_job");
            if ((on || job) && !a.is("is_approved")) {
                throw new Req.Fail(E_NOT_APPROVED);
            }
            setOnline(a, on);
            a.p.addProperty("is_active_for_job", on && job);
            return ok("is_online", on, "is_active_for_job", on && job);
        });
        r.put("api/updateProviderLocation", q -> {
            Acct a = me(q);
            double lat = q.d("latitude"), lng = q.d("longitude");
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new Req.Fail(E_INVALID_INPUT);
            }
            JsonArray loc = new JsonArray();
            loc.add(lat);
            loc.add(lng);
            a.p.add("location", loc);
            a.p.addProperty("bearing", q.s("bearing").isEmpty() ? 0 : q.d("bearing"));
            return ok();
        });
        r.put("api/getVehicleDetail", q -> ok("vehicle_list", arr(me(q).vehicles), "admin_vehicle_list", vehicleTypes));
        r.put("api/addVehicle", q -> saveVehicle(me(q), q, null));
        r.put("api/updateVehicle", q -> {
            Acct a = me(q);
            return saveVehicle(a, q, owned(a.vehicles, q.need("vehicle_id")));
        });
        r.put("api/selectVehicle", q -> {
            Acct a = me(q);
            JsonObject v = owned(a.vehicles, q.need("vehicle_id"));
            if (!v.get("approved").getAsBoolean()) {
                throw new Req.Fail(E_NOT_APPROVED);
            }
            a.p.add("selected_vehicle_id", v.get("id"));
            return ok();
        });
        r.put("api/getDocumentList", q -> documents(me(q)));
        r.put("api/uploadDocument", this::uploadDocument);
        // admin side
        r.put("admin/addProvider", q -> ok("provider_id", create(q, true).id()));
        r.put("admin/approveProvider", q -> {
            Acct a = byLogin(q.need("provider_id"));
            a.p.addProperty("is_approved", true);
            a.vehicles.forEach(v -> v.addProperty("approved", true));
            return ok();
        });
        r.put("admin/issuedOtp", q -> {
            String otp = lastOtp.get(q.need("to").toLowerCase());
            if (otp == null) {
                throw new Req.Fail(E_NOT_FOUND);
            }
            return ok("otp", otp);
        });
        r.put("admin/provider", q -> ok("provider", byLogin(q.need("provider_id")).p));
    }

    // ---- lookups ----

    /** The provider a call is made for (provider_id / user_id / bank_holder_id / id), its server_token checked. */
    Acct me(Req r) {
        String id = r.s("provider_id");
        for (String k : new String[]{"user_id", "bank_holder_id", "id"}) {
            id = id.isEmpty() ? r.s(k) : id;
        }
        Acct a = providers.get(id);
        String token = r.s("server_token");
        if (a == null || token.isEmpty() || !token.equals(a.s("server_token"))) {
            throw new Req.Fail(E_SESSION);
        }
        return a;
    }

    private static String digits(String v) {
        return v.replaceAll("\\D", "");
    }

    /** By id, email (any case) or phone (digits, with or without the country code); null when none. */
    Acct find(String login) {
        String l = login.trim().toLowerCase(), d = digits(l);
        for (Acct a : providers.values()) {
            if (!l.isEmpty() && (a.id().equals(l) || a.s("email").equals(l) || (!l.contains("@") && !d.isEmpty()
                    && (d.equals(a.s("phone")) || d.equals(digits(a.s("country_phone_code")) + a.s("phone")))))) {
                return a;
            }
        }
        return null;
    }

    Acct byLogin(String login) {
        Acct a = find(login);
        if (a == null) {
            throw new Req.Fail(E_NOT_FOUND);
        }
        return a;
    }

    /** The item of this id in one provider's list, else E_NOT_FOUND. */
    static JsonObject owned(List<JsonObject> list, String id) {
        return list.stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new Req.Fail(E_NOT_FOUND));
    }

    private JsonArray cities(String countryId) {
        if (!cities.containsKey(countryId)) {
            throw new Req.Fail(E_NOT_FOUND);
        }
        return cities.get(countryId);
    }

    private Acct referrer(String code) {
        return providers.values().stream().filter(a -> a.s("referral_code").equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> new Req.Fail(E_WRONG_REFERRAL));
    }

    // ---- accounts ----

    private static String password(Req r) {
        if (r.s("password").length() < 6) {
            throw new Req.Fail(E_SHORT_PASSWORD);
        }
        return r.s("password");
    }

    private String issue(String key, String to) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(key, otp);
        lastOtp.put(to.trim().toLowerCase(), otp);
        return otp;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** getOtpVerify: sends OTPs to a phone and/or email not yet registered; register checks them. */
    private JsonObject otpForRegistration(Req r) {
        String phone = r.s("phone"), email = r.s("email").toLowerCase();
        if (phone.isEmpty() && email.isEmpty()) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        if (find(phone) != null || find(email) != null) {
            throw new Req.Fail(find(phone) != null ? E_PHONE_USED : E_EMAIL_USED);
        }
        if (!phone.isEmpty()) {
            issue("sms:" + digits(phone), phone);
        }
        if (!email.isEmpty()) {
            issue("email:" + email, email);
        }
        return ok();
    }

    /** register (and the admin's addProvider): unique email and phone, password rules, verified contacts, referral. */
    private Acct create(Req r, boolean admin) {
        String email = r.need("email").toLowerCase(), phone = digits(r.need("phone")), cityId = r.s("city_id");
        boolean social = "social".equals(r.s("login_by"));
        JsonObject country = countries.get(0).getAsJsonObject();
        for (JsonElement c : countries) {
            country = c.getAsJsonObject().get("id").getAsString().equals(r.s("country_id")) ? c.getAsJsonObject() : country;
        }
        String countryId = country.get("id").getAsString();
        if ((!admin && !countryId.equals(r.s("country_id"))) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                || phone.length() < country.get("min_phone_number_length").getAsInt()
                || phone.length() > country.get("max_phone_number_length").getAsInt() || (social && r.s("social_id").isEmpty())
                || (!cityId.isEmpty() && !cities(countryId).toString().contains("\"" + cityId + "\""))
                || (!admin && settings.get("profile_picture_required").getAsBoolean() && !r.files.containsKey("image_url"))) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        if (find(email) != null || find(phone) != null) {
            throw new Req.Fail(find(email) != null ? E_EMAIL_USED : E_PHONE_USED);
        }
        String password = social ? "" : password(r);
        boolean phoneOk = r.s("otp_for_sms").equals(otps.get("sms:" + phone));
        boolean emailOk = r.s("otp_for_email").equals(otps.get("email:" + email));
        if (!admin && ((settings.get("verify_phone").getAsBoolean() && !phoneOk) || (settings.get("verify_email").getAsBoolean() && !emailOk))) {
            throw new Req.Fail(r.s("otp_for_sms").isEmpty() && r.s("otp_for_email").isEmpty() ? E_NOT_VERIFIED : E_WRONG_OTP);
        }
        Acct referrer = r.s("referral_code").isEmpty() || !settings.get("use_referral").getAsBoolean() ? null : referrer(r.s("referral_code"));
        Acct a = new Acct();
        String id = s.newId(), image = r.files.containsKey("image_url") ? "uploads/" + id + ".jpg" : "";
        if (!image.isEmpty()) {
            s.uploads.put(image, r.files.get("image_url"));
        }
        a.password = password;
        JsonArray socials = new JsonArray();
        if (social) {
            socials.add(r.s("social_id"));
        }
        a.p.addProperty("unique_id", providers.size() + 1);
        for (Map.Entry<String, JsonElement> e : json("id", id, "first_name", r.s("first_name").isEmpty() ? "Provider" : r.s("first_name"),
                "last_name", r.s("last_name"), "email", email, "phone", phone, "country_phone_code", country.get("country_phone_code"),
                "country_id", countryId, "city_id", cityId, "address", r.s("address"), "zipcode", r.s("zipcode"),
                "image_url", image, "is_online", false, "is_active_for_job", false, "is_document_uploaded", false,
                "is_approved", false, "is_phone_number_verified", phoneOk, "is_email_verified", emailOk,
                "referral_code", Long.toString(0x100000000L + (random.nextLong() & 0xffffffffL), 36).substring(1, 7).toUpperCase(),
                "wallet", 0.0, "wallet_currency_code", country.get("currency_code"), "selected_vehicle_id", "",
                "social_id", socials, "device_token", r.s("device_token"), "app_version", r.s("app_version"),
                "server_token", admin ? "" : newToken()).entrySet()) {
            a.p.add(e.getKey(), e.getValue());
        }
        for (String doc : new String[]{"Driving licence", "Identity card", "Vehicle registration"}) {
            a.documents.add(json("id", s.newId(), "document_name", doc, "is_mandatory", true,
                    "is_vehicle_document", doc.startsWith("V"), "image_url", "", "is_uploaded", false));
        }
        providers.put(id, a);
        if (referrer != null) {
            a.p.addProperty("referred_by", referrer.id());
            s.money.credit(referrer, 5, 3, "Referral bonus for " + email);
        }
        return a;
    }

    private JsonObject login(Req r) {
        Acct a = null;
        if ("social".equals(r.s("login_by"))) {
            String social = "\"" + r.need("social_id") + "\"";
            a = providers.values().stream().filter(x -> x.p.get("social_id").toString().contains(social)).findFirst().orElse(null);
        } else {
            String login = r.need("email");
            a = find(login);
            if (a != null && !settings.get(login.contains("@") ? "login_by_email" : "login_by_phone").getAsBoolean()) {
                throw new Req.Fail(E_INVALID_INPUT);
            }
            if (a != null && (a.password.isEmpty() || !a.password.equals(r.s("password")))) {
                throw new Req.Fail(E_WRONG_PASSWORD);
            }
        }
        if (a == null) {
            throw new Req.Fail(E_NOT_REGISTERED);
        }
        a.p.addProperty("server_token", newToken());
        a.p.addProperty("device_token", r.s("device_token"));
        a.p.addProperty("app_version", r.s("app_version"));
        return providerData(a, M_LOGGED_IN);
    }

    /** ProviderDataResponse: the provider, its country's phone lengths and the selected vehicle's type detail. */
    private JsonObject providerData(Acct a, int message) {
        JsonObject o = ok("provider", a.p, "message", message, "vehicle_document_uploaded", docsUploaded(a, true));
        for (JsonElement c : countries) {
            if (c.getAsJsonObject().get("id").getAsString().equals(a.s("country_id"))) {
                o.add("max_phone_number_length", c.getAsJsonObject().get("max_phone_number_length"));
                o.add("min_phone_number_length", c.getAsJsonObject().get("min_phone_number_length"));
            }
        }
        a.vehicles.stream().filter(v -> v.get("id").getAsString().equals(a.s("selected_vehicle_id")))
                .forEach(v -> o.add("vehicle_detail", v.getAsJsonArray("vehicle_detail").get(0)));
        return o;
    }

    // ---- provider state, vehicles and documents ----

    void setOnline(Acct a, boolean on) {
        if (on && a.onlineSince == 0) {
            a.onlineSince = s.now();
        } else if (!on && a.onlineSince != 0) {
            a.online.add(new long[]{a.onlineSince, s.now()});
            a.onlineSince = 0;
        }
        a.p.addProperty("is_online", on);
        a.p.addProperty("is_active_for_job", on && a.is("is_active_for_job"));
    }

    /** addVehicle (v == null: name and plate number required) or updateVehicle; the type is an admin vehicle id. */
    private JsonObject saveVehicle(Acct a, Req r, JsonObject v) {
        boolean added = v == null;
        if (added) {
            v = json("id", s.newId(), "approved", false, "vehicle_name", r.need("vehicle_name"), "vehicle_plate_no", r.need("vehicle_plate_no"));
        }
        for (String k : new String[]{"vehicle_name", "vehicle_plate_no", "vehicle_model", "vehicle_color", "vehicle_year"}) {
            if (!r.s(k).isEmpty() || added) {
                v.addProperty(k, r.s(k));
            }
        }
        String type = r.s("admin_vehicle_id").isEmpty() && added ? vehicleTypes.get(0).getAsJsonObject().get("id").getAsString() : r.s("admin_vehicle_id");
        if (!type.isEmpty()) {
            JsonArray detail = new JsonArray();
            vehicleTypes.forEach(t -> {
                if (t.getAsJsonObject().get("id").getAsString().equals(type)) {
                    detail.add(t);
                }
            });
            if (detail.size() == 0) {
                throw new Req.Fail(E_INVALID_INPUT);
            }
            v.addProperty("admin_vehicle_id", type);
            v.add("vehicle_detail", detail);
        }
        if (added) {
            a.vehicles.add(v);
        }
        return ok("vehicle", v, "vehicle_list", arr(a.vehicles), "admin_vehicle_list", vehicleTypes);
    }

    private static boolean docsUploaded(Acct a, boolean vehicle) {
        return a.documents.stream().allMatch(d -> d.get("is_vehicle_document").getAsBoolean() != vehicle || d.get("is_uploaded").getAsBoolean());
    }

    private static JsonObject documents(Acct a) {
        return ok("documents", arr(a.documents), "is_document_uploaded", a.is("is_document_uploaded"),
                "vehicle_document_uploaded", docsUploaded(a, true));
    }

    /** uploadDocument (multipart): document_id and the photo as file part image_url. */
    private JsonObject uploadDocument(Req r) {
        Acct a = me(r);
        JsonObject d = owned(a.documents, r.need("document_id"));
        byte[] image = r.files.get("image_url");
        if (image == null) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        String path = "uploads/" + d.get("id").getAsString() + ".jpg";
        s.uploads.put(path, image);
        d.addProperty("image_url", path);
        d.addProperty("is_uploaded", true);
        a.p.addProperty("is_document_uploaded", docsUploaded(a, false));
        JsonObject o = documents(a);
        o.add("document", d);
        return o;
    }
}
