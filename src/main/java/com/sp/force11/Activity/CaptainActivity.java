/*
 * Lets the user pick a captain and vice-captain from an already chosen squad, then posts the
 * finished team to the server. onCreate reads the squad and the position table from the launching
 * Intent, tags each player with a short position name, and shows the players through
 * captainListAdapter. Four sort buttons reorder that one shared list in place and rebuild the
 * adapter. Continue turns the list and its captain/vice-captain flags into the string fields that
 * CreateTeam's request reads. A successful response either closes this screen and
 * CreateTeamActivity, or hands the new team id to CommonFunctions.CheckBalance when a challenge_id
 * was passed in.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sp.force11.Adapter.captainListAdapter;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CaptainActivity extends AppCompatActivity {

    Dialog progressDialog;
    RequestQueue requestQueue;
    /**
     * The squad from the Intent. The same object is handed to every adapter, sorted in place,
     * forwarded to PreviewActivity and read by Continue, so its order and flags are shared by all
     * of them.
     */
    ArrayList<PlayersGetSet> list = new ArrayList<>();
    String category;
    GlobalVariables gv;
    /**
     * Public and static, and replaced by a new instance on every sort, so code holding an earlier
     * reference keeps a stale adapter.
     */
    public static captainListAdapter adapter;
    int teamNumber;
    /**
     * Player ids joined by commas. Continue rebuilds it on each tap, and getParams sends it as
     * "players".
     */
    String selectedPlayers = "";

    ListView playerList;
    Button btnContinue, btnPreview;
    UserSessionManager session;
    /**
     * Filled by Continue from the players' captain and vice-captain flags. They stay empty strings
     * until a flagged player is found.
     */
    String captain_id = "";
    String viceCaptain_id = "";
    ArrayList<PlayerPosition> player_position;
    /**
     * An empty value means the team is only saved. A non-empty value sends the new team on to the
     * balance check after saving.
     */
    String challenge_id = "";
    ConnectionDetector cd;
    String TAG=getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_captain);

        cd=new ConnectionDetector(getApplicationContext());
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(CaptainActivity.this);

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

        // getExtras() is dereferenced directly, so the launching Intent has to carry these extras.
        category = getIntent().getExtras().getString("category");
        list = getIntent().getParcelableArrayListExtra("selectedPlayers");
        player_position = getIntent().getParcelableArrayListExtra("player_position");
        teamNumber = getIntent().getExtras().getInt("teamNumber");
        challenge_id = getIntent().getExtras().getString("challenge_id");

        btnContinue = findViewById(R.id.btnContinue);
        btnPreview = findViewById(R.id.btnPreview);
        btnContinue.setTextColor(getResources().getColor(R.color.white));
        playerList = findViewById(R.id.playerList);


        // Copies each position's short name onto every player whose role equals that position's
        // code. A player whose role matches no code keeps its earlier position_new value.
        for (PlayerPosition playerPosition : player_position) {

            for (int i = 0; i < list.size(); i++) {
                if (playerPosition.getCode().equals(list.get(i).getRole())) {
                    list.get(i).setPosition_new(playerPosition.getName());
                }
            }
        }


        ArrayList<ArrayList<PlayersGetSet>> listSinglePlayers = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();


        for (PlayerPosition playerPosition : player_position) {
            listSinglePlayers.add(new ArrayList<PlayersGetSet>());
            titles.add(playerPosition.getFull_name());
        }

        for (int i = 0; i < player_position.size(); i++) {
            for (PlayersGetSet player : list) {
                if (player.getPosition_new().equals(player_position.get(i).getName())) {
                    listSinglePlayers.get(i).add(player);
                }
            }
        }

        // The same list is passed as both lists. The adapter groups its rows once, so each sort
        // handler below sets a new adapter built from the sorted list; the C/VC flags stay on the
        // shared players.
        adapter = new captainListAdapter(CaptainActivity.this, list, list, category,gv.getTeam1_name());
        playerList.setAdapter(adapter);

        findViewById(R.id.players).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sorts the shared list in place, then sets a new adapter so the ListView redraws
                // in the new order.
                Collections.sort(list,
                        new Comparator<PlayersGetSet>() {
                            @Override
                            public int compare(PlayersGetSet ob1, PlayersGetSet ob2) {

                                // names not starting with a letter are shifted so they sort after letters
                                char l = Character.toUpperCase(ob1.getName().charAt(0));
                                // For example, '7' (55) becomes 145, which is above 'Z' (90), so
                                // digit-led names come after every letter. Only the first
                                // character is upper-cased, so the rest of each name still
                                // compares case-sensitively.
                                if ((l < 'A' || l > 'Z')) l += 90;
                                char r = Character.toUpperCase(ob2.getName().charAt(0));
                                if ((r < 'A' || r > 'Z')) r += 90;

                                String s1 = l + ob1.getName().substring(1);
                                String s2 = r + ob2.getName().substring(1);
                                return s1.compareTo(s2);
                            }
                        });

                playerList.setAdapter(adapter = new captainListAdapter(CaptainActivity.this, list, list, category, gv.getTeam1_name()));
            }
        });

        findViewById(R.id.points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Collections.sort(list,
                        new Comparator<PlayersGetSet>() {
                            @Override
                            public int compare(PlayersGetSet ob1, PlayersGetSet ob2) {


                                // Sorts in descending order of points. Collections.sort is stable,
                                // so players with equal points keep their previous relative order.
                                return ob1.getPoints() > ob2.getPoints() ? -1 : (ob1
                                        .getPoints() < ob2.getPoints() ? 1 : 0);
                            }
                        });

                playerList.setAdapter(adapter = new captainListAdapter(CaptainActivity.this, list, list, category, gv.getTeam1_name()));
            }
        });

        findViewById(R.id.perC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Collections.sort(list,
                        new Comparator<PlayersGetSet>() {
                            @Override
                            public int compare(PlayersGetSet ob1, PlayersGetSet ob2) {


                                // Sorts in descending order of captain selection percentage, the
                                // same way the points sort does.
                                return ob1.getCaptain_selection_percentage() > ob2.getCaptain_selection_percentage() ? -1 : (ob1
                                        .getCaptain_selection_percentage() < ob2.getCaptain_selection_percentage() ? 1 : 0);
                            }
                        });

                playerList.setAdapter(adapter = new captainListAdapter(CaptainActivity.this, list, list, category, gv.getTeam1_name()));
            }
        });

        findViewById(R.id.perVC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Collections.sort(list,
                        new Comparator<PlayersGetSet>() {
                            @Override
                            public int compare(PlayersGetSet ob1, PlayersGetSet ob2) {


                                // Sorts in descending order of vice-captain selection percentage.
                                return ob1.getVice_captain_selection_percentage() > ob2.getVice_captain_selection_percentage() ? -1 : (ob1
                                        .getVice_captain_selection_percentage() < ob2.getVice_captain_selection_percentage() ? 1 : 0);
                            }
                        });

                playerList.setAdapter(adapter = new captainListAdapter(CaptainActivity.this, list, list, category, gv.getTeam1_name()));
            }
        });

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the list in its current sort order. totalPlayers and maxCredit are read
                // again from this activity's own launching Intent.
                startActivity(new Intent(CaptainActivity.this, PreviewActivity.class)
                        .putParcelableArrayListExtra("selectedPlayers", list)
                        .putParcelableArrayListExtra("player_position", player_position)
                        .putExtra("totalPlayers", getIntent().getExtras().getInt("totalPlayers"))
                        .putExtra("teamNumber", 0)
                        .putExtra("maxCredit", getIntent().getExtras().getInt("maxCredit"))
                        .putExtra("category", category));
            }
        });

        btnContinue.setTextColor(getResources().getColor(R.color.white));
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared first so that a second tap does not append the ids again onto the
                // previous string.
                selectedPlayers = "";

                for (PlayersGetSet player : list) {

                    // The first id gets no leading comma. For example, ids 12, 40 and 7 in the
                    // current sort order give "12,40,7".
                    if (selectedPlayers.equals("")) {
                        selectedPlayers = player.getPlayerid();
                    } else
                        selectedPlayers = selectedPlayers + "," + player.getPlayerid();

                    AppUtils.showLog("Selected players sent", player.getPlayerid()+",");

                    // If more than one player carries a flag, the last one in list order wins.
                    if (player.isCaptain())
                        captain_id = player.getPlayerid();

                    if (player.isVicecaptain())
                        viceCaptain_id = player.getPlayerid();
                }

                // When offline, only the error bar's action calls CreateTeam, and it does so
                // without checking the connection again.
                if(cd.isConnectingToInternet())
                CreateTeam();
                else {
                    AppUtils.showError_withAction(CaptainActivity.this, "No Internet Available!!",
                            new Flashbar.OnActionTapListener() {
                                @Override
                                public void onActionTapped(Flashbar flashbar) {
                                    CreateTeam();
                                }
                            });
                }


            }
        });
    }






    /**
     * Shows the progress dialog and queues a form POST to Constant.base_url + Constant.createTeam.
     * It relies on selectedPlayers, captain_id and viceCaptain_id already being set by Continue.
     * Each failure path except a 401 offers a retry that calls this method again with the same
     * fields. A server-side "success": false only shows the server's message.
     */
    void CreateTeam() {

        try {
            progressDialog.show();
            String url = Constant.base_url + Constant.createTeam;
            AppUtils.showLog(TAG, url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so every outcome below starts with the dialog
                    // closed.
                    progressDialog.dismiss();
                    try {

                        AppUtils.showLog(TAG, response);
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getBoolean("success")) {

                            String teamid = jsonObject.getJSONObject("data").getString("teamid");

                            // With no challenge, this screen and the CreateTeamActivity instance
                            // held in its static fa field are both closed. With a challenge, only
                            // CreateTeamActivity is closed, and this activity is used as the
                            // context for CheckBalance.
                            if (challenge_id.equals("")) {
                                finish();
                                CreateTeamActivity.fa.finish();
                            } else {
                                CreateTeamActivity.fa.finish();
                                CommonFunctions.CheckBalance(CaptainActivity.this, challenge_id, teamid, requestQueue, session, TAG, true);
                            }
                        } else {
                            AppUtils.showError(CaptainActivity.this, jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        AppUtils.showLog(TAG,  e.getMessage());

                        AppUtils.showRetryOption(CaptainActivity.this, new DialogInterface.OnClickListener() {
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
                    AppUtils.showLog(TAG,error.getMessage());
                    AppUtils.showLog(TAG,error.toString());
                    // A 401 status clears the session, opens LoginActivity and calls
                    // finishAffinity so the activities below in this task close too. Errors that
                    // carry no network response take the retry branch.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        AppUtils.customToast(CaptainActivity.this, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(CaptainActivity.this, LoginActivity.class));
                        finishAffinity();
                    } else {
                        AppUtils.showRetryOption(CaptainActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CreateTeam();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> header = new HashMap<>();
                    header.put("Authorization", session.getUserAuth());

                    AppUtils.showLog("header", header.keySet().toString());

                    return header;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("matchkey", gv.getMatch_key());
                    params.put("teamnumber", String.valueOf(teamNumber));
                    params.put("players", selectedPlayers);
                    params.put("captain", captain_id);
                    params.put("vicecaptain", viceCaptain_id);

                    AppUtils.showLog("params", params.toString());
                    return params;
                }
            };

            // Turns off Volley's response cache for this request, so every call goes to the
            // server.
            stringRequest.setShouldCache(false);
            // In Volley's constructor order this is an initial timeout of 0 ms, at most one retry,
            // and a backoff multiplier of 1.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            AppUtils.showLog(TAG,e.getMessage());
            AppUtils.showRetryOption(CaptainActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CreateTeam();
                }
            });
        }

    }

}
