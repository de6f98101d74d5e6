/*
 * Shows one row per live leaderboard entry and, when a row is tapped, loads that team's players so
 * they can be previewed. onBindViewHolder fills each row with the image, team name and number,
 * rank, points, an optional win amount and an alternating background, then sets a click listener
 * that calls ViewTeam. ViewTeam sends an authenticated GET through the adapter's own Volley queue,
 * parses the players and the sport's position limits, and starts PreviewActivity with them. A 401
 * reply logs the user out and opens the login screen; any other failure offers a retry that calls
 * ViewTeam again with the same arguments.
 */
package com.sp.force11.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.sp.force11.Pojo.LiveLeaderboardGetSet;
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

public class LeaderboardLiveAdapter extends RecyclerView.Adapter<LeaderboardLiveAdapter.LeaderboardViewHolder> {
    Context context;
    /**
     * The caller's list is held by reference, so both binding and click handling read whatever
     * that list holds at the time.
     */
    ArrayList<LiveLeaderboardGetSet> list;
    String TAG = LeaderboardLiveAdapter.class.getSimpleName();
    UserSessionManager session;
    ConnectionDetector cd;
    /**
     * One dialog is shared by every ViewTeam call: it is shown before each request and dismissed
     * on success, on a parse error and on a network error.
     */
    ProgressDialog progressDialog;
    /**
     * The queue belongs to this adapter alone: it is created in the constructor and stopped when
     * the adapter is detached from its RecyclerView.
     */
    RequestQueue requestQueue;
    /**
     * Supplies the match key that ViewTeam puts in the request URL.
     */
    GlobalVariables gv;

    /**
     * The context's application context must be a GlobalVariables, or the cast throws
     * ClassCastException; the 401 path also casts the context to Activity.
     */
    public LeaderboardLiveAdapter(Context context, ArrayList<LiveLeaderboardGetSet> list) {
        this.context = context;
        this.list = list;
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stopping the queue halts Volley's dispatchers, so requests still queued are not sent
        // after the list leaves the screen.
        requestQueue.stop();
    }

    @NonNull
    @Override
    public LeaderboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_leaderboard_single, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull LeaderboardViewHolder holder, int pos) {
        // All reads below use this index, and the click listener also captures it when the row is
        // bound.
        int position = holder.getAdapterPosition();

        // Picasso is only given a non-empty image string; for an empty one the image view is not
        // touched.
        if (!list.get(position).getImage().equals(""))
            Picasso.get().load(list.get(position).getImage()).into(holder.userImage);

        holder.teamName.setText(list.get(position).getTeamname());
        holder.teamNumber.setText("Team " + list.get(position).getTeamnumber());
        holder.rank.setText("Rank #" + list.get(position).getGetcurrentrank());
        // The points value is turned into text by concatenation, and the click handler later reads
        // that text back.
        holder.points.setText(list.get(position).getPoints() + "");

        // The win label appears only when the amount string is non-empty; the "You Won" wording is
        // chosen when the session's team name equals this row's team name, ignoring case.
        if (!list.get(position).getWiningamount().equals("")) {
            if (session.getTeamName().equalsIgnoreCase(list.get(position).getTeamname()))
                holder.winAmount.setText("You Won " + "\uD83E\uDE99" + list.get(position).getWiningamount());
            else
                holder.winAmount.setText("Won " + "\uD83E\uDE99" + list.get(position).getWiningamount());

            // The view is set VISIBLE or GONE on every bind, so a recycled row keeps no state from
            // an earlier entry.
            holder.winAmount.setVisibility(View.VISIBLE);
        } else
            holder.winAmount.setVisibility(View.GONE);

        // Even positions get the myteam color and odd ones get otherteam, so rows 0, 2, 4 share
        // one color and rows 1, 3, 5 share the other.
        if (position % 2 == 0)
            holder.itemView.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.myteam)));
        else
            holder.itemView.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.otherteam)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // The points are taken from the shown TextView, not from the model, so
                    // PreviewActivity gets the same string the row displays.
                    String pointsValue = holder.points.getText().toString();
                    ViewTeam(list.get(position).getJointeamid(), list.get(position).getTeamnumber(), pointsValue);
                } else {
                    // With no connection, the dialog's retry button calls ViewTeam for this row's
                    // team id and team number.
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ViewTeam(list.get(position).getJointeamid(), list.get(position).getTeamnumber(), holder.points.getText().toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImage;
        TextView teamName, teamNumber, points, rank, winAmount;
        ImageView indicatorIcon;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            teamName = itemView.findViewById(R.id.teamName);
            teamNumber = itemView.findViewById(R.id.teamNumber);
            points = itemView.findViewById(R.id.points);
            rank = itemView.findViewById(R.id.rank);
            winAmount = itemView.findViewById(R.id.winAmount);
            indicatorIcon = itemView.findViewById(R.id.indicatorIcon);
        }
    }

    /**
     * Runs the request asynchronously; the result is delivered to one of the two listeners below,
     * and the arguments are captured so both retry paths can repeat the exact call.
     */
    void ViewTeam(String teamID, int teamNumber, String pointsValue) {
        progressDialog.show();
        // For example, match key M, team id 42 and team number 3 give base_url + viewteam +
        // "?matchkey=M&jointeamid=42&teamnumber=3".
        String url = Constant.base_url + Constant.viewteam + "?matchkey=" + gv.getMatch_key() + "&jointeamid=" + teamID + "&teamnumber=" + teamNumber;
        AppUtils.showLog(TAG, url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response);
                    // The response must be an object with a "data" array and a "sport_category"
                    // object; a missing key or a wrong type throws, and the catch below turns that
                    // into a retry prompt.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("data");

                    ArrayList<PlayersGetSet> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject job = data.getJSONObject(i);
                        PlayersGetSet ob = new PlayersGetSet();

                        // Each player's "role" is stored as both position_new and role, and its
                        // "id" as both p_id and playerid.
                        ob.setTeam(job.getString("team"));
                        ob.setPoints(job.getDouble("points"));
                        ob.setPosition_new(job.getString("role"));
                        ob.setRole(job.getString("role"));
                        ob.setCredit(job.getDouble("credit"));
                        ob.setP_id(job.getString("id"));
                        ob.setPlayerid(job.getString("id"));
                        ob.setName(job.getString("name"));
                        ob.setPlayingstatus(job.getInt("playingstatus"));
                        ob.setImage(job.getString("image"));
                        // Only a value of exactly 1 marks captain or vice-captain; any other
                        // integer gives false.
                        ob.setCaptain(job.getInt("captain") == 1);
                        ob.setVicecaptain(job.getInt("vicecaptain") == 1);
                        list.add(ob);
                    }

                    // This object holds the per-position minimum and maximum player counts plus
                    // the max_players and max_credits totals that are sent to the preview.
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

                    // The activity starts only after both arrays parse; if max_players or
                    // max_credits is missing, the exception skips the launch and goes to the
                    // catch.
                    context.startActivity(new Intent(context, PreviewActivity.class)
                            .putParcelableArrayListExtra("selectedPlayers", list)
                            .putParcelableArrayListExtra("player_position", playerPositions)
                            .putExtra("teamNumber", teamNumber).putExtra("points", pointsValue)
                            .putExtra("totalPlayers", sport_category.getInt("max_players"))
                            .putExtra("maxCredit", sport_category.getInt("max_credits")));

                } catch (Exception error) {
                    // The dialog is dismissed here as well, because an exception after the first
                    // statement of the try would otherwise leave it showing.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.getMessage());
                    AppUtils.showLog(TAG, error.toString());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ViewTeam(teamID, teamNumber, pointsValue);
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

                // Only a real HTTP 401 ends the session; timeouts and other errors have no
                // networkResponse or a different code, and they fall through to the retry dialog.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.customToast(context, "Session timeout...");
                    session.LogOut();
                    // finishAffinity clears this task's activities so the user cannot go back to
                    // the screen that used the expired session.
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                } else {
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ViewTeam(teamID, teamNumber, pointsValue);
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every attempt, retries included, reads the current auth token from the session.
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", session.getUserAuth());
                AppUtils.showLog(TAG, map.keySet() + "");
                return map;
            }
        };
        // Caching is turned off so each tap fetches the team from the server.
        request.setShouldCache(false);
        // Volley's retry policy takes (initial timeout in ms, max retries, backoff multiplier);
        // Volley's defaults are used here.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue dispatches it on Volley's threads; the listeners run on
        // the main thread.
        requestQueue.add(request);
    }
}
