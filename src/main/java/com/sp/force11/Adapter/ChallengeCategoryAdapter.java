/*
 * Shows a mixed challenge list in a RecyclerView: entries whose type is "category" become header
 * rows, and every other entry becomes a contest card with prize, bonus, entries, spots and winner
 * figures. Tapping a card stores the challenge id in the shared GlobalVariables and opens the
 * details screen. Tapping the entry-fee button either shares an invite, when the contest is
 * already selected, or calls MyTeams. MyTeams fetches the user's teams for the current match and,
 * by how many are still free, opens team creation, runs a balance check, or opens team selection.
 * The session, progress dialog and Volley queue are created once in the constructor and shared by
 * every bind and request.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class ChallengeCategoryAdapter extends RecyclerView.Adapter<ChallengeCategoryAdapter.CategoryViewHolder> {

    String TAG = ChallengeCategoryAdapter.class.getSimpleName();
    /**
     * These view-type codes link getItemViewType, onCreateViewHolder and onBindViewHolder, so all
     * three must agree on them.
     */
    int TYPE_CATEGORY = 0;
    int TYPE_CONTEST = 1;
    Context context;
    ArrayList<ChallengesGetSet> list;
    GlobalVariables gv;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    public ChallengeCategoryAdapter(Context context, ArrayList<ChallengesGetSet> list) {
        this.context = context;
        this.list = list;
        // The application context is cast, so the app's Application class must be GlobalVariables
        // or construction throws ClassCastException.
        gv = (GlobalVariables) context.getApplicationContext();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        // A single dialog serves every MyTeams call. It is shown when a request starts and
        // dismissed in both onResponse and onFailure.
        progressDialog = AppUtils.getProgressDialog(context);
        // This queue is used only to hand to CommonFunctions.CheckBalance when exactly one team is
        // free.
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "category" gives a header; any other type string is bound as a
        // contest.
        if(list.get(position).getType().equals("category")) {
            return TYPE_CATEGORY;
        }
        else {
            return TYPE_CONTEST;
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CATEGORY) {
            // Each layout is paired with its holder subclass, because onBindViewHolder casts the
            // holder based on the same view type.
            return new CategoryViewHolder_category(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_category, parent, false));
        }
        else {
            return new CategoryViewHolder_contest(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_single, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder_main, int position) {
        if (holder_main.getItemViewType() == TYPE_CATEGORY) {
            CategoryViewHolder_category holder = (CategoryViewHolder_category) holder_main;
            holder.title.setText(list.get(position).getCatname());
        } else {
            CategoryViewHolder_contest holder = (CategoryViewHolder_contest) holder_main;

            // The bonus label appears only when is_bonus is exactly 1. Any other value hides it,
            // for example 40 and 1 gives "40% Bonus".
            if(list.get(position).getIs_bonus() == 1) {
                holder.bonus.setText(list.get(position).getBonus_percentage()+"% Bonus");
                holder.bonus.setVisibility(View.VISIBLE);
            } else {
                holder.bonus.setVisibility(View.GONE);
            }

            // A multi_entry of 0 means one team per user. Otherwise the team limit is shown, such
            // as "6 Entries".
            if(list.get(position).getMulti_entry() == 0) {
                holder.entries.setText("Single Entry");
            } else {
                holder.entries.setText(list.get(position).getTeam_limit()+" Entries");
            }

            // The first price card gives the top prize. With no price cards, the whole win amount
            // is shown instead.
            if(list.get(position).getMatchpricecards().size() > 0) {
                holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice()));
            } else {
                holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
            }

            // "Amount" contests have fixed capacity. With 100 maximum users and 40 joined, the bar
            // reads 40 of 100 and the text shows "60 Spots left" and "Total 100 Spots". A maximum
            // of 0 makes winP Infinity or NaN.
            if(list.get(position).getContest_type().equals("Amount")) {
                holder.teamEnteredPB.setMax(list.get(position).getMaximum_user());
                holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());

                holder.teamsLeft.setText((list.get(position).getMaximum_user() - list.get(position).getJoinedusers() +" Spots left"));
                holder.totalTeams.setText("Total " +list.get(position).getMaximum_user() + " Spots");

                // For example, 25 winners out of 100 spots gives winP 25.0, shown as "25.0%
                // Winners"; 3 of 7 shows "42.9% Winners".
                double winP = (list.get(position).getTotalwinners() *100.0) / list.get(position).getMaximum_user();
                // Multiplying by 10, rounding to a long and dividing by 10.0 keeps one decimal
                // place.
                holder.percentageWinner.setText(Math.round(winP * 10) / 10.0 + "% Winners");

            } else {
                // Other contest types have no cap. The bar's max and progress are both the joined
                // count, and the winner percentage comes straight from the server's
                // winning_percentage.
                holder.teamEnteredPB.setMax(list.get(position).getJoinedusers());
                holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());

                holder.teamsLeft.setText((list.get(position).getJoinedusers() +" Spots joined"));
                holder.totalTeams.setText("Unlimited Spots");

                holder.percentageWinner.setText(list.get(position).getWinning_percentage() + "% Winners");
            }

            // A selected contest turns the fee button into an invite action, which matches the
            // branch in its click listener.
            if(list.get(position).isIsselected()) {
                holder.entryFee.setText("Invite");
            } else {
                holder.entryFee.setText("₹" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));
            }

            // Only the exact string "0" counts as a free practice contest, and any other value is
            // formatted as a prize.
            if(list.get(position).getWin_amount().equals("0")) {
                holder.prizeAmount.setText("Net Practice");
            } else {
                holder.prizeAmount.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
            }

            AppUtils.showLog(TAG, String.valueOf(list.get(position).getTotalwinners()));
            AppUtils.showLog(TAG, String.valueOf(list.get(position).getMaximum_user()));

            // The listener captures the bind-time position and reads the list at that index when
            // tapped.
            holder.entryFee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each placeholder in the share template is replaced in turn. The team names
                    // come from GlobalVariables, so they must be set before the user taps.
                    if(list.get(position).isIsselected()) {
                        // Already joined: share an invite for this contest
                        String shareBody = Constant.contestShareMessage.replace("%TeamName%",session.getTeamName())
                                .replace("%Team1%",gv.getTeam1_name())
                                .replace("%Team2%", gv.getTeam2_name())
                                .replace("%AppName%",context.getString(R.string.app_name))
                                .replace("%inviteCode%", list.get(position).getRefercode());
                        // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app
                        // that can share text.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    } else {
                        if(cd.isConnectingToInternet()){
                            // team_limit must parse as an integer, or parseInt throws
                            // NumberFormatException before any request is sent.
                            MyTeams(list.get(position).getMatchchallengeid(), Integer.parseInt(list.get(position).getTeam_limit()));
                        } else {
                            // The flashbar action calls MyTeams again without checking
                            // connectivity first; a failed request then falls back to the retry
                            // dialog.
                            AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                                @Override
                                public void onActionTapped(@NonNull Flashbar flashbar) {
                                    MyTeams(list.get(position).getMatchchallengeid(), Integer.parseInt(list.get(position).getTeam_limit()));
                                }
                            });
                        }
                    }
                }
            });


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is stored globally before the details screen opens, and the whole
                    // entry is passed as the "datum" extra.
                    gv.setChallenge_id(list.get(position).getMatchchallengeid());
                    context.startActivity(new Intent(context, ChallengeDetailsActivity.class).putExtra("datum", list.get(position)));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Header holder; it binds only the category name.
     */
    class CategoryViewHolder_category extends CategoryViewHolder {
        TextView title;

        public CategoryViewHolder_category(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * A common base type lets one adapter return both header and contest holders from
     * onCreateViewHolder.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Contest-card holder; every view is looked up once here, so binding does no view searches.
     */
    class CategoryViewHolder_contest extends CategoryViewHolder {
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

        public CategoryViewHolder_contest(View v) {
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
        }
    }

    /**
     * Requests the user's teams for the match key held in GlobalVariables and for this challenge.
     * max_teams is the contest's team limit and is used to work out how many more teams can join.
     */
    void MyTeams(String challenge_id, int max_teams) {
        // This local tag replaces the adapter's TAG field for every log line in this method.
        String TAG = "ChallengeAdapter";
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<TeamsGetSet> call = apiInterface.getMyTeams(session.getUserAuth(), gv.getMatch_key(), challenge_id);
        call.enqueue(new Callback<TeamsGetSet>() {
            @Override
            public void onResponse(@NotNull Call<TeamsGetSet> call, @NotNull Response<TeamsGetSet> response) {
                progressDialog.dismiss();
                try {
                    if(response.code() == 200) {
                        // A null body or data list throws here, and the catch below turns that
                        // into the retry dialog.
                        ArrayList<TeamsGetSet> teamList = response.body().getData();
                        SportsData sportsData = response.body().getSport_category();
                        int count = 0, joined = 0;
                        String teamid = "";
                        // Unselected teams are free to join and selected ones are already in.
                        // teamid keeps the id of the last free team found. For example, 3 teams
                        // with 1 selected gives count 2 and joined 1.
                        for (TeamsGetSet team : teamList) {
                            if (!team.isSelected()) {
                                count++;
                                teamid = team.getJointeamid();
                            }
                            else {
                                joined++;
                            }
                        }

                        // For example, a team limit of 5 with 1 joined leaves canJoin 4, which is
                        // passed to the selection screen.
                        int canJoin = max_teams - joined;

                        AppUtils.showLog(TAG, "Max Teams : " + max_teams);
                        AppUtils.showLog(TAG, "joined : " + joined);
                        AppUtils.showLog(TAG, "Can Join : " + canJoin);

                        // With no free team, a new one is created and numbered after the existing
                        // ones. Two teams, both joined, give teamNumber 3.
                        if (count == 0) {
                            context.startActivity(new Intent(context, CreateTeamActivity.class).putExtra("teamNumber", teamList.size() + 1).putExtra("challenge_id", challenge_id));
                        } else if (count == 1) {
                            CommonFunctions.CheckBalance(context, challenge_id, teamid, requestQueue, session, TAG, false);
                        }
                        else {
                            // With two or more free teams, the full list, including joined teams,
                            // goes to the chooser along with the sport data and canJoin.
                            context.startActivity(new Intent(context, ChooseTeamActivity.class).putExtra("challenge_id", challenge_id).putParcelableArrayListExtra("teams", teamList).putExtra("sportsData", sportsData).putExtra("maxTeams", canJoin));
                        }
                    }
                    else if(response.code() == 401) {
                        // A 401 ends the session and opens login. finishAffinity needs the context
                        // to be an Activity, or the cast throws.
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity)context).finishAffinity();
                    } else {
                        // Any other status offers a retry that repeats the same request with the
                        // same arguments.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyTeams(challenge_id, max_teams);
                            }
                        });
                    }
                } catch (Exception E) {
                    // Parsing or handling errors are logged and then offered the same retry as an
                    // unexpected status code.
                    AppUtils.showLog(TAG, E.getMessage());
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
                // The dialog is dismissed before logging and showing the retry, so a failed call
                // never leaves it on screen.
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
}
