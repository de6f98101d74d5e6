/*
 * Shows the contests of the current match in three tabs: all contests, the contests the user
 * joined, and the user's teams. Each tab is built with the match key taken from the
 * GlobalVariables application object. The header shows the two team names and a countdown to the
 * match time. A Volley queue is created in onCreate and stopped in onDestroy. The class itself
 * never sends a request on that queue.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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
import com.sp.force11.Fragment.ChallengesFragment;
import com.sp.force11.Fragment.JoinedChallengesFragment;
import com.sp.force11.Fragment.MyTeamsFragment;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

public class ChallengesActivity extends AppCompatActivity {
    TextView team1Name, team2Name, timeLeft;
    TabLayout tab_layout;
    ViewPager viewPager;
    String TAG = this.getClass().getSimpleName();
    Dialog progressDialog;
    ConnectionDetector cd;
    RequestQueue requestQueue;
    UserSessionManager session;
    GlobalVariables gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenges);
        cd = new ConnectionDetector(getApplicationContext());
        gv = (GlobalVariables) getApplicationContext();
        // Created per activity; onDestroy stops it so its dispatcher threads do not outlive the
        // screen.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(ChallengesActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunctions.ForWallet(ChallengesActivity.this);
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);
        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());

        // The countdown is driven from the match time held in GlobalVariables, so every screen of
        // the same match counts toward the same moment.
        AppUtils.setCountDownTimer(ChallengesActivity.this, gv.getMatch_time(), timeLeft);

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewPager);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate; any request still queued on it is not dispatched.
        requestQueue.stop();
    }

    /**
     * Supplies the three tabs. Every page gets its own Bundle carrying match_key, read from
     * GlobalVariables when the page is built.
     */
    private class SectionPagerAdapter extends FragmentStatePagerAdapter {
        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    Bundle args_challenge = new Bundle();
                    args_challenge.putString("match_key", gv.getMatch_key());
                    ChallengesFragment challengesFragment = new ChallengesFragment();
                    challengesFragment.setArguments(args_challenge);
                    return challengesFragment;
                case 1:
                    Bundle args_joiend = new Bundle();
                    args_joiend.putString("match_key", gv.getMatch_key());
                    JoinedChallengesFragment joinedChallengesFragment = new JoinedChallengesFragment();
                    joinedChallengesFragment.setArguments(args_joiend);
                    return joinedChallengesFragment;
                default:
                    Bundle args_myTeams = new Bundle();
                    args_myTeams.putString("match_key", gv.getMatch_key());
                    args_myTeams.putString("from","upcoming");
                    // "upcoming" is passed both to the constructor and as the "from" argument, so
                    // the team list is built for a match that has not started.
                    MyTeamsFragment myTeamsFragment = new MyTeamsFragment("upcoming");
                    myTeamsFragment.setArguments(args_myTeams);
                    return myTeamsFragment;
            }
        }

        @Override
        public int getCount() {
            // Positions 0 and 1 have their own cases in getItem and getPageTitle; any other
            // position falls to My Teams, so this count must stay at 3 to match.
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Contests";
                case 1:
                    return "My Contests";
                default:
                    return "My Teams";
            }
        }
    }

}
