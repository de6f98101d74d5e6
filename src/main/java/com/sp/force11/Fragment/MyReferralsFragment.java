/*
 * Shows the user's referrals in a list. onCreateView creates the progress dialog and the session,
 * finds the views and calls GetReferrals once. Its Retrofit callback sets a ReferralsAdapter over
 * the response data on a 200. A 401 logs the user out and opens login. Other statuses, read errors
 * and failures offer a retry that calls GetReferrals again. Nothing reloads on resume, so the list
 * is fetched only when the view is created.
 */
package com.sp.force11.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Adapter.ReferralsAdapter;
import com.sp.force11.Pojo.ReferralsGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.UserSessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyReferralsFragment extends Fragment {

    String TAG;
    Context context;
    UserSessionManager sessionManager;
    Dialog dialog;
    TextView totalReferalEarned;
    RecyclerView ReferralsRV;

    public MyReferralsFragment() {
        // Required empty public constructor
        TAG = MyReferralsFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_referrals, container, false);

        context = getActivity();

        dialog = AppUtils.getProgressDialog(context);
        sessionManager = new UserSessionManager(context);
        ReferralsRV = v.findViewById(R.id.ReferralsRV);
        totalReferalEarned = v.findViewById(R.id.totalReferalEarned);

        // Loads once per view creation; there is no pull-to-refresh or onResume reload here.
        GetReferrals();

        return v;
    }

    /**
     * Shows the dialog and enqueues the request. Each retry listener calls this method again from
     * the start.
     */
    public void GetReferrals() {
        dialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ReferralsGetSet> call = apiInterface.getReferrals(sessionManager.getUserAuth());

        call.enqueue(new Callback<ReferralsGetSet>() {
            @Override
            public void onResponse(Call<ReferralsGetSet> call, Response<ReferralsGetSet> response) {
                try {
                    if (response.code() == 200) {
                        // Each branch dismisses the dialog itself, and so does the catch, so the
                        // dialog closes whichever path runs, including when reading the body
                        // throws.
                        dialog.dismiss();
                        AppUtils.showLog(TAG, response.body().getMessage());
                        // The layout manager is set here on each successful load, not when the
                        // view is built.
                        ReferralsRV.setLayoutManager(new LinearLayoutManager(context));
                        ReferralsRV.setAdapter(new ReferralsAdapter(context, response.body().getData()));
                        AppUtils.showLog("Sam", response.body().getMessage());
                    } else if (response.code() == 401) {
                        dialog.dismiss();
                        // On 401 the user sees a timeout toast, the session is cleared and login
                        // opens; finishAffinity closes this task's activities.
                        AppUtils.customToast(context, "Session timeout...");
                        sessionManager.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    } else {
                        dialog.dismiss();
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GetReferrals();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached when the body or its data cannot be read; the user gets the same
                    // retry dialog as for a bad status.
                    dialog.dismiss();
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            GetReferrals();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ReferralsGetSet> call, Throwable t) {
                // A transport error or unreadable response lands here; toString on the next log
                // line adds the exception class.
                dialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());
                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetReferrals();
                    }
                });
            }
        });
    }

}
