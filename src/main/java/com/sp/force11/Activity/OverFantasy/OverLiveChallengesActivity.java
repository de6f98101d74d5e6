/*
 * Shows the live or finished state of one over-fantasy match, using match details held in the
 * application-wide GlobalVariables object and live scores fetched from the server. onCreate binds
 * the views, fills in the static match details, and then calls getScorecard once, or offers a
 * retry action when the device is offline. getScorecard sends an authorised GET request with
 * Volley. Its success listener writes team totals, the current batsmen and bowler, a six-slot ball
 * strip for the over, and a status block chosen by the match status. A single-page pager below
 * hosts the user's joined contests for the selected over.
 */
package com.sp.force11.Activity.OverFantasy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.OverFantasy.OversScoresAdapter;
import com.sp.force11.Fragment.OverFantasy.MyOverContestJoinedFragment;
import com.sp.force11.Fragment.ScoreboardFragment;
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

public class OverLiveChallengesActivity extends AppCompatActivity {

    /**
     * Log tag passed to every AppUtils.showLog call in this activity, including the one in the
     * pager adapter.
     */
    String TAG = OverLiveChallengesActivity.class.getSimpleName();

    /**
     * Header views filled partly from GlobalVariables in setValues and partly from the scorecard
     * response.
     */
    TextView team1Name, team1Score, match_status, matchDate, seriesName;
    TextView team1FullName;
    TextView team2Name, score_status, team2Score, score_status_completed;
    TextView team2FullName;
    /**
     * Current-over views bound in setValues rather than bindID, so they exist only after setValues
     * has run.
     */
    TextView bat1_name, bat1_score, bat2_name, bat2_score;
    TextView bowl_name, bowl_overs;
    ImageView team1Logo, team2Logo;
    /**
     * Container for the batsmen and bowler rows; it is shown only when the match status is "Live".
     */
    LinearLayout currentPlayersLL;
    /**
     * Horizontal list of the balls in the current over, filled with a new OversScoresAdapter on
     * each successful response.
     */
    RecyclerView overData;

    /**
     * Winnings text and its container, made visible only in the final branch, for statuses other
     * than "Live" and "Review".
     */
    TextView wonAmount;
    LinearLayout wonAmountLL;



    /**
     * Supplies the Authorization header value and the logout that is performed on a 401 response.
     */
    UserSessionManager session;

    /**
     * Dialog built by AppUtils; both response listeners dismiss it.
     */
    ProgressDialog progressDialog;

    ConnectionDetector cd;
    /**
     * Volley queue created per activity instance; getScorecard adds each request to it.
     */
    RequestQueue requestQueue;

    TabLayout tab_layout;
    ViewPager viewPager;

    /**
     * Application object cast to GlobalVariables; it carries the match key, over key, team details
     * and match status that the screen and the pager read.
     */
    GlobalVariables gv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_live_challenges);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ((TextView) findViewById(R.id.title)).setText("Back");

        // The session and connection helpers must exist before getScorecard runs, because the
        // request headers and the offline check use them.
        session = new UserSessionManager(OverLiveChallengesActivity.this);
        cd = new ConnectionDetector(this);

        // The cast succeeds only if the app's Application class is GlobalVariables; otherwise it
        // throws ClassCastException.
        gv = (GlobalVariables) getApplicationContext();

        progressDialog = AppUtils.getProgressDialog(OverLiveChallengesActivity.this);

        requestQueue = Volley.newRequestQueue(OverLiveChallengesActivity.this);

        AppUtils.showLog(TAG,"overID 1: "+gv.getOver_key());
        // Order matters: setValues writes to views that bindID looks up, and it also binds the
        // over views and the pager that the scorecard response later fills.
        bindID();
        setValues();

        // The network is checked only once here; the Flashbar action below calls getScorecard
        // again without checking a second time.
        if(cd.isConnectingToInternet()){

            getScorecard();

        } else {

            AppUtils.showError_withAction(OverLiveChallengesActivity.this, "Internet not Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    getScorecard();
                }
            });
        }

    }



    /**
     * Looks up the header, status and winnings views; each must exist in
     * activity_over_live_challenges, or later calls on them throw NullPointerException.
     */
    void bindID(){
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
    }

    /**
     * Fills the header from GlobalVariables, loads both team logos through Picasso, and binds the
     * remaining over views. It then attaches the pager adapter after setupWithViewPager so the tab
     * titles come from getPageTitle.
     */
    void setValues(){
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
        overData.setLayoutManager(new LinearLayoutManager(OverLiveChallengesActivity.this, LinearLayoutManager.HORIZONTAL, false));

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        tab_layout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Builds and queues one GET request for the match scorecard. Failures at any stage lead to a
     * retry dialog whose button calls this method again, except for a 401, which ends the session.
     */
    void getScorecard(){
        try {
            // The match key from GlobalVariables is added as the matchkey query parameter of the
            // scorecard endpoint.
            String url = Constant.base_url + Constant.scoreCard_overs+"?matchkey="+gv.getMatch_key();

            AppUtils.showLog(TAG, url);

            StringRequest postRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response);

                    try {
                            // Every field below is read from the top-level "data" object; if a
                            // required key is missing, a JSONException is thrown and the catch
                            // block offers a retry.
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");


                            // Each first-innings total is formatted as runs/wickets(overs); for
                            // example, runs 145, wickets 3 and overs 20 give "145/3(20)".
                            team1Score.setText(jsonObject.getString("Team1_Totalruns1")+"/"+jsonObject.getString("Team1_Totalwickets1")+"("+jsonObject.getString("Team1_Totalovers1")+")");
                            team2Score.setText(jsonObject.getString("Team2_Totalruns1")+"/"+jsonObject.getString("Team2_Totalwickets1")+"("+jsonObject.getString("Team2_Totalovers1")+")");

                            // A second innings counts as played when its overs value is any string
                            // other than exactly "0". Its score is then appended after "  &  ",
                            // giving, for example, "145/3(20)  &  98/2(12)".
                            if(!jsonObject.getString("Team1_Totalovers2").equals("0") || !jsonObject.getString("Team2_Totalovers2").equals("0")){

                                if(!jsonObject.getString("Team1_Totalovers2").equals("0")){
                                    team1Score.append("  &  "+jsonObject.getString("Team1_Totalruns2")+"/"+jsonObject.getString("Team1_Totalwickets2")+"("+jsonObject.getString("Team1_Totalovers2")+")");
                                }
                                
                                if(!jsonObject.getString("Team2_Totalovers2").equals("0")){
                                    team2Score.append("  &  "+jsonObject.getString("Team2_Totalruns2")+"/"+jsonObject.getString("Team2_Totalwickets2")+"("+jsonObject.getString("Team2_Totalovers2")+")");
                                }
                            }

                            progressDialog.dismiss();

                            // When "overinformation" is absent, the batsmen, bowler and ball-strip
                            // views keep whatever they showed before, and only the status block
                            // below is updated.
                            if(jsonObject.has("overinformation")){

                                JSONObject overinformation = jsonObject.getJSONObject("overinformation");

                                // The presence of a name also requires the matching
                                // "strikebatsmen" object; if that object is missing, an exception
                                // skips every later step, including the status block. Missing rows
                                // use INVISIBLE, so the layout keeps their space.
                                if(overinformation.has("batsman1Name")){
                                    bat1_name.setText(overinformation.getString("batsman1Name"));
                                    JSONObject strikeBatsman = overinformation.getJSONObject("strikebatsmen");
                                    bat1_score.setText(strikeBatsman.getString("runs")+"("+strikeBatsman.getString("balls_faced")+")");
                                    bat1_name.setVisibility(View.VISIBLE);
                                    bat1_score.setVisibility(View.VISIBLE);
                                }
                                else {
                                    bat1_name.setVisibility(View.INVISIBLE);
                                    bat1_score.setVisibility(View.INVISIBLE);
                                }

                                if(overinformation.has("batsman2Name")){
                                    // The non-striker's row follows the same rule, formatted as
                                    // runs(balls faced), such as "12(9)".
                                    bat2_name.setText(overinformation.getString("batsman2Name"));
                                    JSONObject nonStrikeBatsman = overinformation.getJSONObject("nonstrikebatsmen");
                                    bat2_score.setText(nonStrikeBatsman.getString("runs")+"("+nonStrikeBatsman.getString("balls_faced")+")");
                                    bat2_name.setVisibility(View.VISIBLE);
                                    bat2_score.setVisibility(View.VISIBLE);
                                } else {
                                    bat2_name.setVisibility(View.INVISIBLE);
                                    bat2_score.setVisibility(View.INVISIBLE);
                                }

                                if(overinformation.has("bowlername")){
                                    bowl_name.setText(overinformation.getString("bowlername"));
                                    JSONObject bowler = overinformation.getJSONObject("bowler");
                                    // The bowler line is formatted as wickets/runs
                                    // conceded(overs); for example, wickets 2, runs 24 and overs
                                    // 3.4 give "2/24(3.4)".
                                    bowl_overs.setText(bowler.getString("wickets")+"/"+bowler.getString("runs_conceded")+"("+bowler.getString("overs")+")");
                                    bowl_name.setVisibility(View.VISIBLE);
                                    bowl_overs.setVisibility(View.VISIBLE);
                                } else {
                                    bowl_name.setVisibility(View.INVISIBLE);
                                    bowl_overs.setVisibility(View.INVISIBLE);
                                }


                                // Each entry in "overs" becomes a Score. The ball number and its
                                // display text are strings, while the run breakdown and wicket
                                // flag are typed values.
                                JSONArray jsonArray = overinformation.getJSONArray("overs");
                                ArrayList<Score> scores = new ArrayList<>();
                                for (int i=0; i< jsonArray.length(); i++){
                                    Score ob = new Score();
                                    JSONObject job = jsonArray.getJSONObject(i);

                                    ob.setBall(job.getString("ball"));
                                    ob.setScore(job.getString("score"));

                                    // getInt and getBoolean from org.json also accept numeric or
                                    // "true"/"false" strings, but they throw on other values,
                                    // which aborts the whole parse.
                                    ob.setBat_run(job.getInt("bat_run"));
                                    ob.setBye_run(job.getInt("bye_run"));
                                    ob.setLegbye_run(job.getInt("legbye_run"));
                                    ob.setNoball_run(job.getInt("noball_run"));
                                    ob.setWide_run(job.getInt("wide_run"));
                                    ob.setWicket(job.getBoolean("wicket"));

                                    scores.add(ob);
                                }

                                // The last ball is read from the last array element, not the
                                // largest number, so the server's order decides where padding
                                // starts. A ball value that is not a plain integer makes parseInt
                                // throw, which leads to the retry dialog.
                                int lastBall = 0;
                                if(scores.size() > 0){
                                    lastBall = Integer.parseInt(scores.get(scores.size() - 1).getBall());
                                }

                                // pad the over with empty balls up to six
                                if(lastBall != 6){
                                    // Fills the rest of the over with blank balls so six slots
                                    // always show. They are appended in order after the real
                                    // balls. Example: if the last ball is "4", balls "5" and then
                                    // "6" are added. An empty over (lastBall 0) gets six blanks,
                                    // 1 to 6. If lastBall is above 6, nothing is added.
                                    for(int i=lastBall+1; i<=6; i++){
                                        // A padding ball sets only its ball number and an empty
                                        // score string; the run and wicket fields are left unset.
                                        Score ob = new Score();
                                        ob.setScore("");
                                        ob.setBall(String.valueOf(i));
                                        scores.add(ob);
                                    }
                                }

                                // Replacing the adapter on every response redraws the whole strip
                                // from the new list.
                                overData.setAdapter(new OversScoresAdapter(OverLiveChallengesActivity.this, scores));
                            }

                            // Three layouts depend on the stored match status. "Live" shows the
                            // current players and the running status. "Review" moves the status
                            // text to the completed view and clears the live one. Any other value
                            // hides the live status and shows the winnings line.
                            if(gv.getMatchStatus().equals("Live")){
                                score_status.setText(jsonObject.getString("Winning_Status"));
                                score_status.setVisibility(View.VISIBLE);
                                score_status_completed.setVisibility(View.GONE);
                                wonAmountLL.setVisibility(View.GONE);
                                currentPlayersLL.setVisibility(View.VISIBLE);
                            } else if(gv.getMatchStatus().equals("Review")) {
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
                                // The amount string is used as received, with a rupee prefix; for
                                // example, Win_amount "50" becomes "₹50 Won".
                                wonAmount.setText("₹"+jsonObject.getString("Win_amount")+" Won");
                                score_status_completed.setText(jsonObject.getString("Winning_Status"));
                            }


                    }catch (Exception error){
                        // Parsing and view errors in the success path end here; views already
                        // written before the failure keep their new values.
                        AppUtils.showLog(TAG, error.toString());
                        AppUtils.showRetryOption(OverLiveChallengesActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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

                    // networkResponse is null when no HTTP response arrived, such as after a
                    // timeout, so those cases fall through to the retry dialog.
                    if(error.networkResponse != null && error.networkResponse.statusCode == 401){
                        // On a 401, the user is logged out and sent to LoginActivity;
                        // finishAffinity closes this activity and every activity below it in the
                        // task.
                        session.LogOut();
                        AppUtils.customToast(OverLiveChallengesActivity.this, "Session timeout");
                        startActivity(new Intent(OverLiveChallengesActivity.this, LoginActivity.class));
                        finishAffinity();
                    } else {
                        AppUtils.showRetryOption(OverLiveChallengesActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getScorecard();
                            }
                        });
                    }


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", session.getUserAuth());

                    return headers;
                }
            };

            // With caching disabled, each call, including each retry, fetches fresh scores instead
            // of replaying an earlier response.
            postRequest.setShouldCache(false);
            // DefaultRetryPolicy is given an initial timeout of 0 ms, one retry and a backoff
            // multiplier of 1.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));

            requestQueue.add(postRequest);
        } catch (Exception e){
            // Catches exceptions thrown while the URL or request is built or queued, before any
            // response listener exists.
            AppUtils.showLog(TAG, e.getMessage());
            AppUtils.showRetryOption(OverLiveChallengesActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getScorecard();
                }
            });
        }
    }


    /**
     * Supplies the pages of the tab pager. Because getCount returns 1, the pager asks only for
     * position 0, the joined-contests fragment.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {


        public SectionPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    AppUtils.showLog(TAG,"overID 2: "+gv.getOver_key());

                    Fragment myContestJoinedFragment = new MyOverContestJoinedFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("match_key", gv.getMatch_key());
                    bundle.putString("overID", gv.getOver_key());
                    myContestJoinedFragment.setArguments(bundle);
                    fragment = myContestJoinedFragment;
                    break;

                default:
                    Bundle args = new Bundle();
                    args.putString("match_key", gv.getMatch_key());
                    fragment = new ScoreboardFragment();
                    fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position){
                default:
                    title = "My Contests";
            }
            return title;
        }
    }
}
