/*
 * Binds each joined over team into a user_team_over_contest_single row, filling in the names of
 * its three-, two- and one-star players in list order.
 */
package com.sp.force11.Adapter.OverFantasy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.UserTeams;
import com.sp.force11.R;

import java.util.ArrayList;

/**
 * The joined teams of an over contest: an over team has no captain, so each row names its three-,
 * two- and one-star players.
 */
public class joinedTeamOverContestAdapter extends RecyclerView.Adapter<joinedTeamOverContestAdapter.MyViewHolder> {

    Context context;
    ArrayList<UserTeams> list;

    public joinedTeamOverContestAdapter(Context context, ArrayList<UserTeams> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_team_over_contest_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The star names come straight from the team object; a null getter result shows an empty
        // TextView, since setText accepts null.
        holder.threeStarName.setText(list.get(position).getThreestar());
        holder.twoStarName.setText(list.get(position).getTwostar());
        holder.oneStarName.setText(list.get(position).getOnestar());
    }

    @Override
    public int getItemCount() {
        // One row per team in the list passed in; the list is held by reference, not copied.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each field maps to the matching star slot in the row layout by view id.
         */
        TextView threeStarName, twoStarName, oneStarName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            threeStarName = itemView.findViewById(R.id.threeStarName);
            twoStarName = itemView.findViewById(R.id.twoStarName);
            oneStarName = itemView.findViewById(R.id.oneStarName);
        }
    }
}
