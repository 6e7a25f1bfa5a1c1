package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daba.drivers.R;
import com.google.gson.JsonArray;
import com.stripe.android.view.CardMultilineWidget;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.fragment.StripeCardFragment;
import com.veldedor.models.datamodels.Card;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

/** Wallet: J17 history, J18 withdrawal requests, J19 withdrawal, J20 add bank, J21 banks, J22 cards, J23 referral. */
public class WalletTest extends TestSupport {

    @After
    public void unpaid() {
        server().setCardPaymentsPaid(false);
    }

    /**
     * Must run before call(), wallet() or money(), since all of them read the id set here; a
     * wallet of zero or less adds nothing, leaving the provider as the server created it.
     */
    private void provider(String email, String phone, double wallet) throws Exception {
        id = loggedIn(email, phone);
        if (wallet > 0) {
            server().addWallet(id, wallet);
        }
    }

    /**
     * Added straight on the server with the password that loggedIn gave the provider, so the app
     * only sees it when a screen reloads banks.
     */
    private void bank(String holder, String account) {
        call("addBankDetail", "password", "secret1", "account_number", account, "routing_number", "110000000",
                "bank_account_holder_name", holder);
    }

    /**
     * Reads the server's balance rather than the screen, so a test can prove a withdrawal or
     * top-up was really stored.
     */
    private double wallet() {
        return server().provider(id).get("wallet").getAsDouble();
    }

    /**
     * For example 25 becomes "25.00" followed by a space and the provider's wallet_currency_code,
     * the string the wallet screens are compared against.
     */
    private String money(double amount) {
        return String.format("%.2f %s", amount, server().provider(id).get("wallet_currency_code").getAsString());
    }

    /**
     * A progress dialog is recognised by holding the ivProgressBarTwo view; waiting until none is
     * showing lets a request's answer land before the test reads the screen.
     */
    private static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.ivProgressBarTwo) != null));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * String.valueOf turns a field with no error into "null", so the assertion fails with a
     * message instead of a NullPointerException.
     */
    private static String error(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    /**
     * Only the latest toast counts, so an earlier matching toast does not satisfy a later check.
     */
    private static boolean toasted(Activity activity, int message) {
        return activity.getString(message).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Null when the row is not laid out yet, which is why callers wait on it or scroll to it
     * first.
     */
    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * A row counts as selected when its ivSelected marker is visible.
     */
    private static boolean ticked(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE;
    }

    private static void confirm() {
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
    }

    /**
     * Opens the user menu from the toolbar, waits for its list to be inflated, taps the given row
     * and returns the screen that tap starts; the tests use row 5 for payment, 1 for banks and 3
     * for referral.
     */
    private static Activity menuRow(Activity home, int row) {
        click(home, R.id.action_user);
        waitFor(() -> home.findViewById(R.id.rcvUserMenu) != null);
        tapRow(home.findViewById(R.id.rcvUserMenu), row);
        return next(home);
    }

    /** User menu row 5, once its tabs are there. */
    private static PaymentActivity payment() {
        // launch() goes past the login screen here only because the provider was already logged in
        // through loggedIn; publishableKey being set is taken as the sign that the payment
        // screen's tabs are ready.
        PaymentActivity payment = (PaymentActivity) menuRow(launch(), 5);
        waitFor(() -> payment.publishableKey != null);
        settle();
        return payment;
    }

    private static Activity open(Activity from, int link) {
        click(from, link);
        Activity screen = next(from);
        settle();
        return screen;
    }

    /** Tab 0 (history) or 1 (withdrawal requests) of the wallet history screen, once it has these rows. */
    private static RecyclerView tab(Activity history, int tab, int rows) {
        ((ViewPager) history.findViewById(R.id.transViewpager)).setCurrentItem(tab);
        // Assumes the fragment at each index of the fragment manager is the page of the same tab,
        // and waits until its adapter holds the expected number of rows.
        RecyclerView list = ((WalletTransactionActivity) history).getSupportFragmentManager().getFragments().get(tab)
                .getView().findViewById(R.id.rcvWalletData);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void walletHistoryEntryOpensItsDetail() throws Exception {
        // A balance added with addWallet appears as one history entry whose detail shows the
        // admin-added status and the amount with a leading plus sign.
        provider("w17@example.com", "5551700001", 25);
        Activity payment = payment();
        waitFor(() -> money(25).equals(text(payment, R.id.tvWalletAmount)));
        Activity history = open(payment, R.id.tvWalletHistory);
        tapRow(tab(history, 0, 1), 0);
        BaseActivity detail = (BaseActivity) next(history);
        assertEquals(detail.getString(R.string.text_wallet_status_added_by_admin), detail.titleText.getText().toString());
        assertEquals("+" + money(25), text(detail, R.id.tvAmount));
    }

    @Test
    public void withdrawalRequestShowsItsDetailAndCancellingRestoresTheWallet() throws Exception {
        // Creating the 15 request takes it from the 40 balance; cancelling it must bring the
        // balance back to 40, as the last assertion checks.
        provider("w18@example.com", "5551800001", 40);
        call("createWithdrawalRequest", "requested_wallet_amount", 15, "is_payment_mode_cash", true,
                "description_for_request_wallet_amount", "rent");
        Activity history = open(payment(), R.id.tvWalletHistory);
        RecyclerView list = tab(history, 1, 1);
        tapRow(list, 0);
        BaseActivity detail = (BaseActivity) next(history);
        assertEquals(detail.getString(R.string.text_wallet_status_created), detail.titleText.getText().toString());
        assertEquals(detail.getString(R.string.text_cash_payment), text(detail, R.id.tvMode));
        assertEquals(money(15), text(detail, R.id.tvWalletRequestAmount));
        row(list, 0).findViewById(R.id.tvCancelWalletRequest).performClick();
        confirm();
        String cancelled = history.getString(R.string.text_wallet_status_cancelled);
        waitFor(() -> cancelled.equals(text(row(list, 0), R.id.tvTransactionState)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvCancelWalletRequest).getVisibility());
        assertEquals(40, wallet(), 0.001);
    }

    @Test
    public void withdrawalToTheBankOrInCashMovesTheWalletAndNeedsAmountAndDescription() throws Exception {
        // Checks run in order: amount first, then description, each shown as the field's error.
        // The withdrawal screen starts in bank mode, so rbCash is tapped for the cash case.
        // Balance 50 minus 20 gives 30, then minus 5 gives 25.
        provider("w19@example.com", "5551900001", 50);
        bank("Al Bank", "000123456789");
        Activity payment = payment();
        Activity bank = open(payment, R.id.tvWithdrawal);
        click(bank, R.id.btnWithdrawal);
        assertEquals(bank.getString(R.string.msg_plz_enter_valid_amount), error(bank, R.id.etAmount));
        type(bank, R.id.etAmount, "20");
        click(bank, R.id.btnWithdrawal);
        assertEquals(bank.getString(R.string.msg_enter_description), error(bank, R.id.etDescription));
        type(bank, R.id.etDescription, "to bank");
        click(bank, R.id.btnWithdrawal);
        waitFor(bank::isFinishing);
        assertEquals(30, wallet(), 0.001);
        Activity cash = open(payment, R.id.tvWithdrawal);
        click(cash, R.id.rbCash);
        type(cash, R.id.etAmount, "5");
        type(cash, R.id.etDescription, "in cash");
        click(cash, R.id.btnWithdrawal);
        waitFor(cash::isFinishing);
        assertEquals(25, wallet(), 0.001);
        // The server lists the newest request first, so index 0 is the cash one and index 1
        // carries the bank named Al Bank.
        JsonArray requests = call("getWalletTransaction").getAsJsonArray("wallet_request_detail");
        assertTrue(requests.get(0).getAsJsonObject().get("is_payment_mode_cash").getAsBoolean());
        assertEquals("Al Bank", requests.get(1).getAsJsonObject().getAsJsonObject("bank_detail")
                .get("bank_account_holder_name").getAsString());
    }

    @Test
    public void withdrawalIsRefusedWithoutABankOrBeyondTheWallet() throws Exception {
        // With no bank on file, bank mode is refused with a toast; switching to cash reaches the
        // server, which refuses 15 against a balance of 10 with error 512, so the screen stays
        // open and the wallet is unchanged.
        provider("w19b@example.com", "5551900002", 10);
        Activity withdrawal = open(payment(), R.id.tvWithdrawal);
        type(withdrawal, R.id.etAmount, "15");
        type(withdrawal, R.id.etDescription, "all");
        click(withdrawal, R.id.btnWithdrawal);
        assertTrue(toasted(withdrawal, R.string.msg_plz_add_bank_detail));
        click(withdrawal, R.id.rbCash);
        click(withdrawal, R.id.btnWithdrawal);
        waitFor(() -> toasted(withdrawal, R.string.error_code_512));
        assertFalse(withdrawal.isFinishing());
        assertEquals(10, wallet(), 0.001);
    }

    private static void photo(Activity add, int image) throws Exception {
        click(add, image);
        // Only the first image tap needs the grant, since later taps find the camera permission
        // already held and skip this branch.
        if (add.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The first tap asks for the camera and storage; the user grants both.
            String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // Grants are set on the shadow application before the callback with request code 3, so
            // any permission check the callback makes also passes.
            add.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        galleryPhoto(add);
    }

    private static void save(Activity add, String password) {
        // Saving through the toolbar's right text opens a password dialog; the bank is stored only
        // after its right button sends the password.
        click(add, R.id.tvToolRightText);
        Dialog check = ShadowDialog.getLatestDialog();
        ((TextView) check.findViewById(R.id.etDialogEditTextTwo)).setText(password);
        check.findViewById(R.id.btnDialogAlertRight).performClick();
    }

    @Test
    public void bankAddedWithPhotosAfterThePasswordCheckIsOfferedForWithdrawal() throws Exception {
        provider("w20@example.com", "5552000001", 0);
        Activity withdrawal = open(payment(), R.id.tvWithdrawal);
        Activity add = open(withdrawal, R.id.tvAddBankAccount);
        type(add, R.id.etAccountHolderName, "Bo Bank");
        type(add, R.id.etBankAccountNumber, "000987654321");
        type(add, R.id.etRoutingNumber, "110000000");
        type(add, R.id.etPersonalIdNumber, "123456789");
        type(add, R.id.etAddress, "1 Main St");
        type(add, R.id.etPostalCode, "12345");
        click(add, R.id.tvDob);
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 0 is January and the field shows
        // "1-7-1990" as month-day-year.
        dob.updateDate(1990, 0, 7);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1-7-1990".equals(text(add, R.id.tvDob)));
        for (int image : new int[]{R.id.ivFrontDocumentImage, R.id.ivBackDocumentImage, R.id.ivAdditionDocumentImage}) {
            photo(add, image);
        }
        // A wrong password is refused with error 504 and the screen stays open; the right one
        // finishes it with RESULT_OK.
        save(add, "wrong12");
        waitFor(() -> toasted(add, R.string.error_code_504));
        save(add, "secret1");
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not pass results between separately built activities, so the add
        // screen's result is delivered by hand to make the withdrawal screen reload its banks.
        shadowOf(withdrawal).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        Spinner banks = withdrawal.findViewById(R.id.spinnerBank);
        waitFor(() -> banks.getVisibility() == View.VISIBLE && banks.getCount() == 1);
        String bank = call("getBankDetail").getAsJsonArray("bank_detail").get(0).getAsJsonObject().get("id").getAsString();
        // The third document photo must have been uploaded and be served under the new bank's id
        // with the _additional suffix.
        try (InputStream in = new URL(server().baseUrl() + "uploads/" + bank + "_additional.jpg").openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void bankListSelectsAndDeletes() throws Exception {
        // Selecting the second bank and then deleting it must leave the first bank selected both
        // on screen and on the server.
        provider("w21@example.com", "5552100001", 0);
        bank("Ann One", "000111111111");
        bank("Ann Two", "000222222222");
        RecyclerView list = menuRow(launch(), 1).findViewById(R.id.rcvBankDetail);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        tapRow(list, 1);
        waitFor(() -> ticked(list, 1) && !ticked(list, 0));
        row(list, 1).findViewById(R.id.ivDeleteBankDetail).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Ann One", text(row(list, 0), R.id.tvAccountHolderName));
        assertTrue(ticked(list, 0));
        assertTrue(call("getBankDetail").getAsJsonArray("bank_detail").get(0).getAsJsonObject().get("selected").getAsBoolean());
    }

    /**
     * Adds a card as a user does. Stripe can't be reached: its failed confirmation comes back to the card
     * tab, then the tab's own path after a confirmed card (saveCard) stores the card.
     */
    private static void addCard(PaymentActivity payment, String number) throws Exception {
        click(payment, R.id.tvAddCard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CardMultilineWidget widget = dialog.findViewById(R.id.stripeCard);
        widget.setCardNumber(number);
        widget.setExpiryDate(12, 2030);
        widget.setCvcCode("123");
        ((TextView) dialog.findViewById(R.id.etCardHolderName)).setText("Cy Card");
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        // Saving the card dialog starts Stripe's confirmation screen. Answering it with RESULT_OK
        // and its own intent as data gives back the failed confirmation.
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent stripe = shadowOf(payment).getNextStartedActivity();
        shadowOf(payment).receiveResult(stripe, Activity.RESULT_OK, stripe);
        settle();
        // The private saveCard is called with a made-up payment method id and the last four
        // digits; for "4242424242424242", substring(12) gives "4242". Fragment 0 is the card tab.
        Method confirmed = StripeCardFragment.class.getDeclaredMethod("saveCard", String.class, String.class);
        confirmed.setAccessible(true);
        confirmed.invoke(payment.getSupportFragmentManager().getFragments().get(0), "pm_" + number, number.substring(12));
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void cardsAreAddedSelectedAndDeletedAndTheDefaultCardTopsUpTheWallet() throws Exception {
        // Without a card, the top-up is refused locally. Card payments are then marked paid on the
        // server so the later top-up can succeed.
        provider("w22@example.com", "5552200001", 0);
        PaymentActivity payment = payment();
        type(payment, R.id.etAddWalletAmount, "10");
        click(payment, R.id.btnAddWalletAmount);
        assertTrue(toasted(payment, R.string.msg_plz_add_card_first));
        server().setCardPaymentsPaid(true);
        addCard(payment, "4242424242424242");
        addCard(payment, "5555555555554444");
        RecyclerView list = payment.findViewById(R.id.rcvStripCards);
        waitFor(() -> row(list, 1) != null);
        assertEquals("MasterCard **** 4444", text(row(list, 1), R.id.tvCardNumber));
        tapRow(list, 1);
        waitFor(() -> ticked(list, 1) && !ticked(list, 0));
        // Kept to prove that deleting the selected card replaces the default card object itself.
        Card deleted = payment.defaultCard;
        row(list, 1).findViewById(R.id.ivDeleteCard).performClick();
        confirm();
        // Task by task: the deleted card stops being the default before the server names a new one.
        while (list.getAdapter().getItemCount() != 1) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotSame(deleted, payment.defaultCard);
        waitFor(() -> ticked(list, 0));
        assertEquals("Visa **** 4242", text(row(list, 0), R.id.tvCardNumber));
        // With the Visa card left as default, a top-up of 10 raises the wallet from 0 to 10.00.
        click(payment, R.id.btnAddWalletAmount);
        waitFor(() -> money(10).equals(text(payment, R.id.tvWalletAmount)));
        assertEquals(10, wallet(), 0.001);
        ((ViewPager) payment.findViewById(R.id.paymentViewpager)).setCurrentItem(1);
        // The PayPal tab's view is itself a TextView carrying the not-available message.
        View payPal = payment.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(payment.getString(R.string.msg_paypal_not_available), ((TextView) payPal).getText().toString());
    }

    @Test
    public void topUpIsRefusedWhileTheCardPaymentIsUnpaid() throws Exception {
        provider("w22b@example.com", "5552200002", 0);
        // The card is added on the server only; with payments left unpaid by the reset in
        // unpaid(), the top-up fails with error 516, and the typed amount and 0.00 balance stay.
        call("getAddCreditCard", "payment_method", "pm_1", "last_four", "4242", "card_type", "Visa");
        PaymentActivity payment = payment();
        waitFor(() -> payment.defaultCard != null);
        type(payment, R.id.etAddWalletAmount, "10");
        click(payment, R.id.btnAddWalletAmount);
        waitFor(() -> toasted(payment, R.string.error_code_516));
        assertEquals("10", text(payment, R.id.etAddWalletAmount));
        assertEquals(money(0), text(payment, R.id.tvWalletAmount));
    }

    @Test
    public void referralShowsWalletAndCodeAndSharesTheCode() {
        // Not logged in through loggedIn, so launch() lands on the login screen and the app's own
        // login is used.
        id = server().addProvider("w23@example.com", "5552300001", "secret1");
        server().approveProvider(id);
        server().addWallet(id, 12);
        Activity login = launch();
        type(login, R.id.etLoginEmail, "w23@example.com");
        type(login, R.id.etLoginPassword, "secret1");
        click(login, R.id.btnLogin);
        Activity referral = menuRow(next(login), 3);
        String code = server().provider(id).get("referral_code").getAsString();
        assertEquals(money(12), text(referral, R.id.tvWalletAmount));
        assertEquals(code, text(referral, R.id.tvReferralCode));
        click(referral, R.id.btnShareReferral);
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser, whose wrapped intent carries the referral message, a
        // space and the code.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(referral.getString(R.string.msg_use_referral_code) + " " + code, shared);
    }
}
