/*
 * Lists wallet requests, each row showing a date and a time from the creation timestamp, an id
 * label, an amount with the admin currency code, a state text, a cash or bank icon by payment
 * mode, and a cancel button shown only for some states. Clicks on the cancel button or the product
 * layout are routed by the view holder to the host fragment, using the holder's adapter position
 * at click time. Binding runs inside one try block, so a creation time that fails to parse logs
 * the exception and skips the rest of that row's binding.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.fragment.WalletTransactionFragment;
import com.veldedor.models.datamodels.WalletRequestDetail;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletRequestAdapter extends RecyclerView.Adapter<WalletRequestAdapter.WalletRequestViewHolder> {

    /**
     * Held by reference; the click handler reads items at the clicked position, so the list must
     * match what the RecyclerView shows.
     */
    private ArrayList<WalletRequestDetail> items;
    /**
     * Supplies resources and context for binding, and receives the cancel and detail actions.
     */
    private WalletTransactionFragment host;


    public WalletRequestAdapter(WalletTransactionFragment fragment, ArrayList<WalletRequestDetail> data) {
        this.items = data;
        host = fragment;
    }

    @Override
    public void onBindViewHolder(WalletRequestViewHolder holder, int position) {

        WalletRequestDetail history = items.get(position);
        try {
            Date date = ResponseParser.getInstance().isoFormat.parse(history.getCreatedAt());
            holder.dateText.setText(ResponseParser.getInstance().shortDateFormat.format(date));
            holder.timeText.setText(ResponseParser.getInstance().timeAmPmFormat.format(date));
            holder.withdrawalIdText.setText(host.getResources().getString(R.string.text_id) + " " + history.getUniqueId());
            String amount;
            // Statuses 3 and 4 (transferred and completed in getStateText) show the approved
            // amount; every other status shows the requested amount.
            if(history.getWalletStatus() == 4 || history.getWalletStatus() == 3)
                amount = ResponseParser.getInstance().priceFormat.format(history.getApprovedRequestedWalletAmount());
            else
                amount = ResponseParser.getInstance().priceFormat.format(history.getRequestedWalletAmount());

            // For example, a formatted amount 250.00 with admin currency code EUR reads "250.00
            // EUR".
            amount += " " +history.getAdminCurrencyCode();
            holder.amountText.setText(amount);
            holder.stateText.setText(getStateText(history.getWalletStatus()));

            // The icon is set in both branches on every bind, so a recycled row always matches
            // this request's payment mode.
            if (history.isPaymentModeCash()) {
                holder.typeIcon.setImageDrawable(AppCompatResources.getDrawable(host.getContext(),R.drawable.ic_cash_2));
            } else {
                holder.typeIcon.setImageDrawable(AppCompatResources.getDrawable(host.getContext(),R.drawable.ic_bank_building_24dp));
            }

            // Statuses 3, 4 and 5 (transferred, completed and cancelled in getStateText) hide the
            // cancel button; 1, 2 and any other value show it.
            if (history.getWalletStatus() == 5 || history.getWalletStatus() == 3 || history.getWalletStatus() == 4) {
                holder.cancelButton.setVisibility(View.GONE);
            } else {
                holder.cancelButton.setVisibility(View.VISIBLE);
            }

        } catch (ParseException e) {
            AppLogger.logException(WalletHistoryAdapter.class.getName(), e);
        }


    }

    @Override
    public WalletRequestAdapter.WalletRequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet_transection, viewGroup, false);
        return new WalletRequestViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This method is used for return text according to status
     *
     * @param status status
     * @return text according to status
     */
    private String getStateText(int status) {
        // States 1 to 5 each map to a string resource; any other value shows the literal "NA".
        switch (status) {

            case 1:
                return host.getResources().getString(R.string.text_wallet_status_created);

            case 2:
                return host.getResources().getString(R.string.text_wallet_status_accepted);

            case 3:
                return host.getResources().getString(R.string.text_wallet_status_transferred);

            case 4:
                return host.getResources().getString(R.string.text_wallet_status_completed);

            case 5:
                return host.getResources().getString(R.string.text_wallet_status_cancelled);

            default:
                return "NA";
        }
    }

    /**
     * Serves as the single click listener for both clickable views and dispatches on the clicked
     * view's id.
     */
    protected class WalletRequestViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        CustomFontTextView withdrawalIdText, dateText, timeText, cancelButton;
        CustomFontTextViewTitle amountText, stateText;
        ImageView typeIcon;
        LinearLayout productLayout;

        public WalletRequestViewHolder(View itemView) {
            super(itemView);
            withdrawalIdText = itemView.findViewById(R.id.tvWithdrawalID);
            amountText = itemView.findViewById(R.id.tvTransactionAmount);
            dateText = itemView.findViewById(R.id.tvTransactionDate);
            stateText = itemView.findViewById(R.id.tvTransactionState);
            typeIcon = itemView.findViewById(R.id.ivTransactionType);
            cancelButton = itemView.findViewById(R.id.tvCancelWalletRequest);
            timeText = itemView.findViewById(R.id.tvTransactionTime);
            productLayout = itemView.findViewById(R.id.llProduct);
            // Listeners are set once per holder, not per bind; the request is looked up by
            // position only when a click happens.
            cancelButton.setOnClickListener(this);
            productLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvCancelWalletRequest:
                    // getAdapterPosition gives the row's current position, so the id passed to
                    // showCancelDialog belongs to the request now bound here.
                    host.showCancelDialog(items.get(getAdapterPosition()).getId());
                    break;

                case R.id.llProduct:
                    // Passes the whole request object, not just its id, to openTransactionDetail.
                    host.openTransactionDetail(items.get(getAdapterPosition()));
                    break;
            }
        }
    }
}
