/*
 * Shows the overs of the current match as a list loaded from the server with Retrofit. The request
 * uses the user's auth token from UserSessionManager and the match key from the GlobalVariables
 * application object. onCreate fills in the team names, a countdown to match time and the "from"
 * extra. onResume and swipe-to-refresh both call getOvers, or show a no-internet bar whose action
 * retries it. When "from" is "joined", only overs not yet started and started overs the user
 * joined are listed. A 401 logs the user out to the login screen, and other failures offer a retry
 * that calls getOvers again.
 */
package com.sp.force11.Activity.OverFantasy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.OverFantasy.OversAdapter;
import com.sp.force11.Pojo.Overs.OversGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OversActivity extends AppCompatActivity {

    String TAG = getClass().getSimpleName();

    GlobalVariables gv;
    ConnectionDetector cd;
    RequestQueue requestQueue;
    UserSessionManager session;
    Dialog progressDialog;
    SwipeRefreshLayout swipeRefresh;

    TextView team1Name,team2Name,timeLeft;

    RecyclerView overs;

    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overs);

        cd = new ConnectionDetector(getApplicationContext());
        // The application object is cast to GlobalVariables, which holds the selected match's team
        // names, start time and match key read below.
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(OversActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunctions.ForWallet(OversActivity.this);
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);
        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());

        // The countdown towards the match time is written into timeLeft by the shared helper.
        AppUtils.setCountDownTimer_overs(this, gv.getMatch_time(), timeLeft);

        overs = findViewById(R.id.overs);
        overs.setLayoutManager(new LinearLayoutManager(OversActivity.this));

        // The launching intent must carry extras. If the "from" value is null, the filter in
        // getOvers throws inside its try block, which logs the error and shows the retry option
        // instead of a list.
        from = getIntent().getExtras().getString("from");

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once because getOvers shows its own progress
                // dialog while loading.
                swipeRefresh.setRefreshing(false);

                if (cd.isConnectingToInternet())
                    getOvers();
                else
                    AppUtils.showError_withAction(OversActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar bar) {
                            getOvers();
                        }
                    });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and on every return to this screen, so the list is reloaded
        // each time it becomes visible, with no separate load in onCreate.
        if (cd.isConnectingToInternet())
            getOvers();
        else
            AppUtils.showError_withAction(OversActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getOvers();
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    void getOvers() {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The session auth string and the match key from the shared globals are the two arguments
        // of the overs request.
        Call<OversGetSet> userCall = apiInterface.getOvers(session.getUserAuth(), gv.getMatch_key());
        userCall.enqueue(new Callback<OversGetSet>() {
            @Override
            public void onResponse(Call<OversGetSet> call, Response<OversGetSet> response) {
                // The dialog is dismissed before any parsing, so every branch, including the
                // catch, leaves it closed.
                progressDialog.dismiss();

                try {
                    if (response.code() == 200) {
                        ArrayList<OversGetSet> list = response.body().getData();
                        ArrayList<OversGetSet> list_joined = new ArrayList<>();

                        // Example: overs A "notstarted", B started and joined, C started and not
                        // joined. With "joined", A and B are kept and C is dropped. Any other
                        // "from" keeps all three.
                        if (from.equals("joined")){
                            for (int i = 0; i < list.size(); i++){
                                if(list.get(i).getOver_start_status().equals("notstarted")){
                                    list_joined.add(list.get(i));
                                }else {
                                    if(list.get(i).isIs_joined_over()){
                                        list_joined.add(list.get(i));
                                    }
                                }
                            }
                        }else {
                            // With any other "from" value, the server's list is passed on without
                            // copying or filtering.
                            list_joined = list;
                        }

                        // A new adapter replaces the old one on each load, so a refresh fully
                        // redraws the list.
                        overs.setAdapter(new OversAdapter(OversActivity.this, list_joined));
                    } else if (response.code() == 401) {
                        AppUtils.customToast(OversActivity.this, "Session timeout...");
                        session.LogOut();
                        startActivity(new Intent(OversActivity.this, LoginActivity.class));
                        finishAffinity();
                    } else {
                        AppUtils.showRetryOption(OversActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getOvers();
                            }
                        });
                    }

                } catch (Exception e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(OversActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getOvers();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<OversGetSet> call, Throwable t) {
                progressDialog.dismiss();

                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());
                AppUtils.showRetryOption(OversActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getOvers();
                    }
                });
            }
        });
    }
}
