/*
 * Lists the contests open for one over of a match, and hands each list row the over's questions.
 * The match key, over id and question list are read once from the fragment arguments. The views
 * and helpers are built in onCreateView, and getContests runs on every resume and every swipe, so
 * the list is fetched again whenever the screen returns. getContests sends a request with the
 * user's auth value and, depending on the status, replaces the list adapter, ends the session and
 * opens login, or offers a retry that calls getContests again.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.OverFantasy.OversChallengeCategoryAdapter;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.Pojo.Overs.Questions;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OverChallengesFragment extends Fragment {

    /**
     * match_key and over_id choose which contests are requested; TAG labels the log lines written
     * when a load fails.
     */
    String match_key, TAG, over_id;
    Context context;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RecyclerView challenges;
    Button btnCreateTeam;
   SwipeRefreshLayout swipeRefresh;
    /**
     * Supplied by the caller and never fetched here; it is only forwarded to each new adapter.
     */
    ArrayList<Questions> questions_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null)
        {
            match_key=getArguments().getString("match_key");
            over_id=getArguments().getString("over_id");
            // The arguments are read only here; if there are none, all three fields stay null.
            questions_list=getArguments().getParcelableArrayList("questions");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_challenges,container,false);
        context=getActivity();
        // Needs the fragment to be attached to an Activity host. This context is reused later for
        // dialogs, toasts, starting login and finishAffinity.
        TAG=((Activity)context).getClass().getSimpleName();
        session=new UserSessionManager(context);
        cd=new ConnectionDetector(context);
        progressDialog= AppUtils.getProgressDialog(context);
        challenges=v.findViewById(R.id.challenges);
        challenges.setLayoutManager(new LinearLayoutManager(context));
        btnCreateTeam=v.findViewById(R.id.btnCreateTeam);
        // The shared layout contains a create-team button that this screen does not use, so it is
        // hidden.
        btnCreateTeam.setVisibility(View.GONE);
        swipeRefresh=v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the progress dialog that getContests shows
                // marks the load instead.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    getContests();
                } else {
                    // When offline, nothing is requested. Tapping the message's action calls
                    // getContests without checking the connection again.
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
        // Runs on first display and on every return to this fragment, so the contest data is
        // reloaded each time the screen resumes.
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
     * Each call builds a new API proxy and starts one asynchronous request. Calls are not merged,
     * so a swipe during a load starts a second request and a second dialog show.
     */
    void getContests() {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ChallengesGetSet> call = apiInterface.getContests_overs(session.getUserAuth(), match_key,over_id);
        call.enqueue(new Callback<ChallengesGetSet>() {
            @Override
            public void onResponse(Call<ChallengesGetSet> call, Response<ChallengesGetSet> response) {
                progressDialog.dismiss();
                try {
                    // Only status 200 counts as success; any other status, including other 2xx
                    // codes, falls to the retry branch.
                    if (response.code()==200){
                        // A null body throws here, and the catch below turns that into a retry
                        // prompt.
                        ArrayList<ChallengesGetSet> list=response.body().getData();
                        // A fresh adapter replaces the earlier one, so the list always shows only
                        // the latest reply.
                        challenges.setAdapter(new OversChallengeCategoryAdapter(context, list,questions_list));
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
                    // Any exception while handling the reply ends here. It is logged under the
                    // host activity's name and followed by a retry prompt.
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
                // Reached when no response arrived at all. The dialog is closed before the retry
                // prompt appears.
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
