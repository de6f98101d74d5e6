/*
 * Shows one contest the user has joined for an over, read from the intent extra "datum". It fills
 * the header with the prize pool, entry fee, bonus, entry type and the user's team, points, rank
 * and winnings. It then builds a two-tab pager: "Winnings" lists the prize cards and "Leaderboard"
 * is keyed by the contest id. onCreate must assign the session and every view before calling
 * LoadData, because LoadData reads all of them. The Volley queue is owned by this screen and
 * stopped in onDestroy.
 */
package com.sp.force11.Activity.OverFantasy;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Fragment.OverFantasy.LeaderboardLiveOverFragment;
import com.sp.force11.Fragment.PriceCardFragment;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

public class LiveChallengeOverDetailsActivity extends AppCompatActivity {

    String TAG= LiveChallengeOverDetailsActivity.class.getSimpleName();

    //session manager
    UserSessionManager session;

    //toolbar menu
    TextView prizeAmount, bonus, entryFee, firstprize, percentageWinner, confirmed, entries, teamName, winAmount, points, rank;

    //tab layout and view pager
    TabLayout tab_layout;
    ViewPager viewPager;

    //temp objects
    ChallengesGetSet data;

    //network check
    ConnectionDetector cd;

    //global variables
    GlobalVariables gv;

    //requestQueue
    RequestQueue requestQueue;

    //progress dialog
    ProgressDialog progressDialog;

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
        ((TextView)findViewById(R.id.title)).setText("Back");

        // Every later step, including the pager fragments, reads this object, so it is assigned
        // before LoadData runs.
        data=getIntent().getParcelableExtra("datum");

        cd=new ConnectionDetector(getApplicationContext());
        gv=(GlobalVariables)getApplicationContext();
        // A queue private to this activity, so stopping it in onDestroy affects no other screen.
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        session=new UserSessionManager(getApplicationContext());
        progressDialog=AppUtils.getProgressDialog(LiveChallengeOverDetailsActivity.this);

        prizeAmount=findViewById(R.id.prizeAmount);
        bonus=findViewById(R.id.bonus);
        entryFee=findViewById(R.id.entryFee);
        firstprize=findViewById(R.id.firstprize);
        percentageWinner=findViewById(R.id.percentageWinner);
        confirmed=findViewById(R.id.confirmed);
        entries=findViewById(R.id.entries);
        teamName=findViewById(R.id.teamName);
        winAmount=findViewById(R.id.winAmount);
        points=findViewById(R.id.points);
        rank=findViewById(R.id.rank);
        tab_layout= findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        // Called last because it needs the session and every view found above.
        LoadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued requests are not processed after the screen is
        // gone.
        requestQueue.stop();
    }

    //load data into layouts
    void LoadData(){

        // The badge is shown only when is_bonus is exactly 1; for example a bonus_percentage of 10
        // gives "10% Bonus". Any other value hides it.
        if(data.getIs_bonus()==1) { bonus.setText(data.getBonus_percentage() + "% Bonus"); bonus.setVisibility(View.VISIBLE); }
        else { bonus.setVisibility(View.GONE); }

        // A multi_entry of 0 means one team per user; otherwise the team limit is shown, so a
        // limit of 6 gives "6 Entries".
        if(data.getMulti_entry()==0){ entries.setText("Single Entry"); }
        else{ entries.setText(data.getTeam_limit()+" Entries"); }

        // Takes the first prize from the first prize card. With an empty card list it falls back
        // to the whole win amount.
        if(data.getMatchpricecards().size()>0) { firstprize.setText("₹" + AppUtils.StringifyNumber(data.getMatchpricecards().get(0).getPrice())); }
        else { firstprize.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount())); }

        entryFee.setText("₹" + AppUtils.StringifyNumber(data.getEntryfee()));
        // Only the exact string "0" marks a practice contest; any other string is formatted as a
        // rupee amount.
        if(data.getWin_amount().equals("0")) { prizeAmount.setText("Net Practice"); }
        else{prizeAmount.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount())); }

        // Joins the session's team name with the team number; for example "Kings" and 2 give
        // "Kings - T2".
        teamName.setText(session.getTeamName()+" - T" + data.getUserteamnumber());
        points.setText(data.getUserpoints() + " Points");
        rank.setText("#" + data.getUserrank());
        // Winnings are hidden only when exactly 0.0; otherwise the raw double is printed, so 150.0
        // shows "Won ₹150.0".
        if(data.getTotalwinning()==0.0) { winAmount.setVisibility(View.GONE); }
        else { winAmount.setVisibility(View.VISIBLE); winAmount.setText("Won ₹" + data.getTotalwinning());  }

        // The adapter is attached after the header is filled, and setupWithViewPager takes the tab
        // labels from getPageTitle.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewPager);
    }

    //Responsible for viewpager
    class SectionPagerAdapter extends FragmentStatePagerAdapter {
        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment each time the pager asks, always from the current data. Position 0
         * gets the prize card list under "price_list", and any other position gets the leaderboard
         * with the contest id under "challenge_id".
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    PriceCardFragment priceCardFragment=new PriceCardFragment();
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("price_list", data.getMatchpricecards());
                    priceCardFragment.setArguments(args);
                    return priceCardFragment;
                default:
                    LeaderboardLiveOverFragment leaderboardLiveFragment=new LeaderboardLiveOverFragment();
                    Bundle args_l = new Bundle();
                    args_l.putString("challenge_id", data.getMatchOverContestid());
                    leaderboardLiveFragment.setArguments(args_l);
                    return leaderboardLiveFragment;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so the default branches only ever see position 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return "Winnings";
                default:
                    return "Leaderboard";
            }
        }
    }
}
