/*
 * Shows, as a RecyclerView list, each contest the user has joined in a live match, with its prize,
 * fee, bonus, entry limit, winner share, and the user's own team, points, rank and winnings. Each
 * row is built in onBindViewHolder from the ChallengesGetSet at that position, plus the team name
 * from UserSessionManager. The constructor grabs the application-wide GlobalVariables and creates
 * a Volley queue, which is stopped when the adapter leaves its RecyclerView. Tapping a row stores
 * the challenge id in GlobalVariables and then opens LiveChallengeDetailsActivity with the item
 * attached.
 */
package com.sp.force11.Adapter;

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
import com.sp.force11.Activity.LiveChallengeDetailsActivity;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

import java.util.ArrayList;

public class LiveChallengeListAdapter extends RecyclerView.Adapter<LiveChallengeListAdapter.challengesViewHolder> {
    Context context;
    ArrayList<ChallengesGetSet>list;
    GlobalVariables gv;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    public LiveChallengeListAdapter(Context context, ArrayList<ChallengesGetSet> list) {
        this.context = context;
        this.list = list;

        // The cast requires the app's Application class to be GlobalVariables, otherwise
        // construction throws ClassCastException.
        gv =(GlobalVariables) context.getApplicationContext();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the queue this adapter created once it is detached, so queued requests are no
        // longer dispatched for a list that is gone.
        requestQueue.stop();
    }

    @Override
    public LiveChallengeListAdapter.challengesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveChallengeListAdapter.challengesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_challenge_single,parent,false));
    }

    @Override
    public void onBindViewHolder(LiveChallengeListAdapter.challengesViewHolder holder,final int position) {


        // Only a flag of exactly 1 shows the bonus badge, for example "10% Bonus".
        if(list.get(position).getIs_bonus() == 1)
        {
            holder.bonus.setText(list.get(position).getBonus_percentage()+"% Bonus");
            holder.bonus.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.bonus.setVisibility(View.GONE);
        }

        // A multi_entry of 0 means one team per user; any other value shows the team limit
        // instead, for example "6 Entries".
        if(list.get(position).getMulti_entry() == 0)
        {
            holder.entries.setText("Single Entry");

        }
        else
        {
            holder.entries.setText(list.get(position).getTeam_limit()  +" Entries");
        }

        // For "Amount" contests the share is derived with integer division, which truncates: 3
        // winners of 10 users gives 300/10 = "30% Winners", and 1 of 3 gives "33%". It requires
        // getMaximum_user() to be non-zero.
        if(list.get(position).getContest_type().equals("Amount"))
        {

            int winP=(list.get(position).getTotalwinners() * 100) / list.get(position).getMaximum_user();
            holder.percentageWinner.setText(winP+"% Winners");
        }
        else {
            holder.percentageWinner.setText(list.get(position).getWinning_percentage() + "% Winners");
        }

        // The first entry in the price cards is taken as the first prize; with no cards the whole
        // win amount stands in.
        if(list.get(position).getMatchpricecards().size() >0) {
            holder.firstprize.setText("\u20B9" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice()));
        }
        else
        {
            holder.firstprize.setText("\u20B9" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }

        holder.entryFee.setText("\u20B9" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));


        // Only the exact string "0" labels the contest as practice; any other value is formatted
        // as a rupee amount.
        if(list.get(position).getWin_amount().equals("0"))
        {
            holder.prizeAmount.setText("Net Practice");
        }
        else
        {
            holder.prizeAmount.setText("\u20B9" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }
        // For example, team name "Kings" with team number 2 shows "Kings - T2".
        holder.teamName.setText(session.getTeamName()+" - T" + list.get(position).getUserteamnumber());
        holder.points.setText(list.get(position).getUserpoints() + " Points");
        holder.rank.setText("#" + list.get(position).getUserrank());

        // Actual winnings take priority. Otherwise the row shows "In Winning Zone" while rank is
        // within the winner count, for example rank 5 of 10 winners. Rank 11 hides the label.
        if(list.get(position).getTotalwinning() != 0.0)
        {
            holder.winAmount.setVisibility(View.VISIBLE);
            holder.winAmount.setText("Won \u20B9" +list.get(position).getTotalwinning());

        }
        else
        {
            if(list.get(position).getUserrank() <= list.get(position).getTotalwinners()) {
                holder.winAmount.setVisibility(View.VISIBLE);
                holder.winAmount.setText("In Winning Zone");
            }
            else
            {
                holder.winAmount.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id goes into shared GlobalVariables before launch, while the whole item
                // travels as the "datum" extra. That extra requires ChallengesGetSet to be
                // Parcelable or Serializable.
                gv.setChallenge_id(list.get(position).getMatchchallengeid());
                context.startActivity(new Intent(context, LiveChallengeDetailsActivity.class).putExtra("datum", list.get(position)));
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every row view once per inflated layout so binding only sets text and visibility.
     */
    public class challengesViewHolder extends RecyclerView.ViewHolder {
        TextView prizeAmount,bonus,entryFee,firstprize,percentageWinner,confirmed,entries,teamName,winAmount,points,rank;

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
}
