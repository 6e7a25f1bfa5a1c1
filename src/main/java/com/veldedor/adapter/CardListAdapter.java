/*
 * Lists saved cards and sends row taps back to StripeCardFragment. Each row shows the brand and
 * last four digits. A tick marks the default card. A tap on the row calls selectCard and a tap on
 * the delete icon calls confirmDelete, both with the row's current adapter position. The list is
 * the fragment's own, so the fragment changes it and notifies the adapter.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.fragment.StripeCardFragment;
import com.veldedor.models.datamodels.Card;

import java.util.ArrayList;

/**
 * Saved cards: brand and last four digits, a tick on the default card; a row tap makes that card the
 * default and the delete icon asks to remove it.
 */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {

    private final StripeCardFragment fragment;
    private final ArrayList<Card> cards;

    public CardListAdapter(StripeCardFragment fragment, ArrayList<Card> cards) {
        this.fragment = fragment;
        this.cards = cards;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Card card = cards.get(position);
        // A card of type "Visa" ending "4242" reads "Visa **** 4242".
        holder.cardNumberText.setText(card.getCardType() + " **** " + card.getLastFour());
        // INVISIBLE keeps the tick's space, so the text stays aligned whether or not the card is
        // the default.
        holder.selectedIcon.setVisibility(card.isIsDefault() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    protected class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CustomFontTextView cardNumberText;
        private final ImageView selectedIcon;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardNumberText = itemView.findViewById(R.id.tvCardNumber);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
            // The delete icon has its own listener, so its taps do not also reach the row
            // listener; onClick tells them apart by view id.
            itemView.findViewById(R.id.ivDeleteCard).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivDeleteCard) {
                // getAdapterPosition gives the row's position at tap time, so the fragment gets
                // the right index even after rows have moved without a rebind.
                fragment.confirmDelete(getAdapterPosition());
            } else {
                fragment.selectCard(getAdapterPosition());
            }
        }
    }
}
