/*
 * Lists the contests the user has joined for one match. match_key comes from the arguments.
 * onResume and pull-to-refresh both call getContests, which fetches the list through Retrofit. The
 * callback either sets a new LiveChallengeListAdapter on the data or shows the empty-state layout.
 * A 401 logs the user out and opens login. Other statuses, read errors and failures offer a retry
 * dialog that calls getContests again.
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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.LiveChallengeListAdapter;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyContestJoinedFragment extends Fragment {

    /**
     * Set in onCreateView from the host activity's class name, so log lines carry the activity's
     * name, not this fragment's.
     */
    String TAG;
    String match_key;

    Context context;
    ProgressDialog progressDialog;
    UserSessionManager session;
    ConnectionDetector cd;

    LinearLayout noContestLL;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView challenges;

    public MyContestJoinedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the argument is missing; getContests passes it to the request as it
            // is.
            match_key = getArguments().getString("match_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_contest_joined, container, false);

        context = getActivity();
        TAG = context.getClass().getSimpleName();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);

        noContestLL = v.findViewById(R.id.noContestLL);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        challenges = v.findViewById(R.id.challenges);
        challenges.setLayoutManager(new LinearLayoutManager(context));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once; progressDialog indicates the load instead.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    getContests();
                } else {
                    AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            getContests();
                        }
                    });
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the joined list is fetched again whenever the user returns to
        // this screen.
        if (cd.isConnectingToInternet()) {
            getContests();
        } else {
            AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getContests();
                }
            });
        }
    }

    /**
     * There is no paging: each successful call builds a new adapter over the full response list.
     */
    void getContests() {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ChallengesGetSet> call = apiInterface.myjoinedcontests(
                session.getUserAuth(), match_key);

        call.enqueue(new Callback<ChallengesGetSet>() {
            @Override
            public void onResponse(Call<ChallengesGetSet> call, Response<ChallengesGetSet> response) {
                progressDialog.dismiss();
                // The try covers all response handling, so a null body on a 200 ends in the catch
                // and its retry.
                try {
                    if (response.code() == 200) {
                        ArrayList<ChallengesGetSet> data = response.body().getData();
                        if (data.size() > 0) {
                            noContestLL.setVisibility(View.GONE);
                            challenges.setAdapter(new LiveChallengeListAdapter(context, data));
                        } else {
                            // An empty list only shows the empty-state layout; the RecyclerView is
                            // not given a new adapter.
                            noContestLL.setVisibility(View.VISIBLE);
                        }
                    } else if (response.code() == 401) {
                        // On 401 the user sees a timeout toast, the session is cleared and login
                        // opens; finishAffinity closes this task's activities.
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getContests();
                            }
                        });
                    }
                } catch (Exception e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getContests();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ChallengesGetSet> call, Throwable t) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                // toString adds the exception class to the message logged on the line above.
                AppUtils.showLog(TAG, t.toString());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContests();
                    }
                });
            }
        });
    }
}
