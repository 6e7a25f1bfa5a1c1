/*
 * Shows one row per order payment with its order number, a cash or card label, and six amounts
 * read from the payment's getters. Each amount is formatted with the shared ResponseParser
 * priceFormat and carries no currency symbol. The list is typed as Object, and each element is
 * cast to OrderPayment when bound.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.parser.ResponseParser;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentHolder> {
    private Context context;
    /**
     * Elements must be OrderPayment; any other type throws ClassCastException in onBindViewHolder.
     */
    private List<Object> payments;
    /**
     * Cached singleton reference, used only for its priceFormat.
     */
    private ResponseParser priceParser;

    public PaymentAdapter(Context context, List<Object> payments) {
        this.payments = payments;
        this.context = context;
        priceParser = ResponseParser.getInstance();
    }

    @Override
    public void onBindViewHolder(PaymentHolder holder, int position) {

        OrderPayment payment = (OrderPayment) payments.get(position);
        // String.valueOf turns the unique id into text whatever its primitive or boxed type.
        holder.orderNumberView.setText(String.valueOf(payment.getOrderUniqueId()));
        holder.totalView.setText(priceParser.priceFormat.format(payment.getTotal()));
        holder.serviceFeesView.setText(priceParser.priceFormat.format(payment.getTotalDeliveryPrice()));
        holder.profitView.setText(priceParser.priceFormat.format(payment.getTotalProviderIncome()));
        holder.paidView.setText(priceParser.priceFormat.format(payment.getProviderPaidOrderPayment()));
        holder.cashView.setText(priceParser.priceFormat.format(payment.getProviderHaveCashPayment()));
        holder.earnView.setText(priceParser.priceFormat.format(payment.getPayToProvider()));
        // The label is chosen by isPaymentModeCash: true shows text_cash, and any other mode shows
        // text_card.
        holder.payByView.setText(payment.isPaymentModeCash() ? context.getResources().getString(R.string.text_cash) :
                context.getResources().getString(R.string.text_card));
    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_and_earning, parent, false));
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Caches the eight text views once, so binding does no view lookups.
     */
    protected class PaymentHolder extends RecyclerView.ViewHolder {
        CustomFontTextView orderNumberView;
        CustomFontTextView payByView;
        CustomFontTextView totalView;
        CustomFontTextView serviceFeesView;
        CustomFontTextView profitView;
        CustomFontTextView paidView;
        CustomFontTextView cashView;
        CustomFontTextView earnView;
        public PaymentHolder(View itemView) {
            super(itemView);
            orderNumberView = itemView.findViewById(R.id.tvOderNumber);
            payByView = itemView.findViewById(R.id.tvPayBy);
            totalView = itemView.findViewById(R.id.tvTotal);
            serviceFeesView = itemView.findViewById(R.id.tvServiceFees);
            profitView = itemView.findViewById(R.id.tvProfit);
            paidView = itemView.findViewById(R.id.tvPaid);
            cashView = itemView.findViewById(R.id.tvCash);
            earnView = itemView.findViewById(R.id.tvEarn);
        }
    }
}
