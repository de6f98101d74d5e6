/*
 * Lists the contests for one over of a match. The header shows the two team names and a countdown,
 * all taken from the shared GlobalVariables application state. Two tabs follow: all contests and
 * the user's joined contests. Both tabs receive the same match key, over key and question list;
 * the list comes from the intent extra "questions". The keys are read from global state each time
 * the pager creates a fragment, not once at startup.
 */
package com.sp.force11.Activity.OverFantasy;

import android.app.Dialog;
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
import com.sp.force11.Fragment.OverFantasy.OverChallengesFragment;
import com.sp.force11.Fragment.OverFantasy.OverJoinedChallengesFragment;
import com.sp.force11.Pojo.Overs.Questions;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

import java.util.ArrayList;

public class OverChallengesActivity extends AppCompatActivity {

    String TAG=getClass().getSimpleName();

    //top toolbar menu
    TextView team1Name, team2Name, timeLeft;

    //top tab-layout and view pager
    TabLayout tab_layout;
    ViewPager viewPager;

    //temp data
    ArrayList<Questions> questions_list;

    //network conectivity
    ConnectionDetector cd;

    //session manager
    UserSessionManager session;

    //progress dialog
    Dialog progressDialog;

    //request queue
    RequestQueue requestQueue;

    //global variables
    GlobalVariables gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenges);

        cd=new ConnectionDetector(getApplicationContext());
        // This cast works only because the application object is a GlobalVariables; any other
        // application class would throw ClassCastException here.
        gv=(GlobalVariables) getApplicationContext();
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        session=new UserSessionManager(getApplicationContext());
        progressDialog= AppUtils.getProgressDialog(OverChallengesActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wallet handling is left entirely to CommonFunctions.ForWallet, with this
                // activity passed as the context.
                CommonFunctions.ForWallet(OverChallengesActivity.this);
            }
        });

        // Returns null if the extra is absent. The list is passed unchanged to both tabs, so it
        // must be set before the adapter is created.
        questions_list=getIntent().getParcelableArrayListExtra("questions");

        team1Name=findViewById(R.id.team1Name);
        team2Name=findViewById(R.id.team2Name);
        timeLeft=findViewById(R.id.timeLeft);
        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());
        // Drives the timeLeft text from the match start time kept in global state.
        AppUtils.setCountDownTimer_overs(OverChallengesActivity.this, gv.getMatch_time(), timeLeft);

        //tab_layout and view pager
        tab_layout= findViewById(R.id.tab_layout);
        viewPager=findViewById(R.id.viewPager);
        // Attached only after questions_list is assigned, because getItem reads it when building
        // each tab.
        viewPager.setAdapter(new OverChallengesActivity.SectionPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewPager);

    }

    //Responsible for viewpager
    private class SectionPagerAdapter extends FragmentStatePagerAdapter{

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    Bundle args_challenge=new Bundle();
                    args_challenge.putString("match_key", gv.getMatch_key());
                    args_challenge.putString("over_id", gv.getOver_key());
                    args_challenge.putParcelableArrayList("questions", questions_list);
                    OverChallengesFragment challengesFragment =new OverChallengesFragment();
                    challengesFragment.setArguments(args_challenge);
                    return challengesFragment;
                default:
                    Bundle args_joiend=new Bundle();
                    args_joiend.putString("match_key", gv.getMatch_key());
                    args_joiend.putString("over_id", gv.getOver_key());
                    args_joiend.putParcelableArrayList("questions", questions_list);
                    OverJoinedChallengesFragment joinedChallengesFragment=new OverJoinedChallengesFragment();
                    joinedChallengesFragment.setArguments(args_joiend);
                    return joinedChallengesFragment;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so the default branch in getItem and getPageTitle only ever
            // handles position 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return "Contests";
                default:
                    return "My Contests";
            }
        }
    }

}
