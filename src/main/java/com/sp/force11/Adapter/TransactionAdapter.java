/*
 * Lists wallet transactions in a RecyclerView. Each row shows the type, date and time, amount, and
 * a pending label. Rows are recycled, so every bind sets all four views, including whether the
 * status label is visible.
 */
package com.sp.force11.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.TransactionGetSet;
import com.sp.force11.R;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {

    Context context;
    ArrayList<TransactionGetSet> list;

    public TransactionAdapter(Context context, ArrayList<TransactionGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public TransactionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transaction_layout, viewGroup,false);
        return  new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionAdapter.MyViewHolder holder, final int i) {
        holder.TypeTV.setText(list.get(i).getType());
        holder.DataAndTimeTV.setText(list.get(i).getDateTime());
        // The amount gets the rupee sign and a space in front, so 100 becomes "₹ 100".
        holder.RsTV.setText("₹ "+list.get(i).getAmount());


        // Only a payment status of 0 sets the label to "Pending" and makes it visible; a reused
        // row hides it for any other status.
        if (list.get(i).getPaymentStatus() == 0){
            holder.statusTr.setText("Pending");
            holder.statusTr.setVisibility(View.VISIBLE);
        } else holder.statusTr.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * The holder finds the four text views once per inflated row, so a bind only updates their
     * text and the status visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TypeTV,RsTV,DataAndTimeTV,statusTr;

        public MyViewHolder(@NonNull View v) {
            super(v);
            TypeTV = v.findViewById(R.id.typeTV);
            DataAndTimeTV = v.findViewById(R.id.DataAndTimeTV);
            RsTV = v.findViewById(R.id.RsTV);
            statusTr = v.findViewById(R.id.statusTr);
        }
    }
}
