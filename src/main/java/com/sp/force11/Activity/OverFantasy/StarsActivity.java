/*
 * Last step of building an overs team: it lists the chosen players, lets the user pick star
 * players, and posts the team with Volley when Continue is tapped. A successful create closes
 * CreateOversTeamActivity and opens an intro dialog, whose OK starts a chain of question dialogs,
 * one per question, each with a 10-second countdown. LoadQuestions opens the next dialog itself
 * and shares current_question, selectedAnswer and ct across the chain. After the last question,
 * the answers are paired with question ids as JSON and passed to CommonFunctions.JoinContest_Overs
 * with the team id, challenge id and over key.
 */
package com.sp.force11.Activity.OverFantasy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.PreviewActivity;
import com.sp.force11.Adapter.OverFantasy.answersAdapter;
import com.sp.force11.Adapter.OverFantasy.starListAdapter;
import com.sp.force11.Pojo.Overs.Options;
import com.sp.force11.Pojo.Overs.Questions;
import com.sp.force11.Pojo.PlayerPosition;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarsActivity extends AppCompatActivity {

    String TAG = getClass().getSimpleName();

    GlobalVariables gv;
    ConnectionDetector cd;
    RequestQueue requestQueue;
    UserSessionManager session;
    Dialog progressDialog;
    String category;
    Button btnContinue, btnPreview;
    ListView playerList;
    /**
     * The team number sent as "teamnumber" when the team is created. It comes from the launching
     * intent.
     */
    int teamNumber;

    /**
     * Players chosen on the previous screen. The adapter and the Continue handler work on these
     * same objects, so the star flags read on Continue are the ones set on them.
     */
    ArrayList<PlayersGetSet> list = new ArrayList<>();
    ArrayList<PlayerPosition> player_position;
    ArrayList<Questions> questions_list;
    String selectedPlayers = "", challenge_id = "";
    /**
     * Kept in a static field, so the adapter is reachable without an instance of this activity and
     * outlives it.
     */
    public static starListAdapter adapter;

    /**
     * Filled by Continue from the star flags of the players. A slot stays "" when no player
     * carries that star, and is sent as is.
     */
    String oneStarID = "", twoStarID = "", threeStarID = "";

    /**
     * Index into questions_list of the question on screen. It goes up by one on a submit with a
     * selection or on a timeout.
     */
    int current_question = 0;
    /** The count-down of the question on screen. */
    CountDownTimer ct;
    /**
     * Answers in question order, "" for a question that timed out. Index i must line up with
     * questions_list index i when the JSON is built.
     */
    ArrayList<String> selectedAnswer = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stars);

        cd = new ConnectionDetector(getApplicationContext());
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(StarsActivity.this);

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

        // Every list and value below comes from the launching intent, and nothing here checks it.
        // A missing "player_position" would make the loop below fail.
        questions_list = getIntent().getParcelableArrayListExtra("questions");
        category  = getIntent().getExtras().getString("category");
        list = getIntent().getParcelableArrayListExtra("selectedPlayers");
        player_position = getIntent().getParcelableArrayListExtra("player_position");
        teamNumber = getIntent().getExtras().getInt("teamNumber");
        challenge_id = getIntent().getExtras().getString("challenge_id");

        btnContinue = findViewById(R.id.btnContinue);
        btnPreview = findViewById(R.id.btnPreview);
        playerList = findViewById(R.id.playerList);

        // Each player gets position_new set to the name of the position whose code equals the
        // player's role. A player whose role matches no code keeps its previous value.
        for (PlayerPosition p : player_position) {
            for (int i = 0; i < list.size(); i++) {
                if (p.getCode().equals(list.get(i).getRole())) {
                    list.get(i).setPosition_new(p.getName());
                }
            }
        }

        // Players are grouped per position here. Slot i of listSinglePlayers and of titles matches
        // position i of player_position.
        ArrayList<ArrayList<PlayersGetSet>> listSinglePlayers = new ArrayList<ArrayList<PlayersGetSet>>();
        ArrayList<String> titles = new ArrayList<>();

        for (PlayerPosition p : player_position) {
            listSinglePlayers.add(new ArrayList<>());
            titles.add(p.getFull_name());
        }
        for (int i = 0; i < player_position.size(); i++) {
            for (PlayersGetSet p : list) {
                if (p.getPosition_new().equals(player_position.get(i).getName())) {
                    listSinglePlayers.get(i).add(p);
                }
            }
        }

        // The adapter receives the same player list as two arguments, plus the category and the
        // first team's name.
        adapter = new starListAdapter(StarsActivity.this, list,list,category,gv.getTeam1_name());
        playerList.setAdapter(adapter);

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview always gets team number 0. totalPlayers and maxCredit are copied from
                // this screen's own intent.
                startActivity(new Intent(StarsActivity.this, PreviewActivity.class)
                        .putParcelableArrayListExtra("selectedPlayers", list)
                        .putParcelableArrayListExtra("player_position", player_position)
                        .putExtra("totalPlayers", getIntent().getExtras().getInt("totalPlayers"))
                        .putExtra("teamNumber", 0)
                        .putExtra("maxCredit", getIntent().getExtras().getInt("maxCredit"))
                        .putExtra("category", category));
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so a second tap neither appends to the previous ids nor keeps a star
                // that was since removed. Example: players 12, 7 and 30 give "12,7,30".
                selectedPlayers = "";
                oneStarID = twoStarID = threeStarID = "";

                // When more than one player has the same star flag, the last one in list order
                // sets the id, because each match overwrites the slot.
                for (PlayersGetSet p : list) {

                    if (selectedPlayers.equals(""))
                        selectedPlayers = p.getPlayerid();
                    else
                        selectedPlayers = selectedPlayers + "," + p.getPlayerid();

                    AppUtils.showLog("Selected players sent", p.getPlayerid()+",");

                    if (p.isStar1())
                        oneStarID = p.getPlayerid();

                    if (p.isStar2())
                        twoStarID = p.getPlayerid();

                    if (p.isStar3())
                        threeStarID = p.getPlayerid();
                }

                // Offline, nothing is sent. The bar's action calls CreateTeam with the ids already
                // built in this tap.
                if (cd.isConnectingToInternet())
                    CreateTeam();
                else
                    AppUtils.showError_withAction(StarsActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar bar) {
                            CreateTeam();
                        }
                    });
            }
        });
    }

    void AskQuestions(String teamID) {
        // The intro dialog's OK goes ahead only when online. Offline, a tap does nothing and the
        // dialog stays open.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.ask_questions_dialog);
        Button btnOK = dialog.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // Answers start empty and questions from the first for this team, so entry i
                    // lines up with question i.
                    selectedAnswer = new ArrayList<>();
                    current_question = 0;
                    dialog.dismiss();
                    LoadQuestions(teamID);
                }
            }
        });

        // The window is resized after setContentView so the dialog is full width, with a
        // transparent background behind the layout.
        dialog.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Each call builds a new dialog and a new count-down, and stores that timer in ct. It is
     * called again from the timer or the submit button, so each question gets a fresh dialog.
     */
    void LoadQuestions(String teamID) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.questions_dialog);

        TextView questionsNumber = dialog.findViewById(R.id.questionsNumber);
        // The index is zero-based, so index 0 shows "Question 1".
        questionsNumber.setText("Question " + (current_question + 1));

        TextView timer = dialog.findViewById(R.id.timer);

        // Each question has 10 seconds; on timeout an empty answer is recorded
        ct = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows minutes and seconds left. For example, 9000 ms gives 0 minutes and 9 − 0 =
                // 9 seconds, shown as "00 : 09".
                timer.setText(String.format("%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) + " : " + String.format("%02d",
                        (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))));
            }

            @Override
            public void onFinish() {
                selectedAnswer.add("");
                current_question = current_question + 1;
                // After the last question, current_question equals the list size. That ends the
                // chain and sends the answers.
                if (current_question == questions_list.size()) {

                    dialog.dismiss();
                    JSONArray jsonArray = new JSONArray();

                    // selectedAnswer.get(i) must exist for every question. A timeout adds exactly
                    // one entry, so the counts stay matched.
                    for (int i = 0; i < questions_list.size(); i++) {
                        JSONObject jsonObject = new JSONObject();


                        try {

                            jsonObject.put("id", questions_list.get(i).get_id());
                            jsonObject.put("answer", selectedAnswer.get(i));

                        } catch (JSONException e) {
                            // A JSONException is rethrown unchecked, which ends the callback
                            // instead of sending a partial answer list.
                            throw new RuntimeException(e);
                        }
                        jsonArray.put(jsonObject);
                    }

                    // The created team id, the challenge id from the intent and the over key from
                    // the globals go with the answers to join the contest.
                    CommonFunctions.JoinContest_Overs(StarsActivity.this, teamID, challenge_id, gv.getOver_key(), jsonArray, TAG);

                } else {
                    dialog.dismiss();
                    LoadQuestions(teamID);
                }
            }
        }.start();

        TextView question = dialog.findViewById(R.id.question);
        // Reads the question at current_question. An empty questions_list would make get(0) throw
        // when the first dialog opens.
        question.setText(questions_list.get(current_question).getQuestion());

        RecyclerView answers = dialog.findViewById(R.id.answers);
        // The options are laid out in a grid of five columns.
        answers.setLayoutManager(new GridLayoutManager(StarsActivity.this, 5));
        answers.setAdapter(new answersAdapter(StarsActivity.this,
                questions_list.get(current_question).getOptions()));


        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = false;
                // Each selected option appends its value. With exactly one selection, one entry is
                // added and index i stays paired with question i.
                for (Options o : questions_list.get(current_question).getOptions()) {
                    if (o.isSelected()) {
                        isSelected = true;
                        selectedAnswer.add(o.getValue());

                    }
                }
                if (isSelected) {
                    // Stopped so the timeout cannot also record an answer for this question; a
                    // submit with nothing selected leaves the count-down running.
                    ct.cancel();
                    current_question = current_question + 1;
                    if (current_question == questions_list.size()) {


                        dialog.dismiss();
                        JSONArray jsonArray = new JSONArray();

                        // Builds the same id and answer pairs as the timeout path, one JSON object
                        // per question in list order.
                        for (int i = 0; i < questions_list.size(); i++) {
                            JSONObject jsonObject = new JSONObject();


                            try {

                                jsonObject.put("id", questions_list.get(i).get_id());
                                jsonObject.put("answer", selectedAnswer.get(i));

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            jsonArray.put(jsonObject);
                        }

                        CommonFunctions.JoinContest_Overs(StarsActivity.this, teamID, challenge_id, gv.getOver_key(), jsonArray, TAG);


                    } else {
                        dialog.dismiss();
                        // The current dialog is closed before the next one opens, so only one
                        // question shows at a time.
                        LoadQuestions(teamID);
                    }
                } else {
                    // Nothing is recorded and current_question does not change, so the same
                    // question stays open.
                    AppUtils.showError(StarsActivity.this, "Please select one option");
                }
            }
        });
        dialog.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A count-down still running would open the next question on the closed screen.
        if (ct != null)
            ct.cancel();
        // Stops the Volley queue that CreateTeam posts through.
        requestQueue.stop();
    }

    /**
     * Posts the team as form fields. It reads selectedPlayers and the three star ids built by
     * Continue, so it must run after that loop.
     */
    void CreateTeam() {
        try {
            progressDialog.show();

            String url = Constant.base_url + Constant.CreateTeamOvers;

            AppUtils.showLog(TAG, url);

            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    progressDialog.dismiss();

                    try {
                        AppUtils.showLog(TAG, response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            // Success closes the activity held in CreateOversTeamActivity.fa
                            // before the question dialogs begin.
                            CreateOversTeamActivity.fa.finish();


                            // The team id from data.teamid is passed through the question chain to
                            // the join call.
                            String teamID = jsonObject.getJSONObject("data").getString("teamid");

                            AskQuestions(teamID);


                        } else {
                            // When the server answers with success false, its message is shown and
                            // no retry is offered.
                            AppUtils.showError(StarsActivity.this, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(StarsActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CreateTeam();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.getMessage());
                    AppUtils.showLog(TAG, error.toString());
                    // networkResponse is null when no HTTP reply came back, so only a real 401
                    // logs out. Every other error offers a retry.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        AppUtils.customToast(StarsActivity.this, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(StarsActivity.this, LoginActivity.class));
                        finishAffinity();
                    } else
                        AppUtils.showRetryOption(StarsActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CreateTeam();
                            }
                        });
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The session's auth string is sent as the Authorization header.
                    headers.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("header", headers.keySet().toString());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // players holds the comma-separated ids. Each star field is one player id or
                    // "".
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("matchkey", gv.getMatch_key());
                    params.put("teamnumber", String.valueOf(teamNumber));
                    params.put("players", selectedPlayers);
                    params.put("onestar", oneStarID);
                    params.put("twostar", twoStarID);
                    params.put("threestar", threeStarID);
                    AppUtils.showLog("params", params.toString());
                    return params;

                }
            };
            // The response is not cached, so each tap reaches the server.
            mStringRequest.setShouldCache(false);
            // The arguments are an initial timeout of 0 ms, at most one retry and a backoff
            // multiplier of 1.
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));

            requestQueue.add(mStringRequest);

        } catch (Exception e) {
            // Covers errors while building or queuing the request, and offers the same retry as a
            // failed response.
            AppUtils.showLog(TAG, e.getMessage());
            AppUtils.showRetryOption(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CreateTeam();
                }
            });
        }
    }
}
