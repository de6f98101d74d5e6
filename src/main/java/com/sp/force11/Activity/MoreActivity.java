/*
 * Shows a menu screen in which most rows start another activity with this one kept below, so Back
 * returns here. The FAQ row checks connectivity and calls getFAQ, which fetches the list through
 * the shared Retrofit client and passes it to showFAQ for a dialog. Every failure path of that
 * request offers a retry that calls getFAQ again. Log out and Home both restart the task with
 * finishAffinity, so nothing from the previous stack stays reachable.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Adapter.FAQAdapter;
import com.sp.force11.Pojo.FAQGetSet;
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
 * The bottom bar's "More" menu: profile, referrals, levels, winners, KYC, FAQ (in a dialog) and
 * log out. The More tab of the bottom navigation is highlighted.
 */
public class MoreActivity extends AppCompatActivity {

    ConnectionDetector cd;
    UserSessionManager session;
    ProgressDialog progressDialog;
    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        cd = new ConnectionDetector(this);
        session = new UserSessionManager(this);
        progressDialog = AppUtils.getProgressDialog(this);

        ((TextView) findViewById(R.id.title)).setText("More");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.editProfileLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, EditProfileActivity.class));
            }
        });
        findViewById(R.id.referEarnLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, ReferEarnActivity.class));
            }
        });
        findViewById(R.id.levelsEarningLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, LevelsEarningActivity.class));
            }
        });
        findViewById(R.id.winnersLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, WinnersActivity.class));
            }
        });
        findViewById(R.id.kycLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, KYCActivity.class));
            }
        });
        findViewById(R.id.faqLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked only on the tap. The Flashbar action calls getFAQ
                // directly without checking again, and a request sent offline then ends in
                // onFailure's retry dialog.
                if (cd.isConnectingToInternet())
                    getFAQ();
                else
                    AppUtils.showError_withAction(MoreActivity.this, "No Internet Connection..", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            getFAQ();
                        }
                    });
            }
        });
        findViewById(R.id.logoutLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before LoginActivity starts.
                session.LogOut();
                startActivity(new Intent(MoreActivity.this, LoginActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // cannot reach a logged-in screen.
                finishAffinity();
            }
        });

        /** Icons Started here*/
        ImageView moreIcon = findViewById(R.id.moreIcon);
        // Marks More as the current item in the shared bottom bar.
        moreIcon.setImageTintList(ColorStateList.valueOf(getColor(R.color.red)));

        TextView moreText = findViewById(R.id.moreText);
        moreText.setTextColor(getColor(R.color.red));

        findViewById(R.id.homeLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh HomeActivity is started and the rest of the stack is cleared. The new
                // instance restores its tab from the index kept on the application object.
                startActivity(new Intent(MoreActivity.this, HomeActivity.class));
                finishAffinity();
            }
        });
        findViewById(R.id.myMatchesLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on top of this screen, so Back from My Matches or Wallet comes back to
                // More.
                startActivity(new Intent(MoreActivity.this, MyMatchesActivity.class));
            }
        });
        findViewById(R.id.walletLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, WalletActivity.class));
            }
        });
        /** Icons End here*/
    }

    /**
     * Loads the questions (no Authorization) and shows them as an accordion in a dialog.
     */
    void getFAQ() {
        // Shown before the call is queued. Each callback path dismisses it first, so it never
        // stays up.
        progressDialog.show();
        // getClient returns the one lazily built Retrofit; create makes a new interface proxy on
        // each call.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<FAQGetSet> call = apiInterface.getFAQ();
        // enqueue runs the request off the main thread, and Retrofit on Android delivers callbacks
        // on the main thread, so the dialogs below can be touched directly.
        call.enqueue(new Callback<FAQGetSet>() {
            @Override
            public void onResponse(Call<FAQGetSet> call, Response<FAQGetSet> response) {
                progressDialog.dismiss();
                try {
                    // Only exactly 200 counts as success; any other status, even another 2xx, goes
                    // to the retry dialog.
                    if (response.code() == 200) {
                        // A null body makes this line throw NullPointerException, which the catch
                        // below turns into a retry. A null data list is handled in showFAQ.
                        showFAQ(response.body().getData());
                    } else {
                        AppUtils.showRetryOption(MoreActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getFAQ();
                            }
                        });
                    }
                } catch (Exception e) {
                    // The catch also covers failures while building or showing the FAQ dialog,
                    // since showFAQ runs inside the try.
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(MoreActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getFAQ();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<FAQGetSet> call, Throwable t) {
                // Reached on network or I/O errors and on a body that Gson cannot convert; any of
                // these offers the same retry.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showRetryOption(MoreActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getFAQ();
                    }
                });
            }
        });
    }

    /**
     * Each call builds a new dialog, so tapping FAQ twice shows two stacked dialogs.
     */
    void showFAQ(ArrayList<FAQGetSet> list) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_faq);

        RecyclerView faqRV = dialog.findViewById(R.id.faqRV);
        faqRV.setLayoutManager(new LinearLayoutManager(this));
        // A null list becomes an empty one, so FAQAdapter always gets a non-null list and the
        // dialog just shows no rows.
        faqRV.setAdapter(new FAQAdapter(this, list == null ? new ArrayList<FAQGetSet>() : list));

        dialog.findViewById(R.id.closeFAQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Called after setContentView; the window spans the screen width and is as tall as its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Removes the default window background, so only what the layout itself draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
