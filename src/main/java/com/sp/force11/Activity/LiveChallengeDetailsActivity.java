/*
 * Shows the details of one live challenge passed in through the Intent. onCreate binds the views
 * and reads the ChallengesGetSet extra. LoadData then formats its prize, entry, team and winnings
 * fields into the header and attaches a two-page pager. SectionPagerAdapter reads the same data
 * field to give the Winnings page the price cards and the Leaderboard page the challenge id, and
 * TabLayout takes its tab labels from that adapter.
 */
package com.sp.force11.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Fragment.LeaderboardLiveFragment;
import com.sp.force11.Fragment.PriceCardFragment;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

public class LiveChallengeDetailsActivity extends AppCompatActivity {
    TextView prizeAmount, winAmount, bonus,firstprize,percentageWinner,confirmed,entries,entryFee, teamName, points, rank;
    TabLayout tab_layout;
    ViewPager viewPager;

    UserSessionManager session;
    ConnectionDetector cd;
    GlobalVariables gv;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    String TAG = LiveChallengeDetailsActivity.class.getSimpleName();


    /**
     * The challenge shown by this screen, set once in onCreate and read by LoadData and the pager
     * adapter.
     */
    ChallengesGetSet data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_challenge_details);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Back");

        // The Intent must carry a ChallengesGetSet under "datum"; LoadData uses it without a null
        // check.
        data = getIntent().getParcelableExtra("datum");
        cd = new ConnectionDetector(getApplicationContext());
        // The cast requires the app's Application class to be GlobalVariables; otherwise it throws
        // ClassCastException.
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(this);

        prizeAmount = findViewById(R.id.prizeAmount);
        bonus = findViewById(R.id.bonus);
        entryFee = findViewById(R.id.entryFee);
        firstprize = findViewById(R.id.firstprize);
        percentageWinner = findViewById(R.id.percentageWinner);
        confirmed = findViewById(R.id.confirmed);
        entries = findViewById(R.id.entries);
        teamName = findViewById(R.id.teamName);
        winAmount = findViewById(R.id.winAmount);
        points = findViewById(R.id.points);
        rank = findViewById(R.id.rank);
        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);


        LoadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this screen's own Volley queue so it dispatches nothing after the activity is
        // gone.
        requestQueue.stop();
    }

    void LoadData() {


        // A bonus flag of 1 shows the percentage, e.g. 10 gives "10% Bonus". Any other value hides
        // the label and frees its space.
        if (data.getIs_bonus() == 1) {

            bonus.setText(data.getBonus_percentage() + "% Bonus");
            bonus.setVisibility(View.VISIBLE);
        } else {
            bonus.setVisibility(View.GONE);
        }


        // Multi-entry 0 means one team per user. Otherwise the team limit is shown, e.g. 6 gives
        // "6 Entries".
        if (data.getMulti_entry() == 0) {

            entries.setText("Single Entry");
        } else {
            entries.setText(data.getTeam_limit() + " Entries");
        }

        // The first prize is the first price card's amount. With no price cards it falls back to
        // the whole prize pool.
        if (data.getMatchpricecards().size() > 0) {

            firstprize.setText("₹" + AppUtils.StringifyNumber(data.getMatchpricecards().get(0).getPrice()));
        } else {
            firstprize.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount()));

        }


        entryFee.setText("₹" + AppUtils.StringifyNumber(data.getEntryfee()));

        // The amount is compared as text, so only the exact string "0" counts as a practice
        // contest.
        if (data.getWin_amount().equals("0")) {
            prizeAmount.setText("Net Practice");

        } else {
            prizeAmount.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount()));
        }


        // Example: team name Kings and team number 2 give "Kings - T2".
        teamName.setText(session.getTeamName() + " - T" + data.getUserteamnumber());
        points.setText(data.getUserpoints() + " Points");
        rank.setText("#" + data.getUserrank());

        // A zero total hides the winnings line entirely instead of showing zero.
        if (data.getTotalwinning() == 0) {
            winAmount.setVisibility(View.GONE);

        } else {
            winAmount.setVisibility(View.VISIBLE);
            winAmount.setText("Won ₹" + data.getTotalwinning());
        }


        // The pager gets its adapter before setupWithViewPager, so the tabs are built from the
        // adapter's count and page titles.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));

        tab_layout.setupWithViewPager(viewPager);

    }


    /**
     * Two fixed pages. getItem and getPageTitle both treat position 0 as Winnings and every other
     * position as Leaderboard, so getCount must stay in step with them.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {


        public SectionPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:

                    // The price cards go in as a parcelable list under "price_list".
                    PriceCardFragment priceCardFragment = new PriceCardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("price_list", data.getMatchpricecards());
                    priceCardFragment.setArguments(bundle);
                    return priceCardFragment;

                default:
                    LeaderboardLiveFragment leaderboardLiveFragment = new LeaderboardLiveFragment();
                    Bundle bundle1 = new Bundle();
                    // The leaderboard page gets only the challenge id, under "challenge_id".
                    bundle1.putString("challenge_id", data.getMatchchallengeid());
                    leaderboardLiveFragment.setArguments(bundle1);
                    return leaderboardLiveFragment;
            }
        }

        @Override
        public int getCount() {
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
