/*
 * Loads and shows a list of contests for one match and reloads it on each resume and on each
 * pull-to-refresh. The match key arrives as a fragment argument. The list comes from a Retrofit
 * call whose result replaces the RecyclerView's adapter. The layout, the call and the adapter each
 * come from a protected hook: inflateList, contestsCall and contestsAdapter. A subclass can
 * override any of them and keep the same loading, refresh, session-timeout and retry flow.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.ChallengeCategoryAdapter;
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

/**
 * "Contests" tab of ChallengesActivity: the open contests of one match, grouped under category
 * header rows.
 */
public class ChallengesFragment extends Fragment {

    /**
     * Read from the "match_key" argument in onCreate. It stays null when no arguments were given,
     * and is passed as is to the contests call.
     */
    protected String match_key;
    /**
     * Set in onCreateView to the host activity's simple class name.
     */
    String TAG;
    /**
     * The host activity, set in onCreateView; the 401 path casts it to Activity.
     */
    protected Context context;
    protected UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RecyclerView challenges;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null)
        {
            // Arguments are read in onCreate, which runs before onCreateView and onResume use
            // match_key.
            match_key=getArguments().getString("match_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Goes through the hook, so a subclass can supply its own layout; that layout must still
        // contain the challenges and swipeRefresh views.
        View v=inflateList(inflater,container);
        context=getActivity();
        // The tag is taken from the host activity, so log lines carry the activity's name.
        TAG=context.getClass().getSimpleName();
        session=new UserSessionManager(context);
        cd=new ConnectionDetector(context);
        progressDialog= AppUtils.getProgressDialog(context);
        challenges=v.findViewById(R.id.challenges);
        challenges.setLayoutManager(new LinearLayoutManager(context));
        swipeRefresh=v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the progress dialog shown by getContests marks
                // the load instead.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    getContests();
                } else {
                    // Offline, the Flashbar action retries getContests without checking the
                    // connection again.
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
        // Runs on first show and on every return to this screen, so the list is reloaded each
        // time.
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

    /** The open contests' layout; its create-team button is not used here. */
    protected View inflateList(LayoutInflater inflater, ViewGroup container) {
        View v=inflater.inflate(R.layout.fragment_challenges,container,false);
        // The open-contests layout contains a create-team button, which this screen hides.
        v.findViewById(R.id.btnCreateTeam).setVisibility(View.GONE);
        return v;
    }

    /**
     * The request for the contests to show; by default, the open contests of match_key.
     */
    protected Call<ChallengesGetSet> contestsCall(ApiInterface apiInterface) {
        return apiInterface.getContests(session.getUserAuth(), match_key);
    }

    /**
     * Builds the adapter for a loaded list; by default, the category-grouped adapter.
     */
    protected RecyclerView.Adapter<?> contestsAdapter(ArrayList<ChallengesGetSet> list) {
        return new ChallengeCategoryAdapter(context, list);
    }

    /**
     * Sends the contests request and, on a 200, replaces the list's adapter with a fresh one;
     * failures offer a retry.
     */
    void getContests() {
        progressDialog.show();
        // A new ApiInterface is made from the shared Retrofit client on each load.
        Call<ChallengesGetSet> call = contestsCall(ApiClient.getClient().create(ApiInterface.class));
        call.enqueue(new Callback<ChallengesGetSet>() {
            @Override
            public void onResponse(Call<ChallengesGetSet> call, Response<ChallengesGetSet> response) {
                progressDialog.dismiss();
                try {
                    if (response.code()==200){
                        ArrayList<ChallengesGetSet> list=response.body().getData();
                        // The adapter is replaced whole, not updated, so the list is rebuilt on
                        // every load.
                        challenges.setAdapter(contestsAdapter(list));
                    } else if (response.code()==401){
                        // On a 401 the session is cleared, the login screen opens and
                        // finishAffinity closes the activities in this task.
                        AppUtils.customToast(context, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity)context).finishAffinity();
                    } else{
                        // Any other status offers a retry that repeats the same request.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getContests();
                            }
                        });
                    }
                } catch (Exception e){
                    // Parsing errors, such as a null body, take the same retry path.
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
                // Network or conversion failure: the dialog closes, the cause is logged and a
                // retry is offered.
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
