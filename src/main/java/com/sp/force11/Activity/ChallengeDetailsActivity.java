/*
 * Shows a single contest of the current match and lets the user join it or invite others to it.
 * The contest arrives in the launching intent under "datum" and is held in data. Match-wide values
 * (team names, start time, match key) come from the GlobalVariables application object. LoadData
 * fills the header figures from data and builds two tabs, a prize breakdown and a leaderboard.
 * Tapping the entry-fee button either shares an invite text or calls MyTeams. MyTeams fetches the
 * user's teams through Retrofit and, depending on how many are still free, opens team creation, a
 * balance check or a team chooser.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Fragment.LeaderboardUpcomingFragment;
import com.sp.force11.Fragment.PriceCardFragment;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeDetailsActivity extends AppCompatActivity {
    TextView team1Name, team2Name, timeLeft,percentageWinner;
    TabLayout tab_layout;
    ViewPager viewPager;
    String TAG = this.getClass().getSimpleName();
    Dialog progressDialog;
    ConnectionDetector cd;
    RequestQueue requestQueue;
    UserSessionManager session;
    GlobalVariables gv;
    /**
     * The contest on screen, set once in onCreate; LoadData, the entry-fee listener and
     * SectionPagerAdapter.getItem all read it.
     */
    ChallengesGetSet data;
    TextView prizeAmount, bonus, entryFee,totalTeams,entries;
    /**
     * Static, so each new instance overwrites it in onCreate and it points at the views of the
     * most recently created screen.
     */
    public static TextView teamsLeft;
    TextView firstprize;
    public static ProgressBar  teamEnteredPB;
    TextView confirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_details);
        // The caller must put the contest under "datum"; LoadData dereferences data without a null
        // check.
        data = getIntent().getParcelableExtra("datum");
        cd = new ConnectionDetector(getApplicationContext());
        // The cast requires the application object to be a GlobalVariables, or it throws
        // ClassCastException.
        gv = (GlobalVariables) getApplicationContext();
        // Not used for requests in this class; MyTeams passes it on to
        // CommonFunctions.CheckBalance.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        // Built once and reused: MyTeams shows it before each request, and each callback dismisses
        // it.
        progressDialog = AppUtils.getProgressDialog(ChallengeDetailsActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunctions.ForWallet(ChallengeDetailsActivity.this);
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);
        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());


        AppUtils.setCountDownTimer(ChallengeDetailsActivity.this, gv.getMatch_time(), timeLeft);

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        prizeAmount = findViewById(R.id.prizeAmount);
        bonus = findViewById(R.id.bonus);
        entryFee = findViewById(R.id.entryFee);
        teamsLeft = findViewById(R.id.teamsLeft);
        totalTeams = findViewById(R.id.totalTeams);

          firstprize = findViewById(R.id.firstprize);

        percentageWinner = findViewById(R.id.percentageWinner);
        teamEnteredPB = findViewById(R.id.teamEnteredPB);
        confirmed = findViewById(R.id.confirmed);
        entries = findViewById(R.id.entries);




        // Runs after every findViewById above, because LoadData writes into these views and
        // attaches the pager adapter.
        LoadData();
    }

    /**
     * Copies the contest fields into the header, wires the entry-fee button and sets up the two
     * tabs.
     */
    void LoadData() {
        // Only the value 1 shows the badge; for example, bonus_percentage 10 gives "10% Bonus".
        // Any other value hides it.
        if(data.getIs_bonus() == 1) {
            bonus.setText(data.getBonus_percentage()+"% Bonus");
            bonus.setVisibility(View.VISIBLE);
        }
        else {
            bonus.setVisibility(View.GONE);
        }

        // A multi_entry of 0 means one team per user; otherwise team_limit is shown as is, e.g.
        // "5" gives "5 Entries".
        if (data.getMulti_entry()== 0) {
            entries.setText("Single Entry");
        }
        else {
            entries.setText(data.getTeam_limit()+" Entries");
        }

        // The first price card is taken as the top prize. With no price cards, the whole
        // win_amount is shown instead.
        if (data.getMatchpricecards().size() > 0) {
            firstprize.setText("₹"+AppUtils.StringifyNumber(data.getMatchpricecards().get(0).getPrice()));
        }
        else {
            firstprize.setText("₹"+ AppUtils.StringifyNumber(data.getWin_amount()));
        }

        // "Amount" contests have a fixed size. For example, maximum_user 100 and joinedusers 37
        // give a bar at 37 of 100, "63 Spots left" and "Total 100 Spots".
        if (data.getContest_type().equals("Amount")) {
            teamEnteredPB.setMax(data.getMaximum_user());
            teamEnteredPB.setProgress(data.getJoinedusers());
            // The subtraction binds before the string concatenation, so the number of open spots
            // is printed, not two numbers side by side.
            teamsLeft.setText(data.getMaximum_user() - data.getJoinedusers() + " Spots left");
            totalTeams.setText("Total "+data.getMaximum_user()+" Spots");

            // The division runs in double, so the fraction is kept. For example, 3 winners over
            // 7 spots gives 300.0 / 7 = 42.857..., shown as "42.9% Winners".
            double winP = (data.getTotalwinners() * 100.0) / data.getMaximum_user();
            // Math.round gives a long, and dividing by 10.0 leaves one decimal; a whole result
            // such as 50 prints as "50.0% Winners".
            percentageWinner.setText(Math.round(winP * 10) / 10.0 + "% Winners");
        }
        else {
            // Max equals progress, so the bar is drawn full. The winner share comes from the
            // server's winning_percentage rather than being computed.
            teamEnteredPB.setMax(data.getJoinedusers());
            teamEnteredPB.setProgress(data.getJoinedusers());
            teamsLeft.setText( data.getJoinedusers()+ " Spots joined");
            totalTeams.setText("Unlimited Spots");
            percentageWinner.setText(data.getWinning_percentage() + "% Winners");
        }


        // For a contest the user has already selected, the button turns into an invite. The
        // listener checks the same flag again at tap time.
        if (data.isIsselected()) {
            entryFee.setText("Invite");
        }
        else {
            entryFee.setText("₹" + AppUtils.StringifyNumber(data.getEntryfee()));
        }

        // Only the exact string "0" marks a practice contest; any other text is shown as a rupee
        // amount.
        if (data.getWin_amount().equals("0")) {
            prizeAmount.setText("Net Practice");
        }
        else {
            prizeAmount.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount()));
        }


        entryFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isIsselected()) {
                    // Each replace swaps every occurrence of its placeholder in the template,
                    // using the user's team name, both match teams, the app name and the contest's
                    // referral code.
                    String shareBody = Constant.contestShareMessage.replace("%TeamName%", session.getTeamName())
                                            .replace("%Team1%", gv.getTeam1_name())
                                            .replace("%Team2%", gv.getTeam2_name())
                                            .replace("%AppName%", getString(R.string.app_name))
                                            .replace("%inviteCode%", data.getRefercode());
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
                else {
                    if (cd.isConnectingToInternet()) {
                        // team_limit is stored as a string and parsed here into max_teams. MyTeams
                        // uses max_teams to work out how many more teams may join.
                        MyTeams(data.getMatchchallengeid(), Integer.parseInt(data.getTeam_limit()));
                    }
                    else {
                        // When offline, tapping the error's action calls MyTeams directly.
                        AppUtils.showError_withAction(ChallengeDetailsActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(Flashbar flashbar) {
                                MyTeams(data.getMatchchallengeid(), Integer.parseInt(data.getTeam_limit()));
                            }
                        });
                    }
                }
            }
        });

        // Set here rather than in onCreate, so the adapter is only created after data has been
        // read; getItem reads data.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewPager);


    }


    /**
     * Asks the server for the user's teams in this match and contest, then routes the user by how
     * many of those teams are not yet in the contest. Each failure path offers a retry that calls
     * MyTeams again with the same arguments.
     */
    void MyTeams(final String challenge_id, final int max_teams) {
        // Shadows the field, so log lines from this method carry "ChallengeAdapter".
        final String TAG = "ChallengeAdapter";
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<TeamsGetSet> call = apiInterface.getMyTeams(session.getUserAuth(), gv.getMatch_key(), challenge_id);
        call.enqueue(new Callback<TeamsGetSet>() {
            @Override
            public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
                progressDialog.dismiss();
                try {
                        if (response.code() == 200) {
                            ArrayList<TeamsGetSet> pastMatches = new ArrayList<>();
                            ArrayList<TeamsGetSet> teamList = response.body().getData();
                            SportsData sportsData = response.body().getSport_category();
                            int count  = 0,joined = 0;
                            String teamid = "";
                            // Teams not yet selected are counted as free, and teamid keeps the id
                            // of the last one seen; selected teams count as joined. For example,
                            // one joined and two free teams give count 2 and joined 1, and with
                            // max_teams 3, canJoin is 2.
                            for (TeamsGetSet team :teamList) {
                                if (!team.isSelected()) {
                                    count += 1;
                                    teamid = team.getJointeamid();
                                }
                                else{
                                    joined +=1;
                                }
                            }

                            int canJoin = max_teams - joined;

                            AppUtils.showLog(TAG,"Max Teams : "+max_teams);
                            AppUtils.showLog(TAG,"joined : "+joined);
                            AppUtils.showLog(TAG,"Can Join : "+canJoin);
                            // With no free team, a new one is created, numbered after the existing
                            // ones (2 teams give teamNumber 3). With exactly one free team, it
                            // goes straight to the balance check. With more, the chooser gets the
                            // full list and canJoin as its limit.
                            if (count == 0) {
                                startActivity(new Intent(ChallengeDetailsActivity.this, CreateTeamActivity.class)
                                        .putExtra("teamNumber", teamList.size() + 1)
                                        .putExtra("challenge_id", challenge_id));
                                }
                                else if (count == 1){
                                    CommonFunctions.CheckBalance(ChallengeDetailsActivity.this, challenge_id, teamid, requestQueue, session, TAG,false);
                                }
                                else {
                                    startActivity(new Intent(ChallengeDetailsActivity.this, ChooseTeamActivity.class)
                                            .putExtra("challenge_id", challenge_id)
                                            .putParcelableArrayListExtra("teams", teamList)
                                            .putExtra("sportsData", sportsData)
                                            .putExtra("maxTeams",canJoin));
                                }
                        }
                        else if (response.code() == 401) {
                            // A 401 means the session expired. The user is logged out and sent to
                            // login, and finishAffinity closes this task's activities so Back
                            // cannot return here.
                            AppUtils.customToast(ChallengeDetailsActivity.this, "Session timeout...");
                            session.LogOut();
                            startActivity(new Intent(ChallengeDetailsActivity.this, LoginActivity.class));
                            finishAffinity();
                        }
                        else {
                            // Any other status code shows a retry dialog instead of navigating.
                            AppUtils.showRetryOption(ChallengeDetailsActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyTeams(challenge_id, max_teams);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while handling a response, such as a missing body, are
                        // logged and get the same retry dialog.
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(ChallengeDetailsActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyTeams(challenge_id, max_teams);
                            }
                        });
                    }
            }

            @Override
            public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                // Network or conversion failure: the dialog is dismissed and a retry is offered.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());
                AppUtils.showRetryOption(ChallengeDetailsActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyTeams(challenge_id, max_teams);
                    }
                });
            }
        });
    }


    /**
     * Builds the two tabs on demand. Because FragmentStatePagerAdapter can destroy and rebuild
     * pages, getItem creates a fresh fragment with its arguments each time.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets the contest's price cards. Any other position gets the leaderboard,
            // keyed by the contest id and given its maximum user count.
            switch (position) {
                case 0:
                    PriceCardFragment priceCardFragment = new PriceCardFragment();
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("price_list", data.getMatchpricecards());
                    priceCardFragment.setArguments(args);
                    return priceCardFragment;
                default:
                    LeaderboardUpcomingFragment leaderboardUpcomingFragment = new LeaderboardUpcomingFragment();
                    Bundle args_l = new Bundle();
                    args_l.putString("challenge_id",data.getMatchchallengeid());
                    args_l.putInt("maximum_users",data.getMaximum_user());
                    leaderboardUpcomingFragment.setArguments(args_l);
                    return leaderboardUpcomingFragment;
            }
        }


        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Winnings";
                default:
                    return "Leaderboard";
            }
        }
    }


}
