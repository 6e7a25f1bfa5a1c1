/*
 * Robolectric tests that drive the account screens against the stub server behind the TestSupport
 * helpers. They cover start-up (unreachable server, outdated Play services, newer app version),
 * login, logout, registration with a photo and a phone OTP, social sign-in, forgot password,
 * language change, referral codes and an expired session. Each test first arranges server state
 * (settings, providers), then taps views and waits for a toast, a dialog or the next activity. The
 * settings snapshot and the Play services result are restored after every test, so one test's
 * changes do not reach the next.
 */
package com.veldedor;

import static com.veldedor.TestSupport.click;
import static com.veldedor.TestSupport.launch;
import static com.veldedor.TestSupport.next;
import static com.veldedor.TestSupport.server;
import static com.veldedor.TestSupport.tapRow;
import static com.veldedor.TestSupport.type;
import static com.veldedor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daba.drivers.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.ForgotPasswordOtpDialog;
import com.veldedor.component.ResetPasswordDialog;
import com.veldedor.component.VerificationDialog;
import com.veldedor.fragment.LoginFragment;
import com.veldedor.fragment.RegisterFragment;
import com.veldedor.utils.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubsignin.SocialSignInActivity;

/** Start and account: J1 start, J2 log in, J3 register, J4 forgot password, J5 language, J6 log out. */
public class AccountTest extends TestSupport {

    /**
     * The snapshot is taken when JUnit builds the instance, which happens before each test, and it
     * is a deep copy. A plain reference would change along with the settings the test edits.
     */
    private final JsonObject settings = server().settings().deepCopy();

    @After
    public void restoreSettings() {
        // Every saved entry is added back, replacing any value a test changed.
        settings.entrySet().forEach(e -> server().settings().add(e.getKey(), e.getValue()));
        // This result is a static field, so it would carry into later tests unless it is reset
        // here.
        PlayServicesShadow.result = ConnectionResult.SUCCESS;
    }

    /** Waits until the progress dialog is gone, as a user waits before the next tap. */
    private static void settle() {
        // A dialog counts as the progress dialog when it contains ivProgressBarTwo; the wait ends
        // once none of those is showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.ivProgressBarTwo) != null));
    }

    /** Taps a row of the open country, city or language list. */
    private static void pickRow(int position) {
        // The country, city and language lists all use the rcvCountryCode list inside the latest
        // dialog, so one helper serves all three.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rcvCountryCode), position);
    }

    private static void text(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The register page once its first country and that country's cities have loaded. */
    private static Activity registerPage() {
        Activity login = launch();
        // Text in the country field means the first country has loaded; settle then waits out the
        // request for that country's cities.
        waitFor(() -> ((TextView) login.findViewById(R.id.etSelectCountry)).length() > 0);
        settle();
        return login;
    }

    private static String wrong(String otp) {
        // The first digit is changed to give a code of the same length that cannot match. For
        // example, "123456" becomes "023456" and "012345" becomes "112345".
        return (otp.startsWith("0") ? "1" : "0") + otp.substring(1);
    }

    @Test
    public void startOpensLoginOrTheUpdateDialogWhenTheServerIsNewer() throws Exception {
        assertTrue(launch() instanceof LoginActivity);
        // An unreachable server offers the settings screen; back from it, the start goes on.
        serverAt("http://127.0.0.1:1/");
        Activity unreached = TestSupport.splash();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        // The address is restored before the right button is tapped, so the retry after returning
        // from settings reaches the stub server.
        serverAt(server().baseUrl());
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        // This stands for the user coming back from the settings screen without a result.
        shadowOf(unreached).receiveResult(shadowOf(unreached).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(next(unreached) instanceof LoginActivity);
        // Play services to update: back from the update (request 12), the start goes on.
        PlayServicesShadow.result = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        SplashScreenActivity outdated = (SplashScreenActivity) TestSupport.splash();
        // The result is reset before the activity result is delivered, so the second Play services
        // check passes.
        PlayServicesShadow.result = ConnectionResult.SUCCESS;
        outdated.onActivityResult(12, Activity.RESULT_OK, null);
        assertTrue(next(outdated) instanceof LoginActivity);
        // A version code above the app's makes the server look newer. It is put back to "1" as
        // soon as the dialog shows, so the later steps are not affected.
        server().settings().addProperty("version_code", "99");
        Activity splash = TestSupport.splash();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        server().settings().addProperty("version_code", "1");
        CustomAlertDialog update = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.text_later), update.leftButton.getText().toString());
        update.rightButton.performClick();
        // The right button opens a store details page for the app.
        assertTrue(shadowOf(splash).getNextStartedActivity().getData().toString().contains("details?id="));
    }

    @Test
    public void loginRefusesAWrongPasswordThenOpensHome() {
        server().addProvider("ann@example.com", "5550001111", "secret1");
        Activity login = launch();
        // The phone number goes into the email field, which also accepts phone numbers.
        type(login, R.id.etLoginEmail, "5550001111");
        type(login, R.id.etLoginPassword, "wrong12");
        click(login, R.id.btnLogin);
        // A wrong password is refused with the error_code_504 toast, and the screen stays on
        // login.
        waitFor(() -> login.getString(R.string.error_code_504).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.etLoginPassword, "secret1");
        click(login, R.id.btnLogin);
        assertTrue(next(login) instanceof HomeActivity);
    }

    @Test
    public void logoutFromTheUserMenuClearsTheSession() throws Exception {
        TestSupport.loggedIn("bob@example.com", "5550003333");
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        click(home, R.id.action_user);
        waitFor(() -> home.findViewById(R.id.rcvUserMenu) != null);
        // Row 9 of the user menu is log out; adding or reordering menu rows changes this index.
        TestSupport.tapRow(home.findViewById(R.id.rcvUserMenu), 9);
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        assertTrue(next(home) instanceof LoginActivity);
        // An empty token after logout shows that clearSession ran.
        assertEquals("", SessionManager.getInstance(home).getServerToken());
    }

    @Test
    public void registerWithPhotoRefusesAWrongPhoneOtpThenOpensHome() throws Exception {
        // Both settings are read by the app at start-up, so they are set before registerPage
        // launches it.
        server().settings().addProperty("verify_phone", true);
        server().settings().addProperty("profile_picture_required", true);
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front so the picture chooser opens without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity login = registerPage();
        click(login, R.id.etSelectCountry);
        // Country row 1 is the one whose phone code, "+91", is checked on the server record at the
        // end.
        pickRow(1);
        settle();
        click(login, R.id.etSelectCity);
        pickRow(0);
        click(login, R.id.ivRegisterProfileImageSelect);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        // The camera is cancelled, so no picture is set and the first register tap fails with the
        // upload-picture toast.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        type(login, R.id.etRegisterFirstName, "Cy");
        type(login, R.id.etRegisterLastName, "Ray");
        type(login, R.id.etRegisterEmail, "a3@example.com");
        type(login, R.id.etRegisterPassword, "secret1");
        type(login, R.id.etRegisterPasswordRetype, "secret1");
        type(login, R.id.etRegisterMobileNumber, "9000030001");
        ((CheckBox) login.findViewById(R.id.cbTcPolicy)).setChecked(true);
        click(login, R.id.btnRegister);
        assertEquals(login.getString(R.string.msg_plz_upload_profile_pic), ShadowToast.getTextOfLatestToast());
        click(login, R.id.ivRegisterProfileImageSelect);
        galleryPhoto(login);
        click(login, R.id.btnRegister);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerificationDialog);
        Dialog otp = ShadowDialog.getLatestDialog();
        // This is the OTP the stub server issued for this number. The wrong one is sent first and
        // is refused with error_code_505.
        String code = server().issuedOtp("9000030001");
        TextView sms = otp.findViewById(R.id.etDialogEditTextTwo);
        sms.setText(wrong(code));
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        waitFor(() -> login.getString(R.string.error_code_505).equals(ShadowToast.getTextOfLatestToast()));
        sms.setText(code);
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        assertTrue(next(login) instanceof HomeActivity);
        JsonObject provider = server().provider("a3@example.com");
        // The server record confirms the country code, the verified phone and the uploaded image.
        assertEquals("+91", provider.get("country_phone_code").getAsString());
        assertTrue(provider.get("is_phone_number_verified").getAsBoolean());
        assertFalse(provider.get("image_url").getAsString().isEmpty());
    }

    /** The sign-in service's screen that {@code from} opened, answered with this account. */
    private static void signIn(Activity from, String email) {
        // The intent the social button started is run as the stub sign-in activity. Its fields are
        // filled, it is confirmed with button1, and its result goes back to the login screen as an
        // activity result.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity service = Robolectric.buildActivity(SocialSignInActivity.class, intent).setup().get();
        type(service, SocialSignInActivity.EMAIL_FIELD, email);
        type(service, SocialSignInActivity.FIRST_NAME_FIELD, "Fay");
        type(service, SocialSignInActivity.LAST_NAME_FIELD, "Lee");
        click(service, android.R.id.button1);
        shadowOf(from).receiveResult(intent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
    }

    private static View page(Activity login, Class<?> fragment) {
        // Finds the page fragment of the given class and returns its view; get throws if no such
        // fragment is attached.
        return ((LoginActivity) login).getSupportFragmentManager().getFragments().stream()
                .filter(fragment::isInstance).findFirst().get().getView();
    }

    @Test
    public void socialButtonsRegisterAndLogInByTheSameAccountAndRefuseAnUnknownOne() {
        server().settings().addProperty("login_by_social", true);
        Activity login = registerPage();
        ((TabLayout) login.findViewById(R.id.tabLogin)).getTabAt(1).select();
        View register = page(login, RegisterFragment.class);
        register.findViewById(R.id.btnFacebookLogin).performClick();
        signIn(login, "Fay@example.com");
        // A social registration hides the password field, so the form is sent without a password.
        assertEquals(View.GONE, register.findViewById(R.id.tilPassword).getVisibility());
        click(login, R.id.etSelectCity);
        pickRow(0);
        type(login, R.id.etRegisterMobileNumber, "9000070001");
        ((CheckBox) login.findViewById(R.id.cbTcPolicy)).setChecked(true);
        click(login, R.id.btnRegister);
        Activity home = next(login);
        assertTrue(home instanceof HomeActivity);
        // Emptying the token makes the next launch open the login screen instead of home.
        SessionManager.getInstance(home).setServerToken("");
        Activity again = launch();
        page(again, LoginFragment.class).findViewById(R.id.btnGoogleLogin).performClick();
        // The other social button is refused with error_code_503 for this account, while the
        // button used to register logs in. The lower-case address matches the mixed-case one used
        // at registration.
        signIn(again, "fay@example.com");
        waitFor(() -> again.getString(R.string.error_code_503).equals(ShadowToast.getTextOfLatestToast()));
        page(again, LoginFragment.class).findViewById(R.id.btnFacebookLogin).performClick();
        signIn(again, "fay@example.com");
        assertTrue(next(again) instanceof HomeActivity);
    }

    @Test
    public void forgotPasswordRefusesAWrongOtpThenResetsThePassword() {
        server().addProvider("a4@example.com", "5550040001", "secret1");
        Activity login = launch();
        click(login, R.id.tvForgotPassword);
        Dialog phone = ShadowDialog.getLatestDialog();
        text(phone, R.id.etDialogEditTextTwo, "5550040001");
        phone.findViewById(R.id.btnDialogAlertRight).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForgotPasswordOtpDialog);
        Dialog otp = ShadowDialog.getLatestDialog();
        String code = server().issuedOtp("5550040001");
        // Setting the OTP text is enough to submit it, with no button tap; the wrong code is
        // refused with error_code_505.
        text(otp, R.id.otp_view, wrong(code));
        waitFor(() -> login.getString(R.string.error_code_505).equals(ShadowToast.getTextOfLatestToast()));
        text(otp, R.id.otp_view, code);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResetPasswordDialog);
        Dialog reset = ShadowDialog.getLatestDialog();
        text(reset, R.id.etNewPassword, "newpass1");
        text(reset, R.id.etConfirmNewPassword, "newpass1");
        reset.findViewById(R.id.btnDialogAlertRight).performClick();
        // The message_code_103 toast confirms the reset, after which the new password logs in.
        waitFor(() -> login.getString(R.string.message_code_103).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.etLoginEmail, "a4@example.com");
        type(login, R.id.etLoginPassword, "newpass1");
        click(login, R.id.btnLogin);
        assertTrue(next(login) instanceof HomeActivity);
    }

    @Test
    public void aNewLanguageRestartsTheAppInItAndIsSentToTheServer() {
        Activity login = launch();
        click(login, R.id.tvLanguage);
        // Language row 1 is the one checked below as "es".
        pickRow(1);
        // Choosing a language finishes the login screen and restarts through the splash screen.
        assertTrue(login.isFinishing());
        Activity splash = next(login);
        assertTrue(splash instanceof SplashScreenActivity);
        Activity again = next(splash);
        assertEquals("es", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Español", ((TextView) again.findViewById(R.id.tvLanguage)).getText().toString());
        // The stub server records the "lang" header of the last request it received.
        assertEquals("es", server().lastLang());
    }

    @Test
    public void theServerRefusesAnUnknownReferralCodeAndAcceptsAProviders() {
        String referrer = server().addProvider("a6@example.com", "5550060001", "secret1");
        Activity login = registerPage();
        type(login, R.id.etReferralCode, "NO-SUCH");
        click(login, R.id.tvReferralApply);
        // An unknown code is refused with error_code_506 and the field is cleared.
        waitFor(() -> login.getString(R.string.error_code_506).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) login.findViewById(R.id.etReferralCode)).getText().toString());
        // The referrer's own code is read from the stub server record.
        type(login, R.id.etReferralCode, server().provider(referrer).get("referral_code").getAsString());
        click(login, R.id.tvReferralApply);
        waitFor(() -> login.findViewById(R.id.ivSuccess).getVisibility() == View.VISIBLE);
        // An accepted code locks the field and shows the success mark.
        assertFalse(login.findViewById(R.id.etReferralCode).isEnabled());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsAtTheLoginScreen() throws Exception {
        TestSupport.loggedIn("stale@example.com", "5550099999");
        Activity splash = TestSupport.splash();
        // The token is replaced after the splash starts but before home opens. Home then finds the
        // session unknown to the server, returns to login and clears the token.
        SessionManager.getInstance(splash).setServerToken("expired");
        Activity home = next(splash);
        assertTrue(next(home) instanceof LoginActivity);
        assertEquals("", SessionManager.getInstance(home).getServerToken());
    }
}
