/*
 * Stand-in for the app's REST server (not part of the app): wallet and its history, withdrawal
 * requests, bank details, saved cards and card top-ups (Stripe can't be reached: a setup intent's
 * client secret is made here, and a top-up stays unpaid unless a test marks card payments paid).
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import stubserver.Accounts.Acct;

/** Money that moves: every change of a wallet leaves a wallet-history entry. */
final class Money {

    private final StubServer s;
    private boolean cardPaymentsPaid;

    Money(StubServer s) {
        this.s = s;
    }

    void routes(Map<String, Function<Req, JsonObject>> r) {
        r.put("api/getWalletHistory", q -> {
            Acct a = s.accounts.me(q);
            return ok("wallet_history", arr(a.walletHistory), "wallet", a.p.get("wallet"), "wallet_currency_code", a.p.get("wallet_currency_code"));
        });
        r.put("api/getWalletTransaction", q -> ok("wallet_request_detail", arr(s.accounts.me(q).requests)));
        r.put("api/createWithdrawalRequest", this::withdraw);
        r.put("api/cancelWithdrawalRequest", this::cancelWithdrawal);
        r.put("api/addBankDetail", this::addBank);
        r.put("api/getBankDetail", q -> ok("bank_detail", arr(s.accounts.me(q).banks)));
        r.put("api/selectBankDetail", q -> {
            Acct a = s.accounts.me(q);
            JsonObject b = Accounts.owned(a.banks, q.need("bank_detail_id"));
            a.banks.forEach(x -> x.addProperty("selected", x == b));
            return ok("bank_detail", arr(a.banks));
        });
        r.put("api/deleteBankDetail", q -> {
            Acct a = s.accounts.me(q);
            a.banks.remove(Accounts.owned(a.banks, q.need("bank_detail_id")));
            keepOneFlagged(a.banks, "selected");
            return ok("bank_detail", arr(a.banks));
        });
        r.put("api/getAllCreditCards", q -> ok("cards", arr(s.accounts.me(q).cards)));
        // The secret is random and never registered with Stripe, unlike a real setup intent's, so
        // a Stripe SDK that tries to confirm it gets an error instead of a saved card.
        r.put("api/getStripSetupIntent", q -> ok("client_secret", "seti_" + hex() + "_secret_" + hex(), "payment_id", q.need("payment_id")));
        r.put("api/getAddCreditCard", q -> {
            Acct a = s.accounts.me(q);
            if (!q.need("last_four").matches("\\d{4}")) {
                throw new Req.Fail(E_INVALID_INPUT);
            }
            JsonObject c = json("id", s.newId(), "is_default", a.cards.isEmpty(), "last_four", q.s("last_four"),
                    "card_type", q.s("card_type").isEmpty() ? "Unknown" : q.s("card_type"),
                    "payment_method", q.need("payment_method"), "card_holder_name", q.s("name"));
            a.cards.add(c);
            return ok("card", c);
        });
        r.put("api/selectCreditCard", q -> {
            Acct a = s.accounts.me(q);
            JsonObject c = Accounts.owned(a.cards, q.need("card_id"));
            a.cards.forEach(x -> x.addProperty("is_default", x == c));
            return ok("card", c);
        });
        r.put("api/deleteCreditCard", q -> {
            Acct a = s.accounts.me(q);
            a.cards.remove(Accounts.owned(a.cards, q.need("card_id")));
            keepOneFlagged(a.cards, "is_default");
            return ok();
        });
        r.put("api/addWalletAmount", q -> {
            Acct a = s.accounts.me(q);
            double amount = Req.round2(q.d("wallet"));
            if (amount <= 0) {
                throw new Req.Fail(E_INVALID_INPUT);
            }
            if (a.cards.stream().noneMatch(c -> c.get("is_default").getAsBoolean())) {
                throw new Req.Fail(E_NOT_FOUND);
            }
            if (!cardPaymentsPaid) {
                throw new Req.Fail(E_PAYMENT_UNPAID);
            }
            credit(a, amount, 2, "Added by card");
            return ok("wallet", a.p.get("wallet"), "wallet_currency_code", a.p.get("wallet_currency_code"));
        });
        // admin side
        r.put("admin/addWallet", q -> {
            if (q.d("amount") <= 0) {
                throw new Req.Fail(E_INVALID_INPUT);
            }
            credit(s.accounts.byLogin(q.need("provider_id")), q.d("amount"), 1, "Added by admin");
            return ok();
        });
        r.put("admin/setCardPaymentsPaid", q -> {
            cardPaymentsPaid = q.b("paid");
            return ok();
        });
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** After a removal, the first remaining item takes the flag if none has it. */
    private static void keepOneFlagged(List<JsonObject> items, String flag) {
        if (!items.isEmpty() && items.stream().noneMatch(x -> x.get(flag).getAsBoolean())) {
            items.get(0).addProperty(flag, true);
        }
    }

    /**
     * Adds a signed amount to the wallet with a history entry. Comment ids as the app names them:
     * 1 admin, 2 card, 3 referral, 4 order charged, 5 order refund, 6 order profit, 7 cancellation, 8 withdrawal.
     */
    void credit(Acct a, double amount, int commentId, String description) {
        double total = Req.round2(a.p.get("wallet").getAsDouble() + amount);
        a.p.addProperty("wallet", total);
        a.walletHistory.add(0, json("id", s.newId(), "unique_id", a.walletHistory.size() + 1, "created_at", Req.iso(s.now()),
                "wallet_comment_id", commentId, "wallet_status", amount >= 0 ? 1 : 2, "added_wallet", Req.round2(Math.abs(amount)),
                "total_wallet_amount", total, "current_rate", 1.0, "from_currency_code", a.p.get("wallet_currency_code"),
                "to_currency_code", a.p.get("wallet_currency_code"), "wallet_description", description));
    }

    /** createWithdrawalRequest: the amount leaves the wallet at once and comes back if the request is cancelled. */
    private JsonObject withdraw(Req r) {
        Acct a = s.accounts.me(r);
        double amount = Req.round2(r.d("requested_wallet_amount")), wallet = a.p.get("wallet").getAsDouble();
        boolean cash = r.b("is_payment_mode_cash");
        if (amount <= 0) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        if (amount > wallet) {
            throw new Req.Fail(E_LOW_WALLET);
        }
        JsonObject bank = r.obj("bank_detail");
        JsonObject w = json("id", s.newId(), "unique_id", a.requests.size() + 1, "created_at", Req.iso(s.now()), "wallet_status", 1,
                "requested_wallet_amount", amount, "approved_requested_wallet_amount", 0.0, "total_wallet_amount", wallet,
                "after_total_wallet_amount", Req.round2(wallet - amount), "admin_currency_code", a.p.get("wallet_currency_code"),
                "is_payment_mode_cash", cash, "description_for_request_wallet_amount", r.s("description_for_request_wallet_amount"));
        if (!cash) {
            w.add("bank_detail", Accounts.owned(a.banks, bank == null || !bank.has("id") ? "" : bank.get("id").getAsString()));
        }
        a.requests.add(0, w);
        credit(a, -amount, 8, "Withdrawal request #" + w.get("unique_id"));
        return ok();
    }

    /** cancelWithdrawalRequest: the app sends only the request id and wallet_status 5 (no token). */
    private JsonObject cancelWithdrawal(Req r) {
        if (r.i("wallet_status") != 5) {
            throw new Req.Fail(E_INVALID_INPUT);
        }
        for (Acct a : s.accounts.providers.values()) {
            for (JsonObject w : a.requests) {
                if (w.get("id").getAsString().equals(r.need("id"))) {
                    if (w.get("wallet_status").getAsInt() > 2) {
                        throw new Req.Fail(E_NOT_CANCELLABLE);
                    }
                    w.addProperty("wallet_status", 5);
                    credit(a, w.get("requested_wallet_amount").getAsDouble(), 8, "Withdrawal request #" + w.get("unique_id") + " cancelled");
                    return ok();
                }
            }
        }
        throw new Req.Fail(E_NOT_FOUND);
    }

    /** addBankDetail (multipart): the account password is checked, then a Stripe-like check of the numbers. */
    private JsonObject addBank(Req r) {
        Acct a = s.accounts.me(r);
        if (!a.password.equals(r.s("password"))) {
            throw new Req.Fail(E_WRONG_PASSWORD);
        }
        String account = r.need("account_number"), routing = r.need("routing_number");
        String holder = r.s("bank_account_holder_name").isEmpty() ? r.need("account_holder_name") : r.s("bank_account_holder_name");
        if (!account.matches("\\d{4,17}") || !routing.matches("[A-Za-z0-9]{6,11}")) {
            return json("success", false, "error_code", E_INVALID_INPUT,
                    "stripe_error", account.matches("\\d{4,17}") ? "Invalid routing number" : "Invalid account number");
        }
        JsonObject b = json("id", s.newId(), "account_number", "****" + account.substring(account.length() - 4),
                "bank_account_holder_name", holder, "routing_number", routing, "selected", a.banks.isEmpty(),
                "bank_holder_id", a.id(), "bank_holder_type", 8);
        for (String part : new String[]{"front", "back", "additional"}) {
            if (r.files.containsKey(part)) {
                s.uploads.put("uploads/" + b.get("id").getAsString() + "_" + part + ".jpg", r.files.get(part));
            }
        }
        a.banks.add(b);
        return ok();
    }
}
