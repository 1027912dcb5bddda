package com.nornefen.passenger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornefen.passenger.models.PaymentOption;

import java.util.ArrayList;

/**
 * ListView adapter for vouchers, each row showing the name over the payment info.
 */
public class VoucherAdapter extends BaseAdapter {
    Context context;
    ArrayList<PaymentOption> data;
    LayoutInflater layoutInflater;

    public VoucherAdapter(Context context, ArrayList<PaymentOption> data) {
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
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            holder.name = (TextView) convertView.findViewById(android.R.id.text1);
            holder.payment_info = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(data.get(position).getName());
        holder.payment_info.setText(data.get(position).getPayment_info());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView payment_info;
    }
}
