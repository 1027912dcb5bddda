/*
 * Both the closed spinner and its drop-down rows go through getRow, and they differ only in which
 * platform simple spinner layout is inflated. getRow recycles row views through a ViewHolder
 * stored in each view's tag.
 */
package com.nornefen.passenger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornefen.passenger.models.CountryInfo;

import java.util.ArrayList;

/**
 * Spinner adapter for countries, each row showing the country name and its dial code.
 */
public class CountryCodeAdapter extends BaseAdapter {
    Context context;
    ArrayList<CountryInfo> data;
    LayoutInflater layoutInflater;

    public CountryCodeAdapter(Context context, ArrayList<CountryInfo> data) {
        this.context = context;
        // Kept as given, not copied, so later changes to the list show after notifyDataSetChanged.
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
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow row order rather than the country.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View getRow(int position, View convertView, ViewGroup parent, int layout) {
        ViewHolder holder;
        // A new row is inflated and given a holder, while a recycled row brings its holder in its
        // tag, so text1 is looked up only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(layout, parent, false);
            holder.name = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, a name "Norway" with code "+47" reads "Norway (+47)".
        holder.name.setText(data.get(position).getName() + " (" + data.get(position).getCode() + ")");
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
