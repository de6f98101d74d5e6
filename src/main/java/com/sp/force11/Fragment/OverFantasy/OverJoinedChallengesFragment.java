/*
 * Shows the contests the signed-in user has joined for one over of a match. The match key and over
 * id come from the fragment arguments. Both onResume and a swipe on the list call getContests,
 * which shows the progress dialog, sends the request with the session's auth value and, on a 200
 * reply, replaces the list adapter. A 401 reply clears the session and returns to login. Any other
 * status, an error while handling the reply, or a network failure each offers a retry dialog that
 * calls getContests again.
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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.OverFantasy.OverChallengeListAdapter;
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

public class OverJoinedChallengesFragment extends Fragment {

    /**
     * match_key and over_id are the two keys sent with each request; TAG is the host activity's
     * class name, used only in log lines.
     */
    String match_key, TAG, over_id;
    Context context;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RecyclerView challenges;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout noContestLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null)
        {
            match_key=getArguments().getString("match_key");
            // Read once at creation; with no arguments both keys stay null.
            over_id=getArguments().getString("over_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_joined_challenges,container,false);
        context=getActivity();
        // Needs an attached Activity host; the same context later serves dialogs, toasts, starting
        // login and finishAffinity.
        TAG=((Activity)context).getClass().getSimpleName();
        session=new UserSessionManager(context);
        cd=new ConnectionDetector(context);
        progressDialog= AppUtils.getProgressDialog(context);
        challenges=v.findViewById(R.id.challenges);
        challenges.setLayoutManager(new LinearLayoutManager(context));
        swipeRefresh=v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once because the progress dialog covers the
                // load.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    getContests();
                } else {
                    // When offline, no request is made; the message's action retries without
                    // checking the connection again.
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
        // Runs on every resume, so joined contests are fetched again each time the user comes back
        // to this screen.
        if (cd.isConnectingToInternet())
        {
            getContests();
        }
        else
        {
            AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getContests();
                }
            });
        }

    }

    /**
     * Builds a new API proxy and starts one asynchronous request per call. Overlapping calls are
     * not merged, so each one replaces the adapter when its reply arrives.
     */
    void getContests() {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the user's auth value, match key and over id to the myjoinedcontests_overs
        // endpoint.
        Call<ChallengesGetSet> call = apiInterface.myjoinedcontests_overs(session.getUserAuth(), match_key,over_id);
        call.enqueue(new Callback<ChallengesGetSet>() {
            @Override
            public void onResponse(Call<ChallengesGetSet> call, Response<ChallengesGetSet> response) {
                progressDialog.dismiss();
                try {
                    // Only 200 is treated as success; every other non-401 status leads to the
                    // retry prompt.
                    if (response.code()==200){
                        // A null body throws here, and the catch below shows the retry prompt.
                        ArrayList<ChallengesGetSet> list=response.body().getData();
                        // This adapter receives only the context and the list; no question data is
                        // passed to it.
                        challenges.setAdapter(new OverChallengeListAdapter(context, list));
                    } else if (response.code()==401){
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity)context).finishAffinity();
                    } else{
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getContests();
                            }
                        });
                    }
                } catch (Exception e){
                    // Catches any exception raised while handling the reply, logs its message and
                    // offers a retry.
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
                // Reached when the request produced no response. The dialog is closed first, then
                // the error is logged twice (message and full description) before the retry
                // prompt.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG,t.toString());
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
