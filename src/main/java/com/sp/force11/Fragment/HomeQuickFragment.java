/*
 * Shows the upcoming matches for quick play in a RecyclerView, in the same way HomeClassicFragment
 * does for classic play. The only differences are the endpoint, getMatches_quick, and the type
 * string handed to MatchesAdapter. When the view is created, and on every swipe-to-refresh, a
 * connectivity check either fetches at once or shows an error bar whose action fetches. getMatches
 * shows the shared progress dialog and sends the session's auth value. Its callback dismisses the
 * dialog, binds the list on 200, logs out on 401, and otherwise offers a retry.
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

public class HomeQuickFragment extends Fragment {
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
     * Given to each MatchesAdapter created here, which is how this list differs from the classic
     * one.
     */
    String type = "quick";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // Kept as the host Activity, so the 401 branch can cast it and call finishAffinity.
        context = getActivity();
        cd = new ConnectionDetector(context);
        // Requires the application object to be a GlobalVariables instance, or the cast fails when
        // the view is created.
        gv = (GlobalVariables) context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);
        // A single dialog is reused for every request made while this view exists.
        progressDialog = AppUtils.getProgressDialog(context);

        matches = v.findViewById(R.id.matches);
        matches.setLayoutManager(new LinearLayoutManager(context));

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the swipe spinner off immediately; loading is shown by the progress dialog
                // instead.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    getMatches();
                } else {
                    // The action tap retries without checking connectivity again; if the device is
                    // still offline, the request fails and onFailure offers a retry.
                    AppUtils.showError_withAction(context, "No Internet Connection!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(@NonNull Flashbar flashbar) {
                            getMatches();
                        }
                    });
                }
            }
        });

        // First fetch runs as soon as the view is built.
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
        // Stops the queue created in onCreateView; a recreated view makes a fresh one.
        requestQueue.stop();
    }

    void getMatches() {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Same request pattern as the classic tab but against the quick endpoint, with a new
        // ApiInterface on every call.
        Call<UpcomingMatches> call = apiInterface.getMatches_quick(session.getUserAuth());
        call.enqueue(new Callback<UpcomingMatches>() {
            @Override
            public void onResponse(Call<UpcomingMatches> call, Response<UpcomingMatches> response) {
                // Dismissed first, so every status path and the catch block leave no dialog
                // showing.
                progressDialog.dismiss();
                try {
                    if (response.code() == 200) {
                        // A null body or data object throws here, and the outer catch shows the
                        // retry prompt instead.
                        list = response.body().getData().getUpcomingMatches();
                        try {
                            // Each load installs a fresh adapter; an error while building it is
                            // only logged.
                            matches.setAdapter(new MatchesAdapter(context, list, type));
                        } catch (Exception e) {
                            AppUtils.showLog("Exception", e.getMessage());
                        }
                    } else if (response.code() == 401) {
                        // A 401 clears the session and opens login, and finishAffinity removes
                        // this activity and those below it from the task.
                        AppUtils.customToast(context, "Session timeout...");

                        session.LogOut();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        // Non-200, non-401 responses offer a retry that re-runs the whole request,
                        // dialog included.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMatches();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches failures anywhere in the response handling and offers the same
                    // retry.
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
                // The message may be null, so toString is logged as well to keep the exception
                // type visible.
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
