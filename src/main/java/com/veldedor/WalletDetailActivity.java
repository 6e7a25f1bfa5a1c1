/*
 * Shows one wallet history entry, read from the launching intent's extras as a parcelable under
 * the key "BUNDLE". onCreate inflates the layout, sets up the toolbar, fills the view fields in
 * bindViews and only then calls bindData, which writes into those fields, so that order must be
 * kept. bindData sets the toolbar title from the entry's comment id, the amount label and colour
 * from its status, the date and time from its ISO creation time, and shows an exchange-rate row
 * only when the rate differs from 1.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

public class WalletDetailActivity extends BaseActivity {

    private CustomFontTextViewTitle totalWalletAmountText;
    private CustomFontTextViewTitle amountText;

    private CustomFontTextView withdrawalIdText;
    private CustomFontTextView dateText;
    private CustomFontTextView timeText;
    private CustomFontTextViewTitle currentRateText;
    private CustomFontTextView amountTagText;
    private CustomFontTextView descriptionText;

    private CustomFontTextView tagCurrentRateText;

    private WalletHistory walletHistory;


    /**
     * Does nothing when the intent has no extras, so every view keeps its layout text. Otherwise
     * it expects a WalletHistory parcelable stored under "BUNDLE" and fills each view from it.
     */
    private void bindData() {
        if (getIntent().getExtras() != null) {
            walletHistory = getIntent().getExtras().getParcelable("BUNDLE");
            // The title comes from the comment id, not the wallet status. getStatusText maps that
            // id to a label.
            setToolbarTitle(getStatusText(walletHistory.getWalletCommentId()));
            setAmountTag(walletHistory.getWalletStatus());
            withdrawalIdText.setText(getResources().getString(R.string.text_id) + " " + walletHistory.getUniqueId());
            try {
                // One parsed Date feeds both the short date and the AM/PM time. If parsing throws,
                // both views keep their previous text, the exception is logged, and the rest of
                // the binding still runs.
                Date date = ResponseParser.getInstance().isoFormat.parse(walletHistory.getCreatedAt());
                dateText.setText(ResponseParser.getInstance().shortDateFormat.format(date));
                timeText.setText(ResponseParser.getInstance().timeAmPmFormat.format(date));
            } catch (ParseException e) {
                AppLogger.logException(WalletDetailActivity.class.getName(), e);
            }

            descriptionText.setText(walletHistory.getWalletDescription());

            // This is an exact double comparison. Only a rate of precisely 1 hides the rate label
            // and its value.
            if (walletHistory.getCurrentRate() == 1) {
                tagCurrentRateText.setVisibility(View.GONE);
                currentRateText.setVisibility(View.GONE);
            } else {
                // The pattern always gives four decimals. For example, a rate of 0.5 from ABC to
                // XYZ is shown as "1ABC (0.5000XYZ)", with no space between the 1 and the code.
                DecimalFormat decimalFormat = new DecimalFormat("0.0000");
                tagCurrentRateText.setVisibility(View.VISIBLE);
                currentRateText.setVisibility(View.VISIBLE);
                currentRateText.setText("1" + walletHistory.getFromCurrencyCode() + " ("
                        + decimalFormat.format(walletHistory.getCurrentRate())
                        + walletHistory.getToCurrencyCode() + ")");
            }

            // A deduction (status 2) is signed "-", as in the history list.
            amountText.setText((walletHistory.getWalletStatus() == 2 ? "-" : "+") + apiClient.priceFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getToCurrencyCode());
            // The total carries no sign and, like the amount, uses the destination currency code.
            totalWalletAmountText.setText(apiClient.priceFormat.format(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getToCurrencyCode());
        }
    }

    /**
     * Maps comment ids 1 to 8 to string resources. Any other id gives the literal "NA", which is
     * not taken from resources and so is not localised.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 8:
                return getResources().getString(R.string.text_wallet_status_wallet_request_charge);
            case 7:
                return getResources().getString(R.string.text_wallet_status_order_cancellation_charge);
            case 6:
                return getResources().getString(R.string.text_wallet_status_order_profit);
            case 5:
                return getResources().getString(R.string.text_wallet_status_order_refund);
            case 4:
                return getResources().getString(R.string.text_wallet_status_order_charged);
            case 3:
                return getResources().getString(R.string.text_wallet_status_added_by_referral);
            case 2:
                return getResources().getString(R.string.text_wallet_status_added_by_card);
            case 1:
                return getResources().getString(R.string.text_wallet_status_added_by_admin);
            default:
                return "NA";
        }
    }

    /**
     * Only statuses 1 and 2 are handled. For any other status, the amount's colour and its label
     * keep their layout values, although the amount still gets a "+" sign in bindData.
     */
    private void setAmountTag(int status) {
        switch (status) {
            case 1:
                amountText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_added, null));
                amountTagText.setText(getResources().getString(R.string.text_added_amount));
                break;
            case 2:
                amountText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_deduct, null));
                amountTagText.setText(getResources().getString(R.string.text_deducted_amount));
                break;
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * The slide animation is set after super so it replaces the default exit transition of the
     * finishing activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Nothing is registered in setupListeners, so no view in this screen sends clicks here.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        initToolbar();
        bindViews();
        setupListeners();
        bindData();
    }

    /**
     * Each field's type is inferred from findViewById, so the view with each id in the layout must
     * be of the field's declared type, or a ClassCastException is thrown here.
     */
    protected void bindViews() {
        totalWalletAmountText = findViewById(R.id.tvTotalWalletAmount);
        amountText = findViewById(R.id.tvAmount);

        withdrawalIdText = findViewById(R.id.tvWithdrawalID);
        dateText = findViewById(R.id.tvTransactionDate);
        timeText = findViewById(R.id.tvTransactionTime);
        currentRateText = findViewById(R.id.tvCurrentRate);
        descriptionText = findViewById(R.id.tvDescription);
        tagCurrentRateText = findViewById(R.id.tvTagCurrentRate);
        amountTagText = findViewById(R.id.tvAmountTag);

    }

    protected void setupListeners() {

    }


}
