/*
 * Binds contest entries into RecyclerView rows that show prize, entry fee, spots, winner share and
 * the user's joined teams. Tapping a row stores the contest id in the application-wide
 * GlobalVariables and opens ChallengeDetailsActivity with the entry. Tapping the fee button either
 * shares an invite text or calls MyTeams, which fetches the user's teams for that contest through
 * Retrofit. MyTeams then opens team creation, runs a balance check or opens a team chooser,
 * depending on how many teams are still free. Both the GlobalVariables cast and the Activity cast
 * on a 401 reply need a matching Context.
 */
package com.sp.force11.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.ChallengeDetailsActivity;
import com.sp.force11.Activity.ChooseTeamActivity;
import com.sp.force11.Activity.CreateTeamActivity;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.Pojo.SportsData;
import com.sp.force11.Pojo.TeamsGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeListAdapter extends RecyclerView.Adapter<ChallengeListAdapter.challengesViewHolder> {
    /**
     * State shared by every row: the session supplies auth and team name, the progress dialog
     * covers the MyTeams call, and the Volley queue is only handed on to
     * CommonFunctions.CheckBalance.
     */
    Context context;
    ArrayList<ChallengesGetSet> list;
    GlobalVariables gv;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    public ChallengeListAdapter(Context context, ArrayList<ChallengesGetSet> list)
    {
        this.context = context;
        this.list = list;
        // The application object is cast, so the app's Application class must be GlobalVariables
        // or construction throws ClassCastException.
        gv = (GlobalVariables)context.getApplicationContext();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
    }
    @NonNull
    @Override
    public challengesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChallengeListAdapter.challengesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_single,parent,false));
    }
    @Override
    public void onBindViewHolder(@NonNull ChallengeListAdapter.challengesViewHolder holder, int position) {
        // The bonus label shows only when is_bonus is exactly 1; the GONE branch stops a recycled
        // row from keeping an earlier bonus.
        if(list.get(position).getIs_bonus() == 1)
        {
            holder.bonus.setText(list.get(position).getBonus_percentage() + "% Bonus");
            holder.bonus.setVisibility(View.VISIBLE);
        }
        else{
            holder.bonus.setVisibility(View.GONE);
        }
        // A multi_entry of 0 means one team per user; any other value shows team_limit, e.g. "6
        // Entries".
        if(list.get(position).getMulti_entry() == 0)
        {
            holder.entries.setText("Single Entry");
        }
        else{
            holder.entries.setText(list.get(position).getTeam_limit() + " Entries");
        }
        // The first prize is the price on the first prize card when any cards exist, otherwise the
        // whole win amount; getMatchpricecards() must not return null here.
        if (list.get(position).getMatchpricecards().size() > 0) {
            holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice()));
        } else {
            holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }
        // "Amount" contests have a fixed cap, so the bar is joined over maximum: 40 joined of 100
        // gives a 40/100 bar and "60 Spots left".
        if (list.get(position).getContest_type().equals("Amount")) {
            holder.teamEnteredPB.setMax(list.get(position).getMaximum_user());
            holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
            holder.teamsLeft.setText((list.get(position).getMaximum_user() - list.get(position).getJoinedusers()) + " Spots left");
            holder.totalTeams.setText("Total " + list.get(position).getMaximum_user() + " Spots");
            // The division runs in double, so 3 winners of 7 spots gives 300.0 / 7 and keeps the
            // fraction, shown to one place as "42.9% Winners".
            double winP = list.get(position).getTotalwinners() * 100.0 / list.get(position).getMaximum_user();
            holder.percentageWinner.setText(Math.round(winP * 10) / 10.0 + "% Winners");

        } else {
            // Uncapped contests set max equal to progress, so the bar is always drawn full and the
            // text counts joined spots instead of spots left.
            holder.teamEnteredPB.setMax(list.get(position).getJoinedusers());
            holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
            holder.teamsLeft.setText(list.get(position).getJoinedusers() + " Spots joined");
            holder.totalTeams.setText("Unlimited Spots");
            holder.percentageWinner.setText(list.get(position).getWinning_percentage() + "% Winners");
        }
       // A selected entry turns the fee button into an invite action; the click handler below
       // checks the same flag.
       if(list.get(position).isIsselected())
       {
           holder.entryFee.setText("Invite");
       }
       else{
           holder.entryFee.setText("₹" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));
       }
       // Compared as a string, so only a win amount of exactly "0" is labelled as practice.
       if(list.get(position).getWin_amount().equals("0"))
       {
           holder.prizeAmount.setText("Net Practice");
       }
       else{
           holder.prizeAmount.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
       }
        // The listener reads the entry at the position captured when the row was bound.
        holder.entryFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isIsselected()) {
                    // Each placeholder in the share template is replaced by the session's team
                    // name, the two global team names, the app name and the contest's refer code.
                    String shareBody = Constant.contestShareMessage;
                    shareBody = shareBody.replace("%TeamName%", session.getTeamName());
                    shareBody = shareBody.replace("%Team1%", gv.getTeam1_name());
                    shareBody = shareBody.replace("%Team2%", gv.getTeam2_name());
                    shareBody = shareBody.replace("%AppName%", context.getString(R.string.app_name));
                    shareBody = shareBody.replace("%inviteCode%", list.get(position).getRefercode());
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } else {
                    // team_limit is held as a String and is parsed to int to give MyTeams its
                    // per-user team cap.
                    if (cd.isConnectingToInternet()) {
                        MyTeams(list.get(position).getMatchchallengeid(), Integer.parseInt(list.get(position).getTeam_limit()));
                    } else {
                        // Offline, an error bar is shown whose action calls MyTeams directly,
                        // without checking the connection again.
                        AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(@NotNull Flashbar flashbar) {
                                MyTeams(list.get(position).getMatchchallengeid(), Integer.parseInt(list.get(position).getTeam_limit()));

                            }
                        });
                    }
                }
            }
        });
        // A null or empty team list hides the whole joined-teams section.
        if(list.get(position).getUserTeams() != null && list.get(position).getUserTeams().size() > 0)
        {
            holder.teamCountLL.setVisibility(View.VISIBLE);
            // The nested list gets a fresh layout manager and adapter on every bind and starts
            // collapsed.
            holder.teamCountRV.setLayoutManager(new LinearLayoutManager(context));
            holder.teamCountRV.setVisibility(View.GONE);
            holder.teamCountRV.setAdapter(new joinedTeamContestAdapter(context,list.get(position).getUserTeams()));
            // Singular or plural wording: one team gives "Joined with 1 Team", three give "Joined
            // with 3 Teams".
            if(list.get(position).getUserTeams().size() == 1)
            {
                holder.teamCount.setText("Joined with " + list.get(position).getUserTeams().size() + " Team");
            }
            else{
                holder.teamCount.setText("Joined with " + list.get(position).getUserTeams().size() + " Teams");
            }
            // A one-element array lets the anonymous listener change the captured flag; it
            // restarts at false on each bind, matching the GONE set above.
            final boolean[] shown = {false};
            holder.teamCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag, the arrow icon and the nested list's visibility
                    // together.
                    if(shown[0])
                    {
                            holder.showRV.setImageDrawable(context.getDrawable(R.drawable.ic_down));
                            shown[0] = false;
                        holder.teamCountRV.setVisibility(View.GONE);
                    }
                    else{
                        holder.showRV.setImageDrawable(context.getDrawable(R.drawable.ic_up));
                        shown[0] = true;
                        holder.teamCountRV.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        else{
            holder.teamCountLL.setVisibility(View.GONE);
        }
        // putExtra accepts the entry itself, so ChallengesGetSet is Parcelable or Serializable;
        // the contest id is also stored globally first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.setChallenge_id(list.get(position).getMatchchallengeid());
                context.startActivity(new Intent(context,ChallengeDetailsActivity.class).putExtra("datum",list.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Looks up each child view once when the row is created so that binding only sets values.
     */
    public class challengesViewHolder extends RecyclerView.ViewHolder
    {
        TextView prizeAmount;
        TextView bonus;
        TextView entryFee;
        TextView teamsLeft;
        TextView totalTeams;
        TextView firstprize;
        TextView percentageWinner;
        ProgressBar teamEnteredPB;
        TextView confirmed;
        TextView entries;
        LinearLayout teamCountLL;
        ImageView showRV;
        TextView teamCount;
        RecyclerView teamCountRV;
        public challengesViewHolder(View v)
        {
            super(v);
            prizeAmount = v.findViewById(R.id.prizeAmount);
            bonus = v.findViewById(R.id.bonus);
            entryFee = v.findViewById(R.id.entryFee);
            teamsLeft = v.findViewById(R.id.teamsLeft);
            totalTeams = v.findViewById(R.id.totalTeams);
            firstprize = v.findViewById(R.id.firstprize);
            percentageWinner = v.findViewById(R.id.percentageWinner);
            teamEnteredPB = v.findViewById(R.id.teamEnteredPB);
            confirmed = v.findViewById(R.id.confirmed);
            entries = v.findViewById(R.id.entries);
            teamCountLL = v.findViewById(R.id.teamCountLL);
            showRV = v.findViewById(R.id.showRV);
            teamCount = v.findViewById(R.id.teamCount);
            teamCountRV = v.findViewById(R.id.teamCountRV);
        }
    }
    /**
     * Shows the progress dialog, then asynchronously asks for the user's teams using the session
     * auth, the global match key and the contest id. Retrofit delivers the callback on the main
     * thread, and both callbacks dismiss the dialog before doing anything else.
     */
    void MyTeams(final String challenge_id, final int max_teams)
    {
        final String TAG = "ChallengeAdapter";
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<TeamsGetSet> call = apiInterface.getMyTeams(session.getUserAuth(),gv.getMatch_key(),challenge_id);
        call.enqueue(new Callback<TeamsGetSet>() {
            @Override
            public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
                progressDialog.dismiss();
                try{
                    if(response.code() == 200)
                    {
                        ArrayList<TeamsGetSet> teamList = response.body().getData();
                        SportsData sportsData = response.body().getSport_category();
                        int count = 0;
                        String teamid = "";
                        int joined = 0;
                        // Selected teams count as already joined; for the others, count holds how
                        // many there are and teamid ends as the id of the last one.
                        for(TeamsGetSet team : teamList)
                        {
                            if(!team.isSelected())
                            {
                                count++;
                                teamid = team.getJointeamid();
                            }
                            else{
                                joined++;
                            }
                        }
                        // Remaining slots for the chooser: a limit of 5 with 2 teams joined gives
                        // 3.
                        int canJoin = max_teams - joined;
                        // With no free team the user creates one, numbered after all existing
                        // teams (2 teams gives team 3); exactly one free team goes straight to the
                        // balance check; two or more open the chooser.
                        if(count == 0)
                        {
                            context.startActivity(new Intent(context, CreateTeamActivity.class).putExtra("teamNumber",teamList.size() + 1).putExtra("challenge_id",challenge_id));
                        }
                        else if(count == 1){
                            CommonFunctions.CheckBalance(context,challenge_id,teamid,requestQueue,session,TAG,false);
                        }
                        else{
                            Intent intent = new Intent(context, ChooseTeamActivity.class);
                            intent.putExtra("challenge_id",challenge_id);
                            intent.putParcelableArrayListExtra("teams",teamList);
                            intent.putExtra("sportsData",sportsData);
                            intent.putExtra("maxTeams",canJoin);
                            context.startActivity(intent);
                        }
                    }
                    else if (response.code() == 401) {
                        // On 401 the session is cleared and login opened; finishAffinity needs the
                        // context to be an Activity, and it clears that activity's task.
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        context.startActivity(new Intent(context,LoginActivity.class));
                        ((Activity)context).finishAffinity();
                    } else {
                        // Any other status code offers a retry that reruns MyTeams with the same
                        // contest and cap.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyTeams(challenge_id,max_teams);
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // Exceptions raised while handling the reply, such as a null body, are logged
                    // and get the same retry.
                    AppUtils.showLog(TAG,e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyTeams(challenge_id,max_teams);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                // Network failures log both the message and the full throwable, then offer the
                // retry.
                progressDialog.dismiss();
                AppUtils.showLog(TAG,t.getMessage());
                AppUtils.showLog(TAG,t.toString());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyTeams(challenge_id,max_teams);
                    }
                });
            }
        });
    }
}
