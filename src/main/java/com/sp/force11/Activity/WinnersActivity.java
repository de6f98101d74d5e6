/*
 * Shows a list of winners fetched from the backend, with a switch that chooses between two
 * listings by sending user as 0 or 1. The first fetch runs from onCreate, and each change of the
 * switch fetches again. getMegaWinners records the user value it asked with and ignores a response
 * if the switch has moved since. Each result replaces the RecyclerView adapter; a 401 ends the
 * session and opens login, and other failures offer a retry.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Adapter.winnersAdapter;
import com.sp.force11.Pojo.MegaWinnersGetSet;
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

public class WinnersActivity extends AppCompatActivity {

    ConnectionDetector cd;
    RecyclerView winnersData;
    /**
     * The cast in onCreate requires the application object to be a GlobalVariables instance, or it
     * throws ClassCastException.
     */
    GlobalVariables gv;
    UserSessionManager session;
    RequestQueue requestQueue;
    Dialog progressDialog;
    ArrayList<MegaWinnersGetSet> list;
    TextView title;
    ImageView wallet, notification;
    String TAG = this.getClass().getSimpleName();
    /**
     * Filter sent to the winners API: 0 while the switch is off, 1 while it is on. getMegaWinners
     * reads it when each call is built.
     */
    int user = 0;
    SwitchCompat userGameSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winners);
        // These helpers get the application context, so they hold no reference to this activity.
        cd = new ConnectionDetector(getApplicationContext());
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(this);
        winnersData = findViewById(R.id.winnersData);
        winnersData.setLayoutManager(new LinearLayoutManager(this));

        title = findViewById(R.id.title);
        wallet = findViewById(R.id.wallet);
        notification = findViewById(R.id.notification);
        title.setText("Winners");
        wallet.setVisibility(View.VISIBLE);
        notification.setVisibility(View.VISIBLE);
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.ForWallet(WinnersActivity.this);
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.Notification(WinnersActivity.this);
            }
        });


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The switch listener is attached after this first fetch, so this call uses the starting
        // user value of 0, and the listener fires only on later changes.
        if (cd.isConnectingToInternet()) {
            getMegaWinners();
        } else {
            // The Flashbar action calls getMegaWinners directly, without checking the connection
            // again.
            AppUtils.showError_withAction(this, "No Internet connection!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getMegaWinners();
                }
            });
        }

        userGameSwitch = findViewById(R.id.userGameSwitch);


        userGameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle starts a new request; a reply to an earlier toggle is dropped by
                // the asked check in the callback.
                if (isChecked) {
                    user = 1;
                } else {
                    user = 0;
                }
                if (cd.isConnectingToInternet()) {
                    getMegaWinners();
                } else {
                    AppUtils.showError_withAction(WinnersActivity.this, "No Internet connection!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar bar) {
                            getMegaWinners();
                        }
                    });
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Builds a Retrofit call with the session token and the current user value. Retrofit runs the
     * callbacks on Android's main thread, so they update views directly.
     */
    void getMegaWinners() {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Captured so the callback can compare it with user; for example, a request asks with 0,
        // the switch moves to 1 before the reply arrives, and the reply for 0 is discarded.
        final int asked = user;
        Call<MegaWinnersGetSet> call = apiInterface.getMegaWinners(session.getUserAuth(), user);
        call.enqueue(new Callback<MegaWinnersGetSet>() {
            @Override
            public void onResponse(Call<MegaWinnersGetSet> call, Response<MegaWinnersGetSet> response) {
                // A response for a switch state the user has since left is dropped; the dialog
                // stays for the request of the current state.
                if (asked != user) return;
                progressDialog.dismiss();
                if (response.code() == 200) {
                    try {
                        // response.body() can be null even on a 200; the resulting exception lands
                        // in the catch and offers a retry.
                        list = response.body().getData();
                        winnersData.setAdapter(new winnersAdapter(WinnersActivity.this, list));
                    } catch (Exception t) {
                        AppUtils.showLog(TAG, t.getMessage());
                        AppUtils.showRetryOption(WinnersActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMegaWinners();
                            }
                        });
                    }
                } else if (response.code() == 401) {
                    // Unlike other errors, a 401 clears the session, shows a toast and replaces
                    // the whole task with the login screen.
                    session.LogOut();
                    AppUtils.customToast(WinnersActivity.this, "Session Timeout");
                    startActivity(new Intent(WinnersActivity.this, LoginActivity.class));
                    finishAffinity();
                } else {
                    AppUtils.showRetryOption(WinnersActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getMegaWinners();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<MegaWinnersGetSet> call, Throwable t) {
                // Connection failures and unreadable responses arrive here; the dialog is
                // dismissed and the same retry option is offered.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showRetryOption(WinnersActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMegaWinners();
                    }
                });
            }
        });
    }
}
