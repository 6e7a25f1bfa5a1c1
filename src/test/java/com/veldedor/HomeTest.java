/*
 * Robolectric tests of the home screen, order history and user menu screens against the test
 * server from TestSupport. Most tests log in through home(), which stores the shared id. They then
 * drive views by clicks and taps and compare what is shown with provider, order and settings data
 * read from server(). History tests shift the server clock to make orders on past days, and the
 * @After method clears that offset. menu() opens the user menu and returns the screen that the
 * chosen row starts; pickDate() drives a DatePickerDialog to a given day.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daba.drivers.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.veldedor.fragment.HomeFragment;
import com.veldedor.fragment.NotificationFragment;
import com.veldedor.service.VeldedorMessagingService;
import com.veldedor.utils.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Home and user menu: J7 home, J12 history, J24 menu, J25 profile, J26 documents, J27 vehicles, J28 settings, J29 help, J30 notices. */
public class HomeTest extends TestSupport {

    /**
     * One day in milliseconds, used for clock offsets and date ranges.
     */
    private static final long DAY = 86400000L;

    @After
    public void clock() {
        // Runs after each test, even a failed one, so a shifted server clock never carries into
        // the next test.
        server().setClockOffset(0);
    }

    private HomeActivity home(String email, String phone) throws Exception {
        id = loggedIn(email, phone);
        return (HomeActivity) launch();
    }

    /** Goes online and takes jobs through the home switches, as the server confirms. */
    private void online(BaseActivity home) {
        click(home, R.id.switchGoOffline);
        // The job switch is clicked only after the session reports the provider online. The last
        // line then confirms that the server itself holds the job flag.
        waitFor(() -> home.userSession.isProviderOnline());
        click(home, R.id.switchAcceptJob);
        waitFor(() -> home.userSession.isProviderActiveForJob());
        assertTrue(server().provider(id).get("is_active_for_job").getAsBoolean());
    }

    /** Taps a row of the user menu and shows the screen it opens. */
    private static Activity menu(Activity home, int row) {
        click(home, R.id.action_user);
        // The menu list exists only after the user page is shown, so taps wait for it.
        waitFor(() -> home.findViewById(R.id.rcvUserMenu) != null);
        tapRow(home.findViewById(R.id.rcvUserMenu), row);
        return next(home);
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private static int count(View list) {
        // Returns -1 when the view is missing or has no adapter yet. waitFor conditions on a count
        // can then poll a list that is not built without throwing.
        return list == null || ((RecyclerView) list).getAdapter() == null ? -1 : ((RecyclerView) list).getAdapter().getItemCount();
    }

    private static void pickDate(Activity activity, int field, long millis) {
        click(activity, field);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like DatePickerDialog, so the month needs no adjustment
        // here.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dismiss means the next pick finds its own dialog as the latest one.
        waitFor(() -> !picker.isShowing());
    }

    @Test
    public void homeSwitchesReachTheServerTheCounterShowsWaitingOrdersAndALocationFixArrives() throws Exception {
        HomeActivity home = home("h7@example.com", "5550700001");
        online(home);
        server().createOrder(id);
        // Two open orders for this provider, which the counter must show as 2.
        server().createOrder(id);
        click(home, R.id.action_history);
        // The test moves to history and back to home before polling the counter, so the home page
        // is shown again after both orders exist.
        click(home, R.id.action_home);
        waitFor(() -> "2".equals(text(home, R.id.tvAvailableDelivers)));
        HomeFragment page = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(-73.9);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // lastLocation is a private field of the fragment, read by reflection once the simulated
        // GPS fix is delivered.
        waitFor(() -> ReflectionHelpers.getField(page, "lastLocation") != null);
        assertEquals(40.5, ((Location) ReflectionHelpers.getField(page, "lastLocation")).getLatitude(), 0);
        click(home, R.id.switchGoOffline);
        // Going offline must disable the job switch and clear both the online and job flags on the
        // server.
        waitFor(() -> !home.findViewById(R.id.switchAcceptJob).isEnabled());
        assertFalse(server().provider(id).get("is_online").getAsBoolean());
        assertFalse(server().provider(id).get("is_active_for_job").getAsBoolean());
        click(home, R.id.llAvailableDelivery);
        assertTrue(next(home) instanceof AvailableDeliveryActivity);
    }

    @Test
    public void anUnapprovedProviderSeesTheBannerWithSwitchesAndCounterLocked() {
        // This provider is created without the approval that the approveProvider test step grants,
        // and logs in through the login form.
        server().addProvider("h7b@example.com", "5550700002", "secret1");
        Activity login = launch();
        type(login, R.id.etLoginEmail, "h7b@example.com");
        type(login, R.id.etLoginPassword, "secret1");
        click(login, R.id.btnLogin);
        Activity home = next(login);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llNotApproved).getVisibility());
        assertFalse(home.findViewById(R.id.switchGoOffline).isEnabled());
        assertFalse(home.findViewById(R.id.llAvailableDelivery).isClickable());
    }

    @Test
    public void historyGroupsOrdersByDayFiltersByDatesAndOpensAnOrder() throws Exception {
        HomeActivity home = home("h12@example.com", "5551200001");
        online(home);
        String newest = null;
        // Orders at 4, 2 and 0 days back are each taken to the last status under a clock shifted
        // back that many whole days. newest ends as the one from today.
        for (int day = 4; day >= 0; day -= 2) {
            server().setClockOffset(-day * DAY);
            newest = server().createOrder(id).id;
            for (int status : new int[]{11, 13, 15, 17, 19, 21, 25}) {
                call("setRequestStatus", "request_id", newest, "delivery_status", status);
            }
        }
        server().setClockOffset(0);
        click(home, R.id.action_history);
        // Six rows for three orders on three days, so two rows per day.
        waitFor(() -> count(home.findViewById(R.id.rcvOrderHistory)) == 6);
        home.toolbarRightIcon.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llDateFilter).getVisibility());
        long now = System.currentTimeMillis();
        pickDate(home, R.id.tvToDate, now);
        // The range runs from two days back to now, which leaves two of the three days and four
        // rows.
        pickDate(home, R.id.tvFromDate, now - 2 * DAY);
        click(home, R.id.tvApply);
        waitFor(() -> count(home.findViewById(R.id.rcvOrderHistory)) == 4);
        assertEquals(View.GONE, home.findViewById(R.id.llDateFilter).getVisibility());
        click(home, R.id.tvReset);
        waitFor(() -> count(home.findViewById(R.id.rcvOrderHistory)) == 6);
        // Row 1 is the first order under the first day, and the assertion below expects it to be
        // today's order, so the list is newest first.
        tapRow(home.findViewById(R.id.rcvOrderHistory), 1);
        Activity detail = next(home);
        assertEquals(newest, detail.getIntent().getStringExtra("order_id"));
        waitFor(() -> count(detail.findViewById(R.id.rcvOrderProducts)) == 2);
        // Requests now get a 404, and a reset must still end the refresh spinner.
        serverAt(server().baseUrl() + "gone/");
        click(home, R.id.tvReset);
        SwipeRefreshLayout refresh = home.findViewById(R.id.srlOrdersHistory);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void userMenuRowsOpenTheirScreensUnderTheAppVersion() throws Exception {
        HomeActivity home = home("h24@example.com", "5552400001");
        click(home, R.id.action_user);
        waitFor(() -> home.findViewById(R.id.rcvUserMenu) != null);
        // The app version text is the label followed by a space and 1.0.
        assertEquals(home.getString(R.string.text_app_version) + " 1.0", text(home, R.id.tvAppVersion));
        // The array order matches the menu rows 0 to 8.
        Class<?>[] screens = {ProfileActivity.class, BankDetailActivity.class, DocumentActivity.class,
                ReferralShareActivity.class, SettingActivity.class, PaymentActivity.class, VehicleDetailActivity.class,
                NotificationActivity.class, HelpActivity.class};
        for (int row = 0; row < screens.length; row++) {
            tapRow(home.findViewById(R.id.rcvUserMenu), row);
            // getNextStartedActivity takes each intent off the queue, so each check sees only the
            // screen its row just started.
            assertEquals(screens[row].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void profileShowsTheServersDetails() throws Exception {
        Activity profile = menu(home("h25@example.com", "5552500001"), 0);
        JsonObject p = server().provider(id);
        waitFor(() -> "h25@example.com".equals(text(profile, R.id.tvProfileEmail)));
        // The name is first and last name joined by a space, and the phone is the country code, a
        // space, then the number.
        assertEquals(p.get("first_name").getAsString() + " " + p.get("last_name").getAsString(), text(profile, R.id.tvProfileName));
        assertEquals(p.get("country_phone_code").getAsString() + " 5552500001", text(profile, R.id.tvProfilePhone));
    }

    @Test
    public void documentsAreListedAndACroppedPhotoIsUploaded() throws Exception {
        // Granted in advance so choosing a photo does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity documents = menu(home("h26@example.com", "5552600001"), 2);
        LinearLayout rows = documents.findViewById(R.id.llDocuments);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Driving licence", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDocumentName)).getText().toString());
        rows.getChildAt(0).performClick();
        galleryPhoto(documents);
        // The first document counts as uploaded only once the server reports it.
        waitFor(() -> call("getDocumentList").getAsJsonArray("documents").get(0).getAsJsonObject()
                .get("is_uploaded").getAsBoolean());
    }

    @Test
    public void anAddedVehicleIsRefusedUntilApprovedThenSelected() throws Exception {
        HomeActivity home = home("h27@example.com", "5552700001");
        Activity vehicles = menu(home, 6);
        click(vehicles, R.id.floatingBtnAddVehicleDetail);
        // The intent is only peeked, so next() can still open the form. The same intent is reused
        // to deliver the form's result back to the list.
        Intent add = shadowOf(vehicles).peekNextStartedActivity();
        Activity form = next(vehicles);
        type(form, R.id.etVehicleName, "Van");
        type(form, R.id.etVehiclePlateNo, "AB123");
        click(form, R.id.btnSaveVehicle);
        waitFor(form::isFinishing);
        // Delivers the form's result code to the vehicle list as onActivityResult would.
        shadowOf(vehicles).receiveResult(add, shadowOf(form).getResultCode(), null);
        RecyclerView list = vehicles.findViewById(R.id.rcvVehicleDetail);
        waitFor(() -> count(list) == 1 && list.getLayoutManager().findViewByPosition(0) != null);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.rbSelectVehicle).performClick();
        assertEquals(vehicles.getString(R.string.msg_vehicle_not_approved), ShadowToast.getTextOfLatestToast());
        // Selecting an unapproved vehicle leaves the server's selection as an empty string.
        assertEquals("", server().provider(id).get("selected_vehicle_id").getAsString());
        server().approveProvider(id);
        // The vehicle screen is opened again after approval, so its list is loaded anew.
        RecyclerView again = menu(home, 6).findViewById(R.id.rcvVehicleDetail);
        waitFor(() -> count(again) == 1 && again.getLayoutManager().findViewByPosition(0) != null);
        again.getLayoutManager().findViewByPosition(0).findViewById(R.id.rbSelectVehicle).performClick();
        // The selection passes only when the server and the session hold the same non-empty
        // vehicle id.
        waitFor(() -> !server().provider(id).get("selected_vehicle_id").getAsString().isEmpty()
                && server().provider(id).get("selected_vehicle_id").getAsString().equals(SessionManager.getInstance(home).getSelectedVehicleId()));
    }

    @Test
    public void settingsStoreASoundSwitchAndRestartInANewLanguage() throws Exception {
        HomeActivity home = home("h28@example.com", "5552800001");
        Activity settings = menu(home, 4);
        // The sound switches are hidden from Android 8 on (channels rule sounds there); the switch still stores its value.
        assertTrue(SessionManager.getInstance(settings).isNewOrderSoundOn());
        click(settings, R.id.switchNewOrderSound);
        // The click stores false in the session even though the switch may be hidden.
        assertFalse(SessionManager.getInstance(settings).isNewOrderSoundOn());
        click(settings, R.id.llLanguage);
        // Row 2 of the language list is the one the test expects to give French.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rcvCountryCode), 2);
        assertTrue(settings.isFinishing());
        // The restart passes through one activity before reaching the one checked here.
        Activity again = next(next(settings));
        assertEquals("fr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The sound choice survives the language restart.
        assertFalse(SessionManager.getInstance(again).isNewOrderSoundOn());
    }

    @Test
    public void helpDialsSupportLinksTheSavedTermsAndPolicyAndNeedsGmailToMail() throws Exception {
        Activity help = menu(home("h29@example.com", "5552900001"), 8);
        JsonObject settings = server().settings();
        click(help, R.id.llCall);
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses the admin phone number from the server settings.
        assertEquals("tel:" + settings.get("admin_contact_phone_number").getAsString(), dial.getData().toString());
        for (String link : new String[]{"terms_and_condition_url", "privacy_policy_url"}) {
            // Each settings key chooses its view: keys starting with terms use the terms view, any
            // other key uses the policy view. The first URLSpan found there must carry that key's
            // URL.
            Spanned shown = (Spanned) ((TextView) help.findViewById(link.startsWith("terms") ? R.id.tvTandC : R.id.tvPolicy)).getText();
            assertEquals(settings.get(link).getAsString(), shown.getSpans(0, shown.length(), URLSpan.class)[0].getURL());
        }
        click(help, R.id.llMail);
        assertEquals(help.getString(R.string.msg_google_mail_app_not_installed), ShadowToast.getTextOfLatestToast());
        // Without the mail app, only a toast appears and no activity is started.
        assertEquals(null, shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void notificationsAreListedInTheirTwoTabs() throws Exception {
        id = loggedIn("h30@example.com", "5553000001");
        for (Map<String, String> data : List.of(Map.of("type", "ORDER_STATUS", "message", "Order moved"),
                Map.of("type", "ACTION_ADMIN_APPROVED", "message", "Approved"))) {
            // Each message goes straight to the messaging service, with one order-status type and
            // one admin-approval type.
            Robolectric.setupService(VeldedorMessagingService.class)
                    .onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").setData(data).build());
        }
        Activity notifications = menu(launch(), 7);
        // The screen holds exactly two tab fragments.
        assertEquals(2, ((NotificationActivity) notifications).getSupportFragmentManager().getFragments().size());
        for (Fragment tab : ((NotificationActivity) notifications).getSupportFragmentManager().getFragments()) {
            RecyclerView list = tab.getView().findViewById(R.id.rcvOrderNotification);
            waitFor(() -> count(list) == 1);
            // Measuring and laying out the list at 480 by 800 makes it create its child rows,
            // which getChildAt needs.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // The NotificationFragment tab must show the order message, and the other tab the
            // approval message.
            assertEquals(tab instanceof NotificationFragment ? "Order moved" : "Approved",
                    ((TextView) list.getChildAt(0).findViewById(R.id.tvNotificationMsg)).getText().toString());
        }
    }
}
