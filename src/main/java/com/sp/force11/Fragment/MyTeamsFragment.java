/*
 * Shows the signed-in user's teams for one match and keeps the host screen's "My Teams" tab title
 * in step with how many teams there are. Each time the fragment resumes, and on each
 * swipe-to-refresh, getMyTeams sends the match key and the session's auth value to the API. A
 * successful reply replaces teamList, which feeds both the list adapter and the next team number
 * shown on the create button. A 401 or 403 reply logs the user out and opens the login screen. Any
 * other failure offers a retry that calls getMyTeams again.
 */
package com.sp.force11.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.CreateTeamActivity;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.MyTeamsAdapter;
import com.sp.force11.Pojo.SportsData;
import com.sp.force11.Pojo.TeamsGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTeamsFragment extends Fragment {
    RecyclerView teams;
    /**
     * Replaced as a whole by each successful response, so its size is always the count from the
     * latest load, or 0 before any load.
     */
    ArrayList<TeamsGetSet> teamList = new ArrayList<>();
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    UserSessionManager session;
    String TAG;
    Context context;
    /**
     * Status picks which tab title gets the team count: "upcoming" uses tab 2 and "live" uses tab
     * 1.
     */
    String match_key, Status;
    String from;
    LinearLayout noTeamsLL;
    Button btnCreateTeam;
    SwipeRefreshLayout swipeRefresh;
    TabLayout tabLayout;

    /**
     * Stores the activation status directly; onCreate uses the "from" argument only when this left
     * Status null.
     */
    public MyTeamsFragment(String activation_status) {
        this.Status = activation_status;
    }

    /** Used when the system recreates the fragment; the status then comes from the "from" argument. */
    public MyTeamsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            match_key = getArguments().getString("match_key");
            from = getArguments().getString("from");
            // A status passed to the constructor wins over the "from" argument.
            if (Status == null) Status = from;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_teams, container, false);
        // context is the host activity; the 401/403 branch later casts it to Activity to call
        // finishAffinity.
        context = getActivity();
        TAG = context.getClass().getSimpleName();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);


        // The tab layout is looked up in the host activity's view tree, not the fragment's, so the
        // fragment edits tab titles that belong to its activity.
        tabLayout = getActivity().findViewById(R.id.tab_layout);


        teams = v.findViewById(R.id.teams);
        teams.setLayoutManager(new LinearLayoutManager(context));
        noTeamsLL = v.findViewById(R.id.noTeamsLL);
        btnCreateTeam = v.findViewById(R.id.btnCreateTeam);
        btnCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next team number is one past the loaded count. For example, with 2 teams
                // loaded it passes 3; before any load it passes 1.
                context.startActivity(new Intent(context, CreateTeamActivity.class)
                        .putExtra("teamNumber", teamList.size() + 1));
            }
        });

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the pull indicator at once, so the indicator is not tied to the request's
                // progress.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet())
                    getMyTeams();
                else {
                    // Tapping the action calls getMyTeams again without checking the connection
                    // first.
                    AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            getMyTeams();
                        }
                    });
                }
            }
        });


        // Only the "upcoming" source lets the user create teams; every other value hides the
        // button.
        if (from.equals("upcoming")) {
            btnCreateTeam.setVisibility(View.VISIBLE);
        } else
            btnCreateTeam.setVisibility(View.GONE);


        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume means that returning from CreateTeamActivity shows a newly created
        // team without a manual refresh.
        if (cd.isConnectingToInternet())
            getMyTeams();
        else {
            AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getMyTeams();
                }
            });
        }
    }

    void getMyTeams() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<TeamsGetSet> call = apiInterface.getMyTeams(session.getUserAuth(), match_key);
        call.enqueue(new Callback<TeamsGetSet>() {
            @Override
            public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
                // Dismissed first, so the dialog closes whatever the outcome is.
                progressDialog.dismiss();

                try {
                    if (response.code() == 200) {
                        teamList = response.body().getData();
                        SportsData sportsData = response.body().getSport_category();

                        // Mirrors the teamNumber extra. For example, with 3 teams the label reads
                        // "Create Team 4".
                        btnCreateTeam.setText("Create Team " + (teamList.size() + 1));

                        if (teamList.size() > 0) {
                            if ("upcoming".equals(Status)) {
                                // For example, with 3 upcoming teams tab 2 reads "My Teams (3)". A
                                // status other than "upcoming" or "live" leaves every tab title
                                // unchanged.
                                tabLayout.getTabAt(2).setText("My Teams (" + teamList.size() + ")");
                            } else if ("live".equals(Status)) {
                                tabLayout.getTabAt(1).setText("My Teams (" + teamList.size() + ")");

                            }

                            noTeamsLL.setVisibility(View.GONE);
                            // A new adapter is built on every successful load, in "view" mode, and
                            // it is passed the source value too.
                            teams.setAdapter(new MyTeamsAdapter(context, teamList, sportsData, "view", from));
                        } else {
                            // An empty list drops the count from the tab title and shows the
                            // empty-state layout with its create button.
                            if ("upcoming".equals(Status)) {
                                tabLayout.getTabAt(2).setText("My Teams");
                            } else if ("live".equals(Status)) {
                                tabLayout.getTabAt(1).setText("My Teams");
                            }
                            noTeamsLL.setVisibility(View.VISIBLE);
                        }
                    } else if (response.code() == 401 || response.code() == 403) {
                        // The session is cleared before the login screen opens, and finishAffinity
                        // then closes the activities below it in the task.
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();

                        try {
                            // Expects an error body shaped like {"error":{"message":...}}, and its
                            // message is shown as a toast.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, jObjError.toString());
                            AppUtils.customToast(context, jObjError.getJSONObject("error").getString("message"));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        // Any other status code, such as 500, offers a retry dialog whose button
                        // runs the whole request again.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMyTeams();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, such as a missing body, is logged
                    // and turned into the same retry offer.
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getMyTeams();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                // Called on network or conversion failures, where no HTTP response exists; both
                // the message and the full throwable text are logged before the retry is offered.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMyTeams();
                    }
                });
            }
        });

    }
}
