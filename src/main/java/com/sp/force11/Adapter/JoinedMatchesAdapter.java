/*
 * Lists the matches the user has joined, with team names, logos, series and counts of contests and
 * teams. The type string picks the layout: for "upcoming" the row shows a countdown, start time
 * and a playing-11 label, and for any other type it shows a status with a coloured light. Tapping
 * a row copies that match's details into the application-wide GlobalVariables and then opens
 * ChallengesActivity for upcoming matches or LiveChallengesActivity otherwise.
 */
package com.sp.force11.Adapter;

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

import com.sp.force11.Activity.ChallengesActivity;
import com.sp.force11.Activity.LiveChallengesActivity;
import com.sp.force11.Pojo.JoinedMatches;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class JoinedMatchesAdapter extends RecyclerView.Adapter<JoinedMatchesAdapter.MatchesViewHolder> {
    Context context;
    ArrayList<JoinedMatches> list;
    String type;
    GlobalVariables gv;
    public JoinedMatchesAdapter(Context context, ArrayList<JoinedMatches> list,String type)
    {
        this.context = context;
        this.list = list;
        this.type = type;
        // The application object is cast, so the app's Application class must be GlobalVariables.
        gv = (GlobalVariables)context.getApplicationContext();
    }
    @NonNull
    @Override
    public MatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JoinedMatchesAdapter.MatchesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.match_list_single,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MatchesViewHolder holder, int position) {
        holder.seriesName.setText(list.get(position).getSeries_name());
        holder.team1Name.setText(list.get(position).getTeam1ShortName());
        holder.team2Name.setText(list.get(position).getTeam2ShortName());
        holder.team1FullName.setText(list.get(position).getTeam1fullname());
        holder.team2FullName.setText(list.get(position).getTeam2fullname());
        // Picasso loads both logos asynchronously into the image views.
        Picasso.get().load(list.get(position).getTeam1logo()).into(holder.team1Logo);
        Picasso.get().load(list.get(position).getTeam2logo()).into(holder.team2Logo);
        // This layout is shared with a match list; here the mega-prize strip is hidden and the
        // join counts are shown instead.
        holder.megaPrizeLL.setVisibility(View.GONE);
        holder.joinDetails.setVisibility(View.VISIBLE);
        holder.countContests.setText(list.get(position).getJoinedcontest() + " Contests");
        holder.countTeams.setText(list.get(position).getTotal_teams() + " Teams");
        // For upcoming matches the date view becomes a red countdown to the start date, and the
        // playing-11 label shows only when that status is exactly 1.
        if (type.equals("upcoming")) {
            AppUtils.setCountDownTimer(context, list.get(position).getStart_date(), holder.matchDate);
            holder.matchDate.setTextColor(context.getColor(R.color.red));
            AppUtils.setTime_text(list.get(position).getStart_date(), holder.matchTime);
            if (list.get(position).getPlaying11_status() == 1) {
                holder.playing11.setVisibility(View.VISIBLE);
            } else {
                holder.playing11.setVisibility(View.GONE);
            }
        } else {
            holder.matchDate.setTextColor(context.getColor(R.color.colorAccent));
            holder.matchDate.setText(list.get(position).getFinal_status());
            // Status mapping: "pending" reads Live, "isReviewed" reads Review, and every other
            // value reads Completed.
            if (list.get(position).getFinal_status().equals("pending")) {
                holder.matchDate.setText("Live");
            } else if (list.get(position).getFinal_status().equals("isReviewed")) {
                holder.matchDate.setText("Review");
            } else {
                holder.matchDate.setText("Completed");
            }
            // Only an exact "completed" gets the green light; "pending", "isReviewed" and any
            // unknown status get red, so an unknown status shows Completed with a red light.
            if (list.get(position).getFinal_status().equals("completed")) {
                holder.matchDate.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawable(R.drawable.green_light), null, null, null);

            } else {
                holder.matchDate.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawable(R.drawable.red_light), null, null, null);
            }
            // Finished or live matches need no start time, so the time view is hidden.
            holder.matchTime.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Match key, short names, logos, series id and start date are stored together; the
                // team colours are fixed white and black ARGB values.
                gv.setMatchData(list.get(position).getMatchkey(),list.get(position).getTeam1ShortName(),list.get(position).getTeam2ShortName(),list.get(position).getTeam1logo(),list.get(position).getTeam2logo(),list.get(position).getSeries_id(),list.get(position).getStart_date());
                gv.setTeam1Color("#FFFFFFFF");
                gv.setTeam2Color("#FF000000");
                gv.setSeriesName(list.get(position).getSeries_name());
                gv.setTeam1FullName(list.get(position).getTeam1fullname());
                gv.setTeam2FullName(list.get(position).getTeam2fullname());
                // The stored match status follows the same mapping as the label above, so the
                // opened screen gets the same status text shown in the row.
                if(type.equals("upcoming")) {
                    gv.setMatchStatus("upcoming");
                    context.startActivity(new Intent(context,ChallengesActivity.class));
                }
                else{
                    if (list.get(position).getFinal_status().equals("pending")) {
                        gv.setMatchStatus("Live");
                    } else if (list.get(position).getFinal_status().equals("isReviewed")) {
                        gv.setMatchStatus("Review");
                    } else {
                        gv.setMatchStatus("Completed");
                    }
                    context.startActivity(new Intent(context, LiveChallengesActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per created row; megaPrize is looked up but never set here.
     */
    class MatchesViewHolder extends RecyclerView.ViewHolder
    {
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
        public MatchesViewHolder(View v)
        {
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
            countTeams= v.findViewById(R.id.countTeams);
            countContests = v.findViewById(R.id.countContests);
        }
    }
}
