/*
 * Shows the user's joined matches by status. In classic mode the selected tab's status picks one
 * of three endpoints in getMatches, and the reply fills the RecyclerView or shows the empty-state
 * layout. In quick mode the swipe refresh is hidden and each tab change replaces a child
 * JoinedMatchOverFragment in matchesFrame. The tab listener writes status; getMatches reads it
 * both when a request starts and when its reply arrives, so replies for a tab the user has left
 * are dropped. onResume reloads only in classic mode.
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

import com.google.android.material.tabs.TabLayout;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.JoinedMatchesAdapter;
import com.sp.force11.Fragment.OverFantasy.JoinedMatchOverFragment;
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

/**
 * Page of MyMatchesActivity: the matches the user joined, split by the Upcoming / Live / Completed
 * tabs. Argument "type" is "classic" (joined-match endpoints, JoinedMatchesAdapter) or "quick"
 * (each tab is a JoinedMatchOverFragment of that status).
 */
public class MyMatchesFragment extends Fragment {

    String TAG = MyMatchesFragment.class.getSimpleName();
    /**
     * type is "classic" or "quick"; status is the selected tab: "upcoming", "live" or "completed".
     */
    String type = "classic", status = "upcoming";

    Context context;
    ProgressDialog progressDialog;
    UserSessionManager session;
    ConnectionDetector cd;

    TabLayout matchTypeTabs;
    RecyclerView matches;
    LinearLayout noContestLL;
    SwipeRefreshLayout swipeRefresh;

    public MyMatchesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "type" argument, the mode stays "classic". Only equals("quick") is checked
        // anywhere, so any other value also behaves as classic.
        if (getArguments() != null && getArguments().getString("type") != null) {
            type = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_matches, container, false);

        context = getActivity();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);

        matches = v.findViewById(R.id.matches);
        matches.setLayoutManager(new LinearLayoutManager(context));
        noContestLL = v.findViewById(R.id.noContestLL);

        matchTypeTabs = v.findViewById(R.id.matchTypeTabs);
        // The tabs are added before the listener is attached, so adding them fires no
        // onTabSelected. The initial status "upcoming" matches tab 0, and the first load comes
        // from onResume (classic) or from showQuick below (quick).
        matchTypeTabs.addTab(matchTypeTabs.newTab().setText("Upcoming"));
        matchTypeTabs.addTab(matchTypeTabs.newTab().setText("Live"));
        matchTypeTabs.addTab(matchTypeTabs.newTab().setText("Completed"));
        matchTypeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is "upcoming" and 1 is "live". Any other position falls to
                // "completed".
                switch (tab.getPosition()) {
                    case 0:
                        status = "upcoming";
                        break;
                    case 1:
                        status = "live";
                        break;
                    default:
                        status = "completed";
                        break;
                }
                // Quick mode never touches the RecyclerView; it only swaps the child fragment for
                // the new status.
                if (type.equals("quick")) {
                    showQuick();
                    return;
                }
                // The previous tab's rows are cleared at once so they never show under the new tab.
                matches.setAdapter(null);
                noContestLL.setVisibility(View.GONE);
                loadMatches();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the progress dialog shows loading instead.
                swipeRefresh.setRefreshing(false);
                // Reloads the tab that is currently selected. In quick mode this layout is hidden,
                // so this path is not reached.
                loadMatches();
            }
        });

        // Quick mode shows its first child at once, with status "upcoming", because onResume skips
        // quick mode.
        if (type.equals("quick")) {
            swipeRefresh.setVisibility(View.GONE);
            showQuick();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so joins made on other screens show up here.
        if (!type.equals("quick")) loadMatches();
    }

    /** Quick cricket: the selected tab's joined over matches, in a JoinedMatchOverFragment. */
    void showQuick() {
        JoinedMatchOverFragment fragment = new JoinedMatchOverFragment();
        Bundle bundle = new Bundle();
        // The child's "type" key carries the status ("upcoming", "live" or "completed"), not this
        // fragment's classic/quick type.
        bundle.putString("type", status);
        fragment.setArguments(bundle);
        // Each call replaces whatever child fragment matchesFrame held, so only one status is
        // shown at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.matchesFrame, fragment).commit();
    }

    void loadMatches() {
        if (cd.isConnectingToInternet()) {
            getMatches();
        } else {
            // The offline action calls getMatches directly, without checking connectivity again.
            AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getMatches();
                }
            });
        }
    }

    void getMatches() {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The status is captured when the request is sent and compared with the live status when
        // the reply arrives. For example, tapping Live and then Completed quickly sends two
        // requests. If the Live reply arrives after status has become "completed", it is dropped,
        // and only the Completed reply fills the list.
        final String requested = status;
        Call<JoinedMatches> call;
        // Any status other than "upcoming" or "live" goes to the completed endpoint.
        if (requested.equals("upcoming"))
            call = apiInterface.JoinedMatches_upcoming(session.getUserAuth());
        else if (requested.equals("live"))
            call = apiInterface.JoinedMatches_live(session.getUserAuth());
        else
            call = apiInterface.JoinedMatches_completed(session.getUserAuth());

        call.enqueue(new Callback<JoinedMatches>() {
            @Override
            public void onResponse(Call<JoinedMatches> call, Response<JoinedMatches> response) {
                // The dialog is dismissed before the staleness check, so it closes even when the
                // reply is dropped or the fragment is detached.
                progressDialog.dismiss();
                // A response for a tab that is no longer selected is dropped.
                if (!requested.equals(status) || !isAdded()) {
                    return;
                }
                try {
                    if (response.code() == 200) {
                        ArrayList<JoinedMatches> list = response.body().getData();
                        // An empty list clears the previous rows and shows the empty-state layout.
                        // A non-empty list hides that layout. The requested status goes to
                        // JoinedMatchesAdapter with the rows.
                        if (list.size() > 0) {
                            noContestLL.setVisibility(View.GONE);
                            matches.setAdapter(new JoinedMatchesAdapter(context, list, requested));
                        } else {
                            matches.setAdapter(null);
                            noContestLL.setVisibility(View.VISIBLE);
                        }
                    } else if (response.code() == 401) {
                        AppUtils.customToast(context, "Session timeout...");
                        // A 401 clears the session and opens login; finishAffinity closes the
                        // task's activities so back cannot reach this screen.
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry calls getMatches, which reads status afresh, so it
                                // loads whichever tab is selected when the user taps retry.
                                getMatches();
                            }
                        });
                    }
                } catch (Exception e) {
                    // A null body or null data list throws here and ends in the same retry offer
                    // as an unexpected code.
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
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());
                // Failures are always logged, but the retry dialog is offered only while the
                // fragment is attached.
                if (!isAdded()) {
                    return;
                }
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
