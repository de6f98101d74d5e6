/*
 * Verifies a one-time login code. onCreate reads the extras, shows the number and, on Verify,
 * checks that a code was typed and that the device is online. VerifyOTP posts the form with Volley
 * and reads the JSON reply. On success, saveSession copies the user record into UserSessionManager
 * before the next screen is chosen, so that screen already finds the Authorization value and
 * balances. A failure reply shows the server's message, and malformed replies or network errors
 * offer a retry that posts again.
 */
package com.sp.force11.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies the one-time code sent to the mobile number typed in LoginActivity. On success the login
 * is stored in the session; a user without a team name goes to UserFirstDetailsActivity, any other
 * to HomeActivity. Both clear the back stack.
 */
public class OTPActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    UserSessionManager session;
    RequestQueue requestQueue;
    ConnectionDetector cd;

    EditText otp;
    Button btnVerify;
    TextView title, otpMessage;

    /**
     * When an extra is absent the field stays empty rather than null, and an empty mobile or
     * tempUser is posted as is.
     */
    String from = "", mobile = "", tempUser = "";

    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        session = new UserSessionManager(OTPActivity.this);
        cd = new ConnectionDetector(this);
        // A queue of its own for this screen, used only for the verify request.
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = AppUtils.getProgressDialog(this);

        Intent intent = getIntent();
        if (intent.hasExtra("from"))
            from = intent.getStringExtra("from");
        if (intent.hasExtra("mobile"))
            mobile = intent.getStringExtra("mobile");
        if (intent.hasExtra("tempUser"))
            tempUser = intent.getStringExtra("tempUser");

        title = findViewById(R.id.title);
        title.setText("Verify Mobile");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        otpMessage = findViewById(R.id.otpMessage);
        // The +91 prefix is display text only; mobile is posted without it.
        otpMessage.setText("Enter the code sent to +91 " + mobile);

        otp = findViewById(R.id.otp);
        btnVerify = findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes a code of only spaces count as empty; the same trimmed text is what
                // getParams sends.
                if (otp.getText().toString().trim().equals("")) {
                    AppUtils.showError(OTPActivity.this, "Please enter OTP");
                } else if (cd.isConnectingToInternet()) {
                    VerifyOTP();
                } else {
                    AppUtils.showError_withAction(OTPActivity.this, "No Internet Connection!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            VerifyOTP();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts mobile, code, tempUser and the FCM token. success=false shows the server's message and
     * opens no session.
     */
    void VerifyOTP() {
        // Every listener path below dismisses this before doing anything else.
        progressDialog.show();
        String url = Constant.base_url + Constant.verifyOtp;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when success is missing or not a boolean,
                    // which ends in the retry dialog rather than an error message.
                    if (jsonObject.getBoolean("success")) {
                        // A success reply without a data object throws here, before anything is
                        // saved, so a retry leaves the session untouched.
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Saved before the next screen starts, so it can read the session straight
                        // away.
                        saveSession(data);

                        Intent next;
                        // optString turns a missing team key into "", so a reply without team also
                        // sends the user to UserFirstDetailsActivity.
                        if (data.optString("team", "").equals(""))
                            next = new Intent(OTPActivity.this, UserFirstDetailsActivity.class);
                        else
                            next = new Intent(OTPActivity.this, HomeActivity.class);
                        startActivity(next);
                        // Login and this screen are closed so back cannot return to them.
                        finishAffinity();
                    } else {
                        // Shows the server's message, or "Invalid OTP" when there is none; the
                        // typed code stays in the field for editing.
                        AppUtils.showError(OTPActivity.this, jsonObject.optString("message", "Invalid OTP"));
                    }
                } catch (JSONException e) {
                    // Only JSON parse or lookup errors are caught here; the retry posts the same
                    // mobile and whatever code is then in the field.
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(OTPActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VerifyOTP();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes timeouts, network errors and non-2xx statuses here, and all of
                // them get the same retry.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.toString());
                AppUtils.showRetryOption(OTPActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VerifyOTP();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("otp", otp.getText().toString().trim());
                params.put("tempUser", tempUser);
                String token = session.getNotificationToken();
                // A null token is sent as an empty string, so the map never holds a null value for
                // Volley to encode.
                params.put("appid", token == null ? "" : token);
                AppUtils.showLog(TAG, params.toString());
                return params;
            }
        };

        // Not cached, so each attempt reaches the server.
        request.setShouldCache(false);
        // Zero retries means Volley sends the code once per call, and a slow reply is not
        // resubmitted behind the user's back.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Stores what the other screens read from the session: the Authorization value, profile,
     * balances and verification flags.
     */
    void saveSession(JSONObject data) {
        // This is the value LeaderboardUpcomingAdapter later sends as the Authorization header.
        session.setUserAuth(data.optString("auth_key", ""));
        session.setUserId(data.optString("userid", ""));
        session.setUserName(data.optString("username", ""));
        session.setTeamName(data.optString("team", ""));
        session.setTeamName_edited(data.optBoolean("teamfreeze", false));
        session.setEmailAddress(data.optString("email", ""));
        // Falls back to the number typed on the login screen when the reply has no mobile.
        session.setMobileNumber(data.optString("mobile", mobile));
        session.setPinCode(data.optString("pincode", ""));
        session.setUserImage(data.optString("image", ""));
        session.setReferCode(data.optString("refercode", ""));
        // The four balances are kept as strings, each defaulting to "0" when the reply omits it.
        session.setTotalBalance(data.optString("totalamount", "0"));
        session.setBonusBalance(data.optString("bonus", "0"));
        session.setWinningBalance(data.optString("winning", "0"));
        session.setDepositBalance(data.optString("balance", "0"));
        // An account counts as verified once its mobile number is (it is, after this code).
        session.setAccountVerified(data.optInt("mobile_verify", 0) == 1);
        session.setBankVerified(data.optInt("bank_verify", 0));
        // The default of -1, unlike bank_verify's 0, keeps a missing PAN flag apart from a 0 sent
        // by the server.
        session.setPANVerified(data.optInt("pan_verify", -1));
    }
}
