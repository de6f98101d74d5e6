/*
 * Shows the leaderboard of joined teams for an upcoming over-based match and lets the user open a
 * preview of their own team. Each row shows an image, the team name and a "T"-prefixed team
 * number, and a click compares the row's team name with the session's. On a match, ViewTeam is
 * called at once when online, or through a retry dialog when offline. ViewTeam sends an authorized
 * GET through this adapter's Volley queue, parses players, position rules and questions from the
 * JSON reply, and starts PreviewActivity with them as extras. The shared progress dialog is shown
 * before each request and dismissed in each success, parse-failure and error branch.
 */
package com.sp.force11.Adapter.OverFantasy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.sp.force11.Pojo.LeaderboardGetSet;
import com.sp.force11.Pojo.Overs.PreviewQuestionsGetSet;
import com.sp.force11.Pojo.PlayerPosition;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardUpcomingOversAdapter extends RecyclerView.Adapter<LeaderboardUpcomingOversAdapter.LeaderboardViewHolder> {
    String TAG = LeaderboardUpcomingOversAdapter.class.getSimpleName();
    Context context;
    ArrayList<LeaderboardGetSet> list;
    UserSessionManager session;
    ConnectionDetector cd;
    /**
     * One dialog serves every ViewTeam call, so a second request started while one is pending
     * reuses the same dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Queue owned by this adapter instance, which every ViewTeam request is added to and which is
     * stopped in onDetachedFromRecyclerView.
     */
    RequestQueue requestQueue;
    /**
     * Application object cast from the application context; it supplies the match key put into the
     * ViewTeam URL.
     */
    GlobalVariables gv;

    /**
     * The context is later cast to Activity when a request returns 401, so on that path it must be
     * an Activity and not an application context.
     */
    public LeaderboardUpcomingOversAdapter(Context context, ArrayList<LeaderboardGetSet> list) {
        this.context = context;
        this.list = list;
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_single, parent, false));
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int pos) {
        // The position is read from the holder and captured as a final value, so the click
        // listener looks up the list by this index when the row is tapped, not when it was bound.
        final int position = holder.getAdapterPosition();

        // An empty image string skips the Picasso load for this row.
        if (!list.get(position).getImage().equals("")) {
            Picasso.get().load(list.get(position).getImage()).into(holder.userImage);
        }
        holder.teamName.setText(list.get(position).getTeam());
        // For example, team number 2 is shown as "T2".
        holder.teamNumber.setText("T" + list.get(position).getTeamnumber());
        holder.switchTeam.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user's own team can be previewed before the match goes live
                if (list.get(position).getTeam().equals(session.getTeamName())) {
                    // The retry dialog used when offline calls ViewTeam again without checking the
                    // connection a second time.
                    if (cd.isConnectingToInternet()) {
                        ViewTeam(list.get(position).getJointeamid(), list.get(position).getTeamnumber());
                    }
                    else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ViewTeam(list.get(position).getJointeamid(), list.get(position).getTeamnumber());
                            }
                        });
                    }
                }
                else {
                    AppUtils.showError(context, "You can view other user team only after the match is live");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Called when the list gets another adapter, e.g. on a refresh: this one's queue is done with. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        requestQueue.stop();
    }

    class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImage;
        TextView teamName, teamNumber;
        ImageView switchTeam;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            teamName = itemView.findViewById(R.id.teamName);
            teamNumber = itemView.findViewById(R.id.teamNumber);
            switchTeam = itemView.findViewById(R.id.switchTeam);
        }
    }

    /**
     * Builds the GET URL from the base URL, the overs view-team path and three query values. For
     * example, teamID "abc" and teamNumber 2 give
     * "...?matchkey=<key>&jointeamid=abc&teamnumber=2", where the match key comes from gv.
     */
    void ViewTeam(String teamID, final int teamNumber) {
        progressDialog.show();
        final String URL = Constant.base_url + Constant.viewteam_overs + "?matchkey=" + gv.getMatch_key() + "&jointeamid=" + teamID + "&teamnumber=" + teamNumber;

        AppUtils.showLog(TAG, URL);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The try covers both parsing and the activity start, so any missing key
                        // or wrong JSON type goes to the catch, which offers a retry of the same
                        // request.
                        try {
                            // The dialog is dismissed before parsing, so it is already closed when
                            // PreviewActivity opens.
                            progressDialog.dismiss();
                            AppUtils.showLog(TAG, response);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray data = jsonObject.getJSONArray("data");

                            // This local list shadows the adapter's list field and holds only the
                            // parsed players of the requested team.
                            ArrayList<PlayersGetSet> list = new ArrayList<>();

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject job = data.getJSONObject(i);
                                PlayersGetSet ob = new PlayersGetSet();

                                ob.setTeam(job.getString("team"));
                                ob.setPoints(job.getDouble("points"));
                                // The same role string is stored both as position_new and as role.
                                ob.setPosition_new(job.getString("role"));
                                ob.setRole(job.getString("role"));
                                ob.setCredit(job.getDouble("credit"));
                                ob.setP_id(job.getString("id"));
                                ob.setPlayerid(job.getString("id"));
                                ob.setName(job.getString("name"));
                                ob.setPlayingstatus(job.getInt("playingstatus"));
                                ob.setImage(job.getString("image"));
                                // Each star flag is true only when the JSON value is exactly 1,
                                // and any other integer gives false.
                                if (job.getInt("onestar") == 1)
                                    ob.setStar1(true);
                                else
                                    ob.setStar1(false);
                                if (job.getInt("twostar") == 1)
                                    ob.setStar2(true);
                                else
                                    ob.setStar2(false);
                                if (job.getInt("threestar") == 1)
                                    ob.setStar3(true);
                                else
                                    ob.setStar3(false);
                                ob.setPoints(job.getDouble("points"));

                                list.add(ob);
                            }

                            // sport_category supplies the per-position rules parsed below, plus
                            // max_players and max_credits, which are sent as the totalPlayers and
                            // maxCredit extras.
                            JSONObject sport_category = jsonObject.getJSONObject("sport_category");
                            JSONArray player_positions = sport_category.getJSONArray("player_positions");
                            ArrayList<PlayerPosition> playerPositions = new ArrayList<>();
                            for (int i = 0; i < player_positions.length(); i++) {
                                PlayerPosition ob = new PlayerPosition();
                                JSONObject job = player_positions.getJSONObject(i);
                                ob.setCode(job.getString("code"));
                                ob.setId(job.getInt("id"));
                                ob.setSport_category_id(job.getInt("sport_category_id"));
                                ob.setName(job.getString("name"));
                                ob.setFull_name(job.getString("full_name"));
                                ob.setMin_players_per_team(job.getInt("min_players_per_team"));
                                ob.setMax_players_per_team(job.getInt("max_players_per_team"));
                                playerPositions.add(ob);
                            }

                            // Each question carries the answer given, the correct answer and the
                            // points actually awarded.
                            JSONArray questions = jsonObject.getJSONArray("questions");
                            ArrayList<PreviewQuestionsGetSet> questionsList = new ArrayList<>();
                            for (int i = 0; i < questions.length(); i++) {
                                PreviewQuestionsGetSet ob = new PreviewQuestionsGetSet();
                                JSONObject job = questions.getJSONObject(i);
                                ob.set_id(job.getString("_id"));
                                ob.setActual_point(job.getDouble("actual_point"));
                                ob.setGiven_answer(job.getString("given_answer"));
                                ob.setCorrect_answer(job.getString("correct_answer"));
                                ob.setQuestion(job.getString("question"));
                                questionsList.add(ob);
                            }

                            // PreviewActivity receives the players, positions and questions as
                            // parcelable lists, with teamNumber fixed at 0 and overs set to true.
                            context.startActivity(new Intent(context, PreviewActivity.class)
                                    .putParcelableArrayListExtra("selectedPlayers", list)
                                    .putParcelableArrayListExtra("player_position", playerPositions)
                                    .putExtra("teamNumber", 0)
                                    .putExtra("totalPlayers", sport_category.getInt("max_players"))
                                    .putExtra("maxCredit", sport_category.getInt("max_credits"))
                                    .putExtra("overs", true)
                                    .putParcelableArrayListExtra("questionsList", questionsList)
                            );

                        }
                        catch (Exception error) {
                            progressDialog.dismiss();
                            AppUtils.showLog(TAG, error.getMessage());
                            AppUtils.showLog(TAG, error.toString());
                            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ViewTeam(teamID, teamNumber);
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
                // A 401 is treated as an expired session: the user is logged out, the login screen
                // opens, and finishAffinity closes this activity and the ones below it in the
                // task.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.customToast(context, "Session timeout...");
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                }
                else {
                    // Every other error, including one with no network response, offers a retry
                    // that calls ViewTeam again with the same team id and number.
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ViewTeam(teamID, teamNumber);
                        }
                    });
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Authorization header is taken from the session's stored value each time the
                // request is built for sending.
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", session.getUserAuth());
                return map;
            }
        };

        // Caching is turned off, so each preview fetches the team from the server.
        stringRequest.setShouldCache(false);
        // Uses Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
