/*
 * Lists the contests the user joined for a live over-based match, one row per ChallengesGetSet.
 * Each row shows the prize pool, entry fee, optional bonus and entry type, along with the user's
 * team label, points, rank and winning status. Tapping a row stores that contest's match challenge
 * id in the app-wide GlobalVariables and opens LiveChallengeOverDetailsActivity with the row item
 * as the "datum" extra. The adapter's Volley queue is stopped when the adapter is detached from
 * its RecyclerView.
 */
package com.sp.force11.Adapter.OverFantasy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.Activity.OverFantasy.LiveChallengeOverDetailsActivity;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

import java.util.ArrayList;

public class LiveOverChallengeListAdapter extends RecyclerView.Adapter<LiveOverChallengeListAdapter.challengesViewHolder> {

    Context context;
    ArrayList<ChallengesGetSet> list;
    GlobalVariables gv;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    public LiveOverChallengeListAdapter(Context context, ArrayList<ChallengesGetSet> list) {
        this.context = context;
        this.list = list;
        gv = (GlobalVariables) context.getApplicationContext();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public challengesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new challengesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_challenge_single, parent, false));
    }

    public class challengesViewHolder extends RecyclerView.ViewHolder {
        TextView prizeAmount, bonus, entryFee, firstprize, percentageWinner, confirmed, entries, teamName, winAmount, points, rank;

        public challengesViewHolder(View v) {
            super(v);
            prizeAmount = v.findViewById(R.id.prizeAmount);
            bonus = v.findViewById(R.id.bonus);
            entryFee = v.findViewById(R.id.entryFee);
            firstprize = v.findViewById(R.id.firstprize);
            percentageWinner = v.findViewById(R.id.percentageWinner);
            confirmed = v.findViewById(R.id.confirmed);
            entries = v.findViewById(R.id.entries);
            teamName = v.findViewById(R.id.teamName);
            winAmount = v.findViewById(R.id.winAmount);
            points = v.findViewById(R.id.points);
            rank = v.findViewById(R.id.rank);
        }
    }

    @Override
    public void onBindViewHolder(challengesViewHolder holder, final int position) {

        // The bonus label is shown only when is_bonus is 1; for example, a bonus_percentage of 10
        // gives "10% Bonus".
        if (list.get(position).getIs_bonus() == 1) {
            holder.bonus.setText(list.get(position).getBonus_percentage() + "% Bonus");
            holder.bonus.setVisibility(View.VISIBLE);
        }
        else {
            holder.bonus.setVisibility(View.GONE);
        }

        // A multi_entry of 0 means one team per user; otherwise the team limit is shown, so 6
        // gives "6 Entries".
        if (list.get(position).getMulti_entry() == 0) {
            holder.entries.setText("Single Entry");
        }
        else {
            holder.entries.setText(list.get(position).getTeam_limit() + " Entries");
        }

        // The first prize comes from the first price card when any exist; otherwise the whole win
        // amount is shown.
        if (list.get(position).getMatchpricecards().size() > 0) {
            holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice()));
        }
        else {
            holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }

        holder.entryFee.setText("₹" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));

        // Only a win amount string of exactly "0" is shown as "Net Practice".
        if (list.get(position).getWin_amount().equals("0")) {
            holder.prizeAmount.setText("Net Practice");
        }
        else {
            holder.prizeAmount.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }
        // The team name comes from the session, not from the contest item, so "Alpha" with user
        // team number 3 shows "Alpha - T3".
        holder.teamName.setText(session.getTeamName() + " - T" + list.get(position).getUserteamnumber());
        holder.points.setText(list.get(position).getUserpoints() + " Points");
        holder.rank.setText("#" + list.get(position).getUserrank());

        // Checked in order: any nonzero total winning shows "Won ₹" plus the amount; otherwise a
        // rank at or above the winner count shows "In Winning Zone", so rank 4 of 10 winners
        // qualifies; otherwise the label is hidden.
        if (list.get(position).getTotalwinning() != 0) {
            holder.winAmount.setVisibility(View.VISIBLE);
            holder.winAmount.setText("Won ₹" + list.get(position).getTotalwinning());
        }
        else if (list.get(position).getUserrank() <= list.get(position).getTotalwinners()) {
            holder.winAmount.setVisibility(View.VISIBLE);
            holder.winAmount.setText("In Winning Zone");
        }
        else {
            holder.winAmount.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The challenge id is stored globally before the details activity is started, in
                // the same click.
                gv.setChallenge_id(list.get(position).getMatchchallengeid());
                context.startActivity(new Intent(context, LiveChallengeOverDetailsActivity.class).putExtra("datum", list.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Called when the list gets another adapter, e.g. on a refresh: this one's queue is done with. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        requestQueue.stop();
    }
}
