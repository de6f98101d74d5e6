/*
 * Shows a match's scorecard as an expandable list, one group per entry the server returns, for the
 * key passed in the "match_key" argument. onCreateView builds the helpers and the list, then calls
 * getScoreboard when online or shows a Flashbar whose action calls it. getScoreboard sends the
 * auth token and match key through Retrofit. On success it sets a ScroeboardAdapter and expands
 * the last group; on a 401 it logs out; otherwise it offers a retry. An expand listener with
 * lastPosition keeps at most one group open, and a Volley queue lives from onCreateView to
 * onDestroyView.
 */
package com.sp.force11.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.ScroeboardAdapter;
import com.sp.force11.Pojo.Scoreboard.Datum;
import com.sp.force11.Pojo.Scoreboard.ScoreboardGetSet;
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

public class ScoreboardFragment extends Fragment {

    /**
     * match_key is sent to the server as given; it stays null when the fragment has no arguments.
     */
    String  TAG = ScoreboardFragment.class.getSimpleName(), match_key;
    /**
     * Index of the group that is currently open, or -1 before any group has been expanded.
     */
    int lastPosition = -1;
    ProgressDialog progressDialog;
    UserSessionManager session;
    ExpandableListView listScorecard;
    ConnectionDetector cd;
    GlobalVariables gv;
    RequestQueue requestQueue;
    Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            match_key = getArguments().getString("match_key");
            Log.d(TAG, "fetchStats match_key: "+match_key);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scorecard, container, false);

        context = getActivity();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        // The cast requires the app's Application class to be GlobalVariables, or it throws
        // ClassCastException.
        gv = (GlobalVariables) context.getApplicationContext();
        progressDialog = AppUtils.getProgressDialog(context);
        // Volley.newRequestQueue creates and starts the queue, so onDestroyView stops it each time
        // the view is torn down; a recreated view makes a new one.
        requestQueue = Volley.newRequestQueue(context);

        listScorecard = v.findViewById(R.id.listScorecard);
        // Keep only one group expanded at a time
        listScorecard.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 2 open, expanding group 4 collapses 2 and stores 4.
                // Expanding the group already stored skips the collapse.
                if(lastPosition!=-1 && groupPosition!=lastPosition){
                    listScorecard.collapseGroup(lastPosition);
                }
                lastPosition = groupPosition;
                // Moves the selection to the newly expanded group so it is brought into view.
                listScorecard.setSelectedGroup(groupPosition);
            }
        });

        // When offline, the Flashbar action calls getScoreboard without rechecking the connection;
        // a failed call then reaches the retry dialog in onFailure.
        if(cd.isConnectingToInternet()){
            getScoreboard();
        }
        else {
            AppUtils.showError_withAction(context, "Internet connection not available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getScoreboard();
                }
            });
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    /**
     * Shows the progress dialog, then sends the request asynchronously; each callback dismisses
     * the dialog before anything else.
     */
    void getScoreboard(){
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ScoreboardGetSet> call = apiInterface.getScoreboard(session.getUserAuth(), match_key);
        call.enqueue(new Callback<ScoreboardGetSet>() {
            @Override
            public void onResponse(Call<ScoreboardGetSet> call, Response<ScoreboardGetSet> response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response.message());
                // Only status 200 is parsed. The try covers a null body, which throws and leads to
                // the retry dialog.
                if(response.code()==200){
                    try {
                        ArrayList<Datum> list = response.body().getData();
                        // A null data list leaves any earlier adapter in place and shows no
                        // message.
                        if(list!=null){
                            listScorecard.setAdapter(new ScroeboardAdapter(context, list));
                            // The last group is expanded: for three groups, group 2 opens. This
                            // also runs the expand listener, which sets lastPosition to 2.
                            if(list.size()>0)
                                listScorecard.expandGroup(list.size()-1);
                        }
                    }
                    catch (Exception t){
                        AppUtils.showLog(TAG, t.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getScoreboard();
                            }
                        });
                    }
                }
                else if(response.code()==401){
                    // On a 401 the session is cleared, the login screen is opened, and
                    // finishAffinity closes this activity and those under it in the task.
                    AppUtils.customToast(context, "Session Timeout!!");
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity)context).finishAffinity();
                }
                else {
                    // Other codes, for example 404 or 500, open a retry dialog that repeats the
                    // whole request.
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getScoreboard();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ScoreboardGetSet> call, Throwable t) {
                // Network or conversion failures dismiss the dialog, log the message and offer the
                // same retry.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getScoreboard();
                    }
                });
            }
        });
    }
}
