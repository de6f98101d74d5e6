/*
 * Shows the signed-in user's referral levels in an expandable list. getLevelData sends an
 * authorized GET, takes the children array of the first data entry and hands it to
 * LevelListAdapter. Both onCreate and onResume trigger it, and each failure path offers a way to
 * call it again. A 401 logs the user out and restarts at the login screen, while the expand
 * listener and lastPosition keep at most one level open.
 */
package com.sp.force11.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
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
import com.sp.force11.Adapter.LevelListAdapter;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelsEarningActivity extends AppCompatActivity {

    String TAG = getClass().getSimpleName();

    TextView title;


    RequestQueue requestQueue;
    UserSessionManager session;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    ExpandableListView levelList;
    /**
     * Position of the most recently expanded group, or -1 before any group has been expanded; the
     * expand listener reads it to collapse the previous group.
     */
    int lastPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels_earning);

        title = findViewById(R.id.title);

        session = new UserSessionManager(this);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = AppUtils.getProgressDialog(this);
        cd = new ConnectionDetector(this);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelsEarningActivity.this.finish();
            }
        });
        title.setText("My Levels Earning");


        levelList = findViewById(R.id.levelList);
        // Null removes the default expand arrow from group rows.
        levelList.setGroupIndicator(null);

        // Keep only one group expanded at a time
        levelList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Example: with group 2 open, expanding group 5 collapses 2 and stores 5.
                // Re-expanding the stored group after closing it skips the collapse, since nothing
                // else is open.
                if (lastPosition != -1
                        && groupPosition != lastPosition) {
                    levelList.collapseGroup(lastPosition);
                }
                lastPosition = groupPosition;
                // Selects the newly expanded group so the list scrolls to it.
                levelList.setSelectedGroup(groupPosition);

            }
        });
        // When offline, the fetch waits for the Flashbar action. getLevelData rechecks the
        // connection itself and shows its own message if the device is still offline.
        if (cd.isConnectingToInternet()) {

            getLevelData();

        } else {

            AppUtils.showError_withAction(LevelsEarningActivity.this, "Internet connection not available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getLevelData();
                }
            });


        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so the list is requested on first start and
        // again each time the activity returns to the foreground.
        getLevelData();
    }

    /**
     * The progress dialog is shown before queueing and dismissed first in both callbacks, so it
     * stays up until the request finishes or fails.
     */
    void getLevelData() {
        if (cd.isConnectingToInternet()) {

            progressDialog.show();
            String url = Constant.base_url + Constant.userAllReferList;

            AppUtils.showLog(TAG, url + "");


            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {

                        JSONObject result = new JSONObject(response);
                        // Expects {"data":[{"children":[...]}]}. A missing key, an empty data
                        // array or a wrong type throws JSONException, which offers a retry and
                        // leaves the list unchanged.
                        JSONArray array = result.getJSONArray("data").getJSONObject(0).getJSONArray("children");

                        Log.d("API_Response", array.toString());
                        LevelListAdapter adapter = new LevelListAdapter(LevelsEarningActivity.this, array, array.length());
                        levelList.setAdapter(adapter);


                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());

                        AppUtils.showRetryOption(LevelsEarningActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                getLevelData();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.getMessage());

                    // Only an HTTP 401 is treated as an expired session. The session is cleared,
                    // login is started, and finishAffinity closes this task's activities so Back
                    // cannot return here. Errors without a networkResponse, such as timeouts, take
                    // the retry branch.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        session.LogOut();
                        AppUtils.customToast(LevelsEarningActivity.this, "Session Timeout!!");
                        startActivity(new Intent(LevelsEarningActivity.this, LoginActivity.class));
                        finishAffinity();

                    } else {
                        AppUtils.showRetryOption(LevelsEarningActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                getLevelData();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", session.getUserAuth());

                    return params;

                }
            };
            // Skips Volley's response cache so each call reaches the server instead of reusing an
            // earlier list.
            request.setShouldCache(false);
            // Volley's default timeout and backoff multiplier, one retry.
            request.setRetryPolicy(
                    new DefaultRetryPolicy(
                            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                            1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    ));


            requestQueue.add(request);

        } else {
            AppUtils.showError_withAction(LevelsEarningActivity.this, "No Internet connection", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getLevelData();
                }
            });
        }
    }
}
