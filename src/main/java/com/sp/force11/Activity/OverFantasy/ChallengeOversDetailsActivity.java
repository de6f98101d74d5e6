/*
 * Shows one over-fantasy contest passed in by the launching intent. Its bonus, entry rule, prizes,
 * spots and entry fee go into header views, and a two-page pager shows the prize breakdown and the
 * leaderboard. onCreate reads the "datum" contest and the "questions" list, binds every view and
 * only then calls LoadData, which writes into those views. The entry-fee button has two paths. If
 * the contest is marked selected it shares an invite text. Otherwise it stores the contest id in
 * the application-wide GlobalVariables and passes the id and questions to
 * CommonFunctions.CheckBalance_overFantasy.
 */
package com.sp.force11.Activity.OverFantasy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Fragment.OverFantasy.LeaderboardUpcomingOversFragment;
import com.sp.force11.Fragment.PriceCardFragment;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.Pojo.Overs.Questions;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

public class ChallengeOversDetailsActivity extends AppCompatActivity {

    /**
     * Simple class name, passed as the tag argument to CheckBalance_overFantasy.
     */
    String TAG = getClass().getSimpleName();
    ConnectionDetector cd;
    GlobalVariables gv;
    RequestQueue requestQueue;
    UserSessionManager session;
    Dialog progressDialog;
    TabLayout tab_layout;
    ViewPager viewPager;
    ChallengesGetSet data;

    TextView firstprize, prizeAmount, team1Name, team2Name, timeLeft, bonus, entryFee;
    TextView totalTeams, confirmed, entries, percentageWinner;

    /**
     * Public static, so other classes can reach these two views; each onCreate reassigns them to
     * the newest instance's views.
     */
    public static TextView teamsLeft;
    public static ProgressBar teamEnteredPB;
    ArrayList<Questions> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_details);

        // LoadData dereferences data with no null check, so the intent must carry a "datum" extra
        // or LoadData throws a NullPointerException.
        data = getIntent().getParcelableExtra("datum");
        questions = getIntent().getParcelableArrayListExtra("questions");

        cd = new ConnectionDetector(getApplicationContext());
        // The cast needs the application object to be a GlobalVariables, or it throws
        // ClassCastException; team names, match time and the shared contest id all come from it.
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(ChallengeOversDetailsActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunctions.ForWallet(ChallengeOversDetailsActivity.this);
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);

        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());

        // Counts down to the match time held in GlobalVariables and writes the remaining time into
        // timeLeft.
        AppUtils.setCountDownTimer_overs(ChallengeOversDetailsActivity.this, gv.getMatch_time(), timeLeft);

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

        // Runs last because it writes into the text views and pager found above.
        LoadData();
    }

    void LoadData() {

        if (data.getIs_bonus() == 1) {
            bonus.setText("" + data.getBonus_percentage() + "% Bonus");
            bonus.setVisibility(View.VISIBLE);
        } else {
            bonus.setVisibility(View.GONE);
        }

        // A multi_entry of 0 means one team per user; otherwise the team limit is shown, e.g. a
        // limit of 6 gives "6 Entries".
        if (data.getMulti_entry() == 0)
            entries.setText("Single Entry");
        else
            entries.setText("" + data.getTeam_limit() + " Entries");

        // The first prize is the price of the first price card when any exist; with no cards it
        // falls back to the whole win amount.
        if (data.getMatchpricecards().size() > 0)
            firstprize.setText("₹" + AppUtils.StringifyNumber(data.getMatchpricecards().get(0).getPrice()));
        else
            firstprize.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount()));

        // For "Amount" contests the bar runs from 0 to the user cap. For example, a cap of 100
        // with 37 joined gives "63 Spots left" and "Total 100 Spots". Any other type sets max and
        // progress to the joined count, so the bar shows full and the text reads "Unlimited
        // Spots".
        if (data.getContest_type().equals("Amount")) {
            teamEnteredPB.setMax(data.getMaximum_user());
            teamEnteredPB.setProgress(data.getJoinedusers());
            teamsLeft.setText("" + (data.getMaximum_user() - data.getJoinedusers()) + " Spots left");
            totalTeams.setText("Total " + data.getMaximum_user() + " Spots");
        } else {
            teamEnteredPB.setMax(data.getJoinedusers());
            teamEnteredPB.setProgress(data.getJoinedusers());
            teamsLeft.setText(data.getJoinedusers() + " Spots joined");
            totalTeams.setText("Unlimited Spots");
        }

        if (data.isIsselected())
            entryFee.setText("Invite");
        else
            entryFee.setText("₹" + AppUtils.StringifyNumber(data.getEntryfee()));


        // The test is a string comparison, so only the exact text "0" is shown as a practice
        // contest.
        if (data.getWin_amount().equals("0"))
            prizeAmount.setText("Net Practice");
        else
            prizeAmount.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount()));

        entryFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isIsselected()) {
                    // Each placeholder is replaced in turn; String.replace throws a
                    // NullPointerException if any replacement value, such as the refer code, is
                    // null.
                    String shareBody = Constant.contestShareMessage.
                            replace("%TeamName%", session.getTeamName()).
                            replace("%Team1%", gv.getTeam1_name()).
                            replace("%Team2%", gv.getTeam2_name())
                            .replace("%AppName%", getString(R.string.app_name))
                            .replace("%inviteCode%", data.getRefercode());
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } else {
                    // When offline, the error's action button repeats the same two steps without
                    // checking the connection again.
                    if (cd.isConnectingToInternet()) {
                        // The id is stored in GlobalVariables before the balance check;
                        // CreateOversTeamActivity reads it from there in its onCreate.
                        gv.setChallenge_id(data.getMatchOverContestid());
                        CommonFunctions.CheckBalance_overFantasy(ChallengeOversDetailsActivity.this, data.getMatchOverContestid(), questions, TAG);
                    } else {
                        AppUtils.showError_withAction(ChallengeOversDetailsActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(Flashbar bar) {
                                gv.setChallenge_id(data.getMatchOverContestid());
                                CommonFunctions.CheckBalance_overFantasy(ChallengeOversDetailsActivity.this, data.getMatchOverContestid(), questions, TAG);
                            }
                        });
                    }
                }
            }
        });


        // A fresh adapter is built from the current data on each LoadData call.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        // Connect the pager to the tab layout for swipe action.
        tab_layout.setupWithViewPager(viewPager);
    }

    /**
     * Two pages: position 0 is the prize breakdown, and every other position (only 1, given
     * getCount) is the leaderboard.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    PriceCardFragment priceCardFragment = new PriceCardFragment();
                    Bundle args = new Bundle();
                    // The price cards go to the fragment through its argument bundle under
                    // "price_list".
                    args.putParcelableArrayList("price_list", data.getMatchpricecards());
                    priceCardFragment.setArguments(args);
                    return priceCardFragment;

                default:
                    LeaderboardUpcomingOversFragment leaderboardUpcomingFragment = new LeaderboardUpcomingOversFragment();
                    Bundle args_l = new Bundle();
                    // The leaderboard gets the contest id and the user cap as arguments.
                    args_l.putString("challenge_id", data.getMatchOverContestid());
                    args_l.putInt("maximum_users", data.getMaximum_user());
                    leaderboardUpcomingFragment.setArguments(args_l);
                    return leaderboardUpcomingFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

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
