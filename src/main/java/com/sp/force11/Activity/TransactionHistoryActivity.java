/*
 * Shows the user's three wallet balances, read from the session, and a list of transactions
 * fetched from the server and filtered by a type picked from five tab-like labels. Each label's
 * click calls ResetAll, restyles itself as selected and calls getAllTransactions with its own type
 * string. onCreate does the same for "all" at start. getAllTransactions sends the session's auth
 * value and the type through the Retrofit interface, and on a 200 it swaps in a new adapter built
 * from the returned list. A 401 logs out and returns to login. Any other code, an exception while
 * handling the reply, or a network failure offers a retry with the same type.
 */
package com.sp.force11.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.API.ApiClient;
import com.sp.force11.API.ApiInterface;
import com.sp.force11.Adapter.TransactionDateAdapter;
import com.sp.force11.Pojo.TransactionGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.UserSessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionHistoryActivity extends AppCompatActivity {
    ImageView CloseIV;
    TextView TitleTV;
    RecyclerView transactionRV;
    UserSessionManager sessionManager;
    String TAG = getClass().getSimpleName();
    Dialog progressDialog;
    TextView WinningTV, DepositTV, BounsTV;
    TextView allTV,depositTV,winningTV,rewardTV,leagueTV;
    /**
     * Holds the data list from the last 200 reply, and that same list is handed to the adapter the
     * RecyclerView is showing.
     */
    ArrayList<TransactionGetSet> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        CloseIV = findViewById(R.id.CloseIV);
        TitleTV = findViewById(R.id.title);
        transactionRV = findViewById(R.id.transactionRV);
        WinningTV = findViewById(R.id.WinningTV);
        DepositTV = findViewById(R.id.DepositTV);
        BounsTV = findViewById(R.id.BounsTV);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The RecyclerView needs a layout manager to lay out its rows; this one stacks them in a
        // single vertical list.
        transactionRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        sessionManager = new UserSessionManager(this);
        // One progress dialog shared by every request: each getAllTransactions call shows it, and
        // each outcome in the callback dismisses it.
        progressDialog = AppUtils.getProgressDialog(this);

        /************************************************* Filling Data *************************************************/

        TitleTV.setText("Transaction History");

        // These figures come from values already saved in the session, not from the transaction
        // reply, so loading or filtering the list on this screen does not change them.
        WinningTV.setText("₹ "+sessionManager.getWinningBalance());
        DepositTV.setText("₹ "+sessionManager.getDepositBalance());
        BounsTV.setText("₹ "+sessionManager.getBonusBalance());

        allTV = findViewById(R.id.allTV);
        depositTV = findViewById(R.id.depositTV);
        winningTV = findViewById(R.id.winningTV);
        rewardTV = findViewById(R.id.rewardTV);
        leagueTV = findViewById(R.id.leagueTV);

        // Initial colours, with white marking "all" as the default; ResetAll and the restyle near
        // the end of onCreate set them again anyway.
        allTV.setTextColor(getColor(R.color.white));
        depositTV.setTextColor(getColor(R.color.black));
        winningTV.setTextColor(getColor(R.color.black));
        rewardTV.setTextColor(getColor(R.color.black));
        leagueTV.setTextColor(getColor(R.color.black));

        // All five listeners follow the same order: ResetAll clears every label, then the tapped
        // one gets the gradient and white text, so only it looks selected. The literal passed
        // ("all", "deposit", "winning", "reward", "league") is the filter the server receives.
        allTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetAll();
                allTV.setBackground(getDrawable(R.drawable.gradient_button));
                allTV.setTextColor(getColor(R.color.white));
                getAllTransactions("all");

            }
        });
        depositTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetAll();
                depositTV.setBackground(getDrawable(R.drawable.gradient_button));
                depositTV.setTextColor(getColor(R.color.white));
                getAllTransactions("deposit");

            }
        });
        winningTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetAll();
                winningTV.setBackground(getDrawable(R.drawable.gradient_button));
                winningTV.setTextColor(getColor(R.color.white));
                getAllTransactions("winning");

            }
        });
        rewardTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetAll();
                rewardTV.setBackground(getDrawable(R.drawable.gradient_button));
                rewardTV.setTextColor(getColor(R.color.white));
                getAllTransactions("reward");

            }
        });
        leagueTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetAll();
                leagueTV.setBackground(getDrawable(R.drawable.gradient_button));
                leagueTV.setTextColor(getColor(R.color.white));
                getAllTransactions("league");

            }
        });
        // Repeats what the "all" listener does, so the screen opens with "all" highlighted and the
        // unfiltered list requested.
        ResetAll();
        allTV.setTextColor(getColor(R.color.white));
        allTV.setBackground(getDrawable(R.drawable.gradient_button));
        getAllTransactions("all");
    }

    /**
     * Puts all five filter labels back to the edit_bg background and black text; callers then
     * highlight the chosen one. A new filter label must be added here too, or it stays highlighted
     * after another is tapped.
     */
    void ResetAll(){
        allTV.setBackground(getDrawable(R.drawable.edit_bg));
        depositTV.setBackground(getDrawable(R.drawable.edit_bg));
        winningTV.setBackground(getDrawable(R.drawable.edit_bg));
        rewardTV.setBackground(getDrawable(R.drawable.edit_bg));
        leagueTV.setBackground(getDrawable(R.drawable.edit_bg));

        allTV.setTextColor(getColor(R.color.black));
        depositTV.setTextColor(getColor(R.color.black));
        winningTV.setTextColor(getColor(R.color.black));
        rewardTV.setTextColor(getColor(R.color.black));
        leagueTV.setTextColor(getColor(R.color.black));
    }



    /************************************************* Get All Transactions Api *************************************************/
    public void getAllTransactions(final String type) {
        // The dialog is shown before the request is queued. Retrofit on Android delivers the
        // callback on the main thread, so the views below are touched from the UI thread.
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The session's auth value is the first argument and the selected type the second.
        Call<TransactionGetSet> call = apiInterface.getTransaction(sessionManager.getUserAuth(),type);
        call.enqueue(new Callback<TransactionGetSet>() {
            @Override
            public void onResponse(Call<TransactionGetSet> call, Response<TransactionGetSet> response) {
                try {

                    // Only exactly 200 counts as success; other 2xx codes fall to the retry
                    // branch.
                    if (response.code() == 200) {
                        progressDialog.dismiss();
                        AppUtils.showLog(TAG, response.message());
                        // If reading the body or its data throws here, the catch below dismisses
                        // the dialog and offers the same retry as a bad status code.
                        list = response.body().getData();
                        transactionRV.setAdapter(new TransactionDateAdapter(TransactionHistoryActivity.this,list));
                    } else if (response.code() == 401) {
                        progressDialog.dismiss();
                        AppUtils.customToast(TransactionHistoryActivity.this,"Session timeout...");
                        sessionManager.LogOut();
                        startActivity(new Intent(TransactionHistoryActivity.this, LoginActivity.class));
                        // finishAffinity closes this activity and those beneath it in the task, so
                        // back cannot return to screens of the logged-out session.
                        finishAffinity();
                    }else {
                        progressDialog.dismiss();
                        // The retry listener captures the final type parameter, so retrying
                        // repeats the same filter even if the failure came from an earlier tap.
                        AppUtils.showRetryOption(TransactionHistoryActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getAllTransactions(type);
                            }
                        });
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(TransactionHistoryActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getAllTransactions(type);
                        }
                    });
                }
            }

            // Reached when no HTTP reply was obtained or it could not be converted, for example no
            // connection or a timeout.
            @Override
            public void onFailure(Call<TransactionGetSet> call, Throwable t) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, t.getMessage());
                AppUtils.showLog(TAG, t.toString());
                AppUtils.showRetryOption(TransactionHistoryActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAllTransactions(type);
                    }
                });
            }
        });
    }

}
