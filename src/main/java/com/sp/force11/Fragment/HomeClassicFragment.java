/*
 * Shows the upcoming matches for classic play as a scrolling list, fetched with an authenticated
 * Retrofit call when the view is created and on each swipe-to-refresh. Before each fetch, a
 * connectivity check either calls getMatches or shows an error bar whose action calls it.
 * getMatches shows the shared progress dialog and enqueues the request. The callback dismisses the
 * dialog and branches on the HTTP status: 200 binds a new MatchesAdapter, 401 logs out and returns
 * to login, and any other status, thrown exception or network failure offers a retry that calls
 * getMatches again.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.MatchesAdapter;
import com.sp.force11.Pojo.MyUpcomingMatches;
import com.sp.force11.Pojo.UpcomingMatches;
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

public class HomeClassicFragment extends Fragment {
    String TAG = getClass().getSimpleName();
    Context context;
    RecyclerView matches;
    RequestQueue requestQueue;
    ConnectionDetector cd;
    ArrayList<MyUpcomingMatches> list;
    GlobalVariables gv;
    UserSessionManager session;
    Dialog progressDialog;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Passed unchanged to every MatchesAdapter this fragment creates, alongside the fetched list.
     */
    String type = "classic";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // The context is the host Activity, which the 401 branch later depends on when it casts it
        // back to Activity.
        context = getActivity();
        cd = new ConnectionDetector(context);
        // The cast only succeeds if the app's Application class is GlobalVariables; otherwise it
        // throws ClassCastException here.
        gv = (GlobalVariables) context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);
        // One dialog is created per view and reused by every getMatches call, which shows it
        // before the request and dismisses it in both callback paths.
        progressDialog = AppUtils.getProgressDialog(context);

        matches = v.findViewById(R.id.matches);
        matches.setLayoutManager(new LinearLayoutManager(context));

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, so the progress dialog from getMatches is
                // the only loading indicator.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    getMatches();
                } else {
                    // When offline, the error bar's action calls getMatches directly, without
                    // checking connectivity again.
                    AppUtils.showError_withAction(context, "No Internet Connection!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(@NonNull Flashbar flashbar) {
                            getMatches();
                        }
                    });
                }
            }
        });

        // Initial load when the view is created, using the same connectivity check as a refresh.
        if (cd.isConnectingToInternet()) {
            getMatches();
        } else {
            AppUtils.showError_withAction(context, "No Internet Connection!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    getMatches();
                }
            });
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Volley queue built in onCreateView; each new view builds its own queue.
        requestQueue.stop();
    }

    /**
     * Builds an ApiInterface from ApiClient on every call and sends the auth value stored in the
     * session; the result arrives asynchronously in the callback below.
     */
    void getMatches() {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<UpcomingMatches> call = apiInterface.getMatches(session.getUserAuth());
        call.enqueue(new Callback<UpcomingMatches>() {
            @Override
            public void onResponse(Call<UpcomingMatches> call, Response<UpcomingMatches> response) {
                // Dismissing before any branch means the dialog is removed whatever the status
                // code turns out to be.
                progressDialog.dismiss();
                try {
                    if (response.code() == 200) {
                        // A missing body or data object throws NullPointerException here, which
                        // the outer catch turns into a retry prompt.
                        list = response.body().getData().getUpcomingMatches();
                        try {
                            // Each successful load replaces the previous adapter rather than
                            // updating it; a failure while building the adapter is only logged and
                            // offers no retry.
                            matches.setAdapter(new MatchesAdapter(context, list, type));
                        } catch (Exception e) {
                            AppUtils.showLog("Exception", e.getMessage());
                        }
                    } else if (response.code() == 401) {
                        // A 401 is treated as an expired session: the session is cleared, login is
                        // started, and finishAffinity closes this activity and those below it in
                        // the task, so Back cannot return here.
                        AppUtils.customToast(context, "Session timeout...");

                        session.LogOut();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        // Any other status, such as 500, offers a retry whose click calls
                        // getMatches again, which shows the dialog anew.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMatches();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions from reading the response or from the navigation steps also fall
                    // back to the retry prompt.
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getMatches();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<UpcomingMatches> call, Throwable t) {
                progressDialog.dismiss();
                // Both the message and toString are logged, since getMessage can be null while
                // toString still names the exception class.
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());

                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMatches();
                    }
                });
            }
        });
    }
}
