/*
 * Settings screen for three notification sounds and the app language. bindViews loads the stored
 * switch states and shows the notification block only below Android O. Each switch change is
 * written straight to the user session. Choosing a different language in the dialog saves the
 * code, closes the task's activities and opens the splash screen. Picking the current language
 * only updates the label.
 */
package com.veldedor;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.LanguageSelectionDialog;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    CustomFontTextView languageView;
    SwitchCompat newOrderSoundSwitch;
    SwitchCompat pickUpPointSoundSwitch;
    SwitchCompat pushSoundSwitch;
    LanguageSelectionDialog languageDialog;
    private LinearLayout notificationLayout;

    private void showLanguageDialog() {
        // Taps while the dialog is open are ignored, so only one language dialog exists at a time.
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        languageDialog = new LanguageSelectionDialog(this) {
            @Override
            public void onLanguageSelected(String languageName, String languageCode) {
                languageView.setText(languageName);
                // Comparing first means that re-selecting the active language does not restart
                // anything.
                if (!TextUtils.equals(userSession.getLanguageCode(), languageCode)) {
                    userSession.setLanguageCode(languageCode);
                    // finishAffinity closes the task's activities before the splash screen opens,
                    // so screens built with the old language do not stay behind.
                    finishAffinity();
                    openSplashScreen();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }

    private void showCurrentLanguage() {
        // language_code and language_name are read as parallel arrays: index i of one matches
        // index i of the other. If no code matches the session, the label keeps its layout text.
        TypedArray languageCodeArray = getResources().obtainTypedArray(R.array.language_code);
        TypedArray languageNameArray = getResources().obtainTypedArray(R.array.language_name);
        int languageCount = languageCodeArray.length();
        for (int i = 0; i < languageCount; i++) {
            if (TextUtils.equals(userSession.getLanguageCode(), languageCodeArray.getString(i))) {
                languageView.setText(languageNameArray.getString(i));
                break;
            }
        }
        // Both typed arrays are recycled after use, as TypedArray requires.
        languageCodeArray.recycle();
        languageNameArray.recycle();
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch maps to one session flag by view id. The new value is saved at once, with no
        // separate save step.
        switch (compoundButton.getId()) {
            case R.id.switchPushNotificationSound:
                userSession.setPushNotificationSoundOn(isChecked);
                break;
            case R.id.switchNewOrderSound:
                userSession.setNewOrderSoundOn(isChecked);
                break;
            case R.id.switchOrderPickUpPointSound:
                userSession.setPickUpPointSoundOn(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLanguage:
                showLanguageDialog();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_settings));

        bindViews();

        setSwitchListeners();
        showCurrentLanguage();
    }

    protected void bindViews() {
        notificationLayout = findViewById(R.id.llNotification);
        languageView = findViewById(R.id.tvLanguage);
        newOrderSoundSwitch = findViewById(R.id.switchNewOrderSound);
        pickUpPointSoundSwitch = findViewById(R.id.switchOrderPickUpPointSound);
        pushSoundSwitch = findViewById(R.id.switchPushNotificationSound);


        // The stored states are applied here, before onCreate calls setSwitchListeners. Setting
        // them therefore does not reach onCheckedChanged or rewrite the same values.
        newOrderSoundSwitch.setChecked(userSession.isNewOrderSoundOn());
        pickUpPointSoundSwitch.setChecked(userSession.isPickUpPointSoundOn());
        pushSoundSwitch.setChecked(userSession.isPushNotificationSoundOn());
        findViewById(R.id.llLanguage).setOnClickListener(this);

        // From Android O (API 26) on, the notification sound section is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void setSwitchListeners() {
        newOrderSoundSwitch.setOnCheckedChangeListener(this);
        pickUpPointSoundSwitch.setOnCheckedChangeListener(this);
        pushSoundSwitch.setOnCheckedChangeListener(this);
    }
}
