/*
 * Shows the user menu as a list, maps each tapped row to a screen to open, asks for confirmation
 * before logging out, and prints the app version under the menu. The lifecycle sets the order:
 * onCreate sets the toolbar title, onCreateView finds the list and version views, and
 * onActivityCreated wires the menu and fills in the version once those views exist. Every screen
 * it opens uses the same slide-in-from-right transition. All navigation goes through the inherited
 * activity field.
 */
package com.veldedor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.BankDetailActivity;
import com.veldedor.HelpActivity;
import com.veldedor.NotificationActivity;
import com.veldedor.PaymentActivity;
import com.veldedor.ProfileActivity;
import com.veldedor.ReferralShareActivity;
import com.veldedor.SettingActivity;
import com.veldedor.adapter.UserMenuAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.listeners.ItemClickListener;
import com.veldedor.listeners.RecyclerItemClickListener;
import com.veldedor.utils.AppLogger;

/**
 * This Fragment use for display the user menu and the app version
 */
public class UserMenuFragment extends HomeBaseFragment {

    /**
     * Null until onCreateView finds it, so setupMenu must not run earlier.
     */
    private RecyclerView recyclerView;

    /**
     * Each open helper starts its screen first and then overrides the transition, so the new
     * screen slides in from the right and the menu slides out to the left.
     */
    private void openBankDetail() {

        startActivity(new Intent(activity, BankDetailActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    private void openHelp() {
        startActivity(new Intent(activity, HelpActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    private void openNotifications() {
        startActivity(new Intent(activity, NotificationActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    private void openPayment() {
        startActivity(new Intent(activity, PaymentActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    private void openProfile() {
        startActivity(new Intent(activity, ProfileActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    private void openReferralShare() {
        startActivity(new Intent(activity, ReferralShareActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    private void openSettings() {
        startActivity(new Intent(activity, SettingActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Needs recyclerView from onCreateView, so onActivityCreated calls it, after the view exists.
     */
    private void setupMenu() {
        UserMenuAdapter menuAdapter = new UserMenuAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(menuAdapter);
        // Taps are caught by a touch listener on the RecyclerView rather than inside the adapter,
        // so a row is identified only by its adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                AppLogger.logInfo("POSITION", "" + position);

                // The cases assume the adapter lists its rows in this same order. Adding or moving
                // a row in UserMenuAdapter shifts every later case, and a position with no case
                // does nothing.
                switch (position) {
                    case 0:
                        openProfile();
                        break;

                    case 1:
                        openBankDetail();
                        break;

                    case 2:
                        // Cases 2 and 6 are handed to the activity's own open methods instead of a
                        // local helper, so they get whatever transition those methods apply.
                        activity.openDocumentActivity(false);
                        break;

                    case 3:
                        openReferralShare();
                        break;

                    case 4:
                        openSettings();
                        break;

                    case 5:
                        openPayment();
                        break;

                    case 6:
                        activity.openVehicleDetailActivity(false);
                        break;

                    case 7:
                        openNotifications();
                        break;

                    case 8:
                        openHelp();
                        break;

                    case 9:
                        showLogoutDialog();
                        break;
                }
            }

            // Long presses are ignored on every row.
            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Confirmation dialog for log out.
     */
    private CustomAlertDialog logoutDialog;

    private void showLogoutDialog() {

        // Repeated taps on the logout row would otherwise stack a second dialog on top of the one
        // already showing.
        if (logoutDialog != null && logoutDialog.isShowing())
            return;

        // A fresh dialog is built on each call. The left button cancels and the right button
        // confirms.
        logoutDialog = new CustomAlertDialog(activity,
                activity.getResources().getString(R.string.text_log_out),
                activity.getResources().getString(R.string.msg_are_you_sure),
                activity.getResources().getString(R.string.text_cancel),
                activity.getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                // Logout runs before dismiss, so the dialog is still open while the activity
                // handles the logout.
                activity.logout();
                dismiss();
            }
        };

        logoutDialog.show();
    }

    /**
     * Found in onCreateView and written only by showAppVersion.
     */
    private CustomFontTextView versionText;

    private void showAppVersion() {
        // The localized label and the version are joined with one space, for example a label
        // "Version" and a version "2.1" give "Version 2.1".
        versionText.setText(activity.getResources().getString(R.string.text_app_version)
                + " " + activity.getAppVersion());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, not each time the view is rebuilt.
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_user));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        recyclerView = view.findViewById(R.id.rcvUserMenu);
        versionText = view.findViewById(R.id.tvAppVersion);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps read views found in onCreateView, so they run here, after the view exists.
        setupMenu();
        showAppVersion();
    }

    /**
     * Nothing here reacts to direct view clicks. Menu taps arrive through the touch listener set
     * up in setupMenu.
     */
    @Override
    public void onClick(View view) {

    }



}
