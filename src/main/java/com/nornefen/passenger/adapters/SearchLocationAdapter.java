/*
 * Shows place search results in a RecyclerView, one row per PlacesSearch entry, with the place
 * name followed by its address, or the address alone when the name is null. Each row is inflated
 * in onCreateViewHolder and its views are bound through ButterKnife in the ViewHolder. Taps and
 * long presses on a row are passed with its adapter position to one static ClickListener that all
 * instances share.
 */
package com.nornefen.passenger.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.models.PlacesSearch;

import java.util.ArrayList;

public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.ViewHolder> {
    /**
     * Static, so the most recent setOnItemClickListener on any SearchLocationAdapter is the one
     * every instance calls; it must be set before a row is clicked.
     */
    private static ClickListener clickListener;
    Context context;
    ArrayList<PlacesSearch> predictionLists;

    public void setOnItemClickListener(SearchLocationAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is stored by reference, so the adapter always reflects its current contents.
     */
    public SearchLocationAdapter(Context context,ArrayList<PlacesSearch> predictionLists){
        this.context=context;
        this.predictionLists=predictionLists;
    }

    @Override
    public SearchLocationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_item, parent, false);
        SearchLocationAdapter.ViewHolder viewHolder = new SearchLocationAdapter.ViewHolder(cardView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( SearchLocationAdapter.ViewHolder holder,final int position) {
        final PlacesSearch places = predictionLists.get(position);

        // A name of "Central Station" with address "Main Road" shows "Central Station Main Road";
        // with a null name only "Main Road" is shown.
        if(places.getName()!=null) {
            holder.description.setText(places.getName() + " " + places.getAddress());
        }else{
            holder.description.setText(places.getAddress());
        }

    }

    @Override
    public int getItemCount() {
        return predictionLists.size();
    }

    public interface ClickListener {
        public void onItemClick(int position, View v);
        public void onItemLongClick(int position, View v);
    }

    /**
     * The row view itself is the click and long-click target, so any touch within the row is
     * reported.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View view;

        @InjectView(R.id.description)
        TextView description;

        @InjectView(R.id.content)
        TextView content;

        public ViewHolder(View v) {
            super(v);
            view = v;
            // Binds description and content; this fails if the inflated layout lacks either id.
            ButterKnife.inject(this, view);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is the item's current adapter position and can be
            // RecyclerView.NO_POSITION (-1) if the item is removed before the click is handled.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }

    }
}
