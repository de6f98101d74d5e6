/*
 * Builds a team for an over-fantasy contest. It loads the match's players and sport settings,
 * shows one pager tab per player position, and forwards the current picks to the next screen.
 * onCreate binds the header, reads the questions extra and the contest id held in GlobalVariables,
 * then calls getPlayers. A successful response fills list, sport_category, player_position and
 * listSinglePlayers, which the pager adapter and both buttons then read. Until that happens, both
 * buttons return without acting. Picks are not stored here: both buttons read them from each
 * player's isSelected flag.
 */
package com.sp.force11.Activity.OverFantasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.PreviewActivity;
import com.sp.force11.Fragment.OverFantasy.PlayersOversFragment;
import com.sp.force11.Pojo.Overs.Questions;
import com.sp.force11.Pojo.PlayerPosition;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.Pojo.SportsData;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateOversTeamActivity extends AppCompatActivity {

    ConnectionDetector cd;
    GlobalVariables gv;
    RequestQueue requestQueue;
    UserSessionManager session;
    Dialog progressDialog;
    String TAG = getClass().getSimpleName();
    /**
     * These views and fa are public static, so other classes can reach them; each onCreate
     * reassigns them.
     */
    public static TabLayout tab_layout;
    ViewPager viewPager;

    public static LinearLayout counterll;
    public static TextView leftPlayers, leftAmount;
    public static Button btnContinue, btnPreview;
    TextView maxPlayers;
    ArrayList<PlayersGetSet> list;
    /**
     * One list per position, in the same order as player_position, so index i holds the players of
     * position i.
     */
    ArrayList<ArrayList<PlayersGetSet>> listSinglePlayers = new ArrayList<>();
    SportsData sport_category;
    String challenge_id = "";
    ArrayList<PlayerPosition> player_position;
    ArrayList<PlayersGetSet> selected;
    /**
     * Static reference to the most recently created instance of this activity.
     */
    public static Activity fa;
    /**
     * Fixed at 1 here; it is shown in the title and passed to StarsActivity, while the preview is
     * given 0.
     */
    int teamNumber = 1;
    TextView timeLeft, team1, team2;
    ImageView team1Logo, team2Logo;
    ArrayList<Questions> questions_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);

        fa = this;
        cd = new ConnectionDetector(getApplicationContext());
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(CreateOversTeamActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Not read here; it is passed on unchanged to StarsActivity.
        questions_list = getIntent().getParcelableArrayListExtra("questions");

        TextView title = findViewById(R.id.title);
        title.setText("Create Team - " + teamNumber);

        timeLeft = findViewById(R.id.timeLeft);
        maxPlayers = findViewById(R.id.maxPlayers);
        team1 = findViewById(R.id.team1);
        team2 = findViewById(R.id.team2);
        team1Logo = findViewById(R.id.team1Logo);
        team2Logo = findViewById(R.id.team2Logo);

        team1.setText(gv.getTeam1_name());
        team2.setText(gv.getTeam2_name());

        AppUtils.setCountDownTimer_overs(CreateOversTeamActivity.this, gv.getMatch_time(), timeLeft);
        Picasso.get().load(gv.getTeam1_logo()).into(team1Logo);
        Picasso.get().load(gv.getTeam2_logo()).into(team2Logo);

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        counterll = findViewById(R.id.counterll);
        leftPlayers = findViewById(R.id.selectedPlayers);
        leftAmount = findViewById(R.id.credits);

        btnContinue = findViewById(R.id.btnContinue);
        btnPreview = findViewById(R.id.btnPreview);

        // Set in GlobalVariables by the caller before this screen opens, e.g. by
        // ChallengeOversDetailsActivity's entry-fee button.
        challenge_id = gv.getChallenge_id();

        // When offline, the error's action calls getPlayers directly without checking the
        // connection again.
        if (cd.isConnectingToInternet())
            getPlayers();
        else {
            AppUtils.showError_withAction(CreateOversTeamActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getPlayers();
                }
            });
        }

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The selection is rebuilt from the flags on every tap, so it reflects the current
                // picks. This needs list and sport_category from a successful load; before one the
                // tap does nothing.
                if (list == null || sport_category == null)
                    return;
                selected = new ArrayList<>();
                for (PlayersGetSet player : list) {
                    if (player.isSelected())
                        selected.add(player);
                }

                // A missing category defaults to "cricket". This writes into the shared
                // sport_category object, so later taps and the preview see the same value.
                if (sport_category.getCategory() == null)
                    sport_category.setCategory("cricket");

                // StarsActivity receives the picks, the positions, the questions, the credit and
                // player limits, the team number and the contest id.
                startActivity(new Intent(CreateOversTeamActivity.this, StarsActivity.class).
                        putParcelableArrayListExtra("selectedPlayers", selected).
                        putParcelableArrayListExtra("player_position", player_position).
                        putParcelableArrayListExtra("questions", questions_list).
                        putExtra("maxCredit", sport_category.getMax_credits()).
                        putExtra("totalPlayers", sport_category.getMax_players()).
                        putExtra("category", sport_category.getCategory()).
                        putExtra("teamNumber", teamNumber).
                        putExtra("challenge_id", challenge_id));
            }
        });

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (list == null || sport_category == null)
                    return;
                selected = new ArrayList<>();
                for (PlayersGetSet player : list) {
                    if (player.isSelected())
                        selected.add(player);
                }

                // Label each selected player with the name of its position
                for (PlayerPosition playerPosition : player_position) {
                    // For each position, every selected player whose role equals that position's
                    // code gets the position's name. A player whose role matches no code keeps
                    // whatever position_new it already had.
                    for (int i = 0; i < selected.size(); i++) {
                        if (playerPosition.getCode().equals(selected.get(i).getRole()))
                            selected.get(i).setPosition_new(playerPosition.getName());
                    }
                }

                if (sport_category.getCategory() == null)
                    sport_category.setCategory("cricket");

                startActivity(new Intent(CreateOversTeamActivity.this, PreviewActivity.class).
                        putParcelableArrayListExtra("selectedPlayers", selected).
                        putParcelableArrayListExtra("player_position", player_position).
                        putExtra("teamNumber", 0).
                        putExtra("totalPlayers", sport_category.getMax_players()).
                        putExtra("maxCredit", sport_category.getMax_credits()).
                        putExtra("category", sport_category.getCategory()));

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created in onCreate; the players request itself goes through
        // Retrofit.
        requestQueue.stop();
    }

    void getPlayers() {
        // Dismissed at the start of both onResponse and onFailure, so every outcome closes it.
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Asks for the players of the match key held in GlobalVariables, authorised with the
        // session's user auth value.
        retrofit2.Call<PlayersGetSet> call = apiInterface.getPlayers_overs(session.getUserAuth(), gv.getMatch_key());
        call.enqueue(new Callback<PlayersGetSet>() {
            @Override
            public void onResponse(retrofit2.Call<PlayersGetSet> call, Response<PlayersGetSet> response) {
                progressDialog.dismiss();
                // 200 is parsed, 401 ends the session, and any other code offers a retry of the
                // whole request.
                if (response.code() == 200) {
                    // Any exception while reading the body, such as a null body or sport category,
                    // is logged and turned into a retry prompt.
                    try {
                        list = response.body().getData();
                        sport_category = response.body().getSport_category();
                        player_position = sport_category.getPlayer_positions();

                        maxPlayers.setText(" /" + sport_category.getMax_players());

                        // One empty list is added per position, in the same order, so indexes line
                        // up with player_position. Those of an earlier load are dropped first.
                        listSinglePlayers.clear();
                        for (PlayerPosition playerPosition : player_position)
                            listSinglePlayers.add(new ArrayList<PlayersGetSet>());

                        // Group the players by role, one list per position
                        for (int i = 0; i < player_position.size(); i++) {
                            for (PlayersGetSet player : list) {
                                // A player lands in list i when its role equals position i's code.
                                // For example, with three positions, a player whose role is the
                                // second code goes into listSinglePlayers.get(1). A player whose
                                // role matches no code appears in no tab.
                                if (player.getRole().equals(player_position.get(i).getCode())) {
                                    listSinglePlayers.get(i).add(player);
                                }
                            }
                        }

                        // Keeps up to four pages on each side of the current one alive, so their
                        // fragments are not rebuilt on every swipe.
                        viewPager.setOffscreenPageLimit(4);
                        // Called before setAdapter; the TabLayout follows adapter changes, so it
                        // builds one tab per page once the adapter below is set.
                        tab_layout.setupWithViewPager(viewPager);
                        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
                        // Gives each tab its index as id; this relies on the adapter having
                        // produced one tab per position.
                        for (int i = 0; i < player_position.size(); i++)
                            tab_layout.getTabAt(i).setId(i);
                    } catch (Exception e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(CreateOversTeamActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getPlayers();
                            }
                        });
                    }
                } else if (response.code() == 401) {
                    // On 401 the session is logged out and the login screen is opened.
                    AppUtils.customToast(CreateOversTeamActivity.this, "Session timeout...");
                    session.LogOut();
                    startActivity(new Intent(CreateOversTeamActivity.this, LoginActivity.class));
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // Back cannot return to them.
                    finishAffinity();
                } else {
                    AppUtils.showRetryOption(CreateOversTeamActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getPlayers();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<PlayersGetSet> call, Throwable t) {
                // Network or parsing failures in Retrofit end here; the retry button repeats the
                // whole request.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showRetryOption(CreateOversTeamActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getPlayers();
                    }
                });
            }
        });
    }

    /**
     * One page per position, built from the fields filled by getPlayers, so it must only be
     * created after a successful response.
     */
    public class SectionPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public SectionPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {

            // Each page gets the full player list and its own position's list, plus the limits,
            // the position code, the sport category and all positions.
            PlayersOversFragment fragment = new PlayersOversFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", list);
            bundle.putParcelableArrayList("list1", listSinglePlayers.get(position));
            // The hint is built from the position's limits. For example, a minimum of 1 and a
            // maximum of 4 give "Pick 1-4 " followed by the position's full name.
            bundle.putString("text", "Pick " + player_position.get(position).getMin_players_per_team() + "-" + player_position.get(position).getMax_players_per_team() + " " + player_position.get(position).getFull_name());
            bundle.putInt("Max_Players", sport_category.getMax_players());
            bundle.putInt("MaxCredits", sport_category.getMax_credits());
            bundle.putString("playerCode", player_position.get(position).getCode());
            bundle.putParcelable("SportCategory", sport_category);
            bundle.putParcelableArrayList("player_position", player_position);
            fragment.setArguments(bundle);
            return fragment;

        }

        @Override
        public int getCount() {
            // Page count equals the number of positions, which keeps every position index used by
            // getItem in range.
            return player_position.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles use the position's short name; the page hint uses its full name.
            return player_position.get(position).getName();

        }
    }
}
