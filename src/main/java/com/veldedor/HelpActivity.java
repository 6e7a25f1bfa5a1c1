/*
 * Shows a help screen with tappable links to the terms and privacy policy pages and two rows for
 * contacting support. The link URLs and the support phone number are read from SessionManager, the
 * URLs when the views are bound and the number when the call row is tapped. The activity is the
 * click listener for both rows, and onClick routes each row id to its action. Back navigation
 * slides the screen out to the right.
 */
package com.veldedor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.SessionManager;

public class HelpActivity extends BaseActivity {

    private LinearLayout callLayout, mailLayout;
    private CustomFontTextView policyText,termsText;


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
    public void onClick(View v) {
        // Routes by view id; any id other than the two contact rows is ignored.
        switch (v.getId()) {
            case R.id.llCall:
                dialSupport();
                break;
            case R.id.llMail:
                sendMailToAdmin();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_help));
        bindViews();
        setListeners();
    }

    protected void bindViews() {
        callLayout = findViewById(R.id.llCall);
        mailLayout = findViewById(R.id.llMail);
        termsText = findViewById(R.id.tvTandC);
        policyText = findViewById(R.id.tvPolicy);

        // Wraps the stored terms URL in an HTML anchor whose text is the localized label; without
        // the LinkMovementMethod set next, the link would show but not respond to taps.
        termsText.setText(AppUtils.fromHtml("<a href=\"" + SessionManager.getInstance(this).getTermsAndConditionUrl() + "\">" + getResources()
                .getString(R.string.text_t_and_c) + "</a>"));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        policyText.setText(AppUtils.fromHtml("<a href=\"" + SessionManager.getInstance(this).getPrivacyPolicyUrl() + "\">" + getResources()
                .getString(R.string.text_policy) + "</a>"));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public void dialSupport() {
        // ACTION_DIAL opens the dialer with the admin number filled in rather than placing the
        // call, so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + SessionManager.getInstance(this).getAdminContactPhoneNumber()));
        startActivity(intent);
    }

    protected void setListeners() {
        // Both rows report to this activity's onClick; this must run after bindViews, or the row
        // fields are still null.
        callLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
    }


}
