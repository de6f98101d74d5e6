/*
 * Each MegaWinnersGetSet becomes one card: its title goes straight into a TextView, and its user
 * list goes to a nested WinnersUserAdapter. The adapter keeps the caller's list reference and
 * reads it on every bind.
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

import com.sp.force11.Pojo.MegaWinnersGetSet;
import com.sp.force11.R;

import java.util.ArrayList;

/**
 * One row per mega contest: its title, then its winning users in a nested list.
 */
public class winnersAdapter extends RecyclerView.Adapter<winnersAdapter.WinnersViewHolder> {

    Context context;
    ArrayList<MegaWinnersGetSet> list;

    public winnersAdapter(Context context, ArrayList<MegaWinnersGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public WinnersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WinnersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.winners_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WinnersViewHolder holder, int position) {
        holder.contestTitle.setText(list.get(position).getTitle());
        // A null user list is swapped for an empty one, so the nested adapter always receives a
        // list and the card shows just the title.
        ArrayList<MegaWinnersGetSet.UserInfo> users = list.get(position).getUserInfo();
        // The layout manager and adapter are replaced on every bind, so a recycled card never
        // keeps a previous contest's winners.
        holder.winnersRV.setLayoutManager(new LinearLayoutManager(context));
        holder.winnersRV.setAdapter(new WinnersUserAdapter(context, users == null ? new ArrayList<>() : users));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class WinnersViewHolder extends RecyclerView.ViewHolder {
        TextView contestTitle;
        RecyclerView winnersRV;

        public WinnersViewHolder(@NonNull View v) {
            super(v);
            contestTitle = v.findViewById(R.id.contestTitle);
            winnersRV = v.findViewById(R.id.winnersRV);
        }
    }
}
