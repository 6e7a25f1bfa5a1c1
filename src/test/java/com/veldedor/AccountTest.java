package com.veldedor;

import static com.veldedor.TestSupport.click;
import static com.veldedor.TestSupport.launch;
import static com.veldedor.TestSupport.next;
import static com.veldedor.TestSupport.server;
import static com.veldedor.TestSupport.type;
import static com.veldedor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.daba.drivers.R;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.utils.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and account: J1 start, J2 log in, J6 log out. */
public class AccountTest extends TestSupport {

    @Test
    public void startOpensLoginOrTheUpdateDialogWhenTheServerIsNewer() {
        assertTrue(launch() instanceof LoginActivity);
        server().settings().addProperty("version_code", "99");
        Activity splash = TestSupport.splash();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        server().settings().addProperty("version_code", "1");
        CustomAlertDialog update = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.text_later), update.leftButton.getText().toString());
        update.rightButton.performClick();
        assertTrue(shadowOf(splash).getNextStartedActivity().getData().toString().contains("details?id="));
    }

    @Test
    public void loginRefusesAWrongPasswordThenOpensHome() {
        server().addProvider("ann@example.com", "5550001111", "secret1");
        Activity login = launch();
        type(login, R.id.etLoginEmail, "5550001111");
        type(login, R.id.etLoginPassword, "wrong12");
        click(login, R.id.btnLogin);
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
        TestSupport.tapRow(home.findViewById(R.id.rcvUserMenu), 9);
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        assertTrue(next(home) instanceof LoginActivity);
        assertEquals("", SessionManager.getInstance(home).getServerToken());
    }
}
