/*
 * Serves as the shared base for the app's screens: onCreate wires up the session, response parser
 * and current order singletons, and the saved language is applied when the base context is
 * attached and again on every resume. Connectivity changes come from NetworkMonitor on Lollipop
 * and later, or from the system connectivity broadcast on older versions. Both paths reach one
 * ConnectionListener, which by default shows or closes the no-internet dialog. OrderReceiver turns
 * app broadcasts into approval updates with a jump to HomeActivity, the shared new-order dialog,
 * or calls to an OrderListener that a subclass may register. Subclasses call initToolbar after
 * setting a layout that has the toolbar views, and they implement onBackClicked.
 */
package com.veldedor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.daba.drivers.R;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.DeliveryRequestDialog;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.singleton.CurrentOrder;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.FontsOverride;
import com.veldedor.utils.LocaleHelper;
import com.veldedor.utils.NetworkMonitor;
import com.veldedor.utils.NotificationSoundPlayer;
import com.veldedor.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class contain all the methods common to all the sub-classes.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView toolbarRightIcon;
    /**
     * Static, so one new-order dialog is shared by every screen built on this class. A push on any
     * screen updates a dialog that is already showing, and dismissNewOrderDialog closes it
     * whichever screen created it.
     */
    private static DeliveryRequestDialog newOrderDialog;
    public Toolbar toolbar;
    public CustomFontTextView titleText;
    public CustomFontTextView rightText;
    public ImageView backButton;
    /**
     * These three are filled from singletons in onCreate, so subclasses can use them only after
     * super.onCreate has run.
     */
    public CurrentOrder currentOrder;
    public SessionManager userSession;
    public ResponseParser apiClient;
    private ActionBar actionBar;
    /**
     * Kept so the receiver can forward connectivity broadcasts on older versions, and so onDestroy
     * can detach this listener from the shared monitor.
     */
    private ConnectionListener connectionListener;
    /**
     * One receiver per activity instance; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private OrderReceiver receiver = new OrderReceiver();
    private NetworkMonitor networkMonitor;
    /**
     * Null until the first loss of connection, and null again after dismissInternetDialog, so
     * showNoInternetDialog builds a fresh dialog each time.
     */
    private CustomAlertDialog internetDialog;
    /**
     * Set through setOrderListener and called for order status and store cancel broadcasts; while
     * it is null those broadcasts only affect the dialog.
     */
    private OrderListener orderListener;


    /*
     * Checks if Provider has completed is profile.
     * @return true if Provider is logged in but has not completed its profile otherwise false.
     * */
    private boolean isProfileIncomplete() {
        return userSession.isLoggedIn() && !userSession.isProfileComplete();
    }

    /*
     * Checks whether Provider is registered but not approved by admin.
     * @return true if Provider is registered but not approved by admin otherwise false.
     * */
    private boolean isPendingApproval() {
        return userSession.isProviderRegistered() && !userSession.isApproved();
    }

    /**
     * Display the incoming order in the Dialog.
     *
     * @param intent intent to get order information.
     */
    private void showNewOrderDialog(Intent intent) {
        // Skips the prompt when this screen is closing or no server token is stored, so a
        // logged-out provider never sees an order.
        if (isFinishing() || TextUtils.isEmpty(userSession.getServerToken())) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("new_order");
        // When a dialog is already showing, the new push only refreshes its data instead of
        // stacking a second dialog.
        if (newOrderDialog != null && newOrderDialog.isShowing()) {
            //Update Order
            newOrderDialog.updateOrder(bundle.getString("push_data1"));
        } else if (Integer.valueOf(bundle.getString("push_data2")) > 0) {
            // A new dialog is created only when push_data2 is a decimal integer string above zero;
            // "0" shows nothing.
            newOrderDialog = new DeliveryRequestDialog(this, bundle.
                    getString("push_data1"),
                    bundle.getString("push_data2"));
            newOrderDialog.show();
        }

    }


    /**
     * Method to change the visibility of  toolbar back button.
     *
     * @param visibility true for Back button to be visible,false to hide it.
     */
    protected void setBackButtonVisible(boolean visibility) {
        backButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Method to get Provider status.
     *
     * @return status of Provider.
     */
    public int getProviderStatus() {
        // The combined case is tested first, so a provider who is both incomplete and unapproved
        // gets 3 rather than 1 or 2. For example, registered and unapproved but complete gives 1,
        // approved but incomplete gives 2, and neither condition gives 0.
        if (isProfileIncomplete() && isPendingApproval()) {
            return 3;
        } else if (isPendingApproval()) {
            return 1;

        } else if (isProfileIncomplete()) {
            return 2;
        } else {
            return 0;
        }
    }


    /**
     * Method to dismiss the  Dialog to notify the Provider of incoming order.
     */
    public void dismissNewOrderDialog() {
        if (null != newOrderDialog && newOrderDialog.isShowing())
            newOrderDialog.dismiss();
    }

    /*
     * Takes the base configuration and keeps only the requested ui mode.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The incoming override keeps only its uiMode, and every other field is copied from the
        // base context's configuration. Because attachBaseContext built that base context with the
        // saved language, the override cannot undo the locale.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Default configuration for the language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the language stored in the session before any resources
        // load, so strings and layouts come out in that language.
        super.attachBaseContext(LocaleHelper.setLocale(base, SessionManager.getInstance(base).getLanguageCode()));
    }


    /**
     * Clears the field after dismissing so the next loss of connection creates a new dialog; does
     * nothing when no dialog is showing.
     */
    protected void dismissInternetDialog() {
        if (null != internetDialog && internetDialog.isShowing()) {
            internetDialog.dismiss();
            internetDialog = null;
        }
    }


    /**
     * Method to initialize the Toolbar.
     */
    protected void initToolbar() {
        // Must run after the subclass sets a layout that contains all five views, since each one
        // is used right away below.
        toolbar = findViewById(R.id.appToolbar);
        titleText = toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarRightIcon = toolbar.findViewById(R.id.ivToolbarRightIcon);
        backButton = findViewById(R.id.ivToolbarBack);
        rightText = findViewById(R.id.tvToolRightText);
        // The right-hand text starts hidden on every screen, and a subclass must show it
        // explicitly.
        rightText.setVisibility(View.GONE);

        // The built-in title and up arrow are turned off, so only the custom title view and back
        // icon appear.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The back icon is routed to the subclass's onBackClicked rather than to a default action.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    protected abstract void onBackClicked();


    /**
     * Method to display a Dialog offering to open the device Settings.
     *
     * @param activity Activity used to start Setting intent.
     */
    protected void showNoInternetDialog(final Activity activity) {

        // Returns early while a dialog is already showing, so repeated disconnect events do not
        // stack dialogs.
        if (!isFinishing()) {
            if (null != internetDialog && internetDialog.isShowing()) {
                return;
            }

            internetDialog = new CustomAlertDialog(this, getString(R.string.text_internet),
                    getString(R.string.msg_internet_enable),
                    getString(R.string.text_cancel), getString(R.string.text_ok)) {
                // Cancel closes the dialog and finishes this activity together with every activity
                // below it in the task.
                @Override
                public void onLeftClick() {
                    dismissInternetDialog();
                    activity.finishAffinity();
                }

                @Override
                public void onRightClick() {
                    // OK opens the system Settings and leaves the dialog up; the connection
                    // listener dismisses it once the network reports as available.
                    activity.startActivityForResult(new Intent
                            (Settings.ACTION_SETTINGS), 4);
                }
            };
            internetDialog.show();
        }
    }

    /*
     * Logout the provider
     * */
    public void logout() {
        // The progress indicator stays up until one of the two callbacks dismisses it.
        AppUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        // A JSON error is only logged, and the request is still sent with whichever fields were
        // added.
        try {
            jsonObject.put("provider_id", userSession.getProviderId());
            jsonObject.put("server_token", userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logThrowable("USER_FRAGMENT", e);
        }

        ApiInterface authService = ApiClient.getRetrofit(this)
                .create(ApiInterface.class);
        Call<IsSuccessResponse> logOutCall =
                authService.logOut(ApiClient.jsonObjectRequestBody(jsonObject));

        logOutCall.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                // The local session is cleared only after the server reports success. On an error
                // code, that code is shown and the provider stays logged in.
                if (apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        userSession.clearSession();
                        openLoginActivity();
                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), BaseActivity.this);
                    }
                }

            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                // On a network failure only the log and the progress indicator are touched, so the
                // session is kept.
                AppLogger.logThrowable(BaseActivity.class.getName(), t);
                AppUtils.dismissProgress();
            }
        });
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public void sendMailToAdmin() {
        // Builds a mailto URI to the admin contact address, with a fixed subject and body passed
        // as query parameters.
        String url = "mailto:" + userSession.getAdminContactEmail() +
                "?subject=" + "Request to Admin " + "&" + "body=" + "Hello sir";
        Uri uri = Uri.parse(url);
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is pinned to one mail app package. If nothing resolves it, a toast is shown
        // instead of a chooser.
        emailIntent.setPackage("com.google.android.gm");
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        } else {
            AppUtils.showToast(getResources().
                    getString(R.string.msg_google_mail_app_not_installed), this);
        }

    }

    /**
     * Method to get the version name of the app.
     *
     * @return version name, or null if the package cannot be found.
     */
    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logException(BaseActivity.class.getName(), e);
            return null;
        }
    }

    /**
     * Method to open LoginActivity and close all the opened Activity.
     */
    public void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole back stack with LoginActivity, so Back
        // cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /*
     * Open DocumentActivity.
     * */
    public void openDocumentActivity(boolean homeFragment) {
        Intent intent = new Intent(this, DocumentActivity.class);
        // Passes homeFragment as the HOME_FRAGMENT extra for the target screen to read. No flags
        // are set, so the target opens on top of the current stack.
        intent.putExtra("HOME_FRAGMENT", homeFragment);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Method to open VehicleDetailActivity.
     *
     * @param homeFragment true for starting Fragment otherwise false.
     */
    public void openVehicleDetailActivity(boolean homeFragment) {
        Intent intent = new Intent(this, VehicleDetailActivity.class);
        intent.putExtra("HOME_FRAGMENT", homeFragment);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Method to open HomeActivity and close all the opened Activity.
     */
    public void openHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Replaces the task the same way openLoginActivity does. The admin approve and decline
        // broadcasts use this to restart from the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /*
     * Open Splash Activity.
     * */
    public void openSplashScreen() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        startActivity(intent);
    }

    /**
     * On Lollipop and later the listener is also handed to networkMonitor, which onCreate creates
     * on those versions, so this must not run before onCreate.
     */
    protected void setConnectivityListener(ConnectionListener listener) {
        this.connectionListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkMonitor.setListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsOverride.overrideFont(this, "MONOSPACE", "fonts/ClanPro-News.otf");
        // The singletons are fetched before the receiver is registered, because its handlers read
        // userSession and the session token.
        userSession = SessionManager.getInstance(this);
        apiClient = ResponseParser.getInstance();
        NotificationSoundPlayer.getInstance(this);
        apiClient.init(this);
        currentOrder = CurrentOrder.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("veldedor.provider.ACTION_ADMIN_APPROVED");
        intentFilter.addAction("veldedor.provider.ACTION_ADMIN_DECLINE");
        intentFilter.addAction("veldedor.provider.ORDER_STATUS");
        intentFilter.addAction("veldedor.provider.NEW_ORDER");
        intentFilter.addAction("veldedor.provider.STORE_CANCELED_REQUEST");
        // Lollipop and later get connectivity from NetworkMonitor. Older versions add the
        // connectivity broadcast to the same filter, so OrderReceiver forwards it to the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkMonitor = NetworkMonitor.getInstance();
            networkMonitor.register(this);
        } else {
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        // Registered as not exported, so other apps cannot deliver the app's own order and
        // approval actions to it.
        ContextCompat.registerReceiver(this, receiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Default listener: losing the network shows the settings dialog and hides any progress
        // indicator, and regaining it closes that dialog. A subclass can replace it through
        // setConnectivityListener.
        setConnectivityListener(new ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean connected) {
                if (connected) {
                    dismissInternetDialog();
                } else {
                    showNoInternetDialog(BaseActivity.this);
                    AppUtils.dismissProgress();
                }
            }
        });


    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, which runs for every instance.
        unregisterReceiver(receiver);
        // The shared monitor lets go of this screen's listener, unless a newer screen set its own.
        if (networkMonitor != null) {
            networkMonitor.removeListener(connectionListener);
        }
        // Because the dialog field is static, this also closes a new-order dialog that another
        // screen opened.
        dismissNewOrderDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored language on every resume, not only when the base context is
        // attached.
        LocaleHelper.setLocale(this, SessionManager.getInstance(this).getLanguageCode());
    }

    /**
     * Method to set the Title on toolbar.
     *
     * @param title Title text.
     */
    public void setToolbarTitle(String title) {
        if (null != titleText)
            titleText.setText(title);
    }

    /**
     * Method to set the Icon on the right side of Toolbar.
     *
     * @param resId    Resource id of the Image.
     * @param listener onClickListener.
     */
    public void setToolbarRightIcon(int resId, View.OnClickListener listener) {
        // Unlike setToolbarTitle this has no null check, so initToolbar must have run first.
        toolbarRightIcon.setImageDrawable(AppCompatResources.getDrawable(this, resId));
        toolbarRightIcon.setOnClickListener(listener);
    }


    /**
     * Receives true when the network is available and false when it is lost.
     */
    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    /**
     * Class to get information of Broadcast sent by the system.
     */
    public class OrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Each case handles one action from the filter built in onCreate; the connectivity
                // action arrives only on versions before Lollipop.
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        if (connectionListener != null) {
                            connectionListener.onConnectionChanged(AppUtils.
                                    isNetworkAvailable(context));
                        }
                        break;

                    case "veldedor.provider.ACTION_ADMIN_APPROVED":
                        // The approval flag is saved before HomeActivity restarts the task, so the
                        // new screen reads the updated status.
                        userSession.setIsApproved(true);
                        openHomeActivity();
                        break;

                    case "veldedor.provider.ACTION_ADMIN_DECLINE":
                        userSession.setIsApproved(false);
                        openHomeActivity();
                        break;

                    case "veldedor.provider.NEW_ORDER":
                        showNewOrderDialog(intent);
                        break;

                    case "veldedor.provider.STORE_CANCELED_REQUEST":
                        // A store cancel closes the order prompt and then falls through, so
                        // orderListener is told exactly as it is for a status change.
                        dismissNewOrderDialog();
                        //NO Break Here...

                    case "veldedor.provider.ORDER_STATUS":
                        if (null != orderListener) {
                            orderListener.onOrderChanged();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Interface to notify the change in Order.
     */
    public interface OrderListener {
        /**
         * Called on the main thread from the receiver whenever an order status or store cancel
         * broadcast arrives.
         */
        void onOrderChanged();
    }
}
