/*
 * Lets the user share their referral code and see their wallet balance. onCreate fills the views
 * from the user session, and the share button runs shareReferralCode. That method builds a
 * plain-text send intent and hands it to createShareChooser. The static helper asks the package
 * manager which activities accept the intent's action and type, drops excluded packages, sorts the
 * rest by label and wraps them in a chooser. When nothing is left, it falls back to an ordinary
 * chooser for the unchanged intent.
 */
package com.veldedor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ReferralShareActivity extends BaseActivity {

    private CustomFontTextView walletAmountView;
    private CustomFontTextViewTitle referralCodeView;
    private CustomFontButton shareButton;

    public static Intent createShareChooser(Intent shareIntent, String title, Context context) {


        //--- Package names of the apps that are left out of the chooser ---//
        String[] excludedApps = {"com.facebook.katana"};

        // convert array to list
        List<String> excludedAppsList = Arrays.asList(excludedApps);
        // create initial intents list
        List<Intent> targetedShareIntents = new ArrayList<>();
        List<HashMap<String, String>> intentMetaInfo = new ArrayList<HashMap<String, String>>();

        Intent chooserIntent;

        //--- Clean and add apps ---//
        Intent dummyIntent = new Intent(shareIntent.getAction());
        dummyIntent.setType(shareIntent.getType());
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(dummyIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                // Entries without activity info cannot be targeted by class name, so they are
                // skipped along with the excluded packages.
                if (resolveInfo.activityInfo == null || excludedAppsList.contains(resolveInfo.activityInfo.packageName))
                    continue;
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("packageName", resolveInfo.activityInfo.packageName);
                info.put("className", resolveInfo.activityInfo.name);
                info.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(context.getPackageManager())));
                intentMetaInfo.add(info);
            }
            if (!intentMetaInfo.isEmpty()) {
                // sort by app label
                Collections.sort(intentMetaInfo, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> map, HashMap<String, String> map2) {
                        return map.get("simpleName").compareTo(map2.get("simpleName"));
                    }
                });
                // create the custom intent list
                for (HashMap<String, String> metaInfo : intentMetaInfo) {
                    // The clone keeps the caller's action, type and EXTRA_TEXT; only the target
                    // component differs per entry.
                    Intent targetedShareIntent = (Intent) shareIntent.clone();
                    targetedShareIntent.setPackage(metaInfo.get("packageName"));
                    targetedShareIntent.setClassName(metaInfo.get("packageName"), metaInfo.get("className"));
                    targetedShareIntents.add(targetedShareIntent);
                }
                // The last sorted target becomes the chooser's main intent and the rest become
                // initial intents. With labels A, B and C, C goes to createChooser and A and B go
                // into EXTRA_INITIAL_INTENTS. Removing C from the list first keeps it from
                // appearing twice.
                chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                return chooserIntent;
            }
        }
        // Reached when no activity matches or every match was excluded.
        return Intent.createChooser(shareIntent, title);
    }

    private void shareReferralCode() {


        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The message is the localized prefix, one space, then the session's referral code.
        String shareBody = getResources().getString(R.string.msg_use_referral_code) + " " + userSession.getReferralCode();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        String title = getResources().getString(R.string.msg_share_referral);
        startActivity(createShareChooser(sharingIntent, title, this));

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShareReferral:
                shareReferralCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_share);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_share));

        bindViews();

        setListeners();
    }

    protected void bindViews() {

        walletAmountView = findViewById(R.id.tvWalletAmount);
        referralCodeView = findViewById(R.id.tvReferralCode);
        shareButton = findViewById(R.id.btnShareReferral);

        AppUtils.setRoundRectBackground(this, findViewById(R.id.tvWallet));
        AppUtils.setRoundRectBackground(this, findViewById(R.id.tvShare));
        // Shows the wallet amount formatted by the API client's price format, a space, then the
        // session's currency code.
        walletAmountView.setText(apiClient.priceFormat.format(userSession.getWalletAmount()) + " " + userSession.getWalletCurrencyCode());
        referralCodeView.setText(userSession.getReferralCode());

    }

    protected void setListeners() {
        shareButton.setOnClickListener(this);
    }
}
