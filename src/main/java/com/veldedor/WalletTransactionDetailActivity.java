/*
 * Shows one wallet withdrawal request, read from the launching intent's extras as a parcelable
 * under "BUNDLE". onCreate binds the views before bindData fills them. The request status sets the
 * toolbar title and also chooses which stored totals and amounts are shown, all labelled with the
 * admin currency code. The payment mode row shows a cash or bank label with a matching start-side
 * icon.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.WalletRequestDetail;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;

import java.text.ParseException;
import java.util.Date;

public class WalletTransactionDetailActivity extends BaseActivity {

    private CustomFontTextViewTitle totalAmountText;
    private CustomFontTextViewTitle approvedAmountText;
    private CustomFontTextViewTitle requestAmountText;

    private CustomFontTextView withdrawalIdText;
    private CustomFontTextView dateText;
    private CustomFontTextView timeText;
    private CustomFontTextViewTitle modeText;

    private WalletRequestDetail walletRequestDetail;

    /**
     * Does nothing when the intent has no extras, so the views keep their layout text.
     */
    private void bindData() {
        if (getIntent().getExtras() != null) {
            walletRequestDetail = getIntent().getExtras().getParcelable("BUNDLE");
            setToolbarTitle(getStatusText(walletRequestDetail.getWalletStatus()));

            // The approved amount is shown for every status, even when it has not been set yet.
            approvedAmountText.setText(apiClient.priceFormat.format(walletRequestDetail.getApprovedRequestedWalletAmount())
                    + " " + walletRequestDetail.getAdminCurrencyCode());
            // Status 4 (the "completed" title) shows the wallet total after the request, and every
            // other status shows the stored total. For example, with a total of 500 and an
            // after-total of 400, a completed request shows 400 and an accepted one shows 500.
            double totalWallet = 4 == walletRequestDetail.getWalletStatus() ?
                    walletRequestDetail.getAfterTotalWalletAmount() : walletRequestDetail.getTotalWalletAmount();
            totalAmountText.setText(apiClient.priceFormat.format(totalWallet) + " " + walletRequestDetail.getAdminCurrencyCode());


            // Statuses 3 and 4 show the approved amount in the requested-amount row, and the
            // others show what was requested. For example, a request for 100 approved at 80 shows
            // 80 once it is transferred, but 100 while it is only accepted.
            double reqAmount = walletRequestDetail.getWalletStatus() == 4 || walletRequestDetail.getWalletStatus() == 3 ?
                    walletRequestDetail.getApprovedRequestedWalletAmount() : walletRequestDetail.getRequestedWalletAmount();
            requestAmountText.setText(apiClient.priceFormat.format(reqAmount)
                    + " " + walletRequestDetail.getAdminCurrencyCode());


            withdrawalIdText.setText(getResources().getString(R.string.text_id) + " " + walletRequestDetail.getUniqueId());

            // If the creation time cannot be parsed, the date and time views keep their text and
            // binding continues.
            try {
                Date date = ResponseParser.getInstance().isoFormat.parse(walletRequestDetail.getCreatedAt());
                dateText.setText(ResponseParser.getInstance().shortDateFormat.format(date));
                timeText.setText(ResponseParser.getInstance().timeAmPmFormat.format(date));
            } catch (ParseException e) {
                AppLogger.logException(WalletDetailActivity.class.getName(), e);
            }

            // Relative drawables go on the start side, so the icon moves to the right in
            // right-to-left layouts. Any request that is not cash is shown as a bank payment.
            if (walletRequestDetail.isPaymentModeCash()) {
                modeText.setText(getResources().getString(R.string.text_cash_payment));
                modeText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_cash_2), null, null, null);
            } else {
                modeText.setText(getResources().getString(R.string.text_bank_payment));
                modeText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_bank_building_24dp), null, null, null);

            }
        }
    }

    /**
     * Maps request statuses 1 to 5 to labels. Anything else gives the literal "NA".
     */
    private String getStatusText(int status) {
        switch (status) {
            case 5:
                return getResources().getString(R.string.text_wallet_status_cancelled);
            case 4:
                return getResources().getString(R.string.text_wallet_status_completed);
            case 3:
                return getResources().getString(R.string.text_wallet_status_transferred);
            case 2:
                return getResources().getString(R.string.text_wallet_status_accepted);
            case 1:
                return getResources().getString(R.string.text_wallet_status_created);
            default:
                return "NA";
        }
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
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_trans_detail);
        initToolbar();
        bindViews();
        setupListeners();
        bindData();
    }

    /**
     * The amount views and the mode view must have the title text type in the layout, and the
     * others the plain type.
     */
    protected void bindViews() {
        totalAmountText = findViewById(R.id.tvTotalWalletAmount);
        requestAmountText = findViewById(R.id.tvWalletRequestAmount);
        approvedAmountText = findViewById(R.id.tvApproveByAdmin);

        withdrawalIdText = findViewById(R.id.tvWithdrawalID);
        dateText = findViewById(R.id.tvTransactionDate);
        timeText = findViewById(R.id.tvTransactionTime);

        modeText = findViewById(R.id.tvMode);
    }

    protected void setupListeners() {

    }
}
