/*
 * Lists upcoming matches in a RecyclerView, showing series, short and full team names, team logos,
 * mega prize, a playing-eleven badge and the start date and time. The type string given at
 * construction decides, for every row, which screen a tap opens: "classic" opens
 * ChallengesActivity, anything else opens OversActivity. Before navigating, a tap writes the
 * chosen match's id, teams, logos, series and start time into the application-wide
 * GlobalVariables. It also sets the match status to "upcoming" and fixes the two team colours, so
 * the next screen depends on that shared state being set first.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Activity.ChallengesActivity;
import com.sp.force11.Activity.OverFantasy.OversActivity;
import com.sp.force11.Pojo.MyUpcomingMatches;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.MatchesViewHolder> {
    Context context;
    ArrayList<MyUpcomingMatches> list;
    GlobalVariables gv;
    String type;

    public MatchesAdapter(Context context, ArrayList<MyUpcomingMatches> list, String type) {
        this.context = context;
        this.list = list;
        this.type= type;

        // The cast requires the Application class to be GlobalVariables, otherwise construction
        // throws ClassCastException.
        gv =(GlobalVariables) context.getApplicationContext();

    }

    @Override
    public MatchesAdapter.MatchesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MatchesAdapter.MatchesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.match_list_single,parent,false));
    }

    @Override
    public void onBindViewHolder(MatchesAdapter.MatchesViewHolder holder, final int position) {
        holder.seriesName.setText(list.get(position).getSeriesname());
        holder.team1Name.setText(list.get(position).getTeam1name());
        holder.team2Name.setText(list.get(position).getTeam2name());
        holder.team1FullName.setText(list.get(position).getTeamfullname1());
        holder.team2FullName.setText(list.get(position).getTeamfullname2());

        // Picasso loads each logo URL asynchronously into both the foreground and background image
        // views, so each team's logo is requested twice per bind.
        Picasso.get().load(list.get(position).getTeam1logo()).into(holder.team1Logo);
        Picasso.get().load(list.get(position).getTeam2logo()).into(holder.team2Logo);
        Picasso.get().load(list.get(position).getTeam1logo()).into(holder.team1LogoBg);
        Picasso.get().load(list.get(position).getTeam2logo()).into(holder.team2LogoBg);

        // A mega value of exactly "0" hides the whole prize row; any other string is formatted and
        // shown.
        if(list.get(position).getMega().equals("0"))
        {
            holder.megaPrizeLL.setVisibility(View.GONE);
        }
        else
        {
            holder.megaPrize.setText(AppUtils.StringifyNumber(list.get(position).getMega()));
            holder.megaPrizeLL.setVisibility(View.VISIBLE);
        }

        // The badge appears, in green, only when the status is exactly 1; any other value hides it
        // so recycled rows don't keep it.
        if(list.get(position).getPlaying11_status()==1)
        {
            holder.playing11.setVisibility(View.VISIBLE);
            holder.playing11.setTextColor(ContextCompat.getColor(context, R.color.green));
        }
        else
        {
            holder.playing11.setVisibility(View.GONE);
        }

        // Date and time are both derived from the same start value through the AppUtils helpers.
        AppUtils.setDate_text(list.get(position).getTime_start(),holder.matchDate);
        AppUtils.setTime_text(list.get(position).getTime_start(),holder.matchTime);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Arguments go in this order: id, team 1 and team 2 names, their logos, series,
                // start time.
                gv.setMatchData(list.get(position).getId(),list.get(position).getTeam1name(),list.get(position).getTeam2name(),
                        list.get(position).getTeam1logo(),list.get(position).getTeam2logo(),list.get(position).getSeries(),
                        list.get(position).getTime_start());

                gv.setMatchStatus("upcoming");
                // Opaque white for team 1 and opaque black for team 2 are set on every tap,
                // replacing earlier values.
                gv.setTeam1Color("#FFFFFFFF");
                gv.setTeam2Color("#FF000000");

                // The comparison is exact and case-sensitive, so any type other than "classic"
                // leads to OversActivity with "from" set to "upcoming".
                if(type.equals("classic")) {
                    context.startActivity(new Intent(context, ChallengesActivity.class));
                }
                else
                {
                    context.startActivity(new Intent(context, OversActivity.class).putExtra("from","upcoming"));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches each row's views once per inflated layout, so binding only fills them in.
     */
    class  MatchesViewHolder extends RecyclerView.ViewHolder {
        TextView seriesName, megaPrize, team1Name, matchDate, matchTime, team2Name, team1FullName, team2FullName;
        ImageView team1LogoBg,team2LogoBg;
        LinearLayout megaPrizeLL;
        ImageView team1Logo, team2Logo;
        TextView playing11;

        public MatchesViewHolder(View v) {
            super(v);
            seriesName = v.findViewById(R.id.seriesName);
            megaPrize = v.findViewById(R.id.megaPrize);
            team1Name = v.findViewById(R.id.team1Name);
            matchDate = v.findViewById(R.id.matchDate);
            matchTime = v.findViewById(R.id.matchTime);
            team2Name = v.findViewById(R.id.team2Name);
            team1FullName = v.findViewById(R.id.team1FullName);
            team2FullName = v.findViewById(R.id.team2FullName);
            team1LogoBg = v.findViewById(R.id.team1LogoBg);
            team2LogoBg = v.findViewById(R.id.team2LogoBg);
            megaPrizeLL = v.findViewById(R.id.megaPrizeLL);
            team1Logo = v.findViewById(R.id.team1Logo);
            team2Logo = v.findViewById(R.id.team2Logo);
            playing11 = v.findViewById(R.id.playing11);
        }
    }
}
