/*
 * Lists the logged-in user's notifications in a RecyclerView, fetched with Retrofit using the
 * session's stored auth value. A 200 response fills the list. A 401 clears the session and
 * restarts at login with the back stack cleared. Any other outcome shows a retry dialog that calls
 * getNotifications() again. The back arrow and the title both go back.
 */
package com.sp.force11.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Adapter.NotificationAdapter;
import com.sp.force11.Pojo.NotificationGetSet;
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

public class NotificationActivity extends AppCompatActivity {

    /**
     * Shown at the start of each getNotifications() call and dismissed on every branch of both
     * Retrofit callbacks.
     */
    ProgressDialog progressDialog;
    UserSessionManager session;
    String TAG = NotificationActivity.class.getSimpleName();
    GlobalVariables gv;

    RecyclerView notificationRV;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        session = new UserSessionManager(NotificationActivity.this);
        progressDialog = AppUtils.getProgressDialog(this);
        gv = (GlobalVariables) getApplicationContext();
        cd = new ConnectionDetector(NotificationActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.title);
        // The title doubles as a second back control.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        notificationRV = findViewById(R.id.notificationRV);
        notificationRV.setLayoutManager(new LinearLayoutManager(this));

        // Connectivity is checked only once here, and the Flashbar action retries without checking
        // it again.
        if (cd.isConnectingToInternet())
            getNotifications();
        else
            AppUtils.showError_withAction(this, "No Internet Connection..", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getNotifications();
                }
            });
    }


    void getNotifications() {
        progressDialog.show();
        // A new service proxy is created from ApiClient's shared client on every call, including
        // retries.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<NotificationGetSet> call = apiInterface.getNotification(session.getUserAuth());
        call.enqueue(new Callback<NotificationGetSet>() {
            @Override
            public void onResponse(Call<NotificationGetSet> call, Response<NotificationGetSet> response) {
                try {
                    // Only an exact 200 counts as success. Another 2xx code, such as 201, falls
                    // through to the retry branch.
                    if (response.code() == 200) {
                        progressDialog.dismiss();
                        // A missing body throws NullPointerException here, which the catch below
                        // turns into a retry prompt.
                        ArrayList<NotificationGetSet> list = response.body().getData();
                        notificationRV.setAdapter(new NotificationAdapter(NotificationActivity.this, list));
                    } else if (response.code() == 401) {
                        progressDialog.dismiss();
                        AppUtils.customToast(NotificationActivity.this, "Session timeout...");
                        // The server rejected the stored auth, so the session is cleared before
                        // login starts. finishAffinity removes this activity and those below it,
                        // so Back cannot reach signed-in screens.
                        session.LogOut();
                        startActivity(new Intent(NotificationActivity.this, LoginActivity.class));
                        finishAffinity();
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showRetryOption(NotificationActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getNotifications();
                            }
                        });
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(NotificationActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getNotifications();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<NotificationGetSet> call, Throwable t) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showRetryOption(NotificationActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getNotifications();
                    }
                });
            }
        });
    }
}
