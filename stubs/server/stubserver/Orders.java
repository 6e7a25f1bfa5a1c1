/*
 * Stand-in for the app's REST server (not part of the app): orders made by the stand-in's
 * customer/store side, their delivery statuses, invoice, feedback, history and earnings.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import stubserver.Accounts.Acct;

/**
 * One order per delivery request, so request_id = order id. Statuses: 9 waiting for the provider,
 * 11 accepted, 13 coming, 15 arrived, 17 picked up, 19 started, 21 at destination, 25 completed,
 * 111 rejected by the provider, 112 cancelled by the provider (before pick-up).
 */
final class Orders {

    private static final int[] STEPS = {11, 13, 15, 17, 19, 21, 25};
    /** Seconds a provider has to answer a new order (push_data2). */
    static final int ANSWER_SECONDS = 30;
    private final StubServer s;
    private final List<JsonObject> all = new ArrayList<>();
    private int uniqueIds = 1000;

    Orders(StubServer s) {
        this.s = s;
    }

    void routes(Map<String, Function<Req, JsonObject>> r) {
        r.put("api/getRequestCount", q -> ok("request_count", mine(s.accounts.me(q), 9, 9, false).size()));
        r.put("api/getNewOrder", q -> available(mine(s.accounts.me(q), 9, 9, false)));
        r.put("api/getActiveOrders", q -> available(mine(s.accounts.me(q), 11, 25, true)));
        r.put("api/setRequestStatus", this::setStatus);
        r.put("api/rejectOrCancelDelivery", q -> {
            JsonObject o = own(s.accounts.me(q), q.need("request_id"));
            int to = q.i("delivery_status"), from = o.get("delivery_status").getAsInt();
            if (!(to == 111 && from == 9) && !(to == 112 && from >= 11 && from <= 15)) {
                throw new Req.Fail(E_WRONG_STATUS);
            }
            o.addProperty("delivery_status", to);
            return ok();
        });
        r.put("api/getInvoice", q -> {
            JsonObject o = completed(q), p = o.getAsJsonObject("order_payment");
            return ok("order_payment", p, "payment", p.get("is_payment_mode_cash").getAsBoolean() ? "Cash" : "Card", "currency", o.get("currency"));
        });
        r.put("api/setShowInvoice", q -> {
            completed(q).addProperty("is_provider_show_invoice", q.b("is_provider_show_invoice"));
            return ok();
        });
        r.put("api/setFeedbackUser", q -> feedback(q, "user"));
        r.put("api/setFeedbackStore", q -> feedback(q, "store"));
        r.put("api/getOrdersHistory", this::history);
        r.put("api/getOrderDetail", q -> ok("order", own(s.accounts.me(q), q.s("order_id").isEmpty() ? q.need("request_id") : q.s("order_id"))));
        r.put("api/getDailyEarning", q -> earnings(q, false));
        r.put("api/getWeeklyEarning", q -> earnings(q, true));
        r.put("admin/createOrder", this::create);
    }

    // ---- lookups ----

    /** The provider's orders with a status in [from, to]; activeOnly drops completed ones whose invoice was shown. */
    private List<JsonObject> mine(Acct a, int from, int to, boolean activeOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all) {
            int st = o.get("delivery_status").getAsInt();
            if (o.get("provider_id").getAsString().equals(a.id()) && st >= from && st <= to
                    && !(activeOnly && st == 25 && o.get("is_provider_show_invoice").getAsBoolean())) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject own(Acct a, String id) {
        return all.stream().filter(o -> o.get("id").getAsString().equals(id) && o.get("provider_id").getAsString().equals(a.id()))
                .findFirst().orElseThrow(() -> new Req.Fail(E_ORDER_UNAVAILABLE));
    }

    private JsonObject completed(Req r) {
        JsonObject o = own(s.accounts.me(r), r.need("request_id"));
        if (o.get("delivery_status").getAsInt() != 25) {
            throw new Req.Fail(E_WRONG_STATUS);
        }
        return o;
    }

    /** AvailableOrdersResponse: one AvailableOrder {id, order_list} per request. */
    private static JsonObject available(List<JsonObject> orders) {
        JsonArray list = new JsonArray();
        orders.forEach(o -> list.add(json("id", o.get("id"), "order_list", arr(List.of(o)))));
        return ok("available_order", list);
    }

    private static long millis(JsonObject o, String key) {
        return o.has(key) ? Req.parseIso(o.get(key).getAsString()) : -1;
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    // ---- customer side ----

    private static JsonArray address(String address, double lat, double lng, String name, String image) {
        JsonArray loc = new JsonArray(), list = new JsonArray();
        loc.add(lat);
        loc.add(lng);
        list.add(json("address", address, "location", loc, "user_details", json("name", name, "image_url", image)));
        return list;
    }

    /** admin/createOrder: the store's order for one provider, who must be approved, online and taking jobs. */
    private JsonObject create(Req r) {
        Acct a = s.accounts.byLogin(r.need("provider_id"));
        if (!a.is("is_approved")) {
            throw new Req.Fail(E_NOT_APPROVED);
        }
        if (!a.is("is_online") || !a.is("is_active_for_job")) {
            throw new Req.Fail(E_OFFLINE);
        }
        int qty = r.i("quantity");
        double price = r.d("item_price");
        boolean cash = r.b("is_payment_mode_cash");
        if (qty <= 0 || price < 0) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        JsonArray at = a.p.getAsJsonArray("location");
        double lat = at == null ? 40.7128 : at.get(0).getAsDouble(), lng = at == null ? -74.0060 : at.get(1).getAsDouble();
        double pLat = lat + 0.01, pLng = lng + 0.01, dLat = lat + 0.03, dLng = lng - 0.01;
        double km = 111.2 * Math.hypot(dLat - pLat, (dLng - pLng) * Math.cos(Math.toRadians(pLat)));
        long now = s.now();
        String store = r.s("store_name").isEmpty() ? "Corner Store" : r.s("store_name");
        JsonArray pick = address("1 Market Street", pLat, pLng, store, "images/store.png");
        JsonArray drop = address("22 Garden Road", dLat, dLng, "Alex Customer", "images/user.png");
        JsonObject item = json("item_name", r.s("item_name").isEmpty() ? "Item" : r.s("item_name"), "item_price", price,
                "quantity", qty, "total_specification_price", 0.0, "total_item_and_specification_price", Req.round2(qty * price),
                "image_url", new JsonArray(), "specifications", new JsonArray());
        // Delivery fee: base price for the first km, then per km, 5 % tax; the admin keeps 20 % of the fee plus the tax.
        double itemsTotal = Req.round2(qty * price), distPrice = Req.round2(Math.max(0, km - 1) * 1.0);
        double service = Req.round2(2.0 + distPrice), tax = Req.round2(service * 0.05), delivery = Req.round2(service + tax);
        double total = Req.round2(itemsTotal + delivery), admin = Req.round2(service * 0.2 + tax), income = Req.round2(delivery - admin);
        int unique = ++uniqueIds;
        JsonObject pay = json("order_unique_id", unique, "distance_unit_mile", false, "is_payment_mode_cash", cash,
                "total_base_price", 2.0, "base_price", 2.0, "base_price_distance", 1.0, "distance_price", distPrice,
                "price_per_unit_distance", 1.0, "total_time_price", 0.0, "price_per_unit_time", 0.0, "total_service_price", service,
                "total_admin_tax_price", tax, "service_tax", 5.0, "total_surge_price", 0.0, "surge_charges", 0.0,
                "total_delivery_price", delivery, "total_order_price", itemsTotal, "total_item", qty, "tip_amount", 0.0,
                "provider_have_cash_payment", cash ? total : 0.0, "provider_paid_order_payment", 0.0, "total_provider_income", income,
                "pay_to_provider", Req.round2(income - (cash ? total : 0)), "total", total, "total_time", 0.0,
                "total_distance", Req.round2(km), "wallet_payment", 0.0, "cash_payment", cash ? total : 0.0,
                "card_payment", cash ? 0.0 : total, "promo_payment", 0.0, "total_admin_profit_on_delivery", admin);
        JsonObject o = json("id", s.newId(), "order_unique_id", unique, "provider_id", a.id(), "delivery_status", 9,
                "delivery_type", 1, "store_name", store, "store_image_url", "images/store.png", "created_at", Req.iso(now),
                "estimated_time_for_ready_order", Req.iso(now + 10 * 60_000), "allow_contactless_delivery", false,
                "user_first_name", "Alex", "user_last_name", "Customer", "currency", a.s("wallet_currency_code"),
                "pickup_addresses", pick, "destination_addresses", drop,
                "store_detail", pick.get(0).getAsJsonObject().get("user_details"), "user_detail", drop.get(0).getAsJsonObject().get("user_details"),
                "order_details", arr(List.of(json("product_name", "Menu", "items", arr(List.of(item))))),
                "order_payment", pay, "total", total, "is_provider_show_invoice", false);
        all.add(o);
        JsonObject push = new JsonObject();
        push.add("request_id", o.get("id"));
        for (String k : new String[]{"order_unique_id", "delivery_type", "currency", "created_at", "estimated_time_for_ready_order",
                "pickup_addresses", "destination_addresses", "total"}) {
            push.add(k, o.get(k));
        }
        push.addProperty("order_count", mine(a, 9, 9, false).size());
        push.addProperty("total_order_price", itemsTotal);
        push.addProperty("total_provider_income", income);
        return ok("order_id", o.get("id"), "push_data1", push.toString(), "push_data2", String.valueOf(ANSWER_SECONDS));
    }

    // ---- provider side ----

    /** setRequestStatus (multipart): 11 accepts a waiting order; later steps only move forward; 25 completes it. */
    private JsonObject setStatus(Req r) {
        Acct a = s.accounts.me(r);
        JsonObject o = own(a, r.need("request_id"));
        int to = r.i("delivery_status"), from = o.get("delivery_status").getAsInt();
        boolean step = false;
        for (int st : STEPS) {
            step |= st == to;
        }
        if (!step || (to == 11 ? from != 9 : (from < 11 || from > 21 || to <= from))) {
            throw new Req.Fail(E_WRONG_STATUS);
        }
        if (to == 11 && !a.is("is_online")) {
            throw new Req.Fail(E_OFFLINE);
        }
        long now = s.now();
        o.addProperty("delivery_status", to);
        o.addProperty(to == 11 ? "accepted_at" : "status_" + to + "_at", Req.iso(now));
        if (to == 25) {
            o.addProperty("completed_at", Req.iso(now));
            JsonObject p = o.getAsJsonObject("order_payment");
            p.addProperty("total_time", Req.round2((now - millis(o, "accepted_at")) / 60_000.0));
            double pay = num(p, "pay_to_provider");
            if (pay != 0) {
                s.money.credit(a, pay, pay > 0 ? 6 : 4, "Order #" + o.get("order_unique_id"));
            }
        }
        return ok("delivery_status", to);
    }

    private JsonObject feedback(Req r, String who) {
        JsonObject o = completed(r);
        double rating = r.d("provider_rating_to_" + who);
        if (rating <= 0 || rating > 5) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        if (o.has("provider_rating_to_" + who)) {
            throw new Req.Fail(E_WRONG_STATUS);
        }
        o.addProperty("provider_rating_to_" + who, rating);
        o.addProperty("provider_review_to_" + who, r.s("provider_review_to_" + who));
        return ok("message", M_FEEDBACK);
    }

    private static double percent(int count, int of) {
        return of == 0 ? 0 : Req.round2(count * 100.0 / of);
    }

    private static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** getOrdersHistory: completed orders, newest first, completed between start_date and end_date (days, both optional). */
    private JsonObject history(Req r) {
        Acct a = s.accounts.me(r);
        LocalDate from = r.day("start_date"), to = r.day("end_date");
        if (from != null && to != null && to.isBefore(from)) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        long t0 = from == null ? Long.MIN_VALUE : startOf(from), t1 = to == null ? Long.MAX_VALUE : startOf(to.plusDays(1));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : mine(a, 25, 25, false)) {
            long done = millis(o, "completed_at");
            if (done >= t0 && done < t1) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("completed_at").getAsString()).reversed());
        return ok("order_list", arr(list));
    }

    /** getDailyEarning / getWeeklyEarning: sums over the provider's orders completed in the day(s), plus analytics. */
    private JsonObject earnings(Req r, boolean week) {
        Acct a = s.accounts.me(r);
        LocalDate from = r.day("start_date");
        from = from == null ? Instant.ofEpochMilli(s.now()).atZone(ZoneId.systemDefault()).toLocalDate() : from;
        LocalDate to = week ? (r.day("end_date") == null ? from.plusDays(6) : r.day("end_date")) : from;
        if (to.isBefore(from) || to.isAfter(from.plusDays(6))) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        long t0 = startOf(from), t1 = startOf(to.plusDays(1));
        String[] keys = {"total_service_price", "total_after_tax_price", "total_delivery_price", "total_admin_profit_on_delivery",
                "total_provider_profit", "provider_paid_order_payment", "provider_have_cash_payment",
                "total_provider_have_cash_payment_on_hand", "total_wallet_income_set_in_cash_order",
                "total_wallet_income_set_in_other_order", "total_earning", "total_wallet_income_set", "total_paid", "pay_to_provider"};
        double[] sum = new double[keys.length], perDay = new double[7];
        int received = 0, accepted = 0, completed = 0, rejected = 0, cancelled = 0, waiting = 0;
        long activeTime = 0;
        JsonArray payments = new JsonArray();
        for (JsonObject o : mine(a, 0, Integer.MAX_VALUE, false)) {
            int st = o.get("delivery_status").getAsInt();
            long created = millis(o, "created_at"), done = millis(o, "completed_at");
            if (created >= t0 && created < t1) {
                received++;
                accepted += o.has("accepted_at") ? 1 : 0;
                completed += st == 25 ? 1 : 0;
                rejected += st == 111 ? 1 : 0;
                cancelled += st == 112 ? 1 : 0;
                waiting += st == 9 ? 1 : 0;
            }
            if (st != 25 || done < t0 || done >= t1) {
                continue;
            }
            JsonObject p = o.getAsJsonObject("order_payment");
            boolean cash = p.get("is_payment_mode_cash").getAsBoolean();
            double pay = num(p, "pay_to_provider"), income = num(p, "total_provider_income"), onHand = num(p, "provider_have_cash_payment");
            double[] add = {num(p, "total_service_price"), num(p, "total_admin_tax_price"), num(p, "total_delivery_price"),
                    num(p, "total_admin_profit_on_delivery"), income, num(p, "provider_paid_order_payment"), onHand, onHand,
                    cash ? -pay : 0, cash ? 0 : pay, income, pay, pay + onHand, pay};
            for (int k = 0; k < keys.length; k++) {
                sum[k] += add[k];
            }
            perDay[(int) ChronoUnit.DAYS.between(from, Instant.ofEpochMilli(done).atZone(ZoneId.systemDefault()).toLocalDate())] += income;
            activeTime += (done - millis(o, "accepted_at")) / 1000;
            payments.add(p);
        }
        if (payments.size() == 0) {
            throw new Req.Fail(E_NO_EARNINGS);
        }
        JsonObject total = new JsonObject();
        for (int k = 0; k < keys.length; k++) {
            total.addProperty(keys[k], Req.round2(sum[k]));
        }
        long online = 0;
        List<long[]> spans = new ArrayList<>(a.online);
        if (a.onlineSince != 0) {
            spans.add(new long[]{a.onlineSince, s.now()});
        }
        for (long[] span : spans) {
            online += Math.max(0, Math.min(span[1], t1) - Math.max(span[0], t0)) / 1000;
        }
        JsonObject an = json("total_online_time", online, "total_active_job_time", activeTime, "received", received,
                "not_answered", waiting, "accepted", accepted, "completed", completed, "rejected", rejected, "cancelled", cancelled,
                "acception_ratio", percent(accepted, received), "completed_ratio", percent(completed, received),
                "rejection_ratio", percent(rejected, received), "cancellation_ratio", percent(cancelled, received));
        JsonObject res = ok("order_total", total, "currency", a.p.get("wallet_currency_code"),
                week ? "provider_analytic_weekly" : "provider_analytic_daily", an, "order_payments", payments);
        if (week) {
            JsonObject dayTotals = new JsonObject(), dayDates = new JsonObject();
            for (int d = 0; d < 7; d++) {
                dayTotals.addProperty("date" + (d + 1), String.format(Locale.US, "%.2f", perDay[d]));
                dayDates.addProperty("date" + (d + 1), from.plusDays(d) + "T12:00:00.000Z");
            }
            res.add("day_of_week_order_total", dayTotals);
            res.add("day_of_week_date", dayDates);
        }
        return res;
    }
}
