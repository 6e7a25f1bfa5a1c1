/*
 * Lets the provider request a withdrawal from the wallet, either as cash or into a saved bank
 * account. onCreate creates the bank list, builds the spinner adapter around that same list, and
 * then calls loadBankDetails, which refills the list in place and either shows the spinner or,
 * when the list is empty, a link to AddBankDetailActivity. When that activity returns RESULT_OK
 * under request code 34, the banks are reloaded. The withdraw button runs validateInput, then
 * submitWithdrawal sends the request and, on success, closes the screen.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.daba.drivers.R;
import com.veldedor.adapter.BankDetailSpinnerAdapter;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.BankDetail;
import com.veldedor.models.datamodels.Withdrawal;
import com.veldedor.models.responsemodels.BankDetailResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalActivity extends BaseActivity {

    private RadioButton bankAccountRadio;
    private RadioGroup methodRadioGroup;
    private CustomFontEditTextView amountEdit;
    private CustomFontEditTextView descriptionEdit;
    private Spinner bankSpinner;
    private CustomFontTextView addBankAccountText;
    private CustomFontButton withdrawalButton;
    private LinearLayout selectBankLayout;

    /**
     * Set only by the radio group listener. It is false at start because setupListeners checks the
     * bank radio button.
     */
    private boolean isCashPayment;
    /**
     * This is the same instance handed to the spinner adapter. loadBankDetails refills it with
     * clear and addAll instead of replacing it.
     */
    private ArrayList<BankDetail> bankDetails;
    private BankDetailSpinnerAdapter bankAdapter;
    /**
     * Stays null until the spinner reports a selection. validateInput blocks a bank withdrawal
     * while it is null.
     */
    private BankDetail selectedBank;

    private void setupBankSpinner() {
        bankAdapter = new BankDetailSpinnerAdapter(this, R.layout.item_spinner_bank, bankDetails);
        bankSpinner.setAdapter(bankAdapter);
        bankSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The position indexes bankDetails directly, which holds because the adapter was
                // built on that list.
                selectedBank = bankDetails.get(position);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });
    }

    /**
     * With no banks, the spinner is hidden and the add-bank link is shown with a click handler.
     * Otherwise the link is hidden and its handler is removed by setting it to null.
     */
    private void setAddBankLinkVisible(boolean noBanks) {
        bankSpinner.setVisibility(noBanks ? View.GONE : View.VISIBLE);
        addBankAccountText.setVisibility(noBanks ? View.VISIBLE : View.GONE);
        addBankAccountText.setOnClickListener(!noBanks ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawalActivity.this, AddBankDetailActivity.class);
                // Request code 34 is the one onActivityResult checks before reloading the banks.
                startActivityForResult(intent, 34);
            }
        });


    }

    /**
     * The selected bank is sent in both modes, and the cash flag tells them apart. Type 8 matches
     * the holder type used when loading the banks.
     */
    private void submitWithdrawal() {
        AppUtils.showProgress(this, false);
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.setProviderId(userSession.getProviderId());
        withdrawal.setServerToken(userSession.getServerToken());
        withdrawal.setBankDetail(selectedBank);
        withdrawal.setIsPaymentModeCash(isCashPayment);
        withdrawal.setDescriptionForRequestWalletAmount(descriptionEdit.getText().toString().trim());
        withdrawal.setType(8);
        // Parses the untrimmed amount text, which validateInput has already checked with
        // isPositiveNumber.
        withdrawal.setRequestedWalletAmount(Double.valueOf(amountEdit.getText().toString()));

        ApiClient.getRetrofit(this)
                .create(ApiInterface.class)
                .createWithdrawalRequest(ApiClient.toJsonRequestBody(withdrawal))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        // On success the screen closes through onBackPressed, with its slide
                        // animation. If the server reports failure, its error code is shown and
                        // the form stays open for another try.
                        if (apiClient.checkResponse(response)) {
                            AppUtils.dismissProgress();
                            if (response.body().isSuccess()) {
                                WithdrawalActivity.this.onBackPressed();
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), WithdrawalActivity.this);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppLogger.logThrowable("BANK_DETAIL_ACTIVITY", t);
                        AppUtils.dismissProgress();

                    }
                });
    }

    /**
     * Asks for the provider's bank accounts, using holder type 8 and the session token, and shows
     * a progress dialog until the response arrives.
     */
    private void loadBankDetails() {
        AppUtils.showProgress(this, false);
        BankDetail bankDetail = new BankDetail();
        bankDetail.setBankHolderId(userSession.getProviderId());
        bankDetail.setBankHolderType(8);
        bankDetail.setServerToken(userSession.getServerToken());
        ApiClient.getRetrofit(this)
                .create(ApiInterface.class)
                .getBankDetail(ApiClient.toJsonRequestBody(bankDetail))
                .enqueue(new Callback<BankDetailResponse>() {
                    @Override
                    public void onResponse(Call<BankDetailResponse> call, Response<BankDetailResponse> response) {
                        if (apiClient.checkResponse(response)) {
                            AppUtils.dismissProgress();
                            if (response.body().isSuccess()) {
                                // Refills the list in place, then notifies the adapter so the
                                // spinner redraws from the new contents.
                                bankDetails.clear();
                                bankDetails.addAll(response.body().getBankDetail());
                                bankAdapter.notifyDataSetChanged();

                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), WithdrawalActivity.this);
                            }
                            // Runs after both success and error responses. If an error arrives
                            // while the list is still empty, the add-bank link is shown.
                            setAddBankLinkVisible(bankDetails.isEmpty());
                        }
                    }

                    @Override
                    public void onFailure(Call<BankDetailResponse> call, Throwable t) {
                        AppLogger.logThrowable("BANK_DETAIL_ACTIVITY", t);
                        AppUtils.dismissProgress();

                    }
                });

    }


    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 34:
                    loadBankDetails();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        // Only the withdraw button is registered with this listener. A request is sent only when
        // validation passes.
        switch (view.getId()) {
            case R.id.btnWithdrawal:
                if (validateInput())
                    submitWithdrawal();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        // Created before setupBankSpinner because the adapter is built on this list.
        bankDetails = new ArrayList<>();
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_withdrawal));
        bindViews();
        setupListeners();
        setupBankSpinner();
        // Called after setupBankSpinner so that bankAdapter exists when the response is handled.
        loadBankDetails();
    }

    protected void bindViews() {
        bankAccountRadio = findViewById(R.id.rbBankAccount);

        methodRadioGroup = findViewById(R.id.radioGroup2);
        amountEdit = findViewById(R.id.etAmount);
        descriptionEdit = findViewById(R.id.etDescription);
        bankSpinner = findViewById(R.id.spinnerBank);
        selectBankLayout = findViewById(R.id.llSelectBank);
        withdrawalButton = findViewById(R.id.btnWithdrawal);
        addBankAccountText = findViewById(R.id.tvAddBankAccount);
        // The method header view is only styled here and is not kept in a field.
        AppUtils.setRoundRectBackground(this, findViewById(R.id.tvSelectMethod));
    }

    /**
     * Checks the amount, then the description, then the bank, in that order, and reports only the
     * first failure. Amount and description errors are shown on their field, which then gets
     * focus. A missing bank in bank mode shows a toast and returns false at once. In cash mode no
     * bank is needed.
     */
    protected boolean validateInput() {
        String errMessage = null;
        EditText errView = null;
        if (!AppUtils.isPositiveNumber(amountEdit.getText().toString())) {
            errMessage = getResources().getString(R.string.msg_plz_enter_valid_amount);
            amountEdit.setError(errMessage);
            errView = amountEdit;
        } else if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            errMessage = getResources().getString(R.string.msg_enter_description);
            descriptionEdit.setError(errMessage);
            errView = descriptionEdit;
        } else if (!isCashPayment && selectedBank == null) {
            AppUtils.showToast(errMessage = getResources().getString(R.string.msg_plz_add_bank_detail), this);
            return false;
        }
        // When errMessage is set, errView is always set too, because the toast branch has already
        // returned.
        if (TextUtils.isEmpty(errMessage)) {
            return true;
        } else {
            errView.requestFocus();
            return false;
        }
    }

    protected void setupListeners() {
        // Switches the mode flag and shows or hides the bank picker. IDs other than the two
        // buttons are ignored.
        methodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbBankAccount:
                        isCashPayment = false;
                        selectBankLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbCash:
                        isCashPayment = true;
                        selectBankLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Checked after the listener is attached so that the change goes through it and bank mode
        // is applied.
        bankAccountRadio.setChecked(true);
        withdrawalButton.setOnClickListener(this);

    }
}
