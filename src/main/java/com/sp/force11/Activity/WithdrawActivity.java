/*
 * Shows the user's winning balance and lets them request a withdrawal by tapping one of four
 * payout rows, each of which tags the request with a type string and posts it to the server. On
 * start the screen fetches bank details, and that result together with the session's bank and PAN
 * verification flags sets bankDetailsAvailable, which decides whether the bank row submits or
 * opens KYCActivity. Before any post, valid() checks the entered amount against verification
 * status and the stored balance. A successful post subtracts the amount from the session balance
 * locally and closes the screen; a 401 on either request logs out and returns to login, and other
 * failures offer a retry that reruns the same call.
 */
package com.sp.force11.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends AppCompatActivity {
    String TAG = WithdrawActivity.class.getSimpleName();
    TextView totalBalanceTV;

    EditText amount;
    LinearLayout paytmLL, phonePeLL, gPayLL, bankTransaferLL;
    TextView paytmNumber, phonePeNumber, gPayNumber, accountNumber;
    RadioButton paytmRB, phonePeRb, gPayRB;
    /**
     * Source of the balance, mobile number, auth token and verification flags; the balance is read
     * here and written back after a successful withdrawal.
     */
    UserSessionManager session;

    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * Starts false and stays false until a bank-details response with status true arrives and both
     * session verification flags equal 1, so a bank tap before that response opens KYCActivity.
     */
    boolean bankDetailsAvailable;

    ConnectionDetector cd;
    /**
     * Last payout type chosen; empty until a row is tapped, and overwritten on each tap before
     * submission.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        TextView title = findViewById(R.id.title);
        title.setText("Withdraw");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        // One dialog shared by both requests; each response and error listener dismisses it.
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        totalBalanceTV = findViewById(R.id.totalBalanceTV);
        // Balance shown comes from the session, not the server, and is refreshed after a
        // successful withdrawal.
        totalBalanceTV.setText("\u20b9 " + session.getWinningBalance());
        amount = findViewById(R.id.amount);
        paytmLL = findViewById(R.id.paytmLL);
        paytmNumber = findViewById(R.id.paytmNumber);
        paytmRB = findViewById(R.id.paytmRB);
        phonePeLL = findViewById(R.id.phonePeLL);
        phonePeNumber = findViewById(R.id.phonePeNumber);
        phonePeRb = findViewById(R.id.phonePeRB);
        gPayLL = findViewById(R.id.gPayLL);
        gPayNumber = findViewById(R.id.gPayNumber);
        gPayRB = findViewById(R.id.gPayRB);
        bankTransaferLL = findViewById(R.id.bankTransaferLL);

        accountNumber = findViewById(R.id.accountNumber);

        // All three wallet rows display the same session mobile number, so the payout target for
        // paytm, phonePe and gPay is that number.
        paytmNumber.setText(session.getMobileNumber());
        phonePeNumber.setText(session.getMobileNumber());
        gPayNumber.setText(session.getMobileNumber());
        // Tapping a wallet row submits at once, so the amount must already be typed; Reset() runs
        // first so only the tapped radio ends up checked.
        paytmLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset();
                paytmRB.setChecked(true);
                type = "paytm";
                WithdrawPayment(type);
            }
        });
        phonePeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset();
                phonePeRb.setChecked(true);
                type = "phonePe";
                WithdrawPayment(type);
            }
        });

        gPayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset();
                gPayRB.setChecked(true);
                type = "gPay";
                WithdrawPayment(type);
            }
        });
        // The bank row has no radio button; Reset() still clears the wallet radios so none looks
        // selected while a bank withdrawal is sent.
        bankTransaferLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset();
                type = "bank";
                if (bankDetailsAvailable)
                    WithdrawPayment(type);
                else
                    startActivity(new Intent(WithdrawActivity.this, KYCActivity.class));
            }
        });
        // Bank details are only needed for the bank row; when offline, the Flashbar action calls
        // getbankdetails() directly without a second connectivity check.
        if (cd.isConnectingToInternet())
            getbankdetails();
        else {
            AppUtils.showError_withAction(this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getbankdetails();
                }
            });
        }
    }

    /**
     * Clears the three wallet radios; called before each selection and again when validation
     * fails.
     */
    void Reset() {
        paytmRB.setChecked(false);
        phonePeRb.setChecked(false);
        gPayRB.setChecked(false);
    }

    /**
     * Checks run in order and stop at the first failure: empty, then over 50 while unverified,
     * then zero, then over the balance. For example, with an unverified account "100" is rejected
     * with the verify message even if the balance covers it, while "50" passes that check because
     * the comparison is strictly greater; with balance "20", "30" gets the insufficient-balance
     * message.
     */
    boolean valid() {
        boolean valid = true;
        if (amount.getText().toString().trim().equals("")) {
            AppUtils.customToast(WithdrawActivity.this, "Please enter amount first");
            valid = false;
        } else {
            double amt = Double.parseDouble(amount.getText().toString());
            if (amt > 50 && !session.getAccountVerified()) {
                valid = false;
                AppUtils.customToast(WithdrawActivity.this, "Please verify your account first");
            }
            else if (amt == 0) {
                valid = false;
                AppUtils.customToast(WithdrawActivity.this, "Please enter valid amount to withdraw");
            } else if (amt > Double.parseDouble(session.getWinningBalance())) {
                AppUtils.showLog(TAG, session.getWinningBalance());
                AppUtils.showLog(TAG, String.valueOf(amt));
                valid = false;
                AppUtils.customToast(WithdrawActivity.this, "Insufficient balance to withdraw");
            }
        }
        return valid;
    }


    /**
     * Connectivity is checked first, then valid(), then the POST is queued; type is final so the
     * retry callbacks resubmit with the same payout type.
     */
    void WithdrawPayment(final String type) {
        if (cd.isConnectingToInternet()) {
            if (valid()) {
                String Url = Constant.base_url + Constant.withdraw;
                AppUtils.showLog(TAG, Url);
                progressDialog.show();
                StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        AppUtils.showLog(TAG, response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success the amount is read from the field again at response time
                            // and subtracted locally, e.g. balance "500.0" minus "120" stores
                            // "380.0"; the server's new balance is not read.
                            if (jsonObject.getBoolean("status")) {
                                double amt = Double.parseDouble(amount.getText().toString());
                                double availAmount = Double.parseDouble(session.getWinningBalance());
                                availAmount = availAmount - amt;
                                session.setWinningBalance(String.valueOf(availAmount));
                                totalBalanceTV.setText("\u20b9 " + session.getWinningBalance());
                                AppUtils.customToast(WithdrawActivity.this, jsonObject.getString("message"));
                                // Closing the screen here means the updated balance label is only
                                // seen briefly; the stored session balance is what persists.
                                finish();
                            } else {
                                AppUtils.showError(WithdrawActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                            AppUtils.showRetryOption(WithdrawActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WithdrawPayment(type);
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // A 401 clears the session, opens login and finishAffinity() removes the
                        // rest of this task's activities so the user cannot navigate back into the
                        // logged-out screens.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            session.LogOut();
                            AppUtils.customToast(WithdrawActivity.this, "Session Timeout");
                            startActivity(new Intent(WithdrawActivity.this, LoginActivity.class));
                            finishAffinity();
                        } else {
                            AppUtils.showRetryOption(WithdrawActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WithdrawPayment(type);
                                }
                            });
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> header = new HashMap<>();
                        // The session's auth value is sent as-is as the Authorization header.
                        header.put("Authorization", session.getUserAuth());
                        // only header names are logged, never the auth token
                        AppUtils.showLog("header", header.keySet().toString());
                        return header;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        // The amount is sent as the raw typed text that valid() accepted;
                        // withdrawfrom is fixed to "winning", matching the balance this screen
                        // shows and debits.
                        params.put("amount", amount.getText().toString());
                        params.put("type", type);
                        params.put("withdrawfrom", "winning");
                        AppUtils.showLog("params", params.toString());
                        return params;
                    }
                };
                // Caching is off so every tap reaches the server; Volley's default timeout, retry
                // count and backoff then apply.
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(
                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);
            } else {
                // Validation failed, so the radio checked by the tap is cleared and no option
                // appears selected.
                Reset();
            }
        } else {
            // The Flashbar action reruns WithdrawPayment, which checks connectivity again before
            // validating and posting.
            AppUtils.showError_withAction(this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    WithdrawPayment(type);
                }
            });
        }
    }

    /**
     * GET that fills the account number label and decides whether the bank row may submit; it
     * sends only the Authorization header.
     */
    void getbankdetails() {
        progressDialog.show();
        String url = Constant.base_url + Constant.GetBankDetails;
        AppUtils.showLog("Url", url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("status")) {
                        JSONObject data = object.getJSONObject("data");
                        // Displays the data.accno field; a missing data object or accno throws
                        // JSONException and falls into the retry branch below.
                        accountNumber.setText(data.getString("accno"));
                        // Having bank details on the server is not enough; the session must also
                        // report both bank and PAN verification equal to 1.
                        if(session.getBankVerified()==1 && session.getPANVerified()==1)
                            bankDetailsAvailable = true;
                        else
                            bankDetailsAvailable=false;
                    } else {
                        // Status false is treated as no account on file: the label shows the
                        // notice text instead of a number and bank withdrawals route to
                        // KYCActivity.
                        accountNumber.setText("Account added once cannot be changed later");
                        bankDetailsAvailable = false;
                    }

                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(WithdrawActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getbankdetails();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.getMessage());
                AppUtils.showLog(TAG, error.toString());
                // Same 401 handling as the withdrawal: log out, go to login and finish every
                // activity in the task.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.customToast(WithdrawActivity.this, "Session timeout...");
                    session.LogOut();
                    startActivity(new Intent(WithdrawActivity.this, LoginActivity.class));
                    finishAffinity();
                } else {
                    AppUtils.showRetryOption(WithdrawActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getbankdetails();
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("Authorization", session.getUserAuth());
                // only header names are logged, never the auth token
                AppUtils.showLog("header", header.keySet().toString());
                return header;
            }
        };
        // No caching, so a fresh fetch reflects the latest account and flags on each retry or
        // screen open.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
