/*
 * Lists a provider's bank details for BankDetailActivity. Each row shows the holder name, plus the
 * account and routing numbers as two-colour HTML lines built by formatDetailLine and rendered by
 * toSpanned. A tick marks the selected detail. The view holder sends clicks back to the activity:
 * the delete icon asks for confirmation, and a tap anywhere else on the row selects that detail.
 */
package com.veldedor.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.BankDetailActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.BankDetail;
import com.veldedor.utils.AppUtils;

import java.util.List;

/**
 * Adapter to show the list of bank details.
 */
public class BankDetailAdapter extends RecyclerView.Adapter<BankDetailAdapter.BankDetailViewHolder> {

    /**
     * Held by reference; the click handler looks entries up in it at click time.
     */
    private List<BankDetail> bankDetails;
    private BankDetailActivity activity;

    public BankDetailAdapter(BankDetailActivity activity, List<BankDetail> bankDetails) {
        this.activity = activity;
        this.bankDetails = bankDetails;
    }

    /**
     * Method to set the html to the text.
     *
     * @param html Raw html text.
     * @return html text.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(24)
    public static Spanned toSpanned(String html) {
        // API 24 and later pass the legacy flag. Older versions use the single-argument form that
        // the deprecation suppression covers.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Label in grey, value in dark text. For example, name "Account No" and value "1234" give
     * "<font color=#707070>Account No : </font><font color=#40424b>1234</font>".
     */
    private String formatDetailLine(String name, String value) {
        return "<font color=#707070>" + name +
                " : </font><font color=#40424b>" + value + "</font>";
    }

    @Override
    public void onBindViewHolder(BankDetailViewHolder holder, int position) {
        BankDetail bankDetail = bankDetails.get(position);
        // The rounded background is applied to the holder name on every bind.
        AppUtils.setRoundRectBackground(activity, holder.holderNameText);
        holder.accountNumberText.setText(toSpanned(formatDetailLine(activity.
                getResources().getString(R.string.text_account_no),
                bankDetail.getAccountNumber())));
        holder.holderNameText.setText(bankDetail.getBankAccountHolderName());
        holder.routingNumberText.setText(toSpanned(formatDetailLine(activity.
                getResources().getString(R.string.text_personal_id_number),
                bankDetail.getRoutingNumber())));
        // Set both ways because a recycled row would otherwise keep the previous detail's tick.
        holder.selectedIcon.setVisibility(bankDetail.isSelected() ? View.VISIBLE : View.GONE);
    }


    @Override
    public BankDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        //noinspection ResourceType
        View view = inflater.inflate(R.layout.item_bank_detail, parent, false);
        return new BankDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bankDetails.size();
    }

    /**
     * Class to hold Views of list item of adapter.
     */
    protected class BankDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomFontTextView accountNumberText;
        private CustomFontTextView holderNameText;
        private CustomFontTextView routingNumberText;
        private ImageView selectedIcon;
        private ImageView deleteButton;

        public BankDetailViewHolder(View itemView) {
            super(itemView);

            accountNumberText = itemView.findViewById(R.id.tvBankAccountNumber);
            holderNameText = itemView.findViewById(R.id.tvAccountHolderName);
            deleteButton = itemView.findViewById(R.id.ivDeleteBankDetail);
            routingNumberText = itemView.findViewById(R.id.tvRoutingNumber);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
            // The holder is the single listener for both the delete icon and the whole row, and
            // onClick tells them apart by view id.
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, so the detail passed is the one at this
            // row now. The delete icon goes to confirmDelete, and any other tap goes to
            // selectBankDetail.
            if (v.getId() == R.id.ivDeleteBankDetail)
                activity.confirmDelete(bankDetails.get(getAdapterPosition()));
            else
                activity.selectBankDetail(bankDetails.get(getAdapterPosition()));
        }
    }
}
