/*
 * Binds the user's joined over-fantasy matches into match_list_single rows, with series, teams,
 * logos and contest and team counts in place of the mega prize. The fixed type string picks one of
 * two row styles: a red countdown with start time and playing-11 badge, or a status label with a
 * coloured light. A tap copies the row's match fields into the GlobalVariables application object
 * and then opens OversActivity with "from" set to "joined". The overs screens that follow read
 * this shared state, so the writes must come before startActivity.
 */
package com.sp.force11.Adapter.OverFantasy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Activity.OverFantasy.OversActivity;
import com.sp.force11.Pojo.JoinedMatches;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows over-fantasy matches the user has joined. type "upcoming" gives a countdown; any other
 * value shows live, review or completed status. A tap opens the match's overs in "joined" mode.
 */
public class JoinedOverMatchesAdapter extends RecyclerView.Adapter<JoinedOverMatchesAdapter.MatchesViewHolder> {
    Context context;
    ArrayList<JoinedMatches> list;
    String type;
    /**
     * The application object, used as shared state between screens; it is written in the click
     * handler.
     */
    GlobalVariables gv;

    public JoinedOverMatchesAdapter(Context context, ArrayList<JoinedMatches> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
        // The application context is cast, so this works only when the app's Application class is
        // GlobalVariables.
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @NonNull
    @Override
    public MatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JoinedOverMatchesAdapter.MatchesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.match_list_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MatchesViewHolder holder, int position) {
        holder.seriesName.setText(list.get(position).getSeries_name());
        holder.team1Name.setText(list.get(position).getTeam1ShortName());
        holder.team2Name.setText(list.get(position).getTeam2ShortName());
        holder.team1FullName.setText(list.get(position).getTeam1fullname());
        holder.team2FullName.setText(list.get(position).getTeam2fullname());
        Picasso.get().load(list.get(position).getTeam1logo()).into(holder.team1Logo);
        Picasso.get().load(list.get(position).getTeam2logo()).into(holder.team2Logo);
        // Joined rows swap the mega-prize block for the join-details block, which holds the
        // contests and teams counts set below.
        holder.megaPrizeLL.setVisibility(View.GONE);
        holder.joinDetails.setVisibility(View.VISIBLE);
        holder.countContests.setText(list.get(position).getJoinedcontest() + " Contests");
        holder.countTeams.setText(list.get(position).getTotal_teams() + " Teams");
        // Each branch sets the matchDate colour and drawables and the visibility of matchTime and
        // playing11, so a recycled holder never keeps state from an earlier bind.
        if (type.equals("upcoming")) {
            // The start date and the matchDate view are handed to AppUtils, which fills matchDate
            // with the countdown text.
            AppUtils.setCountDownTimer(context, list.get(position).getStart_date(), holder.matchDate);
            holder.matchDate.setTextColor(context.getColor(R.color.red));
            // Removes any status light, since only the non-upcoming rows show one.
            holder.matchDate.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            holder.matchTime.setVisibility(View.VISIBLE);
            AppUtils.setTime_text(list.get(position).getStart_date(), holder.matchTime);
            // The badge shows only when the status is exactly 1; any other value hides it.
            if (list.get(position).getPlaying11_status() == 1) {
                holder.playing11.setVisibility(View.VISIBLE);
            } else {
                holder.playing11.setVisibility(View.GONE);
            }
        } else {
            holder.matchDate.setTextColor(context.getColor(R.color.colorAccent));
            // "pending" reads Live and "isReviewed" reads Review. Every other status reads
            // Completed.
            if (list.get(position).getFinal_status().equals("pending")) {
                holder.matchDate.setText("Live");
            } else if (list.get(position).getFinal_status().equals("isReviewed")) {
                holder.matchDate.setText("Review");
            } else {
                holder.matchDate.setText("Completed");
            }
            // The green light is given only for exactly "completed". "pending", "isReviewed" and
            // any other status get red, so an unexpected status reads Completed beside a red
            // light.
            if (list.get(position).getFinal_status().equals("completed")) {
                holder.matchDate.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawable(R.drawable.green_light), null, null, null);
            } else {
                holder.matchDate.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawable(R.drawable.red_light), null, null, null);
            }
            holder.matchTime.setVisibility(View.GONE);
            holder.playing11.setVisibility(View.GONE);
        }
        // The listener closes over the position passed to this bind, so the tap reads the list
        // entry at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Match data is written to the shared globals before the overs screen starts, so
                // that screen and the over screens after it can read it.
                gv.setMatchData(list.get(position).getMatchkey(), list.get(position).getTeam1ShortName(), list.get(position).getTeam2ShortName(), list.get(position).getTeam1logo(), list.get(position).getTeam2logo(), list.get(position).getSeries_id(), list.get(position).getStart_date());
                // Fixed colours replace any earlier team colours in the globals. starListAdapter
                // tints its team tags with them, so white gets dark text and black gets white
                // text.
                gv.setTeam1Color("#FFFFFFFF");
                gv.setTeam2Color("#FF000000");
                gv.setSeriesName(list.get(position).getSeries_name());
                gv.setTeam1FullName(list.get(position).getTeam1fullname());
                gv.setTeam2FullName(list.get(position).getTeam2fullname());
                // The stored status mirrors the label shown; the live over screen reads it.
                if (type.equals("upcoming")) {
                    gv.setMatchStatus("upcoming");
                } else if (list.get(position).getFinal_status().equals("pending")) {
                    gv.setMatchStatus("Live");
                } else if (list.get(position).getFinal_status().equals("isReviewed")) {
                    gv.setMatchStatus("Review");
                } else {
                    gv.setMatchStatus("Completed");
                }
                // "joined" keeps the overs not started yet and the started ones the user joined.
                context.startActivity(new Intent(context, OversActivity.class).putExtra("from", "joined"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per joined match; the list is held by reference, so the caller must notify this
        // adapter after changing it.
        return list.size();
    }

    class MatchesViewHolder extends RecyclerView.ViewHolder {
        TextView seriesName;
        TextView megaPrize;
        LinearLayout megaPrizeLL;
        TextView team1Name;
        TextView matchDate;
        TextView matchTime;
        TextView team2Name;
        TextView playing11;
        TextView team1FullName;
        TextView team2FullName;
        ImageView team1Logo;
        ImageView team2Logo;
        LinearLayout joinDetails;
        TextView countTeams;
        TextView countContests;

        public MatchesViewHolder(View v) {
            super(v);
            seriesName = v.findViewById(R.id.seriesName);
            megaPrize = v.findViewById(R.id.megaPrize);
            megaPrizeLL = v.findViewById(R.id.megaPrizeLL);
            team1Name = v.findViewById(R.id.team1Name);
            matchDate = v.findViewById(R.id.matchDate);
            matchTime = v.findViewById(R.id.matchTime);
            team2Name = v.findViewById(R.id.team2Name);
            playing11 = v.findViewById(R.id.playing11);
            team1FullName = v.findViewById(R.id.team1FullName);
            team2FullName = v.findViewById(R.id.team2FullName);
            team1Logo = v.findViewById(R.id.team1Logo);
            team2Logo = v.findViewById(R.id.team2Logo);
            joinDetails = v.findViewById(R.id.joinDetails);
            countTeams = v.findViewById(R.id.countTeams);
            countContests = v.findViewById(R.id.countContests);
        }
    }
}
