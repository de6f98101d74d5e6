/*
 * Shows the signed-in user's joined over-fantasy matches for one category, read from the "type"
 * argument, in a list that loads when the view is built and again on each pull-to-refresh.
 * getMatches picks one of three Retrofit endpoints by that type and sends the session auth token.
 * On reply it either fills the list with a JoinedOverMatchesAdapter, shows the empty view, logs
 * the user out on a 401, or offers a retry dialog that calls getMatches again. getMatches uses the
 * dialog, session and views that onCreateView sets up, so it can only run after the view is
 * created.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.OverFantasy.JoinedOverMatchesAdapter;
import com.sp.force11.Pojo.JoinedMatches;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinedMatchOverFragment extends Fragment {

    Context context;
    LinearLayout noContestLL;
    /**
     * type comes from the "type" argument and must be non-null before getMatches runs, because
     * getMatches calls equals on it.
     */
    String TAG = JoinedMatchOverFragment.class.getSimpleName(), type;
    ProgressDialog progressDialog;
    UserSessionManager session;
    RecyclerView matches;
    ConnectionDetector cd;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            type = getArguments().getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_joined_match, container, false);

        // context is the host activity; the 401 branch later casts it to Activity to finish the
        // task.
        context = getActivity();

        matches = v.findViewById(R.id.matches);
        // The RecyclerView needs a layout manager before an adapter is set, or it lays out no
        // rows.
        matches.setLayoutManager(new LinearLayoutManager(context));

        noContestLL = v.findViewById(R.id.noContestLL);

        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; while the request runs, getMatches shows
                // the progress dialog instead.
                swipeRefresh.setRefreshing(false);
                if(cd.isConnectingToInternet()){
                    getMatches();
                }
                else {
                    // When offline, a Flashbar with an action is shown. Tapping it calls
                    // getMatches without checking the connection again, so a tap while still
                    // offline ends in onFailure and its retry dialog.
                    AppUtils.showError_withAction(context, "No Internet connection...", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            getMatches();
                        }
                    });
                }
            }
        });

        // The first load runs every time onCreateView runs, including when the view is recreated
        // from the back stack.
        if(cd.isConnectingToInternet()){
            getMatches();
        }
        else {
            AppUtils.showError_withAction(context, "No Internet connection...", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getMatches();
                }
            });
        }

        return v;
    }

    /**
     * Shows the blocking progress dialog, chooses the endpoint from type and sends the request
     * asynchronously. Any type other than "upcoming" or "live", for example "completed", falls
     * through to the completed endpoint.
     */
    void getMatches(){
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JoinedMatches> call;
        if(type.equals("upcoming"))
            call = apiInterface.JoinedMatches_upcoming_overs(session.getUserAuth());
        else if(type.equals("live"))
            call = apiInterface.JoinedMatches_live_overs(session.getUserAuth());
        else
            call = apiInterface.JoinedMatches_completed_overs(session.getUserAuth());

        // On Android, Retrofit runs these callbacks on the main thread, so they change views
        // directly.
        call.enqueue(new Callback<JoinedMatches>() {
            @Override
            public void onResponse(Call<JoinedMatches> call, Response<JoinedMatches> response) {
                // Every reply dismisses the dialog first, before any branch can throw or open
                // another dialog.
                progressDialog.dismiss();
                try {
                    // Only status 200 fills the list; another 2xx code such as 201 falls into the
                    // retry branch.
                    if(response.code()==200){
                        // A null body or a null data list throws here and lands in the catch,
                        // which logs and offers a retry.
                        ArrayList<JoinedMatches> list = response.body().getData();
                        // An empty list removes any earlier adapter and shows the empty view.
                        if(list.size()>0){
                            noContestLL.setVisibility(View.GONE);
                            matches.setAdapter(new JoinedOverMatchesAdapter(context, list, type));
                        }
                        else {
                            matches.setAdapter(null);
                            noContestLL.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(response.code()==401){
                        // A 401 means the auth token was rejected. The session is cleared, the
                        // login screen is started, and finishAffinity closes this activity and
                        // those below it in the task, so Back cannot return here.
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity)context).finishAffinity();
                    }
                    else {
                        // Any other status, for example 500, opens a retry dialog whose button
                        // repeats the whole request.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMatches();
                            }
                        });
                    }
                }
                catch (Exception e){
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
            public void onFailure(Call<JoinedMatches> call, Throwable t) {
                // Network or conversion failures also dismiss the dialog, log both the message and
                // the exception, and offer the same retry.
                progressDialog.dismiss();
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
