package com.veldedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.ResponseParser;

import com.veldedor.persistentroomdata.NotificationDatabase;
import com.veldedor.persistentroomdata.NotificationRepository;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.NotificationSoundPlayer;
import com.veldedor.utils.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the server stand-in (started once, the app pointed at it through
 * {@code api.base.url}), Play services present, a fresh app process for each test, and waiting
 * for answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PlayServicesShadow.class)
public abstract class TestSupport {

    /**
     * Static and started lazily by server(), so every test in the run talks to one server and
     * shares its data.
     */
    private static StubServer server;
    /** The provider a test logged in, for {@link #call}. */
    protected String id;

    /**
     * A new process for each test: the app's singletons start empty, and the manifest's Firebase
     * init provider runs as Android runs it at process start.
     */
    @Before
    public void newProcess() throws Exception {
        serverAt(server().baseUrl());
        // Set up only when no FirebaseApp exists yet, so the default app is created once per
        // process as on a device.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.daba.drivers.firebaseinitprovider");
        }
        // Static reference fields of these classes are nulled so their singletons are rebuilt on
        // next use. Final fields can't be set this way, and primitives can't take null.
        for (Class<?> type : new Class<?>[]{SessionManager.class, NotificationRepository.class,
                NotificationDatabase.class, NotificationSoundPlayer.class, AppUtils.class, BaseActivity.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The server stand-in, started on a free loopback port on first use. */
    public static synchronized StubServer server() {
        // Synchronized and lazy: the server and the Retrofit platform below are set up once, on
        // the first call.
        if (server == null) {
            try {
                // Port 0 lets the system pick any free port; baseUrl() reports the one in use.
                server = StubServer.start(0);
                // Retrofit posts answers to the main looper only when it sees Android's VM, as on a phone.
                String vm = System.getProperty("java.vm.name");
                System.setProperty("java.vm.name", "Dalvik");
                // Loading with initialize=true runs Retrofit's static setup while the property
                // says Dalvik. A class already initialized is not set up again, so this must run
                // before anything touches Retrofit.
                Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
                // Restored at once, so nothing else sees the Dalvik name.
                System.setProperty("java.vm.name", vm);
            } catch (Exception e) {
                // If start itself fails, server stays null and the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Points the app's server setting at this address, as a failing server (a path it doesn't serve) or none. */
    public static void serverAt(String baseUrl) throws Exception {
        System.setProperty("api.base.url", baseUrl);
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Drops ApiClient's cached retrofit so the next request is built against the new address,
        // not the old one.
        retrofit.set(null, null);
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        // A 30-second deadline. The condition is checked after every idle, so one already true
        // returns after a single pass.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Past the deadline the test fails with "timed out" rather than hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause lets OkHttp's threads post their answers to the main looper before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is kept, but the wait goes on: only the condition or the
                // deadline ends it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Opens the app as the launcher does (location granted) and returns the screen the splash opens. */
    public static Activity launch() {
        return next(splash());
    }

    /** The launcher's start of the app: its splash screen, location granted. */
    public static Activity splash() {
        // Started first, so Retrofit's platform is fixed before the app creates any client.
        server();
        // Granted before the splash is created, so it never has to ask for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    /** Waits for the screen that {@code from} starts, then creates and shows it. */
    public static Activity next(Activity from) {
        // peek leaves the intent queued; getNext then removes it, so each started screen is taken
        // once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The started intent must name its class explicitly; an intent without a component
            // fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An app call for the provider made straight to the server (setup and server-side checks). */
    protected JsonObject call(String method, Object... kv) {
        JsonObject body = new JsonObject();
        // id must be set first: the server looks the provider up by it to get its server token.
        body.addProperty("provider_id", id);
        body.addProperty("server_token", server().provider(id).get("server_token").getAsString());
        // Arguments come in key, value pairs and every value is sent as text: 15 becomes "15",
        // true becomes "true". An odd count throws.
        for (int k = 0; k < kv.length; k += 2) {
            body.addProperty((String) kv[k], String.valueOf(kv[k + 1]));
        }
        return server().call(method, body);
    }

    /** An approved provider, logged in through the app's own login call and parser; returns its id. */
    public static String loggedIn(String email, String phone) throws Exception {
        String id = server().addProvider(email, phone, "secret1");
        // server is already set by the server() call above.
        server.approveProvider(id);
        JSONObject body = new JSONObject().put("email", email).put("password", "secret1").put("login_by", "manual");
        Context context = RuntimeEnvironment.getApplication();
        ResponseParser.getInstance().init(context);
        // execute() is synchronous, so the login has been answered and saved before this returns,
        // with no looper wait.
        ResponseParser.getInstance().saveProviderDetail(ApiClient.getRetrofit(context).create(ApiInterface.class)
                .login(ApiClient.jsonObjectRequestBody(body)).execute());
        return id;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Taps a list row the way a finger does, so the list's touch listener sees it. */
    public static void tapRow(RecyclerView list, int position) {
        // findViewByPosition returns only rows that are laid out, hence the scroll and the wait.
        list.scrollToPosition(position);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's centre in the list's coordinates. A row at top 120 with height 80 gives y =
        // 160.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart read as a tap, not a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One idle, so whatever the tap posted has run.
        waitFor(() -> true);
    }

    /** In the open photo chooser: the gallery answers with a small photo, and the cropper's OK returns it. */
    public static void galleryPhoto(Activity screen) throws Exception {
        // The photo chooser must be the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 JPEG stands as the picked photo.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first started screen is the gallery pick; answering it makes the screen start the
        // cropper, taken next.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        click(cropper, android.R.id.button1);
        // The cropper's own result goes back under the crop intent, as Android would return it.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Play services present, as on a phone that has them (a test may set another answer). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesShadow {
        /**
         * Static and reset nowhere here: a value a test sets stays until it is set again.
         */
        static int result = ConnectionResult.SUCCESS;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return result;
        }
    }
}
