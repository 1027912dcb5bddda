/*
 * Shows saved payment cards in a RecyclerView, one row per CardData, with the card number as text
 * and an icon chosen from the card type string. onCreateViewHolder inflates the row and the
 * ViewHolder binds its icon and content views through ButterKnife. onBindViewHolder then fills
 * them from the list entry at that position. Taps and long presses on any row go to a single
 * static ClickListener together with the row's adapter position.
 */
package com.nornefen.passenger.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.models.CardData;

import java.util.ArrayList;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ViewHolder> {
    /**
     * Static, so every CardsAdapter instance shares one listener and the latest
     * setOnItemClickListener call replaces it for all of them; it must be set before any row is
     * clicked.
     */
    private static ClickListener clickListener;
    Context context;
    ArrayList<CardData> cardDataArrayList;
    public void setOnItemClickListener(CardsAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is kept by reference, not copied, so getItemCount and onBindViewHolder always read
     * its current contents.
     */
    public CardsAdapter(Context context,ArrayList<CardData> cardDataArrayList){
        this.context=context;
        this.cardDataArrayList=cardDataArrayList;
    }

    @Override
    public CardsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_card_item, parent, false);
        CardsAdapter.ViewHolder viewHolder = new CardsAdapter.ViewHolder(cardView);
       return viewHolder;
    }

    @Override
    public void onBindViewHolder( CardsAdapter.ViewHolder holder,final int position) {
        final CardData card = cardDataArrayList.get(position);
        holder.content.setText(card.getCard_number());
        holder.icon.setImageResource(getCardImage(card.getType()));

    }

    @Override
    public int getItemCount() {
        return cardDataArrayList.size();
    }

    //method to return the correct images based on card Type
    private int getCardImage(String card_type) {
        // Lowercases the type and tests it against each known name in turn, falling back to the
        // generic credit_card image; for example "VISA" becomes "visa" and maps to R.mipmap.visa,
        // while "maestro" matches nothing and gets R.mipmap.credit_card.
        return card_type.toLowerCase().equals("visa") ? R.mipmap.visa:
                card_type.toLowerCase().equals("american_express") ? R.mipmap.american_express : card_type.toLowerCase().equals("diners_club") ? R.mipmap.dinersclub :
                        card_type.toLowerCase().equals("mastercard") ? R.mipmap.mastercard : card_type.toLowerCase().equals("discover") ? R.mipmap.discover :
                                card_type.toLowerCase().equals("jcb") ? R.mipmap.jcb : R.mipmap.credit_card;

    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    /**
     * Registers itself for both clicks and long clicks on the whole row view, so a touch anywhere
     * in the row reaches the shared listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View view;

        @InjectView(R.id.icon)
        ImageView icon;

        @InjectView(R.id.content)
        TextView content;

        public ViewHolder(View v) {
            super(v);
            view = v;
            ButterKnife.inject(this, view);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the item's current place, which is RecyclerView.NO_POSITION
            // (-1) if the item was removed before the click is handled.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning true consumes the long press, so no plain click follows on release.
            return true;
        }

    }
}
