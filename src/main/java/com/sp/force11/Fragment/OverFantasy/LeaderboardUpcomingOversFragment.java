/*
 * Shows the teams that joined one over contest, one page at a time. onCreate reads challenge_id
 * and maximum_users, and onCreateView builds the helpers and listeners. onResume and swipe refresh
 * reset skip, canLoad and main_list before calling getLeaderboard. The scroll listener moves skip
 * forward by limit when the list reaches its bottom. getLeaderboard appends each returned page to
 * main_list. On the first page it also builds the adapter and writes the joined count into this
 * fragment and into ChallengeOversDetailsActivity's static views. An empty page sets canLoad to
 * false, which stops further loading.
 */
package com.sp.force11.Fragment.OverFantasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.OverFantasy.ChallengeOversDetailsActivity;
import com.sp.force11.Adapter.OverFantasy.LeaderboardUpcomingOversAdapter;
import com.sp.force11.Pojo.LeaderboardGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Leaderboard" tab of ChallengeOversDetailsActivity: one over contest's joined teams, fetched in
 * pages of `limit` entries starting at offset `skip` and appended as the user scrolls down.
 */
public class LeaderboardUpcomingOversFragment extends Fragment {

    String TAG = getClass().getSimpleName();
    String challenge_id;
    /**
     * Contest capacity from the arguments. It is reduced by the joined count to get spots left,
     * and it decides whether the host's spots views are written.
     */
    int maximum_users;

    Context context;
    ConnectionDetector cd;
    GlobalVariables gv;
    RequestQueue requestQueue;
    UserSessionManager session;
    Dialog progressDialog;
    SwipeRefreshLayout swipeRefresh;

    RecyclerView leaderboardRV;
    TextView teamsCount;
    LeaderboardUpcomingOversAdapter adapter;

    /**
     * Offset of the next page to request. It grows by limit on each bottom scroll and returns to 0
     * on resume or refresh. getLeaderboard treats 0 as the first page. For example, after two
     * bottom scrolls skip is 20, so entries 20 to 29 are requested.
     */
    int skip = 0;
    int limit = 10;
    /**
     * Set to false once a page comes back empty, so scrolling stops asking for more. Only a resume
     * or refresh sets it back to true.
     */
    boolean canLoad = true;
    /**
     * Holds every page loaded so far, and the adapter is given this same list. A reset assigns a
     * new list, so a new adapter is needed when the first page arrives.
     */
    ArrayList<LeaderboardGetSet> main_list = new ArrayList<>();

    public LeaderboardUpcomingOversFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            challenge_id = getArguments().getString("challenge_id");
            maximum_users = getArguments().getInt("maximum_users");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_leaderboard_upcoming, container, false);

        context = getActivity();
        cd = new ConnectionDetector(context);
        gv = (GlobalVariables) context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);

        /* PROGRESS DIALOG */
        progressDialog = AppUtils.getProgressDialog(context);

        teamsCount = v.findViewById(R.id.teamsCount);
        leaderboardRV = v.findViewById(R.id.leaderboardRV);
        leaderboardRV.setLayoutManager(new LinearLayoutManager(context));

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the pull spinner at once, because progressDialog shows progress during
                // the load.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    // Starts again from offset 0 with an empty list, so the first-page branch in
                    // getLeaderboard runs again.
                    skip = 0;
                    canLoad = true;
                    main_list = new ArrayList<>();
                    getLeaderboard();
                } else {
                    AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            // The retry reloads with skip, canLoad and main_list as they stand,
                            // without the reset done above.
                            getLeaderboard();
                        }
                    });
                }
            }
        });

        leaderboardRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false when the list cannot move further down, meaning
                // the last row is on screen.
                boolean allowBottomLoading = !recyclerView.canScrollVertically(1);
                if (allowBottomLoading && canLoad) {
                    if (cd.isConnectingToInternet()) {
                        // skip is advanced before the call so the request asks for the next page,
                        // for example 0 becomes 10.
                        skip += limit;
                        getLeaderboard();
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no connection, nothing is reset and only an error bar with a retry action appears.
        if (cd.isConnectingToInternet()) {
            // Every resume reloads from the first page.
            skip = 0;
            canLoad = true;
            main_list = new ArrayList<>();
            getLeaderboard();
        } else {
            AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getLeaderboard();
                }
            });
        }
    }

    /**
     * Requests the page at the current skip and limit, and keeps the progress dialog up until a
     * response or failure arrives.
     */
    void getLeaderboard() {
        progressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the session auth, the match key from GlobalVariables, this contest's
        // id and the paging window.
        Call<LeaderboardGetSet> call = apiInterface.getLeaderboard_upcoming_overs(session.getUserAuth(), gv.getMatch_key(), challenge_id, skip, limit);

        call.enqueue(new Callback<LeaderboardGetSet>() {
            @Override
            public void onResponse(Call<LeaderboardGetSet> call, Response<LeaderboardGetSet> response) {
                progressDialog.dismiss();

                if (response.code() == 200) {
                    try {
                        // A null body throws here, and the catch below turns that into a logged
                        // message and a retry dialog.
                        ArrayList<LeaderboardGetSet> list = response.body().getData();
                        if (list.size() > 0) {
                            main_list.addAll(list);

                            // Only the first page refreshes the counts and builds a new adapter.
                            // Later pages reuse the existing one.
                            if (skip == 0) {
                                int total_joined_entries = response.body().getTotal_joined_teams();
                                // For example, maximum_users 100 and 37 joined teams give 63,
                                // shown as "63 Spots Left".
                                int spots = maximum_users - total_joined_entries;

                                teamsCount.setText("All Teams" + " - " + total_joined_entries);

                                // These are static views on ChallengeOversDetailsActivity, updated
                                // directly from here. An unlimited contest (maximum_users 0) keeps
                                // its "N Spots joined" header.
                                if (maximum_users > 0) {
                                    ChallengeOversDetailsActivity.teamsLeft.setText(spots + " Spots Left");
                                    ChallengeOversDetailsActivity.teamEnteredPB.setProgress(total_joined_entries);
                                }

                                // A new adapter is needed because a reset replaced main_list, and
                                // the previous adapter still holds the old list.
                                adapter = new LeaderboardUpcomingOversAdapter(context, main_list);
                                leaderboardRV.setAdapter(adapter);
                            } else {
                                // Later pages were appended to the same list the adapter holds, so
                                // a notify is enough to show them.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page ends paging. skip keeps the value it was advanced to.
                            canLoad = false;
                        }
                    } catch (Exception e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getLeaderboard();
                            }
                        });
                    }
                } else if (response.code() == 401) {
                    // A 401 ends the session and opens login. finishAffinity then closes this
                    // task's activities so the user cannot go back.
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                } else {
                    // Any other status offers a retry of the same page, with skip unchanged.
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getLeaderboard();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<LeaderboardGetSet> call, Throwable t) {
                // A network or parsing failure dismisses the dialog, logs the message and offers
                // the same retry.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getLeaderboard();
                    }
                });
            }
        });
    }
}
