/*
 * Shows the live or finished state of the match chosen in GlobalVariables: a header with teams,
 * innings scores, result text, current batsmen and bowler, and a strip of this over's balls, plus
 * four tabs of per-match fragments. onCreate binds the views, fills the static header from the
 * shared GlobalVariables object, and then calls getScorecard once if a connection is present.
 * getScorecard sends an authorised GET built from the match key, and its listener turns the JSON
 * "data" object into header text and visibility changes. Every failure path offers a retry that
 * calls getScorecard again, while a 401 instead logs the user out.
 */
package com.sp.force11.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Adapter.OverFantasy.OversScoresAdapter;
import com.sp.force11.Fragment.MyContestJoinedFragment;
import com.sp.force11.Fragment.MyTeamsFragment;
import com.sp.force11.Fragment.ScoreboardFragment;
import com.sp.force11.Fragment.StatsFragment;
import com.sp.force11.Pojo.Overs.Score;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one match; it reads the match to show from the application-wide GlobalVariables
 * rather than from Intent extras, so that object must be filled before this activity starts.
 */
public class LiveChallengesActivity extends AppCompatActivity {
    TabLayout tab_layout;
    ViewPager viewPager;
    TextView seriesName, matchDate, team1Name, team1FullName, team1Score, team2Name, team2FullName, team2Score, score_status_completed, score_status, match_status, bowl_name, bowl_overs, bat1_name, bat1_score, bat2_name, bat2_score, wonAmount;
    LinearLayout currentPlayersLL, wonAmountLL;
    ImageView team1Logo, team2Logo;
    /**
     * Application object cast in onCreate; supplies the match key, names, logos, time and status
     * used by the header, the request and every tab.
     */
    GlobalVariables gv;
    ProgressDialog progressDialog;
    /**
     * Queue owned by this activity alone; it is created in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Horizontal list of ball cells for the current over, filled at the end of a successful
     * scorecard response.
     */
    RecyclerView overData;
    ConnectionDetector cd;
    UserSessionManager session;
    /**
     * Log tag used for every request URL, raw response and error.
     */
    String TAG = LiveChallengesActivity.class.getSimpleName();

    /**
     * Builds the screen in a fixed order: views are bound and the header text is set before the
     * request is sent, because the response handler writes into these same views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_challenges);

        // The custom toolbar's back button uses the normal back behaviour, so this activity is
        // just closed.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title_txt = findViewById(R.id.title);
        title_txt.setText("Back");

        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        // Works only if the manifest names GlobalVariables as the Application class; otherwise
        // this cast throws and the screen never opens.
        gv = (GlobalVariables) getApplicationContext();
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        seriesName = findViewById(R.id.seriesName);
        matchDate = findViewById(R.id.matchDate);
        team1Name = findViewById(R.id.team1Name);
        team1FullName = findViewById(R.id.team1FullName);
        team1Score = findViewById(R.id.team1Score);
        team1Logo = findViewById(R.id.team1Logo);
        team2Name = findViewById(R.id.team2Name);
        team2FullName = findViewById(R.id.team2FullName);
        team2Score = findViewById(R.id.team2Score);
        team2Logo = findViewById(R.id.team2Logo);
        match_status = findViewById(R.id.match_status);
        score_status = findViewById(R.id.score_status);
        score_status_completed = findViewById(R.id.score_status_completed);
        currentPlayersLL = findViewById(R.id.currentPlayersLL);
        wonAmountLL = findViewById(R.id.wonAmountLL);
        wonAmount = findViewById(R.id.wonAmount);

        // Fields known before any network call come from GlobalVariables, so the header shows
        // names, logos and status even if the scorecard request fails.
        seriesName.setText(gv.getSeriesName());
        AppUtils.setDate_text(gv.getMatch_time(), matchDate);
        team1Name.setText(gv.getTeam1_name());
        team1FullName.setText(gv.getTeam1FullName());
        team2Name.setText(gv.getTeam2_name());
        team2FullName.setText(gv.getTeam2FullName());
        match_status.setText(gv.getMatchStatus());

        Picasso.get().load(gv.getTeam1_logo()).into(team1Logo);
        Picasso.get().load(gv.getTeam2_logo()).into(team2Logo);


        bat1_name = findViewById(R.id.bat1_name);
        bat1_score = findViewById(R.id.bat1_score);
        bat2_name = findViewById(R.id.bat2_name);
        bat2_score = findViewById(R.id.bat2_score);
        bowl_name = findViewById(R.id.bowl_name);
        bowl_overs = findViewById(R.id.bowl_overs);
        overData = findViewById(R.id.overData);
        // Horizontal manager so the over's balls read left to right in one row.
        overData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        // The tab strip is linked first; once the adapter is set, its four titles from
        // getPageTitle become the tabs.
        tab_layout.setupWithViewPager(viewPager);
        SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionPagerAdapter);


        // The connection is checked only here; the Flashbar action calls getScorecard without
        // checking again, and a failed request then shows the retry option instead.
        if (cd.isConnectingToInternet())
            getScorecard();
        else
            AppUtils.showError_withAction(this, "Internet not Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getScorecard();
                }
            });
    }

    /**
     * Stopping the queue halts its dispatchers so requests still waiting are not sent after the
     * activity has gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }


    /**
     * Fetches the match scorecard and fills the header; it may be called again from any of the
     * retry dialogs, and each call rebuilds every view it touches, including a new adapter for the
     * over strip.
     */
    void getScorecard() {
        try {
            // Match key goes in as a query parameter, giving base_url + scoreCard + "?matchkey=" +
            // key.
            String url = Constant.base_url + Constant.scoreCard + "?matchkey=" + gv.getMatch_key();
            AppUtils.showLog(TAG, url);
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response);
                    try {
                        // Everything below reads from the "data" object; a missing key makes
                        // getString or getJSONObject throw, which lands in the catch and offers a
                        // retry.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                        // First-innings score as runs/wickets(overs); for example 145, 3 and 20
                        // give "145/3(20)".
                        team1Score.setText(
                                jsonObject.getString("Team1_Totalruns1") + "/" +
                                        jsonObject.getString("Team1_Totalwickets1") + "(" +
                                        jsonObject.getString("Team1_Totalovers1") + ")"
                        );
                        Log.d("list", "onResponse: " + jsonObject.getString("Team1_Totalruns1"));
                        team2Score.setText(
                                jsonObject.getString("Team2_Totalruns1") + "/" +
                                        jsonObject.getString("Team2_Totalwickets1") + "(" +
                                        jsonObject.getString("Team2_Totalovers1") + ")"
                        );

                        // Second innings are added only when at least one team has second-innings
                        // overs other than "0"; each team gets its own suffix only if its own
                        // overs are non-zero, e.g. "145/3(20)  &  90/4(15)". The check is a string
                        // comparison, so "0.0" would count as non-zero.
                        if (!(jsonObject.getString("Team1_Totalovers2").equals("0") && jsonObject.getString("Team2_Totalovers2").equals("0"))) {
                            if (!jsonObject.getString("Team1_Totalovers2").equals("0"))
                                team1Score.append("  &  " + jsonObject.getString("Team1_Totalruns2") + "/" +
                                        jsonObject.getString("Team1_Totalwickets2") + "(" +
                                        jsonObject.getString("Team1_Totalovers2") + ")");
                            if (!jsonObject.getString("Team2_Totalovers2").equals("0"))
                                team2Score.append("  &  " + jsonObject.getString("Team2_Totalruns2") + "/" +
                                        jsonObject.getString("Team2_Totalwickets2") + "(" +
                                        jsonObject.getString("Team2_Totalovers2") + ")");
                        }

                        progressDialog.dismiss();

                        // Status text from GlobalVariables picks the layout: "Live" shows the
                        // result line and the players block; "Review" hides the players and shows
                        // the result in the completed label; any other value also shows the
                        // won-amount row.
                        if (gv.getMatchStatus().equals("Live")) {
                            score_status.setText(jsonObject.getString("Winning_Status"));
                            score_status.setVisibility(View.VISIBLE);
                            score_status_completed.setVisibility(View.GONE);
                            wonAmountLL.setVisibility(View.GONE);
                            currentPlayersLL.setVisibility(View.VISIBLE);
                        } else if (gv.getMatchStatus().equals("Review")) {
                            currentPlayersLL.setVisibility(View.GONE);
                            score_status_completed.setVisibility(View.VISIBLE);
                            score_status.setVisibility(View.VISIBLE);
                            wonAmountLL.setVisibility(View.GONE);
                            score_status.setText("");
                            score_status_completed.setText(jsonObject.getString("Winning_Status"));
                        } else {
                            currentPlayersLL.setVisibility(View.GONE);
                            score_status_completed.setVisibility(View.VISIBLE);
                            score_status.setVisibility(View.GONE);
                            wonAmountLL.setVisibility(View.VISIBLE);

                            // Amount is shown as the server sends it, after a rupee sign, e.g.
                            // "₹50 Won".
                            wonAmount.setText("₹" + jsonObject.getString("Win_amount") + " Won");
                            score_status_completed.setText(jsonObject.getString("Winning_Status"));
                        }

                        // Without "overinformation" the players block is hidden, which also
                        // overrides the Live branch above.
                        if (jsonObject.has("overinformation")) {
                            JSONObject overinformation = jsonObject.getJSONObject("overinformation");
                            // The name key is only a guard: when it is present, "strikebatsmen"
                            // must also be present or getJSONObject throws. INVISIBLE rather than
                            // GONE keeps the row layout steady when a batsman is missing.
                            if (overinformation.has("batsman1Name")) {
                                bat1_name.setText(overinformation.getString("batsman1Name"));
                                JSONObject batsman1 = overinformation.getJSONObject("strikebatsmen");
                                // Batsman text is runs(balls), e.g. 34 and 20 give "34(20)".
                                bat1_score.setText(batsman1.getString("runs") + "(" + batsman1.getString("balls_faced") + ")");
                                bat1_name.setVisibility(View.VISIBLE);
                                bat1_score.setVisibility(View.VISIBLE);
                            } else {
                                bat1_name.setVisibility(View.INVISIBLE);
                                bat1_score.setVisibility(View.INVISIBLE);
                            }

                            if (overinformation.has("batsman2Name")) {
                                bat2_name.setText(overinformation.getString("batsman2Name"));
                                JSONObject batsman2 = overinformation.getJSONObject("nonstrikebatsmen");
                                bat2_score.setText(batsman2.getString("runs") + "(" + batsman2.getString("balls_faced") + ")");
                                bat2_name.setVisibility(View.VISIBLE);
                                bat2_score.setVisibility(View.VISIBLE);
                            } else {
                                bat2_name.setVisibility(View.INVISIBLE);
                                bat2_score.setVisibility(View.INVISIBLE);
                            }

                            // Bowler figures read wickets/runs(overs), e.g. 2, 30 and 4 give
                            // "2/30(4)".
                            if (overinformation.has("bowlername")) {
                                bowl_name.setText(overinformation.getString("bowlername"));
                                JSONObject bowler = overinformation.getJSONObject("bowler");
                                String ov=bowler.getString("wickets");
                                ov=ov+"/"+bowler.getString("runs_conceded");
                                ov=ov+"("+bowler.getString("overs")+")";
                                bowl_overs.setText(ov);
                                bowl_name.setVisibility(View.VISIBLE);
                                bowl_overs.setVisibility(View.VISIBLE);
                            } else {
                                bowl_name.setVisibility(View.INVISIBLE);
                                bowl_overs.setVisibility(View.INVISIBLE);
                            }


                            // "overs" is required whenever "overinformation" exists; each entry
                            // becomes a Score with its ball label, display text, each run type and
                            // the wicket flag.
                            JSONArray overs = overinformation.getJSONArray("overs");
                            ArrayList<Score> scores = new ArrayList<>();
                            Score ob;
                            JSONObject job;
                            for (int i = 0; i < overs.length(); i++) {
                                ob = new Score();
                                job = overs.getJSONObject(i);
                                ob.setBall(job.getString("ball"));
                                ob.setScore(job.getString("score"));
                                ob.setBat_run(job.getInt("bat_run"));
                                ob.setBye_run(job.getInt("bye_run"));
                                ob.setLegbye_run(job.getInt("legbye_run"));
                                ob.setNoball_run(job.getInt("noball_run"));
                                ob.setWide_run(job.getInt("wide_run"));
                                ob.setWicket(job.getBoolean("wicket"));
                                scores.add(ob);
                            }
                            // Ball numbers of the last delivery received decide how many empty
                            // cells are added; with no deliveries lastBall stays 0.
                            int lastBall = 0;
                            int runs = 0;
                            int wickets = 0;
                            if (scores.size() > 0) {
                                // The last entry's "ball" must be an integer string; a value such
                                // as "2.3" makes parseInt throw and sends the whole response to
                                // the retry path.
                                lastBall = Integer.parseInt(scores.get(scores.size() - 1).getBall());
                                for (Score score : scores) {
                                    runs += score.getBat_run() + score.getBye_run() + score.getLegbye_run() + score.getNoball_run() + score.getWide_run();
                                    if (score.isWicket())
                                        wickets++;
                                }
                            }
                            // Fill the rest of the over with empty balls
                            if (lastBall != 6) {
                                // Empty cells are appended from ball 6 down to lastBall + 1; for
                                // lastBall 2 this adds balls 6, 5, 4, 3 after the received ones,
                                // for 0 it adds six, and for 6 or more it adds none.
                                for (int i = 6; i > lastBall; i--) {
                                    ob = new Score();
                                    ob.setScore("");
                                    ob.setBall(String.valueOf(i));
                                    scores.add(ob);
                                }
                            }
                            // A fresh adapter is set on each response, so the strip shows only the
                            // latest data.
                            overData.setAdapter(new OversScoresAdapter(LiveChallengesActivity.this, scores));
                        } else
                            currentPlayersLL.setVisibility(View.GONE);

                    } catch (Exception error) {
                        // Parsing errors reach here after the dialog has already been dismissed;
                        // the retry option re-runs the whole request.
                        AppUtils.showLog(TAG, error.toString());
                        AppUtils.showRetryOption(LiveChallengesActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getScorecard();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.toString());
                    // Only HTTP 401 counts as an expired session; other errors and failures with
                    // no response (timeouts, no connection) get the retry option.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        session.LogOut();
                        AppUtils.customToast(LiveChallengesActivity.this, "Session timeout");
                        startActivity(new Intent(LiveChallengesActivity.this, LoginActivity.class));
                        // finishAffinity clears this task's activities below this one as well, so
                        // back from the login screen does not return to stale screens.
                        finishAffinity();
                    } else
                        AppUtils.showRetryOption(LiveChallengesActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getScorecard();
                            }
                        });
                }
            }) {
                // Every attempt, including retries, reads the auth token from the session again.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> header = new HashMap<>();
                    header.put("Authorization", session.getUserAuth());
                    return header;
                }
            };
            // Caching is off so each call, including retries, asks the server for current scores.
            request.setShouldCache(false);
            // Volley's policy here uses a 0 ms initial timeout, one retry and a backoff multiplier
            // of 1.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
            requestQueue.add(request);
        } catch (Exception e) {
            // Errors while building or queueing the request get the same retry option as network
            // and parse failures.
            AppUtils.showLog(TAG, e.getMessage());
            AppUtils.showRetryOption(LiveChallengesActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getScorecard();
                }
            });
        }
    }


    /**
     * Supplies the four tab fragments, each given the current match key in its arguments Bundle;
     * the state adapter may destroy and recreate pages, so the Bundle is how they get the key
     * back.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        /**
         * Position 0 is joined contests, 1 the user's teams, 2 the scorecard, and any other
         * position, in practice 3, the stats page.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args;
            switch (position) {
                case 0:
                    MyContestJoinedFragment myContestJoinedFragment = new MyContestJoinedFragment();
                    args = new Bundle();
                    args.putString("match_key", gv.getMatch_key());
                    myContestJoinedFragment.setArguments(args);
                    return myContestJoinedFragment;
                case 1:
                    Bundle args_myTeams = new Bundle();
                    args_myTeams.putString("match_key", gv.getMatch_key());
                    args_myTeams.putString("from", "live");
                    // MyTeamsFragment gets "live" both through its constructor and as the "from"
                    // argument.
                    MyTeamsFragment myTeamsFragment = new MyTeamsFragment("live");
                    myTeamsFragment.setArguments(args_myTeams);
                    return myTeamsFragment;

                case 2:
                    Bundle args_scorecard = new Bundle();
                    args_scorecard.putString("match_key", gv.getMatch_key());
                    ScoreboardFragment scorecardFragment = new ScoreboardFragment();
                    scorecardFragment.setArguments(args_scorecard);
                    return scorecardFragment;

                // Also serves as the branch for position 3, since getCount limits positions to 0
                // through 3.
                default:
                    Log.d("fetchStats", "accessed");
                    Bundle args_Stats = new Bundle();
                    args_Stats.putString("match_key", gv.getMatch_key());
                    Log.d("fetchStats", "matchkey1 " + gv.getMatch_key());

                    StatsFragment statsFragment = new StatsFragment();
                    statsFragment.setArguments(args_Stats);
                    return statsFragment;
            }

        }

        /**
         * Must stay equal to the number of cases in getItem and getPageTitle, or tabs lose their
         * titles or repeat the stats page.
         */
        @Override
        public int getCount() {
            return 4;
        }

        /**
         * Tab labels in the same order as getItem; positions outside 0 to 3 get null.
         */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "My Contests";

                case 1:
                    return "My Teams";

                case 2:
                    return "Scorecard";

                case 3:
                    return "Stats";
            }
            return null;
        }
    }
}
