/*
 * Binds each contest to a card showing its bonus, entry type, first prize and spot progress, plus
 * either an invite button or an entry-fee button and a collapsible list of the user's joined
 * teams. Tapping the fee on a contest the user has not joined calls MyTeams. MyTeams fetches the
 * user's teams for the match key held in the shared GlobalVariables, then opens team creation,
 * runs a balance check for a single free team, or opens team selection. Tapping the card stores
 * the challenge id in GlobalVariables and opens the contest details screen. The Volley queue built
 * in the constructor is handed to CommonFunctions.CheckBalance and stopped when the adapter leaves
 * its RecyclerView.
 */
package com.sp.force11.Adapter.OverFantasy;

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
import com.sp.force11.Activity.ChooseTeamActivity;
import com.sp.force11.Activity.CreateTeamActivity;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.OverFantasy.ChallengeOversDetailsActivity;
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

public class OverChallengeListAdapter extends RecyclerView.Adapter<OverChallengeListAdapter.challengesViewHolder> {

    Context context;
    ArrayList<ChallengesGetSet> list;
    /**
     * One queue per adapter, used only by the balance check in MyTeams and stopped in
     * onDetachedFromRecyclerView.
     */
    RequestQueue requestQueue;

    /**
     * Built once in the constructor and dismissed in both MyTeams callbacks, whether the request
     * succeeded or failed.
     */
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    UserSessionManager session;
    /**
     * Application-wide state that supplies the match key and team names and receives the chosen
     * challenge id.
     */
    GlobalVariables gv;

    public OverChallengeListAdapter(Context context, ArrayList<ChallengesGetSet> list) {
        this.context = context;
        this.list = list;
        // The cast requires the application object to be a GlobalVariables, otherwise the
        // constructor throws ClassCastException.
        gv = ((GlobalVariables) context.getApplicationContext());
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
    }

    @NonNull
    @Override
    public challengesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new challengesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull challengesViewHolder holder, int position) {
        // Only an is_bonus of exactly 1 shows the label; every other value hides it, so a recycled
        // row never keeps an earlier contest's bonus.
        if (list.get(position).getIs_bonus() == 1) {
            holder.bonus.setText(list.get(position).getBonus_percentage() + "% Bonus");
            holder.bonus.setVisibility(View.VISIBLE);
        } else {
            holder.bonus.setVisibility(View.GONE);
        }
        // A multi_entry of 0 means one team per user; otherwise a team_limit of "6" reads "6
        // Entries".
        if (list.get(position).getMulti_entry() == 0) {
            holder.entries.setText("Single Entry");
        } else {
            holder.entries.setText(list.get(position).getTeam_limit() + " Entries");
        }
        // The first price card gives the top prize when any exist; with no cards the whole win
        // amount is shown as the first prize.
        if (list.get(position).getMatchpricecards().size() > 0) {
            holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice()));
        } else {
            holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }
        // Amount contests have a fixed capacity: with a maximum of 100 and 40 joined, the bar sits
        // at 40 of 100 and reads "60 Spots left". Every other type sets max equal to progress, so
        // the bar shows full at the joined count.
        if (list.get(position).getContest_type().equals("Amount")) {
            holder.teamEnteredPB.setMax(list.get(position).getMaximum_user());
            holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
            holder.teamsLeft.setText((list.get(position).getMaximum_user() - list.get(position).getJoinedusers()) + " Spots left");
            holder.totalTeams.setText("Total " + list.get(position).getMaximum_user() + " Spots");
        } else {
            holder.teamEnteredPB.setMax(list.get(position).getJoinedusers());
            holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
            holder.teamsLeft.setText(list.get(position).getJoinedusers() + " Spots joined");
            holder.totalTeams.setText("Unlimited Spots");
        }

        // A selected contest is one already joined, so its fee button becomes an invite share
        // instead of a join action.
        if (list.get(position).isIsselected()) {
            holder.entryFee.setText("Invite");
        } else {
            holder.entryFee.setText("₹" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));
        }
        // The win amount is compared as the string "0", so a value formatted differently falls
        // through to the prize branch.
        if (list.get(position).getWin_amount().equals("0")) {
            holder.prizeAmount.setText("Net Practice");
        } else {
            holder.prizeAmount.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }
        holder.entryFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isIsselected()) {
                    // Each placeholder in the share template is replaced with the session's team
                    // name, the two team names from gv, the app name and this contest's refer
                    // code.
                    String shareBody = Constant.contestShareMessage
                            .replace("%TeamName%", session.getTeamName())
                            .replace("%Team1%", gv.getTeam1_name())
                            .replace("%Team2%", gv.getTeam2_name())
                            .replace("%AppName%", context.getString(R.string.app_name))
                            .replace("%inviteCode%", list.get(position).getRefercode());

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } else {
                    // Offline, a Flashbar action calls MyTeams directly when tapped, without
                    // checking the connection again.
                    if (cd.isConnectingToInternet()) {
                        // The team_limit string is parsed to the number of teams the user may
                        // enter into this contest.
                        MyTeams(list.get(position).getMatchchallengeid(), Integer.parseInt(list.get(position).getTeam_limit()));
                    } else {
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

        // A header with the joined-team count is shown, and its nested list starts collapsed with
        // a down arrow; every bind resets it to that state.
        if (list.get(position).getUserTeams() != null && list.get(position).getUserTeams().size() > 0) {
            holder.teamCountLL.setVisibility(View.VISIBLE);
            holder.teamCountRV.setLayoutManager(new LinearLayoutManager(context));
            holder.teamCountRV.setVisibility(View.GONE);
            holder.showRV.setImageDrawable(context.getDrawable(R.drawable.ic_down));
            holder.teamCountRV.setAdapter(new joinedTeamOverContestAdapter(context, list.get(position).getUserTeams()));
            holder.teamCount.setText("Joined with " + list.get(position).getUserTeams().size() + " Teams");
            // A one-element array lets the anonymous listener change the flag, because captured
            // locals must be effectively final. A new flag is made on each bind, so it starts at
            // false again whenever the row is rebound.
            boolean[] shown = new boolean[1];
            shown[0] = false;
            holder.teamCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shown[0]) {
                        holder.showRV.setImageDrawable(context.getDrawable(R.drawable.ic_down));
                        shown[0] = false;
                        holder.teamCountRV.setVisibility(View.GONE);
                    } else {
                        holder.showRV.setImageDrawable(context.getDrawable(R.drawable.ic_up));
                        shown[0] = true;
                        holder.teamCountRV.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            holder.teamCountLL.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The challenge id is set globally before the details screen opens, and the
                // contest object itself travels as the "datum" extra.
                gv.setChallenge_id(list.get(position).getMatchchallengeid());
                context.startActivity(new Intent(context, ChallengeOversDetailsActivity.class).putExtra("datum", list.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Called when the list gets another adapter, e.g. on a refresh: this one's queue is done with. */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        requestQueue.stop();
    }

    /**
     * Fetches the user's teams for the current match and the given challenge through Retrofit,
     * then routes the user by how many of those teams are not yet in this contest. max_teams is
     * the contest's team limit. A non-200 status other than 401, an exception while reading the
     * body, or a network failure each offers a retry that calls MyTeams again with the same
     * arguments.
     */
    void MyTeams(final String challenge_id, final int max_teams) {
        final String TAG = "ChallengeAdapter";
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<TeamsGetSet> call = apiInterface.getMyTeams(session.getUserAuth(), gv.getMatch_key(), challenge_id);
        call.enqueue(new Callback<TeamsGetSet>() {
            @Override
            public void onResponse(@NotNull Call<TeamsGetSet> call, @NotNull Response<TeamsGetSet> response) {
                progressDialog.dismiss();
                try {
                    if (response.code() == 200) {
                        ArrayList<TeamsGetSet> teamList = response.body().getData();
                        SportsData sportsData = response.body().getSport_category();
                        // count tallies free teams and teamid keeps the id of the last free team
                        // seen, while joined tallies teams already in the contest. For example,
                        // with teams A (joined), B and C, count is 2, joined is 1 and teamid is
                        // C's.
                        int count = 0, joined = 0;
                        String teamid = "";
                        for (TeamsGetSet teamsGetSet : teamList) {
                            if (!teamsGetSet.isSelected()) {
                                count++;
                                teamid = teamsGetSet.getJointeamid();
                            } else {
                                joined++;
                            }
                        }
                        // With a limit of 6 and 1 team joined, canJoin is 5; only
                        // ChooseTeamActivity receives it.
                        int canJoin = max_teams - joined;

                        // With no free team, team creation opens numbered one past all existing
                        // teams, joined ones included. Exactly one free team goes straight to the
                        // balance check with its id. With two or more, the user picks.
                        if (count == 0) {
                            context.startActivity(new Intent(context, CreateTeamActivity.class)
                                    .putExtra("teamNumber", teamList.size() + 1)
                                    .putExtra("challenge_id", challenge_id));
                        } else if (count == 1) {
                            CommonFunctions.CheckBalance(context, challenge_id, teamid, requestQueue, session, TAG, false);
                        } else {
                            context.startActivity(new Intent(context, ChooseTeamActivity.class)
                                    .putExtra("challenge_id", challenge_id)
                                    .putParcelableArrayListExtra("teams", teamList)
                                    .putExtra("sportsData", sportsData)
                                    .putExtra("maxTeams", canJoin));
                        }
                    } else if (response.code() == 401) {
                        // A 401 ends the session: the user is logged out, login opens and every
                        // activity in the task is finished. The cast requires this adapter's
                        // context to be an Activity.
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        // Any other status keeps the user on this list and offers a retry.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyTeams(challenge_id, max_teams);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A null body or any failure while reading the response lands here and offers
                    // the same retry as a bad status.
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyTeams(challenge_id, max_teams);
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NotNull Call<TeamsGetSet> call, @NotNull Throwable t) {
                // Reached when the request never got a response, for example on a network or
                // parsing error inside Retrofit.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyTeams(challenge_id, max_teams);
                    }
                });
            }
        });
    }

    /**
     * Looks up the card's views once, so each bind only sets their content.
     */
    public class challengesViewHolder extends RecyclerView.ViewHolder {
        TextView prizeAmount, bonus, entryFee, teamsLeft, totalTeams, firstprize, percentageWinner, confirmed, entries, teamCount;
        ProgressBar teamEnteredPB;
        LinearLayout teamCountLL;
        RecyclerView teamCountRV;
        ImageView showRV;

        public challengesViewHolder(@NonNull View v) {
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
}
