/*
 * Shows the invoice for one finished order and lets the provider confirm it. onActivityCreated
 * either reuses the OrderPayment the CompleteOrderActivity already holds or fetches it with
 * loadInvoice. Both paths then run the same four steps: the recycler list from
 * apiClient.buildInvoices, the time, distance and payment-method rows, the wallet, cash or card
 * and optional promo rows with the total, and the payment message. Those steps read shared state,
 * so the orderPayment field, activity.paymentMethod and the currency in the CurrentOrder singleton
 * must be set first. The submit button posts that the invoice was shown and, on success, hands
 * over to the activity's feedback screen.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.CompleteOrderActivity;
import com.veldedor.adapter.InvoiceAdapter;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.InvoicePayment;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.singleton.CurrentOrder;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceFragment extends Fragment implements View.OnClickListener {
    private CompleteOrderActivity activity;
    private LinearLayout distanceContainer;
    private LinearLayout paymentContainer;
    private CustomFontButton submitButton;
    private OrderPayment orderPayment;
    private CustomFontTextViewTitle totalView;
    private RecyclerView invoiceList;
    private CustomFontTextView messageView;

    /**
     * The number comes first and the unit after it with no space, for example 3.5 and "km" give
     * "3.50km", since priceFormat always prints two decimals.
     */
    private String formatDistance(Double value, String unit) {
        return activity.apiClient.priceFormat.format(value) + unit;
    }

    /**
     * The currency goes first with no space, so a currency of "$" is followed directly by whatever
     * priceFormat prints for the value.
     */
    private String formatAmount(String currency, Double value) {
        return currency + activity.apiClient.priceFormat.format(value);
    }

    /**
     * Requests the invoice for requestId with the session token and provider id. A JSONException
     * while building is only logged, so the request still goes out with the fields put so far. The
     * progress dialog shown here is dismissed in both callbacks.
     */
    private void loadInvoice(String requestId) {
        AppUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.userSession.getServerToken());
            jsonObject.put("provider_id", activity.userSession.getProviderId());
            jsonObject.put("request_id", requestId);
        } catch (JSONException e) {
            AppLogger.logException(InvoiceFragment.class.getName(), e);
        }
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).getInvoice(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                AppUtils.dismissProgress();
                // An HTTP error has no body: checkResponse shows the error instead.
                if (!activity.apiClient.checkResponse(response)) {
                    return;
                }
                if (response.body().isSuccess()) {
                    // Stored on the activity because populateDistanceRows reads
                    // activity.paymentMethod for its payment row.
                    activity.paymentMethod = response.body().getPayment();
                    orderPayment = response.body().getOrderPayment();
                    // The currency must be in the singleton before populatePaymentRows runs, since
                    // that method reads it from there and not from the response.
                    CurrentOrder.getInstance().setCurrency(response.body().getCurrency());
                    setupRecyclerView();
                    populateDistanceRows();
                    populatePaymentRows();
                    // false means cash is not yet collected, so a cash order shows the cash
                    // message.
                    updatePaymentMessage(false);
                } else {
                    AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                }
            }

            @Override
            public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                // After a network failure the rows are never filled and nothing but the log
                // records it.
                AppLogger.logThrowable("INVOICE_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Bundles the title, display text and drawable id of one row, the three things the fill loops
     * read back.
     */
    private InvoicePayment createPaymentItem(String title, String value, int drawableId) {
        InvoicePayment item = new InvoicePayment();
        item.setTitle(title);
        item.setValue(value);
        item.setImageId(drawableId);
        return item;
    }

    /**
     * A new adapter replaces any previous one on each call, so calling again after fresh data
     * rebuilds the list.
     */
    private void setupRecyclerView() {
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        invoiceList.setAdapter(new InvoiceAdapter(activity.apiClient.buildInvoices(orderPayment)));
    }

    /**
     * Fills rows that already exist in distanceContainer by index: time goes to child 0, distance
     * to child 1 and payment method to child 2. Each child must be a LinearLayout with an
     * ImageView at index 0 and, at index 1, a LinearLayout holding the title and value text views.
     * If a child is missing, getChildAt returns null and the loop throws.
     */
    private void populateDistanceRows() {
        String distanceUnit = orderPayment.isDistanceUnitMile() ? getResources().getString(R.string.unit_mile) : getResources().getString(R.string.unit_km);
        ArrayList<InvoicePayment> items = new ArrayList<>();
        items.add(createPaymentItem(getResources().getString(R.string.text_time_h_m), AppUtils.formatHoursMinutes(orderPayment.getTotalTime()), R.drawable.ic_wall_clock));
        items.add(createPaymentItem(getResources().getString(R.string.text_distance), formatDistance(orderPayment.getTotalDistance(), distanceUnit), R.drawable.ic_route));
        // The value is the activity's payment method text. Only the icon follows the cash flag:
        // the cash icon for cash, the card icon otherwise.
        items.add(createPaymentItem(getResources().getString(R.string.text_pay), activity.paymentMethod, orderPayment.isPaymentModeCash() ? R.drawable.ic_cash : R.drawable.ic_credit_card));
        int count = items.size();
        for (int i = 0; i < count; i++) {
            LinearLayout row = (LinearLayout) distanceContainer.getChildAt(i);
            ((ImageView) row.getChildAt(0)).setImageDrawable(AppCompatResources.getDrawable(activity, items.get(i).getImageId()));
            LinearLayout labels = (LinearLayout) row.getChildAt(1);
            ((CustomFontTextView) labels.getChildAt(0)).setText(items.get(i).getTitle());
            ((CustomFontTextView) labels.getChildAt(1)).setText(items.get(i).getValue());
        }
    }

    /**
     * Only a cash order whose cash is not yet collected gets msg_pay_cash. A cash order with
     * cashCollected true and every non-cash order get msg_pay_other.
     */
    private void updatePaymentMessage(boolean cashCollected) {
        if (orderPayment.isPaymentModeCash() && !cashCollected) {
            messageView.setText(getResources().getString(R.string.msg_pay_cash));
        } else {
            messageView.setText(getResources().getString(R.string.msg_pay_other));
        }
    }

    /**
     * Builds wallet first, then cash or card by payment mode, then promo if there is one, and
     * writes them into paymentContainer's children by index in that order. The layout's rows must
     * therefore match that order. The total is set last.
     */
    private void populatePaymentRows() {
        String currency = CurrentOrder.getInstance().getCurrency();
        ArrayList<InvoicePayment> items = new ArrayList<>();
        items.add(createPaymentItem(getResources().getString(R.string.text_wallet), formatAmount(currency, orderPayment.getWalletPayment()), R.drawable.ic_wallet));
        if (orderPayment.isPaymentModeCash()) {
            items.add(createPaymentItem(getResources().getString(R.string.text_cash), formatAmount(currency, orderPayment.getCashPayment()), R.drawable.ic_cash));
        } else {
            items.add(createPaymentItem(getResources().getString(R.string.text_card), formatAmount(currency, orderPayment.getCardPayment()), R.drawable.ic_credit_card));
        }
        // A promo of zero or less adds neither a row nor an item.
        if (orderPayment.getPromoPayment() > 0.0) {
            // The layout has no promo row by default, so one is added before filling the rows
            paymentContainer.addView(LayoutInflater.from(activity).inflate(R.layout.layout_invoice_item, null));
            // The promo item is added last so that it lands at the index of the row just appended.
            // Each call that reaches here appends one more row.
            items.add(createPaymentItem(getResources().getString(R.string.text_promo), formatAmount(currency, orderPayment.getPromoPayment()), R.drawable.ic_promo_code));
        }
        int count = items.size();
        for (int i = 0; i < count; i++) {
            LinearLayout row = (LinearLayout) paymentContainer.getChildAt(i);
            ((ImageView) row.getChildAt(0)).setImageDrawable(AppCompatResources.getDrawable(activity, items.get(i).getImageId()));
            LinearLayout labels = (LinearLayout) row.getChildAt(1);
            ((CustomFontTextView) labels.getChildAt(0)).setText(items.get(i).getTitle());
            ((CustomFontTextView) labels.getChildAt(1)).setText(items.get(i).getValue());
        }
        // Formatted the same way as formatAmount: the currency, then the priceFormat output.
        totalView.setText(currency + activity.apiClient.priceFormat.format(orderPayment.getTotal()));
    }

    /**
     * Tells the server the invoice was shown by sending is_provider_show_invoice as true. Only a
     * successful reply moves on to the feedback screen. A server error code is shown and a network
     * failure is logged, and in both cases the button stays available to tap again.
     */
    private void submitInvoice(String requestId) {
        AppUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.userSession.getServerToken());
            jsonObject.put("provider_id", activity.userSession.getProviderId());
            jsonObject.put("request_id", requestId);
            jsonObject.put("is_provider_show_invoice", true);
        } catch (JSONException e) {
            AppLogger.logException(InvoiceFragment.class.getName(), e);
        }
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).setShowInvoice(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (!activity.apiClient.checkResponse(response)) {
                    return;
                }
                if (response.body().isSuccess()) {
                    activity.showFeedbackFragment();
                } else {
                    AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logThrowable("INVOICE_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submitButton.setOnClickListener(this);
        // Assigns the field and tests it in one step. A non-null value from the activity skips the
        // network request.
        if ((orderPayment = activity.orderPayment) != null) {
            setupRecyclerView();
            populateDistanceRows();
            populatePaymentRows();
            // Here cashCollected is the inverse of backToActiveDelivery. With backToActiveDelivery
            // false a cash order shows msg_pay_other; with it true it shows msg_pay_cash. In this
            // branch paymentMethod and the currency are whatever the activity and CurrentOrder
            // already hold.
            updatePaymentMessage(!activity.backToActiveDelivery);
        } else {
            loadInvoice(activity.requestId);
        }
        // The submit button is hidden only when the activity has neither an order nor a user
        // detail.
        if (activity.order == null && activity.userDetail == null) {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a CompleteOrderActivity; any other host throws
        // ClassCastException here.
        activity = (CompleteOrderActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_invoice, container, false);
        distanceContainer = view.findViewById(R.id.llInvoiceDistance);
        paymentContainer = view.findViewById(R.id.llInvoicePayment);
        submitButton = view.findViewById(R.id.btnInvoiceSubmit);
        totalView = view.findViewById(R.id.tvOderTotal);
        invoiceList = view.findViewById(R.id.rcvInvoice);
        messageView = view.findViewById(R.id.tvInvoiceMsg);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the submit button registers this listener.
        if (view.getId() == R.id.btnInvoiceSubmit) {
            submitInvoice(activity.requestId);
        }
    }

}
