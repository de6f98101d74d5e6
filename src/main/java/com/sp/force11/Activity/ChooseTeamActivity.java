/*
 * Shows the teams passed in by the launching intent so the user can pick some of them, then either
 * joins the contest with those picks or switches the teams already entered, depending on the
 * switchTeam extra. The adapter is built in "select" mode over teamList, and the join handler
 * later reads each team's picked flag from that same list. The picked join-team ids travel as one
 * comma-separated string to CommonFunctions. When offline, the user gets a retry action that
 * repeats the same call.
 */
package com.sp.force11.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.Adapter.MyTeamsAdapter;
import com.sp.force11.Pojo.SportsData;
import com.sp.force11.Pojo.TeamsGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

public class ChooseTeamActivity extends AppCompatActivity {
    String TAG = ChooseTeamActivity.class.getSimpleName();

    /**
     * btnCreateTeam is hidden and btnJoinContest is relabelled in switch mode, at the end of
     * onCreate.
     */
    Button btnCreateTeam, btnJoinContest;
    RecyclerView teams;
    String challenge_id;
    /**
     * Upper bound on how many teams may be picked at once; it is checked against the picked count
     * before any request is made.
     */
    int maxTeams;
    /**
     * Replaced in onCreate by the list from the intent, so this initial empty list is never shown.
     */
    ArrayList<TeamsGetSet> teamList = new ArrayList<>();
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    UserSessionManager session;
    ConnectionDetector cd;
    GlobalVariables gv;
    SportsData sportsData;
    /**
     * Stays false unless the intent carries the extra; when true, the join button sends a switch
     * request instead of a balance check.
     */
    boolean switchTeam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_team);

        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        gv = (GlobalVariables) getApplicationContext();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("Choose Team");
        // Intent extras are required here; challenge_id and maxTeams are read without a null check
        // on getExtras().
        challenge_id = getIntent().getExtras().getString("challenge_id");
        maxTeams = getIntent().getExtras().getInt("maxTeams");
        teamList = getIntent().getParcelableArrayListExtra("teams");
        sportsData = getIntent().getParcelableExtra("sportsData");

        if (getIntent().hasExtra("switchTeam")) {
            switchTeam = getIntent().getExtras().getBoolean("switchTeam");
        }

        teams = findViewById(R.id.teams);
        teams.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same teamList instance that the join handler scans, which is how
        // picks reach the handler.
        teams.setAdapter(new MyTeamsAdapter(this, teamList, sportsData, "select", "upcoming"));

        btnCreateTeam = findViewById(R.id.btnCreateTeam);
        btnCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new team's number is one past the current count; for example, with 2 teams
                // listed, CreateTeamActivity opens titled "Create Team - 3".
                startActivity(new Intent(ChooseTeamActivity.this, CreateTeamActivity.class).putExtra("teamNumber", teamList.size() + 1).putExtra("challenge_id", challenge_id));
            }
        });
        btnJoinContest = findViewById(R.id.btnJoin);
        btnJoinContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picked id is appended after a comma, so picks 12 and 15 give ",12,15",
                // which substring(1) below trims to "12,15".
                String selectedTeams = "";
                for (TeamsGetSet team : teamList) {
                    if (team.isPicked()) {
                        selectedTeams = selectedTeams + "," + team.getJointeamid();
                    }
                }
                AppUtils.showLog(TAG, "Selected Teams : " + selectedTeams);
                if (selectedTeams.length() > 0) {
                    selectedTeams = selectedTeams.substring(1);
                    // The number of comma-separated ids is compared with maxTeams; for example, 3
                    // picks with maxTeams 2 shows the error and sends nothing.
                    if (selectedTeams.split(",").length > maxTeams) {
                        AppUtils.showError(ChooseTeamActivity.this, "You can select only " + maxTeams + " teams only.");
                    } else {
                        if (switchTeam) {
                            // switch to the selected teams
                            String leagueID = getIntent().getExtras().getString("leagueID");
                            if (cd.isConnectingToInternet()) {
                                CommonFunctions.switchTeam(gv.getMatch_key(), ChooseTeamActivity.this, selectedTeams, leagueID, challenge_id, requestQueue, session, TAG);
                            } else {
                                // An effectively final copy is needed because selectedTeams was
                                // reassigned, and the anonymous listener can only capture final
                                // values.
                                String finalSelectedTeams = selectedTeams;
                                AppUtils.showError_withAction(ChooseTeamActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                                    @Override
                                    public void onActionTapped(Flashbar flashbar) {
                                        // The retry action calls again without rechecking
                                        // connectivity.
                                        CommonFunctions.switchTeam(gv.getMatch_key(), ChooseTeamActivity.this, finalSelectedTeams, leagueID, challenge_id, requestQueue, session, TAG);
                                    }
                                });
                            }
                        } else {
                            // join the contest with the selected teams
                            if (cd.isConnectingToInternet()) {
                                CommonFunctions.CheckBalance(ChooseTeamActivity.this, challenge_id, selectedTeams, requestQueue, session, TAG, true);
                            } else {
                                // Same final-copy requirement as on the switch path.
                                String finalSelectedTeams = selectedTeams;
                                AppUtils.showError_withAction(ChooseTeamActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                                    @Override
                                    public void onActionTapped(Flashbar flashbar) {
                                        CommonFunctions.CheckBalance(ChooseTeamActivity.this, challenge_id, finalSelectedTeams, requestQueue, session, TAG, true);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    AppUtils.showError(ChooseTeamActivity.this, "Please select your team to join..");
                }
            }
        });

        // Switch mode only changes the two buttons; the listeners above already branch on
        // switchTeam.
        if (switchTeam) {
            btnCreateTeam.setVisibility(View.GONE);
            btnJoinContest.setText("Switch Team");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue's dispatchers so that queued requests are not processed after the
        // activity is gone.
        requestQueue.stop();
    }
}
