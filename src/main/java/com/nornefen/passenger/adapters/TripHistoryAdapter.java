/*
 * Shows past trips in a RecyclerView, one row per Trip: driver name, plate number, distance with a
 * "km" suffix, the formatted fare, the driver's photo and a static road map of the trip's origin
 * and destination. Both images are fetched asynchronously by Glide and cached on disk, so rows
 * bind without waiting for the network. Rows are inflated in onCreateViewHolder and bound through
 * ButterKnife in the ViewHolder. Taps and long presses go with the adapter position to one static
 * ClickListener shared by all instances.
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
import com.nornefen.passenger.models.Trip;
import com.nornefen.passenger.reusables.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.ViewHolder> {
    /**
     * Static, so setOnItemClickListener on any instance replaces the listener for all of them; it
     * must be set before a row is clicked.
     */
    private static ClickListener clickListener;
    Context context;
    ArrayList<Trip> data;

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is kept by reference; item count and binding always read its current contents.
     */
    public TripHistoryAdapter(Context context, ArrayList<Trip> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public TripHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trip_item, parent, false);
        TripHistoryAdapter.ViewHolder viewHolder = new TripHistoryAdapter.ViewHolder(cardView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TripHistoryAdapter.ViewHolder holder, final int position) {
        final Trip trip = data.get(position);
        holder.driver_name.setText(trip.getDriver_display_name());
        holder.vehicle_plate_number.setText(trip.getVehicle_licence_plate());
        // The suffix is appended with no space and no unit conversion; a distance of 12.5 shows as
        // "12.5km".
        String distance_text = trip.getDistance_to_travel() + "km";
        holder.trip_distance.setText(distance_text);
        // A fare that can't be formatted is shown as it is, so a recycled row never keeps the
        // previous trip's price.
        try {
            holder.trip_price.setText(Utilities.CurrencyFormat(trip.getDecided_fare()));
        } catch (Exception e) {
            holder.trip_price.setText(trip.getDecided_fare());
        }

        String static_map = "http://maps.google.com/maps/api/staticmap?center=" + trip.getOrigin_gps_lat() + "," + trip.getOrigin_gps_lon() + "&zoom=12&size=500x300&sensor=true&color:green&markers="
                + trip.getOrigin_gps_lat() + "," + trip.getOrigin_gps_lon() + "|" + trip.getDest_gps_lat() + "," + trip.getDest_gps_lon() ;

        // Builds a 600x400 roadmap at zoom 14 with a green marker labelled P at the origin and a
        // red marker labelled D at the destination, each point written as "lat,lon".
        static_map = "http://maps.google.com/maps/api/staticmap?zoom=14&size=600x400&maptype=roadmap%20&markers=color:green|label:P|"
                +trip.getOrigin_gps_lat()+","+trip.getOrigin_gps_lon()+"&markers=color:red|color:red|label:D|"+trip.getDest_gps_lat()+","+trip.getDest_gps_lon()+"&sensor=false";

        // The avatar drawable shows while the photo loads and stays if the load fails;
        // DiskCacheStrategy.ALL keeps both the source and the cropped result, so rebinding the
        // same photo URL reuses the cached copy.
        Glide.with(context).load(trip.getDriver_photo()).placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.driver_photo);

        // Loading into a recycled ImageView cancels that view's earlier Glide request, so a map
        // still loading for a previous trip does not land in this row.
        Glide.with(context).load(static_map).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.map_distance);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface ClickListener {
        public void onItemClick(int position, View v);

        public void onItemLongClick(int position, View v);
    }

    /**
     * The whole row view is registered as both the click and the long-click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View view;

        @InjectView(R.id.driver_name)
        TextView driver_name;

        @InjectView(R.id.vehicle_plate_number)
        TextView vehicle_plate_number;

        @InjectView(R.id.trip_distance)
        TextView trip_distance;

        @InjectView(R.id.trip_price)
        TextView trip_price;

        @InjectView(R.id.driver_photo)
        ImageView driver_photo;

        @InjectView(R.id.map_distance)
        ImageView map_distance;


        public ViewHolder(View v) {
            super(v);
            view = v;
            // Binds all six views; this fails if the adapter_trip_item layout lacks any of the
            // ids.
            ButterKnife.inject(this, view);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed
            // before the click is handled.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // true consumes the event, so onItemClick does not also fire after onItemLongClick.
            return true;
        }

    }
}
