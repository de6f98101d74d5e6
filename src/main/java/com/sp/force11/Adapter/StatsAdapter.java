/*
 * Binds player statistics items to RecyclerView rows. Each row shows the name, team with role,
 * selection percentage, points and photo. The list reference passed in is read on every bind and
 * count.
 */
package com.sp.force11.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.DataItem;
import com.sp.force11.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.StatsViewHolder> {

    private List<DataItem> dataItems;

    public StatsAdapter(List<DataItem> dataItems) {
        this.dataItems = dataItems;
    }

    @NonNull
    @Override
    public StatsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stats_list_items, parent, false);
        return new StatsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatsViewHolder holder, int position) {
        DataItem item = dataItems.get(position);
        holder.tvPlayerName.setText(item.getName());
        // Team and role are joined by two spaces, so team "MI" and role "bowler" show as "MI
        // bowler".
        holder.tvTeamName.setText(item.getTeam()+"  "+item.getRole());
        // A percent sign is appended to the selection value, so 42.5 shows as "42.5%".
        holder.tvSelectedBy.setText(item.getTotalSelected()+"%");
        // The points value is turned into text first, because passing an int straight to setText
        // would make it read as a string resource id.
        holder.tvTeamPoints.setText(String.valueOf(item.getPoints()));
        Picasso.get().load(item.getImage()).into(holder.ivPlayerImage);

    }

    @Override
    public int getItemCount() {
        return dataItems.size();
    }

    /**
     * The static holder keeps the five views of a stats row, so each bind only updates their
     * content.
     */
    static class StatsViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPlayerImage;
        TextView tvPlayerName;
        TextView tvTeamName;
        TextView tvSelectedBy;
        TextView tvTeamPoints;

        StatsViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPlayerImage = itemView.findViewById(R.id.iv_player_image);
            tvPlayerName = itemView.findViewById(R.id.tv_player_name);
            tvTeamName = itemView.findViewById(R.id.tv_team_name);
            tvSelectedBy = itemView.findViewById(R.id.tv_selected_by);
            tvTeamPoints = itemView.findViewById(R.id.tv_team_points);
        }
    }
}
