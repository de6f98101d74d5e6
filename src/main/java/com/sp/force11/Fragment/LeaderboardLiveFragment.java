/*
 * Shows one contest's live leaderboard and loads it page by page. challenge_id comes from the
 * fragment arguments. Each request sends skip and limit, and returned rows are appended to
 * main_list, which the adapter shares. Scrolling to the bottom advances skip by limit and fetches
 * the next page until an empty page clears canLoad. Resume and pull-to-refresh reset skip, canLoad
 * and main_list so the list rebuilds from the first page. The request comes from the protected
 * leaderboardCall hook, so a subclass can change which ranks are fetched.
 */
package com.sp.force11.Fragment;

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
import com.sp.force11.Adapter.LeaderboardLiveAdapter;
import com.sp.force11.Pojo.LiveLeaderboardGetSet;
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
 * "Leaderboard" tab of LiveChallengeDetailsActivity: one contest's live ranks, fetched in pages of
 * `limit` entries starting at offset `skip` and appended as the user scrolls to the bottom.
 */
public class LeaderboardLiveFragment extends Fragment {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    String TAG = getClass().getSimpleName();
    /**
     * The contest whose ranks are fetched, read from the "challenge_id" argument.
     */
    protected String challenge_id;

    Context context;
    ConnectionDetector cd;
    /**
     * Application-wide state; only the match key is read from it here.
     */
    protected GlobalVariables gv;
    RequestQueue requestQueue;
    protected UserSessionManager session;
    Dialog progressDialog;
    SwipeRefreshLayout swipeRefresh;

    RecyclerView leaderboardRV;
    TextView teamsCount;
    LeaderboardLiveAdapter adapter;

    /**
     * Offset of the next page to request. For example, it is 0 for the first page, 10 for the
     * second with a limit of 10, then 20.
     */
    protected int skip = 0;
    /**
     * Page size sent with each request and the step by which skip grows.
     */
    protected int limit = 10;
    /**
     * Cleared when a page comes back empty, which stops bottom-scroll loading until a reset.
     */
    boolean canLoad = true;
    /**
     * The list every page is appended to; the adapter holds this same instance until the next
     * reset replaces it.
     */
    ArrayList<LiveLeaderboardGetSet> main_list = new ArrayList<>();

    public LeaderboardLiveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            challenge_id = getArguments().getString("challenge_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must provide the teamsCount, leaderboardRV and swipeRefresh views found
        // below.
        View v = inflater.inflate(R.layout.fragment_leaderboard_upcoming, container, false);

        context = getActivity();
        cd = new ConnectionDetector(context);
        gv = (GlobalVariables) context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);

        /* PROGRESS DIALOG */
        progressDialog = AppUtils.getProgressDialog(context);

        // Its text is set only when the first page arrives.
        teamsCount = v.findViewById(R.id.teamsCount);
        leaderboardRV = v.findViewById(R.id.leaderboardRV);
        leaderboardRV.setLayoutManager(new LinearLayoutManager(context));

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the progress dialog shows the load instead.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    // A refresh starts over at the first page, with a new list and loading allowed
                    // again.
                    skip = 0;
                    canLoad = true;
                    main_list = new ArrayList<>();
                    getLeaderboard();
                } else {
                    AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            // Offline, the Flashbar action calls getLeaderboard with skip, canLoad
                            // and main_list as they are.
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

                // canScrollVertically(1) is false once the list cannot scroll further down,
                // meaning the last row is showing.
                boolean allowBottomLoading = !recyclerView.canScrollVertically(1);
                // Both conditions must hold, so after an empty page no more pages are asked for.
                if (allowBottomLoading && canLoad) {
                    if (cd.isConnectingToInternet()) {
                        // skip moves forward before the request, so the call built by
                        // leaderboardCall asks for the next page.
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
        if (cd.isConnectingToInternet()) {
            // Every resume reloads from the first page, so ranks are current.
            skip = 0;
            // Together with skip 0, this clears the end-of-list flag left by an earlier empty
            // page.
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

    /** One page of this contest's live ranks (LeaderboardLiveOverFragment asks for an over's). */
    protected Call<LiveLeaderboardGetSet> leaderboardCall(ApiInterface apiInterface) {
        // Sends the match key, contest id, skip and limit as they stand when the call is built.
        return apiInterface.getLeaderboard_live(session.getUserAuth(), gv.getMatch_key(), challenge_id, skip, limit);
    }

    void getLeaderboard() {
        // The dialog shows for every page, including pages loaded by scrolling.
        progressDialog.show();

        Call<LiveLeaderboardGetSet> call = leaderboardCall(ApiClient.getClient().create(ApiInterface.class));

        call.enqueue(new Callback<LiveLeaderboardGetSet>() {
            @Override
            public void onResponse(Call<LiveLeaderboardGetSet> call, Response<LiveLeaderboardGetSet> response) {
                // The dialog is closed first, whatever the status code.
                progressDialog.dismiss();

                if (response.code() == 200) {
                    try {
                        // A null body or null data throws, and the catch offers a retry.
                        ArrayList<LiveLeaderboardGetSet> list = response.body().getData();
                        // A page with rows is appended; an empty page marks the end of the list.
                        if (list.size() > 0) {
                            main_list.addAll(list);

                            // Only the first page creates the adapter. Later pages are added to
                            // main_list, which that adapter already holds, so a notify is enough.
                            if (skip == 0) {
                                teamsCount.setText("All Teams");
                                adapter = new LeaderboardLiveAdapter(context, main_list);
                                leaderboardRV.setAdapter(adapter);
                            } else {
                                // A later page only notifies the adapter, since the rows were
                                // already added to the list it holds.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Nothing is added, and no further scroll loads happen until a refresh
                            // or resume resets the flag.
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
                    // On a 401 the session is cleared and the login screen opens with no toast;
                    // finishAffinity then closes the activities in this task.
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
                } else {
                    // Other status codes offer a retry with the current skip, so the same page is
                    // asked for again.
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getLeaderboard();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<LiveLeaderboardGetSet> call, Throwable t) {
                progressDialog.dismiss();
                // Network or conversion failure: the cause is logged and the same page can be
                // retried.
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
