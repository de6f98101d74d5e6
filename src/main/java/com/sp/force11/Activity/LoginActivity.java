/*
 * Logs a user in by mobile number, with an optional referral code, and moves to OTP entry when the
 * server accepts it. On creation it starts an asynchronous Firebase token fetch that stores the
 * token in the session, and walks the public Downloads tree to prefill the referral code from an
 * installer file name. The Next button validates the number and checks connectivity before calling
 * Login(). Login() posts the form with Volley, and every failure path offers a retry that calls
 * Login() again.
 */
package com.sp.force11.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Shown at the start of each Login() call and dismissed first thing in both Volley callbacks,
     * so a parse failure still closes it.
     */
    ProgressDialog progressDialog;
    EditText mobileNumber,ReferCode;
    UserSessionManager session;
    Button btnNext;
    TextView haveReferralCode;

    RequestQueue requestQueue;
    ConnectionDetector cd;

    GlobalVariables gv;

    /**
     * Each matching file found by getFilesFromDir overwrites filename and result. With several
     * matches, the last one visited decides the referral code, as long as its result is non-empty.
     */
    String filename = "";
    String result = "";

    String TAG=getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        session = new UserSessionManager(LoginActivity.this);
        cd = new ConnectionDetector(this);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = AppUtils.getProgressDialog(this);

        // The cast only succeeds if the manifest's application class is GlobalVariables; otherwise
        // it throws ClassCastException here.
        gv = (GlobalVariables) getApplicationContext();

        // The token arrives later through a callback, and onCreate carries on without waiting for
        // it.
        onTokenRefresh();

        mobileNumber = findViewById(R.id.mobileNumber);
        haveReferralCode = findViewById(R.id.haveReferralCode);
        ReferCode = findViewById(R.id.ReferCode);

        haveReferralCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the prompt swaps it for the referral field, and nothing here shows the
                // prompt again.
                haveReferralCode.setVisibility(View.GONE);
                ReferCode.setVisibility(View.VISIBLE);
            }
        });

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number never triggers a request. The Flashbar action calls Login()
                // directly, without checking the connection again.
                if (AppUtils.isValidNumber(mobileNumber.getText().toString())) {
                    if (cd.isConnectingToInternet())
                        Login();
                    else
                        AppUtils.showError_withAction(LoginActivity.this, "No Internet Connection!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(Flashbar flashbar) {
                                Login();
                            }
                        });
                }else{
                    AppUtils.showError(LoginActivity.this, "Please enter valid mobile number");
                }
            }
        });


        // Prefill the referral code from a downloaded installer file name
        File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

        // Runs synchronously on the UI thread during onCreate, so any prefilled code is already in
        // the field when the screen first draws.
        getFilesFromDir(downloadDir);

    }

    /**
     * Recurses into each subdirectory. listFiles() returns null for an unreadable directory, for
     * example without storage permission, and the loop is then skipped.
     */
    public void getFilesFromDir(File filesFromSD) {
        File[] listAllFiles = filesFromSD.listFiles();

        if (listAllFiles != null && listAllFiles.length > 0) {
            for (File currentFile : listAllFiles) {
                if (currentFile.isDirectory()) {
                    getFilesFromDir(currentFile);
                } else {

                    // Example: "force11_ABC123.apk" gives filename "ABC123". "force11_ABC123
                    // (1).apk" gives "ABC123 (1)", and splitting on the space reduces that to
                    // "ABC123".
                    if (currentFile.getName().endsWith("") && currentFile.getName().startsWith("force11_") && currentFile.getName().endsWith(".apk")) {
                        Log.e("File_path", currentFile.getAbsolutePath());
                        Log.e("File_path", currentFile.getName());

                        filename=currentFile.getName().replace("force11_","").replace(".apk","");

                        result = filename.split(" ")[0];
                        Log.e("File_path1 filename", ""+filename);
                        Log.e("File_path1", ""+result);

                        // A name such as "force11_.apk" gives an empty result, since "".split(" ")
                        // yields a single empty string. Any code already in the field is then
                        // kept.
                        if(!result.equals("")){
                            ReferCode.setText(result);
                        }
                    }
                }
            }
        }
    }

    public void onTokenRefresh() {
        // A one-element array lets the anonymous callback write a value, because captured locals
        // must be effectively final.
        final String[] refreshedToken = {""};
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure the session's stored token is left as it was, and the error is only
                // logged.
                if (!task.isSuccessful()) {
                    AppUtils.showLog("TAG", "Fetching FCM registration token failed " + task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                refreshedToken[0] = token;
                session.setNotificationToken(refreshedToken[0]);

            }
        });

        // Subscribes to the topic whatever the token fetch's outcome, and the subscription's own
        // result is not observed.
        FirebaseMessaging.getInstance().subscribeToTopic("All-user");
    }

    /**
     * Each call builds and queues a fresh request. Retry dialogs re-enter here, so a retry sends
     * whatever the fields hold at that moment.
     */
    void Login() {

        progressDialog.show();
        String url = Constant.base_url + Constant.login_register;


        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG,response);
                try {
                    // A JSONException covers a malformed body as well as a missing "success",
                    // "data" or "message" key. Each case falls to the catch, which offers a
                    // resend.
                    JSONObject jsonObject=new JSONObject(response);
                    // When "success" is false, the server's message is shown.
                    if (jsonObject.getBoolean("success")) {

                        JSONObject data=jsonObject.getJSONObject("data");

                        String tempUser="";
                        // tempUser defaults to an empty string, so OTPActivity gets the extra even
                        // when the server omits it.
                        if(data.has("tempUser"))
                            tempUser=data.getString("tempUser");

                        // The mobile extra is read from the field again here, at response time,
                        // not taken from the value that was sent.
                        startActivity(new Intent(LoginActivity.this, OTPActivity.class).putExtra("from","login").putExtra("mobile",mobileNumber.getText().toString()).putExtra("tempUser",tempUser));
                    }
                    else {
                        AppUtils.showError(LoginActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    AppUtils.showLog(TAG,e.getMessage());
                    AppUtils.showRetryOption(LoginActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Login();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG,error.getMessage());
                AppUtils.showLog(TAG,error.toString());
                AppUtils.showRetryOption(LoginActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Login();
                    }
                });
            }
        }) {

            /**
             * Passing the form parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it encodes the POST body. The referral code is sent
                // even when empty or while its field is still hidden.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobileNumber.getText().toString());
                params.put("referCode", ReferCode.getText().toString());
                AppUtils.showLog("ajajajajajjaj", params.toString());
                return params;
            }
        };

        // Adding request to request queue

        request.setShouldCache(false);
        // One retry with a backoff multiplier of 1, each try waiting Volley's default timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1f));

        // The queue runs the request off the main thread, and Volley delivers both callbacks back
        // on the main thread, where they touch views.
        requestQueue.add(request);

    }

}
