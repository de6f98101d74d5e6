/*
 * Collects a team name, birth date and state and posts them to the profile-edit endpoint with
 * Volley. The date picker stores an M/d/yyyy string in dob1 for the request and shows a long-form
 * date. The state spinner stores the chosen array entry in stateName. On a button tap, validate
 * checks the three inputs and reports only the first problem. UpdateProfile then runs at once, or,
 * with no connection, from the error's action. A successful reply saves the team name in the
 * session and opens HomeActivity. A 401 reply or the back button logs out and returns to login.
 */
package com.sp.force11.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.sp.force11.Adapter.SpinnerAdapter;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFirstDetailsActivity extends AppCompatActivity {
    EditText teamName;
    TextView dob;
    Spinner state;
    String TAG = getClass().getSimpleName();
    Button btnCreateProfile;
    ConnectionDetector cd;
    GlobalVariables gv;
    Dialog progressDialog;
    RequestQueue requestQueue;
    UserSessionManager session;
    /**
     * Stays empty until a date is picked; validate treats empty as missing, and the value is sent
     * unchanged as "dob", without zero padding, e.g. "3/7/2000".
     */
    String dob1="";
    /**
     * Empty while the placeholder is selected, which makes validate fail.
     */
    String stateName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_first_details);

        cd = new ConnectionDetector(getApplicationContext());
        gv = ((GlobalVariables) getApplicationContext());
        // A queue owned by this activity; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(this);

/************************************************* findView ById *************************************************/

        teamName = findViewById(R.id.teamName);
        dob = findViewById(R.id.dob);
        state = findViewById(R.id.state);

        btnCreateProfile = findViewById(R.id.btnCreateProfile);

/************************************************* Filling Data *************************************************/

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickDate(dob);
            }
        });

        // Captured by the spinner listener below to map the selected index back to its text.
        String[] stateAr = getResources().getStringArray(R.array.india_states);

        state.setAdapter(new SpinnerAdapter(UserFirstDetailsActivity.this, stateAr));
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // the first entry is the placeholder, not a state
                if(i!=0) {
                    // For example, index 3 stores stateAr[3], while index 0 resets stateName to
                    // empty.
                    stateName = stateAr[i];
                }else{
                    stateName = "";
                }
                ((TextView) view).setTextColor(getColor(R.color.white));
                ((TextView) view).setBackground(new ColorDrawable(Color.parseColor("#00000000")));
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnCreateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until validate passes; only then is connectivity checked.
                if (validate()) {
                    if (cd.isConnectingToInternet()) {
                        UpdateProfile();
                    } else {
                        AppUtils.showError_withAction(UserFirstDetailsActivity.this, "No Internet Connection!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(Flashbar flashbar) {
                                // The action calls UpdateProfile straight away, without checking
                                // the connection again.
                                UpdateProfile();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Checks in a fixed order: team name, then dob1, then stateName. The else-if chain shows at
     * most one error per tap. The name is not trimmed, so "ab" fails but "ab " passes.
     */
    boolean validate() {
        boolean valid = true;
        if (teamName.getText().toString().length() < 3) {
            AppUtils.showError(UserFirstDetailsActivity.this, "Please enter valid team name..");
            valid = false;
        }else if(dob1.equals("")){
            AppUtils.showError(UserFirstDetailsActivity.this, "Please enter your date of birth");
            valid = false;
        }else if(stateName.equals("")){
            AppUtils.showError(UserFirstDetailsActivity.this, "Please enter your state");
            valid = false;
        }

        return valid;
    }

    void UpdateProfile() {
        progressDialog.show();
        // The endpoint is built by joining two Constant values; the request carries the session
        // auth header and form fields.
        String url = Constant.base_url + Constant.editprofile;
        AppUtils.showLog("Url", url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whether the JSON is good or bad.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);

                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without a boolean "success" field throws JSONException and ends in
                    // the retry dialog below.
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // Stores the field's current text as the team name in the session once the
                        // server reports success.
                        session.setTeamName(teamName.getText().toString());
                        AppUtils.customToast(UserFirstDetailsActivity.this, object.getString("message"));
                        startActivity(new Intent(UserFirstDetailsActivity.this,HomeActivity.class));
                        // Finishing here keeps this screen out of the back stack behind
                        // HomeActivity.
                        finish();
                    } else {
                        AppUtils.showError(UserFirstDetailsActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(UserFirstDetailsActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UpdateProfile();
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
                // networkResponse is null when no HTTP reply arrived, such as on a timeout, so
                // those cases go to the retry branch instead of logout.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    AppUtils.customToast(UserFirstDetailsActivity.this,"Session timeout...");
                    session.LogOut();
                    startActivity(new Intent(UserFirstDetailsActivity.this, LoginActivity.class));
                    finishAffinity();
                } else {
                    AppUtils.showRetryOption(UserFirstDetailsActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UpdateProfile();
                        }
                    });
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Authorization", session.getUserAuth());
                AppUtils.showLog("header", header.keySet().toString());
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("team", teamName.getText().toString());
                params.put("dob", dob1);
                params.put("state", stateName);
                AppUtils.showLog("params", params.toString());
                return params;
            }
        };

        // Caching is turned off so the POST reply is never served from Volley's cache.
        request.setShouldCache(false);
        // Volley's default timeout, retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    public void PickDate(final TextView t) {
        // The picker opens on today's year, month and day; Calendar months are 0-based, the same
        // as DatePickerDialog expects.
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, R.style.datePickerTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                String date1 = "";
                // DatePicker months are 0-based, hence +1: picking 7 March 2000 gives "3/7/2000".
                dob1 = "" +(selectedmonth+1) + "/" + selectedday + "/" + selectedyear;
                try {
                    // The M/d/yyyy string is parsed back and reformatted for display, e.g.
                    // "3/7/2000" becomes "March 07,2000" in an English locale. If parsing throws,
                    // the view is set to an empty string while dob1 keeps the new value.
                    DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
                    Date date = inputFormat.parse(dob1);
                    DateFormat outputFormat = new SimpleDateFormat("MMMM dd,yyyy");
                    date1 = outputFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                t.setText(date1);
            }
        }, mYear, mMonth, mDay);


        // latest selectable birth date is about 18 years back
        mDatePicker.getDatePicker().setMaxDate((long) (System.currentTimeMillis()-5.681E11));
        mDatePicker.setTitle("Select Birth Date");
        // Back presses and outside touches do not dismiss the picker.
        mDatePicker.setCancelable(false);
        mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        // Makes Monday the first column of the picker's calendar view.
        mDatePicker.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
        mDatePicker.show();
    }

    @Override
    public void onBackPressed() {
        session.LogOut();
        startActivity(new Intent(UserFirstDetailsActivity.this,LoginActivity.class));
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the screen is destroyed.
        requestQueue.stop();
    }
}
