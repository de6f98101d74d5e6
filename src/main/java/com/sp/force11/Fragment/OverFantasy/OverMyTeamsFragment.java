/*
 * Shows the signed-in user's teams for a match, and offers a button to create the next team only
 * when opened from the upcoming entry point. The match key and entry point come from the fragment
 * arguments. Both onResume and swipe-to-refresh call getMyTeams, which fetches the teams with the
 * session's auth value and stores them in teamList. teamList is shared state: the load fills it,
 * the button label is built from its size, and a click passes that size plus one to
 * CreateTeamActivity as the new team's number. A 401 reply ends the session and opens login; other
 * failures offer a retry.
 */
package com.sp.force11.Fragment.OverFantasy;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OverMyTeamsFragment extends Fragment {

    /**
     * from names the screen that opened this fragment. It decides whether the create button is
     * shown and is also passed to the row adapter.
     */
    String match_key, TAG, from;
    Context context;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RecyclerView teams;
    Button btnCreateTeam;
    /**
     * Starts empty so size() works before the first load; a click at that point passes teamNumber
     * 1. Each 200 reply replaces the whole list object.
     */
    ArrayList<TeamsGetSet> teamList = new ArrayList<>();
    LinearLayout noTeamsLL;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            match_key = getArguments().getString("match_key");
            // Only the match key is read, so the team request is keyed by the match alone.
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_teams, container, false);
        context = getActivity();
        // Needs an attached Activity host; this context is reused for the click handler, dialogs,
        // starting login and finishAffinity.
        TAG = ((Activity) context).getClass().getSimpleName();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        teams = v.findViewById(R.id.teams);
        teams.setLayoutManager(new LinearLayoutManager(context));
        noTeamsLL = v.findViewById(R.id.noTeamsLL);
        btnCreateTeam = v.findViewById(R.id.btnCreateTeam);
        btnCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team number is worked out at click time from the current list. With 2 loaded
                // teams, teamList.size() + 1 gives teamNumber 3. The activity is started without
                // waiting for a result; the list is refreshed by onResume when the user comes
                // back.
                context.startActivity(new Intent(context, CreateTeamActivity.class).putExtra("teamNumber", teamList.size() + 1));
            }
        });

        swipeRefresh=v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once so it does not keep spinning while the
                // request runs.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    getMyTeams();
                }
                else
                {
                    // When offline, nothing is fetched; tapping the action calls getMyTeams
                    // without checking the connection again.
                    AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            getMyTeams();
                        }
                    });
                }
            }
        });

        // Requires the "from" argument: if it is missing, from is null and this line throws. Any
        // value other than "upcoming" hides the button.
        if (from.equals("upcoming")) {
            btnCreateTeam.setVisibility(View.VISIBLE);
        } else {
            btnCreateTeam.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a team created in CreateTeamActivity appears once the user
        // returns here.
        if (cd.isConnectingToInternet()) {
            getMyTeams();
        } else {
            AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getMyTeams();
                }
            });
        }
    }

    /**
     * Builds a new API proxy per call and starts one asynchronous request for this match's teams;
     * overlapping calls are not merged.
     */
    void getMyTeams() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<TeamsGetSet> call = apiInterface.getMyTeams(session.getUserAuth(), match_key);
        call.enqueue(new Callback<TeamsGetSet>() {
            @Override
            public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
                progressDialog.dismiss();
                try {
                    if (response.code() == 200) {
                        // Replacing teamList here also changes the number the create button will
                        // pass on its next click.
                        teamList = response.body().getData();
                        // The sport category from the same reply is passed to the adapter along
                        // with the teams.
                        SportsData sportsData = response.body().getSport_category();
                        // The label follows the loaded count. With no teams it reads "Create Team
                        // 1", and with 3 teams it reads "Create Team 4".
                        btnCreateTeam.setText("Create Team " + (teamList.size() + 1));
                        // With an empty list the rows of an earlier load are removed and the
                        // empty-state view is shown.
                        if (teamList.size() > 0) {
                            noTeamsLL.setVisibility(View.GONE);
                            // The literal "view" and the entry point are passed to the adapter
                            // unchanged.
                            teams.setAdapter(new MyTeamsAdapter(context, teamList, sportsData, "view", from));
                        } else {
                            teams.setAdapter(null);
                            noTeamsLL.setVisibility(View.VISIBLE);
                        }
                    } else if (response.code() == 401) {
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMyTeams();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a null body, is logged and
                    // followed by a retry prompt.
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
                // Reached when no response arrived; the error is logged as message and full
                // description before the retry prompt.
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
