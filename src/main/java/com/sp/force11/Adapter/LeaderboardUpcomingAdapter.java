/*
 * Backs each row of the upcoming contest leaderboard and runs the two network actions a row can
 * start. onBindViewHolder fills a row and wires taps: a row whose team name matches the session's
 * team name can be previewed through ViewTeam, a Volley GET that parses players and sport rules
 * into PreviewActivity extras. Before the match starts, the same rows also offer SwitchTeam, a
 * Retrofit call that loads the user's teams and opens ChooseTeamActivity. Both requests share one
 * progress dialog and the global match key. Both answer a 401 by logging out, and other failures
 * with a retry that repeats the same call.
 */
package com.sp.force11.Adapter;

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
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.ChooseTeamActivity;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.PreviewActivity;
import com.sp.force11.Pojo.LeaderboardGetSet;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.Pojo.PlayerPosition;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.Pojo.SportsData;
import com.sp.force11.Pojo.TeamsGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rows of the upcoming contest leaderboard. Tapping the user's own row fetches that team and
 * opens it in PreviewActivity. Tapping anyone else's row only shows an error. Before the match
 * starts, the user's own rows also show a switch icon that opens ChooseTeamActivity in switch
 * mode, to replace that entry's team with another of the user's teams.
 */
public class LeaderboardUpcomingAdapter extends RecyclerView.Adapter<LeaderboardUpcomingAdapter.LeaderboardViewHolder> {
    /**
     * Log tag for every AppUtils.showLog call in this adapter.
     */
    String TAG = LeaderboardUpcomingAdapter.class.getSimpleName();
    Context context;
    ArrayList<LeaderboardGetSet> list;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    /**
     * A request queue made for this adapter and used only by ViewTeam's Volley request; SwitchTeam
     * goes through the shared Retrofit client instead.
     */
    RequestQueue requestQueue;
    /**
     * Application-wide state that supplies the match key, match status and match start time read
     * by the requests and by hasMatchStarted.
     */
    GlobalVariables gv;

    /**
     * The context must be the ChallengeDetailsActivity hosting the leaderboard: the 401 path casts
     * it to Activity, and the switch action reads the contest from its "datum" extra.
     */
    public LeaderboardUpcomingAdapter(Context context, ArrayList<LeaderboardGetSet> list) {
        this.context = context;
        this.list = list;
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        // Each adapter instance builds its own Volley queue from the context it was given.
        requestQueue = Volley.newRequestQueue(context);
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_single, parent, false));
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int pos) {
        // The position is captured once at bind time, and the click listeners below read the list
        // at that index when tapped.
        final int position = holder.getAdapterPosition();

        // Rows whose image is an empty string skip the Picasso load.
        if (!list.get(position).getImage().equals("")) {
            Picasso.get().load(list.get(position).getImage()).into(holder.userImage);
        }
        holder.teamName.setText(list.get(position).getTeam());
        // The team number is shown with a "T" prefix, so team 2 reads "T2".
        holder.teamNumber.setText("T" + list.get(position).getTeamnumber());
        // The switch control shows only on the user's own rows, and only until the match starts.
        if (list.get(position).getTeam().equals(session.getTeamName()) && !hasMatchStarted()) {
            // hasMatchStarted is evaluated at bind time here, so the icon reflects the clock only
            // as of the last bind.
            holder.switchTeam.setVisibility(View.VISIBLE);
        } else {
            holder.switchTeam.setVisibility(View.GONE);
        }
        holder.switchTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start is checked again on tap, because the match may have started after the
                // row was bound while the icon is still showing.
                if (hasMatchStarted()) {
                    AppUtils.showError(context, "The match has started, teams can no longer be switched");
                } else if (cd.isConnectingToInternet()) {
                    // The row's join-team id is what SwitchTeam later passes on as leagueID,
                    // naming the entry to replace.
                    SwitchTeam(list.get(position).getJointeamid());
                } else {
                    // Offline, the retry dialog's button calls SwitchTeam directly, without
                    // checking the connection again.
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SwitchTeam(list.get(position).getJointeamid());
                        }
                    });
                }
            }
        });

        // Tapping anywhere on the row asks for a preview of that team.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user's own team can be previewed before the match goes live
                if (list.get(position).getTeam().equals(session.getTeamName())) {
                    // Ownership is decided only by comparing the row's team name with the
                    // session's team name.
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
                    // Other users' rows get this message and start no request.
                    AppUtils.showError(context, "You can view other user team only after the match is live");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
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
     * Fetches one joined team by match key, join-team id and team number, then opens it in
     * PreviewActivity. Every failure path, except a 401, offers a retry with the same two
     * arguments.
     */
    void ViewTeam(String teamID, final int teamNumber) {
        // The dialog is dismissed first on every path: success, parse failure, HTTP error and 401.
        progressDialog.show();
        // The query string is built by plain concatenation, so the values are sent exactly as they
        // are held.
        final String URL = Constant.base_url + Constant.viewteam + "?matchkey=" + gv.getMatch_key() + "&jointeamid=" + teamID + "&teamnumber=" + teamNumber;

        AppUtils.showLog(TAG, URL);

        // A GET whose body is read as a String and parsed by hand with org.json.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressDialog.dismiss();
                            AppUtils.showLog(TAG, response);
                            // The response must contain data and sport_category (with
                            // player_positions, max_players and max_credits). A missing key or
                            // wrong type throws, and the catch below offers a retry with the same
                            // arguments.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray data = jsonObject.getJSONArray("data");

                            // This local list shadows the adapter's field list inside the
                            // callback; it holds only the fetched players.
                            ArrayList<PlayersGetSet> list = new ArrayList<>();

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject job = data.getJSONObject(i);
                                PlayersGetSet ob = new PlayersGetSet();

                                ob.setTeam(job.getString("team"));
                                ob.setPoints(job.getDouble("points"));
                                // The role is stored both as position_new and as role, so code
                                // that reads either field gets the same value.
                                ob.setPosition_new(job.getString("role"));
                                ob.setRole(job.getString("role"));
                                ob.setCredit(job.getDouble("credit"));
                                // The player id likewise fills both p_id and playerid.
                                ob.setP_id(job.getString("id"));
                                ob.setPlayerid(job.getString("id"));
                                ob.setName(job.getString("name"));
                                ob.setPlayingstatus(job.getInt("playingstatus"));
                                ob.setImage(job.getString("image"));
                                // Only the value 1 marks captain or vice-captain.
                                ob.setCaptain(job.getInt("captain") == 1);
                                ob.setVicecaptain(job.getInt("vicecaptain") == 1);

                                list.add(ob);
                            }

                            // The rules are parsed only after every player parses; a failure at
                            // any point lands in the catch, and nothing is started.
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

                            // The player limit and credit cap come from sport_category, not
                            // from the team data.
                            context.startActivity(new Intent(context, PreviewActivity.class)
                                    .putParcelableArrayListExtra("selectedPlayers", list)
                                    .putParcelableArrayListExtra("player_position", playerPositions)
                                    .putExtra("teamNumber", 0)
                                    .putExtra("totalPlayers", sport_category.getInt("max_players"))
                                    .putExtra("maxCredit", sport_category.getInt("max_credits"))
                            );

                        }
                        catch (Exception error) {
                            // A malformed body is handled like a network error: the dialog closes
                            // and the user can retry.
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
                // Reached for transport errors and for non-2xx HTTP responses.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.getMessage());
                AppUtils.showLog(TAG, error.toString());
                // Only a 401 ends the session. Other status codes, or errors with no response at
                // all, fall through to the retry dialog.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.customToast(context, "Session timeout...");
                    // The session is cleared before LoginActivity starts, and finishAffinity then
                    // closes this task's activities so Back cannot return to them.
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                }
                else {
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
            // Volley calls this when sending, so the current auth value from the session goes in
            // the Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", session.getUserAuth());
                return map;
            }
        };

        // Caching is off, so every preview fetches the team from the server.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS));
        // The request runs asynchronously, and the listeners above run when it completes.
        requestQueue.add(stringRequest);
    }

    /**
     * True when the match is no longer upcoming or its start time (server format
     * "yyyy-MM-dd HH:mm:ss", as AppUtils reads it) has passed.
     */
    boolean hasMatchStarted() {
        // Any status other than "upcoming", including null, counts as started without reading the
        // time.
        if (!"upcoming".equals(gv.getMatchStatus()))
            return true;
        try {
            // Parsing uses Locale.ENGLISH so the pattern does not depend on the device locale.
            Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(gv.getMatch_time());
            // A start time equal to the current millisecond already counts as started.
            return start.getTime() <= System.currentTimeMillis();
        } catch (Exception e) {
            // An unparsable or missing time counts as not started, which keeps the switch option
            // available.
            return false;
        }
    }

    /**
     * Loads the user's teams for this contest and opens ChooseTeamActivity in switch mode, so one
     * team not yet in the contest can replace the entry made with leagueID (the row's team id).
     */
    void SwitchTeam(final String leagueID) {
        // The contest comes from the host activity's "datum" extra; the match challenge id read
        // from it is used both in the request and as an extra.
        final ChallengesGetSet challenge = ((Activity) context).getIntent().getParcelableExtra("datum");
        progressDialog.show();
        // Uses the shared Retrofit client from ApiClient, unlike ViewTeam's Volley queue.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The teams are asked for by match key and contest id, so the server can mark those
        // already entered in this contest.
        Call<TeamsGetSet> call = apiInterface.getMyTeams(session.getUserAuth(), gv.getMatch_key(), challenge.getMatchchallengeid());
        call.enqueue(new Callback<TeamsGetSet>() {
            @Override
            public void onResponse(Call<TeamsGetSet> call, retrofit2.Response<TeamsGetSet> response) {
                // The dialog is closed before the status is checked, so it never stays open after
                // a response.
                progressDialog.dismiss();
                try {
                    if (response.code() == 200) {
                        // A null body or null data throws here, and the catch turns that into a
                        // retry.
                        ArrayList<TeamsGetSet> teamList = response.body().getData();
                        SportsData sportsData = response.body().getSport_category();
                        // Teams already in the contest cannot be picked, so at least one other
                        // team is needed.
                        int free = 0;
                        // Counts the teams that can be picked. For example, with 3 teams of which
                        // 2 are already entered, free is 1 and the chooser opens; with all 3
                        // entered, free is 0 and the error shows.
                        for (TeamsGetSet team : teamList) {
                            if (!team.isSelected())
                                free += 1;
                        }
                        if (free == 0) {
                            // No screen opens in this case; the user only sees the message.
                            AppUtils.showError(context, "Create another team to switch to");
                        } else {
                            // One entry is replaced, so exactly one team may be picked.
                            context.startActivity(new Intent(context, ChooseTeamActivity.class)
                                    .putExtra("challenge_id", challenge.getMatchchallengeid())
                                    .putParcelableArrayListExtra("teams", teamList)
                                    .putExtra("sportsData", sportsData)
                                    .putExtra("maxTeams", 1)
                                    .putExtra("switchTeam", true)
                                    .putExtra("leagueID", leagueID));
                        }
                    } else if (response.code() == 401) {
                        // The same session-timeout handling as in ViewTeam's error listener.
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        // Any other status code offers a retry that reloads the contest from the
                        // intent and requests again.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SwitchTeam(leagueID);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Only the message is logged, and the user gets the same retry as for a bad
                    // status.
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SwitchTeam(leagueID);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                // Network or conversion failure: the dialog closes and a retry is offered with the
                // same leagueID.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SwitchTeam(leagueID);
                    }
                });
            }
        });
    }
}
