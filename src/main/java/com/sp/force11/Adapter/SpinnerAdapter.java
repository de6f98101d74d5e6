package com.sp.force11.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sp.force11.R;

/**
 * Spinner rows for a plain string array. Each row is a single TextView, the selected one
 * included, because the caller casts the selected view to TextView.
 */
public class SpinnerAdapter extends BaseAdapter {

    Context context;
    String[] list;

    public SpinnerAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int i) {
        return list[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView v = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item, viewGroup, false);
        v.setText(list[i]);
        return v;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        TextView v = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item, viewGroup, false);
        v.setText(list[i]);
        // The drop-down list has a light background, so its rows use dark text.
        v.setTextColor(context.getColor(R.color.black));
        return v;
    }
}
