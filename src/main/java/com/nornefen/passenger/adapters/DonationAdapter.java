/*
 * Supplies list rows for donation causes, showing each cause's name, description, NGO, and its
 * funding goal and amount received, each amount prefixed with the cause's currency. getView reuses
 * a recycled row through a ViewHolder kept as the view's tag, so child views are looked up only
 * when a row is first inflated. The donate button does not call back directly: it sends a local
 * broadcast carrying the row position, which only a receiver registered with LocalBroadcastManager
 * for that action picks up.
 */
package com.nornefen.passenger.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.nornefen.passenger.R;
import com.nornefen.passenger.models.DonateCause;
import com.nornefen.passenger.reusables.Utilities;

import java.util.ArrayList;

public class DonationAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference; getCount and getView read its current size and contents.
     */
    ArrayList<DonateCause> data;
    LayoutInflater layoutInflater;

    public DonationAdapter(Context context, ArrayList<DonateCause> data) {
        this.context = context;
        this.data = data;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // children are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the layout_* attributes on the layout's root are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.adapter_donation, null);

            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.ngo = (TextView) convertView.findViewById(R.id.ngo);
            holder.name = (TextView) convertView.findViewById(R.id.title);
            holder.funding_goal = (TextView) convertView.findViewById(R.id.funding_goal);
            holder.funding_received = (TextView) convertView.findViewById(R.id.funding_received);
            holder.button_donate = (Button) convertView.findViewById(R.id.button_donate);
            // Storing the holder as the tag is what lets the else branch skip findViewById for
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call so that a recycled row shows nothing left over
        // from the position it held before.
        holder.name.setText(data.get(position).getName());
        holder.description.setText(data.get(position).getDescription());
        holder.ngo.setText(data.get(position).getNgo());
        // The currency string is joined directly in front of the formatted amount, with no space
        // between them.
        holder.funding_goal.setText(data.get(position).getCurrency()+ Utilities.CurrencyFormatNoNaira(data.get(position).getFunding_goal()));
        holder.funding_received.setText(data.get(position).getCurrency()+Utilities.CurrencyFormatNoNaira(data.get(position).getFunding_received()));

        // A fresh listener replaces the previous one on every call, so the captured position
        // always matches the row's current item.
        holder.button_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A receiver must match both the "donate_button" action and the int "position"
                // extra; the broadcast stays inside the app process.
                Intent intent = new Intent("donate_button");
                intent.putExtra("position",position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows don't repeat the lookups.
     */
    class ViewHolder {
         Button button_donate;
         TextView description;
         TextView ngo;
         TextView name;
         TextView funding_goal;
         TextView funding_received;
    }
}
