/*
 * Manages the user's saved Stripe cards: it lists them from the server, adds a card through a
 * dialog and a Stripe setup intent, deletes cards and picks the default, and keeps the host's
 * defaultCard in line with the list. onActivityCreated creates the shared cards list, configures
 * the Stripe SDK and loads the cards. Adding a card first validates the dialog, then
 * createSetupIntent gets a client secret from the server, Stripe confirms it and reports back
 * through onActivityResult, and on success saveCard stores the payment method on the server. Each
 * server call shows a progress indicator that its callbacks dismiss. Each successful list change
 * is followed by updateDefaultCard.
 */
package com.veldedor.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.CardListAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Card;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.SessionManager;
import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.view.CardMultilineWidget;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StripeCardFragment extends PaymentBaseFragment {

    /**
     * Log tag holding the full class name.
     */
    public static final String TAG = StripeCardFragment.class.getName();
    /**
     * Kept so a second tap cannot open another add-card dialog and so saveCard can close it after
     * a successful save.
     */
    private Dialog dialog;
    /**
     * Built in setupPaymentSdk; createSetupIntent and onActivityResult both need it non-null.
     */
    private Stripe stripe;
    /**
     * cardWidget, nameEdit and nameLayout are bound from the dialog, so they stay null until
     * showAddCardDialog has run.
     */
    private CardMultilineWidget cardWidget;
    private CustomFontEditTextView nameEdit;
    private TextInputLayout nameLayout;
    /**
     * Supplies the email and phone used as billing details for the setup intent.
     */
    private SessionManager userProfile;
    /**
     * Shared with the adapter, so it is changed in place and not replaced after onActivityCreated.
     */
    public ArrayList<Card> cards;
    /**
     * Created once in setupCardList; later list changes only notify it.
     */
    private CardListAdapter adapter;

    private CustomFontTextView addCardButton;

    private RecyclerView recyclerView;



    /**
     * Called after Stripe confirms the setup intent. It sends the payment method id, last four
     * digits, brand, payment id and holder name. On success the returned card is appended, the
     * list refreshed, the default recomputed and the dialog closed; a server error shows its code
     * and leaves the dialog open.
     */
    private void saveCard(String paymentMethod, String last4) {

        AppUtils.showProgress(activity,false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", activity.userSession.getServerToken());
            object.put("user_id", activity.userSession.getProviderId());
            object.put("payment_method", paymentMethod);
            object.put("last_four", last4);
            // The brand is read from the number still in the dialog's card widget, so the dialog's
            // widget must still hold the entered card.
            object.put("card_type", getCardBrand(Objects.requireNonNull(cardWidget.getCard()).getNumber()));
            object.put("payment_id", activity.payment.getId());
            // Every card request in this class sends type 8.
            object.put("type", 8);
            object.put("name", nameEdit.getText().toString().trim());
        } catch (JSONException e) {
            AppLogger.logThrowable(TAG, e);
        }

        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).getAddCreditCard(ApiClient.jsonObjectRequestBody(object)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                // Progress is dismissed once checkResponse accepts the response, before the
                // success flag is checked.
                if (activity.apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        cards.add(response.body().getCard());
                        setupCardList();
                        updateDefaultCard();
                        // The dialog closes only after the server has saved the card.
                        dismissDialog();

                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    }
                }

            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {

                AppLogger.logThrowable(TAG, t);
                // On a transport failure the dialog stays open with its input intact.
                AppUtils.dismissProgress();
            }
        });

    }

    /**
     * Checks null because no dialog exists until the add-card flow has run once.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }


    /**
     * position is read again when the reply arrives, so it indexes cards as the list stands at
     * that time.
     */
    private void deleteCard(final int position) {

        AppUtils.showProgress(activity,false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", activity.userSession.getServerToken());
            object.put("user_id", activity.userSession.getProviderId());

            object.put("card_id", cards.get(position).getId());
            object.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logThrowable(TAG, e);
        }

        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).deleteCreditCard(ApiClient.jsonObjectRequestBody(object)).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(@NonNull Call<IsSuccessResponse> call, @NonNull Response<IsSuccessResponse> response) {
                if (activity.apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        // When the removed card was the default, updateDefaultCard sets the host
                        // default from the remaining flags, and selectCard(0) then asks the server
                        // to make the first remaining card the default. For example, deleting the
                        // default at position 2 of three cards leaves two, and the card at
                        // position 0 is selected.
                        if (cards.get(position).isIsDefault()) {
                            cards.remove(position);
                            updateDefaultCard();
                            if (!cards.isEmpty()) {
                                selectCard(0);
                            }

                        } else {
                            cards.remove(position);
                            // Removing a non-default card leaves the remaining flags unchanged;
                            // the default is still recomputed from them.
                            updateDefaultCard();
                        }
                        // Runs after either branch so the adapter sees the removal.
                        adapter.notifyDataSetChanged();
                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    }
                }
            }


            @Override
            public void onFailure(@NonNull Call<IsSuccessResponse> call, @NonNull Throwable t) {
                AppLogger.logThrowable(TAG, t);
                AppUtils.dismissProgress();
            }
        });

    }


    /**
     * Replaces the contents of cards with the server's list in place, and recomputes the default
     * before the list is refreshed.
     */
    private void loadCards() {

        AppUtils.showProgress(activity,false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", activity.userSession.getServerToken());
            object.put("user_id", activity.userSession.getProviderId());
            object.put("type", 8);

        } catch (JSONException e) {
            AppLogger.logThrowable(TAG, e);
        }

        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).getAllCreditCards(ApiClient.jsonObjectRequestBody(object)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                if (activity.apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        cards.clear();
                        cards.addAll(response.body().getCards());
                        updateDefaultCard();
                        setupCardList();

                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                AppLogger.logThrowable(TAG, t);
                AppUtils.dismissProgress();
            }
        });

    }


    /**
     * Maps the card number, by its prefix, to a brand name sent as card_type; blank or unmatched
     * input gives "Unknown". Checks run in order, so the first matching prefix group wins.
     */
    private String getCardBrand(String cardNumber) {

        String normalizedBrand;
        if (AppUtils.isBlank(cardNumber)) {
            normalizedBrand = "Unknown";
        } else if (AppUtils.startsWithAny(cardNumber, com.stripe.android.model.Card.PREFIXES_AMERICAN_EXPRESS)) {
            normalizedBrand = "American Express";
        } else if (AppUtils.startsWithAny(cardNumber, com.stripe.android.model.Card.PREFIXES_DISCOVER)) {
            normalizedBrand = "Discover";
        } else if (AppUtils.startsWithAny(cardNumber, com.stripe.android.model.Card.PREFIXES_JCB)) {
            normalizedBrand = "JCB";
        } else if (AppUtils.startsWithAny(cardNumber, com.stripe.android.model.Card.PREFIXES_DINERS_CLUB)) {
            normalizedBrand = "Diners Club";
        } else if (AppUtils.startsWithAny(cardNumber, com.stripe.android.model.Card.PREFIXES_VISA)) {
            normalizedBrand = "Visa";
        } else if (AppUtils.startsWithAny(cardNumber, com.stripe.android.model.Card.PREFIXES_MASTERCARD)) {
            normalizedBrand = "MasterCard";
        } else {
            normalizedBrand = "Unknown";
        }
        return normalizedBrand;
    }


    private void setupCardList() {

        // The first call builds the layout manager, adapter and divider; later calls only notify,
        // so dividers do not stack.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new CardListAdapter(this, cards);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }
    }

    //=== Validations
    private boolean validateCardInput() {

        // The name is checked first; an empty name sets the error, focuses the field and returns
        // before the card fields are checked.
        if (nameEdit.getText().toString().trim().isEmpty()) {
            nameLayout.setError(getString(R.string.msg_please_enter_valid_name));
            nameEdit.requestFocus();
            return false;
        }

        String message = null;
        if (!cardWidget.validateAllFields()) {
            message = getString(R.string.msg_card_invalid);
        }
        // The name error is cleared once the name passes, even when the card fields fail.
        nameLayout.setError(null);

        if (message != null) {
            AppUtils.showToast(message, activity);
            return false;
        }

        return true;
    }


    private void showAddCardDialog() {

        // Returns early so only one add-card dialog is shown at a time.
        if (dialog!=null && dialog.isShowing())
        {
            return;
        }

        // A new dialog is built each time, and the widget and name fields below are rebound to its
        // views.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_credit_card);
        dialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateCardInput()) {
                    // Only validated input starts the setup intent, using the host's payment id.
                    createSetupIntent(activity.payment.getId());
                }
            }
        });


        dialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cardWidget = dialog.findViewById(R.id.stripeCard);

        nameEdit = dialog.findViewById(R.id.etCardHolderName);
        nameLayout = dialog.findViewById(R.id.tiCardholderName);

        // Widens the dialog window to the full screen width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // Not cancelable, so only the left button or a successful save closes it.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Asks the server for a setup intent for the given payment id, then hands the entered card and
     * billing details to Stripe with the returned client secret. The progress stays
     * up until onActivityResult finishes.
     */
    private void createSetupIntent(String id) {

        AppUtils.showProgress(activity,false);
        JSONObject object = new JSONObject();
        try {
            object.put("payment_id", id);
        } catch (JSONException e) {
            AppLogger.logThrowable(TAG, e);
        }
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).getStripSetupIntent(ApiClient.jsonObjectRequestBody(object)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {

                // Continues only when HTTP succeeded and the body reports success; otherwise
                // progress is dismissed without a message.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    PaymentMethodCreateParams.Card cardParams = cardWidget.getCard().toPaymentMethodParamsCard();
                    PaymentMethod.BillingDetails.Builder billingDetailsParams = new PaymentMethod.BillingDetails.Builder();
                    billingDetailsParams.setName(nameEdit.getText().toString().trim());
                    billingDetailsParams.setEmail(userProfile.getEmail());
                    // The phone is the country code and number joined with no separator.
                    billingDetailsParams.setPhone(userProfile.getCountryPhoneCode() + userProfile.getPhoneNumber());
                    PaymentMethodCreateParams params = PaymentMethodCreateParams.create(cardParams, billingDetailsParams.build());
                    // Passing the fragment sends Stripe's result back through this fragment's
                    // onActivityResult.
                    stripe.confirmSetupIntent(
                            StripeCardFragment.this,
                            ConfirmSetupIntentParams.create(
                                    params, response.body().getClientSecret()
                            )
                    );
                } else {
                    AppUtils.dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                AppUtils.dismissProgress();
                AppLogger.logThrowable(StripeCardFragment.class.getSimpleName(), t);
            }
        });

    }

    /**
     * Clears the host default, then sets it to the first card flagged default; it stays null when
     * none is flagged or the list is empty.
     */
    private void updateDefaultCard() {
        activity.defaultCard = null;
        for (Card card : cards) {
            if (card.isIsDefault()) {
                activity.defaultCard = card;
                break;
            }
        }
    }

    /**
     * Payment goes ahead only when a default card exists; otherwise a toast asks the user to add
     * one.
     */
    public void proceedToPayment() {

        if (activity.defaultCard != null) {
            activity.makePayment();
        } else {
            AppUtils.showToast(activity.getResources().getString(R.string.msg_plz_add_card_first), activity);
        }
    }


    public void setupPaymentSdk() {

        // Builds the 3DS2 UI customization with default settings.
        final PaymentAuthConfig.Stripe3ds2UiCustomization options = new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build();
        final PaymentAuthConfig.Builder paymentConfiguration = new PaymentAuthConfig.Builder();
        final PaymentAuthConfig.Stripe3ds2Config.Builder settingsBuilder = new PaymentAuthConfig.Stripe3ds2Config.Builder();
        // The SDK must be configured and initialised with the publishable key before the Stripe
        // client is built, since the client uses that configuration.
        settingsBuilder.setTimeout(5);
        settingsBuilder.setUiCustomization(options);
        paymentConfiguration.set3ds2Config(settingsBuilder.build());
        PaymentAuthConfig.init(paymentConfiguration.build());


        // Uses the host's publishable key, and the Stripe client is built with the key read back
        // from that configuration.
        PaymentConfiguration.init(activity, activity.publishableKey);
        stripe = new Stripe(activity, PaymentConfiguration.getInstance(activity).getPublishableKey());
    }

    /**
     * Left button only closes the dialog; right button closes it and then deletes the card at
     * position.
     */
    public void confirmDelete(final int position) {
        new CustomAlertDialog(activity, activity.getResources().getString(R.string.text_delete_card), activity.getResources().getString(R.string.msg_are_you_sure), activity.getResources().getString(R.string.text_cancel), activity.getResources().getString(R.string.text_ok)) {

            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                dismiss();
                deleteCard(position);
            }
        }.show();
    }

    /**
     * On success every local flag is cleared, then the chosen card takes its flag from the
     * returned card, so at most one card is flagged locally. For example, with A default and B at
     * 1, selecting 1 sets A false and B to the returned flag.
     */
    public void selectCard(final int position) {

        AppUtils.showProgress(activity,false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", activity.userSession.getServerToken());
            object.put("user_id", activity.userSession.getProviderId());
            object.put("type", 8);
            object.put("card_id", cards.get(position).getId());
        } catch (JSONException e) {
            AppLogger.logThrowable(TAG, e);
        }

        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).selectCreditCard(ApiClient.jsonObjectRequestBody(object)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(@NonNull Call<CardsResponse> call, @NonNull Response<CardsResponse> response) {
                if (activity.apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        for (Card card : cards) {
                            card.setIsDefault(false);
                        }
                        cards.get(position).setIsDefault(response.body().getCard().isIsDefault());
                        updateDefaultCard();
                        adapter.notifyDataSetChanged();
                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CardsResponse> call, @NonNull Throwable t) {
                AppLogger.logThrowable(TAG, t);
                AppUtils.dismissProgress();
            }
        });

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before setupCardList or loadCards can use it.
        cards = new ArrayList<>();
        addCardButton.setOnClickListener(this);
        userProfile = SessionManager.getInstance(activity);
        // The SDK is set up before any add-card flow, so stripe is ready when createSetupIntent
        // calls it.
        setupPaymentSdk();

        loadCards();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to Stripe's setup handler, which reports through this callback.
        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onError(Exception exception) {
                AppUtils.dismissProgress();
                AppUtils.showToast(exception.getMessage(), activity);
            }

            @Override
            public void onSuccess(SetupIntentResult setupIntentResult) {
                SetupIntent setupIntent = setupIntentResult.getIntent();
                StripeIntent.Status status = setupIntent.getStatus();
                // Only Succeeded saves the card, taking last4 from the still-open dialog widget;
                // each other listed status dismisses progress and shows its own message, and any
                // unlisted status only dismisses progress.
                if (status == StripeIntent.Status.Succeeded) {
                    saveCard(setupIntent.getPaymentMethodId(), Objects.requireNonNull(cardWidget.getCard()).getLast4());
                } else if (status == StripeIntent.Status.Canceled) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_cancel), activity);
                } else if (status == StripeIntent.Status.Processing) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_processing), activity);
                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_auth), activity);
                } else if (status == StripeIntent.Status.RequiresAction || status == StripeIntent.Status.RequiresConfirmation) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_action), activity);
                } else if (status == StripeIntent.Status.RequiresCapture) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_capture), activity);
                } else {
                    AppUtils.dismissProgress();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only the add-card button is handled; it is wired to this listener in onActivityCreated.
        switch (v.getId()) {

            case R.id.tvAddCard:
                showAddCardDialog();
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the list and button before onActivityCreated sets the button's click listener.
        View view = inflater.inflate(R.layout.fragment_stripe, container, false);
        recyclerView = view.findViewById(R.id.rcvStripCards);
        addCardButton = view.findViewById(R.id.tvAddCard);
        return view;
    }
}
