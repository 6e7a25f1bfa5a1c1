/*
 * Startup screen that gates entry into the app. It needs location permission, network access and
 * usable Google Play Services, then fetches app settings from the server. Once those are saved, it
 * shows an update dialog, or opens home for a logged-in user and login otherwise. Blocking steps
 * return to startAppFlow through a connection change, a return from the settings screen or the
 * Play Services dialog, or a renewed permission grant.
 */
package com.veldedor;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daba.drivers.R;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity implements BaseActivity.ConnectionListener {

    private CustomAlertDialog dialog;

    /*--------------------Class overridden methods -----------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the title-less full-screen
        // window is set up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        checkPermissionsAndStart();
    }

    @Override
    protected void onBackClicked() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 4 (the settings screen) and 12 (the Play Services resolution) return here
        // to rerun the whole start flow.
        if (requestCode == 4 || requestCode == 12) {
            startAppFlow();
        }
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was cancelled; nothing more happens and the flow
        // stays on this screen.
        if (grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            // Code 2 is used by both location permission requests in this class.
            case 2:
                handlePermissionResult(grantResults);
                break;
            default:
                break;
        }

    }

    @Override
    public void onConnectionChanged(boolean isNetwork) {
        // Any connectivity change, online or not, reruns the flow; startAppFlow checks the network
        // again itself.
        startAppFlow();
    }
    /*-------------end --------------------*/


    private void checkAppVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries type 8 and device_type android. If a put fails, the error is logged
            // and the request is still sent.
            jsonObject.put("type", 8);
            jsonObject.put("device_type", "android");
        } catch (JSONException e) {
            AppLogger.logException("SPLASH_SCREEN_ACTIVITY", e);
        }
        Call<AppSettingDetailResponse> call = ApiClient.getRetrofit(this).create(ApiInterface.class).getAppSettingDetail(
                ApiClient.jsonObjectRequestBody(jsonObject));
        call.enqueue(new Callback<AppSettingDetailResponse>() {

            @Override
            public void onResponse(Call<AppSettingDetailResponse> call, Response<AppSettingDetailResponse> response) {
                // saveAppSettings decides whether the response is usable; when it returns false,
                // nothing further happens here.
                if (apiClient.saveAppSettings(response)) {
                    // The update dialog appears only when the server asks for it and reports a
                    // higher version code than the installed one.
                    if (response.body().isOpenUpdateDialog() && isUpdateAvailable(response.body().getVersionCode())) {
                        showUpdateDialog(response.body().isForceUpdate());
                    } else {
                        openNextScreen();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppSettingDetailResponse> call, Throwable t) {
                AppLogger.logThrowable("SPLASH_SCREEN_ACTIVITY", t);
                AppUtils.dismissProgress();
                // As with no network: the dialog offers the settings screen or exit, and the flow
                // reruns on return or when the connection changes.
                showNoInternetDialog(SplashScreenActivity.this);
                setConnectivityListener(SplashScreenActivity.this);
            }
        });
    }

    private void openNextScreen() {
        // A non-empty stored server token counts as a logged-in session.
        if (!TextUtils.isEmpty(userSession.getServerToken())) {
            openHomeActivity();
        } else {
            openLoginActivity();
        }
    }


    private void handlePermissionResult(int[] grantResults) {
        // Only the first result is checked. It belongs to fine location, because both requests
        // list fine location first.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startAppFlow();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // The explaining dialog appears only when the system would show a rationale for both
            // permissions. Otherwise any open dialog is closed and the flow does not continue from
            // here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                showLocationPermissionDialog();
            } else {
                dismissPermissionDialog();
            }
        }
    }

    private void showLocationPermissionDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new CustomAlertDialog(this, getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_reason_for_permission_location),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
                finishAffinity();
            }

            @Override
            public void onRightClick() {
                // Retrying asks again with code 2, so the answer comes back through
                // onRequestPermissionsResult to handlePermissionResult.
                ActivityCompat
                        .requestPermissions(SplashScreenActivity.this
                                , new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                dismissPermissionDialog();
            }
        };

        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void startAppFlow() {
        // Without network, the no-internet dialog is shown and this activity registers as
        // connection listener; onConnectionChanged then calls back here.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetDialog(this);
            setConnectivityListener(this);
        } else {
            dismissInternetDialog();
            // A false result means checkPlayServices already showed a dialog or finished the
            // activity, so the version check is not started.
            if (checkPlayServices()) {
                checkAppVersion();
            }
        }
    }

    private void checkPermissionsAndStart() {
        // The request goes out only when neither location permission is held; holding either one
        // is enough to start.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat
                    .requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            startAppFlow();
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Returns false on every failure so that startAppFlow stops. A resolvable error shows the
        // system dialog; any other error ends the activity.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // Request code 12 belongs to the Play Services resolution dialog. Its result comes
                // through onActivityResult, which reruns the start flow.
                googleAPI.getErrorDialog(this, result,
                        12).show();
            } else {
                AppLogger.logInfo("Google Paly Service", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private boolean isUpdateAvailable(String version) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode = pInfo.versionCode;
            // The server version is parsed as an integer and compared with the installed version
            // code. Installed 10 with server "12" gives true; installed 12 with "12" gives false.
            return verCode < Integer.valueOf(version);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logException(SplashScreenActivity.class.getName(), e);
            return false;
        }
    }


    private void dismissPermissionDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the field lets the next showLocationPermissionDialog call build a new
            // dialog.
            dialog = null;
        }
    }

    /**
     * The dialog here is a local variable, separate from the permission dialog field. A forced
     * update offers exit or update; otherwise "later" lets the user continue.
     */
    void showUpdateDialog(final boolean isForceUpdate) {

        String negativeButton = isForceUpdate ? getResources().getString(R.string.text_exit) : getResources().getString(R.string.text_later);
        Dialog dialog = new CustomAlertDialog(SplashScreenActivity.this, getResources().getString(R.string.text_update_app),
                getResources().getString(R.string.msg_new_app_update_available), negativeButton,
                getResources().getString(R.string.text_update)) {
            @Override
            public void onLeftClick() {
                dismiss();
                if (isForceUpdate) {
                    finishAffinity();
                } else {
                    openNextScreen();
                }
            }

            @Override
            public void onRightClick() {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                try {
                    // The store app is opened through the market scheme, and if no activity
                    // handles it, the web store page opens instead. Either way the task is then
                    // closed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    AppLogger.logException(SplashScreenActivity.class.getName(), anfe);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dismiss();
                finishAffinity();
            }
        };
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
