package com.veldedor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.daba.drivers.R;
import com.veldedor.LoginActivity;
import com.veldedor.component.CustomCircularProgressView;

public class AppUtils {

    private static Dialog progressDialog;
    private static CustomCircularProgressView progressView;

    /**
     * A BitmapDrawable with a bitmap is returned as is, not copied. Other drawables are rendered
     * onto a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null)
                return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        // Drawables without intrinsic size, such as solid colors (-1), would make createBitmap
        // throw, so a 1x1 bitmap is used instead.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        else
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static Spanned fromHtml(String html) {
        // The flag-taking overload exists from API 24. Older releases use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Adds st, nd, th and rd after each number according to requirement.
     *
     * @param n Number input.
     * @return number with suffixes.
     */
    public static String ordinalSuffix(int n) {
        // 11, 12 and 13 take "th" despite ending in 1, 2 or 3, and so do 111, 212 and the like.
        // Negative n gives a negative remainder and falls to "th".
        if (n % 100 >= 11 && n % 100 <= 13) {
            return n + "th";
        }
        int rem = n % 10;
        switch (rem) {
            case 1:
                return n + "st";
            case 2:
                return n + "nd";
            case 3:
                return n + "rd";
            default:
                return n + "th";
        }
    }

    /**
     * Jumps to {@link LoginActivity} with appropriate flags.
     *
     * @param context A Context object
     */
    private static void redirectToLogin(Context context) {
        //redirect to login screen
        Intent loginActivityIntent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to screens from
        // the cleared session.
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The session is cleared before the login screen starts, so it never sees stale data.
        SessionManager.getInstance(context).clearSession();//clear session

        context.startActivity(loginActivityIntent);
    }

    public static boolean startsWithAny(String str, String... anyPrefix) {
        if (str == null)
            return false;
        // With no prefixes given the result is false. An empty prefix matches any non-null string.
        for (String prefix : anyPrefix) {
            if (str.startsWith(prefix))
                return true;
        }
        return false;
    }

    /**
     * Dismiss the progress dialog
     */
    public static void dismissProgress() {
        try {
            // The dialog is dismissed but the static references stay. A later dismiss simply calls
            // dismiss again.
            if (progressDialog != null && progressView != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Exceptions, for example from a window whose activity has gone, are logged instead of
            // crashing.
            AppLogger.logException("Utils", e);
        }
    }

    /**
     * dismiss keyboard
     */
    public static void hideKeyboard(AppCompatActivity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A blank string is null, empty or made only of whitespace
     * (characters removed by {@link String#trim()}).
     *
     * @param string String to check.
     * @return True if blank. False if otherwise.
     */
    public static boolean isBlank(String string) {
        // Uses trim, so only characters up to U+0020 count as whitespace.
        return ((string == null) || (string.trim().length() == 0));
    }

    /**
     * Check whether input string is a positive number.
     *
     * @param string Input string.
     * @return True if the input string is a positive number. False otherwise.
     */
    public static boolean isPositiveNumber(String string) {
        double num;
        try {
            // Double.valueOf also accepts forms like "1e3", "Infinity" and "NaN". A null string
            // throws NullPointerException, which is not caught here.
            num = Double.valueOf(string);
        } catch (NumberFormatException e) {
            return false;
        }
        // NaN fails every comparison, so it does not count as positive.
        return num > 0;
    }

    /**
     * Check whether internet is available
     *
     * @param context Context
     * @return A boolean.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Format a decimal value into "H : M", treating the value multiplied by 60 as seconds.
     *
     * @param hours Decimal value to format.
     * @return A String in "H : M" format.
     */
    public static String formatHoursMinutes(double hours) {
        // Despite the parameter name, hours times 60 is treated as seconds. 1.5 gives 90 secs,
        // which is "0 : 1". Fractions of a second are truncated.
        long secs = (long) (hours * 60);

        long hr = secs / 3600;
        long rem = secs % 3600;
        long min = rem / 60;

        return hr + " : " + min;
    }

    /**
     * Format a duration in seconds into "H hr M min".
     *
     * @param duration Duration
     * @return A String.
     */
    public static String formatDuration(long duration) {
        // Leftover seconds are dropped. 3725 gives "1 hr 2 min".
        long hr = duration / 3600;
        long rem = duration % 3600;
        long min = rem / 60;

        return hr + " hr " + min + " min";
    }

    public static void setRoundRectBackground(Context context, View v) {
        int drawableResNotRTL = R.drawable.selector_round_rect_shape_red;
        int drawableResRTL = R.drawable.selector_round_rect_shape_red_rtl;
        Drawable drawable = AppCompatResources.getDrawable(context,
                context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                        ? drawableResRTL : drawableResNotRTL);
        v.setBackground(drawable);
    }


    /**
     * Start the progress dialog
     */
    public static void showProgress(Context context, final boolean cancelable) {

        // Skips when a dialog is already showing, when offline, or when the activity is finishing.
        // The context must be an AppCompatActivity or the cast throws.
        if ((progressDialog != null && progressDialog.isShowing()) || !isNetworkAvailable(context)
                || ((AppCompatActivity) context).isFinishing())
            return;
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.circuler_progerss_bar_two);
        // Transparent background and zero dim leave only the spinner visible over the screen.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressView = progressDialog.findViewById(R.id.ivProgressBarTwo);
        progressView.start();
        progressDialog.setCancelable(cancelable);
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        // Full height so the dialog window covers the screen and takes touches while shown.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().setAttributes(layoutParams);
        progressDialog.getWindow().setDimAmount(0.0f);
        progressDialog.show();
    }


    /**
     * Show error of input code.
     *
     * @param errorCode Error code.
     * @param context   A Context object.
     */
    public static void showErrorCode(int errorCode, Context context) {
        // Looks up a string resource named error_code_<n>. If it is missing, the raw key is shown
        // as the toast text.
        String error = "error_code_" + errorCode;
        try {
            error = context.getResources().getString(context.getResources().getIdentifier(error, "string", context.getPackageName()));
            // Codes 999 and 424 also clear the session and go to login, but only when their string
            // resource exists.
            if (999 == errorCode || 424 == errorCode) {
                AppUtils.redirectToLogin(context);
            }
        } catch (Resources.NotFoundException exception) {
            AppLogger.logInfo("Utils", error);
            AppLogger.logException("Utils", exception);
        }

        showToast(error, context);

    }

    /**
     * Show an HTTP error.
     *
     * @param errorCode Error code.
     * @param context   A Context object.
     */
    public static void showHttpError(int errorCode, Context context) {
        String errorMessage = "http_error_" + errorCode;
        try {
            // Unlike the other lookups, no toast is shown when the resource is missing.
            showToast(context.getResources().getString(context.getResources().getIdentifier(errorMessage, "string", context.getPackageName())), context);
        } catch (Resources.NotFoundException exception) {
            AppLogger.logInfo("Utils", errorMessage);
            AppLogger.logException("Utils", exception);
        }
    }

    /**
     * Show a message with the input code.
     *
     * @param code    Response code received from a web-service.
     * @param context A Context object.
     */
    public static void showMessageCode(int code, Context context) {
        String message = "message_code_" + code;

        try {
            message = context.getResources().getString(context.getResources().getIdentifier(message, "string", context.getPackageName()));
        } catch (Resources.NotFoundException exception) {
            AppLogger.logInfo("Utils", message);
            AppLogger.logException("Utils", exception);
        }

        showToast(message, context);
    }

    /**
     * Show toast.
     *
     * @param message A String to be shown.
     * @param context A Context object.
     */
    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
