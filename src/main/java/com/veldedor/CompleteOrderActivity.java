/*
 * Ends an order by showing either its invoice or the feedback form in one container. onCreate
 * copies the order, payment data, payment method, request id and back flag out of the intent into
 * public fields. The first fragment is picked from the GO_TO_INVOICE flag, and
 * showFeedbackFragment can later swap the invoice for the form.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import com.daba.drivers.R;
import com.veldedor.fragment.FeedbackFragment;
import com.veldedor.fragment.InvoiceFragment;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.UserDetail;

/**
 * The end of a delivery: the invoice of the request (InvoiceFragment), then the rating of the
 * other party (FeedbackFragment). Extras: "BUNDLE" {GO_TO_INVOICE, ORDER_PAYMENT, PAYMENT,
 * USER_DETAIL (the order), request_id} and "BACK_TO_ACTIVE_DELIVERY".
 */
public class CompleteOrderActivity extends BaseActivity {

    public Order order;
    public UserDetail userDetail;
    public UserDetail storeDetail;
    public OrderPayment orderPayment;
    public String paymentMethod;
    public String requestId;
    public boolean backToActiveDelivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);
        initToolbar();
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        // The order travels under the key "USER_DETAIL". userDetail and storeDetail are not filled
        // in this class.
        order = bundle.getParcelable("USER_DETAIL");
        orderPayment = bundle.getParcelable("ORDER_PAYMENT");
        paymentMethod = bundle.getString("PAYMENT");
        requestId = bundle.getString("request_id");
        backToActiveDelivery = getIntent().getBooleanExtra("BACK_TO_ACTIVE_DELIVERY", false);
        // After a recreation the fragment manager restores the shown fragment, so one is added
        // only on first creation.
        if (savedInstanceState == null) {
            if (bundle.getBoolean("GO_TO_INVOICE")) {
                setToolbarTitle(getResources().getString(R.string.text_invoice));
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.completeOrderContainer, new InvoiceFragment()).commit();
            } else {
                showFeedbackFragment();
            }
        }
    }

    /**
     * Replaces the invoice with the feedback form (which sets its own title).
     */
    public void showFeedbackFragment() {
        // No back stack entry is added, so back from the form leaves the activity instead of
        // returning to the invoice.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.completeOrderContainer, new FeedbackFragment()).commit();
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse of the forward slide is played as the screen leaves.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
    }
}
