/*
 * Groups a flat transaction list into date sections once, in the constructor, then draws each
 * section as a date header over an inner RecyclerView backed by TransactionAdapter. The dates and
 * list fields run in parallel: index i of each describes the same row, and getItemCount relies on
 * them having equal length. The grouping is built into the adapter's own lists, so later changes
 * to the caller's list are not reflected.
 */
package com.sp.force11.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.TransactionGetSet;
import com.sp.force11.R;

import java.util.ArrayList;

/**
 * One row per date, holding that date's transactions in a nested list. Transactions keep the
 * server order; consecutive ones with the same date (the first 10 characters of dateTime, e.g.
 * "2024-05-01" of "2024-05-01 10:30:00") share a row.
 */
public class TransactionDateAdapter extends RecyclerView.Adapter<TransactionDateAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<ArrayList<TransactionGetSet>> list = new ArrayList<>();

    /**
     * Only the most recent date is compared, so a date that comes back after a different one opens
     * a new row. For example, dates A, A, B, A give three rows: A with two transactions, then B,
     * then A again.
     */
    public TransactionDateAdapter(Context context, ArrayList<TransactionGetSet> transactions) {
        this.context = context;
        for (TransactionGetSet t : transactions) {
            String date = getDate(t.getDateTime());
            if (dates.size() == 0 || !dates.get(dates.size() - 1).equals(date)) {
                dates.add(date);
                list.add(new ArrayList<>());
            }
            list.get(list.size() - 1).add(t);
        }
    }

    /**
     * A null dateTime becomes "", so such transactions group under an empty header. Strings of 10
     * characters or fewer are kept whole.
     */
    String getDate(String dateTime) {
        if (dateTime == null)
            return "";
        return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transaction_date_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        holder.transactionDate.setText(dates.get(i));
        // A fresh layout manager and inner adapter are set on every bind, so a recycled holder
        // shows only the bound date's transactions.
        holder.transactionsRV.setLayoutManager(new LinearLayoutManager(context));
        holder.transactionsRV.setAdapter(new TransactionAdapter(context, list.get(i)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView transactionDate;
        RecyclerView transactionsRV;

        public MyViewHolder(@NonNull View v) {
            super(v);
            transactionDate = v.findViewById(R.id.transactionDate);
            transactionsRV = v.findViewById(R.id.transactionsRV);
        }
    }
}
