/*
 * Loads stats for the match whose key arrives in the "match_key" argument into a RecyclerView,
 * when the view is created and on each pull-to-refresh. fetchStatsData checks connectivity and an
 * isLoading flag, shows a progress dialog, and calls the stats endpoint with only the match key.
 * The adapter is created once over the dataItems list; each successful reply clears and refills
 * that list and then notifies the adapter. A failed, unsuccessful or empty reply shows the empty
 * view, and the swipe spinner stops when a request ends or when the device is offline.
 */
package com.sp.force11.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Adapter.StatsAdapter;
import com.sp.force11.Pojo.DataItem;
import com.sp.force11.Pojo.StatsGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatsFragment extends Fragment {

    private RecyclerView statsRecyclerView;
    private StatsAdapter statsAdapter;
    private ProgressDialog progressDialog;
    private UserSessionManager session;
    private String TAG;
    private ConnectionDetector cd;
    /**
     * Handed to the adapter once in onCreateView; after that it is only cleared and refilled,
     * never reassigned.
     */
    private List<DataItem> dataItems;
    private Context context;
    private LinearLayout noContestLL;
    /**
     * True from the start of a request until either callback runs, so a refresh during a load is
     * ignored.
     */
    private boolean isLoading = false;
    /**
     * Set from the arguments and sent as given; it stays null if the fragment has no arguments.
     */
    public String match_key;
    private SwipeRefreshLayout swipeRefresh;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("fetchStats", "accessed1");
        // Retrieve arguments
        if (getArguments() != null) {
            match_key = getArguments().getString("match_key");
            Log.d("fetchStats", "onCreate: " + match_key);
        } else {
            Log.d("fetchStats", "onCreate: no");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stats, container, false);
        context = getActivity();
        // TAG takes the host activity's class name, not this fragment's.
        TAG = context.getClass().getSimpleName();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);


        noContestLL = v.findViewById(R.id.noTeamsLL);
        statsRecyclerView = v.findViewById(R.id.stats);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        dataItems = new ArrayList<>();
        statsAdapter = new StatsAdapter(dataItems);
        statsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        statsRecyclerView.setAdapter(statsAdapter);

        // The first fetch starts before the refresh listener is attached; the listener handles
        // only later pulls.
        fetchStatsData();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchStatsData();
            }
        });

        return v;
    }

    private void fetchStatsData() {
        // Offline, only a toast is shown and the spinner is stopped; isLoading is left unchanged
        // because no request starts.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
            return;
        }

        // A pull during a load returns here with the spinner still showing; the running request's
        // callback stops it.
        if (isLoading) {
            return; // Prevent fetching data if already loading
        }

        // Set before the request and cleared first in both callbacks, so an error reply cannot
        // leave loading stuck on.
        isLoading = true;

        progressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // No session token is sent with this endpoint, so there is no 401 logout path here.
        Call<StatsGetSet> call = apiInterface.getStats(match_key);
        call.enqueue(new Callback<StatsGetSet>() {
            @Override
            public void onResponse(Call<StatsGetSet> call, Response<StatsGetSet> response) {
                progressDialog.dismiss();
                isLoading = false;

                // A 2xx reply with a null body, or any non-2xx code, shows the generic toast and
                // the empty view.
                if (response.isSuccessful() && response.body() != null) {
                    StatsGetSet statsGetSet = response.body();
                    // The body's own success flag is checked as well. When it is false, the
                    // server's message is shown and the earlier rows are not cleared.
                    if (statsGetSet.isSuccess()) {
                        dataItems.clear();
                        dataItems.addAll(statsGetSet.getData());
                        statsAdapter.notifyDataSetChanged();

                        // Example: zero items shows noTeamsLL; three items hides it.
                        noContestLL.setVisibility(dataItems.isEmpty() ? View.VISIBLE : View.GONE);

                    } else {
                        Toast.makeText(context, statsGetSet.getMessage(), Toast.LENGTH_SHORT).show();
                        noContestLL.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, "Failed to fetch data", Toast.LENGTH_SHORT).show();
                    noContestLL.setVisibility(View.VISIBLE);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<StatsGetSet> call, Throwable t) {
                // Network or conversion errors end the same way: the dialog is dismissed, the flag
                // reset, an error toast shown and the empty view made visible.
                progressDialog.dismiss();
                isLoading = false;
                Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.d("Error", "onFailure: "+t.getMessage());
                noContestLL.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }
}
