/*
 * Shows wallet history entries, each row with a date and a time taken from one ISO timestamp, an
 * id label, a text for the wallet comment id, and a signed amount coloured by wallet status.
 * Formats come from the shared ResponseParser, and strings and colours from the host fragment's
 * resources. All binding runs inside one try block, so a timestamp that fails to parse logs the
 * exception and skips every later step for that row.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.fragment.WalletHistoryFragment;
import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletHistoryViewHolder> {

    /**
     * Held by reference; getItemCount and binding read the list passed to the constructor.
     */
    private ArrayList<WalletHistory> data;
    /**
     * Source of every string and colour resource; Fragment.getResources throws unless the fragment
     * is attached, so rows must bind while it is.
     */
    private WalletHistoryFragment fragment;


    public WalletHistoryAdapter(WalletHistoryFragment fragment, ArrayList<WalletHistory> data) {
        this.data = data;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(WalletHistoryViewHolder holder, int position) {
        WalletHistory history = data.get(position);
        try {
            Date date = ResponseParser.getInstance().isoFormat.parse(history.getCreatedAt());
            // The one parsed Date feeds both views: shortDateFormat gives the date part and
            // timeAmPmFormat the time part.
            holder.dateText.setText(ResponseParser.getInstance().shortDateFormat.format(date));
            holder.timeText.setText(ResponseParser.getInstance().timeAmPmFormat.format(date));
            // The id text is the id label, a space, then the entry's unique id.
            holder.withdrawalIdText.setText(fragment.getResources().getString(R.string.text_id) + " " + history.getUniqueId());
            holder.stateText.setText(getCommentText(history.getWalletCommentId()));
            // Status 1 uses the added colour, a "+" sign and the to-currency code; status 2 uses
            // the deduct colour, a "-" sign and the from-currency code. Any other status leaves
            // the icon colour, amount colour and amount text untouched.
            switch (history.getWalletStatus()) {
                case 1:
                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(fragment.getResources(), R.color.color_app_wallet_added, null));
                    holder.amountText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.color_app_wallet_added, null));
                    // For example, if priceFormat renders the added amount as 12.50 and the code
                    // is USD, the text reads "+12.50 USD".
                    holder.amountText.setText("+" + ResponseParser.getInstance().priceFormat.format(history.getAddedWallet()) + " " + history.getToCurrencyCode());
                    break;
                case 2:
                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(fragment.getResources(), R.color.color_app_wallet_deduct, null));
                    holder.amountText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.color_app_wallet_deduct, null));
                    // The amount comes from getAddedWallet here too; only the status chooses the
                    // sign and which currency code follows it.
                    holder.amountText.setText("-" + ResponseParser.getInstance().priceFormat.format(history.getAddedWallet()) + " " + history.getFromCurrencyCode());
                    break;
                default:
                    break;
            }
        } catch (ParseException e) {
            AppLogger.logException(WalletHistoryAdapter.class.getName(), e);
        }
    }


    @Override
    public WalletHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet_history, viewGroup, false);
        return new WalletHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * This method is used for return text according to status
     *
     * @param commentId wallet comment id
     * @return text according to status
     */
    private String getCommentText(int commentId) {
        // Comment ids 1 to 8 each map to their own string resource; any other id, including 0 and
        // negatives, shows the literal "NA".
        switch (commentId) {

            case 1:
                return fragment.getResources().getString(R.string.text_wallet_status_added_by_admin);

            case 2:
                return fragment.getResources().getString(R.string.text_wallet_status_added_by_card);

            case 3:
                return fragment.getResources().getString(R.string.text_wallet_status_added_by_referral);

            case 4:
                return fragment.getResources().getString(R.string.text_wallet_status_order_charged);

            case 5:
                return fragment.getResources().getString(R.string.text_wallet_status_order_refund);

            case 6:
                return fragment.getResources().getString(R.string.text_wallet_status_order_profit);

            case 7:
                return fragment.getResources().getString(R.string.text_wallet_status_order_cancellation_charge);

            case 8:
                return fragment.getResources().getString(R.string.text_wallet_status_wallet_request_charge);

            default:
                return "NA";
        }
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    protected class WalletHistoryViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView withdrawalIdText, dateText, timeText;
        CustomFontTextViewTitle amountText, stateText;

        /**
         * A plain View whose background colour alone marks the wallet status.
         */
        View statusIcon;

        public WalletHistoryViewHolder(View itemView) {
            super(itemView);
            withdrawalIdText = itemView.findViewById(R.id.tvWithdrawalID);
            amountText = itemView.findViewById(R.id.tvTransactionAmount);
            dateText = itemView.findViewById(R.id.tvTransactionDate);
            stateText = itemView.findViewById(R.id.tvTransactionState);
            ImageView transactionTypeIcon = itemView.findViewById(R.id.ivTransactionType);
            timeText = itemView.findViewById(R.id.tvTransactionTime);
            statusIcon = itemView.findViewById(R.id.ivWalletStatus);
        }
    }
}
