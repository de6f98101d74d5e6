/*
 * Lets the user pick players for a team. It fetches the match's players through the Retrofit API,
 * groups them by position code and shows one PlayersFragment tab per position. The fetch callback
 * fills list, sport_category, player_position and listSinglePlayers; the pager adapter and the
 * continue and preview buttons all read these later, so they depend on a fetch having succeeded.
 * In edit mode, fetched players that belong to an existing team are pre-marked as selected,
 * captain and vice-captain. Continue hands the selected players to CaptainActivity and Preview
 * hands them to PreviewActivity, together with the credit and player limits from the sport
 * category.
 */
package com.sp.force11.Activity;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Fragment.PlayersFragment;
import com.sp.force11.Pojo.MyTeamsPlayersGetSet;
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
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateTeamActivity extends AppCompatActivity {
    /**
     * All fetched players from the latest successful response; each player's selected flag is
     * where picks are recorded.
     */
    ArrayList<PlayersGetSet> list;
    /**
     * Rebuilt from list on every continue or preview tap.
     */
    ArrayList<PlayersGetSet> selected;
    SportsData sport_category;
    TextView timeLeft, maxPlayers, team1, team2;
    ImageView team1Logo, team2Logo;
    GlobalVariables gv;
    Dialog progressDialog;
    UserSessionManager session;
    RequestQueue requestQueue;
    ConnectionDetector cd;
    /**
     * Position definitions from the sport category; their order fixes the tab order and the index
     * of each sublist in listSinglePlayers.
     */
    ArrayList<PlayerPosition> player_position;
    /**
     * Several views are held in public static fields, reachable from outside this instance; each
     * new onCreate overwrites them.
     */
    public static TabLayout tab_layout;
    ViewPager viewPager;
    public static TextView leftPlayers, leftAmount;
    public static LinearLayout counterll;
    public static Button btnContinue, btnPreview;
    public static TextView count1team, count2team;
    /**
     * Set to the current instance in onCreate.
     */
    public static Activity fa;
    /**
     * Shown in the title and forwarded to CaptainActivity; the preview is sent 0 instead.
     */
    int teamNumber;
    String TAG = getClass().getSimpleName();
    /**
     * One inner list per position, index-aligned with player_position, holding the players whose
     * role equals that position's code.
     */
    ArrayList<ArrayList<PlayersGetSet>> listSinglePlayers = new ArrayList<>();
    /**
     * Stays empty unless the intent carries a challenge_id.
     */
    String challenge_id = "";
    public static String sortBy = "selectionPercentage_desc";
    /**
     * Set to 1 once any fetched player has playing status 1; it is only ever set to 1 here, so
     * later fetches keep that value.
     */
    int checkStatus = 0;
    /**
     * False unless the intent carries the "Edit" extra.
     */
    boolean edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        // Publishes this instance through the static fa field.
        fa = this;
        cd = new ConnectionDetector(getApplicationContext());
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        // The dialog is shown at the start of each getPlayers call and dismissed in both
        // callbacks.
        progressDialog = AppUtils.getProgressDialog(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Extras are required; teamNumber is read without a null check on getExtras().
        teamNumber = getIntent().getExtras().getInt("teamNumber");
        if (getIntent().hasExtra("Edit")) {
            edit = getIntent().getExtras().getBoolean("Edit");
        }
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

        // Counts down to the match time held in GlobalVariables and writes it into timeLeft.
        AppUtils.setCountDownTimer(CreateTeamActivity.this, gv.getMatch_time(), timeLeft);
        Picasso.get().load(gv.getTeam1_logo()).into(team1Logo);
        Picasso.get().load(gv.getTeam2_logo()).into(team2Logo);

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        counterll = findViewById(R.id.counterll);

        leftPlayers = findViewById(R.id.selectedPlayers);
        leftAmount = findViewById(R.id.credits);
        btnContinue = findViewById(R.id.btnContinue);
        btnPreview = findViewById(R.id.btnPreview);
        count1team = findViewById(R.id.count1team);
        count2team = findViewById(R.id.count2team);

        if (getIntent().hasExtra("challenge_id")) {
            challenge_id = getIntent().getExtras().getString("challenge_id");
        }


        // The fetch runs only when online; otherwise a flashbar action retries getPlayers without
        // rechecking the connection.
        if (cd.isConnectingToInternet()) {
            getPlayers();
        } else {
            AppUtils.showError_withAction(this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getPlayers();
                }
            });
        }

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Rebuilt on every tap so that players deselected since an earlier tap are not
                // carried over.
                selected = new ArrayList<>();
                for (PlayersGetSet player : list) {
                    if (player.isSelected()) {
                        selected.add(player);

                    }
                }
                // Falls back to "cricket" when the response gave no category; this changes
                // sport_category itself, so later taps see the value as well.
                if (sport_category.getCategory() == null) {
                    sport_category.setCategory("cricket");
                }
                // CaptainActivity receives the picks plus the credit and player limits, the
                // category, the team number and the challenge.
                startActivity(new Intent(CreateTeamActivity.this, CaptainActivity.class)
                        .putParcelableArrayListExtra("selectedPlayers", selected)
                        .putParcelableArrayListExtra("player_position", player_position)
                        .putExtra("maxCredit", sport_category.getMax_credits())
                        .putExtra("totalPlayers", sport_category.getMax_players())
                        .putExtra("category", sport_category.getCategory())
                        .putExtra("teamNumber", teamNumber)
                        .putExtra("challenge_id", challenge_id));
            }
        });

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rebuild of the selection as the continue button.
                selected = new ArrayList<>();
                for (PlayersGetSet player : list) {
                    if (player.isSelected()) {
                        selected.add(player);
                    }
                }
                // Each selected player whose role equals a position's code gets that position's
                // display name; this loops over every position for every selected player.
                for (PlayerPosition playerPosition : player_position) {
                    for (int i = 0; i < selected.size(); i++) {
                        if (playerPosition.getCode().equals(selected.get(i).getRole())) {
                            selected.get(i).setPosition_new(playerPosition.getName());
                        }
                    }
                }
                if (sport_category.getCategory() == null) {
                    sport_category.setCategory("cricket");
                }

                // The preview is opened with teamNumber 0 rather than this team's number.
                startActivity(new Intent(CreateTeamActivity.this, PreviewActivity.class)
                        .putParcelableArrayListExtra("selectedPlayers", selected)
                        .putParcelableArrayListExtra("player_position", player_position)
                        .putExtra("teamNumber", 0)
                        .putExtra("totalPlayers", sport_category.getMax_players())
                        .putExtra("maxCredit", sport_category.getMax_credits())
                        .putExtra("category", sport_category.getCategory()));
            }
        });
    }

    /**
     * Issues one asynchronous fetch of the players for the current match key, using the session
     * auth, and keeps the progress dialog up until a callback arrives. A non-200 and non-401
     * status, an exception while processing the body, or a network failure each offer a retry
     * dialog that calls getPlayers again. A 401 logs the user out.
     */
    void getPlayers() {
        progressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<PlayersGetSet> call = apiInterface.getPlayers(session.getUserAuth(), gv.getMatch_key());
        call.enqueue(new Callback<PlayersGetSet>() {
            @Override
            public void onResponse(Call<PlayersGetSet> call, Response<PlayersGetSet> response) {
                progressDialog.dismiss();
                if (response.code() == 200) {
                    try {
                        // The body is used without a null check; any exception thrown inside this
                        // try block, including one from a missing body, lands in the retry dialog.
                        list = response.body().getData();

                        for (PlayersGetSet obj : list) {
                            if (obj.getPlayingstatus() == 1) {
                                checkStatus = 1;
                            }
                        }

                        if (checkStatus == 1) {
                            // Orders by playing status, highest first; Collections.sort is stable,
                            // so statuses [0,1,0,1] become [1,1,0,0] with server order kept within
                            // each status.
                            Collections.sort(list, new Comparator<PlayersGetSet>() {
                                @Override
                                public int compare(PlayersGetSet ob1, PlayersGetSet ob2) {

                                    return ob1.getPlayingstatus() > ob2.getPlayingstatus() ? -1
                                            : (ob1.getPlayingstatus() < ob2.getPlayingstatus() ? 1 : 0);
                                }
                            });
                        }
                        sport_category = response.body().getSport_category();
                        player_position = sport_category.getPlayer_positions();
                        // Shows the player limit after a slash; for example, a limit of 11 gives "
                        // /11".
                        maxPlayers.setText(" /" + sport_category.getMax_players());

                        if (edit) {
                            // Edit mode requires the intent to carry PlayersFromTeam, captain_id
                            // and vicecaptain_id.
                            ArrayList<MyTeamsPlayersGetSet> PlayersFromTeam = getIntent().getParcelableArrayListExtra("PlayersFromTeam");
                            String captain_id = getIntent().getExtras().getString("captain_id");
                            String vicecaptain_id = getIntent().getExtras().getString("vicecaptain_id");

                            // Team players are matched to fetched players by id; team players
                            // missing from the fetched list are skipped, and captain and
                            // vice-captain flags are only set on matched players.
                            for (MyTeamsPlayersGetSet teamPlayer : PlayersFromTeam) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (teamPlayer.getId().equals(list.get(i).getPlayerid())) {
                                        list.get(i).setSelected(true);
                                        if (list.get(i).getPlayerid().equals(captain_id)) {
                                            list.get(i).setCaptain(true);
                                        }
                                        if (list.get(i).getPlayerid().equals(vicecaptain_id)) {
                                            list.get(i).setVicecaptain(true);
                                        }
                                    }
                                }
                            }
                        }

                        // One empty list per position is created first, so index i lines up with
                        // player_position index i before filling; a retry's lists replace the
                        // earlier attempt's.
                        listSinglePlayers.clear();
                        for (PlayerPosition playerPosition : player_position) {
                            listSinglePlayers.add(new ArrayList());
                        }

                        // A player whose role matches no position code ends up in no tab, though
                        // it stays in list.
                        for (int i = 0; i < player_position.size(); i++) {
                            for (PlayersGetSet player : list) {
                                if (player.getRole().equals(player_position.get(i).getCode())) {
                                    listSinglePlayers.get(i).add(player);
                                }
                            }
                        }

                        // Retains up to four pages on each side of the current tab, so nearby
                        // PlayersFragments survive swiping.
                        viewPager.setOffscreenPageLimit(4);
                        // Tabs are linked before the adapter is set; TabLayout then builds its
                        // tabs from getPageTitle when the adapter is attached.
                        tab_layout.setupWithViewPager(viewPager);

                        SectionPagerAdapter adp = new SectionPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(adp);

                        // Tab ids are set to their index; getTabAt finds a tab for every position
                        // because getCount returns player_position.size().
                        for (int i = 0; i < player_position.size(); i++) {
                            tab_layout.getTabAt(i).setId(i);
                        }

                    } catch (Exception e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        // Processing errors fall back to the same retry dialog as network
                        // failures.
                        AppUtils.showRetryOption(CreateTeamActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getPlayers();
                            }
                        });
                    }

                } else if (response.code() == 401) {
                    // On an expired session the user is logged out, sent to login, and this task's
                    // activities are closed by finishAffinity.
                    AppUtils.customToast(CreateTeamActivity.this, "Session timeout...");
                    session.LogOut();
                    startActivity(new Intent(CreateTeamActivity.this, LoginActivity.class));
                    finishAffinity();
                } else {
                    AppUtils.showRetryOption(CreateTeamActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getPlayers();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<PlayersGetSet> call, Throwable t) {
                // The dialog is dismissed here too, so a retry can show it again.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showRetryOption(CreateTeamActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getPlayers();
                    }
                });
            }
        });
    }

    /**
     * Supplies one PlayersFragment per position; it is only created after a successful fetch, once
     * list, sport_category and player_position are set.
     */
    public class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called when the pager needs a page, and builds a fresh fragment each time.
            PlayersFragment fragobj = new PlayersFragment();

            Bundle bundle = new Bundle();
            // Each fragment gets the full player list as well as its own position's sublist.
            bundle.putParcelableArrayList("list", list);
            bundle.putParcelableArrayList("list1", listSinglePlayers.get(position));
            // For example, a position with min 1, max 4 and full name F gives "Pick 1-4 F".
            bundle.putString("text", "Pick " + player_position.get(position).getMin_players_per_team() + "-" + player_position.get(position).getMax_players_per_team() + " " + player_position.get(position).getFull_name());
            bundle.putInt("Max_Players", sport_category.getMax_players());
            bundle.putInt("MaxCredits", sport_category.getMax_credits());
            bundle.putString("playerCode", player_position.get(position).getCode());
            bundle.putParcelable("SportCategory", sport_category);
            bundle.putParcelableArrayList("player_position", player_position);
            fragobj.setArguments(bundle);

            return fragobj;
        }

        @Override
        public int getCount() {
            // One page per position.
            return player_position.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles use the short position name, while the fragment text uses the full name.
            return player_position.get(position).getName();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue's dispatchers when the activity is destroyed.
        requestQueue.stop();
    }
}
